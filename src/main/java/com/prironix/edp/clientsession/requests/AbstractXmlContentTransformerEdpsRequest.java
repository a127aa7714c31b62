/*
 * Re-serializes XML text through an identity transform and returns it without an XML declaration.
 * Each call builds a new factory and transformer, so calls share no state.
 */
package com.prironix.edp.clientsession.requests;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

public abstract class AbstractXmlContentTransformerEdpsRequest extends AbstractXmlEdpsRequest{

	public AbstractXmlContentTransformerEdpsRequest(	AbstractSessionInfo p_sessionInfo) {
		super(p_sessionInfo);
	}
	
	/**
	 * With no stylesheet, newTransformer copies the parsed input unchanged, so malformed XML
	 * surfaces as a TransformerException. For example, '<?xml version="1.0"?><a/>' comes back as
	 * '<a/>'.
	 */
	protected final String transformedContent(String strContent) throws IOException, TransformerException  {
		TransformerFactory tFactory = TransformerFactory.newInstance();
		// Keine externen DTDs/Stylesheets nachladen
		tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_DTD, "");
		tFactory.setAttribute(XMLConstants.ACCESS_EXTERNAL_STYLESHEET, "");
		Transformer transformer = tFactory.newTransformer();
		// The returned string therefore starts directly with the root element.
		transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
		
		StringReader stringReader = new StringReader(strContent);
		StringWriter stringWriter = new StringWriter();
		StreamSource source = new StreamSource(stringReader);
		StreamResult result = new StreamResult(stringWriter);
		
		transformer.transform(source, result);
		
		// Closing a StringWriter has no effect on its buffer, so toString below still returns the
		// full output.
		stringReader.close();
		stringWriter.flush();
		stringWriter.close();
		
		return stringWriter.toString();
	}
}

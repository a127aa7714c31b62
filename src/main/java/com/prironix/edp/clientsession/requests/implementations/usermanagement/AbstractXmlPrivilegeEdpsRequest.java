package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlContentTransformerEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.usermanagement.PrivilegeSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

/**
 *  Abstract super class for all subordinate XML-serialization of Privilege objects requests.
 *
 */
public abstract class AbstractXmlPrivilegeEdpsRequest extends AbstractXmlContentTransformerEdpsRequest
{
	/**
	 * Constructor
	 * @param sessionInfo session information (connection data) of server and active node to execute request in
	 */
	public AbstractXmlPrivilegeEdpsRequest (AbstractSessionInfo sessionInfo)
	{
		// The sessionInfo is passed unchanged to the content-transformer base.
		super(sessionInfo);
	}
	
	/**
	 * Transforms the specified Privilege into the corresponding xml-String
	 * @param priv Privilege to be transformed into xml-String
	 * @return String containing xml representation of specified Privilege
	 * @throws IOException Thrown in case of an I/O error
	 * @throws TransformerException Thrown in case of an transformation error
	 * @throws XMLStreamException Thrown in case of an XML-stream error
	 */
	final protected String getContent (Privilege priv) throws IOException, TransformerException, XMLStreamException
	{
		// A new serializer and buffer on every call, so one call's output never mixes with
		// another's.
		final PrivilegeSerializer serializer = new PrivilegeSerializer();
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		serializer.composeXML(outputStream, priv);
		// Decoding uses the serializer's own XML_ENCODING, so the string matches the bytes
		// composeXML wrote. The decoded XML then passes through transformedContent before it is
		// returned.
		return transformedContent(outputStream.toString(PrivilegeSerializer.XML_ENCODING));
	}
}

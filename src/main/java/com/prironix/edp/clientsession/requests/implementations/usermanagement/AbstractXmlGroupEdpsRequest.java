package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlContentTransformerEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.commons.usermanagement.GroupSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

/**
 *  Abstract super class for all subordinate XML-serialization of Group objects requests.
 *  
 *
 */
public abstract class AbstractXmlGroupEdpsRequest extends AbstractXmlContentTransformerEdpsRequest
{
	/**
	 * Constructor
	 * @param sessionInfo session information (connection data) of server and active node to execute request in
	 */
	public AbstractXmlGroupEdpsRequest (AbstractSessionInfo sessionInfo)
	{
		// The sessionInfo is passed unchanged to the content-transformer base.
		super(sessionInfo);
	}
	
	/**
	 * Transforms the specified Group into the corresponding xml-String
	 * @param group Group to be transformed into xml-String
	 * @return String containing xml representation of specified Group
	 * @throws IOException Thrown in case of an I/O error
	 * @throws TransformerException Thrown in case of an transformation error
	 * @throws XMLStreamException Thrown in case of an XML-stream error
	 */
	final protected String getContent (Group group) throws IOException, TransformerException, XMLStreamException
	{
		// A new serializer and buffer on every call, so one call's output never mixes with
		// another's.
		final GroupSerializer serializer = new GroupSerializer();
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		serializer.composeXML(outputStream, group);
		// The charset used to decode must match the one composeXML writes. Otherwise non-ASCII
		// names and values come out garbled before transformedContent sees them.
		return transformedContent(outputStream.toString("UTF-8"));
	}
}

package com.prironix.edp.clientsession.requests.implementations.usermanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlContentTransformerEdpsRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.usermanagement.PrivilegeSerializer;
import com.prironix.edp.commons.usermanagement.User;
import com.prironix.edp.commons.usermanagement.UserSerializer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

/**
 *  Abstract super class for all subordinate XML-serialization of User objects requests.
 *  
 *
 */
public abstract class AbstractXmlUserEdpsRequest extends AbstractXmlContentTransformerEdpsRequest
{
	/**
	 * Constructor
	 * @param sessionInfo session information (connection data) of server and active node to execute request in
	 */
	public AbstractXmlUserEdpsRequest (AbstractSessionInfo sessionInfo)
	{
		// The sessionInfo is passed unchanged to the content-transformer base.
		super(sessionInfo);
	}
	
	/**
	 * Transforms the specified User into the corresponding xml-String
	 * @param user User to be transformed into xml-String
	 * @return String containing xml representation of specified User
	 * @throws IOException Thrown in case of an I/O error
	 * @throws TransformerException Thrown in case of an transformation error
	 * @throws XMLStreamException Thrown in case of an XML-stream error
	 */
	final protected String getContent (User user) throws IOException, TransformerException, XMLStreamException
	{
		// A new serializer and buffer on every call, so one call's output never mixes with
		// another's.
		final UserSerializer serializer = new UserSerializer();
		final ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
		
		serializer.composeXML(outputStream, user);
		// The UserSerializer output is decoded with PrivilegeSerializer.XML_ENCODING. Both must
		// name the same charset, or non-ASCII user data is garbled before transformedContent.
		return transformedContent(outputStream.toString(PrivilegeSerializer.XML_ENCODING));
	}
}

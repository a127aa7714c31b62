/*
 * Turns a User into a request-parameter string: the user is serialized as XML into an in-memory
 * buffer, the bytes are decoded as UTF-8, and the text is passed through the inherited
 * transformedContent step.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlContentTransformerEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.users.User;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

public abstract class AbstractXmlUserEDPRequest extends AbstractXmlContentTransformerEDPRequest {

	public AbstractXmlUserEDPRequest(AbstractSessionInfo sessionInfo) {
		super(sessionInfo);
	}

	/**
	 * Each call builds its own serializer and buffer, so calls share no state. Serialization or
	 * transformation errors reach the caller; for CreateUserRequest that is its constructor.
	 */
	protected String getContent(User user) throws IOException, TransformerException, XMLStreamException {

		final UserSerializer serializer = new UserSerializer();

		final ByteArrayOutputStream bout = new ByteArrayOutputStream();

		serializer.composeXML(bout, user);

		return transformedContent(bout.toString("UTF-8"));

	}

}

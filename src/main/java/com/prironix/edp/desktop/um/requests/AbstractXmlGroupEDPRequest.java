/*
 * Turns a Group into a request-parameter string: the group is serialized as XML into an in-memory
 * buffer, the bytes are decoded as UTF-8, and the text is passed through the inherited
 * transformedContent step.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlContentTransformerEDPRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.desktop.um.model.Group;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

public abstract class AbstractXmlGroupEDPRequest extends AbstractXmlContentTransformerEDPRequest {

	public AbstractXmlGroupEDPRequest(AbstractSessionInfo sessionInfo) {
		super(sessionInfo);
	}

	/**
	 * Each call builds its own serializer and buffer, so calls share no state. Serialization or
	 * transformation errors reach the caller; for CreateGroupRequest that is its constructor.
	 */
	protected String getContent(Group group) throws IOException, TransformerException, XMLStreamException {

		final GroupSerializer serializer = new GroupSerializer();

		final ByteArrayOutputStream bout = new ByteArrayOutputStream();

		serializer.composeXML(bout, group);

		return transformedContent(bout.toString("UTF-8"));

	}

}

/*
 * Writes one user as a standalone UTF-8 XML document: a user element holding the name, the enabled
 * flag and then the dictionary written by the inherited writeDictionary.
 */
package com.prironix.edp.desktop.um.requests;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.implementations.common.DictionarySerializer;
import com.prironix.edp.commons.users.User;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class UserSerializer extends DictionarySerializer
{
	public static final String XML_ENCODING = "UTF-8";
	private static final String XML_VERSION = "1.0";

	private static final String NODE_USER = "user";
	private static final String NODE_NAME = "name";
	private static final String NODE_ENABLED = "enabled";

	/**
	 * Closes both the writer and the given stream when done, so the caller cannot write anything
	 * more to that stream.
	 */
	public void composeXML(OutputStream stream, User user) throws IOException, XMLStreamException
	{
		XMLStreamWriter writer = XMLUtil.getXMLStreamWriter(stream, XML_ENCODING);
		writer.writeStartDocument(XML_ENCODING, XML_VERSION);

		writeUser(writer, user);

		writer.writeEndDocument();
		writer.flush();
		writer.close();

		stream.flush();
		stream.close();
	}

	private void writeUser(XMLStreamWriter writer, User user) throws XMLStreamException
	{
		writer.writeStartElement(NODE_USER);
		{
			writer.writeStartElement(NODE_NAME);
			writer.writeCharacters(user.getName());
			writer.writeEndElement();

			writer.writeStartElement(NODE_ENABLED);
			// The enabled value is written as true or false, so an active user named demo gives a
			// name element holding demo and an enabled element holding true.
			writer.writeCharacters(String.valueOf(user.isActive()));
			writer.writeEndElement();

			writeDictionary(writer, user.getDict());
		}
		writer.writeEndElement();
	}

} // EOC

package com.prironix.edp.commons.usermanagement;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.implementations.common.DictionarySerializer;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** Helper class to serialize a {@link Group} instance. */
public class GroupSerializer extends DictionarySerializer {

	/** The encoding of an XML document. */
	public static final String XML_ENCODING = "UTF-8";	
	/** The version of an XML document. */
	private static final String XML_VERSION = "1.0";

	private static final String NODE_GROUP = "group";
	private static final String NODE_NAME = "name";

	/**
	 * Serializes the given {@link Group} into the given OutputStream.
	 * @param outputStream The OutputStream to be used for the serialization.
	 * @param group The group to be serialized.
	 * @throws IOException If serialization failed.
	 * @throws XMLStreamException If serialization failed.
	 */
	public void composeXML(OutputStream outputStream, Group group ) throws IOException, XMLStreamException {
		// The writer and the XML declaration both use UTF-8, so the bytes match the declared
		// encoding.
		XMLStreamWriter streamWriter = XMLUtil.getXMLStreamWriter(outputStream, XML_ENCODING);
		streamWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
		
		this.writePrivilege(streamWriter, group);
		
		streamWriter.writeEndDocument();
		streamWriter.flush();
		streamWriter.close();
		// the stream writer does not close the underlying output stream
		outputStream.flush();
		// The caller's stream is closed here and cannot be written to after composeXML returns.
		outputStream.close(); 
	}

	
	/**
	 * Writes a group element holding the name element first and the dictionary after it.
	 */
	private void writePrivilege(XMLStreamWriter streamWriter, Group group) throws XMLStreamException {
		streamWriter.writeStartElement(NODE_GROUP);
		{
			streamWriter.writeStartElement(NODE_NAME);
			streamWriter.writeCharacters( group.getName());
			streamWriter.writeEndElement();
		}
		this.writeDictionary(streamWriter, group.getDict());
		streamWriter.writeEndElement();
	}

}

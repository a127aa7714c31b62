package com.prironix.edp.commons.usermanagement;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.implementations.common.DictionarySerializer;
import com.prironix.edp.commons.edd.session.Privilege;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/** Helper class to serialize a {@link Privilege} instance. */
public class PrivilegeSerializer extends DictionarySerializer {

	/** The encoding of an XML document. */
	public static final Charset XML_ENCODING = StandardCharsets.UTF_8;
	/** The version of an XML document. */
	private static final String XML_VERSION = "1.0";

	private static final String NODE_PRIVILEGE = "privilege";
	private static final String NODE_NAME = "name";

	
	/**
	 * Serializes the given {@link Privilege} into the given OutputStream.
	 * @param outputStream The OutputStream to be used for the serialization.
	 * @param priv The {@link Privilege} to be serialized.
	 * @throws IOException If serialization failed.
	 * @throws XMLStreamException If serialization failed.
	 */
	public void composeXML(OutputStream outputStream, Privilege priv ) throws IOException, XMLStreamException {
		// The charset name is passed to both the writer and the declaration so the two agree.
		XMLStreamWriter streamWriter = XMLUtil.getXMLStreamWriter(outputStream, XML_ENCODING.name());
		streamWriter.writeStartDocument(XML_ENCODING.name(), XML_VERSION);

		this.writePrivilege(streamWriter, priv);

		streamWriter.writeEndDocument();
		streamWriter.flush();
		streamWriter.close();
		// the stream writer does not close the underlying output stream
		outputStream.flush();
		// The caller's stream is closed here, so each call needs a fresh stream.
		outputStream.close(); 
	}


	/**
	 * Writes a privilege element holding the name element first and the dictionary after it.
	 */
	private void writePrivilege(XMLStreamWriter streamWriter, Privilege priv) throws XMLStreamException {
		streamWriter.writeStartElement(NODE_PRIVILEGE);
		{
			streamWriter.writeStartElement(NODE_NAME);
			// The privilege key is written as the name element.
			streamWriter.writeCharacters( priv.getKey());
			streamWriter.writeEndElement();
		}
		this.writeDictionary(streamWriter, priv.getDict());
		streamWriter.writeEndElement();
	}

}

/*
 * Writes a User as a standalone UTF-8 XML document. composeXML opens a stream writer, writes the
 * declaration and hands the user element to writeUser, then ends and closes both the writer and
 * the caller's stream. writeUser writes name and enabled children and passes the user's dictionary
 * to the inherited writeDictionary before closing the user element.
 */
package com.prironix.edp.commons.usermanagement;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.implementations.common.DictionarySerializer;

import java.io.IOException;
import java.io.OutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class UserSerializer extends DictionarySerializer 
{
    public static final String XML_ENCODING         = "UTF-8";
    private static final String XML_VERSION          = "1.0"; 
    
    private static final String NODE_USER           = "user";
    private static final String NODE_NAME           = "name";
    private static final String NODE_ENABLED        = "enabled";

    public void composeXML(OutputStream outputStream, User user) throws IOException, XMLStreamException
    {
        XMLStreamWriter streamWriter = XMLUtil.getXMLStreamWriter(outputStream, XML_ENCODING);
        
        streamWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
        
        writeUser(streamWriter, user);
        
        streamWriter.writeEndDocument();
        streamWriter.flush();
        streamWriter.close();
        
        // Closing an XMLStreamWriter does not close the stream beneath it, so the stream is
        // flushed and closed here; callers cannot write to it after this returns.
        outputStream.flush();
        outputStream.close();
    }

    private void writeUser(XMLStreamWriter streamWriter, User user) throws XMLStreamException 
    {
        streamWriter.writeStartElement(NODE_USER);
        
        streamWriter.writeStartElement(NODE_NAME);
        streamWriter.writeCharacters(user.getName());
        streamWriter.writeEndElement();
        
        streamWriter.writeStartElement(NODE_ENABLED);
        // The flag is written as the text true or false.
        streamWriter.writeCharacters(String.valueOf(user.isActive()));
        streamWriter.writeEndElement();
        
        writeDictionary(streamWriter, user.getDict());
        
        streamWriter.writeEndElement();
    }
}

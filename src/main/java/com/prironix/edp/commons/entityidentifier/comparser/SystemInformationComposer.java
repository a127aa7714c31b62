/*
 * Serializes an IdentifierSource into a SystemInformation XML document. writeXML opens a UTF-8
 * document on the stream and hands the writer to writeSystemInformationXML, which writes the root
 * element with its version, then the Functions block of three boolean flags from
 * writeFunctionsXML, then the namespace list through IdentifierNamespacesComposer. A null source
 * is accepted at every step: each flag is written as false and an empty namespace list is written,
 * so the output keeps the same element structure.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;

import java.io.OutputStream;
import java.util.ArrayList;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class SystemInformationComposer implements ISystemInformationComParser
{
  private static final String VERSION = "1.0";
  private static final String DEFAULT_FUNCTION_VERSION = "1.0";

  /**
   * Writes the whole document and closes the writer after flushing; under the StAX contract
   * closing the writer does not close outStream, so the caller still owns the stream.
   */
  public static void writeXML(IdentifierSource namespaceProvider, OutputStream outStream) throws XMLStreamException
  {
    XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(outStream, "UTF-8");
    xmlWriter.writeStartDocument("UTF-8", "1.0");
    SystemInformationComposer.writeSystemInformationXML(namespaceProvider, xmlWriter);
    xmlWriter.writeEndDocument();
    xmlWriter.flush();
    xmlWriter.close();
  }

  /**
   * Writes only the element, with no document start or end, so it can be embedded in a larger
   * stream; Functions is written before the namespaces and the root is closed last.
   */
  public static void writeSystemInformationXML(IdentifierSource namespaceProvider, XMLStreamWriter xmlWriter) throws XMLStreamException
  {
    xmlWriter.writeStartElement("SystemInformation");
    xmlWriter.writeAttribute("version", SystemInformationComposer.VERSION);

    SystemInformationComposer.writeFunctionsXML(namespaceProvider, xmlWriter);
    if (null == namespaceProvider)
    {
      // A null source still produces the namespace element, with an empty list, rather than
      // omitting it.
      IdentifierNamespacesComposer.writeNamespacesXML(new ArrayList<>(), xmlWriter);
    }
    else
    {
      IdentifierNamespacesComposer.writeNamespacesXML(namespaceProvider.getNamespaces(), xmlWriter);
    }
    xmlWriter.writeEndElement();
  }

  /**
   * Each function element gets the fixed DEFAULT_FUNCTION_VERSION, and its text is the string true
   * or false from String.valueOf, which Boolean.valueOf in SystemInformationHandler reads back.
   */
  private static void writeFunctionsXML(IdentifierSource namespaceProvider, XMLStreamWriter xmlWriter) throws XMLStreamException
  {
    xmlWriter.writeStartElement("Functions");

    xmlWriter.writeStartElement("IdentifierManagement");
    xmlWriter.writeAttribute("version", SystemInformationComposer.DEFAULT_FUNCTION_VERSION);
    if (null == namespaceProvider)
    {
      xmlWriter.writeCharacters(String.valueOf(false));
    }
    else
    {
      xmlWriter.writeCharacters(String.valueOf(namespaceProvider.isIdentifierManagement()));
    }
    xmlWriter.writeEndElement();

    xmlWriter.writeStartElement("IdentifierResolver");
    xmlWriter.writeAttribute("version", SystemInformationComposer.DEFAULT_FUNCTION_VERSION);
    if (null == namespaceProvider)
    {
      xmlWriter.writeCharacters(String.valueOf(false));
    }
    else
    {
      xmlWriter.writeCharacters(String.valueOf(namespaceProvider.isIdentifierResolver()));
    }
    xmlWriter.writeEndElement();

    xmlWriter.writeStartElement("DocumentsProvider");
    xmlWriter.writeAttribute("version", SystemInformationComposer.DEFAULT_FUNCTION_VERSION);
    if (null == namespaceProvider)
    {
      xmlWriter.writeCharacters(String.valueOf(false));
    }
    else
    {
      xmlWriter.writeCharacters(String.valueOf(namespaceProvider.isDocumentsProvider()));
    }
    xmlWriter.writeEndElement();

    xmlWriter.writeEndElement();
  }
}

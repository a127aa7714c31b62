/*
 * Serializes an EDP document tree to XML through a StAX writer in windows-1252, or writes a small
 * delete document that names only a doc type and a doc number. Both public entry points end in
 * close, which closes the writer and the caller's output stream. The three writeEDPDocFile
 * overloads all end in the six-argument one. That one writes the root element with its namespace
 * declarations and attributes, then recurses through writeChildren, writeChild and writeAttribs.
 * Each element's filtered children are read twice, once for attributes and once for elements, so
 * all attributes go out before any text or child element. Namespace prefixes are resolved through
 * the document definition manager taken from the EDD model at construction.
 */
package com.prironix.edp.commons.edd.readandwrite;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.definition.model.Flow;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.document.filter.IPredefinedNodeFilters;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.MediaAttribMeta;
import com.prironix.edp.commons.edd.document.model.MediaAttribMetaTreeElement;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

public class EDPDocumentWriter
{
    /**
     * The name of the customized XML-Attributs in der XML-Struktur.
     */
    public static final String XML_ATTR_VERSION = "eddVersion";

    /**
     * The name of the customized XML-Processing-Instructions in der XML-Struktur.
     */
    private static final String XML_ATTR_ACTION = "EDPDocProAction",
                                XML_INSTRUCTION_DELETE = "delete";

    /**
     * Taken from the EDD model once in the constructor and used to resolve every namespace prefix
     * and the EDP URL, version and doc definitions.
     */
    private final DocumentDefinitionManager m_DocDefManager;

    /**
     * Kept so that writeAttribs and writeChild can look up the EDP and EDPM namespace URLs for
     * attachment metadata.
     */
    private final EDDModel m_DefaultEDD;

    public EDPDocumentWriter(final EDDModel edd)
    {
        this.m_DefaultEDD = edd;
        // The model must not be null here, since its manager is read at once and all later writes
        // depend on it.
        this.m_DocDefManager = this.m_DefaultEDD.getDocDefManager();
    }

    /**
     * Schreibt ein Edp-Dokument in den OutputStream.
     *
     * @param doc
     * @param out
     * @param bWriteEmpty
     * @param bWriteDeleteInstruction
     * @throws XMLStreamException
     * @throws IOException
     */
    public void writeEDPDocFile(final IEDPDocument doc, OutputStream out, final boolean bWriteEmpty, final boolean bWriteDeleteInstruction)
        throws XMLStreamException,
               IOException
    {
        INodeFilter nodeFilter;

        // With bWriteEmpty set, every node passes the filter; otherwise the predefined compose
        // filter decides which nodes are written. Display and print values are both off in this
        // overload.
        if (bWriteEmpty)
        {
            nodeFilter = IPredefinedNodeFilters.ACCEPT_ALL_NODES_FILTER;
        }
        else
        {
            nodeFilter = IPredefinedNodeFilters.COMPOSE_FILTER;
        }

        this.writeEDPDocFile(doc, out, nodeFilter, bWriteDeleteInstruction, false);
    }

    /**
     * Schreibt ein Edp-Dokument in den OutputStream.
     *
     * @param doc
     * @param out
     * @param nodeFilter
     * @param bWriteDeleteInstruction
     * @param bWriteDisplayValue
     * @throws XMLStreamException
     * @throws IOException
     */
    public void writeEDPDocFile(final IEDPDocument doc,
                                OutputStream out,
                                final INodeFilter nodeFilter,
                                final boolean bWriteDeleteInstruction,
                                final boolean bWriteDisplayValue)
        throws XMLStreamException,
               IOException
    {
        // Print values are off here, so the plain value is used unless bWriteDisplayValue is set.
        this.writeEDPDocFile(doc, out, nodeFilter, bWriteDeleteInstruction, bWriteDisplayValue, false);
    }

    /**
     * Schreibt ein Edp-Dokument in den OutputStream.
     *
     * @param doc
     * @param out
     * @param nodeFilter
     * @param bWriteDeleteInstruction
     * @param bWriteDisplayValue
     * @throws XMLStreamException
     * @throws IOException
     */
    public void writeEDPDocFile(final IEDPDocument doc,
                                OutputStream out,
                                final INodeFilter nodeFilter,
                                final boolean bWriteDeleteInstruction,
                                final boolean bWriteDisplayValue,
                                final boolean bWritePrintValue)
        throws XMLStreamException,
               IOException
    {
        XMLStreamWriter streamWriter = null;
        // Set only after the end of the document has been written, so close can tell a finished
        // document from one cut short by an exception.
        boolean bCompleted = false;
        try
        {
            // The writer's encoding and the encoding declared in the prolog below are the same
            // windows-1252, so the bytes match the XML declaration.
            streamWriter = XMLUtil.getXMLStreamWriter(out, "windows-1252");
            IEDNode docRoot = doc.getRoot();
            String strPrefix, strURI;

            // write root tag
            streamWriter.writeStartDocument("windows-1252", "1.0");
            // A root with no prefix is written as an unqualified element; with a prefix, its URI
            // comes from the manager's prefix table.
            strPrefix = docRoot.getNamespacePrefix();
            if (strPrefix != null)
            {
                strURI = this.m_DocDefManager.getNamespaceURI(strPrefix);
                streamWriter.writeStartElement(strPrefix, docRoot.getLocalName(), strURI);
            }
            else
            {
                streamWriter.writeStartElement(docRoot.getLocalName());
            }
            // Must follow the root start element directly, because writeNamespace only attaches
            // declarations to the start tag that is still open.
            this.writeNamespaceDeclarations(streamWriter);
            this.writeAttribs(streamWriter, docRoot, nodeFilter, bWriteDisplayValue, bWritePrintValue);
            // The version attribute is written after the root's own attributes and shares the root
            // start tag with them.
            streamWriter.writeAttribute("edp", this.m_DocDefManager.getDefaultEDPNamespaceURL(), XML_ATTR_VERSION, this.m_DocDefManager.getVersion());
            // Writing a processing instruction closes the open start tag, so this has to come
            // after every root attribute.
            if (bWriteDeleteInstruction)
            {
                streamWriter.writeProcessingInstruction(XML_ATTR_ACTION, XML_INSTRUCTION_DELETE);
            }

            // Only non-attribute children are written here; their nesting follows the document
            // tree, and the same filter applies at each level.
            this.writeChildren(streamWriter, docRoot, nodeFilter, bWriteDisplayValue, bWritePrintValue);
            streamWriter.writeEndElement();

            streamWriter.writeEndDocument();
            bCompleted = true;
        }
        finally
        {
            // Runs whether writing succeeded or threw, so the output stream is closed in both
            // cases.
            close(streamWriter, out, bCompleted);
        }
    }

    /**
     * StAX does not close the underlying stream when the writer is closed, so out is closed
     * separately afterwards, also when closing the writer fails. That failure is thrown only for a
     * completely written document, so it does not mask the error that ended the writing.
     */
    private static void close(XMLStreamWriter streamWriter, OutputStream out, boolean bCompleted)
        throws XMLStreamException,
               IOException
    {
        try
        {
            // The writer is null when creating it failed, so only the stream remains to close.
            if (streamWriter != null)
            {
                // Flushed before closing so that buffered output reaches the stream before the
                // stream itself is closed below.
                streamWriter.flush();
                streamWriter.close();
            }
        }
        catch (XMLStreamException e)
        {
            // When the document was cut short, the close failure is dropped, so the exception from
            // the writing step is the one the caller sees.
            if (bCompleted)
            {
                throw e;
            }
        }
        finally
        {
            // The stream is closed even if flushing or closing the writer threw, so callers must
            // not reuse it after any writer call.
            out.close();
        }
    }

    /**
     * Schreibt ein einfaches Loesch-Dokument in den OutputStream.
     *
     * @param dtdn
     * @param out
     * @throws XMLStreamException
     * @throws IOException
     */
    public void writeSimpleDeleteDoc(final IDTDN dtdn, OutputStream out, String strUsername)
        throws XMLStreamException,
               IOException
    {
        XMLStreamWriter streamWriter = null;
        boolean bCompleted = false;
        try
        {
            streamWriter = XMLUtil.getXMLStreamWriter(out, "windows-1252");

            // write root tag
            streamWriter.writeStartDocument("windows-1252", "1.0");
            // The root element takes the plain doc type name with no namespace prefix, unlike
            // writeEDPDocFile, which uses the root node's prefix.
            streamWriter.writeStartElement(dtdn.getDocType());
            this.writeNamespaceDeclarations(streamWriter);
            streamWriter.writeAttribute("edp", this.m_DocDefManager.getDefaultEDPNamespaceURL(), XML_ATTR_VERSION, this.m_DocDefManager.getVersion());
            // The updated timestamp is the current time when this call runs, and updatedBy is the
            // user name the caller passes in.
            streamWriter.writeAttribute("edp", this.m_DocDefManager.getDefaultEDPNamespaceURL(), "updated", TimeUtils.serializeToSSYDefault(new Date()));
            streamWriter.writeAttribute("edp", this.m_DocDefManager.getDefaultEDPNamespaceURL(), "updatedBy", strUsername);

            // The doc number's form follows the doc definition: with no definition, or no docnum
            // node in it, it falls back to an edp:docnum attribute on the root.
            IEDDNode docnumDef = null;
            DocumentDefinition docDef = this.m_DocDefManager.getDocDefByDocType(dtdn.getDocType());
            if (docDef != null)
            {
                docnumDef = docDef.getDocnumNode();
            }
            if (docnumDef == null)
            {
                streamWriter.writeAttribute("edp", this.m_DocDefManager.getDefaultEDPNamespaceURL(), "docnum", dtdn.getDocNumber());
            }
            else
            {
                // A docnum defined as an attribute goes on the root start tag, qualified by its
                // prefix when it has one.
                if (docnumDef instanceof DocDefAttribute)
                {
                    String strPrefix, strURI;
                    strPrefix = docnumDef.getNamespacePrefix();
                    if (strPrefix != null)
                    {
                        strURI = this.m_DocDefManager.getNamespaceURI(strPrefix);
                        streamWriter.writeAttribute(strPrefix, strURI, docnumDef.getLocalName(), dtdn.getDocNumber());
                    }
                    else
                    {
                        streamWriter.writeAttribute(docnumDef.getLocalName(), dtdn.getDocNumber());
                    }
                }
                else
                {
                    // Otherwise the number becomes the text of a child element of the root;
                    // starting that element closes the root start tag.
                    String strPrefix, strURI;
                    strPrefix = docnumDef.getNamespacePrefix();
                    if (strPrefix != null)
                    {
                        strURI = this.m_DocDefManager.getNamespaceURI(strPrefix);
                        streamWriter.writeStartElement(strPrefix, docnumDef.getLocalName(), strURI);
                    }
                    else
                    {
                        streamWriter.writeStartElement(docnumDef.getLocalName());
                    }

                    streamWriter.writeCharacters(dtdn.getDocNumber());
                    streamWriter.writeEndElement();
                }
            }
            // In both cases the delete instruction ends up inside the root element, after the doc
            // number.
            streamWriter.writeProcessingInstruction(XML_ATTR_ACTION, XML_INSTRUCTION_DELETE);

            streamWriter.writeEndElement();

            streamWriter.writeEndDocument();
            bCompleted = true;
        }
        finally
        {
            close(streamWriter, out, bCompleted);
        }
    }

    /**
     * Fuegt die allen bekannten Namensraum-Deklarationen dem übergebenen <code>streamWriter</code> hinzu.
     *
     * @param streamWriter
     * @throws XMLStreamException
     * @precondition streamWriter != null
     */
    private void writeNamespaceDeclarations(XMLStreamWriter streamWriter)
        throws XMLStreamException
    {
        String strPrefix, strURI;
        // Declares every prefix the manager knows, in its iteration order. An empty prefix set
        // writes no declarations.
        for (Iterator<String> iterator = this.m_DocDefManager.getNamespacePrefixes().iterator(); iterator.hasNext();)
        {
            strPrefix = iterator.next();
            strURI = this.m_DocDefManager.getNamespaceURI(strPrefix);
            // setPrefix binds the prefix in the writer's context for later namespace-qualified
            // writes, and writeNamespace emits the xmlns declaration on the open start tag.
            streamWriter.setPrefix(strPrefix, strURI);
            streamWriter.writeNamespace(strPrefix, strURI);
        }
    }

    /**
     * Fuegt alle übergebenen XML-Attribute dem Stream hinzu.
     *
     * @param streamWriter
     * @param node
     * @param nodeFilter
     * @param bWriteDisplayValue
     * @throws XMLStreamException
     * @precondition streamWriter != null
     * @precondition node != null
     */
    private void writeAttribs(XMLStreamWriter streamWriter,
                              final IEDNode node,
                              final INodeFilter nodeFilter,
                              final boolean bWriteDisplayValue,
                              final boolean bWritePrintValue)
        throws XMLStreamException
    {
        // The filter picks the children and isXMLAttrib splits them: those flagged go out here,
        // and the rest go to writeChildren.
        List<IEDNode> attribList = node.internalGetChildren(nodeFilter);
        for (Iterator<IEDNode> iterator = attribList.iterator(); iterator.hasNext();)
        {
            IEDNode child  = iterator.next();
            
            if (child.isXMLAttrib())
            {
                this.writeAttrib(streamWriter, child, bWriteDisplayValue, bWritePrintValue);
            }
        }
        
        //Ersma fuer Attachmentnode die Params ausm Metacontenner
        if(node.isAttachment())
        {
	        //MediaMeta gibts?
	    	if(node.hasMediaMeta())
	    	{
	    		MediaAttribMeta mediaMeta = node.getMediaMeta();
	    		
	    		String strEDPURL = this.m_DefaultEDD.getDocDefManager().getDefaultEDPNamespaceURL();
	    		
	    		// The three-argument writeAttribute needs a prefix bound to this URI in the
	    		// writer's context; the setPrefix calls in writeNamespaceDeclarations provide the
	    		// bindings for each known prefix.
	    		streamWriter.writeAttribute(strEDPURL, "checksum", mediaMeta.getChecksum());
	    		streamWriter.writeAttribute(strEDPURL, "lastupdate", mediaMeta.getLastUpdate());
	    		streamWriter.writeAttribute(strEDPURL, "originalfilename", mediaMeta.getOriginalFilename());
	    		streamWriter.writeAttribute(strEDPURL, "originalfilesource", mediaMeta.getOriginalFilesource());
	    		streamWriter.writeAttribute(strEDPURL, "updateby", mediaMeta.getUpdateBy());
	    		// virtualfilename is optional and is written only when the metadata reports one;
	    		// the other five attributes are always written.
	    		if(mediaMeta.hasVirtualFilename())
	    			streamWriter.writeAttribute(strEDPURL, "virtualfilename", mediaMeta.getVirtualFilename());
	        }
        }
    }

    /**
     * Fuegt ein vollstaendiges Attribut-Element dem Stream hinzu.
     *
     * @param streamWriter
     * @param node
     * @param bWriteDisplayValue
     * @throws XMLStreamException
     * @precondition streamWriter != null
     * @precondition node != null
     */
    private void writeAttrib(XMLStreamWriter streamWriter,
                             final IEDNode node,
                             final boolean bWriteDisplayValue,
                             final boolean bWritePrintValue)
        throws XMLStreamException
    {
        String strPrefix, strURI;

        // A null prefix gives an unqualified attribute; otherwise the URI is looked up for the
        // prefix.
        strPrefix = node.getNamespacePrefix();
        // Attributes choose the display value first, then the print value, then the plain value.
        if (strPrefix != null)
        {
            strURI = this.m_DocDefManager.getNamespaceURI(strPrefix);
            // The display value wins when both flags are set: with display true and print true,
            // getDisplayValue is written and the print value is ignored.
            if (bWriteDisplayValue)
            {
                streamWriter.writeAttribute(strPrefix, strURI, node.getLocalName(), node.getDisplayValue());
            }
            else if (bWritePrintValue)
            {
                streamWriter.writeAttribute(strPrefix, strURI, node.getLocalName(), node.getPrintValue());
            }
            else
            {
                streamWriter.writeAttribute(strPrefix, strURI, node.getLocalName(), node.getValue());
            }
        }
        else
        {
            if (bWriteDisplayValue)
            {
                streamWriter.writeAttribute(node.getLocalName(), node.getDisplayValue());
            }
            else if (bWritePrintValue)
            {
                streamWriter.writeAttribute(node.getLocalName(), node.getPrintValue());
            }
            else
            {
                streamWriter.writeAttribute(node.getLocalName(), node.getValue());
            }
        }
    }

    /**
     * Fuegt alle Children dem Stream hinzu.
     *
     * @param streamWriter
     * @param node
     * @param nodeFilter
     * @param bWriteDisplayValue
     * @throws XMLStreamException
     * @precondition streamWriter != null
     * @precondition node != null
     */
    private void writeChildren(XMLStreamWriter streamWriter,
                               final IEDNode node,
                               final INodeFilter nodeFilter,
                               final boolean bWriteDisplayValue,
                               final boolean bWritePrintValue)
        throws XMLStreamException
    {
        // Reads the same filtered list as writeAttribs and keeps the complement, so every accepted
        // child is written exactly once, as an attribute or as an element.
        List<IEDNode> childList = node.internalGetChildren(nodeFilter);
        for (Iterator<IEDNode> iterator = childList.iterator(); iterator.hasNext();)
        {
            IEDNode child  = iterator.next();
            
            if (!child.isXMLAttrib())
            {
                // Each child passes the same filter and value flags down, so the whole subtree
                // follows one set of choices.
                this.writeChild(streamWriter, child, nodeFilter, bWriteDisplayValue, bWritePrintValue);
            }
        }
    }

    /**
     * Fuegt ein vollstaendiges Child-Element dem Stream hinzu.
     *
     * @param streamWriter
     * @param node
     * @param bWriteDisplayValue
     * @throws XMLStreamException
     * @precondition streamWriter != null
     * @precondition node != null
     */
    private void writeChild(XMLStreamWriter streamWriter,
                            final IEDNode node,
                            final INodeFilter nodeFilter,
                            final boolean bWriteDisplayValue,
                            final boolean bWritePrintValue)
        throws XMLStreamException
    {
        // Writes one element: start tag, attributes, then text and nested elements in an order set
        // by the node's flow, then any EXIF tree, then the end tag.
        String strPrefix, strURI;

        strPrefix = node.getNamespacePrefix();
        if (strPrefix != null)
        {
            strURI = this.m_DocDefManager.getNamespaceURI(strPrefix);
            streamWriter.writeStartElement(strPrefix, node.getLocalName(), strURI);
        }
        else
        {
            streamWriter.writeStartElement(node.getLocalName());
        }

        // Must come before any writeCharacters or child element, since both close the start tag
        // and attributes can no longer be added after that.
        this.writeAttribs(streamWriter, node, nodeFilter, bWriteDisplayValue, bWritePrintValue);

        // Flow decides where the text goes. For a node with value A and one child element b, RIGHT
        // gives A before b, and any other flow gives b before A.
        if (node.getFlow().equals(Flow.RIGHT))
        {
            if (bWriteDisplayValue)
            {
                streamWriter.writeCharacters(node.getDisplayValue());
            }
            else if (bWritePrintValue)
            {
                streamWriter.writeCharacters(node.getPrintValue());
            }
            else
            {
                streamWriter.writeCharacters(node.getValue());
            }

            // Recursion is skipped for a node with no children, so a leaf gets only its text.
            if (node.internalHasChildren())
            {
                this.writeChildren(streamWriter, node, nodeFilter, bWriteDisplayValue, bWritePrintValue);
            }
        }
        else
        {
            if (node.internalHasChildren())
            {
                this.writeChildren(streamWriter, node, nodeFilter, bWriteDisplayValue, bWritePrintValue);
            }

            // In this branch the text is the display value, the print value or the plain value.
            if (bWriteDisplayValue)
            {
                streamWriter.writeCharacters(node.getDisplayValue());
            }
            else if (bWritePrintValue)
            {
                streamWriter.writeCharacters(node.getPrintValue());
            }
            else
            {
                streamWriter.writeCharacters(node.getValue());
            }
        }

        // The EXIF tree is written after the text and child elements, as the last content before
        // the end tag, in the EDPM namespace and not the EDP one.
        if(node.isAttachment())
        {
        	if(node.hasMediaMeta())
        	{
        		MediaAttribMeta mediaMeta = node.getMediaMeta();
        		
        		if(mediaMeta.hasExifElements())
        		{
        			String strEDPMURL = this.m_DefaultEDD.getDocDefManager().getDefaultEDPMNamespaceURL();
        			writeMediaMetaTreeElement(streamWriter, mediaMeta.getExifRoot(), strEDPMURL);
        		}
        	}
        }

        // Closes the element opened at the top of this method, whichever prefix branch opened it.
        streamWriter.writeEndElement();
    }
    
    /**
     * Writes a metadata tree depth first: each element gets its value as text and then its
     * children in Vector order, all in the given namespace. For a root with two children, the
     * output is the root start, its text, child one in full, child two in full, then the root end.
     */
    private void writeMediaMetaTreeElement(XMLStreamWriter streamWriter, MediaAttribMetaTreeElement element, String strEDPMURL) throws XMLStreamException
    {
    	streamWriter.writeStartElement(strEDPMURL,element.getName());
    	streamWriter.writeCharacters(element.getValue());
    	Vector<MediaAttribMetaTreeElement> children = element.getChildren();
    	for(int i=0; i < children.size(); i++)
    	{
    		writeMediaMetaTreeElement(streamWriter, children.get(i), strEDPMURL);
    	}    	
    	streamWriter.writeEndElement();
    }
}

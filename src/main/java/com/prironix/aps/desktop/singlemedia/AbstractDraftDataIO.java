package com.prironix.aps.desktop.singlemedia;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Base for reading and writing XML drafts: it writes the root "draft" element and the media map,
 * and parses them back as its own SAX handler. Subclasses add their own elements through the
 * custom hooks. Instances keep parse state in fields, so one instance should run only one read at
 * a time.
 */
public abstract class AbstractDraftDataIO extends DefaultHandler2
{
    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * The same name is used for the writer's byte encoding and for the XML declaration, so the two
     * always match.
     */
    protected static final String XML_ENCODING = "windows-1252";
    protected static final String XML_VERSION = "1.0";
    protected static final String XML_TAG_ROOT = "draft";
    protected static final String XML_TAG_MEDIAMAP = "mediaressourcemap";
    protected static final String XML_TAG_MEDIUM = "medium";

	protected static final String XML_ATTR_VERSION = "version";
	protected static final String XML_ATTR_REVISION = "revision";
	protected static final String XML_ATTR_ID = "id";
	protected static final String XML_ATTR_URL = "url";
    protected static final String XML_ATTR_FACTORY_ID = "factoryId";
    protected static final String XML_ATTR_VALIDE_STATE = "valid";
    protected static final String XML_ATTR_VISIBLE_NAME = "name";
    protected static final String XML_ATTR_ORIGIN = "origin";

	// document for filling
	protected IEDPDocument m_FillingDoc;
    /**
     * Text collected since the last end element; customEndElement reads it before it is cleared.
     */
    protected StringBuilder m_sbText = new StringBuilder();

    /**
     * Returns null if the writer cannot be created, after showing an error dialog.
     * Display.getCurrent() is non-null only on the UI thread, so call this from there.
     */
    protected XMLStreamWriter createDraftWriter( OutputStream out )
    {
        XMLStreamWriter draftWriter = null;
        try
        {
            draftWriter = XMLUtil.getXMLStreamWriter( out, XML_ENCODING );
        }
        catch ( XMLStreamException e )
        {
            SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getInstance().getStaticText("AbstractDraftDataIO_dialogtitle_errorsavingdraft1"), Messages.getInstance().getStaticText("AbstractDraftDataIO_dialogmessage_errorsavingdraft1"));
        }
        return draftWriter;
    }

    /**
     * Store document data to a XML draft file.
     * 
     * @param out
     *            OutputStream not null
     * @param doc
     *            IEDPDocument not null
     */
    public void writeDraftData(OutputStream out, IEDPDocument doc)
    {
        // A null writer means the error dialog has already been shown, so nothing is written.
        XMLStreamWriter draftWriter = createDraftWriter( out );

        if( draftWriter == null )
        {
            return;
        }
        
		try
		{
			draftWriter.writeStartDocument( XML_ENCODING,XML_VERSION );
			draftWriter.writeStartElement( XML_TAG_ROOT );
			
			// Root attributes must be written before any child content, because the next write
			// closes the start tag.
			draftWriter.writeAttribute(XML_ATTR_FACTORY_ID, doc.getFactoryID());
            draftWriter.writeAttribute(XML_ATTR_VALIDE_STATE, String.valueOf( doc.isValid() ));
			draftWriter.writeAttribute(XML_ATTR_VISIBLE_NAME, doc.getTitle());
			draftWriter.writeAttribute(XML_ATTR_ORIGIN, DocumentOrigin.doDraft.toString());
			
            // Inject processing information with EDD version which is currently in use
            draftWriter.writeProcessingInstruction( XML_ATTR_VERSION, EDDProvider.getInstance().getEDD().getVersion() );
			
			// The media map comes before the subclass part, so on reading, the attachments are
			// added before any custom elements are seen.
			writeMediaRessourceMap( draftWriter, doc );
			
	        writeCustomPart( draftWriter, doc );
	        
	        // Closes the root element and anything the custom part left open.
	        draftWriter.writeEndDocument();
	        
	        // This method owns the stream and closes it, also after a failed write; it must not be
	        // used after this call.
	        draftWriter.close();
	        out.close();

		}
        catch ( XMLStreamException e )
        {
            SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getInstance().getStaticText("AbstractDraftDataIO_dialogtitle_errorsavingdraft2"), Messages.getInstance().getStaticText("AbstractDraftDataIO_dialogmessage_errorsavingdraft2"));
		}
		catch ( IOException e ) 
		{
            SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.getInstance().getStaticText("AbstractDraftDataIO_dialogtitle_errorsavingdraft3"), Messages.getInstance().getStaticText("AbstractDraftDataIO_dialogmessage_errorsavingdraft3"));
		}
        finally
        {
            try
            {
                out.close();
            }
            catch ( IOException e )
            {
                LOGGER.debug( "Unable to close draft output stream.", e );
            }
        }
    }
   
   	protected abstract void writeCustomPart(XMLStreamWriter draftWriter, IEDPDocument doc) throws XMLStreamException;

	/**
	 * Writes the media resource map of all attachment elements having an attachment.
	 * 
	 * @param draftWriter XMLStreamWriter not null
	 * @param doc IEDPDocument not null
	 * @throws XMLStreamException 
	 */
	protected void writeMediaRessourceMap(XMLStreamWriter draftWriter, IEDPDocument doc)
			throws XMLStreamException
	{
		// An element is written only for nodes whose hasAttachment() is true. The map element
		// itself is always written, even when it is empty.
		List<IEDNode> attachmentEles = doc.getAttachmentElements();
		
        draftWriter.writeStartElement(XML_TAG_MEDIAMAP);
		for (int i = 0; i < attachmentEles.size(); i++) {
			IEDNode currentNode = attachmentEles.get(i);
			if (currentNode.hasAttachment()) {
		        draftWriter.writeStartElement(XML_TAG_MEDIUM);
		        // The node's value is the id that startElement passes back to addAttachment on
		        // reading.
		        draftWriter.writeAttribute(XML_ATTR_ID, currentNode.getValue());
		        draftWriter.writeAttribute(XML_ATTR_URL, currentNode.getAttachment().toString());
		        draftWriter.writeEndElement();
			}
		}
        draftWriter.writeEndElement();
		
	}

	/**
	 * Create parsing object.
	 * 
	 * @throws ParserConfigurationException
	 *             on parser configuration error.
	 * @throws SAXException
	 *             on SAX error.
	 */
	protected SAXParser createDraftParser() throws ParserConfigurationException, SAXException {
		SAXParserFactory XMLParserFactory = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX fill in localName, which startElement and endElement
		// compare against the tag names.
		XMLParserFactory.setNamespaceAware(true);
		XMLParserFactory.setValidating(true);
		// do not resolve external entities from draft files
		XMLParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		XMLParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		// create validating sax parser
		SAXParser draftParser = null;
		draftParser = XMLParserFactory.newSAXParser();
		return draftParser;
	}

    /**
     * @param in InputStream not null
     * @param doc IEDPDocument not null
     */
    public void readDraftData(InputStream in, IEDPDocument doc)
    {
        try
        {
            SAXParser draftParser = createDraftParser();
            // The document must be set before parsing, because every callback writes into
            // m_FillingDoc.
            m_FillingDoc = doc;
            m_FillingDoc.startMassOperation();
            // Reset so that text left over from an earlier read cannot leak into the first
            // element.
            m_sbText = new StringBuilder();
            draftParser.parse( in, this );
            in.close();
        }
        catch ( IOException | ParserConfigurationException | SAXException e )
        {
            // A failed parse is only logged. Whatever was filled in before the error stays in the
            // document.
            LOGGER.error( "Unable to parse draft data.", e );
        }
        finally
        {
            // Runs even when parsing fails, so startMassOperation is always paired with its end.
            m_FillingDoc.endMassOperation();
            try
            {
                in.close();
            }
            catch ( IOException e )
            {
                LOGGER.debug( "Unable to close draft input stream.", e );
            }
        }
    }

	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	public void characters(char[] ch, int start, int length)
			throws SAXException {
        // SAX may split one text node over several calls, so the pieces are appended rather than
        // replaced.
        m_sbText.append( ch, start, length );
	}
	
	/*
	 * (non-Javadoc)
	 *
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String,
	 * java.lang.String, java.lang.String)
	 */
	public void endElement(String uri, String localName, String qName)
			throws SAXException {
        
        // The hook sees all text collected since the previous end element. The buffer is then
        // cleared for the next element.
        customEndElement( localName );
        m_sbText = new StringBuilder();
	}

    /**
     * Parser callback method for processing end element events.
     * 
     * @param localName
     *            String not null.
     * 
     * @throws SAXException
     *             on parsing errors.
     */
	protected abstract void customEndElement(String localName) throws SAXException;
	
	public void startElement(String uri, String localName, String qName, Attributes attributes)
			throws SAXException {
		// "medium" and "draft" are handled here and never reach customStartElement. All other
		// tags, including the map element, are passed on.
		if (localName.compareTo(XML_TAG_MEDIUM) == 0) {
			// store medium in document
			String strID = attributes.getValue(XML_ATTR_ID);
			String strURL = attributes.getValue(XML_ATTR_URL);
			m_FillingDoc.addAttachment(strID, strURL);
		} else if (localName.compareTo(XML_TAG_ROOT) == 0) {
			// set docorigin if origin is filled (may be empty)
            String strOrigin = attributes.getValue( XML_ATTR_ORIGIN );
            // A root without an origin attribute leaves the document's origin unchanged. The read
            // relies on the value being the constant name that writeDraftData produced with
            // toString().
            if( strOrigin != null )
            {
                DocumentOrigin origin = DocumentOrigin.valueOf( strOrigin );
                if( origin != null )
                {
    				m_FillingDoc.setDocOrigin(origin);
                }
            }
        } else {
            customStartElement( localName, attributes );
        }
	}

    /**
     * Parser callback method for processing start element events.
     * 
     * @param localName
     *            String not null.
     * @param attributes
     *            Attributes not null.
     * @throws SAXException
     *             on parsing errors.
     */
	protected abstract void customStartElement(String localName, Attributes attributes) throws SAXException;
	
}

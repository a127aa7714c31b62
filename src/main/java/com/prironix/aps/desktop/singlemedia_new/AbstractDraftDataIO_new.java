/*
 * Saves a draft document as XML and loads one back. writeDraftData gets a StAX writer from
 * createDraftWriter, writes a root draft element carrying the factory id, validity, title and
 * origin, then a version processing instruction, then the media map of attachment ids to URLs, and
 * then the subclass content from writeCustomPart. readDraftData makes this object the SAX handler.
 * startElement handles medium and draft elements itself and passes every other element to
 * customStartElement. characters collects text in m_sbText, which endElement clears after
 * customEndElement has run. m_FillingDoc and m_sbText are instance state that readDraftData sets
 * up before parsing and that the callbacks share.
 */
package com.prironix.aps.desktop.singlemedia_new;

import com.prironix.commons.sys.utils.xml.XMLUtil;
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
import javax.xml.validation.Schema;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * This abstract class implements the common methods, to load a Draft from a file and to write a Draft into a file. 
 */
public abstract class AbstractDraftDataIO_new extends DefaultHandler2{

	private static final Logger LOGGER = Logger.getLogger(AbstractDraftDataIO_new.class);
	
	/**
	 * The same encoding goes to the writer and to the XML declaration, so the declared encoding
	 * matches the bytes written.
	 */
	protected static final String XML_ENCODING = "windows-1252";
	protected static final String XML_VERSION  = "1.0";
	
	protected static final String XML_TAG_ROOT  		 = "draft";
	protected static final String XML_TAG_MEDIAMAP  	 = "mediaressourcemap";
	protected static final String XML_TAG_MEDIUM		 = "medium"; 
	
	protected static final String XML_ATTR_VERSION  	 = "version";
	protected static final String XML_ATTR_REVISION		 = "revision";
	protected static final String XML_ATTR_ID 			 = "id";
	protected static final String XML_ATTR_URL			 = "url"; 
	protected static final String XML_ATTR_FACTORY_ID	 = "factoryId";
	protected static final String XML_ATTR_VALIDE_STATE  = "valid";
	protected static final String XML_ATTR_VISIBLE_NAME  = "name";
	protected static final String XML_ATTR_ORIGIN 		 = "origin";
	
	/**
	 * This is the target of the current read. It is assigned before parsing starts because every
	 * handler callback writes into it.
	 */
	protected IEDPDocument m_FillingDoc;
	/**
	 * Holds the character data seen since the last end tag. Subclasses read it in customEndElement
	 * before endElement replaces it.
	 */
	protected StringBuilder m_sbText = new StringBuilder();
	
	/**
	 * Returns null after showing an error dialog when no writer can be created. writeDraftData
	 * checks for that null and stops.
	 */
	protected XMLStreamWriter createDraftWriter(OutputStream os)
	{
		XMLStreamWriter xmlWriter = null;
		try {
		
			xmlWriter = XMLUtil.getXMLStreamWriter(os, XML_ENCODING);
		} catch (XMLStreamException e) {
			
			MessageDialog.openError(Display.getCurrent().getActiveShell(), 
					Messages.AbstractDraftDataIO_new_dialogtitle_errorsavingdraft1, 
					Messages.AbstractDraftDataIO_new_dialogmessage_errorsavingdraft1);
		}
		
		return xmlWriter;
	}
	
	/**
	 * Writes the information from the IEDPDocument into the OutputStream.<br>
	 * @param os 			- an OutPutStream to write into
	 * @param draftDoc  	- the document to write
	 * @see IEDPDocument
	 * 
	 */
	
	public void writeDraftData(OutputStream os, IEDPDocument draftDoc)
	{
		
		XMLStreamWriter xmlWriter = createDraftWriter(os);
		
		if (xmlWriter == null)
			return;

		try {
		
			xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
			xmlWriter.writeStartElement(XML_TAG_ROOT);
			xmlWriter.writeAttribute(XML_ATTR_FACTORY_ID, draftDoc.getFactoryID());
			xmlWriter.writeAttribute(XML_ATTR_VALIDE_STATE, String.valueOf(draftDoc.isValid()));
			xmlWriter.writeAttribute(XML_ATTR_VISIBLE_NAME, draftDoc.getTitle());
			xmlWriter.writeAttribute(XML_ATTR_ORIGIN, DocumentOrigin.doDraft.toString());
			// The EDD version is written as a processing instruction named version inside the root
			// element, not as an attribute of it.
			xmlWriter.writeProcessingInstruction(XML_ATTR_VERSION, EDDProvider.getInstance().getEDD().getVersion());

			writeMediaRessourceMap(xmlWriter,draftDoc);
			
			writeCustomPart(xmlWriter, draftDoc);
			
			// writeEndDocument closes every element still open, including the root and anything
			// writeCustomPart left open.
			xmlWriter.writeEndDocument();

			xmlWriter.close();
			os.close();
			
		} catch (XMLStreamException e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), 
					Messages.AbstractDraftDataIO_new_dialogtitle_errorsavingdraft2, 
					Messages.AbstractDraftDataIO_new_dialogmessage_errorsavingdraft2);
		}
		catch (IOException e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), 
					Messages.AbstractDraftDataIO_new_dialogtitle_errorsavingdraft3, 
					Messages.AbstractDraftDataIO_new_dialogmessage_errorsavingdraft3);
		}
		finally {
			// The finally block closes the writer and the stream on every path, including after an
			// error dialog. A failure to close is only logged at debug level.
			try {
				xmlWriter.close();
			} catch (XMLStreamException e) {
				LOGGER.debug("Unable to close draft writer.", e);
			}
			try {
				os.close();
			} catch (IOException e) {
				LOGGER.debug("Unable to close draft output stream.", e);
			}
		}
	}

	/**
	 * Subclasses write their content inside the root element after the media map. An
	 * XMLStreamException thrown here ends up in writeDraftData's error dialog.
	 */
	protected abstract void writeCustomPart(XMLStreamWriter xmlWriter, IEDPDocument draftDoc) throws XMLStreamException;	

	
	/**
	 * This method writes the relation between media id & url inside to staging area of the application to the draft file. 
	 * @param xmlWriter - the writer to write into
	 * @param draftDoc  - the {@link IEDPDocument} to use
	 * @throws XMLStreamException
	 */
	protected void writeMediaRessourceMap(XMLStreamWriter xmlWriter, IEDPDocument draftDoc) throws XMLStreamException {
		
		// Nodes without an attachment are skipped, so the map element can be written with no
		// medium children.
		List<IEDNode> mediumList = draftDoc.getAttachmentElements();
		
		xmlWriter.writeStartElement(XML_TAG_MEDIAMAP);
		for (int a = 0; a < mediumList.size(); a++) {
			
			IEDNode currentNode = mediumList.get(a);
			if (currentNode.hasAttachment()) {
				xmlWriter.writeStartElement(XML_TAG_MEDIUM);
				// The id is the node value and the url is the attachment's string form. On
				// reading, startElement hands the same pair to addAttachment.
				xmlWriter.writeAttribute(XML_ATTR_ID, currentNode.getValue());
				xmlWriter.writeAttribute(XML_ATTR_URL, currentNode.getAttachment().toString());
				xmlWriter.writeEndElement();
			}
		}
		xmlWriter.writeEndElement();
	}
	
	protected SAXParser createDraftParser() throws ParserConfigurationException, SAXException
	{
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// Namespace awareness makes SAX fill localName, which startElement compares against.
		// Without it localName can be empty.
		factory.setNamespaceAware(true);
		factory.setValidating(true);
		// do not resolve external entities
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		Schema schema = null;
		
		return factory.newSAXParser(); 
	}
	
	/**
	 * Parses a document from the given inputstream and writes the datas into the given document.<br>
	 * @param inStream - the inputstream to read from
	 * @param tgtDoc   - the document to load the data into
	 */
	public void readDraftData(InputStream inStream, IEDPDocument tgtDoc)
	{
		try
		{
			SAXParser parser = createDraftParser();
			
			// m_FillingDoc must be set before parse because the callbacks use it as soon as
			// parsing begins.
			m_FillingDoc = tgtDoc; 
			// Pairs with endMassOperation in the finally block, so the mass operation ends even
			// when parsing fails.
			m_FillingDoc.startMassOperation();
			
			// A fresh buffer keeps text left over from an earlier parse out of this one.
			m_sbText = new StringBuilder(); 
			
			parser.parse(inStream,this);
			
			inStream.close();
		}
		catch(IOException | ParserConfigurationException | SAXException e)
		{
			// Errors are only logged. The target document keeps whatever was added before the
			// failure.
			LOGGER.error("Unable to parse draft data.", e);
		}
		
		finally
		{
			m_FillingDoc.endMassOperation();
			try {
				inStream.close();
			} catch (IOException e) {
				LOGGER.debug("Unable to close draft input stream.", e);
			}
		}
	}
	
	


	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		// SAX may split one text node across several calls, so the text is appended rather than
		// replaced.
		m_sbText.append(ch,start,length);
	}
	
	@Override
	public void endElement(String uri, String localName, String qName)throws SAXException{
		// The subclass sees the element's text before the buffer is reset for the next element.
		customEndElement(localName);
		m_sbText = new StringBuilder();
	}
	
	protected abstract void customEndElement(String localName)throws SAXException;
	
	@Override
	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {		
		if (localName.compareTo(XML_TAG_MEDIUM) == 0) {
			
			String id  = attributes.getValue(XML_ATTR_ID);
			String url = attributes.getValue(XML_ATTR_URL);
		
			// If an attribute is missing, getValue returns null and that null is passed on.
			m_FillingDoc.addAttachment(id,url);
				
		} else if (localName.compareTo(XML_TAG_ROOT) == 0) {
			
			String originStr = attributes.getValue(XML_ATTR_ORIGIN);
			
			if (originStr != null)
			{
				// The writer stores DocumentOrigin.doDraft.toString(), so for drafts this works
				// when that text is the constant's name.
				DocumentOrigin docOrigin = DocumentOrigin.valueOf(originStr);
				
				if (docOrigin != null)
					m_FillingDoc.setDocOrigin(docOrigin);
			}
			
		} else {
			
			// Every element other than medium and draft goes to the subclass, including the
			// mediaressourcemap wrapper.
			customStartElement(localName, attributes);
		}
	}
	
	protected abstract void customStartElement(String localName, Attributes attributes)throws SAXException;
}

/*
 * Builds an AbstractEDPDocument from an XML stream by SAX parsing. Subclasses choose a content
 * handler for the document origin. The base class wraps it in a reader, parses, and then asks the
 * handler for the document it assembled during the parse callbacks. After a successful parse the
 * stream stays open for the caller.
 */
package com.prironix.edp.commons.edd.readandwrite;

import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.ContentHandler;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

public abstract class AbstractEDPDocumentReader
{

	public AbstractEDPDocumentReader()
	{
	}

	/**
	 * Returns null when the subclass supplies no handler. Any exception from the parse or the
	 * handler reaches the caller after the stream is closed.
	 */
	public AbstractEDPDocument readEDPDocFile(InputStream inputStream, DocumentOrigin docOrigin) throws Exception
	{

		AbstractEDPDocument ret = null;
		try
		{
			// One handler instance must both receive the SAX events and later yield the result, so
			// it is obtained before the reader is built.
			EDPDocumentHandler docHandler = getDocHandler(docOrigin);
			XMLReader parser = createEDPDocParser(docHandler);
			parser.parse(new InputSource(inputStream));

			if (docHandler != null)
			{
				ret = docHandler.getEDPDocument();
			}

			return ret;
		}
		catch (Exception ex)
		{
			// the stream is only closed here when parsing failed
			if (inputStream != null)
			{
				inputStream.close();
			}

			throw ex;
		}
	}

	/**
	 * 
	 * @param handler
	 *            EDPDocumentHandler
	 * @return XMLReader
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 */
	private XMLReader createEDPDocParser(ContentHandler handler) throws ParserConfigurationException, SAXException
	{

		// XMLReaderFactory picks the SAX implementation from system configuration and otherwise
		// falls back to the platform default.
		XMLReader xmlReader = XMLReaderFactory.createXMLReader();
		xmlReader.setContentHandler(handler);
		// external entities are never loaded, they resolve to empty content
		xmlReader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException
			{
				return new InputSource(new StringReader(""));
			}
		});

		return xmlReader;
	}

	/**
	 * Called once per readEDPDocFile call. The returned handler receives every event of that parse
	 * and supplies the returned document.
	 */
	protected abstract EDPDocumentHandler getDocHandler(DocumentOrigin docOrigin);
}

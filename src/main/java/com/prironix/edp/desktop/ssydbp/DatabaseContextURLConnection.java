/*
 * Answers the database context of the ssydbp URL protocol by building XML responses in memory.
 * DASHBOARD renders a dashboard XML file read from the server's VFS through an XSL stylesheet also
 * held in the VFS. META writes the active session's database title and description, and any other
 * detail yields the base class's empty content. getInputStreamCore picks the builder from the
 * URL's request part and wraps the bytes in a stream. Both builders log failures and return an
 * empty array, so callers get an empty stream instead of an exception.
 */
package com.prironix.edp.desktop.ssydbp;

import com.prironix.commons.sys.ssydbp.AbstractContextURLConnection;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.vfs.VFSReadFileRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.model.VFSTransformationProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Result;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Document;
import org.xml.sax.SAXException;

/**
 * Implementation of the ssydbp:// URL "database" context for the APS client
 * 
 * Context constants are defined in
 * {@link com.prironix.edp.desktop.ssydbp.IDatabaseContextURLProtocol}
 * 
 * <br/>
 * Supported URLs in this class
 * <li>ssydbp://aps/v2/database/DASHBOARD</li>
 * <li>ssydbp://aps/v2/database/META</li>
 * 
 */
public class DatabaseContextURLConnection extends AbstractContextURLConnection implements IDatabaseContextURLProtocol {

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Loaded through VFSTransformationProvider both by isDashboardAvailable and for each dashboard
	 * rendering.
	 */
	private static final String DASHBOARDXSL_VFSFILENAME = "customer/desktop/dashboard/db-dashboard.xsl";
	/**
	 * Source data for the stylesheet; when it is absent or empty, the stylesheet is applied to a
	 * blank document.
	 */
	private static final String DASHBOARDXML_VFSFILENAME = "customer/desktop/dashboard/db-dashboard.xml";
	/**
	 * Message fragment used in isDashboardAvailable to tell a missing or non-XSL file, logged as
	 * info, from a real parse failure, logged as error.
	 */
	private static final String NO_STYLESHEET_ERROR = "The supplied file does not appear to be a stylesheet";
	
	private static final String ELEMENT_ROOT = "Meta";
	private static final String ELEMENT_TITLE = "DatabaseTitle";
	private static final String ELEMENT_DESCRIPTION = "DatabaseDescription";
	
	/**
	 * Used both to create the blank fallback document and to parse the dashboard XML.
	 */
	private final DocumentBuilderFactory m_docBuilderFactory = createDocumentBuilderFactory();
	
	/*
	 * Creates the parser factory with resolving of external entities switched off
	 */
	private static DocumentBuilderFactory createDocumentBuilderFactory() {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			// All three features are set in one try: if the first is unsupported, the other two
			// are skipped and the factory is returned after the warning.
			factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
			factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		} catch (ParserConfigurationException e) {
			LOGGER.warn("Failed to disable external entities for database dashboard XML", e);
		}
		return factory;
	}
	
	/*
	 * Helper method to check if dashboard can be displayed (xsl has to be correct)
	 */
	public static boolean isDashboardAvailable() {
		try {
			// A null transformation gives false, the same as a configuration error.
			if (VFSTransformationProvider.getInstance().getTransformation(DASHBOARDXSL_VFSFILENAME) != null) {
				return true;
			}
			return false;
		} catch (TransformerConfigurationException e) {
			// Checks the message for null before matching, since an exception message can be
			// absent.
			if (e.getMessage() != null && e.getMessage().contains(NO_STYLESHEET_ERROR)) {
				LOGGER.info("No database dashboard found - file does not exist or is no XSL");
			} else {
				LOGGER.error("Failed to parse database dashboard XSL", e);
			}
			return false;
		}
	}
	
	protected DatabaseContextURLConnection(APSDatabaseProtocolURL dbpURL) {
		super(dbpURL);
	}

	/**
	 * Content is built lazily in getInputStreamCore, so connecting has nothing to prepare.
	 */
	@Override
	public void connect() throws IOException {
		// no implementation needed, but this must have an implementation due to missing default implementation
	}
	
	@Override
	protected InputStream getInputStreamCore() throws IOException {
		InputStream inStream = null;
		String strDetail = m_dbpURL.getRequestPart();

		// Matching is case-insensitive, so a request part of dashboard or Dashboard selects this
		// branch.
		if (DETAIL_DASHBOARD.equalsIgnoreCase(strDetail)) {
			inStream = new ByteArrayInputStream(getDashboardContent());
		} else if (DETAIL_META.equalsIgnoreCase(strDetail)) {
			inStream = new ByteArrayInputStream(getDatabaseMetaContent());
		} else {
			// Unknown details get the base class's empty content.
			inStream = createEmptyContent();
		}
		
		return inStream;
	}

	/* ##################################################################################################################################################
	 * 
	 * 	Here the functions for creating the XML structures comes
	 * 
	 * ##################################################################################################################################################*/

	private byte[] getDashboardContent() {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			// The stylesheet is fetched anew on each request; callers can check it beforehand with
			// isDashboardAvailable.
			Templates xslt = VFSTransformationProvider.getInstance().getTransformation(DASHBOARDXSL_VFSFILENAME);
			Transformer transformer = xslt.newTransformer();

			// Blank default, so the transformation still runs when the server has no dashboard
			// data file.
			Document document = m_docBuilderFactory.newDocumentBuilder().newDocument();

			VFSReadFileRequest request = new VFSReadFileRequest(EDPSessionManager.getActiveSession(), DASHBOARDXML_VFSFILENAME);
			EdpsRequester<VFSReadFileRequest> requester = new EdpsRequester<>();
			// Blocking read from the server on the calling thread.
			requester.syncSendRequest(request);
			if (request.getFileData() != null && request.getFileData().length > 0) {
				try (ByteArrayInputStream bais = new ByteArrayInputStream(request.getFileData())) {
					// Replaces the blank document only when the server returned at least one byte.
					document = m_docBuilderFactory.newDocumentBuilder().parse(bais);
				}
			}
			DOMSource domSource = new DOMSource(document);
			Result outputResult = new StreamResult(baos);
			// The transformed output goes into the in-memory buffer returned below.
			transformer.transform(domSource, outputResult);
			return baos.toByteArray();
		} catch (TransformerException | IOException | ParserConfigurationException | SAXException e) {
			LOGGER.error("Failed to create database dashboard SSYDBP response", e);
		}
		// Reached only after a caught failure; the empty array becomes an empty stream.
		return new byte[0];
	}
	
	private byte[] getDatabaseMetaContent() {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			EDPSessionInfo session = EDPSessionManager.getActiveSession();

			// UTF-8 writer over the in-memory buffer; the result is Meta holding DatabaseTitle and
			// DatabaseDescription.
			XMLStreamWriter streamWriter = XMLUtil.getXMLStreamWriter(baos, XML_ENCODING_UTF_8);

			streamWriter.writeStartDocument();
			streamWriter.writeStartElement(ELEMENT_ROOT);

			streamWriter.writeStartElement(ELEMENT_TITLE);
			// Written as character data, so the writer escapes markup characters in the title and
			// description.
			streamWriter.writeCharacters(session.getDatabaseTitle());
			streamWriter.writeEndElement();

			streamWriter.writeStartElement(ELEMENT_DESCRIPTION);
			streamWriter.writeCharacters(session.getDatabaseDescription());
			streamWriter.writeEndElement();			
						
			streamWriter.writeEndElement();
			streamWriter.writeEndDocument();

			// Flushed before the buffer is read, so toByteArray holds the whole document.
			streamWriter.flush();
			streamWriter.close();
			return baos.toByteArray();

		} catch (XMLStreamException | IOException e) {
			LOGGER.error("Failed to create database meta SSYDBP response", e);
		}
		return new byte[0];
	}
}

/*
 * Answers the sessions context of the ssydbp URL protocol. For the ACTIVE detail, matched
 * case-insensitively, it writes the active session's user ID and user info as a small UTF-8 XML
 * document into memory and returns it as a stream. Any other detail gets the base class's empty
 * content. connect does nothing, so the XML is built only when getInputStreamCore runs, and a
 * failure while building is logged and turns into an empty stream instead of an exception.
 */
package com.prironix.edp.desktop.ssydbp;

import com.prironix.commons.sys.ssydbp.AbstractContextURLConnection;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Implementation of the ssydbp:// URL "sessions" context for the APS client
 * 
 * Context constants are defined in
 * {@link com.prironix.edp.desktop.ssydbp.ISessionsContextURLProtocol}
 * 
 * <br/>
 * Supported URLs in this class
 * <li>ssydbp://aps/v2/sessions/ACTIVE</li>
 * 
 */
public class SessionsContextURLConnection extends AbstractContextURLConnection implements ISessionsContextURLProtocol {

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * Output shape: Active holding UserID followed by UserInfo.
	 */
	private static final String ELEMENT_ROOT = "Active";
	private static final String ELEMENT_USER_ID = "UserID";
	private static final String ELEMENT_USER_INFO = "UserInfo";

	protected SessionsContextURLConnection(APSDatabaseProtocolURL dbpURL) {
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

		if (DETAIL_ACTIVE.equalsIgnoreCase(strDetail)) {
			inStream = new ByteArrayInputStream(getActiveSessionContent());
		} else {
			// Unknown details, such as anything other than ACTIVE, get the base class's empty
			// content.
			inStream = createEmptyContent();
		}

		return inStream;
	}

	/* ##################################################################################################################################################
	 * 
	 * 	Here the functions for creating the XML structures comes
	 * 
	 * ##################################################################################################################################################*/

	private byte[] getActiveSessionContent() {
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			// Read at request time, so the response reflects whichever session is active when the
			// stream is opened.
			EDPSessionInfo session = EDPSessionManager.getActiveSession();

			XMLStreamWriter streamWriter = XMLUtil.getXMLStreamWriter(baos, XML_ENCODING_UTF_8);

			streamWriter.writeStartDocument();
			streamWriter.writeStartElement(ELEMENT_ROOT);

			streamWriter.writeStartElement(ELEMENT_USER_ID);
			// Written as character data, so the writer escapes markup characters in the user
			// values.
			streamWriter.writeCharacters(session.getUserID());
			streamWriter.writeEndElement();

			streamWriter.writeStartElement(ELEMENT_USER_INFO);
			streamWriter.writeCharacters(session.getUserInfo());
			streamWriter.writeEndElement();
			
			
			streamWriter.writeEndElement();
			streamWriter.writeEndDocument();

			// Flushed before the buffer is read, so toByteArray holds the whole document.
			streamWriter.flush();
			streamWriter.close();
			return baos.toByteArray();

		} catch (XMLStreamException | IOException e) {
			LOGGER.error("Failed to create active session SSYDBP response", e);
		}
		// Reached only after a caught failure; the empty array becomes an empty stream.
		return new byte[0];
	}
}

/*
 * Uploads a package to the server with the desktopSavePackageData command as a multipart post. The
 * constructor sets name, type and state as parameters, attaches the data file and the info bytes,
 * and turns the package dictionary into UTF-8 XML through getTermsData, appendTermsBlocks and
 * appendTermBlocks. The status passed to customHandleResponseCode is kept in a field for
 * getResponseCode. The handler returned by getResponseHandler is the same one getMessage reads
 * from.
 */
package com.prironix.edp.clientsession.requests.implementations.packagemanagement;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.RequestType;
import com.prironix.edp.clientsession.requests.implementations.common.SendRequestHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.messages.DictTerms;
import com.prironix.edp.commons.messages.Dictionary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Echter Daten-Upload
 */
public class SavePackageDataRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_SAVE_PACKAGE_DATA = "desktopSavePackageData";

	private static final String PARAM_NAME  = "name";
	private static final String PARAM_TYPE  = "type";
	private static final String PARAM_STATE = "state";
	private static final String PARAM_DATA  = "data";
	private static final String PARAM_INFO  = "info";
	private static final String PARAM_TERMS = "terms";

	private static final String XML_ENCODING = "UTF-8";
	private static final String XML_VERSION  = "1.0";

	private static final String NODE_DICTIONARY = "Dictionary";
	private static final String NODE_TERMS      = "Terms";
	private static final String ATTRIB_LANG     = "lang";
	private static final String NODE_TERM       = "Term";
	private static final String ATTRIB_USAGE    = "usage";

	/**
	 * 3600 × 1000 = 3,600,000, the value getSocketTimeout hands out so that an upload of the data
	 * file may run this long.
	 */
	private static final int SOCKET_TIMEOUT = 3600 * 1000; // 1 Stunde
	
	/**
	 * Stays at 500 until customHandleResponseCode stores the real status, and resetRequest sets it
	 * back to 500.
	 */
	private int m_iResponseCode = 500;

	/**
	 * A single instance serves as the response handler and as the source for getMessage, so the
	 * message comes from the last parsed response.
	 */
	private final SendRequestHandler m_Handler = new SendRequestHandler();

	/**
	 * Konstruktor
	 * 
	 * @param sessionInfo EDD Session-Objekt
	 * @param pckg Client-seitiges Paket-Objekt
	 * @param dataFile Binärdaten
	 */
	public SavePackageDataRequest(AbstractSessionInfo sessionInfo,
	                              com.prironix.edp.commons.packagemanagement.Package pckg,
	                              File dataFile)
	{
		super(sessionInfo);

		setParam(PARAM_NAME, pckg.getName());
		setParam(PARAM_TYPE, pckg.getType().getParamValue());
		setParam(PARAM_STATE, pckg.getState().getParamValue());
		// The terms XML is built here, during construction, so later changes to the package
		// dictionary do not reach this request.
		setFileAttachment(PARAM_DATA, dataFile);
		setBinaryAttachment(PARAM_INFO, pckg.getInfo());
		setBinaryAttachment(PARAM_TERMS, getTermsData(pckg.getDictionary()));
	}

	/**
	 * Sprachliche Terme und Sprachen als XML-Bytestream zurückgeben
	 * 
	 * Falls beim Erzeugen des XML ein Fehler auftritt, gibt diese Methode ein byte[] der Länge 0 zurück
	 * 
	 * @param dict Dictionary
	 * @return XML-Bytestream
	 */
	private byte[] getTermsData(Dictionary dict)
	{		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Stays null until every write has succeeded, so a failure partway through never yields
		// partial XML.
		byte[] termsData = null;
		
		try
		{
			// The writer encodes into baos with UTF-8, the same encoding the document header
			// declares on the next line.
			XMLStreamWriter streamWriter = XMLUtil.getXMLStreamWriter(baos, XML_ENCODING);

			streamWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
			streamWriter.writeStartElement(NODE_DICTIONARY);

			// Example result: <Dictionary><Terms lang="DE"><Term
			// usage="x">text</Term></Terms></Dictionary>. With no languages only the header and an
			// empty Dictionary element remain.
			appendTermsBlocks(streamWriter, dict);

			streamWriter.writeEndElement();
			streamWriter.writeEndDocument();
			streamWriter.flush();
			baos.flush();
			// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns the
			// written bytes afterwards.
			baos.close();

			termsData = baos.toByteArray();
		}
		catch (XMLStreamException | IOException e)
		{
			// An dieser Stelle kann eigentlich kein Fehler auftreten
		}

		// Only XMLStreamException and IOException are caught above. Any other exception raised
		// while writing propagates out of the constructor.
		if (termsData == null)
		{
			// Im unwahrscheinlichen Fehlerfall leeres Termswörterbuch verwenden ("nicht übersetzt") 
			termsData = new byte[0];
		}
					
		return termsData;
	}

	/**
	 * Mehrere Term-Blöcke (für mehrere Sprachen) anhängen
	 * @param streamWriter Stream
	 * @param dict Dictionary
	 * @throws XMLStreamException Fehler
	 */
	private void appendTermsBlocks(XMLStreamWriter streamWriter, Dictionary dict) throws XMLStreamException
	{
		// Each language yields one Terms element, with the language uppercased for the lang
		// attribute, e.g. "de" becomes "DE".
		for (String strLang : dict.getLanguages())
		{
			streamWriter.writeStartElement(NODE_TERMS);
			streamWriter.writeAttribute(ATTRIB_LANG, strLang.toUpperCase());

			appendTermBlocks(streamWriter, dict.getTerms(strLang));

			streamWriter.writeEndElement();
		}
	}

	/**
	 * Mehrere Term-Blöcke (für einzelne verwendete Terme) anhängen
	 * 
	 * @param streamWriter Stream
	 * @param dictTerms Terme
	 * @throws XMLStreamException Fehler
	 */
	private void appendTermBlocks(XMLStreamWriter streamWriter, DictTerms dictTerms) throws XMLStreamException
	{
		// One Term element per usage, with the usage as attribute and its text as content.
		// writeCharacters escapes markup characters such as < and &.
		for (String strUsage : dictTerms.getUsages())
		{
			streamWriter.writeStartElement(NODE_TERM);
			streamWriter.writeAttribute(ATTRIB_USAGE, strUsage);
			streamWriter.writeCharacters(dictTerms.get(strUsage));
			streamWriter.writeEndElement();
		}
	}

	@Override
	protected int getSocketTimeout()
	{
		return SOCKET_TIMEOUT;
	}
	
	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	public String getMessage()
	{
		return m_Handler.getMessage();
	}

	/**
	 * Multipart is needed because the request carries the data file and two binary attachments
	 * besides the plain parameters.
	 */
	@Override
	public RequestType getRequestType()
	{
		return RequestType.MULTIPARTPOST;
	}

	@Override
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	public String getCommand()
	{
		return COMMAND_SAVE_PACKAGE_DATA;
	}
	
	/**
	 * Restoring the initial 500 keeps a response code from an earlier run from being reported
	 * again.
	 */
	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}
}

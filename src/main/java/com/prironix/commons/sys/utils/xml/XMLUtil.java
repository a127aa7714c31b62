package com.prironix.commons.sys.utils.xml;

import com.ctc.wstx.stax.WstxOutputFactory;
import com.prironix.commons.sys.utils.IResettableInputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.io.IOUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.DOMConfiguration;
import org.w3c.dom.DOMError;
import org.w3c.dom.DOMErrorHandler;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.bootstrap.DOMImplementationRegistry;
import org.w3c.dom.ls.DOMImplementationLS;
import org.w3c.dom.ls.LSException;
import org.w3c.dom.ls.LSOutput;
import org.w3c.dom.ls.LSSerializer;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * This XMLUtil class provides DocumentBuilder factory methods to
 * promote secure XML parsing.
 */
public class XMLUtil {

	public static final String PATTERN_INVALIDXMLLOCALNAME = "[^A-Za-z0-9]";
	public static final Pattern  PATTERN_INVALIDXML10CHARACTERS = Pattern.compile("[^"
		    + "\u0009\r\n"
		    + "\u0020-\uD7FF"
		    + "\uE000-\uFFFD"
		    + "\uD800\uDC00-\uDBFF\uDFFF"
		    + "]");
	private static final Pattern  PATTERN_STARTSWITHALPHABETICALCHAR = 
			Pattern.compile("[A-Za-z].*");
	
	/**
	 * LSSerializer error type for invalid characters in the DOM Structure
	 */
	private static final String LSSERIALIZER_ERROR_INVALIDCHARACTER = "wf-invalid-character";

	/**
	 * The position at which the minor version in the XML header is located
	 * 0: '<'
	 * 1: '?'
	 * 2: 'x'
	 * 3: 'm'
	 * 4: 'l'
	 * 5: ' '
	 * 6: 'v'
	 * 7: 'e'
	 * 8: 'r'
	 * 9: 's'
	 * 10: 'i'
	 * 11: 'o'
	 * 12: 'n'
	 * 13: ' '
	 * 14: ''('double quote)
	 * 15: '1'
	 * 16: '.'
	 * 17: '0' (Minor Version)
	 * 18: ''('double quote)
	 * 19-27: (encoding="UTF-8" would be here in most cases)
	 */
	private static final int XMLMINORVERSIONPOSITION = 17;
	/**
	 * The ascii code for '1'
	 */
	private static final int ASCII_ONE = 0x31;

	private final static Logger LOGGER = LoggerFactory.getLogger(XMLUtil.class);

    /**
     * Escapes localName for usage with {@code XMLStreamWriter}.
     * NOTE: This method is limited to get valid names (alphanumerical) ASCII only.
     *
     * @param strRaw
     *
     * @return escaped localName. This is a valid XML tag/attribute name.
     */
    public static String simpleEscapeLocalname(final String strRaw) {
        String strRes = strRaw;

        // 0. make sure the name starts with a letter so it is valid as Element name
        if(!XMLUtil.PATTERN_STARTSWITHALPHABETICALCHAR.matcher(strRes).matches()) {
            strRes = "a".concat(strRes);
        }

        // 1. escape special chars
        strRes = strRes.replaceAll(XMLUtil.PATTERN_INVALIDXMLLOCALNAME, "");

        return strRes;
    }

	/**
	 * Util method to easily find out if a specific {@link javax.xml.stream.XMLStreamConstants#PROCESSING_INSTRUCTION}
	 * exists in the Document.
	 *
	 * @param strTarget the XML PI's target which you're looking for.
	 * @param strData the XML PI's data which you're looking for.
	 * @param xmlContent the XML content to use for the search.
	 * @return true, if the specified XML PI is present in the Document.
	 * @throws XMLStreamException if the document is malformed
	 */
	public static boolean hasProcessingInstruction(
			final String strTarget,
			final String strData,
			final byte[] xmlContent
	) throws XMLStreamException {

		boolean res = false;

		ByteArrayInputStream bis = new ByteArrayInputStream(xmlContent);

		XMLInputFactory factory = XMLInputFactory.newInstance();
		// do not resolve external entities
		factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
		XMLStreamReader reader = null;

		try {
			reader = factory.createXMLStreamReader(bis);
			while (reader.hasNext()) {
				reader.next();

				if (reader.getEventType() == XMLStreamConstants.PROCESSING_INSTRUCTION) {
					if (reader.getPITarget() != null && reader.getPIData() != null) {
						if (reader.getPITarget().equals(strTarget) && reader.getPIData().equals(strData)) {
							res = true;
							break;
						}
					}
				}
			}
			reader.close();
		} catch (XMLStreamException e) {
			if (reader != null) {
				reader.close();
			}

			throw e;
		}

		return res;
	}

    /**
     * Parses an xml doc without any validation. Therefore some default exceptionhandling is used.
     * If the doc is malformed an exception is thrown.
     * @param xmlBytes the XML content to parse
     * @return the parsed Document
     * @throws SAXException
     */
    public static Document parseXML(final byte[] xmlBytes) throws SAXException {
        return parseXML(xmlBytes, false, new CustomErrorHandler());
    }
    
    /**
     * Parses an xml doc with an errorhandler.
     * If the doc is malformed an exception is thrown.
     * @param xmlBytes the XML content to parse
     * @param errorHandler 
     * @param bIsValidating true: DTD check otherwise false
     * @return the parsed Document
     * @throws SAXException 
     */
    public static Document parseXML(
            final byte[] xmlBytes,
            boolean bIsValidating,
            final ErrorHandler errorHandler) throws SAXException {

        Document xmlDocument = null;
        if(xmlBytes != null) {

            try (
                    final ByteArrayInputStream xmlInStream = new ByteArrayInputStream(xmlBytes)
            ) {
                final DocumentBuilder builder = XMLUtil.getDocumentBuilder(bIsValidating, errorHandler);

                xmlDocument = builder.parse(xmlInStream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            } catch (Exception e) {
				// If we get in here, it was not a valid and well formed XML1.0
				// Maybe it was a valid and well formed XML1.1
				// So let's try if it is a XML 1.1 and correct it.
				LOGGER.warn("Unable to parse XML. Possibly not valid.");

					try {
						xmlDocument = parseUnsafeXML11(xmlBytes, bIsValidating, errorHandler);
					} catch (IOException ex) {
						// Yeah, this is unexpected -- we won't move on
						throw new RuntimeException(ex);
					}
					LOGGER.warn("Invalid XML 1.0 characters found. Parsing as 1.1 succeeded.");
			}
		}
		return xmlDocument;
	}

	/**
	 * Parses an xml doc without any validation. Therefore some default exceptionhandling is used.
	 * If the doc is malformed an exception is thrown.
	 * @param isDoc InputStream of the to parsed xml
	 * @return the parsed Document
	 * @throws SAXException
	 */
	public static Document parseXML(final InputStream isDoc) throws SAXException {
		return parseXML(isDoc, false, new CustomErrorHandler());
	}

	/**
	 * Parses an xml doc with an errorhandler.
	 * If the doc is malformed an exception is thrown.
	 * @param isDoc InputStream of the to parsed xml
	 * @param errorHandler
	 * @param bIsValidating true: DTD check otherwise false
	 * @return the parsed Document
	 * @throws SAXException
	 */
    public static Document parseXML(
            final InputStream isDoc,
            boolean bIsValidating,
            final ErrorHandler errorHandler) throws SAXException {

        Document xmlDocument = null;
        if(isDoc != null) {

            //no try with resources, because isDoc is used in the exception handling again.
            try {
                final DocumentBuilder builder = XMLUtil.getDocumentBuilder(bIsValidating, errorHandler);

                xmlDocument = builder.parse(isDoc);
            } catch (Exception e) {

				// If we get in here, it was not a valid and well formed XML1.0
				// Maybe it was a valid and well formed XML1.1
				// So let's try if it is a XML 1.1 and correct it.
                try {
                    if(isDoc instanceof IResettableInputStream) {
							LOGGER.warn("Unable to parse XML. Possibly not valid.");

						final InputStream resettedIs = ((IResettableInputStream)isDoc).resetInputStream();
						final byte[] xmlBytes = IOUtils.toByteArray(resettedIs);
						xmlDocument = parseUnsafeXML11(xmlBytes, bIsValidating, errorHandler);
							LOGGER.warn("Invalid XML 1.0 characters found. Parsing as 1.1 succeeded.");
					} else {
						// cannot go further
						throw e;

					}
                } catch (IOException ioe) {
						// Yeah, this is unexpected -- we won't move on
					throw new RuntimeException(ioe);
				}
			}
		}
		return xmlDocument;
    }

    /**
     * Forces the XML header to version 1.1, parses it and sets the document version back to 1.0.
     * @param xmlBytes
     * @return Document if parsing was successful
     * @throws SAXException if parsing was not successfull
     * @throws IOException if a read error occures.
     */
    private static Document parseUnsafeXML11(
            final byte[] xmlBytes,
            boolean bIsValidating,
            final ErrorHandler errorHandler) throws SAXException, IOException {
        Document xmlDocument = null;

        if(xmlBytes != null) {
            final byte[] xml11Bytes = xmlBytes.clone();
            XMLUtil.unsafeSetXML11Header(xml11Bytes);
            try (
                    final ByteArrayInputStream xmlInStream = new ByteArrayInputStream(xml11Bytes)
            ) {
                final DocumentBuilder builder = XMLUtil.getDocumentBuilder(bIsValidating, errorHandler);

                xmlDocument = builder.parse(xmlInStream);
            }
            xmlDocument.setXmlVersion("1.0");
        }

        return xmlDocument;
    }

	/**
	 * Parses an xml doc without any validation. Therefore some default exceptionhandling is used.
	 * If the doc is malformed an exception is thrown.
	 * @param sb
	 * @return the parsed Document
	 * @throws SAXException
	 * @throws IOException
	 */
	@Deprecated
	public static Document parseXML(final StringBuilder sb)
			throws SAXException, IOException {
		return XMLUtil.parseXML(sb, false, new CustomErrorHandler());
	}

	/**
	 * Parses an xml doc with an errorhandler.
	 * If the doc is malformed an exception is thrown.
	 * @param sb
	 * @param errorHandler
	 * @param bIsValidating true: DTD check otherwise false
	 * @return the parsed Document
	 * @throws SAXException
	 * @throws IOException
	 */
	@Deprecated
	public static Document parseXML(
			final StringBuilder sb, 
			boolean bIsValidating, 
			final ErrorHandler errorHandler)
					throws SAXException, IOException {

		Document xmlDocument = null;
		if (sb != null) {

			StringReader sr = null;

			try {
				final DocumentBuilder builder = XMLUtil.getDocumentBuilder(bIsValidating, errorHandler);

				sr = new StringReader(sb.toString());
				xmlDocument = builder.parse(new InputSource(sr));
			} finally {
				if (sr != null) {
					sr.close();					
				}
			}
		}
		return xmlDocument;
	}

	/**
	 * Serializes the XML into an ByteArrayOutputStream and returns the resulting bytes.
	 * Invalid XML 1.0 characters can be removed if the flag is set accordingly.
	 * @param node
	 * @param bAutocorrectInvalidCharacters if true invalid characters in the DOM are removed and
	 * serialization is retried.
	 * If it is false, no autocorrection will be made and an exception is thrown.
	 * @return the serialized bytes
	 * @throws LSException
	 */
	public static byte[] serializeXML(final Node node, final boolean bAutocorrectInvalidCharacters)
			throws LSException {

		byte[] xmlByteArr = null;

		// prepare for possible serialization errors and invalid characters
		final CustomDOMErrorHandler eh = new CustomDOMErrorHandler();

		try {
			final DOMImplementationRegistry registry = DOMImplementationRegistry.newInstance();
				final DOMImplementationLS impl = (DOMImplementationLS) registry.getDOMImplementation("LS");

			// serialize the Document
			final ByteArrayOutputStream bos = new ByteArrayOutputStream();
			final LSOutput op = impl.createLSOutput();
			op.setEncoding("UTF-8");
			op.setByteStream(bos);

			final LSSerializer writer = createLSSerializer(impl, eh);

			writer.write(node, op);

			// if there were invalid characters and autocorrection is ON, then try to repair the invalid characters
			// and retry serialization without autocorrection
			if(eh.wereInvalidCharactersFound()) {
				if (bAutocorrectInvalidCharacters) {
					XMLUtil.removeInvalidXML10Characters(node);

					xmlByteArr = XMLUtil.serializeXML(node, false);
					LOGGER.warn("Invalid XML 1.0 characters found. Serializing succeded after removal.");
				} else {
					throw new LSException(LSException.SERIALIZE_ERR, "Invalid XML 1.0 characters in content!");
				}
			} else {
				xmlByteArr = bos.toByteArray();
			}
		} catch (LSException e) {
			LOGGER.error(e.getMessage(), e);
			throw e;
		} catch (IllegalAccessException | ClassNotFoundException | InstantiationException e) {
			/*
			 * If one of these Exceptions occur, the DOM implementation could not be
			 * loaded. This can't be fixed at runtime, so throw a Runtime Exception.
			 */
			throw new RuntimeException(e);
		}

		return xmlByteArr;
	}

	private static LSSerializer createLSSerializer(
			final DOMImplementationLS domImpl, 
			final CustomDOMErrorHandler eh) {

		final LSSerializer writer = domImpl.createLSSerializer();
		final DOMConfiguration cfg2 = writer.getDomConfig();
		cfg2.setParameter("discard-default-content", false);
		cfg2.setParameter("error-handler", eh);
		cfg2.setParameter("namespaces", false);
		return writer;
	}

	/**
	 * Removes all invalid XML 1.0 characters.
	 * @param node
	 */
	public static void removeInvalidXML10Characters(Node node) {
		if (node != null) {
			if (node instanceof Text) {
				String strTextContent = node.getTextContent();

				if (strTextContent != null) {
					String strValidText = XMLUtil.PATTERN_INVALIDXML10CHARACTERS
							.matcher(strTextContent)
							.replaceAll("");

					node.setTextContent(strValidText);
				}
			} else {
				NamedNodeMap attribs = node.getAttributes();

				if (attribs != null) {
					for (int i = 0; i < attribs.getLength(); i++) {
						XMLUtil.removeInvalidXML10Characters(attribs.item(i));
					}
				}

				NodeList childElems = node.getChildNodes();

				if (childElems != null) {
					for (int i = 0; i < childElems.getLength(); i++) {
						XMLUtil.removeInvalidXML10Characters(childElems.item(i));
					}
				}
			}
		}
	}

	/**
	 * Creates a non-validating {@link DocumentBuilder} instance that supports
	 * XML namespaces.
	 *
	 * @return the {@link DocumentBuilder}
	 */
	public static DocumentBuilder getDocumentBuilder () {
		return XMLUtil.getDocumentBuilder(false, null);
	}

	/**
	 * Creates a configured {@link DocumentBuilder} instance that 
	 * optionally validates the XML and optionally assigns an {@link ErrorHandler}.
	 *
	 * @param bValidating if the XML should be validated
	 * @param eh an optional {@link ErrorHandler} to assign
	 * @return the {@link DocumentBuilder}
	 */
    public static DocumentBuilder getDocumentBuilder(final boolean bValidating, final ErrorHandler eh) {
        DocumentBuilder docBuilder = null;
        try {
            final DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

                docBuilderFactory.setNamespaceAware(true);

            docBuilderFactory.setIgnoringElementContentWhitespace(false);

            //build the full DOM instead of expanding nodes lazily
            docBuilderFactory.setAttribute("http://apache.org/xml/features/dom/defer-node-expansion", Boolean.FALSE);

            //do not resolve external entities
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            docBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            docBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

            docBuilderFactory.setValidating(bValidating);

            docBuilder = docBuilderFactory.newDocumentBuilder();
            if (eh != null) {
                docBuilder.setErrorHandler(eh);
            }
        } catch (ParserConfigurationException e) {
            throw new RuntimeException(e);
        }
        return docBuilder;
    }

	/**
	 * Creates a {@link DocumentBuilder} instance that supports
	 * XML namespaces.
	 *
	 * @param bValidating if the XML should be validated
	 * @return the {@link DocumentBuilder}
	 */
	public static DocumentBuilder getDocumentBuilder(final boolean bValidating) {
		return XMLUtil.getDocumentBuilder(bValidating, null);
	}
    
	/**
	 * Forcefully sets a specific String Bytearray to 1.1 XML Version Header String.
	 * Only an array that starts with a version 1.0 header is changed; other input stays as it is.
	 * @param xmlBytes
	 */
	public static void unsafeSetXML11Header(final byte[] xmlBytes){
		// set version of the XML to 1.1. Change only one position
		if (xmlBytes.length > XMLUtil.XMLMINORVERSIONPOSITION
				&& XMLUtil.hasXML10HeaderAtFixedOffset(xmlBytes)){
			xmlBytes[XMLMINORVERSIONPOSITION] = ASCII_ONE;
		}
	}

	private static boolean hasXML10HeaderAtFixedOffset(final byte[] xmlBytes) {
		final String strHead = new String(xmlBytes, 0, XMLMINORVERSIONPOSITION + 1, StandardCharsets.ISO_8859_1);
		return strHead.startsWith("<?xml version=") && strHead.endsWith("1.0");
	}

    /**
     * Creates a {@link XMLStreamWriter} configured for XML conformance.
     *
     * @param out outputstream for the {@link XMLStreamWriter}
     * @param strEncoding document encoding.
     *
     * @return the {@link XMLStreamWriter}
     *
     * @throws XMLStreamException if instantiation of the writer fails
     */
	public static XMLStreamWriter getXMLStreamWriter(final OutputStream out, final String strEncoding) throws XMLStreamException
	{
        WstxOutputFactory xmlWriterFactory = new WstxOutputFactory();
        xmlWriterFactory.configureForXmlConformance();
        return xmlWriterFactory.createXMLStreamWriter(out, strEncoding);
	}

	/**
     * This Errorhandler throws an Exception on non recoverable
     * parsing errors.
     * In other cases warning or errormessages are logged.
     *
     */
	private static class CustomErrorHandler implements ErrorHandler {

		public void warning(SAXParseException e) throws SAXException {
			LOGGER.warn("[warning] " + e.getMessage());
        }

        public void error(SAXParseException e) throws SAXException
        {
			LOGGER.error("[error] " + e.getMessage(), e);
        }

        public void fatalError(SAXParseException e) throws SAXException
        {
			LOGGER.error("[fatal] " + e.getMessage(), e);
            throw e; // throw exception on fatal errror
        }
        
	}
	
	/**
	 * This Error Handler records and logs invalid character errors during
	 * serialization but doesn't do anything to correct them.
	 *
	 */
	private static class CustomDOMErrorHandler implements DOMErrorHandler {

		private boolean m_bInvalidCharactersFound = false;

		public boolean handleError(DOMError e) {
			boolean bHandled = false;
			
            if(e.getType() != null && e.getType().equals(LSSERIALIZER_ERROR_INVALIDCHARACTER)) {
            	m_bInvalidCharactersFound = true;
            	LOGGER.warn(e.getMessage() + " An autocorrection will be attempted.");
                
                final Object data = e.getRelatedData();
                if(data != null) {
                    LOGGER.info("Related Data: " + data.toString());
                }
                
                if(data instanceof Node) {
                    final Node n = (Node) data;
					LOGGER.info("Parent Node: " + n.getParentNode());
                }
                bHandled = true;
            }
            // by default do nothing
            return bHandled;
		}

		/**
		 * 
		 * returns true if serialization found invalid characters
		 */
		public boolean wereInvalidCharactersFound() {

			return m_bInvalidCharactersFound;
		}

    }

}

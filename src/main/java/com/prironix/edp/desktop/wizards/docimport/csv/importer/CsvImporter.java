/*
 * Imports each CSV record as one XML document and hands the documents in batches to upload job
 * descriptors. runImport first parses the file once to size the progress monitor, then parses it
 * again and turns every record into bytes through handleLine. In one mode that is raw XML whose
 * elements are named by the string keys of the column mapping; in the other it is an EDPDocument
 * built from the selected document definition and then serialized. The shared counter
 * m_iTotalDocsCreated names each entry and decides when the current JobDescriptor is finished and
 * replaced. getHeaderLine stands apart and only reads the column layout of the file.
 */
package com.prironix.edp.desktop.wizards.docimport.csv.importer;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentWriter;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.uploadJob.JobDescriptor;
import com.prironix.edp.desktop.uploadJob.UploadMode;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeoutException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.xml.sax.SAXException;

/**
 * This class provides the ability to read an CSV file and import it into the
 * desired Archive.
 */
public class CsvImporter {
	private final static Logger LOGGER = LogManager.getLogger();

	/**
	 * Source label passed to every JobDescriptor this importer creates.
	 */
	private final static String SOURCE = "CsvImport";
	private final static String ENCODING_UTF8 = "UTF-8";
	private final static String DEFAULT_DOCUMENT_VERSION = "1.0";
	private final static String DESCRIPTION_SEPERATOR = "_";

	private final CsvImportConfiguration m_config;
	/**
	 * Current batch; replaced by a new descriptor each time the document count reaches a multiple
	 * of m_iAmountImportedDocsPerZIP.
	 */
	private JobDescriptor m_jobDesc;
	private final IProgressMonitor m_progressMonitor;
	/**
	 * Number of records turned into documents so far; raised before each entry is added, so the
	 * first entry is named and counted as 1.
	 */
	private int m_iTotalDocsCreated = 0;
	/**
	 * Batch size, read once from the preferences; it is used as a modulus, so it must be positive.
	 */
	private final int m_iAmountImportedDocsPerZIP;

	/**
	 * Creates a new CSV importer object for the given configuration.
	 * 
	 * @param config          the configuration object.
	 * @param progressMonitor the monitor reporting the import progress.
	 */
	public CsvImporter(CsvImportConfiguration config, IProgressMonitor progressMonitor) {
		m_config = config;
		m_progressMonitor = progressMonitor;
		m_iAmountImportedDocsPerZIP = EDPDesktopPreferenceStore.getInstance().getAmountOfImportedDocsPerZIP();
	}

	/**
	 * Runs a new import job.
	 * 
	 * @throws CSVImportException if an error occurs on parsing the csv file or
	 *                            creating a new document was not successful.
	 */
	public void runImport() throws CSVImportException {
		// Counting consumes a whole parser, so this runs first on its own stream and the file is
		// opened again below for the import.
		initProgress();

		try (	FileInputStream fis = new FileInputStream(m_config.getExcelFile());
				InputStreamReader isr = new InputStreamReader(fis, m_config.getCharset());
				CSVParser parser = new CSVParser(isr, m_config.getCSVFormat())) {

			m_jobDesc = new JobDescriptor(SOURCE, UploadMode.BULK);
			importCsv(parser);			
		} catch (final Exception e) {
			LOGGER.error("Failed to parse CSV file content.", e);
			throw new CSVImportException("Failed to parse CSV file content.", e);
		}
	}

	private void initProgress() throws CSVImportException {
		try (	FileInputStream fis = new FileInputStream(m_config.getExcelFile());
				InputStreamReader isr = new InputStreamReader(fis, m_config.getCharset());
				CSVParser parser = new CSVParser(isr, m_config.getCSVFormat())) {			
			// Uses the same charset and format as the import parse, so the total equals the number
			// of records importCsv visits and each worked(1) call advances one step; the long
			// count is cast to int.
			m_progressMonitor.beginTask("", (int) parser.stream().count());
		} catch (IOException e) {
			throw new CSVImportException("Failed to calculate record count for CSV file.", e);
		}
	}

	private void importCsv(CSVParser csvParser) throws CSVImportException {
		Iterator<CSVRecord> itRecords = csvParser.iterator();
		// Local copy so the first-record definition step runs once, while handleLine still reads
		// the configuration flag for every record.
		boolean bCreateDocDef = m_config.createNewDocDef();
		while (itRecords.hasNext()) {
			CSVRecord curRecord = itRecords.next();
			try {
				byte[] bytes = handleLine(curRecord);
				if (bCreateDocDef) {
					// Only for the first record in new-definition mode: the record is converted to
					// XML a second time and read back through EDPDocumentReader as a new document.
					parseFirstXmlFileForEdd(curRecord.values());
					bCreateDocDef = false;
				}
				// The count is raised before the entry is added, so the file name and the batch
				// check in addToJobDescriptor both see the new value.
				m_iTotalDocsCreated++;

				writeStreamToZipFile(bytes);
				m_progressMonitor.worked(1);
			} catch (final Exception e) {
				LOGGER.error("Failed to create a document for record number " + curRecord.getRecordNumber() + ": "
						+ curRecord.toString(), e);
				// Any per-record failure stops the whole import; the record number and content go
				// only to the log.
				throw new CSVImportException("", e);
			}
		}
		m_config.setTotalDocsCreated(m_iTotalDocsCreated);
		try {
			// the last job is only open if it was not finished after its last document
			if (m_iTotalDocsCreated % m_iAmountImportedDocsPerZIP != 0) {
				m_jobDesc.finish();
			}
		} catch (Exception e) {
			LOGGER.error("Failed to finish csv import job", e);
			throw new CSVImportException("Failed to finish csv import job", e);
		}
	}

	private void parseFirstXmlFileForEdd(String[] values) throws Exception {
		byte[] content = null;
		// @formatter:off
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(baos, ENCODING_UTF8);
			xmlWriter.writeStartDocument(ENCODING_UTF8, DEFAULT_DOCUMENT_VERSION);
			// The root element is named by the document definition ID and mapping keys become
			// child elements, so every key must be a String in this mode.
			xmlWriter.writeStartElement(m_config.getDocDefID());

			Map<Object, List<Integer>> elementToColumn = m_config.getElementToColumns();
			for (Map.Entry<Object, List<Integer>> curEntry : elementToColumn.entrySet()) {
				String strElement = (String) curEntry.getKey();
				List<Integer> columnIndices = curEntry.getValue();
				
				for (int iColIndex : columnIndices) {
					// No blank-cell filter is applied here, unlike handleLineWithoutDocDef.
					String strCharacters = values[iColIndex];
					if (iColIndex != -1) {
						xmlWriter.writeStartElement(strElement);
						xmlWriter.writeCharacters(strCharacters);
						xmlWriter.writeEndElement();
					}
				}
			}
			xmlWriter.writeEndDocument();
			xmlWriter.flush();
			content = baos.toByteArray();
		} catch (IOException e) {
			LOGGER.error("Failed to close in memory byte array stream.", e);
		}
		// @formatter:on  

		try (ByteArrayInputStream bais = new ByteArrayInputStream(content)) {
			EDPDocumentReader reader = new EDPDocumentReader(EDDProvider.getInstance().getEDD());
			// The generated XML is read with DocumentOrigin.doNew; the parsed result is not kept,
			// and parse failures are logged and rethrown.
			reader.readEDPDocFile(bais, DocumentOrigin.doNew);
		} catch (IOException | SAXException | ParserConfigurationException e) {
			LOGGER.error("Failed to parse document content.", e);
			throw e;
		}
	}

	private void writeStreamToZipFile(byte[] bytes) throws TimeoutException, Exception {
		ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
		addToJobDescriptor(bais);
	}

	private byte[] getBytes(EDPDocument doc) {
		EDPDocumentWriter writer = new EDPDocumentWriter(EDDProvider.getInstance().getEDD());
		// @formatter:off
        try (ByteArrayOutputStream baos =  new ByteArrayOutputStream(1024)) {
            // Serialization errors are logged and turn into a null result instead of an exception.
            writer.writeEDPDocFile(doc, baos, false, false);
            return baos.toByteArray(); 
        } catch (Exception e) {
            LOGGER.error("Failed to create zipfile", e);
            return null;
        }
        // @formatter:on
	}

	private void addToJobDescriptor(ByteArrayInputStream bais) throws Exception, TimeoutException {
		try {
			// The entry name comes from generateJobFileName, which uses the already raised count.
			m_jobDesc.addInputStream(bais, generateJobFileName());
		} catch (Exception e) {
			LOGGER.error("Failed to add Inputstream to JobDescriptor", e);
			throw e;
		}
		// Example with batch size 100: after the 100th entry this descriptor is finished and a
		// fresh one takes the next entries; add, finish and creation errors are each logged and
		// rethrown.
		if (m_iTotalDocsCreated % m_iAmountImportedDocsPerZIP == 0) {
			try {
				m_jobDesc.finish();
			} catch (Exception e) {
				LOGGER.error("Failed to finish job", e);
				throw e;
			}

			try {
				m_jobDesc = new JobDescriptor(SOURCE, UploadMode.BULK);
			} catch (Exception e) {
				LOGGER.error("Failed to create new JobDescriptor", e);
				throw e;
			}
		}
	}

	private String generateJobFileName() {		
		// Example: the third document from data.csv is named data.csv_3_ followed by the current
		// milliseconds and _.edp-document.xml; the count keeps names within one run distinct.
		return m_config.getExcelFile().getName() + DESCRIPTION_SEPERATOR + m_iTotalDocsCreated + DESCRIPTION_SEPERATOR + System.currentTimeMillis() + DESCRIPTION_SEPERATOR + ".edp-document.xml";
	}

	private byte[] handleLine(CSVRecord record) throws XMLStreamException {
		// The configuration flag picks the path for every record: string keys yield raw XML
		// directly, otherwise node keys fill an EDPDocument that getBytes serializes.
		if (m_config.createNewDocDef()) {
			return handleLineWithoutDocDef(record);
		} else {
			return getBytes(handleLineWithDocDef(record));
		}
	}

	private void writeNode(EDPDocument doc, IEDDNode curNode, String[] values) {
		// Referenced definitions are not descended into, so columns mapped to nodes below a
		// DocDefReference are not written.
		if (curNode instanceof DocDefReference) {
			return;
		}

		// Children are written before the node itself, so values are added depth-first, deepest
		// nodes first.
		for (IEDDNode curChild : curNode.getChildren()) {
			writeNode(doc, curChild, values);
		}

		List<Integer> columnIndices = m_config.getColumnIndices(curNode);
		// Each mapped column creates one more instance of the node, e.g. columns [2, 5] give two
		// nodes carrying values[2] and values[5]; a null from createNode drops that value.
		for (int iColumnIndex : columnIndices) {
			IEDNode edNode = doc.createNode(curNode);
			if (edNode != null) {
				edNode.internalSetValue(values[iColumnIndex]);
			}
		}
	}

	private EDPDocument handleLineWithDocDef(CSVRecord record) {
		List<? extends IEDDNode> lElements = m_config.getDocDefiniton().getDocRoot().getChildren();
		// The document is created as new and filled from the root's direct children; each
		// getDocDefiniton call resolves the definition through EDDProvider.
		EDPDocument doc = new EDPDocument(EDDProvider.getInstance().getEDD(), m_config.getDocDefiniton(), DocumentOrigin.doNew, false, null, null);
		for (IEDDNode curNode : lElements) {
			writeNode(doc, curNode, record.values());
		}
		return doc;
	}

	private byte[] handleLineWithoutDocDef(CSVRecord record) throws XMLStreamException {
		// @formatter:off
		try (ByteArrayOutputStream baos = new ByteArrayOutputStream()) {
			XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(baos, ENCODING_UTF8);
			xmlWriter.writeStartDocument(ENCODING_UTF8, DEFAULT_DOCUMENT_VERSION);
			xmlWriter.writeStartElement(m_config.getDocDefID());

			Map<Object, List<Integer>> elementToColumns = m_config.getElementToColumns();

			Set<Object> elements = elementToColumns.keySet();
			// Elements are written in the map's iteration order.
			for (Object curElement : elements) {
				String strElement = (String) curElement;
				List<Integer> columnIndices = m_config.getColumnIndices(strElement);

				for (int iColumnIndex : columnIndices) {
					String strCharacters = record.values()[iColumnIndex];
	
					// Example: mapping {Name: [0], Tag: [2, 3]} and record [Ann, x, a, " "] gives
					// a root holding Name=Ann and Tag=a, since the blank fourth cell is skipped.
					if (!strCharacters.isBlank()) {
						xmlWriter.writeStartElement(strElement);
						xmlWriter.writeCharacters(strCharacters);
						xmlWriter.writeEndElement();
					}
				}
			}
			xmlWriter.writeEndDocument();
			xmlWriter.flush();
			return baos.toByteArray();
		} catch (IOException e) {
			LOGGER.error("Failed to close in memory byte array stream.", e);
			// An IOException is logged and yields a null result for the caller.
			return null;
		}
	}

	/**
	 * Returns column positions mapped to header names, or to null when the file has no header row;
	 * an unreadable file gives an empty map after logging.
	 */
	public Map<Integer, String> getHeaderLine() {
		Map<Integer, String> mRes = new LinkedHashMap<>();

		try (	FileInputStream fis = new FileInputStream(m_config.getExcelFile());
				InputStreamReader isr = new InputStreamReader(fis, m_config.getCharset());
				CSVParser parser = new CSVParser(isr, m_config.getCSVFormat())) {


			// The skip-header flag is taken to mean that the first row holds column names.
			if (m_config.getCSVFormat().getSkipHeaderRecord()) {
				int iIndex = 0;
				for (String strColName : parser.getHeaderNames()) {
					// strip a byte order mark from UTF-8 header names
					if (m_config.getCharset().equals(StandardCharsets.UTF_8)) {
						mRes.put(iIndex++, strColName.replace("\uFEFF", ""));
					} else {
						mRes.put(iIndex++, strColName);
					}
				}
			} else {
				Iterator<CSVRecord> itRecords = parser.iterator();
				if (itRecords.hasNext()) {
					CSVRecord firstRecord = parser.iterator().next();
					// Without a header the first record's width sets how many positions are
					// returned, e.g. 4 cells give keys 0 to 3, all with null names.
					for (int i = 0; i < firstRecord.size(); i++) {
						mRes.put(i, null);
					}
				}
			}
		} catch (IOException e) {
			LOGGER.error("Failed to get headerline", e);
		}
		return mRes;
	}

	/**
	 * Class representing an exception on import error.
	 */
	public static final class CSVImportException extends Exception {
		private static final long serialVersionUID = 2961445603671320033L;

		public CSVImportException(String strMessage, Exception underlyingException) {
			super(strMessage, underlyingException);
		}
	}
}

/*
 * Reads a zipped report configuration and turns it into either a full report configuration or an
 * info object. processZipEntries walks the archive once: it stores the bytes of each Extract* and
 * Process* entry in the XSL maps, hands Resources* entries to a resource handler, and SAX-parses
 * ReportConfiguration.xml into an RCSaxHandler. Only after the whole archive has been read do the
 * merge methods join the handler's extractor and step lists with the stored XSL bytes into the two
 * settings maps, which createRC then reads. The four maps belong to the instance and are never
 * cleared, so a second parse on the same instance still sees the first one's entries.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.commons.sys.utils.StreamUtils;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationDataContainer;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;
import com.prironix.edp.commons.system.NonClosingInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

/**
 * This class is used for uploading/parsing a reportConfiguration from a given
 * ZipInputStream and creating a ReportConfiguration object from its entries.
 *
 */
public class ReportConfigurationParserImpl implements
		IReportConfigurationParser, IRCComParser {
	private static final Logger LOGGER = LogManager
			.getLogger(ReportConfigurationParserImpl.class);

	/** extraction XSLs by zip entry name */
	private final Map<String, byte[]> m_extractionXSLs;

	/** extractor settings merged from the report configuration XML */
	protected final Map<String, IExtractorSetting> m_extractionSettings;

	/** process XSLs by zip entry name */
	private final Map<String, byte[]> m_processXSLs;

	/** process step to process setting */
	protected final Map<Integer, IProcessSetting> m_processSettings;

	/** the temporary folder for unpacking the report configuration */
	private final File m_tempDirPath;

	/**
	 * The temporary folder is only passed on to the resource handler with each Resources entry;
	 * nothing in this class writes there itself.
	 */
	public ReportConfigurationParserImpl(final File tempDirPath) {
		super();
		m_extractionXSLs = new HashMap<String, byte[]>();
		m_extractionSettings = new HashMap<String, IExtractorSetting>();
		m_processXSLs = new HashMap<String, byte[]>();
		m_processSettings = new HashMap<Integer, IProcessSetting>();
		m_tempDirPath = tempDirPath;
	}

	@Override
	public IReportConfigurationInfo parse(
			final ZipInputStream reportConfiguration, String strZipName)
			throws IOException, SAXException, ParserConfigurationException {
		// Info mode uses a handler that drops every resource, so only the XSLs and the XML are
		// kept.
		RCSaxHandler saxHandler = processZipEntries(reportConfiguration,
				new NoReportConfigurationResourceHandler());
		// The caller's zip stream is closed here, after its last entry, so it cannot be read again
		// afterwards.
		reportConfiguration.close();
		if (saxHandler != null) {
			mergeExtractorSettings(saxHandler, true);
			mergeProcessorSettings(saxHandler, true);
			// An info result needs at least one extractor and one process step. If either map is
			// still empty, or the archive had no ReportConfiguration.xml, the result is null.
			if (m_processSettings.isEmpty() || m_extractionSettings.isEmpty()) {
				return null;
			}
		} else {
			return null;
		}
		return createRC(saxHandler, new NoReportConfigurationResourceHandler(), "");
	}

	@Override
	public IReportConfiguration parse(
			final ZipInputStream reportConfiguration,
			IReportConfigurationResourceHandler resourceHandler, String strAuthor)
			throws IOException, SAXException, ParserConfigurationException {
		RCSaxHandler saxHandler = processZipEntries(reportConfiguration, resourceHandler);
		reportConfiguration.close();
		// Without a ReportConfiguration.xml entry the handler is null; the error is logged and
		// createRC then returns null rather than throwing.
		if (saxHandler != null) {
			mergeExtractorSettings(saxHandler, false);
			mergeProcessorSettings(saxHandler, false);
		} else
			LOGGER.error("Failed to get SAX Handler for report configuration!");
		return createRC(saxHandler, resourceHandler, strAuthor);
	}

	private RCSaxHandler processZipEntries(ZipInputStream inStream, IReportConfigurationResourceHandler resourceHandler)
			throws IOException, SAXException, ParserConfigurationException {
		RCSaxHandler saxHandler = null;
		// Entry order in the archive does not matter, because the XSL bytes and the parsed XML are
		// combined only after this loop. Entries matching no prefix are skipped, and if
		// ReportConfiguration.xml appears twice, the later parse replaces the earlier handler.
		ZipEntry entry = inStream.getNextEntry();
		while (entry != null) {
			String strEntryName = entry.getName();
			// Matching is by name prefix, so both "Extract/a.xsl" and "ExtractFoo" land in the
			// extraction map under their full entry names.
			if (strEntryName.startsWith("Extract")) {
				handleExtractXSL(inStream, strEntryName);
			} else if (strEntryName.startsWith("Process")) {
				handleProcessXSL(inStream, strEntryName);
			} else if (strEntryName.startsWith("Resources")) {
				handleResources(resourceHandler, inStream, strEntryName, entry.isDirectory());
			} else if (strEntryName.equals("ReportConfiguration.xml")) {
				// The XML is parsed straight from the current entry. The SAX parse receives the
				// wrapper in place of the zip stream, which the loop still needs for the entries
				// that follow.
				saxHandler = parseRCxml(new NonClosingInputStream(inStream));
			}
			// getNextEntry also skips whatever is left unread of the current entry.
			entry = inStream.getNextEntry();
		}
		return saxHandler;
	}

	private void handleExtractXSL(ZipInputStream inStream, String strEntryName) throws IOException {
		byte[] xslTemplate = getBytes(inStream);
		m_extractionXSLs.put(strEntryName, xslTemplate);
	}

	private void handleProcessXSL(ZipInputStream inStream, String strEntryName) throws IOException {
		byte[] xslTemplate = getBytes(inStream);
		m_processXSLs.put(strEntryName, xslTemplate);
	}

	private void handleResources(IReportConfigurationResourceHandler handler, ZipInputStream zipStream,
			String strEntryName, boolean bIsFolder) throws IOException {
		byte[] file = getBytes(zipStream);
		// Every Resources entry, folders included, is read in full and passed on with its full
		// entry name and the folder flag.
		handler.handleResource(file, strEntryName, m_tempDirPath, bIsFolder);
	}

	private void mergeExtractorSettings(RCSaxHandler handler, boolean bIsInfo) {
		Map<String, String> extractorSettings = handler.getRCExtractorSettings();
		// Each handler entry's value names an XSL, which is looked up as "Extract/" plus that
		// value; key "K" with value "v.xsl" looks up "Extract/v.xsl".
		if (!extractorSettings.isEmpty()) {
			Iterator<Map.Entry<String, String>> extractorIterator = extractorSettings.entrySet().iterator();
			while (extractorIterator.hasNext()) {
				Map.Entry<String, String> extractorSetting = extractorIterator.next();
				String strExtractFileKey = "Extract/" + extractorSetting.getValue();
				// Info mode needs no XSL bytes, so the setting is stored under the value with an
				// empty transformation, whether or not the file was in the archive.
				if(bIsInfo){
					m_extractionSettings.remove(extractorSetting.getValue());
					m_extractionSettings.put(extractorSetting.getValue(), new ExtractorSetting(extractorSetting.getValue(), extractorSetting.getKey(), new byte[0]));
				} else if (m_extractionXSLs.containsKey(strExtractFileKey)) {
					byte[] transformation = m_extractionXSLs.get(strExtractFileKey);
					m_extractionSettings.remove(extractorSetting.getValue());
					m_extractionSettings.put(extractorSetting.getKey(), new ExtractorSetting(extractorSetting.getKey(), extractorSetting.getValue(), transformation));
				}
			}
		}
	}

	private void mergeProcessorSettings(RCSaxHandler handler, boolean bIsInfo) {
		Iterator<Map.Entry<Integer, String[]>> processorSettings = handler.getRCProcessStepSettings().entrySet().iterator();
		while (processorSettings.hasNext()) {
			Map.Entry<Integer, String[]> processorSetting = processorSettings.next();
			// Steps keep their Integer from the handler, and element 0 of the array names the XSL
			// file, so step 2 with {"a.xsl", ...} looks for "Process/a.xsl". A step number already
			// in the map is overwritten.
			String strProcessFileKey = "Process/" + processorSetting.getValue()[0];
			// Info mode stores every step with an empty transformation; otherwise a step is stored
			// only if its XSL was found in the archive.
			if(bIsInfo)
				m_processSettings.put(processorSetting.getKey(), new ProcessSetting(processorSetting.getValue()[1], processorSetting.getValue()[0], new byte[0]));
			else if (m_processXSLs.containsKey(strProcessFileKey)) {
				byte[] transformation = m_processXSLs.get(strProcessFileKey);
				m_processSettings.put(processorSetting.getKey(), new ProcessSetting(processorSetting.getValue()[1], processorSetting.getValue()[0], transformation));
			}
		}
	}

	/** SAX parser factory that does not resolve external entities or DTDs */
	private static SAXParserFactory newSaxParserFactory() throws SAXException, ParserConfigurationException {
		// A new factory is made on each call. setFeature throws if the platform's parser does not
		// support one of the three features, so parsing then fails rather than running without
		// them.
		SAXParserFactory factory = SAXParserFactory.newInstance();
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return factory;
	}

	private RCSaxHandler parseRCxml(final InputStream rcXML) throws SAXException, IOException, ParserConfigurationException {
		RCSaxHandler handler = new RCSaxHandler();
		// A fresh handler collects the XML's values for each parse, and parse returns only after
		// the whole document has been read.
		newSaxParserFactory().newSAXParser().parse(rcXML, handler);
		return handler;
	}

	@Override
	public IReportConfigurationInfo parse(final InputStream rcXML) throws SAXException, IOException, ParserConfigurationException {
		// This overload parses the XML alone, without an archive. The settings maps passed on are
		// whatever this instance already holds, and they are empty on a new instance.
		RCSaxHandler handler = new RCSaxHandler();
		newSaxParserFactory().newSAXParser().parse(rcXML, handler);
		final ReportConfigurationInfo rci = new ReportConfigurationInfo(
				handler.getRCTitle(), handler.getRCDescription(),
				handler.getIsActive(),
				PostProcessType.deserialize(handler.getRCPostProcessor()),
				m_extractionSettings, m_processSettings,
				handler.getProfiles(), handler.getRCFileExtension(),
				handler.getRCMimeType(), handler.getRCPdfSecurity(),
				handler.getRCPdfMetaData(""), handler.getNameID(),
				handler.getMaxReports(), handler.isSingleDocumentMode(),
				handler.getCommand(), handler.getPostProcessingTimeOut(),
				handler.isUseInAdhocAllowed());
		rci.setDictionary(handler.getRCDictionary());
		// The extraction XSLs are replaced here by a map that holds only the extractor names, each
		// mapped to null.
		rci.setExtractionXSLs(getExtractors(handler));

		return rci;
	}

	private Map<String, IExtractorSetting> getExtractors(RCSaxHandler handler) {
		Map<String, IExtractorSetting> extractorSettings = new HashMap<String, IExtractorSetting>();
		// Only the keys of the handler's extractor settings are used; their values are ignored.
		for(String strExtractor : handler.getRCExtractorSettings().keySet()){
			extractorSettings.put(strExtractor, null);
		}
		return extractorSettings;
	}

	protected IReportConfiguration createRC(RCSaxHandler handler, IReportConfigurationResourceHandler resourceHandler, String strAuthor) {
		if (handler != null) {
			// A result is built if either settings map has entries; a null handler or two empty
			// maps give null.
			if (!m_extractionSettings.isEmpty() || !m_processSettings.isEmpty()) {
				final IReportConfiguration reportConfiguration = new ReportConfiguration(
						handler.getRCTitle(), handler.getRCDescription(),
						PostProcessType.deserialize(handler.getRCPostProcessor()),
						m_extractionSettings, m_processSettings,
						handler.getProfiles(), handler.getRCFileExtension(),
						handler.getRCMimeType(), handler.getRCPdfSecurity(),
						handler.getRCPdfMetaData(strAuthor), handler.getNameID(),
						handler.getMaxReports(), handler.isSingleDocumentMode(),
						handler.getCommand(), handler.getPostProcessingTimeOut(),
						handler.isUseInAdhocAllowed());
				reportConfiguration.setDictionary(handler.getRCDictionary());
				reportConfiguration.setResources(buildResources(resourceHandler.getResources()));
				return reportConfiguration;
			}
		}
		return null;
	}

	private ReportConfigurationResource buildResources(Map<String, ReportConfigurationDataContainer> resources) {
		Map<String, ReportConfigurationResource> createdResources = new HashMap<String, ReportConfigurationResource>();
		for (Map.Entry<String, ReportConfigurationDataContainer> curEntry : resources.entrySet()) {
			// getParent creates missing parents on demand, so iteration order does not matter. For
			// "Resources/img/a.png", the folders "Resources" and "Resources/img" are created and
			// linked first, and then "a.png" is added under "img".
			ReportConfigurationResource parent = getParent(createdResources, curEntry.getKey());
			// Keys ending in "/" are folder entries: they create their parent chain above but no
			// node of their own.
			if(!curEntry.getKey().endsWith("/")){
				ReportConfigurationResource resource = new ReportConfigurationResource(
						curEntry.getKey().substring(curEntry.getKey().lastIndexOf("/") + 1),
						curEntry.getValue().getBytes(),
						curEntry.getValue().isFolder());
				if (parent != null)
					parent.addChild(resource);
				createdResources.put(curEntry.getKey(), resource);
			}
		}
		// The root is the node stored under "Resources", or null if no entry created it, as with
		// an empty resource map.
		return createdResources.get("Resources");
	}

	private ReportConfigurationResource getParent(
			Map<String, ReportConfigurationResource> createdResources,
			String strChildName) {
		ReportConfigurationResource resource = null;
		// A name without "/" has no parent and gives null; a blank parent part, as in "/x", also
		// gives null.
		if (strChildName.contains("/")) {
			String strName = strChildName.substring(0,
					strChildName.lastIndexOf("/"));
			if (!strName.trim().isEmpty()) {
				if (createdResources.containsKey(strName))
					resource = createdResources.get(strName);
				else {
					// A missing parent is created as an empty folder after its own parent,
					// recursing up until a name with no "/" is reached. It is stored under its
					// full path so that later children reuse it.
					ReportConfigurationResource parent = getParent(
							createdResources, strName);
					String strResourceName = strName;
					if (strResourceName.contains("/"))
						strResourceName = strResourceName
								.substring(strResourceName.lastIndexOf("/") + 1);
					resource = new ReportConfigurationResource(strResourceName,
							new byte[0], true);
					createdResources.put(strName, resource);
					if (parent != null)
						parent.addChild(resource);
				}
			}
		}
		return resource;
	}

	private byte[] getBytes(ZipInputStream inStream)
			throws IOException {
		// A ZipInputStream signals end of stream at the end of the current entry, so this returns
		// just that entry's bytes.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		StreamUtils.writeInputStreamToOutputStream(inStream, out);
		return out.toByteArray();
	}

	/**
	 * Resource handler used for info parsing: every resource is dropped, and its empty map makes
	 * buildResources return null.
	 */
	private class NoReportConfigurationResourceHandler implements IReportConfigurationResourceHandler {

		@Override
		public void handleResource(byte[] bRessourceBytes, String strFilename,
				File tempFile, boolean bIsFolder) {
			// do nothing here
		}

		@Override
		public Map<String, ReportConfigurationDataContainer> getResources() {
			return Collections.emptyMap();
		}

	}
}

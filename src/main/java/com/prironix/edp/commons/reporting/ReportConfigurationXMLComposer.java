/*
 * Serialises a report configuration to XML with a StAX writer and stores it in an archive.
 * createReportConfigXML composes the document into memory and adds it as the entry
 * "ReportConfiguration.xml", the same name the parser looks for. composeXML writes one
 * ReportConfiguration element whose children come from the private write methods in a fixed order;
 * each method only reads the configuration and emits its own elements. A StAX error is printed to
 * standard error and not rethrown, so callers get no exception and the output ends where the error
 * occurred.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.commons.sys.utils.file.ArchiveBuilder;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.messages.DictTerms;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Composes an IReportConfiguration to XML and adds it to an archive
 *
 */
public class ReportConfigurationXMLComposer {

	/**
	 * The whole document is built in memory first, since the archive entry is added from an input
	 * stream.
	 */
	public void createReportConfigXML(final IReportConfiguration rc, final ArchiveBuilder archiveBuilder) throws IOException {
		// get the configuration as an XML Stream
		final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		composeXML(rc, outStream);
		outStream.flush();
		// Closing a ByteArrayOutputStream has no effect, so toByteArray still returns everything
		// written. If composeXML stopped on an error, that is the partial document.
		outStream.close();
		final ByteArrayInputStream bis = new ByteArrayInputStream(outStream.toByteArray());
		archiveBuilder.addEntry(bis, "", "ReportConfiguration.xml"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public void composeXML(final IReportConfiguration rc, final OutputStream outStream) {
		try {
			// The writer's encoding matches the one declared in the XML header, so the bytes agree
			// with the declaration.
			final XMLStreamWriter streamWriter = XMLUtil.getXMLStreamWriter(outStream, "UTF-8"); //$NON-NLS-1$
			streamWriter.writeStartDocument("UTF-8", "1.0"); //$NON-NLS-1$//$NON-NLS-2$
			streamWriter.writeStartElement("ReportConfiguration"); //$NON-NLS-1$
			writeID(rc, streamWriter);
			writeTerms(rc, streamWriter);
			writeMaxReports(rc, streamWriter);
			writeCommandname(rc, streamWriter);
			writeTitelAuthorSubject(rc, streamWriter);
			writeKeyWords(rc, streamWriter);
			writePostProcess(rc, streamWriter);
			writePostProcessingTimeOut(rc, streamWriter);
			writeMimeFileExt(rc, streamWriter);
			writePDFOptions(rc, streamWriter);
			writeProcessors(rc, streamWriter);
			writeExtractors(rc, streamWriter);
			writeProfiles(rc, streamWriter);
			writeSingleDocumentMode(rc, streamWriter);
			writeAdhocUseAllowed(rc, streamWriter);
			// This closes the root element. Closing a StAX writer does not close outStream, which
			// stays with the caller.
			streamWriter.writeEndElement();
			streamWriter.writeEndDocument();
			streamWriter.flush();
			streamWriter.close();
		} catch (final XMLStreamException e) {
			System.err.println(e.getMessage());
		}
	}

	private void writeCommandname(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException{
		streamWriter.writeStartElement("CommandoName"); //$NON-NLS-1$
		streamWriter.writeCharacters(rc.getCommand());
		streamWriter.writeEndElement();
	}

	private void writeSingleDocumentMode(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException{
		streamWriter.writeStartElement("SingleDocumentMode"); //$NON-NLS-1$
		streamWriter.writeCharacters(String.valueOf(rc.getSingleDocumentMode()));
		streamWriter.writeEndElement();
	}

	private void writeMaxReports(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException{
		streamWriter.writeStartElement("MaxReports"); //$NON-NLS-1$
		// The value is written as its String.valueOf text, and the element appears even when the
		// value is zero.
		streamWriter.writeCharacters(String.valueOf(rc.getMaxReports()));
		streamWriter.writeEndElement();
	}

	private void writeID(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		streamWriter.writeStartElement("Name"); //$NON-NLS-1$
		streamWriter.writeCharacters(rc.getNameID());
		streamWriter.writeEndElement(); // Name
	}

	private void writeMimeFileExt(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		streamWriter.writeStartElement("MimeType"); //$NON-NLS-1$
		streamWriter.writeCharacters(rc.getMimeType());
		streamWriter.writeEndElement();

		streamWriter.writeStartElement("FileExtension"); //$NON-NLS-1$
		streamWriter.writeCharacters(rc.getFileExtension());
		streamWriter.writeEndElement();
	}

	private void writePostProcess(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		// PostProcessor is the one element in this group that can be left out: none is written
		// when name() is null, unlike MaxReports or PostProcessingTimeOut, which are always
		// present.
		if (rc.getPostProcessor().name() != null) {
			streamWriter.writeStartElement("PostProcessor"); //$NON-NLS-1$
			streamWriter.writeCharacters(rc.getPostProcessor().name());
			streamWriter.writeEndElement();
		}
	}

	private void writePostProcessingTimeOut(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		streamWriter.writeStartElement("PostProcessingTimeOut"); //$NON-NLS-1$
		streamWriter.writeCharacters(String.valueOf(rc.getPostProcessingTimeOut()));
		streamWriter.writeEndElement();
	}

	private void writeTerms(final IReportConfiguration rc,
			final XMLStreamWriter streamWriter) throws XMLStreamException {
		// Writes one Terms element per language key, each holding one Term per usage, with the
		// text looked up by that usage; keys "en" and "de" give two Terms elements.
		for (final Map.Entry<String, DictTerms> entry : rc.getDict().entrySet()) {
			streamWriter.writeStartElement("Terms"); //$NON-NLS-1$
			streamWriter.writeAttribute("lang", entry.getKey()); //$NON-NLS-1$
			for (final String strUsage : entry.getValue().getUsages()) {
				streamWriter.writeStartElement("Term"); //$NON-NLS-1$
				streamWriter.writeAttribute("usage", strUsage); //$NON-NLS-1$
				streamWriter.writeCharacters(entry.getValue().get(strUsage));
				streamWriter.writeEndElement();
			}
			streamWriter.writeEndElement();
		}
	}

	private void writeProcessors(final IReportConfiguration rc,
			final XMLStreamWriter streamWriter) throws XMLStreamException {
		// first sort
		final Map<Integer, IProcessSetting> treeMap = new TreeMap<Integer, IProcessSetting>(rc.getProcessXSLs());

		streamWriter.writeStartElement("ProcessSteps"); //$NON-NLS-1$
		for (final Map.Entry<Integer, IProcessSetting> mapEntry : treeMap
				.entrySet()) {
			streamWriter.writeStartElement("ProcessStep"); //$NON-NLS-1$
			streamWriter.writeStartElement("Description"); //$NON-NLS-1$
			streamWriter.writeCharacters(mapEntry.getValue().getDescription());
			streamWriter.writeEndElement();
			streamWriter.writeStartElement("Transformation"); //$NON-NLS-1$
			// Only the file name is written; the transformation bytes are not part of this XML.
			streamWriter.writeCharacters(mapEntry.getValue().getFileName());
			streamWriter.writeEndElement();
			streamWriter.writeEndElement(); // end of one ProcessStep
		}
		streamWriter.writeEndElement(); // end of ProcessSteps
	}

	private void writeExtractors(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		streamWriter.writeStartElement("Extractors"); //$NON-NLS-1$
		// Extractors come out in the map's own iteration order, and the map key is not written;
		// each entry contributes its file name and document type.
		for (final Map.Entry<String, IExtractorSetting> mapEntry : rc.getExtractionXSLs().entrySet()){
			streamWriter.writeStartElement("Extractor"); //$NON-NLS-1$
			streamWriter.writeStartElement("Transformation"); //$NON-NLS-1$
			streamWriter.writeCharacters(mapEntry.getValue().getFileName());
			streamWriter.writeEndElement();
			streamWriter.writeStartElement("DocumentType"); //$NON-NLS-1$
			streamWriter.writeCharacters(mapEntry.getValue().getDocType());
			streamWriter.writeEndElement();
			streamWriter.writeEndElement(); // Extractor
		}
		streamWriter.writeEndElement(); // end of Extractors
	}

	private void writeProfiles(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		streamWriter.writeStartElement("Profiles"); //$NON-NLS-1$
		// Each profile writes its ID as Name followed by a Parameters block, which stays empty
		// when the profile has no parameters.
		final List<IParameterProfile> profileParams = rc.getParameterProfiles();
		for (final IParameterProfile profileEntry : profileParams) {
			streamWriter.writeStartElement("Profile"); //$NON-NLS-1$

			streamWriter.writeStartElement("Name"); //$NON-NLS-1$
			streamWriter.writeCharacters(profileEntry.getProfileID());
			streamWriter.writeEndElement();

			wirteProfileParams(profileEntry.getParams(), streamWriter);
			streamWriter.writeEndElement();
		}
		streamWriter.writeEndElement(); // end of Profiles
	}

	private void wirteProfileParams(final Map<String, String> parameters, final XMLStreamWriter streamWriter) throws XMLStreamException {
		streamWriter.writeStartElement("Parameters"); //$NON-NLS-1$
		// Writes one Parameter per map entry, in the map's iteration order, with key and value as
		// separate child elements.
		for (final Map.Entry<String, String> entry : parameters.entrySet()) {
			streamWriter.writeStartElement("Parameter"); //$NON-NLS-1$
			streamWriter.writeStartElement("Key"); //$NON-NLS-1$
			streamWriter.writeCharacters(entry.getKey());
			streamWriter.writeEndElement();
			streamWriter.writeStartElement("Value"); //$NON-NLS-1$
			streamWriter.writeCharacters(entry.getValue());
			streamWriter.writeEndElement();
			streamWriter.writeEndElement();
		}
		streamWriter.writeEndElement();
	}

	private void writeTitelAuthorSubject(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		// Without metadata, no Title, Author or Subject element is written at all; writeKeyWords
		// follows the same rule.
		if (rc.getReportMetaData() == null) {
			return;
		}
		streamWriter.writeStartElement("Title"); //$NON-NLS-1$
		streamWriter.writeCharacters(rc.getReportMetaData().getTitle());
		streamWriter.writeEndElement();

		streamWriter.writeStartElement("Author"); //$NON-NLS-1$
		streamWriter.writeCharacters(rc.getReportMetaData().getAuthor());
		streamWriter.writeEndElement();

		streamWriter.writeStartElement("Subject"); //$NON-NLS-1$
		streamWriter.writeCharacters(rc.getReportMetaData().getSubject());
		streamWriter.writeEndElement();
	}

	private void writeKeyWords(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		if (rc.getReportMetaData() != null) {
			streamWriter.writeStartElement("Keywords"); //$NON-NLS-1$
			// A Keywords element is still written, empty, when the set has no keywords.
			for (final String strKeyWord : rc.getReportMetaData().getKeywords()) {
				streamWriter.writeStartElement("Keyword"); //$NON-NLS-1$
				streamWriter.writeCharacters(strKeyWord);
				streamWriter.writeEndElement();
			}
			streamWriter.writeEndElement();
		}
	}

	private void writePDFOptions(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		// Without PDF security the whole PdfOptions block is left out; otherwise all four
		// permissions are written as "true" or "false" text.
		if (rc.getPdfSecurity() != null) {
			streamWriter.writeStartElement("PdfOptions"); //$NON-NLS-1$
			streamWriter.writeStartElement("AllowPrint"); //$NON-NLS-1$
			streamWriter.writeCharacters(Boolean.toString(rc.getPdfSecurity().getAllowPrint()));
			streamWriter.writeEndElement();

			streamWriter.writeStartElement("AllowCopy"); //$NON-NLS-1$
			streamWriter.writeCharacters(Boolean.toString(rc.getPdfSecurity().getAllowCopy()));
			streamWriter.writeEndElement();

			streamWriter.writeStartElement("AllowModifyContent"); //$NON-NLS-1$
			streamWriter.writeCharacters(Boolean.toString(rc.getPdfSecurity().getAllowModifyContent()));
			streamWriter.writeEndElement();

			streamWriter.writeStartElement("AllowAnnotation"); //$NON-NLS-1$
			streamWriter.writeCharacters(Boolean.toString(rc.getPdfSecurity().getAllowAnnotation()));
			streamWriter.writeEndElement();

			streamWriter.writeEndElement();
		}
	}

	private void writeAdhocUseAllowed(final IReportConfiguration rc, final XMLStreamWriter streamWriter) throws XMLStreamException {
		streamWriter.writeStartElement("AllowAdhocUse"); //$NON-NLS-1$
		// Boolean.toString gives the text "true" or "false".
		streamWriter.writeCharacters(Boolean.toString(rc.isAdhocUseAllowed()));
		streamWriter.writeEndElement();
	}

}

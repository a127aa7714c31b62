package com.prironix.edp.commons.reporting;

import com.prironix.edp.commons.messages.AbstractDictionaryClass;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.List;
import java.util.Map;

/**
 * Class to describe one report as it is configured.
 */
public class ReportConfigurationInfo extends AbstractDictionaryClass implements IReportConfigurationInfo {

	/**
	 * This is the reports name ID, which is a config and report specific identifier.
	 */
	protected String m_strNameId;
	/**
	 * Extraction settings of this report, keyed by name.
	 */
	protected Map<String, IExtractorSetting> m_extractionXSLs;
	/**
	 * Processing settings of this report, keyed by number.
	 */
	protected Map<Integer, IProcessSetting> m_processXSLs;
	/**
	 * The default file extension of the generated output document.
	 */
	protected String m_strFileExtension;
	/**
	 * The default mime-type of the generated output document.
	 */
	protected String m_strMimeType;
	/**
	 * PDF security settings of this report.
	 */
	protected PDFSecurity m_pdfSecurity;
	/**
	 * This 'container' holds several metadata strings.
	 */
	protected ReportMetaData m_pdfMetaData;
	/**
	 * External processing type.
	 */
	protected PostProcessType m_postProcessType;
	/**
	 * If this String is available: Value for Author-MetaData field - otherwise the
	 * data from {@link ReportMetaData} will be used.
	 */
	protected String m_strAuthor;

	/**
	 * Container with all report configuration parameter profiles.
	 */
	protected List<IParameterProfile> m_parameterProfiles;

	/**
	 * Flag to say if this report is activated or not.
	 */
	protected boolean m_bActive;

	/**
	 * Maximum number of reports; -1 unless set otherwise.
	 */
	protected int m_iMaxReports = -1;

	/**
	 * Flag for the single document mode of this report.
	 */
	protected boolean m_bSingleDocumentMode;

	/**
	 * If necessary: Contains the command to start an external program which shall
	 * postprocess the finalized report.
	 */
	protected String m_strCommand;

	/**
	 * Timeout setting for the external postprocessor.
	 */
	protected int m_iPostProcessingTimeOut;

	/**
	 * Flag to indicate if this report may be used in Adhoc-Mode.
	 */
	protected boolean m_bAdhocUseAllowed;

	/**
	 * Only the field defaults apply here: references stay null, flags false, the timeout 0 and the
	 * maximum number of reports -1. Note that getAuthor and getProfile need their backing fields
	 * set before use.
	 */
	public ReportConfigurationInfo() {
		// Empty constructor to use some fillers and getter+setter afterwards.
	}

	/**
	 * Constructor in a more or less "send it as one block way".
	 * 
	 * @param strLabel               name of the report, used as title if no
	 *                               metadata is given
	 * @param strDescription         description of the report
	 * @param bActive                whether this report is active
	 * @param postProcessType        the post processing type - see
	 *                               {@link PostProcessType}.
	 * @param extractionXSLs         extraction settings
	 * @param processingXSLs         processing settings
	 * @param parameterProfiles      parameter profiles
	 * @param strFileExtension       default file extension
	 * @param strMimeType            default mime-type
	 * @param pdfSecurity            PDF security settings
	 * @param pdfMetaData            report metadata, its title is used if given
	 * @param strRcID                unique ID of the report configuration
	 * @param iMaxReports            maximum number of reports
	 * @param bSingleDocumentMode    single document mode flag
	 * @param strCommand             command (including path) to start a
	 *                               postprocessor
	 * @param iPostProcessingTimeOut timeout setting for the postprocessor
	 * @param bAdhocUseAllowd        TRUE to allow this report to be used in
	 *                               Adhoc-Mode, FALSE to disable it.
	 */
	public ReportConfigurationInfo(final String strLabel, final String strDescription,
			final boolean bActive, final PostProcessType postProcessType,
			final Map<String, IExtractorSetting> extractionXSLs, final Map<Integer, IProcessSetting> processingXSLs,
			final List<IParameterProfile> parameterProfiles, final String strFileExtension, final String strMimeType,
			final PDFSecurity pdfSecurity, final ReportMetaData pdfMetaData, final String strRcID,
			final int iMaxReports, final boolean bSingleDocumentMode, final String strCommand,
			final int iPostProcessingTimeOut, final boolean bAdhocUseAllowd) {
		m_Dict = new Dictionary();
		// The metadata title takes precedence over the label, so with metadata present the label
		// is not stored at all.
		if (pdfMetaData != null) {
			m_Dict.setTerm("en", "title", pdfMetaData.getTitle());
		} else {
			m_Dict.setTerm("en", "title", strLabel);
		}
		m_Dict.setTerm("en", "info", strDescription);

		m_postProcessType = postProcessType;
		// The maps and the profile list are kept as the same references the caller passed, so
		// later changes made through those references show up in this configuration.
		m_extractionXSLs = extractionXSLs;
		m_processXSLs = processingXSLs;
		m_strFileExtension = strFileExtension;
		m_strMimeType = strMimeType;
		m_pdfMetaData = pdfMetaData;
		m_pdfSecurity = pdfSecurity;
		m_strNameId = strRcID;

		m_parameterProfiles = parameterProfiles;

		m_bActive = bActive;
		m_iMaxReports = iMaxReports;

		m_bSingleDocumentMode = bSingleDocumentMode;

		m_strCommand = strCommand;
		m_iPostProcessingTimeOut = iPostProcessingTimeOut;

		m_bAdhocUseAllowed = bAdhocUseAllowd;
	}

	@Override
	public void setCommand(final String strCommand) {
		m_strCommand = strCommand;
	}

	@Override
	public String getCommand() {
		return m_strCommand;
	}

	/**
	 * Writes the same field as setNameID, so both setters are interchangeable.
	 */
	public void setId(final String strNewID) {
		m_strNameId = strNewID;
	}

	@Override
	public String getNameID() {
		return m_strNameId;
	}

	@Override
	public Map<String, IExtractorSetting> getExtractionXSLs() {
		return m_extractionXSLs;
	}

	@Override
	public void setExtractionXSLs(final Map<String, IExtractorSetting> extractionXSLs) {
		m_extractionXSLs = extractionXSLs;
	}

	@Override
	public Map<Integer, IProcessSetting> getProcessXSLs() {
		return m_processXSLs;
	}

	@Override
	public void setProcessXSLs(final Map<Integer, IProcessSetting> processXSLs) {
		m_processXSLs = processXSLs;
	}

	@Override
	public String getFileExtension() {
		return m_strFileExtension;
	}

	@Override
	public void setFileExtension(final String strFileExtension) {
		m_strFileExtension = strFileExtension;
	}

	@Override
	public String getMimeType() {
		return m_strMimeType;
	}

	@Override
	public void setMimeType(final String strMimeType) {
		m_strMimeType = strMimeType;
	}

	@Override
	public PDFSecurity getPdfSecurity() {
		return m_pdfSecurity;
	}

	@Override
	public void setPdfSecurity(final PDFSecurity pdfSecurity) {
		m_pdfSecurity = pdfSecurity;
	}

	@Override
	public ReportMetaData getReportMetaData() {
		return m_pdfMetaData;
	}

	@Override
	public void setReportMetaData(final ReportMetaData pdfMetaData) {
		m_pdfMetaData = pdfMetaData;
	}

	@Override
	public PostProcessType getPostProcessor() {
		return m_postProcessType;
	}

	@Override
	public void setPostProcessor(final PostProcessType postProcessType) {
		m_postProcessType = postProcessType;
	}

	@Override
	public String getAuthor() {
		// An explicitly set author wins over the one from the metadata
		if (m_strAuthor != null) {
			return m_strAuthor;
		} else {
			// Reached only when no author was set explicitly; the metadata must then be non-null,
			// although the full constructor accepts null metadata.
			return m_pdfMetaData.getAuthor();
		}
	}

	@Override
	public void setAuthor(final String strAuthor) {
		m_strAuthor = strAuthor;
	}

	@Override
	public List<IParameterProfile> getParameterProfiles() {
		return m_parameterProfiles;
	}

	@Override
	public void setParameterProfiles(final List<IParameterProfile> reportConfigurationParameters) {
		m_parameterProfiles = reportConfigurationParameters;
	}

	@Override
	public IParameterProfile getProfile(final String strProfileID) {
		IParameterProfile profile = null;
		// The loop does not stop at the first hit, so with duplicate profile IDs the last matching
		// profile is returned; null is returned when none matches. The profile list and every
		// profile ID in it must be non-null.
		for (final IParameterProfile reportConfigProfile : m_parameterProfiles) {
			if (reportConfigProfile.getProfileID().equals(strProfileID)) {
				profile = reportConfigProfile;
			}
		}

		return profile;
	}

	@Override
	public boolean isActive() {
		return m_bActive;
	}

	@Override
	public void setActive(final boolean bActive) {
		m_bActive = bActive;
	}

	@Override
	public void setNameID(final String strNameID) {
		m_strNameId = strNameID;
	}

	@Override
	public void setMaxReports(final int iMaxReports) {
		m_iMaxReports = iMaxReports;
	}

	@Override
	public int getMaxReports() {
		return m_iMaxReports;
	}

	/**
	 * @return the single document mode flag of this configuration.
	 */
	@Override
	public boolean getSingleDocumentMode() {
		return m_bSingleDocumentMode;
	}

	@Override
	public void setSingleDocumentMode(final boolean bIsSingleDocumentMode) {
		m_bSingleDocumentMode = bIsSingleDocumentMode;
	}

	@Override
	public int getPostProcessingTimeOut() {
		return m_iPostProcessingTimeOut;
	}

	@Override
	public void setPostProcessingTimeOut(final int iTimeOut) {
		m_iPostProcessingTimeOut = iTimeOut;
	}

	@Override
	public boolean isAdhocUseAllowed() {
		return m_bAdhocUseAllowed;
	}

	@Override
	public void setAdhocUseAllowed(final boolean bAdhocUseAllowed) {
		m_bAdhocUseAllowed = bAdhocUseAllowed;
	}

	@Override
	public String toString() {
		// The display text is the inherited title rather than the name ID.
		return getTitle();
	}

	/**
	 * Two configurations are equal exactly when their name IDs match; every other setting is
	 * ignored. The name ID must be set before equals or hashCode is called, since both dereference
	 * it.
	 */
	@Override
	public boolean equals(final Object rci) {
		if (rci instanceof ReportConfigurationInfo) {
			return m_strNameId.equals(((ReportConfigurationInfo) rci).getNameID());
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Uses the same name ID as equals so the two stay consistent. Changing the ID through
		// setId or setNameID while the object sits in a hash-based set or map leaves it under its
		// old hash.
		return m_strNameId.hashCode();
	}
}

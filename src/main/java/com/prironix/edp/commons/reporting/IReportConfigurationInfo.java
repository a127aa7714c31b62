package com.prironix.edp.commons.reporting;

import com.prironix.edp.commons.messages.IDict;

import java.util.List;
import java.util.Map;

/**
 * Settings of one report configuration: transformations, output format, PDF options, metadata,
 * profiles and limits. Extraction settings are keyed by String, while process settings are keyed
 * by Integer.
 */
public interface IReportConfigurationInfo extends IDict{
    /** default timeout for a report generation process */
    int DEFAULT_TIMEOUT = 1800;

    /**
     * get the name ID of the report configuration.
     * 
     * @return the name ID of the report configuration.
     */
    String getNameID();

    /**
     * set the name ID of the report configuration.
     * 
     * @param p_strNameID
     *            the name ID of the report configuration.
     */

    void setNameID(String p_strNameID);

    /**
     * get the extraction XSLs
     * 
     * @return the extraction XSLs
     */
    Map<String, IExtractorSetting> getExtractionXSLs();

    /**
     * set the extraction XSLs.
     * 
     * @param p_extractionXSLs
     *            the extraction XSLs
     */

    void setExtractionXSLs(Map<String, IExtractorSetting> p_extractionXSLs);

    /**
     * get the process XSLs
     * 
     * @return the process XSLs
     */

    Map<Integer, IProcessSetting> getProcessXSLs();

    /**
     * set the process XSLs
     * 
     * @param p_processXSLs
     *            the process XSLs
     */

    void setProcessXSLs(Map<Integer, IProcessSetting> p_processXSLs);

    /**
     * get the file extension of the result-files that come from this report configuration.
     * 
     * @return the file extension of the result-files that come from this report configuration.
     */

    String getFileExtension();

    /**
     * set the file extension of the result-files that come from this report configuration.
     * 
     * @param p_strFileExtension
     *            the file extension of the result-files that come from this report configuration.
     */

    void setFileExtension(String p_strFileExtension);

    /**
     * get the mimetype of the result-file that comes from this report configuration.
     * 
     * @return the mimetype of the result-file that comes from this report configuration.
     */

    String getMimeType();

    /**
     * set the mime type of the result-file that comes from this report configuration.
     * 
     * @param p_strMimeType
     *            the mime type of the result-file that comes from this report configuration.
     */

    void setMimeType(String p_strMimeType);

    /**
     * get all current pdf security settings.
     * 
     * @return all current pdf security settings.
     */

    PDFSecurity getPdfSecurity();

    /**
     * set all pdf security settings
     * 
     * @param p_PDFSecurity
     *            all pdf security settings
     */

    void setPdfSecurity(PDFSecurity p_PDFSecurity);

    /**
     * get the report meta data of the report configuration.
     * 
     * @return the report meta data of the report configuration.
     */

    ReportMetaData getReportMetaData();

    /**
     * set the report meta data of the report configuration.
     * 
     * @param p_reportMetaData
     *            the report meta data of the report configuration.
     */

    void setReportMetaData(ReportMetaData p_reportMetaData);

    /**
     * get the post processor which is set for the generation process.
     * 
     * @return the post processor which is set for the generation process.
     */

    PostProcessType getPostProcessor();

    /**
     * set the post processor which is set for the generation process
     * 
     * @param p_postProcessor
     *            the post processor which is set for the generation process.
     */

    void setPostProcessor(PostProcessType p_postProcessor);

    /**
     * get the author of the report configuration.
     * 
     * @return the author of the report configuration.
     */

    String getAuthor();

    /**
     * set the author of the report configuration.
     * 
     * @param p_strAuthor
     *            the author of the report configuration.
     */

    void setAuthor(String p_strAuthor);

    /**
     * set the parameter profiles container
     * 
     * @param p_profiles
     *            the parameter profiles container
     */

    void setParameterProfiles(List<IParameterProfile> p_profiles);

    /**
     * Counterpart of setParameterProfiles. getProfile looks up a single profile by name.
     */
    List<IParameterProfile> getParameterProfiles();

    /**
     * get the profile specified by its name.
     * 
     * @param p_strParameterProfileName
     *            the name of the profile to get
     * 
     * @return the profile specified by its name.
     */

    IParameterProfile getProfile(String p_strParameterProfileName);

    /**
     * is the report configuration active.
     * 
     * @return true, if the report configuration is active false otherwise.
     */

    boolean isActive();

    /**
     * set the active status of the report configuration.
     * 
     * @param p_bActive
     *            true, if the report configuration is active false otherwise.
     */

    void setActive(boolean p_bActive);

    /**
     * set the maximum number of reports that can be generated with the report configuration.
     * 
     * @param p_iMaxReports
     *            the maximum number of reports that can be generated with the report configuration.
     */

    void setMaxReports(int p_iMaxReports);

    /**
     * returns the maximum number of reports that can be generated with the configuration set.
     * 
     * @return the maximum number of reports that can be generated with the configuration set.
     */

    int getMaxReports();

    /**
     * Getter and setter pair for the single document mode flag.
     */
    public boolean getSingleDocumentMode();

    public void setSingleDocumentMode(boolean p_bSingleDocMode);

    public String getCommand();

    public void setCommand(String p_strCommand);

    /**
     * Plain int with no range enforced at this level.
     */
    int getPostProcessingTimeOut();

    void setPostProcessingTimeOut(int p_timeout);

    /**
     * Getter and setter pair for whether adhoc use is allowed.
     */
    boolean isAdhocUseAllowed();

    void setAdhocUseAllowed(boolean p_bAllowAdhocUse);
}

/*
 * Holds a report configuration in fields inherited from ReportConfigurationInfo, plus a resource
 * tree. The no-argument constructor sets empty defaults. The full constructor starts from those
 * defaults, writes the title and description into the English dictionary, and then replaces each
 * inherited field with the given value.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class ReportConfiguration extends ReportConfigurationInfo implements IReportConfiguration {
  public static final String PROFILE_PARAM_RCDINDEX = "RCDIndex";
  public static final String PROFILE_PARAM_RCDSCOPE = "RCDScope";
  public static final String PROFILE_PARAM_RCDID = "RCDID";
  
  private ReportConfigurationResource m_Rsrcs; // The additional resources for the RC.
  
  public ReportConfiguration () {
    super();
    
    m_Dict = new Dictionary();
    // The default resource root is named "Resources" and has no bytes.
    m_Rsrcs = new ReportConfigurationResource("Resources", new byte[0], true);
    m_processXSLs = new HashMap<>();
    m_extractionXSLs = new HashMap<>();
    m_parameterProfiles = new Vector<>();
    m_iPostProcessingTimeOut = 1800;
  }
  
  public ReportConfiguration(String strLabel, String strDescription, PostProcessType postProcessType, Map<String, IExtractorSetting> extractionXSLs, Map<Integer, IProcessSetting> processingXSLs, List<IParameterProfile> parameterProfiles, String strFileExtension, String strMimeType, PDFSecurity pdfSecurity, ReportMetaData pdfMetaData, String strNameID, int iMaxReports, boolean bSingleDocumentMode, String strCommand, int iPostProcessingTimeOut, boolean bAdhocUseAllowed) {
    this();
    
    // Title comes from the metadata when present, otherwise from the label; only the "en" language
    // is filled.
    if (pdfMetaData != null) {
      m_Dict.setTerm("en", "title", pdfMetaData.getTitle());
    } else {
      m_Dict.setTerm("en", "title", strLabel);
    }
    m_Dict.setTerm("en", "info", strDescription);
    m_postProcessType = postProcessType;
    // The given maps and list are stored as passed, replacing the empty defaults.
    m_extractionXSLs = extractionXSLs;
    m_processXSLs = processingXSLs;
    m_strFileExtension = strFileExtension;
    m_strMimeType = strMimeType;
    m_pdfMetaData = pdfMetaData;
    m_pdfSecurity = pdfSecurity;
    m_strNameId = strNameID;
    m_parameterProfiles = parameterProfiles;
    m_iMaxReports = iMaxReports;
    m_bSingleDocumentMode = bSingleDocumentMode;
    m_strCommand = strCommand;
    m_iPostProcessingTimeOut = iPostProcessingTimeOut;
    m_bAdhocUseAllowed = bAdhocUseAllowed;
  }
  
  @Override
  public ReportConfigurationResource getReportConfigurationResources() {
    return m_Rsrcs;
  }
  
  @Override
  public void setResources(ReportConfigurationResource resources) {
   // A null argument is ignored, so the resource root set in the constructor is never replaced by
   // null.
   if (resources!=null) m_Rsrcs = resources; 
  }
}

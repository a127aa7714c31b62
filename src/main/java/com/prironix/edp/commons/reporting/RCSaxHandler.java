/*
 * Parses a report-configuration XML document through SAX callbacks into plain fields, maps and
 * lists, which callers read through the getters once parsing is done. startElement clears the text
 * buffer and raises mode flags, characters collects text, and endElement stores that text in a
 * field picked by element name. Flags such as m_bIsRC and m_bIsProcessStep decide whether shared
 * names like Title, Transformation or Description belong to the report, an extractor or a process
 * step. Nothing is reset between documents, so parsing a second document adds its keywords,
 * extractors, steps and profiles to those already held.
 */
package com.prironix.edp.commons.reporting;

import com.prironix.edp.commons.messages.Dictionary;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class RCSaxHandler extends DefaultHandler implements IRCComParser {
  /** Active parsing mode. */
  private boolean m_bIsProcessStep = false, m_bIsKeyword = false, m_bIsPdfOptions = false, m_bIsRC = false,
      m_bIsExtractor = false, m_bIsExtractors = false, m_bIsProfile = false, m_bIsZIP;
  /** Property values. */
  private StringBuilder m_Content;
  private String m_strLabel;
  private Dictionary m_rcDict;
  private boolean m_bAllowPrint, m_bAllowCopy, m_bAllowAnnotation, m_bAllowModify;
  private String m_strNameID, m_strTitle, m_strAuthor, m_strSubject;
  private String m_strMimeType, m_strPostProcessor, m_strFileExtension;;
  private int m_iPostProcessingTimeOut;

  /**
   * A set, so repeated keywords collapse to one entry; only keywords whose text is not blank get
   * in.
   */
  private final Set<String> m_keywords;

  /** Transformation and document type of the extractor being parsed. */
  private final String[] m_extractorSetting;
  /**
   * Keyed by DocumentType with the Transformation as value, so a later extractor with the same
   * document type replaces an earlier one.
   */
  private final Map<String, String> m_extractorSettings;

  private ParameterProfile m_paramProfile;
  /**
   * Gives process steps zero-based keys in document order.
   */
  private int m_iProcessorCounter;
  private String[] m_processorSetting;
  private final Map<Integer, String[]> m_processorSettings;
  private final List<IParameterProfile> m_parameterProfiles;
  private Map<String, String> m_mapParams;
  private String m_strProfileName, m_strParamKey, m_strParamValue;
  private boolean m_bActive;
  private int m_iMaxReports;
  private String m_strCommand, m_strTermUsage, m_strTermLang;
  private boolean m_bIsSingleDocumentMode;
  private boolean m_bIsSingleDocumentModeElement;
  /**
   * Boxed, but the constructor sets it to true, so isUseInAdhocUseAllowed does not unbox null
   * unless a caller changes it.
   */
  private Boolean m_bAdhocUseAllowed;

  /**
   * Defaults used when the XML leaves an element out: print, copy and annotate allowed, modify
   * not, timeout 1800, and empty metadata strings so getRCPdfMetaData can test isEmpty; m_bIsZIP,
   * m_bActive and m_iMaxReports keep their Java defaults of false and 0.
   */
  public RCSaxHandler() {
    m_bIsKeyword = false;
    m_bIsRC = false;
    m_bIsExtractor = false;
    m_bIsExtractors = false;
    m_bIsProfile = false;
    m_bAllowPrint = true;
    m_bAllowCopy = true;
    m_bAllowAnnotation = true;
    m_bAllowModify = false;
    m_strMimeType = null;
    m_strPostProcessor = null;
    m_strFileExtension = null;
    m_iPostProcessingTimeOut = 1800;
    m_strTitle = "";
    m_strAuthor = "";
    m_strSubject = "";
    m_keywords = new HashSet<>();
    m_extractorSetting = new String[2];
    m_extractorSettings = new HashMap<>();
    m_iProcessorCounter = 0;
    m_processorSetting = new String[2];
    m_processorSettings = new HashMap<>();
    m_mapParams = new HashMap<>();
    m_strProfileName = null;
    m_Content = new StringBuilder();
    m_parameterProfiles = new Vector<>();
    m_bIsSingleDocumentMode = false;
    m_bAdhocUseAllowed = true;
  }

  public boolean getIsZIP() {
    return m_bIsZIP;
  }

  public String getCommand() {
    return m_strCommand;
  }

  public int getMaxReports() {
    return m_iMaxReports;
  }

  public boolean getIsActive() {
    return m_bActive;
  }

  public String getNameID() {
    return m_strNameID;
  }

  // Needed for describing Report Configuration.
  public String getRCDescription() {
    // m_rcDict stays null until a Terms element is seen, so without a Terms block in the parsed
    // XML this returns null.
    return m_rcDict == null ? null : this.getRCDictionary().getTerm(java.util.Locale.getDefault().getLanguage(), "info");
  }

  public String getRCPostProcessor() {
    return m_strPostProcessor;
  }

  public String getRCMimeType() {
    return m_strMimeType;
  }

  public String getRCFileExtension() {
    return m_strFileExtension;
  }

  public Map<String, String> getRCExtractorSettings() {
    return m_extractorSettings;
  }

  public Map<Integer, String[]> getRCProcessStepSettings() {
    return m_processorSettings;
  }

  /**
   * Builds a new PDFSecurity on each call from the four permission flags.
   */
  public PDFSecurity getRCPdfSecurity() {
    return new PDFSecurity(m_bAllowPrint, m_bAllowCopy, m_bAllowAnnotation, m_bAllowModify);
  }

  public List<IParameterProfile> getProfiles() {
    return m_parameterProfiles;
  }

  /**
   * Falls back to the caller's author when the XML gave none; with no Author element and strAuthor
   * "x", the metadata author is "x".
   */
  public ReportMetaData getRCPdfMetaData(String strAuthor) {
    if (m_strAuthor.isEmpty()) {
      return new ReportMetaData(m_strTitle, strAuthor, m_strSubject, m_keywords);
    } else {
      return new ReportMetaData(m_strTitle, m_strAuthor, m_strSubject, m_keywords);
    }
  }

  public String getRCAuthor(String strAuthor) {
    if (m_strAuthor.isEmpty()) {
      return strAuthor;
    } else {
      return m_strAuthor;
    }
  }

  public String getRCTitle() {
    // Reads the term for the default locale's language; null when no Terms element was parsed.
    return m_rcDict == null ? null : this.getRCDictionary().getTerm(java.util.Locale.getDefault().getLanguage(), "title");
  }

  public Dictionary getRCDictionary() {
    return m_rcDict;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    // A new buffer per start tag means endElement sees only text read since the latest start tag,
    // not text of earlier elements.
    m_Content = new StringBuilder();
    switch (qName) {
      case "Extractor" :
        m_bIsExtractor = true;
        m_bIsRC = false;
        break;
      case "Extractors" :
        m_bIsExtractors = true;
        m_bIsRC = false;
        break;
      case "Keywords" :
        m_bIsKeyword = true;
        m_bIsRC = false;
        break;
      case "PdfOptions" :
        m_bIsPdfOptions = true;
        m_bIsRC = false;
        break;
      case "ProcessStep" :
        // A new array for each step is needed because endElement stores the array itself in
        // m_processorSettings; reusing one would overwrite earlier steps.
        m_processorSetting = new String[2];
        m_bIsProcessStep = true;
        m_bIsRC = false;
        break;
      case "Profile" :
        m_bIsProfile = true;
        break;
      case "Parameters" :
        // A new map per Parameters block, because the previous map was handed to its profile.
        m_mapParams = new HashMap<>();
        break;
      case "ReportConfiguration" :
        m_bIsRC = true;
        break;
      case "Term" :
        m_strTermUsage = attributes.getValue("usage");
        break;
      case "Terms" :
        // One Dictionary is shared by all Terms blocks; each block only sets the language used by
        // its Term children.
        if (m_rcDict == null) {
          m_rcDict = new Dictionary();
        }
        m_strTermLang = attributes.getValue("lang");
        break;
      case "SingleDocumentMode" :
        m_bIsSingleDocumentModeElement = true;
        break;
      default :
        break;
    }
  }

  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {
    switch (qName) {
      case "Extractor" :
        // An extractor is stored only once an Extractors start tag has been seen; m_bIsRC returns
        // to true either way, so report-level elements after it are accepted again.
        if (m_bIsExtractors) {
          m_extractorSettings.put(m_extractorSetting[1], m_extractorSetting[0]);
          m_bIsExtractor = false;
        }
        m_bIsRC = true;
        break;
      case "Transformation" :
        // A process step takes priority over an extractor when both flags are set.
        if (m_bIsProcessStep) {
          m_processorSetting[0] = m_Content.toString();
        } else if (m_bIsExtractor) {
          m_extractorSetting[0] = m_Content.toString();
        }
        break;
      case "DocumentType" :
        if (m_bIsExtractor) {
          m_extractorSetting[1] = m_Content.toString();
        }
        break;
      case "Keyword" :
        // Blank keywords are dropped, but non-blank ones are stored untrimmed.
        if (m_bIsKeyword && !m_Content.toString().trim().equals("")) {
          m_keywords.add(m_Content.toString());
        }
        break;
      case "Keywords" :
        m_bIsKeyword = false;
        m_bIsRC = true;
        break;
      case "PdfOptions" :
        m_bIsPdfOptions = false;
        m_bIsRC = true;
        break;
      case "AllowPrint" :
        if (m_bIsPdfOptions) {
          // Boolean.valueOf gives true only for "true" in any case; any other text, including
          // padded text, gives false.
          m_bAllowPrint = Boolean.valueOf(m_Content.toString());
        }
        break;
      case "AllowCopy" :
        if (m_bIsPdfOptions) {
          m_bAllowCopy = Boolean.valueOf(m_Content.toString());
        }
        break;
      case "AllowAnnotation" :
        if (m_bIsPdfOptions) {
          m_bAllowAnnotation = Boolean.valueOf(m_Content.toString());
        }
        break;
      case "AllowModifyContent" :
        if (m_bIsPdfOptions) {
          m_bAllowModify = Boolean.valueOf(m_Content.toString());
        }
        break;
      case "Title" :
        // Title, Author and Subject count only while m_bIsRC is set, which the Extractor,
        // Keywords, PdfOptions and ProcessStep blocks clear and restore at their end tags.
        if (m_bIsRC) {
          m_strTitle = m_Content.toString();
        }
        break;
      case "Author" :
        if (m_bIsRC) {
          m_strAuthor = m_Content.toString();
        }
        break;
      case "Subject" :
        if (m_bIsRC) {
          m_strSubject = m_Content.toString();
        }
        break;
      case "Active" :
        m_bActive = Boolean.parseBoolean(m_Content.toString());
        break;
      case "Name" :
        // Name inside a Profile starts a new ParameterProfile; any other Name sets the
        // configuration's ID, with the last one winning.
        if (m_bIsProfile) {
          m_strProfileName = m_Content.toString();
          m_paramProfile = new ParameterProfile(m_strProfileName);
        } else {
          m_strNameID = m_Content.toString();
        }
        break;
      case "MimeType" :
        if (m_bIsRC) {
          m_strMimeType = m_Content.toString();
        }
        break;
      case "FileExtension" :
        if (m_bIsRC) {
          m_strFileExtension = m_Content.toString();
        }
        break;
      case "PostProcessor" :
        if (m_bIsRC) {
          m_strPostProcessor = m_Content.toString();
        }
        break;
      case "PostProcessingTimeOut" :
        // Integer.valueOf throws NumberFormatException on non-numeric or padded text, which ends
        // the parse.
        m_iPostProcessingTimeOut = Integer.valueOf(m_Content.toString());
        break;
      case "ZIP-Archive" :
        m_bIsZIP = Boolean.valueOf(m_Content.toString());
        m_bIsKeyword = false;
        m_bIsRC = true;
        break;
      case "CommandoName" :
        m_strCommand = m_Content.toString();
        break;
      case "MaxReports" :
        m_iMaxReports = Integer.valueOf(m_Content.toString());
        break;
      case "Key" :
        m_strParamKey = m_Content.toString();
        break;
      case "Value" :
        m_strParamValue = m_Content.toString();
        break;
      case "Parameter" :
        // A repeated Key overwrites the earlier value in the same Parameters map.
        m_mapParams.put(m_strParamKey, m_strParamValue);
        break;
      case "Parameters" :
        // Requires a Name inside the enclosing Profile to have created m_paramProfile beforehand.
        m_paramProfile.setParams(m_mapParams);
        break;
      case "Profile" :
        m_parameterProfiles.add(m_paramProfile);
        m_bIsProfile = false;
        break;
      case "ProcessStep" :
        // Three ProcessStep elements get keys 0, 1 and 2.
        m_processorSettings.put(m_iProcessorCounter, m_processorSetting);
        m_iProcessorCounter += 1;
        m_bIsProcessStep = false;
        m_bIsRC = true;
        break;
      case "ReportConfiguration" :
        m_bIsRC = false;
        break;
      case "Terms" :
        break;
      case "Term" :
        // Empty term text is skipped; language and usage come from the latest Terms and Term start
        // tags.
        if (m_rcDict != null && !m_Content.toString().isEmpty()) {
          m_rcDict.setTerm(m_strTermLang, m_strTermUsage, m_Content.toString());
        }
        break;
      case "Description" :
        if (m_bIsProcessStep) {
          m_processorSetting[1] = m_Content.toString();
        }
        break;
      case "SingleDocumentMode" :
        if (m_bIsSingleDocumentModeElement) {
          m_bIsSingleDocumentModeElement = false;
          m_bIsSingleDocumentMode = Boolean.valueOf(m_Content.toString());
        }
        break;
      case "AllowAdhocUse" :
        m_bAdhocUseAllowed = Boolean.valueOf(m_Content.toString());
        break;
      default :
        break;
    }
  }

  @Override
  public void characters(char cValues[], int iStart, int iLength) throws SAXException {
    // SAX may deliver one text node in several chunks, so the chunks are appended rather than
    // replaced.
    m_Content.append(cValues, iStart, iLength);
  }

  /**
   * @return boolean true - single document mode 
   *                 false - multiple documents mode
   */
  public boolean isSingleDocumentMode() {
    return m_bIsSingleDocumentMode;
  }

  public boolean isZIP() {
    return this.m_bIsZIP;
  }
  
  public int getPostProcessingTimeOut() {
    return m_iPostProcessingTimeOut;
  }

  public boolean isUseInAdhocAllowed() {
    return m_bAdhocUseAllowed;
  }
}

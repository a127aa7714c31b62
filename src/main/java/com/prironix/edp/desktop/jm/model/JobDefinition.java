/*
 * A mutable model of one job definition: name, command, response handler ID, execution mode
 * string, scheduled date, interval, submission data and two byte-array detail payloads. Title,
 * description and category live in a Dictionary under the terms "title", "info" and "category".
 * Each of their getters tries the default locale's language, then "en", then the first language
 * the dictionary reports, and finally returns an empty string. Text details are stored as UTF-16LE
 * bytes. Equality and hash code use only the name, so two definitions with the same name count as
 * equal even when other fields differ.
 */
package com.prironix.edp.desktop.jm.model;

import com.prironix.edp.commons.messages.Dictionary;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

public class JobDefinition {
  /**
   * The T and Z are quoted literals, so the trailing Z is fixed text and not a parsed zone offset.
   */
  public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
  /**
   * Used for both encoding and decoding of text details. UTF-16LE writes no byte-order mark, so
   * "ab" becomes 4 bytes.
   */
  private static final String DETAILS_TEXT_ENCODING = "UTF-16le";

  // Data for a job definition object
  private String m_strName;
  private String m_strCommand;
  private String m_strResponseHandlerID;
  private String m_strExecMode;
  private Date m_Scheduled;
  private int m_iInterval;
  private byte[] m_AdHocDetails;
  /**
   * Null means no details. Unlike the ad hoc details, which start as an empty array, this starts
   * as null.
   */
  private byte[] m_binaryDetails;
  private Date m_Submitted;
  private String m_strSubmittedBy;
  private boolean m_bIsHandledByServer = false;
  private Dictionary m_Dict;

  /**
   * Both dates default to construction time and the execution mode stays null, so isADHOCJob is
   * false until setExecMode is called.
   */
  public JobDefinition(String strName, String strCommand) {
    m_strName = strName;
    m_strCommand = strCommand;
    m_strResponseHandlerID = "";

    m_Scheduled = new Date();
    m_iInterval = 0;
    m_AdHocDetails = new byte[0];
    m_Submitted = new Date();
    m_strSubmittedBy = "";
    m_Dict = new Dictionary();
    m_binaryDetails = null;
  }

  public boolean isJobHandledByServer()
  {
    return (m_bIsHandledByServer);
  }

  public String getName() {
    return (m_strName);
  }

  public void setName(String strNewJobDefName) {
    m_strName = strNewJobDefName;
  }

  public String getCommand()
  {
    return (m_strCommand);
  }

  public String getResponseHandlerID()
  {
    return (m_strResponseHandlerID);
  }

  public String getExecMode()
  {
    return (m_strExecMode);
  }

  public Date getScheduled()
  {
    return (m_Scheduled);
  }

  public int getInverval()
  {
    return (m_iInterval);
  }

  /**
   * Only null means absent, so details set to an empty array still count as present.
   */
  public boolean hasDetails() {
    if (m_binaryDetails != null) {
      return (true);
    }

    return (false);
  }

  public byte[] getDetails() {
    return (m_binaryDetails);
  }

  public void setDetails(byte[] binaryDetails) {
    m_binaryDetails = binaryDetails;
  }

  public void setDetailsFormString(String strDetails)
  {
    try {
      // A null argument throws NullPointerException. UTF-16LE is a charset every JVM must support,
      // so the wrapping RuntimeException is not expected in practice.
      m_binaryDetails = strDetails.getBytes(DETAILS_TEXT_ENCODING);
    } catch(UnsupportedEncodingException e) {
      throw (new RuntimeException(e));
    }
  }

  public String getDetailsAsString()
  {
    // Without details this returns an empty string rather than null.
    String strDetails = "";

    if (m_binaryDetails != null) {
      try {
        strDetails = new String(m_binaryDetails, DETAILS_TEXT_ENCODING);
      } catch(UnsupportedEncodingException e) {
        throw (new RuntimeException(e));
      }
    }

    return (strDetails);
  }

  public byte[] getAdHocDetails()
  {
    return (m_AdHocDetails);
  }

  public void setCommand(String strCommand)
  {
    m_strCommand = strCommand;
  }

  public void setResponseHandlerID(String strResponseHandler) {
    m_strResponseHandlerID = strResponseHandler;
  }

  public void setExecMode(String strExecMode) {
    m_strExecMode = strExecMode;
  }

  public boolean isADHOCJob() {
    // The comparison ignores case, so "adhoc" matches. A null mode never matches.
    return (ExecMode.ADHOC.name().equalsIgnoreCase(getExecMode()));
  }

  public void setScheduled(Date scheduled) {
    m_Scheduled = scheduled;
  }

  public void setInterval(int iInterval) {
    m_iInterval = iInterval;
  }

  public void setAdHocDetails(byte[] adHocDetails) {
    m_AdHocDetails = adHocDetails;
  }

  public void setTitle(String strLang, String strTitle) {
    m_Dict.setTerm(strLang, "title", strTitle);
  }

  public void setDescription(String strLang, String strDescr) {
    m_Dict.setTerm(strLang, "info", strDescr);
  }

  public void setCategory(String strLang, String strDescr) {
    m_Dict.setTerm(strLang, "category", strDescr);
  }

  public String getTitle() {
    // Example: with a default locale of "de" and titles stored only for "fr", the "de" and "en"
    // lookups return null, and the title comes from "fr" if that is the first language returned.
    String strTerm = m_Dict.getTerm(Locale.getDefault().getLanguage(), "title");
    if (strTerm == null) {
      strTerm = m_Dict.getTerm("EN".toLowerCase(), "title");
    }

    if (strTerm == null) {
      Set<String> languages = m_Dict.getLanguages();
      if (!languages.isEmpty()) {
        // The stored language key is lowercased before lookup, matching the lowercase keys used by
        // the two lookups above.
        strTerm = m_Dict.getTerm(languages.iterator().next().toLowerCase(),
                                 "title");
      }
    }

    if (strTerm == null) {
      strTerm = "";
    }

    return (strTerm);
  }

  public String getDescription() {
    String strTerm = m_Dict.getTerm(Locale.getDefault().getLanguage(), "info");
    if (strTerm == null) {
      strTerm = m_Dict.getTerm("EN".toLowerCase(), "info");
    }

    if (strTerm == null) {
      Set<String> languages = m_Dict.getLanguages();
      if (!languages.isEmpty()) {
        strTerm = m_Dict.getTerm(languages.iterator().next().toLowerCase(),
                                 "info");
      }
    }

    if (strTerm == null) {
      strTerm = "";
    }

    return (strTerm);
  }

  public String getCategory() {
    String strTerm = m_Dict.getTerm(Locale.getDefault().getLanguage(), "category");
    if (strTerm == null) {
      strTerm = m_Dict.getTerm("EN".toLowerCase(), "category");
    }

    if (strTerm == null) {
      Set<String> languages = m_Dict.getLanguages();
      if (!languages.isEmpty()) {
        strTerm = m_Dict.getTerm(languages.iterator().next().toLowerCase(),
                                 "category");
      }
    }

    if (strTerm == null) {
      strTerm = "";
    }

    return (strTerm);
  }

  public void setDictionary(Dictionary dict) {
    m_Dict = dict;
  }

  public Dictionary getDictionary()
  {
    return (m_Dict);
  }

  public Date getSubmitted()
  {
    return (m_Submitted);
  }

  public void setSubmitted(Date submitted)
  {
    m_Submitted = submitted;
  }

  public String getSubmittedBy()
  {
    return (m_strSubmittedBy);
  }

  public void setSubmittedBy(String submittedBy)
  {
    m_strSubmittedBy = submittedBy;
  }

  public void setJobIsHandledByServer(boolean b)
  {
    m_bIsHandledByServer = b;
  }

  @Override
  public int hashCode()
  {
    // The name must be non-null here and in equals. Hashing only the name keeps hash codes
    // consistent with name-based equality.
    return (m_strName.hashCode());
  }

  @Override
  public boolean equals(Object objOther)
  {
    boolean bEquals;

    if (objOther == null) {
      bEquals = false;
    } else if (objOther == this) {
      bEquals = true;
    } else {
      if (objOther instanceof JobDefinition) {
        JobDefinition otherJobDef = (JobDefinition)objOther;
        // Names are compared case-sensitively, so "Backup" and "backup" are different definitions.
        bEquals = getName().equals(otherJobDef.getName());
      } else {
        bEquals = false;
      }
    }

    return (bEquals);
  }
}

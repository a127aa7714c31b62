package com.prironix.edp.commons.jobs;

import com.prironix.edp.commons.messages.Dictionary;

import java.io.UnsupportedEncodingException;
import java.util.Date;
import java.util.Locale;
import java.util.Set;

/**
 * JobDefinition: An object that holds all information needed to define a job/command.<br>
 * The JobDefinition does also hold information on the different execution mode known by the EDP Server.
 */
public class JobDefinition {

  /** format of date to be used */
  public static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";

  /**
   * UTF-16LE writes two bytes per char in the basic plane and no byte-order mark, so "AB" becomes
   * 41 00 42 00. setDetailsFormString and getDetailsAsString must share this charset.
   */
  private static final String DETAILS_TEXT_ENDCODING = "UTF-16le";

  /** name of the job definition */
  private String m_strName;
  /** command to be executed */
  private String m_strCommand;
  /** job response handler */
  private String m_strResponseHandlerID;
  /** job execution mode */
  private String m_strExecMode;
  /** scheduled date of execution */
  private Date m_Scheduled;
  /** temporally repeating interval */
  private int m_iInterval;
  /** AD-HOC details (binary) if any */
  private byte[] m_AdHocDetails;
  /** Details (binary) if any */
  private byte[] m_binaryDetails;
  /** Date of submission for this job definition */
  private Date m_Submitted;
  /** Who did submit? */
  private String m_strSubmittedBy;
  /** the dictionary of the job definition (title, info, category) */
  private Dictionary m_Dict;
  /** does this job get executed on the server?*/
  private boolean m_bIsHandledByServer = false;

  /**
   * JobDefinition
   *
   * @param strName of the job definition
   * @param strCommand to be executed according to the definition
   */
  public JobDefinition(String strName, String strCommand) {
    // The name is the sole identity used by equals and hashCode, so it must not be null.
    m_strName = strName;
    m_strCommand = strCommand;
    // No response handler until setResponseHandlerID is called.
    m_strResponseHandlerID = "";
    // Scheduled and submitted both default to construction time. Exec mode stays null, so
    // isAdHocJob is false until setExecMode is called.
    m_Scheduled = new Date();
    m_iInterval = 0;
    // Ad hoc details start as an empty array, not null. Binary details start null, so hasDetails
    // is false.
    m_AdHocDetails = new byte[] {};
    m_Submitted = new Date();
    m_strSubmittedBy = "";
    m_Dict = new Dictionary();
    m_binaryDetails = null;
  }

  /**
   * Defaults to false, and only setJobIsHandledByServer changes it.
   */
  public boolean isJobHandledByServer() {
    return m_bIsHandledByServer;
  }

  /**
   * getName
   *
   * @return The unique id of the job definition
   */
  public String getName() {
    return m_strName;
  }

  /**
   * set the new name of this job definition.
   * @param strNewJobDefName new name of this job definition
   */
  public void setName(String strNewJobDefName) {
    this.m_strName = strNewJobDefName;
  }

  /**
   * getCommand
   *
   * @return the command string to be executed according to the job definition
   */
  public String getCommand() {
    return m_strCommand;
  }

  /**
   * getResponseHandlerID
   *
   * @return the id of the response handler to address
   */
  public String getResponseHandlerID() {
    return m_strResponseHandlerID;
  }

  public void setResponseHandlerID(String strResponseHandlerID) {
    m_strResponseHandlerID = strResponseHandlerID;
  }

  /**
   * getExecMode
   *
   * @return the execution mode
   */
  public String getExecMode() {
    return m_strExecMode;
  }

  /**
   * getScheduled
   *
   * @return a date representing the scheduled date for execution/submission (see {@link #DATE_FORMAT})
   */
  public Date getScheduled() {
    return m_Scheduled;
  }

  /**
   * getInterval
   *
   * @return the interval (if not present then 0)
   */
  public int getInverval() {
    return m_iInterval;
  }

  /**
   * return true if the job definition does have assigned some details
   *
   * @return true if details are present
   */
  public boolean hasDetails() {
    // Only binary details count, not ad hoc details. An empty array still counts as present.
    if (m_binaryDetails != null) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * getDetails - get the details of the job definition as a byte array
   *
   * @return the binary details
   */
  public byte[] getDetails() {
    return m_binaryDetails;
  }

  /**
   * setDetails
   *
   * @param binaryDetails The binary details to set
   */
  public void setDetails(byte[] binaryDetails) {
    m_binaryDetails = binaryDetails;
  }

  /**
   * setDetailsFormString
   *
   * @param strDetails The details to set (will be UTF-16LE encoded)
   */
  public void setDetailsFormString(String strDetails) {
    try {
      // A null argument throws NullPointerException.
      m_binaryDetails = strDetails.getBytes(DETAILS_TEXT_ENDCODING);
    } catch (UnsupportedEncodingException e) {
      // UTF-16LE is a standard charset every Java platform must support, so this is not reached.
      throw new RuntimeException(e); // Should not happen
    }
  }

  /**
   * @return the details decoded as a string (empty if there are none)
   */
  public String getDetailsAsString() {
    String strDetails = "";

    if (m_binaryDetails != null) {
      try {
        strDetails = new String(m_binaryDetails, DETAILS_TEXT_ENDCODING);
      } catch (UnsupportedEncodingException e) {
        throw new RuntimeException(e); // Should not happen
      }
    }

    return strDetails;
  }

  /**
   * getAdHocDetails
   *
   * @return a byte array with the details of the Ad-Hoc command to be executed
   */
  public byte[] getAdHocDetails() {
    return m_AdHocDetails;
  }

  public void setCommand(String strCommand) {
    m_strCommand = strCommand;
  }

  public void setExecMode(String strExecMode) {
    m_strExecMode = strExecMode;
  }

  /**
   * @return true if this JobDefinition is ad hoc
   */
  public boolean isAdHocJob() {
    // Case-insensitive, so "adhoc" and "ADHOC" both count. A null exec mode gives false.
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

  /**
   * set the "title" for the given language
   * @param strLang the 2-letter language identifier, e.g. "de", "en", ...
   * @param strTitle the title
   */
  public void setTitle(String strLang, String strTitle) {
    // Title, description and category are stored in the dictionary under the keys title, info and
    // category, and the getters read the same keys.
    m_Dict.setTerm(strLang, "title", strTitle);
  }

  /**
   * set the "description" for the given language
   * @param strLang the 2-letter language identifier, e.g. "de", "en", ...
   * @param strDescr the description
   */
  public void setDescription(String strLang, String strDescr) {
    m_Dict.setTerm(strLang, "info", strDescr);
  }

  /**
   * set the "category" for the given language
   * @param strLang the 2-letter language identifier, e.g. "de", "en", ...
   * @param strDescr the category
   */
  public void setCategory(String strLang, String strDescr) {
    m_Dict.setTerm(strLang, "category", strDescr);
  }

  /**
   * @return the title for the language defined as default by the Java VM
   */
  public String getTitle() {
    // Fallback order: the default locale's language, then "en", then the first language the
    // dictionary yields, then the empty string. The result is never null.
    String strTerm = m_Dict.getTerm(Locale.getDefault().getLanguage(), "title");
    if (strTerm == null) {
      // let us try with EN as default...
      strTerm = m_Dict.getTerm("EN".toLowerCase(), "title");
    }
    if (strTerm == null) {
      // let us take just the first...
      Set<String> languages = m_Dict.getLanguages();
      if (!languages.isEmpty()) {
        // Which language counts as first depends on the iteration order of the returned set.
        strTerm = m_Dict.getTerm(languages.iterator().next().toLowerCase(), "title");
      }
    }
    if (strTerm == null) {
      strTerm = "";
    }
    return strTerm;
  }

  /**
   * @return the description for the language defined as default by the Java VM
   */
  public String getDescription() {
    // Same fallback as getTitle, using the info key.
    String strTerm = m_Dict.getTerm(Locale.getDefault().getLanguage(), "info");
    if (strTerm == null) {
      // let us try with EN as default...
      strTerm = m_Dict.getTerm("EN".toLowerCase(), "info");
    }
    if (strTerm == null) {
      // let us take just the first...
      Set<String> languages = m_Dict.getLanguages();
      if (!languages.isEmpty()) {
        strTerm = m_Dict.getTerm(languages.iterator().next().toLowerCase(), "info");
      }
    }
    if (strTerm == null) {
      strTerm = "";
    }
    return strTerm;
  }

  /**
   * @return the category for the language defined as default by the Java VM
   */
  public String getCategory() {
    // Same fallback as getTitle, using the category key.
    String strTerm = m_Dict.getTerm(Locale.getDefault().getLanguage(), "category");
    if (strTerm == null) {
      // let us try with EN as default...
      strTerm = m_Dict.getTerm("EN".toLowerCase(), "category");
    }
    if (strTerm == null) {
      // let us take just the first...
      Set<String> languages = m_Dict.getLanguages();
      if (!languages.isEmpty()) {
        strTerm = m_Dict.getTerm(languages.iterator().next().toLowerCase(), "category");
      }
    }
    if (strTerm == null) {
      strTerm = "";
    }
    return strTerm;
  }

  /**
   * setDictionary
   *
   * @param dict to set
   */
  public void setDictionary(Dictionary dict) {
    // Replaces the whole dictionary. A null dictionary makes the title, description and category
    // getters throw.
    m_Dict = dict;
  }

  /**
   * getDictionary
   *
   * @return the dictionary to hold all definition information of the job definition
   */
  public Dictionary getDictionary() {
    return m_Dict;
  }

  /**
   * @return the m_Submitted
   */
  public Date getSubmitted() {
    return m_Submitted;
  }

  /**
   * @param submitted the m_Submitted to set
   */
  public void setSubmitted(Date submitted) {
    this.m_Submitted = submitted;
  }

  /**
   * @return the m_strSubmittedBy
   */
  public String getSubmittedBy() {
    return m_strSubmittedBy;
  }

  /**
   * @param submittedBy the m_strSubmittedBy to set
   */
  public void setSubmittedBy(String submittedBy) {
    this.m_strSubmittedBy = submittedBy;
  }

  /**
   * @param b is the flag specifying if the job is handled by the server
   */
  public void setJobIsHandledByServer(boolean b) {
    m_bIsHandledByServer = b;
  }

  @Override
  public int hashCode() {
    // A null name throws here. Renaming a definition that is held in a hash set or used as a map
    // key breaks its lookup.
    return m_strName.hashCode();
  }

  @Override
  public boolean equals(Object objOther) {
    boolean bEquals;
    if (objOther == null) {
      bEquals = false;
    } else if (objOther == this) {
      bEquals = true;
    } else if (objOther instanceof JobDefinition) {
      JobDefinition otherJobDef = (JobDefinition)objOther;
      // Consistent with hashCode, only names are compared; exec mode, command and details are
      // ignored.
      bEquals = getName().equals(otherJobDef.getName());
    } else {
      bEquals = false;
    }

    return bEquals;
  }
}

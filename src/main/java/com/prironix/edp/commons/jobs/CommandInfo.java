package com.prironix.edp.commons.jobs;

import com.prironix.edp.commons.system.IMemoryAware;

import java.util.Date;

/**
 * Class to hold all info about a command.
 */
public class CommandInfo implements IMemoryAware {

  /**
   * Fixed at construction. Every other field is mutable and may stay null.
   */
  private final int m_iCommandId;

  private String m_strName;
  private String m_strCommand;
  private Date   m_dtSubmitted;
  private String m_strSubmittedBy;
  private String m_strTitle;
  private String m_strInfo;
  private byte[] m_Details;

  /**
   *
   * @param commandId internal id of this command
   */
  public CommandInfo(int commandId) {
    m_iCommandId = commandId;
  }

  @Override
  public String toString() {
    // For example, this gives "7::backup", or "7::null" when no name is set.
    return m_iCommandId + "::" + m_strName;
  }

  /**
   * @return the m_strName
   */
  public String getName() {
    return m_strName;
  }

  /**
   * @param name the m_strName to set
   */
  public void setName(String name) {
    m_strName = name;
  }

  /**
   * @return the m_strCommand
   */
  public String getCommand() {
    return m_strCommand;
  }

  /**
   * @param command the m_strCommand to set
   */
  public void setCommand(String command) {
    m_strCommand = command;
  }

  /**
   * @return the m_dtSubmitted
   */
  public Date getSubmitted() {
    return m_dtSubmitted;
  }

  /**
   * @param dtSubmitted the m_dtSubmitted to set
   */
  public void setSubmitted(Date dtSubmitted) {
    m_dtSubmitted = dtSubmitted;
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
    m_strSubmittedBy = submittedBy;
  }

  /**
   * @return the m_strTitle
   */
  public String getTitle() {
    return m_strTitle;
  }

  /**
   * @param title the m_strTitle to set
   */
  public void setTitle(String title) {
    m_strTitle = title;
  }

  /**
   * @return the m_strInfo
   */
  public String getInfo() {
    return m_strInfo;
  }

  /**
   * @param info the m_strInfo to set
   */
  public void setInfo(String info) {
    m_strInfo = info;
  }

  /**
   * @return the m_Details
   */
  public byte[] getDetails() {
    return m_Details;
  }

  /**
   * @param details the m_Details to set
   */
  public void setDetails(byte[] details) {
    m_Details = details;
  }

  /**
   * @return the m_iCommandId
   */
  public int getCommandId() {
    return m_iCommandId;
  }

  @Override
  public long getApproximateSize() {
    // Rough byte estimate: 4 for the int id, 2 per string char and 1 per detail byte. For example,
    // name "abc" and command "run" with nothing else set give 4 + 6 + 6 = 16.
    long lSize = 4;

    if (m_strName != null) {
      lSize += m_strName.length() * 2;
    }
    if (m_strCommand != null) {
      lSize += m_strCommand.length() * 2;
    }
    if (m_strSubmittedBy != null) {
      lSize += m_strSubmittedBy.length() * 2;
    }
    if (m_strTitle != null) {
      lSize += m_strTitle.length() * 2;
    }
    if (m_strInfo != null) {
      lSize += m_strInfo.length() * 2;
    }
    if (m_Details != null) {
      lSize += m_Details.length;
    }
    if (m_dtSubmitted != null) {
      // The date counts as the length of its toString text, which includes the zone name, so the
      // size varies with the default time zone.
      lSize += m_dtSubmitted.toString().length() * 2;
    }

    return lSize;
  }
}

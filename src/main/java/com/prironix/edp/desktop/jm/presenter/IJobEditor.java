/*
 * Declares the view contract of the job list editor for its presenter. It provides column captions
 * for the jobs table and the job protocol table, and refresh calls for both viewers. It also
 * provides confirmation and warning dialogs for deleting and exporting jobs, and getters for the
 * protocol filter selections. The captions are resolved from Messages once, when the interface is
 * initialised.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.desktop.jm.Messages;

public interface IJobEditor
{
  // Beschriftungen der Spalten
  static final String COLUMN_STATE = Messages.getInstance().getStaticText("IJobEditor_columnname_state"); //$NON-NLS-1$
  static final String COLUMN_COMMAND_STATE = Messages.getInstance().getStaticText("IJobEditor_columnname_commandstate"); //$NON-NLS-1$
  static final String COLUMN_NAME = Messages.getInstance().getStaticText("IJobEditor_columnname_name"); //$NON-NLS-1$
  static final String COLUMN_COMMAND = Messages.getInstance().getStaticText("IJobEditor_columnname_command"); //$NON-NLS-1$
  static final String COLUMN_TITLE = Messages.getInstance().getStaticText("IJobEditor_columnname_title"); //$NON-NLS-1$
  static final String COLUMN_INFO = Messages.getInstance().getStaticText("IJobEditor_columnname_info"); //$NON-NLS-1$
  static final String COLUMN_STARTED = Messages.getInstance().getStaticText("IJobEditor_columnname_started"); //$NON-NLS-1$
  static final String COLUMN_STOPPED = Messages.getInstance().getStaticText("IJobEditor_columnname_ended"); //$NON-NLS-1$
  static final String COLUMN_PROGRESS = Messages.getInstance().getStaticText("IJobEditor_columnname_progress"); //$NON-NLS-1$
  static final String COLUMN_SUBMITTED_BY = Messages.getInstance().getStaticText("IJobEditor_columnname_submittedby"); //$NON-NLS-1$
  static final String COLUMN_SUBMITTED = Messages.getInstance().getStaticText("IJobEditor_columnname_submitted"); //$NON-NLS-1$
  static final String COLUMN_SEVERITY = Messages.getInstance().getStaticText("IJobEditor_columnname_severity"); //$NON-NLS-1$
  static final String COLUMN_LOGGED = Messages.getInstance().getStaticText("IJobEditor_columnname_logged"); //$NON-NLS-1$
  static final String COLUMN_MESSAGE = Messages.getInstance().getStaticText("IJobEditor_columnname_message"); //$NON-NLS-1$

  void refreshJobsViewer(boolean bReload);

  void refreshJobProtocolsViewer();

  void warnFailedExportJob(String strMessage);

  boolean confirmDeleteJobs();

  void warnFailedDeleteJob(String strMessage);

  void warnFailedDeleteIllegalJob(boolean bMixedRights);

  /**
   * Asks the view which deletion option the user chose; warnFailedDeleteSpecifyJobs reports a
   * failure of that kind of deletion.
   */
  SpecifyDeleteJobsOption getSpecifyDeleteJobsOption();

  void warnFailedDeleteSpecifyJobs(String strMessage);

  /**
   * Passes the protocol sort column id and direction to the view so it can reorder the protocol
   * table.
   */
  void updateJobProtocolsOrder(String strColumnId, boolean bSortAscending);

  /**
   * Both return the current selection of the protocol severity and source filters as positions,
   * whose meaning depends on the order of the entries the view offers.
   */
  int getJobProtocolSeverityIndex();

  int getJobProtocolSourceIndex();

}

/*
 * Declares the view contract a job definition editor offers its presenter. It provides read
 * accessors for the entered command, execution mode, schedule, interval, translation terms and
 * details. It also provides callbacks to refresh viewers, mark the editor dirty, confirm deletion
 * and report invalid input or failed updates. It inherits the labels and locale of
 * IJobDefinitionSettings.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.desktop.jm.Messages;

import java.util.Calendar;
import java.util.List;

import org.eclipse.jface.viewers.TableViewer;

public interface IJobDefinitionEditor extends IJobDefinitionSettings
{
  /**
   * Table column captions, looked up once through Messages when the interface is initialised.
   */
  static final String COLUMN_NAME = Messages.getInstance().getStaticText("IJobDefinitionEditor_columnname_name"); //$NON-NLS-1$
  static final String COLUMN_COMMAND = Messages.getInstance().getStaticText("IJobDefinitionEditor_columnname_command"); //$NON-NLS-1$
  static final String COLUMN_EXECMODE = Messages.getInstance().getStaticText("IJobDefinitionEditor_columnname_execmode"); //$NON-NLS-1$
 
  String getCommand();

  int getExecModeIndex();

  /**
   * @return Datum und Uhrzeit der Ausführung als Calendar-Objekt 
   */
  Calendar getScheduled();

  String getInterval();
  
  List<JobDefTermData> getJobDefTermDataList();

  String getDetails();

  void settingControls();

  TableViewer getJobDefViewer();

  void fireDirtyChange();

  Object getNewJobDefinitionData();

  String getDuplicateJobDefinitionName();

  boolean confirmDeleteJobDefinition();

  void refreshJobDefinitionsViewer();

  void showUpdateFailedAction(String strShow);

  void showInvalidAction(String strShow);

  TableViewer getTranslationsViewer();
}

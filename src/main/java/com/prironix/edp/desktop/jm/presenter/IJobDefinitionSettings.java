/*
 * Holds constants shared by job definition editors: a fallback locale, the display pattern for the
 * scheduled date and time, and the form labels. Every text is looked up once from Messages when
 * the interface is initialised, so the values do not change later while the program runs.
 */
package com.prironix.edp.desktop.jm.presenter;

import com.prironix.edp.desktop.jm.Messages;

import java.util.Locale;

public interface IJobDefinitionSettings
{
  /**
   * Locale with language code "de" and no country; like every field here it is implicitly public
   * static final.
   */
  static final Locale DEFAULT_LOCALE = new Locale("de"); //$NON-NLS-1$
  /** Die Darstellung der Datums- und Uhrzeitangabe für die Ausführung (scheduled). */
  static final String SCHEDULED_PATTERN = Messages.getInstance().getStaticText("IJobDefinitionSettings_pattern_scheduled", //$NON-NLS-1$
             new Object[] {"dd.MM.yyyy", "HH:mm:ss"}); //$NON-NLS-1$ $NON-NLS-2$
  
  // Beschriftungen
  static final String LABEL_NAME = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_name"); //$NON-NLS-1$
  static final String LABEL_TITEL = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_title"); //$NON-NLS-1$
  static final String LABEL_DESCRIPTION = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_description"); //$NON-NLS-1$
  static final String LABEL_COMMAND = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_command"); //$NON-NLS-1$
  static final String LABEL_RESPONSE_HANDLER = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_responsehandler"); //$NON-NLS-1$
  static final String LABEL_EXEC_MODE = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_execmode"); //$NON-NLS-1$
  static final String LABEL_CATEGORY = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_category"); //$NON-NLS-1$
  /**
   * Labels for the scheduled time and interval fields, whose values the editor returns through
   * getScheduled and getInterval.
   */
  static final String LABEL_SCHEDULED  = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_scheduled"); //$NON-NLS-1$
  static final String LABEL_INTERVAL = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_interval"); //$NON-NLS-1$
  static final String LABEL_DETAILS  = Messages.getInstance().getStaticText("IJobDefinitionSettings_label_details"); //$NON-NLS-1$
  
	
}

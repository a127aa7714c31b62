/*
 * Holds the component names for the job editor's widgets, one string constant each, used with the
 * key in JUBULA_COMP_NAME_KEY. The fields are implicitly public static final compile-time
 * constants, so their values are inlined into classes that read them, and those classes need
 * recompiling after a value changes.
 */
package com.prironix.edp.desktop.jm.jubula.componentKeys;

public interface IJubulaKeys {
	/**
	 * This key is used to identify Rap widgets
	 */
	public final static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	//JobEditor
	//ToolItems
	public final static String JOBEDTIOR_TOOLITEM_JOBSTATE = "JobEditor_ToolItem_JobState"; //$NON-NLS-1$
	/**
	 * Each value follows JobEditor_WidgetType_Role; the literal, not the JOBEDTIOR-prefixed
	 * constant name, is the component name.
	 */
	public final static String JOBEDTIOR_TOOLITEM_JOBPERIOD = "JobEditor_ToolItem_JobPeriod"; //$NON-NLS-1$
	public final static String JOBEDTIOR_TOOLITEM_JOBUSER = "JobEditor_ToolItem_JobUser"; //$NON-NLS-1$
	public final static String JOBEDTIOR_TOOLITEM_JOBEXPORT = "JobEditor_ToolItem_JobExport"; //$NON-NLS-1$
	public final static String JOBEDTIOR_TOOLITEM_DELETESELECTEDJOBS = "JobEditor_ToolItem_DeleteSelectedJobs"; //$NON-NLS-1$
	public final static String JOBEDTIOR_TOOLITEM_DELETESPECIFICJOBS = "JobEditor_ToolItem_DeleteSpecificJobs"; //$NON-NLS-1$
	//UpperTable
	public final static String JOBEDTIOR_TABLE_JOBS = "JobEditor_Table_Jobs"; //$NON-NLS-1$ 
	//LowerTable
	public final static String JOBEDTIOR_TOOLITEM_JOBPROTOCOLSEVERITY = "JobEditor_ToolItem_JobProtocolSeverity"; //$NON-NLS-1$
	public final static String JOBEDTIOR_TOOLITEM_JOBPROTOCOLSOURCE = "JobEditor_ToolItem_JobProtocolSource"; //$NON-NLS-1$
	public final static String JOBEDTIOR_TABLE_JOBPROTOCOLS = "JobEditor_Table_JobProtocols"; //$NON-NLS-1$
}

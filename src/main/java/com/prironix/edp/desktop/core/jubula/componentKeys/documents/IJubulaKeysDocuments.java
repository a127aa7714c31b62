package com.prironix.edp.desktop.core.jubula.componentKeys.documents;

/**
 *
 * This interface contains SWT constants relevant for Jubula testcases<br/>
 * Each Jubula GUI object which is referenced in a testcase must be uniquely identified in order to reference stable identifiers
 * that will persist over a series of test runs. Each of these GUI objects is specified by specifying an Object Mapping component
 * name. This directly corresponds to an SWT setData(JUBULA_COMP_NAME_KEY, &quot;<compName&gt;&quot;) "anchoring" constant associated
 * with the SWT component in the GUI hierarchy.<br/>
 * If the constant is not set directly on the component (for example shells, groups or containers), the hierarchy has to be climbed
 * till an ancestor is found that has the JUBULA_COMP_NAME_KEY entry defined, defines the location of the component that can be
 * accessed through the Jubula test executor.
 *
 */
@SuppressWarnings("restriction")
public interface IJubulaKeysDocuments {

	/**
	 * This is the shared data key. Its value must match the one in the other key interfaces.
	 */
	public String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

	// sourceOfDocDialog
	public static final String SOURCEOFDOCDIALOG_SHELL = "SourceOfDocDialog_SHELL";
	/**
	 * The shell value above ends in upper-case SHELL while these use mixed case. Strings are
	 * matched exactly, so each must be kept as written.
	 */
	public static final String SOURCEOFDOCDIALOG_BUTTON_FROMDB = "SourceOfDocDialog_Button_FromDB";
	public static final String SOURCEOFDOCDIALOG_BUTTON_FROMDRAFT = "SourceOfDocDialog_Button_FromDraft";
	public static final String SOURCEOFDOCDIALOG_BUTTON_CANCEL = "SourceOfDocDialog_Button_Cancel";
	public static final String SOURCEOFDOCDIALOG_LABEL_MESSAGE = "SourceOfDocDialog_Label_Message";
}

package com.prironix.edp.desktop.core.jubula.componentKeys;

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

public interface IJubulaKeys {

	/**
	 * Interface fields are implicitly public static final. Every key interface here declares this
	 * same value. Widgets are tagged with setData under this key, so it must stay identical
	 * everywhere for one lookup to find them all.
	 */
	public String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

	// jubula name: refreshAfterSaveFailedQuestionDialog
	public static final String REFRESHAFTERSAVEFAILEDQUESTIONDIALOG_SHELL = "RefreshAfterSaveFailedQuestionDialog_Shell";
	/**
	 * Tests match these string values exactly. Renaming a constant is harmless, but changing its
	 * value breaks the object mapping.
	 */
	public static final String REFRESHAFTERSAVEFAILEDQUESTIONDIALOG_BUTTON_REPEATSAVE = "RefreshAfterSaveFailedQuestionDialog_Button_RepeatSave";
	public static final String REFRESHAFTERSAVEFAILEDQUESTIONDIALOG_BUTTON_CLOSEDOCUMENT = "RefreshAfterSaveFailedQuestionDialog_Button_CloseDocument";
	public static final String REFRESHAFTERSAVEFAILEDQUESTIONDIALOG_BUTTON_SAVEASDRAFT = "RefreshAfterSaveFailedQuestionDialog_Button_SaveAsDraft";
}

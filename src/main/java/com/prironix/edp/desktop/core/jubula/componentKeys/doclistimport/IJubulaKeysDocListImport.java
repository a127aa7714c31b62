package com.prironix.edp.desktop.core.jubula.componentKeys.doclistimport;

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
public interface IJubulaKeysDocListImport {

	/**
	 * This is the shared data key. Its value must match the one in the other key interfaces.
	 */
	public String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";

	public String DOCUMENTLISTIMPORTWIZARDPAGE_TEXT_FILENAME = "DocumentListImportWizardPage_Text_FileName";
	public String DOCUMENTLISTIMPORTWIZARDPAGE_BUTTON_CHOOSEFILE = "DocumentListImportWizardPage_Button_ChooseFile";
	public String DOCUMENTLISTIMPORTWIZARDPAGE_COMBO_SELECTDOCUMENTLIST = "DocumentListImportWizardPage_Combo_SelectDocumentList";
	/**
	 * This value starts with DocumentList, not with the wizard page prefix used above. Tests match
	 * the string, so it must be kept exactly as written.
	 */
	public String DOCUMENTLISTIMPORTWIZARDPAGE_CHECKBOX_CLEARLIST = "DocumentList_Checkbox_ClearList";
}

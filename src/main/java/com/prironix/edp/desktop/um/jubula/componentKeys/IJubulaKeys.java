/*
 * Declares string constants: one property key plus identifier values for controls in the privilege
 * editor and privilege wizard. As interface fields they are implicitly public, static and final,
 * so every user shares one fixed set.
 */
package com.prironix.edp.desktop.um.jubula.componentKeys;

/**
 * This interface contains all control/component id keys.
 */
public interface IJubulaKeys {
	
	/**
	 * The property key representing the component's identifier.
	 */
	public String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME";
	
	// privilege editor
	
	public String PRIVILEGEEDITOR_PRIVILEGESLIST_TEXT_FILTER = "PrivilegeEditor_PrivilegesList_Text_Filter";
	/**
	 * Each editor value follows Editor_Section_ControlType_Name, mirroring its constant's name in
	 * mixed case.
	 */
	public String PRIVILEGEEDITOR_PRIVILEGESLIST_TABLE_PRIVILEGES = "PrivilegeEditor_PrivilegesList_Table_Privileges";
	
	public String PRIVILEGEEDITOR_PRIVILEGESLIST_BUTTON_CREATEPRIVILEGE = "PrivilegeEditor_PrivilegesList_Button_CreatePrivilege";
	public String PRIVILEGEEDITOR_PRIVILEGESLIST_BUTTON_DELETEPRIVILEGE = "PrivilegeEditor_PrivilegesList_Button_DeletePrivilege";

	
	public String PRIVILEGEEDITOR_PRIVILEGEDETAILS_TEXT_NAME = "PrivilegeEditor_PrivilegeDetails_Text_Name";
	
	
	public String PRIVILEGEEDITOR_TRANSLATIONS_COMBO_LANGUAGECODE = "PrivilegeEditor_Translations_Combo_LanguageCode";
	public String PRIVILEGEEDITOR_TRANSLATIONS_COMBO_USAGE = "PrivilegeEditor_Translations_Combo_Usage";
	public String PRIVILEGEEDITOR_TRANSLATIONS_TABLE_TRANSLATIONS = "PrivilegeEditor_Translations_Table_Translations";

	// privilege wizard
	
	public String PRIVILEGEWIZARD_TEXT_NAME = "PrivilegesWizard_Text_Name";
	/**
	 * Wizard values begin with "PrivilegesWizard", not the singular form in the constant names, so
	 * text searches must use the value.
	 */
	public String PRIVILEGEWIZARD_TEXT_TITLE = "PrivilegesWizard_Text_Title";
	public String PRIVILEGEWIZARD_TEXT_DESCRIPTION = "PrivilegesWizard_Text_Description";
	
}

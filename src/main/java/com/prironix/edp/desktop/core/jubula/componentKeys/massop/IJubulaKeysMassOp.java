package com.prironix.edp.desktop.core.jubula.componentKeys.massop;

/**
 * 
 * This class handles all the keys for jubula tests that are needed to addressed the gui components of the mass operations.
 */
public interface IJubulaKeysMassOp 
{
	public static String JUBULA_COMP_NAME_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	public static String DOCREFLISTSELECTOPERATIONWIZARDPAGE_BUTTON_SELECTED = "DocRefListSelectOperationWizardPage_Button_Selected"; //$NON-NLS-1$
	public static String DOCREFLISTSELECTOPERATIONWIZARDPAGE_BUTTON_ALL = "DocRefListSelectOperationWizardPage_Button_All"; //$NON-NLS-1$
	/**
	 * Holds only the page name, with no widget type or widget name part, unlike the other keys
	 * here.
	 */
	public static String DOCREFLISTCONFIRMOPERATIONWIZARDPAGE_BASEKEY = "DocRefListConfirmOperationWizardPage"; //$NON-NLS-1$
	
}

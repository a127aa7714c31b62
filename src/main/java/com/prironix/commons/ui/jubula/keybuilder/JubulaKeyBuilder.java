package com.prironix.commons.ui.jubula.keybuilder;

/**
 * Builds the component keys that identify widgets in GUI tests (set as the widget data
 * "TEST_COMP_NAME"): the base key of the dialog or view, a dot, and the name of the component.
 */
public class JubulaKeyBuilder {

	/** separates the parts of a key */
	protected static final String SEPARATOR = "."; //$NON-NLS-1$

	protected JubulaKeyBuilder() {
	}

	/**
	 * @param strBaseKey       key of the dialog, page or view; null or empty for none
	 * @param strComponentName name of the component within it
	 * @return the component key
	 */
	public static String getComponentKey(String strBaseKey, String strComponentName) {
		if (strBaseKey == null || strBaseKey.isEmpty()) {
			return strComponentName;
		}
		return strBaseKey + SEPARATOR + strComponentName;
	}
}

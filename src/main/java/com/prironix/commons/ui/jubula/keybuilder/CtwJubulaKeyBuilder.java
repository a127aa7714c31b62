package com.prironix.commons.ui.jubula.keybuilder;

/**
 * Builds the component keys of the parts of a comfort tree widget (CTW) from the base key of the
 * widget.
 */
public final class CtwJubulaKeyBuilder extends JubulaKeyBuilder {

	private CtwJubulaKeyBuilder() {
	}

	/** @return the key of the text filter field */
	public static String getFilterKey(String strBaseKey) {
		return getComponentKey(strBaseKey, "ComfortTreeWidget_Text_Filter"); //$NON-NLS-1$
	}

	/** @return the key of a tool item, by the name of its action */
	public static String getToolItemKey(String strBaseKey, String strToolItemName) {
		return getComponentKey(strBaseKey, strToolItemName);
	}

	/** @return the key of the tree */
	public static String getTreeKey(String strBaseKey) {
		return getComponentKey(strBaseKey, "ComfortTreeWidget_Tree"); //$NON-NLS-1$
	}

	/** @return the key of the text shown when the tree is empty */
	public static String getEmptyResultKey(String strBaseKey) {
		return getComponentKey(strBaseKey, "ComfortTreeWidget_Text_EmptyResult"); //$NON-NLS-1$
	}
}

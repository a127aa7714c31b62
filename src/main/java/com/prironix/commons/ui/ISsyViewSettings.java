package com.prironix.commons.ui;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogSettings;

/**
 * Persistent settings of a view, editor, dialog or wizard (sash weights, column widths, last
 * choices). The getters return the given default when no value is stored under the key or the
 * stored value can't be read.
 */
public interface ISsyViewSettings extends IDialogSettings {

	boolean getBoolean(String strKey, boolean bDefault);

	void putBoolean(String strKey, boolean bValue);

	int getInt(String strKey, int iDefault);

	void putInt(String strKey, int iValue);

	String getString(String strKey, String strDefault);

	void putString(String strKey, String strValue);

	int[] getIntArray(String strKey, int[] defaultValue);

	void putIntArray(String strKey, int[] values);

	List<String> getStringList(String strKey, List<String> defaultValue);

	void putStringList(String strKey, List<String> values);
}

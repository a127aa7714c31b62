package com.prironix.commons.ui;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * {@link ISsyViewSettings} kept in a section of the dialog settings of a plug-in, which the
 * plug-in saves with its state when the workbench stops.
 */
public class SsyViewSettings implements ISsyViewSettings {

	/** the section that holds the values */
	private final IDialogSettings m_Settings;

	/**
	 * Constructs the settings kept in the section with the given key of the plug-in's dialog
	 * settings; the section is created if it doesn't exist yet. Without a plug-in (not started)
	 * the values are kept in memory only.
	 *
	 * @param strKey  key of the section, e.g. the id of the view
	 * @param plugin  plug-in whose dialog settings hold the section
	 */
	public SsyViewSettings(String strKey, AbstractUIPlugin plugin) {
		IDialogSettings root = null;
		// All parts run in one bundle, so their plug-ins share one dialog_settings.xml, which each
		// plug-in that loaded it would write back on stop. The sections are therefore kept in this
		// library's plug-in alone.
		AbstractUIPlugin owner = (Activator.getDefault() != null) ? Activator.getDefault() : plugin;
		if (owner != null && owner.getBundle() != null) {
			root = owner.getDialogSettings();
		}
		if (root == null) {
			m_Settings = new DialogSettings(strKey);
		} else {
			IDialogSettings section = root.getSection(strKey);
			m_Settings = (section != null) ? section : root.addNewSection(strKey);
		}
	}

	/**
	 * Constructs the settings kept in the given section.
	 *
	 * @param settings the section
	 */
	public SsyViewSettings(IDialogSettings settings) {
		m_Settings = settings;
	}

	@Override
	public boolean getBoolean(String strKey, boolean bDefault) {
		final String strValue = m_Settings.get(strKey);
		return (strValue == null) ? bDefault : Boolean.parseBoolean(strValue);
	}

	@Override
	public void putBoolean(String strKey, boolean bValue) {
		m_Settings.put(strKey, bValue);
	}

	@Override
	public int getInt(String strKey, int iDefault) {
		try {
			final String strValue = m_Settings.get(strKey);
			return (strValue == null) ? iDefault : Integer.parseInt(strValue);
		} catch (NumberFormatException e) {
			return iDefault;
		}
	}

	@Override
	public void putInt(String strKey, int iValue) {
		m_Settings.put(strKey, iValue);
	}

	@Override
	public String getString(String strKey, String strDefault) {
		final String strValue = m_Settings.get(strKey);
		return (strValue == null) ? strDefault : strValue;
	}

	@Override
	public void putString(String strKey, String strValue) {
		m_Settings.put(strKey, strValue);
	}

	@Override
	public int[] getIntArray(String strKey, int[] defaultValue) {
		final String[] values = m_Settings.getArray(strKey);
		if (values == null || (defaultValue != null && values.length != defaultValue.length)) {
			return defaultValue;
		}
		try {
			final int[] result = new int[values.length];
			for (int i = 0; i < values.length; i++) {
				result[i] = Integer.parseInt(values[i]);
			}
			return result;
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	@Override
	public void putIntArray(String strKey, int[] values) {
		if (values == null) {
			m_Settings.put(strKey, (String[]) null);
			return;
		}
		final String[] strValues = new String[values.length];
		for (int i = 0; i < values.length; i++) {
			strValues[i] = Integer.toString(values[i]);
		}
		m_Settings.put(strKey, strValues);
	}

	@Override
	public List<String> getStringList(String strKey, List<String> defaultValue) {
		final String[] values = m_Settings.getArray(strKey);
		return (values == null) ? defaultValue : new ArrayList<String>(Arrays.asList(values));
	}

	@Override
	public void putStringList(String strKey, List<String> values) {
		m_Settings.put(strKey, (values == null) ? null : values.toArray(new String[values.size()]));
	}

	@Override
	public IDialogSettings addNewSection(String strName) {
		return m_Settings.addNewSection(strName);
	}

	@Override
	public void addSection(IDialogSettings section) {
		m_Settings.addSection(section);
	}

	@Override
	public String get(String strKey) {
		return m_Settings.get(strKey);
	}

	@Override
	public String[] getArray(String strKey) {
		return m_Settings.getArray(strKey);
	}

	@Override
	public boolean getBoolean(String strKey) {
		return m_Settings.getBoolean(strKey);
	}

	@Override
	public double getDouble(String strKey) throws NumberFormatException {
		return m_Settings.getDouble(strKey);
	}

	@Override
	public float getFloat(String strKey) throws NumberFormatException {
		return m_Settings.getFloat(strKey);
	}

	@Override
	public int getInt(String strKey) throws NumberFormatException {
		return m_Settings.getInt(strKey);
	}

	@Override
	public long getLong(String strKey) throws NumberFormatException {
		return m_Settings.getLong(strKey);
	}

	@Override
	public String getName() {
		return m_Settings.getName();
	}

	@Override
	public IDialogSettings getSection(String strSectionName) {
		return m_Settings.getSection(strSectionName);
	}

	@Override
	public IDialogSettings[] getSections() {
		return m_Settings.getSections();
	}

	@Override
	public void load(Reader reader) throws IOException {
		m_Settings.load(reader);
	}

	@Override
	public void load(String strFileName) throws IOException {
		m_Settings.load(strFileName);
	}

	@Override
	public void put(String strKey, String[] value) {
		m_Settings.put(strKey, value);
	}

	@Override
	public void put(String strKey, double value) {
		m_Settings.put(strKey, value);
	}

	@Override
	public void put(String strKey, float value) {
		m_Settings.put(strKey, value);
	}

	@Override
	public void put(String strKey, int value) {
		m_Settings.put(strKey, value);
	}

	@Override
	public void put(String strKey, long value) {
		m_Settings.put(strKey, value);
	}

	@Override
	public void put(String strKey, String value) {
		m_Settings.put(strKey, value);
	}

	@Override
	public void put(String strKey, boolean value) {
		m_Settings.put(strKey, value);
	}

	@Override
	public void save(Writer writer) throws IOException {
		m_Settings.save(writer);
	}

	@Override
	public void save(String strFileName) throws IOException {
		m_Settings.save(strFileName);
	}
}

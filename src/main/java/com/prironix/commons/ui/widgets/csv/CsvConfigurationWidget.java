package com.prironix.commons.ui.widgets.csv;

import com.prironix.commons.sys.utils.csv.CSVConfiguration;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.jubula.keybuilder.JubulaKeyBuilder;
import com.prironix.commons.ui.widgets.SSYAbstractWidget;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

/**
 * Lets the user choose how a CSV file is read or written: encoding, delimiter, quote mode, quote
 * character, line separator, escape character and whether the first line is a header. The
 * separators are entered with the escapes \t, \r and \n.
 */
public class CsvConfigurationWidget extends SSYAbstractWidget
{
	/**
	 * Told whenever the user changes a setting.
	 */
	public interface ISettingsChangedListener
	{
		void settingsChanged();
	}

	private static final String TEST_COMP_NAME = "TEST_COMP_NAME"; //$NON-NLS-1$

	private static final String KEY_ENCODING = "csv.encoding"; //$NON-NLS-1$
	private static final String KEY_DELIMITER = "csv.delimiter"; //$NON-NLS-1$
	private static final String KEY_QUOTEMODE = "csv.quotemode"; //$NON-NLS-1$
	private static final String KEY_QUOTE = "csv.quote"; //$NON-NLS-1$
	private static final String KEY_LINESEPARATOR = "csv.lineseparator"; //$NON-NLS-1$
	private static final String KEY_ESCAPE = "csv.escape"; //$NON-NLS-1$
	private static final String KEY_HEADER = "csv.header"; //$NON-NLS-1$

	private final Combo m_cmbEncoding;
	private final Combo m_cmbDelimiter;
	private final Combo m_cmbQuoteMode;
	private final Combo m_cmbQuote;
	private final Combo m_cmbLineSeparator;
	private final Text m_txtEscape;
	private final Button m_btnHasHeader;

	private final List<ISettingsChangedListener> m_Listeners = new CopyOnWriteArrayList<>();

	/**
	 * @param cmpParent        the parent
	 * @param bImport          true when a file is read (the header is the first line of the
	 *                         file), false when a file is written (the header is exported)
	 * @param strJubulaBaseKey base of the component keys of the controls
	 */
	public CsvConfigurationWidget(Composite cmpParent, boolean bImport, String strJubulaBaseKey)
	{
		super(cmpParent, SWT.NONE);
		final Composite cmpRoot = getRootComposite();
		cmpRoot.setLayout(new GridLayout(2, false));

		m_cmbEncoding = createCombo(cmpRoot, "Encoding:", SWT.DROP_DOWN | SWT.READ_ONLY, strJubulaBaseKey, //$NON-NLS-1$
				"CsvConfigurationWidget_Combo_Encoding"); //$NON-NLS-1$
		for (String strCharset : Charset.availableCharsets().keySet())
		{
			m_cmbEncoding.add(strCharset);
		}
		m_cmbDelimiter = createCombo(cmpRoot, "Delimiter:", SWT.DROP_DOWN, strJubulaBaseKey, //$NON-NLS-1$
				"CsvConfigurationWidget_Combo_Delimiter"); //$NON-NLS-1$
		m_cmbDelimiter.setItems(";", ",", "\\t", "|"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		m_cmbQuoteMode = createCombo(cmpRoot, "Quote mode:", SWT.DROP_DOWN | SWT.READ_ONLY, strJubulaBaseKey, //$NON-NLS-1$
				"CsvConfigurationWidget_Combo_QuoteMode"); //$NON-NLS-1$
		for (CSVConfiguration.QuoteMode mode : CSVConfiguration.QuoteMode.values())
		{
			m_cmbQuoteMode.add(mode.name());
		}
		m_cmbQuote = createCombo(cmpRoot, "Quote:", SWT.DROP_DOWN, strJubulaBaseKey, //$NON-NLS-1$
				"CsvConfigurationWidget_Combo_Quote"); //$NON-NLS-1$
		m_cmbQuote.setItems("\"", "'", ""); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		m_cmbLineSeparator = createCombo(cmpRoot, "Line separator:", SWT.DROP_DOWN, strJubulaBaseKey, //$NON-NLS-1$
				"CsvConfigurationWidget_Combo_LineSeparator"); //$NON-NLS-1$
		m_cmbLineSeparator.setItems("\\r\\n", "\\n", "\\r"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

		new Label(cmpRoot, SWT.NONE).setText("Escape:"); //$NON-NLS-1$
		m_txtEscape = new Text(cmpRoot, SWT.BORDER | SWT.SINGLE);
		m_txtEscape.setTextLimit(1);
		m_txtEscape.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_txtEscape.setData(TEST_COMP_NAME,
				JubulaKeyBuilder.getComponentKey(strJubulaBaseKey, "CsvConfigurationWidget_Text_Escape")); //$NON-NLS-1$
		m_txtEscape.addListener(SWT.Modify, e -> notifySettingsChanged());

		m_btnHasHeader = new Button(cmpRoot, SWT.CHECK);
		m_btnHasHeader.setText(bImport ? "First line contains the column names" : "Export the column names"); //$NON-NLS-1$ //$NON-NLS-2$
		m_btnHasHeader.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		m_btnHasHeader.setData(TEST_COMP_NAME,
				JubulaKeyBuilder.getComponentKey(strJubulaBaseKey, "CsvConfigurationWidget_Button_HasHeader")); //$NON-NLS-1$
		m_btnHasHeader.addListener(SWT.Selection, e -> notifySettingsChanged());

		setCSVConfiguration(new CSVConfiguration(StandardCharsets.UTF_8, ";", CSVConfiguration.QuoteMode.MINIMAL, //$NON-NLS-1$
				Character.valueOf('"'), "\r\n", null, true)); //$NON-NLS-1$
	}

	private Combo createCombo(Composite cmpParent, String strLabel, int iStyle, String strBaseKey, String strKey)
	{
		new Label(cmpParent, SWT.NONE).setText(strLabel);
		final Combo combo = new Combo(cmpParent, iStyle);
		combo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		combo.setData(TEST_COMP_NAME, JubulaKeyBuilder.getComponentKey(strBaseKey, strKey));
		final Listener listener = e -> notifySettingsChanged();
		combo.addListener(SWT.Modify, listener);
		return combo;
	}

	public void addSettingsChangedListener(ISettingsChangedListener listener)
	{
		m_Listeners.add(listener);
	}

	public void removeSettingsChangedListener(ISettingsChangedListener listener)
	{
		m_Listeners.remove(listener);
	}

	private void notifySettingsChanged()
	{
		for (ISettingsChangedListener listener : m_Listeners)
		{
			listener.settingsChanged();
		}
	}

	/** @return the name of the chosen encoding */
	public String getEncoding()
	{
		return m_cmbEncoding.getText();
	}

	/** @return the delimiter, "" if none is entered */
	public String getDelimiter()
	{
		return unescape(m_cmbDelimiter.getText());
	}

	public CSVConfiguration.QuoteMode getQuoteMode()
	{
		return CSVConfiguration.QuoteMode.valueOf(m_cmbQuoteMode.getText());
	}

	/** @return the quote character, null if none is entered */
	public Character getQuote()
	{
		return toCharacter(unescape(m_cmbQuote.getText()));
	}

	/** @return the line separator, "" if none is entered */
	public String getLineSeparator()
	{
		return unescape(m_cmbLineSeparator.getText());
	}

	/** @return the escape character, null if none is entered */
	public Character getEscape()
	{
		return toCharacter(m_txtEscape.getText());
	}

	public boolean isHeader()
	{
		return m_btnHasHeader.getSelection();
	}

	/**
	 * @return the configuration as currently entered
	 */
	public CSVConfiguration getConfiguration()
	{
		return new CSVConfiguration(Charset.forName(getEncoding()), getDelimiter(), getQuoteMode(), getQuote(),
				getLineSeparator(), getEscape(), isHeader());
	}

	/**
	 * Shows the given configuration.
	 */
	public void setCSVConfiguration(CSVConfiguration configuration)
	{
		m_cmbEncoding.setText(configuration.getEncoding().name());
		m_cmbDelimiter.setText(escape(configuration.getDelimiter()));
		m_cmbQuoteMode.setText(configuration.getQuoteMode().name());
		m_cmbQuote.setText(configuration.getQuoteCharacter() == null ? "" : escape(configuration.getQuoteCharacter().toString())); //$NON-NLS-1$
		m_cmbLineSeparator.setText(escape(configuration.getLineSeparator()));
		m_txtEscape.setText(configuration.getEscapeCharacter() == null ? "" : configuration.getEscapeCharacter().toString()); //$NON-NLS-1$
		m_btnHasHeader.setSelection(configuration.isExportHeader());
		notifySettingsChanged();
	}

	/**
	 * Shows the settings stored under the given key prefix; settings not stored keep their value.
	 */
	public void restoreSettings(ISsyViewSettings viewSettings, String strKeyPrefix)
	{
		final String strEncoding = viewSettings.getString(strKeyPrefix + KEY_ENCODING, getEncoding());
		if (Charset.isSupported(strEncoding))
		{
			m_cmbEncoding.setText(strEncoding);
		}
		m_cmbDelimiter.setText(viewSettings.getString(strKeyPrefix + KEY_DELIMITER, m_cmbDelimiter.getText()));
		final String strQuoteMode = viewSettings.getString(strKeyPrefix + KEY_QUOTEMODE, m_cmbQuoteMode.getText());
		if (m_cmbQuoteMode.indexOf(strQuoteMode) >= 0)
		{
			m_cmbQuoteMode.setText(strQuoteMode);
		}
		m_cmbQuote.setText(viewSettings.getString(strKeyPrefix + KEY_QUOTE, m_cmbQuote.getText()));
		m_cmbLineSeparator.setText(viewSettings.getString(strKeyPrefix + KEY_LINESEPARATOR, m_cmbLineSeparator.getText()));
		m_txtEscape.setText(viewSettings.getString(strKeyPrefix + KEY_ESCAPE, m_txtEscape.getText()));
		m_btnHasHeader.setSelection(viewSettings.getBoolean(strKeyPrefix + KEY_HEADER, m_btnHasHeader.getSelection()));
		notifySettingsChanged();
	}

	/**
	 * Stores the settings under the given key prefix.
	 */
	public void persistSettings(ISsyViewSettings viewSettings, String strKeyPrefix)
	{
		viewSettings.putString(strKeyPrefix + KEY_ENCODING, m_cmbEncoding.getText());
		viewSettings.putString(strKeyPrefix + KEY_DELIMITER, m_cmbDelimiter.getText());
		viewSettings.putString(strKeyPrefix + KEY_QUOTEMODE, m_cmbQuoteMode.getText());
		viewSettings.putString(strKeyPrefix + KEY_QUOTE, m_cmbQuote.getText());
		viewSettings.putString(strKeyPrefix + KEY_LINESEPARATOR, m_cmbLineSeparator.getText());
		viewSettings.putString(strKeyPrefix + KEY_ESCAPE, m_txtEscape.getText());
		viewSettings.putBoolean(strKeyPrefix + KEY_HEADER, m_btnHasHeader.getSelection());
	}

	public void setEnabled(boolean bEnabled)
	{
		for (Control control : getRootComposite().getChildren())
		{
			control.setEnabled(bEnabled);
		}
	}

	public void setLayoutData(Object objLayoutData)
	{
		getRootComposite().setLayoutData(objLayoutData);
	}

	private static Character toCharacter(String strValue)
	{
		return (strValue == null || strValue.isEmpty()) ? null : Character.valueOf(strValue.charAt(0));
	}

	/** turns the typed escapes \t, \r, \n and \\ into the characters */
	static String unescape(String strValue)
	{
		final StringBuilder sb = new StringBuilder();
		for (int i = 0; i < strValue.length(); i++)
		{
			final char c = strValue.charAt(i);
			if (c == '\\' && i + 1 < strValue.length())
			{
				final char next = strValue.charAt(++i);
				switch (next)
				{
				case 't': sb.append('\t'); break;
				case 'r': sb.append('\r'); break;
				case 'n': sb.append('\n'); break;
				default: sb.append(next); break;
				}
			}
			else
			{
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** turns tab, CR, LF and backslash into the escapes shown to the user */
	static String escape(String strValue)
	{
		if (strValue == null)
		{
			return ""; //$NON-NLS-1$
		}
		return strValue.replace("\\", "\\\\").replace("\t", "\\t").replace("\r", "\\r").replace("\n", "\\n"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
	}

	@Override
	protected void disposeAdditionalResources()
	{
		m_Listeners.clear();
	}
}

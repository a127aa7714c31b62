/*
 * Wraps a CSV settings widget and keeps the widget's values in the page's own settings section.
 * The wizard pushes the chosen format in through setSelectedExportFormat. Only CUSTOM enables the
 * widget for editing; a format with a preset overwrites the widget's values, while CUSTOM restores
 * the values saved earlier. Each change in the widget reruns validate, which sets the error
 * message and whether the page is complete. Values are saved back only while the format is CUSTOM,
 * so preset values never replace the user's own.
 */
package com.prironix.edp.ui.wizards.descriptorListExport;

import com.prironix.commons.sys.utils.csv.CSVConfiguration;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.widgets.csv.CsvConfigurationWidget;
import com.prironix.edp.ui.wizards.WizardMessages;

import java.nio.charset.Charset;

import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public final class CsvConfigurationWizardPage extends AbstractDescriptorListExportWizardPage {

	private static final String VIEW_SETTINGS_SECTION = "CsvConfigurationWizardPage";
	/**
	 * Stays null until the wizard sets a format, and while it is null persistDialogSettings saves
	 * nothing.
	 */
	private DescriptorListExportFormat m_ExportFormat;

	private final ISsyViewSettings m_viewSettings;

	private CsvConfigurationWidget m_csvConfigWidget;

	public CsvConfigurationWizardPage(final DescriptorSelectionInfo selection,
			final ISsyViewSettings parentViewSettings) {
		super(CsvConfigurationWizardPage.class.getSimpleName(), selection);
		// Reuses the section from an earlier run if one exists, so saved values survive between
		// wizard sessions.
		IDialogSettings dialogSettings = parentViewSettings.getSection(VIEW_SETTINGS_SECTION);
		if (dialogSettings == null) {
			dialogSettings = parentViewSettings.addNewSection(VIEW_SETTINGS_SECTION);
		}
		m_viewSettings = new SsyViewSettings(dialogSettings);

		setTitle(WizardMessages.getInstance().getStaticText("CsvConfigurationWizardPage_title"));
		setDescription(WizardMessages.getInstance().getStaticText("CsvConfigurationWizardPage_description"));
		// The page stays incomplete until validate runs in createControl.
		setPageComplete(false);
	}

	@Override
	public void createControl(Composite cmpParent) {

		Composite cmpMain = new Composite(cmpParent, SWT.NONE);
		cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		cmpMain.setLayout(new GridLayout());

		setControl(cmpMain);

		m_csvConfigWidget = new CsvConfigurationWidget(cmpMain, false, "CSVConfigurationWizardPage");
		m_csvConfigWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Needs the widget, so it must come after the widget is created.
		initControls();
	}

	private void initControls() {

		m_csvConfigWidget.addSettingsChangedListener(new CsvConfigurationWidget.ISettingsChangedListener() {

			@Override
			public void settingsChanged() {
				validate();
			}
		});

		// Saved values are restored before the first validate, so that check sees the real
		// starting values.
		restoreUISettings();

		validate();
	}

	/**
	 * Clears any error and marks the page complete, then goes through the checks in order; the
	 * first check that fails sets its message and marks the page incomplete. The checks are: empty
	 * delimiter, empty line separator, no escape character with quote mode NONE, then overlaps
	 * among quote, escape, delimiter and line separator. For example, delimiter ";" with quote ';'
	 * fails the delimiter-and-quote check.
	 */
	private void validate() {

		setErrorMessage(null);
		setPageComplete(true);

		String strDelimiter = m_csvConfigWidget.getDelimiter();
		String strLineSeparator = m_csvConfigWidget.getLineSeparator();
		Character chrQuote = m_csvConfigWidget.getQuote();
		Character chrEscape = m_csvConfigWidget.getEscape();

		if (strDelimiter.isEmpty()) {
			setErrorMessage(
					WizardMessages.getInstance().getStaticText("CsvConfigurationWizardPage_Error_EmptyDelimiter"));
			setPageComplete(false);
			return;
		} else if (strLineSeparator.isEmpty()) {
			setErrorMessage(
					WizardMessages.getInstance().getStaticText("CsvConfigurationWizardPage_Error_LineSeparator"));
			setPageComplete(false);
			return;
		} else if ((m_csvConfigWidget.getQuoteMode() == CSVConfiguration.QuoteMode.NONE) && chrEscape == null) {
			setErrorMessage(
					WizardMessages.getInstance().getStaticText("CsvConfigurationWizardPage_Error_EmptyEscape"));
			setPageComplete(false);
			return;
		}

		// Quote and escape are turned into Strings so that contains can test them against a
		// delimiter or separator of more than one character.
		final String strQuote = chrQuote == null ? null : chrQuote.toString();
		final String strEscape = chrEscape == null ? null : chrEscape.toString();

		if ((strQuote != null) && strDelimiter.contains(strQuote)) {
			setErrorMessage(WizardMessages.getInstance()
					.getStaticText("CsvConfigurationWizardPage_Error_SameDelimiterAndQuote"));
			setPageComplete(false);
			return;
		} else if ((strQuote != null) && strLineSeparator.contains(strQuote)) {
			setErrorMessage(WizardMessages.getInstance()
					.getStaticText("CsvConfigurationWizardPage_Error_LineSeparatorContainsQuote"));
			setPageComplete(false);
		} else if ((strQuote != null) && (strEscape != null) && strQuote.equals(strEscape)) {
			setErrorMessage(WizardMessages.getInstance()
					.getStaticText("CsvConfigurationWizardPage_Error_SameEscapeAndQuote"));
			setPageComplete(false);
			return;
		} else if ((strEscape != null) && strDelimiter.contains(strEscape)) {
			setErrorMessage(WizardMessages.getInstance()
					.getStaticText("CsvConfigurationWizardPage_Error_SameDelimiterAndEscape"));
			setPageComplete(false);
			return;
		} else if ((strEscape != null) && strLineSeparator.contains(strEscape)) {
			setErrorMessage(WizardMessages.getInstance()
					.getStaticText("CsvConfigurationWizardPage_Error_LineSeparatorContainsEscape"));
			setPageComplete(false);
		} else if (strDelimiter.contains(strLineSeparator) || strLineSeparator.contains(strDelimiter)) {
			setErrorMessage(WizardMessages.getInstance()
					.getStaticText("CsvConfigurationWizardPage_Error_LineSeparatorAndDelimiterAreEquals"));
			setPageComplete(false);
		}
	}

	/**
	 * format must not be null, since its preset is read. The widget must already exist, so this
	 * runs only after createControl.
	 */
	public void setSelectedExportFormat(final DescriptorListExportFormat format) {
		m_ExportFormat = format;
		m_csvConfigWidget.setEnabled(format == DescriptorListExportFormat.CUSTOM);

		setFormatSettings(format.getPredefinedConfiguration());
	}

	/**
	 * A null configuration means CUSTOM. The last saved custom values are restored, so switching
	 * back from a preset format brings the user's values back.
	 */
	private void setFormatSettings(final CSVConfiguration configuration) {
		if (configuration == null) {
			m_csvConfigWidget.restoreSettings(m_viewSettings, "");
		} else {
			m_csvConfigWidget.setCSVConfiguration(configuration);
		}

	}

	/**
	 * Charset.forName throws if the widget holds an encoding name that is unknown or not
	 * supported.
	 */
	public Charset getEncoding() {
		return Charset.forName(m_csvConfigWidget.getEncoding());
	}

	public CSVConfiguration getExportConfiguration() {
		return m_csvConfigWidget.getConfiguration();
	}

	/**
	 * Saving only for CUSTOM keeps the preset values of other formats from overwriting the user's
	 * saved custom values.
	 */
	public void persistDialogSettings() {
		if (m_ExportFormat == DescriptorListExportFormat.CUSTOM) {
			m_csvConfigWidget.persistSettings(m_viewSettings, "");
		}
	}

	private void restoreUISettings() {
		m_csvConfigWidget.restoreSettings(m_viewSettings, "");
	}
}

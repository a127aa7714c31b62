/*
 * Builds the first wizard page for creating or editing a report configuration. The constructor
 * only stores the configuration, the edit flag and a view-settings store; createControl later
 * builds the widgets and fills them either from the configuration or from defaults kept in the
 * view settings. A modify listener on the title and description recomputes whether the page is
 * complete. The getters and persistViewSettings read the live widgets, so they rely on
 * createControl having run first. persistViewSettings writes three values back under the same keys
 * that create mode reads, so one session's choices become the next session's defaults.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

/**
 * First wizard page. It holds the read-only name ID, title, description, ad-hoc flag, maximum
 * report count, active flag and single/multi document mode. Its getters are read by the wizard on
 * finish.
 */
public class ReportConfigurationWizardPageGeneral extends WizardPage {

	/**
	 * Passed to the superclass as the page name; the visible title and description are set
	 * separately in the constructor.
	 */
	private static final String WINDOW_TITLE_SUPER = Messages.getInstance().getStaticText("Wizard_First_page");
	/**
	 * The title puts the fixed step marker "(1/6)" between two localized texts. Like every text
	 * here, it is resolved once when the class loads.
	 */
	private static final String WINDOW_TITLE = Messages.getInstance().getStaticText("Wizard_Create_a_Report_Configuration") + " (1/6) - " + 
			Messages.getInstance().getStaticText("General_Information");
	private static final String WINDOW_DESCRIPTION = Messages.getInstance().getStaticText("Wizard_Name_and_describe_your_Report_Configuration");

	// label
	private static final String LABEL_NAME = Messages.getInstance().getStaticText("Wizard_Report_Configuration_uuid") + ":";
	/**
	 * Labels next to input fields get a trailing colon; the single/multi texts below have none
	 * because they serve as radio button text and descriptions.
	 */
	private static final String LABEL_TITEL = Messages.getInstance().getStaticText("Wizard_Report_Configuration_titel") + ":";
	private static final String LABEL_DESCRIPTION = Messages.getInstance().getStaticText("Wizard_Report_Configuration_description") + ":";
	private static final String LABEL_ALLOW_ADHOC_USE = Messages.getInstance().getStaticText("Wizard_Report_Configuration_Adhoc_Usage_Allowed") + ":";
	private static final String LABEL_ACTIVE = Messages.getInstance().getStaticText("Wizard_Report_Configuration_active") + ":";
	private static final String LABEL_MAX_REPORTS = Messages.getInstance().getStaticText("Maximum_number_of_Reports") + ":";
	private static final String LABEL_SINGLE = Messages.getInstance().getStaticText("SingleDocumentMode_label");
	private static final String LABEL_SINGLE_DESC = Messages.getInstance().getStaticText("SingleDocumentMode_label_desc");
	private static final String LABEL_MULTI = Messages.getInstance().getStaticText("MultiDocumentMode_label");
	private static final String LABEL_MULTI_DESC = Messages.getInstance().getStaticText("MultiDocumentMode_label_desc");

	// view settings key
	private static final String PROPKEY_ADHOC_USE = "AdHocUse";
	/**
	 * These keys are read in the create-mode branch of createControl and written in
	 * persistViewSettings. Both places must use the same key for a stored default to come back.
	 */
	private static final String PROPKEY_MAX_REPORTS = "MaxReports";
	private static final String PROPKEY_ACTIVATE_AFTER_SAVE = "ActivateAfterSave";

	// Controls	
	private Text m_configurationNameID;
	private Text m_configurationTitle;
	private Text m_configurationDescription;
	private Button m_btnAllowAdhocUse;
	private Spinner m_maxReports;
	private Button m_activeCheckbox;
	/**
	 * Top-level composite handed to setControl; all sections below are its children.
	 */
	private Composite m_container;
	/**
	 * Exactly one of these two radio buttons is selected after createControl. Only the single-mode
	 * button is read back.
	 */
	private Button m_btnMultiMode;
	private Button m_btnSingleMode;

	/**
	 * The name ID is read from this configuration in both modes; title, description and the other
	 * values are read from it only in edit mode.
	 */
	private final IReportConfiguration m_reportConfiguration;
	private final boolean m_bEditMode;
	private final ISsyViewSettings m_ViewSettings;

	/**
	 * No widgets exist yet after construction; everything else waits for createControl.
	 */
	public ReportConfigurationWizardPageGeneral(IReportConfiguration reportConfiguration, boolean bEditMode, ISsyViewSettings viewSettings) {
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		
		m_reportConfiguration = reportConfiguration;
		m_bEditMode = bEditMode;
		m_ViewSettings = viewSettings;
	}

	/**
	 * Builds the controls, then fills them from the configuration (edit mode) or from the view
	 * settings (create mode). It then sets the initial completion state.
	 */
	@Override
	public void createControl(Composite parent) {


		// The outer grid has two columns, and every section composite below spans both, so each
		// section takes a full row.
		m_container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		m_container.setLayout(layout);

		// name
		Composite labelContainer = new Composite(m_container, SWT.NONE);
		// Name ID, title and description share this inner two-column grid, each as a label
		// followed by its field.
		GridLayout labelLayout = new GridLayout();
		labelLayout.numColumns = 2;		
		labelContainer.setLayout(labelLayout);
		GridData labelLayoutData = new GridData();
		labelLayoutData.horizontalAlignment = SWT.FILL;
		labelLayoutData.grabExcessHorizontalSpace = true;
		labelLayoutData.verticalAlignment = SWT.CENTER;
		labelLayoutData.grabExcessVerticalSpace = false;
		labelLayoutData.horizontalSpan = 2;
		labelContainer.setLayoutData(labelLayoutData);		
		
		final Label nameLabel = new Label(labelContainer, SWT.NONE);
		nameLabel.setText(LABEL_NAME);
		GridData nameLabelData = new GridData();
		nameLabel.setLayoutData(nameLabelData);

		// The name ID is shown read-only and cannot be typed in. If it is empty, the page can
		// never become complete. SWT rejects null text, so getNameID() must not return null.
		m_configurationNameID = new Text(labelContainer, SWT.SINGLE | SWT.READ_ONLY);			
		GridData nameTextLayoutdata = new GridData();
		nameTextLayoutdata.horizontalAlignment = SWT.FILL;
		nameTextLayoutdata.grabExcessHorizontalSpace = true;
		m_configurationNameID.setLayoutData(nameTextLayoutdata);
		m_configurationNameID.setEditable(false);
		// Unlike the other fields, the name ID is always filled from the configuration, even when
		// creating a new one.
		m_configurationNameID.setText(m_reportConfiguration.getNameID());
		
		// title
		final Label titleLabel = new Label(labelContainer, SWT.NONE);
		titleLabel.setText(LABEL_TITEL);
		GridData titleLabelData = new GridData();
		titleLabel.setLayoutData(titleLabelData);

		m_configurationTitle = new Text(labelContainer, SWT.SINGLE | SWT.BORDER);	
		GridData titelTextLayoutdata = new GridData();
		titelTextLayoutdata.horizontalAlignment = SWT.FILL;
		titelTextLayoutdata.grabExcessHorizontalSpace = true;
		m_configurationTitle.setLayoutData(titelTextLayoutdata);
		// Keyboard focus goes to the title, the first editable field.
		m_configurationTitle.setFocus();

		// description
		final Label descriptionLabel = new Label(labelContainer, SWT.NONE);
		descriptionLabel.setText(LABEL_DESCRIPTION);
		GridData descriptionLabelData = new GridData();
		descriptionLabel.setLayoutData(descriptionLabelData);

		// SWT.SINGLE makes the description a one-line field.
		m_configurationDescription = new Text(labelContainer, SWT.SINGLE | SWT.BORDER);
		GridData descriptionTextLayoutdata = new GridData();
		descriptionTextLayoutdata.horizontalAlignment = SWT.FILL;
		descriptionTextLayoutdata.grabExcessHorizontalSpace = true;
		m_configurationDescription.setLayoutData(descriptionTextLayoutdata);

		// Completeness is re-evaluated on every text change in the title and description fields,
		// typed, pasted or cut, and once more at the end of createControl.
		ModifyListener completenessListener = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				updatePageComplete();
			}
		};
		// The name ID is not watched because its text is set once above and cannot be changed by
		// the user.
		m_configurationTitle.addModifyListener(completenessListener);
		m_configurationDescription.addModifyListener(completenessListener);

		// allow adhoc use container
		Composite allowAdhocContainer = new Composite(m_container, SWT.NONE);
		GridLayout allowAdhocLayout = new GridLayout();
		allowAdhocLayout.numColumns = 2;		
		allowAdhocContainer.setLayout(allowAdhocLayout);
		GridData allowAdhocLayoutData = new GridData();
		allowAdhocLayoutData.horizontalAlignment = SWT.FILL;
		allowAdhocLayoutData.grabExcessHorizontalSpace = true;
		allowAdhocLayoutData.verticalAlignment = SWT.FILL;
		allowAdhocLayoutData.grabExcessVerticalSpace = false;
		allowAdhocLayoutData.horizontalSpan = 2;
		allowAdhocContainer.setLayoutData(allowAdhocLayoutData);

		Label allowAdhocLabel = new Label(allowAdhocContainer, SWT.NONE);
		allowAdhocLabel.setText(LABEL_ALLOW_ADHOC_USE);

		m_btnAllowAdhocUse = new Button(allowAdhocContainer, SWT.CHECK);
		GridData allowAdhocLayoutdata = new GridData();
		// SWT.END combined with grabbing the extra space pushes the checkbox to the right edge of
		// its row.
		allowAdhocLayoutdata.horizontalAlignment = SWT.END;
		allowAdhocLayoutdata.grabExcessHorizontalSpace = true;
		m_btnAllowAdhocUse.setLayoutData(allowAdhocLayoutdata);

		// max reports
		Composite maxContainer = new Composite(m_container, SWT.NONE);
		GridLayout maxLayout = new GridLayout();
		maxLayout.numColumns = 2;		
		maxContainer.setLayout(maxLayout);
		GridData maxLayoutData = new GridData();
		maxLayoutData.horizontalAlignment = SWT.FILL;
		maxLayoutData.grabExcessHorizontalSpace = true;
		maxLayoutData.verticalAlignment = SWT.FILL;
		maxLayoutData.grabExcessVerticalSpace = false;
		maxLayoutData.horizontalSpan = 2;
		maxContainer.setLayoutData(maxLayoutData);

		Label maxReportsLabel = new Label(maxContainer, SWT.NONE);
		maxReportsLabel.setText(LABEL_MAX_REPORTS);

		// Range 0..Integer.MAX_VALUE, with arrows stepping by 100.
		m_maxReports = new Spinner(maxContainer, SWT.BORDER);
		GridData maxReportsLayoutdata = new GridData();
		maxReportsLayoutdata.horizontalAlignment = SWT.END;
		maxReportsLayoutdata.grabExcessHorizontalSpace = true;
		m_maxReports.setLayoutData(maxReportsLayoutdata);
		m_maxReports.setMinimum(0);
		// Zero is an allowed value; the spinner accepts nothing below it.
		m_maxReports.setMaximum(Integer.MAX_VALUE);
		m_maxReports.setIncrement(100);

		// active container
		Composite activeContainer = new Composite(m_container, SWT.NONE);
		GridLayout activeLayout = new GridLayout();
		activeLayout.numColumns = 2;		
		activeContainer.setLayout(activeLayout);
		GridData activeLayoutData = new GridData();
		activeLayoutData.horizontalAlignment = SWT.FILL;
		activeLayoutData.grabExcessHorizontalSpace = true;
		activeLayoutData.verticalAlignment = SWT.FILL;
		activeLayoutData.grabExcessVerticalSpace = false;
		activeLayoutData.horizontalSpan = 2;
		activeContainer.setLayoutData(activeLayoutData);

		Label activeLabel = new Label(activeContainer, SWT.NONE);
		activeLabel.setText(LABEL_ACTIVE);

		m_activeCheckbox = new Button(activeContainer, SWT.CHECK);
		GridData activeButtonLayoutdata = new GridData();
		activeButtonLayoutdata.horizontalAlignment = SWT.END;
		activeButtonLayoutdata.grabExcessHorizontalSpace = true;
		m_activeCheckbox.setLayoutData(activeButtonLayoutdata);

		// single document mode
		
		
		Composite singleModeContainer = new Composite(m_container, SWT.NONE);
		// The default GridLayout has one column, so each radio button and its description stack
		// vertically.
		GridLayout singleModeLayout = new GridLayout();
		singleModeContainer.setLayout(singleModeLayout);
		GridData singleModeLayoutData = new GridData();
		singleModeLayoutData.horizontalAlignment = SWT.FILL;
		singleModeLayoutData.grabExcessHorizontalSpace = true;
		singleModeLayoutData.verticalAlignment = SWT.FILL;
		singleModeLayoutData.grabExcessVerticalSpace = false;
		singleModeLayoutData.horizontalSpan = 2;
		singleModeContainer.setLayoutData(singleModeLayoutData);
		
		
		// Both radio buttons share one composite, so they form one group, with multi-document mode
		// selected initially.
		m_btnMultiMode = new Button(singleModeContainer, SWT.RADIO);
		// This initial selection is overwritten again in both the edit and create branches below.
		m_btnMultiMode.setSelection(true);
		m_btnMultiMode.setText(LABEL_MULTI);
		
		Label lblMultiDesc = new Label(singleModeContainer, SWT.NONE);
		lblMultiDesc.setText(LABEL_MULTI_DESC);
		GridData lblData1 = new GridData();
		// Indents each description by 17 pixels relative to the radio buttons.
		lblData1.horizontalIndent = 17;
		lblMultiDesc.setLayoutData(lblData1);
		
		m_btnSingleMode = new Button(singleModeContainer, SWT.RADIO);
		m_btnSingleMode.setText(LABEL_SINGLE);
		
		Label lblSingleDesc = new Label(singleModeContainer, SWT.NONE);
		lblSingleDesc.setText(LABEL_SINGLE_DESC);
		GridData lblData2 = new GridData();
		lblData2.horizontalIndent = 17;
		lblSingleDesc.setLayoutData(lblData2);

		// set controll values
		if(m_bEditMode) {
			
			// The non-null requirement for setText applies to the title and description here as
			// well.
			m_configurationTitle.setText(m_reportConfiguration.getTitle());
			m_configurationDescription.setText(m_reportConfiguration.getDescription());
			m_btnAllowAdhocUse.setSelection(m_reportConfiguration.isAdhocUseAllowed());
			// Both buttons are set explicitly because calling setSelection on an SWT radio button
			// does not deselect its siblings. Setting only one could leave both selected.
			m_btnSingleMode.setSelection(m_reportConfiguration.getSingleDocumentMode());
			m_btnMultiMode.setSelection(!m_reportConfiguration.getSingleDocumentMode());
			// Spinner.setSelection clamps an out-of-range value; a stored negative maximum shows
			// as 0.
			m_maxReports.setSelection(m_reportConfiguration.getMaxReports());
			m_activeCheckbox.setSelection(m_reportConfiguration.isActive());
			
		} else {

			// In create mode the title and description stay empty, so the page starts out
			// incomplete. Missing settings fall back to true, 100 and true.
			m_btnAllowAdhocUse.setSelection(m_ViewSettings.getBoolean(PROPKEY_ADHOC_USE, true));
			m_btnSingleMode.setSelection(false);
			m_btnMultiMode.setSelection(true);
			// With the fallback of 100, one arrow press moves the value to 200 or down to 0.
			m_maxReports.setSelection(m_ViewSettings.getInt(PROPKEY_MAX_REPORTS, 100));
			m_activeCheckbox.setSelection(m_ViewSettings.getBoolean(PROPKEY_ACTIVATE_AFTER_SAVE, true));				
		}

		// set controll
		setControl(m_container);

		// The completeness rule applied once to the initial values.
		updatePageComplete();
	}

	/**
	 * Completion rule: name ID, title and description must all be non-empty.
	 */
	private void updatePageComplete() {
		// For example, name ID "r1", title "Sales" and description "" give false, so the page is
		// incomplete. Whitespace alone still counts as non-empty: a title of " " passes.
		setPageComplete(!m_configurationNameID.getText().isEmpty()
				&& !m_configurationTitle.getText().isEmpty()
				&& !m_configurationDescription.getText().isEmpty());
	}

	/**
	 * These getters read the widgets directly, so they are valid only after createControl has run.
	 */
	public String getConfigurationName() {
		// Returns the title field's text; the read-only name ID comes from getConfigurationNameID
		// instead.
		return m_configurationTitle.getText();
	}

	public String getConfigurationDescription() {
		return m_configurationDescription.getText();
	}
	
	public String getConfigurationNameID() {
		return m_configurationNameID.getText();
	}

	public int getMaxReports() {
		// Always within the spinner range, 0 to Integer.MAX_VALUE.
		return m_maxReports.getSelection();
	}

	public boolean isActive() {
		return m_activeCheckbox.getSelection();
	}

	public boolean isSingleDocumentMode() {
		// Only the single-mode button is checked; false means multi-document mode.
		return m_btnSingleMode.getSelection();
	}
	
	public boolean isAdhocUsageAllowed() {
		return m_btnAllowAdhocUse.getSelection();
	}

	/**
	 * Stores the current values as defaults for later new configurations. The wizard calls this on
	 * both finish and cancel and in edit mode too, so values from an edited configuration become
	 * the new defaults.
	 */
	public void persistViewSettings() {
		// Writes to the same three keys the create branch reads, so the next new configuration
		// starts with these values.
		m_ViewSettings.putBoolean(PROPKEY_ADHOC_USE, isAdhocUsageAllowed());
		m_ViewSettings.putInt(PROPKEY_MAX_REPORTS, getMaxReports());
		m_ViewSettings.putBoolean(PROPKEY_ACTIVATE_AFTER_SAVE, isActive());
	}
}

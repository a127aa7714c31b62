/*
 * Builds the first step of a report configuration wizard. It is an SWT form with name ID, title
 * and description text fields, a maximum-reports spinner, an active checkbox and single/multi
 * document mode radio buttons. When the page is built with an IReportConfiguration, createControl
 * copies that configuration's values into the widgets after creating them; otherwise the widgets
 * keep their defaults. Listeners on the title and description fields recompute page completion,
 * which needs all three text fields to be non-empty. The getters read the live widgets, so the
 * wizard may call them only after createControl has run and while the controls exist.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.reporting.IReportConfiguration;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;

public class ReportConfigurationWizardPage1 extends WizardPage {
	
	/**
	 * Passed to the WizardPage constructor as the page name; the visible title and description are
	 * set separately in each constructor.
	 */
	private static final String WINDOW_TITLE_SUPER = Messages.Wizard_First_page;
	/**
	 * Built once at class load from localized messages, with a fixed "(1/6)" step marker in the
	 * title text.
	 */
	private static final String WINDOW_TITLE = Messages.Wizard_Create_a_Report_Configuration + " (1/6) - " + Messages.General_Information;
	private static final String WINDOW_DESCRIPTION 	= Messages.Wizard_Name_and_describe_your_Report_Configuration;
	/**
	 * Each label text is its localized message followed by a colon.
	 */
	private static final String LABEL_NAME 			= Messages.Wizard_Report_Configuration_uuid+":";
	private static final String LABEL_TITEL 		= Messages.Wizard_Report_Configuration_titel+":";
	private static final String LABEL_DESCRIPTION 	= Messages.Wizard_Report_Configuration_description+":";
	private static final String LABEL_ACTIVE 		= Messages.Wizard_Report_Configuration_active+":";
	private static final String LABEL_MAX_REPORTS   = Messages.Maximum_number_of_Reports+":";
	private static final String LABEL_SINGLE		= Messages.SingleDocumentMode_label;
	private static final String LABEL_SINGLE_DESC	= Messages.SingleDocumentMode_label_desc;
	private static final String LABEL_MULTI			= Messages.MultiDocumentMode_label;
	private static final String LABEL_MULTI_DESC	= Messages.MultiDocumentMode_label_desc;

	/**
	 * This field is read-only and is filled only from the configuration in createControl, so with
	 * no configuration or a null or empty name ID it stays empty and the page cannot become
	 * complete.
	 */
	private Text 	m_configurationNameID;
	private Text 	m_configurationTitel;
	private Text 	m_configurationDescription;
	private Spinner m_maxReports;
	private Button 	m_activeCheckbox;
	private Composite m_container;
	private Button	m_btnMultiMode;
	private Button 	m_btnSingleMode;
	
	/**
	 * Optional source of initial values; it is null after the no-argument constructor, and then
	 * createControl skips populating the widgets.
	 */
	private IReportConfiguration m_reportConfiguration;
	
	public ReportConfigurationWizardPage1() {
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
	}
	
	/**
	 * Only keeps the reference, because the widgets it will fill do not exist until createControl
	 * runs.
	 */
	public ReportConfigurationWizardPage1(final IReportConfiguration reportConfiguration) {
		super(WINDOW_TITLE_SUPER);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		m_reportConfiguration = reportConfiguration;
	}

	/**
	 * Lays out a two-column grid with the label column and the text column side by side, then rows
	 * spanning both columns for the spinner, the checkbox and the mode buttons. The widgets must
	 * exist before they are populated from m_reportConfiguration.
	 */
	public void createControl(Composite parent) {
		m_container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		
		m_container.setLayout(layout);
		
		///////////////////////////////////////////////
		// label Container
		///////////////////////////////////////////////
		Composite labelContainer = new Composite(m_container, SWT.NONE);
		GridLayout labelLayout = new GridLayout();
		labelLayout.numColumns = 1;
		labelContainer.setLayout(labelLayout);
		GridData labelLayoutData = new GridData();
		labelLayoutData.horizontalAlignment = GridData.FILL;
		// Only the text column grabs extra width, so resizing widens the fields and leaves the
		// labels at their natural width.
		labelLayoutData.grabExcessHorizontalSpace = false;
		labelLayoutData.verticalAlignment = GridData.FILL;
		labelLayoutData.grabExcessVerticalSpace = false;
		labelContainer.setLayoutData(labelLayoutData);
			
		//////////////////////////////
		// Name Label
		//////////////////////////////
		Label nameLabel = new Label(labelContainer, SWT.NONE);
		nameLabel.setText(LABEL_NAME);
		GridData plData= new GridData();
		// Indents of 4, 7 and 7 pixels push each label down inside the one-column label stack,
		// offsetting it against the text field laid out in the other container.
		plData.verticalIndent = 4;
		nameLabel.setLayoutData(plData);
				
		//////////////////////////////
		// Title Label
		//////////////////////////////
		Label titelLabel = new Label(labelContainer, SWT.NONE);
		titelLabel.setText(LABEL_TITEL);
		GridData tlData= new GridData();
		tlData.verticalIndent = 7;
		titelLabel.setLayoutData(tlData);
		
		//////////////////////////////
		// Description Label
		//////////////////////////////
		Label descriptionLabel = new Label(labelContainer, SWT.NONE);
		descriptionLabel.setText(LABEL_DESCRIPTION);
		GridData dlData= new GridData();
		dlData.verticalIndent = 7;
		descriptionLabel.setLayoutData(dlData);
		
		
		///////////////////////////////////////////////
		// Text Container
		///////////////////////////////////////////////
		
		Composite textContainer = new Composite(m_container, SWT.NONE);
		GridLayout textLayout = new GridLayout();
		textLayout.numColumns = 1;
		textContainer.setLayout(textLayout);
		GridData textLayoutData = new GridData();
		textLayoutData.horizontalAlignment = GridData.FILL;
		textLayoutData.grabExcessHorizontalSpace = true;
		textLayoutData.verticalAlignment = GridData.FILL;
		textLayoutData.grabExcessVerticalSpace = false;
		textContainer.setLayoutData(textLayoutData);
		
		//////////////////////////////////------TEXTS------///////////////////////////////////////////	
		//////////////////////////////
		// Reportconfiguration NameID Text
		//////////////////////////////
		
		m_configurationNameID = new Text(textContainer, SWT.SINGLE | SWT.BORDER);
		GridData nameTextLayoutdata = new GridData();
		nameTextLayoutdata.horizontalAlignment = GridData.FILL;
		nameTextLayoutdata.grabExcessHorizontalSpace = true;
		m_configurationNameID.setLayoutData(nameTextLayoutdata);
		// Users cannot type here, so key listeners are attached only to the title and description
		// fields.
		m_configurationNameID.setEditable(false);
		
		//////////////////////////////
		// Reportconfiguration Titel Text
		//////////////////////////////
		
		m_configurationTitel = new Text(textContainer, SWT.SINGLE | SWT.BORDER);
		GridData titelTextLayoutdata = new GridData();
		titelTextLayoutdata.horizontalAlignment = GridData.FILL;
		titelTextLayoutdata.grabExcessHorizontalSpace = true;
		m_configurationTitel.setLayoutData(titelTextLayoutdata);
		// Initial keyboard focus goes to the title, the first editable field.
		m_configurationTitel.setFocus();
		// The handler runs only after createControl has returned, so m_configurationDescription,
		// which is assigned further down, is already set when it is read.
		m_configurationTitel.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent keyEvent) {
				if (!m_configurationNameID.getText().isEmpty() && !m_configurationTitel.getText().isEmpty() && !m_configurationDescription.getText().isEmpty()) {
					
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}

			@Override
			public void keyPressed(KeyEvent keyEvent) {
			}
		});
		//////////////////////////////
		// Reportconfiguration Description Text
		//////////////////////////////
		m_configurationDescription = new Text(textContainer, SWT.SINGLE | SWT.BORDER);
		GridData descriptionTextLayoutdata = new GridData();
		descriptionTextLayoutdata.horizontalAlignment = GridData.FILL;
		descriptionTextLayoutdata.grabExcessHorizontalSpace = true;
		m_configurationDescription.setLayoutData(descriptionTextLayoutdata);
		m_configurationDescription.addKeyListener(new KeyListener() {

			@Override
			public void keyReleased(KeyEvent keyEvent) {
				// Example: with name ID "cfg1", title "Sales" and an empty description the result
				// is false; typing one character into the description then makes it true.
				if (!m_configurationNameID.getText().isEmpty() && !m_configurationTitel.getText().isEmpty() && !m_configurationDescription.getText().isEmpty()) {
					
					setPageComplete(true);
				} else {
					setPageComplete(false);
				}
			}

			@Override
			public void keyPressed(KeyEvent keyEvent) {
			}
		});
		
		// Also covers text changes without key events, such as paste or cut from the context menu.
		ModifyListener completenessListener = new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent modifyEvent) {
				// Uses the same three-field test as the key handlers; SWT also raises Modify
				// events for programmatic setText, so populating the title and description below
				// updates completion as well.
				setPageComplete(!m_configurationNameID.getText().isEmpty() && !m_configurationTitel.getText().isEmpty() && !m_configurationDescription.getText().isEmpty());
			}
		};
		m_configurationTitel.addModifyListener(completenessListener);
		m_configurationDescription.addModifyListener(completenessListener);
		
		Composite maxContainer = new Composite(m_container, SWT.NONE);
		GridLayout maxLayout = new GridLayout();
		maxLayout.numColumns = 2;
		maxContainer.setLayout(maxLayout);
		GridData maxLayoutData = new GridData();
		maxLayoutData.horizontalAlignment = GridData.FILL;
		maxLayoutData.grabExcessHorizontalSpace = true;
		maxLayoutData.verticalAlignment = GridData.FILL;
		maxLayoutData.grabExcessVerticalSpace = false;
		// Spans both columns of the outer grid, so this row sits below the label and text columns
		// instead of inside one of them.
		maxLayoutData.horizontalSpan = 2;
		maxContainer.setLayoutData(maxLayoutData);
		
		Label maxReportsLabel = new Label(maxContainer, SWT.NONE);
		maxReportsLabel.setText(LABEL_MAX_REPORTS);
		
		m_maxReports =  new Spinner (maxContainer, SWT.BORDER);
		GridData maxReportsLayoutdata = new GridData();
		maxReportsLayoutdata.horizontalAlignment = SWT.RIGHT;
		maxReportsLayoutdata.grabExcessHorizontalSpace = true;
		m_maxReports.setLayoutData(maxReportsLayoutdata);
		// The range is 0 to Integer.MAX_VALUE, with a default and step of 100; for example, one
		// arrow press from 100 gives 200, and the value never drops below 0.
		m_maxReports.setMinimum(0);
		m_maxReports.setMaximum(Integer.MAX_VALUE);
		m_maxReports.setSelection(100);
		m_maxReports.setIncrement(100);
		
		Composite activeContainer = new Composite(m_container, SWT.NONE);
		GridLayout activeLayout = new GridLayout();
		activeLayout.numColumns = 2;
		activeContainer.setLayout(activeLayout);
		GridData activeLayoutData = new GridData();
		activeLayoutData.horizontalAlignment = GridData.FILL;
		activeLayoutData.grabExcessHorizontalSpace = true;
		activeLayoutData.verticalAlignment = GridData.FILL;
		activeLayoutData.grabExcessVerticalSpace = false;
		activeLayoutData.horizontalSpan = 2;
		activeContainer.setLayoutData(activeLayoutData);
		
		Label activeLabel = new Label(activeContainer, SWT.NONE);
		activeLabel.setText(LABEL_ACTIVE);
		
		m_activeCheckbox = new Button(activeContainer, SWT.CHECK);
		GridData activeButtonLayoutdata = new GridData();
		activeButtonLayoutdata.horizontalAlignment = SWT.RIGHT;
		activeButtonLayoutdata.grabExcessHorizontalSpace = true;
		m_activeCheckbox.setLayoutData(activeButtonLayoutdata);
		// New configurations start active; populating from an existing configuration overwrites
		// this.
		m_activeCheckbox.setSelection(true);
	
		
		////////////////////////////////////////////////
		// Single/Multi
		////////////////////////////////////////////////
		Composite singleModeContainer = new Composite(m_container, SWT.NONE);
		GridLayout singleModeLayout = new GridLayout();
		// A default GridLayout has one column, so each radio button and its description label
		// stack vertically.
		singleModeContainer.setLayout(singleModeLayout);
		GridData singleModeLayoutData = new GridData();
		singleModeLayoutData.horizontalAlignment = GridData.FILL;
		singleModeLayoutData.grabExcessHorizontalSpace = true;
		singleModeLayoutData.verticalAlignment = GridData.FILL;
		singleModeLayoutData.grabExcessVerticalSpace = false;
		singleModeLayoutData.horizontalSpan = 2;
		singleModeContainer.setLayoutData(singleModeLayoutData);
		
		// Both radio buttons share singleModeContainer, so SWT keeps only one selected as the user
		// clicks; multi mode is the default.
		m_btnMultiMode = new Button(singleModeContainer, SWT.RADIO);
		m_btnMultiMode.setSelection(true);
		m_btnMultiMode.setText(LABEL_MULTI);
		Label lblMultiDesc = new Label(singleModeContainer, SWT.NONE);
		lblMultiDesc.setText(LABEL_MULTI_DESC);
		GridData lblData1 = new GridData();
		// Indents the description 17 pixels so it sits under its radio button's text.
		lblData1.horizontalIndent = 17;
		lblMultiDesc.setLayoutData(lblData1);
	
		
		m_btnSingleMode = new Button(singleModeContainer, SWT.RADIO);
		m_btnSingleMode.setText(LABEL_SINGLE);
		Label lblSingleDesc = new Label(singleModeContainer, SWT.NONE);
		lblSingleDesc.setText(LABEL_SINGLE_DESC);
		GridData lblData2 = new GridData();
		lblData2.horizontalIndent = 17;
		lblSingleDesc.setLayoutData(lblData2);
		
		
		if (m_reportConfiguration != null) {
			String strName = m_reportConfiguration.getNameID();
			// A null value leaves the field empty instead of being passed to setText.
			if (strName != null) {
				m_configurationNameID.setText(strName);
			}
			
			String strTitle = m_reportConfiguration.getTitle();
			if (strTitle != null) {
				m_configurationTitel.setText(strTitle);
			}
			
			String strDesc = m_reportConfiguration.getDescription();
			if (strDesc != null) {
				m_configurationDescription.setText(strDesc);
			}
			
			// Programmatic setSelection on a radio button does not deselect its siblings, so both
			// buttons are set explicitly to keep exactly one selected.
			m_btnSingleMode.setSelection(m_reportConfiguration.getSingleDocumentMode());
			m_btnMultiMode.setSelection(!m_reportConfiguration.getSingleDocumentMode());
	
			int iMaxReports = m_reportConfiguration.getMaxReports();
			// A value of -1 keeps the spinner's default of 100, so getMaxReports on this page then
			// returns 100 unless the user changes it; other values go to the spinner, which keeps
			// them within 0 and Integer.MAX_VALUE.
			if (iMaxReports != -1) {
				m_maxReports.setSelection(m_reportConfiguration.getMaxReports());
			}
			
			m_activeCheckbox.setSelection(m_reportConfiguration.isActive());
			
		}
		
		// Registers the container as this page's control, which WizardPage needs in order to show
		// the page.
		setControl(m_container);
		
		// Sets the starting completion state, which matters when no configuration was given or its
		// title and description were null, because then no Modify event has fired.
		if (!m_configurationNameID.getText().isEmpty() && !m_configurationTitel.getText().isEmpty() && !m_configurationDescription.getText().isEmpty()) {
			setPageComplete(true);
		} else {
			setPageComplete(false);
		}
	}
	
	/**
	 * Returns the title field's text, not the name ID, which is read through
	 * getConfigurationNameID.
	 */
	public String getConfigurationName() {
		return m_configurationTitel.getText();
	}
	
	public String getConfigurationDescription() {
		return m_configurationDescription.getText();
	}
	
	public String getConfigurationNameID() {
		return m_configurationNameID.getText();
	}
	
	/**
	 * Like the other getters, this reads the widget directly, so a call before createControl
	 * throws a NullPointerException.
	 */
	public int getMaxReports () {
		return m_maxReports.getSelection();
	}
	
	public boolean isActive() {
		return m_activeCheckbox.getSelection();
	}
	
	/**
	 * Only the single-mode button is read; false means the multi-document radio choice is
	 * selected.
	 */
	public boolean isSingleDocumentMode() {
		return m_btnSingleMode.getSelection();
	}
	
}

package com.prironix.aps.desktop.preferences;

import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * PreferencePage (view) to set the save and load settings.
 * 
 */
public class SaveAndLoadPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
	/**
	 * The label for NLS
	 */
	private final static String LABEL_MAXRELOADATTEMPTS		= Messages.getInstance().getStaticText("SaveAndLoadPreferencePage_label_maxreloadattempts");
	/**
	 * The label for NLS
	 */
	private final static String LABEL_RELOADDELAY			= Messages.getInstance().getStaticText("SaveAndLoadPreferencePage_label_reloaddelay");
	/**
	 * The label for NLS
	 */
	private final static String LABEL_GENERATEEDPINFO		= Messages.getInstance().getStaticText("SaveAndLoadPreferencePage_label_generateedpinfo");
	/**
	 * The label for NLS
	 */
	private final static String LABEL_RELOADAFTERSAVE		= Messages.getInstance().getStaticText("SaveAndLoadPreferencePage_label_reloadaftersave");
	/**
	 * The label for NLS
	 */
	private final static String LABEL_MAXAMOUNTUPLOADS      = Messages.getInstance().getStaticText("SaveAndLoadPreferencePage_label_maxamountuploads");
	/**
	 * The label for NLS
	 */
	private final static String LABEL_HIDEBACKGROUNDWORK    = Messages.getInstance().getStaticText("SaveAndLoadPreferencePage_label_hidebackgroundwork");
	/**
	 * The label for NLS
	 */
	private final static String LABEL_AMOUNTIMPORTEDDOCSINZIP  = Messages.getInstance().getStaticText("SaveAndLoadPreferencePage_label_AmountOfImportedDocsInZIPPackage");
	
	/**
	 * The default refresh attempts
	 */
	private final static int DEFAULTVALUE_REFRESH_MAXTRYS_MS = 20;
	/**
	 * The default refresh delay
	 */
	private final static int DEFAULTVALUE_REFRESH_DELAY_MS = 200;
	/**
	 * The default amount of parallel uploads
	 */
	private final static int DEFAULTVALUE_PARALLEL_UPLOADS = 8;
	/**
	 * The minimum reload attempts
	 */
	private final static int MIN_RELOAD_ATTEMPTS = 1;
	/**
	 * The maximum reload attempts
	 */
	private final static int MAX_RELOAD_ATTEMPTS = 50;
	/*
	 * The minimum reload delay
	 */
	private final static int MIN_RELOAD_DELAY = 50;
	/**
	 * The maximum reload delay
	 */
	private final static int MAX_RELOAD_DELAY = 2000;
	/**
	 * The increment of the reload delay
	 */
	private final static int INCREMENT_RELOAD_DELAY = 50;
	/**
	 * The minimum parallel uploads
	 */
	private final static int MIN_PARALLEL_UPLOADS = 1;
	/**
	 * The maximum parallel uploads
	 */
	private final static int MAX_PARALLEL_UPLOADS = 64;
	/**
	 * The minimum value for amount imported docs in one zip
	 */
	private final static int MIN_AMOUNTDOCS_ZIP = 1;
	/**
	 * The maximum value for amount imported docs in one zip
	 */
	private final static int MAX_AMOUNTDOCS_ZIP = 10000;
	/**
	 * The default value for the amount of imported documents in one ZIP
	 */
	private final static int DEFAULTVALUE_NUMBERDOCS_ZIP = 1000;
	
	/**
	 * The height hint of the checkboxes
	 */
	private final static int HEIGHT_CHECKBOXES = 22;
	
	/**
	 * The spinner defining the maximum number of reload attempts
	 */
	private Spinner m_spinReloadAttempts;
	/**
	 * The spinner defining the number of ms to wait in each reload try
	 */
	private Spinner m_spinReloadDelay;
	/**
	 * The spinner defining the maximum amount of parallel uploads
	 */
	private Spinner m_spinAmountUploads;
	/**
	 * Checkbox to define if EDP Information will be generated or not
	 */
	private Button m_btnEDPInfo;
	/**
	 * Checkbox to define if documents will be reloaded after an operation
	 */
	private Button m_btnReloadAfterSave;
	/**
	 * Checkbox to define if work should be performed in the background or not
	 */
	private Button m_btnHideBackground;
	/**
	 * Defines the amount of imported documents in one ZIP 
	 */
	private Spinner m_spinAmountImportedDocsInZIP;
	
	/**
	 * Store for settings
	 */
	private final EDPDesktopPreferenceStore m_edpStore;

	@Override
	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) 
	{
		setPreferenceStore(m_edpStore.getUnderlyingPreferenceStore());
	}

	/**
	 * Constructor
	 */
	public SaveAndLoadPreferencePage() 
	{
		super();

		m_edpStore = EDPDesktopPreferenceStore.getInstance();
		
		// Must run before the controls are created. Without Apply or Restore Defaults, values are
		// written only in performOk.
		super.noDefaultAndApplyButton();
	}

	@Override
	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite cmpParent) 
	{
		// Two columns: each label and the widget created right after it form one row. The creation
		// order in createLabelAndWidgets sets the row order.
		cmpParent.setLayout(new GridLayout(2, false));
		cmpParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		// Widgets must exist before initializeWidgets sets their ranges and values.
		createLabelAndWidgets(cmpParent);
		
		initializeWidgets();
		
		return cmpParent;
	}

	/**
	 * Creates all widgets
	 * 
	 * @param cmpParent
	 */
	private void createLabelAndWidgets(Composite cmpParent)
	{
		Label lblReloadAttempts = new Label(cmpParent, SWT.NONE);
		lblReloadAttempts.setText(LABEL_MAXRELOADATTEMPTS);
		
		m_spinReloadAttempts = new Spinner(cmpParent, SWT.BORDER);
		m_spinReloadAttempts.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		
		Label lblReloadDelay = new Label(cmpParent, SWT.NONE);
		lblReloadDelay.setText(LABEL_RELOADDELAY);
		
		m_spinReloadDelay = new Spinner(cmpParent, SWT.BORDER);
		m_spinReloadDelay.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		
		Label lblAmountUploads = new Label(cmpParent, SWT.NONE);
		lblAmountUploads.setText(LABEL_MAXAMOUNTUPLOADS);
		
		m_spinAmountUploads = new Spinner(cmpParent, SWT.BORDER);
		m_spinAmountUploads.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));

		Label lblEDPInfo = new Label(cmpParent, SWT.NONE);
		lblEDPInfo.setText(LABEL_GENERATEEDPINFO);
		
		m_btnEDPInfo = new Button(cmpParent, SWT.CHECK);
		GridData gridDataForCheckboxes = new GridData(SWT.RIGHT, SWT.NONE, true, false);
		gridDataForCheckboxes.heightHint = HEIGHT_CHECKBOXES;
		m_btnEDPInfo.setLayoutData(gridDataForCheckboxes);
		
		Label lblReloadAfterSave = new Label(cmpParent, SWT.NONE);
		lblReloadAfterSave.setText(LABEL_RELOADAFTERSAVE);
		
		m_btnReloadAfterSave = new Button(cmpParent, SWT.CHECK);
		// Each checkbox gets its own GridData, because SWT layout data must not be shared between
		// controls.
		gridDataForCheckboxes = new GridData(SWT.RIGHT, SWT.NONE, true, false);
		gridDataForCheckboxes.heightHint = HEIGHT_CHECKBOXES;
		m_btnReloadAfterSave.setLayoutData(gridDataForCheckboxes);

		Label lblHideBackground = new Label(cmpParent, SWT.NONE);
		lblHideBackground.setText(LABEL_HIDEBACKGROUNDWORK);
		
		m_btnHideBackground = new Button(cmpParent, SWT.CHECK);
		gridDataForCheckboxes = new GridData(SWT.RIGHT, SWT.NONE, true, false);
		gridDataForCheckboxes.heightHint = HEIGHT_CHECKBOXES;
		m_btnHideBackground.setLayoutData(gridDataForCheckboxes);
		
		Label lblAmountOfDocsInZIP = new Label(cmpParent, SWT.NONE);
		lblAmountOfDocsInZIP.setText(LABEL_AMOUNTIMPORTEDDOCSINZIP);
		
		m_spinAmountImportedDocsInZIP = new Spinner(cmpParent, SWT.BORDER);
		m_spinAmountImportedDocsInZIP.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
	}
	
	/**
	 * Initializes all components
	 */
	private void initializeWidgets()
	{
		// Set the range before the selection, because a Spinner clamps a selection to its current
		// range. With the default maximum of 100, a stored delay of 200 would be cut to 100.
		m_spinReloadAttempts.setMinimum(MIN_RELOAD_ATTEMPTS);
		m_spinReloadAttempts.setMaximum(MAX_RELOAD_ATTEMPTS);
		
		int nMaxAttempts = m_edpStore.getEditorMaxRefreshTries();
		// A stored count outside 1..50, for example 0 or 80, shows as 20. This guards against a
		// missing or stale value.
		if(nMaxAttempts < MIN_RELOAD_ATTEMPTS || nMaxAttempts > MAX_RELOAD_ATTEMPTS)
		{
			nMaxAttempts = DEFAULTVALUE_REFRESH_MAXTRYS_MS;
		}
		
		m_spinReloadAttempts.setSelection(nMaxAttempts);
		
		m_spinReloadDelay.setMinimum(MIN_RELOAD_DELAY);
		m_spinReloadDelay.setMaximum(MAX_RELOAD_DELAY);
		// The arrows step by 50, so the range 50..2000 offers 40 values.
		m_spinReloadDelay.setIncrement(INCREMENT_RELOAD_DELAY);
		
		int nDelay = m_edpStore.getEditorRefreshDelay();
		// A delay outside 50..2000, for example 0 or 5000, falls back to 200.
		if(nDelay < MIN_RELOAD_DELAY || nDelay > MAX_RELOAD_DELAY)
		{
			nDelay = DEFAULTVALUE_REFRESH_DELAY_MS;
		}
		
		m_spinReloadDelay.setSelection(nDelay);
		
		m_spinAmountUploads.setMinimum(MIN_PARALLEL_UPLOADS);
		m_spinAmountUploads.setMaximum(MAX_PARALLEL_UPLOADS);
		
		int amount = m_edpStore.getUploadJobSize();
		// An upload count outside 1..64 falls back to 8.
		if(amount < MIN_PARALLEL_UPLOADS || amount > MAX_PARALLEL_UPLOADS)
		{
			amount = DEFAULTVALUE_PARALLEL_UPLOADS;
		}

		m_spinAmountUploads.setSelection(amount);

		m_btnEDPInfo.setSelection(m_edpStore.getWriteEDPInfoFiles());
		m_btnReloadAfterSave.setSelection(m_edpStore.getEditorAutorefresh());
		// This flag lives in the workbench's own preference store, not in m_edpStore. It must use
		// the same key as performOk.
		m_btnHideBackground.setSelection(WorkbenchPlugin.getDefault().getPreferenceStore().getBoolean("RUN_IN_BACKGROUND"));
		
		m_spinAmountImportedDocsInZIP.setMinimum(MIN_AMOUNTDOCS_ZIP);
		m_spinAmountImportedDocsInZIP.setMaximum(MAX_AMOUNTDOCS_ZIP);
		int amountImportedDocsPerZIP = m_edpStore.getAmountOfImportedDocsPerZIP();
		// if we get a value out of the range then use default value here
		if(amountImportedDocsPerZIP < MIN_AMOUNTDOCS_ZIP || amountImportedDocsPerZIP > MAX_AMOUNTDOCS_ZIP)
		{
			amountImportedDocsPerZIP = DEFAULTVALUE_NUMBERDOCS_ZIP;
		}
		m_spinAmountImportedDocsInZIP.setSelection(amountImportedDocsPerZIP);
	}
	
	@Override
	/**
	 * @see PreferencePage#performOk()
	 */
	public boolean performOk() 
	{
		// Spinners keep their selection within min..max, so the values stored here always lie
		// inside the ranges set in initializeWidgets.
		m_edpStore.setEditorMaxRefreshTries(m_spinReloadAttempts.getSelection());
		m_edpStore.setEditorRefreshDelay(m_spinReloadDelay.getSelection());
		m_edpStore.setWriteEDPInfoFiles(m_btnEDPInfo.getSelection());
		m_edpStore.setEditorAutorefresh(m_btnReloadAfterSave.getSelection());
		m_edpStore.setUploadJobSize(m_spinAmountUploads.getSelection());
		m_edpStore.setAmountOfImportedDocsPerZIP(m_spinAmountImportedDocsInZIP.getSelection());
		
		// Written to the workbench store under the same key that initializeWidgets reads. Only
		// this value bypasses m_edpStore.
		WorkbenchPlugin.getDefault().getPreferenceStore().setValue
	    ("RUN_IN_BACKGROUND", m_btnHideBackground.getSelection());
		
		return super.performOk();
	}
}

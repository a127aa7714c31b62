/*
 * A workbench preference page that edits the import and export directories as two read-only text
 * fields, each changed only through a directory chooser button. The constructor takes the desktop
 * preference store singleton, and init hands the page that store's underlying JFace store.
 * createContents fills both fields from the store. Edits stay in the widgets until performOk
 * copies both paths into the store and also into the active session as its last used paths.
 */
package com.prironix.aps.desktop.preferences;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * PreferencePage (view) to set all import and export paths.
 * 
 */
public class PathsPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
	/**
	 * The label for NLS
	 */
	private static String LABEL_IMPORTPATH = Messages.getInstance().getStaticText("PathsPreferencePage_label_importpath");
	/**
	 * The label for NLS
	 */
	private static String LABEL_EXPORTPATH = Messages.getInstance().getStaticText("PathsPreferencePage_label_exportpath");
	/**
	 * The button text for NLS
	 */
	private static String TEXT_IMPORTBUTTON = Messages.getInstance().getStaticText("PathsPreferencePage_buttontext_import");
	/**
	 * The button text for NLS
	 */
	private static String TEXT_EXPORTBUTTON = Messages.getInstance().getStaticText("PathsPreferencePage_buttontext_export");

	/**
	 * The text with the current import path
	 */
	private Text m_TextImportPath;
	/**
	 * The text with the current export path
	 */
	private Text m_TextExportPath;

	/**
	 * The store to save settings
	 */
	private final EDPDesktopPreferenceStore m_edpStore;
	
	/**
	 * Constructor
	 */
	public PathsPreferencePage()
	{
		m_edpStore = EDPDesktopPreferenceStore.getInstance();
		
		// Hides the Restore Defaults and Apply buttons, so OK is the only way this page saves its
		// values.
		super.noDefaultAndApplyButton();
	}
	
	@Override
	/**
	 * @see PreferencePage#createContents(Composite)
	 */
	protected Control createContents(Composite cmpParent)
	{
		// Three columns hold a label, a text field that takes the spare width, and a button. Each
		// block below adds exactly three controls to make one row, so adding or removing a widget
		// shifts every later control into the wrong column.
		cmpParent.setLayout(new GridLayout(3, false));
		cmpParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
			
		{
			Label lblImportPath = new Label(cmpParent, SWT.NONE);
			lblImportPath.setText(LABEL_IMPORTPATH);
			
			// READ_ONLY stops typed input, so the path can change only through the dialog result
			// below.
			m_TextImportPath = new Text(cmpParent, SWT.BORDER | SWT.READ_ONLY);
			m_TextImportPath.setText(EDPDesktopPreferenceStore.getInstance().getImportPath());
			m_TextImportPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			// Attaches a fixed identifier under the TEST_COMP_NAME key. Nothing in this page reads
			// it back.
			m_TextImportPath.setData("TEST_COMP_NAME", "PreferencePage_Text_Import");
			
			Button btnImportPath = new Button(cmpParent, SWT.NONE);
			btnImportPath.setText(TEXT_IMPORTBUTTON);
			btnImportPath.setLayoutData(new GridData(SWT.END, SWT.FILL, false, false));
			btnImportPath.setData("TEST_COMP_NAME", "PreferencePage_Button_ChooseDirectoryImport");
			btnImportPath.addSelectionListener(new SelectionAdapter()
							{
								@Override
								public void widgetSelected(SelectionEvent event)
								{
									DirectoryDialog fileDialog = new DirectoryDialog(getShell());
									// The chooser opens at the path currently shown, for example
									// the stored import path the first time.
									fileDialog.setFilterPath(m_TextImportPath.getText());
									String strFilePath = fileDialog.open();
									// open() returns null when the dialog is cancelled, so the
									// field keeps its previous path instead of being cleared.
									if (strFilePath != null) {
										m_TextImportPath.setText(strFilePath);
									}
								}
							});
		}

		{
			Label lblExportPath = new Label(cmpParent, SWT.NONE);
			lblExportPath.setText(LABEL_EXPORTPATH);
			
			m_TextExportPath = new Text(cmpParent, SWT.BORDER | SWT.READ_ONLY);
			m_TextExportPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			m_TextExportPath.setData("TEST_COMP_NAME", "PreferencePage_Text_Export");
			// The text is set after the layout data here, the reverse of the import block. Both
			// orders give the same result.
			m_TextExportPath.setText(EDPDesktopPreferenceStore.getInstance().getExportPath());
			
			Button btnExportPath = new Button(cmpParent, SWT.NONE);
			btnExportPath.setText(TEXT_EXPORTBUTTON);
			btnExportPath.setData("TEST_COMP_NAME", "PreferencePage_Button_ChooseDirectoryExport");
			btnExportPath.setLayoutData(new GridData(SWT.END, SWT.FILL, false, false));
			btnExportPath.addSelectionListener(new SelectionAdapter()
							{
								@Override
								public void widgetSelected(SelectionEvent event)
								{
									DirectoryDialog fileDialog = new DirectoryDialog(getShell());
									fileDialog.setFilterPath(m_TextExportPath.getText());
									String strFilePath = fileDialog.open();
									if (strFilePath != null) {
										m_TextExportPath.setText(strFilePath);
									}
								}
							});
		}
		
		return cmpParent;
	}

	@Override
	/**
	 * @see PreferencePage#performOk()
	 */
	public boolean performOk()
	{
		// The widget texts are read while the page's controls still exist, which is why the values
		// are copied here and not cached earlier.
		m_edpStore.setImportPath(m_TextImportPath.getText());
		m_edpStore.setExportPath(m_TextExportPath.getText());
		
		/*
		 * Use the selected import/export path also as last used path of the active session
		 */
		EDPSessionManager.getActiveSession().setLastUsedImportPath(m_TextImportPath.getText());
		EDPSessionManager.getActiveSession().setLastUsedExportPath(m_TextExportPath.getText());

		// The base PreferencePage returns true, which allows the dialog to close.
		return super.performOk();
	}

	@Override
	/**
	 * @see IWorkbenchPreferencePage#init(IWorkbench)
	 */
	public void init(IWorkbench workbench) 
	{
		// Binds the page to the same backing store that performOk writes through m_edpStore.
		setPreferenceStore(m_edpStore.getUnderlyingPreferenceStore());
	}
}

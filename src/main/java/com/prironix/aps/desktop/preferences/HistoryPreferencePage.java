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
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * A preference page to change settings about any history
 */
public class HistoryPreferencePage extends PreferencePage implements IWorkbenchPreferencePage {

	// The check box controls, when to clear the search history
	private Button m_cbClearSearchHistory;

	// The check box controls, when to clear the document history
	private Button m_cbClearDocumentHistory;

	// Our preference store
	private final EDPDesktopPreferenceStore m_preferences = EDPDesktopPreferenceStore.getInstance();
	
	/**
	 * Creates the history preference page
	 */
	public HistoryPreferencePage() {
		// Prevent default and apply button
		super.noDefaultAndApplyButton();
	}

	/**
	 * {@inheritDoc}
	 */
	public void init(IWorkbench workbench) {
		// Gives the page the underlying store of the shared EDP preferences. The checkboxes
		// themselves read and write through m_preferences.
		setPreferenceStore(m_preferences.getUnderlyingPreferenceStore());
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected Control createContents(Composite parent) {
		// Two columns: each row is a label that takes the spare width, followed by its checkbox
		// pushed to the right edge.
		parent.setLayout(new GridLayout(2, false));
		parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		// Controls to change whether the search history is cleared on logout
		Label lblClearSearchHistory = new Label(parent, SWT.NONE);
		lblClearSearchHistory.setText(Messages.getInstance().getStaticText("History_label_clearSearchHistory"));
		lblClearSearchHistory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		m_cbClearSearchHistory = new Button(parent, SWT.CHECK);
		m_cbClearSearchHistory.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		// The initial state comes from the stored setting each time the contents are built. With
		// no Defaults button, this page cannot reset it.
		m_cbClearSearchHistory.setSelection(m_preferences.getClearSearchHistoryOnLogout());
		// Names the widget under the "TEST_COMP_NAME" key. Code that looks widgets up by this
		// value depends on it staying stable.
		m_cbClearSearchHistory.setData("TEST_COMP_NAME", "HistoryPreferencePage_CB_SearchHistory");
		
		// Controls to change whether the document history is cleared on logout
		Label lblClearDocHistory = new Label(parent, SWT.NONE);
		lblClearDocHistory.setText(Messages.getInstance().getStaticText("History_label_clearDocumentHistory"));
		lblClearDocHistory.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		
		m_cbClearDocumentHistory = new Button(parent, SWT.CHECK);
		m_cbClearDocumentHistory.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
		m_cbClearDocumentHistory.setSelection(m_preferences.getClearDocumentHistoryOnLogout());
		m_cbClearDocumentHistory.setData("TEST_COMP_NAME", "HistoryPreferencePage_CB_DocHistory");

		return parent;
		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean performOk() {
		// Values are written only on OK. There is no Apply path, and Cancel leaves the store
		// untouched.
		m_preferences.setClearSearchHistoryOnLogout(m_cbClearSearchHistory.getSelection());
		m_preferences.setClearDocumentHistoryOnLogout(m_cbClearDocumentHistory.getSelection());
		return super.performOk();
	}
}

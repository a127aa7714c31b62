/*
 * Lets the user choose whether the dashboard opens at start-up, backed by the shared desktop
 * preference store. The constructor fetches the store instance, init hands its underlying store to
 * the page, createContents builds a label and checkbox from the saved value, and performOk writes
 * the checkbox back only when the user confirms the dialog.
 */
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
 * The Dashboard preferences page.
 * 
 */
public class DashboardPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
    private final static String LABEL_OPENONSTART = Messages.getInstance().getStaticText("DashboardPreferencePage_label_openonstart");
    
    private Button btnOpenOnStart;
    private final EDPDesktopPreferenceStore m_edpStore;
    
    public DashboardPreferencePage()
    {
        super();
        m_edpStore = EDPDesktopPreferenceStore.getInstance();
        super.noDefaultAndApplyButton();
    }
    // eof DashboardPreferencePage()


    @Override
    public void init(IWorkbench workbench)
    {
        setPreferenceStore(m_edpStore.getUnderlyingPreferenceStore());
    }
    // eof init()


    @Override
    protected Control createContents(Composite cmpParent)
    {
        // Two columns pair the label on the left with its checkbox on the right.
        cmpParent.setLayout(new GridLayout(2, false));
        cmpParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        final Label lblOpenOnStart = new Label(cmpParent, SWT.NONE);
        lblOpenOnStart.setText(LABEL_OPENONSTART);

        btnOpenOnStart = new Button(cmpParent, SWT.CHECK);
        // The store keeps the negated flag (do not open on start), so the checkbox shows its
        // inverse: a stored true leaves the box unchecked.
        btnOpenOnStart.setSelection(!m_edpStore.getDashboardDontOpenOnStart());
        btnOpenOnStart.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
        
        return cmpParent;
    }
    // eof createContents()


    @Override
    public boolean performOk()
    {
        // Inverts again on save, so a checked box stores false and the dashboard opens at the next
        // start.
        m_edpStore.setDashboardDontOpenOnStart(!btnOpenOnStart.getSelection());
        return super.performOk();
    }
    // eof performOk()
}
// eof class

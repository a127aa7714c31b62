package com.prironix.aps.desktop.preferences;

import com.prironix.commons.ui.preferences.CommonsPreferenceStore;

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
 * PreferencePage (view) to set window options like maximize status.
 * 
 */
public class WindowPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
    /**
     * The label for the NLS
     */
    private final static String LABEL_MAXIMIZEDWINDOW  = Messages.getInstance().getStaticText("WindowPreferencePage_label_maximizedstatus");
    /**
     * The label for the NLS
     */
    private final static String LABEL_PROPORTIONALSIZE = Messages.getInstance().getStaticText("WindowPreferencePage_label_proportionalsize");
    
    /**
     * Checkbox to define if the application should remember the maximized status
     * or shall show it unmaximized on start
     */
    private Button m_btnSaveMaximizedStatus;
    /**
     * Checkbox to define if the application should remember the proportional size of the
     * internal edit window or should always open it with a recommended size.
     */
    private Button m_btnSaveProportionalSize;

    /**
     * The store for settings
     */
    private final CommonsPreferenceStore m_commonsStore;

    @Override
    /**
     * @see IWorkbenchPreferencePage#init(IWorkbench)
     */
    public void init(IWorkbench workbench) 
    {
        // Binds the page to the store behind m_commonsStore, which performOk writes to.
        setPreferenceStore(m_commonsStore.getUnderlyingPreferenceStore());
    }

    /**
     * Constructor
     */
    public WindowPreferencePage() 
    {
        super();

        m_commonsStore = CommonsPreferenceStore.getInstance();
        
        // Must be called before the controls are created. Without Apply or Restore Defaults
        // buttons, changes are stored only when OK is pressed.
        super.noDefaultAndApplyButton();
    }

    @Override
    /**
     * @see PreferencePage#createContents(Composite)
     */
    protected Control createContents(Composite cmpParent) 
    {
        // Two columns: each label and the checkbox created right after it share one row, so
        // creation order sets row order.
        cmpParent.setLayout(new GridLayout(2, false));
        cmpParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        Label lblSaveMaximizedWindow = new Label(cmpParent, SWT.NONE);
        lblSaveMaximizedWindow.setText(LABEL_MAXIMIZEDWINDOW);
        m_btnSaveMaximizedStatus = new Button(cmpParent, SWT.CHECK);
        // Each checkbox starts from the value currently stored, so opening and confirming the page
        // unchanged stores the same values again.
        m_btnSaveMaximizedStatus.setSelection(m_commonsStore.getSaveMaximizedStatus());
        m_btnSaveMaximizedStatus.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
        
        Label lblSaveProportionalSize = new Label(cmpParent, SWT.NONE);
        lblSaveProportionalSize.setText(LABEL_PROPORTIONALSIZE);
        m_btnSaveProportionalSize = new Button(cmpParent, SWT.CHECK);
        m_btnSaveProportionalSize.setSelection(m_commonsStore.getSaveProportionalSize());
        m_btnSaveProportionalSize.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
        
        return cmpParent;
    }

    @Override
    /**
     * @see PreferencePage#performOk()
     */
    public boolean performOk() 
    {
        // Written only on OK. Cancel leaves both stored flags as they were.
        m_commonsStore.setSaveMaximizedStatus(m_btnSaveMaximizedStatus.getSelection());
        m_commonsStore.setSaveProportionalSize(m_btnSaveProportionalSize.getSelection());
        
        return super.performOk();
    }
}

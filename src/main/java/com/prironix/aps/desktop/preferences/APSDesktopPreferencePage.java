/*
 * Shows a preference page that holds only one wrapping information label and stores no values, so
 * the constructor removes the Restore Defaults and Apply buttons. The label text is read from the
 * package message bundle once, when the class loads, and createContents lays it out in a
 * single-column grid.
 */
package com.prironix.aps.desktop.preferences;

import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The main APS desktop preference page.
 * 
 */
public class APSDesktopPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
    private static final String LABEL_PREFERENCESINFO = Messages.getInstance().getStaticText("APSDesktopPreferencePage_label_preferencesinfo");

    /**
     * Width of the info label in horizontal dialog units; it is converted to pixels from the
     * label's font, so the wrap width grows with the font size.
     */
    private static final int LABEL_WIDTH_DLU = 320;

    public APSDesktopPreferencePage()
    {
        super();
        super.noDefaultAndApplyButton();
    }
    // eof APSDesktopPreferencePage()


    /*
     * (non-Javadoc)
     * @see org.eclipse.ui.IWorkbenchPreferencePage#init(org.eclipse.ui.IWorkbench)
     */
    public void init(IWorkbench workbench)
    {

    }
    // eof init()


    /*
     * (non-Javadoc)
     * @see org.eclipse.jface.preference.PreferencePage#createContents(org.eclipse.swt.widgets.Composite)
     */
    @Override
    protected Control createContents(Composite cmpParent)
    {
        cmpParent.setLayout(new GridLayout());
        cmpParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        Label lblPreferencesInfo = new Label(cmpParent, SWT.WRAP);
        lblPreferencesInfo.setText(LABEL_PREFERENCESINFO);
        GridData preferencesInfoData = new GridData(SWT.FILL, SWT.FILL, true, false);
        // A wrapping label without a width hint would ask for the width of its whole text on one
        // line; fixing the hint at 320 DLUs makes the text wrap inside the page.
        preferencesInfoData.widthHint = new PixelConverter(lblPreferencesInfo).convertHorizontalDLUsToPixels(LABEL_WIDTH_DLU);
        lblPreferencesInfo.setLayoutData(preferencesInfoData);

        return cmpParent;
    }
    // eof createContents()
}
// eof class

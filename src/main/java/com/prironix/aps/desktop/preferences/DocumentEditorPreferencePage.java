/*
 * Edits document editor settings kept in the shared desktop preference store: the document view
 * mode, table and table-tree lines, web view zoom, linked browser type, and a background change
 * check with its interval. createContents builds label and control pairs in a two-column grid,
 * each seeded from the store, and then wires the checkbox that enables the interval controls.
 * performOk reads every control back and writes it to the store, so it relies on createContents
 * having created them. Both enum combos fall back to a fixed default when the stored name matches
 * no constant.
 */
package com.prironix.aps.desktop.preferences;

import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.preferences.EditorViewMode;
import com.prironix.edp.desktop.preferences.LinkedBrowserEditorMode;

import org.eclipse.jface.layout.PixelConverter;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

/**
 * The Document Editor preferences page.
 *
 */
public class DocumentEditorPreferencePage extends PreferencePage implements IWorkbenchPreferencePage
{
    private static final String LABEL_OPENDOCUMENTVIEW = Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_label_opendocumentview");
    private static final String LABEL_WEBVIEWZOOMLEVEL = Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_label_webviewzoom");
    private static final String LABEL_LINKTYPE = Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_label_linktype");
    private static final String LABEL_LINKTYPEINFO = Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_label_linktypeinfo");

    /**
     * Dialog-unit sizes for the link type note and the gap above the background check row; they
     * are converted to pixels from the control's font, so they scale with it.
     */
    private static final int LINKTYPEINFO_LABEL_WIDTH_DLU = 320;
    private static final int LINKTYPEINFO_LABEL_INDENT_DLU = 10;
    private static final int SPACING_LINKTYPE_BACKGROUNDCHECK_DLU = 10;

    /**
     * Fetched once in the constructor; createContents reads initial values from it and performOk
     * writes the edited values back to it.
     */
    private final EDPDesktopPreferenceStore m_edpStore;
    private ComboViewer m_cmbOpenDocumentView;
    private ComboViewer m_cmbLinkType;
    private Spinner m_spinZoomLevel;
    private Spinner m_spinBackgroundCheckInterval;
    private Button m_btnBackgroundCheckEnabled;
	private Button m_btnUseTableLines;
	private Button m_btnUseTableTreeLines;
    /**
     * Kept as a field, unlike most labels, because its enabled state follows the background check
     * checkbox.
     */
    private Label m_lblBackgroundChangeCheckerTimer;
    
    public DocumentEditorPreferencePage()
    {
        super();

        m_edpStore = EDPDesktopPreferenceStore.getInstance();
        super.noDefaultAndApplyButton();
    }
    // eof DocumentEditorPreferencePage()


    @Override
    public void init(IWorkbench workbench)
    {
        // Gives the page the store's underlying JFace preference store, while the page's own
        // values are read and written through the m_edpStore getters and setters.
        setPreferenceStore(m_edpStore.getUnderlyingPreferenceStore());
    }
    // eof init()


    @Override
    protected Control createContents(Composite cmpParent)
    {
        // Each row puts a label in the left column and its control in the right; the link type
        // note spans both columns.
        cmpParent.setLayout(new GridLayout(2, false));
        cmpParent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        final Label lblOpenDocumentView = new Label(cmpParent, SWT.NONE);
        lblOpenDocumentView.setText(LABEL_OPENDOCUMENTVIEW);

        // Read-only drop-down, so only the enum constants listed by the content provider can be
        // chosen.
        m_cmbOpenDocumentView = new ComboViewer(cmpParent, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_cmbOpenDocumentView.setContentProvider(new EditorViewContentProvider());
        m_cmbOpenDocumentView.setLabelProvider(new EditorViewLabelProvider());
        // The content provider ignores its input and returns every EditorViewMode constant, so
        // passing the page itself serves only to fill the list.
        m_cmbOpenDocumentView.setInput(this);
        // The selection is set after setInput, because the viewer can only select elements it has
        // already been given.
        m_cmbOpenDocumentView.setSelection(new StructuredSelection(getInitialEditorViewOption()));
        m_cmbOpenDocumentView.getCombo().setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
        

		Label lblUseTableLines = new Label(cmpParent, SWT.NONE);
		lblUseTableLines.setText(Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_label_UseTableLines"));

		m_btnUseTableLines = new Button(cmpParent, SWT.CHECK);
		m_btnUseTableLines.setSelection(m_edpStore.getEditorShouldUseTableLines());
		m_btnUseTableLines.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, true, false));

		Label lblUseTableTreeLines = new Label(cmpParent, SWT.NONE);
        lblUseTableTreeLines.setText(Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_label_UseTableTreeLines"));

        m_btnUseTableTreeLines = new Button(cmpParent, SWT.CHECK);
        m_btnUseTableTreeLines.setSelection(m_edpStore.getEditorShouldUseTableTreeLines());
        m_btnUseTableTreeLines.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, true, false));

        
        
        final Label lblZoomLevel = new Label(cmpParent, SWT.NONE);
        lblZoomLevel.setText(LABEL_WEBVIEWZOOMLEVEL);
        
        m_spinZoomLevel = new Spinner(cmpParent, SWT.BORDER);
        // Zoom ranges from 100 to 1000 in steps of 100; getWebViewZoomInitial turns an unset 0
        // into 100, and a stored value outside the range is adjusted by the spinner, for example
        // 1500 shows as 1000.
        m_spinZoomLevel.setMinimum(100);
        m_spinZoomLevel.setMaximum(1000);
        m_spinZoomLevel.setIncrement(100);
        final int iZoomLevel = getWebViewZoomInitial();
        m_spinZoomLevel.setSelection(iZoomLevel);
        m_spinZoomLevel.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
        
        final Label lblLinkType = new Label(cmpParent, SWT.NONE);
        lblLinkType.setText(LABEL_LINKTYPE);

        m_cmbLinkType = new ComboViewer(cmpParent, SWT.DROP_DOWN | SWT.READ_ONLY);
        m_cmbLinkType.setContentProvider(new LinkedBrowserEditorContentProvider());
        m_cmbLinkType.setLabelProvider(new LinkedBrowserEditorLabelProvider());
        m_cmbLinkType.setInput(this);
        m_cmbLinkType.setSelection(new StructuredSelection(getInitialLinkedBrowserEditorOption()));
        m_cmbLinkType.getCombo().setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
        
        final Label lblLinkTypeInfo = new Label(cmpParent, SWT.WRAP);
        lblLinkTypeInfo.setText(LABEL_LINKTYPEINFO);
        // Spans both columns with a 10 DLU indent and a 320 DLU width hint, so the wrapping note
        // sits under the link type row instead of widening the page.
        final GridData gdLinkTypeInfo = new GridData(SWT.FILL, SWT.FILL, true, false, 2, 1);
        gdLinkTypeInfo.horizontalIndent = (new PixelConverter(lblLinkTypeInfo)).convertHorizontalDLUsToPixels(LINKTYPEINFO_LABEL_INDENT_DLU);
        gdLinkTypeInfo.widthHint = (new PixelConverter(lblLinkTypeInfo)).convertHorizontalDLUsToPixels(LINKTYPEINFO_LABEL_WIDTH_DLU);
        lblLinkTypeInfo.setLayoutData(gdLinkTypeInfo);
        
        // Must run before initListener, which reads this area's checkbox to set the enabled state
        // of the interval controls.
        createBackgroundCheckerArea(cmpParent);
        
        initListener();
        
        return cmpParent;
    }
    
    // eof createContents()

    private void createBackgroundCheckerArea(Composite cmpParent)
    {
        final Label lblBackgroundChangeCheckerEnabled = new Label(cmpParent, SWT.NONE);
        lblBackgroundChangeCheckerEnabled.setText(Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_label_EnableBackgroundCheck"));
        GridData gdBackgroundChangeCheckerLabel = new GridData(SWT.LEFT, SWT.BOTTOM, true, false);
        // The extra vertical indent of 10 DLUs separates this row from the link type note above
        // it.
        gdBackgroundChangeCheckerLabel.verticalIndent = convertVerticalDLUsToPixels(SPACING_LINKTYPE_BACKGROUNDCHECK_DLU);
        lblBackgroundChangeCheckerEnabled.setLayoutData(gdBackgroundChangeCheckerLabel);
        
        m_btnBackgroundCheckEnabled = new Button(cmpParent, SWT.CHECK);
        m_btnBackgroundCheckEnabled.setSelection(m_edpStore.getBackgroundDocumentChangeCheckEnabled());
        m_btnBackgroundCheckEnabled.setLayoutData(new GridData(SWT.RIGHT, SWT.BOTTOM, true, false));

        m_lblBackgroundChangeCheckerTimer = new Label(cmpParent, SWT.NONE);        
        m_lblBackgroundChangeCheckerTimer.setText(Messages.getInstance().getStaticText("DocumentEditorPreferencesPage_label_BackgroundCheckInterval"));
        m_spinBackgroundCheckInterval = new Spinner(cmpParent, SWT.BORDER);
        // Interval ranges from 10 to 86400 in steps of 10; the stored value is shown as it is, or
        // adjusted into that range by the spinner.
        m_spinBackgroundCheckInterval.setMinimum(10);
        m_spinBackgroundCheckInterval.setMaximum(86400);
        m_spinBackgroundCheckInterval.setIncrement(10);
        final int iBackgroundRefreshInterval = m_edpStore.getBackgroundDocumentChangedCheckInterval();
        m_spinBackgroundCheckInterval.setSelection(iBackgroundRefreshInterval);
        m_spinBackgroundCheckInterval.setLayoutData(new GridData(SWT.RIGHT, SWT.NONE, true, false));
    }
    
    /**
     * Sets the interval label and spinner enabled state once to match the stored checkbox value,
     * then keeps them in step on each toggle; unchecking greys out both, yet performOk still saves
     * the spinner value.
     */
    private void initListener()
    {
        // initialise de-/activation of the background check interval spinner
        m_lblBackgroundChangeCheckerTimer.setEnabled(m_btnBackgroundCheckEnabled.getSelection());
        m_spinBackgroundCheckInterval.setEnabled(m_btnBackgroundCheckEnabled.getSelection());
        m_btnBackgroundCheckEnabled.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                m_lblBackgroundChangeCheckerTimer.setEnabled(m_btnBackgroundCheckEnabled.getSelection());
                m_spinBackgroundCheckInterval.setEnabled(m_btnBackgroundCheckEnabled.getSelection());
       }
        });
    }
    
    @Override
    public boolean performOk()
    {
        // Enum values are stored by constant name; the two getInitial methods read them back
        // through toUpperCase and valueOf.
        m_edpStore.setEditorView(getSelectedEditorView().name());
        m_edpStore.setBrowserType(getSelectedLinkedBrowserEditor().name());
        m_edpStore.setWebViewZoom(getSelectedWebViewZoom());
        // The enable flag and the interval are saved separately, so the interval survives while
        // the check is off and is back when it is re-enabled.
        m_edpStore.setEnableBackgroundDocumentChangedCheck(m_btnBackgroundCheckEnabled.getSelection());
        m_edpStore.setBackgroundDocumentChangedCheckInterval(m_spinBackgroundCheckInterval.getSelection());
        m_edpStore.setEditorShouldUseTableLines(m_btnUseTableLines.getSelection());
        m_edpStore.setEditorShouldUseTableTreeLines(m_btnUseTableTreeLines.getSelection());
        return super.performOk();
    }
    // eof performOk()

    // ######################## elements of editor view selection - start ########################
    private EditorViewMode getInitialEditorViewOption()
    {
        final String strEditorView = m_edpStore.getEditorView();
        EditorViewMode editorView;
        try
        {
            // Upper-casing makes the match ignore the stored case, so a stored "html" becomes
            // HTML; a name matching no constant makes valueOf throw IllegalArgumentException,
            // caught below to fall back to HTML.
            editorView = EditorViewMode.valueOf(strEditorView.toUpperCase());
        }
        catch (IllegalArgumentException e)
        {
            editorView = EditorViewMode.HTML;
        }
        return editorView;
    }
    // eof getInitialEditorViewOption()

    private EditorViewMode getSelectedEditorView()
    {
        // Casts the viewer's selection and returns its first element, the EditorViewMode constant
        // picked in the combo.
        final StructuredSelection sel = (StructuredSelection) m_cmbOpenDocumentView.getSelection();
        return (EditorViewMode) sel.getFirstElement();
    }
    // eof getSelectedEditorView()

    private int getSelectedWebViewZoom()
    {
        return m_spinZoomLevel.getSelection();
    }
    // eof getSelectedWebViewZoom()

    private int getWebViewZoomInitial()
    {
        // A stored 0 is treated as unset and replaced by 100, the spinner minimum; any other value
        // passes through unchanged.
        int iWebViewZoom = m_edpStore.getWebViewZoom();
        if (iWebViewZoom == 0)
            {
            iWebViewZoom = 100;
            }
        return iWebViewZoom;
    }
    // eof getWebViewZoomInitial()
    // ######################## elements of editor view selection - end ########################



    // ######################## elements of linked browser type selection - start ########################
    private LinkedBrowserEditorMode getInitialLinkedBrowserEditorOption()
    {
        final String strLinkedBrowserEditor = m_edpStore.getBrowserType();
        LinkedBrowserEditorMode linkedBrowserEditor;
        try
        {
            // Same case-insensitive lookup as for the editor view; a name matching no constant
            // falls back to DOCUMENT.
            linkedBrowserEditor = LinkedBrowserEditorMode.valueOf(strLinkedBrowserEditor.toUpperCase());
        }
        catch (IllegalArgumentException e)
        {
            linkedBrowserEditor = LinkedBrowserEditorMode.DOCUMENT;
        }
        return linkedBrowserEditor;
    }
    // eof getInitialLinkedBrowserEditorOption()

    private LinkedBrowserEditorMode getSelectedLinkedBrowserEditor()
    {
        // Returns the LinkedBrowserEditorMode constant picked in the link type combo, read like
        // getSelectedEditorView.
        final StructuredSelection sel = (StructuredSelection) m_cmbLinkType.getSelection();
        return (LinkedBrowserEditorMode) sel.getFirstElement();
    }
    // eof getSelectedLinkedBrowserEditor()
    // ######################## elements of linked browser type selection - end ########################
}
// eof class

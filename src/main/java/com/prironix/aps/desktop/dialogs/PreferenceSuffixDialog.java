/*
 * Asks the user for one file extension in a title-area dialog and hands the entry back to the
 * owning preference page's suffix list rather than through a return code. createContents fills the
 * title area after the parent has built it, createDialogArea adds a label and a text field, and
 * createButtonsForButtonBar builds its own two buttons in place of the standard ones. Pressing OK
 * with a non-empty field passes the lowercased text to setNewInputObject and closes the dialog.
 * Pressing Cancel passes null and closes it.
 */
package com.prironix.aps.desktop.dialogs;

import com.prironix.aps.desktop.preferences.MediaExtensionsPreferencePage;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * TitleDialog with Text Inputfield. Accepted input is saved and available via getText.
 */
public class PreferenceSuffixDialog extends SsyTitleAreaDialog
{
    /**
     * Captions are looked up once, when the class is loaded, so every dialog of this class shows
     * the texts read at that time.
     */
    private final static String WINDOW_TITLE      = Messages.getInstance().getStaticText("PreferenceSuffixDialog_window_title");    
    private final static String TITLE             = Messages.getInstance().getStaticText("PreferenceSuffixDialog_title");
    private final static String MESSAGE           = Messages.getInstance().getStaticText("PreferenceSuffixDialog_message");
    private final static String LABEL_FILEEXTENSION           = Messages.getInstance().getStaticText("PreferenceSuffixDialog_label_fileextension");
    private final static String ERRORMESSAGE_INVALIDVALUE     = Messages.getInstance().getStaticText("PreferenceSuffixDialog_errormessage_invalidvalue");
    private final static String BUTTONLABEL_OK                = Messages.getInstance().getStaticText("PreferenceSuffixDialog_buttonlabel_ok");
    private final static String BUTTONLABEL_CANCEL       	  = Messages.getInstance().getStaticText("PreferenceSuffixDialog_buttonlabel_cancel");	
		
	/**
	 * Created in createDialogArea; the OK listener and getText read it, so they only work once the
	 * dialog area exists.
	 */
	private Text m_Input;
	/**
	 * Receives the dialog's result: the lowercased extension on OK, null on cancel.
	 */
	private final MediaExtensionsPreferencePage.SuffixList m_suffixList;
	
	 /**
     * Instantiates a new preference suffix dialog.
     *
     * @param parentShell the parent shell
     * @param parentInput the parent input
     * @param preferenceStore the preference store
     */
    public PreferenceSuffixDialog(Shell parentShell, MediaExtensionsPreferencePage.SuffixList parentInput, IPreferenceStore preferenceStore)
    {
        super(parentShell);        
        m_suffixList = parentInput;                
    }
	
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.TitleAreaDialog#createContents(org.eclipse.swt.widgets.Composite)
     */
    protected Control createContents(Composite parent)
    {
        // Title and message are set after super.createContents because the title area widgets that
        // show them exist only once it has returned.
        Control control = super.createContents(parent);
        setTitle(TITLE);
        setMessage(MESSAGE, IMessageProvider.INFORMATION);

        return control;
    }
	
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
     */
    protected Control createDialogArea(Composite parent)
    {    	    	
    	// Two columns put the label and the text field side by side on one row.
    	Composite comp = createCompositeMain(parent, 2);
    	
    	Label label = new Label(comp, SWT.NONE);    	    	
    	label.setText(LABEL_FILEEXTENSION);
    	
    	// Textfeld erzeugen
        m_Input = new Text(comp, SWT.BORDER);
        // The field takes the spare width, so it widens with the dialog while the label keeps its
        // natural size.
        m_Input.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        
        return comp;
    }
	
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent)
    {
        // Cause color changes to be in effect before creating buttons
        parent.setBackgroundMode(SWT.INHERIT_FORCE);
        
        // create a layout for 2 buttons
        ((GridLayout)parent.getLayout()).numColumns = 2;        
        
        // ---------------------------------------------------------
        // OK Button
        // ---------------------------------------------------------
        Button okButton = new Button(parent, SWT.PUSH);
        // The buttons are built directly rather than through Dialog.createButton, which would
        // raise the bar's column count itself; that is why the column count is set to 2 by hand
        // above, one column per button.
        okButton.setText(BUTTONLABEL_OK);
        okButton.setFont(JFaceResources.getDialogFont());

        // hook OK Button
        okButton.addSelectionListener(new SelectionAdapter()
        {
            // Only the length is checked, so a field holding just spaces is accepted and stored as
            // spaces; an empty field leaves the dialog open with an error in the title area.
            public void widgetSelected(SelectionEvent e)
            {            	
            	// Text > 0 Okay
            	if(m_Input.getText().length() != 0)
            	{
            		// Lowercasing makes "JPG" and "jpg" arrive as the same extension.
            		m_suffixList.setNewInputObject(m_Input.getText().toLowerCase());
            		// The dialog is closed directly, not through okPressed, so callers learn the
            		// outcome from the suffix list.
            		close();
            	}
            	else
            	{
            		setErrorMessage(ERRORMESSAGE_INVALIDVALUE);          		
            	}
            }
        });
        // Applies the dialog's standard button width and spacing.
        setButtonLayoutData(okButton);
        
        // ---------------------------------------------------------
        // Cancel Button
        // ---------------------------------------------------------
        Button cancelButton = new Button(parent, SWT.PUSH);
        cancelButton.setText(BUTTONLABEL_CANCEL);
        cancelButton.setFont(JFaceResources.getDialogFont());

        // hook Cancel Button
        cancelButton.addSelectionListener(new SelectionAdapter()
        {
            // Clearing the suffix list's input before closing means a cancelled dialog never
            // leaves an extension from an earlier opening behind for the caller.
            public void widgetSelected(SelectionEvent e)
            {
            	// avoid usage of new attribute
            	m_suffixList.setNewInputObject(null);
        		close();           	            	
            }
        });
        setButtonLayoutData(cancelButton);

    }
    
    /**
     * Reads the live widget, so it has to be called while the dialog's controls still exist; it
     * lowercases just as the OK handler does.
     */
    public String getText()
    {
    	return m_Input.getText().toLowerCase();
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see org.eclipse.jface.dialogs.Dialog#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        // Sets the window caption, which is separate from the title shown inside the title area.
        newShell.setText(WINDOW_TITLE);
    }
    
    /**
     * Both hooks are empty: no settings are restored or saved between openings.
     */
    protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
	}

	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
	}	

}

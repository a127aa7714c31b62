/*
 * Shows a title-area dialog that lets the user give one query list entry a new name.
 * createDialogArea lays out the entry's current name as a disabled field next to an empty input
 * field. createButtonBar then disables OK, and a modify listener on the input turns it back on
 * only while the text is not blank. On OK, the typed text is written straight onto the entry
 * passed to the constructor before the dialog closes, so the caller reads the result from that
 * same object; Cancel leaves the entry unchanged.
 */
package com.prironix.edp.desktop.worklists.ui.internal.queries;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.worklists.model.IQueryListEntry;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.WorklistsImageRegistry;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class RenameQueryDialog extends SsyTitleAreaDialog
{
	/* used widgets */
	private Text	m_txtNewName	= null;

	/* members */
	private final IQueryListEntry m_selectedEntry;
	
	
	
	public RenameQueryDialog(Shell parentShell, IQueryListEntry selectedListEntry)
	{
		super(parentShell);
		m_selectedEntry = selectedListEntry;
	}
	
	@Override
	protected void configureShell(Shell newShell)
	{
	    super.configureShell(newShell);
        newShell.setText(Messages.getInstance().getStaticText("RenameQueryDialog_ShellTitle"));
        // Attaches a fixed identifier to the shell under the TEST_COMP_NAME key so the shell can
        // be found by that name; the text fields below are tagged the same way.
        newShell.setData("TEST_COMP_NAME", "RenameDialog_Shell");
	}
	
	@Override
	protected Control createDialogArea(Composite cmpParent)
	{
		Composite cmpClientArea = (Composite)super.createDialogArea(cmpParent);
		
		
		setTitleImage(WorklistsImageRegistry.getInstance().getImage("editqueryname48"));
		setTitle(Messages.getInstance().getStaticText("RenameQueryDialog_DialogTitle"));
		setMessage(Messages.getInstance().getStaticText("RenameQueryDialog_DialogMessage"));
		
		
		// Two-column grid: each label sits in the first column and its text field fills the
		// second, growing horizontally only.
		Composite cmpInfo = new Composite(cmpClientArea, SWT.NONE);
        cmpInfo.setLayout(new GridLayout(2, false));
        cmpInfo.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        Label lblOldName = new Label(cmpInfo, SWT.NONE);
        lblOldName.setText(Messages.getInstance().getStaticText("RenameQueryDialog_OldQueryName_Label"));
        
        Text txtOldName = new Text(cmpInfo, SWT.BORDER);
        txtOldName.setData("TEST_COMP_NAME", "RenameDialog_Text_ActualName");
        txtOldName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        txtOldName.setText(m_selectedEntry.getName());
        // Both non-editable and disabled, so the old name is shown for reference but can be
        // neither changed nor focused.
        txtOldName.setEditable(false);
        txtOldName.setEnabled(false);

        Label lblNewName = new Label(cmpInfo, SWT.NONE);
        lblNewName.setText(Messages.getInstance().getStaticText("RenameQueryDialog_NewQueryName_Label"));
        
        m_txtNewName = new Text(cmpInfo, SWT.BORDER);
        m_txtNewName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_txtNewName.setData("TEST_COMP_NAME", "RenameDialog_Text_NewName");
        m_txtNewName.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent modifyEvent)
            {
                // Runs on every edit, and isBlank treats whitespace-only text as empty: "   "
                // keeps OK disabled while " a " enables it. The button exists by then because
                // Dialog builds the button bar right after the dialog area, before the user can
                // type.
                getButton(IDialogConstants.OK_ID).setEnabled(!m_txtNewName.getText().isBlank());
            }
        });
		
		return cmpClientArea;
	}
	
	@Override
	protected Control createButtonBar(Composite parentComposite)
	{
	    Control control = super.createButtonBar(parentComposite);
	    
	    // OK starts disabled because the new-name field starts empty. This must run after the
	    // superclass call, since getButton returns null before the buttons are created.
	    getButton(IDialogConstants.OK_ID).setEnabled(false);
	    
	    return control;
	}
	
	@Override
	protected void okPressed()
	{
	    // Stores the text exactly as typed, without trimming, so leading or trailing spaces stay
	    // in the name. This must come before super.okPressed, which closes the dialog and disposes
	    // the field.
	    m_selectedEntry.setName(m_txtNewName.getText());
	    
	    super.okPressed();
	}

	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
	{
		
	}

	protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
	{
		
	}
}

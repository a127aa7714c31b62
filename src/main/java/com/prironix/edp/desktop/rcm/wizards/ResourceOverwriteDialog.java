/*
 * Modal question asking whether an existing file named by the caller should be overwritten, with
 * an optional check box to apply the answer to all later resources. The dialog area shows a
 * message with the file name. Unless setShowReuseOption(false) was called before opening, it also
 * shows the check box, whose state is tracked in m_bUseForAll and read through isUseForAll. The
 * button bar offers overwrite (the default), ignore and cancel. For overwrite and ignore,
 * buttonPressed sets the matching return code and closes the dialog. Dialog state is neither
 * stored nor restored.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class ResourceOverwriteDialog extends SsyTitleAreaDialog
{
   private final String m_strFilename;
   /**
    * Starts false and is changed only by the check box; it keeps its last value after the dialog
    * closes.
    */
   private boolean m_bUseForAll;
   /**
    * Must be set before the dialog area is created, because it is read only there.
    */
   private boolean m_bShowReuseOption;
   
   /**
    * Constructor of this Dialog.
    * @param parentShell Instance of the parent shell.
    * @param strFilename Name of the file we possibly want to overwrite.
    */
   public ResourceOverwriteDialog(Shell parentShell, String strFilename)
   {
      super(parentShell);
      
      this.m_strFilename = strFilename;
      
      this.m_bUseForAll = false;
      this.m_bShowReuseOption = true;
   }
   
   /**
    * @return Returns the name of the filename we wan't to overwrite.
    */
   private String getFilename()
   {
      return this.m_strFilename;
   }

   @Override
   public Control createDialogArea(Composite parent)
   {
   	EDPImageRegistry registry = EDPImageRegistry.getInstance();
   	Image image = registry.getImage("reportConfiguration");
		setTitleImage(image);
		
		Composite cmpMain = createCompositeMain(parent, 1);
      GridData cmpBodyAreaLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
      cmpMain.setLayoutData(cmpBodyAreaLayoutData);
      
      
      Label label = new Label(cmpMain, SWT.NONE);
		// The file name is passed as the single argument for the message text.
		label.setText(Messages.getInstance().getStaticText("ResourceOverwriteDialog_text",new Object[] {getFilename()}));
      
		if(this.m_bShowReuseOption)
		{
			final Button btnReuse = new Button(cmpMain, SWT.CHECK);
	      // Grabs the spare vertical space and sits at the bottom of it, below the message.
	      btnReuse.setLayoutData(new GridData( SWT.DEFAULT, SWT.BOTTOM, true, true ));
	      btnReuse.setText(Messages.getInstance().getStaticText("ResourceOverwriteDialog_use_for_all_question"));
	      btnReuse.addSelectionListener(new SelectionAdapter()
	      {
	         @Override
	         public void widgetSelected(SelectionEvent evt)
	         {
	            // Reads the check box state on every toggle, so unchecking clears the flag again.
	            m_bUseForAll = (btnReuse.getSelection());
	         }
	      });
		}
      
		setTitle(Messages.getInstance().getStaticText("ResourceOverwriteDialog_title"));
      setMessage(Messages.getInstance().getStaticText("ResourceOverwriteDialog_msg"));
      
      return parent;
   }
   
   /**
    * Set if we want to show the reuse option at opening or not.
    * @param bShowReuseOption If <code>true</code> the reuse option is shown otherwise not.
    */
   public void setShowReuseOption(boolean bShowReuseOption)
   {
      this.m_bShowReuseOption = bShowReuseOption;
   }
   
   /**
    * @return Returns <code>true</code> if the user wants to use this value for all resources.
    */
   public boolean isUseForAll()
   {
      return m_bUseForAll;
   }
   
   @Override
   protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
   {
   }

   @Override
   protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
   {
   }
   
   @Override
   protected void configureShell(Shell newShell)
   {
      super.configureShell(newShell);
      newShell.setText(Messages.getInstance().getStaticText("ResourceOverwriteDialog_shell_title"));
   }
   
   @Override
   protected void createButtonsForButtonBar(Composite cmpParent)
   {
   	// Overwrite is the default button, so pressing Enter chooses it.
   	createButton(cmpParent, IDialogConstants.YES_ID, 
   							Messages.getInstance().getStaticText("ResourceOverwriteDialog_overwrite"), 
   							true);
   	
   	createButton(cmpParent, IDialogConstants.IGNORE_ID, IDialogConstants.IGNORE_LABEL, false);
   	createButton(cmpParent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
   }
   
   @Override
   protected void buttonPressed(int iButtonId)
   {
   	// The base handling runs first; the return codes set below then decide what the caller gets
   	// back.
   	super.buttonPressed(iButtonId);
   	
   	// For example, pressing overwrite sets the return code to YES_ID, which the caller compares
   	// against the dialog constants.
   	if(IDialogConstants.YES_ID == iButtonId)
   	{
   		setReturnCode(IDialogConstants.YES_ID);
   		close();
   	}
   	else if(IDialogConstants.IGNORE_ID == iButtonId)
   	{
   		setReturnCode(IDialogConstants.IGNORE_ID);
   		close();
   	}
   	else if(IDialogConstants.NO_ID == iButtonId)
   	{
   		setReturnCode(IDialogConstants.NO_ID);
   		close();
   	}
   }
}

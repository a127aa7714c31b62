/*
 * Shows a message dialog with an OK button and a details button that shows or hides an extra area
 * holding a detail text. createCustomArea builds that area hidden and excluded from layout.
 * createButtonsForButtonBar adds the details button and attaches a selection listener. The
 * listener calls toggleShowOptionsArea, which flips the area's visibility, its layout exclusion
 * and the button label, then repacks the shell. buttonPressed ignores the details id, because
 * MessageDialog's handling would set the return code and close the dialog.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogues;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class MessageErrorDialog extends MessageDialog
{
  /**
   * Holds the detail label; starts invisible and excluded from layout until the details button is
   * pressed.
   */
  private Composite m_OptionsArea; 
  private Button m_ButtonExtend;
  private Label m_LblDetailMessage;
  
  /**
   * Fixed at construction and shown by the label; SWT's Label.setText rejects null, so this must
   * be non-null before the dialog area is built.
   */
  private final String m_strDetailMessage;
  
  public MessageErrorDialog(final Shell shell, final String dialogTitle, final Image dialogTitleImage, final String dialogMessage, 
      final int dialogImageType, final String[] dialogButtonLabels, final int defaultIndex, final String strDetailMessage)
  {
    super(shell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);
    
    m_strDetailMessage = strDetailMessage;
  }
  
  @Override
  protected Control createDialogArea(final Composite parent)
  {
    // Replaces the layout of the area built by the superclass with one column and 3-pixel margins
    // on every side.
    final Composite composite = (Composite)super.createDialogArea(parent);
    
    GridLayout layout = new GridLayout();
    layout.marginHeight = 3;
    layout.marginWidth = 3;
   
    composite.setLayout(layout);

    return composite;
  }
  
  private void createUIListeners()
  {
    // The toggle runs from this listener rather than from buttonPressed, which deliberately does
    // nothing for the details id.
    m_ButtonExtend.addSelectionListener(new SelectionAdapter() 
      {
      @Override
      public void widgetSelected(SelectionEvent e) 
      {
        toggleShowOptionsArea(true);
      }
      });
  }  
  
  @Override
  protected void createButtonsForButtonBar(final Composite parent) 
  {
    createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    // Must be assigned before createUIListeners runs, because that method attaches the listener to
    // this field.
    m_ButtonExtend = createButton(parent, IDialogConstants.DETAILS_ID, Messages.getInstance().getStaticText("MessageErrorDialog_buttonlabel_showdetails"), false);
    createUIListeners();
  }
  
  @Override
  protected Control createCustomArea(final Composite parent) 
  {
    // Create composite area beyond the message area.
    m_OptionsArea = new Composite(parent, SWT.NONE);   
    
    GridData data = new GridData(SWT.FILL, SWT.FILL, true, false);
    // Excluded and invisible, the area takes no space, so the dialog first opens at the size of
    // the plain message.
    data.exclude = true;
    m_OptionsArea.setLayoutData(data);
    m_OptionsArea.setLayout(new GridLayout(2, true));
    m_OptionsArea.setVisible(false);
    
    m_LblDetailMessage = new Label(m_OptionsArea, SWT.NONE);
    m_LblDetailMessage.setText(m_strDetailMessage);
    GridData data_Box = new GridData(SWT.LEFT, SWT.CENTER, false, false);
    m_LblDetailMessage.setLayoutData(data_Box);

    return m_OptionsArea;
  }
 
  @Override
  protected void buttonPressed(int buttonId) 
  {
    // An empty branch skips super.buttonPressed, so the dialog stays open while the listener
    // toggles the details.
    if(buttonId == IDialogConstants.DETAILS_ID) 
    {
    } 
    else 
    { 
      super.buttonPressed(buttonId);
    }
  }
  
  
    
  private void toggleShowOptionsArea(final boolean bToggle) 
  {
    // The new state is the inverse of the current one: a hidden area becomes visible and the
    // button then reads as hide-details; pressed again, both revert.
    boolean bVisible = !m_OptionsArea.isVisible();
      
    m_OptionsArea.setVisible(bVisible);
    ((GridData)m_OptionsArea.getLayoutData()).exclude = !bVisible;
    if (bVisible) 
    {
      m_ButtonExtend.setText(Messages.getInstance().getStaticText("MessageErrorDialog_buttonlabel_hidedetails"));  
    } 
    else 
    {
      m_ButtonExtend.setText(Messages.getInstance().getStaticText("MessageErrorDialog_buttonlabel_showdetails"));
    }  

      // This is to force propper resizing of dialog window 
      if (bToggle == true)
      {
        // Recomputes the shell size so the window grows to fit the shown area or shrinks back when
        // it is hidden.
        this.getShell().pack();
      }
  }

}

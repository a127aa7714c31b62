/*
 * An error message box with an OK button and a details button. The details text sits in a hidden
 * custom area, and pressing the details button shows or hides it, relabels the button and packs
 * the shell to fit. The extend button must exist before its listener is attached in
 * createButtonsForButtonBar. The buttonPressed override keeps the details button from closing the
 * dialog.
 */
package com.prironix.edp.ui.dialogues;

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

public class MessageErrorDialog extends MessageDialog {

  private Composite m_OptionsArea;

  private Button m_ButtonExtend;

  private Label m_LblDetailMessage;
  /**
   * Details text for the collapsible area; it is set once in the constructor and put on the label
   * when the custom area is built.
   */
  private final String m_strDetailMessage;

  public MessageErrorDialog(Shell parentShell, String dialogTitle, Image dialogTitleImage, String dialogMessage, int dialogImageType, String[] dialogButtonLabels, int defaultIndex, String strDetailMessage) {
    super(parentShell, dialogTitle, dialogTitleImage, dialogMessage, dialogImageType, dialogButtonLabels, defaultIndex);

    m_strDetailMessage = strDetailMessage;
  }

  @Override
  protected void configureShell(Shell shell) {
    super.configureShell(shell);

    // test:
    shell.setData("TEST_COMP_NAME", "MessageErrorDialog_Shell"); //$NON-NLS-1$
  }

  @Override
  protected Control createDialogArea(Composite parent) {
    // The composite returned by the superclass gets a fresh one-column GridLayout with 3-pixel
    // margins, replacing the layout the superclass gave it.
    Composite dialogArea = (Composite) super.createDialogArea(parent);
    GridLayout dialogAreaLayout = new GridLayout();
    dialogAreaLayout.marginHeight = 3;
    dialogAreaLayout.marginWidth = 3;

    dialogArea.setLayout(dialogAreaLayout);

    return dialogArea;
  }

  private void createUIListeners() {

    m_ButtonExtend.addSelectionListener(new SelectionAdapter() {

      @Override
      public void widgetSelected(SelectionEvent event) {

        // Passing true means the shell is packed after each toggle, so the window grows or shrinks
        // with the shown details.
        toggleShowOptionsArea(true);
      }
    });
  }

  @Override
  protected void createButtonsForButtonBar(Composite parent) {
    // Because this button uses DETAILS_ID, buttonPressed can recognise it and keep the dialog
    // open.
    Button btnOk = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
    m_ButtonExtend = createButton(parent, IDialogConstants.DETAILS_ID, DialogMessages.getInstance().getStaticText("MessageErrorDialog_buttonlabel_showdetails"), false); //$NON-NLS-1$

    // test:
    btnOk.setData("TEST_COMP_NAME", "MessageErrorDialog_Button_Ok"); //$NON-NLS-1$
    m_ButtonExtend.setData("TEST_COMP_NAME", "MessageErrorDialog_Button_Extend"); //$NON-NLS-1$

    // Called only after m_ButtonExtend has been assigned; attaching the listener earlier would
    // dereference a null field.
    createUIListeners();
  }


  @Override
  protected Control createCustomArea(Composite parent) {
    
    m_OptionsArea = new Composite(parent, SWT.NONE);
    GridData optionsAreaLayoutData = new GridData(SWT.FILL, GridData.FILL, true, false);
    // exclude=true together with setVisible(false) makes GridLayout reserve no space for the
    // hidden area, so the dialog opens compact.
    optionsAreaLayoutData.exclude = true;
    m_OptionsArea.setLayoutData(optionsAreaLayoutData);
    m_OptionsArea.setLayout(new GridLayout(2, true));
    m_OptionsArea.setVisible(false);

    m_LblDetailMessage = new Label(m_OptionsArea, SWT.NONE);
    m_LblDetailMessage.setText(m_strDetailMessage);
    GridData lblReplaceLayoutData = new GridData(SWT.LEFT, SWT.CENTER, false, false);

    m_LblDetailMessage.setLayoutData(lblReplaceLayoutData);

    return m_OptionsArea;
  }


  @Override
  protected void buttonPressed(int buttonId) {
    // MessageDialog.buttonPressed sets the return code and closes the dialog; skipping it for
    // DETAILS_ID leaves only the selection listener to react.
    if (buttonId != IDialogConstants.DETAILS_ID) {
      super.buttonPressed(buttonId);
    }
  }

  private void toggleShowOptionsArea(boolean bPackShell) {
    // Visibility and exclude flip together, so a hidden, excluded area becomes visible and laid
    // out; the button label then names the next action.
    boolean bSetVisible = !m_OptionsArea.isVisible();
    m_OptionsArea.setVisible(bSetVisible);
    GridData gd = (GridData) m_OptionsArea.getLayoutData();
    gd.exclude = !bSetVisible;

    if (bSetVisible) {
      m_ButtonExtend.setText(DialogMessages.getInstance().getStaticText("MessageErrorDialog_buttonlabel_hidedetails")); //$NON-NLS-1$
    }
    else {

      m_ButtonExtend.setText(DialogMessages.getInstance().getStaticText("MessageErrorDialog_buttonlabel_showdetails")); //$NON-NLS-1$
    }
    // pack recomputes the shell size from the updated layout; without it the window keeps its old
    // size.
    if (bPackShell) {
      getShell().pack();
    }
  }

}

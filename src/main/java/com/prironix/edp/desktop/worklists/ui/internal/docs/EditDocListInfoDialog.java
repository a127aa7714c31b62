/*
 * Dialog for editing the name and description of an existing doc list. Both text fields start
 * filled from the list info passed to the constructor, and the dialog title shows the old name.
 * While the user edits, a modify listener on the name field disables OK and shows an error
 * decoration whenever the name is blank. Pressing OK combines the old info with the two field
 * texts into a new DocListInfo, which callers read through getListInfo after the dialog closes. No
 * dialog state is kept between openings.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.worklists.model.DocListInfo;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.WorklistsImageRegistry;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class EditDocListInfoDialog extends SsyTitleAreaDialog {
    private Text m_txtName;
    private Text m_txtInfo;

    /**
     * The list info the dialog was opened for; it supplies the title and the initial field values
     * and is passed into the result built on OK.
     */
    private final IDocListInfo m_OldListInfo;

    /**
     * Stays null until OK is pressed, so getListInfo returns null after a cancel or before the
     * dialog has been confirmed.
     */
    private IDocListInfo m_NewListInfo;

    public EditDocListInfoDialog(Shell parentShell, IDocListInfo listInfo) {
        super(parentShell);
        m_OldListInfo = listInfo;
    }

    public IDocListInfo getListInfo() {
        return m_NewListInfo;
    }

    @Override
    protected Control createDialogArea(Composite cmpParent) {
        Composite cmpClientArea = (Composite) super.createDialogArea(cmpParent);
        setTitleImage(WorklistsImageRegistry.getInstance().getImage("editdoclist75"));
        setTitle(m_OldListInfo.getName());
        setMessage(Messages.getInstance().getStaticText("EditDocListInfoDialog_DialogMessage"));

        Composite cmpInfos = new Composite(cmpClientArea, SWT.NONE);
        cmpInfos.setLayout(new GridLayout(2, false));
        cmpInfos.setLayoutData(new GridData(GridData.FILL_BOTH));

        Label lblName = new Label(cmpInfos, SWT.NONE);
        lblName.setText(Messages.getInstance().getStaticText("EditDocListInfoDialog_LabelName_Text"));
        m_txtName = new Text(cmpInfos, SWT.BORDER);
        m_txtName.setData("TEST_COMP_NAME", "EditDocListInfoDialog_Text_Name");
        m_txtName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        // The name is limited to 25 characters; the caret placement below uses the same number.
        m_txtName.setTextLimit(25);
        m_txtName.setMessage(Messages.getInstance().getStaticText("EditDocListInfoDialog_TextName_EmptyMessage"));

        Label info = new Label(cmpInfos, SWT.NONE);
        info.setText(Messages.getInstance().getStaticText("EditDocListInfoDialog_LabelInfo_Text"));
        m_txtInfo = new Text(cmpInfos, SWT.BORDER);
        m_txtInfo.setData("TEST_COMP_NAME", "EditDocListInfoDialog_Text_Info");
        m_txtInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        m_txtInfo.setTextLimit(250);
        m_txtInfo.setMessage(Messages.getInstance().getStaticText("EditDocListInfoDialog_TextInfo_EmptyMessage"));

        m_txtName.setText(m_OldListInfo.getName());
        // Because 25 equals the text limit, this puts the caret after the last character of the
        // prefilled name without selecting any text.
        m_txtName.setSelection(25, 25);

        m_txtInfo.setText(m_OldListInfo.getDescription());

        // The listener is attached after the fields are filled, so the prefill does not run the
        // blank check, and OK is only disabled once the user edits the name. Calling getButton is
        // possible here because JFace creates the buttons after the dialog area, and modify events
        // only arrive later, from typing.
        m_txtName.addModifyListener(new ModifyListener() {
            private ControlDecoration m_ErrorDeco;
            {
                m_ErrorDeco = new ControlDecoration(m_txtName, SWT.TOP);
                m_ErrorDeco
                        .setDescriptionText(Messages.getInstance().getStaticText("EditDocListInfoDialog_TextName_EmptyDecorator"));
                Image image = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage();
                m_ErrorDeco.setImage(image);
                // The decoration starts hidden and is shown only while the name is blank.
                m_ErrorDeco.hide();
            }

            @Override
            public void modifyText(ModifyEvent evt) {
                // isBlank also treats whitespace-only names as empty, so a name of three spaces
                // disables OK just like an empty field.
                if (m_txtName.getText().isBlank()) {
                    getButton(IDialogConstants.OK_ID).setEnabled(false);
                    m_ErrorDeco.show();
                } else {
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                    m_ErrorDeco.hide();
                }
            }
        });

        return cmpClientArea;
    }

    @Override
    protected void okPressed() {
        // The result must be built before super.okPressed closes the dialog, because closing
        // disposes the text widgets and their contents can no longer be read.
        m_NewListInfo = new DocListInfo(m_OldListInfo, m_txtName.getText(), m_txtInfo.getText());

        super.okPressed();
    }

    @Override
    protected Point getInitialSize() {
        // Dialog units scale with the dialog font, so the 340 by 225 unit size grows with larger
        // fonts.
        int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
        int iPixelVertical = convertVerticalDLUsToPixels(225);

        return new Point(iPixelHorizontal, iPixelVertical);
    }

    @Override
    protected void configureShell(Shell newShell) {
        super.configureShell(newShell);
        newShell.setData("TEST_COMP_NAME", "EditDocListInfoDialog_Shell");
        newShell.setText(Messages.getInstance().getStaticText("EditDocListInfoDialog_ShellTitle"));
    }

    /**
     * Both state hooks are empty, so nothing about this dialog is restored or saved between
     * openings.
     */
    @Override
    protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {}

    @Override
    protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {}

}

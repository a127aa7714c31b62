/*
 * Builds the form for configuring a delete operation within the mass-operation dialog: the user
 * picks one element of the selected document type through ChooseEddElementDialog and can
 * optionally attach a condition defined in DefineConditionDialog. The chosen node, the condition
 * and the current document definition are held in fields that the listeners, validateInput,
 * getOperation and updateOperationConfiguration all read and write. getOperation turns that state
 * into a DeleteOperation keyed by the node's exact XPath. updateOperationConfiguration goes the
 * other way, resolving a stored path back to a node of the current document definition. A document
 * type change in the owning dialog clears the chosen element.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.filter.IEDDNodeFiler;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DeleteOperation;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.DefineConditionDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.DefineSingleOperationDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DeleteOperationComposite extends AbstractOperationComposite<DeleteOperation>
{
    private Text m_txtElementName;
    private Button m_btnUseCondition;
    private Button m_btnDefineCondition;
    private Button m_btnChooseEDDElement;

    private IDocumentTest m_condition;

    private Label m_lblUseCondition;
    private Label m_lblConditionValue;

    private IEDDNode m_SelectedIEDDNode;
    private DocumentDefinition m_selectedDocDefinition;

    private final DefineSingleOperationDialog m_dialog;
    private final Font m_italicFont;

    public DeleteOperationComposite(Composite parentComposite, DefineSingleOperationPagePresenter presenter,
            DefineSingleOperationDialog dialog)
    {
        super(parentComposite, presenter);
        // The document definition is taken from the dialog once here and then kept current by the
        // doc type listener; getNode resolves stored paths against it.
        m_selectedDocDefinition = dialog.getSelectedDocType();
        m_dialog = dialog;
        // Italic font used only for the "no condition" hint, so the hint looks different from a
        // real condition text.
        m_italicFont = m_bundleResourceManager.createFont(SWT.ITALIC);

        // Must run after m_dialog is assigned, because initListener registers a doc type listener
        // on it.
        createControls(this);
    }

    @Override
    public ValidationState validateInput()
    {
        // Starts as OK with an empty message; the checks below are exclusive, so a missing element
        // is reported before a missing condition.
        ValidationState validationState = new ValidationState(ValidationState.STATUS_OK, "");

        if (m_txtElementName.getText().trim().isEmpty())
        {
            validationState = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance()
                    .getStaticText("MassOperation_DeleteOperation_NoElementSelectedError"));
        }
        else if (m_btnUseCondition.getSelection() && m_condition == null)
        {
            // A condition is only required while the checkbox is ticked; an unticked box with no
            // condition is valid.
            validationState = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance()
                    .getStaticText("MassOperation_DeleteOperation_NoElementConditionError"));
        }

        return validationState;
    }

    @Override
    public boolean forceDocTypeEnabled()
    {
        // Always true; this form depends on the selected document type, whose changes are handled
        // by the listener registered in initListener.
        return true;
    }

    @Override
    public DeleteOperation getOperation()
    {
        DeleteOperation deleteOperation = new DeleteOperation();
        // Reads the chosen node's exact XPath, so a node must be selected before this is called.
        deleteOperation.setElementPath(m_SelectedIEDDNode.getExactXPath());

        // A condition kept in m_condition is dropped from the result when the checkbox is not
        // ticked.
        if (m_btnUseCondition.getSelection())
        {
            deleteOperation.setElementCondition(m_condition);
        }

        return deleteOperation;
    }

    @Override
    protected void updateOperationConfiguration(DeleteOperation deleteOperation)
    {
        // Resolves the stored path against the current document definition; null means no node has
        // that exact XPath.
        m_SelectedIEDDNode = getNode(deleteOperation.getElementPath());
        if (m_SelectedIEDDNode != null)
        {
            setElementNameText();

            // The controls are set before m_condition is assigned because disabling them clears
            // m_condition; the next line then restores the stored condition, which may be null.
            enableUseParentConditionControls(deleteOperation.hasElementCondition());
            m_condition = deleteOperation.getElementCondition();
            // A null or empty representation falls back to the italic "no condition" hint in
            // setConditonText.
            setConditonText(getPresenter().getStringRepresentation(m_condition));
        }
        else
        {
            // When the path cannot be resolved, only an error is shown; the form's controls and
            // condition keep their previous values.
            SsyMessageDialog.openError(
                    Display.getDefault().getActiveShell(),
                    Messages.getInstance().getStaticText("MassOperation_AddOperation_ErrorSelectingElementTitle"),
                    Messages.getInstance().getStaticText("MassOperation_DeleteOperation_ErrorSelectingElementMessage",
                            deleteOperation.getElementPath()));
        }
    }

    private void createControls(Composite parentComposite)
    {
        // Five columns: label (2) + text (2) + "..." button (1), then checkbox (1) + label (2) +
        // define button (2), then a spacer (1) + condition text (4).
        GridLayout gridLayout = new GridLayout(5, false);
        gridLayout.marginWidth = 0;
        gridLayout.marginHeight = 0;

        this.setLayout(gridLayout);
        this.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

        // Element Name StaticLabel
        Label lblParentElementName = new Label(parentComposite, SWT.NONE);
        lblParentElementName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));
        lblParentElementName.setText(Messages.getInstance().getStaticText("MassOperation_DeleteOperation_ElementNameLabel"));

        // Element Name Text
        m_txtElementName = new Text(parentComposite, SWT.READ_ONLY | SWT.BORDER);
        m_txtElementName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

        // Select EDDNode Button
        m_btnChooseEDDElement = new Button(parentComposite, SWT.NONE);
        m_btnChooseEDDElement.setText("...");

        // Use condition Checkbox
        m_btnUseCondition = new Button(parentComposite, SWT.CHECK);
        m_btnUseCondition.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 1, 1));

        // Use condition Label
        m_lblUseCondition = new Label(parentComposite, SWT.NONE);
        m_lblUseCondition.setText(Messages.getInstance().getStaticText("MassOperation_DeleteOperation_UseConditionLabel"));
        m_lblUseCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

        // Condition Define-Button
        m_btnDefineCondition = new Button(parentComposite, SWT.PUSH);
        m_btnDefineCondition.setLayoutData(new GridData(SWT.RIGHT, SWT.CENTER, false, false, 2, 1));
        m_btnDefineCondition.setText(Messages.getInstance().getStaticText("MassOperation_DeleteOperation_DefineConditionButton"));
        m_btnDefineCondition.setEnabled(false); // should only be active if m_btnUseCondition is selected

        // additional space
        new Label(parentComposite, SWT.NONE);

        // Text of condition
        m_lblConditionValue = new Label(parentComposite, SWT.NONE);
        m_lblConditionValue.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1));
        // Greyed out until a condition is enabled, matching the disabled define button.
        m_lblConditionValue.setEnabled(false);

        // Starts with the italic hint, since no condition exists yet.
        setConditonText(null);
        initListener();
    }

    private void initListener()
    {
        // Define listener for condition-Checkbox
        m_btnUseCondition.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent event)
            {
                // Only the define button follows the checkbox here; unlike a click on the label,
                // unticking the box does not clear the condition or grey out its text.
                m_btnDefineCondition.setEnabled(m_btnUseCondition.getSelection());
            }
        });

        // Define listener for Define-Condition button
        m_btnDefineCondition.addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent event)
            {
                DefineConditionDialog dcd;
                // Opens an empty dialog the first time and a prefilled one when a condition
                // already exists, so editing starts from the current test.
                if (m_condition == null)
                {
                    dcd = new DefineConditionDialog(getShell(), getPresenter());
                }
                else
                {
                    dcd = new DefineConditionDialog(getShell(), m_condition, getPresenter());
                }

                dcd.open();
                // Cancelling leaves the previous condition and its text unchanged.
                if (dcd.getReturnCode() == IDialogConstants.OK_ID)
                {
                    m_condition = dcd.getDocTest();

                    setConditonText(getPresenter().getStringRepresentation(m_condition));
                }
            }
        });

        // Allow to enable/disable the checkbox for "use condition" by
        // clicking on the label
        m_lblUseCondition.addMouseListener(new MouseAdapter()
        {
            @Override
            public void mouseDown(MouseEvent e)
            {
                // Toggles the checkbox state; turning it off through this path also discards the
                // current condition.
                enableUseParentConditionControls(!m_btnUseCondition.getSelection());
            }
        });

        m_btnChooseEDDElement.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                ChooseEddElementDialog dia = new ChooseEddElementDialog(getShell());
                // Uses the dialog's current document type rather than the cached field, so the
                // chooser always lists elements of the type now selected.
                dia.setDoctype(m_dialog.getSelectedDocType());
                if (m_SelectedIEDDNode != null)
                {
                    dia.setSelectedNode(m_SelectedIEDDNode);
                }

                dia.open();

                // Cancelling keeps the previously chosen node and its displayed name.
                if (dia.getReturnCode() == IDialogConstants.OK_ID)
                {
                    m_SelectedIEDDNode = dia.getSelectedNode();
                    setElementNameText();
                }
            }
        });

        m_dialog.addDocTypeModifyListener(new ModifyListener()
        {

            @Override
            public void modifyText(ModifyEvent event)
            {
                // A chosen node belongs to the previous document type, so the selection and its
                // text are cleared; the condition is kept as it is.
                m_txtElementName.setText("");
                m_SelectedIEDDNode = null;
                m_selectedDocDefinition = m_dialog.getSelectedDocType();

            }
        });
    }

    /**
     * Enables/disables all GUI elements related to the use of an element
     * condition associated with the selected element, depending on the given
     * parameter. If disabled it automatically deletes the currently selected
     * condition-document-test.
     * 
     * @param bEnable
     *            true to enable the condition controls, false to disable them
     */
    protected void enableUseParentConditionControls(boolean bEnable)
    {
        m_btnUseCondition.setSelection(bEnable);
        m_btnDefineCondition.setEnabled(bEnable);
        m_lblConditionValue.setEnabled(bEnable);

        /*
         * Since UseCondition is disabled -> make sure that the user does not
         * think, that the currently displayed stuff is the current condition
         */
        if (!bEnable)
        {
            m_condition = null;
            setConditonText(null);
        }
    }

    private IEDDNode getNode(final String strElementPath)
    {
        // Searches the whole node tree below the document root with a filter that accepts nodes
        // whose exact XPath equals the given path; for a path matching two nodes, the first
        // returned by getNodes wins, and no match yields null.
        DocDefElement root = m_selectedDocDefinition.getDocRoot();
        List<IEDDNode> nodes = root.getNodes(new IEDDNodeFiler()
        {
            @Override
            public boolean acceptsNode(IEDDNode node)
            {
                return node.getExactXPath().equals(strElementPath);
            }
        });

        if (nodes.size() > 0)
        {
            return nodes.get(0);
        }
        return null;
    }

    private void setElementNameText()
    {
        // Shows the node's local name and label combined through the localized message pattern;
        // requires a selected node.
        m_txtElementName.setText(Messages.getInstance().getStaticText("MassOperation_DeleteOperation_ElementValueLabel",
                m_SelectedIEDDNode.getLocalName(), m_SelectedIEDDNode.getLabel()));
    }

    private void setConditonText(String strCondition)
    {
        // Null and empty strings are both treated as "no condition"; a real condition resets to
        // the composite's normal font, undoing the italic hint.
        if (strCondition != null && !strCondition.isEmpty())
        {
            m_lblConditionValue.setText(strCondition);
            m_lblConditionValue.setFont(getFont());
        }
        else
        {
            m_lblConditionValue.setText(Messages.getInstance().getStaticText("MassOperation_DeleteOperation_NoConditionHint"));
            m_lblConditionValue.setFont(m_italicFont);
        }
    }
}

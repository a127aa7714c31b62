/*
 * Builds the panel for an add operation. The user picks a target element from the document type
 * selected in the surrounding dialog, enters its value, and may attach a condition on the parent
 * element, which is defined in a separate dialog. setOperation resolves a stored operation's exact
 * XPath against that document type and fills the controls. getOperation builds a new AddOperation
 * from the current state. Changing the document type clears the chosen element, so validateInput
 * reports an error until a new one is picked.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.operationComposites;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.filter.IEDDNodeFiler;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AddOperation;
import com.prironix.edp.desktop.jm.wizards.common.ValidationState;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.DefineConditionDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.dialogs.DefineSingleOperationDialog;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.DefineSingleOperationPagePresenter;

import java.util.List;

import org.eclipse.jface.window.Window;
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

public class AddOperationComposite extends AbstractOperationComposite<AddOperation> {

	// Controls
	private Text m_txtElementName;
	private Text m_txtElementValue;
	private Button m_btnChooseEDDElement;
	private Button m_btnUseParentValueCondition;
	private Button m_btnDefineCondition;
	/**
	 * Parent condition. It is null while none is defined and is reset to null whenever the
	 * condition checkbox is turned off.
	 */
	private IDocumentTest m_condition;
	private Label m_lblConditionValue;
	private Text m_txtParentElementName;
	private Label m_lblUseParentCondition;

	// Data

	private IEDDNode m_SelectedIEDDNode;
	/**
	 * Supplies the selected document type and its change events; the chosen element is only
	 * meaningful for that type.
	 */
	private final DefineSingleOperationDialog m_dialog;
	/**
	 * Made through the base class's resource manager, so it is released when the panel is
	 * disposed.
	 */
	private final Font m_italicFont;

	public AddOperationComposite(Composite parentComposite, DefineSingleOperationPagePresenter presenter,
			DefineSingleOperationDialog dialog) {
		super(parentComposite, presenter);

		// Assigned before createControls, because its listener setup registers on this dialog.
		m_dialog = dialog;

		// Created before the controls, because createControls already calls setConditonText, which
		// applies this font.
		this.m_italicFont = m_bundleResourceManager.createFont(SWT.ITALIC);

		// Create controls
		createControls(this);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public ValidationState validateInput() {
		// The element check comes first, so a missing element is reported even when the condition
		// is also missing. A condition is only required while the checkbox is selected.
		ValidationState validationState = new ValidationState(ValidationState.STATUS_OK, "");

		if (m_SelectedIEDDNode == null) {
			validationState = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance()
					.getStaticText("MassOperation_AddOperation_NoElementSelectedError"));
		}
		else if (m_btnUseParentValueCondition.getSelection() && (m_condition == null)) {
			validationState = new ValidationState(ValidationState.STATUS_ERROR, Messages.getInstance()
					.getStaticText("MassOperation_AddOperation_NoElementConditionError"));
		}

		return validationState;
	}

	@Override
	public boolean forceDocTypeEnabled() {
		return true;
	}

	@Override
	public AddOperation getOperation() {
		// Expects a selected element, which validateInput requires.
		AddOperation addOperation = new AddOperation();
		addOperation.setExactElementXPath(m_SelectedIEDDNode.getExactXPath());
		addOperation.setElementValue(m_txtElementValue.getText());

		// The condition is attached only while the checkbox is selected; otherwise the operation
		// carries none.
		if (m_btnUseParentValueCondition.getSelection()) {
			addOperation.setElementConditio(m_condition);
		}

		return addOperation;
	}

	@Override
	protected void updateOperationConfiguration(AddOperation addOperation) {
		// Resolves the stored XPath within the document type currently selected in the dialog, so
		// that type must be set before setOperation is called.
		m_SelectedIEDDNode = getNode(addOperation.getExactElementXPath());

		// If the path does not exist in the selected document type, an error naming the path is
		// shown. The texts keep their previous content while the selection is now null.
		if (m_SelectedIEDDNode != null) {
			m_txtElementValue.setText(addOperation.getElementValue());

			// Set Attribute to be searched from parent containing the
			// searched
			// content
			enableUseParentConditionControls(addOperation.hasElementCondition());
			// Assigned after the controls are toggled, because passing false there clears
			// m_condition and the label. The label is then refreshed from this condition through
			// the presenter.
			m_condition = addOperation.getElementCondition();
			setConditonText(getPresenter().getStringRepresentation(m_condition));

			// Set txt elements according to selection "m_SelectedIEDDNode"
			setElementTexts();
		} else {
			// Show error message
			SsyMessageDialog.openError(
					Display.getCurrent().getActiveShell(),
					Messages.getInstance().getStaticText("MassOperation_AddOperation_ErrorSelectingElementTitle"),
					Messages.getInstance().getStaticText("MassOperation_AddOperation_ErrorSelectingElementMessage",
							new Object[] { addOperation.getExactElementXPath() }));
		}
	}

	/**
	 * create controls
	 * 
	 * @param parentComposite
	 */
	private void createControls(Composite parentComposite) {

		// Create layout of the main composite
		GridLayout gridLayout = new GridLayout(5, false);
		// Five columns. The rows span 2+2+1 (element label, name, chooser), 2+3 (value), 2+3
		// (parent), 1+2+2 (checkbox, label, define button) and 1+4 (empty filler, condition text),
		// so each row fills all five.
		gridLayout.marginWidth = 0;
		gridLayout.marginHeight = 0;
		setLayout(gridLayout);
		setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, true));

		// Element header
		Label lblNewElement = new Label(parentComposite, SWT.NONE);
		lblNewElement.setText(Messages.getInstance().getStaticText("MassOperation_AddOperation_NewElementLabel"));
		lblNewElement.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));

		// Element text not editable
		m_txtElementName = new Text(parentComposite, SWT.BORDER | SWT.READ_ONLY);
		// Read-only; filled only from the chosen element through setElementTexts.
		m_txtElementName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

		// Element chooser
		m_btnChooseEDDElement = new Button(parentComposite, SWT.NONE);
		m_btnChooseEDDElement.setText("...");

		// Element value text
		Label lblElementValue = new Label(parentComposite, SWT.NONE);
		lblElementValue.setText(Messages.getInstance().getStaticText("MassOperation_AddOperation_ElementValueLabel"));
		lblElementValue.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		m_txtElementValue = new Text(parentComposite, SWT.BORDER);
		m_txtElementValue.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));

		// Parent element
		Label lblParentElement = new Label(parentComposite, SWT.NONE);
		lblParentElement.setText(Messages.getInstance().getStaticText("MassOperation_AddOperation_ParentElementLabel"));
		lblParentElement.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false, 2, 1));
		m_txtParentElementName = new Text(parentComposite, SWT.BORDER | SWT.READ_ONLY);
		m_txtParentElementName.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 3, 1));

		// Condition definition
		m_btnUseParentValueCondition = new Button(parentComposite, SWT.CHECK);
		m_btnUseParentValueCondition.setLayoutData(new GridData(SWT.LEFT, SWT.CENTER, false, false));

		m_lblUseParentCondition = new Label(parentComposite, SWT.NONE);
		m_lblUseParentCondition.setText(Messages.getInstance().getStaticText(
				"MassOperation_AddOperation_UseConditionForParentLabel"));
		m_lblUseParentCondition.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false, 2, 1));

		m_btnDefineCondition = new Button(parentComposite, SWT.PUSH);
		m_btnDefineCondition.setLayoutData(new GridData(SWT.END, SWT.CENTER, false, false, 2, 1));
		m_btnDefineCondition.setText(Messages.getInstance().getStaticText(
				"MassOperation_AddOperation_DefineConditionButton"));
		// Starts disabled to match the unchecked checkbox; enableUseParentConditionControls keeps
		// the two in step.
		m_btnDefineCondition.setEnabled(false);

		// Empty cell, so the condition text starts in the second column under the label.
		new Label(parentComposite, SWT.NONE);

		m_lblConditionValue = new Label(parentComposite, SWT.NONE);
		m_lblConditionValue.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 4, 1));
		m_lblConditionValue.setEnabled(false);

		// Shows the italic no-condition hint until a condition exists.
		setConditonText(null);

		// Add listener
		initListener();

	}

	/**
	 * init listener
	 */
	private void initListener() {
		// btn use parent value condition
		m_btnUseParentValueCondition.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Brings the define button and condition label in line with the new checkbox
				// state; unchecking also drops the condition.
				enableUseParentConditionControls(m_btnUseParentValueCondition.getSelection());
			}
		});

		m_btnDefineCondition.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				DefineConditionDialog dcd;
				// An existing condition is passed in so the dialog opens with it for editing.
				if (m_condition == null) {
					dcd = new DefineConditionDialog(getShell(), getPresenter());
				} else {
					dcd = new DefineConditionDialog(getShell(), m_condition, getPresenter());
				}

				dcd.open();

				// Only OK replaces the condition; cancelling keeps the previous one and its text.
				if (dcd.getReturnCode() == Window.OK) {
					m_condition = dcd.getDocTest();
					setConditonText(getPresenter().getStringRepresentation(m_condition));
				}
			}

		});

		// label use condition for search triggers the checkbox
		m_lblUseParentCondition.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent event) {

				// Clicking the label toggles the checkbox, since the label is a separate widget
				// from it.
				if (event.widget.equals(m_lblUseParentCondition)) {
					enableUseParentConditionControls(!m_btnUseParentValueCondition.getSelection());
				}
			}
		});

		m_btnChooseEDDElement.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {

				ChooseEddElementDialog dia = new ChooseEddElementDialog(getShell());
				// The chooser works on the document type currently selected in the dialog, and the
				// current element is preselected if there is one.
				dia.setDoctype(m_dialog.getSelectedDocType());

				if (m_SelectedIEDDNode != null) {
					dia.setSelectedNode(m_SelectedIEDDNode);
				}

				dia.open();

				// On OK the new element replaces the old one and both read-only texts are
				// refreshed.
				if (dia.getReturnCode() == Window.OK) {

					m_SelectedIEDDNode = dia.getSelectedNode();
					// Set txt elements according to selection "m_SelectedIEDDNode"
					setElementTexts();
				}
			}
		});

		m_dialog.addDocTypeModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent event) {
				// A new document type invalidates the chosen element, so its texts, the value and
				// the selection are cleared. The condition is left as it is.
				m_txtElementName.setText("");
				m_txtParentElementName.setText("");
				m_txtElementValue.setText("");
				m_SelectedIEDDNode = null;
			}
		});

	}

	/**
	 * enables the controls to specify a parent condition based on a given boolean value compatible with a SWT selection event
	 * 
	 * @param enable
	 */
	private void enableUseParentConditionControls(boolean enable) {
		// Also called from the label click and when loading an operation, so it sets the checkbox
		// itself rather than only reacting to it.
		m_btnUseParentValueCondition.setSelection(enable);
		m_btnDefineCondition.setEnabled(enable);
		m_lblConditionValue.setEnabled(enable);
		if (!enable) {
			m_condition = null;
			setConditonText(null);
		}
	}

	private void setElementTexts() {
		// Requires a selected element. Its local name and label fill the element text, and its
		// parent's local name and label fill the parent text.
		m_txtElementName.setText(Messages.getInstance().getStaticText("MassOperation_AddOperation_ElementValue",
				new Object[] { m_SelectedIEDDNode.getLocalName(), m_SelectedIEDDNode.getLabel() }));

		IEDDNode parentNode = m_SelectedIEDDNode.getParent();

		m_txtParentElementName.setText(Messages.getInstance().getStaticText(
				"MassOperation_AddOperation_ParentElementValue",
				new Object[] { parentNode.getLocalName(), parentNode.getLabel() }));
	}

	/**
	 * gets IEDDNode based on the current selected DocumentDefinition
	 * 
	 * @param strElementPath
	 * @return
	 */
	private IEDDNode getNode(String strElementPath) {
		// Returns null when no document type is selected or when no node's exact XPath equals the
		// given path. If several nodes match, the first is used.
		DocumentDefinition docDef = m_dialog.getSelectedDocType();

		if (docDef != null) {
			List<IEDDNode> nodes = docDef.getDocRoot().getNodes(new IEDDNodeFiler() {
				@Override
				public boolean acceptsNode(IEDDNode node) {
					return node.getExactXPath().equals(strElementPath);
				}
			});

			if (nodes.size() > 0) {
				return nodes.get(0);
			}
		}
		return null;
	}

	/**
	 * sets the condition description text in the view
	 * 
	 * @param strCondition
	 */
	private void setConditonText(String strCondition) {
		// Null and empty are treated alike and show the localized hint in italics. A real
		// condition is shown in the panel's normal font, which undoes an earlier italic setting.
		if ((strCondition == null) || strCondition.isEmpty()) {
			m_lblConditionValue.setText(Messages.getInstance().getStaticText("MassOperation_AddOperation_NoConditionHint"));
			m_lblConditionValue.setFont(m_italicFont);
		} else {
			m_lblConditionValue.setText(strCondition);
			m_lblConditionValue.setFont(getFont());
		}
	}

}

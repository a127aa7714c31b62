/*
 * Lets the user pick one document definition from a list given at construction. The definitions
 * are copied into a vector in their given order, and their labels fill a read-only combo in that
 * same order, so a combo index is also a vector index. okPressed stores the chosen index, and
 * getSelectedDocDef looks it up after the dialog has closed.
 */
package com.prironix.aps.desktop.dialogs;

import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class DocTypeDialog extends Dialog {

	private static final String TITLE = Messages.getInstance().getStaticText("DocTypeDialog_title");
	private static final String LABEL_SELECT_DOCTYPE = Messages.getInstance().getStaticText("DocTypeDialog_label_selectdoctype");

	private Vector<IDocumentDefinition> m_rootDefs = null;
	private Combo m_cmbDocType;
	/**
	 * Index into m_rootDefs of the chosen definition; it changes only when OK is pressed, so after
	 * Cancel getSelectedDocDef returns the first definition.
	 */
	private int m_iSelected = 0;

	/**
	 * Copies each element reference of rootDefs into m_rootDefs, so later changes to the caller's
	 * list do not change what the combo offers.
	 */
	public DocTypeDialog(Shell parentShell, List<? extends IDocumentDefinition> rootDefs) {
		super(parentShell);

		m_rootDefs = new Vector<IDocumentDefinition>();

		Iterator<? extends IDocumentDefinition> docDefIterator = rootDefs.iterator();

		while (docDefIterator.hasNext()) {
			IDocumentDefinition currentDef = docDefIterator.next();
			m_rootDefs.add(currentDef);
		}
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		Composite container = (Composite) super.createDialogArea(parent);

		Label label = new Label(container, SWT.WRAP);
		GridData labelData = new GridData(SWT.FILL, SWT.CENTER, true, false);
		// The wrapping label gets a width hint of 361 pixels so its text breaks into lines instead
		// of widening the dialog.
		labelData.widthHint = 361;
		label.setLayoutData(labelData);
		label.setText(LABEL_SELECT_DOCTYPE);

		m_cmbDocType = new Combo(container, SWT.READ_ONLY);
		m_cmbDocType.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		ArrayList<String> labels = new ArrayList<String>();
		Iterator<? extends IDocumentDefinition> docDefIterator = m_rootDefs.iterator();
		while (docDefIterator.hasNext()) {
			IDocumentDefinition currentDef = docDefIterator.next();

			labels.add(currentDef.getLabel());
		}

		m_cmbDocType.setItems(labels.toArray(new String[labels.size()]));
		// Preselects the first entry, which matches the initial value 0 of m_iSelected.
		m_cmbDocType.select(0);

		return container;
	}

	/**
	 * Create contents of the button bar.
	 * 
	 * @param parent
	 */
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, true);
		createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
	}

	/**
	 * Return the initial size of the dialog.
	 */
	@Override
	protected Point getInitialSize() {
		// Dialog units scale with the dialog font, so 300 by 120 units gives a size that follows
		// the user's font setting.
		int iPixelHorizontal = convertHorizontalDLUsToPixels(300);
		int iPixelVertical = convertVerticalDLUsToPixels(120);

		return new Point(iPixelHorizontal, iPixelVertical);
	}

	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(TITLE);
	}

	@Override
	protected void okPressed() {
		m_iSelected = m_cmbDocType.getSelectionIndex();
		super.okPressed();
	}

	public IDocumentDefinition getSelectedDocDef() {
		return m_rootDefs.get(m_iSelected);
	}

}

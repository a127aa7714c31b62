/*
 * A wizard page collects a predicate name, either for a new predicate or to rename one when an old
 * name is supplied. The constructor sets the title and prompt for the mode. createControl then
 * builds a label and a text field and calls init, which pre-fills the old name and attaches a
 * modify listener. Each later edit runs setPageComplete, which asks the presenter to validate the
 * text and enables completion or shows a warning. getNewName reads the live widget, so it only
 * works after createControl has run.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.PredicatePresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AddPredicateWizardPage extends WizardPage implements IWizardPage {

	private static final String PAGENAME = "AddPredicateWizardPage"; //$NON-NLS-1$
	private final PredicatePresenter m_PredicatePresenter;
	/**
	 * Null means add mode; a non-null value switches the title and messages to rename mode and
	 * pre-fills the text field.
	 */
	private final String m_strOldPredicateName;

	private Composite m_Container;
	private Text m_TextName;

	/**
	 * m_TextName is assigned only in createControl, so calling this earlier throws a
	 * NullPointerException.
	 */
	public String getNewName() {
		return m_TextName.getText();
	}

	protected AddPredicateWizardPage(PredicatePresenter presenter, String strOldPredicateName) {
		super(PAGENAME);
		m_strOldPredicateName = strOldPredicateName;
		m_PredicatePresenter = presenter;

		setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("predicate_new"));
		setControl(m_TextName);
		// Picks rename or add texts once, at construction; setPageComplete later restores the same
		// mode-specific message after a warning is cleared.
		if (m_strOldPredicateName != null) {
			setTitle(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialogWizardPage_wizardpagetitlerename")); //$NON-NLS-1$
			setMessage(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialog_messagerename")); //$NON-NLS-1$
		} else {
			setTitle(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialogWizardPage_wizardpagetitle")); //$NON-NLS-1$
			setMessage(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialog_message")); //$NON-NLS-1$
		}
	}

	@Override
	public void createControl(Composite parent) {

		m_Container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		m_Container.setLayout(layout);

		GridData gridDataText = new GridData(GridData.FILL_HORIZONTAL);

		Label labelName = new Label(m_Container, SWT.NULL);
		labelName.setText(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialog_name_label")); //$NON-NLS-1$
		m_TextName = new Text(m_Container, SWT.SINGLE | SWT.BORDER);
		m_TextName.setLayoutData(gridDataText);
		m_TextName.setText(""); //$NON-NLS-1$

		setControl(m_Container);
		// The page starts incomplete, so Finish stays disabled until an edit passes validation.
		setPageComplete(false);
		// init must run after the text widget exists, because it writes to it and registers on it.
		init();
	}

	private void init() {
		// The old name is set before the listener is added, so this pre-fill fires no validation
		// and the page stays incomplete until the user edits the field.
		if (m_strOldPredicateName != null) {
			m_TextName.setText(m_strOldPredicateName);
		}

		m_TextName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete();
			}
		});
	}

	@Override
	public Control getControl() {
		return m_Container;
	}

	private void setPageComplete() {
		// Both checks must pass; an empty string fails on its length even if the presenter accepts
		// it, e.g. clearing the field yields incomplete plus the warning.
		if (m_PredicatePresenter.checkValidPredicate(getNewName()) && (getNewName().length() > 0)) {
			setPageComplete(true);
			if (m_strOldPredicateName != null) {
				// Replaces any earlier warning with the normal prompt for the current mode.
				setMessage(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialog_messagerename")); //$NON-NLS-1$
			} else {
				setMessage(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialog_message")); //$NON-NLS-1$
			}
		} else {
			setPageComplete(false);
			setMessage(EDDEditorMessages.getInstance().getStaticText("PredicateAddPredicateDialog_errormessage"), IMessageProvider.WARNING); //$NON-NLS-1$
		}
	}
}

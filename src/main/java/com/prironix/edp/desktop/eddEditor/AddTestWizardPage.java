/*
 * A wizard page defines a data-type test through an ID text field, read-only severity and type
 * combos filled from the presenter, and a pattern text field. Only edits to the ID field trigger
 * validation. The presenter checks the ID against m_Element and signals failure by throwing
 * IllegalArgumentException, whose message becomes a warning. Choosing a type asks the presenter
 * whether the pattern field should be enabled. The getters read the live widgets, so they are
 * valid only after createControl.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DataTypeTestPresenter;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AddTestWizardPage extends WizardPage implements IWizardPage {

	/**
	 * Used only as the page name passed to the superclass.
	 */
	private static final String PAGENAME = "Neue Prüfung definieren"; //$NON-NLS-1$

	private final DataTypeTestPresenter m_DataTypePatternPresenter;
	/**
	 * Passed unchanged to the presenter as context for validating the entered ID.
	 */
	private final Object m_Element;

	private Composite m_Container;
	private Text m_TextTestID;
	private Combo m_ComboSeverity;
	private Combo m_ComboType;
	private Text m_TextPattern;

	protected AddTestWizardPage(DataTypeTestPresenter presenter, Object element) {
		super(PAGENAME);
		setTitle(EDDEditorMessages.getInstance().getStaticText("AddTestWizardPage_wizardpagetitle")); //$NON-NLS-1$
		setMessage(EDDEditorMessages.getInstance().getStaticText("AddTestWizardPage_wizardpagemessage")); //$NON-NLS-1$
		setControl(m_TextTestID);
		m_DataTypePatternPresenter = presenter;
		m_Element = element;
	}

	/**
	 * Despite the name, this returns the ID text field, which is also the value validated in
	 * setPageComplete.
	 */
	public String getPatternMessage() {
		return m_TextTestID.getText();
	}

	/**
	 * Returns -1 if nothing is selected, though createControl preselects the presenter's default
	 * index.
	 */
	public int getSeverityIndex() {
		return m_ComboSeverity.getSelectionIndex();
	}

	public int getTypeIndex() {
		return m_ComboType.getSelectionIndex();
	}

	public String getRegex() {
		return m_TextPattern.getText();
	}

	@Override
	public void createControl(Composite parent) {

		m_Container = new Composite(parent, SWT.NULL);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		m_Container.setLayout(layout);

		GridData gridDataText = new GridData(GridData.FILL_HORIZONTAL);

		Label label = new Label(m_Container, SWT.NULL);
		label.setText(EDDEditorMessages.getInstance().getStaticText("AddTestWizardPage_label_id")); //$NON-NLS-1$
		m_TextTestID = new Text(m_Container, SWT.SINGLE | SWT.BORDER);
		m_TextTestID.setLayoutData(gridDataText);
		m_TextTestID.setText(""); //$NON-NLS-1$
		// Only this field drives validation; changing severity, type or pattern does not recompute
		// page completion.
		m_TextTestID.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				setPageComplete();
			}
		});

		Label labelSeverity = new Label(m_Container, SWT.NULL);
		labelSeverity.setText(EDDEditorMessages.getInstance().getStaticText("AddTestWizardPage_label_severity")); //$NON-NLS-1$
		m_ComboSeverity = new Combo(m_Container, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboSeverity.setLayoutData(gridDataText);
		// Items come from the presenter, and getDefaultSeverityIndex must index into that same
		// array for the preselection to take effect.
		m_ComboSeverity.setItems(m_DataTypePatternPresenter.getTestSeverities());
		m_ComboSeverity.select(m_DataTypePatternPresenter.getDefaultSeverityIndex());

		Label labelType = new Label(m_Container, SWT.NULL);
		labelType.setText(EDDEditorMessages.getInstance().getStaticText("AddTestWizardPage_label_type")); //$NON-NLS-1$
		m_ComboType = new Combo(m_Container, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboType.setLayoutData(gridDataText);
		m_ComboType.setItems(m_DataTypePatternPresenter.getTestTypes());
		m_ComboType.select(m_DataTypePatternPresenter.getDefaultTypeIndex());

		Label labaelPattern = new Label(m_Container, SWT.NULL);
		labaelPattern.setText(EDDEditorMessages.getInstance().getStaticText("AddTestWizardPage_label_pattern")); //$NON-NLS-1$
		m_TextPattern = new Text(m_Container, SWT.SINGLE | SWT.BORDER);
		m_TextPattern.setLayoutData(gridDataText);
		m_TextPattern.setText(""); //$NON-NLS-1$

		// Pattern enablement is recomputed from the presenter only when the user picks a type;
		// getRegex still returns the text when the field is disabled.
		m_ComboType.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_TextPattern.setEnabled(m_DataTypePatternPresenter.isPatternEnabled(getTypeIndex()));
			}
		});

		setControl(m_Container);
		// The page starts incomplete and keeps the constructor's message until the first ID edit.
		setPageComplete(false);
	}

	@Override
	public Control getControl() {
		return m_Container;
	}

	/**
	 * Validation works by exception: a normal return enables completion and clears the message,
	 * while an IllegalArgumentException disables completion and shows its localized text as a
	 * warning.
	 */
	private void setPageComplete() {
		try {
			m_DataTypePatternPresenter.checkValidPattern(m_Element, getPatternMessage());
			setPageComplete(true);
			setMessage(null);
		} catch (IllegalArgumentException iae) {
			setPageComplete(false);
			setMessage(iae.getLocalizedMessage(), IMessageProvider.WARNING);
		}
	}

}

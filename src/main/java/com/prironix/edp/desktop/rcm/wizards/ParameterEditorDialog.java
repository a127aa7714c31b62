/*
 * Presents a modal dialog for creating or editing one key/value report configuration parameter,
 * with content assist on the key field. The constructor chosen sets the mode: a non-null initial
 * key makes it an edit dialog, which changes the title and messages. Every change in either field
 * reruns validate, which keeps the OK button disabled while the key is blank or already in the
 * caller's key set. On OK the typed texts are copied into fields, so callers read the result
 * through getParameterKey and getParameterValue after the dialog closes.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.Set;

import org.eclipse.jface.bindings.keys.IKeyLookup;
import org.eclipse.jface.bindings.keys.KeyLookupFactory;
import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class ParameterEditorDialog extends SsyTitleAreaDialog {

	private static final String LABEL_KEY = Messages.getInstance().getStaticText("ParameterEditor_Key") + ":"; //$NON-NLS-1$ //$NON-NLS-2$

	private static final String LABEL_VALUE = Messages.getInstance().getStaticText("ParameterEditor_Value") + ":"; //$NON-NLS-1$ //$NON-NLS-2$

	private static final String  PARAMETER_ALREADY_EXISTS_ERROR = Messages.getInstance().getStaticText("Parameter_already_exists_error"); //$NON-NLS-1$

	private static final String  PARAMETER_KEY_EMPTY_ERROR = Messages.getInstance().getStaticText("Parameter_key_empty_error"); //$NON-NLS-1$

	private static final String  DIALOG_SHELL_TITLE = Messages.getInstance().getStaticText("ParameterEditorWizard_wizardtitle"); //$NON-NLS-1$

	private static final String  DIALOG_EDIT_TITLE = Messages.getInstance().getStaticText("ParameterEditor_edit_title"); //$NON-NLS-1$

	private static final String  DIALOG_CREATE_TITLE = Messages.getInstance().getStaticText("ParameterEditor_create_title"); //$NON-NLS-1$

	private static final String DIALOG_EDIT_MESSAGE = Messages.getInstance().getStaticText("ParameterEditor_edit_message"); //$NON-NLS-1$

	private static final String DIALOG_CREATE_MESSAGE = Messages.getInstance().getStaticText("ParameterEditor_create_message"); //$NON-NLS-1$

	private Label m_keyLabel;

	private Label m_valueLabel;

	private Text m_keyText;

	private Text m_valueText;

	private String m_strKey = null;

	private String m_strValue = null;

	/**
	 * Keys that the new key must not match, compared exactly and without trimming; the set is held
	 * as passed in.
	 */
	private final Set<String> m_existingParameterKeys;

	/**
	 * Create mode: key and value start as null, so the key field opens empty.
	 */
	public ParameterEditorDialog(Shell parent, Set<String> existingParameterKeys) {
		super(parent);

		m_existingParameterKeys = existingParameterKeys;

		Image image = EDPImageRegistry.getInstance().getImage("reportConfiguration"); //$NON-NLS-1$
		setTitleImage(image);
	}

	/**
	 * Edit mode: the given key and value prefill the fields; a null strKey still gives the
	 * create-mode title and messages.
	 */
	public ParameterEditorDialog(Shell parent, String strKey, String strValue, Set<String> keySet) {
		super(parent);
		
		m_strKey = strKey;
		m_strValue = strValue;

		m_existingParameterKeys = keySet;

		Image image = EDPImageRegistry.getInstance().getImage("reportConfiguration"); //$NON-NLS-1$
		setTitleImage(image);
	}

	@Override
	protected Control createContents(Composite parent) {
		// The superclass builds the dialog area and the button bar here, so the OK button and both
		// text fields exist only after this call; listeners and validation must follow it.
		Control contents = super.createContents(parent);
		getButton(IDialogConstants.OK_ID).setEnabled(false);

		initListeners();

		// Runs once up front so that a prefilled key is checked and the mode message is set before
		// the user types.
		validate();

		return contents;
	}

	private void initListeners() {

		m_valueText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

		m_keyText.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent e) {
				validate();
			}
		});

	}

	/**
	 * Returns the constructor's key until OK is pressed, then the key text as typed, untrimmed; a
	 * cancelled create dialog gives null.
	 */
	public String getParameterKey() {
		return m_strKey;
	}

	public String getParameterValue() {
		return m_strValue;
	}

	public Control createDialogArea(Composite parent) {
		final Composite cmpMain = createCompositeMain(parent, 2);

		m_keyLabel = new Label(cmpMain, SWT.NONE);
		m_keyLabel.setText(LABEL_KEY);

		m_keyText = new Text(cmpMain, SWT.SINGLE | SWT.BORDER);
		GridData keyTextData = new GridData();
		keyTextData.horizontalAlignment = GridData.FILL;
		keyTextData.grabExcessHorizontalSpace = true;
		m_keyText.setLayoutData(keyTextData);

		// MOD1 is Ctrl on most platforms and Command on macOS, so the proposal popup opens on
		// Ctrl+Space or Command+Space; the null auto-activation characters mean it never opens by
		// itself.
		KeyStroke ks = KeyStroke.getInstance(SWT.MOD1, KeyLookupFactory.getDefault().formalKeyLookup(IKeyLookup.SPACE_NAME));
        ContentProposalAdapter adapter = new ContentProposalAdapter(
        		m_keyText,
                new TextContentAdapter(),
                new ReportConfigurationParameterContentProposal(),
                ks, null
        );
        // An accepted proposal replaces the whole key text rather than being inserted at the
        // cursor.
        adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
        adapter.setPopupSize(new Point(300, 150));

		m_valueLabel = new Label(cmpMain, SWT.NONE);
		m_valueLabel.setText(LABEL_VALUE);
		
		m_valueText = new Text(cmpMain, SWT.SINGLE | SWT.BORDER);
		GridData labelTextData = new GridData();
		labelTextData.horizontalAlignment = GridData.FILL;
		labelTextData.grabExcessHorizontalSpace = true;
		m_valueText.setLayoutData(labelTextData);

		if(m_strValue != null) {
			m_valueText.setText(m_strValue);
		}

		// The title and message depend only on whether an initial key was given; validate later
		// replaces the message whenever the input is invalid.
		if (m_strKey != null) {
			m_keyText.setText(m_strKey);
			setTitle(DIALOG_EDIT_TITLE);
			setMessage(DIALOG_EDIT_MESSAGE);
		} else {
			setTitle(DIALOG_CREATE_TITLE);
			setMessage(DIALOG_CREATE_MESSAGE);
		}

		return cmpMain;
	}

	@Override
	protected void okPressed() {
		
		// The texts are copied before super.okPressed closes the dialog, because the widgets are
		// disposed afterwards and could no longer be read.
		m_strKey = m_keyText.getText();
		m_strValue = m_valueText.getText();
				
		super.okPressed();
	}
	
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);

		newShell.setText(DIALOG_SHELL_TITLE);
	}
	
	/**
	 * No dialog state is stored or restored for this dialog.
	 */
	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
		
	}

	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {

	}
	
	private void showEmptyKeyErrorMessage() {
		setMessage(PARAMETER_KEY_EMPTY_ERROR, IMessageProvider.ERROR);
	}
	
	private void showParameterExistsErrorMessage() {
		setMessage(PARAMETER_ALREADY_EXISTS_ERROR, IMessageProvider.ERROR);
	}
	
	private void enableOK(boolean enable) {
		getButton(IDialogConstants.OK_ID).setEnabled(enable);
	}


	/**
	 * Checks run in order and the first failing one wins: a blank or whitespace-only key, then a
	 * key equal to an existing one. For example, with "a" already present, typing "a" shows the
	 * exists error, while "a " passes because only the blank check trims. Only when both checks
	 * pass is OK enabled and the mode's normal message shown again, which clears any earlier
	 * error.
	 */
	private void validate() {
		if(m_keyText.getText().trim().isEmpty()) {
			showEmptyKeyErrorMessage();
			enableOK(false);
		} else if(m_existingParameterKeys.contains(m_keyText.getText())) {
			showParameterExistsErrorMessage();
			enableOK(false);
		} else {
			enableOK(true);
			if(m_strKey != null) {
				setMessage(DIALOG_EDIT_MESSAGE);
			} else {
				setMessage(DIALOG_CREATE_MESSAGE);
			}
		}
	}


}

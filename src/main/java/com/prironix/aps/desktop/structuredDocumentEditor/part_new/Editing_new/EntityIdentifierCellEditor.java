/*
 * A JFace text cell editor for entity identifier values. It shows a text field with two buttons:
 * one picks an existing identifier through a dialog, and the other requests a new identifier from
 * a chosen namespace. doSetValue turns an IEDNode into node data and shows its CURIE, or its raw
 * value when there is no CURIE. Choosing or creating an identifier stores transfer data and fires
 * apply, and doGetValue then returns that data instead of the text. Callers enable or disable the
 * two buttons through updateCreateButtonEnablement, according to the identifier mode.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.ChooseEntityIdentifierDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.ChooseUsableIdentifierNamespaceDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.document.model.EntityIdentifierNodeData;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.system.URIComponentEncoder;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

public class EntityIdentifierCellEditor extends TextCellEditor {

	private static final Logger LOGGER = Logger.getLogger(EntityIdentifierCellEditor.class);

	/**
	 * Built by refreshNodeData and read by both button handlers without a null check, so a node
	 * must be set before either button is pressed.
	 */
	private EntityIdentifierNodeData m_curEntityIdentifierNodeData = null;

	/**
	 * Result of the choose dialog or of a new identifier request. While non-null, doGetValue
	 * returns it instead of the text. resetCache clears it at the start of each doSetValue while
	 * the text is enabled.
	 */
	private EntityIdentifierTransferData m_curEntityIdentifierTransferData = null;

	/**
	 * Outer composite returned as the editor control; it holds the text composite and the two
	 * button composites.
	 */
	private Composite m_cmpCellEditor;
	private Composite m_cmpText;
	private Composite m_cmpChooseIdentifier;
	private Composite m_cmpCreateIdentifier;

	private Button m_btnChooseIdentifier;
	private Button m_btnCreateIdentifier;

	public EntityIdentifierCellEditor(Composite parent, int style) {
		super(parent, style);
	}

	@Override
	protected Control createControl(Composite parent) {
		this.m_cmpCellEditor = new Composite(parent, SWT.NONE);
		// Background and font come from the parent so the cell editor matches the surrounding
		// viewer.
		this.m_cmpCellEditor.setBackground(parent.getBackground());
		this.m_cmpCellEditor.setFont(parent.getFont());

		GridLayout containerLayout = new GridLayout();
		containerLayout.marginWidth = 0;
		containerLayout.marginHeight = 0;
		// Three columns in creation order: text, choose button, create button.
		containerLayout.numColumns = 3;
		this.m_cmpCellEditor.setLayout(containerLayout);

		this.m_cmpText = new Composite(this.m_cmpCellEditor, SWT.NONE);
		this.m_cmpText.setBackground(this.m_cmpCellEditor.getBackground());
		this.m_cmpText.setLayout(new FillLayout());
		// Only the text column grabs extra horizontal space; the button columns keep their
		// preferred width.
		this.m_cmpText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

		this.m_cmpChooseIdentifier = new Composite(this.m_cmpCellEditor, SWT.NONE);
		this.m_cmpChooseIdentifier.setLayout(new FillLayout());
		this.m_cmpChooseIdentifier.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		this.m_btnChooseIdentifier = new Button(this.m_cmpChooseIdentifier, SWT.NONE);
		this.m_btnChooseIdentifier.setText("..."); //$NON-NLS-1$
		this.m_btnChooseIdentifier.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see SelectionAdapter#widgetSelected(SelectionEvent) */
			@Override
			public void widgetSelected(SelectionEvent e) {
				EntityIdentifierCellEditor.this.showChooseEntityIdentifierDialog();
			}
		});
		this.m_btnChooseIdentifier.addKeyListener(new KeyAdapter() {
			/* (non-Javadoc)
			 * @see KeyAdapter#keyPressed(KeyEvent) */
			@Override
			public void keyPressed(KeyEvent e) {
				// While a button has focus, the text's key handling never sees ESC, so this
				// listener cancels the edit itself.
				if (e.character == SWT.ESC) {
					EntityIdentifierCellEditor.this.fireCancelEditor();
				}
			}
		});
		this.m_cmpCreateIdentifier = new Composite(this.m_cmpCellEditor, SWT.NONE);
		this.m_cmpCreateIdentifier.setLayout(new FillLayout());
		this.m_cmpCreateIdentifier.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, true));
		this.m_btnCreateIdentifier = new Button(this.m_cmpCreateIdentifier, SWT.NONE);
		this.m_btnCreateIdentifier.setText("\u2606"); //$NON-NLS-1$
		this.m_btnCreateIdentifier.addSelectionListener(new SelectionAdapter() {
			/* (non-Javadoc)
			 * @see SelectionAdapter#widgetSelected(SelectionEvent) */
			@Override
			public void widgetSelected(SelectionEvent e) {
				EntityIdentifierCellEditor.this.handleCreateEntityIdentfier();
			}
		});
		this.m_btnCreateIdentifier.addKeyListener(new KeyAdapter() {
			/* (non-Javadoc)
			 * @see KeyAdapter#keyPressed(KeyEvent) */
			@Override
			public void keyPressed(KeyEvent e) {
				if (e.character == SWT.ESC) {
					EntityIdentifierCellEditor.this.fireCancelEditor();
				}
			}
		});
		// super.createControl builds the Text inside the first-column composite and assigns
		// this.text. The outer composite, not the Text, is returned so the viewer lays out all
		// three columns.
		super.createControl(this.m_cmpText);

		return this.m_cmpCellEditor;
	}

	@Override
	protected Object doGetValue() {
		Object retValue = null;

		// The value type varies: a transfer data object after a choose or create, otherwise the
		// raw String typed by the user. Consumers must handle both.
		if (this.m_curEntityIdentifierTransferData == null) {
			retValue = this.text.getText();
		} else {
			retValue = this.m_curEntityIdentifierTransferData;
		}

		return retValue;
	}

	@Override
	protected void doSetFocus() {
		// Focus falls back in order: text, then choose button, then create button, then the bare
		// composite when every control is disabled.
		if (this.getTextControl().isEnabled()) {
			this.getTextControl().setFocus();
		} else {
			if (this.m_btnChooseIdentifier.isEnabled()) {
				this.m_btnChooseIdentifier.setFocus();
			} else if (this.m_btnCreateIdentifier.isEnabled()) {
				this.m_btnCreateIdentifier.setFocus();
			} else {
				this.m_cmpCellEditor.setFocus();
			}
		}
	}

	@Override
	protected void doSetValue(Object value) {
		// With the text disabled, the value is ignored: the cache is not reset and the display
		// stays as it was.
		if (this.getTextControl().isEnabled()) {
			this.resetCache();

			// An IEDNode rebuilds the node data. A String only redisplays the existing node data
			// and discards the string itself. Any other value, or a String before any node was
			// set, only resets the cache.
			if (value instanceof IEDNode) {
				this.refreshNodeData((IEDNode) value);
				super.doSetValue(this.getTextValue(this.m_curEntityIdentifierNodeData));
			} else if (value instanceof String && this.m_curEntityIdentifierNodeData != null) {
				super.doSetValue(this.getTextValue(this.m_curEntityIdentifierNodeData));
			}
		}
	}

	/**
	 * Focus moving to a button or a dialog opened from it therefore does not apply the edit.
	 */
	@Override
	protected void focusLost() {
		// Do nothing: losing the focus does not complete the cell-editing.
	}

	public Text getTextControl() {
		return this.text;
	}

	/**
	 * PRIMARY allows only creating, REFERENCE allows only choosing, and ALTERNATIVE and any other
	 * mode disable both buttons. A null mode throws NullPointerException in the switch.
	 */
	public void updateCreateButtonEnablement(EntityIdentifierMode identifierMode) {
		switch (identifierMode) {
		case PRIMARY:
			this.m_btnChooseIdentifier.setEnabled(false);
			this.m_btnCreateIdentifier.setEnabled(true);

			break;
		case REFERENCE:
			this.m_btnChooseIdentifier.setEnabled(true);
			this.m_btnCreateIdentifier.setEnabled(false);

			break;
		case ALTERNATIVE:
			this.m_btnChooseIdentifier.setEnabled(false);
			this.m_btnCreateIdentifier.setEnabled(false);

			break;
		default:
			this.m_btnChooseIdentifier.setEnabled(false);
			this.m_btnCreateIdentifier.setEnabled(false);

			break;
		}
	}

	public void refreshNodeData(IEDNode node) {
		// The node's definition must be an AbstractDocDefNode with an EntityIdentifierDataType;
		// otherwise these casts throw ClassCastException.
		AbstractDocDefNode definition = (AbstractDocDefNode) node.getDefinition();
		EntityIdentifierDataType dataType = (EntityIdentifierDataType) definition.getDataType();
		this.m_curEntityIdentifierNodeData = new EntityIdentifierNodeData(node, dataType);
	}

	private void resetCache() {
		this.m_curEntityIdentifierTransferData = null;
	}

	private void showChooseEntityIdentifierDialog() {
		EntityIdentifierDataType entityIdentifierDataType = this.m_curEntityIdentifierNodeData.getDataType();
		// Namespaces come from the active session. An empty list shows an information message, and
		// no dialog opens.
		List<IdentifierNamespace> availableNamespaces = IdentifierSourcesManagement.getInstance().getAvailableNamespaces(EDPSessionManager.getActiveSession(), entityIdentifierDataType);
		if (availableNamespaces.isEmpty()) {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.EntityIdentifierCellEditor_ChooseEntityIdentifier_NoAvailableNamespaceTitle,
					Messages.EntityIdentifierCellEditor_ChooseEntityIdentifier_NoAvailableNamespaceMessage);
		} else {
			// The current text is passed to the dialog as its starting input.
			ChooseEntityIdentifierDialog dialog = new ChooseEntityIdentifierDialog(Display.getDefault().getActiveShell(), this.m_curEntityIdentifierNodeData, this.text.getText(),
					availableNamespaces);
			// The choice is stored and applied only when the dialog returns BUTTON_SELECT_ID; any other result
			// leaves the editor unchanged.
			if (dialog.open() == ChooseEntityIdentifierDialog.BUTTON_SELECT_ID) {
				this.m_curEntityIdentifierTransferData = dialog.getTransferData();
				// Apply runs after the transfer data is stored, so the listener reads the chosen
				// identifier through doGetValue.
				this.fireApplyEditorValue();
			}
		}
	}

	private String getTextValue(EntityIdentifierNodeData nodeData) {
		// Falls back to the node's stored value when the session yields no CURIE for it.
		String retValue = IdentifierSourcesManagement.getInstance().getCURIE(EDPSessionManager.getActiveSession(), nodeData);
		if (retValue == null) {
			retValue = nodeData.getNode().getValue();
		}

		return retValue;
	}

	private void handleCreateEntityIdentfier() {
		// Checks run in order: available namespaces, then usable namespaces, then the overwrite
		// confirmation, then the namespace choice. Each step that fails shows its message or stops
		// silently.
		List<IdentifierNamespace> availableNamespaces = IdentifierSourcesManagement.getInstance().getAvailableNamespaces(EDPSessionManager.getActiveSession(), this.m_curEntityIdentifierNodeData.getDataType());
		if (availableNamespaces.size() > 0) {
			List<IdentifierNamespace> usableNamespaces = IdentifierSourcesManagement.getInstance().getUsableNamespaces(EDPSessionManager.getActiveSession(), this.m_curEntityIdentifierNodeData.getDataType());
			// Zero usable namespaces shows a message. Any positive count, even one, still goes
			// through the namespace dialog.
			switch (usableNamespaces.size()) {
			case 0:
				MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.EntityIdentifierCellEditor_CreateEntityIdentifier_NoUsableNamespaceTitle,
						Messages.EntityIdentifierCellEditor_CreateEntityIdentifier_NoUsableNamespaceMessage);
				break;
			default:
				if (this.mayCreateEntityIdentifier()) {
					ChooseUsableIdentifierNamespaceDialog dialog = new ChooseUsableIdentifierNamespaceDialog(Display.getDefault().getActiveShell(), usableNamespaces);
					if (dialog.open() == Dialog.OK) {
						this.handleRequestIdentifier(dialog.getUsableNamespace());
					}
				}
			}
		} else {
			MessageDialog.openInformation(Display.getDefault().getActiveShell(), Messages.EntityIdentifierCellEditor_CreateEntityIdentifier_NoUsableNamespaceTitle,
					Messages.EntityIdentifierCellEditor_CreateEntityIdentifier_NoAvailableNamespaceMessage);
		}
	}

	private boolean mayCreateEntityIdentifier() {
		boolean mayCreateEntityIdentifier;
		// Blank or whitespace-only text is overwritten without asking. Otherwise the user's answer
		// to the question dialog decides.
		if (this.text.getText().trim().isEmpty()) {
			mayCreateEntityIdentifier = true;
		} else {
			mayCreateEntityIdentifier = MessageDialog.openQuestion(Display.getCurrent().getActiveShell(), Messages.EntityIdentifierCellEditor_ConfirmOverwrite_title,
					Messages.EntityIdentifierCellEditor_ConfirmOverwrite_message);
		}

		return mayCreateEntityIdentifier;
	}

	private void handleRequestIdentifier(IdentifierNamespace namespace) {
		String identifier;

		try {
			// A RequestException from this request shows an error dialog. Any other exception is
			// only logged, and apply is not fired.
			identifier = IdentifierSourcesManagement.getInstance().getNewIdentifierByNamespace(EDPSessionManager.getActiveSession(), namespace);

			Pattern entityIDToLocalIDExtractionPattern = namespace.getEntityIDToLocalIDExtractionPattern();

			// In LOCAL format, the stored value and the CURIE both use the extracted local ID. In
			// other formats, the full identifier is stored and only the CURIE uses the URI-decoded
			// extracted part.
			switch (this.m_curEntityIdentifierNodeData.getDataType().getFormat()) {
			case LOCAL:
				if (entityIDToLocalIDExtractionPattern == null) {
					// Without an extraction pattern the whole identifier is used for the local ID.
					this.m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(identifier, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, identifier));
				} else {
					Matcher matcher = entityIDToLocalIDExtractionPattern.matcher(identifier);
					// matches() needs the whole identifier to match. A partial match falls to the
					// else branch and uses the full identifier.
					if (matcher.matches()) {
						// After a full match, replaceFirst swaps the whole identifier for the
						// composition with its group references filled in. For example, identifier
						// "abc/42" with pattern "(.*)/(\d+)" and composition "$2" gives "42".
						String localID = matcher.replaceFirst(namespace.getEntityIDToLocalIDComposition());
						this.m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(localID, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, localID));
					} else {
						this.m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(identifier, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, identifier));
					}
				}
				break;
			default:
				if (entityIDToLocalIDExtractionPattern == null) {
					// Without an extraction pattern the whole identifier is used for the local ID.
					this.m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(identifier, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, identifier));
				} else {
					Matcher matcher = entityIDToLocalIDExtractionPattern.matcher(identifier);
					if (matcher.matches()) {
						// Only the CURIE gets the decoded extracted part; the transfer data keeps
						// the full identifier as its value.
						String decodedIdentifier = URIComponentEncoder.decodeURIComponent(matcher.replaceFirst(namespace.getEntityIDToLocalIDComposition()));
						this.m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(identifier, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, decodedIdentifier));
					} else {
						this.m_curEntityIdentifierTransferData = new EntityIdentifierTransferData(identifier, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, identifier));
					}
				}
			}

			// Reached only when the request and the CURIE building succeed; it fires apply with
			// the new transfer data.
			this.fireApplyEditorValue();
		} catch (RequestException e) {
			MessageDialog.openError(Display.getCurrent().getActiveShell(), Messages.EntityIdentifierCellEditor_RequestIdentifier_title, e.getMessage());
		} catch (Exception e) {
			LOGGER.error(e);
		}
	}

}

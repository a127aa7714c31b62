/*
 * Enables and runs the action that asks a StructuredDocumentEditor to move the selection to the
 * next attachment. setActiveEditor first removes this delegate's listeners from the previously
 * held editor and document, then registers it with the new editor for selection, dispose,
 * view-change and attachment-change events, and with the input's document. Every notification
 * funnels into updateEnablement. That method turns the action on only when a node is selected, the
 * content view is active, the document is visible, no filter is applied and the selection lies
 * before the last attachment in visible order. run just delegates to the editor.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.IAttachmentsChangedListener;
import com.prironix.aps.desktop.structuredDocumentEditor.part.IEditorViewChangedListener;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditorView;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;

import java.util.List;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorActionDelegate;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * Implementation of the <code>IEditorActionDelegate</code>
 * performing the selection of the next attachment in the
 * <code>StructuredDocumentEditor</code>.
 */
public class SelectNextAttachmentAction implements IEditorActionDelegate, ISelectionChangedListener, DisposeListener,
	IDocumentListener, IEditorViewChangedListener, IAttachmentsChangedListener {

	/**
	 * Editor currently observed; null when no structured editor is active or after its widget was
	 * disposed, in which case run and updateEnablement do nothing.
	 */
	private StructuredDocumentEditor m_ActiveEditor;
	/**
	 * Action whose enabled state is driven; it is replaced on every setActiveEditor call, even
	 * when the new editor is not a structured one.
	 */
	private IAction m_Action;

	public SelectNextAttachmentAction() {
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse. jface.action.IAction,
	 *      org.eclipse.ui.IEditorPart)
	 */
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		m_Action = action;
		// Unregister from the old editor before switching, otherwise it would keep notifying this
		// delegate about a document that is no longer active.
		if (m_ActiveEditor != null) {
			m_ActiveEditor.removeSelectionChangedListener(this);
			m_ActiveEditor.removeDisposeListener(this);
			m_ActiveEditor.removeEditorViewChangedListener(this);
			m_ActiveEditor.removeAttachmentsChangedListener(this);
			// The document listener exists only for EDPGenericEditorInput inputs, so removal
			// repeats the same type check used when adding it.
			IEditorInput input = m_ActiveEditor.getEditorInput();
			if (input instanceof EDPGenericEditorInput) {
				EDPGenericEditorInput absInput = (EDPGenericEditorInput) input;
				absInput.getDocument().removeDocumentListener(this);
			}
		}

		if (targetEditor instanceof StructuredDocumentEditor) {
			m_ActiveEditor = (StructuredDocumentEditor) targetEditor;
			m_ActiveEditor.addSelectionChangedListener(this);
			m_ActiveEditor.addDisposeListener(this);
			m_ActiveEditor.addEditorViewChangedListener(this);
			m_ActiveEditor.addAttachmentsChangedListener(this);
			IEditorInput input = m_ActiveEditor.getEditorInput();
			if (input instanceof EDPGenericEditorInput) {
				EDPGenericEditorInput absInput = (EDPGenericEditorInput) input;
				absInput.getDocument().addDocumentListener(this);
			}
			// Recompute at once so the action reflects the newly activated editor's selection
			// rather than the previous editor's.
			updateEnablement();
		} else
			m_ActiveEditor = null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#run(org.eclipse. jface.action.IAction)
	 */
	@Override
	public void run(IAction action) {
		// Guards the state after disposal or while a non-structured editor is active.
		if (m_ActiveEditor != null)
			m_ActiveEditor.handleSelectNextAttachmentClicked();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	@Override
	public void selectionChanged(SelectionChangedEvent event) {
		updateEnablement();
	}

	/**
	 * update the enablement based on the current selection and the editor state.
	 */
	private void updateEnablement() {
		if (m_ActiveEditor != null && m_Action != null) {
			IEDNode selection = m_ActiveEditor.getSelectedElement();
			if (selection != null) {
				// All four conditions must hold; for example with another editor view active or a
				// filter applied, the action is disabled even when later attachments exist.
				m_Action.setEnabled(m_ActiveEditor.getActivePartView() == StructuredDocumentEditorView.CONTENT
					&& m_ActiveEditor.getMyDocument().isVisible() && !m_ActiveEditor.isFiltered()
					&& canBePerformedForElement(selection));
			} else
				m_Action.setEnabled(false);
		}
	}

	/**
	 * Checks whether the last attachment lies behind the given node in the visible elements.
	 * @param node the currently selected node
	 * @return <code>true</code> if a next attachment can be selected,
	 *          <code>false</code> otherwise.
	 */
	private boolean canBePerformedForElement(IEDNode node) {
		boolean bRes = true;
		// A filtered editor yields false here too, repeating the check made by the caller.
		if (m_ActiveEditor != null && !m_ActiveEditor.isFiltered()) {
			List<IEDNode> attachmentElements = m_ActiveEditor.getMyDocument().getCachedAttachmentElements();
			if (attachmentElements.isEmpty())
				bRes = false;
			else {
				// The attachment list is treated as being in document order, so its last element
				// marks the point after which there is nothing to jump to.
				IEDNode lastAttachment = attachmentElements.get(attachmentElements.size() - 1);
				List<IEDNode> allVisibleNodes = m_ActiveEditor.getMyDocument().getAllVisibleElements();
				int iLastAttachmentIndex = allVisibleNodes.indexOf(lastAttachment);
				int iNodeIndex = allVisibleNodes.indexOf(node);
				// Example: visible nodes [A, B, att1, C, att2] with B selected gives 1 < 4, so
				// enabled; with att2 selected 4 >= 4, so disabled. A hidden selection (index -1)
				// stays enabled while the last attachment is visible; a hidden last attachment
				// (index -1) disables the action for every selection.
				if (iNodeIndex >= iLastAttachmentIndex)
					bRes = false;
			}
		} else
			bRes = false;
		return bRes;
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action .IAction,
	 *      org.eclipse.jface.viewers.ISelection)
	 */
	@Override
	public void selectionChanged(IAction action, ISelection selection) {
	}

	/**
	 * release the editor as soon as its widget is disposed.
	 */
	@Override
	public void widgetDisposed(DisposeEvent event) {
		if (m_ActiveEditor != null) {
			// Removes the document registration made in setActiveEditor and drops the editor
			// reference so later callbacks become no-ops.
			IEditorInput input = m_ActiveEditor.getEditorInput();
			if (input instanceof EDPGenericEditorInput)
				((EDPGenericEditorInput) input).getDocument().removeDocumentListener(this);
		}
		m_ActiveEditor = null;
	}

	@Override
	public void documentChanged(IEDNode changedNode) {
		// A node-specific change is handled like a general change; the node itself is not
		// inspected.
		documentChanged();
	}

	@Override
	public void documentChanged() {
		// asyncExec runs the update later on the SWT user-interface thread, where setEnabled and
		// editor queries belong, and lets the current document change finish before enablement is
		// recomputed.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				updateEnablement();
			}
		});
	}

	/**
	 * update the enablement as soon as the active editor view has changed.
	 */
	@Override
	public void handleEditorViewChanged() {
		// A view switch changes the content-view condition in updateEnablement.
		updateEnablement();
	}

	@Override
	public void handleAttachmentsChanged() { // update enablement as soon as the attachments in
		// the document have changed
		updateEnablement();
	}
}

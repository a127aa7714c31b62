/*
 * Enables and runs the action that asks a StructuredDocumentEditor to move the selection to the
 * previous attachment. setActiveEditor detaches this delegate from the old editor and its
 * document, then attaches it to the new editor's selection, dispose, view-change and
 * attachment-change events and to the input's document. Each of these notifications ends in
 * updateEnablement, which enables the action only when a node is selected, the content view is
 * active, the document is visible, no filter is applied and the selection lies after the first
 * attachment in visible order. run delegates to the editor.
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
 * performing the selection of the previous attachment in the
 * <code>StructuredDocumentEditor</code>.
 */
public class SelectPreviousAttachmentAction implements IEditorActionDelegate, ISelectionChangedListener, DisposeListener,
		IDocumentListener, IEditorViewChangedListener, IAttachmentsChangedListener {

	/**
	 * Observed editor; null when none is active or after its widget is disposed, which makes run
	 * and updateEnablement no-ops.
	 */
	private StructuredDocumentEditor m_ActiveEditor;
	/**
	 * Action whose enabled state this delegate controls; reassigned on each setActiveEditor call.
	 */
	private IAction m_Action;

	public SelectPreviousAttachmentAction() {

	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.ui.IEditorActionDelegate#setActiveEditor(org.eclipse. jface.action.IAction,
	 *      org.eclipse.ui.IEditorPart)
	 */
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor) {
		m_Action = action;
		// Listeners must be removed from the outgoing editor and document before new ones are
		// added, or stale notifications would keep arriving.
		if (m_ActiveEditor != null) {
			m_ActiveEditor.removeSelectionChangedListener(this);
			m_ActiveEditor.removeDisposeListener(this);
			m_ActiveEditor.removeEditorViewChangedListener(this);
			m_ActiveEditor.removeAttachmentsChangedListener(this);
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
			// Document events are only available through EDPGenericEditorInput, so other inputs
			// get editor-level listeners only.
			if (input instanceof EDPGenericEditorInput) {
				EDPGenericEditorInput absInput = (EDPGenericEditorInput) input;
				absInput.getDocument().addDocumentListener(this);
			}
			// Refresh immediately so enablement matches the newly activated editor.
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
		if (m_ActiveEditor != null)
			m_ActiveEditor.handleSelectPreviousAttachmentClicked();
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org
	 * .eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		updateEnablement();
	}

	/**
	 * update the enablement based on the current selection and the editor
	 * state.
	 */
	private void updateEnablement() {
		if (m_ActiveEditor != null && m_Action != null) {
			IEDNode selection = m_ActiveEditor.getSelectedElement();
			if (selection != null) {
				// Every condition must hold; any other active view, a hidden document or an active
				// filter disables the action regardless of the selection.
				m_Action.setEnabled(m_ActiveEditor.getActivePartView() == StructuredDocumentEditorView.CONTENT
					&& m_ActiveEditor.getMyDocument().isVisible() && !m_ActiveEditor.isFiltered()
					&& canBePerformedForElement(selection));
			} else
				m_Action.setEnabled(false);
		}
	}

	/**
	 * Checks whether the first attachment lies before the given node in the visible elements.
	 */
	private boolean canBePerformedForElement(IEDNode node) {
		boolean bRes = true;
		if (m_ActiveEditor != null && !m_ActiveEditor.isFiltered()) {
			List<IEDNode> attachmentElements = m_ActiveEditor.getMyDocument().getCachedAttachmentElements();
			if (attachmentElements.isEmpty())
				bRes = false;
			else {
				// The first cached attachment is the boundary: nothing lies before it to jump back
				// to.
				IEDNode firstAttachment = attachmentElements.get(0);
				List<IEDNode> allVisibleNodes = m_ActiveEditor.getMyDocument().getAllVisibleElements();
				int iFirstAttachmentIndex = allVisibleNodes.indexOf(firstAttachment);
				int iNodeIndex = allVisibleNodes.indexOf(node);
				// Example: visible nodes [A, att1, B, att2] with B selected gives 2 > 1, so
				// enabled; with A or att1 selected 0 or 1 <= 1, so disabled. A hidden selection
				// (index -1) is always disabled; a hidden first attachment (index -1) enables
				// every visible selection.
				if (iNodeIndex <= iFirstAttachmentIndex)
					bRes = false;
			}
		} else
			bRes = false;
		return bRes;
	}

	/*
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface .action .IAction,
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
			IEditorInput input = m_ActiveEditor.getEditorInput();
			// Undoes the document registration from setActiveEditor, then clears the editor so
			// later callbacks do nothing.
			if (input instanceof EDPGenericEditorInput)
				((EDPGenericEditorInput) input).getDocument().removeDocumentListener(this);
		}
		m_ActiveEditor = null;
	}

	@Override
	public void documentChanged(IEDNode changedNode) {
		// The changed node is ignored; any change triggers a full recomputation.
		documentChanged();
	}

	@Override
	public void documentChanged() {
		// Posting through asyncExec runs updateEnablement on the SWT user-interface thread after
		// the current document change has completed.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				updateEnablement();
			}
		});
	}

	/**
	 * update the enablement as soon as the active editor view
	 * has changed.
	 */
	@Override
	public void handleEditorViewChanged() {
		// The active view is one of the enablement conditions, so a view switch requires
		// recomputation.
		updateEnablement();
	}

	@Override
	public void handleAttachmentsChanged() { // update enablement as soon as the attachments in
		// the document have changed
		updateEnablement();
	}
}

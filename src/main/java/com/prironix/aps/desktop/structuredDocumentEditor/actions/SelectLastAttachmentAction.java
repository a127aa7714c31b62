/*
 * Enables and runs a workbench action that moves the editor's selection to the last attachment
 * element of the document. setActiveEditor unregisters this delegate from the previous structured
 * editor and its document, then registers with the new one for selection, disposal, view,
 * attachment and document events. Every such event calls updateEnablement, which posts the check
 * to the UI thread. run only forwards the click to the editor.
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
 * This class represents an action to select the last attachment element of the EDD document.
 * 
 */
public class SelectLastAttachmentAction implements
		IEditorActionDelegate,
		ISelectionChangedListener,
		DisposeListener,
		IDocumentListener,
		IEditorViewChangedListener,
		IAttachmentsChangedListener
{

	/**
	 * Editor this delegate listens to; null when the active part is not a StructuredDocumentEditor
	 * or after its widget was disposed, which turns run and pending enablement checks into no-ops.
	 */
	private StructuredDocumentEditor m_ActiveEditor;

	/**
	 * The action which is represented by this delegate.
	 */
	private IAction m_Action;

	/** {@inheritDoc} */
	@Override
	public void setActiveEditor(IAction action, IEditorPart targetEditor)
	{
		m_Action = action;
		// Unregistering from the old editor before registering with the new one keeps events from
		// an inactive editor from changing this action.
		if (m_ActiveEditor != null)
		{
			//Entregistrieren
			m_ActiveEditor.removeSelectionChangedListener(this);
			m_ActiveEditor.removeDisposeListener(this);
			m_ActiveEditor.removeEditorViewChangedListener(this);
			m_ActiveEditor.removeAttachmentsChangedListener(this);
			IEditorInput input = m_ActiveEditor.getEditorInput();
			if (input instanceof EDPGenericEditorInput)
			{
				EDPGenericEditorInput absInput = (EDPGenericEditorInput)input;
				absInput.getDocument().removeDocumentListener(this);
			}
		}
		if (targetEditor instanceof StructuredDocumentEditor)
		{
			m_ActiveEditor = ((StructuredDocumentEditor)targetEditor);

			//Registrieren
			m_ActiveEditor.addSelectionChangedListener(this);
			m_ActiveEditor.addDisposeListener(this);
			m_ActiveEditor.addEditorViewChangedListener(this);
			m_ActiveEditor.addAttachmentsChangedListener(this);
			// Document changes are only observed when the input is an EDPGenericEditorInput, since
			// the document is reached through its getDocument.
			IEditorInput input = m_ActiveEditor.getEditorInput();
			if (input instanceof EDPGenericEditorInput)
			{
				EDPGenericEditorInput absInput = (EDPGenericEditorInput)input;
				absInput.getDocument().addDocumentListener(this);
			}

			//Enablement abfragen
			updateEnablement();
		}
		else
		{
			m_ActiveEditor = null;
		}

	}

	/** {@inheritDoc} */
	@Override
	public void run(IAction action)
	{
		if (m_ActiveEditor != null)
		{
			m_ActiveEditor.handleSelectLastAttachmentClicked();
		}
	}

	/** {@inheritDoc} */
	@Override
	public void selectionChanged(IAction action, ISelection selection)
	{
	}

	/** {@inheritDoc} */
	@Override
	public void selectionChanged(SelectionChangedEvent event)
	{
		updateEnablement();
	}

	/**
	 * Updates enablement of this action.
	 */
	private void updateEnablement()
	{
		// The check is deferred with asyncExec; the editor and action are re-checked inside the
		// runnable because either may have changed before it runs.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				if ((m_ActiveEditor != null)
					&& (m_Action != null))
				{
					IEDNode selection = m_ActiveEditor.getSelectedElement();
					if (selection != null)
					{
						// The action needs the content view, a visible document, no filter and a
						// selection that is not already the last attachment; with no selection it
						// is disabled.
						m_Action.setEnabled((m_ActiveEditor.getActivePartView() == StructuredDocumentEditorView.CONTENT)
							&& (m_ActiveEditor.getMyDocument().isVisible())
							&& (!m_ActiveEditor.isFiltered())
							&& (canBePerformedForElement(selection)));
					}
					else
					{
						m_Action.setEnabled(false);
					}
				}
			}
		});
	}
	
	/**
	 * Checks if the action can be enabled for the newly selected element.
	 * 
	 * @param node
	 *            The specified element which was selected.
	 * @return true if the action can be enabled for the specified element,
	 *         otherwise false.
	 */
	private boolean canBePerformedForElement(IEDNode node)
	{
		// Starts enabled and is switched off by each excluding case below.
		boolean bRes = true;	
		//Im gefiltertem Zustand ist das Einf¸gen von Elementen generell verboten
		if ((m_ActiveEditor != null) && (!m_ActiveEditor.isFiltered()))
		{
			List<IEDNode> attachmentElements = m_ActiveEditor.getMyDocument().getCachedAttachmentElements();
			if (attachmentElements.isEmpty())
			{
				bRes = false;
			} 
			else 
			{
				// Identity comparison against the final list entry: with cached attachments [A, B,
				// C], size 3 gives index 2, so selecting C disables the action while A, B or other
				// elements leave it enabled.
				if (attachmentElements.get(attachmentElements.size() - 1) == node)
				{
					bRes = false;
				}
			}
		}
		else
		{
			bRes = false;
		}
		
		return bRes;
	}
	
	/** {@inheritDoc} */
	@Override
	public void widgetDisposed(DisposeEvent event)
	{
		// Detaches from the document and clears the editor reference, so queued enablement
		// runnables and later run calls have no effect.
		if (m_ActiveEditor != null)
		{
			IEditorInput input = m_ActiveEditor.getEditorInput();
			if (input instanceof EDPGenericEditorInput)
				((EDPGenericEditorInput)input).getDocument().removeDocumentListener(this);
		}
		m_ActiveEditor = null;
	}

	@Override
	public void documentChanged(IEDNode changedNode)
	{
		// The changed node is ignored; every document change re-evaluates enablement as a whole.
		documentChanged();
	}

	@Override
	public void documentChanged()
	{
		updateEnablement();
	}

	@Override
	public void handleEditorViewChanged()
	{
		updateEnablement();
	}

	@Override
	public void handleAttachmentsChanged() 
	{
		updateEnablement();
	}
}

package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import org.eclipse.jface.action.Action;

/**
 * Abstract class for structured editor actions.
 * 
 */
public abstract class AbstractEditorAction extends Action
{
	protected StructuredDocumentEditor m_Editor;
	private final boolean m_bManipulating;
	private final boolean m_bSelectionBased;
	
	/**
	 * Constructor
	 */
	protected AbstractEditorAction(StructuredDocumentEditor editor, boolean bManipulating, boolean bSelectionBased)
	{
		// The constructor rejects a null editor, so m_Editor is set for the whole life of the
		// action.
		if(editor == null)
		{
			throw new IllegalStateException("Editor for editor action must not be null");
		}
		m_Editor = editor;
		m_bManipulating = bManipulating;
		m_bSelectionBased = bSelectionBased;
	}

	/**
	 * updates the enablement state of the action. In some cases, this is when changes to the document, to the editor or to the Shell occur
	 * 
	 */
	public void updateEnablement()
	{
		// The base check needs a visible document plus the subclass's canBePerformed. The two
		// flags below can only narrow it further.
		boolean bEnabled = m_Editor != null && m_Editor.getMyDocument().isVisible() && this.canBePerformed();
		
		if(m_bManipulating && bEnabled)
		{
			// Manipulating actions stay disabled on read-only editors and while a filter is
			// active.
			bEnabled = m_Editor.isEditable() && !m_Editor.isFiltered();
		}
		
		if(m_bSelectionBased && bEnabled)
		{
			IEDNode selection = m_Editor.getSelectedElement();
			// Selection-based actions need a selected node, and only non-null nodes reach
			// canBePerformedForElement.
			bEnabled = selection != null && canBePerformedForElement(selection);
		}

		this.setEnabled(bEnabled);

	}

	/**
	 * returns true if the action can be performed right now, regardless of the selected element
	 * 
	 * @return True if the action can be performed. 
	 */
	protected boolean canBePerformed()
	{
		return true;
	}

	/**
	 * returns true if the action can be performed for this element, regardless of the other attributes
	 * 
	 * @return True if the action can be performed for this element.
	 */
	protected boolean canBePerformedForElement(IEDNode node)
	{
		return true;
	}
	
	
	
}

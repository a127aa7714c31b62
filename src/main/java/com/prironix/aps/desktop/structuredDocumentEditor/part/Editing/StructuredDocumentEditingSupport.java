package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.services.DetailEditorFactoryRegistry;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.EditingSupport;
import org.eclipse.jface.viewers.ICellEditorListener;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Editing stuff, including the commit of entered values! Nothing more.
 */
public class StructuredDocumentEditingSupport extends EditingSupport implements DisposeListener {
	/**
	 * simple edit 
	 */
	private final IEditingSupportStrategy 				m_SimpleESS;

	/**
	 * for list edit 
	 */
	private final IEditingSupportStrategy 				m_ListESS;
	
	/**
	 * for attachment edit 
	 */
	private final IEditingSupportStrategy 				m_AttachmentESS;
	
	/**
	 * for suggestion edit 
	 */
	private final IEditingSupportStrategy 				m_SuggestESS;

	/**
	 * for no edit 
	 */
	private final IEditingSupportStrategy 				m_EmptyESS;

	/**
	 * for entity identifier edit
	 */
	private final IEditingSupportStrategy				m_EntityIdentifierESS;
	
	/**
	 * cache of detail editor factories by detail editor id.
	 */
	private final Map<String, IEDPDetailEditorFactory> 	m_DetailEditorFactoryCache;
	
    /**
     * weak-referenced editor for handlind dirty state of edits.
     */
    private final WeakReference<StructuredDocumentEditor> m_Editor;

	/**
     * true if editing was started from code.
     */
	private boolean m_bForcedEditing = false;
	
	/**
	 * true: after editing the next element gets selected.
	 */
	private boolean m_bDoTravers = true;
	
	/**
	 * listener to keep track of entering or exiting editmode.
	 */
	private ICellEditorListener m_CellEditorListener = null;
	
	/**
	 * listener to keep track of editing value which gets dirty.
	 */
	private Listener m_ModifyListener = null;
	
	/**
	 * cell editor the two listeners above are registered on.
	 */
	private CellEditor m_ListenedCellEditor = null;
	
	
	/**
	 * true while a cell is being edited.
	 */
	private boolean m_bInEditing = false;
	
	
	/**
	 * Konstruktor.
	 */
	public StructuredDocumentEditingSupport(GridTreeViewer viewer, StructuredDocumentEditor editor) {
		super(viewer);
		
		/**
		 * set ref to editor
		 */
        m_Editor = new WeakReference<StructuredDocumentEditor>(editor);
        
		/**
		 * create edit types
		 */
        m_SimpleESS = new SimpleESS(viewer);
        m_ListESS = new ListESS(viewer);
        m_AttachmentESS = new AttachmentESS(viewer);
        m_SuggestESS = new SuggestESS(viewer);
        m_EmptyESS = new EmptyESS();
        m_EntityIdentifierESS = new EntityIdentifierESS(viewer);
        
        /**
         * create talbe to look up detail editor factories
         */
        m_DetailEditorFactoryCache = new HashMap<String, IEDPDetailEditorFactory>();        
	}


	public IEditingSupportStrategy getESS(IEDNode node) {
		// The checks run in a fixed order. A list always gets the list editor; an indexed node or
		// a forced reference gets suggestions. Without forced editing, hyperlinks, references,
		// link entity identifiers and non-empty attachments with a detail factory get the empty
		// strategy. Everything else is an attachment, an entity identifier or the simple editor.
		IEditingSupportStrategy ess = m_SimpleESS;
		IEDPDetailEditorFactory	factory = getEDPDetailFactory(node);

		/**
		 * list editor
		 */
		if( node.isList() ) {
			/**
			 * is list editor
			 */
			ess = m_ListESS;
		}
		/**
		 * suggestion editor
		 */
		else if( node.isIndexed() || (node.isReference() && m_bForcedEditing) ) {
			ess = m_SuggestESS;
		}
		/**
		 * show all ui stuff or not at all
		 */
		else if ( (node.isHyperlink() || (node.isNonEmptyAttachment() && (factory != null)) || node.isReference() || node.isLinkEntityIdentifier()) && !m_bForcedEditing ) {
			ess = m_EmptyESS;
		}
		else {
			/**
			 * attachement editor
			 */
			if (node.isAttachment()) {
				ess = m_AttachmentESS;
			}
			else if (node.isEntityIdentifier()) {
				ess = m_EntityIdentifierESS;
			}
		}
		
		return ess;
	}

	/**
	 * @param node
	 * @return the detail editor factory of the node or null
	 */
	private IEDPDetailEditorFactory getEDPDetailFactory(IEDNode node) {
		IEDPDetailEditorFactory factory = null;
		// An empty detail editor id gives null without a registry lookup; the id must not be null.
		if (node.getDetailEditorID().length() > 0) {
			
			/**
			 * 1. try cache first
			 */
			factory = m_DetailEditorFactoryCache.get(node.getDetailEditorID());

			/**
			 * 2. not in chace so get from registry and add to cache
			 */
			if (factory == null) {
				
				/**
				 * get factry from registry
				 */
				DetailEditorFactoryRegistry registry = DetailEditorFactoryRegistry.getInstance();
				// On a CoreException the factory stays null and nothing is cached, so the next
				// call asks the registry again.
				try {
					factory = registry.getEDPDetailEditorFactory(node.getDetailEditorID()).getFactory();
					
					/**
					 * and cache it
					 */
					m_DetailEditorFactoryCache.put(node.getDetailEditorID(), factory);		
					
				} catch (CoreException e) {
				}
			}
		}
		return factory;
	}
	
	
	@Override
	protected boolean canEdit(Object element) {
		boolean bRes = false;
		if (element instanceof IEDNode) {
			IEDNode node = (IEDNode) element;
			/**
			 * entweder wird ein attachment angeboten, dann ist dies immer editierbar
			 */
			if (node.canAttachAttachment()) {
				bRes = true;
			}
			else {
				/**
				 * oder wenn der user den node contentmaessig bearbeiten darf
				 */
				if(node.isValueEditable()) {
					bRes = true;
				}
			}
		}
		return bRes;
	}
	
	
	@Override
	protected CellEditor getCellEditor(Object element) {
		CellEditor edRet = null;
		if (element instanceof IEDNode) {
			IEDNode node = (IEDNode) element;
			edRet = getESS(node).getCellEditor(node);
		}
		return edRet;
	}
	
	@Override
	protected Object getValue(Object element) {
		Object objRes = null;
		if (element instanceof IEDNode) {
			IEDNode node = (IEDNode) element;
			objRes = getESS(node).getValue(node);
		}
		return objRes;
	}
	
	@Override
	protected void setValue(Object element, Object value) {
		// The editing flag is cleared before the value is stored and traversal happens.
		m_bInEditing = false;
		
		if (element instanceof IEDNode) {
			IEDNode node = (IEDNode) element;
			getESS(node).setValue(node, value);
			/**
			 * notify finally of new edit state, and traverse if desired.
			 */
			editingEnded(node);
		}
	}

	@Override
	protected void initializeCellEditorValue(CellEditor cellEditor, ViewerCell cell) {
		// Listeners from the previous edit are released first. The strategy gets the cell before
		// the value is set, so the editor can size itself to that cell. The dirty listeners are
		// added only afterwards, so the initial value does not mark the editor dirty.
		handleEndCellEditing(cellEditor);
		
		// The cast relies on only IEDNode elements passing canEdit.
		IEDNode node = (IEDNode)cell.getElement();
		getESS(node).setCurrentCell(cell);
		
		super.initializeCellEditorValue(cellEditor, cell);
		handleStartCellEditing(cellEditor, node);
	}

	
	/**
	 * Erlaubt das editieren von node per code.
	 * @param node darin muss editiert werden
	 */
	public void editElement(IEDNode node) {
		// The forced flag must be set before editElement and getESS, because it changes the chosen
		// strategy. The caret is then put at the end: for "abc", offset 3 with length 0.
		m_bForcedEditing = true;
		getViewer().editElement(node, 3);
		IEditingSupportStrategy ess = getESS(node);
		ess.setCellEditorSelection(ess.getCellEditorValue().length(), 0);
	}
	

	/**
	 * Erlaubt das editieren von node per code.
	 * @param node darin muss editiert werden
	 * @param strInitialValue kann ggf. vorgeben werden
	 */
	public void editElement(IEDNode node, String strInitialValue) {
		m_bForcedEditing = true;
		getViewer().editElement(node, 3);
		getESS(node).setCellEditorValue(strInitialValue);
		getESS(node).setCellEditorSelection(strInitialValue.length(), 0);
	}

	
	/**
	 * Erlaubt das editieren von node per code und zeigt die Details des Editors an.
	 * @param node
	 */
	public void editElementAndShowDetails(IEDNode node) {
		m_bForcedEditing = true;
		getViewer().editElement(node, 3);
		IEditingSupportStrategy ess = getESS(node);
		ess.setCellEditorSelection(ess.getCellEditorValue().length(), 0);
		ess.showDetails(true);
	}
	
	
	/**
	 * behandle copy 
	 * @param node
	 */
	public void handleCopyOccured(IEDNode node) {
		getESS(node).handleCopy();
	}
	/**
	 * behandle paste 
	 * @param node
	 */
	public void handlePasteOccured(IEDNode node) {
		getESS(node).handlePaste();
	}
	/**
	 * behandle cut 
	 * @param node
	 */
	public void handleCutOccured(IEDNode node) {
		getESS(node).handleCut();
	}
	
	
	/**
	 * Selectiert das nächste Grid-Element, falls traversiert werden soll.
	 * @param node
	 */
	private void editingEnded(IEDNode node) {
		if(m_bDoTravers) {
            // The editor is held weakly and may already be gone, so it is checked for null each
            // time.
            StructuredDocumentEditor editor = m_Editor.get();
            if (editor != null) {
                editor.selectNext();
            }
		}
        // The forced flag is cleared here, after a value was stored, and when an edit is cancelled.
        m_bForcedEditing = false;
	}
	

	/**
	 * refresh for preferences
	 * @param font
	 * @param color
	 */
	public void refreshStyle(Font font, Color color) {
		m_SimpleESS.setCellEditorStyle(color, font);
		m_ListESS.setCellEditorStyle(color, font);
		m_AttachmentESS.setCellEditorStyle(color, font);
		m_SuggestESS.setCellEditorStyle(color, font);
		m_EmptyESS.setCellEditorStyle(color, font);
		m_EntityIdentifierESS.setCellEditorStyle(color, font);
	}

	
	/**
	 * Tooltip for EDNodes in Document Editor
	 * @param obj Object
	 * @return tooltip String
	 */
	public String getToolTipByElementNode(Object obj) {
		String strToolTip = "";
		if( obj instanceof IEDNode) {
			IEDNode node = (IEDNode)obj;
			strToolTip = node.getLocalName();
		}
		return strToolTip;
	}
	
	
	/**
	 * setDoTravers
	 * @param bDoTraverse true: Traversieren, false: nicht Traversieren
	 */
	public void setDoTravers(boolean bDoTraverse) {
		m_bDoTravers = bDoTraverse;
	}
    
    /**
     * true: we are currently in an edit, false otherwise
     * @return true/false inEdit
     */
    public boolean isInEditing() {
		return m_bInEditing ;
    }
    

    /**
	 * helper to release memory when ending an editing of a cell.
     * @param cellEditor
     */
    private void handleEndCellEditing(CellEditor cellEditor) {
		m_bInEditing = false;

		/**
		 * remove ListenerReferences to avoid memory leaks
		 */
		if (m_CellEditorListener != null) {
			m_ListenedCellEditor.removeListener(m_CellEditorListener);
			// The field is nulled so a second call, for example apply followed by a new edit, does
			// not remove the listener again.
			m_CellEditorListener = null;
		}
		if (m_ModifyListener != null) {
			m_ListenedCellEditor.getControl().removeListener(SWT.Modify, m_ModifyListener);
			m_ModifyListener = null;
		}
		m_ListenedCellEditor = null;
	}


    /**
     * helper during an ongoing edit.
     * @param cellEditor
     * @param node
     */
    private void handleStartCellEditing(final CellEditor cellEditor, final IEDNode node) {
		m_bInEditing = true;

		/**
		 * every modification marks the editor as dirty
		 */
		m_ModifyListener = new Listener() {
			public void handleEvent(Event evt) {
	            StructuredDocumentEditor editor = m_Editor.get();
	            if (editor != null) {
	                editor.setDirty(true, node);
	            }
			}
		};
		// Both applying and cancelling release the listeners registered for this edit.
		m_CellEditorListener = new ICellEditorListener() {
			public void editorValueChanged(boolean oldValidState, boolean newValidState) {
	            StructuredDocumentEditor editor = m_Editor.get();
	            if (editor != null) {
	                editor.setDirty(true, node);
	            }
			}

			public void cancelEditor() {
				m_bForcedEditing = false;
				handleEndCellEditing(cellEditor);
			}

			public void applyEditorValue() {
				handleEndCellEditing(cellEditor);
			}
		};
		m_ListenedCellEditor = cellEditor;
		cellEditor.getControl().addListener(SWT.Modify, m_ModifyListener);
		cellEditor.addListener(m_CellEditorListener);
	}

	@Override
	public void widgetDisposed(DisposeEvent disposeEvent) {
		if (m_SuggestESS != null) {
			m_SuggestESS.dispose();
		}
	}
}

package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.aps.desktop.structuredDocumentEditor.part_new.StructuredDocumentEditor_new;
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
 * This class is the central editing support for all editable grid
 * items which depend on their viewer object in the tree for editing. All 
 * editing handling is done in the responsible ESS objects. This class acts as 
 * a "factory" to return the responsible ESS object for the given 
 * {@link IEDNode}.
 */
public class StructuredDocumentEditingSupport_new extends EditingSupport implements DisposeListener {
  private final IEditingSupportStrategy m_SimpleESS;
  private final IEditingSupportStrategy m_ListESS;
  private final IEditingSupportStrategy m_AttachmentESS;
  private final IEditingSupportStrategy m_SuggestESS;
  private final IEditingSupportStrategy m_EmptyESS;
  private final IEditingSupportStrategy m_EntityIdentifierESS;

  private final Map<String, IEDPDetailEditorFactory> m_DetailEditorFactoryCache;
  /**
   * The editor is held weakly, so every callback fetches it and skips its work once the editor has
   * been collected.
   */
  private final WeakReference<StructuredDocumentEditor_new> m_Editor;
  private boolean m_bForcedEditing = false;
  private boolean m_bDoTravers = true;
  private ICellEditorListener m_CellEditorListener = null;
  private Listener m_ModifyListener = null;
  private CellEditor m_ListenedCellEditor = null;
  private boolean m_bInEditing = false;

  /**
   * the constructor
   *
   * @param viewer {@link GridTreeViewer} tree and grid widgets
   * @param editor StructuredDocumentEditor The editor object
   */
  public StructuredDocumentEditingSupport_new(
      final GridTreeViewer viewer,
      final StructuredDocumentEditor_new editor) {
    super(viewer);

    m_Editor = new WeakReference<>(editor);

    m_SimpleESS = new SimpleESS(viewer);
    m_ListESS = new ListESS(viewer);
    m_AttachmentESS = new AttachmentESS(viewer);
    m_SuggestESS = new SuggestESS(viewer);
    m_EmptyESS = new EmptyESS();
    m_EntityIdentifierESS = new EntityIdentifierESS(viewer);
    m_DetailEditorFactoryCache = new HashMap<>();
  }

  /**
   * returns the cached detail editor factory for the node's detail editor id
   *
   * @param node The current node not null
   * @return IEDPDetailEditorFactory The factory object or null
   */
  private IEDPDetailEditorFactory getEDPDetailFactory(final IEDNode node) {
    IEDPDetailEditorFactory factory = null;

    // An empty detail editor id means no factory, and nothing is looked up. The id must not be
    // null, because length() is called on it.
    if (node.getDetailEditorID().length() > 0) {
      factory = m_DetailEditorFactoryCache.get(node.getDetailEditorID());

      if (factory == null) {
        final DetailEditorFactoryRegistry instance = DetailEditorFactoryRegistry.getInstance();

        // On CoreException the factory stays null and nothing is cached, so the registry is asked
        // again on the next call for that id. Only successful lookups are cached.
        try {
          factory = instance.getEDPDetailEditorFactory(node.getDetailEditorID()).getFactory();
          m_DetailEditorFactoryCache.put(node.getDetailEditorID(), factory);
        } catch (final CoreException e) {
        }
      }
    }

    return factory;
  }

  /**
   * returns the specific editing strategy for the given node.
   *
   * @param node The EDDatum_new's Object for the current element.
   * @return {@link IEditingSupportStrategy} the editing strategy.
   */
  public IEditingSupportStrategy getESS(final IEDNode node) {
    // The order of the checks decides the strategy. A list always gets ListESS. An indexed node
    // gets SuggestESS, and so does a reference while editing is forced. Hyperlinks, references,
    // link entity identifiers and non-empty attachments with a factory get EmptyESS unless editing
    // is forced. Remaining attachments, then entity identifiers, then SimpleESS follow. For
    // example, a reference gets EmptyESS normally but SuggestESS after editElement.
    IEditingSupportStrategy retValue = this.m_SimpleESS;

    // The factory only affects the non-empty attachment branch, but it is resolved on every call.
    final IEDPDetailEditorFactory factory = getEDPDetailFactory(node);

    if (node.isList()) {
      retValue = this.m_ListESS;
    } else if (node.isIndexed()
        || (node.isReference() && m_bForcedEditing)) {
      retValue = this.m_SuggestESS;
    } else if (((node.isHyperlink()
                 || (node.isNonEmptyAttachment() && (factory != null))
                 || node.isReference() || node.isLinkEntityIdentifier())
                && !m_bForcedEditing)) {
      retValue = this.m_EmptyESS;
    } else if (node.isAttachment()) {
      retValue = this.m_AttachmentESS;
    } else if (node.isEntityIdentifier()) {
      retValue = this.m_EntityIdentifierESS;
    }

    return retValue;
  }

  /**
   * returns true if the value of the item that belongs to this element can be edited
   *
   * @param element EDDatum_new The model's Object for the current element.
   * @return boolean true if it can be edited and false otherwise.
   */
  @Override
  protected boolean canEdit(final Object element) {
    boolean retVal = false;

    if (element instanceof IEDNode) {
      final IEDNode node = (IEDNode)element;

      // A node that can take an attachment is editable even when its value is not.
      if (node.canAttachAttachment()) {
        retVal = true;
      } else if (node.isValueEditable()) {
        retVal = true;
      }
    }

    return retVal;
  }

  /**
   * gets a {@link CellEditor} that can edit the cell of the tree for the given element.
   *
   * @param element The model's Object for the current element.
   * @return CellEditor The editor or null if no editing is wished for this element and its' value.
   */
  @Override
  protected CellEditor getCellEditor(final Object element) {
    CellEditor editor = null;

    if (element instanceof IEDNode) {
      final IEDNode node = (IEDNode)element;
      editor = getESS(node).getCellEditor(node);
    }

    return editor;
  }

  /**
   * gets the value from the IEDNode to be edited.
   *
   * @param element The model's Object for the current element.
   * @return Object The value of the IEDNode.
   */
  @Override
  protected Object getValue(final Object element) {
    Object value = null;

    if (element instanceof IEDNode) {
      final IEDNode node = (IEDNode)element;
      value = getESS(node).getValue(node);
    }

    return value;
  }

  /**
   * Sets a new value for a grid item.
   *
   * @param element The model's Object for the current element not null.
   * @param value The new value.
   */
  @Override
  protected void setValue(final Object element, final Object value) {
    this.m_bInEditing = false;

    if (element instanceof IEDNode) {
      final IEDNode node = (IEDNode)element;
      // getESS runs before editingEnded clears the forced flag, so the value is written by the
      // same strategy that opened the editor.
      getESS(node).setValue(node, value);

      // call internal
      this.editingEnded(node);
    }
  }


  @Override
  protected void initializeCellEditorValue(final CellEditor cellEditor, final ViewerCell cell) {
    // Listeners are detached before super loads the value, so loading the initial value does not
    // mark the editor dirty.
    handleEndCellEditing(cellEditor);

    // This cast assumes every edited cell holds an IEDNode.
    final IEDNode node = (IEDNode)cell.getElement();

    // The cell is set before the value is loaded, because SuggestESS reads the current cell to
    // find the node's index.
    getESS(node).setCurrentCell(cell);

    super.initializeCellEditorValue(cellEditor, cell);

    // Listeners are attached only after the initial value is in place, so only user changes call
    // setDirty.
    handleStartCellEditing(cellEditor, node);
  }

  /**
   * Directly opens an editor to edit the given IEDNode and selects the complete text. Do not call
   * this from IDoubleClickListener as it already opens a editor
   *
   * @param node The IEDNode to edit not null
   */
  public void editElement(final IEDNode node) {
    // The flag must be set before editElement, because getCellEditor calls getESS and the flag
    // changes which strategy a reference gets. editingEnded (through setValue) or a cancelled edit
    // clears it again.
    this.m_bForcedEditing = true;

    this.getViewer().editElement(node, 3);

    // select all text, if possible
    final IEditingSupportStrategy des = getESS(node);
    // The caret goes after the text with an empty selection: "abc" gives offset 3 and length 0.
    final int size = des.getCellEditorValue().length();

    des.setCellEditorSelection(size, 0);
  }

  /**
   * Directly opens an editor to edit the given IEDNode and sets the given
   * text in the editor. Do not call this from IDoubleClickListener as it already opens a editor
   *
   * @param node The IEDNode to edit not null
   * @param text The text to set in the editor not null
   */
  public void editElement(final IEDNode node, final String text) {
    this.m_bForcedEditing = true;

    this.getViewer().editElement(node, 3);

    // The flag is still set, so getESS returns the same strategy that opened the editor.
    getESS(node).setCellEditorValue(text);

    // select the default size after the text length
    getESS(node).setCellEditorSelection(text.length(), 0);
  }

  /**
   * Directly opens an editor to edit the given IEDNode and open additionally its detail dialog
   *
   * @param node The IEDNode to edit not null
   */
  public void editElementAndShowDetails(final IEDNode node) {
    this.m_bForcedEditing = true;

    this.getViewer().editElement(node, 3);

    // select all text, if possible
    final IEditingSupportStrategy des = getESS(node);
    final int size = des.getCellEditorValue().length();
    des.setCellEditorSelection(size, 0);
    // Details are requested after the selection is placed. SuggestESS ignores this call.
    des.showDetails(true);
  }

  /**
   * Sets the internal clipboard from the cell's editor
   *
   * @param node InternalElementNode
   */
  public void handleCopyOccured(final IEDNode node) {
    getESS(node).handleCopy();
  }

  /**
   * handle and insert the internal clipboard
   *
   * @param node InternalElementNode
   */
  public void handlePasteOccured(final IEDNode node) {
    getESS(node).handlePaste();
  }

  /**
   * Cut text from active cell
   *
   * @param node InternalElementNode
   */
  public void handleCutOccured(final IEDNode node) {
    getESS(node).handleCut();
  }

  /**
   * ends the editing and selects the next element if traversing is enabled
   */
  private void editingEnded(final IEDNode node) {
    if (this.m_bDoTravers) {
      final StructuredDocumentEditor_new editor = this.m_Editor.get();

      if (editor != null) {
        editor.selectNext();
      }
    }

    // The forced flag is cleared whether or not traversal happened.
    this.m_bForcedEditing = false;
  }

  /**
   * set the font and color for the comboTextEditor.
   *
   * @param font The new Treefont
   * @param color The new TreeColor
   */
  public void refreshStyle(final Font font, final Color color) {
    this.m_SimpleESS.setCellEditorStyle(color, font);
    this.m_ListESS.setCellEditorStyle(color, font);
    this.m_AttachmentESS.setCellEditorStyle(color, font);
    this.m_SuggestESS.setCellEditorStyle(color, font);
    this.m_EmptyESS.setCellEditorStyle(color, font);
    this.m_EntityIdentifierESS.setCellEditorStyle(color, font);
  }

  /**
   * returns the LocalName of the given element as tooltip if IEDNode
   *
   * @param element The given {@link Object}
   * @return {@link String} The localName of the IEDNode or an empty string else
   */
  public String getToolTipByElementNode(final Object element) {
    String tooltip = "";

    if (element instanceof IEDNode) {
      final IEDNode node = (IEDNode) element;
      tooltip = node.getLocalName();
    }

    return tooltip;
  }

  /**
   * decide if the neighbor editor will be activated after finished top edit an cell, default is
   * true
   *
   * @param doTravers true to activate the next editor otherwise false.
   */
  public void setDoTravers(final boolean doTravers) {
    this.m_bDoTravers = doTravers;
  }

  /**
   * True from the start of a cell edit until it is applied, cancelled, re-initialised or its value
   * is set.
   */
  public boolean isInEditing() {
    return this.m_bInEditing;
  }

  /**
   * Repeat calls are harmless, because each listener is removed only while the field is non-null
   * and is then cleared.
   */
  private void handleEndCellEditing(final CellEditor cellEditor) {
    this.m_bInEditing = false;

    /* remove old listeners */
    if (this.m_CellEditorListener != null) {
      this.m_ListenedCellEditor.removeListener(this.m_CellEditorListener);
      this.m_CellEditorListener = null;
    }

    if (this.m_ModifyListener != null) {
      this.m_ListenedCellEditor.getControl().removeListener(SWT.Modify, this.m_ModifyListener);
      this.m_ModifyListener = null;
    }

    this.m_ListenedCellEditor = null;
  }

  /**
   * The node is captured at activation, so both listeners mark that node dirty.
   */
  private void handleStartCellEditing(final CellEditor cellEditor, final IEDNode node) {
    this.m_bInEditing = true;

    // will be called, when the text was modified
    this.m_ModifyListener = new Listener() {
      @Override
      public void handleEvent(final Event paramEvent) {
        final StructuredDocumentEditor_new editor = StructuredDocumentEditingSupport_new.this.m_Editor.get();

        if (editor != null) {
          editor.setDirty(true, node);
        }
      }
    };

    // will be called, when the value of the cellEditor changed (not when the
    // text was modified)
    this.m_CellEditorListener = new ICellEditorListener() {
      @Override
      public void editorValueChanged(final boolean oldValidState, final boolean newValidState) {
        final StructuredDocumentEditor_new editor = StructuredDocumentEditingSupport_new.this.m_Editor.get();

        if (editor != null) {
          editor.setDirty(true, node);
        }
      }

      @Override
      public void cancelEditor() {
        // Cancel and apply both detach the listeners and clear the editing flag.
        handleEndCellEditing(cellEditor);
        m_bForcedEditing = false;
      }

      @Override
      public void applyEditorValue() {
        handleEndCellEditing(cellEditor);
      }
    };

    this.m_ListenedCellEditor = cellEditor;
    cellEditor.getControl().addListener(SWT.Modify, this.m_ModifyListener);
    cellEditor.addListener(this.m_CellEditorListener);
  }

  /**
   * Only the suggest strategy is disposed here, and it in turn disposes its suggest controller.
   */
  @Override
  public void widgetDisposed(final DisposeEvent arg0) {
    if (this.m_SuggestESS != null) {
      this.m_SuggestESS.dispose();
    }
  }

}

/*
 * Edits the value of indexed or reference nodes through one suggest combo cell editor that is
 * created once and returned for every node, and fetches suggestions while the user types. A text
 * change made by the user starts the suggest controller's timer with the current text and the
 * index named by the node in the current cell. The controller reports results to
 * handleNewSuggests, which posts a runnable to the display thread that fills the combo's items and
 * item data. setCurrentCell must run before editing so the index can be found; deactivate clears
 * that cell again. Losing focus clears the list, forgets the remembered text and cancels pending
 * suggest requests.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.aps.desktop.singlemedia_new.IComboListSelectionListener;
import com.prironix.aps.desktop.structuredDocumentEditor.suggest.SuggestBoxCellEditor_new;
import com.prironix.aps.desktop.structuredDocumentEditor.suggest.SuggestBox_new;
import com.prironix.edp.clientsession.requests.implementations.suggests.ISuggestHandler;
import com.prironix.edp.clientsession.requests.implementations.suggests.SuggestController;
import com.prironix.edp.clientsession.requests.implementations.suggests.Suggests;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.search.Index;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.jface.viewers.ViewerRow;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.jface.gridviewer.GridViewerRow;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

/**
 * This class takes care of editing an {@link IEDNode}'s value whose datatype is
 * IEDNode and if it has string index.
 */
public class SuggestESS implements IEditingSupportStrategy, ISuggestHandler {
  private final GridTreeViewer m_GridViewer;
  private final SuggestBoxCellEditor_new m_SuggestEdit;
  private final SuggestBox_new m_SuggestCombo;
  private final SuggestController m_SuggestController;
  private ViewerCell m_currentCell = null;
  /**
   * Text for which a search was last started or a list entry last shown; a modify event with the
   * same text starts no new search. Reset to an empty string on focus loss.
   */
  private String m_strOldValue = "";
  /**
   * True only while doSetValue runs, so the modify listener ignores text that the editor sets
   * itself when a value is loaded.
   */
  private boolean m_bProgrammaticTextModify;

  /**
   * custom CelleEditor for replacing the comboTextEditor.
   */
  private class CustomSuggestCellEditor extends SuggestBoxCellEditor_new {
    public CustomSuggestCellEditor(final Composite parent, final String[] items) {
      super(parent, items);
    }

    @Override
    public void deactivate() {
      // Clearing the cell afterwards makes getNodeIndex return an empty string, so later modify
      // events start no search.
      super.deactivate();
      // forget the cell that was edited
      SuggestESS.this.m_currentCell = null;
    }

    @Override
    protected void doSetValue(final Object value) {
      SuggestESS.this.m_bProgrammaticTextModify = true;
      super.doSetValue(value);
      SuggestESS.this.m_bProgrammaticTextModify = false;
    }

  }

  /**
   * the constructor
   *
   * @param gridViewer The owning grid viewer not null
   */
  public SuggestESS(final GridTreeViewer gridViewer) {
    m_GridViewer = gridViewer;
    // Starts with no items; SuggetsDataJob fills them once suggests arrive.
    m_SuggestEdit = new CustomSuggestCellEditor(m_GridViewer.getGrid(), new String[] {});
    m_SuggestCombo = (SuggestBox_new)m_SuggestEdit.getControl();
    m_SuggestCombo.setListBackground(Display.getCurrent().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
    m_SuggestCombo.setEditable(true);
    // Passes this object as the ISuggestHandler, so results come back through handleNewSuggests.
    m_SuggestController = new SuggestController(this, EDPSessionManager.getActiveSession(), true, false);
    addListener();
  }

  /**
   * add listener to the text widget in combo.
   */
  private void addListener() {
    m_SuggestCombo.addTextWidgetModifyListener(new ModifyListener() {
      @Override
      public void modifyText(final ModifyEvent arg0) {
        // A search starts only for user input, while the controller runs, when the current node
        // has an index and the text differs from m_strOldValue. Example: old value "ber", user
        // types "l" giving "berl", so "berl" is remembered and the timer starts with it.
        if (!SuggestESS.this.m_bProgrammaticTextModify) {
          if (m_SuggestController.isRunning()) {
            final String strIndex = getNodeIndex();
            final String searchText = SuggestESS.this.m_SuggestCombo.getText();

            // start the suggest timer for the changed text
            if (!strIndex.isEmpty() && (searchText.compareTo(SuggestESS.this.m_strOldValue) != 0)) {
              SuggestESS.this.m_strOldValue = searchText;
              SuggestESS.this.m_SuggestController.startTimer(searchText, getIndexByName(strIndex), null);
            }
          }
        }
      }
    });

    m_SuggestCombo.addFocusListener(new FocusAdapter() {
      @Override
      public void focusLost(final FocusEvent e) {
        super.focusLost(e);

        // Empties both the visible items and their data so stale suggestions do not appear in the
        // next edit.
        SuggestESS.this.m_SuggestEdit.setItems(new String[] {});
        SuggestESS.this.m_SuggestCombo.setItemData(new String[] { "" });
        SuggestESS.this.m_strOldValue = "";
        SuggestESS.this.m_SuggestController.cancel();
      }
    });

    m_SuggestCombo.addTraverseListener(new TraverseListener() {
      @Override
      public void keyTraversed(final TraverseEvent arg0) {
        // disable traversing to the next control with the tab key
        if(arg0.detail == SWT.TRAVERSE_TAB_NEXT) {
          // Setting doit to false and the detail to none keeps the Tab key from moving focus out
          // of the combo.
          arg0.doit = false;
          arg0.detail = SWT.TRAVERSE_NONE;
        }
      }
    });

    m_SuggestCombo.setListSelectionListener(new IComboListSelectionListener() {
      @Override
      public void listSelectionAppeared(final String text) {
        // If the combo text then equals this text, the modify listener's comparison finds no
        // change and no new search starts.
        m_strOldValue = text;
      }

      @Override
      public void suggestSelected() {
      }

      @Override
      public void listOpened() {
        // Unlike the modify listener, this does not compare against m_strOldValue, so opening the
        // list searches again even for unchanged text.
        if(m_SuggestController.isRunning()) {
          final String strIndex = getNodeIndex();

          if(!strIndex.isEmpty()) {
            m_SuggestController.startTimer(m_SuggestCombo.getText(), getIndexByName(strIndex), null);
          }
        }
      }
    });
  }

  /**
   * returns the index id from the node stored in the active cell's element..
   *
   * @return {@link String} The index name of the node or an empty string
   */
  private String getNodeIndex() {
    String strIndex = "";

    // The node is read from the data of the current cell's grid item, not from a node argument; no
    // cell, a non-grid row, non-node data, or a node that is neither indexed nor a reference all
    // give an empty string.
    if(m_currentCell != null) {
      final ViewerRow viewerRow = m_currentCell.getViewerRow();
      if(viewerRow instanceof GridViewerRow) {
        final GridItem item = (GridItem)((GridViewerRow)viewerRow).getItem();
        final Object itemData = item.getData();

        if(itemData instanceof IEDNode) {
          final IEDNode node = (IEDNode)itemData;
          if(node.isIndexed() || node.isReference()) {
            strIndex = node.getIndex();
          }
        }
      }
    }

    return strIndex;
  }

  /**
   * returns the {@link Index} with the given name
   *
   * @param name The name {@link String} of the index
   * @return {@link Index} The filled index object or a new one
   */
  private Index getIndexByName(final String name) {
    Index index = EDPSessionManager.getActiveSession().getIndex(name);
    if(index == null) {
      // Falls back to a new Index that uses the name for both of its first two arguments when the
      // session has no index of that name.
      index = new Index(name, name, true);
    }

    return index;
  }

  @Override
  public CellEditor getCellEditor(final IEDNode node) {
    return m_SuggestEdit;
  }

  @Override
  public Object getValue(final IEDNode node) {
    return node.getValue();
  }

  @Override
  public void setValue(final IEDNode node, final Object value) {
      /* and finally set the value in the model */
    node.setValue(m_SuggestCombo.getText().replaceAll("\r\n", "\n").replaceAll("\r", "\n"));
  }

  @Override
  public void setCellEditorValue(final String value) {
    // Text is only set while the combo is editable.
    if(m_SuggestCombo.getEditable()) {
      m_SuggestCombo.setText(value);
    }
  }

  @Override
  public void setCellEditorSelection(final int offset, final int length) {
    // The point holds start and end, so a length of 0 puts the caret at offset with nothing
    // selected; editElement passes the text length to place it after the text.
    m_SuggestCombo.setSelection(new Point(offset, offset+length));
  }

  @Override
  public void showDetails(final boolean active) {
  }

  @Override
  public String getCellEditorValue() {
    return m_SuggestCombo.getText();
  }

  @Override
  public void setCurrentCell(final ViewerCell cell) {
    m_currentCell = cell;
  }

  //---------------- asynchron handlers ----------------------
  @Override
  public void handleNewSuggests(final Suggests anSuggests, final String searchtext) {
    // Two parallel arrays of equal length: the shown label adds the hit count, e.g. "Berlin (12)",
    // while the item data keeps only "Berlin".
    final String[] suggests = new String[anSuggests.getSuggestsCounted()];
    final String[] suggestsData = new String[anSuggests.getSuggestsCounted()];

    for (int i = 0; i < anSuggests.getSuggestsCounted(); i++) {
      suggests[i] = anSuggests.getDescriptor(i)+" ("+anSuggests.getHits(i)+")";
      suggestsData[i] = anSuggests.getDescriptor(i);
    }

    // asyncExec makes the widget updates run on the display thread.
    Display.getDefault().asyncExec(new SuggetsDataJob(suggests, suggestsData));
  }

  /**
   * A {@link Runnable} to change the internal data.
   *
   * @see SuggetsDataJob#run()
   */
  private class SuggetsDataJob implements Runnable {
    private final String[] m_strItems;
    private final String[] m_strItemData;

    /**
     * the constructor.
     *
     * @param items The items {@link String}
     * @param itemsData The items data {@link String}
     */
    public SuggetsDataJob(final String[] items, final String[] itemsData) {
      m_strItems = items;
      m_strItemData = itemsData;
    }

    @Override
    public void run() {
      m_SuggestEdit.setItems(m_strItems);
      m_SuggestCombo.setItemData(m_strItemData);
    }
  }

  @Override
  public void handleCopy() {
    m_SuggestCombo.copy();
  }

  @Override
  public void handleCut() {
    m_SuggestCombo.cut();
  }

  @Override
  public void handlePaste() {
    m_SuggestCombo.paste();
  }

  @Override
  public void setCellEditorStyle(final Color col, final Font font) {
    m_SuggestCombo.setFont(font);
    m_SuggestCombo.setForeground(col);
  }

  @Override
  public void dispose() {
    // Only the controller is released here; the cell editor and combo are not disposed by this
    // method.
    if(m_SuggestController != null) {
      m_SuggestController.dispose();
    }
  }
}

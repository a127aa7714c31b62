package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.List;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ComboBoxCellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;

/**
 * Editing support for list nodes.
 *
 */
public class ListESS implements IEditingSupportStrategy {

    private final GridTreeViewer m_GridViewer;

    private final ComboBoxCellEditor m_ComboEdit;


    private final CCombo m_ComboEditControl;

    public ListESS(GridTreeViewer gridViewer) {
        m_GridViewer = gridViewer;

        // Starts with no items; getCellEditor fills in the labels of the current node before each
        // edit.
        m_ComboEdit = new ComboBoxCellEditor(m_GridViewer.getGrid(), new String[] {  });

        m_ComboEditControl = (CCombo) m_ComboEdit.getControl();
        // Editable so that text not in the list can be typed; setCellEditorValue only writes text
        // while this holds.
        m_ComboEditControl.setEditable(true);

        addListener();
    }

 /**
  * Add traverse and key listener
  *
  */
    private void addListener() {

    /*
     * Suppress the tab traversal of the viewer so that our own handling is used.
     */
        m_ComboEditControl.addTraverseListener(new TraverseListener() {

            @Override
            public void keyTraversed(final TraverseEvent event) {
                // Only forward tab is stopped; shift-tab and other traversals still go through.
                if (event.detail == SWT.TRAVERSE_TAB_NEXT) {
                    event.doit = false;
                    event.detail = SWT.TRAVERSE_NONE;
                }
            }
        });

        m_ComboEditControl.addKeyListener(new KeyAdapter() {
            @Override
            public void keyReleased(final KeyEvent event) {
                super.keyReleased(event);

                String searchKey = m_ComboEditControl.getText();
                boolean exactHit = false;
                boolean startHit = false;
                String[] list = m_ComboEditControl.getItems();

                // Type-ahead: the first item starting with the typed text is selected, but an
                // exact match overrides it even if it comes later. Once there is an exact match,
                // the remaining items are skipped. The typed part stays unselected, e.g. "ab"
                // against "abcd" selects offsets 2 to 4.
                for (int i = 0; i < list.length; i++) {
                    // key search only relevant if a letter or digit was pressed
                    if (!exactHit
                            && ((event.keyCode >= 'a' && event.keyCode <= 'z') || (event.keyCode >= '0' && event.keyCode <= '9'))) {
                        if (list[i].equals(searchKey)) {
                            m_ComboEditControl.select(i);
                            m_ComboEditControl.setSelection(new Point(searchKey.length(), list[i].length()));
                            exactHit = true;
                        } else if (list[i].startsWith(searchKey) && !startHit) {
                            m_ComboEditControl.select(i);
                            m_ComboEditControl.setSelection(new Point(searchKey.length(), list[i].length()));
                            startHit = true;
                        }
                    }
                }
            }
        });
    }

 /**
  * Get the list editor
  *
  * @return the combo box cell editor
  */
    @Override
    public CellEditor getCellEditor(IEDNode element) {
        List<String> labels = element.getListItemLabels();
        String[] sa = new String[labels.size()];
        sa = labels.toArray(sa);
        // The one combo editor is shared by all list nodes, so its items are replaced on every
        // call.
        m_ComboEdit.setItems(sa);

        return m_ComboEdit;
    }

 /**
  * Get the selection index
  */
    @Override
    public Object getValue(IEDNode element) {
        // Gives -1 when the label for the node's value is not among the items.
        int selectionIndex = m_ComboEditControl.indexOf(element.getListLabelByValue(element.getValue()));
        if (element.hasValue() && selectionIndex == -1) {
            // A stored value with no matching label is shown as free text, and an index that
            // matches no item is returned.
            selectionIndex = Integer.MAX_VALUE;
            m_ComboEditControl.setText(element.getValue());
        }
        return selectionIndex;
    }

 /**
  * Set the value
  */
    @Override
    public void setValue(IEDNode element, Object val) {
        // The argument is ignored; the control's text is stored instead. CRLF and lone CR become
        // LF, e.g. "a\r\nb\rc" becomes "a\nb\nc".
        element.setValueByListLabel(m_ComboEditControl.getText().replaceAll("\r\n", "\n").replaceAll("\r", "\n"));
    }

 /**
  * Set the text of the control
  */
    @Override
    public void setCellEditorValue(String val) {
        // The text is only set when the combo box is editable.
        if (m_ComboEditControl.getEditable()) {
            m_ComboEditControl.setText(val);
        }
    }

 /**
  * Set the selection
  */
    @Override
    public void setCellEditorSelection(int index, int length) {
        // Point holds start and end offsets, not start and length.
        m_ComboEditControl.setSelection(new Point(index, index + length));
    }

 /**
  * Set the details list visible
  */
    @Override
    public void showDetails(boolean val) {
        m_ComboEditControl.setListVisible(val);

    }

 /**
  * Get the value of the text field (combo box)
  */
    @Override
    public String getCellEditorValue() {
        return m_ComboEditControl.getText();
    }

 /**
  * Not needed
  */
    @Override
    public void setCurrentCell(ViewerCell cell) {
        // Not needed

    }

     /**
      * Copy the values
      */
    @Override
    public void handleCopy() {
        m_ComboEditControl.copy();

    }

 /**
  * Cut the values
  */
    @Override
    public void handleCut() {
        m_ComboEditControl.cut();

    }

 /**
  * Paste the values
  */
    @Override
    public void handlePaste() {
        m_ComboEditControl.paste();

    }

 /**
  * Set the cell editor style (foreground color and font)
  */
    @Override
    public void setCellEditorStyle(Color color, Font font) {
        m_ComboEditControl.setFont(font);
        m_ComboEditControl.setForeground(color);
    }

    @Override
    public void dispose() {
        // nothing to be done
    }
}

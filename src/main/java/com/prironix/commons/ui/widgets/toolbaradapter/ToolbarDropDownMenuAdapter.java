package com.prironix.commons.ui.widgets.toolbaradapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.swt.widgets.ToolItem;

/**
 * As a selection listener on a drop-down ToolItem, this opens the menu on an arrow click and
 * advances to the next entry on a click on the item body. The ToolItem text shows the selected
 * prefix plus the chosen name.
 */
public class ToolbarDropDownMenuAdapter extends SelectionAdapter {
    private static final String DATA_KEY_NAME = "dropDownSelection.name"; //$NON-NLS-1$                      
    private static final String DATA_KEY_METADATA = "dropDownSelection.metaData"; //$NON-NLS-1$                      
    private String m_strSelectedPrefixText; // to be shown on ToolItem after selection
    private String m_strDropDownPrefixText; // to be shown on every MenuItem
    private final ToolItem m_toolItem;
    private final Menu m_menu;
    private Object m_objSelectedData;
    private String m_strSelectedItemName;
    private int m_iSelectedIndex;
    private final IToolbarDropDownMenuCallback m_callbackHandler;

    /**
     * Creates an adapter between a toolbar item and a drop down menu
     * @param dropDownToolItem the ToolItem to associate the dropDownMenu with
     * @param strSelectedPrefixText the prefix text to be shown on the toolbar item
     * @param strDropDownPrefixText the prefix to be shown on every drop down item
     * @param handler the callback handler or null, if no callback should be called
     */
    public ToolbarDropDownMenuAdapter(final ToolItem dropDownToolItem, final String strSelectedPrefixText, final String strDropDownPrefixText, final IToolbarDropDownMenuCallback handler) {
        this.m_toolItem = dropDownToolItem;
        // The menu's parent is the shell, not the tool item, so it is disposed here together with
        // the item.
        this.m_toolItem.addDisposeListener(new DisposeListener() {

            public void widgetDisposed(final DisposeEvent event) {
                // m_menu is only assigned later in the constructor, so it can still be null if the
                // item is disposed first.
                if(ToolbarDropDownMenuAdapter.this.m_menu!=null) {
                    ToolbarDropDownMenuAdapter.this.m_menu.dispose();
                }
            }
        });
        this.m_strSelectedPrefixText = strSelectedPrefixText;
        // Null prefixes become empty so that the concatenated labels never contain "null".
        if(this.m_strSelectedPrefixText==null) {
            this.m_strSelectedPrefixText=""; //$NON-NLS-1$
        }
        this.m_strDropDownPrefixText = strDropDownPrefixText;
        if(this.m_strDropDownPrefixText == null) {
            this.m_strDropDownPrefixText=""; //$NON-NLS-1$                  
        }
        this.m_menu = new Menu(dropDownToolItem.getParent().getShell()); // creates the drop down menu
        // With -1, the first plain click on the tool item selects index 0.
        this.m_iSelectedIndex=-1; // nothing is selected
        this.m_callbackHandler = handler;
    }

    /**
     * Creates an adapter between a toolbar item and a drop down menu
     * @param dropDownToolItem the ToolItem to associate the dropDownMenu with
     * @param strSelectedPrefixText the prefix text to be shown on the toolbar item
     * @param strDropDownPrefixText the prefix to be shown on every drop down item
     */
    public ToolbarDropDownMenuAdapter(final ToolItem dropDownToolItem, final String strSelectedPrefixText, final String strDropDownPrefixText) {
        this(dropDownToolItem, strSelectedPrefixText, strDropDownPrefixText, null);
    }

    /**
     * Appends an item; duplicate names are allowed. The bare name is stored apart from the shown
     * text, so name lookups ignore the drop-down prefix.
     */
    public void add(final String strItemName, final Object objData, final Image image) {
        final MenuItem menuItem = new MenuItem(this.m_menu, SWT.NONE);
        menuItem.setText(this.m_strDropDownPrefixText+strItemName);
        menuItem.setData(ToolbarDropDownMenuAdapter.DATA_KEY_NAME, strItemName);
        menuItem.setData(ToolbarDropDownMenuAdapter.DATA_KEY_METADATA, objData);
        menuItem.setImage(image);
        menuItem.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(final SelectionEvent event) {
                final MenuItem selected=(MenuItem) event.widget;
                // A user choice fires the callback; the relayout lets the toolbar resize to the
                // new text.
                ToolbarDropDownMenuAdapter.this.select(selected, true);
                ToolbarDropDownMenuAdapter.this.m_toolItem.getParent().layout(true,true);
            }
        });
    }

    /**
     * Selects silently, without a callback. An index at or past the item count throws.
     */
    public void select(final int iIndex) {
        if( iIndex>= this.m_menu.getItemCount()) {
            throw new IndexOutOfBoundsException("Item count: "+this.m_menu.getItemCount()+" Index: "+iIndex );  //$NON-NLS-1$ //$NON-NLS-2$
        }
        this.select(this.m_menu.getItem(iIndex), false);
    }

    /**
     * Selects the dropdown item with the given name, silently
     * @param strName
     */
    public void select(final String strName) {
        // The first item with a matching name wins. If none matches, the selection stays
        // unchanged.
        for(final MenuItem item : this.m_menu.getItems()) {
            final String strKey=(String) item.getData(ToolbarDropDownMenuAdapter.DATA_KEY_NAME);
            if(strKey.equals(strName)) {
                // found it
                this.select(item, false);
                break;
            }
        }
    }

    /**
     * Removes the items with the given name
     * @param strName
     */
    public void remove(final String strName) {
        // Removes every item with the name, not only the first one.
        for(final MenuItem item : this.m_menu.getItems()) {
            final String strKey=(String) item.getData(ToolbarDropDownMenuAdapter.DATA_KEY_NAME);
            if(strKey.equals(strName)) {
                // found it
                item.dispose();
            }
        }
    }



    public void removeAllItems() {
        for(final MenuItem item : this.m_menu.getItems()) {
            item.dispose();
        }
    }

    /**
     * bHandle is true only for user actions; the callback receives the previous and the new data.
     * For example, prefix "View: " and name "Table" give the text "View: Table".
     */
    private void select(final MenuItem item, final boolean bHandle) {
        this.m_strSelectedItemName = (String) item
                .getData(ToolbarDropDownMenuAdapter.DATA_KEY_NAME);
        final String strText = this.m_strSelectedPrefixText
                + this.m_strSelectedItemName;
        final Object objOldData=this.m_objSelectedData;
        this.m_objSelectedData = item
                .getData(ToolbarDropDownMenuAdapter.DATA_KEY_METADATA);
        // Kept so that a plain click continues cycling from this entry.
        this.m_iSelectedIndex=this.m_menu.indexOf(item);
        this.m_toolItem.setText(strText);
        if(this.m_callbackHandler!=null && bHandle) {
            this.m_callbackHandler.handleSelectionChanged(objOldData,this.m_objSelectedData);
        }
    }

    /**
     * @return the metadata that has been set for the selected menu item
     */
    public Object getSelectedData() {
        return this.m_objSelectedData;
    }

    /**
     * @return the name of the selected menu item
     */
    public String getSelectedItemName() {
        return this.m_strSelectedItemName;
    }

    @Override
    public void widgetSelected(final SelectionEvent event) { // on operation viewbutton selection (drop down or normal action)
        // Events already consumed, where doit is false, are ignored.
        if(event.doit) {
            if(event.detail==SWT.ARROW) {
                // show the menu
                final ToolItem item=(ToolItem)event.widget;
                final Rectangle rect=item.getBounds();
                final Point pt=item.getParent().toDisplay(new Point(rect.x,rect.y));
                // Places the menu just below the item, using the display coordinates of its
                // top-left corner plus its height.
                this.m_menu.setLocation(pt.x, pt.y+rect.height);
                this.m_menu.setVisible(true);
            } else if(event.detail==SWT.NONE) {
                // With 3 items, index 2 wraps to 0 and index -1 goes to 0. An empty menu does
                // nothing.
                final int iItemCount = this.m_menu.getItemCount();
                if(iItemCount > 0) {
                    // cycle to the next item, wrapping around after the last one
                    if(this.m_iSelectedIndex < iItemCount - 1) {
                        select(this.m_menu.getItem(this.m_iSelectedIndex + 1), true);
                    } else {
                        select(this.m_menu.getItem(0), true);
                    }
                }
            }
            // Marks the event as handled.
            event.doit = false;
        }
    }


}

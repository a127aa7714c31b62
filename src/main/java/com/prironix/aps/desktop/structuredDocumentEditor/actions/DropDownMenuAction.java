package com.prironix.aps.desktop.structuredDocumentEditor.actions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IContributionItem;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * Executes the executive action, if one is set and enabled, instead of opening the drop down menu. 
 * Otherwise the menu is shown.
 */
public class DropDownMenuAction extends Action
{
    private final MenuManager m_MenuManager;
    
    /**
     * Optional. While it is null or disabled, a click on the button opens the menu instead.
     */
    private Action m_ExecutiveAction;

    /**
     * Creates a new instance of <code>DropDownMenuAction</code>.
     */
    public DropDownMenuAction(StructuredDocumentEditor editor, MenuManager menuManager)
    {   
        m_MenuManager = menuManager;
    }

    /**
     * {@inheritDoc}
     */
    public void runWithEvent(Event event)
    {
        // An enabled executive action takes priority, so the menu is never shown while that action
        // can run.
        if (m_ExecutiveAction != null && m_ExecutiveAction.isEnabled())
        {
            m_ExecutiveAction.run();
        }
        else
        {   
            // The event must come from a tool item; any other widget source makes this cast fail.
            ToolItem item = (ToolItem)event.widget;
            Rectangle rect = item.getBounds();
            // Item bounds are relative to the tool bar, so they are converted to display
            // coordinates. Adding the height puts the menu directly under the item. For example,
            // an item at (40, 0) with height 22, on a tool bar whose origin is at display (100,
            // 200), opens the menu at (140, 222).
            Point pt = item.getParent().toDisplay(new Point(rect.x, rect.y));
            m_MenuManager.getMenu().setLocation(pt.x, pt.y + rect.height);
            m_MenuManager.getMenu().setVisible(true);
        }
    }
    
    /**
     * {@inheritDoc}
     */
    public int getStyle()
    {
        // This style makes the action appear as a button with an attached drop-down menu.
        return IAction.AS_DROP_DOWN_MENU;
    }
    
    /**
     * {@inheritDoc}
     */
    public IMenuCreator getMenuCreator()
    {    
        // Each call creates a new creator, but all of them hand out the single menu owned by
        // m_MenuManager. dispose is empty, so the manager keeps ownership of that menu.
        return new IMenuCreator()
        {
            @Override
            public void dispose()
            {

            }

            @Override
            public Menu getMenu(Control parent)
            {
                return m_MenuManager.getMenu();
            }
            
            @Override
            public Menu getMenu(Menu parent)
            {
                // No menu is offered when the action is shown as a cascading submenu.
                return null;
            }
        };
    }

    /**
     * Enables this action if the executive action or at least one menu item is enabled.
     */
    public void updateEnablement()
    {
        // The action stays enabled if the executive action or at least one menu item is enabled.
        // With no executive action and no enabled items, including an empty menu, it is disabled.
        if (m_ExecutiveAction != null && m_ExecutiveAction.isEnabled())
        {
            setEnabled(true);
            return;
        }
        
        for (IContributionItem curItem : m_MenuManager.getItems())
        {
            if (curItem.isEnabled())
            {
                setEnabled(true);
                return;
            }
        }
        
        setEnabled(false);
    }

    /**
     * Sets the action to be executed when the drop down button is clicked.
     *  
     * @param executiveAction action to be executed
     */
    public void setExecutiveAction(Action executiveAction)
    {
        // Passing null removes the executive action, so a click opens the menu again. Call
        // updateEnablement afterwards, because enablement is not recalculated here.
        m_ExecutiveAction = executiveAction;
    }
}

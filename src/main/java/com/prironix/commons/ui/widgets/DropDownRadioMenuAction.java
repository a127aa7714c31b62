package com.prironix.commons.ui.widgets;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.ToolItem;

/**
 * A drop-down tool item that shows a menu of radio actions, both from its arrow and from the item
 * itself. The radio actions set text, tooltip and image of this action to the chosen entry.
 */
public class DropDownRadioMenuAction extends Action implements IMenuCreator {

	/** the menu of the radio actions */
	private final MenuManager m_MenuManager;

	/**
	 * @param menuManager manager of the radio actions; its context menu must be created for the
	 *                    tool bar of the item
	 */
	public DropDownRadioMenuAction(MenuManager menuManager) {
		super(null, AS_DROP_DOWN_MENU);
		m_MenuManager = menuManager;
		setMenuCreator(this);
	}

	@Override
	public void runWithEvent(Event event) {
		if (event.widget instanceof ToolItem) {
			final ToolItem toolItem = (ToolItem) event.widget;
			final Menu menu = getMenu(toolItem.getParent());
			if (menu != null) {
				final Rectangle bounds = toolItem.getBounds();
				final Point location = toolItem.getParent().toDisplay(bounds.x, bounds.y + bounds.height);
				menu.setLocation(location);
				menu.setVisible(true);
			}
		}
	}

	@Override
	public Menu getMenu(Control parent) {
		Menu menu = m_MenuManager.getMenu();
		if (menu == null || menu.isDisposed()) {
			menu = m_MenuManager.createContextMenu(parent);
		}
		m_MenuManager.update(true);
		return menu;
	}

	@Override
	public Menu getMenu(Menu parent) {
		return null;
	}

	@Override
	public void dispose() {
		m_MenuManager.dispose();
	}
}

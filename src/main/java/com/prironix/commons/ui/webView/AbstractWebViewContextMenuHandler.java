package com.prironix.commons.ui.webView;

import java.util.List;

import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.web.WebView;

/**
 * Context menu handler that shows one menu item per {@link IWebViewAction} of the subclass,
 * enabled as the action tells for the current state of the web view.
 */
public abstract class AbstractWebViewContextMenuHandler implements IWebViewContextMenuHandler
{
	/**
	 * @return the actions of the menu, in the order they are shown
	 */
	protected abstract List<IWebViewAction> getWebViewActions();

	@Override
	public void fillContextMenu(final WebView webView, final ContextMenu contextMenu)
	{
		contextMenu.getItems().clear();
		for (final IWebViewAction action : getWebViewActions())
		{
			final MenuItem item = new MenuItem(action.getLabel());
			final Image image = action.getImage();
			if (image != null)
			{
				item.setGraphic(new ImageView(image));
			}
			item.setAccelerator(action.getAccelerator());
			item.setDisable(!action.isEnabled(webView));
			item.setOnAction(event -> action.run(webView));
			contextMenu.getItems().add(item);
		}
	}
}

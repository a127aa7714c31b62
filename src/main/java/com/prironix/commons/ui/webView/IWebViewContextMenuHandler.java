package com.prironix.commons.ui.webView;

import javafx.scene.control.ContextMenu;
import javafx.scene.web.WebView;

/**
 * Fills the context menu of a {@link WebViewWidget} each time before it is shown.
 */
public interface IWebViewContextMenuHandler
{
	/**
	 * @param webView     the web view the menu is shown for
	 * @param contextMenu the menu to fill (its previous items are to be replaced)
	 */
	public void fillContextMenu(WebView webView, ContextMenu contextMenu);
}

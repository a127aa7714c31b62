package com.prironix.aps.desktop.helper.hyperlinkhandler;

import org.w3c.dom.Element;
import org.w3c.dom.events.MouseEvent;

/**
 * Receives clicks found by HyperlinkClickedHandler, which calls it only with a non-null anchor
 * element.
 */
public interface IHyperlinkHandlerCallback {

    /**
     * Must be called if a hyperlink inside the browser is clicked.
     *
     * @param evt the {@link MouseEvent} that caused this event
     * @param linkElement the {@link Element} that was clicked.
     */
    public void handleLinkClicked(final MouseEvent evt, final Element linkElement);
}

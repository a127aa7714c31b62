/*
 * Opens a clicked hyperlink in the operating system's default browser, but only when Ctrl was
 * held. It then cancels the event's default action and its propagation, so the embedding browser
 * does not also follow the link. A failure to open is logged and shown as a warning dialog using
 * texts from this package's Messages.
 */
package com.prironix.aps.desktop.helper.hyperlinkhandler;

import com.prironix.commons.ui.SsyMessageDialog;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.widgets.Display;
import org.w3c.dom.Element;
import org.w3c.dom.events.MouseEvent;
import org.w3c.dom.html.HTMLAnchorElement;

/**
 * Tries to open a external hyperlink using the operating system's default web browser if the link was clicked with
 * pressed <code>Ctrl</code> key.
 */
public class OpenExternalHyperlinkClickedCallback implements IHyperlinkHandlerCallback {

    private static final Logger LOGGER = LogManager.getLogger();

    @Override
    public void handleLinkClicked(MouseEvent evt, Element linkElement) {
        if (!evt.getCtrlKey()) {
            return;
        }

        // The cast relies on the element passed in implementing HTMLAnchorElement; getHref yields
        // the link target.
        String strLinkValue = ((HTMLAnchorElement) linkElement).getHref();

        evt.preventDefault();
        evt.stopPropagation();

        handleOpenExternal(strLinkValue);
    }

    protected static void handleOpenExternal(String strURL) {

        try {
            // URI.create throws IllegalArgumentException for malformed text, which is why that
            // exception is caught together with the IOException from browse.
            Desktop.getDesktop().browse(URI.create(strURL));
        } catch (IOException | IllegalArgumentException e) {
            LOGGER.error("Failed to open hyperlink '" + strURL + "' in external browser.", e);

            SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
                    Messages.getInstance().getStaticText(
                            "OpenExternalHyperlinkClickedCallback_AltClicked_Failed_Title"),
                    Messages.getInstance().getStaticText(
                            "OpenExternalHyperlinkClickedCallback_AltClicked_Failed_Message"));
        }
    }
}

/*
 * Receives DOM events; for mouse events it walks from the event target up through its ancestors to
 * the nearest anchor element and passes the mouse event and that anchor to the callback given at
 * construction. Other events, and clicks outside any anchor, are ignored.
 */
package com.prironix.aps.desktop.helper.hyperlinkhandler;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.events.Event;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.MouseEvent;

public class HyperlinkClickedHandler implements EventListener {

    private final IHyperlinkHandlerCallback m_Callback;

    /**
     * @param callback the callback to call if a hyperlink is clicked.
     */
    public HyperlinkClickedHandler(IHyperlinkHandlerCallback callback) {

        // Rejecting null here lets handleEvent call the callback without checking it.
        if(callback==null){
            throw new IllegalArgumentException("Callback handler might not be -null-");
        }
        m_Callback = callback;
    }

    private Element findNextParentLinkElement(Node start) {

        // The walk starts at the node itself, so a click directly on an anchor returns it, while a
        // click on the b in <a><b>x</b></a> climbs from b to a; the tag test ignores case.
        for (Node node = start; node != null; node = node.getParentNode()) {

            if (node instanceof Element) {

                Element anchor = (Element) node;

                if ("a".equalsIgnoreCase(anchor.getTagName())) {
                    return anchor;
                }
            }
        }

        return null;
    }

    @Override
    public void handleEvent(Event event) {

        if (event instanceof MouseEvent) {

            MouseEvent mouseClick = (MouseEvent) event;

            // The event target is cast to a DOM node, and the search for the enclosing anchor
            // starts there.
            Node node = (Node) event.getTarget();
            Element link = findNextParentLinkElement(node);

            if (link == null) {
                return;
            }

            m_Callback.handleLinkClicked(mouseClick, link);
        }
    }

}

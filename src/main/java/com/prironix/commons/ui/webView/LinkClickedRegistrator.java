package com.prironix.commons.ui.webView;

import java.lang.ref.WeakReference;

import org.w3c.dom.Document;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

/**
 * Registers the listener for link clicks at the document of a web view: every click in the
 * document reaches the listener, which picks the link. A new document (after each load) or a new
 * listener needs a new registration; the listener is then removed from the previous document.
 */
public class LinkClickedRegistrator {

	private static final String EVENT_CLICK = "click"; //$NON-NLS-1$

	private EventListener m_EventListener;
	private WeakReference<EventTarget> m_RegisteredTarget = new WeakReference<EventTarget>(null);
	private EventListener m_RegisteredListener;

	/**
	 * Sets the listener that is registered from now on (null: none).
	 */
	public void setEventListener(EventListener eventListener) {
		m_EventListener = eventListener;
	}

	/**
	 * Registers the listener at the document, and removes it from the document it was registered
	 * at before.
	 *
	 * @param document the current document of the web view, may be null
	 */
	public void registerListener(Document document) {
		final EventTarget oldTarget = m_RegisteredTarget.get();
		if (oldTarget != null && m_RegisteredListener != null) {
			oldTarget.removeEventListener(EVENT_CLICK, m_RegisteredListener, false);
		}
		m_RegisteredTarget = new WeakReference<EventTarget>(null);
		m_RegisteredListener = null;
		if (document instanceof EventTarget && m_EventListener != null) {
			((EventTarget) document).addEventListener(EVENT_CLICK, m_EventListener, false);
			m_RegisteredTarget = new WeakReference<EventTarget>((EventTarget) document);
			m_RegisteredListener = m_EventListener;
		}
	}
}

/*
 * Adds event filters to a web view when constructed, turning shortcut-wheel and shortcut-key
 * presses into zoom steps that multiply the current zoom and are clamped to a range. dispose
 * removes those filters again.
 */
package com.prironix.commons.ui.webView;

import javafx.event.EventHandler;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.web.WebView;

/**
 * Lets the user zoom a web view: Ctrl + mouse wheel, Ctrl + plus / minus, and Ctrl + 0 to reset.
 */
public class WebViewZoomHandler {

	/**
	 * Each step multiplies or divides the zoom by this factor: from 1.0, one step up gives 1.1 and
	 * one step down about 0.909.
	 */
	private static final double ZOOM_STEP = 1.1;
	private static final double ZOOM_MIN = 0.25;
	private static final double ZOOM_MAX = 5.0;

	private WebView m_WebView;
	/**
	 * Kept so that dispose can remove exactly the handler instances that were added.
	 */
	private final EventHandler<ScrollEvent> m_ScrollFilter;
	private final EventHandler<KeyEvent> m_KeyFilter;

	public WebViewZoomHandler(WebView webView) {
		m_WebView = webView;
		m_ScrollFilter = event -> {
			if (event.isShortcutDown() && event.getDeltaY() != 0) {
				zoom(event.getDeltaY() > 0 ? ZOOM_STEP : 1 / ZOOM_STEP);
				// Consuming the event in the filter keeps the web view from also scrolling the
				// page.
				event.consume();
			}
		};
		m_KeyFilter = event -> {
			if (!event.isShortcutDown()) {
				return;
			}
			final KeyCode code = event.getCode();
			if (code == KeyCode.PLUS || code == KeyCode.ADD || code == KeyCode.EQUALS) {
				zoom(ZOOM_STEP);
				event.consume();
			} else if (code == KeyCode.MINUS || code == KeyCode.SUBTRACT) {
				zoom(1 / ZOOM_STEP);
				event.consume();
			} else if (code == KeyCode.DIGIT0 || code == KeyCode.NUMPAD0) {
				m_WebView.setZoom(1.0);
				event.consume();
			}
		};
		webView.addEventFilter(ScrollEvent.SCROLL, m_ScrollFilter);
		webView.addEventFilter(KeyEvent.KEY_PRESSED, m_KeyFilter);
	}

	private void zoom(double dFactor) {
		// Clamps the product to the range 0.25 to 5.0, so a step up from 4.8 gives 5.28, which is
		// stored as 5.0.
		final double dZoom = Math.max(ZOOM_MIN, Math.min(ZOOM_MAX, m_WebView.getZoom() * dFactor));
		m_WebView.setZoom(dZoom);
	}

	/**
	 * Removes the zoom handling from the web view.
	 */
	public void dispose() {
		if (m_WebView != null) {
			m_WebView.removeEventFilter(ScrollEvent.SCROLL, m_ScrollFilter);
			m_WebView.removeEventFilter(KeyEvent.KEY_PRESSED, m_KeyFilter);
			m_WebView = null;
		}
	}
}

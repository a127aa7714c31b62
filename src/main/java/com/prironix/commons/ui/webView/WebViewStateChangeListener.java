/*
 * Prepares each page of a weakly held widget as soon as it has loaded. When loading succeeds, it
 * replaces the page's window.print with a call into a Java print handler, sets the print and
 * hyperlink handlers as members of the JavaScript window, and attaches the link-clicked listener
 * to the new document. A new listener can be set at any time and is attached to the current
 * document straight away.
 */
package com.prironix.commons.ui.webView;

import com.prironix.commons.ui.webView.internal.WebViewHyperlinkHandler;
import com.prironix.commons.ui.webView.internal.WebViewPrintHandler;

import java.lang.ref.WeakReference;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.concurrent.Worker;

import netscape.javascript.JSObject;

import org.w3c.dom.events.EventListener;

/**
 * Prepares a loaded page of a {@link WebViewWidget}: overrides printing,
 * registers the print and hyperlink handlers and the link clicked listener.
 * 
 */
public class WebViewStateChangeListener implements ChangeListener<Worker.State> {

	private final WebViewPrintHandler m_printHandler;
	private final WebViewHyperlinkHandler m_hyperlinkHandler;
	private final LinkClickedRegistrator m_linkClickedRegistrator;
	
	/**
	 * Evaluating this script returns the JavaScript window object; HTMLFragmentViewer also uses it
	 * to set its own members.
	 */
	protected static final String JS_METHOD_WINDOW = "window";
	private static final String JS_WINDOW_PRINT_MEMBER = "ssyPrintHandler";
	/**
	 * The override looks up window.ssyPrintHandler only when print is called, so it may be
	 * installed before that member is set.
	 */
	private static final String JS_OVERRIDE_PRINT = "window.print = function () {window.ssyPrintHandler.print();};";
	private static final String JS_WINDOW_HYPERLINK_MEMBER = "ssyHyperlinkHandler";
	
	/**
	 * Member for the currently showing {@link WebViewWidget}
	 */
	private final WeakReference<WebViewWidget> m_WebViewWidgetWeakRef;

	/**
	 * Creates a new state change listener.
	 * @param webViewWidget
	 * the currently showing {@link WebViewWidget}
	 */
	public WebViewStateChangeListener(WebViewWidget webViewWidget) {
		m_WebViewWidgetWeakRef = new WeakReference<WebViewWidget>(webViewWidget);
		m_printHandler = new WebViewPrintHandler(webViewWidget);
		m_hyperlinkHandler = new WebViewHyperlinkHandler(webViewWidget);
		m_linkClickedRegistrator = new LinkClickedRegistrator();
	}

	/***
	 * @see {@link ChangeListener#changed(ObservableValue, Object, Object)}
	 */
	@Override
	public void changed(ObservableValue<? extends Worker.State> observable,
			Worker.State oldValue, Worker.State newValue) {
		WebViewWidget webViewWidget = m_WebViewWidgetWeakRef.get();
		if (newValue == Worker.State.SUCCEEDED && webViewWidget != null) {
			// A successful load brings a fresh window and document, so the override, the members
			// and the link listener must be set again on every load.
			webViewWidget.executeJSMethod(JS_OVERRIDE_PRINT);
			JSObject jsobjWin = (JSObject) webViewWidget.executeJSMethod(JS_METHOD_WINDOW);
			jsobjWin.setMember(JS_WINDOW_PRINT_MEMBER, m_printHandler);
			jsobjWin.setMember(JS_WINDOW_HYPERLINK_MEMBER, m_hyperlinkHandler);
			reregisterLinkClickedListener();
		}
	}
	
	public void setLinkClickedEvent(EventListener linkClickedEvent) {
		m_linkClickedRegistrator.setEventListener(linkClickedEvent);
		reregisterLinkClickedListener();
	}
	
	public void reregisterLinkClickedListener() {
		WebViewWidget webViewWidget = m_WebViewWidgetWeakRef.get();
		if(webViewWidget != null) {
			// The document is read on each call, so the listener goes to the page loaded most
			// recently.
			m_linkClickedRegistrator.registerListener(webViewWidget.getUnderlyingDOM());
		}
	}
}

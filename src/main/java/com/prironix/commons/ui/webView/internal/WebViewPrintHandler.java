package com.prironix.commons.ui.webView.internal;

import com.prironix.commons.ui.webView.IWebViewPrintHandler;
import com.prironix.commons.ui.webView.WebViewWidget;

import java.lang.ref.WeakReference;

import javafx.print.PrinterJob;

/**
 * Prints the page of a {@link WebViewWidget}. Handed to the page's JavaScript as
 * window.ssyPrintHandler, so that window.print() of the page opens the print dialog.
 */
public class WebViewPrintHandler implements IWebViewPrintHandler
{
	private final WeakReference<WebViewWidget> m_WebViewWidgetRef;

	public WebViewPrintHandler(WebViewWidget webViewWidget)
	{
		m_WebViewWidgetRef = new WeakReference<WebViewWidget>(webViewWidget);
	}

	/**
	 * Lets the user choose a printer and prints the page; called by window.print() of the page.
	 */
	public void print()
	{
		final WebViewWidget webViewWidget = m_WebViewWidgetRef.get();
		if (webViewWidget != null && !webViewWidget.isDisposed() && webViewWidget.getScene() != null)
		{
			new WebViewPrintDialog(webViewWidget.getShell(), webViewWidget.getScene().getRoot(), this, true).open();
		}
	}

	@Override
	public void print(PrinterJob job)
	{
		final WebViewWidget webViewWidget = m_WebViewWidgetRef.get();
		if (webViewWidget != null && !webViewWidget.isDisposed())
		{
			webViewWidget.print(job);
		}
	}
}

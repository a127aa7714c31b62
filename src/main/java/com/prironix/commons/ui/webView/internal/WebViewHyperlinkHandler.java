package com.prironix.commons.ui.webView.internal;

import com.prironix.commons.ui.webView.WebViewWidget;

import java.awt.Desktop;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.URI;

import org.slf4j.LoggerFactory;

/**
 * Opens links of the page of a {@link WebViewWidget} in the external browser. Handed to the page's
 * JavaScript as window.ssyHyperlinkHandler; a failure is shown in a dialog.
 */
public class WebViewHyperlinkHandler
{
	private final WeakReference<WebViewWidget> m_WebViewWidgetRef;

	public WebViewHyperlinkHandler(WebViewWidget webViewWidget)
	{
		m_WebViewWidgetRef = new WeakReference<WebViewWidget>(webViewWidget);
	}

	/**
	 * Opens the URL in the external browser of the system.
	 *
	 * @param strURL the URL
	 * @return true if the browser was asked to open the URL
	 */
	public boolean openLinkExternally(String strURL)
	{
		try
		{
			Desktop.getDesktop().browse(URI.create(strURL));
			return true;
		}
		catch (IOException | RuntimeException e)
		{
			LoggerFactory.getLogger(WebViewHyperlinkHandler.class).warn("Failed to open " + strURL + " externally", e); //$NON-NLS-1$ //$NON-NLS-2$
			final WebViewWidget webViewWidget = m_WebViewWidgetRef.get();
			if (webViewWidget != null && !webViewWidget.isDisposed())
			{
				webViewWidget.showOpenLinkInExternalBrowserFailedDialog(strURL);
			}
			return false;
		}
	}
}

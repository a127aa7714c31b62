package com.prironix.commons.ui.webView;

/**
 * Provides the HTML fragment that a {@link HTMLFragmentViewer} shows; called from the JavaScript
 * of the viewer's page (as window.provider) whenever the content is updated.
 */
public interface IHTMLFragmentProvider
{
	/**
	 * @return the HTML fragment to show
	 */
	public String getFragmentContent();
}

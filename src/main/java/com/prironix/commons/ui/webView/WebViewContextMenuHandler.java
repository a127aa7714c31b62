/*
 * Supplies the four fixed actions (copy, paste, print, print with settings) that the base class
 * turns into menu items each time the menu is filled.
 */
package com.prironix.commons.ui.webView;

import com.prironix.commons.ui.webView.menuactions.WebViewCopy;
import com.prironix.commons.ui.webView.menuactions.WebViewPaste;
import com.prironix.commons.ui.webView.menuactions.WebViewPrint;
import com.prironix.commons.ui.webView.menuactions.WebViewPrintWithSettings;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The default context menu of a web view: copy, paste, print and print with settings.
 */
public class WebViewContextMenuHandler extends AbstractWebViewContextMenuHandler
{
	/**
	 * Built once per handler and unmodifiable, so every fill shows the same action instances in
	 * this order.
	 */
	private final List<IWebViewAction> m_Actions = Collections.unmodifiableList(Arrays.<IWebViewAction>asList(
			new WebViewCopy(), new WebViewPaste(), new WebViewPrint(), new WebViewPrintWithSettings()));

	@Override
	protected List<IWebViewAction> getWebViewActions()
	{
		return m_Actions;
	}
}

package com.prironix.commons.ui.webView.menuactions;

import com.prironix.commons.ui.webView.internal.WebViewMessages;

import javafx.scene.input.KeyCombination;

/**
 * Lets the user choose the printer and its settings, then prints the page of the web view.
 */
public class WebViewPrintWithSettings extends WebViewPrint
{
	public static String ID = "com.prironix.commons.ui.webView.menuactions.WebViewPrintWithSettings"; //$NON-NLS-1$

	@Override
	public String getID()
	{
		return ID;
	}

	@Override
	public String getLabel()
	{
		return WebViewMessages.getInstance().getStaticText("S_WebViewPrintWithSettings_Label_Text"); //$NON-NLS-1$
	}

	@Override
	public KeyCombination getAccelerator()
	{
		return null;
	}

	@Override
	protected boolean isShowPrinterChooseDialog()
	{
		return true;
	}
}

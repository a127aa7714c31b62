/*
 * Menu action that prints the web view's loaded page through a WebViewPrintDialog. run asks
 * isShowPrinterChooseDialog whether the user picks the printer first; it answers false here, so
 * this action prints straight to the default printer, and a subclass that overrides it gets the
 * chooser.
 */
package com.prironix.commons.ui.webView.menuactions;

import com.prironix.commons.ui.webView.IWebViewAction;
import com.prironix.commons.ui.webView.internal.WebViewMessages;
import com.prironix.commons.ui.webView.internal.WebViewPrintDialog;

import javafx.scene.image.Image;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.web.WebView;

import org.eclipse.swt.widgets.Display;

/**
 * Prints the page of the web view on the default printer.
 */
public class WebViewPrint implements IWebViewAction
{
	public static String ID = "com.prironix.commons.ui.webView.menuactions.WebViewPrint"; //$NON-NLS-1$

	@Override
	public String getID()
	{
		return ID;
	}

	@Override
	public String getLabel()
	{
		return WebViewMessages.getInstance().getStaticText("S_WebViewPrint_Label_Text"); //$NON-NLS-1$
	}

	@Override
	public Image getImage()
	{
		return IWebViewAction.loadImage("/icons/misc/WebViewPrintImage_16e.png", WebViewPrint.class); //$NON-NLS-1$
	}

	@Override
	public KeyCombination getAccelerator()
	{
		// SHORTCUT_DOWN is Ctrl on most platforms and Cmd on macOS.
		return new KeyCodeCombination(KeyCode.P, KeyCombination.SHORTCUT_DOWN);
	}

	@Override
	public boolean isEnabled(WebView webView)
	{
		// Disabled until the engine has a loaded document, since there is nothing to print before
		// that.
		return webView.getEngine().getDocument() != null;
	}

	@Override
	public void run(WebView webView)
	{
		print(webView, isShowPrinterChooseDialog());
	}

	/**
	 * @return whether the user chooses the printer and its settings first
	 */
	protected boolean isShowPrinterChooseDialog()
	{
		return false;
	}

	static void print(final WebView webView, boolean bShowPrinterChooseDialog)
	{
		// The dialog gets a callback that prints the engine's page with whatever PrinterJob it
		// hands in.
		new WebViewPrintDialog(Display.getDefault().getActiveShell(), webView,
				job -> webView.getEngine().print(job), bShowPrinterChooseDialog).open();
	}
}

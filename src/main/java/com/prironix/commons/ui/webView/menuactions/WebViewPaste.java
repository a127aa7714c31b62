/*
 * Decides whether a paste action is offered in a WebView, bound to the shortcut key plus V.
 * isEnabled asks the page's script engine for the focused element. It enables the action only when
 * that element is a text input or text area that is neither disabled nor read-only, and the system
 * clipboard holds a string. Any other focused element, such as the page body or a null result,
 * leaves it disabled.
 */
package com.prironix.commons.ui.webView.menuactions;

import com.prironix.commons.ui.webView.IWebViewAction;
import com.prironix.commons.ui.webView.internal.WebViewMessages;

import javafx.scene.image.Image;
import javafx.scene.input.Clipboard;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.web.WebView;

import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLTextAreaElement;

public class WebViewPaste implements IWebViewAction
{
	public static String ID = "com.prironix.commons.ui.webView.menuactions.WebViewPaste";
	
	/**
	 * Evaluated as a script, this gives the focused DOM element, which the engine returns as a W3C
	 * DOM node so the instanceof checks can test its type.
	 */
	private static final String JS_METHOD_ACTIVE_ELEMENT = "document.activeElement";
	
	@Override
	public String getID()
	{
		return ID;
	}

	@Override
	public String getLabel()
	{
		return WebViewMessages.getInstance().getStaticText("S_WebViewPaste_Label_Text");
	}

	@Override
	public Image getImage()
	{
		return IWebViewAction.loadImage("/icons/misc/WebViewPasteImage_16e.png", WebViewCopy.class);
	}

	@Override
	public KeyCombination getAccelerator()
	{		
		return new KeyCodeCombination(KeyCode.V, KeyCombination.SHORTCUT_DOWN);
	}
	
	@Override
	public boolean isEnabled(WebView webView)
	{		
		Object objActiveElement = webView.getEngine().executeScript(JS_METHOD_ACTIVE_ELEMENT);
		
		boolean bEnabled = false;
		
		if( objActiveElement instanceof HTMLInputElement  )
		{
			HTMLInputElement activeInputElement = (HTMLInputElement)objActiveElement;
			
			Clipboard clipboard = Clipboard.getSystemClipboard();
			
			// All three conditions must hold. For example, a focused enabled input with readOnly
			// set stays disabled even when the clipboard holds text.
			bEnabled = !activeInputElement.getDisabled() && !activeInputElement.getReadOnly() && clipboard.hasString();
		}		
		else if( objActiveElement instanceof HTMLTextAreaElement  )
		{
			// Text areas need their own branch because the input element's getters cannot be
			// called on them.
			HTMLTextAreaElement activeTextAreaElement = (HTMLTextAreaElement)objActiveElement;

			Clipboard clipboard = Clipboard.getSystemClipboard();

			bEnabled = !activeTextAreaElement.getDisabled() && !activeTextAreaElement.getReadOnly() && clipboard.hasString();
		}
		
		return bEnabled;
	}

	@Override
	public void run(WebView webView)
	{
		if (isEnabled(webView))
		{
			
		}
	}
}

/*
 * Copies the text selected in a WebView page to the system clipboard as an action bound to the
 * shortcut key plus C. isEnabled runs a script in the page's engine to read the current selection
 * and enables the action only when a non-empty string comes back. run repeats that check, reads
 * the selection again and places it on the clipboard as plain text.
 */
package com.prironix.commons.ui.webView.menuactions;

import com.prironix.commons.ui.webView.IWebViewAction;
import com.prironix.commons.ui.webView.internal.WebViewMessages;

import javafx.scene.image.Image;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.web.WebView;

public class WebViewCopy implements IWebViewAction
{
	public static String ID = "com.prironix.commons.ui.webView.menuactions.WebViewCopy";

	private static final String JS_METHOD_GET_SELECTION_STRING = "document.getSelection().toString();";
	
	@Override
	public String getID()
	{
		return ID;
	}

	@Override
	public String getLabel()
	{
		return WebViewMessages.getInstance().getStaticText("S_WebViewCopy_Label_Text");
	}

	@Override
	public Image getImage()
	{
		return IWebViewAction.loadImage("/icons/misc/WebViewCopyImage_16e.png", WebViewCopy.class);
	}

	@Override
	public KeyCombination getAccelerator()
	{		
		return new KeyCodeCombination(KeyCode.C, KeyCombination.SHORTCUT_DOWN);
	}
	
	@Override
	public boolean isEnabled(WebView webView)
	{		
		Object objSelectText = webView.getEngine().executeScript(JS_METHOD_GET_SELECTION_STRING);
		
		boolean bEnabled = false;
		
		// Any result that is not a String, such as null, leaves the action disabled.
		if( objSelectText instanceof String )
		{
			String strSelectedText = (String)objSelectText;
			
			bEnabled = !strSelectedText.isEmpty();
		}
		
		return bEnabled;
	}

	@Override
	public void run(WebView webView)
	{
		if (isEnabled(webView))
		{
			// The cast holds because isEnabled has just seen a String. The script runs a second
			// time rather than reusing that value.
			String strSelectedText = (String) webView.getEngine().executeScript(JS_METHOD_GET_SELECTION_STRING);

			Clipboard clipboard = Clipboard.getSystemClipboard();

			ClipboardContent content = new ClipboardContent();

			content.putString(strSelectedText);

			clipboard.setContent(content);
		}
	}
}

package com.prironix.commons.ui.webView;

import javafx.scene.image.Image;
import javafx.scene.input.KeyCombination;
import javafx.scene.web.WebView;

/**
 * An action of the context menu of a web view.
 */
public interface IWebViewAction
{
	/** @return the id of the action */
	public String getID();

	/** @return the label of the menu item */
	public String getLabel();

	/** @return the image of the menu item, or null */
	public Image getImage();

	/** @return the accelerator shown in the menu item, or null */
	public KeyCombination getAccelerator();

	/** @return whether the action can run on the web view now */
	public boolean isEnabled(WebView webView);

	/** Runs the action on the web view. */
	public void run(WebView webView);
}

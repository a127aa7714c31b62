package com.prironix.commons.ui.webView;

import com.prironix.commons.sys.utils.osgi.OSGIResourceLoader;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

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

	/**
	 * Reads the image of a menu item from a resource and closes the resource's stream.
	 *
	 * @param strPath the resource path
	 * @param clazz   the class whose class loader finds the resource
	 */
	public static Image loadImage(String strPath, Class<?> clazz)
	{
		try (InputStream stream = OSGIResourceLoader.getResourceAsStream(strPath, clazz))
		{
			return new Image(stream);
		}
		catch (IOException e)
		{
			throw new UncheckedIOException(e);
		}
	}
}

/*
 * Callback interface whose single method passes no arguments and returns nothing.
 */
package com.prironix.edp.desktop.imagemanagement;

public interface IImageCacheChangedListener {

	/**
	 * Implementers get no details here and must look up any changed state themselves.
	 */
	public void handleImageCacheChanged();
}

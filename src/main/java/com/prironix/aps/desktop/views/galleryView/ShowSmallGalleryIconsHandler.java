/*
 * Command handler that selects the small thumbnail size of 100 and names the command it serves.
 */
package com.prironix.aps.desktop.views.galleryView;

public class ShowSmallGalleryIconsHandler extends AbstractGallerySizeHandler {

	@Override
	public int getSize() {
		return GalleryView.IMAGE_SIZE_SMALL;
	}

	@Override
	public String getCommandID() {
		return "com.prironix.edp.desktop.gallerySmallIconsCommand";
	}

}

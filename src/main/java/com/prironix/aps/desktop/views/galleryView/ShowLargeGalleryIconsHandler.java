/*
 * Command handler that selects the large thumbnail size of 400 and names the command it serves.
 */
package com.prironix.aps.desktop.views.galleryView;

public class ShowLargeGalleryIconsHandler extends AbstractGallerySizeHandler {

	@Override
	public int getSize() {
		return GalleryView.IMAGE_SIZE_LARGE;
	}

	@Override
	public String getCommandID() {
		return "com.prironix.edp.desktop.galleryLargeIconsCommand";
	}

}

/*
 * Command handler that selects the medium thumbnail size of 200 and names the command it serves.
 */
package com.prironix.aps.desktop.views.galleryView;

public class ShowMediumGalleryIconsHandler extends AbstractGallerySizeHandler {

	@Override
	public int getSize() {
		return GalleryView.IMAGE_SIZE_MEDIUM;
	}

	@Override
	public String getCommandID() {
		return "com.prironix.edp.desktop.galleryMediumIconsCommand";
	}

}

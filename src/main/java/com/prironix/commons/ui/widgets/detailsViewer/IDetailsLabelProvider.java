package com.prironix.commons.ui.widgets.detailsViewer;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Provides what a {@link DetailsViewer} shows of its input.
 */
public interface IDetailsLabelProvider
{
	/** @return the headline, or null */
	public String getHeadline(Object objElement);

	/** @return the message, or null */
	public String getMessage(Object objElement);

	/** @return the icon in front of the headline, or null */
	public Image getIcon(Object objElement);

	/** @return the state images behind the headline, or null / an empty list */
	public List<Image> getStateImages(Object objElement);

	/** Releases the resources of the provider; called when the viewer is disposed. */
	public void dispose();
}

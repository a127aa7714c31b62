package com.prironix.edp.desktop.va.views;

import org.eclipse.draw2d.ImageFigure;
import org.eclipse.draw2d.PositionConstants;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.swt.graphics.Image;

/**
 * Shows the image to annotate. Its sections are child figures placed by absolute rectangles in
 * image coordinates.
 */
public class VAImageFigure extends ImageFigure
{
	public VAImageFigure(Image image)
	{
		super(image, PositionConstants.NORTH_WEST);
		// Children are positioned by the absolute rectangles set as their constraints.
		setLayoutManager(new XYLayout());
	}

	public void setLayout(Rectangle rect)
	{
		// Width and height of -1 give the image's own size. Only valid once this figure has a
		// parent.
		getParent().setConstraint(this, rect);
	}
}

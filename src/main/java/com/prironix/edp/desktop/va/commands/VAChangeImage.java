/*
 * Stores an image and a target rectangle through two setters, then on execute writes that
 * rectangle into the image's layout, so both setters must run before execute.
 */
package com.prironix.edp.desktop.va.commands;

import com.prironix.edp.desktop.va.model.VAImage;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Command using to request actions changing the position and size of images.
 * 
 */
public class VAChangeImage extends Command
{
	//****************************************************
	// private members
	//****************************************************

	private VAImage m_VAImage;

	private Rectangle m_Layout;

	//****************************************************
	// Methods
	//****************************************************

    public void setModel(final Object inModel)
	{
		// Casts the model, so any model other than a VAImage throws ClassCastException here.
		m_VAImage = (VAImage) inModel;
	}

    public void setContraint(final Rectangle rect)
	{
		// Only kept until execute; the image is not touched when the constraint is set.
		m_Layout = rect;
	}

	@Override
    public void execute()
	{
		m_VAImage.setLayout(m_Layout);
	}
}

/*
 * Stores a section and a target rectangle through two setters, then on execute writes that
 * rectangle into the section's layout, so both setters must run before execute.
 */
package com.prironix.edp.desktop.va.commands;

import com.prironix.edp.desktop.va.model.VASection;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Command using to request actions changing the position and size of sections.
 * 
 */
public class VAChangeSection extends Command
{
	//****************************************************
	// private members
	//****************************************************

	private VASection m_VASection;

	private Rectangle m_Layout;

	//****************************************************
	// Methods
	//****************************************************

    public void setModel(Object inModel)
	{
		// Casts the model, so a model that is not a VASection throws ClassCastException here.
		m_VASection = (VASection) inModel;
	}

    public void setContraint(final Rectangle rect)
	{
		// Only kept until execute; the section is not touched when the constraint is set.
		m_Layout = rect;
	}

	@Override
    public void execute()
	{
		m_VASection.setLayout(m_Layout);
	}
}

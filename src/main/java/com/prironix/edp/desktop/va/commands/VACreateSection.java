/*
 * Holds a new section and hands it to the presenter on execute, reaching the presenter through a
 * weak reference so the command does not keep it alive. setSection must come before setLayout and
 * before the command can execute; the layout goes onto the section at once, not at execute.
 */
package com.prironix.edp.desktop.va.commands;

import com.prironix.edp.desktop.va.model.VASection;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;

import java.lang.ref.WeakReference;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.commands.Command;

/**
 * Command requesting an action adding a new section to the container.
 * 
 */
public class VACreateSection extends Command
{
	//****************************************************
	// private members
	//****************************************************

	private final WeakReference<VisualAnnotatorPresenter> m_VAPresenter;

	private VASection m_VASection;

	//****************************************************
	// Methods
	//****************************************************

	public VACreateSection(final WeakReference<VisualAnnotatorPresenter> vap)
	{
		m_VAPresenter = vap;
		m_VASection = null;
	}

	public void setSection(Object inModel)
	{
		m_VASection = (VASection) inModel;
	}

    public void setLayout(Rectangle inRect)
	{
		// With no section set yet the rectangle is dropped, which is why setSection has to be
		// called first.
		if (m_VASection != null)
		{
			m_VASection.setLayout(inRect);
		}
	}

	@Override
    public boolean canExecute()
	{
		if (m_VASection == null)
		{
			return false;
		}
		else
		{
			return true;
		}
	}

	@Override
    public void execute()
	{
        VisualAnnotatorPresenter presenter = m_VAPresenter.get();
        // If the presenter has already been garbage collected, execute does nothing.
        if (presenter != null)
        {
            presenter.addSectionAction(m_VASection);
        }
	}
}

/*
 * Carries a section and a new label, set through two setters, and on execute forwards both to the
 * presenter, which it reaches through a weak reference so the command does not keep the presenter
 * alive.
 */
package com.prironix.edp.desktop.va.commands;

import com.prironix.edp.desktop.va.model.VASection;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;

import java.lang.ref.WeakReference;

import org.eclipse.gef.commands.Command;

/**
 * Command requesting an action renaming a section.
 * 
 */
public class VARenameSection extends Command
{
	//****************************************************
	// private members
	//****************************************************
	private final WeakReference<VisualAnnotatorPresenter> m_VAPresenter;

	private VASection m_VASection;
	
	/**
	 * Stays null if setNewLabel is never called, and is then forwarded to the presenter as null.
	 */
	private String m_strNewLabel;

	//****************************************************
	// Methods
	//****************************************************
	public VARenameSection(final WeakReference<VisualAnnotatorPresenter> vap)
	{
		m_VAPresenter = vap;
	}

	public void setModel(Object inModel)
	{
		m_VASection = (VASection) inModel;
	}

	public void setNewLabel(String strNewLabel)
	{
	    m_strNewLabel = strNewLabel;
	}
	
	/**
	 * Executes the request on the controller. Forwards the new label to the
	 * VisualAnnotatorPresenter.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
    public void execute()
	{
        VisualAnnotatorPresenter presenter = m_VAPresenter.get();
        // When the presenter has already been garbage collected, the rename is silently skipped.
        if (presenter != null)
        {
            presenter.renameSectionAction(m_VASection, m_strNewLabel);
        }
	}
}

package com.prironix.edp.desktop.va.commands;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.desktop.va.Messages;
import com.prironix.edp.desktop.va.model.VASection;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;

import java.lang.ref.WeakReference;

import org.eclipse.gef.commands.Command;

/**
 * Command requesting an action deleting a section of the container.
 * 
 */
public class VADeleteSection extends Command
{
	//****************************************************
	// private members
	//****************************************************
	private final WeakReference<VisualAnnotatorPresenter> m_VAPresenter;

	private VASection m_VASection;

	//****************************************************
	// Methods
	//****************************************************

	public VADeleteSection(final WeakReference<VisualAnnotatorPresenter> vap)
	{
		// The presenter is held weakly, so the command does not keep it alive.
		m_VAPresenter = vap;
	}

	public void setModel(Object inModel)
	{
		m_VASection = (VASection) inModel;
	}

	/**
	 * Executes the request on the controller. After confirmation by the user
	 * the VisualAnnotatorPresenter is asked to delete the section.
	 * 
	 * @see org.eclipse.gef.commands.Command#execute()
	 */
	@Override
    public void execute()
	{
        // If the presenter has been collected, no dialog is shown and nothing is removed.
        VisualAnnotatorPresenter presenter = m_VAPresenter.get();
        if (presenter != null)
        {
            // Ask the user
            if (SsyMessageDialog
                .openQuestion(
                        null, 
                        Messages.getInstance().getStaticText("VADeleteSection_title"),
                        Messages.getInstance().getStaticText("VADeleteSection_confirmquestion",
                                new Object[]{m_VASection.getLabel()})))
            {
                // The section is removed only after the user confirms. The question text includes
                // the section label, so setModel must have been called before execute.
                presenter.removeSectionsAction(m_VASection);
            }
        }
	}
}

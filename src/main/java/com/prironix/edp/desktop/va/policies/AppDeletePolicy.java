package com.prironix.edp.desktop.va.policies;

import com.prironix.edp.desktop.va.commands.VADeleteSection;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;

import java.lang.ref.WeakReference;

import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.ComponentEditPolicy;
import org.eclipse.gef.requests.GroupRequest;

/**
 * Policy that creates a {@link VADeleteSection} {@link Command} for the model
 * of the host edit part when a delete is requested.
 * 
 * @see VADeleteSection
 */
public class AppDeletePolicy extends ComponentEditPolicy 
{
	/**
	 * Held weakly, so the policy does not keep the presenter reachable; each command gets the same
	 * reference.
	 */
	private WeakReference<VisualAnnotatorPresenter> m_VAPresenter;
	
	/**
	 * ctor
	 * @param vap	Presenter object passed to the commands 
	 */
	public AppDeletePolicy(WeakReference<VisualAnnotatorPresenter> vap)
	{
		m_VAPresenter = vap;
	}

	/**
	 * Creates a {@link VADeleteSection} {@link Command} for the model of the host edit part
	 */
	protected Command createDeleteCommand(GroupRequest deleteRequest)
	{
		VADeleteSection command = new VADeleteSection(m_VAPresenter);
		// The host model is passed on without a type check.
		Object model = getHost().getModel();
		command.setModel(model);
		return command;
	}
	
	@Override
	public void deactivate() 
	{
		super.deactivate();
	}
}

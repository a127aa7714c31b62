package com.prironix.edp.desktop.va.policies;

import com.prironix.edp.desktop.va.commands.VARenameSection;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;

import java.lang.ref.WeakReference;

import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.AbstractEditPolicy;

/**
 * {@link EditPolicy} that allows changing the labels of {@link VASection}(s).
 * Therefore a {@link VARenameSection} {@link Command} is created.
 */
public class AppRenamePolicy extends AbstractEditPolicy
{
	private WeakReference<VisualAnnotatorPresenter> m_VAPresenter;

	/**
	 * ctor
	 * @param vap	Presenter object passed to the commands
	 */
	public AppRenamePolicy(WeakReference<VisualAnnotatorPresenter> vap)
	{
		m_VAPresenter = vap;
	}

	/**
	 * Provides the rename {@link Command} for "Rename" requests, otherwise null
	 * @see #createRenameCommand(Request)
	 */
	@Override
	public Command getCommand(Request request)
	{
		Command command = null;
		
		// Only the exact type "Rename" is handled; any other request gets null and is not served
		// by this policy.
		if (request.getType().equals("Rename"))
			command = createRenameCommand(request);

		return command;
	}
	
	/**
	 * Returns a {@link VARenameSection} {@link Command}.
	 * Retrieves the new label from the extended data of the {@link Request}.
	 */
	protected Command createRenameCommand(Request renameRequest)
	{
		VARenameSection cmd = new VARenameSection(m_VAPresenter);

		// A missing "newLabel" entry yields null, which reaches the command unchanged; a
		// non-String value throws here.
		String strNewLabel = (String)renameRequest.getExtendedData().get("newLabel");

		// The host model is passed on without a type check.
		cmd.setModel(getHost().getModel());
		cmd.setNewLabel(strNewLabel);
	
		return cmd;
	}	
}

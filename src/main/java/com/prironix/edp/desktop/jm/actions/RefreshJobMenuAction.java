/*
 * Clears the shared job-definition cache when the refresh action runs, by implementing the JFace
 * action interface directly instead of extending a base action class. The label and icon are
 * looked up from the message bundle and image registry on each request. The other getters return
 * fixed values, and the setters keep nothing, so configuring the action from outside does not
 * change it. Property change listeners are kept in a list that only the add and remove methods
 * touch.
 */
package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.model.UserJobDefinitionsManager;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.swt.events.HelpListener;
import org.eclipse.swt.widgets.Event;

/**
 * Because every interface method is written out by hand, a new behaviour such as a tooltip must be
 * returned from its getter, since the matching setter has an empty body.
 */
public class RefreshJobMenuAction implements IAction
{
	/** This field stores all registered property change listeners. */
	private final List<IPropertyChangeListener> m_Listeners = new Vector<IPropertyChangeListener>();
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#addPropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener)
	{
		// The list allows duplicates, so registering the same listener twice stores it twice and
		// one removal takes out only one copy.
		m_Listeners.add(listener);
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getAccelerator()
	 */
	public int getAccelerator()
	{
		// Zero tells JFace that no keyboard accelerator is bound to this action.
		return 0;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getActionDefinitionId()
	 */
	public String getActionDefinitionId()
	{
		// Null means the action is not tied to a command definition, so no key binding or command
		// handler reaches it.
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getDescription()
	 */
	public String getDescription()
	{
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getDisabledImageDescriptor()
	 */
	public ImageDescriptor getDisabledImageDescriptor()
	{
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getHelpListener()
	 */
	public HelpListener getHelpListener()
	{
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getHoverImageDescriptor()
	 */
	public ImageDescriptor getHoverImageDescriptor()
	{
		return null;
	}
	
	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getId()
	 */
	public String getId()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getImageDescriptor()
	 */
	public ImageDescriptor getImageDescriptor()
	{
		// The descriptor is fetched from the shared registry by key on every call rather than
		// cached in a field.
		return EDPImageRegistry.getInstance().getImageDescriptor("RefreshJobActions");
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getMenuCreator()
	 */
	public IMenuCreator getMenuCreator()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getStyle()
	 */
	public int getStyle()
	{
		// Zero equals the unspecified style, which lets JFace treat the action as a plain push
		// item.
		return 0;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getText()
	 */
	public String getText()
	{
		// The title is read from the message bundle on each call, so the displayed text follows
		// the current bundle contents.
		return Messages.getInstance().getStaticText("RefreshJobMenuAction_Title");
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#getToolTipText()
	 */
	public String getToolTipText()
	{
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#isChecked()
	 */
	public boolean isChecked()
	{
		// This stays false because the setter for the checked state stores nothing.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#isEnabled()
	 */
	public boolean isEnabled()
	{
		// The action is always offered as enabled, and calls to the enable setter do not change
		// this.
		return true;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#isHandled()
	 */
	public boolean isHandled()
	{
		// Returning false reports that no command handler stands behind this action.
		return false;
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#removePropertyChangeListener(org.eclipse.jface.util.IPropertyChangeListener)
	 */
	public void removePropertyChangeListener(IPropertyChangeListener listener)
	{
		// List removal drops the first equal entry and does nothing if the listener was never
		// added.
		m_Listeners.remove(listener);
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#run()
	 */
	public void run()
	{
		// Running the action only tells the singleton manager to drop its cached job definitions,
		// and it does so unconditionally, with no confirmation and no property change event.
		UserJobDefinitionsManager.getInstance().forceClearCache();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#runWithEvent(org.eclipse.swt.widgets.Event)
	 */
	public void runWithEvent(Event event)
	{
		// The event is ignored, so menu and toolbar invocations behave exactly like a direct call
		// to run.
		run();
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setActionDefinitionId(java.lang.String)
	 */
	public void setActionDefinitionId(String id)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setAccelerator(int)
	 */
	public void setAccelerator(int keycode)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setChecked(boolean)
	 */
	public void setChecked(boolean bChecked)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setDescription(java.lang.String)
	 */
	public void setDescription(String text)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setDisabledImageDescriptor(org.eclipse.jface.resource.ImageDescriptor)
	 */
	public void setDisabledImageDescriptor(ImageDescriptor newImage)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setEnabled(boolean)
	 */
	public void setEnabled(boolean bEnabled)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setHelpListener(org.eclipse.swt.events.HelpListener)
	 */
	public void setHelpListener(HelpListener listener)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setHoverImageDescriptor(org.eclipse.jface.resource.ImageDescriptor)
	 */
	public void setHoverImageDescriptor(ImageDescriptor newImage)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setId(java.lang.String)
	 */
	public void setId(String id)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setImageDescriptor(org.eclipse.jface.resource.ImageDescriptor)
	 */
	public void setImageDescriptor(ImageDescriptor newImage)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setMenuCreator(org.eclipse.jface.action.IMenuCreator)
	 */
	public void setMenuCreator(IMenuCreator creator)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setText(java.lang.String)
	 */
	public void setText(String text)
	{
	}

	/*
	 * (non-Javadoc)
	 * @see org.eclipse.jface.action.IAction#setToolTipText(java.lang.String)
	 */
	public void setToolTipText(String text)
	{
	}
}

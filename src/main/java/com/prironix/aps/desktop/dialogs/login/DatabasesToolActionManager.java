/*
 * Supplies the tree widget's three toolbar buttons (Add, Remove, Refresh) by name: their labels,
 * images and tooltips come from lookups, and their enabled state comes from the presenter. The run
 * method sends Add and Remove straight to the presenter. Refresh goes through a
 * DelayedEventController, and its handleEvent callback queues the presenter's refresh on the SWT
 * UI thread. The controller must be released through dispose.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.sys.utils.event.DelayedEventController;
import com.prironix.commons.sys.utils.event.IDelayedEventHandler;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;

import java.util.List;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;

public class DatabasesToolActionManager implements IToolActionManager, IDelayedEventHandler
{
	/**
	 * These names are the keys for every switch below. An unknown name gives an empty label, a
	 * null image and tooltip, a disabled button and a run that does nothing.
	 */
	private static final String TOOLACTION_ADD_NAME = "Add";
	private static final String TOOLACTION_REMOVE_NAME = "Remove";
	private static final String TOOLACTION_RELOAD_NAME = "Refresh";
	
	private static final String EMPTY = "";
	/**
	 * The delay passed to the controller used for Refresh.
	 */
	private static final int RELOAD_DELAY_MIN = 300;
	
	private final LoginPresenter m_Presenter;
	private final DelayedEventController m_delayedFilterEventController;
	
	/**
	 * Konstruktor fuer den ToolActionManager.
	 * @param presenter - Der Presenter.
	 */
	protected DatabasesToolActionManager(final LoginPresenter presenter)
	{
		m_Presenter = presenter;
		// This manager is passed to the controller as its handler, so the controller's delayed
		// event lands in handleEvent.
		m_delayedFilterEventController = new DelayedEventController(this);
		m_delayedFilterEventController.setDelay(RELOAD_DELAY_MIN);
	}
	
	/**
	 * Diese Methode wird aufgerufen, wenn der ToolActionManager entfernt wird.
	 */
	public void dispose()
	{
		m_delayedFilterEventController.dispose();
	}

	/**
	 * Diese Methode behandelt das Event.
	 */
	public void handleEvent()
	{
		// asyncExec queues the refresh to run later on the default display's UI thread, not on the
		// calling thread.
		Display.getDefault().asyncExec(() -> m_Presenter.performRefreshDatabaseAction());
	}
	
	@Override
	public List<String> getToolActionNames()
	{
		// An immutable list in the order Add, Remove, Refresh.
		return List.of(TOOLACTION_ADD_NAME, TOOLACTION_REMOVE_NAME, TOOLACTION_RELOAD_NAME);
	}

	@Override
	public int getStyle(final String strName)
	{
		// Every button is a push button, which is why isSelected always returns false.
		return SWT.PUSH;
	}

	@Override
	public String getLabel(final String strName)
	{
		switch (strName)
		{
			case TOOLACTION_ADD_NAME:
				return Messages.getInstance().getStaticText("LoginDialog_buttonlabel_adddatabase");
			case TOOLACTION_REMOVE_NAME:
				return Messages.getInstance().getStaticText("LoginDialog_buttonlabel_removedatabase");
			case TOOLACTION_RELOAD_NAME:
				return Messages.getInstance().getStaticText("LoginDialog_buttonlabel_reloaddatabases");
			default:
				break;
		}
		return EMPTY;
	}

	@Override
	public Image getImage(final String strName)
	{
		switch (strName)
		{
			case TOOLACTION_ADD_NAME:
				return APSImageRegistry.getInstance().getImage("LoginDatabaseAddImage");
			case TOOLACTION_REMOVE_NAME:
				return APSImageRegistry.getInstance().getImage("LoginDatabaseRemoveImage");
			case TOOLACTION_RELOAD_NAME:
				return APSImageRegistry.getInstance().getImage("LoginDatabaseReloadImage");
			default:
				break;
		}
		return null;
	}

	@Override
	public String getTooltip(final String strName)
	{
		switch (strName)
		{
			case TOOLACTION_ADD_NAME:
				return Messages.getInstance().getStaticText("LoginDialog_buttontooltip_adddatabase");				
			case TOOLACTION_REMOVE_NAME:
				return Messages.getInstance().getStaticText("LoginDialog_buttontooltip_removedatabase");				
			case TOOLACTION_RELOAD_NAME:
				return Messages.getInstance().getStaticText("LoginDialog_buttontooltip_reloaddatabases");				
			default:
				break;
		}
		return null;
	}

	@Override
	public boolean isSelected(final String strName, final ICTWNode selectedNode)
	{
		return false;
	}

	@Override
	public boolean isEnabled(final String strName, final ICTWNode selectedNode)
	{
		switch (strName)
		{
			case TOOLACTION_ADD_NAME:
				// Add is always enabled; the selected node is not checked for any of the buttons.
				return true;
			case TOOLACTION_REMOVE_NAME:
				return m_Presenter.isRemoveDatabaseEnabled();
			case TOOLACTION_RELOAD_NAME:
				return m_Presenter.isReloadDatabaseEnabled();
			default:
				break;
		}
		return false;
	}

	@Override
	public void run(final String strName, final ICTWNode selectedNode)
	{
		switch (strName)
		{
			case TOOLACTION_ADD_NAME:
				m_Presenter.performAddDatabaseAction();
				break;
			case TOOLACTION_REMOVE_NAME:
				m_Presenter.performRemoveDatabaseAction();
				break;
			case TOOLACTION_RELOAD_NAME:
				// Refresh does not call the presenter directly; it only signals the delayed
				// controller.
				m_delayedFilterEventController.event();
				break;
			default:
				break;
		}
	}

}

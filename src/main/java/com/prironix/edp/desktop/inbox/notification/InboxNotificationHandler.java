package com.prironix.edp.desktop.inbox.notification;

import com.prironix.commons.ui.notification.ITrayNotificationCallbackHandler;
import com.prironix.commons.ui.notification.TrayTooltipNotification;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.desktop.inbox.Messages;
import com.prironix.edp.desktop.services.InboxStateChangedEvent;
import com.prironix.edp.desktop.services.InboxStateModel;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.window.ApplicationWindow;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class InboxNotificationHandler implements IModelChangedListener {

	private static final Logger LOGGER = LogManager.getLogger();
	
	private static InboxNotificationHandler s_instance;
	
	private TrayTooltipNotification m_trayNotification;
	
	private InboxNotificationHandler(){
		InboxStateModel.getInstance().addModelChangedListener("inbox.event.changed", this);
	}
	
	/**
	 * 
	 * @return the singleton instance
	 */
	public static InboxNotificationHandler getInstance(){
		if(s_instance == null){
			s_instance = new InboxNotificationHandler();
		}
		return s_instance;
	}
	
	private TrayTooltipNotification getTrayNotification(){
		if(m_trayNotification == null){
			m_trayNotification = new TrayTooltipNotification(ApplicationWindow.getDefaultImage());
		}
		return m_trayNotification;
	}

	@Override
	public void modelChanged(ModelChangeEvent evt) {
		
		if(evt instanceof InboxStateChangedEvent){
			final InboxStateChangedEvent stateChangedEvent = (InboxStateChangedEvent) evt;
			if(stateChangedEvent.wasCheckForced() == false){
				
				Display.getDefault().asyncExec(new Runnable() {

					@Override
					public void run() {

						final int iUnreadFilesCount = stateChangedEvent.getNewState().getUnreadFilesCount();
						if(iUnreadFilesCount < 1){
							return;
						}
						
						getTrayNotification().show(
							Messages.getInstance().getStaticText("Inbox_Notification_Title"), 
							Messages.getInstance().getStaticText("Inbox_Notification_Message", iUnreadFilesCount), 
							new ITrayNotificationCallbackHandler() {
								@Override
								public void tooltipSelected() {
									try {
										PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().showView("com.prironix.edp.desktop.inbox.view");
										Shell workbenchShell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
										workbenchShell.setVisible(true);
										workbenchShell.setActive();
										workbenchShell.setFocus();
										workbenchShell.setMinimized(false);
									} catch (PartInitException e) {
										//if this happens: Big deal; so what?
										LOGGER.error("Coult not initialize Inbox View",  e);
									}
								}
							}
						);
					}
				});
			}
		}
	}
	

}

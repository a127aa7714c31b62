/*
 * Connects the system message view to the shared message manager. It registers for change events
 * on construction, pushes the current message list into the view, and turns view actions into
 * manager calls. Change events may arrive off the UI thread, so modelChanged reads the list and
 * hands it to an AsyncJob that runs later on the display thread. finishedCreatingPartControl shows
 * the list directly because the view calls it from createPartControl. dispose must be called to
 * unregister, with the same key the constructor used.
 */
package com.prironix.edp.desktop.systemmessages;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;

import java.util.List;

import org.eclipse.swt.widgets.Display;

public class SystemMessageViewPresenter implements IModelChangedListener {
	// ************************************************************************************************************ //
	// ******************************************** PRIVATE MEMBERS *********************************************** //
	// ************************************************************************************************************ //
	
	private final Object m_Lock = new Object();
	private ISystemMessageView m_MyView;

	
	// ************************************************************************************************************ //
	// ********************************************** CONSTRUCTOR ************************************************* //
	// ************************************************************************************************************ //
	
	public SystemMessageViewPresenter(ISystemMessageView view) {
		m_MyView = view;
		SystemMessageManager.getInstance().addModelChangedListener("sysMsgChange", this);		
	}
	
	
	// ************************************************************************************************************ //
	// *********************************************** M E T H O D S ************************************************ //
	// ************************************************************************************************************ //
	
	public void dispose() {
		SystemMessageManager.getInstance().removeModelChangedListener("sysMsgChange", this);
		
	}
	
	public void modelChanged(ModelChangeEvent event) {
		// The lock lets only one change event at a time read the list and queue its job; asyncExec
		// returns without waiting for the view to update.
		synchronized (m_Lock) {
			List<ISystemMessage> messages = SystemMessageManager.getInstance().getSystemMessages();
			AsyncJob job = new AsyncJob(messages);
			Display.getDefault().asyncExec(job);
		}
	}

	public void showDetailsClicked() {
		ISystemMessage message = m_MyView.getSelectedElement();
		if (message != null) {	
			m_MyView.openDetailsForElement(message);		
		}
	}

	public void finishedCreatingPartControl() {
		List<ISystemMessage> messages = SystemMessageManager.getInstance().getSystemMessages();
		m_MyView.showMessages(messages);		
	}
	public void deleteSelectedSystemMessages() {
		// Removes each selected message from the manager in turn; the table itself changes only
		// when showMessages is called again, such as from modelChanged.
		ISystemMessage[] selected = m_MyView.getSelectedElements();		
		for (ISystemMessage message : selected) {
			SystemMessageManager.getInstance().removeSystemMessage(message);
		}
	}

	public void deleteAllSystemMessages() {
		SystemMessageManager.getInstance().emptySystemMessges();		
	}
	
	
	// ************************************************************************************************************ //
	// **************************************** I N N E R   C L A S S **************************************** //
	// ************************************************************************************************************ //
	
	/**
	 * Runnable that shows the given messages in the view on the UI thread.
	 */
	private class AsyncJob implements Runnable {
		/**
		 * The list captured when the event was handled; run shows it as is, even if the manager
		 * has changed by the time the job executes.
		 */
		private List<ISystemMessage> m_Messages;
		
		public AsyncJob(List<ISystemMessage> messages) {
			m_Messages = messages;
		}
		
		public void run() {
			m_MyView.showMessages(m_Messages);			
		}	
	}	
}

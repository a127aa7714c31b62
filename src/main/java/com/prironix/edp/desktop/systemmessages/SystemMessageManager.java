/*
 * Process-wide singleton that keeps a bounded list of system messages in arrival order. After
 * every add, remove or clear it notifies listeners with the sysMsgChange type, so views can
 * reload.
 */
package com.prironix.edp.desktop.systemmessages;

import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;

import java.util.LinkedList;
import java.util.List;

public class SystemMessageManager extends AbstractNotifyingModel {

	public static final String SYSTEMMESSAGE_CHANGE_TYPE = "sysMsgChange";
	
	private static final int LIST_LIMIT = 1000;
	
	private static SystemMessageManager s_Instance = null;
	
	private final LinkedList<ISystemMessage> m_SystemMessages;
	
	
	private SystemMessageManager() {
		m_SystemMessages = new LinkedList<ISystemMessage>();
	}

	// M E T H O D S //
		
	public void addSystemMessage(ISystemMessage sysMsg) {
		m_SystemMessages.add(sysMsg);
		// Capacity is 1000: adding the 1001st message removes the oldest one and leaves 1000.
		if(m_SystemMessages.size() > LIST_LIMIT) {
			// drop the oldest message
			m_SystemMessages.removeFirst();
		}
		this.notifyListeners(SYSTEMMESSAGE_CHANGE_TYPE, null);
	}	
	
	public void removeSystemMessage(ISystemMessage sysMsg) {
		m_SystemMessages.remove(sysMsg);	
		this.notifyListeners(SYSTEMMESSAGE_CHANGE_TYPE, null);
	}
	
	public void emptySystemMessges() {
		m_SystemMessages.clear();
		this.notifyListeners(SYSTEMMESSAGE_CHANGE_TYPE, null);
	}
	
	public List<ISystemMessage> getSystemMessages() {
		// Returns the internal list itself, so callers see later changes, and any change they make
		// goes out without a listener notification.
		return m_SystemMessages;
	}
	
	
	// S I N G L E T O N //
	
	public static SystemMessageManager getInstance() {
		if(s_Instance == null) {
			s_Instance = new SystemMessageManager();
		}
		return s_Instance;
	}

}

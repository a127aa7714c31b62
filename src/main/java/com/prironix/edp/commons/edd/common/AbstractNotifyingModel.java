/*
 * Keeps model-change listeners grouped by a type string and delivers each event only to the
 * listeners registered under that event's type. Registration, removal and clearing all lock the
 * one shared map, and delivery copies the matching list under that lock before calling the
 * listeners outside it.
 */
package com.prironix.edp.commons.edd.common;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AbstractNotifyingModel {
	
	private final Map<String, ArrayList<IModelChangedListener>> m_ModelChangedListeners;
	
	public AbstractNotifyingModel() {
		m_ModelChangedListeners = new HashMap<String, ArrayList<IModelChangedListener>>();
	}
	
	public void addModelChangedListener(String strType, IModelChangedListener listener) {
		synchronized (m_ModelChangedListeners) {
			ArrayList<IModelChangedListener> existingListeners = m_ModelChangedListeners.get(strType);
			if (existingListeners == null) {
				existingListeners = new ArrayList<IModelChangedListener>();
				m_ModelChangedListeners.put(strType, existingListeners);
			}
			// A listener registered twice under one type is stored once, by equals, so it receives
			// each event only once.
			if(!existingListeners.contains(listener)) {
				existingListeners.add(listener);
			}
		}
	}
	
	public void removeModelChangedListener(String strType, IModelChangedListener listener) {
		synchronized (m_ModelChangedListeners) {
			ArrayList<IModelChangedListener> typedListeners = m_ModelChangedListeners.get(strType);
			if (typedListeners != null) {
				if (typedListeners.contains(listener)) {
					typedListeners.remove(listener);
				}
				if (typedListeners.size() < 1) {
					m_ModelChangedListeners.remove(strType);
				}
			}
		}
	}
	
	/**
	 * Copying before the calls lets a listener add or remove listeners while being notified
	 * without disturbing this loop; a type with no listeners notifies nobody.
	 */
	protected void notifyListeners(String strType, ModelChangeEvent e) {
		ArrayList<IModelChangedListener> typedListeners = new ArrayList<IModelChangedListener>();
		synchronized (m_ModelChangedListeners) {
			ArrayList<IModelChangedListener> listeners = m_ModelChangedListeners.get(strType);
			if (listeners != null) {
				typedListeners = new ArrayList<IModelChangedListener>(listeners);
			}
		}

		typedListeners.forEach(typedListener -> typedListener.modelChanged(e));
	}
	
	protected void dispose() {
		synchronized (m_ModelChangedListeners) {
			m_ModelChangedListeners.clear();
		}
	}
	
}

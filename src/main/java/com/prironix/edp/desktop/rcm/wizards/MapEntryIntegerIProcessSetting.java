/*
 * Holds a mutable int key with a process setting and orders entries by key alone, so sorting them
 * yields ascending keys.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.reporting.IProcessSetting;

/**
 * Pairs an int key with a process setting and sorts by key.
 */
public class MapEntryIntegerIProcessSetting implements Comparable<MapEntryIntegerIProcessSetting> {

	private int m_iKey;
	private IProcessSetting m_Value;
	
	public MapEntryIntegerIProcessSetting(int iKey, IProcessSetting value) {
		m_iKey = iKey;
		m_Value = value;
	}
	
	public int getKey() {
		return m_iKey;
	}
	
	public void setKey(int value) {
		m_iKey = value;
	}
	
	public IProcessSetting getValue() { 
		return m_Value;
	}
	
	public void setValue(IProcessSetting value) {
		m_Value = value;
	}
	
	@Override
	public int compareTo(MapEntryIntegerIProcessSetting o) {
		// Integer.compare avoids overflow from subtracting keys, and equal keys give 0 whatever
		// their settings; keys 3 and 7 compare negative.
		return Integer.compare(m_iKey, o.getKey());
	}

}

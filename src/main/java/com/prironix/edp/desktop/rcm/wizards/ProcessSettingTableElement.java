/*
 * Pairs an integer key with a process setting for display in a sortable table; both parts can be
 * changed after construction.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.reporting.IProcessSetting;

public class ProcessSettingTableElement implements Comparable<ProcessSettingTableElement>{
	 
	private int m_iKey;
	private IProcessSetting m_Value;
    
	public ProcessSettingTableElement(int iKey, IProcessSetting value) {
        m_iKey = iKey;
        m_Value = value;
    }
    public int getKey(){
        return m_iKey;
    }
    public void setKey(int key){
        m_iKey = key;
    }
    public IProcessSetting getValue() {
        return m_Value;
    }
    public void setValue(IProcessSetting value) {
        m_Value = value;
    }
    /**
     * Orders by the decimal text of the keys, not by their numeric value: "10" compares before
     * "9", so keys 1, 9 and 10 sort as 1, 10, 9.
     */
    @Override
    public int compareTo(ProcessSettingTableElement other) {
        return String.valueOf(m_iKey).compareTo(String.valueOf(other.getKey()));
    }
}

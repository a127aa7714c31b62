/*
 * Pairs a string key with an extractor setting so that entries can be kept in sorted order;
 * entries are ordered by key alone, in String.compareTo's case-sensitive order, and both parts can
 * be changed after construction.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.reporting.IExtractorSetting;

public class MapEntryStringIExtractorSetting implements Comparable<MapEntryStringIExtractorSetting>{
	 
	private String m_strKey;
	private IExtractorSetting m_Value;
    
	public MapEntryStringIExtractorSetting(String strKey, IExtractorSetting value) {
        m_strKey = strKey;
        m_Value = value;
    }
    public String getKey(){
        return m_strKey;
    }
    public void setKey(String key){
        m_strKey = key;
    }
    public IExtractorSetting getValue() {
        return m_Value;
    }
    public void setValue(IExtractorSetting value) {
        m_Value = value;
    }
    /**
     * Compares keys only, so two entries with equal keys but different settings compare as 0; a
     * null key throws NullPointerException.
     */
    @Override
    public int compareTo(MapEntryStringIExtractorSetting other) {
        return m_strKey.compareTo(other.getKey());
    }
}

/*
 * A selectable entry of a list datatype, pairing a stored value with a displayed label that starts
 * out equal to the value.
 */
package com.prironix.edp.commons.edd.definition.datatypes;

import java.util.Objects;

public class ListItem
{
    private String m_strValue;
    private String m_strLabel;
    

    public ListItem() {
       this("");
    }
    
    
    public ListItem(String strValue) {
        this.m_strValue = strValue;
        setLabel(strValue); // the label defaults to the value
    }
    
    
	public String getValue() {
		return m_strValue;
	}

	
	public String getLabel() {
		return m_strLabel;
	}

	
	public void setValue(String strValue)
	{
		m_strValue = strValue;
	}
	
	
	public void setLabel(String strLabel) {
	    m_strLabel = strLabel;
	}
	
	
	
	/**
	 * Hash and equality both combine label and value, so two items with the same value but
	 * different labels are distinct, and changing either field changes the hash.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(m_strLabel, m_strValue);
	}

	
	@Override
	public boolean equals(Object objOther) {
		
		if (this == objOther) return true;
        if (objOther == null) return false;
        // Comparing getClass means a subclass instance never equals a plain ListItem.
        if (getClass() != objOther.getClass()) return false;
        
        ListItem other = (ListItem) objOther;
        
        if (Objects.equals(m_strLabel, other.m_strLabel) && Objects.equals(m_strValue, other.m_strValue)) {
			return true;
		}
        
        return false;
	}
	
	
	
}

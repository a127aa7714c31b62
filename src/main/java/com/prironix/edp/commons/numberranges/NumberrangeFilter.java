/*
 * Holds the criteria NumberRangeCache applies to number ranges: an optional key, usage, status and
 * document number, plus flags for auto-numbered ranges and for each privilege to check. A null
 * value or a false flag leaves that criterion out, so a filter with only nulls and defaults
 * accepts every range.
 */
package com.prironix.edp.commons.numberranges;

public class NumberrangeFilter {
    
    /**
     * A null key makes the cache search every key group. The cache may overwrite the key with
     * universal when the given key has no group.
     */
    private String m_strKey;
    private NumberRangeUsage m_usage;
    private NumberRangeStatus m_status;
    /**
     * When true, ranges whose padding is -1 are excluded.
     */
    private boolean m_bAutoNumberedOnly = false;
    private boolean m_bCheckCreatePriv = false;
    private boolean m_bCheckDeletePriv = false;
    /**
     * Read and written through the create-from-template accessors; it selects the range's
     * use-template privilege.
     */
    private boolean m_bCheckTemplateUsagePriv = false;
    private boolean m_bCheckEditPriv = false;
    /**
     * Document number that a range must contain; null skips that check. It is set through
     * setNumber.
     */
    private String m_strDocNum;
    
    /**
     * Filter number ranges by the given filter options
     * 
     * @param strKey the key to search - may be null
     * @param usage the usage - may be null
     * @param status the status - may be null
     */
    public NumberrangeFilter(String strKey, NumberRangeUsage usage, NumberRangeStatus status) {
        m_strKey = strKey;
        m_usage = usage;
        m_status = status;
    }
    
    public boolean isAutoNumberedOnly() {
        return m_bAutoNumberedOnly;
    }
    
    public void setAutoNumberedOnly(boolean bAutoNumberedOnly) {
        m_bAutoNumberedOnly = bAutoNumberedOnly;
    }
    
    public String getKey() {
        return m_strKey;
    }
    
    public boolean isCheckCreatePriv() {
        return m_bCheckCreatePriv;
    }
    
    public void setCheckCreatePriv(boolean bCheckCreatePriv) {
        m_bCheckCreatePriv = bCheckCreatePriv;
    }
    
    public boolean isCheckDeletePriv() {
        return m_bCheckDeletePriv;
    }
    
    public void setCheckDeletePriv(boolean bCheckDeletePriv) {
        m_bCheckDeletePriv = bCheckDeletePriv;
    }
    
    public boolean isCheckCreateFromTemplatePriv() {
        return m_bCheckTemplateUsagePriv;
    }
    
    public void setCheckCreateFromTemplatePriv(boolean bCheckTemplateUsagePriv) {
        m_bCheckTemplateUsagePriv = bCheckTemplateUsagePriv;
    }
    
    public boolean isCheckEditPriv() {
        return m_bCheckEditPriv;
    }
    
    public void setCheckEditPriv(boolean bCheckEditPriv) {
        m_bCheckEditPriv = bCheckEditPriv;
    }
    
    public NumberRangeUsage getUsage() {
        return m_usage;
    }
    
    public NumberRangeStatus getStatus() {
        return m_status;
    }
    
    public String getDocNum() {
        return m_strDocNum;
    }
    
    public void setNumber(String strDocNum) {
        m_strDocNum = strDocNum;
    }
    
    public void setKey(String strKey) {
        m_strKey = strKey;
    }

    /**
     * @param usage NumberRangeUsage to set
     */
    public void setUsage(NumberRangeUsage usage) {
        m_usage = usage;
    }

    /**
     * @param status NumberRangeStatus to set
     */
    public void setStatus(NumberRangeStatus status) {
        m_status = status;
    }

}

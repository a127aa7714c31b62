/*
 * Identifies a group by its ID alone, compared without regard to case, so sets of groups such as
 * those in AbstractSessionInfo treat "Admins" and "admins" as one member.
 */
package com.prironix.edp.commons.edd.session;

public class GroupInfo {
    private final String m_strGroupID;
    
    public GroupInfo(String strGroupID){
        m_strGroupID = strGroupID;
    }
    
    public String getGroupID(){
        return m_strGroupID;
    }
    
    @Override
    public boolean equals(Object objOther) {
        if(objOther == null){
            return false;
        } else if(false == (objOther instanceof GroupInfo)){
            return false;
        }
        return getGroupID().equalsIgnoreCase(((GroupInfo)objOther).getGroupID());
    }
    
    @Override
    public int hashCode() {
        // Lower-casing matches equalsIgnoreCase, so equal groups hash alike; a null ID throws
        // here.
        return m_strGroupID.toLowerCase().hashCode();
    }
}

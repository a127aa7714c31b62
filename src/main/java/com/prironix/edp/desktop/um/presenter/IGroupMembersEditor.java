/*
 * Adds member calls to the group editor contract: refreshing the members viewer, picking new
 * members and confirming removal.
 */
package com.prironix.edp.desktop.um.presenter;

public interface IGroupMembersEditor extends IGroupEditor
{
    public void refreshGroupMembersViewer();

    public Object[] getNewGroupMembers();

    public boolean confirmRemoveGroupMember();

    public boolean confirmRemoveGroupMembers();
}

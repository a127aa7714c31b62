/*
 * Holds one group's read, write, modify and delete flags, the entries that AccessControlAllocator
 * caches per allocator path; the group is fixed once built, while each flag can be changed alone.
 */
package com.prironix.edp.commons.usermanagement;

public class AccessControlSubject {

	/**
	 * Assigned only in the constructor and has no setter, so the group stays the same while its
	 * flags change.
	 */
	private Group m_Group;
	private boolean m_bMayRead;
	private boolean m_bMayWrite;
	private boolean m_bMayModify;
	private boolean m_bMayDelete;

	
	/**
	 * Each flag is stored as given; nothing here makes write, modify or delete imply read.
	 */
	public AccessControlSubject(Group group, boolean bMayRead, boolean bMayWrite, boolean bMayModify, boolean bMayDelete) {
		this.m_Group = group;
		this.m_bMayRead = bMayRead;
		this.m_bMayWrite = bMayWrite;
		this.m_bMayModify = bMayModify;
		this.m_bMayDelete = bMayDelete;
	}
	
	
	public Group getGroup() {
		return this.m_Group;
	}
	
	
	public boolean isMayRead() {
		return this.m_bMayRead;
	}
	
	
	public void setMayRead(boolean bMayRead) {
		this.m_bMayRead = bMayRead;
	}

	
	public boolean isMayWrite() {
		return this.m_bMayWrite;
	}


	public void setMayWrite(boolean bMayWrite) {
		this.m_bMayWrite = bMayWrite;
	}


	public boolean isMayModify() {
		return this.m_bMayModify;
	}


	public void setMayModify(boolean bMayModify) {
		this.m_bMayModify = bMayModify;
	}


	public boolean isMayDelete() {
		return this.m_bMayDelete;
	}

	
	public void setMayDelete(boolean bMayDelete) {
		this.m_bMayDelete = bMayDelete;
	}
	
}

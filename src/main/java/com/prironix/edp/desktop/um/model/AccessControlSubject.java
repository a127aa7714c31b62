package com.prironix.edp.desktop.um.model;

/**
 * One group's read, write, modify and delete flags. The setters only change this object and send
 * nothing to the server.
 */
public class AccessControlSubject {

	/**
	 * The group is fixed at construction; only the four flags can change.
	 */
	private Group m_Group;
	private boolean m_bMayRead;
	private boolean m_bMayWrite;
	private boolean m_bMayModify;
	private boolean m_bMayDelete;

	public AccessControlSubject(Group group, boolean bMayRead,
			boolean bMayWrite, boolean bMayModify, boolean bMayDelete) {
		m_Group = group;
		m_bMayRead = bMayRead;
		m_bMayWrite = bMayWrite;
		m_bMayModify = bMayModify;
		m_bMayDelete = bMayDelete;
	}

	/**
	 * Returns the group.
	 * 
	 * @return The group.
	 */
	public Group getGroup() {
		return m_Group;
	}

	/**
	 * Returns whether the group may read.
	 * 
	 * @return True if the group may read, otherwise false.
	 */
	public boolean isMayRead() {
		return m_bMayRead;
	}

	/**
	 * Sets whether the group may read.
	 * 
	 * @param bMayRead
	 *            True if the group may read, otherwise false.
	 */
	public void setMayRead(boolean bMayRead) {
		m_bMayRead = bMayRead;
	}

	/**
	 * Returns whether the group may write.
	 * 
	 * @return True if the group may write, otherwise false.
	 */
	public boolean isMayWrite() {
		return m_bMayWrite;
	}

	/**
	 * Sets whether the group may write.
	 * 
	 * @param bMayWrite
	 *            True if the group may write, otherwise false.
	 */
	public void setMayWrite(boolean bMayWrite) {
		m_bMayWrite = bMayWrite;
	}

	/**
	 * Returns whether the group may modify.
	 * 
	 * @return True if the group may modify, otherwise false.
	 */
	public boolean isMayModify() {
		return m_bMayModify;
	}

	/**
	 * Sets whether the group may modify.
	 * 
	 * @param bMayModify
	 *            True if the group may modify, otherwise false.
	 */
	public void setMayModify(boolean bMayModify) {
		m_bMayModify = bMayModify;
	}

	/**
	 * Returns whether the group may delete.
	 * 
	 * @return True if the group may delete, otherwise false.
	 */
	public boolean isMayDelete() {
		return m_bMayDelete;
	}

	/**
	 * Sets whether the group may delete.
	 * 
	 * @param bMayDelete
	 *            True if the group may delete, otherwise false.
	 */
	public void setMayDelete(boolean bMayDelete) {
		m_bMayDelete = bMayDelete;
	}

}

/*
 * Holds the name, description, execution text and numeric ID of a bulk operation, all set together
 * by the constructor and each replaceable afterwards through a setter, with no validation.
 */
package com.prironix.edp.commons.massOp.bulkOperationInfo;

public class BulkOperationInfo {

	private String m_strName;
	private String m_strDescription;
	private String m_strExecution;
	private int m_iBulkOperationID;
	
	/**
	 * Arguments are assigned in the order name, description, execution, ID; the three strings
	 * share one type, so swapped arguments still compile.
	 */
	public BulkOperationInfo(String strName, String strDescription, String strExecution, int iBulkOperationID) {
		this.m_strName = strName;
		this.m_strDescription = strDescription;
		this.m_strExecution = strExecution;
		this.m_iBulkOperationID = iBulkOperationID;
	}

	public String getName() {
		return m_strName;
	}

	public void setName(String strName) {
		this.m_strName = strName;
	}

	public String getDescription() {
		return m_strDescription;
	}

	public void setDescription(String strDescription) {
		this.m_strDescription = strDescription;
	}

	public String getExecution() {
		return m_strExecution;
	}

	public void setExecution(String strExecution) {
		this.m_strExecution = strExecution;
	}

	public int getBulkOperationID() {
		return m_iBulkOperationID;
	}

	public void setBulkOperationID(int iBulkOperationID) {
		this.m_iBulkOperationID = iBulkOperationID;
	}
	
}

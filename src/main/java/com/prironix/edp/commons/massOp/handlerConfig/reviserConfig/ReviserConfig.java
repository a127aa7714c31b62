/*
 * Holds the settings for one reviser run: the operation, document type and number, and the mass
 * operation name and execution timestamp that form the export folder name. The String constants
 * are JSON keys used by ReviserConfigComposer and ReviserConfigParser.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserConfig;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReviserOperation;

public class ReviserConfig {
	
	/**
	 * Composer and parser both refer to these constants, so a changed value changes the stored
	 * format on both sides at once.
	 */
	public static final String REVISER_CONFIG_DOC_NUM = "reviserConfigDocNum";
	public static final String REVISER_CONFIG_DOC_TYPE = "reviserConfigDocType";
	public static final String REVISER_CONFIG_OPERATION = "reviserConfgOperation";
	
	private ReviserOperation m_reviserOperation;
	private String m_strDocType;
	private String m_strDocNumber;
	
	private String m_strMassOperationName;
	private String m_strExecutionTimestamp;
	
	public ReviserConfig() {
		super();
	}
	
	public ReviserOperation getReviserOperation() {
		return m_reviserOperation;
	}
	public void setReviserOperation(ReviserOperation reviserOperation) {
		m_reviserOperation = reviserOperation;
	}

	public String getDocType() {
		return m_strDocType;
	}
	public void setDocType(String strDocType) {
		m_strDocType = strDocType;
	}

	public String getDocNumber() {
		return m_strDocNumber;
	}
	public void setDocNumber(String strDocNumber) {
		m_strDocNumber = strDocNumber;
	}
	
	public void setMassOperationName(String strName) {
		m_strMassOperationName = strName;
	}
	
	public void setExecutionTimestamp(String strTimestamp) {
		m_strExecutionTimestamp = strTimestamp;
	}
	
	public String getMassOperationName() {
		return m_strMassOperationName;
	}
	
	public String getExecutionTimestamp() {
		return  m_strExecutionTimestamp;
	}
	
	/**
	 * Joins name and timestamp around "_Export_"; name "Nightly" with timestamp "T1" gives
	 * "Nightly_Export_T1", and an unset field appears as the text "null" through string
	 * concatenation.
	 */
	public String getExportFolder() {			
		return m_strMassOperationName + "_" + "Export" + "_" + m_strExecutionTimestamp;
	}

}

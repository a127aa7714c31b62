/*
 * Mutable holder for the bulk settings: four independent boolean flags, three report configuration
 * strings, a result container name and a deployment method, each read and written through a plain
 * getter and setter pair. No member checks one value against another, so several flags can be true
 * at once, and the strings can be set while their flag stays false.
 */
package com.prironix.edp.commons.massOp.handlerConfig.bulkOperation;

/**
 * The operation run once on the whole set of collected documents: delete, export (of the documents
 * and/or the descriptor list) and report, and where its result goes.
 */
public class BulkOperation {

	/**
	 * All four flags start false, and every string field starts null until its setter runs.
	 */
	private boolean m_bBulkDelete;
	private boolean m_bBulkExport;
	private boolean m_bBulkExportDesc;
	private boolean m_bBulkReport;
	private String m_strBulkReportConfigID;
	private String m_strBulkReportConfigProfileID;
	private String m_strBulkReportConfigDocDTDN;
	private String m_strBulkResultContainerName;
	private BulkOperationResultDeploymentMethod m_bulkResultDeploymentMethod;

	public BulkOperation() {
		// The deployment method is the only field given a starting value, so a fresh operation
		// reports InboxRoot rather than null.
		m_bulkResultDeploymentMethod = BulkOperationResultDeploymentMethod.InboxRoot;
	}

	public boolean isBulkDelete() {
		return m_bBulkDelete;
	}

	public void setBulkDelete(boolean bBulkDelete) {
		m_bBulkDelete = bBulkDelete;
	}

	public boolean isBulkExport() {
		return m_bBulkExport;
	}

	public void setBulkExport(boolean bBulkExport) {
		m_bBulkExport = bBulkExport;
	}

	public boolean isBulkExportDesc() {
		return m_bBulkExportDesc;
	}

	public void setBulkExportDesc(boolean bBulkExportDesc) {
		m_bBulkExportDesc = bBulkExportDesc;
	}

	public boolean isBulkReport() {
		return m_bBulkReport;
	}

	public void setBulkReport(boolean bBulkReport) {
		m_bBulkReport = bBulkReport;
	}

	public String getBulkReportConfigID() {
		return m_strBulkReportConfigID;
	}

	public void setBulkReportConfigID(String strBulkReportConfigID) {
		m_strBulkReportConfigID = strBulkReportConfigID;
	}

	public String getBulkReportConfigProfileID() {
		return m_strBulkReportConfigProfileID;
	}

	public void setBulkReportConfigProfileID(String strBulkReportConfigProfileID) {
		m_strBulkReportConfigProfileID = strBulkReportConfigProfileID;
	}

	/**
	 * @return the report configuration document as "doctype docnum", null if none
	 */
	public String getBulkReportConfigDocDTDN() {
		return m_strBulkReportConfigDocDTDN;
	}

	public void setBulkReportConfigDocDTDN(String strBulkReportConfigDocDTDN) {
		// Stored as given; the string is not parsed or checked for the doctype and docnum form
		// described above.
		m_strBulkReportConfigDocDTDN = strBulkReportConfigDocDTDN;
	}

	public String getBulkResultContainerName() {
		return m_strBulkResultContainerName;
	}

	public void setBulkResultContainerName(String strBulkResultContainerName) {
		m_strBulkResultContainerName = strBulkResultContainerName;
	}

	public BulkOperationResultDeploymentMethod getBulkResultDeploymentMethod() {
		return m_bulkResultDeploymentMethod;
	}

	public void setBulkResultDeploymentMethod(BulkOperationResultDeploymentMethod bulkResultDeploymentMethod) {
		// Null is accepted here and replaces the InboxRoot default.
		m_bulkResultDeploymentMethod = bulkResultDeploymentMethod;
	}
}

/*
 * View contract for a whole-operation page. Flags choose export, descriptor-list export, deletion
 * or report. For a report, a presenter reads and writes the report configuration ID, profile ID,
 * document and container name, plus how the result is deployed.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;

public interface IDefineWholeOperationPage extends IModelbasedPage
{

	boolean isExport();

	boolean isExportDescList();
	
	boolean isDelete();

	boolean isReport();
	
	void setExport(boolean c);

	void setExportDescList(boolean c);

	void setDelete(boolean c);

	void setReport(boolean c);

	String getReportConfigID();
	
	String getReportConfigProfileID();
	
	void setReportConfigDoc(String doc);

	String getReportConfigDoc();
	
	void setReportConfigProfileID(String profileID);

	String getContainerName();
	
	void setReportContainerName(String selectedContainer);
	
	BulkOperationResultDeploymentMethod getDeploymentMethod();

	void setDeploymentMethod(BulkOperationResultDeploymentMethod method);

	void setReportConfigID(String reportConfigID);

	void setTitle(String title);

	void setDescription(String description);
}

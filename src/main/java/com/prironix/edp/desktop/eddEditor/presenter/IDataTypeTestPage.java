/*
 * Declares what a data type test page offers: ID, test and message viewers, the new test's ID,
 * severity and type indices and pattern, a removal confirmation, and refresh and detail update
 * requests.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import org.eclipse.jface.viewers.TableViewer;

public interface IDataTypeTestPage {
	void refresh(boolean bReload);

	String getFilterText();
	TableViewer getIDListViewer();
	TableViewer getTestsViewer();
	TableViewer getMessagesViewer();
	DataTypeTestDataTransferObject getNewDataTypePatternData();
	boolean confirmRemoveDataTypeTest();
	String getNewTestID();
	int getTestSeverityIndex();
	int getTestTypeIndex();
	String getTestPattern();
	void checkDetails();
	void updatePatternDetails();
	void updateDetails();
}

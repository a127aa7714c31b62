/*
 * View contract for building the summary text line by line: clear it, append plain, bold or
 * indented lines, and reach the previous page as the privilege page.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.wizards.IModelbasedPage;

public interface ISummaryPage extends IModelbasedPage
{

	void removeText();

	void appendText(String strAppendText);

	void addNewLineToText();

	IAssignPrivilegePage getPrivilegePage();

	void appendHeadLine(String strAppendHeadline);

	void appendIndentedLine(String strLineText, int iIndent);

	void setTitle(String string);

	void setDescription(String string);

}

/*
 * Read-only wizard page that shows a summary of the configured mass operation in a scrollable
 * StyledText. A SummaryPagePresenter builds the content through the ISummaryPage calls. It first
 * clears the text, then appends plain lines, bold headlines and indented lines, and each of these
 * append methods ends its line with the widget's line delimiter.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter.SummaryPagePresenter;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.widgets.Composite;

public class SummaryPage extends WizardPage implements IModelbasedPage, ISummaryPage
{
	
	/**
	 * Pixels of indent per level passed to appendIndentedLine; for example, level 2 gives 14
	 * pixels.
	 */
	private final static int s_iRowIndentLevel = 7;

	private final SummaryPagePresenter m_presenter;


	private StyledText m_txtSummary;
	
	/**
	 * Create the wizard page.
	 */
	public SummaryPage(BulkOperationExecutorParams bulkOperation, boolean bEditMode) {
		super(""); //$NON-NLS-1$
		m_presenter = new SummaryPagePresenter(bulkOperation, this, bEditMode);
	}
	
	@Override
	public void createControl(Composite parent)
	{
		m_txtSummary = new StyledText(parent, SWT.READ_ONLY|SWT.V_SCROLL|SWT.H_SCROLL|SWT.BORDER);
		m_txtSummary.setData("TEST_COMP_NAME", "SummaryPage_StyledText_Summary"); //$NON-NLS-1$

		setControl(m_txtSummary);
	}
	
	@Override
	public void updateModelFromView()
	{
		m_presenter.updateModelFromView();
	}

	@Override
	public void updateViewFromModel()
	{
		m_presenter.updateViewFromModel();
	}
	
	@Override
	public void appendText(String strAppendText)
	{
		m_txtSummary.append(strAppendText);
		addNewLineToText(); 
	}

	@Override
	public void removeText()
	{
		m_txtSummary.setText(""); //$NON-NLS-1$
		
	}

	@Override
	public void addNewLineToText()
	{
		m_txtSummary.append(m_txtSummary.getLineDelimiter());
	}
	
	@Override
	public IAssignPrivilegePage getPrivilegePage()
	{
		// Requires that the page shown before this one implements IAssignPrivilegePage; any other
		// previous page makes the cast fail.
		return (IAssignPrivilegePage)this.getPreviousPage();
	}
	
	@Override
	public void appendHeadLine(String strAppendHeadline)
	{
		// The character count before appending is the offset where the headline starts, and so the
		// start of its bold range.
		int iBegin = m_txtSummary.getCharCount();
	    
		m_txtSummary.append(strAppendHeadline);
		addNewLineToText();
	    // setStyleRanges replaces all existing ranges, so the earlier ranges are copied into an
	    // array one slot longer, keeping previous headlines bold.
	    StyleRange[] styleRanges = m_txtSummary.getStyleRanges();
	    StyleRange[] newStyleRanges = new StyleRange[styleRanges.length + 1];
	    for (int i = 0; i < styleRanges.length; i++)
	    {
	    	StyleRange styleRange = styleRanges[i];
	    	newStyleRanges[i] = styleRange;
	    }
	    // The bold range covers only the headline, not the delimiter. For example, with 20
	    // characters already present, "Filter" gets start 20 and length 6.
	    newStyleRanges[styleRanges.length] = new StyleRange(	iBegin, 
	    														strAppendHeadline.length(), 
	    														m_txtSummary.getForeground(), 
	    														m_txtSummary.getBackground(), 
	    														SWT.BOLD);
        m_txtSummary.setStyleRanges(newStyleRanges);
	}

	@Override
	public void appendIndentedLine(String strLineText, int iIndent)
	{
		m_txtSummary.append(strLineText); 
		addNewLineToText();
		m_txtSummary.setLineIndent(m_txtSummary.getLineCount()-2, 1, iIndent*s_iRowIndentLevel);
	}
}

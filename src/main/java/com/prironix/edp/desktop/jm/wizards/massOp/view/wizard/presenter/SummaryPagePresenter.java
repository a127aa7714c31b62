/*
 * Builds a read-only text summary of the configured mass operation on the wizard's summary page.
 * updateViewFromModel clears the page and then appends sections in a fixed order: operation,
 * subsets, query, filters, operations or bulk steps, execution, and groups. Each section is a
 * headline followed by lines at indent level 1 or 2, and sections are separated by blank lines.
 * Optional sections are left out when their data is empty. Everything except the group list is
 * read from the BulkOperationExecutorParams model; the groups come from the privilege page reached
 * through the summary page.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.presenter;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.massOp.bulkOperationExecutorParams.BulkOperationExecutorParams;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.massOp.documentTest.RegexDocumentTest;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.commons.search.QueryElement;
import com.prironix.edp.commons.usermanagement.Group;
import com.prironix.edp.desktop.jm.wizards.massOp.Messages;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.IAssignPrivilegePage;
import com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages.ISummaryPage;

import java.util.Date;
import java.util.List;

public class SummaryPagePresenter extends AbstractMassOpWizardPresenter
{
    /**
     * Resolved once when the class is initialized, so the label keeps the language in effect at
     * that time.
     */
    private static final String IS_CASE_SENSITIVE = Messages.getInstance().getStaticText("MassOperation_SummaryPagePresenter_Text_IsCaseSensitive"); //$NON-NLS-1$

    private final BulkOperationExecutorParams m_bulkOperation;

    private final ISummaryPage m_summaryPage;

    public SummaryPagePresenter(final BulkOperationExecutorParams bulkOperation, final ISummaryPage summaryPage, boolean bEditMode)
    {
        super(bEditMode);
        m_bulkOperation = bulkOperation;
        m_summaryPage = summaryPage;
    }

    /**
     * Left empty because the summary page only displays data and has nothing to write back to the
     * model.
     */
    public void updateModelFromView()
    {}

    public void updateViewFromModel()
    {
        // Clearing first keeps repeated calls, e.g. when the page is shown again, from appending a
        // second copy of the summary.
        m_summaryPage.removeText();

        m_summaryPage.setTitle(Messages.getInstance()
                .getStaticText("MassOperation_SummaryPagePresenter_Title_Addition", //$NON-NLS-1$
                               new Object[]{m_bulkOperation.getName()}));

        m_summaryPage.setDescription(Messages.getInstance().getStaticText("MassOperation_SummaryPagePresenter_Text_Summary")); //$NON-NLS-1$

        m_summaryPage.appendHeadLine(Messages.getInstance()
                .getStaticText("MassOperation_SummaryPagePresenter_Text_MassOperationHeadLine")); //$NON-NLS-1$
        m_summaryPage.appendIndentedLine(m_bulkOperation.getName(), 1);
        m_summaryPage.appendIndentedLine(m_bulkOperation.getDescription(), 2);

        m_summaryPage.addNewLineToText();

        final List<Subset> subsets = m_bulkOperation.getCollectorConfig().getSubsets();
        
        // With no subsets, both the headline and the trailing blank line are omitted.
        if(!subsets.isEmpty())
        {
            m_summaryPage.appendHeadLine(Messages.getInstance()
                    .getStaticText("MassOperation_SummaryPagePresenter_Text_SubSetHeadLine")); //$NON-NLS-1$
            for(final Subset subset : subsets)
            {
                m_summaryPage.appendIndentedLine(subset.getDescription(), 1);
                m_summaryPage.appendIndentedLine(getStringRepresentation(subset), 2);
            }
            m_summaryPage.addNewLineToText();
        }

        // SelectionMode.None omits the query section. Descriptor shows the descriptor list name
        // and Query lists the query elements; any other mode shows only the headline and blank
        // line.
        if(m_bulkOperation.getCollectorConfig().getSelectionMode() != SelectionMode.None)
        {
            m_summaryPage.appendHeadLine(Messages.getInstance()
                    .getStaticText("MassOperation_SummaryPagePresenter_Text_QueryHeadLine")); //$NON-NLS-1$
            
            if(m_bulkOperation.getCollectorConfig().getSelectionMode() == SelectionMode.Descriptor)
            {
                m_summaryPage.appendIndentedLine(m_bulkOperation.getCollectorConfig().getDescriptorListName(), 1);
            }
            else if(m_bulkOperation.getCollectorConfig().getSelectionMode() == SelectionMode.Query)
            {
                final List<QueryElement> queryElements = m_bulkOperation.getCollectorConfig().getQueryElements();

                // The guard is needed because with an empty list the final get would use index -1
                // and throw.
                if(queryElements.size() > 0)
                {
                    // Writes every element except the last followed by an "And" line, then writes
                    // the last one below, e.g. three elements give e1, And, e2, And, e3.
                    for(int index = 0; index < queryElements.size() - 1; ++index)
                    {
                        m_summaryPage.appendIndentedLine(getStringRepresentation(queryElements.get(index)), 1);

                        m_summaryPage.appendIndentedLine(Messages.getInstance()
                                .getStaticText("MassOperation_DefineSingleOperationDialog_And"), 1); //$NON-NLS-1$
                    }
                    m_summaryPage.appendIndentedLine(getStringRepresentation(queryElements.get(queryElements.size() - 1)), 1);
                }
            }

            m_summaryPage.addNewLineToText();
        }

        final List<IDocumentTest> docTests = m_bulkOperation.getCollectorConfig().getDocumentTests().getDocTests();
        
        if(!docTests.isEmpty())
        {
            m_summaryPage.appendHeadLine(Messages.getInstance()
                    .getStaticText("MassOperation_SummaryPagePresenter_Text_FilterHeadLine")); //$NON-NLS-1$
            
            for(final IDocumentTest docTest : docTests)
            {
                m_summaryPage.appendIndentedLine(docTest.getDescription(), 1);

                // Second-level line combines the test's type label and its value, e.g. "label:
                // value".
                m_summaryPage.appendIndentedLine(getDocTestTypeLabel(docTest) + ": " + docTest.getValue(), 2); //$NON-NLS-1$

                if(docTest instanceof RegexDocumentTest)
                {
                    // Only regex tests add a case-sensitivity line; the label is directly followed
                    // by "true" or "false".
                    final boolean bIsCaseSensitive = ((RegexDocumentTest)docTest).getSearchConfiguration().getOptions().isCaseSensitive();
                    m_summaryPage.appendIndentedLine(IS_CASE_SENSITIVE + bIsCaseSensitive, 2);
                }
            }
            
            m_summaryPage.addNewLineToText();
        }

        // Outside bulk mode the reviser operations are listed one per line. In bulk mode four
        // lines always appear, each in its positive or negative form: export, descriptor list
        // export, report and delete. Neither branch adds a trailing blank line; the one written
        // right after the branch separates this section from the next.
        if(!m_bulkOperation.getHandlerConfig().isBulkMode())
        {
            m_summaryPage.appendHeadLine(Messages.getInstance()
                    .getStaticText("MassOperation_SummaryPagePresenter_Text_OperationsHeadLine")); //$NON-NLS-1$
            final List<IOperation> operations = m_bulkOperation.getHandlerConfig().getReviserOperation().getOperations();
            for(final IOperation operation : operations)
            {
                m_summaryPage.appendIndentedLine(getStringRepresentation(operation), 1);
            }
        }
        else
        {
            m_summaryPage.appendHeadLine(Messages.getInstance()
                    .getStaticText("MassOperation_SummaryPagePresenter_Text_MassOpStepsHeadLine")); //$NON-NLS-1$
            if(m_bulkOperation.getHandlerConfig().getBulkOperation().isBulkExport())
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_Export"), 1); //$NON-NLS-1$
            }
            else
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_NoExport"), 1); //$NON-NLS-1$
            }

            if(m_bulkOperation.getHandlerConfig().getBulkOperation().isBulkExportDesc())
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_ExportDescList"), 1); //$NON-NLS-1$
            }
            else
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_NoExportDescList"), 1); //$NON-NLS-1$
            }
            
            if(m_bulkOperation.getHandlerConfig().getBulkOperation().isBulkReport())
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_CreateReport"), 1); //$NON-NLS-1$
            }
            else
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_NoCreateReport"), 1); //$NON-NLS-1$
            }
            
            if(m_bulkOperation.getHandlerConfig().getBulkOperation().isBulkDelete())
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_Delete"), 1); //$NON-NLS-1$
            }
            else
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_NoDelete"), 1); //$NON-NLS-1$
            }
        }

        m_summaryPage.addNewLineToText();
        m_summaryPage.appendHeadLine(Messages.getInstance()
                .getStaticText("MassOperation_SummaryPagePresenter_Text_ExecutionHeadLine")); //$NON-NLS-1$
        
        // Automatic execution is checked before delayed execution, and manual is the fallback when
        // neither flag is set.
        if(m_bulkOperation.getHandlerConfig().isExecutionAtomatic())
        {
            final Date executionDate = m_bulkOperation.getHandlerConfig().getExecutionDate();
            // The same formatted start date is passed as both message arguments, so the message
            // text decides which of the two it shows.
            m_summaryPage.appendIndentedLine(Messages.getInstance()
                    .getStaticText("MassOperation_SummaryPagePresenter_Text_ExecutionAutomatic_Start", //$NON-NLS-1$
                                   new Object[]{TimeUtils.formatToLocalized(executionDate),
                                   TimeUtils.formatToLocalized(executionDate)}),
                                             1);

            // The repeat interval is shown only for automatic execution and is printed as the raw
            // repeat duration value.
            if(m_bulkOperation.getHandlerConfig().isRepeat())
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_ExecutionAutomatic_RepeatInterval", //$NON-NLS-1$
                                       new Object[]{m_bulkOperation.getHandlerConfig().getRepeatDuration()}),
                                                 1);
            }
        }
        else if(m_bulkOperation.getHandlerConfig().isExecutionDelayed())
        {
            m_summaryPage.appendIndentedLine(Messages.getInstance()
                    .getStaticText("MassOperation_SummaryPagePresenter_Text_ExecutionDeferred"), 1); //$NON-NLS-1$
        }
        else
        {
            m_summaryPage.appendIndentedLine(Messages.getInstance()
                    .getStaticText("MassOperation_SummaryPagePresenter_Text_ExecutionManual"), 1); //$NON-NLS-1$
        }
        m_summaryPage.addNewLineToText();

        m_summaryPage.appendHeadLine(Messages.getInstance()
                .getStaticText("MassOperation_SummaryPagePresenter_Text_GroupsHeadLine")); //$NON-NLS-1$
        
        final IAssignPrivilegePage privilegePage = m_summaryPage.getPrivilegePage();
        // Groups are taken from the privilege page's current selection rather than from the model,
        // so the summary reflects choices not yet saved.
        final List<Group> groups = privilegePage.getSelectedGroups();

        if(!groups.isEmpty())
        {
            for(final Group group : groups)
            {
                m_summaryPage.appendIndentedLine(group.getName(), 1);
            }
        }
        else
        {
            // An empty selection shows "no changes" in edit mode when canAssignGroupPrivileges
            // returns false; in every other case it shows "none".
            if(isEditMode() && !canAssignGroupPrivileges())
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_Groups_NoChanges"), 1); //$NON-NLS-1$
            }
            else
            {
                m_summaryPage.appendIndentedLine(Messages.getInstance()
                        .getStaticText("MassOperation_SummaryPagePresenter_Text_Groups_None"), 1); //$NON-NLS-1$
            }
        }
    }
}

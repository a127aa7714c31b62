package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.editors.JobEditor;

import org.eclipse.jface.wizard.Wizard;

/**
 * <i>ExportProtocolWizard</i> prepares the export of a job protocol, which consists of one page.
 */
public class ExportProtocolWizard extends Wizard
{
    private static final String TITLE = Messages.getInstance().getStaticText("ExportProtocolWizard_windowtitle");

    private ExportProtocolWizardPage m_Page;

    private final JobEditor m_JobEditor;

    /**
     * Constructor
     * @param editor the job editor
     */ 
    public ExportProtocolWizard(JobEditor editor)
    {
        super();
        m_JobEditor = editor;

        setWindowTitle(TITLE);
    }

    /**
     * The page is created here rather than in the constructor. performFinish relies on addPages
     * having run.
     */
    @Override
    public void addPages()
    {
        m_Page = new ExportProtocolWizardPage(m_JobEditor);
        addPage(m_Page);
    }

    /**
     * If neither full nor minimal export is selected, nothing is exported, yet true is returned
     * and the wizard closes.
     */
    public boolean performFinish()
    {
        // get file name as parameter
        String strFileName = m_Page.getFileName();

        // call methods in JobEditor in order to export job or job protocols
        if(m_Page.isFullExport())
        {
            m_JobEditor.exportJob(strFileName);
        }
        else if(m_Page.isMinExport())
        {
            // Minimal export passes the page's severity and source selection indices, not severity
            // or source values.
            m_JobEditor.exportJobProtocolMessages(strFileName,
                m_Page.getJobProtocolSeveritySelectionIndex(), m_Page.getJobProtocolSourceSelectionIndex());
        }

        return true;
    }

}

package com.prironix.edp.desktop.jm.model;

import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.editors.JobEditorInput;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

/**
 * Entry of the Jobs menu that opens the job monitor (the job editor with its protocol).
 */
public class JobAction extends Action {

    private static final Logger LOGGER = LogManager.getLogger();

    /**
     * JobAction ctor
     */
    public JobAction() {
	super(Messages.getInstance().getStaticText("JobAction_Title")); //$NON-NLS-1$
    }

    /**
     * Opens the job editor, or brings an open one to the front.
     */
    @Override
    public void run() {
	try {
	    PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage()
		    .openEditor(new JobEditorInput(), "com.prironix.edp.desktop.jm.jobeditor"); //$NON-NLS-1$
	} catch (PartInitException e) {
	    LOGGER.error("Failed to open the job editor", e); //$NON-NLS-1$
	}
    }
}

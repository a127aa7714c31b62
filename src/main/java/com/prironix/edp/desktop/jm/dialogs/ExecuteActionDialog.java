package com.prironix.edp.desktop.jm.dialogs;

import com.prironix.edp.commons.jobs.IJobDefinitionManager;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.editors.JobEditorInput;
import com.prironix.edp.desktop.jm.model.UserJobDefinitionsManager;

import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;

/**
 * Dialog which allows users to execute jobs asynchronously on the service. If the service won't respond within
 * a specified period, a timeout is reported and later responses are ignored
 */
public class ExecuteActionDialog extends Dialog implements IJobDefinitionManager.IExecJobCallbackHandler {

	/**
	 * Time in milliseconds after which the job execution is treated as timed out
	 */
	private static final long JOB_TIMEOUT_MS = 30 * 1000;	
	/**
	 * Custom button id for the protocol button, kept apart from the OK and CANCEL ids so
	 * buttonPressed can route it.
	 */
	private final static int ID_PROTOCOL = 333;
	
	private static final String LABEL_CONTINUE = Messages.getInstance().getStaticText("ExecuteActionDialog_label_continue");
	private static final String LABEL_CANCEL = Messages.getInstance().getStaticText("ExecuteActionDialog_label_cancel");
	private static final String LABEL_CLOSE = Messages.getInstance().getStaticText("ExecuteActionDialog_label_close");	
	private static final String LABEL_PROTOCOL = Messages.getInstance().getStaticText("ExecuteActionDialog_label_openprotocol");
	private static final String MESSAGE_PROTOCOL_OPENFAILED = Messages.getInstance().getStaticText("ExecuteActionDialog_message_openprotocol_failed");
	private static final String MESSAGE_JOB_STARTING = Messages.getInstance().getStaticText("ExecuteActionDialog_message_jobexecuting");
	private static final String MESSAGE_JOB_EXECFAILED = Messages.getInstance().getStaticText("ExecuteActionDialog_message_jobexec_failed");
	private static final String MESSAGE_JOB_NOLONGERAVAILABE = Messages.getInstance().getStaticText("ExecuteActionDialog_message_jobexec_jobNoLongerAvailable");
	private static final String MESSAGE_JOB_UNHANDLED = Messages.getInstance().getStaticText("ExecuteActionDialog_message_unhandledjob");
	private static final String MESSAGE_JOB_SUCCESS = Messages.getInstance().getStaticText("ExecuteActionDialog_message_jobexec_success");

    private final JobDefinition m_jobDef;
    private Label m_text;
    private Button m_BtnCancel, m_BtnOK, m_BtnProtocol;
    
    /**
     * Synchronization object used to ensure proper callback handling with respect to the timeout
     */
    private final Object m_CallbackMutex;
    
    /**
     * Flag that indicates that the callback has been handled and that no further system updates
     * are desired. Guarded by m_CallbackMutex
     */
    private boolean m_bCallbackHandled = false;

    /**
     * Timer guarding the job execution against a missing response. Guarded by m_CallbackMutex
     */
    private Timer m_Timeouter;

    /**
     * Constructs the ExecuteActionDialog.
     * 
     * @param jobDef the job-definition to be executed
     */
    public ExecuteActionDialog(JobDefinition jobDef) {

    	super(Display.getDefault().getActiveShell());
        m_jobDef = jobDef;
        m_CallbackMutex = new Object();
        
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#okPressed()
     */
    protected void okPressed() {
    	
    	// Held while the job is started. A callback from another thread blocks here until the
    	// buttons are disabled and the starting text is set, so its result cannot be overwritten
    	// by that text.
    	synchronized (m_CallbackMutex) {
    		
	    	// disable buttons first
	    	m_BtnOK.setEnabled(false);
			m_BtnCancel.setEnabled(false);
			
			// set text message
			m_text.setText(MESSAGE_JOB_STARTING);    
			
			// do execution
	    	try {
	    		
	    		UserJobDefinitionsManager.getInstance().execJobDefAsync(m_jobDef, this);
						
			} catch (Exception e) {
				m_bCallbackHandled = true;
				
				prepareForClose(MESSAGE_JOB_EXECFAILED);
				
			}		
			
			// start guard in case the service doesn't respond
			m_Timeouter = new Timer(true);
			m_Timeouter.schedule(new TimeoutTask(this), JOB_TIMEOUT_MS);
			
    	}
        
    }

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#cancelPressed()
	 */
	protected void cancelPressed() {
		
		// Marks callbacks as done, so results arriving after cancelling no longer update this
		// dialog's widgets.
		m_bCallbackHandled = true;
		
		super.cancelPressed();
		
	}
	
	/**
	 * Opens the job editor and closes the dialog through the cancel path. If opening fails, the
	 * dialog stays open and shows the failure message.
	 */
	private void showProtocolPressed() {
		
		JobEditorInput jei = new JobEditorInput(); 
		try {		
			IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
			// All job editor inputs are equal, so an open job editor would only be brought to the
			// front with the list it loaded when it opened, without the job just run: it is closed
			// and opened again with the new input.
			page.closeEditors(page.findEditors(jei, "com.prironix.edp.desktop.jm.jobeditor", IWorkbenchPage.MATCH_INPUT), false);
			page.openEditor(jei, "com.prironix.edp.desktop.jm.jobeditor");	
			
	        // cancel press
	        super.cancelPressed();
		} catch (Exception e) {
			prepareForClose(MESSAGE_PROTOCOL_OPENFAILED);
		}		
		
	}

	@Override
	public void jobExecuted(final boolean bHandledSuccessfully) {
		
		synchronized (m_CallbackMutex) {
			
			// Only the first of result, failure or timeout is shown; every later call returns
			// here.
			if (m_bCallbackHandled)
				return; // be gone
				
			m_bCallbackHandled = true;
			cancelTimeout();
	    	// Callbacks can arrive off the UI thread (the timeout comes from the Timer thread), so
	    	// widget updates are posted to the display thread.
	    	Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					
					// set appropriate message
					if (bHandledSuccessfully)
						prepareForClose(MESSAGE_JOB_SUCCESS);
					else
						prepareForClose(MESSAGE_JOB_UNHANDLED);
											
				}
	    	});	
	    	
		}
        
	}

	@Override
	public void jobExecutionFailed(final Exception e) {
		
		synchronized (m_CallbackMutex) {
			
			if (m_bCallbackHandled)
				return; // be gone
			
			m_bCallbackHandled = true;
			cancelTimeout();
			// A failure whose message contains "Invalid Job-Definition" is reported as the job no
			// longer being available. A null message counts as a general failure.
			final boolean bJobNoLongerAvailable = e.getMessage() != null && e.getMessage().contains("Invalid Job-Definition");
	    	Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					
					if (bJobNoLongerAvailable) {
						
						String strMsgNoLonger = MESSAGE_JOB_NOLONGERAVAILABE;
						prepareForClose(strMsgNoLonger);
						
					} else {
						
						prepareForClose(MESSAGE_JOB_EXECFAILED);
						
					}
											
				}
	    	});	
	    	
		}
		
	}

	@Override
	public void jobExecutionTimedOut() {
		
		synchronized (m_CallbackMutex) {
			
			if (m_bCallbackHandled)
				return; // be gone
			
			m_bCallbackHandled = true;
	    	Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					
					// set appropriate message
					String strMsg = Messages.getInstance().getStaticText("ExecuteActionDialog_message_servertimeout", new Object[] { String.valueOf(JOB_TIMEOUT_MS) });
					prepareForClose(strMsg);					
											
				}
	    	});		
	    	
		}		
		
	}
	
	/**
	 * Puts the dialog in its finished state: Cancel becomes Close and the protocol button becomes
	 * usable. Must run on the UI thread.
	 */
	private void prepareForClose(String strMessage)
	{
		if (m_text.isDisposed())
			return;
		m_text.setText(strMessage); 
		m_BtnCancel.setText(LABEL_CLOSE);
		m_BtnCancel.setEnabled(true);
		m_BtnProtocol.setEnabled(true);		
	}

    /**
     * Stops the timeout timer and its thread, if one was started.
     */
    private void cancelTimeout() {
    	if (m_Timeouter != null)
    		m_Timeouter.cancel();
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
     */
    protected void configureShell(Shell newShell) {
        
    	super.configureShell(newShell);
   		newShell.setData("TEST_COMP_NAME", "ExecutionActionDialog_Shell");
        newShell.setText(m_jobDef.getTitle());
        
    }
    
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#buttonPressed(int)
	 */
	protected void buttonPressed(int iID) {

		// The protocol id is handled here. The superclass only reacts to OK and CANCEL, so passing
		// it on has no further effect.
		if (iID == ExecuteActionDialog.ID_PROTOCOL)
			showProtocolPressed();
		
		super.buttonPressed(iID);
		
	}
	
    /* (non-Javadoc)
     * @see org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.widgets.Composite)
     */
    protected void createButtonsForButtonBar(Composite parent) {
        
    	m_BtnOK = createButton(parent, IDialogConstants.OK_ID, LABEL_CONTINUE,
                true);
        m_BtnOK.setData("TEST_COMP_NAME", "ExecutionActionDialog_Button_Continue");
        
        m_BtnCancel = createButton(parent, IDialogConstants.CANCEL_ID, LABEL_CANCEL,
                false);
        m_BtnCancel.setData("TEST_COMP_NAME", "ExecutionActionDialog_Button_Cancel");        
        
        m_BtnProtocol = createButton(parent, ID_PROTOCOL, LABEL_PROTOCOL,
                false);
        m_BtnProtocol.setData("TEST_COMP_NAME", "ExecutionActionDialog_Button_Protocol");
        // Stays disabled until a result, failure or timeout has been shown.
        m_BtnProtocol.setEnabled(false);        
        
    }
    
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
    protected Control createDialogArea(Composite parent) {
        
    	Composite container = (Composite) super.createDialogArea(parent);
        
    	m_text = new Label(container, SWT.WRAP);
    	m_text.setData("TEST_COMP_NAME", "ExecutionActionDialog_Label_Text");
    	GridData gd_label = new GridData(SWT.FILL, SWT.CENTER, true, false);
    	// The width hint makes long descriptions wrap instead of widening the dialog.
    	gd_label.widthHint = 500;
    	m_text.setLayoutData(gd_label);
        m_text.setText(m_jobDef.getDescription());
        
        return container;
        
    }
    
    /**
     * Forwards the timer expiry to the handler's timeout callback; runs on the Timer thread.
     */
    private class TimeoutTask extends TimerTask {
    	
    	private final IJobDefinitionManager.IExecJobCallbackHandler m_CallbackHandler;
    	
    	public TimeoutTask(IJobDefinitionManager.IExecJobCallbackHandler callbackHandler)
    	{
    		m_CallbackHandler = callbackHandler;
    	}

		@Override
		public void run() {
			cancelTimeout();
			m_CallbackHandler.jobExecutionTimedOut();			
		}
    }

}

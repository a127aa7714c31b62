/*
 * Logs the user in on the UI thread and prepares the workbench for the new session.
 * ApplicationWorkbenchAdvisor posts it with asyncExec after startup, and restart runs it again
 * with syncExec. run starts the job queue, blocks on the login dialog, and then checks whether the
 * session has a used server. Without one the workbench is closed; with one the window title is
 * set, keep-alive and the error-jobs listener are started, and the document perspective is shown.
 * restart tears the session down before logging in again, and exit only announces the exit and
 * drops the session.
 */
package com.prironix.aps.desktop;

import com.prironix.aps.desktop.dialogs.login.LoginDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.desktop.core.StatuslineConnectionStatusItem;
import com.prironix.edp.desktop.errorjobs.ErrorJobsDialog;
import com.prironix.edp.desktop.errorjobs.ErrorJobsModel;
import com.prironix.edp.desktop.keepalive.KeepAliveManager;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.uploadJob.JobQueue;
import com.prironix.edp.desktop.worklists.ui.queries.QueryListUIManager;
import com.prironix.edp.ui.search.model.SearchIndicesManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;

/**
 * Performs the login and sets up the workbench for the logged in session.
 *
 */
public class SessionStartupHandler implements Runnable 
{
	/**
	 * Passed on to LoginDialog: true from the no-argument constructor used at startup, false from
	 * restart.
	 */
	private final boolean m_bFirstLogin;
	
	public SessionStartupHandler() {
		this(true);
	}
	
	public SessionStartupHandler(boolean bFirstLogin) {
		m_bFirstLogin = bFirstLogin;
	}
	
	private static final Logger LOGGER = LogManager.getLogger();
	
	@Override
	public void run() 
	{
		// run dereferences the active workbench window without a check, so it must run on the UI
		// thread while a window is open.
		PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell()
			.setData("TEST_COMP_NAME", "SessionStartupHandler_Platform_Shell");
		// Start application job queue
    	JobQueue.getInstance().startProcessing();
    	
    	// Called only so the singleton exists before the login.
    	QueryListUIManager.getInstance();
		
    	// Login...
		doLogin();
		
    	// A used server that is still null after the blocking dialog counts as no login, so the
    	// application closes instead of being configured.
    	if(EDPSessionManager.getActiveSession().getUsedServer() == null) 
    	{
    		if(PlatformUI.getWorkbench().getActiveWorkbenchWindow() != null && PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell() != null) 
			{
				PlatformUI.getWorkbench().close();
			}
    	}
    	else
    	{
    		// configureShell reads the used server, so it may only run on this branch.
    		configureShell();
    		
    		hookupSessionListener();
    		
    		// restore state and set perspective to "structured document"
    		restorePageState();
    	}
	}
	
	private void doLogin()
	{
		Shell shell = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell();
		LoginDialog dlg = new LoginDialog(shell, m_bFirstLogin);
		// Blocking makes open return only after the dialog is closed, so run sees the login result
		// when it checks the used server.
		dlg.setBlockOnOpen(true);
		dlg.open();
	}
	
	private void configureShell() 
	{
		Shell shell = PlatformUI.getWorkbench()
				.getActiveWorkbenchWindow().getShell();
    	String strBaseTitle = Platform.getProduct().getName();
		// Example: a server labelled Prod with base URL B in a product named App gives the title
		// "Prod [B] - App".
		shell.setText(EDPSessionManager.getActiveSession().getUsedServer().getLabel()
		  + " [" + EDPSessionManager.getActiveSession().getUsedServer().getBaseURL() + "] "
		  + "- " + strBaseTitle);
	}
	
	private void hookupSessionListener() 
	{
		KeepAliveManager.getInstance().runKeepAliveCore();
    	
		// Register error jobs dialog 
    	ErrorJobsModel.getInstance().addModelChangedListener("newErrorJobAdded", new IModelChangedListener() 
    	{
			@Override
			public void modelChanged(ModelChangeEvent event) 
			{
				// The listener may be notified on any thread, so the dialog is opened later on the
				// UI thread.
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						try {
							// Parented to the workbench window, not to the active shell: that may be the progress
							// dialog of the failed save, which disposes the dialog with itself when it closes.
							ErrorJobsDialog dia = new ErrorJobsDialog(PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell());
							dia.open();
						} catch (IOException e) {
							// An IOException from building the dialog is shown with that dialog's
							// title and the exception text.
							SsyMessageDialog.openError(Display.getDefault().getActiveShell(), 
									Messages.getInstance().getStaticText("ApplicationWorkbenchWindowAdvisor_errortitle_failedopendialog"),
									Messages.getInstance().getStaticText("ApplicationWorkbenchWindowAdvisor_errormessage_failedopendialog",
											ErrorJobsDialog.SHELL_TITLE,
											e.getLocalizedMessage()));
						}
					}
				});
			}
		});
	}
	
	private void restorePageState() 
	{
		try
		{
			PlatformUI.getWorkbench().showPerspective(
					"com.prironix.aps.desktop.perspectives.structureddocumentperspective",
					PlatformUI.getWorkbench().getActiveWorkbenchWindow());
		}
		catch (WorkbenchException e)
		{
			// Without the document perspective, the session cannot be used, so the workbench is
			// closed.
			LOGGER.fatal(
					"Perspective could not be changed to: com.prironix.aps.desktop.perspectives.structureddocumentperspective");
			PlatformUI.getWorkbench().close();
		}
	}	
	
	/**
	 * Nothing happens if the user cancels the save prompt; otherwise the session is ended and a
	 * new login is started.
	 */
	public static void restart() 
	{
		IWorkbench workbench = PlatformUI.getWorkbench();
		if(workbench.saveAllEditors(true)) 
		{
			IWorkbenchPage page = workbench.getActiveWorkbenchWindow()
					.getActivePage();
			page.closeAllEditors(false);
			// The current perspective layout is saved before all perspectives are closed. The page has
			// none when the perspective on screen was deleted.
			if (page.getPerspective() != null)
			{
				page.savePerspectiveAs(page.getPerspective());
				page.closePerspective(page.getPerspective(), true, false);
			}
			// Any remaining perspectives are closed without saving them.
			page.closeAllPerspectives(false, false);
			
			IPerspectiveRegistry perspectiveRegistry;
			try
			{
				perspectiveRegistry = PlatformUI.getWorkbench()
						.getPerspectiveRegistry();
				IPerspectiveDescriptor perspective = perspectiveRegistry
						.findPerspectiveWithId("com.prironix.edp.desktop.perspectives.emptyloginperspective");
				// The login perspective is reset to its registered layout before it is shown.
				perspectiveRegistry.revertPerspective(perspective);
				workbench.showPerspective(
						"com.prironix.edp.desktop.perspectives.emptyloginperspective",
						workbench.getActiveWorkbenchWindow());
			}
			catch (WorkbenchException e)
			{
				LOGGER.fatal("Restart workbench failed !", e);
			}
			finally
			{
				Map<String, Object> connectionStateChangeProps = new HashMap<String, Object>();
				connectionStateChangeProps.put("connectionState",
						StatuslineConnectionStatusItem.ConnectionStateEnum.csNotConnected);
				// Reset shell title
				Shell shell = PlatformUI.getWorkbench()
						.getActiveWorkbenchWindow().getShell();
		    	String strBaseTitle = Platform.getProduct().getName();
		    	// The title is reset to the bare product name, undoing the server part that
		    	// configureShell added.
		    	shell.setText(strBaseTitle);
		    	
		    	// stop job queue
		    	JobQueue.getInstance().stopProcessingAndWaitForJobsToFinish();
		    	
		    	// sendEvent delivers synchronously, so handlers still see the old session before
		    	// it is removed. The restart event is posted asynchronously after the reset.
		    	EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/desktop/core/prerestart");
		    	EDPSessionManager.removeActiveSession();
		    	SearchIndicesManager.getInstance().reset();
		    	EventBrokerManager.getInstance().getEventBroker().postEvent("com/prironix/edp/desktop/core/restart");

		    	
		    	// Reset session listener
		    	KeepAliveManager.getInstance().runKeepAliveCore();
		    	
		    	// this will do a login and trigger the login process and update 
		    	// the user interface
		    	Display.getDefault().syncExec(new SessionStartupHandler(false));
			}
		}
	}

	/**
	 * Listeners are told synchronously before the active session is removed.
	 */
	public static void exit() {
		
    	EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/desktop/core/preexit");
    	EDPSessionManager.removeActiveSession();
	}
}

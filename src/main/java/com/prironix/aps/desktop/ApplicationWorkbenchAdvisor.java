package com.prironix.aps.desktop;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.attachments.AttachmentActionsManager;
import com.prironix.edp.desktop.uploadJob.JobQueue;
import com.prironix.edp.desktop.wizards.docimport.importer.DocumentImporter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IPerspectiveDescriptor;
import org.eclipse.ui.IPerspectiveRegistry;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.WorkbenchException;
import org.eclipse.ui.application.IWorkbenchConfigurer;
import org.eclipse.ui.application.IWorkbenchWindowConfigurer;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.eclipse.ui.application.WorkbenchWindowAdvisor;

/**
 * This workbench advisor creates the window advisor, and specifies the
 * perspective id for the initial window.
 *
 */
public class ApplicationWorkbenchAdvisor extends WorkbenchAdvisor {
	
	private static final Logger LOGGER = LogManager.getLogger();
	
	@Override
	public WorkbenchWindowAdvisor createWorkbenchWindowAdvisor(IWorkbenchWindowConfigurer configurer) {
		return new ApplicationWorkbenchWindowAdvisor(configurer);
	}

	@Override
	public String getInitialWindowPerspectiveId() {
		return "com.prironix.edp.desktop.perspectives.emptyloginperspective";
	}
	
   	/**
   	 * Define the default page input.
   	 * This is the input that will be shown if the user creates a new perspective without
   	 * explicitly setting the page input.   	  
   	 */
   	public IAdaptable getDefaultPageInput() {
   		return ResourcesPlugin.getWorkspace().getRoot();
   	}

   	/**
   	 * This method is invoked while the workbench is being created, and before the
   	 * windows have been created.  It is an opportunity to contribute behavior or just
   	 * make general modifications to the configurer, like registering services.  Make
   	 * sure to pass it through to the superclass.
   	 */
   	public void initialize(IWorkbenchConfigurer configurer) {
   		// Set before the superclass initialization, so the workbench saves its window and
   		// perspective state on exit and restores it on the next start.
   		getWorkbenchConfigurer().setSaveAndRestore(true);
   		super.initialize(configurer);
   	}
   	
   	/**
   	 * Starts the session startup (login) asynchronously on the UI thread
   	 * and initializes the attachment actions.
   	 */
   	public void postStartup() 
   	{
   		// Queued rather than run here, so the login dialog opens only after startup finishes and
   		// the window exists. Display.getCurrent() is non-null because postStartup runs on the UI
   		// thread.
   		Display.getCurrent().asyncExec(new SessionStartupHandler());
   		
   		// Called only so that the singleton is created at startup.
   		AttachmentActionsManager.getInstance();
   	}

   	/**
   	 * Performas some actions when the workbench will be closed.
   	 * If active jobs are running, the user can decide if the desktop should be closed
   	 * or not.
   	 * The workbench will also be closed, if there is no initialized session.
   	 * 
   	 * @return True,   if the workbench shall be finally closed; 
   	 *         False, if not.
   	 */
	@Override
	public boolean preShutdown()
	{
		// Stays false when the user declines a dialog or cancels saving editors, which vetoes the
		// close.
		boolean bClose = false;
		
		// Running jobs take precedence, so the session check below is skipped while jobs are
		// active.
		if(areJobsRunning())
		{
			// Let user decide if he wants to quit the application and cancel pending jobs.
			if(SsyMessageDialog.open(6, Display.getDefault().getActiveShell(),
					Messages.getInstance().getStaticText("ApplicationWorkbenchAdvisor_activeJobsRunning_dialogtitle"),
					Messages.getInstance().getStaticText("ApplicationWorkbenchAdvisor_activeJobsRunning_dialogmessage"),
					-1)) 
			{
				//Cancel pending jobs and wait for current, then shutdown workbench
				JobQueue.getInstance().stopProcessingAndWaitForJobsToFinish();
				
				// Jobs are stopped before editors are saved, so cancelling the save prompt still
				// vetoes the close, with the queue already stopped.
				bClose = shutdown();
			}
		}
		else if (EDPSessionManager.getActiveSession().isInitialized()) 
		{		
			// Let user decide if he wants to quit the application
			if(SsyMessageDialog.open(6, Display.getDefault().getActiveShell(),
					Messages.getInstance().getStaticText("ApplicationWorkbenchAdvisor_closeapsdesktop_dialogtitle"),
					Messages.getInstance().getStaticText("ApplicationWorkbenchAdvisor_closeapsdesktop_dialogmessage"),
					-1)) 
			{
				bClose = shutdown();
			}
		}
		
		// There's not active session to close, shutdown workbench.
		else
		{
			// With no initialized session the workbench closes without asking.
			bClose = true;
		}
		
		return bClose;
	}
	
	/**
	 * Check if there are jobs running.
	 * 
	 * @return
	 * True,  if there is at least one job running; 
	 * False, otherwise.
	 */
	private boolean areJobsRunning()
	{
		boolean bIsImportRunning = DocumentImporter.isImportActive();
		boolean bAllJobsFinished = JobQueue.getInstance().allRunningJobsFinished();
		
		// True if an import is active or any queued job is unfinished.
		if (!bIsImportRunning && bAllJobsFinished == true) 
		{
			return false;
		} 
		else 
		{
			return true;
		}
	}
	
	/**
	 * Performs the saving of opened editors before the workbench is finally closed.
	 * 
	 * @return
	 * True,  if all editors were saved; 
	 * False, otherwise.
	 */
	private boolean shutdown()
	{
		boolean bShutdown = false;
		
		//Let user to save pending editor changes, then shutdown workbench
		if(PlatformUI.getWorkbench().saveAllEditors(true)) //only closes if all resources are saved
		{
			IWorkbench workbench = PlatformUI.getWorkbench();
			IWorkbenchWindow activeWorkbenchWindow = workbench.getActiveWorkbenchWindow();
			if (activeWorkbenchWindow != null) 
			{
				IWorkbenchPage page = activeWorkbenchWindow.getActivePage();
				// No second save prompt, since the user has already saved or declined.
				page.closeAllEditors(false);
			}
			try 
			{
				// Set before the perspective reset, so a WorkbenchException there is only logged
				// and the close still proceeds.
				bShutdown = true;
				
				IPerspectiveRegistry perspectiveRegistry = workbench.getPerspectiveRegistry();
				IPerspectiveDescriptor perspective = perspectiveRegistry.findPerspectiveWithId("com.prironix.edp.desktop.perspectives.emptyloginperspective");
				// Resets the login perspective and shows it, so the state saved on exit brings the
				// next start up in the login perspective.
				perspectiveRegistry.revertPerspective(perspective);
				if (activeWorkbenchWindow != null) 
				{
					workbench.showPerspective("com.prironix.edp.desktop.perspectives.emptyloginperspective", activeWorkbenchWindow);
				}
			} 
			catch (WorkbenchException e) 
			{
				LOGGER.error("An error occured during saving all editors.", e);
			}				
		}
		
		return bShutdown;
	}
	
	@Override
	public void eventLoopException(Throwable exception) {
		// Reports and logs the error without rethrowing, so the UI event loop keeps running.
		MessageDialog.openError(Display.getDefault().getActiveShell(), 
								Messages.getInstance().getStaticText("ApplicationWorkbenchAdvisor_UncaughtException_Title"), 
							    Messages.getInstance().getStaticText("ApplicationWorkbenchAdvisor_UncaughtException_Message", exception.getLocalizedMessage()));
		LOGGER.error("Uncaught exception in UI event loop.", exception);
	}
	
}

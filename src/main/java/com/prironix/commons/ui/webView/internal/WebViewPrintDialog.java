package com.prironix.commons.ui.webView.internal;

import com.prironix.commons.ui.webView.IWebViewPrintHandler;

import java.awt.Window;

import javafx.print.PrinterJob;
import javafx.scene.Node;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ShellEvent;
import org.eclipse.swt.events.ShellListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * Invisible application-modal shell that blocks the application during a JavaFX print job and
 * brings the AWT printer dialog back to the front whenever the shell is activated again.
 */
public class WebViewPrintDialog extends Dialog 
{
	private final Node m_node;	
	private Window m_currentPrintWindow;	
	private final boolean m_bShowPrinterChooseDialog;
	private final IWebViewPrintHandler m_printHandler;
	
	public WebViewPrintDialog(Shell parentShell, Node node, IWebViewPrintHandler printHandler, boolean bShowPrinterChooseDialog) 
	{
		super(parentShell);
		
		setShellStyle(SWT.APPLICATION_MODAL);
		setBlockOnOpen(true);
		
		m_node = node;
		m_printHandler = printHandler;
		m_bShowPrinterChooseDialog = bShowPrinterChooseDialog;
	}
	
	@Override
	protected Point getInitialSize() 
	{
		// Zero size keeps the host shell from appearing as a visible window.
		return new Point(0, 0);
	}
	
	@Override
	protected Point getInitialLocation(Point initialSize) 
	{
		return new Point(0, 0);
	}
		
	@Override
	public int open() 
	{
		Shell shell = getShell();
		
		if (shell == null || shell.isDisposed()) 
		{
			// A disposed shell is never reused; create() builds a fresh one.
			shell = null;
			create();
		}

		this.constrainShellSize();
		
		shell = getShell();			
		Display display = shell.getDisplay();
		CustomShellListener cutomShellListener = new CustomShellListener();
		shell.addShellListener(cutomShellListener);
		shell.open();
		
		// Deferred so printing starts only after the shell is open and the loop below is
		// dispatching events.
		display.asyncExec(new CustomRunnable());

		// Own event loop in place of the base class loop; it ends only when CustomRunnable
		// disposes the shell through close().
		while(!shell.isDisposed())
		{
			try 
			{
				if (!display.readAndDispatch())
				{
					display.sleep();
				}
			}
			catch (Exception e) 
			{
			}
		}		

		// Always 0, whether the page was printed, cancelled or no printer was found.
		return 0;
	}	
	
	private class CustomShellListener implements ShellListener
	{
		@Override
		public void shellActivated(ShellEvent e)
		{
			/**
			 * If a activation event occurs and we haven't previously saved a AWT window 
			 * to the member variable then the activation event is associated with the 
			 * current active main window of the application 
			 **/
			if( m_currentPrintWindow != null )
			{
				/**
				 * Wait a short moment before showing the AWT window again  
				 **/
				try
				{
					Thread.sleep(100);
				} 
				catch (InterruptedException e1){}
				
				/**
				 * If we know the previous AWT window to which the activation event is associated to 
				 * we can make the AWT window visible 
				 **/
				if( m_currentPrintWindow.isValid() )
				{
					m_currentPrintWindow.setVisible(true);
				}
			}
		}

		@Override
		public void shellClosed(ShellEvent e)
		{
		}

		@Override
		public void shellDeactivated(ShellEvent e)
		{
			/**
			 * If a deactivation event occurs and the JavaFX printer dialog was opened before 
			 * then the deactivation event is associated to the currently visible AWT window 
			 * of the printer dialog.
			 **/
			
			m_currentPrintWindow = null;
			
			/**
			 * Now we get all current AWT windows
			 **/
			
			for(Window awtWindow : Window.getWindows())
			{
				/**
				 *  The last valid AWT window is taken as the one that the impending 
				 *  activation event is associated to  
				 **/
				if( awtWindow.isValid())
				{
					m_currentPrintWindow = awtWindow;
				}
			}
		}

		@Override
		public void shellDeiconified(ShellEvent e)
		{
		}

		@Override
		public void shellIconified(ShellEvent e)
		{
		}
	}
		
	private class CustomRunnable implements Runnable
	{

		@Override
		public void run()
		{
			// Owner window for the JavaFX printer dialog; the node must already be part of a
			// scene.
			javafx.stage.Window w = m_node.getScene().getWindow();
						
			PrinterJob job = PrinterJob.createPrinterJob();

			if (job != null)
			{
				boolean bPrintPage = true;

				if (m_bShowPrinterChooseDialog)
				{
					// False when the user cancels the printer dialog.
					bPrintPage = job.showPrintDialog(w);
				}

				if (bPrintPage)
				{
					m_printHandler.print(job);

					job.endJob();
				}
				else
				{
					job.cancelJob();
				}
			}
			else
			{
				MessageDialog.openError(Display.getCurrent().getActiveShell(),
						WebViewMessages.getInstance().getStaticText("S_NoPrinterInstalledDialog_Title"),
						WebViewMessages.getInstance().getStaticText("S_NoPrinterInstalledDialog_Message"));
			}
			
			// Reached on every path, so the loop in open() always terminates.
			close();
		}
	}
}

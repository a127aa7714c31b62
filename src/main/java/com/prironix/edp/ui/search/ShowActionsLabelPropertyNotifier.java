package com.prironix.edp.ui.search;

import com.prironix.edp.ui.core.Activator;
import com.prironix.edp.ui.preferences.EDPUIPreferenceStore;

import org.eclipse.jface.dialogs.IconAndMessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;

/**
 *	ShowActionsLabelPropertyNotifier adds a property change listener to the 
 *	UI plugin's preference store. When the toolbar labels setting changes,
 *	ShowActionsLabelPropertyNotifier updates the toolbar item label system
 *	property, briefly shows an information dialog and resets the perspective
 *	of the workbench page. 
 */
public class ShowActionsLabelPropertyNotifier implements IPropertyChangeListener
{
	public static final String TOGGLESHOWACTIONSLABEL_NAME = SearchviewMessages.getInstance().getStaticText("ToggleShowActionsLabel_name");
	private static final String TOGGLESHOWACTIONSLABEL_MESSAGE = SearchviewMessages.getInstance().getStaticText("ToggleShowActionsLabel_message");

	private IWorkbenchPage m_Page;

	private boolean m_ShowActionsLabel;

	
	/**
	 * Constructor
	 * @param partService Workbench page whose perspective is reset on changes
	 */
	public ShowActionsLabelPropertyNotifier(IWorkbenchPage partService)
	{
		m_Page = partService;
		m_ShowActionsLabel = EDPUIPreferenceStore.getInstance().isShowActionsLabel();
		// Registers during construction, so every instance must be paired with dispose(); until
		// then the store keeps this listener and the page it references.
		Activator.getDefault().getPreferenceStore().addPropertyChangeListener(this);		
	}
	
	/**
	 * @see org.eclipse.jface.util.IPropertyChangeListener#propertyChange(org.eclipse.jface.util.PropertyChangeEvent)
	 */
	public void propertyChange(final PropertyChangeEvent p_Event)
	{		
		// Runs for any property change in the store, but acts only when the labels setting has
		// changed. The system property is refreshed from the current preference before the
		// perspective reset, so the reset sees the new value.
		boolean showLabels = EDPUIPreferenceStore.getInstance().isShowActionsLabel();
		if (showLabels == m_ShowActionsLabel)
		{
			return;
		}
		m_ShowActionsLabel = showLabels;
		System.setProperty(Activator.SYSTEMPROPERTY_SHOWTOOLBARITEMLABELS, String.valueOf(showLabels));
		final InfoDialog dlg = new InfoDialog(m_Page.getWorkbenchWindow().getShell());
		
		// Returns only after the dialog has been shown and closed again (see InfoDialog.open).
		dlg.open();
		
		// The reset happens after the dialog is closed, so the message is shown before the page
		// layout changes.
		m_Page.resetPerspective();
	}
	
	/**
	 * Removes this listener from the preference store.
	 */
	public void dispose()
	{		
		Activator.getDefault().getPreferenceStore().removePropertyChangeListener(this);
	}	
	
	/**
	 * A dialog briefly informing the user about the changed setting.
	 */
	private class InfoDialog extends IconAndMessageDialog
	{
		
		/**
		 * Constructor
		 * @param p_ParentShell Parent shell of the dialog
		 */
		public InfoDialog(Shell p_ParentShell)
		{
			super(p_ParentShell);
			message = TOGGLESHOWACTIONSLABEL_MESSAGE;
		}
		
		/**
		 * @see org.eclipse.jface.window.Window#configureShell(Shell)
		 */
		protected void configureShell(Shell p_Shell)
		{
			super.configureShell(p_Shell);
			p_Shell.setText(TOGGLESHOWACTIONSLABEL_NAME);
		}

		/**
		 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(Composite)
		 */
		protected Control createDialogArea(Composite p_Parent)
		{
			createMessageArea(p_Parent);
			Composite composite = new Composite(p_Parent, SWT.NONE);
			GridLayout layout = new GridLayout();
			layout.marginHeight = 0;
			layout.marginWidth = 0;
			composite.setLayout(layout);
			GridData data = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.GRAB_VERTICAL | GridData.FILL_BOTH);
			composite.setLayoutData(data);
			return composite;
		}

		/**
		 * @see org.eclipse.jface.dialogs.Dialog#createButtonBar(Composite)
		 */
		protected Control createButtonBar(Composite p_Parent)
		{
			// Returning the parent instead of a new bar gives the dialog no buttons; open() closes
			// the dialog itself.
			return p_Parent;
		}
		
		/**
		 * @see org.eclipse.jface.dialogs.IconAndMessageDialog#getImage()
		 */
		protected Image getImage()
		{
			return getInfoImage();
		}
		
		/**
		 * Opens the dialog without blocking, keeps it shown for about one second
		 * and closes it again.
		 */
		public int open() 
		{
			// Non-blocking, so super.open() returns at once and this method can close the dialog
			// itself.
			setBlockOnOpen(false);
			super.open();
			// Events keep being dispatched for about one second while the dialog is up, so the
			// dialog is painted and the workbench stays responsive.
			final Display display = getShell().getDisplay();
			final boolean[] done = new boolean[1];
			display.timerExec(1000, new Runnable(){
				public void run()
				{
					done[0] = true;
				}
			});
			while (!done[0] && getShell() != null && !getShell().isDisposed())
			{
				if (!display.readAndDispatch())
				{
					display.sleep();
				}
			}
			// The dialog is closed either way.
			close();
			// Always 0, whatever happened while the dialog was shown.
			return 0;
		}
	}
}

/*
 * Shows HTML help fragments for the element selected in the active StructuredDocumentEditor. A
 * part listener registered in createPartControl follows editor activation and closing, and
 * attachDocumentListener and detachDocumentListener keep this view subscribed to the selection of
 * at most one such editor, held in m_currentEditor. Selection changes go to a
 * DelayedEventController built with this view as its handler. handleEvent queues updateContent on
 * the display thread. updateContent hands the editor to the FragmentProvider and refreshes the
 * viewer when the selected element's definition node changes. Clicked links go to an external-link
 * callback, and popup requests open a FreeBrowserEditor.
 */
package com.prironix.aps.desktop.views.helpView;

import com.prironix.aps.desktop.helper.hyperlinkhandler.HyperlinkClickedHandler;
import com.prironix.aps.desktop.helper.hyperlinkhandler.OpenExternalHyperlinkClickedCallback;
import com.prironix.aps.desktop.structuredDocumentEditor.fragmentProvider.FragmentProvider;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.sys.utils.event.DelayedEventController;
import com.prironix.commons.sys.utils.event.IDelayedEventHandler;
import com.prironix.commons.ui.webView.HTMLFragmentViewer;
import com.prironix.commons.ui.webView.WebViewContextMenuHandler;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditorInput;

import javafx.scene.web.PopupFeatures;
import javafx.scene.web.WebEngine;
import javafx.util.Callback;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class HelpView extends ViewPart implements IDelayedEventHandler, ISelectionChangedListener
{
    /**
     * The ID of the view as specified by the extension.
     */
    public static final String ID = "com.prironix.aps.desktop.helpView.HelpView"; //$NON-NLS-1$

    private static final Logger LOGGER = LogManager.getLogger();


    private HTMLFragmentViewer m_HTMLFragmentViewer;
    private final FragmentProvider m_fragmentProvider;

    /**
     * Name given to the HTMLFragmentViewer when it is constructed.
     */
    private final String HELP_VIEW_HTML_VIEWER = "HelpView_HTMLFragementViewer";

    /**
     * Definition node of the element whose help was last shown; null forces the next updateContent
     * to refresh.
     */
    IEDDNode m_lastSelectedEddNode;
    
    private IPartService m_partService;
    private IPartListener m_partListener;
    /**
     * The only editor whose selection this view listens to; null when the active editor is of
     * another type or the tracked editor was closed.
     */
    private StructuredDocumentEditor m_currentEditor = null;
    private final DelayedEventController m_DelayedEvtCtrl;


    public HelpView ()
    {
        super ();
        m_fragmentProvider = new FragmentProvider ();
        // The controller is given this view, which implements IDelayedEventHandler and so receives
        // handleEvent.
        m_DelayedEvtCtrl = new DelayedEventController (this);
    }
    
    @Override
    public void createPartControl (Composite parent)
    {
        // The listener is added to the active window's part service and removed again in dispose.
        m_partService = PlatformUI.getWorkbench ().getActiveWorkbenchWindow ().getPartService ();
        m_partListener = new CustomPartListener ();
        m_partService.addPartListener (m_partListener);

        m_HTMLFragmentViewer  = new HTMLFragmentViewer (parent, SWT.BORDER, m_fragmentProvider, HELP_VIEW_HTML_VIEWER);
        m_HTMLFragmentViewer.setLayoutData (new GridData (SWT.FILL, SWT.FILL, true, true));
        // The preference holds a percentage, cast to double before dividing so the fraction
        // survives; for example 150 gives a zoom factor of 1.5.
        double dZoomFactor = (double)EDPDesktopPreferenceStore.getInstance ().getUnderlyingPreferenceStore ().getInt ("EDP.Editor.Browser.ZoomLevel") / 100; //$NON-NLS-1$
        m_HTMLFragmentViewer.setZoomFactor (dZoomFactor);
        // A popup opens a FreeBrowserEditor, and its WebEngine is returned to load the popup; if
        // opening fails, the error is logged and null is returned.
        m_HTMLFragmentViewer.setCreatePopupHandler (new Callback<PopupFeatures, WebEngine>()
        {

            @Override
            public WebEngine call (PopupFeatures popupFeatures)
            {
            	WebEngine createdEngine = null;
                try
                {
                    IEditorInput beInput = new FreeBrowserEditorInput ();
                    FreeBrowserEditor editor = (FreeBrowserEditor)PlatformUI.getWorkbench ().getActiveWorkbenchWindow ().getActivePage ().openEditor (beInput, "com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor"); //$NON-NLS-1$
                    createdEngine = editor.getWebEngine ();
                }
                catch (Exception e)
                {
                	LOGGER.error ("Failed to open new browser window.", e); //$NON-NLS-1$
                }

                return createdEngine;
            }
        });

        m_HTMLFragmentViewer.setContextMenuHandler (new WebViewContextMenuHandler ());
        m_HTMLFragmentViewer.setLinkClickedEvent (new HyperlinkClickedHandler (new OpenExternalHyperlinkClickedCallback ()));
        // Subscribes to the editor already active when the view is built, without waiting for the
        // next activation.
        attachDocumentListener (getSite ().getPage ().getActiveEditor ());
    }

    
	private class CustomPartListener implements IPartListener
	{
		@Override
		public void partActivated (IWorkbenchPart p_part)
		{
			//Activations of a FreeBrowserEditor are ignored, so the
			//current editor stays registered.
			if (p_part instanceof FreeBrowserEditor)
				return;

			if (p_part instanceof IEditorPart)
			{
				// attachDocumentListener detaches for any editor that is not a
				// StructuredDocumentEditor, so activating such an editor clears the subscription
				// before the refresh.
				attachDocumentListener ((IEditorPart)p_part);
				handleEvent (); 
			}
		}


		@Override
		public void partBroughtToTop (IWorkbenchPart p_part)
		{
			// nothing to do
		}


		@Override
		public void partClosed (IWorkbenchPart p_part)
		{
			// Closing any part other than the tracked editor is ignored; clearing the last node
			// makes the refresh show the empty state.
			if (p_part == m_currentEditor)
			{
				detachDocumentListener ();
				m_lastSelectedEddNode = null;
				handleEvent ();
			}
		}


		@Override
		public void partDeactivated (IWorkbenchPart p_part)
		{
			// nothing to do
		}


		@Override
		public void partOpened (IWorkbenchPart p_part)
		{
			// nothing to do
		}
		
		
		private void handleEditorChanged (IEditorPart p_editor)
		{
			if (p_editor instanceof StructuredDocumentEditor) 
			{
				attachDocumentListener (p_editor);
			}
		}
	}

	
	private void detachDocumentListener ()
	{
		// Does nothing when no editor is attached, so callers may call it unconditionally.
		if (m_currentEditor != null)
		{
			m_currentEditor.removeSelectionChangedListener (this);
			m_currentEditor = null;
		}
	}
	
	
	private void attachDocumentListener (IEditorPart p_activeEditor)
	{
		if (p_activeEditor instanceof StructuredDocumentEditor)
		{
			// Detaching first stops the previous editor from notifying this view; re-activating
			// the same editor removes and re-adds the listener, so it is never registered twice.
			detachDocumentListener ();
			m_currentEditor = (StructuredDocumentEditor) p_activeEditor;
			m_currentEditor.addSelectionChangedListener (this);
		}
		else
		{
			detachDocumentListener ();
		}
	}


	@Override
	public void handleEvent ()
	{
		// Queues updateContent on the display thread so the viewer is only touched there,
		// whichever thread called handleEvent.
		Display.getDefault ().asyncExec
        (
            new Runnable ()
            {
                public void run ()
                {
                    updateContent ();
                }
            }
        );
	}


	public void setFocus ()
	{

	}

	
	private void updateContent ()
	{
        if (m_currentEditor != null && m_currentEditor.getSelectedElement () != null)
        {
            IEDDNode newEddNode = m_currentEditor.getSelectedElement ().getDefinition ();
            
            // Refreshes only when the definition differs; selecting a second element with an equal
            // definition leaves the shown help unchanged.
            if (m_lastSelectedEddNode == null || !m_lastSelectedEddNode.equals (newEddNode))
			{
				m_fragmentProvider.setDocument (m_currentEditor);
				m_HTMLFragmentViewer.updateContent ();
				m_lastSelectedEddNode = newEddNode;
			}
		}
        else
        {
            // With no editor or no selected element, the provider gets the current editor,
            // possibly null, and the viewer is refreshed; resetting the node makes the next
            // selection refresh.
            m_fragmentProvider.setDocument (m_currentEditor);
            m_HTMLFragmentViewer.updateContent ();
            m_lastSelectedEddNode = null;
        }
	}


	@Override
	public void selectionChanged (SelectionChangedEvent p_event)
	{
		// Hands the event to the delayed event controller instead of updating at once.
		m_DelayedEvtCtrl.event ();
	}


	@Override
	public void dispose ()
	{
	    // Both fields stay null if createPartControl never ran, so the listener is removed only
	    // when it was added.
	    if (m_partService != null && m_partListener != null)
	        m_partService.removePartListener (m_partListener);
	    detachDocumentListener ();
	    m_HTMLFragmentViewer.setContextMenuHandler (null);
		super.dispose ();
		m_DelayedEvtCtrl.dispose ();
	}
}

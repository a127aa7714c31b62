/*
 * Shows a fixed server dashboard page inside an Eclipse editor and sends link clicks on that page
 * to other editors. initDashboard checks once whether the server supports the dashboard and keeps
 * the answer in a static flag that every instance shares. Unless a preference forbids it,
 * initDashboard then calls openDashboardInstance. That method reuses an open editor with this ID
 * or opens a new one with the minimal EditorInput. createPartControl loads the page into a web
 * view: a Ctrl-click on a link gets the inherited external handling, and a plain click opens the
 * link in a FreeBrowserEditor.
 */
package com.prironix.edp.desktop.dashboard;

import com.prironix.aps.desktop.helper.hyperlinkhandler.HyperlinkClickedHandler;
import com.prironix.aps.desktop.helper.hyperlinkhandler.OpenExternalHyperlinkClickedCallback;
import com.prironix.commons.ui.webView.WebViewWidget;
import com.prironix.edp.desktop.common.DesktopWebviewWidget;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.ssydbp.DatabaseContextURLConnection;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor;
import com.prironix.edp.desktop.webkiteditor.FreeBrowserEditorInput;
import com.prironix.edp.ui.editor.IEditorAreaViewPart;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPersistableElement;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.EditorPart;
import org.w3c.dom.Element;
import org.w3c.dom.events.MouseEvent;

public class DatabaseDashboard extends EditorPart implements IEditorAreaViewPart {
    public static final String ID = "com.prironix.edp.desktop.dashboard.databasedashboard"; //$NON-NLS-1$

    private final static Logger LOGGER = LogManager.getLogger();

    /**
     * Set only by initDashboard, so it stays false until then and openDashboardInstance does
     * nothing before that call.
     */
    private static boolean m_bDashboardAvailable;

    /**
     * Created in createPartControl; setFocus checks for null because focus can be asked for before
     * the control exists.
     */
    private WebViewWidget m_WebViewWidget;

    /**
     * Input with no data, whose name is the editor ID; a null persistable means the workbench has
     * nothing to save for it between sessions.
     */
    private static final class EditorInput implements IEditorInput {
        public <T> T getAdapter(final Class<T> adapter) {
            return null;
        }

        @Override
        public boolean exists() {
            return false;
        }

        @Override
        public ImageDescriptor getImageDescriptor() {
            return null;
        }

        @Override
        public String getName() {
            return ID;
        }

        @Override
        public IPersistableElement getPersistable() {
            return null;
        }

        @Override
        public String getToolTipText() {
            return null;
        }
    }

    public static void initDashboard() {
        // The server is asked only here; isDashboardAvailable later returns this cached answer and
        // never asks again.
        m_bDashboardAvailable = DatabaseContextURLConnection.isDashboardAvailable();
        // The dashboard opens automatically only if it is available and the user has not set the
        // "don't open on start" preference.
        if (m_bDashboardAvailable && !EDPDesktopPreferenceStore.getInstance().getDashboardDontOpenOnStart()) {
            openDashboardInstance();
        }
    }

    /**
     * Checks whether required server functionality is available.
     *
     * @return whether dashboard is available
     */
    public static boolean isDashboardAvailable() {
        return m_bDashboardAvailable;
    }

    public static void openDashboardInstance() {
        if (!m_bDashboardAvailable) {
            return;
        }
        try {
            final IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
            // Passing a null input and MATCH_ID finds any dashboard editor whatever its input, so
            // a second call activates it instead of opening another one.
            final IEditorReference[] editors = page.findEditors(null, ID, IWorkbenchPage.MATCH_ID);

            if ((editors != null) && (editors.length > 0)) {
                // Passing true restores the editor if the reference is held but its part was not
                // created yet.
                final IEditorPart editorPart = editors[0].getEditor(true);
                if (editorPart != null) {// Shouldn't be null, but you never know
                    page.activate(editorPart);
                }
            } else {
                // A fresh EditorInput on each call is fine, because the ID match above decides
                // whether an editor is reused.
                page.openEditor(new EditorInput(), ID);
            }
        } catch (final PartInitException e) {
            LOGGER.error("Failed to open DatabaseDashboard", e);
        }
    }

    @Override
    public void init(final IEditorSite site, final IEditorInput input) throws PartInitException {
        this.setSite(site);
        this.setInput(input);
    }

    @Override
    public void doSave(final IProgressMonitor monitor) {}

    @Override
    public void doSaveAs() {}

    @Override
    public void createPartControl(final Composite cmpParent) {
        m_WebViewWidget = new DesktopWebviewWidget(cmpParent, SWT.NONE);
        
        // The page URL is fixed; the editor input plays no part in what is loaded.
        m_WebViewWidget.setURL("ssydbp://aps/v2/database/DASHBOARD"); //$NON-NLS-1$
        m_WebViewWidget.setLinkClickedEvent(new HyperlinkClickedHandler(new DatabaseDashboardEventListener()));
    }
    
    private static final class DatabaseDashboardEventListener extends OpenExternalHyperlinkClickedCallback {
        @Override
        public void handleLinkClicked(final MouseEvent linkEvent, final Element linkNode) {
            // Ctrl-click keeps the inherited handling; every other click is opened inside the
            // workbench.
            if (linkEvent.getCtrlKey()) {
                super.handleLinkClicked(linkEvent, linkNode);
            } else {
                try {
                    // Stops the web view from following the link itself, so the dashboard page
                    // stays loaded.
                    linkEvent.preventDefault();
                    
                    final IEditorInput input = new FreeBrowserEditorInput();
                    
                    final IWorkbenchPage workbenchPage = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
                    
                    // The cast depends on this editor ID creating a FreeBrowserEditor; a
                    // ClassCastException would be caught and logged below.
                    final FreeBrowserEditor workbenchEditor = (FreeBrowserEditor)workbenchPage.openEditor(input, "com.prironix.edp.desktop.webkiteditor.FreeBrowserEditor"); //$NON-NLS-1$
                    
                    // The URL to load is the string form of the event's current target.
                    workbenchEditor.getWebEngine().load(linkEvent.getCurrentTarget().toString());

                } catch (final Exception e) {
                    // Default navigation was already prevented, so after a failure the click just
                    // has no effect apart from this log entry.
                    LOGGER.error("Failed to open FreeBrowserEditor", e);
                }       
            }
        }
    }

    @Override
    public void setFocus() {
        if (m_WebViewWidget != null) {
            m_WebViewWidget.setFocus();            
        }
    }

    @Override
    public boolean isDirty() {
        return false;
    }

    @Override
    public boolean isSaveAsAllowed() {
        return false;
    }
    
    @Override
    public void dispose() {
        m_WebViewWidget.dispose();
        
        super.dispose();
    }
}

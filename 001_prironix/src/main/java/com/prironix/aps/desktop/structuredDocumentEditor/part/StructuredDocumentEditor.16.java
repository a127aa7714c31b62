package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.CollapseAllInOutlineAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ExpandAllInOutlineAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowContainerAction;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.LockStatus;
import com.prironix.edp.commons.numberranges.NumberRangeCache;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;
import java.util.Arrays;
import java.util.regex.Pattern;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

@SuppressWarnings("restriction")
public class StructuredDocumentEditor extends EditorPart implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener,
            ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, IPartListener2, DocListManager.IDocListChangeListener, ISelectionProvider {

        /**
         * Static, so the flag is shared by every open editor. While one lost-lock warning is
         * showing, further lock losses still update their documents but open no second dialog.
         */
        private static boolean            s_bOpenLockWarning              = false;

        private CustomGridTreeViewer      m_viewer                        = null;

        /**
         * One of the preconditions for enabling SaveCloseAndOpenNewDocumentAction.
         */
        private boolean                   m_bIsContainsInitialDoc;

        /**
         * Asks whether a document that cannot be saved as valid should be stored anyway; the three
         * buttons are Yes, No and Cancel.
         */
        private static class SaveDocumentAsDraftdDialog extends Dialog {
            public static final int             BUTTON_OK_ID     = 0;
            public static final int             BUTTON_NO_ID     = 3;
            public static final int             BUTTON_CANCEL_ID = 1;

            /**
             * Starts as Cancel so a dialog closed with the window close button reports Cancel
             * rather than Yes or No.
             */
            private int                         m_iReturnCode    = IDialogConstants.CANCEL_ID;

            public SaveDocumentAsDraftdDialog(Shell parentShell) {
                super(parentShell);
            }

            /**
             * Provides the dialog area.
             *
             * @param parent
             *            parent control
             * @return control which will be set as dialog area
             */
            @Override
            protected Control createDialogArea(Composite parent) {
                Composite container = (Composite) super.createDialogArea(parent);

                Label label = new Label(container, SWT.WRAP);
                GridData gdLabel = new GridData(SWT.FILL, SWT.FILL, true, false);
                label.setLayoutData(gdLabel);
                label.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_cannotsaveinvaliddoc")); //$NON-NLS-1$

                return container;
            }

            /**
             * @see Dialog#createButtonsForButtonBar(Composite)
             */
            protected void createButtonsForButtonBar(Composite parent) {
                createButton(parent, BUTTON_OK_ID, IDialogConstants.YES_LABEL, true);
                createButton(parent, BUTTON_NO_ID, IDialogConstants.NO_LABEL, false);
                createButton(parent, BUTTON_CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
            }

            protected Point getInitialSize() {
                // 340 by 90 dialog units are converted with the dialog font's metrics, so the
                // pixel size grows with the font.
                int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
                int iPixelVertical = convertVerticalDLUsToPixels(90);
                return new Point(iPixelHorizontal, iPixelVertical);
            }

            protected void configureShell(Shell newShell) {
                super.configureShell(newShell);
                newShell.setText(Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_cannotsaveinvaliddoc")); //$NON-NLS-1$
            }

            /**
             * @see Dialog#buttonPressed(int)
             */
            @Override
            protected void buttonPressed(int buttonId) {
                // The real button id is kept for getReturnCode, so callers can tell Yes (0), No
                // (3) and Cancel (1) apart even though No closes the dialog like Cancel.
                m_iReturnCode = buttonId;
                if (buttonId == BUTTON_NO_ID) {
                    // Dialog.buttonPressed only closes the dialog for the OK and Cancel ids, so No
                    // is passed on as Cancel to close it; otherwise the No button would do
                    // nothing.
                    buttonId = BUTTON_CANCEL_ID;
                }
                super.buttonPressed(buttonId);
            }

            public int getReturnCode() {
                return m_iReturnCode;
            }
        }

        private final class ToggleDocListAction extends Action {
            public ToggleDocListAction() {}
        }

        /**
         * Outline of the edited document. It listens to the document so it can refresh, and it
         * selects the matching node in the editor when a tree item is chosen.
         */
        private class StructuredDocumentOutlinePage extends ContentOutlinePage implements IStructuredDocumentOutlinePage, KeyListener, IDocumentListener {
            private boolean                     m_bDispose;
            private boolean                     m_bShowContainer;
            private boolean                     m_bFastSelection;
            private StructuredDocumentOutlineProvider m_MyLabelProvider = null;
            private IMarkedElementFilter        m_MarkedElementFilter = null;
            private ViewerFilter[]              m_ActiveViewerFilter = new ViewerFilter[0];

            private final ISsyViewSettings      m_ViewSettings  = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());

            private static final String         VIEW_SETTINGS_KEY = "StructuredDocumentOutlinePage";
            private static final String         PROPKEY_SHOWGROUPS = "ShowGroups";

            public StructuredDocumentOutlinePage() {
                // The page counts as disposed until createControl runs, so changeDocument does
                // nothing before the tree exists.
                m_bDispose = true;
                m_bShowContainer = false;
                m_bFastSelection = true;
            }

            public boolean isDispose() {
                return m_bDispose;
            }

            /**
             * Liefert gesetzten ShowContainer-Status
             * @return ShowContainer-Status
             */
            public boolean isShowContainer() {
                return m_bShowContainer;
            }

            /**
             * Setzt Fastselection auf false!!!
             */
            public void markIgnoreFastSelection() {
                m_bFastSelection = false;
            }

            public void changeDocument() {
                if(!m_bDispose) {
                    TreeViewer viewer = getTreeViewer();

                    Object input = viewer.getInput();
                    if(input instanceof IEDPDocument) {
                        IEDPDocument curDoc = (IEDPDocument) input;
                            curDoc.removeDocumentListener(this);
                    }

                    // The outline input is always rebuilt from the current editor input, so the
                    // document may have been replaced since the page was created.
                    IEDPDocument doc = ((EDPGenericEditorInput) getEditorInput()).getDocument();
                    viewer.setInput(new StructuredDocumentOutlineInput(doc, m_bShowContainer));
                        doc.addDocumentListener(this);
                    // The root is only expanded when it has children visible in the current mode
                    // (with or without containers); otherwise the tree stays collapsed.
                    if (doc.getRoot().hasOutlineContainerChildren(m_bShowContainer)){
                        viewer.setExpandedElements(new Object[] {doc.getRoot()});
                    }
                }
            }

            @Override
            public void expandAllAction() {
                getTreeViewer().expandAll();
                editSelection(m_bShowContainer);
            }

            @Override
            public void collapseAllAction() {
                // collapseAll can change the tree selection and fire selectionChanged
                // synchronously; with the flag cleared, collapsing never moves the editor to a
                // node.
                m_bFastSelection = false;
                getTreeViewer().collapseAll();
                m_bFastSelection = true;
            }

            /**
             * The filter is stored even before the label provider exists; createControl hands it
             * to the new provider, so it can be set before the page is shown.
             */
            public void setMarkedElementFilter(IMarkedElementFilter filter, boolean bRefresh) {
                m_MarkedElementFilter = filter;
                if (m_MyLabelProvider != null) {
                    m_MyLabelProvider.setMarkedElementFilter(m_MarkedElementFilter);
                    if (getTreeViewer() != null && bRefresh) {
                        getTreeViewer().refresh();
                    }
                }
            }

            public void clearMarkedElementsFilter(boolean bRefresh) {
                setMarkedElementFilter(null, bRefresh);
            }

            public void setFilters(ViewerFilter[] filters) {
                // The array is copied, so later changes to the caller's array do not affect the
                // viewer. Before createControl there is no viewer and the copy is applied there
                // instead.
                m_ActiveViewerFilter = Arrays.copyOf(filters, filters.length);
                TreeViewer viewer = getTreeViewer();
                if (viewer != null) {
                    viewer.setFilters(m_ActiveViewerFilter);
                }
            }

            public void clearFilters() {
                setFilters(new ViewerFilter[0]);
            }

            @Override
            public void setShowContainer(boolean bShowContainer) {
                m_bShowContainer = bShowContainer;
                TreeViewer viewer = getTreeViewer();
                IEDPDocument doc = ((EDPGenericEditorInput) getEditorInput()).getDocument();
                viewer.setInput(new StructuredDocumentOutlineInput(doc, bShowContainer));
                if (doc.getRoot().hasOutlineContainerChildren(bShowContainer)){
                    viewer.setExpandedElements(new Object[] {doc.getRoot()});
                }
                editSelection(bShowContainer);
            }

            public void keyPressed(KeyEvent evt) {
            }

            /**
             * Function release key event listener for tree
             * Each variant of STRG + '+'/'-' will expand/collapse all nodes
             *
             * @param evt
             *            KeyEvent
             */
            public void keyReleased(KeyEvent evt) {
                // Only Ctrl as the sole modifier matches; any further modifier in the state mask
                // skips both actions.
                if (SWT.CTRL == evt.stateMask) {
                    if ('+' == evt.character) {
                        expandAllAction();
                    } else if ('-' == evt.character) {
                        collapseAllAction();
                    }
                }
            }

            public void documentChanged(IEDNode bChangedNode) {
                documentChanged();
            }

            public void documentChanged() {
                // Document events may arrive off the UI thread; syncExec runs the refresh on the
                // display thread and blocks the notifier until it is done.
                getSite().getShell().getDisplay().syncExec(new Runnable() {
                    @Override
                    public void run() {
                        refreshOutline();
                    }
                });
            }

            @Override
            public void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager, IStatusLineManager statusLineManager) {
                super.makeContributions(menuManager, toolBarManager, statusLineManager);
                toolBarManager.add(new ExpandAllInOutlineAction(this));
                toolBarManager.add(new CollapseAllInOutlineAction(this));
                ShowContainerAction showContainerAction = new ShowContainerAction(this);
                showContainerAction.setChecked(m_bShowContainer);
                toolBarManager.add(showContainerAction);
            }

            @Override
            public void createControl(Composite parent) {
                // Cleared before the tree is built so that changeDocument, once the control
                // exists, rebinds the outline to the new document.
                m_bDispose = false;
                super.createControl(parent);

                BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
                    @Override
                    public void run() {
                        TreeViewer viewer = getTreeViewer();

                        // Content and label come from separate provider instances; only the label
                        // provider carries the marked-element filter.
                        viewer.setContentProvider(new StructuredDocumentOutlineProvider());
                        m_MyLabelProvider = new StructuredDocumentOutlineProvider(m_MarkedElementFilter);
                        viewer.setLabelProvider(m_MyLabelProvider);
                        IEDPDocument doc = ((EDPGenericEditorInput) getEditorInput()).getDocument();

                        viewer.setFilters(m_ActiveViewerFilter);
                        viewer.setInput(new StructuredDocumentOutlineInput(doc, m_bShowContainer));
                            // The tree viewer becomes the page's selection provider, so outline
                            // selections are published to the workbench.
                            getSite().setSelectionProvider(viewer);
                            doc.addDocumentListener(StructuredDocumentOutlinePage.this);
                        if (doc.getRoot().hasOutlineContainerChildren(m_bShowContainer)){
                            viewer.setExpandedElements(new Object[] {doc.getRoot()});
                        }
                    }
                });

                // Restores the persisted show-groups mode, default false. setShowContainer sets
                // the input once more and re-syncs the selection with the editor.
                boolean isShowGroups = m_ViewSettings.getBoolean(PROPKEY_SHOWGROUPS, false);
                setShowContainer(isShowGroups);

                initListeners();
            }

            @Override
            public void selectionChanged(final SelectionChangedEvent evt) {
                super.selectionChanged(evt);

                // The flag suppresses fastSelect for exactly one selection event: a false value is
                // reset to true here instead of selecting, so every programmatic selection must
                // clear it right before it fires.
                if (m_bFastSelection) {
                    BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
                        @Override
                        public void run() {
                            StructuredSelection selection = (StructuredSelection) evt.getSelection();
                            Object firstSelection = selection.getFirstElement();

                            if (firstSelection instanceof IEDNode) {
                                IEDNode selectedNode = (IEDNode) firstSelection;

                                fastSelect(selectedNode, false, true);
                            }
                        }
                    });
                } else {
                    m_bFastSelection = true;
                }
            }

            @Override
            public void dispose() {
                // Saved on dispose so the next outline page opens in the same container mode.
                m_ViewSettings.putBoolean(PROPKEY_SHOWGROUPS, m_bShowContainer);
                m_bDispose = true;
                // The listener is removed so the document no longer calls back into a disposed
                // page.
                IEDPDocument doc = ((EDPGenericEditorInput) getEditorInput()).getDocument();
                    doc.removeDocumentListener(this);
                super.dispose();
            }

            private void initListeners() {
                getTreeViewer().getTree().addKeyListener(this);
            }

            private void editSelection(final boolean bShowContainer) {
                BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {

                    @Override
                    public void run() {
                        // The selection is read from the editor's main viewer, not from this
                        // outline tree, so the outline follows the editor after the container mode
                        // changes.
                        StructuredSelection selection = (StructuredSelection) m_viewer.getSelection();
                        Object firstElement = selection.getFirstElement();

                        if (firstElement instanceof IEDNode) {
                            IEDNode node = (IEDNode) firstElement;

                            // Selected node is not shown in new outline view...
                            if(!node.isUsedInOutline(bShowContainer)) {
                                // ... so search for parent that is shown...
                                IEDNode parent = node.getParent();
                                while (parent != null) {
                                    if(parent.isUsedInOutline(bShowContainer)) {
                                        // Clearing the flag around setSelection keeps this
                                        // programmatic selection from calling fastSelect on the
                                        // editor. If no ancestor is shown, the selection is left
                                        // unchanged.
                                        m_bFastSelection = false;
                                        // ... and select next matching parent.
                                        setSelection(new StructuredSelection(parent));
                                        m_bFastSelection = true;
                                        // Setting parent to null ends the loop after the first,
                                        // nearest visible ancestor is selected.
                                        parent = null;
                                    } else {
                                        parent = parent.getParent();
                                    }
                                }
                                return;
                            }
                            m_bFastSelection = false;
                            setSelection(selection);
                            m_bFastSelection = true;
                        }
                    }
                });
            }

            private void refreshOutline() {
                TreeViewer viewer = getTreeViewer();
                if (viewer != null) {
                    viewer.refresh();
                }
            }
        }

        /**
         * Opens the document named by a reference node in its own single-document editor.
         */
        private class OpenReferenceEditorRunnable implements Runnable {
            private final IEDNode m_Node;
            private final String m_strDocType;
            private final String m_strDocNumber;
            private Exception m_Exception;

            public OpenReferenceEditorRunnable(IEDNode node, String strDocType, String strDocNumber) {
                m_Node = node;
                m_strDocType = strDocType;
                m_strDocNumber = strDocNumber;
                m_Exception = null;
            }

            public Exception getException() {
                return m_Exception;
            }

            @Override
            public void run() {
                try {
                    // If no factory is registered under this key, nothing happens and no message
                    // is shown.
                    IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");

                    if (fac != null) {
                        // A null document means loading failed; the user sees an error naming the
                        // node's value, but no exception is recorded.
                        IEDPDocument doc = fac.getDocument(m_strDocType, m_strDocNumber, true);
                        if (doc != null) {
                            fac.openEditor(doc, EDPDocumentSelectionSource.OTHER, m_strDocNumber);
                        } else {
                            String strDiaMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_opendocref_failedloaddoc", new Object[] { m_Node.getValue() }); //$NON-NLS-1$
                            SsyMessageDialog.openError(getEditorSite().getShell(), Messages.getInstance()
                                    .getStaticText("StructuredDocumentEditor_dialogtitle_opendocref_failedloaddoc"), strDiaMsg); //$NON-NLS-1$
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are kept rather than thrown, so that whoever ran this runnable
                    // can read them through getException after run returns.
                    m_Exception = e;
                }
            }
        }

        /**
         * Marks the document as locked by an unknown foreign owner and warns the user.
         */
        private class SetUnknownLockRunnable implements Runnable {
            IEDPDocument m_doc;

            public SetUnknownLockRunnable(IEDPDocument doc) {
                m_doc = doc;
            }

            @Override
            public void run() {
                // Set the lock status to foreign lock
                m_doc.setLockStatus(LockStatus.lsForeignLock);
                // set the lock owner to something
                m_doc.setForeignLockOwner("unknown");
                // set the client ID of the active session
                m_doc.setClientID(EDPSessionManager.getActiveSession().getClientID());
                // Update the views.
                refreshControls();
                // The warning dialog is modal and runs its own event loop, so this runnable can
                // run again before openWarning returns; the flag keeps the warnings from stacking.
                if (s_bOpenLockWarning)
                    return;
                s_bOpenLockWarning = true;

                SsyMessageDialog.openWarning(Display.getDefault().getActiveShell(),
                        Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_warnlostlock"),
                        Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_warnlostlock"));
                s_bOpenLockWarning = false;
            }
        }

        private static class NodeMarkedElementFilter implements IMarkedElementFilter {
            private final IEDNode m_MarkedNode;

            public NodeMarkedElementFilter(IEDNode markedNode) {
                m_MarkedNode = markedNode;
            }

            @Override
            public boolean markElement(Object objElement) {
                // Identity comparison: only this exact node instance is marked, not an equal copy.
                if (objElement == m_MarkedNode) {
                    return true;
                }
                return false;
            }
        }

        private static class RegexMarkedElementFilter implements IMarkedElementFilter {
            private final Pattern m_MarkedNodePattern;
            private final int m_iScope;

            public RegexMarkedElementFilter(Pattern markedNodePattern, int iScope) {
                m_MarkedNodePattern = markedNodePattern;
                m_iScope = iScope;
            }

            @Override
            public boolean markElement(Object objElement) {
                // Objects that are not nodes are never marked; the scope is passed to
                // matchesPattern unchanged.
                if (objElement instanceof IEDNode) {
                    IEDNode node = (IEDNode) objElement;
                    return node.matchesPattern(m_MarkedNodePattern, m_iScope);
                }
                return false;
            }
        }

        public final class SaveCloseAndOpenNewDocumentAction extends Action implements IPropertyListener {
            public final static String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveCloseAndOpenNewAction";

            /**
             * Registers with the editor's property events, so the enabled state is recomputed each
             * time an editor property such as the dirty state changes.
             */
            private SaveCloseAndOpenNewDocumentAction() {
                addPropertyListener(this);
            }

            @Override
            public void run() {
                StructuredDocumentEditor.this.handleSaveCloseAndOpenNew();
            }

            @Override
            public void propertyChanged(Object source, int propId) {
                // Each check below disables the action on its own. It stays disabled without a
                // session or the create privilege, for other document types, without an initial
                // document, or when the editor is not editable.
                EDPSessionInfo activeSession = EDPSessionManager.getActiveSession();

                if(activeSession == null || !activeSession.hasPrivilege("system.dm.create.document"))
                {
                    setEnabled(false);
                    return;
                }

                IEDPDocument doc = getMyDocument();

                if (!(doc instanceof EDPDocument))
                {
                    setEnabled(false);
                    return;
                }

                if (!m_bIsContainsInitialDoc)
                {
                    setEnabled(false);
                    return;
                }

                if (!isEditable())
                {
                    setEnabled(false);
                    return;
                }

                setEnabled(canCreateDocumentOfSameTypeAndTemplate(doc, activeSession));
            }

            private boolean canCreateDocumentOfSameTypeAndTemplate(IEDPDocument doc, EDPSessionInfo activeSession) {
                NumberRangeCache nrc = activeSession.getNumberRangeCache();
                IDTDN templateDTDN = doc.getTemplateDTDN();
                IDocumentDefinition docDef = doc.getRoot().getDefinition().getDocumentDefinition();
                // A document made from a template needs the number range for that template's
                // document number; otherwise only creating a document of this definition is
                // checked.
                if (templateDTDN != null) {
                    if (!nrc.canCreateDocumentFromTemplate(activeSession, docDef, templateDTDN.getDocNumber()))
                        return false;
                } else {
                    if (!nrc.canCreateDoc(activeSession, docDef, null))
                        return false;
                }
                return true;
            }
        }

    }

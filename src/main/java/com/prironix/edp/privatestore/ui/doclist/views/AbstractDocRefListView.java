/*
 * Shows one DocRefList in an Eclipse view as a virtual multi-select tree with Document and Title
 * columns and a count label below it. init gets the IPrivatestoreManager OSGi service and builds a
 * DocRefListPresenter for the list named by the subclass; dispose releases both. As the
 * IDocRefListView, the view answers the presenter's callbacks for sort key, group, confirmations,
 * selection and refreshes, and it routes tree events to the presenter or to a workbench command. A
 * refresh saves the selection and the expanded groups and rebuilds the tree; rootElementsAvailable
 * and showSelection restore them later.
 */
package com.prironix.edp.privatestore.ui.doclist.views;

import com.prironix.edp.privatestore.common.Group;
import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.doclist.DocRef;
import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.DocRefListSortKey;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.ui.Messages;
import com.prironix.edp.privatestore.ui.doclist.presenter.DocRefListPresenter;
import com.prironix.edp.privatestore.ui.doclist.presenter.DocRefListProvider;
import com.prironix.edp.privatestore.ui.doclist.presenter.IDocRefListView;
import com.prironix.edp.privatestore.ui.doclist.presenter.IRootElementsAvailableListener;

import java.util.List;
import java.util.Vector;

import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.handlers.IHandlerService;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public abstract class AbstractDocRefListView extends ViewPart implements IDocRefListView, MouseListener, KeyListener, ControlListener, IRootElementsAvailableListener, TraverseListener {
    /**
     * Workbench command run by a double-click and by Enter in the tree; it is executed with no
     * parameters.
     */
    private static final String         COMMANDID_OPENSELECTEDDOCREFS   = "com.prironix.edp.privatestore.ui.openSelectedDocRefs"; //$NON-NLS-1$

    /**
     * Nouns for the count label: a count of exactly 1 uses ELEMENT, and every other count, 0
     * included, uses ELEMENTS.
     */
    private static final String         ELEMENT                         = Messages.AbstractDocRefListView_entry;
    private static final String         ELEMENTS                        = Messages.AbstractDocRefListView_entries;

    private static final String         CONFIRMTITLE_REMOVEDOCREFS      = Messages.AbstractDocRefListView_confirmtitle_removedocrefs;
    private static final String         CONFIRMMESSAGE_REMOVEDOCREFS    = Messages.AbstractDocRefListView_confirmmessage_removedocrefs;
    /**
     * Yes must stay first in the button array built from these labels, because
     * confirmRemoveDocRefs counts only button index 0 as consent.
     */
    private static final String         CONFIRMLABEL_REMOVEDOCREFS_YES  = Messages.AbstractDocRefListView_confirmlabel_removedocrefs_Yes;
    private static final String         CONFIRMLABEL_REMOVEDOCREFS_NO   = Messages.AbstractDocRefListView_confirmlabel_removedocrefs_No;
    private static final String         CONFIRMLABEL_REMOVEDOCREFS_CANCEL = Messages.AbstractDocRefListView_confirmlabel_removedocrefs_Cancel;

    private static final String         CONFIRMTITLE_REMOVEALLDOCREFS   = Messages.AbstractDocRefListView_confirmtitle_removealldocrefs;
    private static final String         CONFIRMMESSAGE_REMOVEALLDOCREFS = Messages.AbstractDocRefListView_confirmmessage_removealldocrefs;
    private static final String         CONFIRMLABEL_REMOVEALLDOCREFS_YES = Messages.AbstractDocRefListView_confirmlabel_removealldocrefs_Yes;
    private static final String         CONFIRMLABEL_REMOVEALLDOCREFS_NO = Messages.AbstractDocRefListView_confirmlabel_removealldocrefs_No;
    private static final String         CONFIRMLABEL_REMOVEALLDOCREFS_CANCEL = Messages.AbstractDocRefListView_confirmlabel_removealldocrefs_Cancel;

    private DocRefListPresenter         m_Presenter;
    private TreeViewer                  m_DocViewer;
    private TreeViewerColumn            m_ColDocument;
    private TreeViewerColumn            m_ColTitle;
    private DocRefListSortKey           m_SortKey;
    private Group                       m_Group;
    private Label                       m_LblElements;

    /**
     * Group IDs of root rows that were expanded when refreshDocRefList ran; rootElementsAvailable
     * re-expands the matching rows and then clears this list.
     */
    private final Vector<String>        m_ExpandedElements              = new Vector<String>();
    /**
     * Data objects of the rows selected when refreshDocRefList ran; showSelection matches the
     * DocRefs among them against the rebuilt tree.
     */
    private final List<Object>          m_SelectedData                  = new Vector<Object>();
    private ServiceReference            m_ServiceReference;

    /**
     * Name of the list shown when the view opens; init calls this before any widget exists.
     */
    protected abstract String getInitialDocRefListName();

    @Override
    public void init(final IViewSite site) throws PartInitException {
        super.init(site);

        BundleContext bundleContext = FrameworkUtil.getBundle(IPrivatestoreManager.class).getBundleContext();
        ServiceReference serviceReference = bundleContext.getServiceReference(IPrivatestoreManager.class);
        IPrivatestoreManager manager = (IPrivatestoreManager)bundleContext.getService(serviceReference);
        m_ServiceReference = serviceReference;

        // The presenter exists from init on, so changeSorting below and other calls that only use
        // the presenter work before createPartControl builds the tree.
        m_Presenter = new DocRefListPresenter(this, manager.getBODocRefList(), getInitialDocRefListName());
        changeSorting(DocRefListSortKey.getDefault());
    }

    @Override
    public void dispose() {
        m_Presenter.removeRootElementsAvailableListener(this);
        m_Presenter.dispose();
        // Balances the getService call from init; clearing the field keeps a second dispose from
        // ungetting the service twice.
        if(m_ServiceReference != null) {
            FrameworkUtil.getBundle(IPrivatestoreManager.class).getBundleContext().ungetService(m_ServiceReference);
            m_ServiceReference = null;
        }
        super.dispose();
    }

    @Override
    public void createPartControl(final Composite parent) {
        // Das Parent-Composite anpassen...
        GridLayout layout = new GridLayout();
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        parent.setLayout(layout);
        parent.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

        // Tree-Widget und TreeViewer anlegen...
        Tree treeWidget = new Tree(parent, SWT.VIRTUAL | SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION);
        treeWidget.setHeaderVisible(true);
        treeWidget.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        m_DocViewer = new TreeViewer(treeWidget);
        m_DocViewer.getTree().setItemCount(0);

        // One provider serves as both the content provider and the label provider;
        // refreshDocRefList replaces it with a new instance each time.
        DocRefListProvider provider = new DocRefListProvider(m_Presenter);
        m_DocViewer.setContentProvider(provider);

        TreeViewerColumn column = null;

        // Spalte "Dokument" anlegen...
        column = new TreeViewerColumn(m_DocViewer, SWT.LEFT);
        column.getColumn().setText(AbstractDocRefListView.COLUMNLABEL_DOCUMENT);
        column.getColumn().setResizable(true);
        column.getColumn().setWidth(120);
        m_ColDocument = column;

        // Spalte "Titel" anlegen...
        column = new TreeViewerColumn(m_DocViewer, SWT.LEFT);
        column.getColumn().setText(AbstractDocRefListView.COLUMNLABEL_TITLE);
        column.getColumn().setResizable(false);
        column.getColumn().setWidth(100);
        m_ColTitle = column;

        // Labelprovider und Inputobjekt setzen...
        m_DocViewer.setLabelProvider(provider);
        // Hash lookup lets the viewer find an element's tree item through a hash table instead of
        // scanning the items.
        m_DocViewer.setUseHashlookup(true);
        m_DocViewer.setInput(m_Presenter.getInput());
        // The row count for the virtual tree is read from the provider after setInput, so it
        // matches the new input.
        m_DocViewer.getTree().setItemCount(provider.getItemCount());

        // Composite für Label anlegen...
        Composite lblPlace = new Composite(parent, SWT.NONE);
        FillLayout lblLayout = new FillLayout();
        lblLayout.marginHeight = 5;
        lblLayout.marginWidth = 5;
        lblPlace.setLayout(lblLayout);
        lblPlace.setLayoutData(new GridData(SWT.FILL, SWT.END, true, false));
        lblPlace.setBackground(parent.getBackground());

        // Label für Anzeige der Anzahl der Dokumente anlegen...
        m_LblElements = new Label(lblPlace, SWT.NONE);
        m_LblElements.setBackground(parent.getBackground());

        int iNumDocRefs = m_Presenter.getNumDocRefs();
        if(iNumDocRefs == 1)
            m_LblElements.setText(new StringBuilder(String.valueOf(iNumDocRefs)).append(" ").append(ELEMENT).toString());
        else
            m_LblElements.setText(new StringBuilder(String.valueOf(iNumDocRefs)).append(" ").append(ELEMENTS).toString());

        // Den Selection-Provider initialisieren...
        initSelectionProvider();

        // Das initiale ContextMenu dem TreeWidget zuweisen...
        initContextMenu();

        // Events aktivieren...
        initListeners();
    }

    /**
     * The tree reflects the new list only after the queued refresh runs, because refreshDocRefList
     * works through asyncExec.
     */
    public void setDocRefListName(String name) {
        m_Presenter.setDocRefListName(name);
        m_DocViewer.setInput(m_Presenter.getInput());
        // Rebuilds the virtual tree's item count and the entry count label for the new list.
        refreshDocRefList();
    }

    @Override
    public void setFocus() {
        if(!m_DocViewer.getTree().isDisposed()) {
            m_DocViewer.getTree().setFocus();
        }
    }

    @Override
    public void mouseDoubleClick(final MouseEvent e) {
        executeCommandOpenSelectedDocRefs();
    }

    @Override
    public void mouseDown(final MouseEvent e) {
        // A mouse press in the tree makes this view the active part, so the workbench selection
        // and handlers refer to it.
        getSite().getPage().activate(this);
    }

    @Override
    public void mouseUp(final MouseEvent e) {
    }

    @Override
    public void keyPressed(final KeyEvent e) {
    }

    @Override
    public void keyReleased(final KeyEvent e) {
        //entfernen eines Dokumente aus Liste nach DEL
        if(127 == e.keyCode)
            m_Presenter.handleRemoveDocRefsFromDocList();
    }

    @Override
    public void keyTraversed(final TraverseEvent e) {
        // Enter arrives as a traverse event, not a key event, and runs the same open command as a
        // double-click.
        if(e.detail == SWT.TRAVERSE_RETURN)
            executeCommandOpenSelectedDocRefs();
    }

    /**
     * Runs the open command through the workbench handler service with no triggering event. Any
     * exception, such as no enabled handler for the command, is caught and ignored, so the gesture
     * has no effect.
     */
    private void executeCommandOpenSelectedDocRefs() {
        try {
            IHandlerService service = PlatformUI.getWorkbench().getService(IHandlerService.class);
            service.executeCommand(COMMANDID_OPENSELECTEDDOCREFS, null);
        }
        catch (Exception e) {
        }
    }

    @Override
    public void controlMoved(final ControlEvent e) {
    }

    @Override
    public void controlResized(final ControlEvent event) {
        // Fires for both the tree and the Document column, because initListeners registers this
        // listener on each.
        setColSizes();
    }

    @Override
    public void changeSorting(DocRefListSortKey sk) {
        // The key is stored before the presenter is told; handleSetSortOption gets no argument,
        // and getSortKey returns the stored field.
        setSortKey(sk);
        m_Presenter.handleSetSortOption();
    }
    
    @Override
    public void changeGroup(Group group) {
        setGroup(group);
        // Same order as changeSorting: the group is stored first, then the presenter is notified
        // without an argument.
        m_Presenter.handeSetGroup();
    }

    @Override
    public void setSortKey(DocRefListSortKey key) {
        m_SortKey = key;
    }

    @Override
    public DocRefListSortKey getSortKey() {
        return m_SortKey;
    }

    @Override
    public void setGroup(Group group)  {
        m_Group = group; 
    }
    
    @Override
    public Group getGroup() {
        return m_Group; 
    }

    @Override
    public void performRemoveDocRefs() {
        m_Presenter.handleRemoveDocRefsFromDocList();
    }

    @Override
    public boolean confirmRemoveDocRefs() {
        // Buttons are Yes, No and Cancel, with Cancel (index 2) as the default. Only Yes, index 0,
        // returns true; No, Cancel or closing the dialog returns false.
        String[] titles = {CONFIRMLABEL_REMOVEDOCREFS_YES, CONFIRMLABEL_REMOVEDOCREFS_NO, CONFIRMLABEL_REMOVEDOCREFS_CANCEL};
        MessageDialog dialog = new MessageDialog(getViewSite().getShell(), CONFIRMTITLE_REMOVEDOCREFS, null, CONFIRMMESSAGE_REMOVEDOCREFS, MessageDialog.CONFIRM, titles, 2);
        if(dialog.open() == 0)
            return true;
        else
            return false;
    }

    @Override
    public List<DocRef> getSelectedDocRefs() {
        // Group rows and any other non-DocRef elements in the selection are skipped; an empty
        // selection gives an empty list.
        IStructuredSelection selection = (IStructuredSelection)m_DocViewer.getSelection();
        Object[] selected = selection.toArray();

        final int iNumSelected = selected.length;
        List<DocRef> docrefs = new Vector<DocRef>();

        Object object;

        for(int i = 0; i < iNumSelected; i++) {
            object = selected[i];
            if(object instanceof DocRef)
                docrefs.add((DocRef)object);
        }
        return docrefs;
    }

    @Override
    public List<DocRef> getAllDocRefs() {
        List<DocRef> docRefs = new Vector<DocRef>();
        DocRefList list = m_Presenter.getInput();

        BundleContext bc = FrameworkUtil.getBundle(IPrivatestoreManager.class).getBundleContext();
        ServiceReference serviceReference = bc.getServiceReference(IPrivatestoreManager.class.getName());
        IPrivatestoreManager manager = (IPrivatestoreManager)bc.getService(serviceReference);

        IBODocRefList boDocRef = manager.getBODocRefList();
        // Reads every reference of the presenter's input by index, from 0 to getNumDocRefs() - 1,
        // evaluating the count again on each pass; for 3 entries it asks for indices 0, 1 and 2.
        for(int i=0; i<list.getNumDocRefs(); i++) {
            docRefs.add(boDocRef.getDocRef(list, i, null));
        }
        return docRefs;
    }

    @Override
    public int getDocRefsCount() {
        return m_Presenter.getNumDocRefs();
    }

    /**
     * Can be called from any thread, because the work is queued with asyncExec and runs later on
     * the UI thread. It saves the data of the selected rows and the IDs of expanded groups,
     * rebuilds the virtual tree with a new provider and row count, and updates the label.
     */
    @Override
    public void refreshDocRefList() {
        getSite().getShell().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                // Zuerst alle selektierten Elemente merken...
                m_SelectedData.clear();
                final TreeItem[] selectedItems = m_DocViewer.getTree().getSelection();
                for(TreeItem item : selectedItems) {
                    m_SelectedData.add(item.getData());
                }

                // Dann die expandierten Gruppen merken...
                m_ExpandedElements.clear();
                // Only top-level rows are checked, so only root groups have their expansion saved.
                TreeItem[] rootItems = m_DocViewer.getTree().getItems();
                for(TreeItem item : rootItems) {
                    if(item.getExpanded()) {
                        final Object data = item.getData();
                        if(data instanceof ListGroupCriterion) {
                            m_ExpandedElements.add(((ListGroupCriterion)data).getID());
                        }
                    }
                }

                // Dropping the row count to 0 first discards the existing items, so the virtual
                // tree asks the new provider for every row again.
                m_DocViewer.getTree().setItemCount(0);

                DocRefListProvider provider = new DocRefListProvider(m_Presenter);
                m_DocViewer.setContentProvider(provider);
                m_DocViewer.setInput(m_Presenter.getInput());
              
                int itemCount = provider.getItemCount();
                m_DocViewer.getTree().setItemCount(itemCount);

                int iNumDocRefs = m_Presenter.getNumDocRefs();
                if(iNumDocRefs == 1)
                    m_LblElements.setText(new StringBuilder(String.valueOf(iNumDocRefs)).append(" ").append(ELEMENT).toString());
                else
                    m_LblElements.setText(new StringBuilder(String.valueOf(iNumDocRefs)).append(" ").append(ELEMENTS).toString());

                // Setting the viewer's current selection again notifies selection listeners of the
                // selection as it stands in the rebuilt tree.
                m_DocViewer.setSelection(m_DocViewer.getSelection());
            }
        });
    }

    @Override
    public int getSelectedDocRefsCount() {
        return m_Presenter.getNumSelectedDocRefs();
    }

    @Override
    public boolean isGroupByStateEnabled() {
        return m_Presenter.isGroupByStateEnabled();
    }

    @Override
    public void performRemoveAllDocRefs() {
        m_Presenter.handleRemoveAllDocRefsFromDocRefList();
    }

    @Override
    public boolean confirmRemoveAllDocRefs() {
        String[] titles = {CONFIRMLABEL_REMOVEALLDOCREFS_YES, CONFIRMLABEL_REMOVEALLDOCREFS_NO, CONFIRMLABEL_REMOVEALLDOCREFS_CANCEL};
        MessageDialog dialog = new MessageDialog(getViewSite().getShell(), CONFIRMTITLE_REMOVEALLDOCREFS, null, CONFIRMMESSAGE_REMOVEALLDOCREFS, MessageDialog.CONFIRM, titles, 2);
        if(dialog.open() == 0)
            return true;
        else
            return false;
    }

    @Override
    public Object getInput() {
        return m_Presenter.getInput();
    }

    @Override
    public Object getElement(final Object parentElement, final int index) {
        return m_Presenter.getElement(parentElement, index);
    }

    /**
     * The presenter calls this because initListeners registers the view. It re-expands each root
     * row whose ListGroupCriterion ID the last refresh saved, then clears the saved IDs, so each
     * saved expansion is applied once.
     */
    @Override
    public void rootElementsAvailable() {
        if(m_ExpandedElements == null) {
            return;
        }

        TreeItem[] items = m_DocViewer.getTree().getItems();
        for(TreeItem item : items) {
            final Object data = item.getData();
            // Virtual rows that have not been filled yet carry no data and are skipped.
            if(data == null) {
                continue;
            }

            if(data instanceof ListGroupCriterion) {
                if(m_ExpandedElements.contains(((ListGroupCriterion)data).getID())) {
                    item.setExpanded(true);
                }
            }
        }
        m_ExpandedElements.clear();
    }

    /**
     * Queued on the UI thread like the refresh. For each saved DocRef it picks the first top-level
     * row whose DocRef has the same DRID and selects that row's object from the rebuilt tree.
     * Saved entries that are not DocRefs or find no match are dropped; with no matches the
     * selection becomes empty.
     */
    @Override
    public void showSelection() {
        getSite().getShell().getDisplay().asyncExec(new Runnable() {
            @Override
            public void run() {
                final List<DocRef> selected = new Vector<DocRef>();
                final TreeItem[] items = m_DocViewer.getTree().getItems();
                final int numItems = items.length;

                for(Object data : m_SelectedData) {
                    if(data instanceof DocRef) {
                        final DocRef docRef = (DocRef)data;
                        boolean found = false;
                        for(int i = 0; !found && i < numItems; i++) {
                            final Object tmpData = items[i].getData();
                            if(tmpData instanceof DocRef) {
                                final DocRef tmpDocRef = (DocRef)tmpData;
                                if(docRef.getDRID() == tmpDocRef.getDRID()) {
                                    found = true;
                                    selected.add((DocRef)tmpData);
                                }
                            }
                        }
                    }
                }
                m_DocViewer.setSelection(new StructuredSelection(selected));
            }
        });
    }

    /**
     * Den Selection-Provider initialisieren.
     */
    private void initSelectionProvider() {
        // The tree viewer becomes the site's selection provider, so other workbench parts and
        // command handlers see the selected rows.
        getSite().setSelectionProvider(m_DocViewer);
    }

    /**
     * Initiales Kontextmenü an den Tree anhängen.
     */
    private void initContextMenu() {
        // The menu starts empty; registering it with the site for this viewer lets menu
        // contributions add items to it.
        MenuManager menuManager = new MenuManager();
        Menu menu = menuManager.createContextMenu(m_DocViewer.getTree());
        m_DocViewer.getControl().setMenu(menu);

        getSite().registerContextMenu(menuManager, m_DocViewer);
    }

    /**
     * Eventhandling aktivieren...
     */
    private void initListeners() {
        m_DocViewer.getTree().addMouseListener(this);
        m_DocViewer.getTree().addKeyListener(this);
        m_DocViewer.getTree().addControlListener(this);
        m_DocViewer.getTree().addTraverseListener(this);

        m_ColDocument.getColumn().addControlListener(this);
        // From here on the presenter can call rootElementsAvailable; dispose removes this listener
        // again.
        m_Presenter.addRootElementsAvailableListener(this);
    }

    /**
     * Gives the Title column the width the Document column leaves. Example: a client width of 400
     * and a Document width of 120 give Title 280. When the tree's outer height exceeds its client
     * height plus the header height, the vertical bar's width, say 15, is also subtracted, giving
     * 265.
     */
    private void setColSizes() {
        Tree tree = m_DocViewer.getTree();
        Rectangle clientArea = tree.getClientArea();
        int iWidth = clientArea.width;

        iWidth -= m_ColDocument.getColumn().getWidth();
        final Point point = tree.getSize();
        if(point.y > clientArea.height + tree.getHeaderHeight()) {
            Point vBarSize = tree.getVerticalBar().getSize();
            m_ColTitle.getColumn().setWidth(iWidth - vBarSize.x);
        }
        else {
            m_ColTitle.getColumn().setWidth(iWidth);
        }
    }
}

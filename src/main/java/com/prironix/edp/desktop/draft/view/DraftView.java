/*
 * Shows the user's drafts as a sortable, filterable tree with document, modified-date and title
 * columns, plus a footer with the number of visible top-level rows. Open, save and delete can be
 * triggered by keys, double click, context menu or tool actions, and each is forwarded to the
 * DraftViewPresenter that the view creates with itself. That presenter feeds rows through
 * setInput, which clears and refills one shared DraftCTWInput before handing it back to the
 * widget. The navigation helpers (previous, next, first, last, index) all read the tree's
 * top-level items in their displayed order. Per their comments, cacheNodeForSelection is meant to
 * run before a refresh and restoreSelection after it.
 */
package com.prironix.edp.desktop.draft.view;

import com.prironix.commons.ui.Activator;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.ICTWUIListener;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWStringValueColumnDefinition;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.desktop.draft.DraftMessages;
import com.prironix.edp.desktop.draft.presentor.DraftViewPresenter;
import com.prironix.edp.desktop.draft.provider.DraftCTWInput;
import com.prironix.edp.desktop.draft.provider.DraftCTWNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.worklists.ui.Messages;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.viewers.ColumnLayoutData;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class DraftView extends ViewPart implements IDraftView, IPartListener {

    /**
     * Also scopes the SsyViewSettings used to restore and persist the column and sort settings.
     */
    public static final String ID = "com.prironix.edp.desktop.draft.view.draftview";

    /**
     * Column definition sorting by the last modified date of the draft
     */
    private static final class CTWLastUsedColumnDefinition extends CTWColumnDefinition {

        /**
         * @param strName
         * @param strLabel
         * @param layoutData
         */
        public CTWLastUsedColumnDefinition(String strName, String strLabel, ColumnLayoutData layoutData) {
            super(strName, strLabel, layoutData);
            // Swaps in the date comparator, so sorting this column orders rows by each draft's
            // last modified date rather than by displayed text.
            setValueComparator(new CustomValueComparator());
        }

        /**
         * Compares draft nodes by their last modified date
         */
        private static final class CustomValueComparator implements Comparator<ICTWNode>, Serializable {
            /**
             * serialVersionUID
             */
            private static final long serialVersionUID = 855584611801731683L;

            /*
             * (non-Javadoc)
             * 
             * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
             */
            @Override
            public int compare(ICTWNode o1, ICTWNode o2) {
                // Both nodes are cast unchecked, so any non-draft node in this column throws
                // ClassCastException; a null date on o1 throws NullPointerException.
                return ((DraftCTWNode) o1).getUnderlyingDraftInfo().getLastModifiedDate()
                        .compareTo(((DraftCTWNode) o2).getUnderlyingDraftInfo().getLastModifiedDate());
            }
        }
    }

    /**
     * Built in a field initializer with this, so the presenter holds the view before
     * createPartControl has created the widget.
     */
    private final DraftViewPresenter m_MyPresenter = new DraftViewPresenter(this);
    /**
     * Assigned only in createFooterArea; rewritten by the widget listener registered in initCTW.
     */
    private Label m_lblListEntryCount;

    /**
     * Null until createContentArea runs, which is why setInput and refresh check it first.
     */
    private DraftCTW m_DraftCTW;
    /**
     * One input object for the view's whole life. Fields initialize in textual order, so
     * m_MyPresenter is already set when this line passes it.
     */
    private final DraftCTWInput m_currentDraftCTWInput = new DraftCTWInput(m_MyPresenter);

    public void createPartControl(Composite cmpParent) {

        cmpParent.setLayout(new GridLayout(1, false));
        createContentArea(cmpParent);

    }

    /**
     * Create the content view
     * 
     * @param cmpParent
     *            parent composite
     */
    private void createContentArea(Composite cmpParent) {
        Composite cmpView = new Composite(cmpParent, SWT.NONE);
        // A default GridLayout has one column, so the content area and the footer stack
        // vertically. The content grabs both directions and takes the spare height.
        cmpView.setLayout(new GridLayout());
        cmpView.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        
        Composite cmpContentArea = new Composite(cmpView, SWT.NONE);
        cmpContentArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        cmpContentArea.setLayout(new FillLayout());

        // The widget is built with the same presenter that the context-menu actions reach through
        // m_MyPresenter.
        m_DraftCTW = new DraftCTW(cmpContentArea, m_MyPresenter, "DraftView_Content_BaseKey");

        createColumns();
        initCTW();
        restoreListUISettings();
        
        // selection provider for site
        getSite().setSelectionProvider(m_DraftCTW.getSelectionProvider());

        createFooterArea(cmpView);
    }

    private void initCTW() {

        // Attaches the shared input, which stays empty until the presenter calls setInput.
        m_DraftCTW.setInput(m_currentDraftCTWInput);
        m_DraftCTW.setExpanded(true);

        // All three notifications funnel into the same footer recount.
        m_DraftCTW.addListener(new ICTWUIListener() {

            @Override
            public void visibleContentChanged() {
                updateFooter();
            }

            @Override
            public void inputChanged(ICTWInput newInput) {
                updateFooter();
            }

            @Override
            public void dataChanged() {
                updateFooter();
            }

            private void updateFooter() {
                // Chooses the filtered or plain message key; both receive the visible root count,
                // e.g. 4 rows left by a filter give the filtered text with 4.
                if (m_DraftCTW.isCustomFiltered()) {
                    m_lblListEntryCount.setText(Messages.getInstance().getStaticText(
                            "AbstractDocListView_LabelEntryCountFiltered_Text",
                            m_DraftCTW.getVisibleRootItemCount()));
                    // Re-lays out the footer so the label, which does not grab space, is resized
                    // to fit its new text.
                    m_lblListEntryCount.getParent().layout();
                } else {
                    m_lblListEntryCount.setText(Messages.getInstance().getStaticText(
                            "AbstractDocListView_LabelEntryCount_Text", m_DraftCTW.getVisibleRootItemCount()));
                    m_lblListEntryCount.getParent().layout();
                }
            }

        });

    }

    private void createFooterArea(Composite cmpParent) {
        Composite cmpFooterArea = new Composite(cmpParent, SWT.NONE);
        // Grabs only horizontal space, so the footer keeps its natural height below the list.
        cmpFooterArea.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));

        GridLayout glFooterArea = new GridLayout(1, false);
        // Zero margins line the label up with the edge of the content area.
        glFooterArea.marginWidth = 0;
        glFooterArea.marginHeight = 0;
        cmpFooterArea.setLayout(glFooterArea);

        // Label for amount of entries
        m_lblListEntryCount = new Label(cmpFooterArea, SWT.NONE);
        m_lblListEntryCount.setLayoutData(new GridData(SWT.FILL, SWT.FILL, false, false));

    }

    /**
     * Create columns
     */
    private void createColumns() {
        // Weights 8, 12 and 6 share the width relatively: of 26 units the date column gets 12,
        // about 46 percent. The true flag lets each column be resized.
        m_DraftCTW.addColumn(new CTWStringValueColumnDefinition(IDraftView.COLUMN_DOCUMENT,
                DraftMessages.getInstance().getStaticText("DraftView_columnname_docnum"),
                new ColumnWeightData(8, true)));
        // Uses the date comparator from CTWLastUsedColumnDefinition instead of a string column.
        m_DraftCTW.addColumn(new CTWLastUsedColumnDefinition(IDraftView.COLUMN_MODIFIEDDATE,
                DraftMessages.getInstance().getStaticText("DraftView_columnname_date"), new ColumnWeightData(12, true)));
        // Spaltendefinition für DraftTitle
        m_DraftCTW.addColumn(new CTWStringValueColumnDefinition(IDraftView.COLUMN_DRAFTTITLE,
                DraftMessages.getInstance().getStaticText("DraftView_columnname_filename"), new ColumnWeightData(6,
                        true)));

    }

    /**
     * An inner class, so the context-menu actions can reach the outer m_MyPresenter. That is the
     * same instance stored here as m_presenter.
     */
    public class DraftCTW extends ComfortTreeWidget {

        private final DraftViewPresenter m_presenter;

        /**
         * Set by cacheNodeForSelection and read by restoreSelection; null means fall back to the
         * first row.
         */
        private DraftCTWNode m_cachedNode;

        /**
         * @param cmpParent
         * @param presenter
         * @param strJubulaComponentBaseKey
         */
        public DraftCTW(Composite cmpParent, DraftViewPresenter presenter, String strJubulaComponentBaseKey) {
            super(cmpParent, SWT.NONE, new DraftCTWToolActionManager(), true,
                    new CTWTextOnlyFilterProvider(), strJubulaComponentBaseKey);
            m_presenter = presenter;
        }

        public ISelectionProvider getSelectionProvider() {
            // Exposes the base class viewer so the workbench site can publish this tree's
            // selection.
            return m_Viewer;
        }

        /**
         * gibt den Index des Items als int wieder, welches als letztes Selektiert wurde if count == 0 return -1 else 0 -
         * len
         */
        private int getLastSelectionIndex() {
            final Tree tree = m_Viewer.getTree();
            final TreeItem[] arrSelectedItems = tree.getSelection();
            if (arrSelectedItems == null || arrSelectedItems.length == 0) {
                // keine Selektion vorhanden
                return -1;
            }
            // Takes the last entry of the selection array. SWT's indexOf returns -1 when that item
            // is not a top-level item of the tree.
            final TreeItem lastItem = arrSelectedItems[arrSelectedItems.length - 1];
            return tree.indexOf(lastItem);
        }

        /**
         * Left empty so the base widget does not pick a row itself; selection comes from
         * restoreSelection or selectDraft.
         */
        @Override
        protected void setInitialSelection() {
            // intentionally empty
        }

        /**
         * Ermittelt den nächsten bzw. vorherigen Eintrag, welcher nicht der letzte selektierte Eintrag ist und setzt
         * diesen als m_cachedNode, wenn die Selektion aufgehoben wird, wird m_cacheNode auf null gesetzt
         */
        public void cacheNodeForSelection() {
            final Tree tree = m_Viewer.getTree();
            final TreeItem[] arrSelectedItems = tree.getSelection();
            if (arrSelectedItems == null || arrSelectedItems.length == 0) {
                // keine Selektion vorhanden
                m_cachedNode = null;
                return;
            }

            // Traced with 5 rows: if rows 1 and 2 are selected and the last is 2, row 3 is cached.
            // If rows 3 and 4 are selected and the last is 4, the loop below skips the selected
            // row 3 and caches row 2.
            final int ilastIndex = getLastSelectionIndex();
            final int iCount = tree.getItemCount();

            DraftCTWNode candidate = null;

            // The next row is taken even if it is itself selected; only the backward walk skips
            // selected rows.
            if (ilastIndex >= 0 && ilastIndex < iCount - 1) {
                // nächsten Eintrag
                TreeItem nextItem = tree.getItem(ilastIndex + 1);
                if (nextItem.getData() instanceof DraftCTWNode) {
                    candidate = (DraftCTWNode) nextItem.getData();
                }
            } else if (ilastIndex == iCount - 1 && ilastIndex > 0) {
                // previous item
                for (int iIndex = ilastIndex - 1; iIndex >= 0; iIndex--) {
                    // prüfen, ob iIndex selektiert ist
                    boolean bIsSelected = false;
                    // Rescans the whole selection for every candidate row, so cost grows with rows
                    // times selected items.
                    for (final TreeItem currSelectedItem : arrSelectedItems) {
                        if (tree.indexOf(currSelectedItem) == iIndex) {
                            bIsSelected = true;
                            break;
                        }
                    }
                    // iIndex ist nicht in der Selektion enthalten
                    if (!bIsSelected) {
                        TreeItem prevItem = tree.getItem(iIndex);
                        if (prevItem.getData() instanceof DraftCTWNode) {
                            candidate = (DraftCTWNode) prevItem.getData();
                            break;
                        }
                    }
                }

            }
            // Stays null when a single-row list is selected, or when the last index is -1.
            m_cachedNode = candidate;
        }

        /**
         * wird die befor refresh abgefragte Selektion wieder hergestellt. m_cachednode != null >> restore m_cachenode
         * else >> first node
         */
        public void restoreSelection() {
            final TreeItem[] arrTreeItem = getItems();
            // m_cachedNode is not cleared here, so repeated calls reselect the same node until the
            // cache is recomputed.
            if (m_cachedNode != null) {
                // select cached node
                select(m_cachedNode);
            } else if (arrTreeItem.length > 0) {
                // kein Eintrag gemerkt, select the first entry
                Object o = arrTreeItem[0].getData();
                // Only draft nodes are selected; any other data in the first row leaves the
                // selection untouched.
                if (o instanceof DraftCTWNode) {
                    select((DraftCTWNode) o);
                }
            }

        }

        /*
         * (non-Javadoc)
         * 
         * @see
         * com.prironix.commons.ui.ctw.ComfortTreeWidget#handleCustomKeyPressed(org.eclipse.swt.events.KeyEvent)
         */
        @Override
        protected void handleCustomKeyPressed(final KeyEvent e) {
            // enable Delete
            if (e.keyCode == SWT.DEL) {
                // Delete is handled with any modifiers and whether or not the view is active; doit
                // false stops further handling of the key.
                m_presenter.handleDelete();
                e.doit = false;
            }
            // The Ctrl-style shortcuts work only while this view is the active part. The MOD1 test
            // is a mask test, so extra modifiers do not block it.
            if (checkIsViewActive() && (e.stateMask & SWT.MOD1) == SWT.MOD1) {
                // Lowercasing keyCode lets an uppercase letter code match the same shortcut.
                if (Character.toLowerCase(e.keyCode) == 'o') {
                    // open
                    m_presenter.handleOpen();
                    e.doit = false;
                }
                // MOD1 plus MOD3 plus D triggers save; it is checked separately from open, so only
                // the letter decides which one runs.
                if ((e.stateMask & SWT.MOD3) == SWT.MOD3 && Character.toLowerCase(e.keyCode) == 'd') {
                    m_presenter.handleSave();
                    e.doit = false;
                }
            }
        }

        @Override
        protected void handleDoubleClick(DoubleClickEvent e) {
            // Double click opens through the presenter; no node is passed, as with the key and
            // menu paths.
            m_presenter.handleOpen();
        }

        @Override
        protected int getTreeStyle() {
            // MULTI allows several selected drafts, which getSelectedDrafts and
            // cacheNodeForSelection both handle.
            return SWT.MULTI | SWT.V_SCROLL | SWT.FULL_SELECTION;
        }

        @Override
        protected int getInitialSortColumnDirection() {
            return SWT.UP;
        }

        @Override
        protected String getInitialSortColumnName() {
            // Combined with SWT.UP above, the list starts sorted ascending by document column.
            return IDraftView.COLUMN_DOCUMENT;
        }

        @Override
        protected void handleFilterUpdated() {
            super.handleFilterUpdated();
            // After the base filter handling, this fires visibleContentChanged so the footer count
            // is recomputed.
            notifyVisibleContentChanged();
        }

        @Override
        protected void handleViewSettingsChanged() {
            // Every settings change is written at once under the same ID and key that
            // restoreListUISettings reads.
            presistListUISettings();
        }

        @Override
        protected void handleCustomFillContextMenu(IMenuManager mm, ICTWNode selectedNode) {
            // Adds three actions that are enabled only when a node is selected. Their labels carry
            // the accelerator text, while the keys themselves are handled in
            // handleCustomKeyPressed.
            mm.add(new Action() {
                {
                    setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("draft_action_edit"));
                    setText(DraftMessages.getInstance().getStaticText("DraftView_EditAction_Text")
                            + convertAccelerator(SWT.MOD1 | 'O'));
                    setToolTipText(DraftMessages.getInstance().getStaticText("DraftView_EditAction_Tooltip"));
                    setEnabled(selectedNode != null);
                }

                @Override
                public void run() {

                    m_MyPresenter.handleOpen();

                }
            });

            mm.add(new Action() {
                {
                    setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("draft_action_saveDB"));
                    setText(DraftMessages.getInstance().getStaticText("DraftView_SaveDBAction_Text")
                            + convertAccelerator(SWT.MOD1 | SWT.MOD3 | 'D'));
                    setToolTipText(DraftMessages.getInstance().getStaticText("DraftView_SaveDBAction_Tooltip"));
                    setEnabled(selectedNode != null);
                }

                @Override
                public void run() {
                     m_MyPresenter.handleSave();
                }
            });

            mm.add(new Action() {
                {
                    setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("draft_action_delete"));
                    setText(DraftMessages.getInstance().getStaticText("DraftView_DeleteAction_Text")
                            + convertAccelerator(SWT.DEL));
                    setToolTipText(DraftMessages.getInstance().getStaticText("DraftView_DeleteAction_Tooltip"));
                    setEnabled(selectedNode != null);
                }

                @Override
                public void run() {
                     m_MyPresenter.handleDelete();
                }
            });

            // The base widget's own entries follow these three.
            super.handleCustomFillContextMenu(mm, selectedNode);
        }

        public TreeItem[] getItems() {
            // Returns only top-level items in their current tree order; the navigation helpers
            // index into this array.
            return m_Viewer.getTree().getItems();
        }

        public List<DraftInfo> getSelectedDrafts() {

            final List<DraftInfo> selection = new ArrayList<DraftInfo>();

            for (ICTWNode curNode : getSelections()) {
                // Every selected node is cast unchecked to DraftCTWNode; the order follows
                // getSelections.
                selection.add(((DraftCTWNode) curNode).getUnderlyingDraftInfo());
            }

            return selection;
        }

        public ICTWNode getNodeForDTDN(IDTDN dtdn) {

            // Searches the input's root nodes rather than the tree items, matching on both
            // document type and document number. The first match wins and null means none matched.
            final List<? extends ICTWNode> nodes = getInput().getRootNodes();
            for (ICTWNode node : nodes) {
                if (node instanceof DraftCTWNode) {
                    final DraftCTWNode draftNode = (DraftCTWNode) node;
                    if (draftNode.getDocType().equals(dtdn.getDocType())
                            && draftNode.getDocNumber().equals(dtdn.getDocNumber())) {
                        return draftNode;
                    }
                }

            }

            return null;
        }


    }

    /**
     * Get view settings
     */
    private void restoreListUISettings() {
        // A fresh settings object is made per call, keyed by the view ID and the shared widget key
        // from IDraftView.
        SsyViewSettings listOptions = new SsyViewSettings(ID, Activator.getDefault());
        m_DraftCTW.restoreViewSettings(listOptions, VIEWSETTINGSBASEKEY_DRAFTCTW);
    }

    /**
     * Set view settings
     */
    private void presistListUISettings() {
        SsyViewSettings listOptions = new SsyViewSettings(ID, Activator.getDefault());
        m_DraftCTW.persistViewSettings(listOptions, VIEWSETTINGSBASEKEY_DRAFTCTW);
    }

    private boolean checkIsViewActive() {
        // getActiveWorkbenchWindow returns null outside the UI thread or when no window is active,
        // so this must run on the UI thread.
        IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
        IWorkbenchPart p = page.getActivePart();
        // An identity check: true only when this very part instance is active.
        if (p == this) {
            return true;
        }
        return false;
    }

    @Override
    public void dispose() {
        // Unregisters this part listener from the page before the base class disposes the part.
        getSite().getPage().removePartListener(this);
        super.dispose();
    }

    public void setFocus() {
        m_DraftCTW.setFocus();
    }

    @Override
    public void activate() {
        // Asks the page to activate this part, bringing the view to the front.
        getSite().getPage().activate(this);
    }

    /**
     * All five part listener callbacks are empty.
     */
    @Override
    public void partActivated(IWorkbenchPart part) {
        // intentionally empty
    }

    @Override
    public void partBroughtToTop(IWorkbenchPart part) {
        // intentionally empty

    }

    @Override
    public void partClosed(IWorkbenchPart part) {
        // intentionally empty

    }

    @Override
    public void partDeactivated(IWorkbenchPart part) {
        // intentionally empty

    }

    @Override
    public void partOpened(IWorkbenchPart part) {
        // intentionally empty

    }

    /**
     * @return PresentorInstance
     */
    public DraftViewPresenter getPresentor() {
        return m_MyPresenter;
    }

    @Override
    public void setInput(final List<DraftInfo> draftInfos) {
        // Before the part control exists the call is ignored, and the drafts are not stored for
        // later.
        if (m_DraftCTW != null) {
            // clear Actual Input
            m_currentDraftCTWInput.getRootNodes().clear();
            for (DraftInfo drafinfo : draftInfos) {
                m_currentDraftCTWInput.addNode(new DraftCTWNode(m_currentDraftCTWInput, drafinfo));
            }

            m_DraftCTW.setInput(m_currentDraftCTWInput);
            refresh();
        }
    }

    /**
     * @return selectedDrafts
     */
    public List<DraftInfo> getSelectedDrafts() {
        return m_DraftCTW.getSelectedDrafts();
    }

    /**
     * getPreviousVisibleDoc(IDTDN curDTDN) liefert den Entwurf, welcher vor der als Parameter übergebenen DTDN
     * in der CTW der Itemlist enthalten ist
     * @param curDTDN
     * @return DraftInfo
     */
    public DraftInfo getPreviousVisibleDoc(IDTDN curDTDN){
        // Traced: index 3 yields row 2. Index 0, or -1 for no match, yields null.
        final int iCurDraftNodeIndex = getDraftInfoIndex(curDTDN);
        if (iCurDraftNodeIndex > 0) {
            final TreeItem[] items = m_DraftCTW.getItems();
            final Object prevNode = items[iCurDraftNodeIndex - 1].getData();
            if (prevNode instanceof DraftCTWNode) {
                   return ((DraftCTWNode) prevNode).getUnderlyingDraftInfo();
            }

        }
        return null;
    }
    
    /**
     * getNextVisibleDoc(IDTDN curDTDN) liefert den Entwurf, welcher nach der als Parameter übergebenen DTDN
     * in der CTW der Itemlist enthalten ist
     * @param curDTDN
     * @return DraftInfo
     */
    public DraftInfo getNextVisibleDoc(IDTDN curDTDN){
        final TreeItem[] items = m_DraftCTW.getItems();
        final int iCurDraftNodeIndex = getDraftInfoIndex(curDTDN);
        // Traced with 4 rows: index 2 yields row 3. Index 3 (the last row) or -1 yields null.
        if (iCurDraftNodeIndex > -1 && iCurDraftNodeIndex < items.length - 1) {

            final Object nextNode = items[iCurDraftNodeIndex + 1].getData();
            if (nextNode instanceof DraftCTWNode) {
                return ((DraftCTWNode) nextNode).getUnderlyingDraftInfo();
            }
        }
        
        return null;
    }
    
    public DraftInfo getFirstVisibleDoc() {
        return getDraftInfoForIndex(0);
    }
    
    public DraftInfo getLastVisibleDoc() {
        // Uses the visible root count minus one as the index, e.g. 3 visible rows give index 2;
        // the count must not exceed getItems().length.
        return getDraftInfoForIndex(m_DraftCTW.getVisibleRootItemCount() - 1);
    }

    
    /**
     * @param curDTDN
     * @return index of the tree item matching the given DTDN, -1 if none matches
     */
    public int getDraftInfoIndex(IDTDN curDTDN) {
        final TreeItem[] items = m_DraftCTW.getItems();

        // A linear scan over displayed rows. Each item's data is cast unchecked, the first match
        // wins, and the node's own type and number values must be non-null for equals.
        for (int i = 0; i < items.length; i++) {

            DraftCTWNode draftCTWNode = ((DraftCTWNode) items[i].getData());

            String strDTOfDraftInfo = draftCTWNode.getDocType();
            String strDNofDraftInfo = draftCTWNode.getDocNumber();

            if (strDTOfDraftInfo.equals(curDTDN.getDocType()) && strDNofDraftInfo.equals(curDTDN.getDocNumber())) {
                return i;
            }
        }

        return -1;

    }


    /**
     * @return draft of the tree item at the given index, null if the tree is empty
     */
    private DraftInfo getDraftInfoForIndex(final int iIndex) {
        final TreeItem[] items = m_DraftCTW.getItems();
        
        // Only emptiness is checked, so callers must pass an index inside the array; an empty tree
        // yields null.
        if (items.length > 0) {

            final Object lastNode = items[iIndex].getData();
            if (lastNode instanceof DraftCTWNode) { return ((DraftCTWNode) lastNode).getUnderlyingDraftInfo(); }

        }
        return null;
    }
    
    /**
     * refresh() setzt den aktuellen Input erneut in der CTW
     */
    public void refresh() {
        if (m_DraftCTW != null) {
            // Re-sets the same shared input object so the widget rebuilds from its current root
            // nodes.
            m_DraftCTW.setInput(m_currentDraftCTWInput);
        }
    }

    /**
     * selectDraft(IDTDN dtdn) selekiert den Draft, welcher der als Parameter übergebenen DTDN entspricht
     * 
     * @param dtdn
     */
    public void selectDraft(IDTDN dtdn) {
        // A null from getNodeForDTDN is passed straight to select when no draft matches.
        m_DraftCTW.select(m_DraftCTW.getNodeForDTDN(dtdn));
    }


    /**
     * @see DraftCTW#restoreSelection()
     */
    public void restoreSelection() {
        // Focus moves to the tree before the selection is restored.
        this.setFocus();
        m_DraftCTW.restoreSelection();

    }

    /**
     * @see DraftCTW#getLastSelectionIndex()
     */
    public int getLastSelectionIndex() {
        return m_DraftCTW.getLastSelectionIndex();
    }

    /**
     * @see DraftCTW#cacheNodeForSelection()
     */
    public void cacheNodeForSelection() {
        // Delegates to the widget, which stores the row to reselect; restoreSelection later
        // consumes it.
        m_DraftCTW.cacheNodeForSelection();

    }

    /**
     * A non-static inner class, so it reads m_DraftCTW and m_MyPresenter from the enclosing view.
     */
    public final class DraftCTWToolActionManager implements IToolActionManager {

        private static final String ACTION_OPEN = "open"; //$NON-NLS-1$
        private static final String ACTION_DELETE = "delete"; //$NON-NLS-1$
        private static final String ACTION_SAVEDB = "saveDB"; //$NON-NLS-1$

        @Override
        public List<String> getToolActionNames() {
            // Fixes the tool action order as open, saveDB, delete; List.of returns an immutable
            // list.
            return List.of(ACTION_OPEN, ACTION_SAVEDB, ACTION_DELETE);
        }

        @Override
        public int getStyle(String actionName) {
            return IAction.AS_PUSH_BUTTON;
        }

        @Override
        public String getLabel(String actionName) {
            // The three known actions get an empty label and rely on the image from getImage;
            // unknown names echo the name back.
            switch (actionName) {
            case ACTION_OPEN:
                return "";
            case ACTION_SAVEDB:
                return "";
            case ACTION_DELETE:
                return "";
            default:
                return actionName;
            }
        }

        @Override
        public Image getImage(String actionName) {
            // Uses the same image keys as the context-menu actions; unknown names get no image.
            switch (actionName) {
            case ACTION_OPEN:
                return EDPImageRegistry.getInstance().getImage("draft_action_edit");
            case ACTION_SAVEDB:
                return EDPImageRegistry.getInstance().getImage("draft_action_saveDB");
            case ACTION_DELETE:
                return EDPImageRegistry.getInstance().getImage("draft_action_delete");

            default:
                return null;
            }
        }

        @Override
        public String getTooltip(String actionName) {
            switch (actionName) {
            case ACTION_OPEN:
                return DraftMessages.getInstance().getStaticText("DraftView_EditAction_Tooltip") + " ("
                        + Action.convertAccelerator(SWT.MOD1 | 'O') + ")";
            case ACTION_DELETE:
                // The delete tooltip shows MOD1 with DEL; the key handler reacts to DEL with or
                // without modifiers, so that combination also deletes.
                return DraftMessages.getInstance().getStaticText("DraftView_DeleteAction_Tooltip") + " ("
                        + Action.convertAccelerator(SWT.MOD1 | SWT.DEL) + ")";
            case ACTION_SAVEDB:
                return DraftMessages.getInstance().getStaticText("DraftView_SaveDBAction_Tooltip") + " ("
                        + Action.convertAccelerator(SWT.MOD1 | SWT.MOD3 | 'D') + ")";
            default:
                return actionName;
            }

        }

        @Override
        public boolean isSelected(String actionName, ICTWNode selectedNode) {
            return false;
        }

        @Override
        public boolean isEnabled(String actionName, ICTWNode selectedNode) {
            if (m_DraftCTW == null) {
                // CTW not (yet) available
                return false;
            }

            switch (actionName) {
            case ACTION_OPEN:
                return selectedNode != null;

            case ACTION_DELETE:
                return selectedNode != null;


            case ACTION_SAVEDB:
                // For a draft node, the presenter decides whether saving to the database is
                // possible. Any other non-null node is enabled and a null node is disabled.
                if (selectedNode instanceof DraftCTWNode) {
                    DraftCTWNode draftNode = (DraftCTWNode) selectedNode;
                    return m_MyPresenter.canSaveDraftInDB(draftNode.getUnderlyingDraftInfo());
                }
                return selectedNode != null;
            default:
                // Action names outside the three constants are always enabled.
                return true;
            }

        }

        @Override
        public void run(String actionName, ICTWNode selectedNode) {
            // selectedNode is ignored; each branch calls the presenter exactly as the menu and
            // keys do.
            switch (actionName) {
            case ACTION_OPEN:
                m_MyPresenter.handleOpen();
                break;

            case ACTION_DELETE:
                m_MyPresenter.handleDelete();
                break;

                case ACTION_SAVEDB:
                    m_MyPresenter.handleSave();
                    break;
            default:
                break;
            }

        }

    }


}

/*
 * Builds a modal dialog where the user picks a document type and template to create a document
 * from. The picker has two tabs, the full catalogue and a history list, laid out above a details
 * area inside a vertical sash. Each tab holds a filterable tree whose input and favourite toggling
 * go through a shared NewDocumentPresenter, and whose selection events refresh the details area
 * and the OK button's enabled state. OK, Enter on the catalogue tree and double-click all pass
 * through buttonPressed, which hands off to the presenter only when a document node (not a group)
 * is selected. Sash weights, the last used tab and each tree's view settings are saved to and
 * restored from dialog settings under separate keys.
 */
package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.ui.IDlgAndWzrdConstants;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.CTWColumnDefinition;
import com.prironix.commons.ui.widgets.detailsViewer.DetailsViewer;
import com.prironix.commons.ui.widgets.detailsViewer.IDetailsLabelProvider;

import jakarta.inject.Inject;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Cursor;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeItem;

public class NewDocumentDialog extends SsyTitleAreaDialog {
    /**
     * Created in the constructor so it can be handed to both tree inputs, and set to null again in
     * dispose.
     */
    private NewDocumentPresenter m_CreateDocPresenter;

    // Main sections
    private SashForm m_SashForm;
    /**
     * Stays null until the dialog area is built, which is why the public selection getters check
     * it before use.
     */
    private CTabFolder m_MainTabFolder;
    private CTabItem m_DocTypesItm; // Doctype tab item
    private DocumentTypesComfortTreeWidget m_DocTypesWidget;
    private CTabItem m_DocTypesHistoryItm; // Doctype history tab item
    private DocumentTypesHistoryComfortTreeWidget m_DocTypesHistoryWidget;

    private DetailsViewer m_docTypeDetailsViewer;

    // Exception context
    static final String GET_RECENTLY_USED_DOCUMENT_TYPES_EXCEPTION_CONTEXT = "ICreateDocumentDialog.getRecentlyUsedDocumentTypes";

    /**
     * Column ids double as value keys: the details label provider reads a generic node's headline
     * through getStringValue(COLUMN_NAME).
     */
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_TEMPLATE = "Template";
    public static final String COLUMN_FAVORITE = "Favorite";

    // Constants for dialog settings
    private static final String VIEW_SETTINGS_CTW_KEY_DOCTYPES = "DocTypesCTW";
    /**
     * Each tree persists under its own key so that the two widgets' column and filter settings
     * cannot overwrite each other.
     */
    private static final String VIEW_SETTINGS_CTW_KEY_HISTORY = "DocTypesHistoryCTW";
    /**
     * Stored as an int array whose order follows the sash children: tab folder first, details
     * viewer second.
     */
    private static final String PROPKEY_SASHWEIGHTS = "SashWeights";
    /**
     * Stores the tab index, so 0 is the catalogue tab and 1 the history tab, following the order
     * in which they are added.
     */
    private static final String PROPKEY_LASTUSEDTAB = "LastUsedTab";

    /**
     * The Shell is supplied by the injection container; the presenter is bound to this dialog
     * instance right away.
     */
    @Inject
    public NewDocumentDialog(final Shell parentShell) {

        super(parentShell);
        // Close box, border and application modality with resizing, but with no minimize or
        // maximize buttons.
        setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.APPLICATION_MODAL | SWT.RESIZE);

        m_CreateDocPresenter = new NewDocumentPresenter(this);
    }

    /**
     * Returns the template data of the selected node in the visible tab, or null when the folder
     * does not exist yet, when the selection is empty, or when it is a group rather than a
     * DocumentCTWNode. Both OK handling and button enablement rely on this null to tell a usable
     * selection from an unusable one.
     */
    public NewDocumentPresenter.DocumentAndTemplateInformation getSelectedCreateDocumentData() {
        NewDocumentPresenter.DocumentAndTemplateInformation selectedCreateDocData = null;
        if (m_MainTabFolder != null) {
            CTabItem selectedItm = m_MainTabFolder.getSelection();
            if (selectedItm.equals(m_DocTypesItm) && m_DocTypesWidget != null) {
                ICTWNode selectedNode = m_DocTypesWidget.getSelection();
                if (selectedNode instanceof DocumentCTWNode) {
                    DocumentCTWNode docTypeCTWNode = (DocumentCTWNode) selectedNode;
                    selectedCreateDocData = docTypeCTWNode.getDocumentAndTemplateInfo();
                }
            } else if (selectedItm.equals(m_DocTypesHistoryItm) && m_DocTypesHistoryWidget != null) {
                ICTWNode selectedNode = m_DocTypesHistoryWidget.getSelection();
                if (selectedNode instanceof DocumentCTWNode) {
                    DocumentCTWNode docTypeHistoryCTWNode = (DocumentCTWNode) selectedNode;
                    selectedCreateDocData = docTypeHistoryCTWNode.getDocumentAndTemplateInfo();
                }
            }
        }

        return selectedCreateDocData;
    }

    /**
     * Expects the dialog area to exist; unlike the selection getters it does not check for a null
     * tab folder.
     */
    public int getSelectPageIndex() {
        return m_MainTabFolder.getSelectionIndex();
    }

    /**
     * Refreshes only the tree in the visible tab; any selection other than the catalogue tab falls
     * to the history tree.
     */
    public void refreshView() {
        if (m_MainTabFolder.getSelection().equals(m_DocTypesItm) && m_DocTypesWidget != null) {
            m_DocTypesWidget.refresh();
        } else {
            m_DocTypesHistoryWidget.refresh();
        }
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell
     * )
     */
    @Override
    protected void configureShell(final Shell newShell) {
        super.configureShell(newShell);

        // Window title comes from the message bundle; the fixed TEST_COMP_NAME data tags the shell
        // with an identifier that does not depend on language.
        newShell.setText(Messages.getInstance().getStaticText("NewDocumentDialog_ShellTitle"));
        newShell.setImage(APSImageRegistry.getInstance().getImage("NewDocumentShellImage"));
        newShell.setData("TEST_COMP_NAME", "NewDocumentDialog_Shell");
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.dialogs.DialogPage#createContents(org.eclipse.swt.
     * widgets.Composite)
     */
    @Override
    protected Control createContents(final Composite parent) {
        // Builds the whole dialog through the base class first, so the tab folder, trees and
        // buttons read below must exist by the time it returns.
        Control cntrl = super.createContents(parent);

        setTitle(Messages.getInstance().getStaticText("NewDocumentDialog_DialogTitle"));

        setMessage(Messages.getInstance().getStaticText("NewDocumentDialog_DialogMessage"));

        setTitleImage(APSImageRegistry.getInstance().getImage("NewDocumentDialogImage"));

        // Focus the tree of the selected tab if it has a document selected
        if (m_MainTabFolder.getSelection().equals(m_DocTypesItm)
                && m_DocTypesWidget.getSelection() instanceof DocumentCTWNode) {
            m_DocTypesWidget.setFocus();
        } else if (m_MainTabFolder.getSelection().equals(m_DocTypesHistoryItm)
                && m_DocTypesHistoryWidget.getSelection() instanceof DocumentCTWNode) {
            m_DocTypesHistoryWidget.setFocus();
        }

        // Runs here because the OK button exists only after super.createContents, and its state
        // has to match any initial selection.
        updateButtonEnablement();

        return cntrl;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.
     * widgets.Composite)
     */
    @Override
    protected Control createDialogArea(final Composite parent) {

        // Create main composite
        Composite mainCmp = createCompositeMain(parent, false);
        // BusyIndicator runs the runnable synchronously with a busy cursor, so every widget is
        // built before createDialogArea returns.
        BusyIndicator.showWhile(mainCmp.getDisplay(), new Runnable() {
            @Override
            public void run() {
                // The sash form
                m_SashForm = new SashForm(mainCmp, SWT.VERTICAL);
                // The sash children are added in order: tab folder on top, details viewer below;
                // the weights saved and restored later follow this order.
                GridData sashformData = new GridData(SWT.FILL, SWT.FILL, true, true);
                m_SashForm.setLayoutData(sashformData);

                // Define main tab control
                m_MainTabFolder = new CTabFolder(m_SashForm, SWT.TOP | SWT.BORDER | SWT.FLAT);
                GridData mainTabFolderData = new GridData(SWT.FILL, SWT.FILL, true, true);
                m_MainTabFolder.setSimple(true); // no rounded tabs
                // Colors and gradients of the tabs
                m_MainTabFolder.setSelectionBackground(IDlgAndWzrdConstants.TAB_FOLDER_COLORS_SELECTED_TAB,
                        IDlgAndWzrdConstants.TAB_FOLDER_PERCENTAGES_SELECTED_TAB, true);
                m_MainTabFolder.setBackground(IDlgAndWzrdConstants.TAB_FOLDER_COLORS_UNSELECTED_TAB,
                        IDlgAndWzrdConstants.TAB_FOLDER_PERCENTAGES_UNSELECTED_TAB, true);
                m_MainTabFolder.setSingle(false); // Always show tabs
                m_MainTabFolder.setLayoutData(mainTabFolderData);

                // create info area
                createInfoSection(m_SashForm);

                // Create tab items
                createDocumentTypesTabItem(m_MainTabFolder);
                createDocumentTypesHistoryTabItem(m_MainTabFolder);

                // Registered after both tabs exist, because the listener compares the selection
                // against both tab items.
                initListeners();

                // Defaults to the catalogue tab; a restored LastUsedTab value may select another
                // one later.
                m_MainTabFolder.setSelection(m_DocTypesItm);
            }
        });

        return mainCmp;
    }

    /**
     * When the tab changes, the tree that becomes visible is refreshed, the details area is
     * pointed at that tree's current selection, and the OK button is re-evaluated for the new tab.
     */
    private void initListeners() {
        // Forward tab selection events
        m_MainTabFolder.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(final SelectionEvent evt) {

                CTabItem selectedItm = m_MainTabFolder.getSelection();

                /* Refresh the selected tree */
                refreshView();

                if (selectedItm.equals(m_DocTypesItm)) {
                    updateDetailsViewer(m_DocTypesWidget.getSelection());
                } else if (selectedItm.equals(m_DocTypesHistoryItm)) {
                    updateDetailsViewer(m_DocTypesHistoryWidget.getSelection());
                }

                updateButtonEnablement();
            }
        });
    }

    /********************************************************************************
     * Persistence
     *******************************************************************************/
    /*
     * (non-Javadoc)
     *
     * @see
     * com.prironix.commons.ui.SsyDialogOrWizard#restoreDialogState(com.
     * prironix.commons.ui.ISsyViewSettings)
     */
    @Override
    protected void restoreDialogState(final ISsyViewSettings ssyDialogSettings) {
        // The defaults apply on first use: weights {4, 1} give the tab folder four fifths of the
        // sash height and the details area one fifth, and tab 0 selects the catalogue.
        m_DocTypesWidget.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY_DOCTYPES);
        m_DocTypesHistoryWidget.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY_HISTORY);
        m_SashForm.setWeights(ssyDialogSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] { 4, 1 }));
        m_MainTabFolder.setSelection(ssyDialogSettings.getInt(PROPKEY_LASTUSEDTAB, 0));
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * com.prironix.commons.ui.SsyDialogOrWizard#persistDialogState(com.
     * prironix.commons.ui.ISsyViewSettings)
     */
    @Override
    protected void persistDialogState(final ISsyViewSettings ssyDialogSettings) {
        // Writes exactly the keys that restoreDialogState reads, so any key renamed here must also
        // be renamed there.
        m_DocTypesWidget.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY_DOCTYPES);
        m_DocTypesHistoryWidget.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY_HISTORY);
        ssyDialogSettings.putIntArray(PROPKEY_SASHWEIGHTS, m_SashForm.getWeights());
        ssyDialogSettings.putInt(PROPKEY_LASTUSEDTAB, m_MainTabFolder.getSelectionIndex());
    }

    /**
     * Adds the details viewer as the lower sash child. A null input at first yields a null
     * headline and the default dialog message from DocTypeDetailsLabelProvider.
     */
    private void createInfoSection(Composite cmpParent) {
        boolean equalColLength = true;
        m_docTypeDetailsViewer = new DetailsViewer(cmpParent, SWT.NONE, equalColLength, true, "NewDocumentDialog");
        m_docTypeDetailsViewer.setBackgroundColor(IDlgAndWzrdConstants.INFO_COMPOSITE_BACKGROUND);

        m_docTypeDetailsViewer.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        m_docTypeDetailsViewer.setLabelProvider(new DocTypeDetailsLabelProvider());
        m_docTypeDetailsViewer.setInput(null);
    }

    // -------------------------------------------------------------------------
    /**
     * Returns the selected element.
     *
     * @return The selected element or null
     */
    public ICTWNode getSelectedElement() {
        // Unlike getSelectedCreateDocumentData, this returns any node, groups included; when the
        // catalogue tab is not selected it reads the history tree.
        ICTWNode selectedNode = null;
        if (m_MainTabFolder != null) {
            CTabItem selectedItm = m_MainTabFolder.getSelection();
            if (selectedItm.equals(m_DocTypesItm) && m_DocTypesWidget != null) {
                selectedNode = m_DocTypesWidget.getSelection();
            } else {
                selectedNode = m_DocTypesHistoryWidget.getSelection();
            }
        }
        return selectedNode;
    }

    /*
     * (non-Javadoc)
     *
     * @see org.eclipse.jface.window.Window#getInitialSize()
     */
    @Override
    protected Point getInitialSize() {

        // Dialog units scale with the dialog font, so the initial 340 x 320 DLU size grows in
        // pixels with larger fonts.
        int iPixelHorizontal = convertHorizontalDLUsToPixels(340);
        int iPixelVertical = convertVerticalDLUsToPixels(320);

        return new Point(iPixelHorizontal, iPixelVertical);
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * org.eclipse.jface.dialogs.Dialog#createButtonsForButtonBar(org.eclipse.swt.
     * widgets.Composite)
     */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // Neither button is made the shell's default button, since the last createButton argument
        // is false.
        Button buttonCreate = createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
        buttonCreate.setData("TEST_COMP_NAME", "NewDocumentDialog_Button_OK");
        Button buttonCancel = createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        buttonCancel.setData("TEST_COMP_NAME", "NewDocumentDialog_Button_Cancel");
    }

    @Override
    protected void buttonPressed(final int iButtonId) {
        // OK is ignored while no document is selected. That covers Enter and double-click on group
        // rows as well, because they are routed here.
        if (iButtonId == IDialogConstants.OK_ID) {
            if (getSelectedCreateDocumentData() != null) {
                // super.buttonPressed is not called for OK, so the base okPressed handling is
                // skipped; the return code is set here and the rest is left to confirmAction.
                setReturnCode(IDialogConstants.OK_ID);

                m_CreateDocPresenter.confirmAction();
            }
        } else {
            super.buttonPressed(iButtonId);
        }
    }

    @Override
    protected void dispose() {
        super.dispose();

        // Both tree widgets are disposed explicitly after the base dispose, then the presenter
        // reference is released.
        m_DocTypesWidget.dispose();
        m_DocTypesHistoryWidget.dispose();

        m_CreateDocPresenter = null;
    }

    /**
     * Builds the catalogue tab: a composite with a 10-pixel margin holding the tree, three columns
     * and a presenter-backed input.
     */
    private void createDocumentTypesTabItem(final CTabFolder parent) {
        m_DocTypesItm = new CTabItem(parent, SWT.NONE);
        m_DocTypesItm.setText(Messages.getInstance().getStaticText("NewDocumentDialog_Tab_Documenttypes"));

        // The composite is parented to the tab folder, as CTabItem.setControl requires.
        Composite docTypesCmp = new Composite(parent, SWT.NONE);
        GridLayout docTypesLayout = new GridLayout();
        docTypesLayout.marginHeight = 10;
        docTypesLayout.marginWidth = 10;
        docTypesCmp.setLayout(docTypesLayout);

        m_DocTypesWidget = new DocumentTypesComfortTreeWidget(docTypesCmp);
        GridData docTypesData = new GridData(SWT.FILL, SWT.FILL, true, true);
        m_DocTypesWidget.setLayoutData(docTypesData);

        // Add columns
        m_DocTypesWidget.addColumn( new CTWColumnDefinition(COLUMN_NAME,
                Messages.getInstance().getStaticText("NewDocumentDialog_Column_Name"),
                new ColumnWeightData(60, 150, true)));
        // Weights 60/35/5 add up to 100, so at 500 pixels of width the columns get about 300, 175
        // and 25 pixels, but never less than their minimums of 150, 50 and 10.
        m_DocTypesWidget.addColumn(new CTWColumnDefinition(COLUMN_TEMPLATE,
                Messages.getInstance().getStaticText("NewDocumentDialog_Column_Template"),
                new ColumnWeightData(35, 50, true)));
        // Favorites
        m_DocTypesWidget.addColumn(new CTWColumnDefinition(COLUMN_FAVORITE, "", new ColumnWeightData(5, 10, false)));

        // The same presenter feeds both tab inputs, so favourite toggles and selections go to one
        // shared object.
        m_DocTypesWidget.setInput(new DocumentTypesCTWInput(m_CreateDocPresenter));

        m_DocTypesItm.setControl(docTypesCmp);
    }

    /**
     * Builds the history tab the same way as the catalogue tab, with the same column layout, so
     * the favourite column index 2 and header index 0 hold here too.
     */
    private void createDocumentTypesHistoryTabItem(final CTabFolder parent) {
        m_DocTypesHistoryItm = new CTabItem(parent, SWT.NONE);
        m_DocTypesHistoryItm.setText(Messages.getInstance().getStaticText("NewDocumentDialog_Tab_History"));

        Composite docTypesHistoryCmp = new Composite(parent, SWT.NONE);
        GridLayout historyLayout = new GridLayout();
        historyLayout.marginHeight = 10;
        historyLayout.marginWidth = 10;
        docTypesHistoryCmp.setLayout(historyLayout);

        m_DocTypesHistoryWidget = new DocumentTypesHistoryComfortTreeWidget(docTypesHistoryCmp);
        GridData templatesHistoryData = new GridData(SWT.FILL, SWT.FILL, true, true);
        m_DocTypesHistoryWidget.setLayoutData(templatesHistoryData);

        // Add columns
        m_DocTypesHistoryWidget.addColumn(new CTWColumnDefinition(COLUMN_NAME,
                Messages.getInstance().getStaticText("NewDocumentDialog_Column_Name"),
                new ColumnWeightData(60, 150, true)));
        m_DocTypesHistoryWidget.addColumn(new CTWColumnDefinition(COLUMN_TEMPLATE,
                Messages.getInstance().getStaticText("NewDocumentDialog_Column_Template"),
                new ColumnWeightData(35, 50, true)));
        // Favorites
        m_DocTypesHistoryWidget
                .addColumn(new CTWColumnDefinition(COLUMN_FAVORITE, "", new ColumnWeightData(5, 10, false)));

        // Only the input type differs from the catalogue tab; the filter provider and column
        // definitions are the same.
        m_DocTypesHistoryWidget.setInput(new DocumentTypesHistoryCTWInput(m_CreateDocPresenter));

        m_DocTypesHistoryItm.setControl(docTypesHistoryCmp);
    }

    /**
     * Catalogue tree: adds a hand cursor over favourite cells, click-to-toggle favourites, Enter
     * to confirm, a filtered-state header and restoration of the last used selection.
     */
    private class DocumentTypesComfortTreeWidget extends ComfortTreeWidget {
        /**
         * Created by this widget and released in disposeAdditionalResources.
         */
        private final Cursor m_HandCursor;

        public DocumentTypesComfortTreeWidget(Composite parent) {
            super(parent, SWT.BORDER, null, true, new DocumentTypesFilterProvider(),
                    "NewDocument_DocumentTypes_Key");

            // Needs the dialog shell to exist already, which holds because the widget is built
            // during createDialogArea.
            m_HandCursor = new Cursor(NewDocumentDialog.this.getShell().getDisplay(), SWT.CURSOR_HAND);
        }

        /**
         * Passes null to the base refresh; the history variant also forces expansion before
         * refreshing.
         */
        public void refresh() {
            super.refresh(null);
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.prironix.commons.ui.ctw.ComfortTreeWidget#setupCustomTreeBehaviors
         * ( org.eclipse.swt.widgets.Tree )
         */
        @Override
        protected void setupCustomTreeBehaviors(final Tree tree) {
            // Mouse over
            tree.addMouseMoveListener(new MouseMoveListener() {
                @Override
                public void mouseMove(final MouseEvent evt) {
                    // A null cursor restores the tree's default cursor whenever the pointer leaves
                    // a favourite cell.
                    Point point = new Point(evt.x, evt.y);
                    if (isInFavoriteArea(tree, point)) {
                        tree.setCursor(m_HandCursor);
                    } else {
                        tree.setCursor(null);
                    }
                }
            });

            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseUp(final MouseEvent evt) {
                    Point point = new Point(evt.x, evt.y);
                    if (isInFavoriteArea(tree, point)) {
                        // The clicked item is not passed; toggleFavoriteAction takes no arguments.
                        m_CreateDocPresenter.toggleFavoriteAction();
                    }
                }
            });

            tree.addKeyListener(new KeyAdapter() {
                @Override
                public void keyReleased(final KeyEvent evt) {
                    // Either Enter key, main or keypad, confirms as OK would. Only this tree has
                    // such a key listener; the history tree does not.
                    if (SWT.CR == evt.keyCode || SWT.KEYPAD_CR == evt.keyCode) {
                        NewDocumentDialog.this.buttonPressed(IDialogConstants.OK_ID);
                    }
                }
            });
        }

        // Checks whether the point lies in the favorite column of a document node
        private boolean isInFavoriteArea(Tree tree, Point point) {
            boolean bInFavoriteArea = false;
            // getItem finds the row under the point; getBounds(2) is then the favourite cell of
            // that row. A point in column 2 of a group row gives false because its data is not a
            // DocumentCTWNode.
            TreeItem itm = tree.getItem(point);
            if (itm != null) {
                Rectangle favoriteColBounds = itm.getBounds(2);
                if (favoriteColBounds.contains(point) && itm.getData() instanceof DocumentCTWNode) {
                    bInFavoriteArea = true;
                }
            }

            return bInFavoriteArea;
        }

        /*
         * (non-Javadoc)
         *
         * @see com.prironix.commons.ui.ctw.ComfortTreeWidget#getFilterMessage()
         */
        @Override
        protected String getFilterMessage() {
            return Messages.getInstance().getStaticText("NewDocumentDialog_FilterMessage");
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.prironix.commons.ui.ctw.ComfortTreeWidget#handleCustomResultChange
         * (boolean)
         */
        @Override
        protected void handleCustomResultChange(final boolean bFiltered) {
            // Update tree header to let the user know that the result is filtered
            if (m_Viewer != null) {
                if (bFiltered) {
                    // Column 0 is the Name column, so its header switches to the filtered label
                    // while a filter narrows the tree.
                    m_Viewer.getTree().getColumn(0).setText(
                            Messages.getInstance().getStaticText("NewDocumentDialog_Column_Name_Filtered"));
                } else {
                    m_Viewer.getTree().getColumn(0)
                            .setText(Messages.getInstance().getStaticText("NewDocumentDialog_Column_Name"));
                }
            }
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.prironix.commons.ui.ctw.ComfortTreeWidget#getEmptyResultMessage
         * (boolean)
         */
        @Override
        protected String getEmptyResultMessage(final boolean bFiltered) {
            // Filtered and unfiltered empty results get separate texts, so the user can tell
            // "nothing matches" from "nothing available".
            if (bFiltered) {
                return Messages.getInstance().getStaticText("NewDocumentDialog_EmptyDocumentTemplateListFiltered");
            } else {
                return Messages.getInstance().getStaticText("NewDocumentDialog_EmptyDocumentTemplateListUnfiltered");
            }
        }

        @Override
        protected void disposeAdditionalResources() {
            m_HandCursor.dispose();

            super.disposeAdditionalResources();
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.prironix.commons.ui.ctw.ComfortTreeWidget#handleCustomSelectionChange
         * (org.eclipse.jface.viewers.SelectionChangedEvent)
         */
        @Override
        protected void handleCustomSelectionChange(final SelectionChangedEvent evt) {
            // The details area is updated only while this tab is visible, so selection changes in
            // a hidden tree do not overwrite what the visible tab shows.
            if (m_DocTypesItm.isShowing()) {
                // Update the info area
                updateDetailsViewer(getSelectedCTWN());
            }

            // Always re-evaluated; getSelectedCreateDocumentData reads only the visible tab
            // anyway.
            updateButtonEnablement();
        }

        /*
         * (non-Javadoc)
         *
         * @see
         * com.prironix.commons.ui.ctw.ComfortTreeWidget#handleDoubleClick(org.
         * eclipse.jface.viewers.DoubleClickEvent)
         */
        @Override
        protected void handleDoubleClick(final DoubleClickEvent evt) {
            // Goes through the dialog's OK handling, which does nothing for non-document nodes.
            NewDocumentDialog.this.buttonPressed(IDialogConstants.OK_ID);
        }

        /*
         * (non-Javadoc)
         *
         * @see com.prironix.commons.ui.ctw.ComfortTreeWidget#setInitialSelection
         * ()
         */
        @Override
        protected void setInitialSelection() {
            // Select the last used document type within the last used category
            ICTWNode nodeToSelect = null;

            // Searches only root GroupCTWNodes whose group type name matches the last used
            // category ignoring case, then looks one level down directly and two levels down
            // through DocumentTypeGroupCTWNodes. The loops never break, so if several nodes match,
            // the last one visited is selected.
            for (ICTWNode curNode : getInput().getRootNodes()) {
                if (curNode instanceof GroupCTWNode) {
                    GroupCTWNode groupNode = (GroupCTWNode) curNode;
                    // Compares the enum constant's name, so a last used category of "abc" matches
                    // a group type named ABC.
                    if (groupNode.getGroupType().name().equalsIgnoreCase(m_CreateDocPresenter.getLastUsedCategory())) {
                        // Check if there are document category nodes
                        for (ICTWNode curDocNode : groupNode.getChildren()) {
                            if (curDocNode instanceof DocumentTypeGroupCTWNode) {
                                // Check if there are document type nodes
                                DocumentTypeGroupCTWNode docTypeGroupNode = (DocumentTypeGroupCTWNode) curDocNode;
                                for (ICTWNode docTypeNode : docTypeGroupNode.getChildren()) {
                                    if (docTypeNode instanceof DocumentCTWNode) {
                                        if (isLastUsedDocTypeNode((DocumentCTWNode) docTypeNode)) {
                                            nodeToSelect = docTypeNode;
                                        }
                                    }
                                }
                            } else if (curDocNode instanceof DocumentCTWNode) {
                                if (isLastUsedDocTypeNode((DocumentCTWNode) curDocNode)) {
                                    nodeToSelect = curDocNode;
                                }
                            }
                        }
                    }
                }
            }

            // With no match nothing is selected and the details area keeps its empty input.
            if (nodeToSelect != null) {
                select(nodeToSelect, true);
                updateDetailsViewer(getSelectedCTWN());
            }
        }

        /**
         * A node matches only when both document type and document number equal the presenter's
         * last used values, ignoring case; a node without template info never matches.
         */
        private boolean isLastUsedDocTypeNode(final DocumentCTWNode node) {
            NewDocumentPresenter.DocumentAndTemplateInformation dati = node.getDocumentAndTemplateInfo();
            if (dati == null) {
                // No details (invalid document)
                return false;
            }

            // is it the last used document?
            if (dati.getDocType().equalsIgnoreCase(m_CreateDocPresenter.getLastUsedDocType())
                    && dati.getDocNumber().equalsIgnoreCase(m_CreateDocPresenter.getLastUsedDocNumber())) {
                // Yes
                return true;
            }
            // No
            return false;
        }
    }

    /**
     * History tree: it behaves like the catalogue tree, but it is always expanded on refresh, has
     * no Enter handling and no initial-selection override, and shows history-specific empty
     * messages.
     */
    private class DocumentTypesHistoryComfortTreeWidget extends ComfortTreeWidget {
        private final Cursor m_HandCursor;

        public DocumentTypesHistoryComfortTreeWidget(Composite parent) {
            super(parent, SWT.BORDER, null, true, new DocumentTypesFilterProvider(),
                    "NewDocument_TemplatesHistory_Key");

            m_HandCursor = new Cursor(NewDocumentDialog.this.getShell().getDisplay(), SWT.CURSOR_HAND);
        }

        public void refresh() {
            // Keep the list expanded
            setExpanded(true);
            super.refresh(null);
        }

        @Override
        protected String getFilterMessage() {
            return Messages.getInstance().getStaticText("NewDocumentDialog_FilterMessage");
        }

        @Override
        protected void setupCustomTreeBehaviors(final Tree tree) {
            // Mouse over
            tree.addMouseMoveListener(new MouseMoveListener() {
                @Override
                public void mouseMove(final MouseEvent evt) {
                    Point point = new Point(evt.x, evt.y);
                    if (isInFavoriteArea(tree, point)) {
                        tree.setCursor(m_HandCursor);
                    } else {
                        tree.setCursor(null);
                    }
                }
            });

            tree.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseUp(final MouseEvent evt) {
                    Point point = new Point(evt.x, evt.y);
                    if (isInFavoriteArea(tree, point)) {
                        m_CreateDocPresenter.toggleFavoriteAction();
                    }
                }
            });
        }

        // Checks whether the point lies in the favorite column of a document node
        private boolean isInFavoriteArea(Tree tree, Point point) {
            boolean bInFavoriteArea = false;
            TreeItem itm = tree.getItem(point);
            if (itm != null) {
                // Same hit test as the catalogue tree: column 2 of a row that holds a document
                // node.
                Rectangle favoriteColBounds = itm.getBounds(2);
                if (favoriteColBounds.contains(point) && itm.getData() instanceof DocumentCTWNode) {
                    bInFavoriteArea = true;
                }
            }

            return bInFavoriteArea;
        }

        @Override
        protected void handleCustomResultChange(final boolean bFiltered) {
            // Update tree header to let the user know that the result is filtered
            if (m_Viewer != null) {
                if (bFiltered) {
                    m_Viewer.getTree().getColumn(0).setText(
                            Messages.getInstance().getStaticText("NewDocumentDialog_Column_Name_Filtered"));
                } else {
                    m_Viewer.getTree().getColumn(0)
                            .setText(Messages.getInstance().getStaticText("NewDocumentDialog_Column_Name"));
                }
            }
        }

        @Override
        protected String getEmptyResultMessage(final boolean bFiltered) {
            if (bFiltered) {
                return Messages.getInstance()
                        .getStaticText("NewDocumentDialog_EmptyDocumentTemplateHistoryListFiltered");
            } else {
                return Messages.getInstance()
                        .getStaticText("NewDocumentDialog_EmptyDocumentTemplateHistoryListUnfiltered");
            }
        }

        @Override
        protected void handleCustomSelectionChange(final SelectionChangedEvent evt) {
            // The guard depends on the history tab being visible, which mirrors the catalogue
            // tree's check.
            if (m_DocTypesHistoryItm.isShowing()) {
                // Update the info area
                updateDetailsViewer(getSelectedCTWN());
            }

            updateButtonEnablement();
        }

        @Override
        protected void handleDoubleClick(final DoubleClickEvent evt) {
            // Routed through the same OK handling, which ignores non-document nodes.
            NewDocumentDialog.this.buttonPressed(IDialogConstants.OK_ID);
        }

        @Override
        protected void disposeAdditionalResources() {
            m_HandCursor.dispose();

            super.disposeAdditionalResources();
        }
    }

    /**
     * The viewer may still be null during early widget creation; its label provider turns any
     * node, or null, into headline and message.
     */
    private void updateDetailsViewer(ICTWNode selectedCTWNode) {
        if (m_docTypeDetailsViewer != null) {
            m_docTypeDetailsViewer.setInput(selectedCTWNode);
        }
    }

    private void updateButtonEnablement() {
        // getButton returns null before the button bar exists, so calls from early selection
        // events are skipped harmlessly.
        Button btnCreate = getButton(IDialogConstants.OK_ID);
        if (btnCreate != null) {
            btnCreate.setEnabled(getSelectedCreateDocumentData() != null);
        }
    }

    /**
     * Turns a tree node into the details area's texts. Document nodes show their definition's
     * label and description; other nodes show their Name column value with the default dialog
     * message.
     */
    private static class DocTypeDetailsLabelProvider implements IDetailsLabelProvider {

        @Override
        public String getHeadline(Object objElement) {
            String strHeadline = null;

            // The DocumentCTWNode branch is checked before the general ICTWNode branch, so
            // document nodes never fall back to the Name column. A document node without template
            // info yields a null headline.
            if (objElement instanceof DocumentCTWNode) {
                DocumentCTWNode node = (DocumentCTWNode) objElement;

                NewDocumentPresenter.DocumentAndTemplateInformation data = node.getDocumentAndTemplateInfo();

                if (data != null) {
                    strHeadline = data.getDocumentDefinition().getLabel();
                }
            } else if (objElement instanceof ICTWNode) {
                ICTWNode node = (ICTWNode) objElement;
                strHeadline = node.getStringValue(COLUMN_NAME);
            }

            return strHeadline;
        }

        @Override
        public String getMessage(Object objElement) {
            String strMessage = null;

            if (objElement instanceof DocumentCTWNode) {
                DocumentCTWNode node = (DocumentCTWNode) objElement;
                NewDocumentPresenter.DocumentAndTemplateInformation data = node.getDocumentAndTemplateInfo();
                // Falls back to the default dialog message when the document node has no template
                // info, the same text a group node or null input shows.
                strMessage = data != null ? data.getDocumentDefinition().getDescription()
                        : Messages.getInstance().getStaticText("NewDocumentDialog_DialogMessage");
            } else {
                // Use default message
                strMessage = Messages.getInstance().getStaticText("NewDocumentDialog_DialogMessage");
            }

            return strMessage;
        }

        @Override
        public Image getIcon(Object objElement) {
            // The same registry image is shown for every element, whatever the selection.
            return APSImageRegistry.getInstance().getImage("NewDocumentInfo");
        }

        @Override
        public List<Image> getStateImages(Object element) {
            // No state images
            return Collections.emptyList();
        }

        /**
         * Nothing to release: the icon comes from the shared image registry and is not created
         * here.
         */
        @Override
        public void dispose() {
            // Nothing to dispose here
        }
    }
}

package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.GroupDetailsPresenter;
import com.prironix.edp.desktop.um.presenter.GroupPrivilegesLabelProvider;
import com.prironix.edp.desktop.um.presenter.UnrelatedPrivilegesContentProvider;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

/**
 * Enables the selection of unrelated <i>privileges</i> for the active <i>group</i>.
 *
 */
public class GroupPrivilegesDialog extends SsyTitleAreaDialog {
    /**
     * The caption of the shell of this dialog.
     * */
    private static final String SHELL_TITLE = Messages.getInstance().getStaticText("GroupPrivilegesDialog_dialogtitle");

    /**
     * The title of Dialog page
     */
    private static final String TITLE = Messages.getInstance().getStaticText("GroupPrivilegesDialogPage_dialogpagetitle");

    /**
     * The label for column info
     */
    private static final String COL_INFO = Messages.getInstance().getStaticText("GroupPrivilegesDialogPage_columnname_info");
    /**
     * The label for column name
     */
    private static final String COL_NAME = Messages.getInstance().getStaticText("GroupPrivilegesDialogPage_columnname_name");


    /**
     *	main view with lists
     */
    private final GroupDetailsPresenter m_GroupsDetailsPresenter;
    /**
     * the source for filtering
     */
    private Text m_FilterText;

    /**
    * The result of this dialog
    */
    private Object[] m_GroupPrivileges;

    /**
     * Retrieves the data from user selection or {code}null{/code} if user has canceled dialog.
     *
     * @return Object[] the data from user selection.
     * */
    public Object[] getGroupPrivileges() {
        // Null until the user selects or double-clicks a row. After that it holds the most recent
        // non-empty selection.
        return m_GroupPrivileges;
    }

    /**
     * Standard SWT constructor.
     *
     * @param parentShell the parent (or container) shell for this dialog.
     * @param presenter the presenter used to show related data in UI.
     * */
    public GroupPrivilegesDialog(final Shell parentShell, final GroupDetailsPresenter presenter) {
        super(parentShell);
        m_GroupsDetailsPresenter= presenter;
    }

    /**
    * Configures shell.
    *
     * @param newShell Shell as defined by JFacce framework
     * */
    @Override
    protected void configureShell(final Shell newShell) {
        newShell.setText(SHELL_TITLE);
        super.configureShell(newShell);
    }

    /**
    * Creates dialog area of this dialog.
    *
     * @param parent Composite as defined by JFacce framework
     * @return Control as defined by JFacce framework
     * */
    @Override
    protected Control createDialogArea(final Composite parent) {
            setTitle(TITLE);
            setTitleImage(EDPImageRegistry.getInstance().getImage("privilege_add"));
            setMessage(Messages.getInstance().getStaticText("GroupPrivilegesDialogPage_dialogpagemessage"));

        /*
         * //////////////////////////////////////////////////////////
         * Logical Top level Composite of the Two Composites
         * //////////////////////////////////////////////////////////
         */
        Composite area= (Composite) super.createDialogArea(parent);

        /*
         * ////////////////////////////////////////////////////////
         * Main Composite for View components
         * ////////////////////////////////////////////////////////
         */
        Composite container= new Composite(area, SWT.NONE);
        // Fills the dialog area and grabs extra space both ways, so the table grows with the
        // dialog.
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        GridLayout containerLayout= new GridLayout(1, false);
        container.setLayout(containerLayout);

        /*
         * filter control
         */
          m_FilterText = new Text(container, SWT.BORDER | SWT.SEARCH);
          // Grabs horizontal space only, so all remaining height goes to the table below.
          GridData filterData= new GridData(SWT.FILL, SWT.FILL, true, false);
          m_FilterText.setLayoutData(filterData);
          m_FilterText.setMessage(Messages.getInstance().getStaticText("GroupPrivilegesDialogPage_filter_message"));


        // SWT.VIRTUAL creates rows on demand, so the row count must be set explicitly with
        // setItemCount. MULTI lets several privileges be returned at once.
        final Table privilegesTable = new Table(container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION
                | SWT.VIRTUAL);
        privilegesTable.setHeaderVisible(true);
        GridData usersData = new GridData(SWT.FILL, SWT.FILL, true, true);
        // Preferred width matches the initial 200-pixel width of the name column.
        usersData.widthHint = 200;
        privilegesTable.setLayoutData(usersData);

        /*
         * viewer
         */
        TableViewer privilegeViewer = new TableViewer(privilegesTable);

        // Starts at zero rows, so no virtual rows are requested before a content provider and
        // input exist.
        privilegeViewer.setItemCount(0);

        /*
         * table content provider
         */
        UnrelatedPrivilegesContentProvider unrelatedPrivilegesContentProvider = new UnrelatedPrivilegesContentProvider();
        // The provider works out its item count from the input. getItemCount is read only after
        // setInput.
        privilegeViewer.setContentProvider(unrelatedPrivilegesContentProvider);

        /*
         * table columns
         */
        final TableViewerColumn privNameCol = new TableViewerColumn(privilegeViewer, SWT.LEFT);
        privNameCol.getColumn().setText(COL_NAME);
        privNameCol.getColumn().setResizable(true);
        // The initial width is kept until the first resize. The info column is then sized from
        // whatever width this column has.
        privNameCol.getColumn().setWidth(200);

        final TableViewerColumn privInfoCol = new TableViewerColumn(privilegeViewer, SWT.LEFT);
        privInfoCol.getColumn().setText(COL_INFO);
        // Not user-resizable. Its width is set only by the resize listeners below, which give it
        // the rest of the table width.
        privInfoCol.getColumn().setResizable(false);
        privInfoCol.getColumn().setWidth(256);

        /*
         * label provider
         */
        privilegeViewer.setLabelProvider(new GroupPrivilegesLabelProvider());

        /*
         * set viewer input
         */
        privilegeViewer.setInput(m_GroupsDetailsPresenter.getActiveGroup());

        /*
         * refresh view
         */
        privilegeViewer.setItemCount(unrelatedPrivilegesContentProvider.getItemCount());

        // add listener to let the info column fill the remaining table width
        privilegesTable.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(final ControlEvent e) {
                // Info width = client width − name width, and also − vertical bar width when the
                // preferred height exceeds client height plus header height. Example: client 500,
                // name 200, bar 17 gives 283, or 300 without the bar.
                Rectangle area = privilegesTable.getClientArea();
                int iWidth = area.width;
                Point preferredSize = privilegesTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                if (preferredSize.y > (area.height + privilegesTable.getHeaderHeight())) {
                    Point vBarSize = privilegesTable.getVerticalBar().getSize();
                    privInfoCol.getColumn().setWidth((iWidth - privNameCol.getColumn().getWidth() - vBarSize.x));
                } else {
                    privInfoCol.getColumn().setWidth((iWidth - privNameCol.getColumn().getWidth()));
                }
            }
        });

        // add listener to let the info column fill the remaining table width
        privNameCol.getColumn().addControlListener(new ControlAdapter() {
            // Same computation as the table listener. Dragging the name column wider shrinks the
            // info column by the same amount, so together they keep filling the table.
            @Override
            public void controlResized(final ControlEvent e) {
                Rectangle area = privilegesTable.getClientArea();
                int iWidth = area.width;
                Point preferredSize = privilegesTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                if (preferredSize.y > (area.height + privilegesTable.getHeaderHeight())) {
                    Point vBarSize = privilegesTable.getVerticalBar().getSize();
                    privInfoCol.getColumn().setWidth((iWidth - privNameCol.getColumn().getWidth() - vBarSize.x));
                } else {
                    privInfoCol.getColumn().setWidth((iWidth - privNameCol.getColumn().getWidth()));
                }
            }
        });

        // set a selectionlistener to the table
        privilegeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            // OK is enabled only while at least one row is selected. An empty selection disables
            // OK but leaves the stored array as it was.
            public void selectionChanged(final SelectionChangedEvent event) {
                IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
                if (structuredSelection.size() > 0) {
                    m_GroupPrivileges = structuredSelection.toArray();
                    // The buttons exist by the time selection events arrive, because
                    // createButtonsForButtonBar has run when the dialog opened.
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                } else {
                    getButton(IDialogConstants.OK_ID).setEnabled(false);
                }
            }
        });
        // add doubleclick listener to table
        privilegeViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(final DoubleClickEvent event) {
                // Only the first selected element is returned, even if several rows are selected.
                IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
                m_GroupPrivileges = new Object[1];
                // okPressed closes the dialog with the OK return code, as if the button had been
                // pressed.
                m_GroupPrivileges[0] = structuredSelection.getFirstElement();

                // set return code and close dialog
                okPressed();
            }
        });
        // add selection listener to filter-text
        m_FilterText.addSelectionListener(new SelectionAdapter() {
            /**
             *
             * @param e SelectionEvent as defined by JFace framework
             */
            @Override
            public void widgetDefaultSelected(final SelectionEvent e) {
                // unselect items
                getButton(IDialogConstants.OK_ID).setEnabled(false);

                // set and apply filter
                unrelatedPrivilegesContentProvider.setFilter(m_FilterText.getText());
                // Filtering runs on Enter (default selection), not on each keystroke. The row
                // count is dropped to zero first so the virtual table discards rows of the
                // previous filter. It is then reset from the provider for the new filter.
                privilegeViewer.setItemCount(0);
                privilegeViewer.setInput(m_GroupsDetailsPresenter.getActiveGroup());
                privilegeViewer.setItemCount(unrelatedPrivilegesContentProvider.getItemCount());
            }
        });

        // Keyboard focus starts in the list rather than in the filter field.
        privilegesTable.setFocus();

        // Returns the inner container, not the area from super.
        return container;
    }

    /**
    * Get the initial size for this dialog in pixels.
    *
     * @return Point as defined by JFacce framework
     * */
    @Override
    protected Point getInitialSize() {
        // 340 × 350 dialog units are converted with the dialog font, so the initial size scales
        // with the font.
        int iPixelHorizontal= convertHorizontalDLUsToPixels(340);
        int iPixelVertical= convertVerticalDLUsToPixels(350);
        return new Point(iPixelHorizontal, iPixelVertical);
    }

    /**
     * This method was overloaded to make "OK"-button initially disabled.
     * */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // Neither button is created as the default button (last argument false), so Enter does not
        // press OK.
        createButton(parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false);
        createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
        // Disabled until the selection listener sees a non-empty selection.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
    * Does not restore any dialog state.
    *
    * @param ssyDialogSettings the dialog settings provider of this dialog.
     * */
    @Override
    protected void restoreDialogState(final ISsyViewSettings ssyDialogSettings) {
    }

    /**
    * Does not persist any dialog state.
    * @param ssyDialogSettings the dialog settings provider of this dialog.
    */
    @Override
    protected void persistDialogState(final ISsyViewSettings ssyDialogSettings) {
    }
}

package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.AccessControlPresenter;
import com.prironix.edp.desktop.um.presenter.GroupsLabelProvider;
import com.prironix.edp.desktop.um.presenter.NodeUnrelatedGroupsContentProvider;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

/**
 * Enables the selection of unrelated <i>groups</i> for the active <i>node (directory, bureau, project or folder)</i>.
 *
 */
public class NodeGroupDialog extends SsyTitleAreaDialog {

    /**
     * The title of dialog page
     */
    private static final String TITLE= Messages.getInstance().getStaticText("NodeGroupDialogPage_dialogpage_title");
    /**
     * The caption of the shell of this dialog.
     * */
    private static final String SHELL_TITLE= Messages.getInstance().getStaticText("NodeGroupDialog_dialogtitle");
    /**
     * The label for column name
     */
    private static final String COL_NAME= Messages.getInstance().getStaticText("NodeGroupDialog_columnname");

    /**
     *	main view with lists
     */
    private final AccessControlPresenter m_AccessControlPresenter;
    /**
     * The result of this dialog
     */
    private Object[] m_NewNodeGroups;

    /**
     * Standard SWT constructor.
     *
     * @param parentShell the parent (or container) shell for this dialog.
     * @param presenter the presenter used to show related data in UI.
     * */
    public NodeGroupDialog(final Shell parentShell, final AccessControlPresenter presenter) {
        super(parentShell);
        m_AccessControlPresenter= presenter;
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
     * @return array of objects selected in the dialog
     */
    public Object[] getNewNodeGroups() {
        // Null until the user selects or double-clicks a row. After that it holds the most recent
        // non-empty selection.
        return m_NewNodeGroups;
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
        setTitleImage(EDPImageRegistry.getInstance().getImage("add_group_to_directory"));
        setMessage(Messages.getInstance().getStaticText("NodeGroupDialogPage_dialogpage_message"));

        /*
         * ////////////////////////////////////////////////////////
         * Logical Top level Composite of the Two Composites
         * ////////////////////////////////////////////////////////
         */
        Composite area= (Composite) super.createDialogArea(parent);

        /*
         * ////////////////////////////////////////////////////////
         * Main Composite for View components
         * ////////////////////////////////////////////////////////
         */
        Composite container= new Composite(area, SWT.NONE);
        container.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        final GridLayout containerLayout= new GridLayout();
        container.setLayout(containerLayout);


        /*
         * prepare table and its viewer
         */
        final Table groupsTable= new Table(container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.H_SCROLL
            | SWT.VIRTUAL);

        groupsTable.setHeaderVisible(true);
        // Grabs extra space both ways. The width hint of 200 gives the preferred width.
        final GridData usersData= new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
        usersData.widthHint= 200;
        groupsTable.setLayoutData(usersData);

        /*
         * viewer
         */
        TableViewer groupsViewer= new TableViewer(groupsTable);

        // Starts at zero rows, so the virtual table requests none before provider and input are
        // set.
        groupsViewer.setItemCount(0);

        /*
         * table content provider
         */
        NodeUnrelatedGroupsContentProvider nodeGroupsContentProvider= new NodeUnrelatedGroupsContentProvider();
        // The item count comes from this provider after setInput, so keep the reference for
        // getItemCount.
        groupsViewer.setContentProvider(nodeGroupsContentProvider);


        /*
         * table column
         */
        final TableViewerColumn groupCol= new TableViewerColumn(groupsViewer, SWT.LEFT);
        groupCol.getColumn().setText(COL_NAME);
        // Not user-resizable. The container resize listener sets its width to fill the table.
        groupCol.getColumn().setResizable(false);
        // The initial width is kept until the container is first resized.
        groupCol.getColumn().setWidth(100);

        // add listener to keep witdth of column proportional to overall table
        // width
        container.addControlListener(new ControlAdapter() {
            @Override
            public void controlResized(final ControlEvent e) {
                // Column width = client width − 2 × table border − 2 × layout margin. Example:
                // client 400, border 1, default GridLayout margin 5 gives 388, or 371 with a
                // 17-pixel vertical bar.
                Rectangle area= container.getClientArea();
                Table table= groupsViewer.getTable();
                // With default hints, computeSize gives the height needed for all rows. That
                // height decides whether a vertical bar is expected.
                Point preferredSize= table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
                int iWidth= area.width - 2 * table.getBorderWidth() - 2 * containerLayout.marginWidth;
                if (preferredSize.y > area.height + table.getHeaderHeight()) {
                    // Subtract the scrollbar width from total column width
                    // if a vertical scrollbar will be required
                    Point vBarSize= table.getVerticalBar().getSize();
                    iWidth-= vBarSize.x;
                }
                Point oldSize= table.getSize();
                if (oldSize.x > area.width) {
                    // table is getting smaller so make the columns
                    // smaller first and then the table
                    groupCol.getColumn().setWidth(iWidth);
                    table.setSize(area.width, area.height);
                } else {
                    // table is getting bigger so make the table
                    // bigger first and then the columns
                    table.setSize(area.width, area.height);
                    groupCol.getColumn().setWidth(iWidth);
                }
            }
        });

        /*
         * label provider
         */
        groupsViewer.setLabelProvider(new GroupsLabelProvider());

        /*
         * set viewer input
         */
        groupsViewer.setInput(m_AccessControlPresenter.getActiveACAllocator());

        /*
         * refresh view
         */
        groupsViewer.setItemCount(nodeGroupsContentProvider.getItemCount());

        // set a selectionlistener to the table
        groupsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
            public void selectionChanged(final SelectionChangedEvent event) {
                IStructuredSelection structuredSelection= (IStructuredSelection) event.getSelection();
                // OK is enabled only while at least one row is selected. An empty selection leaves
                // the stored array as it was.
                if (structuredSelection.size() > 0) {
                    m_NewNodeGroups= structuredSelection.toArray();
                    getButton(IDialogConstants.OK_ID).setEnabled(true);
                } else {
                    getButton(IDialogConstants.OK_ID).setEnabled(false);
                }
            }
        });

        // add doubleclick listener to table
        groupsViewer.addDoubleClickListener(new IDoubleClickListener() {
            public void doubleClick(final DoubleClickEvent event) {
                // Only the first selected element is returned, even with several rows selected.
                IStructuredSelection structuredSelection= (IStructuredSelection) event.getSelection();
                m_NewNodeGroups= new Object[1];
                // okPressed closes the dialog with the OK return code.
                m_NewNodeGroups[0]= structuredSelection.getFirstElement();

                // set return code and close dialog
                okPressed();
            }
        });

        /*
         * separator
         */
        Label lblSeparator= new Label(container, SWT.SEPARATOR | SWT.HORIZONTAL);
        // The separator spans the width without taking any extra height.
        lblSeparator.setLayoutData(new GridData(SWT.FILL, SWT.NONE, true, false));

        return container;
    }

    /**
    * Get the initial size for this dialog in pixels.
    *
     * @return Point as defined by JFacce framework
     * */
    @Override
    protected Point getInitialSize() {
        // 340 × 225 dialog units, converted with the dialog font.
        int iPixelHorizontal= convertHorizontalDLUsToPixels(340);
        int iPixelVertical= convertVerticalDLUsToPixels(225);
        return new Point(iPixelHorizontal, iPixelVertical);
    }

    /**
     * This method was overloaded to make "OK"-button initially disabled.
     * */
    @Override
    protected void createButtonsForButtonBar(final Composite parent) {
        // Creates the standard OK and Cancel buttons. Window.OK and IDialogConstants.OK_ID are
        // both 0, so the lookup below finds OK.
        super.createButtonsForButtonBar(parent);

        // Stays disabled until the selection listener sees a non-empty selection.
        getButton(Window.OK).setEnabled(false);
    }

    /**
    * Does not restore any dialog state.
    *
    * @param ssyDialogSettings the dialog settings provider of this dialog.
     */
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

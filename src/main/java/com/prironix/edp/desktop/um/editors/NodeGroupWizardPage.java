/*
 * Shows a single-column virtual table whose rows come from a NodeUnrelatedGroupsContentProvider
 * fed with the presenter's active AC allocator and labelled by a GroupsLabelProvider. Selecting
 * rows stores them in m_NewNodeGroups and enables Finish, and an empty selection disables it
 * again. A double click takes just the first element, runs the wizard's performFinish and closes
 * the dialog itself. NodeGroupWizard collects the result via getNewNodeGroups, and a resize
 * listener on the container stretches the column across the table.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.AccessControlPresenter;
import com.prironix.edp.desktop.um.presenter.GroupsLabelProvider;
import com.prironix.edp.desktop.um.presenter.NodeUnrelatedGroupsContentProvider;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * A wizard page that contains a table to select unrelated groups, which are filtered by the content provider.
 * 
 * @see NodeGroupWizard
 * @see NodeUnrelatedGroupsContentProvider
 */
public class NodeGroupWizardPage extends WizardPage implements IWizardPage {

	// variables
	/**
	 * The page title.
	 */
	private static final String TITLE = Messages.NodeGroupWizardPage_wizardpage_title;
	/**
	 * The presenter this wizard page is based on.
	 */
	private final AccessControlPresenter m_AccessControlPresenter;
	/**
	 * Created in createControl and returned by getControl; null until the page control has been
	 * created.
	 */
	private Composite m_Container;
	/**
	 * Null until a row is selected or double-clicked; an emptied selection leaves the previous
	 * array in place.
	 */
	private Object[] m_NewNodeGroups;

	/**
	 * See {@link AccessControlPresenter}.
	 * 
	 * @param accessControlPresenter
	 *            the presenter
	 */
	protected NodeGroupWizardPage(AccessControlPresenter accessControlPresenter) {
		// TITLE is used as the page name and again as the displayed title.
		super(TITLE);
		setTitle(TITLE);
		// set the image
		this.setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("add_group_to_directory"));
		this.m_AccessControlPresenter = accessControlPresenter;
	}

	/**
	 * @return the collection of group selected in this wizard page
	 */
	public Object[] getNewNodeGroups() {
		// Hands out the stored array reference, which is null if no selection has happened.
		return m_NewNodeGroups;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {

		m_Container = new Composite(parent, SWT.NONE);

		final GridLayout m_ContainerLayout = new GridLayout();

		m_Container.setLayout(m_ContainerLayout);

		// Virtual rows are created lazily, which is why the viewer's item count is set by hand
		// below.
		Table m_GroupsTable = new Table(m_Container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		GridData gd_usersTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_usersTable.widthHint = 200;
		m_GroupsTable.setLayoutData(gd_usersTable);

		final TableViewer groupsViewer = new TableViewer(m_GroupsTable);
		// Zero rows until the provider and input are attached.
		groupsViewer.setItemCount(0);

		final NodeUnrelatedGroupsContentProvider groupContentProvider = new NodeUnrelatedGroupsContentProvider();
		groupsViewer.setContentProvider(groupContentProvider);

		// create the columns
		final TableViewerColumn groupCol = new TableViewerColumn(groupsViewer, SWT.LEFT);
		groupCol.getColumn().setResizable(false);
		// Placeholder width that the container resize listener replaces.
		groupCol.getColumn().setWidth(100);

		m_Container.addControlListener(new ControlAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = m_Container.getClientArea();
				Table table = groupsViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Width left for the column: client width less two table borders and two layout
				// margins, e.g. 400 - 2*2 - 2*5 = 386.
				int iWidth = area.width - 2 * table.getBorderWidth() - 2 * m_ContainerLayout.marginWidth;

				// A preferred height larger than the visible height plus the header means a
				// vertical scrollbar, whose width is subtracted, e.g. 386 - 16 = 370.
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// vertical scrollbar will be visible
					Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}

				// resize the columns with the control
				Point oldSize = table.getSize();
				// Shrinking narrows the column first and then the table; growing widens the table
				// first, keeping the column within the table's bounds throughout.
				if (oldSize.x > area.width) {
					// column size shrink
					groupCol.getColumn().setWidth(iWidth);
					table.setSize(area.width, area.height);
				} else {
					// column size expand
					table.setSize(area.width, area.height);
					groupCol.getColumn().setWidth(iWidth);
				}
			}
		});

		groupsViewer.setLabelProvider(new GroupsLabelProvider());
		// The content provider derives its rows from the active AC allocator set as input here.
		groupsViewer.setInput(m_AccessControlPresenter.getActiveACAllocator());
		// Taken from the provider after setInput, so the virtual table's count follows the input
		// just set.
		groupsViewer.setItemCount(groupContentProvider.getItemCount());

		// Listener: selected groups
		groupsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
			 */
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();

				// Zero selected rows disables Finish without clearing m_NewNodeGroups.
				if (selection.size() > 0) {
					m_NewNodeGroups = selection.toArray();
					setPageComplete(true);
				} else
					setPageComplete(false);
			}
		});

		// Listener: selected groups with double click
		groupsViewer.addDoubleClickListener(new IDoubleClickListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
			 */
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				m_NewNodeGroups = new Object[1];
				// Even with several rows selected, a double click records only the first.
				m_NewNodeGroups[0] = selection.getFirstElement();
				setPageComplete(true);

				// Calls performFinish directly instead of waiting for the Finish button, and the
				// cast requires the container to be a WizardDialog.
				if (getWizard().performFinish())
					((WizardDialog) getContainer()).close();
			}
		});

		setControl(m_Container);
		// The page begins incomplete, so Finish waits for a selection.
		setPageComplete(false);
	}

	// getters/setters
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#getControl()
	 */
	@Override
	public Control getControl() {
		// Returns the same composite passed to setControl.
		return m_Container;
	}
}

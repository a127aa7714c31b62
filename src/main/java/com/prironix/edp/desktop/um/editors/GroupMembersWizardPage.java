/*
 * Shows a single-column virtual table whose rows come from an UnrelatedMembersContentProvider fed
 * with the presenter's active group and labelled by a UsersLabelProvider. Selection changes copy
 * the selected elements into m_GroupMembers and switch page completion on or off. A double click
 * keeps only the first selected element, calls the wizard's performFinish directly and closes the
 * dialog. The owning wizard reads the result through getGroupMembers, and a container resize
 * listener keeps the column filling the table's visible width.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.GroupMembersPresenter;
import com.prironix.edp.desktop.um.presenter.UnrelatedMembersContentProvider;
import com.prironix.edp.desktop.um.presenter.UsersLabelProvider;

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
 * A wizard page that contains a table to select unrelated group members, which are filtered by the content provider.
 * 
 * @see GroupMembersWizard
 * @see UnrelatedMembersContentProvider
 */
public class GroupMembersWizardPage extends WizardPage implements IWizardPage {

	// variables
	/**
	 * The page title.
	 */
	private static final String TITLE = Messages.GroupMembersWizardPage_wizardpagetitle;
	/**
	 * The presenter this wizard page is based on.
	 */
	private final GroupMembersPresenter m_GroupMembersPresenter;
	/**
	 * Root composite built in createControl and handed to both setControl and getControl; it is
	 * null before createControl runs.
	 */
	private Composite m_Container;
	/**
	 * Stays null until a non-empty selection or a double click; clearing the selection later does
	 * not reset it.
	 */
	private Object[] m_GroupMembers;

	/**
	 * See {@link GroupMembersPresenter}.
	 * 
	 * @param groupMembersPresenter
	 *            the presenter
	 */
	protected GroupMembersWizardPage(GroupMembersPresenter groupMembersPresenter) {
		// The same message string serves as both the page name and the visible title.
		super(TITLE);
		setTitle(TITLE);
		this.m_GroupMembersPresenter = groupMembersPresenter;
	}

	/**
	 * @return the collection group members selected in this wizard page
	 */
	public Object[] getGroupMembers() {
		// Returns the stored array itself, or null when nothing has been selected yet.
		return m_GroupMembers;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {

		m_Container = new Composite(parent, SWT.NONE);
		GridLayout m_ContainerLayout = new GridLayout();

		m_Container.setLayout(m_ContainerLayout);

		// SWT.VIRTUAL creates rows on demand, so the row count has to be set explicitly, as the
		// two setItemCount calls do.
		Table m_GroupMembersTable = new Table(m_Container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		GridData gd_usersTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_usersTable.widthHint = 200;
		m_GroupMembersTable.setLayoutData(gd_usersTable);

		TableViewer groupMemberViewer = new TableViewer(m_GroupMembersTable);
		// No rows yet, because neither the content provider nor the input exists at this point.
		groupMemberViewer.setItemCount(0);

		UnrelatedMembersContentProvider memberContentProvider = new UnrelatedMembersContentProvider();
		groupMemberViewer.setContentProvider(memberContentProvider);

		// create the columns
		final TableViewerColumn memberCol = new TableViewerColumn(groupMemberViewer, SWT.LEFT);
		memberCol.getColumn().setResizable(false);
		// Only an initial width; the container's resize listener overwrites it.
		memberCol.getColumn().setWidth(100);

		m_Container.addControlListener(new ControlAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = m_Container.getClientArea();
				Table table = groupMemberViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// Usable width is the client width minus the table border on both sides and the
				// layout margin on both sides, e.g. 300 - 2*1 - 2*5 = 288.
				int iWidth = area.width - 2 * table.getBorderWidth() - 2 * m_ContainerLayout.marginWidth;

				// When the preferred height exceeds the visible height plus the header, a vertical
				// scrollbar appears and its width is taken off, e.g. 288 - 15 = 273 for a 15-pixel
				// bar.
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					// vertical scrollbar will be visible
					Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}

				// resize the columns with the control
				Point oldSize = table.getSize();
				// When shrinking, the column is narrowed before the table; when growing, the table
				// is widened before the column, so the column is not wider than the table during
				// the change.
				if (oldSize.x > area.width) {
					// column size shrink
					memberCol.getColumn().setWidth(iWidth);
					table.setSize(area.width, area.height);
				} else {
					// column size expand
					table.setSize(area.width, area.height);
					memberCol.getColumn().setWidth(iWidth);
				}
			}
		});

		groupMemberViewer.setLabelProvider(new UsersLabelProvider());
		// The active group is the viewer input that the content provider works from.
		groupMemberViewer.setInput(m_GroupMembersPresenter.getActiveGroup());
		// The count is read only after setInput has passed the active group to the provider.
		groupMemberViewer.setItemCount(memberContentProvider.getItemCount());

		// Listener: selected group members
		groupMemberViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
			 */
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();

				// An empty selection only marks the page incomplete; m_GroupMembers keeps the last
				// non-empty selection.
				if (selection.size() > 0) {
					m_GroupMembers = selection.toArray();
					setPageComplete(true);
				} else
					setPageComplete(false);
			}
		});

		// Listener: selected group member with double click
		groupMemberViewer.addDoubleClickListener(new IDoubleClickListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
			 */
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// A double click replaces any multi-selection with just the first selected
				// element.
				m_GroupMembers = new Object[1];
				m_GroupMembers[0] = selection.getFirstElement();
				setPageComplete(true);

				// Bypasses the dialog's Finish button, and closing requires the page container to
				// be a WizardDialog.
				if (getWizard().performFinish())
					((WizardDialog) getContainer()).close();
			}
		});

		setControl(m_Container);
		// Finish stays disabled until the first selection arrives.
		setPageComplete(false);
	}

	// getters/setters
	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.IDialogPage#getControl()
	 */
	@Override
	public Control getControl() {
		return m_Container;
	}
}

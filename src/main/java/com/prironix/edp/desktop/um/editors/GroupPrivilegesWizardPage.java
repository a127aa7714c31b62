package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.GroupDetailsPresenter;
import com.prironix.edp.desktop.um.presenter.GroupPrivilegesLabelProvider;
import com.prironix.edp.desktop.um.presenter.UnrelatedPrivilegesContentProvider;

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
 * A wizard page that contains a table to select unrelated group privileges, which are filtered by the content provider.
 * 
 * @see GroupPrivilegesWizard
 * @see UnrelatedPrivilegesContentProvider
 */
public class GroupPrivilegesWizardPage extends WizardPage implements IWizardPage {

	// variables
	private static final String TITLE = Messages.GroupPrivilegesWizardPage_wizardpagetitle;
	/**
	 * Column headers are shown on this page, so these captions are visible.
	 */
	private static final String COL_INFO = Messages.GroupPrivilegesWizardPage_columnname_info;
	private static final String COL_NAME = Messages.GroupPrivilegesWizardPage_columnname_name;
	/**
	 * The presenter providing the active group.
	 */
	private GroupDetailsPresenter m_GroupsDetailsPresenter;
	private Composite m_Container;
	private Object[] m_GroupPrivileges;

	/**
	 * See {@link GroupDetailsPresenter}.
	 * 
	 * @param groupDetailsPresenter
	 *            the presenter
	 */
	protected GroupPrivilegesWizardPage(GroupDetailsPresenter groupDetailsPresenter) {
		super(TITLE);
		setTitle(TITLE);
		this.m_GroupsDetailsPresenter = groupDetailsPresenter;
	}

	/**
	 * @return the collection group privileges selected in this wizard page
	 */
	public Object[] getGroupPrivileges() {
		return m_GroupPrivileges;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.wizard.IWizardPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	@Override
	public void createControl(Composite parent) {

		m_Container = new Composite(parent, SWT.NONE);
		GridLayout m_ContainerLayout = new GridLayout();

		m_Container.setLayout(m_ContainerLayout);

		final Table m_PrivilegesTable = new Table(m_Container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		// With headers visible, getHeaderHeight counts in the scrollbar test below.
		m_PrivilegesTable.setHeaderVisible(true);
		GridData gd_privilegesTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd_privilegesTable.widthHint = 200;
		m_PrivilegesTable.setLayoutData(gd_privilegesTable);

		final TableViewer privilegeViewer = new TableViewer(m_PrivilegesTable);
		privilegeViewer.setItemCount(0);

		UnrelatedPrivilegesContentProvider privilegeContentProvider = new UnrelatedPrivilegesContentProvider();
		privilegeViewer.setContentProvider(privilegeContentProvider);

		// create the columns
		final TableViewerColumn privNameCol = new TableViewerColumn(privilegeViewer, SWT.LEFT);
		privNameCol.getColumn().setText(COL_NAME);
		// Only the name column is user-resizable. The info column takes whatever width remains.
		privNameCol.getColumn().setResizable(true);
		privNameCol.getColumn().setWidth(200);

		final TableViewerColumn privInfoCol = new TableViewerColumn(privilegeViewer, SWT.LEFT);
		privInfoCol.getColumn().setText(COL_INFO);
		privInfoCol.getColumn().setResizable(false);
		// Starting width only. The resize listeners overwrite it once the table is laid out.
		privInfoCol.getColumn().setWidth(256);

		privilegeViewer.setLabelProvider(new GroupPrivilegesLabelProvider());
		// The content provider filters against the active group, so only privileges not yet
		// related appear.
		privilegeViewer.setInput(m_GroupsDetailsPresenter.getActiveGroup());
		// Read after setInput. A virtual table shows only this many rows.
		privilegeViewer.setItemCount(privilegeContentProvider.getItemCount());

		// add listener to table to resize the privileges description
		m_PrivilegesTable.addControlListener(new ControlAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			@Override
			public void controlResized(ControlEvent e) {
				// Runs when the table itself is resized. The info column fills the client width
				// left over by the name column.
				Rectangle area = m_PrivilegesTable.getClientArea();

				// calculate the new width for last column
				int iWidth = area.width;

				// This is the table's computed preferred size, not its current size.
				Point preferredSize = m_PrivilegesTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				if (preferredSize.y > area.height + m_PrivilegesTable.getHeaderHeight()) {
					// vertical scrollbar will be visible
					Point vBarSize = m_PrivilegesTable.getVerticalBar().getSize();
					// Example: client width 456, name column 200 and scrollbar 17 give an info
					// width of 456 - 200 - 17 = 239.
					privInfoCol.getColumn().setWidth(iWidth - privNameCol.getColumn().getWidth() - vBarSize.x);
				} else {
					// Without a scrollbar: 456 - 200 = 256.
					privInfoCol.getColumn().setWidth(iWidth - privNameCol.getColumn().getWidth());
				}
			}
		});

		// add listener to privilege name column to resize the privileges description
		privNameCol.getColumn().addControlListener(new ControlAdapter() {
			/* (non-Javadoc)
			 * @see org.eclipse.swt.events.ControlAdapter#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			@Override
			public void controlResized(ControlEvent e) {
				// Same computation, triggered when the user drags the name column. The info column
				// then shrinks or grows by the same amount.
				Rectangle area = m_PrivilegesTable.getClientArea();

				// calculate the new width for last column
				int iWidth = area.width;

				Point preferredSize = m_PrivilegesTable.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				if (preferredSize.y > area.height + m_PrivilegesTable.getHeaderHeight()) {
					// vertical scrollbar will be visible
					Point vBarSize = m_PrivilegesTable.getVerticalBar().getSize();
					privInfoCol.getColumn().setWidth(iWidth - privNameCol.getColumn().getWidth() - vBarSize.x);
				} else {
					// Kept identical to the table listener so both triggers give the same width.
					privInfoCol.getColumn().setWidth(iWidth - privNameCol.getColumn().getWidth());
				}
			}
		});

		// Listener: selected group privileges
		privilegeViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
			 */
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();

				if (selection.size() > 0) {
					// An empty selection disables Finish but keeps the previous array.
					m_GroupPrivileges = selection.toArray();
					setPageComplete(true);
				} else
					setPageComplete(false);
			}
		});

		// Listener: selected group privilege with double click
		privilegeViewer.addDoubleClickListener(new IDoubleClickListener() {
			/* (non-Javadoc)
			 * @see org.eclipse.jface.viewers.IDoubleClickListener#doubleClick(org.eclipse.jface.viewers.DoubleClickEvent)
			 */
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				// Only the first element is kept, even with several rows selected.
				m_GroupPrivileges = new Object[1];
				m_GroupPrivileges[0] = selection.getFirstElement();
				setPageComplete(true);

				// Finishes from the page. The cast requires a WizardDialog container.
				if (getWizard().performFinish())
					((WizardDialog) getContainer()).close();
			}
		});

		setControl(m_Container);
		// Starts incomplete, so Finish stays disabled until a privilege is chosen.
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

/*
 * Resizable dialog that lists users in a virtual table and lets the user pick one or more of them
 * for a group. The rows come from an UnrelatedMembersContentProvider whose input is the
 * presenter's active group, and the labels come from UsersLabelProvider. A selection change stores
 * the chosen elements and enables OK. A double-click stores only the first selected element and
 * closes the dialog. Callers read the result through getGroupMembers once the dialog has closed.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.um.Messages;
import com.prironix.edp.desktop.um.presenter.GroupMembersPresenter;
import com.prironix.edp.desktop.um.presenter.UnrelatedMembersContentProvider;
import com.prironix.edp.desktop.um.presenter.UsersLabelProvider;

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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class GroupMembersDialog extends SsyTitleAreaDialog {

	private Composite m_Container;

	private final GroupMembersPresenter m_GroupMembersPresenter;
	/**
	 * Holds the last chosen elements. It is null until the user selects or double-clicks a row and
	 * is replaced on every later selection change.
	 */
	private Object[] m_GroupMembers;


	private static final String TITLE =
			Messages.getInstance().getStaticText("GroupMembersDialog_dialogtitle");
	private static final String SHELL_TITLE =
			Messages.getInstance().getStaticText("GroupMembersDialog_dialogshelltitle");
	private static final String COL_NAME =
			Messages.getInstance().getStaticText("GroupMembersDialog_usercolumn");
	// TODO Ergänzen: Columns für zusätzliche Infos

	public GroupMembersDialog (Shell parentShell, GroupMembersPresenter presenter) {
		super(parentShell);
		m_GroupMembersPresenter = presenter;
		setTitleImage(EDPImageRegistry.getInstance().getImage("add_member_to_group"));
		// Adds resizing to the inherited shell style so the table can grow with the window.
		setShellStyle(getShellStyle() | SWT.RESIZE);
	}


	/**
	 * Returns the stored array itself, not a copy.
	 */
	public Object[] getGroupMembers () {
		return m_GroupMembers;
	}
	
	
	@Override
	protected void configureShell (Shell newShell) {
		newShell.setText(SHELL_TITLE);
		super.configureShell(newShell);
	}

	
	@Override
	public void create () {
		super.create();
		setTitle(TITLE);
		setMessage(Messages.getInstance().getStaticText("GroupMembersDialog_dialogmessage"));
	}

	
	@Override
	protected void okPressed () {
		super.okPressed();
	}

	
	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
		Button okButton = getButton(IDialogConstants.OK_ID);
		// OK starts disabled so the dialog cannot be confirmed before a row has been selected. The
		// selection listener enables it.
		okButton.setEnabled(false);
	}
	

	@Override
	protected Control createDialogArea(Composite parent) {

		m_Container = new Composite(parent, SWT.NONE);

		GridLayout containerLayout = new GridLayout();
		m_Container.setLayout(containerLayout);
		GridData containerData = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_Container.setLayoutData(containerData);
		
		// VIRTUAL makes the table create rows on demand. MULTI allows several users to be selected
		// at once.
		Table usersTable = new Table(m_Container, SWT.MULTI | SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
		usersTable.setHeaderVisible(true);
		GridData usersData = new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1);
		usersData.widthHint = 200;
		usersTable.setLayoutData(usersData);

		final TableViewer membersViewer = new TableViewer(usersTable);
		// The count starts at zero and is set from the content provider once the input is known.
		membersViewer.setItemCount(0);
		final UnrelatedMembersContentProvider unrelatedMembersContentProvider = new UnrelatedMembersContentProvider();
		membersViewer.setContentProvider(unrelatedMembersContentProvider);

		final TableViewerColumn memberCol = new TableViewerColumn(membersViewer, SWT.LEFT);
		memberCol.getColumn().setText(COL_NAME);
		// The user cannot resize the column; its width is set by the resize listener below.
		memberCol.getColumn().setResizable(false);
		memberCol.getColumn().setWidth(100);
		// TODO Spalten ergänzen für zusätzliche user-Infos

		// Column width follows the container width
		m_Container.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = m_Container.getClientArea();
				Table table = membersViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				// The usable width is the client area minus both table borders and both layout
				// margins. For example, 300 - 2*1 - 2*5 = 288 with the default margin of 5.
				int iWidth = area.width - 2 * table.getBorderWidth() - 2 * containerLayout.marginWidth;
				// If the table's preferred height exceeds the visible height plus the header, a
				// vertical scrollbar is assumed and its width is subtracted, e.g. 288 - 17 = 271.
				if (preferredSize.y > area.height + table.getHeaderHeight()) {
					Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}
				Point oldSize = table.getSize();
				// The order depends on direction. If the table is wider than the area, it is
				// shrinking, so the column narrows first. Otherwise the table grows first and the
				// column follows, which keeps the column within the table at each step.
				if (oldSize.x > area.width) {
					memberCol.getColumn().setWidth(iWidth);
					table.setSize(area.width, area.height);
				} else {
					table.setSize(area.width, area.height);
					memberCol.getColumn().setWidth(iWidth);
				}
			}
		});
		
		
		membersViewer.setLabelProvider(new UsersLabelProvider());
		
		// reference to input object 
		membersViewer.setInput(m_GroupMembersPresenter.getActiveGroup());
		// The item count is read from the provider only after setInput has handed it the active
		// group. A virtual table shows exactly this many rows.
		membersViewer.setItemCount(unrelatedMembersContentProvider.getItemCount());

		membersViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
				// Stores every selected element, so when several rows are selected all of them are
				// returned.
				m_GroupMembers = structuredSelection.toArray();
				Button okButton = getButton(IDialogConstants.OK_ID);
				// Enables the OK button that createButtonsForButtonBar disabled.
				okButton.setEnabled(true);
			}
		});
		
		membersViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
				// A double-click replaces any multi-selection with the first selected element
				// only, then closes the dialog directly without going through okPressed.
				m_GroupMembers = new Object[1];
				m_GroupMembers[0] = structuredSelection.getFirstElement();
				close();
			}
		});
		
		return parent;
	}

	
    @Override
    protected void restoreDialogState (ISsyViewSettings ssyDialogSettings) {
        // TODO Wird der State überhaupt benötigt?
   }

    
    @Override
    protected void persistDialogState (ISsyViewSettings ssyDialogSettings) {
        // TODO Wird der State überhaupt benötigt?
    }

}

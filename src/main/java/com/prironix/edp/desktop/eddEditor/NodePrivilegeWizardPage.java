/*
 * Builds the one page of a wizard where the user picks a privilege: a virtual table filled from
 * the presenter's input through a PrivilegesProvider, plus an optional button that creates a new
 * privilege and reloads the table. Selecting a row stores that Privilege's key and marks the page
 * complete. Double-clicking a row does the same, then finishes the wizard and closes its dialog at
 * once. The owning wizard copies the stored key in performFinish, so it gets whichever row was
 * chosen last. The page starts incomplete, so Finish stays disabled until a row is picked.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.PrivilegeDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.PrivilegesProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Table;

/**
 * This is the Wizard, which lets the user select a privilege to be set on the
 * node
 * 
 */
public class NodePrivilegeWizardPage extends WizardPage implements IWizardPage {
	private final static String PAGENAME = "Privileg ausw\ufffdhlen"; //$NON-NLS-1$
	private DocStructurePresenter m_Presenter;
	private Composite m_Container;
	/**
	 * Key of the last chosen Privilege. It is null until a row is selected or double-clicked, and
	 * it is not cleared when the selection becomes empty.
	 */
	private String m_strPrivilege;

	/**
	 * Constructor for the wizard page
	 * 
	 * @param presenter
	 *            the presenter providing the privileges
	 */
	public NodePrivilegeWizardPage(DocStructurePresenter presenter) {
		super(NodePrivilegeWizardPage.PAGENAME);
		setTitle(EDDEditorMessages.NodePrivilegeWizardPage_wizardpagetitle);
		this.m_Presenter = presenter;
	}

	/**
	 * Getter
	 * 
	 * @return the Id of the choosen privilege
	 */
	public String getPrivilege() {
		return m_strPrivilege;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets
	 * .Composite)
	 */
	@SuppressWarnings("hiding")
	@Override
	public void createControl(Composite parent) {
		// PART 1: CREATE THE WIZARD CONTAINER
		m_Container = new Composite(parent, SWT.NONE);

		// PART 2: LAYOUT THE WIZARD CONTAINER
		GridLayout containerLayout = new GridLayout();
		m_Container.setLayout(containerLayout);

		// PART 3: CREATE THE TABLE OF PRIVILEGES
		Table privTable = new Table(m_Container, SWT.VIRTUAL
				| SWT.FULL_SELECTION | SWT.BORDER);
		privTable.setHeaderVisible(true);
		GridData privTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		privTableData.horizontalSpan = 2;
		// A height hint of 1 keeps the table's preferred height tiny, so its real height comes
		// from the fill and grab flags, that is, from whatever vertical space the container hands
		// it.
		privTableData.heightHint = 1;

		privTableData.widthHint = 150;
		privTable.setLayoutData(privTableData);

		TableViewer privsViewer = new TableViewer(privTable);

		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		final Button buttonCreatePrivilege = new Button(m_Container, SWT.PUSH);
		buttonCreatePrivilege
				.setToolTipText(EDDEditorMessages.NodePrivilegeWizardPage_buttontooltip_createprivilege);
		buttonCreatePrivilege.setImage(registry.getImage("CreateIcon")); //$NON-NLS-1$
		// The button is always created but shown only when the presenter allows creating
		// privileges.
		buttonCreatePrivilege.setVisible(m_Presenter.isCreatePrivilegeEnabled());

		// A virtual table has only as many rows as its item count says. The count starts at zero
		// here and is set from the provider once the input is in place.
		privsViewer.setItemCount(0);
		PrivilegesProvider privsProvider = new PrivilegesProvider();
		privsViewer.setContentProvider(privsProvider);

		TableViewerColumn privInfoCol = new TableViewerColumn(privsViewer,
				SWT.LEFT);
		privInfoCol.getColumn().setText(EDDEditorMessages.NodePrivilegeWizardPage_columntitle_privinfo);
		privInfoCol.getColumn().setResizable(false);
		privInfoCol.getColumn().setWidth(256);

		TableViewerColumn privNameCol = new TableViewerColumn(privsViewer,
				SWT.LEFT);
		privNameCol.getColumn().setText(EDDEditorMessages.NodePrivilegeWizardPage_columntitle_privname);
		privNameCol.getColumn().setResizable(false);
		privNameCol.getColumn().setWidth(256);

		privsViewer.setLabelProvider(privsProvider);
		privsViewer.setInput(m_Presenter.getInput());
		// This must come after setInput, so the count is asked of the provider only after it has
		// received the presenter's input.
		privsViewer.setItemCount(privsProvider.getItemCount());

		// CONTROL LISTENER
		privTable.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// Makes the name column fill the width the info column leaves. If the table's
				// outer height exceeds the client area plus the header, a vertical scroll bar is
				// assumed and its width is subtracted too. For example, a client width of 600, an
				// info column of 256 and a bar of 17 give 327, or 344 without the bar.
				Rectangle area = privTable.getClientArea();
				int iWidth = area.width;
				Point preferredSize = privTable.getSize();
				if (preferredSize.y > area.height
						+ privTable.getHeaderHeight()) {
					// Vertical scroll bar will be visible
					Point vBarSize = privTable.getVerticalBar().getSize();
					privNameCol.getColumn().setWidth(iWidth
							- privInfoCol.getColumn().getWidth() - vBarSize.x);
				} else {
					// Vertical scroll bar will be hidden
					privNameCol.getColumn().setWidth(iWidth
							- privInfoCol.getColumn().getWidth());
				}
			}
		});

		// Same width rule as the table's listener, run whenever the info column's own width
		// changes.
		privInfoCol.getColumn().addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				Rectangle area = privTable.getClientArea();
				int iWidth = area.width;
				Point preferredSize = privTable.getSize();
				if (preferredSize.y > area.height
						+ privTable.getHeaderHeight()) {
					// Vertical scroll bar will be visible
					Point vBarSize = privTable.getVerticalBar().getSize();
					privNameCol.getColumn().setWidth(iWidth
							- privInfoCol.getColumn().getWidth() - vBarSize.x);
				} else {
					// Vertical scroll bar will be hidden
					privNameCol.getColumn().setWidth(iWidth
							- privInfoCol.getColumn().getWidth());
				}
			}
		});

		// ADD SELECTION LISTENER
		privsViewer
				.addSelectionChangedListener(new ISelectionChangedListener() {
					@Override
					public void selectionChanged(SelectionChangedEvent event) {
						IStructuredSelection structuredSelection = (IStructuredSelection) event
								.getSelection();
						// An empty selection leaves the stored key untouched but disables Finish.
						if (structuredSelection.size() > 0) {
							m_strPrivilege = ((Privilege) structuredSelection
									.getFirstElement()).getKey();
							setPageComplete(true);
						} else {
							setPageComplete(false);
						}
					}
				});

		// ADD DOUBLECLICK LISTENER
		privsViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection) event
						.getSelection();
				// Double-click finishes the wizard directly: the key is stored, performFinish
				// copies it into the wizard, and the dialog is closed by hand. The cast assumes
				// the page sits in a WizardDialog.
				m_strPrivilege = ((Privilege) structuredSelection
						.getFirstElement()).getKey();
				setPageComplete(true);
				if (getWizard().performFinish()) {
					((WizardDialog) getContainer()).close(); // closes the
					// wizard
				}
			}
		});

		buttonCreatePrivilege.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent evt) {
				// Create a wizard
				CreatePrivilegeWizard wizard = new CreatePrivilegeWizard();
				// Instantiates the wizard container with the wizard and opens
				// it
				WizardDialog dialog = new WizardDialog(getShell(), wizard);
				// Only an OK that returns non-null data creates the privilege. After that, the
				// viewer gets a fresh provider and the presenter's input again, so the new entry
				// appears and the row count is recomputed.
				if (dialog.open() == Window.OK) {
					PrivilegeDataTransferObject pdto = (PrivilegeDataTransferObject) wizard
							.getNewPrivilegeData();
					if (pdto != null) {
						m_Presenter.createPrivilegeAction(pdto);
						privsViewer.setItemCount(0);
						PrivilegesProvider privsProvider = new PrivilegesProvider();
						privsViewer.setContentProvider(privsProvider);
						privsViewer.setInput(m_Presenter.getInput());
						privsViewer.setItemCount(privsProvider.getItemCount());
					}
				}
			}
		});
		// PART 4: SET THE CONTAINER AS THE PAGE CONTROL
		setControl(m_Container);
		// Finish stays disabled until a row is selected.
		setPageComplete(false);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#getControl()
	 */
	@Override
	public Control getControl() {
		// Null until createControl has run.
		return m_Container;
	}
}

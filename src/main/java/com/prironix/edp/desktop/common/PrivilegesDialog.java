/*
 * Lets the user pick one privilege from a virtual two-column table; the caller reads the chosen
 * key through getPrivilege once the dialog has closed. createDialogArea builds a filter field and
 * the table, and binds one PrivilegesProvider as both content and label provider, with a
 * PrivilegeManager as input. createContents then disables OK and attaches the listeners. Selecting
 * a row stores its key and enables OK. Double-clicking stores the key and closes at once. Pressing
 * Return in the filter field passes the text to the provider and reloads the table. The CallSource
 * given to the constructor chooses the shell title.
 */
package com.prironix.edp.desktop.common;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.desktop.eddEditor.presenter.PrivilegeManager;
import com.prironix.edp.desktop.eddEditor.presenter.PrivilegesProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;

public class PrivilegesDialog extends SsyTitleAreaDialog {

	private static final String TITLE = Messages.getInstance().getStaticText("PrivilegesDialog_dialogtitle");
	private static final String SHELL_TITLE_NUMBERRANGES = Messages.getInstance().getStaticText("PrivilegesDialog_Numberranges_dialogshelltitle");
	private static final String SHELL_TITLE_DOCUMENTDEFINITION = Messages.getInstance().getStaticText("PrivilegesDialog_DocumentDefinition_dialogshelltitle");
    private static final String MESSAGE = Messages.getInstance().getStaticText("PrivilegesDialog_Message");
    private static final String FILTER_MESSAGE = Messages.getInstance().getStaticText("PrivilegesDialog_Filter_Privilege_Hint");
    
	/**
	 * Key of the privilege most recently selected or double-clicked. It is null until a row is
	 * chosen, and it is not cleared when the selection later becomes empty.
	 */
	private String m_strPrivilege;	
	
	private TableViewer m_tvPrivileges;	
	private Text m_txtFilter;

	private PrivilegesProvider m_privsProvider;
	
	/**
	 * Read by setShellTitle when the shell is configured, so it must be set in the constructor.
	 */
	private final CallSource m_CallSource;

	public PrivilegesDialog(Shell parentShell, CallSource callSource) {
		super(parentShell);
		this.m_CallSource = callSource;
	}
	
	@Override
	protected Point getInitialSize() {
		// Dialog units scale with the dialog font, so 340 by 350 DLUs gives a larger window on
		// systems with larger fonts.
		return new Point(convertHorizontalDLUsToPixels(340), convertVerticalDLUsToPixels(350));
	}
	
	@Override
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		setShellTitle(newShell);
		
		// Name used by UI tests
		newShell.setData("TEST_COMP_NAME", "PrivilegesDialog_Shell");
	}
	
	private void setShellTitle(Shell newShell) {
		// Only these two sources set a shell text; any other CallSource, including null, leaves
		// the text as super.configureShell left it.
		if(m_CallSource == CallSource.DOCUMENTMANAGEMENT)
			newShell.setText(SHELL_TITLE_DOCUMENTDEFINITION);
		else if (m_CallSource == CallSource.NUMBERRANGESEDITOR)
			newShell.setText(SHELL_TITLE_NUMBERRANGES);
	}

	@Override
	protected Control createContents(Composite cmpParent) {
		// Inititalize data
		Control c = super.createContents(cmpParent);
		setTitle(TITLE);
		setMessage(MESSAGE);
        setTitleImage(EDPImageRegistry.getInstance().getImage("privilege_add"));
        // super.createContents has already run createDialogArea and created the button bar, so the
        // table and the OK button exist here. OK starts disabled until the selection listener sees
        // a row, and listeners are attached only now because they refer to both widgets.
        getButton(OK).setEnabled(false);
        
        // Set focus
        m_tvPrivileges.getTable().setFocus();

        // Initialize listener
        initListener();

        return c;
	}
	
	@Override
	protected Control createDialogArea(Composite cmpParent) {
		// Initialize widgets
		Composite cmpContent = createCompositeMain(cmpParent, 2);
		
		m_txtFilter = new Text(cmpContent, SWT.BORDER | SWT.SEARCH);
		m_txtFilter.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		m_txtFilter.setMessage(FILTER_MESSAGE);
		m_txtFilter.setData("TEST_COMP_NAME", "PrivilegesDialog_Text_Filter");
		
		Composite cmpTable = new Composite(cmpContent, SWT.None);
		TableColumnLayout tclTable = new TableColumnLayout();
		cmpTable.setLayout(tclTable);
		cmpTable.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1));
		
		// With SWT.VIRTUAL, rows are created on demand, so the viewer needs an explicit item count
		// instead of working it out from the input.
		Table privTable = new Table(cmpTable, SWT.VIRTUAL | SWT.FULL_SELECTION | SWT.BORDER);
		privTable.setHeaderVisible(true);
		GridData privTableData = new GridData(GridData.FILL, GridData.FILL, true, true, 2, 1);
		privTable.setLayoutData(privTableData);
		privTable.setData("TEST_COMP_NAME", "PrivilegesDialog_Table_Privileges");
		
		m_tvPrivileges=new TableViewer(privTable);
		// Starting at zero means the table asks for no rows before the provider and input are in
		// place.
		m_tvPrivileges.setItemCount(0);
		m_privsProvider=new PrivilegesProvider();
		m_tvPrivileges.setContentProvider(m_privsProvider);
		
		// Column 1: Name
		TableViewerColumn privInfoCol=new TableViewerColumn(m_tvPrivileges, SWT.LEFT);
		privInfoCol.getColumn().setText(Messages.getInstance().getStaticText("PrivilegesDialog_columntitle_privname"));
		privInfoCol.getColumn().setResizable(true);
		// These fixed widths are overridden by the 50/50 ColumnWeightData set on the
		// TableColumnLayout below, which splits the available width equally between the two
		// columns.
		privInfoCol.getColumn().setWidth(256);
		// Column 2: Info
		TableViewerColumn privNameCol=new TableViewerColumn(m_tvPrivileges, SWT.LEFT);
		privNameCol.getColumn().setText(Messages.getInstance().getStaticText("PrivilegesDialog_columntitle_privinfo"));
		privNameCol.getColumn().setResizable(true);
		privNameCol.getColumn().setWidth(256);
		
		// The provider also serves as label provider, so the single instance that receives the
		// input and the filter also renders the rows.
		m_tvPrivileges.setLabelProvider(m_privsProvider);
		m_tvPrivileges.setInput(new PrivilegeManager());
		// The count is read only after setInput, so it reflects the new PrivilegeManager input.
		m_tvPrivileges.setItemCount(m_privsProvider.getItemCount());

		// fit columns
		tclTable.setColumnData(privInfoCol.getColumn(), new ColumnWeightData(50));
		tclTable.setColumnData(privNameCol.getColumn(), new ColumnWeightData(50));

		return cmpContent;
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings ssyDialogSettings) {
	}
	
	@Override
	protected void persistDialogState(ISsyViewSettings ssyDialogSettings) {
	}
	
	private void initListener() {
		// Cancels Return-key traversal reaching the shell, so Return does not act as a
		// default-button press; Return in the filter field is handled by widgetDefaultSelected
		// instead.
		getShell().addTraverseListener(new TraverseListener() {
			public void keyTraversed(TraverseEvent event) {
				if (event.detail == SWT.TRAVERSE_RETURN) {
					event.doit = false;
				}
			}
		});
		
		m_tvPrivileges.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Stores the first selected element's key and closes directly through close()
				// instead of going through the OK button.
				IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
				m_strPrivilege=((Privilege)structuredSelection.getFirstElement()).getKey();
				close();
			}
		});
		
		m_tvPrivileges.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				IStructuredSelection structuredSelection = (IStructuredSelection) event.getSelection();
				// Only the first element counts, since the table is created without SWT.MULTI. An
				// empty selection disables OK but keeps the previously stored key.
				if (structuredSelection.size()>0) {
					m_strPrivilege=((Privilege)structuredSelection.getFirstElement()).getKey();
					getButton(OK).setEnabled(true);
				}
				else
					getButton(OK).setEnabled(false);
			}
		});
		
		m_txtFilter.addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Resetting the count to zero first drops the existing virtual rows. The filter is
				// set before the fresh PrivilegeManager input, and the new count is read only
				// after that, so the table is rebuilt with the filtered data.
				m_tvPrivileges.setItemCount(0);
				m_privsProvider.setFilter(m_txtFilter.getText());
				m_tvPrivileges.setInput(new PrivilegeManager());
				m_tvPrivileges.setItemCount(m_privsProvider.getItemCount());
			}
		});
	}
	
	/**
	 * Returns null if no row was ever chosen. A key chosen before the dialog was cancelled is
	 * still returned.
	 */
	public String getPrivilege() {
		return m_strPrivilege;
	}
}

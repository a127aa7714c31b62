/*
 * Shows a resizable title-area dialog that lists privileges in a two-column virtual table so the
 * user can pick one, and returns the chosen privilege's key through getPrivilege. createDialogArea
 * builds the table and fills it from a PrivilegesProvider fed a PrivilegeManager. createContents
 * then sets the title, message and image and attaches the listeners. Selecting a row stores its
 * key, and double-clicking a row stores the key and closes the dialog.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;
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
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class PrivilegesDialog extends SsyTitleAreaDialog
{	
private static final String TITLE   = Messages.getInstance().getStaticText("PrivilegesDialog_Title");
private static final String MESSAGE = Messages.getInstance().getStaticText("PrivilegesDialog_Message");
	
	/**
	 * Key of the privilege the user last selected or double-clicked. It is null until a row is
	 * chosen, and an empty selection does not clear it.
	 */
	private String m_strPrivilege;	

    private TableViewer m_tvPrivileges;	
	
	/**
	 * The constructor.
	 * @param shell
	 */
	public PrivilegesDialog(Shell shell) 
	{
	    super(shell);
	}
	
	protected boolean isResizable()
	{
	    return true;
	}
	
	@Override
    protected void configureShell(Shell newShell)
	{
	    super.configureShell(newShell);
	    newShell.setText(TITLE);
	}
	
	@Override
	protected Control createContents(Composite parent)
	{
	    // The base contents are built first because that builds the dialog area and assigns
	    // m_tvPrivileges, which initListener needs; attaching listeners earlier would dereference
	    // a null viewer.
	    Control control = super.createContents(parent);
	    
	    setTitle(TITLE);
	    setMessage(MESSAGE);
	    setTitleImage(EDPImageRegistry.getInstance().getImage("privilege_add")); //$NON-NLS-1$	    
	    
	    initListener();
	    return control;
	}
	
	@Override
	protected Point getInitialSize() 
	{
	    // Sized in dialog units so the dialog scales with the font: 340 by 350 DLUs converted to
	    // pixels.
	    return new Point(convertHorizontalDLUsToPixels(340), convertVerticalDLUsToPixels(350));
	}

	@Override
	protected Control createDialogArea(Composite parent)
	{
	    Composite cmpContent = createCompositeMain(parent, 2);
	    
	    Composite cmpTable = new Composite(cmpContent, SWT.NONE);
        TableColumnLayout tclTable = new TableColumnLayout();
        cmpTable.setLayout(tclTable);
        // The table composite spans both columns of the two-column main grid and grows in both
        // directions.
        cmpTable.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
        	    
        // With SWT.VIRTUAL, rows are created on demand, so the viewer needs an explicit item
        // count. It starts at 0 and is set from the provider once input is given.
        Table privTable = new Table(cmpTable, SWT.BORDER | SWT.FULL_SELECTION | SWT.VIRTUAL);
        privTable.setHeaderVisible(true);        
        GridData privTableData = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
        privTable.setLayoutData(privTableData);
        m_tvPrivileges = new TableViewer(privTable);
        m_tvPrivileges.setItemCount(0);
                
        // The same provider instance serves as both content and label provider.
        PrivilegesProvider privsProvider = new PrivilegesProvider();
        m_tvPrivileges.setContentProvider(privsProvider);
                        
        TableViewerColumn privInfoCol = new TableViewerColumn(m_tvPrivileges, SWT.LEFT);
        privInfoCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("NodePrivilegeWizardPage_columntitle_privinfo"));
        privInfoCol.getColumn().setResizable(true);
        privInfoCol.getColumn().setWidth(256);
        TableViewerColumn privNameCol = new TableViewerColumn(m_tvPrivileges, SWT.LEFT);
        privNameCol.getColumn().setText(EDDEditorMessages.getInstance().getStaticText("NodePrivilegeWizardPage_columntitle_privname"));
        privNameCol.getColumn().setResizable(true);        
        privNameCol.getColumn().setWidth(256);
                        
        m_tvPrivileges.setLabelProvider(privsProvider);
        m_tvPrivileges.setInput(new PrivilegeManager());
        // The count is read only after setInput has handed the PrivilegeManager to the provider;
        // without this call the virtual table would show no rows.
        m_tvPrivileges.setItemCount(privsProvider.getItemCount());	   
        
        // Equal weights of 50 make the two columns share the table width evenly as the composite
        // resizes.
        tclTable.setColumnData(privInfoCol.getColumn(), new ColumnWeightData(50));
        tclTable.setColumnData(privNameCol.getColumn(), new ColumnWeightData(50));
	    
	    return cmpContent;
    }	
	
	private void initListener()
	{
		m_tvPrivileges.addDoubleClickListener(new IDoubleClickListener() {			
			public void doubleClick(DoubleClickEvent event)
			{
				// The cast assumes the first selected element is a Privilege; the key is stored
				// before close() so it is still available afterwards.
				IStructuredSelection structuredSelection = (IStructuredSelection)event.getSelection();
				m_strPrivilege = ((Privilege)structuredSelection.getFirstElement()).getKey();
				close();
			}
		});
		
		m_tvPrivileges.addSelectionChangedListener(new ISelectionChangedListener() {			
			public void selectionChanged(SelectionChangedEvent event)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection)event.getSelection();
				// This guard leaves the previous key in place when the selection becomes empty.
				if (structuredSelection.size() > 0)
				{
					m_strPrivilege = ((Privilege)structuredSelection.getFirstElement()).getKey();
				}
			}
		});
	}
	
	/**
	 * Call this after the dialog closes; it returns null if no row was ever selected.
	 */
	public String getPrivilege()
	{
		return m_strPrivilege;
	}		
}

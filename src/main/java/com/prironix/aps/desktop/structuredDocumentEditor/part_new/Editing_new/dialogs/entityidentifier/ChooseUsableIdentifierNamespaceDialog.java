/*
 * Lets the user pick one identifier namespace from a given list, shown as a single-selection table
 * with prefix and URI columns. The constructor wraps the list in a presenter, and createDialogArea
 * hands that presenter to the table viewer as input. The content and label providers turn it into
 * rows. The first row is preselected, and a selection listener keeps the OK button enabled only
 * while a namespace is selected. On OK the selection is copied into a field that callers read
 * through getUsableNamespace after the dialog closes. If the dialog is cancelled, that field keeps
 * its initial null.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier;

import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.Messages;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.UsableIdentifierNamespacePresenter;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.UsableNamespacesContentProvider;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter.UsableNamespacesLabelProvider;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;

public class ChooseUsableIdentifierNamespaceDialog extends SsyTitleAreaDialog
{

//	######################################################
//	# MEMBERS
//	######################################################
	private final UsableIdentifierNamespacePresenter m_Presenter;
	/**
	 * Result of the dialog. Only okPressed assigns it, so it stays null unless the user confirms.
	 */
	private 
			IdentifierNamespace m_UsableNamespace;
	
	/**
	 * Created in createDialogArea, so getSelectedUsableNamespace must not run before the dialog
	 * area has been built.
	 */
	private TableViewer m_TblVwrUsableNamespaces;
		
//	######################################################
//	# CONSTRUCTOR
//	######################################################
	/**
	 * Parameterized constructor for dialog.
	 */
	public ChooseUsableIdentifierNamespaceDialog(Shell _Shell, List<IdentifierNamespace> _UsableNamespaces)
	{
		super(_Shell);
		
		// Called in the constructor, before createDialogArea loads the title image through
		// m_BundleResourceManager.
		initializeResourceManager("com.prironix.edp.desktop.core");
		
		m_Presenter = new UsableIdentifierNamespacePresenter(_UsableNamespaces);
		m_UsableNamespace = null;
	}
	
//	######################################################
//	# PUBLIC FUNCTIONS IMPLEMENTATION
//	######################################################
	/**
	 * Returns the choosen usable identifier namespace.
	 * @return Choosen usable identifier namespace.
	 */
	public IdentifierNamespace getUsableNamespace()
	{
		return m_UsableNamespace;
	}
	
//	######################################################
//	# PROTECTED FUNCTIONS IMPLEMENTATION
//	######################################################
	@Override
	protected void configureShell(Shell _Shell)
	{
		super.configureShell(_Shell);
		_Shell.setText(Messages.ChooseUsableIdentifierNamespaceDialog_ShellTitle);
	}
	
	@Override
	protected Control createDialogArea(Composite _Parent)
	{
//		######################################################
//		# SET TITLE AND MESSAGE
//		######################################################
		setTitle(Messages.ChooseUsableIdentifierNamespaceDialog_Title);
		setMessage(Messages.ChooseUsableIdentifierNamespaceDialog_Message);
		setTitleImage(m_BundleResourceManager.getBundleImage("icons/ChooseUsableIdentifierNamespaceDialog/ChooseCreatableIdentifierNamespaceTitleAreaImage_75e.png"));
		
//		######################################################
//		# CREATE MAIN COMPOSITE
//		######################################################
		Composite uCompMain = createCompositeMain(_Parent, false);
		
//		######################################################
//		# CREATE COMPOSITE FOR TABLE
//		######################################################
		Composite uCompTbl = new Composite(uCompMain, SWT.NONE);
		
//		Create columns layout and register to composite.
		TableColumnLayout uTblColLayout = new TableColumnLayout();
		// A TableColumnLayout only sizes the columns of a table that is the sole child of the
		// composite using it, which is why the table gets its own composite inside the main one.
		uCompTbl.setLayout(uTblColLayout);
		
//		Set layout data
		GridData uCompTblGd = new GridData(SWT.FILL, SWT.FILL, true, true);
		uCompTbl.setLayoutData(uCompTblGd);
				
//		Create table
		int uTblStyle = (SWT.FULL_SELECTION | SWT.SINGLE);
		// SINGLE allows at most one selected row, so the first element of the selection is the
		// whole selection.
		Table uTbl = new Table(uCompTbl, uTblStyle);
		uTbl.setHeaderVisible(true);
		
//		Create table viewer for table.
		m_TblVwrUsableNamespaces = new TableViewer(uTbl);
		
//		Add column prefix
		TableViewerColumn uTblVwrClmPrefix = new TableViewerColumn(m_TblVwrUsableNamespaces, SWT.LEFT);
		uTblVwrClmPrefix.getColumn().setText(Messages.ChooseUsableIdentifierNamespaceDialog_ColumnPrefixTitle);
		uTblVwrClmPrefix.getColumn().setResizable(true);
		uTblColLayout.setColumnData(uTblVwrClmPrefix.getColumn(), new ColumnWeightData(20));
		
//		Add column URI
		TableViewerColumn uTblVwrClmUri = new TableViewerColumn(m_TblVwrUsableNamespaces, SWT.LEFT);
		uTblVwrClmUri.getColumn().setText(Messages.ChooseUsableIdentifierNamespaceDialog_ColumnURITitle);
		uTblVwrClmUri.getColumn().setResizable(true);
		// The weights are relative, so prefix and URI split the width 1:3; for example, 400 pixels
		// gives 100 to the prefix column and 300 to the URI column.
		uTblColLayout.setColumnData(uTblVwrClmUri.getColumn(), new ColumnWeightData(60));
		
//		Set label and content provider.
		m_TblVwrUsableNamespaces.setContentProvider(new UsableNamespacesContentProvider());
		m_TblVwrUsableNamespaces.setLabelProvider(new UsableNamespacesLabelProvider());
		
//		Set presenter as input for content provider.
		m_TblVwrUsableNamespaces.setInput(m_Presenter);
		
//		Initially select first namespace in list
		m_TblVwrUsableNamespaces.setSelection(new StructuredSelection(m_TblVwrUsableNamespaces.getElementAt(0)));
		
//		Add selection changed listener to table.
		m_TblVwrUsableNamespaces.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(SelectionChangedEvent _Event)
			{
				Button uBtnOK = ChooseUsableIdentifierNamespaceDialog.this.getButton(IDialogConstants.OK_ID);
				// Any change that leaves no IdentifierNamespace selected, such as clearing the
				// selection, disables OK.
				uBtnOK.setEnabled(getSelectedUsableNamespace() != null);
			}
		});
		
		return uCompMain;
	}
	
	@Override
	protected Point getInitialSize()
	{
		int DIALOG_WIDTH = 500;
		int DIALOG_HEIGHT = 225;
		// The sizes are in dialog units, so the pixel size follows the dialog font; a larger font
		// gives a larger window.
		return new Point(convertHorizontalDLUsToPixels(DIALOG_WIDTH), convertVerticalDLUsToPixels(DIALOG_HEIGHT));
	}
	
	@Override
	protected void okPressed()
	{
//		Store selected usable namespace.
		m_UsableNamespace = getSelectedUsableNamespace();
		
		super.okPressed();
	}
	
//	######################################################
//	# PRIVATE FUNCTIONS IMPLEMENTATION
//	######################################################
	/**
	 * Returns identifier namespace from table selection.
	 * @return Identifier namespace or null if no selection was found.
	 */
	private IdentifierNamespace getSelectedUsableNamespace()
	{
		IdentifierNamespace uUsableNamespace = null;
		
//		Get table selection.
		StructuredSelection uStrctdSelection = (StructuredSelection)m_TblVwrUsableNamespaces.getSelection();
		
//		Check if first element of selection is usable namespace.
		Object uElement = uStrctdSelection.getFirstElement();
		// instanceof is false for null, so an empty selection yields null rather than a cast
		// failure.
		if (uElement instanceof IdentifierNamespace)
			uUsableNamespace = (IdentifierNamespace)uElement;
		
		return uUsableNamespace;
	}
}

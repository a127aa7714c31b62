/*
 * Shows the version history of one structured document as a five-column table, and keeps at most
 * one such dialog open through the static s_dialog slot, taken in open() and cleared in close().
 * The constructor registers a workbench part listener and a restart subscription, createContents
 * adds a document-restored subscription, and close() releases all three. When another structured
 * document editor becomes active, the title, message and table switch to its document; any other
 * part empties the table. Version lists come from VersionPresenter as VersionInput rows of
 * VersionNode, and a double-click asks the same presenter to open a version.
 */
package com.prironix.edp.desktop.docVersions;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.impl.CTWTextOnlyFilterProvider;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.IToolActionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfoOperation;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.EventHandler;

public class VersionDialog extends TitleAreaDialog implements IPartListener, EventHandler
{
	private static final String COLUMNNAME_VERSION 		= Messages.version;
	private static final String COLUMNNAME_TIMESTAMP	= Messages.timestap;
	private static final String COLUMNNAME_USER			= Messages.user;
	private static final String COLUMNNAME_OPERATION	= Messages.operation;
	private static final String COLUMNNAME_TITLE		= Messages.title;

	private static final String LABEL_VERSIONS			= Messages.label_versions;
	private static final String LABEL_MESSAGE			= Messages.label_message;
	
	private static final String NO_EDITOR_TITLE			= Messages.No_editor_selected;
	private static final String NO_EDITOR_MESSAGE		= Messages.Please_select_an_editor;
	
	private final String		m_strTitle;
	private final String		m_strDocTypeNumber;
	
	/**
	 * Holds the dialog that is currently open; a second dialog's open() sees it non-null and gives
	 * up.
	 */
	private static VersionDialog	s_dialog;

	private ComfortTreeWidget	m_ctw;
	private VersionPresenter	m_presenter;

	private final IPartService		m_partService;
	private ServiceRegistration<?>	m_srRestoredDoc;
	private ServiceRegistration<?>	m_srLogout;

	/**
	 * Document whose versions are listed; null while a part other than a structured document
	 * editor is active, which also makes refreshInput do nothing.
	 */
	private IEDPDocument			m_doc;
	
	public VersionDialog(String strTitle, DTDN docTypeNumber) 
	{
		super( Display.getDefault().getActiveShell() );
		// No modal flag is set, so the user can keep working in editors while the dialog follows
		// the active one.
		this.setShellStyle( SWT.DIALOG_TRIM | SWT.RESIZE );
		this.m_strTitle			= strTitle;
		// For a type RPT and number 42 this yields "RPT 42", which createContents appends to
		// LABEL_MESSAGE.
		this.m_strDocTypeNumber	= docTypeNumber.getDocType() + " " + docTypeNumber.getDocNumber(); 
		// Subscribed at construction and unregistered in close(), or in open() when another
		// dialog is already shown. A restart event closes the dialog.
		this.m_srLogout			= EventBrokerManager.getInstance().getEventBroker().subscribe( "com/prironix/edp/desktop/core/restart", this );
		// Part events arrive from here on, but handleEditorChanged drops them until
		// createDialogArea has built the table.
		this.m_partService		= PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
		this.m_partService.addPartListener( this );
	}

	@Override
	public int open()
	{
		// Only the first dialog takes the static slot and is actually shown.
		if( s_dialog == null ) {
			VersionDialog.s_dialog = this;
			return super.open();
		}
		else {
			// A duplicate never reaches close(), so it releases what its constructor registered
			// here and returns 64 without showing anything.
			this.m_partService.removePartListener( this );
			this.m_srLogout.unregister();
			this.m_srLogout			= null;
			return 64;
		}
	}
	
	@Override
	public boolean close()
	{
		// Clearing the slot first lets a later run of ShowVersionsAction open a fresh dialog.
		VersionDialog.s_dialog = null;
		
		this.m_partService.removePartListener( this );
		// only registered once the contents have been created
		if( this.m_srRestoredDoc != null ) {
			this.m_srRestoredDoc.unregister();
		}
		this.m_srRestoredDoc	= null;
		this.m_srLogout.unregister();
		this.m_srLogout			= null;
		return super.close();
	}
		
	@Override
	public Control createDialogArea( Composite parent )
	{
		Composite main = new Composite( parent, SWT.NONE );
		GridLayout layout		= new GridLayout();
		layout.marginWidth		= 10;
		layout.marginHeight		= 10;
		main.setLayout( layout );
		main.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		
		VersionTAM tam			= new VersionTAM();
		this.m_ctw				= new VersionCTW( main, SWT.BORDER, tam, true, false );
		// The weights add up to 100, so each is a share of the width. At 700 pixels minus the two
		// 10-pixel margins, the version column gets roughly 68 pixels and the title column roughly
		// 204.
		this.m_ctw.addColumn( VersionDialog.COLUMNNAME_VERSION, VersionDialog.COLUMNNAME_VERSION, new ColumnWeightData( 10, false ) );	
		this.m_ctw.addColumn( VersionDialog.COLUMNNAME_TIMESTAMP, VersionDialog.COLUMNNAME_TIMESTAMP, new ColumnWeightData( 20, false ) ); 
		this.m_ctw.addColumn( VersionDialog.COLUMNNAME_USER, VersionDialog.COLUMNNAME_USER, new ColumnWeightData( 25, false ) );
		this.m_ctw.addColumn( VersionDialog.COLUMNNAME_OPERATION, VersionDialog.COLUMNNAME_OPERATION, new ColumnWeightData( 15, false ) );
		this.m_ctw.addColumn( VersionDialog.COLUMNNAME_TITLE, VersionDialog.COLUMNNAME_TITLE, new ColumnWeightData( 30, false ) );
		this.m_ctw.setEmptyInputMessage( Messages.VersionDialog_NoEditorSelected_CTW_Hint );
		this.m_ctw.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		
		Label linebottom	= new Label( parent, SWT.SEPARATOR | SWT.HORIZONTAL );
		linebottom.setLayoutData( new GridData( SWT.FILL, SWT.TOP, true, false ) );
		
		// The tool action manager gets the same presenter instance that the double-click handler
		// uses.
		this.m_presenter = new VersionPresenter();
		tam.setVersionPresenter( this.m_presenter );
		
		// Assumes the active part is a StructuredDocumentEditor. This document is used for the
		// initial list and later refreshes.
		this.m_doc	= ((StructuredDocumentEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() ).getMyDocument();
		this.m_ctw.setInput( this.m_presenter.handleGetVersions( this.m_doc.getDocTypeDocNumber() ) );	

		return parent;
	}
	
	@Override
	protected Control createContents( Composite parent )
	{
		Control contents = super.createContents( parent );
		// Subscribed only after super.createContents has run createDialogArea, so a restore event
		// finds m_presenter, m_ctw and m_doc already set.
		this.m_srRestoredDoc	= EventBrokerManager.getInstance().getEventBroker().subscribe( "event/document/restored", this );
		setTitleImage( EDPImageRegistry.getInstance().getImage( "versionDialogTitle" ) );
		// Title and message need the title area built by super.createContents, so they are set
		// here rather than in the constructor.
		this.setTitle( this.m_strTitle );
		this.setMessage( LABEL_MESSAGE + " " + this.m_strDocTypeNumber );
		return contents;
	}

	
	@Override
	protected Point getInitialSize()
	{
		// Also used as the minimum size in configureShell, so the dialog can grow but never shrink
		// below 700 by 700.
		return new Point( 700, 700 );
	}
	
	@Override
	protected void createButtonsForButtonBar( Composite parent )
	{
		this.createButton( parent, IDialogConstants.CLOSE_ID, IDialogConstants.CLOSE_LABEL, true );
		this.getButton( IDialogConstants.CLOSE_ID).addListener( SWT.Selection, 
			new Listener() {
				public void handleEvent( Event event ) {
					// Closing the shell goes through the window's shell-close handling, which
					// calls close(). That releases the listeners and the static slot.
					VersionDialog.this.getShell().close();
				}
			}
		);
    }
	
	@Override
	protected void configureShell( Shell newShell )
	{
		newShell.setText( VersionDialog.LABEL_VERSIONS );
		newShell.setMinimumSize( this.getInitialSize() );
		super.configureShell( newShell );
	}

	/**
	 * Activation, bring-to-top and opening all route to handleEditorChanged. Closing and
	 * deactivation are ignored, so the next activated part decides what is shown.
	 */
	public void partActivated( IWorkbenchPart part )
	{
		handleEditorChanged( part );
	}

	public void partBroughtToTop( IWorkbenchPart part )
	{			
		handleEditorChanged( part );
	}

	public void partClosed( IWorkbenchPart part )
	{
	}

	public void partDeactivated( IWorkbenchPart part )
	{
	}

	public void partOpened( IWorkbenchPart part )
	{
		handleEditorChanged( part );
	}

	@Override
	public void handleEvent( org.osgi.service.event.Event event )
	{
		// Broker events may arrive off the UI thread, so widget work is run on the display thread
		// with syncExec, which blocks the sender until it finishes.
		if( event.getTopic().equals( "event/document/restored" ) ) {
			Display.getDefault().syncExec( new Runnable() {
				public void run() {
					VersionDialog.this.refreshInput( true );
				}
			});
		} else if( event.getTopic().equals( "com/prironix/edp/desktop/core/restart" ) ) {
			Display.getDefault().syncExec( new Runnable() {
				public void run() {
					VersionDialog.this.close();
				}
			});
		}
	}
	
	/**
	 * Reloads the version list for m_doc from the presenter. When asked, it passes the previously
	 * selected node back to select and reveal, so restoring depends on that node matching a row of
	 * the new input; VersionNode equality follows the wrapped version info.
	 */
	private void refreshInput( boolean bRestoreSelection )
	{
		// After a non-editor part has cleared m_doc, there is nothing to reload.
		if( this.m_doc == null ) {
			return;
		}
		ICTWNode selectedNode	= m_ctw.getSelection();
		this.m_ctw.setInput( this.m_presenter.handleGetVersions( this.m_doc.getDocTypeDocNumber() ) );	
		if( bRestoreSelection && selectedNode != null ) {
			this.m_ctw.select( selectedNode );
			List<ICTWNode> nodesToReveal	= new ArrayList<ICTWNode>();
			nodesToReveal.add( selectedNode );
			this.m_ctw.revealNodes( nodesToReveal );
		}
	}

	/**
	 * m_ctw is null until createDialogArea has run, so part events before the dialog is built are
	 * dropped. A structured document editor triggers a reload only when its DTDN differs from the
	 * current one; reactivating the same editor, or another editor on the same document, changes
	 * nothing. Any other part clears the table and shows the no-editor header.
	 */
	private void handleEditorChanged( IWorkbenchPart part )
	{
		if( this.m_ctw != null ) {
			if( part instanceof StructuredDocumentEditor ) {
				if( this.m_doc == null || !this.m_doc.getDocTypeDocNumber().equals( ((StructuredDocumentEditor) part).getMyDocument().getDocTypeDocNumber() ) ) {
					this.setTitle( ((StructuredDocumentEditor) part).getMyDocument().getTitle() );
					this.setMessage( VersionDialog.LABEL_MESSAGE + " " + ((StructuredDocumentEditor) part).getMyDocument().getDocTypeDocNumber().getDocType() + " " + ((StructuredDocumentEditor) part).getMyDocument().getDocTypeDocNumber().getDocNumber() );
					this.m_doc	= ((StructuredDocumentEditor) part).getMyDocument();
					this.refreshInput( true );
				}
			} else {
				this.m_ctw.setInput( null );
				this.m_doc	= null;
				this.setTitle( VersionDialog.NO_EDITOR_TITLE );
				this.setMessage( VersionDialog.NO_EDITOR_MESSAGE );
			}
		}
	}

	/**
	 * Tree widget for the version rows. A filter provider is created only when bShowFilter is
	 * true, and this dialog passes false.
	 */
	private class VersionCTW extends ComfortTreeWidget
	{
		public VersionCTW( Composite cmpParent, int iStyle, IToolActionManager toolActionMngr, boolean bShowToolActions, boolean bShowFilter )
		{
			super( cmpParent, iStyle, toolActionMngr, bShowToolActions, bShowFilter ? new CTWTextOnlyFilterProvider() : null, "VersionDialog" ); //$NON-NLS-1$
		}
		
		@Override
		protected void handleDoubleClick( DoubleClickEvent event )
		{
			final TreeSelection treeSel		= (TreeSelection)event.getSelection();
			final Object selection			= treeSel.getFirstElement();
			if( selection instanceof VersionNode )	{
				final VersionNode selectedNode	= (VersionNode)selection;
				// Deleted versions stay listed, but double-clicking them does nothing.
				if( selectedNode.getOperation() != DocumentVersionInfoOperation.DELETED ) {
					VersionDialog.this.m_presenter.handleOpenVersion( selectedNode.getVersion() );
				}
			}
		}
	}

}

/*
 * Shows the validation errors of the document open in the active structured-document editor as a
 * five-column table, with a header line summarising how many errors are left. Page part events
 * drive the input: activating an editor swaps in its document, and closing the editor whose
 * document is shown clears it. An editor property listener sends input changes back through the
 * same activation path, and a document listener refreshes the table and header on the UI thread.
 * The shown document lives only as the viewer's input, read back by getMyInput, and m_ActiveEditor
 * holds the editor that carries this view's property listener. Double-clicking a row, or pressing
 * Enter, selects that error's source node in the editor.
 */
package com.prironix.aps.desktop.views.problemsview;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.commons.edd.document.model.ErrorInfoType;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.IError;
import com.prironix.edp.commons.edd.document.model.IErrorInfo;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.ViewPart;

/**
 * ProblemsView provides capabilitys to see all current loaded "EDP-ErrorIno" messages, which are provided by
 * EDD incorporated components.
 * 
 * Usability:
 * <ol>
 * <li>See all messages from the currently active EDD-Editor ( ( EDPGenericEditorInput ) editor.getEditorInput().getDocument().get...).
 * <li>Listen for part activation events and IPropertyListener "PROP_INPUT".
 * <li>Detach old listeners and attach new listener to new editor-instance.
 * <li>Add a listener to the table ( <code>mouseDoubleClick, keyReleased</code> ) to execute a selection event.
 * </ol>
 */
public class ProblemsView extends ViewPart implements IPartListener, MouseListener, KeyListener, ControlListener,
		IDocumentListener, IPropertyListener
{
	/** Constant defining the id of this view */
	public static final String ID = "com.prironix.aps.desktop.problems.ProblemsView"; //$NON-NLS-1$
	/** The first column index, icon colum */
	private static final int COLUMN_NUM_ICON = 0;
	/** The second column index, source column */
	private static final int COLUMN_NUM_SOURCE = 1;
	/** The 3rd column index, path column */
	private static final int COLUMN_NUM_PATH = 2;
	/** The 4th column index, type column */
	private static final int COLUMN_NUM_TYPE = 3;
	/** The 5th column index, detail column */
	private static final int COLUMN_NUM_DETAILS = 4;

	/**
	 * This is a callback that will allow us to create the viewer and initialize
	 * it.
	 */
	public void createPartControl(Composite parent)
	{
		// A single-column grid stacks the header label above the table.
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 1;
		parent.setLayout( gridLayout );

		// the info bar
		Composite infoComposite = new Composite( parent, SWT.TOP );
		infoComposite.setLayout( new FillLayout() );
		// Fills horizontally but not vertically, so the header keeps its natural height and the
		// table below takes the rest.
		GridData gd_infoComposite = new GridData( SWT.FILL, SWT.TOP, true, false );
		gd_infoComposite.horizontalIndent = 5;
		infoComposite.setLayoutData(gd_infoComposite);
		m_HeaderLabel = new Label( infoComposite, SWT.NONE );

		// create composite to hold the table (SWT.CENTER has the bit of SWT.EMBEDDED, which hides the table on GTK)
		Composite tableComposite = new Composite( parent, SWT.NONE );
		tableComposite.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, true ) );
		tableComposite.setLayout( new FillLayout() );
		// the table
		m_Viewer = new TableViewer( tableComposite, SWT.BORDER | SWT.V_SCROLL | SWT.FULL_SELECTION );
		m_Viewer.getTable().setHeaderVisible( true );
		m_Viewer.getTable().setLinesVisible( true );
		
		// generate the columns
		// icon
		TableColumn iconColumn = new TableColumn( m_Viewer.getTable(), SWT.NULL );
		// The icon column has no header text and a fixed 25 pixel width, which controlResized
		// subtracts from the client width.
		iconColumn.setWidth(25);
		iconColumn.setResizable( false );
		m_IconColumn = iconColumn;
		// source
		TableColumn sourceColumn = new TableColumn( m_Viewer.getTable(), SWT.NULL );
		sourceColumn.setText( Messages.getInstance().getStaticText("ProblemsView_columnlabel_source" ) ); //$NON-NLS-1$
		sourceColumn.setWidth(160);
		sourceColumn.setResizable( true );
		m_SourceColumn = sourceColumn;
		// path
		TableColumn pathColumn = new TableColumn( m_Viewer.getTable(), SWT.NULL );
		pathColumn.setText( Messages.getInstance().getStaticText("ProblemsView_columnlabel_path" ) ); //$NON-NLS-1$
		pathColumn.setWidth(250);
		pathColumn.setResizable( true );
		m_PathColumn = pathColumn;
		// type
		TableColumn typeColumn = new TableColumn( m_Viewer.getTable(), SWT.NULL );
		typeColumn.setText( Messages.getInstance().getStaticText("ProblemsView_columnlabel_type" ) ); //$NON-NLS-1$
		typeColumn.setWidth(150);
		typeColumn.setResizable( true );
		m_TypeColumn = typeColumn;
		// details
		TableColumn detailsColumn = new TableColumn( m_Viewer.getTable(), SWT.NULL );
		detailsColumn.setText( Messages.getInstance().getStaticText("ProblemsView_columnlabel_details" ) ); //$NON-NLS-1$
		detailsColumn.setWidth(280);
		// Not user-resizable because controlResized recomputes this width from the other four
		// columns whenever they or the table change size.
		detailsColumn.setResizable( false );
		m_DetailsColumn = detailsColumn;

		// content and label providers
		m_Viewer.setContentProvider(new ProblemsViewContentProvider() );
		m_Viewer.setLabelProvider(new ProblemsViewLabelProvider() );

		// ###listeners###
		m_Viewer.getTable().addControlListener(this);
		m_SourceColumn.addControlListener( this );
		m_PathColumn.addControlListener(this);
		m_TypeColumn.addControlListener(this);
		// set and init selection listener
		getSite().getPage().addPartListener( this );
		m_Viewer.getTable().addMouseListener(this);
		m_Viewer.getTable().addKeyListener(this);
		
		// An editor that was already active when the view opened is picked up here instead of
		// waiting for the next partActivated.
		if ( getSite().getPage().getActiveEditor() != null )
		{
			IEditorPart editPart = getSite().getPage().getActiveEditor();
			IEditorInput input = editPart.getEditorInput();
			// Only a StructuredDocumentEditor holding an EDPGenericEditorInput is shown; any other
			// editor leaves the viewer without input.
			if ( input != null && input instanceof EDPGenericEditorInput && editPart instanceof StructuredDocumentEditor )
			{
				StructuredDocumentEditor editor = (StructuredDocumentEditor) editPart;
				EDPGenericEditorInput edpInput = (EDPGenericEditorInput) input;
				this.setInput( edpInput.getDocument(), editor );
			}
		}
			
		// ###init###
		updateViewHeader();
	}	

	/**
	 * Dispose this view.
	 */
	@Override
	public void dispose()
	{
		// Any exception while unregistering is swallowed so that disposing the view always
		// completes.
		try
		{
			// The editor listener goes first; detachDocumentListener then finds the document
			// through the viewer's input, which must still be set.
			getSite().getPage().removePartListener( this );
			if ( m_ActiveEditor != null )
				m_ActiveEditor.removePropertyListener( this );
			detachDocumentListener();
		}
		catch( Exception ex )
		{
			// nothing to do
		}
	}

	/**
	 * Only delegates to the base class; no state is set up before createPartControl.
	 */
	@Override
	public void init(IViewSite site) throws PartInitException
	{
		super.init(site);
	}	
	
	/**
	 * Passing the focus request to the viewer's control.
	 */
	public void setFocus()
	{
		// The viewer is null until createPartControl has run, so an early focus request does
		// nothing.
		if ( m_Viewer != null )
			m_Viewer.getTable().setFocus();
	}

	// ==========================================================================
	// PRIVATE FUNCTIONS
	// ==========================================================================	
	/**
	 * Getter to receive the stored EDPModel ( Content provider ) of this page.
	 * @return EDPModel
	 */
	private IEDPDocument getMyInput()
	{
		// The cast assumes the input is only ever set by setInput or removeInput, so it is an
		// IEDPDocument or null.
		Object objInput = m_Viewer.getInput();
		if ( objInput != null )
			return (IEDPDocument) objInput;
		return null;
	}
	
	/**
	 * Function executes necessary actions for updating the header.
	 */
	private void updateViewHeader()
	{
		// Four cases: no document gives the no-document text, zero errors the no-problems text,
		// one error a singular text, and more a formatted text, e.g. 3 errors pass Integer 3 as
		// the message argument.
		String strNewText = ""; //$NON-NLS-1$
		Image newImage = null;
		IEDPDocument doc = getMyInput();
		if ( doc != null )
		{
			IErrorInfo errorInfo = doc.getErrors();
			// The count comes from the same error list the content provider turns into rows, so
			// header and table agree after each refresh.
			int iProblemsCounted = errorInfo.getErrors().size();
			if ( iProblemsCounted == 0 )
			{
				strNewText = Messages.getInstance().getStaticText("ProblemsView_info_noproblems"); //$NON-NLS-1$
				newImage = APSImageRegistry.getInstance().getImage("problemsViewIconInactive"); //$NON-NLS-1$
			}
			else if ( iProblemsCounted == 1 )
			{
				strNewText = Messages.getInstance().getStaticText("ProblemsView_info_oneproblemleft"); //$NON-NLS-1$
				newImage = APSImageRegistry.getInstance().getImage("problemsViewIconActive"); //$NON-NLS-1$
			}
			else
			{
				strNewText = Messages.getInstance().getStaticText("ProblemsView_info_leftproblems", new Object[] { Integer.valueOf( iProblemsCounted ) } ); //$NON-NLS-1$
				newImage = APSImageRegistry.getInstance().getImage("problemsViewIconActive"); //$NON-NLS-1$
			}
		}
		else
		{
			strNewText = Messages.getInstance().getStaticText("ProblemsView_info_nodocument"); //$NON-NLS-1$
			newImage = APSImageRegistry.getInstance().getImage("problemsViewIconInactive"); //$NON-NLS-1$
		}
		m_HeaderLabel.setText( strNewText );
		// The view's tab icon shows the active image whenever at least one error is listed and the
		// inactive image otherwise.
		setTitleImage( newImage );
	}
	
	/**
	 * Sets the editor selection.
	 */
	private void executeEditorSelection()
	{
		// Does nothing without a selected row or without an editor; row data is the IError element
		// the viewer stored for that row.
		if ( m_Viewer.getTable().getSelection().length > 0 && m_ActiveEditor != null )
		{
			Object data = m_Viewer.getTable().getSelection()[0].getData();
			if ( data != null )
			{
				IError error = (IError) data;
				m_ActiveEditor.fastSelect( error.getSource(), true, false );
			}
		}		
	}
	
	// ==========================================================================
	// PART LISTENERS
	// ==========================================================================	
	@Override
	public void partActivated(IWorkbenchPart part) 
	{
		// Activations of non-editor parts, including this view, are ignored, so clicking into the
		// view keeps its current input.
		if ( part instanceof IEditorPart )
		{
			IEditorPart editorPart = (IEditorPart) part;
			IEditorInput input = editorPart.getEditorInput();
			// Clearing first unregisters the old document and editor listeners, so reactivating
			// the same editor does not register them twice, and an unsupported editor leaves the
			// view empty.
			this.removeInput();
			if ( input != null && input instanceof EDPGenericEditorInput && editorPart instanceof StructuredDocumentEditor )
			{
				StructuredDocumentEditor editor = (StructuredDocumentEditor) editorPart;
				EDPGenericEditorInput edpInput = (EDPGenericEditorInput) input;
				this.setInput( edpInput.getDocument(), editor );
			}
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part) 
	{
		// nothing to do
	}

	@Override
	public void partClosed(IWorkbenchPart part) 
	{
		if ( part instanceof IEditorPart )
		{
			IEditorPart editPart = (IEditorPart) part;
			IEditorInput input = editPart.getEditorInput();
			// Only the editor whose document is displayed, compared by identity, clears the view;
			// closing other editors changes nothing.
			if ( input != null && input instanceof EDPGenericEditorInput )
			{
				EDPGenericEditorInput edpInput = (EDPGenericEditorInput) input;
				if ( edpInput.getDocument() == this.getMyInput() )
					removeInput();
			}
		}
	}

	@Override
	public void partDeactivated(IWorkbenchPart part) 
	{
		// nothing to do
	}

	@Override
	public void partOpened(IWorkbenchPart part) 
	{
		// nothing to do
	}

	/**
	 * Registeres the new document to the viewer and updates it.
	 * 
	 * @param doc the document
	 * @param editor the editor showing the document
	 */
	private void setInput( IEDPDocument doc, StructuredDocumentEditor editor )
	{
		// Callers must clear the previous input first, because m_ActiveEditor is overwritten here
		// without removing its property listener; partActivated does so, and createPartControl has
		// no earlier input.
		this.attachDocumentListener( doc );
		m_Viewer.setInput( doc );
		m_ActiveEditor = editor;
		m_ActiveEditor.addPropertyListener( this );
		updateViewHeader();
	}
	
	/**
	 * Detaches the current document and editor from the viewer and updates it.
	 */
	private void removeInput()
	{
		// The document listener has to be detached before the viewer's input is set to null,
		// because detachDocumentListener locates the document through that input.
		if ( m_ActiveEditor != null )
			m_ActiveEditor.removePropertyListener( this );
		this.detachDocumentListener();
		m_ActiveEditor = null;
		m_Viewer.setInput( null );
		updateViewHeader();
	}

	/**
	 * Detach the old model-listener.
	 */
	private void detachDocumentListener()
	{
		IEDPDocument doc = getMyInput();
		if ( doc != null )
			doc.removeDocumentListener( this );
	}

	/**
	 * Attaches the model-listener to the document.
	 */
	private void attachDocumentListener( IEDPDocument doc )
	{
		// A null document registers nothing; the viewer still receives the null input and the
		// header shows the no-document text.
		if ( doc != null )
			doc.addDocumentListener( this );
	}	

	// ==========================================================================
	// MOUSE LISTENERS
	// ==========================================================================		
	@Override
	public void mouseDoubleClick(MouseEvent e) 
	{
		executeEditorSelection();		
	}

	@Override
	public void mouseDown(MouseEvent e) 
	{
		// nothing to do
	}
	
	@Override
	public void mouseUp(MouseEvent e) 
	{
		// nothing to do
	}

	// ==========================================================================
	// CONTROL LISTENERS
	// ==========================================================================		
	@Override
	public void controlMoved(ControlEvent e) 
	{
		// nothing to do
	}

	@Override
	public void controlResized(ControlEvent e) 
	{
		// The details column fills the remaining width, e.g. client width 1000 minus 25, 160, 250
		// and 150 gives 415 pixels.
		if ( m_Viewer != null )
		{
			Rectangle area = m_Viewer.getTable().getClientArea();
			
			// Skips resizing while the table has no room below its header, such as during early
			// layout.
			if ( area.height <= m_Viewer.getTable().getHeaderHeight() )
		        return;
		    
		    // Width is only computed once every column exists.
		    if ( m_IconColumn == null || m_SourceColumn == null || m_PathColumn == null || m_TypeColumn == null || m_DetailsColumn == null )
		        return;		    	

		    // the details column takes the remaining width
		    m_DetailsColumn.setWidth( m_Viewer.getTable().getClientArea().width - m_IconColumn.getWidth() - m_TypeColumn.getWidth() - m_PathColumn.getWidth() - m_SourceColumn.getWidth() );
		}
	}

	// ==========================================================================
	// MODEL LISTENERS
	// ==========================================================================		
	@Override
	public void documentChanged(IEDNode changedNode) 
	{
		// A change to a single node is handled like a full change: the whole table and header are
		// refreshed.
		this.documentChanged();
	}

	@Override
	public void documentChanged() 
	{
		// The refresh is queued on the UI thread, so the listener can be called from any thread;
		// the queued work runs later, when the view may already be disposed, hence the check.
		Display.getDefault().asyncExec( new Runnable() 
		{		
			@Override
			public void run() 
			{
				if ( !m_Viewer.getTable().isDisposed() )
				{
					m_Viewer.refresh();
					updateViewHeader();
				}
			}
		});
	}

	// ==========================================================================
	// KEY LISTENERS
	// ==========================================================================		
	@Override
	public void keyPressed(KeyEvent e) 
	{
	}

	@Override
	public void keyReleased(KeyEvent e)
	{
		// 13 means enter hit
		if ( e.keyCode == 13 )
			this.executeEditorSelection();
	}
	
	@Override
	public void propertyChanged(Object source, int propId) 
	{
		// PROP_INPUT means the editor switched to another input; treating it as an activation
		// replaces the shown document with the new one.
		if ( IEditorPart.PROP_INPUT == propId && source instanceof StructuredDocumentEditor )
			partActivated( (StructuredDocumentEditor) source );
	}		
	
	/**
	 * ProblemsViewLabelProvider defines all labels showed in the problems-view table.
	 */
	private class ProblemsViewLabelProvider implements ITableLabelProvider
	{
		@Override
		public void addListener(ILabelProviderListener listener) 
		{
		}

		@Override
		public void dispose() 
		{
		}

		@Override
		public boolean isLabelProperty(Object element, String property) 
		{
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener) 
		{
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) 
		{
			Image img = null;
			// Only the icon column gets an image, looked up in the EDP image registry by the
			// error's own icon key.
			if ( columnIndex == COLUMN_NUM_ICON && element instanceof IError )
			{
				IError error = (IError) element;
				img = EDPImageRegistry.getInstance().getImage( error.getIconKey() );
			}
			return img;
		}

		@Override
		public String getColumnText(Object element, int columnIndex) 
		{
			String strRet = ""; //$NON-NLS-1$
			
			if ( element instanceof IError )
			{
				IError error = (IError) element;
				// Indices follow the column creation order in createPartControl; the icon column
				// and unknown indices get an empty string.
				switch( columnIndex )
				{
					case COLUMN_NUM_SOURCE: strRet = error.getSource().getDisplayLabel(); break;
					case COLUMN_NUM_PATH: strRet = error.getSource().getAbsolutePathAsString(); break;
					case COLUMN_NUM_TYPE: strRet = this.errorInfoTypeToString( error.getErrorType() ); break;
					case COLUMN_NUM_DETAILS: strRet = error.getMessage(); break;
					default: break;
				}
			}			
			return strRet;
		}

		/**
		 * Unlisted enum constants fall back to the constant's toString, so a type without a
		 * message key still shows its name.
		 */
		public String errorInfoTypeToString( ErrorInfoType type )
		{
			String strLabel = type.toString();
			switch(type)
			{
				case PATTERN: 				strLabel = Messages.getInstance().getStaticText("ProblemsView_errorinfotypelabel_pattern"); break;			
				case BASE_TYPE_PATTERN: 	strLabel = Messages.getInstance().getStaticText("ProblemsView_errorinfotypelabel_basetype"); break;				
				case STRUCTURE_MAX: 		strLabel = Messages.getInstance().getStaticText("ProblemsView_errorinfotypelabel_structuremax"); break;				
				case STRUCTURE_MIN: 		strLabel = Messages.getInstance().getStaticText("ProblemsView_errorinfotypelabel_structuremin"); break;					
				case STRUCTURE_ALLOWEDLVL: 	strLabel = Messages.getInstance().getStaticText("ProblemsView_errorinfotypelabel_structureallowedlvl"); break;					
				case STRUCTURE_MAXLVL: 		strLabel = Messages.getInstance().getStaticText("ProblemsView_errorinfotypelabel_structuremaxlvl"); break;					
				case STRUCTURE_INVALIDOCCURANCE: strLabel = Messages.getInstance().getStaticText("ProblemsView_errorinfotypelabel_structureinvalidoccurance"); break;			
				case MISSING_VALUE: 		strLabel = Messages.getInstance().getStaticText("ProblemsView_errorinfotypelabel_value"); break;				
				case LIST_NOTINLIST: 		strLabel = Messages.getInstance().getStaticText("ProblemsView_errorinfotypelabel_notinlist"); break;
				default: break;
			}
			return strLabel;
		}		
	}
	
	/**
	 * ProblemsViewContentProvider, serves TableViewer with the errors of the document
	 */
	private class ProblemsViewContentProvider implements IStructuredContentProvider
	{
		@Override
		public Object[] getElements(Object inputElement) 
		{
			Object[] objRet = null;
			// Null input and any input that is not an IEDPDocument both yield null rather than an
			// empty array.
			if ( inputElement == null )
				return objRet;
			if ( inputElement instanceof IEDPDocument )
			{
				IEDPDocument doc = (IEDPDocument) inputElement;
				IErrorInfo errInfo = doc.getErrors();
				// The rows are the error list copied into an array at refresh time.
				objRet = errInfo.getErrors().toArray();
			}
			return objRet;
		}
		@Override
		public void dispose() 
		{
		}
		@Override
		public void inputChanged( Viewer viewer, Object oldInput, Object newInput ) 
		{
			// Any input change, including to null, triggers a full refresh of the viewer.
			viewer.refresh();
		}
	}
	
	// ================================================================
	// MEMBERS
	// ================================================================	
	/** Editor embedded table-viewer */
	private TableViewer m_Viewer;
	
	/** Header info label */
	private Label m_HeaderLabel;
	
	/** Single core columns of tableViewer */
	private TableColumn m_IconColumn;
	/**
	 * Kept so controlResized can read their widths and register resize listeners on them.
	 */
	private TableColumn m_SourceColumn;
	private TableColumn m_PathColumn;
	private TableColumn m_TypeColumn;
	private TableColumn m_DetailsColumn;
	
	/** Editor part */
	private StructuredDocumentEditor m_ActiveEditor = null;
}

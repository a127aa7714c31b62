/*
 * Shows the merge files of the merge document open in the active StructuredDocumentEditor: a sash
 * holds a white canvas thumbnail and a one-column table of file names. Part activation and part
 * close pick the document, register this view as its document listener and pass it to the table as
 * input. A change in the table selection calls updateView, which disposes the previous image and
 * loads the first selected file through ImageCache; the canvas paint listener then scales that
 * image with ScaleJob. Document change events are replayed on the UI thread, and the sash weights
 * are restored at creation and stored when this view closes.
 */
package com.prironix.aps.desktop.views.mergeview.part;

import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.helper.ScaleJob;
import com.prironix.aps.desktop.mergedocuments.ApsMergeDocument;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.imagemanagement.ImageCache;
import com.prironix.edp.desktop.imagemanagement.ImageDataAndMetaData;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;

import java.io.File;
import java.util.Vector;

import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.part.ViewPart;

public class MergeDocView extends ViewPart implements IPartListener, ISelectionChangedListener, IDocumentListener
{
	public static final String			ID							= "com.prironix.aps.desktop.series.views.MergeDocView";
	private final static String			NO_IMAGE					= Messages.getInstance().getStaticText("MergeDocView_no_image");
	private final static String			LOADING_IMAGE				= Messages.getInstance().getStaticText("MergeDocView_loading_image");
	private final static String			IMAGE_TO_BIG				= Messages.getInstance().getStaticText("MergeDocView_image_to_big");

	private final static String			VIEW_SETTINGS_KEY      		= "MergeDocView";
	private final static String		    PROPKEY_SASHWEIGHTS 		= "SashWeights";			

	private Composite					m_TableComposite;
	private Composite					m_ThumbNailComposite;
	private TableViewer					m_TableViewerImage;
	private Table						m_TableImage;
	private TableColumn					m_TableViewerLabelColumn;
	
	private Canvas						m_Canvas;

	/**
	 * Image owned by this view: disposed before it is replaced and in dispose, and null when
	 * nothing is selected or loading failed.
	 */
	private Image 						m_RawImage         			= null;

	/**
	 * Document that currently has this view in its listener list, or null; attachDocumentListener
	 * sets it and detachDocumentListener clears it.
	 */
	private ApsMergeDocument            m_currentDocument   		= null;
    /**
     * Text passed to ScaleJob on every paint; showStatusInfo changes it and requests a repaint.
     */
    private String               		m_StatusText                = NO_IMAGE;
	
	private SashForm					m_sashForm;
	
	// local view settings that are stored between program restarts
    private final ISsyViewSettings               m_ViewSettings = new SsyViewSettings(
                                                                                VIEW_SETTINGS_KEY,
                                                                                Activator.getDefault());

	@Override
	public void createPartControl(Composite parent)
	{
		setPartName(Messages.getInstance().getStaticText("MergeDocView_part_name"));
		
		parent.setLayout(new FillLayout());
		
		// The thumbnail composite is created before the table composite, so the first weight
		// applies to the thumbnail and the second to the table.
		m_sashForm = new SashForm(parent, SWT.FLAT);
		
		m_ThumbNailComposite = new Composite(m_sashForm,SWT.NONE);
		m_ThumbNailComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		
		m_ThumbNailComposite.setLayout(new FillLayout());
		
		m_Canvas = new Canvas(m_ThumbNailComposite, SWT.NONE);
		m_Canvas.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		m_Canvas.addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent e)
            { 
                scaleThumbNail(e);
            }
        });

		m_TableComposite = new Composite(m_sashForm,SWT.NONE);
		m_TableComposite.setLayout(new FillLayout());	
		
		m_TableComposite.addControlListener(new ControlListener()
        {
            public void controlMoved(ControlEvent e)
            {
            }
            public void controlResized(ControlEvent e)
            {
                scaleColumns();
            }
        });
		
	    // restore sash-weights if present
        m_sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] { 50, 50 }));

		m_TableViewerImage = new TableViewer(m_TableComposite, SWT.MULTI | SWT.BORDER);
		m_TableImage = m_TableViewerImage.getTable();
		m_TableImage.setLinesVisible(true);
		m_TableImage.setHeaderVisible(true);
		
		m_TableViewerLabelColumn = new TableColumn(m_TableImage, SWT.NONE);
		m_TableViewerLabelColumn.setResizable(false);
		m_TableViewerLabelColumn.setText(Messages.getInstance().getStaticText("MergeDocView_columnlabe_element"));
		m_TableViewerLabelColumn.setWidth(100);

		m_TableViewerImage.setContentProvider(new MergeTableContentProvider());
		m_TableViewerImage.setLabelProvider(new MergeTableLabelProvider());
		m_TableViewerImage.addSelectionChangedListener(this);

		m_TableImage.addControlListener(new ControlListener()
		{
			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.ControlListener#controlMoved(org.eclipse.swt.events.ControlEvent)
			 */
			public void controlMoved(ControlEvent e)
			{
			}

			/*
			 * (non-Javadoc)
			 * 
			 * @see org.eclipse.swt.events.ControlListener#controlResized(org.eclipse.swt.events.ControlEvent)
			 */
			public void controlResized(ControlEvent e)
			{
				scaleColumns();
			}
		});	
		
		getSite().getPage().addPartListener(this);
		
		// Initial sizing and content come from the part that is already active, because
		// partActivated only fires for activations after this listener is registered.
		scaleColumns();
		updateFromPart();
	}
	
    /**
     * Scales the displayed Image to fit the Viewsize
     * 
     * @param pe
     */
    private void scaleThumbNail(PaintEvent pe)
    {
		// A new ScaleJob is built on every paint with the current image and status text;
		// BusyIndicator runs it synchronously on the UI thread and shows a busy cursor meanwhile.
		ScaleJob longJob = new ScaleJob(pe, m_Canvas, m_RawImage, m_StatusText);
		BusyIndicator.showWhile(Display.getCurrent(), longJob);
    }
    
	/**
	 * Sets the single column to the table bounds width minus 5 (a 305-pixel-wide table gives a
	 * 300-pixel column); nothing changes while the client area is no taller than the header.
	 */
	public void scaleColumns()
	{
		Rectangle area = m_TableImage.getClientArea();

		if (area.height > m_TableImage.getHeaderHeight())
		{
			// set width of column to fit area
			if (m_TableViewerLabelColumn != null)
			{
				m_TableViewerLabelColumn.setWidth(m_TableImage.getBounds().width - 5);
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.jface.viewers.ISelectionChangedListener#selectionChanged(org.eclipse.jface.viewers.SelectionChangedEvent)
	 */
	public void selectionChanged(SelectionChangedEvent event)
	{
		// The event is not read, so setInput and documentChanged call this with null to force a
		// refresh.
		updateView();
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.WorkbenchPart#setFocus()
	 */
	public void setFocus()
	{
		if (m_TableImage != null)
			m_TableImage.setFocus();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see org.eclipse.ui.part.ViewPart#dispose()
	 */
	@Override
	public void dispose()
	{
		// The part listener is removed first, so that no part callbacks reach widgets that are
		// being disposed.
		getSite().getPage().removePartListener(this);

		if (m_RawImage != null && !m_RawImage.isDisposed())
		{
			m_RawImage.dispose();
		}

		// Unregistering from the document stops change events from reaching the disposed view.
		detachDocumentListener();

		super.dispose();
	}

	/**
	 * A null input disables the table; when the new input leaves nothing selected, row 0 is
	 * selected and the thumbnail is refreshed, and on an empty table that selects nothing so
	 * NO_IMAGE is shown.
	 */
	private void setInput(Object objInput)
	{
		if (!m_sashForm.isDisposed())
		{
			m_TableImage.setEnabled(objInput != null);
			m_TableViewerImage.setInput(objInput);
			
			if (m_TableImage.getSelection().length == 0)
			{
				m_TableImage.select(0);
				selectionChanged(null);
			}
		}
	}
	
    /**
     * Shows a state message in the Status Window
     * 
     * @param strInfo
     */
    private void showStatusInfo(String strInfo)
    {
        m_StatusText = strInfo;
		m_Canvas.redraw();
    }

	private void updateView()
	{
		File fSelectedFile = null;

		if (!m_sashForm.isDisposed())
		{
			TableItem[] selectedItems = m_TableImage.getSelection();

			// With a multi-selection only the first selected row is displayed, and rows whose data
			// is not a File count as no selection.
			if (selectedItems.length > 0)
			{
				Object objData = selectedItems[0].getData();
				
				if (objData instanceof File)
				{
					fSelectedFile = (File) objData;
				}
			}
			
			if (m_RawImage != null && !m_RawImage.isDisposed())
			{
				m_RawImage.dispose();
			}

			m_RawImage = null;

			if (fSelectedFile != null)
			{
	            showStatusInfo(LOADING_IMAGE);
	    		// update() paints the loading text immediately, before updateThumbnail loads the
	    		// image synchronously on the UI thread.
	    		m_Canvas.update();

				updateThumbnail(fSelectedFile);
			}
			else
			{
				showStatusInfo(NO_IMAGE);
				m_Canvas.update();
			}
		}
	}

	private void updateThumbnail(File f)
    {
        if (m_RawImage != null)
            m_RawImage.dispose();
        
        ImageDataAndMetaData imageDataAndMetaData = ImageCache.getInstance().getImageData(f);
        
        ImageDataAndMetaData.ImageLoadingErrorReason errorReason = imageDataAndMetaData.getErrorReason();
        // Any non-null error reason shows IMAGE_TO_BIG and leaves no image; on success the loaded
        // image replaces the loading state at the next redraw.
        if(errorReason == null)
        	m_RawImage = ImageCache.getInstance().createImage(imageDataAndMetaData.getImageData());
        else
        {
        	showStatusInfo(IMAGE_TO_BIG);
        	m_RawImage = null;
        }
 
        m_Canvas.redraw();
    }
    
	private void attachDocumentListener(ApsMergeDocument doc)
	{
		// Detaching first keeps this view registered with at most one document at a time.
		detachDocumentListener();
		doc.addDocumentListener(this);
		m_currentDocument = doc;
	}

	private void detachDocumentListener()
	{
		if(m_currentDocument != null)
		{
			m_currentDocument.removeDocumentListener(this);
			m_currentDocument = null;
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.ui.IPartListener#partActivated(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partActivated(IWorkbenchPart part)
	{
		updateFromPartCore(part);
	}

	private void updateFromPart()
	{
		// Follows the chain active window, active page, active part to find the part to show.
		IWorkbenchPart part = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
		updateFromPartCore(part);
	}
	
	private void updateFromPartCore(IWorkbenchPart part)
	{
		// Parts that are not a StructuredDocumentEditor, including this view, leave the current
		// input as it is, so activating the view keeps the last editor's files.
		if (part instanceof StructuredDocumentEditor)
		{
			StructuredDocumentEditor editor = (StructuredDocumentEditor) part;
			EDPGenericEditorInput input = (EDPGenericEditorInput) editor.getEditorInput();
			IEDPDocument doc = input.getDocument();

			if (doc instanceof ApsMergeDocument)
			{
				attachDocumentListener((ApsMergeDocument) doc);
				setInput(doc);
				// setInput only refreshes the thumbnail when it has to select row 0, so this call
				// also refreshes it when a selection was kept.
				updateView();
			}
			else
			{
				detachDocumentListener();
				setInput(null);
				updateView();
			}
		}
	}
	
	/**
	 * Unlike updateFromPartCore, this does not attach the document listener and leaves the view
	 * unchanged when the active editor has no merge document.
	 */
	public void updateMergeDocViewForActiveEditor()
	{
		IWorkbenchPage page = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage();
		IEditorReference[] editors = page.getEditorReferences();
		
		if (editors.length > 0)
		{
			IEditorPart editPart = page.getActiveEditor();
			IEditorInput editorInput = editPart.getEditorInput();

			if (editorInput instanceof EDPGenericEditorInput)
			{
				EDPGenericEditorInput input = (EDPGenericEditorInput) editorInput;

				IEDPDocument doc = input.getDocument();

				if (doc instanceof ApsMergeDocument)
				{
					setInput(doc);
					updateView();
				}		
			}
		}
	}
	
	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.ui.IPartListener#partBroughtToTop(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partBroughtToTop(IWorkbenchPart part)
	{
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.ui.IPartListener#partClosed(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partClosed(IWorkbenchPart part)
	{
		if (part instanceof StructuredDocumentEditor)
		{
			StructuredDocumentEditor editor = (StructuredDocumentEditor) part;
			EDPGenericEditorInput input = (EDPGenericEditorInput) editor.getEditorInput();

			// Closing an editor clears the view only when its document is the one currently shown;
			// closing any other editor has no effect.
			if (input.getDocument() == m_currentDocument)
			{
				detachDocumentListener();
				setInput(null);
				updateView();
			}
		}
		else
		{
			// When this view itself closes, the current sash weights are stored for the next
			// createPartControl.
			if(part == this)
			{
	            // store sash-weights
	            m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, m_sashForm.getWeights());
			}
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.ui.IPartListener#partDeactivated(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partDeactivated(IWorkbenchPart part)
	{
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see org.eclipse.ui.IPartListener#partOpened(org.eclipse.ui.IWorkbenchPart)
	 */
	public void partOpened(IWorkbenchPart part)
	{
	}

	/**
	 * {@inheritDoc}
	 * @see com.prironix.edp.commons.edd.document.model.IDocumentListener#documentChanged(com.prironix.edp.commons.edd.document.model.IEDNode)
	 */
	public void documentChanged(IEDNode changedNode)
	{
		// The changed node is ignored; any change refreshes the whole table.
		documentChanged();
	}

	/**
	 * {@inheritDoc}
	 * @see com.prironix.edp.commons.edd.document.model.IDocumentListener#documentChanged()
	 */
	public void documentChanged()
	{		
		// only in ui-thread
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				if (m_sashForm.isDisposed())
					return;
				m_TableViewerImage.refresh();
				if (m_TableImage.getSelection().length == 0)
				{
					m_TableImage.select(0);
					selectionChanged(null);
				}
				
				updateView();
			}
		});
	}
	
	/**
	 * Collects the File of every selected row, skipping other data, and hands them to the current
	 * document; nothing happens without a document or a selection.
	 */
	public void handleDeleteElementClicked()
	{
		if (m_TableImage != null && m_currentDocument != null)
		{
			TableItem[] selectedItems = m_TableImage.getSelection();

			if (selectedItems.length > 0)
			{
				Vector<File> deleteFiles = new Vector<File>();
				
				for(int i=0; i < selectedItems.length; i++)
				{
					Object objData = selectedItems[i].getData();
										
					if (objData instanceof File)
					{
						deleteFiles.add((File) objData);
					}					
				}
		
				m_currentDocument.deleteMergeFiles(deleteFiles);
			}
		}
	}
	
	private final class MergeTableContentProvider implements IStructuredContentProvider
	{
		/**
		 * Supplies the merge document's files as rows; any other input, including null, yields
		 * null.
		 */
		public Object[] getElements(Object inputElement)
		{
			Object[] elements = null;

			if (inputElement instanceof ApsMergeDocument)
			{
				ApsMergeDocument mergeDoc = (ApsMergeDocument) inputElement;
				elements = mergeDoc.getMergeFiles().toArray();
			}
			return elements;
		}

		public void dispose()
		{
		}

		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			// Any input change refreshes the viewer so the rows match the new input.
			viewer.refresh();
		}
	}
	
	private final class MergeTableLabelProvider implements ITableLabelProvider
	{
		public Image getColumnImage(Object element, int columnIndex)
		{						
			return null;
		}

		public String getColumnText(Object element, int columnIndex)
		{	
			// Non-File elements get an empty label; files show their name only, without the
			// directory path.
			String strRes = "";
			
			if (element instanceof File)
			{
				File fMergeFile = (File) element;
				strRes = fMergeFile.getName();
			}
			
			return strRes;
		}

		public void addListener(ILabelProviderListener listener)
		{
		}

		public void dispose()
		{
		}

		public boolean isLabelProperty(Object element, String property)
		{
			return false;
		}

		public void removeListener(ILabelProviderListener listener)
		{
		}
	}
}

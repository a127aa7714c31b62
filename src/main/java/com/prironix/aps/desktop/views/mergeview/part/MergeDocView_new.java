/*
 * Shows the merge files of the merge document open in the active structured document editor as a
 * one-column table, and draws the selected file as a thumbnail scaled to fit a canvas beside it.
 * Editor activation sets the table input and listens to that document. Table selection reloads the
 * image, and document change events queue a table refresh on the UI thread. The image, status text
 * and current document are fields shared by the paint, selection and part-listener paths.
 * createPartControl must run before any other handler, because they all use the widgets it
 * creates.
 */
package com.prironix.aps.desktop.views.mergeview.part;

import com.prironix.aps.desktop.mergedocuments.ApsMergeDocument;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.StructuredDocumentEditor_new;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.imagemanagement.ImageCache;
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
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.part.ViewPart;

public class MergeDocView_new extends ViewPart implements IPartListener, ISelectionChangedListener, IDocumentListener
{
	private class MergeTableContentProvider implements IStructuredContentProvider
	{
		@Override
		public Object[] getElements(Object inputElement)
		{
			// Any input other than an ApsMergeDocument, null included, yields null instead of an
			// element array.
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

		/**
		 * Every new input triggers a full refresh, so the viewer re-reads getElements for the new
		 * document.
		 */
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput)
		{
			viewer.refresh();
		}
	}

	
	private class MergeTableLabelProvider implements ITableLabelProvider
	{
		@Override
		public Image getColumnImage(Object element, int columnIndex)
		{
			return null;
		}

		@Override
		public String getColumnText(Object element, int columnIndex)
		{
			String strRes = "";
			// The table has a single column, so columnIndex is ignored; rows whose data is not a
			// File get an empty label.
			if (element instanceof File)
			{
				File fMergeFile = (File) element;
				strRes = fMergeFile.getName();
			}
			return strRes;
		}
		
		@Override
		public void addListener(ILabelProviderListener listener)
		{ }

		@Override
		public void dispose()
		{ }

		@Override
		public boolean isLabelProperty(Object element, String property)
		{
			return false;
		}

		@Override
		public void removeListener(ILabelProviderListener listener)
		{ }
	}

	
	private static final String ST_NO_IMAGE = Messages.getInstance().getStaticText("MergeDocView_new_no_image");
	private static final String ST_LOADING_IMAGE = Messages.getInstance().getStaticText("MergeDocView_new_loading_image");
	public static final String ID = "com.prironix.aps.desktop.series.views.MergeDocView_new"; //$NON-NLS-1$

	private Composite m_TableComposite;
	private Composite m_ThumbNailComposite;
	
	private TableViewer m_TableViewerImage;
	private Table m_TableImage;
	private TableColumn m_TableViewerLabelColumn;
	
	private Canvas m_Canvas;
	
	/**
	 * Owned by this view: it is disposed before each replacement and in dispose. While it is null,
	 * the paint path draws m_StatusText instead.
	 */
	private Image m_RawImage = null;
    
    private ApsMergeDocument m_currentDocument = null;
    
    private String m_StatusText = ST_NO_IMAGE;
    private SashForm m_sashForm;
    
    @Override
    public void createPartControl(Composite parent)
    {
        setPartName(Messages.getInstance().getStaticText("MergeDocView_new_part_name"));

        parent.setLayout(new FillLayout());
        
        m_sashForm = new SashForm(parent, 8388608);

        // thumbnail
        m_ThumbNailComposite = new Composite(m_sashForm, SWT.NONE);
        m_ThumbNailComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        m_ThumbNailComposite.setLayout(new FillLayout());

        m_Canvas = new Canvas(m_ThumbNailComposite, SWT.NONE);
        m_Canvas.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Each paint event reruns the fit-and-centre drawing. It draws through a new GC on the
        // canvas rather than the event's GC.
        m_Canvas.addPaintListener(new PaintListener()
        {
            public void paintControl(PaintEvent e)
            {
               scaleThumbNail();
            }
        });

        // Element table
        m_TableComposite = new Composite(m_sashForm, SWT.NONE);
        m_TableComposite.setLayout(new FillLayout());
        
        // Both the table's composite and the table itself refit the column on resize, so the
        // column follows the sash being dragged.
        m_TableComposite.addControlListener(new ControlListener()
		{
			@Override
			public void controlMoved(ControlEvent e)
			{
			}

			@Override
			public void controlResized(ControlEvent e)
			{
				scaleColumns();
			}
		});
        
        m_TableViewerImage = new TableViewer(m_TableComposite, SWT.MULTI | SWT.BORDER);
		m_TableImage = m_TableViewerImage.getTable();
		m_TableImage.setLinesVisible(true);
		m_TableImage.setHeaderVisible(true);   
		
		m_TableViewerLabelColumn = new TableColumn(m_TableImage, SWT.NONE);
		m_TableViewerLabelColumn.setResizable(false);
		m_TableViewerLabelColumn.setText(Messages.getInstance().getStaticText("MergeDocView_new_columnlabe_element"));
		m_TableViewerLabelColumn.setWidth(100);
		
		m_TableViewerImage.setContentProvider(new MergeTableContentProvider());
		m_TableViewerImage.setLabelProvider(new MergeTableLabelProvider());
		// This view is the listener, so any change in table selection leads to updateView.
		m_TableViewerImage.addSelectionChangedListener(this);
		
		m_TableImage.addControlListener(new ControlListener()
		{
			@Override
			public void controlMoved(ControlEvent e)
			{
			}

			@Override
			public void controlResized(ControlEvent e)
			{
				scaleColumns();
			}
		});
		 
        // Removed again in dispose, which keeps the page from calling into a closed view.
        getSite().getPage().addPartListener(this);
        
        // Initial fit. It is skipped by the early return in scaleColumns while the client area is
        // no taller than the header.
        scaleColumns();
    }
    
   
    private class ScaleJob implements Runnable
    {
		public ScaleJob()
		{ }

		/**
		 * Uses the smaller of the width and height factors, so the whole image fits, keeping its
		 * aspect ratio, and is centred. Example: a 400x300 canvas and an 800x400 image give
		 * factors 0.5 and 0.75, so it is drawn 400x200 at (0,50). A 100x100 image gives factor 3
		 * and is enlarged to 300x300 at (50,0).
		 */
		private void scaleThumbNailCore()
		{
			if (m_RawImage != null)
			{
				double dAvailableWidth = m_Canvas.getBounds().width;
				double dAvailableHeight = m_Canvas.getBounds().height;

				double dImageWidth = m_RawImage.getImageData().width;
				double dImageHeight = m_RawImage.getImageData().height;

				double dWidthScaleFactor = dAvailableWidth / dImageWidth;
				double dHeightScaleFactor = dAvailableHeight / dImageHeight;
				double dSF = dWidthScaleFactor;
				if (dHeightScaleFactor < dWidthScaleFactor)
				{
					dSF = dHeightScaleFactor;
				}

				int iNewWidth = (int) Math.floor(dImageWidth * dSF);
				int iNewHeight = (int) Math.floor(dImageHeight * dSF);

				int iXPos = (int) ((dAvailableWidth - iNewWidth) / 2);
				int iYPos = (int) ((dAvailableHeight - iNewHeight) / 2);

				GC gc = new GC(m_Canvas);
				gc.drawImage(m_RawImage, 0, 0, (int) dImageWidth, (int) dImageHeight, iXPos, iYPos, iNewWidth, iNewHeight);
				gc.dispose();
			}
			else
			{
				GC gc = new GC(m_Canvas);
				gc.drawString(m_StatusText, 10, 10);
				gc.dispose();
			}
		}
		
		@Override
		public void run()
		{
			scaleThumbNailCore();			
		}
    };  
    
    private void scaleThumbNail()
    {
    	ScaleJob longJob = new ScaleJob();
    	// The job runs synchronously on the calling thread; BusyIndicator only shows a busy cursor
    	// during it.
    	BusyIndicator.showWhile(Display.getCurrent(), longJob);
    }
    
    
    public void scaleColumns()
    {
    	Rectangle area = m_TableImage.getClientArea();
		// When the table has no room beyond its header, for example before layout, the column
		// width is left alone.
		if (area.height <=m_TableImage.getHeaderHeight()){
			return;
		}
	
		if (m_TableViewerLabelColumn != null){
			// The width comes from the table's outer bounds, not from the client area checked
			// above.
			m_TableViewerLabelColumn.setWidth(m_TableImage.getBounds().width-5); // slightly narrower than the table
		}		
    }
    
	@Override
	public void selectionChanged(SelectionChangedEvent event)
	{
		updateView();
	}

    
	@Override
    public void setFocus()
    {
        if (m_TableImage != null)
        {
        	m_TableImage.setFocus();
        }
    }
    

    public void dispose()
    {
    	// Teardown order: stop part events, free the image, then stop document events before the
    	// base class disposes.
    	getSite().getPage().removePartListener(this);
    	
    	if (m_RawImage != null)
        {
            m_RawImage.dispose();
        }
    	
    	detachDocumentListener();
    	
        super.dispose();
    }   
   
    

    private void setInput(Object objInput)
    {
    	// Part events can arrive after the widgets are gone, so nothing is touched once the sash
    	// form is disposed.
    	if (!m_sashForm.isDisposed())
    	{
    		m_TableImage.setEnabled(objInput != null);
    		m_TableViewerImage.setInput(objInput);
        	// Table.select does not fire a selection event, so updateView is reached by calling
        	// selectionChanged directly with a null event, which it ignores. On an empty table
        	// select(0) has no effect, and updateView then shows the no-image text.
        	if (m_TableImage.getSelection().length == 0)
            {
            	m_TableImage.select(0);
            	selectionChanged(null);
            }
    	}
    }
    

    private void showStatusInfo(String strInfo)
    {
    	m_StatusText = strInfo;
    	// redraw only schedules a paint; callers that need the text on screen at once follow it
    	// with m_Canvas.update().
    	m_Canvas.redraw();
    }
    
    
    private void updateView()
    {
        File fSelectedFile = null;

        if (!m_sashForm.isDisposed())
        {
            // Only the first selected row is shown, even though the table allows multiple
            // selection.
            TableItem[] selectedItems = m_TableImage.getSelection();
            if (selectedItems.length > 0)
            {
                Object objData = selectedItems[0].getData();
                if (objData instanceof File)
                {
                    fSelectedFile = (File) objData;
                }
            }                
            // The old image is freed and cleared before any new load. If nothing is selected, the
            // canvas falls back to the status text.
            if (m_RawImage != null)
            {
                m_RawImage.dispose();
            }
            m_RawImage = null;
            
            if (fSelectedFile != null)
            {
             	// The loading text is painted synchronously before the image load, so it is
             	// visible while updateThumbnail runs.
             	showStatusInfo(ST_LOADING_IMAGE); 
            	m_Canvas.update();                 	
            	updateThumbnail(fSelectedFile);
            }
            else
            {
            	showStatusInfo(ST_NO_IMAGE);
            	m_Canvas.update();
            }
        }        
    }


    private void updateThumbnail(File f)
    { 
        if (m_RawImage != null)
        {
            m_RawImage.dispose();
        }
        
        // Builds a new Image from the cached image data for the file; this view then owns and
        // disposes it.
        m_RawImage = ImageCache.getInstance().createImage(ImageCache.getInstance().getImageData(f).getImageData());
       
	    // Draws immediately, and the redraw queues a further paint that draws the image again.
	    scaleThumbNail();
	    m_Canvas.redraw();
    }
    
    
    private void attachDocumentListener(ApsMergeDocument doc)
    {
    	// Detaching first keeps this view registered on at most one document at a time.
    	detachDocumentListener();
    	
    	doc.addDocumentListener(this);
    	m_currentDocument = doc;
    }
    
    private void detachDocumentListener()
    {
    	if (m_currentDocument != null)
        {
        	m_currentDocument.removeDocumentListener(this);
        	m_currentDocument = null;
        }
    }


	@Override
	public void partActivated(IWorkbenchPart part)
	{
		// Only structured document editors change the view; activating any other part, this view
		// included, keeps the current content.
		if (part instanceof StructuredDocumentEditor_new)
        {
            StructuredDocumentEditor_new editor = (StructuredDocumentEditor_new) part;
            EDPGenericEditorInput input = (EDPGenericEditorInput) editor.getEditorInput();
            IEDPDocument doc = input.getDocument();
            if (doc instanceof ApsMergeDocument)
            {
            	// Re-activating the same document keeps the existing listener but still reloads
            	// input and image.
            	if (doc != m_currentDocument)
            	{
            		attachDocumentListener((ApsMergeDocument) doc);
            	}
            	setInput(doc);
            	updateView();
            }
            else
            {
            	// An editor holding a document that is not a merge document clears the table and
            	// shows the no-image text.
            	detachDocumentListener();
            	setInput(null);
            	updateView();
            }
        }		
	}


	@Override
	public void partBroughtToTop(IWorkbenchPart part)
	{
		
	}


	@Override
	public void partClosed(IWorkbenchPart part)
	{
		if (part instanceof StructuredDocumentEditor_new)
		{
			StructuredDocumentEditor_new editor = (StructuredDocumentEditor_new) part;
			EDPGenericEditorInput input = (EDPGenericEditorInput) editor.getEditorInput();
			
			// Closing an editor for a different document leaves the view unchanged.
			if (input.getDocument() == m_currentDocument)
			{
				detachDocumentListener();
				setInput(null);
				updateView();
			}			
		}
	}

	
	@Override
	public void partDeactivated(IWorkbenchPart part)
	{
		
	}


	@Override
	public void partOpened(IWorkbenchPart part)
	{
		
	}

	@Override
	public void documentChanged(IEDNode changedNode)
	{
		// The changed node is ignored; any change reloads the whole list.
		documentChanged();
	}
	

	public void documentChanged()
	{
		// The refresh is queued to the UI thread and runs later, which is why it checks for
		// disposal first.
		Display.getDefault().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// The view may have been closed before this queued block runs.
				if (m_TableImage.isDisposed())
				{
					return;
				}
				m_TableViewerImage.refresh();
				// Same reselect-first-row step as in setInput, so the thumbnail stays in step
				// after rows are removed.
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
	 * Collects the File of every selected row and asks the current document to delete them. No
	 * refresh happens here; the table is reloaded only when documentChanged is called.
	 */
	public void handleDeleteElementClicked()
	{
		if (m_TableImage != null
			&& m_currentDocument != null)
		{
			TableItem[] selectedItems = m_TableImage.getSelection();
	        if (selectedItems.length > 0)
	        {
	        	Vector<File> deleteFiles = new Vector<File>();
	        	for (int i = 0; i < selectedItems.length; i++)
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

}

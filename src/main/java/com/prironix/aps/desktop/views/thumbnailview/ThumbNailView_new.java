package com.prironix.aps.desktop.views.thumbnailview;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.prironix.aps.desktop.helper.ScaleJob;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.StructuredDocumentEditor_new;
import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.commons.sys.utils.event.DelayedEventController;
import com.prironix.commons.sys.utils.event.IDelayedEventHandler;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.attachments.IAttachmentProvider;
import com.prironix.edp.desktop.imagemanagement.ImageCache;
import com.prironix.edp.desktop.imagemanagement.ImageDataAndMetaData;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.util.PropertyChangeEvent;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchPartConstants;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

public class ThumbNailView_new extends ViewPart
                      implements IPartListener, ISelectionChangedListener, IPropertyListener,
                          	     IPropertyChangeListener, IDelayedEventHandler, IAttachmentProvider
{

    /**
     * The ID of the view as specified by the extension.
     */
    public static final String ID = "com.prironix.aps.desktop.thumbView.part_new.ThumbNailView_new"; //$NON-NLS-1$
    private static final int ATTRIBUTE_COLUMN_WIDTH = 200;

    // left side, the thumbnail:
    private Composite m_ThumbNailComposite;

    // the image which is currently shown:
    private Image m_RawImage = null;

    // the current editor we are listening to.
    // A bit redundant with respect to the image observer job...
    private StructuredDocumentEditor_new m_currentEditor = null;

    private Composite m_TechnicalMetaComposite;
    private CTabFolder m_TabFolder;
    private IPropertyChangeListener m_tabStyleListener;
    private final int m_iAttrColWidth = ATTRIBUTE_COLUMN_WIDTH;
    private Metadata m_currentTechMetas;

    private Canvas m_Canvas;

    private String m_StatusText;
    private static final String ST_NO_IMAGE = Messages.getInstance().getStaticText("ThumbNailView_new_no_image"); 
    private static final String ST_LOADING_IMAGE = Messages.getInstance().getStaticText("ThumbNailView_new_loading_image"); 

    // the id of the node last shown:
    // this is redundant with the image cache itself. Can be optimized later.
    private String m_strCurrentAttachmentID;
    
    // the IEDNode whose tech metas are currently shown
    // (Necessary for eventually adjusting the highlighted content node by means of the editor's fastSelect)
    private IEDNode m_currentNode;
    
    // the job which performs the loading of all the images.
    private ShowImageJob m_RunningJob = null;
    private final Object m_ImageJobMutex = new Object();

    // delays the image reload on selection changes:
    private final DelayedEventController m_delayedEventController;
    
    private class CustomControlListener implements ControlListener
    {
	@Override
	public void controlMoved(ControlEvent e)
	{
	    // don't do anything here.
	}

	@Override
	public void controlResized(ControlEvent e)
	{
	    scaleColumns();
	}
    }
    
    private class CustomKeyUpListener implements Listener
    {
	private final TreeViewer m_treeViewer;
	
	public CustomKeyUpListener(TreeViewer treeViewer)
	{
	    m_treeViewer = treeViewer;
	}
	
	@Override
	public void handleEvent(Event event)
	{
	    // check for strg+c: (hard coded for now)
	    if (event.stateMask == SWT.CTRL && event.keyCode == 99)
	    {
		ISelection selec = m_treeViewer.getSelection();
		Object o = ((IStructuredSelection) selec).getFirstElement();
		if (o instanceof Tag)
		{
		    Tag tag = (Tag) o;
		    CopyMetaDataValueAction action1 = new CopyMetaDataValueAction(tag.getDescription());
		    action1.run();
		}
	    }
	    
	}
    }
    
    public ThumbNailView_new()
    {
	super();
	// The view starts with the no-image status. The controller is given this view as its handler,
	// so handleEvent is what it calls.
	m_StatusText = ST_NO_IMAGE;
	m_delayedEventController = new DelayedEventController(this);
    }

    @Override
	public void createPartControl(final Composite parent)
    {
	// hook up the global refresh action:
	final Action refreshAction = new Action() {
	    @Override
	    public void run() {
		refreshImage();
	    }
	};
    	getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(),
    			refreshAction);
    	
    	// sash form to adjust the ratio between the thumbnail and the meta data:
    	// basically, we have "left/top" the thumbnail view, "right/bottom" the meta data tree.
	FillLayout fillLayout = new FillLayout();
	parent.setLayout (fillLayout);
	
	final SashForm sashForm = new SashForm (parent, SWT.FLAT);
	
	/// left:
	m_ThumbNailComposite = new Composite(sashForm, SWT.NONE);
	m_ThumbNailComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	m_ThumbNailComposite.setLayout(new FillLayout());

	m_Canvas = new Canvas(m_ThumbNailComposite,SWT.NONE);
	m_Canvas.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
	
	m_Canvas.addPaintListener(new PaintListener(){
	    @Override
		public void paintControl(PaintEvent e) {
		scaleThumbNail(e);
	    }
	});
	
	// hook up the mouse listener for double clicks:
	m_Canvas.addMouseListener(new MouseAdapter(){
	    @Override
		public void mouseDoubleClick(MouseEvent e) {
		if (m_currentEditor != null) {
		    // simulate double click as if it were in the attribute editor:
		    m_currentEditor.executeDefaultAttachmentAction();
		}
	    }
	});
	
	// /right:
	m_TechnicalMetaComposite = new Composite(sashForm, SWT.NONE);
	m_TechnicalMetaComposite.setLayout(new FillLayout());
	m_TechnicalMetaComposite.addControlListener(new CustomControlListener());
	
	// as tab for each metaset
	final CTabFolder tabFolder = new CTabFolder(m_TechnicalMetaComposite, SWT.NONE);
	tabFolder.setLayout(new FillLayout());
	// Tab style follows the workbench preference, both here and in the listener below.
	tabFolder.setSimple(PlatformUI.getPreferenceStore().getBoolean("SHOW_TRADITIONAL_STYLE_TABS"));
	tabFolder.setBorderVisible(true);

	m_TabFolder = tabFolder;
	
	getSite().getPage().addPartListener(this);
	
	m_tabStyleListener = new IPropertyChangeListener() {

	    @Override
		public void propertyChange(PropertyChangeEvent event) {
		
		if (event.getProperty().equalsIgnoreCase(
			"SHOW_TRADITIONAL_STYLE_TABS")) { //$NON-NLS-1$
		    boolean bValue = PlatformUI.getPreferenceStore().getBoolean(
			    "SHOW_TRADITIONAL_STYLE_TABS"); //$NON-NLS-1$
		    m_TabFolder.setSimple(bValue);
		}
	    }
	};
	PlatformUI.getPreferenceStore().addPropertyChangeListener(m_tabStyleListener);

	// create the context menu of the thumbnail canvas.
	initContextMenu();
	
	// in case there is already an image editor opened, 
	// attach this listener directly:
	final IEditorPart editorPart = getSite().getPage().getActiveEditor();
	// The tab folder and canvas must exist before this call, since attaching to an already active
	// editor schedules a ShowImageJob that fills them.
	attachDocumentListener(editorPart);
	
	// listen for preferences changes (max image size) 
	// in order to give a refresh when necessary
	EDPDesktopPreferenceStore.getInstance().addPropertyChangeListener(this);

    }

    /**
     * 	adds the context menu for the thumbnail canvas.
     */
    private void initContextMenu()
    {
    	final MenuManager menuManager = new MenuManager();
    	
    	final Menu contextMenu = menuManager.createContextMenu(m_Canvas);
    	
    	// add the menu to the canvas
    	m_Canvas.setMenu(contextMenu);
    	
    	ISelectionProvider mySelectionProvider = new ISelectionProvider() {
		
		    public void setSelection(ISelection selection) {
		        throw new RuntimeException("Not implemented!");
		    }
		
		    public void removeSelectionChangedListener(ISelectionChangedListener listener) {
			throw new RuntimeException("Not implemented!");
		    }
		
		    public ISelection getSelection() {
			// The canvas has no selectable content, so an empty selection is always reported.
			// Registering or removing listeners throws, so this provider must not be given to code
			// that subscribes to it.
			return new StructuredSelection();
		    }
		
		    public void addSelectionChangedListener(ISelectionChangedListener listener) {
			throw new RuntimeException("Not implemented!");
		    }
		};
		
		getSite().registerContextMenu(menuManager, mySelectionProvider);
    }
    
    /**
     * 
     * 	Note that this method assumes that the image was just changed for the case
     *  where the current image is usually shown (activated editor).
     * 
     * 
     */
    private void showMetaTabs() {
	// Execute this in the UI thread.
	Display.getDefault().syncExec(new Runnable() {
	    @Override
	    public void run() {
		final CTabItem[] currentTabs =  m_TabFolder.getItems();
		for (int i=0; i < currentTabs.length; i++) {
		    // The control is read first so it can still be disposed after its tab is gone. Tabs
		    // are then rebuilt from m_currentTechMetas.
		    final Control client = currentTabs[i].getControl();
		    currentTabs[i].dispose();
		    client.dispose();
		}
		if (m_currentTechMetas != null && m_currentTechMetas.getDirectoryCount() > 0) {
		    for (final Directory d : (Iterable<Directory>) m_currentTechMetas.getDirectories()) {
			// Directories without tags get no tab.
			if (d.getTagCount() > 0)
			    createTabItem(d);
		    }
		    // after deletions and creations, we're back to the first tab:
		    m_TabFolder.setSelection(0);
		}
		scaleColumns();
	    }
	});
    }
    
    /**
     * 	Creates a tab item with metadata content.
     * 
     * @param d
     */
    private void createTabItem(final Directory d) {
	if (d != null) {
	    final CTabItem tabItem = new CTabItem(m_TabFolder, SWT.NONE);
	    final Composite newComp = new Composite(m_TabFolder, SWT.NONE);
	    newComp.setLayout(new FillLayout());
	    tabItem.setControl(newComp);
	        
	    final TreeViewer treeV = new TreeViewer(newComp, SWT.FULL_SELECTION);
	    final Tree tree = treeV.getTree();
	    tree.setLinesVisible(true);
	    tree.setHeaderVisible(true);
	    tree.addControlListener(new CustomControlListener());
		
	    // 		     create a column for the field name
	    final TreeColumn col1 = new TreeColumn(tree, SWT.NONE);
	    // Listening on the tree, its container and the attribute column means that both view
	    // resizes and dragging column 0 recompute the value column. The value column itself is not
	    // resizable.
	    col1.addControlListener(new CustomControlListener());
		    
    	    // create a column for the value
	    final TreeColumn col2 = new TreeColumn(tree, SWT.NONE);
	    // Both columns start at ATTRIBUTE_COLUMN_WIDTH, and scaleColumns then widens column 1 to
	    // fill the tree.
	    col1.setWidth(ATTRIBUTE_COLUMN_WIDTH);
	    col1.setText(Messages.getInstance().getStaticText("ThumbNailView_new_columnlabel_attribute"));
	    col2.setWidth(ATTRIBUTE_COLUMN_WIDTH);
	    col2.setText(Messages.getInstance().getStaticText("ThumbNailView_new_columnlabel_value"));
	    col2.setResizable(false);
	
	    treeV.setContentProvider(new ThumbNailTreeViewerContentProvider());
	    treeV.setLabelProvider(new ThumbNailTreeLableProvider_new());
	        
	    newComp.layout();
	    
	    tabItem.setText(d.getName());
	    treeV.setInput(d);
	    
    	    // add context menu
	    final Menu menu = new ThumbnailTreeViewMenuManager(treeV).createContextMenu(treeV.getControl());
	    treeV.getControl().setMenu(menu);

	    final CustomKeyUpListener customKeyupListener = new CustomKeyUpListener(treeV);
	        
	    treeV.getTree().addListener(SWT.KeyUp, customKeyupListener);
	}
    }

    private void scaleThumbNail(final PaintEvent pe)
    {
        Display.getDefault().syncExec(new Runnable() {
	    @Override
	    public void run() {
		// Drawing is delegated to ScaleJob with the current image and status text, and the busy
		// cursor is shown while it runs.
		final ScaleJob job = new ScaleJob(pe, m_Canvas, m_RawImage, m_StatusText);
		BusyIndicator.showWhile(Display.getCurrent(), job);
	    }
        });
    }

    /**
     * 	Scales the columns when the user adjusts the column width.
     */
    public void scaleColumns()
    {
	final CTabItem[] currentTabs =  m_TabFolder.getItems();
	for (int i=0; i < currentTabs.length; i++) {
	    // This relies on the layout built in createTabItem: each tab's control is a Composite
	    // whose first child is the tree. The value column takes the rest of the client width, e.g.
	    // 500 wide with a 200 attribute column gives 300. A client narrower than column 0 yields a
	    // negative width.
	    final Tree tree = (Tree) ((Composite)currentTabs[i].getControl()).getChildren()[0];
	    tree.getColumn(1).setWidth(tree.getClientArea().width - tree.getColumn(0).getWidth());
	}
    }

    @Override
	public void setFocus()
    {
	return;
    }

    @Override
	public void dispose()
    {
	// Releases the image and unregisters from the page, the preference store and the editor, so
	// none of them calls back into the disposed view.
	disposeRawImage();
	getSite().getPage().removePartListener(this);
	if (m_tabStyleListener != null) {
	    PlatformUI.getPreferenceStore().removePropertyChangeListener(m_tabStyleListener);
	}
	EDPDesktopPreferenceStore.getInstance().removePropertyChangeListener(this);
	detachDocumentListener();
	super.dispose();
    }

 
    private void showStatusInfo(String strMessage)
    {
	m_RawImage = null;
	m_StatusText = strMessage;
	updateThumbNail();
    }
    
    private void updateThumbNail() {
	Display.getDefault().syncExec(new Runnable() {
	    @Override
	    public void run() {
		m_Canvas.redraw();
	    }
	});
    }

    /**
     * 	Shows that no image or a node without attachment is selected.
     * 
     * @param node 
     * @param metas
     */
    private void showNoImage(final IEDNode node, final Metadata metas)
    {
	m_RawImage = null;
	// Clearing the ID makes idChanged report the next node as changed, so it is always loaded.
	m_strCurrentAttachmentID = null;
	m_currentTechMetas = metas;
	m_currentNode = node;
	showStatusInfo(ST_NO_IMAGE);
	showMetaTabs();

    }

    /**
     * 	Shows that an image which is selected is too big.
     * @param node 
     * @param metas 
     * 
     */
    private void showImageTooBig(final IEDNode node, final Metadata metas) {
	m_RawImage = null;
	// Clearing the ID makes idChanged report the next node as changed, so it is always loaded.
	m_strCurrentAttachmentID = null;
	m_currentTechMetas = metas;
	m_currentNode = node;
	showStatusInfo(Messages.getInstance().getStaticText("ThumbNailView_new_image_too_big"));
	showMetaTabs();
    }

    /**
     * 	Shows a normal image.
     * 
     * 	Note that refreshes of an edited node which is shown do not result here, but are processed
     *  by the calling method (via comparison of content or of whether or not the image was modified).
     * 
     * @param attachId
     * @param imageData
     * @param tMetas
     */
    private void showImage(final IEDNode node, final String attachId, final ImageData imageData, final Metadata tMetas)
    {
	// Without an attached editor, the loaded data is discarded and the current state is kept.
	if (m_currentEditor != null)
	{
	    // The previous Image is disposed before it is replaced, since an SWT Image holds OS
	    // resources until disposed.
	    disposeRawImage();
	    m_RawImage = ImageCache.getInstance().createImage(imageData);
	    m_strCurrentAttachmentID = attachId;
	    m_currentTechMetas = tMetas;
	    m_currentNode = node;
	    updateThumbNail();
	    showMetaTabs();
	}
    }
    
    /**
     * 	Checks if this node differs from the one currently shown.
     * 
     * @param node
     * @return
     */
    private boolean isShownImage(final IEDNode node) {
	// The attachment URL's external form is preferred over the node value. showImageNode makes the
	// same choice for the ID it stores, so the two comparisons line up.
	String nodeID = node.getValue();
	final URL all = node.getAttachment();
	if (all != null)
	    nodeID = all.toExternalForm();
	return idChanged (nodeID);
    }

    /**
     * 	Returns true if the current image has a different id than the newly selected one.
     * 
     * @param attachId
     * 
     *            the id of the attachment the user wants to show.
     * 
     * @return true, if the current attachment differs from the last one shown.
     */
    private boolean idChanged(final String attachId) {
	// With no ID remembered (after showNoImage or showImageTooBig), any node counts as changed.
	// The comparison ignores case, and attachId must not be null.
	boolean idChanged = true;

	if (m_strCurrentAttachmentID != null)
	    idChanged = (attachId.compareToIgnoreCase(m_strCurrentAttachmentID) != 0);

	return idChanged;
    }
    
    /**
     * 	Checks if an edit of the attachment has been performed.
     * 
     * @return
     */
    private boolean imageEdited() {
	try {
	    // A node counts as edited only while the document lists it among its opened edit-mode
	    // files. An IOException during the check counts as not edited.
	    final FileHashContainer editedFile = (FileHashContainer)m_currentNode
			.getDocument().getOpenedAttachmentEditModeFiles().get(m_currentNode);
	    if (editedFile != null) {
		return editedFile.hasFileContentChanged();
	    } else {
		return false;
	    }
	} catch (IOException e) {
	    return false;
	}
    }

    private void detachDocumentListener() {
	if (null != m_currentEditor) {
	    // remove listener for old image editor, if existing:
	    m_currentEditor.removeSelectionChangedListener(this);
	    m_currentEditor.removePropertyListener(this);
	    m_currentEditor = null;
	}
    }
    
    private void attachDocumentListener(final IEditorPart editor) {
    	// Detaching first keeps this view bound to at most one editor. Any other editor, or none,
    	// clears the thumbnail and the metadata tabs.
    	if (editor instanceof StructuredDocumentEditor_new) {
    	    detachDocumentListener();
    	    m_currentEditor = (StructuredDocumentEditor_new) editor;
    	    m_currentEditor.addSelectionChangedListener(this);
    	    m_currentEditor.addPropertyListener(this);
    	    scheduleShowImageJob();
    	} else {
    	    // we attach to something which is not for us:
    	    detachDocumentListener();
    	    disposeRawImage();
    	    showNoImage(null, null);
    	}
    	
    }

    /**
     * 	Notification that an editor has changed.
     */
    @Override
    public void partActivated(IWorkbenchPart part) {
	// Activated views are ignored; only editors rebind the listeners.
	if (part instanceof IEditorPart) {
	    attachDocumentListener((IEditorPart)part);
	}
    }

    @Override
    public void partBroughtToTop(IWorkbenchPart part) {
	// not interested.
	
    }
    
    @Override
    public void partClosed(IWorkbenchPart part) {
	// image editor closed?
	if (part == m_currentEditor) {
	    detachDocumentListener();
	    disposeRawImage();
	    showNoImage(null, null);
	}
    }
    
    @Override
    public void partDeactivated(IWorkbenchPart part) {
	// not interested.
	
    }
    
    @Override
    public void partOpened(IWorkbenchPart part) {
	// this assumes that we get this notification before becoming active.
	// not interested.
    }

    @Override
    public void propertyChanged(Object source, int propId) {
	// An input change in the tracked editor type is handled like a reactivation, which reattaches
	// the listeners and reloads the image.
	if (propId == IWorkbenchPartConstants.PROP_INPUT) {
	    if (source instanceof StructuredDocumentEditor_new) {
		partActivated((StructuredDocumentEditor_new)source);
	    }
	}
    }

     /**
     * 	Handles selection changes within the editor
     *  by triggering a delayed image update.
     * 
     */
    @Override
	public void selectionChanged(SelectionChangedEvent event) {
	// Selection changes only notify the DelayedEventController, whose handler reloads the image
	// later. A quick series of selections therefore does not start one load per change.
	m_delayedEventController.event();
    }

    @Override
	public void propertyChange(PropertyChangeEvent event) {
	// Only the max height and max width keys, compared ignoring case, trigger a reload. Other
	// preference changes are ignored.
	if (event.getProperty().equalsIgnoreCase(
		"com.prironix.edp.image.maxheight") || //$NON-NLS-1$
	    event.getProperty().equalsIgnoreCase(
		"com.prironix.edp.image.maxwidth")) { //$NON-NLS-1$
		refreshImage();
	}
    }

	public void handleJumpToShownMediaNodeClicked() {
	// Jumping works only for an attachment node while an editor is attached.
	if (m_currentEditor != null && m_currentNode != null && m_currentNode.isAttachment())
	{
	    m_currentEditor.fastSelect(m_currentNode, true, false);
	}
    }

    /**
     * Each call replaces m_RunningJob under the mutex. An older job that is still running then
     * sees itself replaced in isCancelled and stops before loading, so only the newest request
     * updates the view.
     */
    private void scheduleShowImageJob()
    {
	synchronized (m_ImageJobMutex) {
	    m_RunningJob = new ShowImageJob();
	    m_RunningJob.schedule();
	}
    }
    
    /**
     * Image job that loads & shows the image the ThumbNailView is
     * querying the image editor for. Necessary in order to avoid blocking SWT.
     * 
     */
    private class ShowImageJob extends Job
    {
	public ShowImageJob(){
	    super (Messages.getInstance().getStaticText("ThumbNailView_new_image_loading")); // for showing loading images.
	}

	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
	    // errors while loading are ignored.
	    try {
		showImageNode();
		
		// the job is not running anymore:
		synchronized (m_ImageJobMutex) {
		    if (m_RunningJob == this) {
			m_RunningJob = null;
		    }
		}
		
	    } catch (final Exception e) {
		// ignored.
	    }
	    return Status.OK_STATUS;
	}
	
	/**
	 * 	Indicates if this Job was cancelled by being replaced by a newer job (as user has scrolled).
	 */
	private boolean isCancelled() {
	    boolean isCancelled = false;
	    synchronized (m_ImageJobMutex) {
		// A job counts as cancelled once a newer one has been scheduled. showImageNode checks this
		// only once, before loading starts, so a job already past that point still finishes.
		if (m_RunningJob != this) {
		    isCancelled = true; // the newer job disposes the current image before it loads.
		} 
	    }
	    return isCancelled;
	}
	
	/**
	 * 
	 * 	Loads an image node.
	 *  <br>Checks first whether the node is already shown.
	 */
	private void showImageNode()
	{
		if (m_currentEditor == null) {
			return;
		}
	    final IEDNode node = m_currentEditor.getPresentableAttachmentNode();
        
	    /* shortcut: if this is already the shown image, nothing to do. */
	    if (node == m_currentNode && !imageEdited() && !isShownImage(node)) {
	    	return;
	    }
	    if (isCancelled()) {
		    return;
	    }
	    disposeRawImage();
	    
	    if (node == null){
		showNoImage(null, null); // document only no content
		
	    } else {
		showStatusInfo(ST_LOADING_IMAGE);
		
		// node has an attachment:
		ImageDataAndMetaData dataAndMeta = null;
		String attachmentID = null;
		
		final URL all = node.getAttachment();
		if (all != null) {
		    dataAndMeta = ImageCache.getInstance().getImageData(all);
		    attachmentID = all.toExternalForm();
		} else {
		    dataAndMeta = ImageCache.getInstance()
			.getImageData(node.getValue());
		    attachmentID = node.getValue();
		}
		
		handleImageStatus (dataAndMeta, attachmentID, node);

		Display.getDefault().syncExec(new Runnable() {
		    @Override
		    public void run() {
			m_ThumbNailComposite.layout(true, true);
			m_ThumbNailComposite.redraw();
		    }
		});

	    } /* end: node has an attachment */
	    
	}
	
    }
    
    private void handleImageStatus (final ImageDataAndMetaData dataAndMeta, 
		final String attachmentID, final IEDNode node) {
	// dataAndMeta must not be null. Errors other than TOO_BIG show the no-image status, but any
	// metadata still fills the tabs.
	final ImageDataAndMetaData.ImageLoadingErrorReason error = dataAndMeta.getErrorReason();
	final Metadata metaData = dataAndMeta.getMetaData();
	if (error == null) {
	    showImage (node, attachmentID, dataAndMeta.getImageData(), metaData);
	}
	else {
		switch (error) {
			case TOO_BIG:
				showImageTooBig (node, metaData);
				break;
			case LOAD_FAILED:
			default: // fall-through
				showNoImage(node, metaData);
				break;
		}
	}
    }
    
    private void disposeRawImage()
    {
	Display.getDefault().syncExec(new Runnable() {
	    @Override
	    public void run() {
		if (m_RawImage != null) {
		    m_RawImage.dispose();
		    m_RawImage = null;
		}
	    }
	});
    }

    @Override
	public void downloadSelectedAttachment()
    {
	// These actions delegate to the tracked editor and assume one is attached.
	m_currentEditor.handleDownloadSelectedAttachment();
    }

    @Override
	public void openAttachmentExternal()
    {
	m_currentEditor.handleOpenSelectedAttachmentExternal();
    }

    @Override
	public void editAttachmentExternal()
    {
	m_currentEditor.handleEditSelectedAttachmentExternal();
    }

    @Override
	public void openVisualAnnotator()
    {
	m_currentEditor.handleOpenVisualAnnotator();
    }

    /**
     * 	Reloads the image after a delayed selection change.
     */
    @Override
	public void handleEvent() {
	scheduleShowImageJob();
    }
    
    /**
     * 	Removes the current node's image from the cache.
     */
    private void clearCache()
    {
	if (m_currentNode == null) {
	    return;
	}
	// Both keys are removed because showImageNode loads by the URL form when an attachment exists
	// and by the node value otherwise.
	ImageCache.getInstance().removeImageFromCache(m_currentNode.getValue());
	final URL attachment = m_currentNode.getAttachment();
	if (attachment != null) {
	    ImageCache.getInstance().removeImageFromCache(attachment.toExternalForm());
	}
    }
    
    /**
     * 	Refreshes the image currently shown and the underlying node / the cache.
     * 
     */
    public void refreshImage()
    {
	// Clearing the cache first makes the scheduled job load the image again instead of reusing the
	// cached copy.
	clearCache();
	m_strCurrentAttachmentID = ""; // force update.
	scheduleShowImageJob();
    }
}

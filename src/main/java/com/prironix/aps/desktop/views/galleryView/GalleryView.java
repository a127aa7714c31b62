/*
 * Shows the attachment nodes of the document in the active StructuredDocumentEditor as thumbnails
 * in a Nebula Gallery, and keeps the gallery selection and the editor selection in step. Workbench
 * part events decide which editor is tracked. Editor broker events go through a
 * DelayedEventController to refreshGallery, which cancels the running ImageThread, disposes items
 * and images, and refills from the document. fillGallery creates text-only items on the UI thread,
 * then an ImageThread loads image data in the background and posts one GalleryImageRunnable per
 * item back to the display thread. Images handed to items are collected in m_images so that
 * emptyGallery and dispose can release them.
 */
package com.prironix.aps.desktop.views.galleryView;

import com.prironix.aps.desktop.structuredDocumentEditor.part.IAttachmentNodeModifiedListener;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.sys.utils.event.DelayedEventController;
import com.prironix.commons.sys.utils.event.IDelayedEventHandler;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.attachments.IAttachmentProvider;
import com.prironix.edp.desktop.imagemanagement.ImageCache;
import com.prironix.edp.desktop.imagemanagement.ImageDataAndMetaData;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.nebula.widgets.gallery.Gallery;
import org.eclipse.nebula.widgets.gallery.GalleryItem;
import org.eclipse.nebula.widgets.gallery.NoGroupRenderer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartService;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * This view shows all attached files for the given {@link IEDPDocument}.
 *
 */
public class GalleryView extends ViewPart implements IPartListener, ISelectionChangedListener, IDelayedEventHandler,
           EventHandler,IAttachmentProvider, IAttachmentNodeModifiedListener
{
   /**
    * Delay in milliseconds given to the DelayedEventController, which calls back the no-argument
    * handleEvent() to refresh the gallery.
    */
   private static final int EVENT_CONTROLLER_DELAY          = 600;
   public static final String ID                            = "com.prironix.aps.desktop.views.galleryView.GalleryView"; //$NON-NLS-1$

   /**
    * The only thumbnail edge lengths the view accepts from the preference store.
    */
   public static final int IMAGE_SIZE_SMALL    = 100;
   public static final int IMAGE_SIZE_MEDIUM   = 200;
   public static final int IMAGE_SIZE_LARGE    = 400;

   private IPartService       m_partService;
   private DelayedEventController m_delayedEventcontroller;
   private Gallery m_gallery;
   private GalleryItem m_group;
   /**
    * Every image that GalleryImageRunnable applies to an item is added here, because SWT images
    * must be disposed explicitly and the gallery items do not own them.
    */
   private final Set<Image> m_images                   = new HashSet<Image>();
   private NoGroupRenderer m_groupRenderer;
   private StructuredDocumentEditor m_currentEditor    = null;
   /**
    * Guard that is false while one side pushes a selection to the other, so the echo coming back
    * from the editor or from the gallery is not forwarded again.
    */
   private boolean                         m_bChangeSelection      = true;
   /**
    * Loader for the most recent fill; it is replaced by each fillGallery and cancelled before any
    * refill or editor switch.
    */
   private ImageThread           m_imageThread           = null;
   private ServiceRegistration<?> m_srEditorInputChanged;
   private ServiceRegistration<?> m_srEditorChanged;
   private ServiceRegistration<?> m_srEditorRefreshed;

   @Override
   public void createPartControl(final Composite parent) {
       // The global Refresh action passes true, so the document's images are removed from
       // ImageCache before reloading; broker-driven refreshes through handleEvent() pass false and
       // reuse the cache.
       final IAction refreshAction = new Action() {
           @Override
           public void run() {
        	  refreshGallery(true);
           }
       };
       getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);

       this.m_delayedEventcontroller = new DelayedEventController(this);
       this.m_delayedEventcontroller.setDelay(GalleryView.EVENT_CONTROLLER_DELAY);

        // All three editor topics end in handleEvent(Event), which only notifies the delayed
        // controller; the registrations are kept so dispose can unregister them.
        this.m_srEditorChanged = EventBrokerManager.getInstance().getEventBroker()
                   .subscribe( "com/prironix/aps/desktop/structuredDocumentEditor/part/structuralchanged", this ); //$NON-NLS-1$
        this.m_srEditorRefreshed = EventBrokerManager.getInstance().getEventBroker()
                  .subscribe( "com/prironix/aps/desktop/structuredDocumentEditor/part/refreshed", this ); //$NON-NLS-1$
        this.m_srEditorInputChanged = EventBrokerManager.getInstance().getEventBroker()
        .subscribe( "com/prironix/aps/desktop/structuredDocumentEditor/part/inputChange", this ); //$NON-NLS-1$

      // The part listener lets partActivated and partClosed switch the tracked editor after the
      // view has been created.
      this.m_partService = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getPartService();
      this.m_partService.addPartListener(this);

      // Fill layout data and a zero-margin grid let the gallery cover the whole view.
      parent.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
      final GridLayout layout = new GridLayout();
      layout.marginHeight = 0;
      layout.marginWidth = 0;
      parent.setLayout(layout);

      this.m_gallery = new Gallery(parent, SWT.V_SCROLL | SWT.BORDER);

      final GridData galleryData = new GridData(SWT.FILL, SWT.FILL, true, true);
      this.m_gallery.setLayoutData(galleryData);

      // The one group item created in fillGallery is drawn with NoGroupRenderer; it is kept always
      // expanded so its children stay visible.
      this.m_groupRenderer = new NoGroupRenderer();
      this.m_groupRenderer.setAlwaysExpanded(true);
      this.m_groupRenderer.setMinMargin(5);
      this.m_groupRenderer.setAutoMargin(true);
      this.m_gallery.setGroupRenderer(this.m_groupRenderer);

      final BottomAlignGalleryItemRenderer renderer = new BottomAlignGalleryItemRenderer();
      renderer.setShowRoundedSelectionCorners(false);
      renderer.setDropShadows(true);
      this.m_gallery.setItemRenderer(renderer);

      // Must come after the renderers are set, because initializeGallery sizes items through
      // m_groupRenderer.
      initializeGallery();
   }

   protected Gallery getGallery(){
	   return this.m_gallery;
   }

   /**
    * The item size is set before filling, and the first document is read straight from the active
    * editor, which also registers this view as that editor's listener.
    */
   private void initializeGallery() {
	  int iImageSize = getSavedImageSize();
      this.m_groupRenderer.setItemSize(iImageSize, iImageSize);
      emptyGallery();
      fillGallery(getInitialDocument());
      addListener();
      initContextMenu();
   }

   private void initContextMenu() {
        MenuManager manager = new MenuManager();
        Menu menu = manager.createContextMenu( m_gallery );
        m_gallery.setMenu( menu );

        // Registering the menu with the site lets contributions be added to it; the provider only
        // answers getSelection, and it wraps the selected GalleryItem array, so contributions see
        // GalleryItems rather than IEDNodes.
        getSite().registerContextMenu( manager, new ISelectionProvider() {

            @Override
            public void setSelection( ISelection selection ) {
               throw new RuntimeException( "Not implemented!" ); //$NON-NLS-1$
            }

            @Override
            public void removeSelectionChangedListener( ISelectionChangedListener listener ) {
               throw new RuntimeException( "Not implemented!" ); //$NON-NLS-1$
            }

            @Override
            public ISelection getSelection() {
               return new StructuredSelection( GalleryView.this.m_gallery.getSelection() );
            }

            @Override
            public void addSelectionChangedListener( ISelectionChangedListener listener ) {
               throw new RuntimeException( "Not implemented!" ); //$NON-NLS-1$
            }
         } );

	}

   /**
    * Any stored value other than the three constants falls back to small; for example, a stored
    * 150 yields 100.
    */
   private int getSavedImageSize(){
	   int iSize = EDPDesktopPreferenceStore.getInstance().getGalleryImageSize();
	   switch (iSize) {
	   case GalleryView.IMAGE_SIZE_SMALL:
	   case GalleryView.IMAGE_SIZE_MEDIUM:
	   case GalleryView.IMAGE_SIZE_LARGE:
		   return iSize;
	   }
	   return GalleryView.IMAGE_SIZE_SMALL;
   }

   /**
    * If the active editor is a StructuredDocumentEditor, it becomes m_currentEditor and gets this
    * view as its selection and attachment listener; otherwise the method returns null and
    * fillGallery adds nothing.
    */
   private IEDPDocument getInitialDocument(){
	   if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor() instanceof StructuredDocumentEditor){
		   final StructuredDocumentEditor editor = (StructuredDocumentEditor) PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		   this.m_currentEditor = editor;
		   this.m_currentEditor.addSelectionChangedListener(this);
		   this.m_currentEditor.addIAttachmentNodeModifiedListener(this);
		   return editor.getMyDocument();
	   }
	   return null;
   }

   /**
    * Saves the size as the new preference and applies it as a square; the two-argument overload
    * applies a size without saving it.
    */
   protected void resizeGalleryItems(final int iSize){
	   EDPDesktopPreferenceStore.getInstance().setGallerImagSize(iSize);
	   resizeGalleryItemInternal(iSize,iSize);
   }

   protected void resizeGalleryItems(final int iWidth, final int iHeight){
	   resizeGalleryItemInternal(iWidth,iHeight);
   }

   /**
    * layout reflows the existing items under the new size without rebuilding them.
    */
   private void resizeGalleryItemInternal(final int iWidth, final int iHeight){
	   this.m_groupRenderer.setItemSize(iWidth, iHeight);
	   this.m_gallery.layout();
	   this.m_gallery.setFocus();
   }

   /**
    * The caller must pass a StructuredDocumentEditor, since the cast throws otherwise. Listeners
    * are removed from the previous editor before they are added to the new one, so a stale editor
    * stops reaching this view.
    */
   private void handleDocumentEditorChanged(final IWorkbenchPart part){
       if (this.m_imageThread != null) {
           this.m_imageThread.cancel();
       }
       if (this.m_currentEditor!=null) {
           this.m_currentEditor.removeSelectionChangedListener(this);
           this.m_currentEditor.removeAttachmentNodeModifiedListener(this);
       }

       this.m_currentEditor =  (StructuredDocumentEditor) part;
       this.m_currentEditor.addSelectionChangedListener(this);
       this.m_currentEditor.addIAttachmentNodeModifiedListener(this);
       // The refill is deferred: the controller later calls handleEvent(), which refills from the
       // editor set just above.
       this.m_delayedEventcontroller.event();
   }

  /**
   * Clears the gallery and forgets the editor, so that later refreshes and clearCache do nothing
   * until another StructuredDocumentEditor is tracked.
   */
  private void handleNoInput(){
       if (this.m_imageThread != null) {
           this.m_imageThread.cancel();
       }
       emptyGallery();
       if (this.m_currentEditor!=null) {
           this.m_currentEditor.removeSelectionChangedListener(this);
           this.m_currentEditor.removeAttachmentNodeModifiedListener(this);

       }
       this.m_currentEditor = null;
  }

  /**
   * The loader is cancelled before items are disposed; runnables already queued check the same
   * flag and dispose their image instead of applying it.
   */
  protected void refreshGallery(final boolean bClearCache){
	   if (bClearCache){
		   clearCache();
	   }
       if (this.m_imageThread != null) {
           this.m_imageThread.cancel();
       }
	   emptyGallery();
	   if (this.m_currentEditor!=null) {
		   fillGallery(this.m_currentEditor.getMyDocument());
	   }
   }

   /**
    * Items are disposed first, then the images they showed; m_images is cleared so the next fill
    * starts from an empty set.
    */
   private void emptyGallery() {
      if ( !this.m_gallery.isDisposed()) {
         for (final GalleryItem item : this.m_gallery.getItems() ){
            item.dispose();
         }
         this.m_gallery.setItemCount(0);
         this.m_gallery.clearAll();
      }
      // Null entries can occur because GalleryImageRunnable adds its image even when getImage
      // found no data.
      for (final Image image : this.m_images) {
    	  if (image!=null){
    		  image.dispose();
    	  }
      }
      this.m_images.clear();
   }

   /**
    * syncExec puts item creation on the display thread, whatever thread the caller is on. m_group
    * is the single parent item, which selectionChanged relies on through getItems()[0].
    */
   private void fillGallery(final IEDPDocument doc){
	   if ( doc != null) {
		   Display.getDefault().syncExec( new Runnable() {
			   @Override
			   public void run() {
				   if ( !GalleryView.this.m_gallery.isDisposed()) {
					   GalleryView.this.m_group = new GalleryItem( GalleryView.this.m_gallery, SWT.NONE );
					   List<IEDNode> attachmentNodes = doc.getAttachmentElements();
					   final List<NodeToGalleryItem> nodesToItems = new ArrayList<GalleryView.NodeToGalleryItem>();
					   for ( IEDNode node : attachmentNodes ) {
						   // Each item keeps its IEDNode as data so the selection handlers can map
						   // back to the editor; it shows the node value until its image arrives.
						   GalleryItem item = new GalleryItem( GalleryView.this.m_group, SWT.BORDER );
						   item.setData( node );
						   String strTextValue = node.getValue();
						   item.setText(strTextValue);
						   // Any non-null object marks the item as still loading;
						   // GalleryImageRunnable sets this key back to null once the image is
						   // applied.
						   item.setData("item.loading",new Object());
						   nodesToItems.add(new NodeToGalleryItem(node,item));
					   }
					   // The node-to-item list is kept by the thread so that updateItem can later
					   // find an item by its node.
					   GalleryView.this.m_imageThread = new ImageThread( nodesToItems );
					   GalleryView.this.m_imageThread.start();
				   }
			   }
		   });
	   }
   }

	/**
	 * Cache keys follow the same rule as getImage, the URL's external form when present and
	 * otherwise the node value, so exactly the entries getImage would read are evicted. Does
	 * nothing when no editor is tracked.
	 */
	protected void clearCache() {
	       if ( this.m_currentEditor == null ) {
	           return;
	       }
	       ImageCache cache= ImageCache.getInstance();
	       List<String> strMedienIDs = new ArrayList<String>();
	       for ( IEDNode node : this.m_currentEditor.getMyDocument().getAttachmentElements() ) {
                URL url = node.getAttachment();
                if ( url == null) {
                    strMedienIDs.add(node.getValue());
                }
                else {
                    strMedienIDs.add(url.toExternalForm());
                }
	       }
	       cache.removeImagesFromCache( strMedienIDs );
	}

   private void addListener() {
      // mouseUp reads the gallery selection after the click has been applied and pushes the first
      // selected node to the editor.
      this.m_gallery.addMouseListener(new MouseAdapter() {
           @Override
           public void mouseUp(@SuppressWarnings("unused") final MouseEvent e) {
              final GalleryItem[] selectedItems = GalleryView.this.m_gallery.getSelection();
              if ( selectedItems.length != 0) {
                  GalleryView.this.m_currentEditor.fastSelect(( IEDNode )selectedItems[0].getData(), false, true);
              }
           }
           // Double-click runs the editor's default attachment action, and only when an editor is
           // tracked.
           @Override
           public void mouseDoubleClick(@SuppressWarnings("unused") final MouseEvent evt) {
               if (GalleryView.this.m_currentEditor != null) {
                   GalleryView.this.m_currentEditor.executeDefaultAttachmentAction();
               }
           }
      });

      this.m_gallery.addKeyListener(new KeyListener() {

           @Override
           public void keyReleased(final KeyEvent evt) {
              // sync the editor selection after navigating the gallery with the arrow keys
              if ( evt.keyCode == SWT.ARROW_DOWN ||
                       evt.keyCode == SWT.ARROW_UP ||
                       evt.keyCode == SWT.ARROW_RIGHT ||
                       evt.keyCode == SWT.ARROW_LEFT ) {
                  final GalleryItem[] selectedItems = GalleryView.this.m_gallery.getSelection();
                  if ( selectedItems.length != 0) {
                      GalleryView.this.m_currentEditor.fastSelect((IEDNode) selectedItems[0].getData(), false, true);
                  }
              }
           }

           @Override
           public void keyPressed(@SuppressWarnings("unused") final KeyEvent evt) {}

      });

      // While selectionChanged is applying an editor selection the flag is false, so that node is
      // not sent back to the editor.
      this.m_gallery.addSelectionListener(new SelectionAdapter() {
         @Override
         public void widgetSelected( final SelectionEvent e )
         {
            final GalleryItem item = ( GalleryItem )e.item;
            // Items whose data is not an IEDNode, such as the group item, are ignored.
            if ( item != null && item.getData() instanceof IEDNode)
            {
               final IEDNode node = (IEDNode)item.getData();
               if ( GalleryView.this.m_bChangeSelection )
               {
            	   GalleryView.this.m_bChangeSelection = false;
            	   GalleryView.this.m_currentEditor.fastSelect( node, false, true );
            	   GalleryView.this.m_bChangeSelection = true;
               }
            }
         }
      });
   }

   @Override
   public void dispose() {
	  for (Image img : m_images) {
		  if (img!=null){
			  img.dispose();
			  img = null;
		  }
	  }
      this.m_gallery.dispose();
      this.m_delayedEventcontroller.dispose();
      this.m_srEditorChanged.unregister();
      this.m_srEditorChanged = null;
      this.m_srEditorRefreshed.unregister();
      this.m_srEditorRefreshed = null;
      this.m_srEditorInputChanged.unregister();
      this.m_srEditorInputChanged = null;
      this.m_partService.removePartListener(this);
      if (this.m_currentEditor != null){
    	  this.m_currentEditor.removeSelectionChangedListener(this);
          this.m_currentEditor.removeAttachmentNodeModifiedListener(this);
      }
	  super.dispose();
   }

   @Override
   public void partActivated(final IWorkbenchPart part) {

	   if (part instanceof IEditorPart){
	       if (part instanceof StructuredDocumentEditor){
	    	   if (part != this.m_currentEditor){
	    		  handleDocumentEditorChanged(part);
	    	   }
	       }else {
	    	  handleNoInput();
	       }
	   }
   }

   @Override
   public void partBroughtToTop(final IWorkbenchPart part) {
      // The literal equals ID, so only this view being brought to top triggers a redraw.
      if (part.getSite().getId().equals("com.prironix.aps.desktop.views.galleryView.GalleryView")){ //$NON-NLS-1$
    	  this.m_gallery.redraw();
      }
   }

   @Override
   public void partClosed(final IWorkbenchPart part) {
	 if (part instanceof StructuredDocumentEditor){
		if (part == this.m_currentEditor){
		       if (this.m_imageThread != null) {
		           this.m_imageThread.cancel();
		       }
			   emptyGallery();
			   if (PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart() instanceof StructuredDocumentEditor){
				   	  IWorkbenchPart newPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().getActivePart();
					  handleDocumentEditorChanged(newPart);
			   } else {
				   handleNoInput();
			   }
		}
	 } else if (part == this) {
	       if ( this.m_imageThread != null ) {
	           this.m_imageThread.cancel();
	       }

	 }
   }

   @Override
   public void partDeactivated(final IWorkbenchPart part) {
   }

   @Override
   public void partOpened(final IWorkbenchPart part) {
   }

   @Override
   public void setFocus() {
   }

   @Override
   public void selectionChanged( final SelectionChangedEvent evt ) {
      final IEDNode node = ( IEDNode )( ( IStructuredSelection )evt.getSelection())
         .getFirstElement();
      if (( node != null ) && node.isAttachment()){
         final GalleryItem[] itemsGroup = this.m_gallery.getItems();
         if ( itemsGroup.length > 0 )
         {
            final GalleryItem[] items = itemsGroup[0].getItems();
            for ( int i = 0; i < items.length; i++ ) {
               if ( items[i].getData() == node ) {
                     final GalleryItem[] itemsToSelect = new GalleryItem[1];
                     itemsToSelect[0] = items[i];
                     if (this.m_bChangeSelection){
                    	 this.m_bChangeSelection = false;
                    	 this.m_gallery.setSelection(itemsToSelect);
                    	 this.m_bChangeSelection = true;
                     }
               }
            }
            return;
         }
      }
   }

   @Override
public void handleEvent() {
      Display.getDefault().syncExec(new Runnable() {
		@Override
		public void run() {
			refreshGallery( false );
		}
      });
}

   @Override
public void handleEvent( final Event event ) {
        this.m_delayedEventcontroller.event();
    }

   /**
    * Applies one loaded image to its item on the display thread. If the loader was cancelled or
    * the item disposed in the meantime, the image has no owner, so it is disposed here.
    */
   private class GalleryImageRunnable implements Runnable {
      private final GalleryItem m_item;
      private final Image m_img;
      private final IEDNode m_node;
      private final ImageThread m_thread;

      public GalleryImageRunnable( final GalleryItem item, final Image img,
         final IEDNode node, final ImageThread thread )
      {
         this.m_item = item;
         this.m_img = img;
         this.m_node = node;
         this.m_thread = thread;
      }

      @Override
   public void run() {
         if ( !this.m_thread.isCancelled() && !this.m_item.isDisposed() ) {
            this.m_item.setImage( this.m_img );
            String strTextValue = m_node.getValue();
            // An empty node value gets a localized placeholder title only when an image was
            // loaded; without an image the empty text stays.
            if (strTextValue == null || strTextValue.isEmpty()) {
            	if (m_img != null) {
            		strTextValue = Messages.getInstance().getStaticText("GalleryView_Title_NewMedium");
            	}
            }
            m_item.setText(strTextValue);
            this.m_item.setData("item.loading",null);
            // From here on, emptyGallery or dispose is responsible for disposing this image.
            GalleryView.this.m_images.add( this.m_img );
            GalleryView.this.m_gallery.redraw(m_item);
            GalleryView.this.m_gallery.update();

         }
         else {
            if (this.m_img != null) {
               this.m_img.dispose();
            }
         }
      }
   }

   /**
    * Loads the items' images in list order off the UI thread and queues each one with asyncExec.
    * cancel() only sets a flag, which is checked between items and again after each load, so at
    * most one load that is already in progress completes after cancellation.
    */
   private class ImageThread extends Thread {
       private boolean m_bCancelled = false;
       private final List<NodeToGalleryItem> m_nodes;
       /**
        * Set in the finally block of run, so it becomes true even when loading throws;
        * handleAttachmentNodeModified calls updateItem only after that.
        */
       private boolean m_bRun;

       public ImageThread(final List<NodeToGalleryItem> nodes) {
           this.m_nodes = nodes;
           this.m_bRun = false;
       }

       public void cancel() {
           this.m_bCancelled = true;
       }

       public boolean isCancelled() {
           return this.m_bCancelled;
       }

       @Override
      public void run() {
      try {
         runCore();
      } finally {
         this.m_bRun = true;
      }
   }

	private void runCore() {
		Iterator<NodeToGalleryItem> iterator = this.m_nodes.iterator();
		while ( iterator.hasNext() && !isCancelled() ) {
			final NodeToGalleryItem nodeToGalleryItem = iterator.next();
			final Image img = getImage(nodeToGalleryItem);
			// This second check catches a cancel that happened during the load; the image then has
			// no receiver and is disposed right away.
			if ( !isCancelled()) {
				final GalleryImageRunnable runnable = new GalleryImageRunnable(nodeToGalleryItem.getGalleryItem(), img,
					nodeToGalleryItem.getNode(), this);
				Display.getDefault().asyncExec(runnable);
			}
			else {
				if ((img != null) && (!img.isDisposed())) {
					img.dispose();
				}
			}
		}
	}

    boolean runFinished(){
    	return m_bRun;
    }

    /**
     * The key is the attachment URL if the node has one, otherwise its value. Returns null when
     * the cache has no data or no ImageData, and the item then gets a null image.
     */
    private Image getImage(NodeToGalleryItem nodeToGalleryItem) {
        URL attachmentURL = nodeToGalleryItem.getNode().getAttachment();
        ImageDataAndMetaData imgageData = null;
        Image img =null;
        if (attachmentURL != null) {
            imgageData = ImageCache.getInstance().getImageData(attachmentURL);
        } else {
            imgageData = ImageCache.getInstance().getImageData( nodeToGalleryItem.getNode().getValue() );
        }
        if (imgageData != null) {
            ImageData imgData= imgageData.getImageData();
            if ( imgData != null) {
                img = ImageCache.getInstance().createImage(imgData);
            }
        }
        return img;
    }

    /**
     * Runs on whatever thread calls it, not inside run(). A node found by equals is reloaded and
     * posted; a node unknown to this fill triggers a full refresh with a cache clear; a null image
     * leaves the item's old image in place.
     */
    private void updateItem( IEDNode node ) {
        NodeToGalleryItem updateItem = null;
        for ( NodeToGalleryItem nodeToItem : this.m_nodes ) {
            if ( nodeToItem.getNode().equals( node ) ) {
                updateItem = nodeToItem;
                break;
            }
        }
        if ( updateItem != null ) {
            final Image img = getImage(updateItem);
            if ( img != null ) {
                final GalleryImageRunnable runnable = new GalleryImageRunnable( updateItem
                    .getGalleryItem(), img, updateItem.getNode(), this );
                Display.getDefault().asyncExec( runnable );
            }
        } else {
            refreshGallery( true );
        }
    }

   }

   /**
    * Pairs a node with the item that fillGallery created for it.
    */
   private class NodeToGalleryItem {
      private final IEDNode m_node;
      private final GalleryItem m_item;

      public NodeToGalleryItem(final IEDNode node, final GalleryItem item) {
         this.m_node = node;
         this.m_item = item;
      }

      public IEDNode getNode() {
         return this.m_node;
      }

      public GalleryItem getGalleryItem() {
         return this.m_item;
      }
   }


	/**
	 * Each attachment action is forwarded to the matching handler of the tracked editor.
	 */
	@Override
	public void downloadSelectedAttachment() {
		this.m_currentEditor.handleDownloadSelectedAttachment();
	}

	@Override
	public void openAttachmentExternal() {
		this.m_currentEditor.handleOpenSelectedAttachmentExternal();
	}

	@Override
	public void editAttachmentExternal() {
		this.m_currentEditor.handleEditSelectedAttachmentExternal();
	}

   @Override
   public void openVisualAnnotator() {
      this.m_currentEditor.handleOpenVisualAnnotator();
   }

   @Override
   public void handleAttachmentNodeModified( IEDNode node ) {
       if ( this.m_imageThread != null && !this.m_imageThread.isCancelled() && this.m_imageThread.runFinished() ) {
           this.m_imageThread.updateItem( node );
        } else {
            refreshGallery( true );
        }
   }

}

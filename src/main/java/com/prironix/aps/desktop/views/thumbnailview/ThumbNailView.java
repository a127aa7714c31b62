/*
 * Workbench view that follows the active structured document editor and shows a scaled preview of
 * its presentable attachment on a canvas, beside tabbed tables of the image's technical metadata.
 * Editor activation, editor input changes, editor selection changes (routed through a
 * DelayedEventController back to handleEvent) and max-size preference changes each schedule a
 * ShowImageJob. Only the most recently scheduled job, tracked under m_ImageJobMutex, may replace
 * the shown image. The job loads image data from ImageCache on a worker thread and hands it to
 * handleImageStatus, which picks the image, too-big or no-image display and rebuilds the metadata
 * tabs. Widget work is pushed to the display thread with syncExec, and the raw image is disposed
 * before each replacement and on dispose.
 */
package com.prironix.aps.desktop.views.thumbnailview;

import com.drew.metadata.Directory;
import com.drew.metadata.Metadata;
import com.drew.metadata.Tag;
import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.helper.ScaleJob;
import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.commons.sys.utils.event.DelayedEventController;
import com.prironix.commons.sys.utils.event.IDelayedEventHandler;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyViewSettings;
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
import org.eclipse.jface.action.IAction;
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
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

/**
 * As part listener it tracks editor activation, as selection and property listener it follows the
 * attached editor, and as preference listener it reacts to max-size changes; the canvas and the
 * metadata tab folder sit side by side in a sash form.
 */
public class ThumbNailView extends ViewPart implements IPartListener, ISelectionChangedListener, IPropertyListener,
		IPropertyChangeListener, IDelayedEventHandler, IAttachmentProvider {

	public static final String ID = "com.prironix.aps.desktop.thumbView.part.ThumbNailView"; //$NON-NLS-1$

	private static final int ATTRIBUTE_COLUMN_WIDTH = 200;

	/**
	 * Registered on the metadata composite, on each tree and on each attribute column, so resizing
	 * any of them or dragging the attribute column edge recomputes the value column width; moves
	 * are ignored.
	 */
	private class CustomControlListener implements ControlListener {
		@Override
		public void controlMoved(ControlEvent e)
		{
		}

		@Override
		public void controlResized(ControlEvent e)
		{
			scaleColumns();
		}
	}

	private class CustomKeyUpListener implements Listener {

		private final TreeViewer m_treeViewer;

		public CustomKeyUpListener(TreeViewer treeViewer)
		{
			m_treeViewer = treeViewer;
		}

		@Override
		public void handleEvent(Event event)
		{
			// The state mask must equal Ctrl exactly, so Ctrl+Shift+C and other combinations are
			// ignored; on key-up it copies the description of the first selected element only when
			// that element is a Tag, and otherwise does nothing.
			if (event.stateMask == SWT.CTRL && event.keyCode == (int) 'c') {
				IStructuredSelection currentSelection;
				currentSelection = ((IStructuredSelection) m_treeViewer.getSelection());
				final Object obj = currentSelection.getFirstElement();
				if (obj instanceof Tag) {
					Tag tag = (Tag) obj;
					CopyMetaDataValueAction cpAction = new CopyMetaDataValueAction(tag.getDescription());
					cpAction.run();
				}
			}
		}

	}

	/**
	 * Worker job that loads the editor's presentable attachment; scheduling a newer job replaces
	 * it in m_RunningJob, which this job then sees through isCancelled.
	 */
	private class ShowImageJob extends Job {
		public ShowImageJob()
		{
			super(Messages.getInstance().getStaticText("ThumbNailView_image_loading")); //$NON-NLS-1$
		}

		@Override
		protected IStatus run(IProgressMonitor monitor)
		{
			// Exceptions are swallowed and OK is always returned, so the job never reports failure
			// to the job framework; m_RunningJob is cleared only if this job is still the latest,
			// so a newer job's registration is never erased.
			try {
				showImageNode();
				synchronized (m_ImageJobMutex) {
					if (m_RunningJob == this) {
						m_RunningJob = null;
					}
				}
			} catch (Exception ex) {
				// ignored
			}
			return Status.OK_STATUS;
		}

		/**
		 * True once a newer job has been scheduled. The newer job disposes the current image
		 * before it loads.
		 */
		private boolean isCancelled()
		{
			boolean bRes = false;
			synchronized (m_ImageJobMutex) {
				if (m_RunningJob != this) {
					bRes = true;
				}
			}
			return bRes;
		}

		/**
		 * Skips the load when the presentable node is the one already shown, its edit-mode file is
		 * unchanged and its ID matches the displayed ID; example: reselecting the shown node
		 * returns early, while a changed edit-mode file forces a reload.
		 */
		private void showImageNode()
		{
			if (m_currentEditor == null) {
				return;
			}
			final IEDNode presentableNode = m_currentEditor.getPresentableAttachmentNode();
			// isShownImage is true when the ID differs from m_strCurrentAttachmentID, so its
			// negation here means this ID is already displayed.
			if (presentableNode == m_currentNode && !imageEdited() && !isShownImage(presentableNode)) {
				return;
			}

			// Checked before disposal so a superseded job leaves the current image to the newer
			// job.
			if (isCancelled()) {
				return;
			}

			disposeRawImage();

			if (presentableNode == null) {
				showNoImage(null, null);
			} else {
				// Shows the loading text while the cache lookup runs; showStatusInfo only drops
				// the image reference, which is why the image was disposed just above.
				ThumbNailView.this.showStatusInfo(ST_LOADING_IMAGE);
				ImageDataAndMetaData imageData;
				URL attachmentURL = presentableNode.getAttachment();
				String strAttachmentID = null;
				// The URL's external form is used as both cache key and attachment ID when
				// present, falling back to the node's value; isShownImage builds the ID the same
				// way.
				if (attachmentURL != null) {
					imageData = ImageCache.getInstance().getImageData(attachmentURL);
					strAttachmentID = attachmentURL.toExternalForm();
				} else {
					imageData = ImageCache.getInstance().getImageData(presentableNode.getValue());
					strAttachmentID = presentableNode.getValue();
				}
				handleImageStatus(imageData, strAttachmentID, presentableNode);
				// Relayout and repaint run on the display thread because this code runs inside the
				// job.
				Display.getDefault().syncExec(new Runnable() {
					@Override
					public void run()
					{
						m_ThumbNailComposite.layout(true, true);
						m_ThumbNailComposite.redraw();
					}
				});
			}
		}
	}

	/**
	 * These texts are looked up once, when the class is initialized.
	 */
	private static final String ST_NO_IMAGE = Messages.getInstance().getStaticText("ThumbNailView_no_image"); //$NON-NLS-1$

	private static final String ST_LOADING_IMAGE = Messages.getInstance().getStaticText("ThumbNailView_loading_image"); //$NON-NLS-1$

	private static final String VIEW_SETTINGS_KEY = "ThumbNailView"; //$NON-NLS-1$

	/**
	 * Key under which the sash weights are saved when the view closes and read back on creation.
	 */
	private static final String PROPKEY_SASHWEIGHTS = "SashWeights"; //$NON-NLS-1$

	/**
	 * Initial width for both columns; the value column is afterwards stretched by scaleColumns.
	 */
	private final int m_iAttrColWidth = ATTRIBUTE_COLUMN_WIDTH;

	private SashForm m_SashForm;

	private Composite m_TechnicalMetaComposite;

	private Composite m_ThumbNailComposite;

	private CTabFolder m_TabFolder;

	private IPropertyChangeListener m_tabStyleListener;

	private Canvas m_Canvas;

	/**
	 * Full-size image handed to ScaleJob on paint; owned by this view, disposed before each
	 * replacement, and null while a status text is shown.
	 */
	private Image m_RawImage = null;

	private StructuredDocumentEditor m_currentEditor = null;

	/**
	 * Metadata of the last loaded attachment; showMetaTabs builds one tab per directory with tags
	 * from it, and null leaves no tabs.
	 */
	private Metadata m_currentTechMetas = null;

	/**
	 * Text handed to ScaleJob on each paint together with the raw image.
	 */
	private String m_StatusText = ST_NO_IMAGE;

	/**
	 * ID of the image on the canvas, either the URL external form or the node value; null after a
	 * no-image or too-big result, so idChanged then reports every ID as changed.
	 */
	private String m_strCurrentAttachmentID;

	/**
	 * Node whose result is displayed, set for image, too-big and no-image results alike.
	 */
	private IEDNode m_currentNode;

	/**
	 * Latest scheduled ShowImageJob, read and written only under m_ImageJobMutex; null once that
	 * job has finished.
	 */
	private ShowImageJob m_RunningJob = null;

	private final Object m_ImageJobMutex = new Object();

	private final DelayedEventController m_delayedEventController;

	private final ISsyViewSettings m_ViewSettings;

	public ThumbNailView()
	{
		super();
		// The view itself is the handler given to the controller, which calls handleEvent back.
		m_delayedEventController = new DelayedEventController(this);
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
	}

	@Override
	public void createPartControl(Composite parent)
	{
		// The global Refresh action clears cached data for the shown node and reloads it.
		final IAction refreshAction = new Action() {
			@Override
			public void run()
			{
				refreshImage();
			}
		};
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);

		parent.setLayout(new FillLayout());
		m_SashForm = new SashForm(parent, SWT.FLAT);

		// Left pane of the sash holds the preview canvas; the right pane holds the metadata tab
		// folder.
		m_ThumbNailComposite = new Composite(m_SashForm, SWT.NONE);
		m_ThumbNailComposite.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		m_ThumbNailComposite.setLayout(new FillLayout());

		// ThumbNail Canvas
		m_Canvas = new Canvas(m_ThumbNailComposite, SWT.NONE);
		m_Canvas.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
		m_Canvas.addPaintListener(new PaintListener() {
			@Override
			public void paintControl(PaintEvent e)
			{
				scaleThumbNail(e);
			}
		});
		// Double-clicking the preview runs the editor's default attachment action, only when an
		// editor is attached.
		m_Canvas.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseDoubleClick(MouseEvent evt)
			{
				if (m_currentEditor != null) {
					m_currentEditor.executeDefaultAttachmentAction();
				}
			}
		});

		// MetaData Tab

		m_TechnicalMetaComposite = new Composite(m_SashForm, SWT.NONE);
		m_TechnicalMetaComposite.setLayout(new FillLayout());
		m_TechnicalMetaComposite.addControlListener(new CustomControlListener());

		final CTabFolder tabFolder = new CTabFolder(m_TechnicalMetaComposite, SWT.NONE);
		tabFolder.setLayout(new FillLayout());
		// Tab style follows the workbench preference and is kept in sync by m_tabStyleListener
		// until dispose removes it.
		boolean bSimple = PlatformUI.getPreferenceStore().getBoolean("SHOW_TRADITIONAL_STYLE_TABS"); //$NON-NLS-1$
		tabFolder.setSimple(bSimple);
		tabFolder.setBorderVisible(true);
		m_TabFolder = tabFolder;

		// Restores the saved sash weights, defaulting to an even split.
		m_SashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] { 50, 50 }));

		getSite().getPage().addPartListener(this);
		m_tabStyleListener = new IPropertyChangeListener() {
			@Override
			public void propertyChange(PropertyChangeEvent event)
			{
				if (event.getProperty().equalsIgnoreCase("SHOW_TRADITIONAL_STYLE_TABS")) { //$NON-NLS-1$
					boolean bSimple = PlatformUI.getPreferenceStore().getBoolean("SHOW_TRADITIONAL_STYLE_TABS"); //$NON-NLS-1$
					m_TabFolder.setSimple(bSimple);
				}
			}
		};
		PlatformUI.getPreferenceStore().addPropertyChangeListener(m_tabStyleListener);
		initContextMenu();
		// The active editor may be null or of another type; attachDocumentListener then shows the
		// no-image state.
		attachDocumentListener(getSite().getPage().getActiveEditor());
		EDPDesktopPreferenceStore.getInstance().addPropertyChangeListener(this);
	}

	private void initContextMenu()
	{
		MenuManager manager = new MenuManager();
		final Menu menu = manager.createContextMenu(m_Canvas);
		m_Canvas.setMenu(menu);
		// Registers the canvas menu for contributions with a provider whose selection is always
		// empty; its other methods throw if called.
		getSite().registerContextMenu(manager, new ISelectionProvider() {
			@Override
			public ISelection getSelection()
			{
				return new StructuredSelection();
			}

			@Override
			public void setSelection(ISelection selection)
			{
				throw new RuntimeException("Not implemented!"); //$NON-NLS-1$
			}

			@Override
			public void addSelectionChangedListener(ISelectionChangedListener listener)
			{
				throw new RuntimeException("Not implemented!"); //$NON-NLS-1$
			}

			@Override
			public void removeSelectionChangedListener(ISelectionChangedListener listener)
			{
				throw new RuntimeException("Not implemented!"); //$NON-NLS-1$
			}
		});
	}



	/**
	 * Rebuilds the metadata tabs on the display thread: every existing tab and its control are
	 * disposed first, then one tab is created per directory that has at least one tag, the first
	 * tab is selected and the columns are fitted.
	 */
	private void showMetaTabs()
	{
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run()
			{

				CTabItem[] tabs = m_TabFolder.getItems();
				for (int i = 0; i < tabs.length; i++) {
					Control control = tabs[i].getControl();
					tabs[i].dispose();
					control.dispose();
				}
				if (m_currentTechMetas != null && m_currentTechMetas.getDirectoryCount() > 0) {
					Iterable<Directory> dirs = m_currentTechMetas.getDirectories();

					for (Directory curDir : dirs) {
						if (curDir.getTagCount() > 0) {
							createTabItem(curDir);
						}
					}
					m_TabFolder.setSelection(0);

				}
				scaleColumns();
			}
		});
	}

	/**
	 * Builds one tab holding a two-column attribute/value tree for a metadata directory, with a
	 * context menu and Ctrl+C copy; a null directory adds nothing. The value column is not
	 * resizable, so only the attribute column can be dragged.
	 */
	private void createTabItem(Directory dir)
	{
		if (dir != null) {
			CTabItem newTab = new CTabItem(m_TabFolder, SWT.NONE);

			Composite newTabComposite = new Composite(m_TabFolder, SWT.NONE);
			newTabComposite.setLayout(new FillLayout());

			newTab.setControl(newTabComposite);

			final TreeViewer treeViewer = new TreeViewer(newTabComposite, SWT.FULL_SELECTION);
			final Tree tree_TechMetas = treeViewer.getTree();

			tree_TechMetas.setLinesVisible(true);
			tree_TechMetas.setHeaderVisible(true);
			tree_TechMetas.addControlListener(new CustomControlListener());

			TreeColumn colAttribs = new TreeColumn(tree_TechMetas, SWT.NONE);
			colAttribs.addControlListener(new CustomControlListener());
			TreeColumn colValues = new TreeColumn(tree_TechMetas, SWT.NONE);

			colAttribs.setWidth(m_iAttrColWidth);
			colAttribs.setText(Messages.getInstance().getStaticText("ThumbNailView_columnlabel_attribute")); //$NON-NLS-1$

			colValues.setWidth(m_iAttrColWidth);
			colValues.setText(Messages.getInstance().getStaticText("ThumbNailView_columnlabel_value")); //$NON-NLS-1$
			colValues.setResizable(false);

			treeViewer.setContentProvider(new ThumbNailTreeViewerContentProvider());

			treeViewer.setLabelProvider(new ThumbNailTreeLableProvider());

			newTabComposite.layout();

			newTab.setText(dir.getName());
			treeViewer.setInput(dir);

			// attach Context menu
			final ThumbnailTreeViewMenuManager menuMgr = new ThumbnailTreeViewMenuManager(treeViewer);
			final Menu menu = menuMgr.createContextMenu(treeViewer.getControl());
			treeViewer.getControl().setMenu(menu);

			final CustomKeyUpListener customKeyUpListener = new CustomKeyUpListener(treeViewer);
			(treeViewer.getTree()).addListener(SWT.KeyUp, customKeyUpListener);

		}
	}

	/**
	 * Paint events already arrive on the display thread, so syncExec runs the ScaleJob directly
	 * while the busy cursor is shown.
	 */
	private void scaleThumbNail(final PaintEvent pe)
	{
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run()
			{
				ScaleJob longJob = new ScaleJob(pe, m_Canvas, m_RawImage, m_StatusText);
				BusyIndicator.showWhile(Display.getCurrent(), longJob);
			}
		});
	}

	/**
	 * Resizes the value column of each metadata table to fill the remaining width.
	 */
	public void scaleColumns()
	{
		// Relies on the layout createTabItem builds: each tab control is a Composite whose first
		// child is the Tree. Example: a client width of 600 with the attribute column at 200 gives
		// the value column 400.
		CTabItem[] tabs = m_TabFolder.getItems();
		for (int i = 0; i < tabs.length; i++) {
			Composite tc = (Composite) tabs[i].getControl();
			Control[] childs = tc.getChildren();
			Tree tv = (Tree) childs[0];
			tv.getColumn(1).setWidth(tv.getClientArea().width - tv.getColumn(0).getWidth());
		}
	}

	@Override
	public void selectionChanged(SelectionChangedEvent event)
	{
		// Each editor selection change goes to the controller instead of scheduling a job
		// directly.
		m_delayedEventController.event();
	}

	@Override
	public void setFocus()
	{
	}

	@Override
	public void dispose()
	{
		// Disposes the image and unregisters every listener added in createPartControl and
		// attachDocumentListener before the part itself is disposed.
		disposeRawImage();
		getSite().getPage().removePartListener(this);
		if (m_tabStyleListener != null) {
			PlatformUI.getPreferenceStore().removePropertyChangeListener(m_tabStyleListener);
		}
		EDPDesktopPreferenceStore.getInstance().removePropertyChangeListener(this);
		detachDocumentListener();
		m_delayedEventController.dispose();
		super.dispose();
	}

	/**
	 * Switches the canvas to status text; callers dispose the raw image first, since only the
	 * reference is cleared here.
	 */
	private void showStatusInfo(String strInfo)
	{
		m_RawImage = null;
		m_StatusText = strInfo;
		updateThumbNail();
	}

	private void updateThumbNail()
	{
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run()
			{
				if (!m_Canvas.isDisposed()) {
					m_Canvas.redraw();
				}
			}
		});
	}

	/**
	 * Keeps the node and its metadata so the tabs can still show metadata when the image itself is
	 * not shown; clearing the ID makes the next job reload.
	 */
	private void showNoImage(IEDNode attachmentNode, Metadata techMeta)
	{
		disposeRawImage();
		m_strCurrentAttachmentID = null;
		m_currentTechMetas = techMeta;
		m_currentNode = attachmentNode;
		showStatusInfo(ST_NO_IMAGE);
		showMetaTabs();
	}

	private void showImageTooBig(IEDNode attachmentNode, Metadata techMeta)
	{
		disposeRawImage();
		m_strCurrentAttachmentID = null;
		m_currentTechMetas = techMeta;
		m_currentNode = attachmentNode;
		showStatusInfo(Messages.getInstance().getStaticText("ThumbNailView_image_too_big")); //$NON-NLS-1$
		showMetaTabs();
	}

	/**
	 * Does nothing beyond disposing the current image when no editor is attached, so a result
	 * arriving after detachment is dropped.
	 */
	private void showImage(IEDNode attachmentNode, String strAttachmentID, ImageData imgData, Metadata techMeta)
	{
		disposeRawImage();
		if (m_currentEditor != null) {
			m_RawImage = ImageCache.getInstance().createImage(imgData);
			m_strCurrentAttachmentID = strAttachmentID;
			m_currentTechMetas = techMeta;
			m_currentNode = attachmentNode;
			updateThumbNail();
			showMetaTabs();
		}
	}

	/**
	 * Builds the node's ID as showImageNode does and returns true when it differs from the
	 * displayed one.
	 */
	private boolean isShownImage(IEDNode node)
	{
		String strID = node.getValue();
		URL urlAtt = node.getAttachment();
		if (urlAtt != null) {
			strID = urlAtt.toExternalForm();
		}
		return idChanged(strID);
	}

	/**
	 * Case-insensitive comparison; with no displayed ID every ID counts as changed.
	 */
	private boolean idChanged(String strID)
	{
		boolean bRes = true;
		if (m_strCurrentAttachmentID != null) {
			bRes = (strID.compareToIgnoreCase(m_strCurrentAttachmentID) != 0);
		}
		return bRes;
	}

	/**
	 * True only when the current node has an open edit-mode file whose content has changed; no
	 * entry or an IOException counts as unchanged.
	 */
	private boolean imageEdited()
	{
		try {
			final FileHashContainer imgContainer = m_currentNode.getDocument().getOpenedAttachmentEditModeFiles().get(
					m_currentNode);
			if (imgContainer == null) {
				return false;
			}
			return imgContainer.hasFileContentChanged();
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * Removes both listeners from the attached editor and forgets it; does nothing when none is
	 * attached.
	 */
	private void detachDocumentListener()
	{
		if (m_currentEditor != null) {
			m_currentEditor.removeSelectionChangedListener(this);
			m_currentEditor.removePropertyListener(this);
			m_currentEditor = null;
		}
	}

	/**
	 * A StructuredDocumentEditor replaces the previously attached editor and triggers a load,
	 * detaching first so the view never listens to two editors; any other part, including null,
	 * detaches and shows the no-image state.
	 */
	private void attachDocumentListener(IEditorPart part)
	{
		if (part instanceof StructuredDocumentEditor) {
			detachDocumentListener();
			m_currentEditor = (StructuredDocumentEditor) part;
			m_currentEditor.addSelectionChangedListener(this);
			m_currentEditor.addPropertyListener(this);

			scheduleShowImageJob();

		} else {
			detachDocumentListener();
			disposeRawImage();
			showNoImage(null, null);
		}
	}

	@Override
	public void partActivated(IWorkbenchPart part)
	{
		// Only editor activations matter; activating other views keeps the current editor
		// attached.
		if (part instanceof IEditorPart) {
			attachDocumentListener((IEditorPart) part);
		}
	}

	@Override
	public void partBroughtToTop(IWorkbenchPart part)
	{
	}

	@Override
	public void partClosed(IWorkbenchPart part)
	{
		// Closing the attached editor clears the preview; closing this view saves the sash weights
		// read back in createPartControl.
		if (part == m_currentEditor) {
			detachDocumentListener();
			disposeRawImage();
			showNoImage(null, null);
		} else if (part == this) {
			m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, m_SashForm.getWeights());
		}
	}

	@Override
	public void partDeactivated(IWorkbenchPart part)
	{
		// do nothing yet
	}

	@Override
	public void partOpened(IWorkbenchPart part)
	{
	}

	@Override
	public void propertyChanged(Object source, int propId)
	{
		// An input change on the editor is handled like a fresh activation, re-attaching and
		// reloading.
		if (propId == IEditorPart.PROP_INPUT) {
			if (source instanceof StructuredDocumentEditor) {
				partActivated((StructuredDocumentEditor) source);
			}
		}
	}

	@Override
	public void propertyChange(PropertyChangeEvent event)
	{
		// Only changes to the maximum image height or width trigger a reload with the cache
		// cleared.
		if (event.getProperty().equalsIgnoreCase("com.prironix.edp.image.maxheight") //$NON-NLS-1$
				|| event.getProperty().equalsIgnoreCase("com.prironix.edp.image.maxwidth")) { //$NON-NLS-1$
			refreshImage();
		}
	}

	public void handleJumpToShownMediaNodeClicked()
	{
		// Selects the shown node in the editor only when it is an attachment.
		if (m_currentEditor != null && m_currentNode != null && m_currentNode.isAttachment()) {
			m_currentEditor.fastSelect(m_currentNode, true, false);
		}
	}

	private void scheduleShowImageJob()
	{
		// Registering and scheduling under the mutex makes the new job the latest before it can
		// run, so earlier jobs see themselves cancelled.
		synchronized (m_ImageJobMutex) {
			m_RunningJob = new ShowImageJob();
			m_RunningJob.schedule();
		}
	}

	private void handleImageStatus(ImageDataAndMetaData imageData, String strAttachmentID, IEDNode presentableNode)
	{
		// A null error reason means the image loaded; a load failure or any unlisted reason shows
		// the no-image text, too-big shows its own message, and the metadata is passed on in every
		// case.
		final ImageDataAndMetaData.ImageLoadingErrorReason errorReason = imageData.getErrorReason();
		final Metadata techData = imageData.getMetaData();
		if (errorReason == null) {
			showImage(presentableNode, strAttachmentID, imageData.getImageData(), techData);
		} else {
			switch (errorReason) {
				case LOAD_FAILED:
					showNoImage(presentableNode, techData);
					break;
				case TOO_BIG:
					showImageTooBig(presentableNode, techData);
					break;
				default:
					showNoImage(presentableNode, techData);
			}
		}
	}

	private void disposeRawImage()
	{
		// Runs on the display thread, the same thread that paints with the image; the null check
		// makes repeated calls do nothing.
		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run()
			{
				if (m_RawImage != null) {
					m_RawImage.dispose();
					m_RawImage = null;
				}
			}
		});
	}

	/**
	 * This and the following methods delegate to the attached editor and require one, since
	 * m_currentEditor is not null-checked here.
	 */
	public void downloadSelectedAttachment()
	{
		m_currentEditor.handleDownloadSelectedAttachment();
	}

	public void openAttachmentExternal()
	{
		m_currentEditor.handleOpenSelectedAttachmentExternal();
	}

	public void editAttachmentExternal()
	{
		m_currentEditor.handleEditSelectedAttachmentExternal();
	}

	public void openVisualAnnotator()
	{
		m_currentEditor.handleOpenVisualAnnotator();
	}

	@Override
	public void handleEvent()
	{
		// Callback from the delayed event controller for editor selection changes.
		scheduleShowImageJob();
	}

	/**
	 * Removes both the value key and the URL key, since loading uses the URL form when there is
	 * one and the value otherwise.
	 */
	private void clearCache()
	{
		if (m_currentNode == null) {
			return;
		}
		ImageCache.getInstance().removeImageFromCache(m_currentNode.getValue());
		URL attachmentURL = m_currentNode.getAttachment();
		if (attachmentURL != null) {
			ImageCache.getInstance().removeImageFromCache(attachmentURL.toExternalForm());
		}
	}
	
	public void refreshImage()
	{
		clearCache();
		// Replaces the stored ID before scheduling so the job's same-node check no longer compares
		// against the displayed attachment.
		m_strCurrentAttachmentID = "";
		scheduleShowImageJob();
	}

}

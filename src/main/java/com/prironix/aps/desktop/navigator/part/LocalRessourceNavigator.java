/*
 * Shows workspace projects in a navigator tree filtered to image files, with a preview canvas
 * below it in a vertical sash, and imports a chosen folder's media into the active merge document.
 * init creates the view settings before createPartControl reads the saved sash weights from them,
 * and a part listener writes the weights back when this part closes. Tree selection drives
 * updatePreview, which replaces the single held preview image, and the paint listener scales that
 * image onto the canvas. Workspace changes trigger a viewer refresh, and dispose releases the
 * image and the workspace listener. m_bPreviewShown gates every preview update, resize redraw and
 * paint.
 */
package com.prironix.aps.desktop.navigator.part;

import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.helper.ScaleJob;
import com.prironix.aps.desktop.mergedocuments.ApsMergeDocument;
import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.imagemanagement.ImageCache;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResourceChangeEvent;
import org.eclipse.core.resources.IResourceChangeListener;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Canvas;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.INavigatorContentService;
import org.eclipse.ui.navigator.INavigatorFilterService;

public class LocalRessourceNavigator extends CommonNavigator implements IResourceChangeListener {
	/**
	 * RenameAction looks up this same ID when it is given no view.
	 */
	public static final String ID = "com.prironix.aps.desktop.navigator.part.pictureview";
	private static final String VIEW_SETTINGS_KEY = "LocalRessourceNavigator";
	/* Keys that are stored in the ViewSettings. */
	private static final String PROPKEY_SASHWEIGHTS = "SashWeights";

	private Canvas				m_Canvas				= null;
	private SashForm			m_SashForm			= null;
	private Composite			m_PreviewComposite	= null;
	private Composite			m_ViewerComposite	= null;
	/**
	 * Image shown in the preview; this view owns it, so it is disposed before each replacement and
	 * in dispose.
	 */
	private Image					m_CurrentImage	= null;

	/**
	 * Starts as true so that the toggle at the end of createPartControl flips it, and the view
	 * opens with the preview hidden.
	 */
	private boolean				m_bPreviewShown = true;

  private ISsyViewSettings		m_ViewSettings;

	public void handleApplyMediaFromFolder() {
		DirectoryDialog dirDlg = new DirectoryDialog(getSite().getShell(), SWT.OPEN);
		// The dialog opens in the session's import path, and the chosen directory is stored as the
		// last used import path; on cancel, open returns null and nothing happens.
		dirDlg.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
		String strChoosenDir = dirDlg.open();
		if (strChoosenDir != null) {
			EDPSessionManager.getActiveSession().setLastUsedImportPath(strChoosenDir);

			final IEditorPart activeEditorPart = this.getSite().getPage().getActiveEditor();
			if (activeEditorPart != null) {
				IEditorInput editorInput = activeEditorPart.getEditorInput();
				if (editorInput instanceof EDPGenericEditorInput) {
					EDPGenericEditorInput edpGenericEditorInput = (EDPGenericEditorInput) editorInput;
					IEDPDocument doc = edpGenericEditorInput.getDocument();
					File folder = new File(strChoosenDir);

					if (doc instanceof ApsMergeDocument) {
						ApsMergeDocument mergeDoc = (ApsMergeDocument) doc;
						// Nur, wenn das Dokument ein MergeDoc ist, lassen wir den "Import aus Verzeichnis" zu!
						Set<String> allowedMediaExtensions = getAllowedMediaExtensions();
						// The mass operation is started before the recursive import and ended in
						// finally, so it is closed even when applyFolder throws.
						mergeDoc.startMassOperation();
						try {
							// The folder's own name is the root of the virtual names, e.g.
							// importing C:/pics gives names such as pics/a.jpg.
							applyFolder(folder, mergeDoc, folder.getName(), allowedMediaExtensions);
						}
						finally {
							mergeDoc.endMassOperation();
						}
					}
					else {
						// Fehlermeldung: eine Bildsammlung wird benötigt
						SsyMessageDialog.openError(getSite().getShell(),
							Messages.getInstance().getStaticText("LocalRessourceNavigatorContentProvider_errortitle_failedloaddirectory"),
							Messages.getInstance().getStaticText("LocalRessourceNavigatorContentProvider_errormessage_nodocumentcollection"));
					}
				}
				else {
					// Fehlermeldung: eine Bildsammlung wird benötigt
					SsyMessageDialog.openError(getSite().getShell(),
						Messages.getInstance().getStaticText("LocalRessourceNavigatorContentProvider_errortitle_failedloaddirectory"),
						Messages.getInstance().getStaticText("LocalRessourceNavigatorContentProvider_errormessage_nodocumentcollection"));
				}
			}
			else {
				// Fehlermeldung: eine Bildsammlung wird benötigt
				SsyMessageDialog.openError(getSite().getShell(),
					Messages.getInstance().getStaticText("LocalRessourceNavigatorContentProvider_errortitle_failedloaddirectory"),
					Messages.getInstance().getStaticText("LocalRessourceNavigatorContentProvider_errormessage_nodocumentcollection"));
			}
		}
	}

	/**
	 * Builds the lowercased set of extensions from the comma-separated preference, e.g. "JPG,Png"
	 * gives {"jpg", "png"}; entries are not trimmed, and an empty preference gives an empty set,
	 * which makes applyFolder import nothing.
	 */
	private Set<String> getAllowedMediaExtensions() {
		Set<String> allowedMediaExtensions = new HashSet<String>();
		String strMediaExtensionsValue =
			EDPDesktopPreferenceStore.getInstance().getMediaExtensions();
		if (!strMediaExtensionsValue.isEmpty()) {
			String[] mediaExtensions = strMediaExtensionsValue.split(",");
			for (String strMediaExtension : mediaExtensions) {
				allowedMediaExtensions.add(strMediaExtension.toLowerCase());
			}
			return allowedMediaExtensions;
		}
		return allowedMediaExtensions;
	}

	/**
	 * Walks the folder depth first and adds one path segment per level: a.jpg inside pics/holiday
	 * is added as pics/holiday/a.jpg. Each file's lowercased extension is matched against the
	 * allowed set, and files that already have an EDP info file are skipped. listFiles returns
	 * null for a missing path or a non-directory, and that case becomes an IllegalStateException.
	 */
	private void applyFolder(final File folder, final ApsMergeDocument mergeDoc, final String strParentRelativeVirtualName, final Set<String> allowedMediaExtensions) {
		File[] files = folder.listFiles();
		if (files == null) {
			throw new IllegalStateException("Given file object is not a folder or does not exist.");
		}
		for (File file : files) {
			if (file.isDirectory()) {
				applyFolder(file, mergeDoc, strParentRelativeVirtualName+"/"+file.getName(), allowedMediaExtensions);
			}
			else {
				if (allowedMediaExtensions.contains(FileUtils.getFileExtension(file).toLowerCase())) {
					// Bereits annotierte Bilder werden nicht als Ausgangsbild eingebunden
					if (!ApsMergeDocument.checkForExistingEDPInfoFile(file)) {
						// wir können diesen Filetyp importieren, silently!!!
						mergeDoc.addMergeFile(file, strParentRelativeVirtualName+"/"+file.getName());
					}
				}
			}
		}
	}

  @Override
  public void init(IViewSite site) throws PartInitException {
    // The settings must exist before super.init, because createPartControl reads the sash weights
    // from them.
    m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
    super.init(site);
  }

	@Override
	public void createPartControl(Composite aParent) {

		aParent.setLayout(new FillLayout());

		// Child order sets the layout: the viewer composite is created first and sits on top, with
		// the preview below.
		m_SashForm = new SashForm(aParent, SWT.NONE | SWT.VERTICAL);

		m_ViewerComposite = new Composite(m_SashForm, SWT.NONE);
		m_ViewerComposite.setLayout(new FillLayout());

		m_PreviewComposite = new Composite(m_SashForm, SWT.NONE);
		m_PreviewComposite.setLayout(new FillLayout());

		// The saved weights are restored, or an even split when none are stored; setWeights needs
		// both children to exist already.
		m_SashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] { 50, 50 }));

		m_Canvas = new Canvas(m_PreviewComposite, SWT.NONE);
		m_Canvas.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

		// The navigator tree is built inside the top composite, not directly in aParent.
		super.createPartControl(m_ViewerComposite);
		this.setFilter();
		this.setListeners();
		IWorkspace ws = ResourcesPlugin.getWorkspace();
		// With the workspace root as input, the top level of the tree shows the workspace
		// projects.
		getCommonViewer().setInput(ws.getRoot());

		TreeViewer treeviewer = getCommonViewer();
		Tree tree = treeviewer.getTree();
		tree.setData("TEST_COMP_NAME", "LocalRessourceNavi_Tree_Content");

		// add this panel as a listener for the workspace
		ws.addResourceChangeListener(this);

		// Hides the preview once everything is built; see m_bPreviewShown.
		handleTogglePreviewClicked();
	}

	private void setFilter() {
		INavigatorContentService contentService = this.getNavigatorContentService();
		INavigatorFilterService nfs = contentService.getFilterService();
		// The image filter is activated in the navigator's filter service and also set directly on
		// the viewer.
		nfs.setActiveFilterIds(new String[] { ImageResourceFilter.FILTER_ID });
		this.getCommonViewer().setFilters(new ViewerFilter[] { new ImageResourceFilter() });
	}

	private void setListeners() {
		this.getCommonViewer().addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				if ( m_bPreviewShown ) {
				  updatePreview();
				}
			}
		});

		m_PreviewComposite.addControlListener(new ControlListener() {
			@Override
			public void controlMoved(final ControlEvent e) {
			}

			@Override
			public void controlResized(final ControlEvent e) {
        if ( m_bPreviewShown ) {
          m_Canvas.redraw();
        }
			}
		});

		m_Canvas.addPaintListener(new PaintListener() {
			@Override
      public void paintControl(final PaintEvent e) {
        if ( m_bPreviewShown ) {
          scaleImage(e);
        }
			}
		});

		
    // Saves the sash weights when this part closes, then unregisters itself; the identity check
    // ignores other parts closing on the same page.
    getSite().getPage().addPartListener(new IPartListener2() {
      @Override
      public void partClosed(IWorkbenchPartReference partRef) {
        if ( partRef.getPart(false) == LocalRessourceNavigator.this ) {
          m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS, m_SashForm.getWeights());
          partRef.getPage().removePartListener(this);
        }
      }
    });
	}

	private void updatePreview() {
		// Only the first element counts; selecting something other than a file, such as a folder,
		// keeps the previous image but still redraws.
		TreeSelection treeSelection = (TreeSelection) this.getCommonViewer().getSelection();
		Object obj = treeSelection.getFirstElement();
		if (obj instanceof IFile) {
		  IFile iFile = (IFile) obj;
			if (m_CurrentImage != null) {
				m_CurrentImage.dispose();
				m_CurrentImage = null;
			}
			// A new Image is created from the image data that ImageCache returns for the file; the
			// previous one was disposed just above.
			m_CurrentImage = ImageCache.getInstance().createImage(ImageCache.getInstance().getImageData(iFile).getImageData());
		}
		m_Canvas.redraw();
	}

	private void scaleImage(PaintEvent pe) {
		// ScaleJob draws m_CurrentImage on the canvas for this paint event while a busy cursor is
		// shown.
		BusyIndicator.showWhile(Display.getCurrent(), new ScaleJob(pe, m_Canvas, m_CurrentImage, ""));
	}

	/**
	 * Sent when the workspace is changed.
	 */
	@Override
  public void resourceChanged(final IResourceChangeEvent event) {

		// Resource change events can arrive on a thread other than the UI thread, so the refresh
		// is posted to the display thread.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
      public void run() {
				getCommonViewer().refresh();
			}
		});
	}

	@Override
	public void dispose() {
		if (m_CurrentImage != null) {
			m_CurrentImage.dispose();
			m_CurrentImage = null;
		}

		// Removes the listener that createPartControl added, before the parent's dispose runs.
		ResourcesPlugin.getWorkspace().removeResourceChangeListener(this);

		super.dispose();
	}

	/**
	 * Hiding maximizes the tree so it fills the sash; showing restores both panes and reloads the
	 * preview from the current selection, because selection changes made while the preview was
	 * hidden were ignored.
	 */
	public void handleTogglePreviewClicked() {
		if (m_bPreviewShown) {
			m_bPreviewShown = false;
			m_SashForm.setMaximizedControl(m_ViewerComposite);
		}
		else {
			m_bPreviewShown = true;
			m_SashForm.setMaximizedControl(null);
			updatePreview();
		}
	}
}

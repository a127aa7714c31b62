package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.aps.desktop.structuredDocumentEditor.actions.CollapseAllInOutlineAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ExpandAllInOutlineAction;
import com.prironix.aps.desktop.structuredDocumentEditor.actions.ShowContainerAction;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import java.util.Arrays;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IMenuManager;
import org.eclipse.jface.action.IStatusLineManager;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.part.EditorPart;
import org.eclipse.ui.views.contentoutline.ContentOutlinePage;

public class StructuredDocumentEditor_new extends EditorPart
		implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener,
		IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, IPartListener {

	private class StructuredDocumentOutlinePage extends ContentOutlinePage
			implements IStructuredDocumentOutlinePage, KeyListener, IDocumentListener {

		private boolean m_bDispose;
		private boolean m_bShowContainer;
		private boolean m_bFastSelection;
		private StructuredDocumentOutlineProvider m_MyLabelProvider = null;
		private IMarkedElementFilter m_MarkedElementFilter = null;
		private ViewerFilter[] m_ActiveViewerFilter = new ViewerFilter[] {};

		public StructuredDocumentOutlinePage() {
			super();
			m_bDispose = true;
			m_bShowContainer = false;
			m_bFastSelection = true;
		}

		public boolean isDispose() {
			return m_bDispose;
		}

		public boolean isShowContainer() {
			return m_bShowContainer;
		}

		/* (non-Javadoc)
		 * @see com.prironix.aps.desktop.structuredDocumentEditor.part_new.IStructuredDocumentOutlinePage#markIgnoreFastSelection()
		 */
		@Override
		public void markIgnoreFastSelection() {
			m_bFastSelection = false;
		}

		public void changeDocument() {
			if (!m_bDispose) {
				final TreeViewer treeViewer = getTreeViewer();
				final Object oldContent = treeViewer.getInput();
				if (oldContent instanceof IEDPDocument) {
					((IEDPDocument) oldContent).removeDocumentListener(this);
				}
				// Assumes the editor input is an EDPGenericEditorInput. Any other input type fails
				// on this cast.
				final IEDPDocument document = ((EDPGenericEditorInput) getEditorInput()).getDocument();
				treeViewer.setInput(new StructuredDocumentOutlineInput(document, m_bShowContainer));
				document.addDocumentListener(this);
				// The root is expanded only when it has children for the current container mode,
				// so an empty root is not expanded.
				if (document.getRoot().hasOutlineContainerChildren(m_bShowContainer)) {
					treeViewer.setExpandedElements(new Object[] { document.getRoot() });
				}
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.prironix.aps.desktop.structuredDocumentEditor.part_new.
		 * IStructuredDocumentOutlinePage#expandAllAction()
		 */
		@Override
		public void expandAllAction() {
			getTreeViewer().expandAll();
			editSelection(m_bShowContainer);
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.prironix.aps.desktop.structuredDocumentEditor.part_new.
		 * IStructuredDocumentOutlinePage#collapseAllAction()
		 */
		@Override
		public void collapseAllAction() {
			// Collapsing can change the tree selection, and that change must not drive fastSelect
			// in the editor.
			m_bFastSelection = false;
			getTreeViewer().collapseAll();
			m_bFastSelection = true;
		}

		/**
		 * Before createControl there is no label provider, so the filter is only stored and handed
		 * to the label provider when it is created. No refresh happens in that case.
		 */
		public void setMarkedElementFilter(IMarkedElementFilter markedElementFilter, boolean refresh) {
			m_MarkedElementFilter = markedElementFilter;
			if (m_MyLabelProvider != null) {
				m_MyLabelProvider.setMarkedElementFilter(m_MarkedElementFilter);

				if (getTreeViewer() != null && refresh) {
					getTreeViewer().refresh();
				}
			}
		}

		public void clearMarkedElementsFilter(boolean refresh) {
			setMarkedElementFilter(null, refresh);
		}

		public void setFilters(ViewerFilter[] filters) {
			// The array is copied so later changes by the caller do not change the active filters.
			// A null array throws on filters.length. The stored copy is applied in createControl
			// if the tree does not exist yet.
			m_ActiveViewerFilter = Arrays.copyOf(filters, filters.length);
			final TreeViewer treeViewer = getTreeViewer();
			if (treeViewer != null) {
				treeViewer.setFilters(m_ActiveViewerFilter);
			}
		}

		public void clearFilters() {
			setFilters(new ViewerFilter[] {});
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * com.prironix.aps.desktop.structuredDocumentEditor.part_new.
		 * IStructuredDocumentOutlinePage#setShowContainer(boolean)
		 */
		@Override
		public void setShowContainer(boolean bShow) {
			m_bShowContainer = bShow;
			final TreeViewer treeViewer = getTreeViewer();
			final IEDPDocument document = ((EDPGenericEditorInput) getEditorInput()).getDocument();
			treeViewer.setInput(new StructuredDocumentOutlineInput(document, m_bShowContainer));
			if (document.getRoot().hasOutlineContainerChildren(m_bShowContainer)) {
				treeViewer.setExpandedElements(new Object[] { document.getRoot() });
			}
			editSelection(m_bShowContainer);
		}

		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
			// The exact comparison means only Ctrl alone matches; Ctrl combined with Shift or
			// another modifier does nothing.
			if (SWT.CTRL == e.stateMask) {
				if ('+' == e.character) {
					expandAllAction();
				} else if ('-' == e.character) {
					collapseAllAction();
				}
			}
		}

		@Override
		public void documentChanged(IEDNode newNode) {
			documentChanged();
		}

		@Override
		public void documentChanged() {
			// Document events may arrive off the UI thread. syncExec runs the refresh on the
			// display thread and blocks the caller until it is done.
			getSite().getShell().getDisplay().syncExec(new Runnable() {
				@Override
				public void run() {
					refreshOutline();
				}
			});
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.ui.part.IPageBookViewPage#makeContributions(org.eclipse.jface
		 * .action.IMenuManager, org.eclipse.jface.action.IToolBarManager,
		 * org.eclipse.jface.action.IStatusLineManager)
		 */
		@Override
		public void makeContributions(IMenuManager menuManager, IToolBarManager toolBarManager,
				IStatusLineManager statusLineManager) {
			super.makeContributions(menuManager, toolBarManager, statusLineManager);
			toolBarManager.add(new ExpandAllInOutlineAction(this));
			toolBarManager.add(new CollapseAllInOutlineAction(this));
			toolBarManager.add(new ShowContainerAction(this));
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see
		 * org.eclipse.ui.part.IPageBookViewPage#createControl(org.eclipse.swt.widgets.
		 * Composite)
		 */
		@Override
		public void createControl(Composite parent) {
			// Set before building the control so that changeDocument(), which does nothing while
			// this flag is true, works once the control exists. dispose() sets it back.
			m_bDispose = false;
			super.createControl(parent);

			BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
				@Override
				public void run() {
					final TreeViewer treeViewer = getTreeViewer();
					treeViewer.setContentProvider(new StructuredDocumentOutlineProvider());
					// The filter may already have been set through setMarkedElementFilter before
					// the control existed.
					m_MyLabelProvider = new StructuredDocumentOutlineProvider(m_MarkedElementFilter);
					treeViewer.setLabelProvider(m_MyLabelProvider);
					final IEDPDocument document = ((EDPGenericEditorInput) getEditorInput()).getDocument();
					treeViewer.setFilters(m_ActiveViewerFilter);
					treeViewer.setInput(new StructuredDocumentOutlineInput(document, m_bShowContainer));
					getSite().setSelectionProvider(treeViewer);
					document.addDocumentListener(StructuredDocumentOutlinePage.this);
					if (document.getRoot().hasOutlineContainerChildren(m_bShowContainer)) {
						treeViewer.setExpandedElements(new Object[] { document.getRoot() });
					}
				}
			});
			initListeners();
		}

		@Override
		public void selectionChanged(final SelectionChangedEvent evt) {
			super.selectionChanged(evt);
			// A false flag suppresses exactly one selection event and is then re-armed here, so
			// markIgnoreFastSelection() and the guards around programmatic setSelection calls keep
			// the outline from calling fastSelect back into the editor.
			if (m_bFastSelection) {
				BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
					@Override
					public void run() {
						final Object obj = ((StructuredSelection) evt.getSelection()).getFirstElement();
						if (obj instanceof IEDNode) {
							final IEDNode node = (IEDNode) obj;
							fastSelect(node, false, true);
						}
					}
				});
			} else {
				m_bFastSelection = true;
			}
		}

		/*
		 * (non-Javadoc)
		 * 
		 * @see org.eclipse.ui.part.Page#dispose()
		 */
		@Override
		public void dispose() {
			m_bShowContainer = false;
			m_bDispose = true;
			((EDPGenericEditorInput) getEditorInput()).getDocument().removeDocumentListener(this);
			super.dispose();
		}

		private void initListeners() {
			getTreeViewer().getTree().addKeyListener(this);
		}

		/**
		 * Selects the editor's selected node in the outline, or its nearest parent
		 * shown in the outline if the node itself is not shown.
		 */
		private void editSelection(boolean showContainer) {
			BusyIndicator.showWhile(getSite().getShell().getDisplay(), new Runnable() {
				@Override
				public void run() {
					// This reads the selection of the editor's own viewer, not the outline's tree.
					final StructuredSelection selection = (StructuredSelection) m_viewer.getSelection();
					final Object obj = selection.getFirstElement();
					if (obj instanceof IEDNode) {
						final IEDNode node = (IEDNode) obj;
						if (node.isUsedInOutline(showContainer)) {
							// Clearing the flag stops this programmatic selection from being
							// echoed back to the editor through fastSelect; it is restored right
							// after.
							m_bFastSelection = false;
							setSelection(selection);
							m_bFastSelection = true;
						} else {
							// Walks up the parents to the first node the outline shows in the
							// current container mode. If no ancestor is shown, the outline
							// selection stays unchanged.
							IEDNode testNode = node.getParent();
							while (testNode != null) {
								if (testNode.isUsedInOutline(showContainer)) {
									m_bFastSelection = false;
									setSelection(new StructuredSelection(testNode));
									m_bFastSelection = true;
									// Setting the node to null ends the walk once the nearest
									// shown ancestor has been selected.
									testNode = null;
								} else {
									testNode = testNode.getParent();
								}
							}
						}
					}
				}
			});
		}

		/**
		 * Refreshes the tree viewer of this outline page, if there is one.
		 */
		private void refreshOutline() {
			final TreeViewer treeViewer = getTreeViewer();
			if (treeViewer != null) {
				treeViewer.refresh();
			}
		}
	}

	public class SaveAsDraftAction extends Action implements IPropertyListener {

		public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveAsDraftAction";

		public SaveAsDraftAction() {
			addPropertyListener(this);
		}

		@Override
		public void run() {
			handleSaveAsDraft();
		}

		@Override
		public void runWithEvent(Event event) {
			run();
		}

		@Override
		public void propertyChanged(Object source, int propId) {

			// Any property change of this action enables it again, whatever the property.
			this.setEnabled(true);
		}

	}

	private class OpenReferenceEditorRunnable implements Runnable {

		private final IEDNode m_Node;
		private final String m_strDocType;
		private final String m_strDocNumber;
		private Exception m_Exception;

		public OpenReferenceEditorRunnable(IEDNode node, String strDocType, String strDocNumber) {

			m_Node = node;
			m_strDocType = strDocType;
			m_strDocNumber = strDocNumber;
			m_Exception = null;
		}

		public Exception getException() {
			return m_Exception;
		}

		@Override
		public void run() {

			try {
				final IEDPDocumentFactory factory = EditorFactoryRegistry.getInstance()
						.getDocumentFactory("edp.singledoc");
				// Without a registered factory nothing is opened and no message is shown; the
				// error dialog only covers a document that could not be loaded.
				if (factory != null) {
					final IEDPDocument refDocument = factory.getDocument(m_strDocType, m_strDocNumber, true);
					if (refDocument != null) {
						factory.openEditor(refDocument, m_strDocNumber);
					} else {
						final String strMessage = Messages.bind(
								Messages.StructuredDocumentEditor_new_dialogmessage_opendocref_failedloaddoc,
								m_Node.getValue());
						MessageDialog.openError(getEditorSite().getShell(),
								Messages.StructuredDocumentEditor_new_dialogtitle_opendocref_failedloaddoc, strMessage);
					}
				}
			} catch (final Exception e) {
				// Exceptions are kept rather than thrown, so whoever ran this runnable must check
				// getException() afterwards.
				m_Exception = e;
			}
		}

	}

	/**
	 * A simple IMarkedElementFilter implementation which holds exactly one single
	 * IEDNode
	 */
	private static class NodeMarkedElementFilter implements IMarkedElementFilter {

		private final IEDNode m_MarkedNode;

		public NodeMarkedElementFilter(IEDNode node) {
			m_MarkedNode = node;
		}

		@Override
		public boolean markElement(Object elem) {
			// Compares by identity, so an equal but distinct node object is not marked.
			if (elem == m_MarkedNode) {
				return true;
			}
			return false;
		}

	}

	/**
	 * A simple IMarkedElementFilter implementation which holds exactly one single
	 * regex pattern
	 */
	private static class RegexMarkedElementFilter implements IMarkedElementFilter {

		private final Pattern m_MarkedNodePattern;

		public RegexMarkedElementFilter(Pattern markedNodePattern) {
			m_MarkedNodePattern = markedNodePattern;
		}

		@Override
		public boolean markElement(Object elem) {
			// Only IEDNode elements can match; any other element is never marked.
			if (elem instanceof IEDNode) {
				final IEDNode node = (IEDNode) elem;
				return node.matchesPattern(m_MarkedNodePattern);
			}
			return false;
		}

	}

	private final static Logger LOGGER = Logger.getLogger(StructuredDocumentEditor_new.class);

	/**
	 * All editor instances share this single preference store.
	 */
	private final EDPDesktopPreferenceStore m_edpStore = EDPDesktopPreferenceStore.getInstance();

	private CustomGridTreeViewer m_viewer = null;

	private ActionContributionItem m_itmEditSwitch;

	/**
	 * The given IEDNode is opened in a detail editor.
	 * 
	 * @param node the node to edit
	 */
	private void openDetailEditor(final IEDNode node) {

		final DetailEditorFactoryInfo dfInfo = getEDPDetailFactory(node);

		IEDPDetailEditorFactory factory = null;
		if (dfInfo != null) {
			factory = dfInfo.getFactory();
		}

		// Without factory info or a factory, nothing opens and no message is shown.
		if (factory != null) {
			openDetailEditorCore(factory, node);
		}
	}

	/**
	 * Opens a detail editor for a given node within the given editor factory and
	 * shows an error dialog if that fails.
	 */
	private void openDetailEditorCore(IEDPDetailEditorFactory factory, IEDNode node) {
		try {
			factory.openEditor(this, node);
		} catch (final Exception e) {
			LOGGER.error("Medium konnte nicht geladen werden: " + e.getLocalizedMessage());
			final String strMessage = Messages.bind(
					Messages.StructuredDocumentEditor_new_dialogmessage_failedopeningdetaileditor2, node.getValue());
			MessageDialog.openError(getSite().getShell(),
					Messages.StructuredDocumentEditor_new_dialogtitle_failedopeningdetaileditor2, strMessage);
		}
	}

	/**
	 * Remembers the editor's view mode when this editor is hidden or deactivated.
	 */
	private class InternalPartListener2 implements IPartListener2 {

		@Override
		public void partVisible(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partOpened(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partInputChanged(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partHidden(IWorkbenchPartReference partRef) {

			tryRememberEditorView(partRef);
		}

		@Override
		public void partDeactivated(IWorkbenchPartReference partRef) {

			tryRememberEditorView(partRef);
		}

		@Override
		public void partClosed(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partBroughtToTop(IWorkbenchPartReference partRef) {

		}

		@Override
		public void partActivated(IWorkbenchPartReference partRef) {

		}

		private void tryRememberEditorView(IWorkbenchPartReference partRef) {

			// Only parts with this editor's ID and the same input are considered, so events for
			// other editors do not overwrite the stored view mode.
			if (partRef.getId().equals(
					"com.prironix.aps.desktop.structuredDocumentEditor.part_new.StructuredDocumentEditor_new")) {
				if (partRef.getPart(false) instanceof IEditorPart) {
					final IEditorPart ed = (IEditorPart) partRef.getPart(false);
					if (getEditorInput().equals(ed.getEditorInput())) {
						// The current state of the edit switch is stored in the shared preference
						// store, so m_itmEditSwitch must be set before this listener fires.
						m_edpStore.setEditorIsContentMode(m_itmEditSwitch.getAction().isChecked());
					}
				}
			}
		}
	}

	/**
	 * A job class to retrieve the selected element of this editor.
	 */
	private class GetSelectedElementJob implements Runnable {

		private IEDNode m_SelectedNode;

		@Override
		public void run() {
			// The node is stored so it can be read after the runnable has run, for example through
			// a display sync call. It stays null until run() has executed.
			m_SelectedNode = getSelectedElementCore();
		}

		public IEDNode getSelectedNode() {
			return m_SelectedNode;
		}
	}

}

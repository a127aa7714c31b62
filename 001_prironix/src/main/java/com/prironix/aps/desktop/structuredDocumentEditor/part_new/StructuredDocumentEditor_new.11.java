package com.prironix.aps.desktop.structuredDocumentEditor.part_new;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.StructuredDocumentEditingSupport_new;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.webView.AbstractWebViewContextMenuHandler;
import com.prironix.commons.ui.webView.IWebViewAction;
import com.prironix.commons.ui.webView.menuactions.WebViewCopy;
import com.prironix.commons.ui.webView.menuactions.WebViewPrint;
import com.prironix.commons.ui.webView.menuactions.WebViewPrintWithSettings;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.filter.RegexNodeFilter;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.LockStatus;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.model.OpenDocumentsCollector;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.regex.Pattern;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorActionBarContributor;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IKeyBindingService;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.part.EditorPart;
import org.osgi.service.event.EventHandler;

public class StructuredDocumentEditor_new extends EditorPart implements IDocumentListener, KeyListener, ControlListener,
		TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener, ISearchHandler,
		ITableSelectionProvider, IPartListener {

	/**
	 * This is true only while a lost-lock warning dialog is open in any editor. It is cleared when
	 * that dialog closes.
	 */
	private static boolean s_bOpenLockWarning = false;

	private final BundleResourceManager m_BndlRsrcManager;

	private StructuredDocumentEditingSupport_new m_VESupport = null;

	private boolean m_bIsEditable;
	private boolean m_bDisposed = false;

	private CountDownLatch m_cntDownLatchUpload;

	/**
	 * Every getter here returns null or false, and the registrations do nothing. Callers must cope
	 * with null results.
	 */
	private static class EmptyEditorSite implements IEditorSite {
		public String getId() {
			return null;
		}

		public String getPluginId() {
			return null;
		}

		public String getRegisteredName() {
			return null;
		}

		public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider) {
		}

		public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider) {
		}

		public IKeyBindingService getKeyBindingService() {
			return null;
		}

		public IWorkbenchPart getPart() {
			return null;
		}

		public IWorkbenchPage getPage() {
			return null;
		}

		public ISelectionProvider getSelectionProvider() {
			return null;
		}

		public Shell getShell() {
			return null;
		}

		public IWorkbenchWindow getWorkbenchWindow() {
			return null;
		}

		public void setSelectionProvider(ISelectionProvider provider) {
		}

		public Object getAdapter(@SuppressWarnings("rawtypes") Class adapter) {
			return null;
		}

		public Object getService(@SuppressWarnings("rawtypes") Class api) {
			return null;
		}

		public boolean hasService(@SuppressWarnings("rawtypes") Class api) {
			return false;
		}

		public IEditorActionBarContributor getActionBarContributor() {
			return null;
		}

		public IActionBars getActionBars() {
			return null;
		}

		public void registerContextMenu(MenuManager menuManager, ISelectionProvider selectionProvider,
				boolean includeEditorInput) {
		}

		public void registerContextMenu(String menuId, MenuManager menuManager, ISelectionProvider selectionProvider,
				boolean includeEditorInput) {
		}
	}

	// Actions:
	// ###################################################################################

	/**
	 * This is the EditSwitching action.
	 */
	private class EditSwitchAction extends Action {

		public ImageDescriptor getImageDescriptor() {
			return m_BndlRsrcManager.getImageDescriptor("icons/genericDocEditor/EditSwitch_24e.png");
		}

		public int getStyle() {
			// As a check box, the action shows the current edit mode as its checked state.
			return IAction.AS_CHECK_BOX;
		}

		public String getText() {
			return Messages.StructuredDocumentEditor_new_editbutton_text;
		}

		public String getToolTipText() {
			return Messages.StructuredDocumentEditor_new_editbutton_tooltip;
		}

		public void run() {
			handleSwitchBodyAreaView();
		}
	}

	/**
	 * this is the DuplicateDocumentAction
	 */
	public class DuplicateDocumentAction extends Action implements IPropertyListener {
		public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction";

		public DuplicateDocumentAction() {
			addPropertyListener(this);
		}

		public void run() {
			handleDuplicate();
		}

		public void runWithEvent(Event event) {
			run();
		}

		/**
		 * Enablement is recomputed on every property change, whatever the property id.
		 */
		public void propertyChanged(Object source, int propId) {
			setEnabled(canDuplicate());
		}
	}

	/**
	 * this is the DeleteAction
	 */
	public class DeleteAction extends Action implements IPropertyListener {
		public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.DeleteAction";

		public DeleteAction() {
			addPropertyListener(this);
		}

		public void run() {
			deleteDocument();
		}

		public void runWithEvent(Event event) {
			run();
		}

		public void propertyChanged(Object source, int propId) {
			final IEDPDocument document = getMyDocument();
			// A null document, or any document that is not an EDPDocument, disables the action.
			if (document instanceof EDPDocument) {
				final EDPSessionInfo sess = EDPSessionManager.getActiveSession();
				final EDPDocument eddDoc = (EDPDocument) document;

				// Without the delete privilege the action stays disabled, whatever the number
				// range says.
				if (sess.hasPrivilege("system.dm.delete.document")) {
					setEnabled(sess.getNumberRangeModel().isDocNumInNumberRangeDeletable(eddDoc.getMyDefinition(), eddDoc.getDocTypeDocNumber().getDocNumber()));
				} else {
					setEnabled(false);
				}
			} else {
				setEnabled(false);
			}
		}
	}

	private class DelayedHandleDocContentChangedThread extends Thread {
		private final IEDNode m_ChangedNode;

		private DelayedHandleDocContentChangedThread(IEDNode changedNode) {
			super(DelayedHandleDocContentChangedThread.class.getName());
			m_ChangedNode = changedNode;
		}

		public void run() {
			long lStart = System.currentTimeMillis();
			// Wait until editing has finished, at most ten minutes
			while (!m_bDisposed && m_bIsEditable) {
				if (m_VESupport == null
						|| !m_VESupport.isInEditing()) {
					doItCore();
					return;
				}
				// The limit is 10 * 60 * 1000 = 600000 ms. After it passes, the thread ends
				// without handling the change.
				if (System.currentTimeMillis() - lStart > 10 * 60 * 1000) {
					return;
				}
				try {
					// The 200 ms poll allows up to about 3000 checks before the time limit. An
					// interrupt is swallowed and polling goes on.
					Thread.sleep(200);
				} catch (InterruptedException e) {
				}
			}
		}

		private void doItCore() {
			// This method runs on the worker thread, so the UI work is posted to the display
			// thread. Editing state may change again before the runnable runs.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					handleDocContentChangedCore(m_ChangedNode);
				}
			});
		}
	}

	private class CustomWebViewContextMenuHandler extends AbstractWebViewContextMenuHandler {

		/**
		 * List of all {@link IWebViewAction}
		 */
		protected final List<IWebViewAction> m_Actions = new ArrayList<IWebViewAction>();

		/**
		 * Constructor for CustomWebViewContextMenuHandler
		 */
		public CustomWebViewContextMenuHandler() {
			m_Actions.add(new WebViewCopy());
			m_Actions.add(new WebViewPrint());
			m_Actions.add(new WebViewPrintWithSettings());
		}

		/**
		 * Return the actions.
		 */
		protected List<IWebViewAction> getWebViewActions() {
			// This is a read-only view backed by m_Actions, so later changes to that list still
			// show through it.
			return Collections.unmodifiableList(m_Actions);
		}
	}

	private static class CustomViewerFilter extends ViewerFilter {

		private final Pattern m_MyPattern;

		public CustomViewerFilter(Pattern myPattern) {
			m_MyPattern = myPattern;
		}

		/**
		 * Accepts nodes that match the pattern themselves or have a matching descendant.
		 */
		public boolean select(Viewer viewer, Object parentElement, Object element) {
			if (element instanceof IEDNode) {
				final IEDNode node = (IEDNode) element;
				if (node.matchesPattern(m_MyPattern)) {
					return true;
				}
				// A non-matching node is kept if any descendant matches. This keeps the path to
				// every match visible in the tree.
				if (!node.internalGetDescendants(new RegexNodeFilter(m_MyPattern)).isEmpty()) {
					return true;
				}
			}
			return false;
		}
	}

	// Implementations
	// ###################################################################################

	private static class CustomGridTreeViewer extends GridTreeViewer {

		public CustomGridTreeViewer(Composite parent, int style) {
			super(new CustomGrid(parent, style));
		}

		/**
		 * Applies the current editor value and cancels editing.
		 */
		public void cancelEditingAndApplyValue() {
			// The value is applied before cancelling, so the text being typed is kept instead of
			// thrown away.
			applyEditorValue();
			cancelEditing();
		}

		/**
		 * 
		 * @param element
		 * @return {@link GridItem}
		 */
		public GridItem getCachedItem(Object element) {
			// This returns null when the element has no item yet. The cast assumes every item in
			// this viewer is a GridItem.
			return (GridItem) findItem(element);
		}

		/**
		 * Force a selection change event.
		 */
		public void forceSelectionChangeEvent() {
			// The event is fired with the current selection even if it has not changed, so
			// listeners refresh anyway.
			fireSelectionChanged(new SelectionChangedEvent(this, getSelection()));
		}
	}

	private static class CustomGrid extends Grid {

		public CustomGrid(Composite parent, int style) {
			super(parent, style);
		}

		/**
		 * Ignores navigation keys while a modifier key is pressed.
		 */
		protected void onKeyDown(Event e) {
			// If Ctrl, Shift or Alt is held, the navigation keys below are swallowed so the grid
			// neither moves nor extends its selection. All other keys still reach the grid.
			if ((e.stateMask & SWT.CTRL) == SWT.CTRL || (e.stateMask & SWT.SHIFT) == SWT.SHIFT
					|| (e.stateMask & SWT.ALT) == SWT.ALT) {

				if (e.keyCode == SWT.PAGE_DOWN || e.keyCode == SWT.PAGE_UP || e.keyCode == SWT.ARROW_UP
						|| e.keyCode == SWT.ARROW_DOWN) {
					return;
				}

				if (e.keyCode == SWT.ARROW_RIGHT || e.keyCode == SWT.ARROW_LEFT || e.keyCode == SWT.HOME
						|| e.keyCode == SWT.END) {
					return;
				}
			}
			super.onKeyDown(e);
		}
	}

	// Event Handler
	// ###################################################################################
	/**
	 * This class handles open document identification, lock state updates, restoring, closing and finished uploads of the document
	 */
	private class CustomEventHandler implements EventHandler {

		public void handleEvent(org.osgi.service.event.Event event) {

			// Disposed?
			if (m_bDisposed) {
				return;
			}

			final String eventTopic = event.getTopic();
			if (eventTopic.equals("com/prironix/edp/commons/edd/document/model/openDocument/identify")) {
				/*
				 * Event: openDocument/identify: Erstmal prüfen, ob ich selbst ne gültige Instanz bin:
				 */
				if (isLatestDatabaseDocument()) {
					final IEDPDocument document = getMyDocument();
					Object prop = event.getProperty("openDocuments");
					if (prop instanceof OpenDocumentsCollector) {
						((OpenDocumentsCollector) prop).addOpenDocument(document.getDocTypeDocNumber());
					}
				}
			} else if (eventTopic.equals("com/prironix/edp/commons/edd/session/lockState/update")) {
				/*
				 * Event: lockState/update: Erstmal prüfen, ob ich selbst ne gültige Instanz bin:
				 */
				final IEDPDocument document = getMyDocument();
				final DTDN dtdnMyDocument = document.getDocTypeDocNumber();
				final LockStatus myLs = document.getLockStatus();
				Object objRlDocs = event.getProperty("requestedlocks");
				// Lock updates for documents this editor did not request are ignored. The lock is
				// also changed only when this is the latest database document.
				if (objRlDocs instanceof Set<?> && ((Set<?>) objRlDocs).contains(dtdnMyDocument)) {
					if (isLatestDatabaseDocument()) {
						Object objLockedDocs = event.getProperty("locks");
						if (objLockedDocs instanceof Set<?>) {
							if (((Set<?>) objLockedDocs).contains(dtdnMyDocument)) {
								// The lock status is set, and the editor refreshed, only when it
								// actually changes to our lock.
								if (myLs != LockStatus.lsMyLock) {
									document.setLockStatus(LockStatus.lsMyLock);
									handleDocumentChanged();
								}
							} else if (myLs == LockStatus.lsMyLock) {
								/*
								 * Da das GUI nicht von anderen Threads aus geändert werden darf, muss dieses hier extra mit display.asyncExec ausgeführt werden:
								 */
								Display.getDefault().asyncExec(new Runnable() {
									@Override
									public void run() {
										document.setLockStatus(LockStatus.lsForeignLock);
										// The owner is set to the literal "unknown", because the
										// lock sets read here do not name one.
										document.setForeignLockOwner("unknown");
										document.setClientID(EDPSessionManager.getActiveSession().getClientID());
										handleDocumentChanged();

										// The flag is static, so it is shared by every editor
										// instance. The modal dialog keeps the UI thread's event
										// loop running, so another lost-lock runnable can run
										// while it is open; that runnable still updates its own
										// document but skips the dialog. This means only one
										// warning shows at a time.
										if (s_bOpenLockWarning) {
											return;
										}
										s_bOpenLockWarning = true;
										MessageDialog.openWarning(Display.getDefault().getActiveShell(), Messages.StructuredDocumentEditor_new_dialogtitle_warnlostlock, Messages.StructuredDocumentEditor_new_dialogmessage_warnlostlock);
										s_bOpenLockWarning = false;
									}
								});
							}
						}
					}
				}
			} else if (eventTopic.equals("event/document/restored")) {
				/*
				 * Event: event/document/restored: Dieses Document wurde restored. Erstmal prüfen, ob dieses Document das aktuelle Document ist:
				 */
				Display.getDefault().asyncExec(new Runnable() {
					@Override
					public void run() {
						// Old versions ignore restores. Only the current document reloads when the
						// DTDN in the event matches its own.
						if (getMyDocument().isOldVersion()) {
							return;
						}
						Object dtdnObject = event.getProperty("event.document.restored.property.dtdn");
						if (getMyDocument().getDocTypeDocNumber().equals(dtdnObject)) {
							/*
							 * Document wurde geändert, wieder neu refreshen:
							 */
							updateMyDocument(true, false);
							handleDocumentChanged();
							expandRootAndPreSelectFirstElementInDoc();

							// This already runs on the UI thread, so the runnable runs at once.
							// The editor is activated only after the document has been reloaded
							// and the first element selected.
							Display.getDefault().syncExec(new Runnable() {
								@Override
								public void run() {
									activate();
								}
							});
						}
					}
				});
			} else if (eventTopic.equals("com/prironix/aps/desktop/structuredDocumentEditor/part_new/closed")) {
				/*
				 * Dieses Document wurde geschlossen, muss nun auch mein Part geschlossen werden?
				 */
				if (getMyDocument().isOldVersion()) {
					Object objDtdn = event.getProperty("dtdn");
					if (getMyDocument().getDocTypeDocNumber().equals(objDtdn)) {
						closeEditor(false);
					}
				}
			} else if (eventTopic.equals("com/prironix/edp/desktop/uploadJob/uploadfinished")) {
				/*
				 * Uploads wurden beendet, Document kann wieder refreshed werden
				 */
				Object objDtdn = event.getProperty("dtdn");
				if (getMyDocument().getDocTypeDocNumber().equals(objDtdn)) {
					// The refresh waits until the latch reaches zero, meaning every counted upload
					// has finished. Events for earlier uploads are dropped.
					if (m_cntDownLatchUpload.getCount() != 0) {
						/*
						 * Upload nicht final beendet, kann hier abgebrochen werden.
						 */
						return;
					}
					/*
					 * Alles OK, nun Core aus dem UI Thread aufrufen:
					 */
					Display.getDefault().syncExec(new Runnable() {
						@Override
						public void run() {
							deleteExistingDownloadedAttachments();
							refreshAndExpandRootAndPreSelectFirstElementInDocOnSuccess();
							notifyAttachmentsMayChangedListeners();
						}
					});
				}
			}
		}
	}

	public class CreateAsTemplateAction extends Action implements IPropertyListener {
		public static final String ID = "com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateAsTemplateAction";

		public CreateAsTemplateAction() {
			addPropertyListener(this);
		}

		public void run() {
			handleCreateAsTemplate();
		}

		public void runWithEvent(Event event) {
			run();
		}

		public void propertyChanged(Object source, int propId) {
			final IEDPDocument document = getMyDocument();
			if (document instanceof EDPDocument) {
				final EDPDocument eddDoc = (EDPDocument) document;
				// Only the first template definition for this type is checked. If there is none,
				// the action is disabled.
				Iterator<?> templates = EDDProvider.getInstance().getEDD().getTemplateDocumentDefinitionsForType(eddDoc.getMyDefinition().getID()).iterator();
				if (templates.hasNext()) {
					IDocumentDefinition template = (IDocumentDefinition) templates.next();
					setEnabled(EDPSessionManager.getActiveSession().getNumberRangeModel().isDocumentCreateable(template));
				} else {
					setEnabled(false);
				}
			} else {
				setEnabled(false);
			}
		}
	}

	private enum ClipBoardOperationType {
		CUT, COPY;
	}

}

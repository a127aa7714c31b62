/*
 * Hosts an inbox of server-side document nodes in a workbench view: a virtual three-column tree,
 * and an info strip that describes the current selection. User actions (open, save, print, mail,
 * delete, mark read) read the selected nodes on the UI thread and pass them to the InboxPresenter,
 * mostly inside a forked progress dialog. Results that come back from worker threads reach the UI
 * through Display syncExec or asyncExec. The presenter in turn calls back into refreshInbox,
 * refreshNodes and the confirmation methods. The chosen sorting is read from view settings in init
 * and written back in dispose.
 */
package com.prironix.edp.desktop.inbox;

import com.prironix.commons.sys.utils.FileSizeUtils;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.dyndata.nodes.DynDataNodeInfo;
import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.inbox.provider.InboxModel;
import com.prironix.edp.desktop.inbox.provider.InboxPresenter;
import com.prironix.edp.desktop.inbox.provider.InboxSorting;
import com.prironix.edp.desktop.inbox.provider.UnprocessedDDNodeInfo;
import com.prironix.edp.desktop.inbox.provider.tree.InboxViewContentProvider;
import com.prironix.edp.desktop.inbox.provider.tree.InboxViewLabelProvider;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.MenuManager;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.layout.TreeColumnLayout;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.TreeViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Tree;
import org.eclipse.swt.widgets.TreeColumn;
import org.eclipse.swt.widgets.TreeItem;
import org.eclipse.ui.IViewSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.ViewPart;

public class InboxView extends ViewPart {

	/**
	 * Selects which error message showNotProcessedNodesDialog shows for the action that left nodes
	 * unprocessed.
	 */
	private static enum Process {
		PRINT, SAVE, OPEN, MAIL
	};

	/**
	 * Supplies the bold font for the title label and releases it in dispose.
	 */
	private final BundleResourceManager m_bundleResourceManager = new BundleResourceManager(
			"com.prironix.edp.desktop.core");
	public static final String ID = "com.prironix.edp.desktop.inbox.view";
	private static final String VIEW_SETTINGS_KEY = "InboxView";
	private static final String PROPKEY_SORTING = "Sorting";

	private EDPImageRegistry m_imageRegistry;
	private InboxPresenter m_presenter;
	private TreeViewer m_InboxTreeViewer;
	private Tree m_InboxTree;
	private Label m_lblTitle;
	private Label m_lblInfo;
	/**
	 * The sorting in effect, restored in init and persisted in dispose; changeSorting keeps it
	 * current so the saved value matches what the user last chose.
	 */
	private InboxSorting m_sorting;
	private ISsyViewSettings m_ViewSettings;

	@Override
	public void init(final IViewSite site) throws PartInitException {

		// Runs before any controls exist, so the image registry, presenter and sorting are ready
		// when createPartControl builds the tree and calls controlsInitialized.
		m_imageRegistry = EDPImageRegistry.getInstance();
		m_presenter = new InboxPresenter(this);

		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
		final String strPersistedSorting = m_ViewSettings.getString(PROPKEY_SORTING,
				InboxSorting.getDefault().name());
		// Enum valueOf throws IllegalArgumentException if the stored string matches no
		// InboxSorting constant name; with nothing stored, the default sorting's name is used.
		m_sorting = InboxSorting.valueOf(strPersistedSorting);

		super.init(site);
	}

	@Override
	public void createPartControl(final Composite cmpParent) {
		// Setup "reload" global action
		final IAction refreshAction = new Action() {
			@Override
			public void run() {
				InboxView.this.reload();
			}
		};
		// Binds the workbench Refresh command to this view, so refreshing while the view is active
		// calls reload, which asks the presenter to reload.
		getViewSite().getActionBars().setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);

		// initialize main layout
		final GridLayout glMainLayout = new GridLayout();
		// Zero margins let the tree and info strip reach the view's edges.
		glMainLayout.marginWidth = 0;
		glMainLayout.marginHeight = 0;
		cmpParent.setLayout(glMainLayout);

		// first: directory tree
		createDirectoryTreeSection(cmpParent);

		// now add the info section
		createInfoSection(cmpParent);

		// Runs after both sections exist, because the listeners and the initial hint text need the
		// tree and the labels.
		controlsInitialized();
	}

	/**
	 * Builds the tree in its own composite, since a TreeColumnLayout must own the composite that
	 * holds the tree. Column widths follow weights 60, 25 and 15, which sum to 100; at 500 pixels
	 * wide the columns get 300, 125 and 75.
	 */
	private void createDirectoryTreeSection(final Composite cmpParent) {
		// initialize tree
		final Composite cmpTree = new Composite(cmpParent, SWT.NONE);
		final GridData gdTreeComposite = new GridData(SWT.FILL, SWT.FILL, true, true);
		cmpTree.setLayoutData(gdTreeComposite);

		final TreeColumnLayout tcl = new TreeColumnLayout();
		cmpTree.setLayout(tcl);

		// SWT.VIRTUAL creates items lazily, so a TreeItem's data can still be null until the item
		// is shown; getSelection skips such items.
		m_InboxTree = new Tree(cmpTree, SWT.BORDER | SWT.FULL_SELECTION | SWT.MULTI | SWT.VIRTUAL);
		m_InboxTree.setData("TEST_COMP_NAME", "InboxView_Tree_Inbox");
		m_InboxTree.setHeaderVisible(true);

		m_InboxTreeViewer = new TreeViewer(m_InboxTree);

		// setup columns
		// name
		final TreeViewerColumn tvcTitle = new TreeViewerColumn(m_InboxTreeViewer, SWT.NONE);
		final TreeColumn tcTitle = tvcTitle.getColumn();
		tcTitle.setText(Messages.getInstance().getStaticText("Inbox_View_Table_Column_Title"));
		tcTitle.setResizable(true);
		tcl.setColumnData(tcTitle, new ColumnWeightData(60));

		// creation date
		final TreeViewerColumn tvcDate = new TreeViewerColumn(m_InboxTreeViewer, SWT.NONE);
		final TreeColumn tcDate = tvcDate.getColumn();
		tcDate.setText(Messages.getInstance().getStaticText("Inbox_View_Table_Column_Creation_Date"));
		tcDate.setResizable(true);
		tcl.setColumnData(tcDate, new ColumnWeightData(25));

		// size
		final TreeViewerColumn tvcType = new TreeViewerColumn(m_InboxTreeViewer, SWT.RIGHT);
		final TreeColumn tcType = tvcType.getColumn();
		tcType.setText(Messages.getInstance().getStaticText("Inbox_View_Table_Column_Size"));
		tcType.setResizable(true);
		tcl.setColumnData(tcType, new ColumnWeightData(15));

		m_InboxTreeViewer.setContentProvider(new InboxViewContentProvider());
		m_InboxTreeViewer.setLabelProvider(new InboxViewLabelProvider());
		// Hash lookup maps elements to items through a hash table, so node objects need consistent
		// equals and hashCode.
		m_InboxTreeViewer.setUseHashlookup(true);
	}

	/**
	 * Registering the menu with the site lets menu contributions be added to it from outside the
	 * view, against this viewer's selection.
	 */
	private void initContextMenu() {
		final MenuManager manager = new MenuManager();
		final Menu menu = manager.createContextMenu(m_InboxTree);
		m_InboxTreeViewer.getControl().setMenu(menu);
		getSite().registerContextMenu(manager, m_InboxTreeViewer);
	}

	/**
	 * Two-column grid: the icon spans two rows on the left, with the bold title above the info
	 * line on the right, all drawn on the system tooltip background.
	 */
	private void createInfoSection(final Composite cmpParent) {
		// add information section
		final Composite cmpInfoSection = new Composite(cmpParent, SWT.NONE);
		final GridLayout glCmpInfoSection = new GridLayout(2, false);
		cmpInfoSection.setLayout(glCmpInfoSection);
		cmpInfoSection.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		cmpInfoSection.setBackground(getSite().getShell().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));

		// add label for information icon
		final Label lblInfoIcon = new Label(cmpInfoSection, SWT.NONE);
		lblInfoIcon.setLayoutData(new GridData(SWT.CENTER, SWT.TOP, false, false, 1, 2));
		lblInfoIcon.setImage(m_imageRegistry.getImage("view.inbox.info"));
		lblInfoIcon.setBackground(cmpInfoSection.getBackground());

		m_lblTitle = new Label(cmpInfoSection, SWT.NONE);
		m_lblTitle.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_lblTitle.setBackground(cmpInfoSection.getBackground());
		m_lblTitle.setFont(m_bundleResourceManager.createFont(SWT.BOLD));

		m_lblInfo = new Label(cmpInfoSection, SWT.NONE);
		m_lblInfo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_lblInfo.setBackground(cmpInfoSection.getBackground());
	}

	@Override
	public void setFocus() {
		m_InboxTree.setFocus();
	}

	@Override
	public void dispose() {
		// Sorting is saved before the presenter is disposed; the font manager is released last,
		// after the labels that use its font.
		m_ViewSettings.putString(PROPKEY_SORTING, m_sorting.name());
		m_presenter.dispose();
		m_bundleResourceManager.dispose();
		super.dispose();
	}

	/**
	 * Sets the empty hint, makes the viewer the site's selection provider and adds the listeners.
	 * It then hands the restored sorting to the presenter.
	 */
	private void controlsInitialized() {
		m_lblTitle.setText(Messages.getInstance().getStaticText("Inbox_View_Info_Empty_Hint"));

		getSite().setSelectionProvider(m_InboxTreeViewer);
		initContextMenu();

		m_InboxTreeViewer.addSelectionChangedListener(new ISelectionChangedListener() {

			@Override
			public void selectionChanged(final SelectionChangedEvent evt) {
				final List<IDynDataNodeInfo> selectedNodes = getSelection();

				// More than one node selected shows a count, one node shows its title and info,
				// and none clears both labels. The empty hint comes back only when the tree has no
				// top-level items.
				if (selectedNodes.size() > 1) {
					m_lblTitle.setText(Messages.getInstance().getStaticText("Inbox_View_Info_Multi_Select",
							new Object[] { selectedNodes.size() }));
					m_lblInfo.setText("");
				} else if (selectedNodes.size() == 1) {
					final IDynDataNodeInfo selectedNode = selectedNodes.get(0);
					m_lblTitle.setText(selectedNode.getTitle());
					m_lblInfo.setText(selectedNode.getInfo());
				} else {
					m_lblTitle.setText("");
					m_lblInfo.setText("");
					if (m_InboxTree.getItemCount() == 0) {
						m_lblTitle.setText(Messages.getInstance().getStaticText("Inbox_View_Info_Empty_Hint"));
					}
				}
			}
		});

		m_InboxTreeViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(final DoubleClickEvent event) {
				final TreeItem[] treeItems = m_InboxTree.getSelection();
				// Opens only for exactly one selected item that holds a non-folder node;
				// double-clicking a folder or a multiple selection does nothing here.
				if ((treeItems.length == 1) && (treeItems[0].getData() instanceof IDynDataNodeInfo)
						&& !((IDynDataNodeInfo) treeItems[0].getData()).isFolderNode()) {
					openSelectedFiles();
				}
			}
		});

		m_presenter.handleSortingChange(m_sorting);
	}

	public void reload() {
		m_presenter.reload();
	}

	/**
	 * Rebuilds the whole tree from a fresh input and tries to restore the prior selection. Does
	 * nothing once the tree widget is disposed.
	 */
	public void refreshInbox() {
		if (!m_InboxTree.isDisposed()) {
			// The selection is captured before the reset, because clearing the items drops it.
			final List<IDynDataNodeInfo> selection = getSelection();

			// A virtual tree needs its item count reset and its items cleared, so that no stale
			// cached data survives the new input.
			m_InboxTree.setItemCount(0);
			m_InboxTree.clearAll(true);
			// A new Object differs from the previous input, so the viewer treats it as a fresh
			// input and asks the content provider again.
			m_InboxTreeViewer.setInput(new Object());

			if (m_InboxTree.getItemCount() == 0) {
				m_lblTitle.setText(Messages.getInstance().getStaticText("Inbox_View_Info_Empty_Hint"));
			}

			// Selection is restored later in the event loop, after the viewer has handled the new
			// input.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					selectNodes(selection);
				}
			});

			// Updating the action bars lets contributed actions recompute their state against the
			// rebuilt tree.
			if ((getViewSite() != null) && (getViewSite().getActionBars() != null)) {
				getViewSite().getActionBars().updateActionBars();
			}

		}
	}

	/**
	 * The presenter maps the old selection onto the node objects of the current tree, since the
	 * refresh may have replaced them. Each one is then revealed and its path expanded before the
	 * selection is set, so that items exist for them.
	 */
	private void selectNodes(final List<IDynDataNodeInfo> oldSelection) {
		final List<IDynDataNodeInfo> newNodes = m_presenter.findElementsPath(oldSelection);

		for (final IDynDataNodeInfo node : newNodes) {
			m_InboxTreeViewer.reveal(node);
			expandPathToElement(node);
		}

		final StructuredSelection structSelection = new StructuredSelection(newNodes.toArray());
		m_InboxTreeViewer.setSelection(structSelection);
	}

	/**
	 * Recurses to the root first, so expansion proceeds from the top down; the recursion depth
	 * equals the node's depth in the tree.
	 */
	private void expandPathToElement(final IDynDataNodeInfo element) {
		if (element.getParent() != null) {
			expandPathToElement(element.getParent());
		}
		m_InboxTreeViewer.expandToLevel(element, 0);
	}

	/**
	 * One selected node asks for a file name, several ask for a directory, and an empty selection
	 * returns null without a dialog. Cancelling either dialog also yields null.
	 */
	public File getSavePath() {
		File f = null;

		final List<IDynDataNodeInfo> nodeInfos = getSelection();
		if (nodeInfos.size() == 1) {
			f = getSingleFileSavePath();
		} else if (nodeInfos.size() > 1) {
			f = getMultiFileSavePath();
		}

		return f;
	}

	private File getSingleFileSavePath() {
		final FileDialog fd = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
		final List<IDynDataNodeInfo> nodeInfos = getSelection();
		// Prefills the file name with the node's title only when exactly one node is selected.
		if (nodeInfos.size() == 1) {
			final IDynDataNodeInfo dyndataNodeInfo = nodeInfos.iterator().next();
			fd.setFileName(dyndataNodeInfo.getTitle());
		}

		fd.setFilterPath(m_presenter.getSavePath());

		final String strFilePath = fd.open();
		if (strFilePath == null) {
			return null;
		}
		// Stores the chosen file's parent directory as the last export path; choosing
		// /exports/report.pdf stores /exports.
		EDPSessionManager.getActiveSession().setLastUsedExportPath(new File(strFilePath).getParent());
		return new File(strFilePath);
	}

	private File getMultiFileSavePath() {
		final DirectoryDialog dd = new DirectoryDialog(Display.getDefault().getActiveShell());
		dd.setText(Messages.getInstance().getStaticText("File_Save_Files_Title"));
		dd.setMessage(Messages.getInstance().getStaticText("File_Save_Files_Message"));

		dd.setFilterPath(m_presenter.getSavePath());

		final String strPath = dd.open();
		if (strPath == null) {
			return null;
		}
		// Here the chosen directory itself is stored, since the dialog returns a directory.
		EDPSessionManager.getActiveSession().setLastUsedExportPath(strPath);
		return new File(strPath);
	}

	public void saveSelectedFile() {
		final File f = getSingleFileSavePath();
		if (f == null) {
			return;
		}
		final String strSavePath = f.getAbsolutePath();
		// The true flag tells the presenter the path names a single target file rather than a
		// directory.
		saveFiles(strSavePath, true);
	}

	public void saveSelectedFiles() {
		final File filePath = getMultiFileSavePath();
		if (filePath != null) {
			saveFiles(filePath.getAbsolutePath(), false);
		}
	}

	/**
	 * Runs the presenter's save in a forked, cancellable progress dialog and then lists any nodes
	 * it could not save. A null or empty path returns at once.
	 */
	private void saveFiles(final String strPath, final boolean bIsSaveSingleFile) {

		if ((strPath == null) || strPath.isEmpty()) {
			return;
		}

		// Read on the UI thread before forking, since the worker thread may not touch SWT widgets.
		final List<IDynDataNodeInfo> selection = getSelection();

		final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
				Display.getDefault().getActiveShell()) {
			@Override
			protected void configureShell(final Shell shell) {
				super.configureShell(shell);
				shell.setText(Messages.getInstance().getStaticText("Inbox_View_Download_Progress_Shell_Title"));
			}
		};
		try {
			progressDialog.run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(final IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {

					try {

						final List<UnprocessedDDNodeInfo> notProcessedNodeInfos = m_presenter.saveFilesToDisk(
								strPath, bIsSaveSingleFile, selection, monitor);

						// Called on the worker thread; the method itself hops to the UI thread
						// with asyncExec.
						showNotProcessedNodesDialog(Process.SAVE, notProcessedNodeInfos);
					} catch (final InboxModel.BadResponseException e1) {
						// A bad response is reported in a dialog, while other failures surface
						// below as a RuntimeException.
						showBadResponseError();
					}
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			// Failures thrown out of the runnable, and an interrupted operation, are rethrown
			// unchecked with the cause attached.
			throw new RuntimeException("Error saving one or more inbox files.", e);
		}
	}

	/**
	 * Same pattern as saveFiles: the selection is read on the UI thread, the presenter opens the
	 * files on a worker thread, and skipped nodes are listed afterwards.
	 */
	public void openSelectedFiles() {
		final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
				Display.getDefault().getActiveShell()) {
			@Override
			protected void configureShell(final Shell shell) {
				super.configureShell(shell);
				shell.setText(Messages.getInstance().getStaticText("Inbox_View_Download_Progress_Shell_Title"));
			}
		};

		final List<IDynDataNodeInfo> selection = getSelection();
		try {
			progressDialog.run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(final IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						final List<UnprocessedDDNodeInfo> notProcessedNodeInfos = m_presenter.openFiles(selection,
								monitor);

						showNotProcessedNodesDialog(Process.OPEN, notProcessedNodeInfos);
					} catch (final InboxModel.BadResponseException e1) {
						showBadResponseError();
					}
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			throw new RuntimeException("Error opening one or more inbox files.", e);
		}
	}

	/**
	 * Deletes only when the confirmation dialog returns 0; any other answer leaves the nodes
	 * untouched.
	 */
	public void deleteSelectedNode() {
		if (askUserConfirmationDelete()) {
			deleteNodesInternal(getSelection());
		}
	}

	/**
	 * Wraps the work in syncExec so it can be called from any thread. Errors are shown in a dialog
	 * here rather than thrown, unlike the other actions.
	 */
	private void deleteNodesInternal(final List<IDynDataNodeInfo> nodesToDelete) {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
						Display.getDefault().getActiveShell()) {
					@Override
					protected void configureShell(final Shell newShell) {
						super.configureShell(newShell);
						newShell.setText(Messages.getInstance().getStaticText(
								"Inbox_View_Delete_Progress_Shell_Title"));
					}

				};

				try {
					progressDialog.run(true, true, new IRunnableWithProgress() {
						@Override
						public void run(final IProgressMonitor monitor)
								throws InvocationTargetException, InterruptedException {
							m_presenter.deleteSelectedNodes(nodesToDelete, monitor);
						}
					});
				} catch (InvocationTargetException | InterruptedException e) {
					SsyMessageDialog.openError(
							Display.getDefault().getActiveShell(),
							Messages.getInstance()
									.getStaticText("Inbox_View_Delete_Progress_Error_Shell_Title"),
							Messages.getInstance().getStaticText("Inbox_View_Delete_Progress_Error_Message"));
				}
			}
		});
	}

	/**
	 * Runs on the caller's thread with no progress dialog; only a bad response is caught and
	 * reported.
	 */
	public void markSelectedNodesAsRead() {
		try {
			m_presenter.markSelectedNodesAsRead(getSelection());
		} catch (final InboxModel.BadResponseException e) {
			showBadResponseError();
		}
	}

	/**
	 * Same flow as openSelectedFiles, with mailFiles' result passed straight to the
	 * unprocessed-nodes dialog.
	 */
	public void sendMail() {
		final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
				Display.getDefault().getActiveShell()) {
			@Override
			protected void configureShell(final Shell shell) {
				super.configureShell(shell);
				shell.setText(Messages.getInstance().getStaticText("Inbox_View_Download_Progress_Shell_Title"));
			}
		};

		final List<IDynDataNodeInfo> selection = getSelection();
		try {
			progressDialog.run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(final IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						showNotProcessedNodesDialog(Process.MAIL, m_presenter.mailFiles(selection, monitor));
					} catch (final InboxModel.BadResponseException e1) {
						showBadResponseError();
					}
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			throw new RuntimeException("Error sending one or more inbox files by mail.", e);
		}
	}

	/**
	 * Same flow as openSelectedFiles, delegating to printFiles and reporting nodes that were not
	 * printed.
	 */
	public void printSelectedFile() {
		final ProgressMonitorDialog progressDialog = new ProgressMonitorDialog(
				Display.getDefault().getActiveShell()) {
			@Override
			protected void configureShell(final Shell shell) {
				super.configureShell(shell);
				shell.setText(Messages.getInstance().getStaticText("Inbox_View_Download_Progress_Shell_Title"));
			}
		};

		final List<IDynDataNodeInfo> selection = getSelection();
		try {
			progressDialog.run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(final IProgressMonitor monitor)
						throws InvocationTargetException, InterruptedException {
					try {
						final List<UnprocessedDDNodeInfo> notProcessedNodeInfos = m_presenter.printFiles(selection,
								monitor);

						showNotProcessedNodesDialog(Process.PRINT, notProcessedNodeInfos);
					} catch (final InboxModel.BadResponseException e1) {
						showBadResponseError();
					}
				}
			});
		} catch (InvocationTargetException | InterruptedException e) {
			throw new RuntimeException("Error printing one or more inbox files.", e);
		}
	}

	/**
	 * Shows nothing for a null or empty list. Otherwise it queues the dialog with asyncExec,
	 * because callers run on progress-dialog worker threads and must not block on it.
	 */
	private void showNotProcessedNodesDialog(final Process process,
			final List<UnprocessedDDNodeInfo> notProcessedNodes) {
		if ((notProcessedNodes != null) && !notProcessedNodes.isEmpty()) {
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {

					String strTitleAreaMessage = null;
					switch (process) {
					case PRINT:
						strTitleAreaMessage = Messages.getInstance()
								.getStaticText("InboxView_Print_Error_Message");
						break;
					case SAVE:
						strTitleAreaMessage = Messages.getInstance().getStaticText(
								"InboxView_Save_Error_Message");
						break;
					case OPEN:
						strTitleAreaMessage = Messages.getInstance().getStaticText(
								"InboxView_Open_Error_Message");
						break;
					case MAIL:
						strTitleAreaMessage = Messages.getInstance().getStaticText(
								"InboxView_Mail_Error_Message");
						break;
					// Only reached if a new Process constant has no case; the dialog then gets a
					// null message.
					default:
						break;

					}

					final ListDDNodeInfoDialog listNodeInfoDialog = new ListDDNodeInfoDialog(Display
							.getDefault().getActiveShell(),
							Messages.getInstance().getStaticText("InboxView_Action_Error_ShellTitle"),
							Messages.getInstance().getStaticText("InboxView_Action_Error_TitleAreaTitle"),
							strTitleAreaMessage, null);
					listNodeInfoDialog.setNodeInfosList(notProcessedNodes, Messages.getInstance()
							.getStaticText("InboxView_Action_Error_Message"));
					listNodeInfoDialog.open();
				}
			});
		}
	}

	/**
	 * Must run on the UI thread, since it reads the widget selection directly. Only
	 * DynDataNodeInfo instances are collected, so items without loaded data are left out; an empty
	 * selection yields an empty list, never null.
	 */
	public List<IDynDataNodeInfo> getSelection() {
		final List<IDynDataNodeInfo> selectedNodes = new ArrayList<>();

		// For every selected node
		for (final TreeItem curItem : m_InboxTree.getSelection()) {
			final Object objItemData = curItem.getData();
			if (objItemData instanceof DynDataNodeInfo) {
				selectedNodes.add((DynDataNodeInfo) objItemData);
			}
		}

		return selectedNodes;
	}

	/**
	 * Also reports empty before createPartControl has built the tree; only top-level items are
	 * counted.
	 */
	public boolean isEmpty() {
		if ((m_InboxTree != null) && (m_InboxTree.getItemCount() != 0)) {
			return false;
		}

		return true;
	}

	/**
	 * Refreshes the labels of the given nodes without changing the tree structure; null properties
	 * means a full label update.
	 */
	public void refreshNodes(final Collection<IDynDataNodeInfo> nodeInfos) {
		m_InboxTreeViewer.update(nodeInfos.toArray(), null);
	}

	/**
	 * Any structural change rebuilds the whole tree through refreshInbox.
	 */
	public void structuralChange() {
		refreshInbox();
	}

	/**
	 * Opens a three-button dialog on the active shell, so it must run on the UI thread. Any return
	 * code other than 0 counts as a refusal.
	 */
	private boolean askUserConfirmationDelete() {

		final Shell activeShell = Display.getDefault().getActiveShell();
		final String strDialogTitle = Messages.getInstance().getStaticText("Inbox_View_Question_Delete_Title");
		final Image dialogImage = EDPImageRegistry.getInstance().getImage("view.inbox.question");
		final String strDialogMessage = Messages.getInstance().getStaticText(
				"Inbox_View_Question_Delete_Message");
		final String[] buttonLabels = new String[] {
				Messages.getInstance().getStaticText("Inbox_View_Question_Yes"),
				Messages.getInstance().getStaticText("Inbox_View_Question_No"),
				Messages.getInstance().getStaticText("Inbox_View_Question_Cancel") };

		final SsyMessageDialog askDeletionDialog = new SsyMessageDialog(activeShell, strDialogTitle,
				dialogImage, strDialogMessage, 3, buttonLabels, 2);

		final int iReturnCode = askDeletionDialog.open();
		if (iReturnCode == 0) {
			return true;
		}

		return false;
	}

	/**
	 * May be called off the UI thread: syncExec runs the dialog on the UI thread and returns only
	 * after it closes, so getConfirm then holds the answer.
	 */
	public boolean askUserConfirmationOpen(final int iNodeCount) {
		final ConfirmRunnable runnable = new ConfirmRunnable(Messages.getInstance().getStaticText(
				"Inbox_View_Question_Open_Title"), Messages.getInstance().getStaticText(
				"Inbox_View_Question_Open_Message", new Object[] { iNodeCount }));

		Display.getDefault().syncExec(runnable);
		return runnable.getConfirm();
	}

	/**
	 * Carries the dialog's result out of a syncExec call. It keeps false unless the dialog returns
	 * 0, so an instance is good for one use.
	 */
	private class ConfirmRunnable implements Runnable {

		private final String m_strDialogTitle;
		private final String m_strMessage;
		private boolean m_bConfirm = false;

		public ConfirmRunnable(final String strDialogTitle, final String strMessage) {
			m_strDialogTitle = strDialogTitle;
			m_strMessage = strMessage;
		}

		@Override
		public void run() {
			final Shell activeShell = Display.getDefault().getActiveShell();
			final String strDialogTitle = m_strDialogTitle;
			final Image dialogImage = EDPImageRegistry.getInstance().getImage("view.inbox.question");
			final String strDialogMessage = m_strMessage;
			final String[] buttonLabels = new String[] {
					Messages.getInstance().getStaticText("Inbox_View_Question_Yes"),
					Messages.getInstance().getStaticText("Inbox_View_Question_No"),
					Messages.getInstance().getStaticText("Inbox_View_Question_Cancel") };

			final SsyMessageDialog askDeletionDialog = new SsyMessageDialog(activeShell, strDialogTitle,
					dialogImage, strDialogMessage, 3, buttonLabels, 2);

			final int iReturnCode = askDeletionDialog.open();
			m_bConfirm = (iReturnCode == 0);
		}

		private boolean getConfirm() {
			return m_bConfirm;
		}
	}

	/**
	 * Same syncExec round trip as askUserConfirmationOpen, with the print texts and node count.
	 */
	public boolean askUserConfirmationPrint(final int iNodeCount) {
		final ConfirmRunnable runnable = new ConfirmRunnable(Messages.getInstance().getStaticText(
				"Inbox_View_Question_Print_Title"), Messages.getInstance().getStaticText(
				"Inbox_View_Question_Print_Message", new Object[] { iNodeCount }));

		Display.getDefault().syncExec(runnable);
		return runnable.getConfirm();
	}

	public InboxSorting getSorting() {
		return m_sorting;
	}

	/**
	 * Keeps the new sorting so dispose persists it, then lets the presenter apply it.
	 */
	public void changeSorting(final InboxSorting newSorting) {
		m_sorting = newSorting;
		m_presenter.handleSortingChange(newSorting);
	}

	/**
	 * Shown when opening is refused for the total size, given in bytes and formatted for reading
	 * in the message. Code 0, the Save choice, falls through to getSavePath, which depends on the
	 * current selection; any other code returns null. It opens a dialog directly, so it must run
	 * on the UI thread.
	 */
	public File handleOpenDenied(final long lCumulatedFileSize) {
		final Shell activeShell = Display.getDefault().getActiveShell();
		final String strDialogTitle = Messages.getInstance().getStaticText("Inbox_View_Question_Open_Title");
		final Image dialogImage = EDPImageRegistry.getInstance().getImage("view.inbox.question");
		final String strDialogMessage = Messages.getInstance().getStaticText(
				"Inbox_View_Question_Open_Denied_Message", new Object[] {
						FileSizeUtils.convertSizeToHumanReadable(lCumulatedFileSize) });
		final String[] buttonLabels = new String[] {
				Messages.getInstance().getStaticText("Inbox_View_Question_Save"),
				Messages.getInstance().getStaticText("Inbox_View_Question_No"),
				Messages.getInstance().getStaticText("Inbox_View_Question_Cancel") };
		final SsyMessageDialog askDeletionDialog = new SsyMessageDialog(activeShell, strDialogTitle,
				dialogImage, strDialogMessage, 3, buttonLabels, 2);

		if (askDeletionDialog.open() == 0) {
			return getSavePath();
		}

		return null;
	}

	/**
	 * Opens the dialog for the existing file and returns the option it holds once open returns; it
	 * must be called on the UI thread.
	 */
	public InboxSaveProblemSolveOption getSolveOptionForExistingFile(final File existingFile) {
		final FileExistingSolveDialog dia = new FileExistingSolveDialog(Display.getDefault()
				.getActiveShell(), existingFile);
		dia.open();
		return dia.getSolveOption();
	}

	/**
	 * Uses syncExec so the catch blocks in worker threads can show the error and wait until it is
	 * dismissed.
	 */
	private void showBadResponseError() {
		Display.getDefault().syncExec(new Runnable() {

			@Override
			public void run() {
				SsyMessageDialog.openError(
						Display.getDefault().getActiveShell(),
						Messages.getInstance().getStaticText("Inbox_View_Bad_Response_Title"),
						Messages.getInstance().getStaticText("Inbox_View_Bad_Response_Message"));
			}
		});
	}

	/**
	 * Asks on the UI thread via syncExec and clears the inbox through the presenter only on a true
	 * answer.
	 */
	public void deleteAll() {

		Display.getDefault().syncExec(new Runnable() {
			@Override
			public void run() {
				final boolean bDeleteAll = SsyMessageDialog.openQuestionWithCancel(Display.getDefault()
						.getActiveShell(), Messages.getInstance().getStaticText(
						"Inbox_View_Question_Clear_Title"), Messages.getInstance().getStaticText(
						"Inbox_View_Question_Clear_Message"), false);

				if (bDeleteAll) {
					m_presenter.clearInbox();
				}
			}
		});

	}

}

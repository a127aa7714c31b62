package com.prironix.edp.desktop.inbox.provider;

import com.prironix.commons.sys.utils.FileSizeUtils;
import com.prironix.commons.sys.utils.FileUtils;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.dyndata.GetDynDataNodeDataRequest;
import com.prironix.edp.clientsession.requests.implementations.dyndata.GetDynDataNodeInfosRequest;
import com.prironix.edp.clientsession.requests.implementations.dyndata.GetDynDataNodeInfosRequest.Sorting;
import com.prironix.edp.clientsession.requests.implementations.dyndata.SetDynDataNodeStateRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.ClearChildNodesRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.DeleteNodeRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.dyndata.handler.IDynDataDownloadStreamHandler;
import com.prironix.edp.commons.dyndata.nodes.DDNodeInfoState;
import com.prironix.edp.commons.dyndata.nodes.DynDataNodeSortDirection;
import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.desktop.inbox.InboxSaveProblemSolveOption;
import com.prironix.edp.desktop.inbox.Messages;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.InboxStateModel;

import java.awt.Desktop;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.program.Program;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Provides the connection to a remote inbox
 */
public class InboxModel extends AbstractNotifyingModel implements
		IModelChangedListener, EventHandler {

	/**
	 * Event-ID used as ModelchangeEvent gets fired when the whole View must be
	 * refreshed.
	 */
	public static final String EVENT_INBOX_VIEW_UPDATED = "inboxModel.event.refresh"; //$NON-NLS-1$

	/**
	 * Event-ID used as ModelchangeEvent gets fired when a single node has been
	 * updated.
	 */
	public static final String EVENT_INBOX_NODE_UPDATED = "inboxModel.event.node.update"; //$NON-NLS-1$

	public static final String EVENT_INBOX_BAD_REQUEST = "inboxModel.event.bad.request"; //$NON-NLS-1$
	private static final String SPLITTER_PATH = "/"; //$NON-NLS-1$
	/**
	 * 10 MiB: the total size up to which openFiles uses temp files instead of asking for a save
	 * location.
	 */
	private static final long OPEN_THRESHOLD = (long) (Math.pow(1024, 2) * 10);

	private static InboxModel s_instance;

	private final InboxStateModel m_inboxStateModel;

	private Map<Integer, IDynDataNodeInfo> m_rootElements;

	private int m_iRootNodeCounts = -1;

	private InboxSorting m_sorting;

	/**
	 * Singleton constructor for {@link InboxModel}.
	 */
	private InboxModel() {
		// The listener and event subscriptions are registered once, because the constructor is
		// only reached through getInstance.
		m_inboxStateModel = InboxStateModel.getInstance();
		m_inboxStateModel.addModelChangedListener(
				"inbox.event.changed", this); //$NON-NLS-1$
		m_rootElements = new HashMap<>();
		EventBrokerManager.getInstance().getEventBroker()
				.subscribe("com/prironix/edp/desktop/core/restart", this); //$NON-NLS-1$
		m_sorting = InboxSorting.getDefault();
	}

	/**
	 * Created lazily; synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized InboxModel getInstance() {
		if (s_instance == null)
			s_instance = new InboxModel();
		return s_instance;
	}

	/**
	 * Saves the passed IDynDataNodes to the passed folder on disk.
	 *
	 * @param strSavePath
	 *            path where the file(s) should be saved
	 * @param bIsSaveSingleFile
	 *            if {@code true} only one file will be saved and no folder will
	 *            be created. The element MUST be a file. If {@code false} all
	 *            passed nodes are exported to the given folder
	 * @param bOpenFile
	 *            if set to {@code true} each downloaded file will get open
	 *            automatically
	 * @param nodeInfos
	 *            the nodes which should be exported
	 * @param monitor
	 *            a {@link IProgressMonitor} instance to show the status
	 * @return a list of the node informations which could not successfully be
	 *         saved
	 * @throws BadResponseException
	 *             if the server didn't respond correctly
	 */
	public List<UnprocessedDDNodeInfo> saveFilesToDisk(String strSavePath,
			boolean bIsSaveSingleFile, boolean bOpenFile, List<IDynDataNodeInfo> nodeInfos,
			IInboxCallbackHandler callback, IProgressMonitor monitor)
			throws BadResponseException {
		SaveFilesExecutor executor = new SaveFilesExecutor(nodeInfos, new File(
				strSavePath), bOpenFile, bIsSaveSingleFile, monitor, callback);
		return executor.execute();
	}

	private FileDownloadStatistics getStatistics(
			Collection<IDynDataNodeInfo> nodeInfos) {
		FileDownloadStatistics statistics = new FileDownloadStatistics();
		for (IDynDataNodeInfo curNodeInfo : nodeInfos)
			statistics.addNodeInfo(curNodeInfo);
		return statistics;
	}

	/**
	 * Opens the passed {@link IDynDataNodeInfo}s with the standard / configured
	 * programs for each file.
	 *
	 * @param nodeInfos
	 *            the node infos which should be opened
	 * @param monitor
	 *            a {@link IProgressMonitor} instance to show the status
	 * @return a list of the nodes with the information's why they could not be
	 *         opened successfully
	 * @throws BadResponseException
	 *             if the connection to the server didn't work correctly
	 */
	public List<UnprocessedDDNodeInfo> openFiles(List<IDynDataNodeInfo> nodeInfos,
			IInboxCallbackHandler callback, IProgressMonitor monitor)
			throws BadResponseException {

		Collection<IDynDataNodeInfo> nodeInfosToOpen = collectNodesAndChildNodes(
				nodeInfos, false);
		List<UnprocessedDDNodeInfo> notOpenedNodeInfos = new ArrayList<>();

		FileDownloadStatistics statistics = getStatistics(nodeInfosToOpen);
		monitor.beginTask(
				Messages.getInstance().getStaticText(
						"Inbox_View_Download_Progress_Status_Information", //$NON-NLS-1$
						statistics.getFileCount(),
						FileSizeUtils.convertSizeToHumanReadable(statistics
								.getCumulatedSize())), 1000);
		// Progress runs in 1000 steps, each standing for a thousandth of the total size.
		DownloadStreamHandler dlStreamHandler = new DownloadStreamHandler(
				monitor, statistics.getCumulatedSize() / 1000);

		// Folders are checked on the original selection because nodeInfosToOpen holds files only.
		if (statistics.getFileCount() > 100 || containFolders(nodeInfos)) {
			// A declined confirmation returns null rather than an empty list, so callers must tell
			// the two apart.
			if (!callback.callbackOpenActionFileCount(statistics.getFileCount()))
				return null;
		}

		// OPEN_THRESHOLD is 1024² × 10 = 10,485,760 bytes. Smaller selections are downloaded to
		// temp files and launched directly. Larger ones go through the save location from the
		// callback and are saved and opened there.
		if (statistics.getCumulatedSize() < OPEN_THRESHOLD) {
			for (IDynDataNodeInfo nodeInfo : nodeInfosToOpen) {
				if (monitor.isCanceled())
					break;
				if (!nodeInfo.isFolderNode()) {
					try {
						File f = createTempFile(nodeInfo.getTitle());
						downloadFile(f, nodeInfo.getFullPath(), dlStreamHandler);
						if (monitor.isCanceled())
							break;
						Program.launch(f.getAbsolutePath());
					} catch (IOException e) {
						notOpenedNodeInfos.add(new UnprocessedDDNodeInfo(nodeInfo, Messages
								.getInstance().getStaticText("InboxModel_Error_Open_Temp_File"))); //$NON-NLS-1$
					}
				}
			}
			setReadState(nodeInfosToOpen);
			return notOpenedNodeInfos;
		}
		File savePath = callback.callbackOpenActionFileSize(statistics.getCumulatedSize());
		// Null from the callback means no save location was chosen; null is returned as above.
		if (savePath == null)
			return null;
		// With exactly one selected file node, the chosen path is used as the file itself.
		boolean bSaveSingleFile = nodeInfos.size() == 1 && !nodeInfos.get(0).isFolderNode();
		notOpenedNodeInfos.addAll(saveFilesToDisk(savePath.getAbsolutePath(), bSaveSingleFile, true,
				nodeInfos, callback, monitor));
		return notOpenedNodeInfos;
	}

	private boolean containFolders(Collection<IDynDataNodeInfo> nodeList) {
		if (nodeList == null || nodeList.isEmpty())
			return false;
		for (IDynDataNodeInfo curNode : nodeList)
			if (curNode.isFolderNode())
				return true;
		return false;
	}

	private File createTempFile(String strFileName) throws IOException {
		String strFileExtension = FileUtils.getFileExtension(strFileName);
		String strTempFileName = FileUtils.getFilenameWithoutExtensions(strFileName);
		// An empty extension becomes null, so File.createTempFile falls back to its ".tmp" suffix.
		// The fixed prefix also keeps the prefix above the three-character minimum that method
		// requires.
		if (strFileExtension.isEmpty())
			strFileExtension = null;
		strTempFileName = "inboxTempFile_" + strTempFileName; //$NON-NLS-1$
		File f = File.createTempFile(strTempFileName, strFileExtension);
		// Temp files stay until the JVM exits, since the launched or printing program may still be
		// reading them.
		f.deleteOnExit();
		return f;
	}

	/**
	 * Prints the given {@link IDynDataNodeInfo}s.
	 *
	 * @param nodeInfos
	 *            the inbox node infos to print
	 * @param monitor
	 *            a {@link IProgressMonitor} instance to show the status
	 * @return a {@link List} with {@link UnprocessedDDNodeInfo}s which could
	 *         not get printed correctly
	 * @throws BadResponseException
	 *             if the connection to the server didn't work correctly
	 */
	public List<UnprocessedDDNodeInfo> printFiles(List<IDynDataNodeInfo> nodeInfos,
			IInboxCallbackHandler callback, IProgressMonitor monitor)
			throws BadResponseException {
		Collection<IDynDataNodeInfo> nodeInfosToPrint = collectNodesAndChildNodes(
				nodeInfos, false);
		List<UnprocessedDDNodeInfo> notPrintedNodeInfos = new ArrayList<>();

		FileDownloadStatistics statistics = getStatistics(nodeInfosToPrint);
		monitor.beginTask(
				Messages.getInstance().getStaticText(
						"Inbox_View_Download_Progress_Status_Information", //$NON-NLS-1$
						statistics.getFileCount(),
						FileSizeUtils.convertSizeToHumanReadable(statistics
								.getCumulatedSize())), 1000);
		DownloadStreamHandler dlStreamHandler = new DownloadStreamHandler(
				monitor, statistics.getCumulatedSize() / 1000);

		boolean bPrint = true;
		// nodeInfosToPrint holds files only, so its size is the file count. Confirmation is asked
		// above 100 files or when a folder was selected.
		if (nodeInfosToPrint.size() > 100 || containFolders(nodeInfos)) {
			bPrint = callback.callbackPrintAction(statistics.getFileCount());
		}
		if (bPrint) {
			for (IDynDataNodeInfo curNodeInfo : nodeInfosToPrint) {
				if (monitor.isCanceled())
					break;
				File f = null;
				try {
					f = createTempFile(curNodeInfo.getTitle());
					downloadFile(f, curNodeInfo.getFullPath(), dlStreamHandler);
					try {
						// Print and download failures get different messages, so a missing print
						// program can be told apart from a temp-file problem.
						Desktop.getDesktop().print(f);
					} catch (IOException e) {
						notPrintedNodeInfos.add(new UnprocessedDDNodeInfo(curNodeInfo, Messages
								.getInstance().getStaticText("InboxModel_Error_Print_No_Program"))); //$NON-NLS-1$
					}

				} catch (IOException e) {
					notPrintedNodeInfos.add(new UnprocessedDDNodeInfo(curNodeInfo, Messages
							.getInstance().getStaticText("InboxModel_Error_Print_Temp_File"))); //$NON-NLS-1$
				}
			}
			setReadState(nodeInfosToPrint);
			return notPrintedNodeInfos;
		} else
			return notPrintedNodeInfos;
	}

	/**
	 * Hands the given {@link IDynDataNodeInfo}s to the desktop's mail program: each file is
	 * downloaded to a temporary file, and one mailto link names them all as attachments
	 * (attach=path, as xdg-email writes it).
	 *
	 * @param nodeInfos
	 *            the inbox node infos to send
	 * @param monitor
	 *            a {@link IProgressMonitor} instance to show the status
	 * @return a {@link List} with {@link UnprocessedDDNodeInfo}s which could
	 *         not be handed to the mail program
	 * @throws BadResponseException
	 *             if the connection to the server didn't work correctly
	 */
	public List<UnprocessedDDNodeInfo> mailFiles(List<IDynDataNodeInfo> nodeInfos,
			IProgressMonitor monitor) throws BadResponseException {
		Collection<IDynDataNodeInfo> nodeInfosToMail = collectNodesAndChildNodes(
				nodeInfos, false);
		List<UnprocessedDDNodeInfo> notMailedNodeInfos = new ArrayList<>();
		List<IDynDataNodeInfo> attachedNodeInfos = new ArrayList<>();

		FileDownloadStatistics statistics = getStatistics(nodeInfosToMail);
		monitor.beginTask(
				Messages.getInstance().getStaticText(
						"Inbox_View_Download_Progress_Status_Information", //$NON-NLS-1$
						statistics.getFileCount(),
						FileSizeUtils.convertSizeToHumanReadable(statistics
								.getCumulatedSize())), 1000);
		DownloadStreamHandler dlStreamHandler = new DownloadStreamHandler(
				monitor, statistics.getCumulatedSize() / 1000);

		StringBuilder mailtoLink = new StringBuilder("mailto:?"); //$NON-NLS-1$
		for (IDynDataNodeInfo curNodeInfo : nodeInfosToMail) {
			if (monitor.isCanceled())
				break;
			try {
				File f = createTempFile(curNodeInfo.getTitle());
				downloadFile(f, curNodeInfo.getFullPath(), dlStreamHandler);
				mailtoLink.append(attachedNodeInfos.isEmpty() ? "attach=" : "&attach=") //$NON-NLS-1$ //$NON-NLS-2$
						.append(URLEncoder.encode(f.getAbsolutePath(), StandardCharsets.UTF_8).replace("+", "%20")); //$NON-NLS-1$ //$NON-NLS-2$
				attachedNodeInfos.add(curNodeInfo);
			} catch (IOException e) {
				notMailedNodeInfos.add(new UnprocessedDDNodeInfo(curNodeInfo, Messages
						.getInstance().getStaticText("InboxModel_Error_Mail_Temp_File"))); //$NON-NLS-1$
			}
		}
		// A cancelled download hands nothing on; launch returning false means no mail program took the link.
		if (!attachedNodeInfos.isEmpty() && !monitor.isCanceled() && !Program.launch(mailtoLink.toString())) {
			for (IDynDataNodeInfo curNodeInfo : attachedNodeInfos)
				notMailedNodeInfos.add(new UnprocessedDDNodeInfo(curNodeInfo, Messages
						.getInstance().getStaticText("InboxModel_Error_Mail_No_Program"))); //$NON-NLS-1$
		}
		setReadState(nodeInfosToMail);
		return notMailedNodeInfos;
	}

	/**
	 * Downloads the file with the passed full-path of the node and saves it to
	 * the passed {@link File} on the computer.
	 *
	 * @param targetFile
	 *            the target file which should be used to save the file the
	 *            passed node
	 * @param strFullPath
	 *            the full path of the node which should be exported
	 * @throws BadResponseException
	 *             if the request to the server had a bad response
	 */
	private void downloadFile(File targetFile, String strFullPath,
			IDynDataDownloadStreamHandler streamHandler) throws BadResponseException {
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

		GetDynDataNodeDataRequest request = new GetDynDataNodeDataRequest(
				sessionInfo, strFullPath, targetFile, streamHandler);
		EdpsRequester<GetDynDataNodeDataRequest> requester = new EdpsRequester<>();
		requester.syncSendRequest(request);

		// Any status other than HTTP 200 aborts the caller's current operation with
		// BadResponseException.
		if (request.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new BadResponseException(request.getResponseCode());
	}

	@Override
	public void modelChanged(ModelChangeEvent evt) {
		// Cached pages may be stale after an inbox change, so they are dropped before the view is
		// told to refresh.
		resetCachedNodes();
		notifyListeners(EVENT_INBOX_VIEW_UPDATED, evt);
	}

	private void resetCachedNodes() {
		// -1 marks the root count as unknown so getRootNodeCount reloads it. Child caches hang off
		// the old nodes and are dropped with the root map.
		m_iRootNodeCounts = -1;
		m_rootElements = new HashMap<>();
	}

	/**
	 * Gets the inbox node-info at the specified index of the specified parent
	 * node. Null is used for the virtual inbox.
	 *
	 * @param parentElement
	 *            the parent node. The first time this should be null because an
	 *            user does not have a direct inbox node
	 * @param iChildIndex
	 *            index of required child
	 * @return the required node-info which identifies a node on server
	 */
	public IDynDataNodeInfo getElement(IDynDataNodeInfo parentElement, int iChildIndex)
			throws BadResponseException {
		/*
		 * Add new elements to HashMap if needed
		 */
		String strFullPath = null;
		Map<Integer, IDynDataNodeInfo> children;
		if (parentElement != null) {
			children = parentElement.getChildren();
			strFullPath = parentElement.getFullPath();
		} else
			children = m_rootElements;

		if (!children.containsKey(iChildIndex)) {
			// Fetches a page that starts up to 20 entries before the requested index, so scrolling
			// back a little needs no new request. Example: index 150 loads from 130 onward, up to
			// the page size of 100, i.e. indices 130 to 229. If the server returns fewer entries,
			// the index can still be missing and null is returned.
			int iStartIndex = Math.max(0, iChildIndex - 20);
			GetDynDataNodeInfosRequest request = requestNodeInfos(strFullPath,
					iStartIndex, getSorting(), getSortDirection(), ""); //$NON-NLS-1$
			List<IDynDataNodeInfo> requestedNodeInfos = request.getDynDataNodeInfos();
			if (parentElement == null)
				m_iRootNodeCounts = request.getTotalNodesCount();
			for (IDynDataNodeInfo curNodeInfo : requestedNodeInfos) {
				curNodeInfo.setParent(parentElement);
				// Entries are keyed by their absolute index on the server, so pages loaded at
				// different offsets fill one map without clashing.
				children.put(iStartIndex++, curNodeInfo);
			}
		}
		return children.get(iChildIndex);
	}

	private Sorting getSorting() {
		// Only the CREATED sortings sort by creation date; every other value sorts by path.
		switch (m_sorting) {
		case CREATED_ASC:
		case CREATED_DESC:
			return Sorting.CREATED;
		default:
			return Sorting.PATH;
		}
	}

	private DynDataNodeSortDirection getSortDirection() {
		// Only the two _DESC values sort descending.
		switch (m_sorting) {
		case TITLE_DESC:
		case CREATED_DESC:
			return DynDataNodeSortDirection.DESCENDING;
		default:
			return DynDataNodeSortDirection.ASCENDING;
		}
	}

	private GetDynDataNodeInfosRequest requestNodeInfos(String strFullParentPath,
			int iStartIndex, Sorting sorting, DynDataNodeSortDirection sortDirection,
			String strFilter) throws BadResponseException {
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		// A null parent stands for the virtual root and resolves to the user inbox path.
		if (strFullParentPath == null)
			strFullParentPath = sessionInfo.getUserInboxPath();

		// Requests at most 100 nodes starting at iStartIndex.
		GetDynDataNodeInfosRequest request = new GetDynDataNodeInfosRequest(
				sessionInfo, strFullParentPath, iStartIndex, 100, sorting, sortDirection,
				strFilter);
		EdpsRequester<GetDynDataNodeInfosRequest> requester = new EdpsRequester<>();
		requester.syncSendRequest(request);
		if (request.getResponseCode() != HttpURLConnection.HTTP_OK)
			throw new BadResponseException(request.getResponseCode());
		return request;
	}

	/**
	 * Calls a refresh of the inbox-view. This method does not reset the cached
	 * values but checks directly if something changed.
	 *
	 * @see {@link InboxStateModel#checkForUpdates(boolean)}
	 */
	public void refresh() {
		InboxStateModel.getInstance().checkForUpdates(true);
	}

	/**
	 * Generates a set which contains all the node-infos of the passed node-info
	 * set which are in the view.
	 *
	 * @param oldNodes
	 *            a set which contains node-infos which should be searched and
	 *            identified in the current view
	 * @return a set which contains node-infos from the current view
	 */
	public List<IDynDataNodeInfo> findElementsPath(List<IDynDataNodeInfo> oldNodes) {
		List<IDynDataNodeInfo> nodePathsCollection = new ArrayList<>();
		for (IDynDataNodeInfo curNode : oldNodes) {
			IDynDataNodeInfo foundNode = findElementPath(curNode.getFullPath());
			if (foundNode != null) {
				nodePathsCollection.add(foundNode);
			}
		}
		return nodePathsCollection;
	}

	/**
	 * Finds the Element of the Inbox-Tree with the passed strFullPath.
	 *
	 * @param strFullPath
	 *            the full path of the node which should be identified and
	 *            converted to an {@link IDynDataNodeInfo}
	 * @return the found node of the current tree or null if node could not get
	 *         found
	 */
	public IDynDataNodeInfo findElementPath(String strFullPath) {
		return findElementPathInternal(strFullPath, m_rootElements.values());
	}

	private IDynDataNodeInfo findElementPathInternal(String strFullPath,
			Collection<IDynDataNodeInfo> nodeInfos) {
		/*
		 * A lot of requests to server if node is hidden deep inside
		 */
		List<String> pathElements = splitToInboxPaths(strFullPath);
		IDynDataNodeInfo node = null;
		Collection<IDynDataNodeInfo> currentNodes = nodeInfos;
		for (String strCurPathElement : pathElements) {
			for (IDynDataNodeInfo currentNode : currentNodes) {
				// Paths are compared case-insensitively. A matching intermediate folder gets its
				// first page of children loaded through getElement before the search descends into
				// it.
				if (currentNode.getFullPath().equalsIgnoreCase(strCurPathElement)) {
					if (currentNode.getFullPath().equalsIgnoreCase(strFullPath)) {
						node = currentNode;
						break;
					} else {
						if (currentNode.getChildCount() != 0) {
							try {
								getElement(currentNode, 0);
							} catch (InboxModel.BadResponseException e) {
								// A server failure while descending is reported as "not found".
								return null;
							}
							currentNodes = currentNode.getChildren().values();
						}
					}
				}
			}
		}
		return node;
	}

	private List<String> splitToInboxPaths(String strFullPath) {
		String strInboxPath = EDPSessionManager.getActiveSession().getUserInboxPath();
		// Precondition: strFullPath starts with the user inbox path followed by "/". Example:
		// inbox "/u/in" and path "/u/in/a/b" give ["/u/in/a", "/u/in/a/b"], one entry per tree
		// level. A shorter path makes substring throw StringIndexOutOfBoundsException.
		String strRelativePath = strFullPath
				.substring(strInboxPath.length() + SPLITTER_PATH.length());
		String[] path = splitPath(strRelativePath);
		List<String> fullPathsList = new ArrayList<>();
		String strLastPath = strInboxPath;
		for (String curPath : path) {
			strLastPath = strLastPath + SPLITTER_PATH + curPath;
			fullPathsList.add(strLastPath);
		}

		return fullPathsList;
	}

	private String[] splitPath(String strPath) {
		return strPath.split(SPLITTER_PATH);
	}

	/**
	 * Gets the child-nodes count of the InboxRoot Element
	 *
	 * @return the child-nodes count
	 */
	public int getRootNodeCount() {
		// -1 means not yet loaded. A failed request returns 1 and leaves the count at -1, so the
		// next call tries again.
		if (m_iRootNodeCounts == -1)
			try {
				getElement(null, 0);
			} catch (BadResponseException e) {
				return 1;
			}
		return m_iRootNodeCounts;
	}

	/**
	 * Marks all passed nodes and their child-nodes as READ on server.
	 *
	 * @param nodeInfos
	 *            node-infos which has to get marked as READ on server
	 * @throws BadResponseException
	 *             if server didn't respond correctly
	 */
	public void setReadState(Collection<IDynDataNodeInfo> nodeInfos)
			throws BadResponseException {
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		EdpsRequester<SetDynDataNodeStateRequest> requester = new EdpsRequester<>();
		Collection<String> fullPaths = new HashSet<>();
		Collection<IDynDataNodeInfo> processedNodes = new HashSet<>();
		// Folders are included so that they are marked read along with their contents; the set
		// removes duplicates across the selection.
		for (IDynDataNodeInfo curNode : collectNodesAndChildNodes(nodeInfos, true)) {
			if (curNode.getState() == DDNodeInfoState.NEW) {
				fullPaths.add(curNode.getFullPath());
				// The local state is switched before the server call and is not restored if a
				// request fails.
				curNode.setState(DDNodeInfoState.READY);
				processedNodes.add(curNode);
			}
		}
		if (fullPaths == null || fullPaths.isEmpty())
			return;

		Iterator<String> it = fullPaths.iterator();
		Collection<String> curList = new HashSet<>();
		boolean bSuccess = true;
		while (it.hasNext()) {
			curList.add(it.next());
			// Paths are sent in batches of 200. Example: 450 paths give two requests of 200 and a
			// final one of 50; with exactly 400 the final request carries an empty collection.
			if (curList.size() >= 200) {
				SetDynDataNodeStateRequest request = new SetDynDataNodeStateRequest(
						sessionInfo, curList, DDNodeInfoState.READY);
				requester.syncSendRequest(request);
				if (request.getResponseCode() != HttpURLConnection.HTTP_OK)
					bSuccess = false;
				curList.clear();
			}
		}
		SetDynDataNodeStateRequest request = new SetDynDataNodeStateRequest(
				sessionInfo, curList, DDNodeInfoState.READY);
		requester.syncSendRequest(request);
		if (request.getResponseCode() != HttpURLConnection.HTTP_OK)
			bSuccess = false;

		// Listeners only hear of the change when every batch returned HTTP 200; a failed batch
		// throws nothing.
		if (bSuccess)
			notifyListeners(EVENT_INBOX_NODE_UPDATED, new NodeStateChangedEvent(
					processedNodes));
	}

	/**
	 * Deletes the passed nodes on server.
	 *
	 * @param nodeInfos
	 *            the nodes which should be deleted from the remote inbox
	 * @param monitor
	 *            a {@link IProgressMonitor} instance to show the status
	 */
	public void deleteSelectedNodes(List<IDynDataNodeInfo> nodeInfos,
			IProgressMonitor monitor) {
		monitor.beginTask(
				Messages.getInstance().getStaticText(
						"Inbox_View_Delete_Progress_Shell_Title"), nodeInfos.size()); //$NON-NLS-1$
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		EdpsRequester<DeleteNodeRequest> requester = new EdpsRequester<>();
		for (IDynDataNodeInfo curNodeInfo : nodeInfos) {
			if (!monitor.isCanceled()) {
				monitor.subTask(curNodeInfo.getTitle());
				DeleteNodeRequest deleteNodeRequest = new DeleteNodeRequest(sessionInfo,
						curNodeInfo.getFullPath());
				requester.syncSendRequest(deleteNodeRequest);
				monitor.worked(1);
			}
		}
		// Cache and listeners are updated even after a cancel, as the nodes handled before it were
		// already sent for deletion.
		resetCachedNodes();
		notifyListeners(EVENT_INBOX_VIEW_UPDATED,
				new NodeDeletedModifyEvent(nodeInfos));
	}

	/**
	 * Marks the passed nodes as "marked as read" on the remote server.
	 *
	 * @param nodes
	 *            the nodes which has to get marked as read on the server. For
	 *            the description of the passed nodes see:
	 *            {@link #setReadState(Collection)}
	 * @throws BadResponseException
	 *             if the response of the server did not give a successful state
	 */
	public void markNodesAsRead(List<IDynDataNodeInfo> nodes)
			throws BadResponseException {
		setReadState(nodes);
	}

	/**
	 * Folder nodes are expanded recursively via getElement, which loads child pages from the
	 * server. Folders themselves are kept only when bIncludeFolderNodes is true. The result is a
	 * set, so its order is unspecified.
	 */
	private Set<IDynDataNodeInfo> collectNodesAndChildNodes(
			Collection<IDynDataNodeInfo> nodes, boolean bIncludeFolderNodes)
			throws BadResponseException {
		Set<IDynDataNodeInfo> collectedNodes = new HashSet<>();
		for (IDynDataNodeInfo curNode : nodes) {
			boolean bIsFolder = curNode.isFolderNode();
			if (bIsFolder && bIncludeFolderNodes)
				collectedNodes.add(curNode);
			else if (!bIsFolder)
				collectedNodes.add(curNode);
			if (bIsFolder)
				collectedNodes.addAll(getAllChildNodes(curNode, bIncludeFolderNodes));
		}
		return collectedNodes;
	}

	private Set<IDynDataNodeInfo> getAllChildNodes(IDynDataNodeInfo nodeInfo,
			boolean bIncludeFolderNodes) throws BadResponseException {
		Set<IDynDataNodeInfo> childNodes = new HashSet<>();
		// Children are requested in pages of 100 and served from the node's cache afterwards.
		int iChildCount = nodeInfo.getChildCount();
		for (int i = 0; i < iChildCount; i++) {
			IDynDataNodeInfo curNode = getElement(nodeInfo, i);
			if (curNode == null)
				break;
			if (bIncludeFolderNodes && curNode.isFolderNode())
				childNodes.add(curNode);
			if (!curNode.isFolderNode())
				childNodes.add(curNode);
			else
				childNodes.addAll(getAllChildNodes(curNode, bIncludeFolderNodes));
		}
		return childNodes;
	}

	@Override
	public void handleEvent(Event event) {
		// Any event on the restart topic clears the cache without notifying listeners.
		resetCachedNodes();
	}

	public void changeSorting(InboxSorting newSorting) {
		m_sorting = newSorting;
		InboxStateModel.getInstance().checkForUpdates(true);
	}

	public void clearInbox() {
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		EdpsRequester<ClearChildNodesRequest> requester = new EdpsRequester<>();
		ClearChildNodesRequest clearChildNodesRequest = new ClearChildNodesRequest(
				sessionInfo, sessionInfo.getUserInboxPath());
		requester.syncSendRequest(clearChildNodesRequest);
		resetCachedNodes();
		// A null list tells listeners that the whole inbox was cleared rather than specific nodes.
		notifyListeners(EVENT_INBOX_VIEW_UPDATED,
				new NodeDeletedModifyEvent(null));
	}

	private class SaveFilesExecutor {
		private final List<IDynDataNodeInfo> m_nodeInfos;
		private final File m_savePath;
		private final IProgressMonitor m_ProgressMonitor;
		private final IInboxCallbackHandler m_callbackHandler;

		private DownloadStreamHandler m_streamHandler;
		private FileDownloadStatistics m_statistics;
		private List<UnprocessedDDNodeInfo> m_unprocessedNodeInfos;
		private final boolean m_bSaveFile;
		private final boolean m_bOpenFiles;

		private InboxSaveProblemSolveOption m_solveOption;

		public SaveFilesExecutor(List<IDynDataNodeInfo> nodeInfos, File savePath,
				boolean bOpenFiles, boolean bSaveFile, IProgressMonitor monitor,
				IInboxCallbackHandler callbackHandler) {
			m_nodeInfos = nodeInfos;
			m_savePath = savePath;
			m_bOpenFiles = bOpenFiles;
			m_ProgressMonitor = monitor;
			m_callbackHandler = callbackHandler;
			m_bSaveFile = bSaveFile;
		}

		public List<UnprocessedDDNodeInfo> execute() throws BadResponseException {
			m_unprocessedNodeInfos = new ArrayList<>();
			Collection<IDynDataNodeInfo> nodeInfosToSave = collectNodesAndChildNodes(
					m_nodeInfos, true);
			m_statistics = getStatistics(nodeInfosToSave);

			Object[] bindings = new Object[2];
			bindings[0] = m_statistics.getFileCount();
			bindings[1] = FileSizeUtils.convertSizeToHumanReadable(m_statistics
					.getCumulatedSize());
			m_ProgressMonitor.beginTask(Messages.getInstance().getStaticText(
					"Inbox_View_Download_Progress_Status_Information", bindings), 1000); //$NON-NLS-1$
			/*
			 * Each of the 1000 worked steps stands for a thousandth of the
			 * cumulated size.
			 */
			m_streamHandler = new DownloadStreamHandler(m_ProgressMonitor,
					m_statistics.getCumulatedSize() / 1000);
			// Nodes visited by the save walk are collected here and marked read at the end; nodes
			// after a cancel or ABORT stay unread.
			Set<IDynDataNodeInfo> savedNodes = new HashSet<>();
			for (IDynDataNodeInfo curNodeInfo : m_nodeInfos) {
				if (m_ProgressMonitor.isCanceled())
					break;
				if (m_solveOption == InboxSaveProblemSolveOption.ABORT)
					break;
				try {
					saveNodeInternal(m_savePath, curNodeInfo, savedNodes,
							m_statistics.getCumulatedSize() / 1000);
				} catch (IOException e) {
					m_unprocessedNodeInfos.add(new UnprocessedDDNodeInfo(curNodeInfo, Messages
							.getInstance().getStaticText("InboxModel_Error_Save_Temp_File"))); //$NON-NLS-1$
				}
			}
			setReadState(savedNodes);
			return m_unprocessedNodeInfos;
		}

		private void saveNodeInternal(File file, IDynDataNodeInfo node,
				Set<IDynDataNodeInfo> savedNodes, long lProgressIncrement)
				throws IOException,
				BadResponseException {
			if (node.isFolderNode()) {
				File f = resolveChildFile(file, node.getTitle());
				f.mkdirs();
				for (int i = 0; i < node.getChildCount(); i++) {
					if (!m_ProgressMonitor.isCanceled()) {
						if (m_solveOption != InboxSaveProblemSolveOption.ABORT) {
							IDynDataNodeInfo childNode = getElement(node, i);
							if (childNode == null)
								break;
							saveNodeInternal(f, childNode, savedNodes,
									lProgressIncrement);
						}
					}
				}
			} else {
				// In single-file mode the save path itself is the target file; otherwise a file
				// named after the node title is created inside the save path.
				if (m_bSaveFile)
					saveNodeToFile(file, node);
				else
					saveNodesToFolder(file, node);
			}

			savedNodes.add(node);

		}

		private void saveNodeToFile(File targetFile, IDynDataNodeInfo node)
				throws IOException, BadResponseException {
			// Once OVERWRITE_ALL is chosen, existing files are written without asking; once
			// SKIP_ALL is chosen, they are left untouched.
			if (targetFile.exists()
					&& m_solveOption != InboxSaveProblemSolveOption.OVERWRITE_ALL) {
				if (m_solveOption == InboxSaveProblemSolveOption.SKIP_ALL)
					return;
				InboxSaveProblemSolveOption solveOption = m_callbackHandler
						.callbackFileExists(targetFile);
				if (solveOption == InboxSaveProblemSolveOption.OVERWRITE_ALL
						|| solveOption == InboxSaveProblemSolveOption.SKIP_ALL
						|| solveOption == InboxSaveProblemSolveOption.ABORT) {
					// The ALL answers and ABORT are kept for the rest of this export. ABORT stops
					// the loops in execute and saveNodeInternal before the next node.
					m_solveOption = solveOption;
					if (solveOption != InboxSaveProblemSolveOption.OVERWRITE_ALL)
						return;
				}
				if (solveOption == InboxSaveProblemSolveOption.SKIP)
					return;
			}
			downloadFile(targetFile, node.getFullPath(), m_streamHandler);
			// handleStream returns early on cancel and leaves a partial file behind, so it is
			// deleted here.
			if (m_ProgressMonitor.isCanceled())
				targetFile.delete();
			m_statistics.fileDownloaded(node);
			// The last export path is stored only when files are not opened automatically or the
			// target is not a regular file.
			if (m_bOpenFiles && targetFile.isFile())
				Program.launch(targetFile.getAbsolutePath());
			else {
				// only if export was done by user set the last used path
				EDPSessionManager.getActiveSession().setLastUsedExportPath(
						targetFile.getParent());
			}
		}

		private void saveNodesToFolder(File targetFile, IDynDataNodeInfo node)
				throws IOException, BadResponseException {
			m_streamHandler.setCurFileName(node.getTitle());
			m_ProgressMonitor.subTask(Messages.getInstance().getStaticText(
					"Inbox_View_Download_Progress_Prepare_File", node.getTitle())); //$NON-NLS-1$
			targetFile = resolveChildFile(targetFile, node.getTitle());
			saveNodeToFile(targetFile, node);
		}

		private File resolveChildFile(File parent, String strTitle) throws IOException {
			File child = new File(parent, FileUtils.getNormalizedFileName(strTitle));
			java.nio.file.Path parentPath = parent.getAbsoluteFile().toPath().normalize();
			java.nio.file.Path childPath = child.getAbsoluteFile().toPath().normalize();
			// Whatever the name normalization yields, the child must resolve to an entry directly
			// inside parent. A title such as ".." would normalize to the parent's own parent and
			// is rejected with an IOException, which callers record as an unprocessed node.
			if (!parentPath.equals(childPath.getParent()))
				throw new IOException("Invalid node title: " + strTitle); //$NON-NLS-1$
			return child;
		}

	}

	public class NodeStateChangedEvent extends ModelChangeEvent {

		private final Collection<IDynDataNodeInfo> m_nodeInfos;

		/**
		 * Event which fired to notify listening parts of the application that the
		 * data model was modified.
		 *
		 * @param nodeInfos
		 *            the updated nodes
		 */
		public NodeStateChangedEvent(Collection<IDynDataNodeInfo> nodeInfos) {
			m_nodeInfos = nodeInfos;
		}

		public Collection<IDynDataNodeInfo> getNodeInfos() {
			return m_nodeInfos;
		}
	}

	public class NodeDeletedModifyEvent extends ModelChangeEvent {

		private final List<IDynDataNodeInfo> m_DeletedNodes;

		/**
		 * Event which fired to notify listening parts of the application that the
		 * data model was modified.
		 *
		 * @param deletedNodes
		 *            the deleted nodes
		 */
		public NodeDeletedModifyEvent(List<IDynDataNodeInfo> deletedNodes) {
			m_DeletedNodes = deletedNodes;
		}

		public List<IDynDataNodeInfo> getDeletedNodeInfos() {
			return m_DeletedNodes;
		}
	}

	private class FileDownloadStatistics {

		private long m_lCumulatedSize = 0;
		private int m_iFileCount = 0;
		private int m_iFolderCount = 0;

		private int m_iDownloadedFileCount = 0;
		private long m_lDownloadedFileSize = 0;

		public FileDownloadStatistics() {
		}

		public void addNodeInfo(IDynDataNodeInfo nodeInfo) {
			// Folder sizes are added too, so the cumulated size is the sum over all collected
			// nodes, not files only.
			m_lCumulatedSize += nodeInfo.getDataSize();
			if (nodeInfo.isFolderNode())
				m_iFolderCount++;
			else
				m_iFileCount++;
		}

		public void fileDownloaded(IDynDataNodeInfo nodeInfo) {
			if (!nodeInfo.isFolderNode()) {
				m_iDownloadedFileCount++;
				m_lDownloadedFileSize += nodeInfo.getDataSize();
			}
		}

		public long getDownloadedSize() {
			return m_lDownloadedFileSize;
		}

		public int getFileDownloadedCount() {
			return m_iDownloadedFileCount;
		}

		public long getCumulatedSize() {
			return m_lCumulatedSize;
		}

		public int getFileCount() {
			return m_iFileCount;
		}

		public int getFolderCount() {
			return m_iFolderCount;
		}

	}

	/**
	 * Class, used to copy data from the {@link InputStream} of the remote server
	 * connection to a local File. This class increments the progress of the
	 * passed {@link IProgressMonitor} after an amount of downloaded bytes.
	 *
	 */
	private class DownloadStreamHandler implements IDynDataDownloadStreamHandler {

		private final int BUFFER_MAXSIZE = 2048;
		private final IProgressMonitor m_progressMonitor;
		private final long m_lProgressIncrement;
		private long m_lWorked = 0;

		private String m_strCurFileName;

		public DownloadStreamHandler(IProgressMonitor monitor, long lProgressIncrement) {
			m_progressMonitor = monitor;
			// The increment is a thousandth of the total size, so totals under 1000 bytes give 0.
			// Using 1 then avoids a division by zero in handleStream.
			if (lProgressIncrement == 0)
				m_lProgressIncrement = 1;
			else
				m_lProgressIncrement = lProgressIncrement;
		}

		public void setCurFileName(String strCurFileName) {
			m_strCurFileName = strCurFileName;
		}

		@Override
		public void handleStream(InputStream inputStream, File targetFile)
				throws IOException {
			// When cancelled before the download starts, no target file is created.
			if (m_progressMonitor.isCanceled())
				return;
			try (FileOutputStream fos = new FileOutputStream(targetFile);
					BufferedOutputStream bos = new BufferedOutputStream(fos)) {
				byte[] buffer = new byte[BUFFER_MAXSIZE];
				int iBytesRead = inputStream.read(buffer, 0, BUFFER_MAXSIZE);
				m_progressMonitor.subTask(m_strCurFileName);
				while (iBytesRead > 0) {
					if (m_progressMonitor.isCanceled()) {
						return;
					}
					fos.write(buffer, 0, iBytesRead);
					m_lWorked = m_lWorked + iBytesRead;
					// Progress is counted in units of m_lProgressIncrement bytes, and the
					// remainder carries over, also into the next file. Example: with 5,000,000
					// bytes in total the increment is 5000. After three 2048-byte reads 6144 bytes
					// are pending, so worked(1) is reported and 1144 remain.
					int iWorked = (int) (m_lWorked / m_lProgressIncrement);
					if (iWorked > 0) {
						m_progressMonitor.worked(iWorked);
						m_lWorked -= iWorked * m_lProgressIncrement;
					}
					iBytesRead = inputStream.read(buffer, 0, BUFFER_MAXSIZE);
				}
			}
		}
	}

	/**
	 * A request to the server was not successfully. The {@link #getMessage()}
	 * message is not suitable for the user. This will be only send if the server
	 * does not follow the communication protocol.
	 *
	 * E.g. the server send a bad HTTP response-code.
	 *
	 */
	public class BadResponseException extends Exception {

		private static final long serialVersionUID = 8598230555822099718L;
		private final int m_iResponseCode;

		public BadResponseException(int iResponseCode) {
			m_iResponseCode = iResponseCode;
		}

		public int getResponseCode() {
			return m_iResponseCode;
		}

	}
}

package com.prironix.edp.desktop.inbox.provider;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.desktop.inbox.InboxSaveProblemSolveOption;
import com.prironix.edp.desktop.inbox.InboxView;
import com.prironix.edp.desktop.services.InboxStateChangedEvent;

import java.io.File;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.swt.widgets.Display;

public class InboxPresenter implements IModelChangedListener, IInboxCallbackHandler {

	private final InboxView m_View;
	private final InboxModel m_Model;
	
	public InboxPresenter(InboxView view) {
		m_View = view;
		m_Model = InboxModel.getInstance();
		m_Model.addModelChangedListener(InboxModel.EVENT_INBOX_VIEW_UPDATED, this);
		m_Model.addModelChangedListener(InboxModel.EVENT_INBOX_NODE_UPDATED, this);
	}
	
	/**
	 * Unregisters from the model, which outlives the view.
	 */
	public void dispose() {
		m_Model.removeModelChangedListener(InboxModel.EVENT_INBOX_VIEW_UPDATED, this);
		m_Model.removeModelChangedListener(InboxModel.EVENT_INBOX_NODE_UPDATED, this);
	}
	
	public void reload() {
		m_Model.refresh();
	}

	@Override
	public void modelChanged(final ModelChangeEvent evt) {
		
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				if(evt instanceof InboxStateChangedEvent){
					m_View.refreshInbox();
				}else if(evt instanceof InboxModel.NodeStateChangedEvent){
					m_View.refreshNodes(((InboxModel.NodeStateChangedEvent)evt).getNodeInfos());
				}else if(evt instanceof InboxModel.NodeDeletedModifyEvent) {
					m_View.structuralChange(); 
				}
			}
		});
	}
	
	public List<UnprocessedDDNodeInfo> saveFilesToDisk(String strSavePath, boolean bIsSaveSingleFile, List<IDynDataNodeInfo> nodeInfos, IProgressMonitor monitor) throws InboxModel.BadResponseException {
		return m_Model.saveFilesToDisk(strSavePath, bIsSaveSingleFile, false, nodeInfos, this, monitor);
	}

	public List<UnprocessedDDNodeInfo> openFiles(List<IDynDataNodeInfo> nodeInfos, IProgressMonitor monitor) throws InboxModel.BadResponseException {
		return m_Model.openFiles(nodeInfos, this, monitor);
	}
	
	public void deleteSelectedNodes(List<IDynDataNodeInfo> nodeInfos, IProgressMonitor monitor) {
		m_Model.deleteSelectedNodes(nodeInfos, monitor);
	}

	public List<UnprocessedDDNodeInfo> printFiles(List<IDynDataNodeInfo> nodeInfo, IProgressMonitor monitor) throws InboxModel.BadResponseException {
		return m_Model.printFiles(nodeInfo, this, monitor);
	}
	
	public List<UnprocessedDDNodeInfo> mailFiles(List<IDynDataNodeInfo> nodeInfos, IProgressMonitor monitor) throws InboxModel.BadResponseException {
		return m_Model.mailFiles(nodeInfos, monitor);
	}
	
	public void markSelectedNodesAsRead(List<IDynDataNodeInfo> selection) throws InboxModel.BadResponseException {
		m_Model.markNodesAsRead(selection);
	}
	
	public String getSavePath(){
		return EDPSessionManager.getActiveSession().getExportPath();
	}

	/**
	 * @param oldNodes the nodes which might be moved
	 * @return the updated info of the nodes
	 */
	public List<IDynDataNodeInfo> findElementsPath(List<IDynDataNodeInfo> oldNodes){
		return m_Model.findElementsPath(oldNodes);
	}

	@Override
	public boolean callbackPrintAction(int iNodeCount) {
		return m_View.askUserConfirmationPrint(iNodeCount);
	}
	
	@Override
	public boolean callbackOpenActionFileCount(int iNodeCount){
		return m_View.askUserConfirmationOpen(iNodeCount);
	}
	
	public void handleSortingChange(InboxSorting newSorting){
		m_Model.changeSorting(newSorting);
	}
	
	private class HandleOpenMaxSizeExceededRunnable implements Runnable{
		
		private final long m_lCumulatedFileSize;
		private File m_savePath;
		
		public HandleOpenMaxSizeExceededRunnable(long lCumulatedFileSize) {
			m_lCumulatedFileSize = lCumulatedFileSize;
		}

		@Override
		public void run() {
			m_savePath = m_View.handleOpenDenied(m_lCumulatedFileSize);
		}
		
		
		
		public File getTargetPath(){
			return m_savePath;
		}
		
	}
	
	/**
	 * Handles the case that we have one or many large files which we want to show in an external application.
	 * @param lCumulatedFileSize the amount of data which will be saved to disk
	 * @return the path where the files should be stored to
	 */
	@Override
	public File callbackOpenActionFileSize(long lCumulatedFileSize){
		HandleOpenMaxSizeExceededRunnable runnable = new HandleOpenMaxSizeExceededRunnable(lCumulatedFileSize);
		Display.getDefault().syncExec(runnable);
		return runnable.getTargetPath();
	}
	
	private class FileExistingRunnable implements Runnable{
		
		private InboxSaveProblemSolveOption m_solveOption;
		private final File m_ExistingFile;

		public FileExistingRunnable(File existingFile) {
			m_ExistingFile = existingFile;
		}

		@Override
		public void run() {
			m_solveOption = m_View.getSolveOptionForExistingFile(m_ExistingFile);
		}
	}
	
	@Override
	public InboxSaveProblemSolveOption callbackFileExists(File existingFile){
		FileExistingRunnable runnable = new FileExistingRunnable(existingFile);
		Display.getDefault().syncExec(runnable);
		return runnable.m_solveOption;
	}
	
	/**
	 * Calls to model in order to clear inbox
	 */
	public void clearInbox(){
		m_Model.clearInbox();
	}

}

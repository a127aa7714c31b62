package com.prironix.edp.desktop.inbox.provider;

import com.prironix.edp.desktop.inbox.InboxSaveProblemSolveOption;

import java.io.File;

public interface IInboxCallbackHandler {
	
	/**
	 * This method is called in order to determine whether we should proceed with the print action or not.
	 * @param iNodeCount the amount of nodes about to be printed
	 * @return <code>true</code> if the user decided to proceed; <code>false</code> if the user wishes to anull the print action
	 */
	public boolean callbackPrintAction(int iNodeCount);
	

	/**
	 * This method is called in order to determine whether we should proceed with the open action or not.
	 * @param iNodeCount the amount of nodes about to be opened
	 * @return <code>true</code> if the user decided to proceed; <code>false</code> if the user wishes to anull the action
	 */
	public boolean callbackOpenActionFileCount(int iNodeCount);
	
	/**
	 * This method is called in order to notify the client-side that the maximum open file size is exceeded
	 * @param lCumulatedFileSize the cumulated file size of all selected nodes
	 * @return the path to store files to or <code>null</code> if the user desided not to go on with the open-action
	 */
	public File callbackOpenActionFileSize(long lCumulatedFileSize);
	
	/**
	 * This method is called in order to notify the client-side that a file with the given filename already exists
	 * @param existingFile the file which already exists
	 * @return the solving option for this problem
	 */
	public InboxSaveProblemSolveOption callbackFileExists(File existingFile);

}

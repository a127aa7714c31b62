package com.prironix.edp.desktop.wizards.docimport.importer;

/**
 * Interesting for SWT progress monitors
 * 
 *
 */
public interface IWorkProgressListener {
	/**
	 * Progress callback
	 * @param lWorkDone current working percent
	 * @param lBytesRead number of bytes read overall
	 */
	public void amountWorked(long lWorkDone, long lBytesRead);
}

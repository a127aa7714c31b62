package com.prironix.edp.desktop.wizards.docimport.importer;

/**
 * Callback interface for handling document fragments
 * 
 *
 */
public interface IDocFragmentHandler {
	/**
	 * Handles a document fragment
	 * @param sbDoc stringbuilder that contains the document fragment
	 */
	public abstract void handleDocFragment(StringBuilder sbDoc);
}

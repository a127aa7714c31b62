package com.prironix.edp.commons.edd.document.model;

/**
 * Enumeration to define how a "paste operation" shall be executed
 * 
 *  
 */
public enum PasteStrategy
{
	/**
	 * Paste as child
	 */
	AS_CHILD,

	/**
	 * Paste after the target node
	 */
	AFTER_TARGET,

	/**
	 * Paste before the target node
	 */
	BEFORE_TARGET,

	/**
	 * Replace the other node when pasting
	 */
	REPLACE;
}

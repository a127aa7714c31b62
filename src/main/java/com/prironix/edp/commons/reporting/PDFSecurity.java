package com.prironix.edp.commons.reporting;

/**
 * Security options of a PDF document.
 */
public class PDFSecurity
{
	// internal Implementation
	
	private final boolean m_bAllowPrint;
	private final boolean m_bAllowCopy;
	private final boolean m_bAllowAnnotation;
	private final boolean m_bAllowModifyContent;
	
	/**
	 * Api
	 */
	
	/**
	 * Creates a new instance of PDFSecurity.
	 * 
	 * @param bAllowPrint {@code true} if printing is allowed, {@code false} otherwise.
	 * @param bAllowCopy {@code true} if data can be copied, {@code false} otherwise.
	 * @param bAllowAnnotation {@code true} if annotations can be created, {@code false} otherwise.
	 * @param bAllowModifyContent {@code true} if content can be modified, {@code false} otherwise.
	 */
	public PDFSecurity(boolean bAllowPrint, boolean bAllowCopy, boolean bAllowAnnotation, boolean bAllowModifyContent)
	{
		// All four flags are final and have no setters, so a different policy needs a new
		// instance. The argument order is print, copy, annotation, modify content. Because all
		// four are booleans, swapped arguments still compile.
		m_bAllowPrint = bAllowPrint;
		m_bAllowCopy = bAllowCopy;
		m_bAllowAnnotation = bAllowAnnotation;
		m_bAllowModifyContent = bAllowModifyContent;
	}
	
	/**
	 * Returns whether printing the document is allowed.
	 * 
	 * @return {@code true} if printing is allowed, {@code false} otherwise.
	 */
	public boolean getAllowPrint()
	{
		// The getters only report the stored flags. Nothing in this class applies them to a
		// document.
		return m_bAllowPrint;
	}
	
	/**
	 * Returns whether content of document can be copied.
	 * 
	 * @return {@code true} if content can be copied, {@code false} otherwise.
	 */
	public boolean getAllowCopy()
	{
		return m_bAllowCopy;
	}
	
	/**
	 * Returns whether annotations of content can be performed.
	 * 
	 * @return {@code true} if annotations of content can be performed, {@code false} otherwise.
	 */
	public boolean getAllowAnnotation()
	{
		return m_bAllowAnnotation;
	}
	
	/**
	 * Returns whether content of document can be modified.
	 * 
	 * @return {@code true} if content can be modified, {@code false} otherwise.
	 */
	public boolean getAllowModifyContent()
	{
		return m_bAllowModifyContent;
	}
}

package com.prironix.aps.desktop.structuredDocumentEditor.part;

import com.prironix.edp.commons.edd.document.model.IEDPDocument;

/**
 * Class defining the input for the outline
 * 
 */
public class StructuredDocumentOutlineInput
{

	/**
	 * The {@link IEDPDocument} object which should be displayed outside the
	 * editor
	 */
	private IEDPDocument m_Doc;

	/**
	 * A flag indicating if the file should be shown directly or
	 * if the file should be displayed in a top level container node
	 */
	private boolean m_bShowContainer;

	/**
	 * Constructor
	 * 
	 * @param doc The {@link IEDPDocument} object which should be displayed in the view
	 * @param bShowContainer A flag indicating if the file should be shown directly or
	 * 						if the file should be displayed in a top level container node
	 */
	public StructuredDocumentOutlineInput(IEDPDocument doc, boolean bShowContainer)
	{
		// The outline provider calls getRoot() on this document in getElements, so doc must not be
		// null.
		m_Doc = doc;
		// The provider copies this flag when the input is set. Changing it therefore takes a new
		// input object.
		m_bShowContainer = bShowContainer;
	}

	/**
	 * Getter for the member {@link StructuredDocumentOutlineInput#m_Doc}
	 * 
	 * @return Returns the {@link IEDPDocument}
	 * 		   which should be displayed in the view
	 */
	public IEDPDocument getDocument()
	{
		return this.m_Doc;
	}

	/**
	 * Getter for the member
	 * {@link StructuredDocumentOutlineInput#m_bShowContainer}
	 * 
	 * @return Returns the flag if the file should be shown directly or
	 * 		   if the file should be displayed in a top level container node
	 */
	public boolean isShowContainer()
	{
		return this.m_bShowContainer;
	}
}

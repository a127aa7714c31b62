package com.prironix.aps.desktop.structuredDocumentEditor.part_new;

import com.prironix.edp.commons.edd.document.model.IEDPDocument;

/**
 * Input for the structured document outline.
 */
public class StructuredDocumentOutlineInput
{
    /**
     * data
     */
	private IEDPDocument m_Doc;
	
	/**
	 * Only display containers or elements
	 */
	private boolean m_bShowContainer;

	/**
	 * Constructor 
	 * @param doc {@link IEDPDocument}
	 */
	public StructuredDocumentOutlineInput(IEDPDocument doc, boolean showContainer)
	{
		// The document is not checked for null, but the outline provider calls
		// getDocument().getRoot() on it.
		m_Doc = doc;
		m_bShowContainer = showContainer;
	}

	/**
	 * Retrieve EDD DOM stored in this input.
	 * 
	 * @return EDD DOM instance.
	 */
	public IEDPDocument getDocument() {

    	return m_Doc;
    }

	/**
	 * Read by the outline provider when the input changes. It is passed to every child query on
	 * the nodes.
	 */
	public boolean isShowContainer()
	{
		return m_bShowContainer;
	}

}

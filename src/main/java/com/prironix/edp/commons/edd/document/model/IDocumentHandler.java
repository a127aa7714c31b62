package com.prironix.edp.commons.edd.document.model;

/**
 * DocumentContainerEDB implements this interface to interface all needed edit
 * functions with database values managed by the application.<br>
 * A document handler is initialized by its EDBDocument providing this service,
 * if the document is saved to the EDB.
 * 
 */
public interface IDocumentHandler {
	// --- Constants ----------------------------------------------------------

	/**
	 * An arbitrary string used to ensure media attributes are not null
	 */
	String MEDIAATTRIB_VALUE_FILLER = "$$$$$$";
}

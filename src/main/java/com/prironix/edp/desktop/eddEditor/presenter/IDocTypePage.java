/*
 * Declares what a document type page offers: an ID filter, ID list and translations viewers, new
 * document type data built for a given definition, confirmations before duplicating or removing,
 * and a new ID.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;

import org.eclipse.jface.viewers.TableViewer;

public interface IDocTypePage {
	void refresh(boolean bReload);

	String getFilterText();
	TableViewer getIDListViewer();
	TableViewer getTranslationsViewer();
	DocTypeDataTransferObject getNewDocTypeData(DocumentDefinition definition);
	boolean confirmDuplicateDocType();
	boolean confirmRemoveDocType();
	String getNewDocTypeID();
}

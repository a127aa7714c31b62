/*
 * A standard single document built from one document definition. It may record the template it was
 * created from, as a DTDN. It keeps the editor open on save, allows refresh on save only for
 * documents loaded from the database, and has no merged files.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.definition.model.EDDModel;

import java.io.File;
import java.util.Map;

public class EDPDocument extends AbstractEDPDocument {

    public static final String SINGLE_DOC_FACTORY_ID = "edp.singledoc";

    private IDTDN m_TemplateDTDN;

    public EDPDocument(EDDModel parentEDD, IDocumentDefinition myDocumentDefinition, DocumentOrigin docOrigin) {
	// Defaults: doc-number element created when needed, and no template.
	this(parentEDD, myDocumentDefinition, docOrigin, true, null, null);
    }

    public EDPDocument(EDDModel parentEDD, IDocumentDefinition myDocumentDefinition, DocumentOrigin docOrigin,
	    boolean bCreateDocNumElementIfNecessary, String strTemplateDocType, String strTemplateDocNumber) {
	super(parentEDD, myDocumentDefinition, docOrigin, bCreateDocNumElementIfNecessary);
	// A template DTDN is recorded only when both type and number are given. Otherwise it stays
	// null until setTemplateDTDN is called.
	if (strTemplateDocType != null && strTemplateDocNumber != null) {
	    m_TemplateDTDN = new DTDN(strTemplateDocType, strTemplateDocNumber);
	}
    }

    @Override
    public IDocumentDefinition getMyDefinition() {
	return m_MyDocumentDefinition;
    }

    @Override
    public boolean closeEditorOnSave() {
	return false;
    }

    @Override
    public boolean allowsRefreshOnSave() {
	// Only documents with a database origin may be refreshed after saving.
	if (hasDatabaseOrigin()) {
	    return true;
	}
	return false;
    }

    @Override
    public String getFactoryID() {
	return EDPDocument.SINGLE_DOC_FACTORY_ID;
    }

    @Override
    public void setTemplateDTDN(IDTDN templateDTDN) {
	m_TemplateDTDN = templateDTDN;
    }

    @Override
    public IDTDN getTemplateDTDN() {
	return m_TemplateDTDN;
    }

    @Override
    public Map<String, File> getMergedFiles() {
	// standard documents have no merged files
	return null;
    }

}

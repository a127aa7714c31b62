/*
 * Supplies the SAX handler that builds plain EDPDocument instances: getDocHandler returns an
 * anonymous EDPDocumentHandler whose createEDPDocument factory is called when the root element is
 * matched or newly defined.
 */
package com.prironix.edp.commons.edd.readandwrite;

import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.EDPDocument;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;

public class EDPDocumentReader extends AbstractEDPDocumentReader {

    private EDDModel m_EDD;

    /**
     * <p>
     * Constructor
     * </p>
     *
     * @param edd EDD model instance
     */
    public EDPDocumentReader(final EDDModel edd) {
        this.m_EDD = edd;
    }

    @Override
    protected EDPDocumentHandler getDocHandler(final DocumentOrigin docOrig) {
        // Each call yields a new handler bound to the given origin and this reader's EDD model.
        return new EDPDocumentHandler(this.m_EDD, docOrig) {

            @Override
            protected AbstractEDPDocument createEDPDocument(final IDocumentDefinition docDef,
                    final DocumentOrigin docOrig) {
                // EDPDocumentReader.this reaches the outer reader's model, so the handler's
                // definitions and the document share one EDD.
                return new EDPDocument(EDPDocumentReader.this.m_EDD, docDef, docOrig);
            }

        };
    }
}

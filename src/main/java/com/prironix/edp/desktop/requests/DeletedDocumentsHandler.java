package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfo;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfoOperation;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * The handler for parsing a deleted documents response.
 */
public class DeletedDocumentsHandler extends DefaultHandler2 {

  /**
   * The root element name.
   */
  private static final String NODE_DELETED_DOCS = "deletedDocs";

  /**
   * Returns the total number of deleted documents in the database.
   */
  private static final String ATTRIB_COUNT = "count";

  /**
   * Returns deletedDoc Section.
   */
  private static final String NODE_DELETED_DOC = "deletedDoc";

  /**
   * Returns primary key document type.
   */
  private static final String ATTRIB_DT = "dt";

  /**
   * Returns primary key document number.
   */
  private static final String ATTRIB_DN = "dn";

  /**
   * Returns title of the deleted document.
   */
  private static final String ATTRIB_TITLE = "title";

  /**
   * Returns version of the (non-existent) version of the document which was deleted by the current operation.
   */
  private static final String ATTRIB_VERSION = "version";

  /**
   * Returns long String representation of the moment when the deletion has occurred.
   */
  private static final String ATTRIB_UPDATED = "updated";

  /**
   * Returns identity of the user who performed the deletion.
   */
  private static final String ATTRIB_UPDATED_BY = "updatedBy";

  /**
   * Returns operation number of the deletion.
   */
  private static final String ATTRIB_OPERATION_NR = "operationNr";

  /**
   * The total number of deleted documents in the database.
   */
  private int m_iTotalCount;

  /**
   * The list of deleted documents.
   */
  private List<IDocumentVersionInfo> m_DeletedDocs;

  /**
   * Gets the total number of deleted documents in the database.
   *
   * @return The total number of deleted documents.
   */
  public int getTotalCount() {
    // -1 when the response had no deletedDocs root or the root had no usable count.
    return m_iTotalCount;
  }

  /**
   * Gets the list of loaded deleted documents.
   *
   * @return The list with the loaded deleted documents
   */
  public List<IDocumentVersionInfo> getDeletedDocuments() {
    // Null before the first parse starts.
    return m_DeletedDocs;
  }

  /** {@inheritDoc} */
  @Override
  public void startDocument() throws SAXException {
    // -1 means no count read yet. Replacing the list here makes each parse start empty.
    m_iTotalCount = -1;
    m_DeletedDocs = new ArrayList<IDocumentVersionInfo>();
  }

  /** {@inheritDoc} */
  @Override
  public void startElement(String strURI, String strLocalName,
      String strQName, Attributes attributes) throws SAXException {
    // Elements are matched by local name, so prefixes are ignored and unknown elements are
    // skipped.
    switch (strLocalName) {
      case NODE_DELETED_DOCS:
        // -1 is the fallback passed for count, which keeps the "not read" marker from
        // startDocument.
        m_iTotalCount = XMLAttributeHandler.getAttributeIntValue(attributes,
            ATTRIB_COUNT,
            -1);
        break;
      case NODE_DELETED_DOC:
        String strDocType = XMLAttributeHandler.getAttributeStringValue(
            attributes,
            ATTRIB_DT,
            null);
        String strDocNumber = XMLAttributeHandler.getAttributeStringValue(
            attributes,
            ATTRIB_DN,
            null);
        int iVersion = XMLAttributeHandler.getAttributeIntValue(attributes,
            ATTRIB_VERSION,
            0);
        String strTitle = XMLAttributeHandler.getAttributeStringValue(
            attributes,
            ATTRIB_TITLE,
            null);
        Date updated = XMLAttributeHandler.getAttributeDateValue(attributes,
            ATTRIB_UPDATED,
            null);
        String strUpdatedBy = XMLAttributeHandler.getAttributeStringValue(
            attributes,
            ATTRIB_UPDATED_BY,
            null);
        int iOperationNr = XMLAttributeHandler.getAttributeIntValue(attributes,
            ATTRIB_OPERATION_NR,
            0);
        // An entry is skipped without error unless the root count was read, all required
        // attributes are present, and the version is at least 1. operationNr is not checked, so 0
        // is accepted. A deletedDoc seen before a root with a count is dropped.
        if ((m_iTotalCount >= 0)
            && (strDocType != null)
            && (strDocNumber != null)
            && (iVersion > 0)
            && (strTitle != null)
            && (updated != null)
            && (strUpdatedBy != null)) {
          try {
            DTDN dtdn = new DTDN(strDocType, strDocNumber);
            DocumentVersionInfo info = new DocumentVersionInfo(dtdn,
                iVersion,
                strTitle,
                updated,
                strUpdatedBy,
                DocumentVersionInfoOperation.DELETED,
                iOperationNr);
            m_DeletedDocs.add(info);
          } catch (IllegalArgumentException e) {
            // Throwing aborts the parse. Entries added earlier remain in the list; later ones are
            // never read.
            throw new SAXException(e);
          }
        }
        break;
      default:
        break;
    }
  }

}

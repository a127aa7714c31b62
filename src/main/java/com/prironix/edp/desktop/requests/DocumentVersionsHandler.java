/*
 * A SAX handler that turns a document version history response into a list of DocumentVersionInfo
 * entries. startDocument starts a new list, the docVersions element's dt and dn attributes set the
 * DTDN that each following docVersion entry is tied to, and the closing docVersions tag clears it
 * again. Entries with a missing attribute or a non-positive version or operation number are
 * dropped silently, while an unknown operation name aborts parsing with a SAXException.
 * getDocumentVersionInfos returns a read-only view of the list.
 */
package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfo;
import com.prironix.edp.commons.edd.document.model.DocumentVersionInfoOperation;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * The handler for parsing the response of a {@link DocumentVersionInfo} Request.
 */
public class DocumentVersionsHandler extends DefaultHandler2 {

  /**
   * The root element name.
   */
  private static final String NODE_DOC_VERSIONS = "docVersions";

  /**
   * Returns primary key document type.
   */
  private static final String ATTRIB_DT = "dt";

  /**
   * Returns primary key document number.
   */
  private static final String ATTRIB_DN = "dn";

  /**
   * docVersion section.
   */
  private static final String NODE_DOC_VERSION = "docVersion";

  /**
   * Returns version of the document.
   */
  private static final String ATTRIB_VERSION = "version";

  /**
   * Returns title of the document.
   */
  private static final String ATTRIB_TITLE = "title";

  /**
   * Returns long String representation of the moment when the operation has occurred.
   */
  private static final String ATTRIB_UPDATED = "updated";

  /**
   * Returns identity of the user who performed the operation.
   */
  private static final String ATTRIB_UPDATED_BY = "updatedBy";

  /**
   * Returns the operation performed on the document.
   */
  private static final String ATTRIB_OPERATION = "operation";

  /**
   * Returns operation number of the operation.
   */
  private static final String ATTRIB_OPERATION_NR = "operationNr";

  /**
   * The DTDN for the document versions.
   */
  private DTDN m_DTDN;

  /**
   * The list of DocumentVersionInfos.
   */
  private List<IDocumentVersionInfo> m_DocVersionInfos;

  /**
   * @return unmodifiable List of non-null {@link DocumentVersionInfo}s.
   */
  public List<IDocumentVersionInfo> getDocumentVersionInfos() {
    List<IDocumentVersionInfo> docVersionInfos;
    // The list is null until a parse has started, so callers get an empty list instead of null.
    if (m_DocVersionInfos == null) {
      docVersionInfos = Collections.emptyList();
    } else {
      docVersionInfos = Collections.unmodifiableList(m_DocVersionInfos);
    }
    return docVersionInfos;
  }

  /** {@inheritDoc} */
  @Override
  public void startDocument() throws SAXException {
    // A new list per parse keeps entries from an earlier document out of this result.
    m_DocVersionInfos = new ArrayList<IDocumentVersionInfo>();
  }

  /** {@inheritDoc} */
  @Override
  public void startElement(String strURI, String strLocalName,
      String strQName, Attributes attributes) throws SAXException {
    // Elements are matched by local name only, so any namespace prefix is ignored.
    switch (strLocalName) {
      case NODE_DOC_VERSIONS:
        String strDocType = XMLAttributeHandler.getAttributeStringValue(
            attributes,
            ATTRIB_DT,
            null);
        String strDocNumber = XMLAttributeHandler.getAttributeStringValue(
            attributes,
            ATTRIB_DN,
            null);
        // If either attribute is missing, m_DTDN is not assigned, so the docVersion entries that
        // follow fail the m_DTDN check and are skipped.
        if (strDocType != null && strDocNumber != null) {
          m_DTDN = new DTDN(strDocType, strDocNumber);
        }
        break;
      case NODE_DOC_VERSION:
        // The default 0 fails the positive check below, so an entry without a version is dropped.
        int iVersion = XMLAttributeHandler.getAttributeIntValue(attributes,
            ATTRIB_VERSION,
            0);
        String strTitle = XMLAttributeHandler.getAttributeStringValue(
            attributes,
            ATTRIB_TITLE,
            null);
        Date updated = XMLAttributeHandler.getAttributeDateValue(attributes,
            ATTRIB_UPDATED, null);
        String strUpdatedBy = XMLAttributeHandler.getAttributeStringValue(
            attributes,
            ATTRIB_UPDATED_BY,
            null);
        String strOperation = XMLAttributeHandler.getAttributeStringValue(
            attributes,
            ATTRIB_OPERATION,
            null);
        int iOperationNr = XMLAttributeHandler.getAttributeIntValue(attributes,
            ATTRIB_OPERATION_NR, 0);
        // Every field must be present and both numbers positive, e.g. version="3" with
        // operationNr="0" yields no entry.
        if (m_DTDN != null &&
            iVersion > 0 &&
            strTitle != null &&
            updated != null &&
            strUpdatedBy != null &&
            strOperation != null &&
            iOperationNr > 0) {
          try {
            // Each entry gets its own copy because m_DTDN is shared by all sibling docVersion
            // elements.
            DTDN dtdn = m_DTDN.clone();
            // The attribute is upper-cased to match the constant name, e.g. "deleted" becomes
            // DELETED; an unknown name makes valueOf throw IllegalArgumentException, caught below.
            DocumentVersionInfoOperation operation =
                DocumentVersionInfoOperation.valueOf(strOperation
                    .toUpperCase());
            m_DocVersionInfos.add(new DocumentVersionInfo(dtdn,
                iVersion,
                strTitle,
                updated,
                strUpdatedBy,
                operation,
                iOperationNr));
          } catch (IllegalArgumentException e) {
            // Wrapping aborts the parse; entries added before this point stay in the list.
            throw new SAXException(e);
          }
        }
        break;
      default:
        break;
    }
  }

  /** {@inheritDoc} */
  @Override
  public void endElement(String strURI, String strLocalName, String strQName)
      throws SAXException {
    if (strLocalName.equals(NODE_DOC_VERSIONS)) {
      // Clearing the DTDN keeps docVersion elements after the closing tag from being tied to this
      // document.
      m_DTDN = null;
    }
  }
}

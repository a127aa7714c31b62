/*
 * Builds the query for the server command that lists deleted documents and exposes what its XML
 * response yields. Callers set paging, filter and sort values through the setters, each of which
 * writes into the inherited parameter map. The single DeletedDocumentsHandler is handed out as the
 * SAX response handler and is later read for the total count and the parsed document list. The
 * response code starts at HTTP 500 and changes only when the base class reports a code, so a
 * request that never got an answer reads as failed.
 */
package com.prironix.edp.desktop.requests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.commons.edd.document.model.IDocumentVersionInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.net.HttpURLConnection;
import java.util.List;

import org.xml.sax.helpers.DefaultHandler;

/**
 * Request to retrieve a list of deleted documents.
 * 
 */
public class ListDeletedDocumentsRequest extends AbstractXmlEdpsRequest {
    // constants for command:
    private static final String COMMAND_LIST_DELETED_DOCUMENTS = "desktopListDeletedDocs";
    // constants for parameters:
    private static final String PARAM_OFFSET = "offset";
    private static final String PARAM_LIMIT = "limit";
    private static final String PARAM_DOCTYPE = "doctype";
    private static final String PARAM_DOCNUM = "docnum";
    private static final String PARAM_SCOPE = "scope";
    private static final String PARAM_SORT_BY = "sortby";
    private static final String PARAM_TITLE = "title";
    private static final String PARAM_SORT_DIRECTION = "sortdir";
    // response part
    private int m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    private final DeletedDocumentsHandler m_Handler;

    /**
     * Each constant pairs a sort key with a direction; getSortBy and getSortDirection split it
     * into the two request parameters.
     */
    public enum Sorting {
        DTDN_ASC, DTDN_DESC, TITLE_ASC, TITLE_DESC, DELETED_ASC, DELETED_DESC;

        public String getSortBy() {
            String strSortBy = "updated";

            switch (this) {
                case DTDN_ASC:
                case DTDN_DESC:
                    strSortBy = "dtdn";
                    break;

                case TITLE_ASC:
                case TITLE_DESC:
                    strSortBy = "title";
                    break;

                // DELETED_ASC and DELETED_DESC land here and sort by the "updated" key.
                default:
                    strSortBy = "updated";
                    break;
            }

            return strSortBy;
        }

        public String getSortDirection() {
            String strSortDirection = "ascending";

            // Only the three _DESC constants give "descending"; for example TITLE_DESC yields
            // sortby=title and sortdir=descending.
            switch (this) {
                case DTDN_DESC:
                case TITLE_DESC:
                case DELETED_DESC:
                    strSortDirection = "descending";
                    break;

                default:
                    strSortDirection = "ascending";
                    break;
            }

            return strSortDirection;
        }
    }

    /**
     * Default c'tor.
     * 
     * @param sessionInfo
     *            session info containing all needed parameters to correctly execute the request
     */
    public ListDeletedDocumentsRequest(AbstractSessionInfo sessionInfo) {
        super(sessionInfo);

        m_Handler = new DeletedDocumentsHandler();
    }

    /**
     * A negative value is ignored and leaves any earlier offset in place; setLimit follows the
     * same rule.
     */
    public void setOffset(int iOffset) {
        if (iOffset >= 0) {
            setParam(PARAM_OFFSET, String.valueOf(iOffset));
        }
    }

    public void setLimit(int iLimit) {
        if (iLimit >= 0) {
            setParam(PARAM_LIMIT, String.valueOf(iLimit));
        }
    }

    /**
     * Null removes the filter instead of storing it; setDocumentNumber follows the same rule.
     */
    public void setDocumentType(String strDocType) {
        if (strDocType != null) {
            setParam(PARAM_DOCTYPE, strDocType);
        } else {
            getParams().remove(PARAM_DOCTYPE);
        }
    }

    public void setDocumentNumber(String strDocNum) {
        if (strDocNum != null) {
            setParam(PARAM_DOCNUM, strDocNum);
        } else {
            getParams().remove(PARAM_DOCNUM);
        }
    }

    /**
     * The scope must not be null, because its constant name is lower-cased to form the parameter
     * value.
     */
    public void setScope(DocumentVersionInfoScope scope) {
        setParam(PARAM_SCOPE, scope.name().toLowerCase());
    }
    
    public void setTitle(String strTitle) {
        setParam(PARAM_TITLE, strTitle);
    }

    /**
     * Null leaves both sort parameters as they were; otherwise both are written together so the
     * key and the direction always come from the same constant.
     */
    public void setSorting(Sorting sorting) {
        if (sorting != null) {
            setParam(PARAM_SORT_BY, sorting.getSortBy());
            setParam(PARAM_SORT_DIRECTION, sorting.getSortDirection());
        }
    }

    @Override
    protected void resetRequest() {
        m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
    }

    @Override
    protected void customHandleResponseCode(int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public int getResponseCode() {
        return m_iResponseCode;
    }

    @Override
    public String getCommand() {
        return COMMAND_LIST_DELETED_DOCUMENTS;
    }

    public int getTotalCount() {
        return m_Handler.getTotalCount();
    }

    public List<IDocumentVersionInfo> getDeletedDocuments() {
        return m_Handler.getDeletedDocuments();
    }

    /**
     * Returns the same handler instance that getTotalCount and getDeletedDocuments read after
     * parsing.
     */
    protected DefaultHandler getResponseHandler() {
        return m_Handler;
    }
}

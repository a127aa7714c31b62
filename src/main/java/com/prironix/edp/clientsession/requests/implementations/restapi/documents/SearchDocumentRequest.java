/*
 * Runs a search query and reads one page of hits. The constructor turns the query, the sort option
 * and the paging values into request parameters for a GET to the documents collection path.
 * handleResponse checks the reply against status 200 and feeds its XML to a private SAX handler: a
 * Results element supplies the total and on-page hit counts, and each Result element adds one
 * DocInfo built from type, number and title. The getters read the handler's state, so they report
 * -1 counts and an empty list until a reply has been parsed.
 */
package com.prironix.edp.clientsession.requests.implementations.restapi.documents;

import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.HttpMethod;
import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.commons.edd.document.model.DocInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.externalrestapi.ISearchResultComparser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * EdpRequest to execute a search query and return the hits
 *
 */
public class SearchDocumentRequest extends AbstractEwsRequest
{

    public final static String COMMAND_GET_DOCUMENTS = "/restapi/v4/documents";

    public final static String PARAM_QUERY = "searchquery";
    public final static String PARAM_PAGESIZE = "pagesize";
    public final static String PARAM_PAGE = "page";
    public final static String PARAM_SORTCOLUMN = "sortcolumn";
    public final static String PARAM_SORTDIRECTION = "sortdirection";

    private final SearchDocumentHandler m_handler;

    /**
     * @param sessionInfo {@link AbstractSessionInfo} to use
     */
    public SearchDocumentRequest(final AbstractSessionInfo sessionInfo, String strSearchQuery, SortOption sortOption,
            int iPageSize, int iPageNumber)
    {
        super(sessionInfo);
        m_handler = new SearchDocumentHandler();

        setParam(PARAM_QUERY, strSearchQuery);
        // sortOption must not be null, since its key and direction are read here as two separate
        // parameters.
        setParam(PARAM_SORTCOLUMN, sortOption.getKey());
        setParam(PARAM_SORTDIRECTION, sortOption.getDirection());
        // Both numbers are sent as decimal text, for example page 3 with size 20 become "3" and
        // "20". Neither value is range-checked here.
        setParam(PARAM_PAGE, String.valueOf(iPageNumber));
        setParam(PARAM_PAGESIZE, String.valueOf(iPageSize));
    }

    /*
     * @see
     * com.prironix.edp.clientsession.requests.AbstractEwsRequest#handleResponse(org.apache.http.HttpResponse)
     */
    @Override
    protected void handleResponse(HttpResponse response) throws Exception
    {
        this.handleSpecificStatusXmlContent(response, HttpStatus.SC_OK, m_handler);
    }

    @Override
    protected HttpMethod getMethod()
    {
        return HttpMethod.GET;
    }

    @Override
    protected String getCommand()
    {
        return COMMAND_GET_DOCUMENTS;
    }

    /**
     * @return the hits of the current page
     */
    public List<DocInfo> getResults()
    {
        return m_handler.getResults();
    }

    /**
     * @return the total hits value
     */
    public int getTotalHits()
    {
        return m_handler.getTotalHits();
    }

    /**
     * @return the number of hits on the current page
     */
    public int getCurrentPageHits()
    {
        return m_handler.getCurrentPageHits();
    }

    private static final class SearchDocumentHandler extends DefaultHandler2 implements ISearchResultComparser
    {

        /**
         * The value -1 marks that no Results element has been seen yet, which lets a caller tell
         * "not parsed" apart from zero hits.
         */
        int m_iTotalHits = -1;

        int m_iCurrentPageHits = -1;

        /**
         * Hits accumulate in this one list across the whole parse and are never cleared.
         */
        List<DocInfo> m_results = new ArrayList<>();

        /*
         * @see
         * org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String,
         * java.lang.String, java.lang.String, org.xml.sax.Attributes)
         */
        @Override
        public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes)
                throws SAXException
        {
            if (strLocalName.equals("Results") == true)
            {
                // parseInt throws NumberFormatException when the attribute is absent (null) or not
                // an integer, and that exception ends the parsing of the reply.
                m_iTotalHits =Integer.parseInt(attributes.getValue("totalHits"));
                m_iCurrentPageHits = Integer.parseInt(attributes.getValue("hitsOnPage"));
            }
            else if (strLocalName.equals("Result") == true)
            {
                // Hits are appended in document order. An absent attribute is passed to DocInfo as
                // null.
                m_results.add(new DocInfo(attributes.getValue("docType"), attributes.getValue("docNumber"),
                        attributes.getValue("title")));
            }
        }

        /**
         * @return the hits of the current page
         */
        public List<DocInfo> getResults()
        {
            // This is a read-only view of the handler's list, not a copy: callers cannot change
            // it, but it shows any hits added later.
            return Collections.unmodifiableList(m_results);
        }

        /**
         * @return the total hits value
         */
        public int getTotalHits()
        {
            return m_iTotalHits;
        }

        /**
         * @return the number of hits on the current page
         */
        public int getCurrentPageHits()
        {
            return m_iCurrentPageHits;
        }
    }
}

package com.prironix.edp.clientsession.requests.implementations.login;

import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An instance of this class provides information about a named query,
 * which can be used for searching documents.
 */
public class ClientNamedQueryInfo
{

    private final String m_strName;
    private final String m_strLabel;
    private final List<ClientQueryElementInfo> m_queryElementInfos;
    
    /**
     * Constructor.
     * @param strName name of the named query.
     * @param strLabel label of the named query.
     */
    public ClientNamedQueryInfo(final String strName, final String strLabel)
    {
        m_strName = strName;
        m_strLabel = strLabel;
        m_queryElementInfos = new ArrayList<>();
    }

    /**
     * Gets the name of the named query.
     * @return name to be returned.
     */
    public String getName()
    {
        return m_strName;
    }

    /**
     * Gets the label of the named query.
     * @return label to be returned.
     */
    public String getLabel()
    {
        return m_strLabel;
    }

    /**
     * Gets information object of contained query elements.
     * @return to be returned query element information objects.
     */
    public List<ClientQueryElementInfo> getQueryElementInfos()
    {
        // The view is read-only; entries are added only through addQueryElementInfo. The view
        // reflects later additions.
        return Collections.unmodifiableList(m_queryElementInfos);
    }
    
    /**
     * Adds query element information.
     * @param queryElementInfo query element information to be added.
     */
    public void addQueryElementInfo(final ClientQueryElementInfo queryElementInfo)
    {
        m_queryElementInfos.add(queryElementInfo);
    }
  
    /**
     * Converts the contained information elements into query elements. 
     * @param sessionInfo session used to look up the indexes.
     * @return converted query elements.
     */
    public List<QueryElement> toQueryElements(final AbstractSessionInfo sessionInfo)
    {
        // This yields one QueryElement per stored entry, in insertion order. If no entries were
        // added, the result is an empty list.
        final List<QueryElement> queryElements = new ArrayList<>();
        
        for (final ClientQueryElementInfo queryElementInfo : m_queryElementInfos)
        {
            queryElements.add(
                    new QueryElement(
                            getIndexById(sessionInfo, queryElementInfo.getIndex()), 
                            queryElementInfo.getDescriptor(), 
                            0,
                            queryElementInfo.isExclude()));        
        } 
        
        return queryElements;
    }

    private ClientIndexInfo getIndexById( final AbstractSessionInfo sessionInfo, final String strIndexId)
    {
        // sessionInfo must not be null, because it is dereferenced here.
        ClientIndexInfo indexInfo = sessionInfo.getIndex(strIndexId);
        
        if (indexInfo ==  null)
        {
           // An index id the session does not know does not fail the conversion. A substitute is
           // built with the id used for both the first and the second argument.
           indexInfo = new  ClientIndexInfo(strIndexId, strIndexId, true, true);
        }
        
        return indexInfo;
    }
    

 
}

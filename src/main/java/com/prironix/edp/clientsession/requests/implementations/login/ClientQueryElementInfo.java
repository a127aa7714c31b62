package com.prironix.edp.clientsession.requests.implementations.login;

/**
 * This class is used as pendant to {@link com.prironix.edp.commons.search.QueryElement} in
 * order to be independent of server side entities and to provide these informations to client consumers
 * of a logged in session over the REST api.
 */
public class ClientQueryElementInfo
{

    public static final char NOT = '!';
    public static final char OR = '|';
    public static final char RANGE = '~';
    public static final char INTERNAL_OR = (char)166;
    public static final char INTERNAL_RANGE = (char)175;
    public static final String QUOTE = "'";
    public static final String DOUBLEQUOTE = "\"";
    private final static String SEPERATOR_INDEX_DESCRIPTOR = ":";

    /**
     * All fields are final, so an instance never changes after construction.
     */
    private final String m_strIndex;
    private final boolean m_bExclude;
    private final String m_strDescriptor;
    
    /**
     * Constructor.
     * @param strIndex name of index this defintion works on.
     * @param bExclude true if this  query element handles query elements content
     * as aexclusive values; false otherwise.
     * @param strDescriptor descriptor of this query elemenet.
     */
    public ClientQueryElementInfo(final String strIndex,
            final boolean bExclude,
            final String strDescriptor)
    {
        m_strIndex = strIndex;
        m_bExclude = bExclude;
        m_strDescriptor = strDescriptor;
    }

    /**
     * Gets the name of the index  this query element works on.
     * @return name of index used in this query element.
     */
    public String getIndex()
    {
        return m_strIndex;
    }
   
    /**
     * Indicates if the search elements holds exclusive search information.
     * @return true if the search elements holds exclusive search information; false otherwise.
     */
    public boolean isExclude()
    {
        return m_bExclude;
    }

    /**
     * Gets the descriptor used in this search element.
     * @return descriptor of this query element.
     */
    public String getDescriptor()
    {
        return m_strDescriptor;
    }

    /**
     * Index and descriptor are joined with a colon. For example, index "A" and descriptor "x" give
     * "A:x". A null part appears as the text "null".
     */
    public String getCompleteDefinition()
    {
        return m_strIndex  + SEPERATOR_INDEX_DESCRIPTOR + m_strDescriptor;
    }
 
}

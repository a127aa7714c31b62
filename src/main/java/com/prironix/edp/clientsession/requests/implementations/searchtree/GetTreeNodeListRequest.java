/*
 * Builds a desktopGetTreeNodeList request that fetches one level of a search tree, either the top
 * level of a category or the children of an existing node, and turns the XML reply into TreeNode
 * objects. The constructors fill the tastr, query, start and, for MULTI categories, filter
 * parameters. The SAX handler returned by getResponseHandler creates a TreeNode for each usable
 * node element and attaches it to the parent node or to the category. At document end it flags the
 * parent's children or the category's nodes as added. The response code holds 500 until
 * customHandleResponseCode records the server's code, and resetRequest puts 500 back.
 */
package com.prironix.edp.clientsession.requests.implementations.searchtree;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.implementations.login.Category;
import com.prironix.edp.clientsession.requests.implementations.login.LevelDetail;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GetTreeNodeListRequest extends AbstractXmlEdpsRequest
{
    private final static String COMMAND_NAME_GET_TREE_NODE_LIST = "desktopGetTreeNodeList";

    private final static String PARAM_TASTR             = "tastr";
    private final static String PARAM_QUERY             = "query";
    private final static String PARAM_START          = "start";
    private final static String PARAM_FILTER            = "filter";

    private final static String FILTER_SEPERATOR        = "|";

    /**
     * Category whose tree is read; in the node constructor it is taken from the node itself.
     */
    private final Category   m_Category;

    /**
     * Null means the request fetches the category's top level; otherwise the reply's nodes become
     * this node's children.
     */
    private final TreeNode   m_Node;

    private int              m_iResponseCode;

    /**
     *
     * @param sessionInfo the session to handle requests for
     * @param category the category for which the tree is represented
     * @param levelDetail the level detail of the level which the nodes should be retrieved for
     * @param queryElements query elements which should restrict the tree
     */
    public GetTreeNodeListRequest(AbstractSessionInfo sessionInfo, Category category, LevelDetail levelDetail,
            List<QueryElement> queryElements)
    {
        super(sessionInfo);

        m_Category = category;
        // Keeps 500 until customHandleResponseCode stores the real code.
        m_iResponseCode = 500;
        m_Node = null;

        setParam(PARAM_TASTR, levelDetail.getIndex());
        // With an empty list no query parameter is sent at all.
        if(!queryElements.isEmpty())
        {
            StringBuilder query = new StringBuilder();

            // The flag keeps a leading space off the query, so request values "a" and "b" give "a
            // b".
            boolean bFirstElement = true;
            for (QueryElement queryElement : queryElements)
            {
                if(bFirstElement)
                {
                    query.append(queryElement.getRequestValue());
                    bFirstElement = false;
                }
                else
                {
                    query.append(" " + queryElement.getRequestValue());
                }
            }
            setParam(PARAM_QUERY, query.toString());
        }
        setParam(PARAM_START, "*");
    }

    /**
     *
     *
     * @param sessionInfo the session to handle requests for
     * @param node the node for which the tree is represented
     * @param levelDetail the level detail of the level which the nodes should be retrieved for
     * @param queryElements query elements which should restrict the tree
     */
    public GetTreeNodeListRequest(AbstractSessionInfo sessionInfo, TreeNode node, LevelDetail levelDetail,
            List<QueryElement> queryElements)
    {
        super(sessionInfo);

        m_Category = node.getCategory();
        m_iResponseCode = 500;
        m_Node = node;

        setParam(PARAM_TASTR, levelDetail.getIndex());
        // The node's own query always comes first; when query elements exist, only those that are
        // not tree elements are appended, so node query "q" with a non-tree value "x" gives "q x".
        if(!queryElements.isEmpty())
        {
            StringBuilder query = new StringBuilder();
            query.append(m_Node.getQuery());
            for (QueryElement queryElement : queryElements)
            {
                if(!queryElement.isTreeElement())
                {
                    query.append(" " + queryElement.getRequestValue());
                }
            }
            setParam(PARAM_QUERY, query.toString());
        }
        else
        {
         setParam(PARAM_QUERY, m_Node.getQuery());
        }
        // For a MULTI category the filter is "*" then FILTER_SEPERATOR then the descriptor, so
        // descriptor "D" gives "*|D".
        if(m_Category.getMode() == Category.CategoryMode.MULTI)
        {
            setParam(PARAM_FILTER, "*" + FILTER_SEPERATOR + m_Node.getDescriptor());
        }

        // Looks up the level detail for the node's own level; if that level is alpha, the start
        // becomes the descriptor plus "*", for example "AB*", otherwise plain "*".
        LevelDetail parentLevelDetail = m_Category.getLevelIndeces().get(m_Node.getLevel());
        if(parentLevelDetail.isAlpha())
        {
            setParam(PARAM_START, m_Node.getDescriptor() + "*");
        }
        else
        {
         setParam(PARAM_START, "*");
        }
    }

    public int getResponceCode()
    {
        return m_iResponseCode;
    }

    @Override
    protected void customHandleResponseCode(int iResponseCode)
    {
        m_iResponseCode = iResponseCode;
    }

    @Override
    public String getCommand()
    {
        return COMMAND_NAME_GET_TREE_NODE_LIST;
    }

    @Override
    protected void resetRequest()
    {
        m_iResponseCode = 500;
    }

    @Override
    protected DefaultHandler getResponseHandler()
    {
        return new GetTreeNodeListHandler();
    }

    private class GetTreeNodeListHandler extends DefaultHandler
    {
        private static final String ELEMENT_NODE = "node";

        private static final String ATTRIBUTE_LABEL = "label";
        private static final String ATTRIBUTE_DESCRIPTOR = "descriptor";
        private static final String ATTRIBUTE_REFCOUNT = "refCount";
        private static final String ATTRIBUTE_TID = "tid";

        @Override
        public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes) throws SAXException
        {
            // Matches on the local name, and only node elements are read.
            if(ELEMENT_NODE.compareTo(strLocalName) == 0)
            {
                String strLabel = attributes.getValue(ATTRIBUTE_LABEL);
                String strDescriptor = attributes.getValue(ATTRIBUTE_DESCRIPTOR);

                // Elements that lack a label or a descriptor are skipped.
                if(strLabel != null && strDescriptor != null)
                {
                    // A missing or non-numeric refCount counts as 0, while tid falls back to -1,
                    // which the next check treats as absent.
                    int iCount = getAttributeValue(attributes, ATTRIBUTE_REFCOUNT, 0);
                    int iTID = getAttributeValue(attributes, ATTRIBUTE_TID, -1);

                    // An element is only turned into a node when it has a usable tid and a
                    // non-empty descriptor.
                    if(-1 != iTID && !strDescriptor.isEmpty())
                    {
                        if(m_Node != null)
                        {
                            // A child sits one level below its parent, and its query extends the
                            // parent's: parent query "P" with next-level index "L2" gives "P +L2!"
                            // followed by the quoted descriptor.
                            int iLevel = m_Node.getLevel() + 1;
                            String strQuery = m_Node.getQuery() + " +" +
                                            m_Category.getLevelIndeces().get(iLevel).getIndex() + "!" +
                                            QueryElement.getQuotedDescriptor(strDescriptor);

                            // addChild ignores the node if the parent's children are already
                            // flagged as added.
                            TreeNode node = new TreeNode(m_Category, iLevel, strQuery, strLabel, strDescriptor, iCount, iTID);
                            m_Node.addChild(node);
                        }
                        else
                        {
                            // top level: the node is added directly to the category
                            TreeNode node = new TreeNode(m_Category, 0,
                                            m_Category.getLevelIndeces().get(0).getIndex() + "!" +
                                            QueryElement.getQuotedDescriptor(strDescriptor),
                                            strLabel, strDescriptor, iCount, iTID);
                            m_Category.addNode(node);
                        }
                    }
                }
            }
        }

        @Override
        public void endDocument() throws SAXException
        {
            // Closing the list here makes any later addChild on this node a no-op until
            // clearChildren reopens it.
            if(m_Node != null)
            {
                m_Node.setChildrenAdded(true);
            }
            else
            {
                m_Category.setNodesAdded(true);
            }
        }

        /**
         * Reads an integer attribute, giving the default when it is missing or not a number, so
         * "abc" yields iDefault.
         */
        private int getAttributeValue(Attributes attributes, String strQName, int iDefault)
        {
            String strValue = attributes.getValue(strQName);

            int iValue;
            if(null == strValue)
            {
                iValue = iDefault;
            }
            else
            {
                try
                {
                    iValue = Integer.parseInt(strValue);
                }
                catch (NumberFormatException e)
                {
                    iValue = iDefault;
                }
            }

            return iValue;
        }

    }
}

package com.prironix.edp.clientsession.requests.implementations.login;

import com.prironix.commons.sys.utils.CaseInsensitiveHash;
import com.prironix.edp.clientsession.requests.implementations.searchtree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A Category is a list of  {@link com.prironix.edp.clientsession.requests.implementations.searchtree.TreeNode}
 */
public class Category
{
    //##############################################################################################
    public enum CategoryMode
    {
        SINGLE("single"),
        MULTI("multi");

        private String m_strMode;

        private CategoryMode(final String strMode)
        {
            m_strMode = strMode;
        }
        
        /**
         * Null and any text other than "multi" (in any case) give SINGLE. An unknown mode never
         * raises an error.
         */
        public static CategoryMode getMode(final String strMode)
        {
            if (strMode == null)
            {
                return SINGLE;
            }

            if (strMode.equalsIgnoreCase(MULTI.getStringRepresentation()))
            {
                return MULTI;
            }

            return SINGLE;
        }

        public String getStringRepresentation()
        {
            return m_strMode;
        }

    }
    //##############################################################################################
    private final String m_strLabel;
    /**
     * Keys are positions 0..n-1 in the order the levels were added. See addLevelIndex.
     */
    private final Map<Integer, LevelDetail> m_LevelIndeces;
   
    private boolean m_bAlpha;
    private final List<TreeNode> m_Nodes;
    private boolean m_bNodesAdded;
    private final CategoryMode m_Mode;
    
    /**
     * Constructor.
     * @param strLabel label of the  category.
     * @param mode mode of the categroy.
     */
    public Category(final String strLabel, final CategoryMode mode)
    {
        m_strLabel = strLabel;
        m_LevelIndeces = new HashMap<>();
        m_Nodes = new ArrayList<>();
        m_bNodesAdded = false;
        m_Mode = mode;
    }
    
    /**
     * Gets the label of this category.
     * @return label.
     */
    public String getLabel()
    {
        return m_strLabel;
    }

   /**
    * Indicateds if this statistic category holds alpha values.
    * @return true if this category holds aplha values; false otherwise.
    */
    public boolean isAlpha()
    {
        return m_bAlpha;
    }
   
    /**
     * Gets all level indeces contained in this category.
     * @return level indeces.
     */
    public Map<Integer, LevelDetail> getLevelIndeces()
    {
        // The map itself is returned, so callers share it with this category rather than getting a
        // copy.
        return m_LevelIndeces;
    }

    /**
     * Adds a level index to this category.
     * @param levelDetail level index to be added.
     */
    public void addLevelIndex(final LevelDetail levelDetail)
    {
        // The key is the current size, so levels are numbered in arrival order. For example, the
        // third call stores under key 2.
        m_LevelIndeces.put(m_LevelIndeces.size(), levelDetail);
    }

    /**
     * Gets all nodes contained in this category.
     * @return nodes.
     */
    public List<TreeNode> getNodes()
    {
        return m_Nodes;
    }

    /**
     * Adds a node to this category.
     * @param node node to be added.
     */
    public void addNode(final TreeNode node)
    {
        // Once the nodes-added flag is set, further nodes are dropped without notice. clearNodes
        // or setNodesAdded(false) makes the list accept nodes again.
        if (m_bNodesAdded == false)
        {
            m_Nodes.add(node);
        }

    }
  
    /**
     * Sets whether nodes where added to this category.
     * @param bNodesAdded true to sign that nodes where added; false otherwise.
     */
    public void setNodesAdded(final boolean bNodesAdded)
    {
        m_bNodesAdded = bNodesAdded;
    }

    /**
     * Indicates whther nodes where added to this category.
     * @return true if nodes where added to this category; false otherwise.
     */
    public boolean isNodesAdded()
    {
        return m_bNodesAdded;
    }
    
    /**
     * Indicates if this category has contained nodes.
     * @return true if this category has level indeces; false otherwise.
     */
    public boolean hasNodes()
    {
        // This answers from the level indices, not from the node list. A category with levels but
        // an empty node list still returns true.
        if (m_LevelIndeces.size() > 0)
        {
            return true;
        }
        return false;
    }
    
    public CategoryMode getMode()
    {
        return m_Mode;
    }
  
    /**
     * Clears all contained nodes of this category.
     */
    public void clearNodes()
    {
        m_Nodes.clear();
        // Resetting the flag here lets addNode accept nodes again after the clear.
        m_bNodesAdded = false;
    }

    @Override
    public int hashCode()
    {
        // Only label and mode contribute. Nodes, level indices and the alpha flag play no part in
        // identity.
        int iHash = 5;
        iHash = 89 * iHash + (this.m_strLabel != null ? CaseInsensitiveHash.of(this.m_strLabel) : 0);
        iHash = 89 * iHash + (this.m_Mode != null ? this.m_Mode.hashCode() : 0);
        return iHash;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof Category))
        {
            return false;
        }
        
        Category categegory = (Category)obj;
         
        // The label is compared ignoring case. This instance needs a non-null label and mode, or
        // the comparison throws a NullPointerException.
        if (this.m_strLabel.compareToIgnoreCase(categegory.getLabel()) != 0)
        {
            return false;
        }
        
        // Enum compareTo returns 0 only for the same constant.
        if (this.m_Mode.compareTo(categegory.getMode()) != 0)
        {
            return false;
        }
        
        return true;
    }






 
}

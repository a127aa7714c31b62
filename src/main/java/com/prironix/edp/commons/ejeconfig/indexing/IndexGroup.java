/*
 * Holds a named set of indexes and computed columns, together with XPath expressions keyed by
 * fragment type that select the group's nodes and extract a document id. Callers register the
 * expressions per fragment type, then call getIndexGroupNodes and getDID with that same fragment
 * type. Whether any member index or computed column targets an Elasticsearch database is computed
 * once and cached. The synchronized add and remove methods clear that cache.
 */
package com.prironix.edp.commons.ejeconfig.indexing;

import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.ejeconfig.indexing.cc.ComputedColumn;
import com.prironix.edp.commons.system.DBUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.NodeInfo;

public class IndexGroup 
{	// *************************************************************************************************************
	// ****************************     MEMBERS     ****************************************************************
	// *************************************************************************************************************
	private	Pattern						m_wordSplitPattern = null;
	private	Pattern						m_descSplitPattern = null;
	private String						m_strName = null;
	private String						m_strChapterPrefix = null;
	/**
	 * Keyed by fragment type; these keys are also what getFragmentTypes returns.
	 */
	private Map<String,SynchronizedSaxonXPathExpression>	m_xpathExpressions = null;
	/**
	 * A separate map keyed by fragment type; its keys do not appear in getFragmentTypes.
	 */
	private Map<String, SynchronizedSaxonXPathExpression>	m_didGetterExpressions = null;
	private boolean						m_bIsDefaultIndexGroup = false;
	private List<Index>					m_indizes = null;
	private List<ComputedColumn>		m_computedCols = null;
	/**
	 * Cached answer of hasElasticSearchIndizes, where null means not yet computed. It is volatile
	 * so the unlocked first read in the double check sees a fully published value.
	 */
	private volatile Boolean			m_bHasElasticSearchIndices = null; 
	

	
    // *************************************************************************************************************
    // ****************************     CLASS CONSTRUCTORS     *****************************************************
    // *************************************************************************************************************
	public IndexGroup (String strName)
	{
		// The group name is normalized in the same way as index names, both here and in setName.
		this.m_strName = DBUtils.getNormalizeIdentiferPart (strName);
		this.m_indizes = new ArrayList<Index> ();
		this.m_xpathExpressions = new HashMap<String,SynchronizedSaxonXPathExpression> ();
		this.m_didGetterExpressions = new HashMap<String, SynchronizedSaxonXPathExpression> ();
		this.m_wordSplitPattern = null;
		this.m_descSplitPattern = null;
		this.m_computedCols = new ArrayList<ComputedColumn> ();
	}
	
	
    // *************************************************************************************************************
    // ****************************     PUBLIC INSTANCE METHODS     ************************************************
    // *************************************************************************************************************
	public boolean isSystemIndexGroup ()
	{
		// Always false in this class.
		return false;
	}
	
	
	public synchronized boolean addIndex (Index idx)
	{
		// Any change to the members can change the Elasticsearch answer, so the cache is cleared
		// under the same lock the computation uses.
		m_bHasElasticSearchIndices = null;
		return this.m_indizes.add (idx);
	}
	
	
	public synchronized void removeCC (ComputedColumn cc) 
	{
		m_bHasElasticSearchIndices = null;
		this.m_computedCols.remove (cc);
	}

	
	public synchronized void removeIndex (Index idx)
	{
		m_bHasElasticSearchIndices = null;
		this.m_indizes.remove (idx);
	}
	
		
	public List<Index> getIndizes ()
	{
		// Returns the live list. Edits made through it do not clear the cached Elasticsearch
		// answer; only this class's add and remove methods do.
		return this.m_indizes;
	}
	

	public List<ComputedColumn> getComputedColumns ()
	{
		return this.m_computedCols;
	}
	
	
	public synchronized boolean addComputedColumn (ComputedColumn cc)
	{
		m_bHasElasticSearchIndices = null;
		return m_computedCols.add (cc);
	}
	
	
	public Pattern getWordSplitPattern ()
	{
		return m_wordSplitPattern;
	}

	
	public Pattern getDescSplitPattern ()
	{
		return m_descSplitPattern;
	}

	
	public void setWordSplitPattern (Pattern wordSplitPattern)
	{
		m_wordSplitPattern = wordSplitPattern;
	}
	
	
	public void setDescSplitPattern (Pattern descSplitPattern)
	{
		m_descSplitPattern = descSplitPattern;
	}
	
	
	public String getName ()
	{
		return this.m_strName;
	}

	
	public String getChapterPrefix ()
	{
		return this.m_strChapterPrefix;
	}

	
    public void addDIDXPathExpression (String strFragtype, SynchronizedSaxonXPathExpression didExtractExpr)
    {
    	m_didGetterExpressions.put (strFragtype, didExtractExpr);
    }
    
    
	public boolean getIsDefaultIndexGroup ()
	{
		return m_bIsDefaultIndexGroup;
	}
	
	
	
    public void setName (String strName)
    {
    	m_strName = DBUtils.getNormalizeIdentiferPart (strName);
    }
    
    
    public void setChapterPrefix (String strChapterPrefix)
    {
    	this.m_strChapterPrefix = strChapterPrefix;
		// A null prefix stays null; any other prefix is normalized like a name.
		if (m_strChapterPrefix != null)
			m_strChapterPrefix = DBUtils.getNormalizeIdentiferPart (strChapterPrefix);
    }

    
    public void addXPathExpression (String strFragtype, SynchronizedSaxonXPathExpression xpathExpr)
    {
        m_xpathExpressions.put (strFragtype, xpathExpr);
    }
    
    
    public void setIsDefaultIndexGroup (boolean bIsDefaultIndexGroup)
    {
        m_bIsDefaultIndexGroup = bIsDefaultIndexGroup;
    }
    
    
    public List<NodeInfo> getIndexGroupNodes (String strFragmentType, NodeInfo node) throws XPathExpressionException
    {
    	List<NodeInfo>	alIndexGroupNodes = null;
        SynchronizedSaxonXPathExpression	xp = m_xpathExpressions.get (strFragmentType);
        
        // A fragment type with no registered expression gives null, not an empty list, so callers
        // must check for null.
        if (xp != null)
        {
        	alIndexGroupNodes = xp.queryNodes (node);
        }
        return alIndexGroupNodes;
    }


	public Integer getDID (String strFragmentType, NodeInfo node) throws XPathExpressionException
	{
		Integer did = null;
		try  
		{
			SynchronizedSaxonXPathExpression	didGetterExp = m_didGetterExpressions.get (strFragmentType);
			if (didGetterExp != null)
			{
				// The query's string result must be a plain integer: "42" gives 42, while "abc" or
				// " 42" with a leading space throw NumberFormatException and give null. A fragment
				// type without an expression also gives null, and XPath errors propagate.
				did = Integer.valueOf (didGetterExp.queryString (node));
			}
		}
		catch (NumberFormatException ex) 
		{
			did = null;
		}
		return did;
	}

	
    public Set<String> getFragmentTypes ()
    {
		// Live key view of the XPath map, so it reflects later addXPathExpression calls.
		return this.m_xpathExpressions.keySet ();
	}

		
	public boolean hasElasticSearchIndizes ()
	{
		// Double-checked caching: the fast path reads the volatile field without locking. The
		// second read under the lock keeps two threads from both computing after a reset.
		Boolean bRes = m_bHasElasticSearchIndices;
		if (bRes == null)
		{
			synchronized (this)
			{
				bRes = m_bHasElasticSearchIndices;
				if (bRes == null)
				{
					bRes = hasElasticSearchIndizesCore ();
					m_bHasElasticSearchIndices = bRes;
				}
			}
		}
		return bRes;
	}
	
		
	/**
	 * Returns on the first member whose database is an Elasticsearch target, checking indexes
	 * before computed columns.
	 */
	private boolean hasElasticSearchIndizesCore ()
	{
        // Es wird geprüft, ob es einen Index gibt,
        // dessen DB zu den Elastic-Search-Ziel-DBs gehört.
        for (Index curIdx : getIndizes ())
        {
        	// Uses each index's getIndexingDb, so an index with no explicit database counts by its
        	// default.
        	if (EJEIndexConfig.TARGETDBS_ES.contains (curIdx.getIndexingDb ()))
        	{
        		return true;
        	}
        }
        
        // CCs dürfen nicht vergessen werden.
        for (ComputedColumn curCC : getComputedColumns())
        {
        	if (EJEIndexConfig.TARGETDBS_ES.contains (curCC.getIndexingDb ()))
        	{
        		return true;
        	}
        }
        
        // Wurde bis hier her nichts gefunden, dessen Indexdb Elastic Search ist, 
        // so wird FALSE zurückgegeben
        return false;
	}

}

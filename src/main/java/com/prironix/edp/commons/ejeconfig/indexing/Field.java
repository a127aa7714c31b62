/*
 * Extracts the text values of one index field from an XML node, either by running a compiled XPath
 * expression or by applying an XSLT template. The field also carries its normalizers, fragment
 * type, indexing mode and transcription mode. Whichever of setXPathExpression or setTemplate is
 * called last decides which path extractValue and extractValueToBuffer take. The XSLT path
 * serializes the node through a transformer fed with parameters from the owning index config,
 * decodes the bytes and splits them on CRLF. The XPath path turns each query result into a string
 * and joins the strings with CRLF. Failures are logged and give empty results instead of
 * exceptions.
 */
package com.prironix.edp.commons.ejeconfig.indexing;

import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.Normalizer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Vector;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import net.sf.saxon.dom.NodeOverNodeInfo;
import net.sf.saxon.om.NodeInfo;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

public class Field 
{
    // *************************************************************************************************************
    // ****************************     STATIC     *****************************************************************
    // *************************************************************************************************************
    private static Logger s_logger = LogManager.getLogger (Field.class);

	
    // *************************************************************************************************************
    // ****************************     MEMBERS     ****************************************************************
    // *************************************************************************************************************
    private	SynchronizedSaxonXPathExpression	m_xpathExpr = null;
    /**
     * Expression text, used only by getEvalExprValueAsString and in log messages; it is not
     * compiled here.
     */
    private String m_strXpathExpr = null;
    /**
     * Chooses the extraction path: setTemplate sets it to true and setXPathExpression sets it to
     * false, so the later of the two calls wins.
     */
    private boolean m_bUseTemplate = false;
    private List<Normalizer>	m_usedNormalizers = null;
    private IndexingMode m_indexingMode = null;
    private String m_strFragmenttype = null;
    private Templates m_Template;
    private TranscriptionMode m_TranscriptionMode;
    /**
     * Weak reference to the owning config. getTransferWithParams dereferences it without a null
     * check, so it must be set before any XSLT extraction.
     */
    private WeakReference<EJEIndexConfig> m_indexConfig;

    
    
    // *************************************************************************************************************
    // ****************************     PUBLIC INSTANCE METHODS     ************************************************
    // *************************************************************************************************************
    public List<Normalizer> getNormalizers ()
    {
        // Created lazily so callers can add to the returned list directly; later calls return the
        // same list instance.
        if ( m_usedNormalizers == null )
            m_usedNormalizers = new Vector<Normalizer> ();
        return m_usedNormalizers;
    }
    
    
    private String [] extractXSLTValueToArray (Object node)
    {
    	StringBuilder strBldr = extractXSLTValueToBuffer (node);
		// Limit 0 drops trailing empty strings, so "a\r\nb\r\n" gives [a, b], while an empty
		// output still gives one empty string.
		return strBldr.toString ().split ("\r\n", 0);
    }
    
    
    private StringBuilder extractXSLTValueToBuffer (Object node)
    {
    	StringBuilder strBldr = new StringBuilder ();
    	Node nodeI = null;
    	
    	// Accepts a DOM node or a Saxon NodeInfo, which is wrapped in a DOM view. Any other object
    	// leaves nodeI null, and an empty builder is returned.
    	if (node instanceof Node)
    	{
    		nodeI = (Node) node;
    	}
    	else if (node instanceof NodeInfo)
    	{
    		nodeI = NodeOverNodeInfo.wrap ((NodeInfo) node);
    	}
    	
		if (nodeI != null)
		{
			Source src = new DOMSource (nodeI);
			ByteArrayOutputStream baos = new ByteArrayOutputStream ();
			Result rst = new StreamResult (baos);
			try
			{
				// A new Transformer is built on every call. Templates is the shareable compiled
				// form, while a Transformer is not meant for concurrent use.
				Transformer trnsfrmr = getTransferWithParams ();
		        trnsfrmr.transform (src, rst);
		        ByteArrayInputStream bain = new ByteArrayInputStream (baos.toByteArray ());
		        // Bytes are decoded with the output encoding the template declares, and with UTF-8
		        // when it declares none, so characters survive the byte round trip.
		        String strEncoding = m_Template.getOutputProperties ().getProperty ("encoding");
		        if (strEncoding == null)
		        	strEncoding = "UTF-8";
		        try
				{
		        	InputStreamReader iStrRdr = new InputStreamReader (bain, strEncoding);
					char [] cbuf = new char [1000];
					// Reads in chunks of up to 1000 chars until read returns -1 at the end of the
					// stream.
					int res = iStrRdr.read (cbuf);
					while (res > 0)
					{
						strBldr.append (cbuf, 0, res);
						res = iStrRdr.read (cbuf);
					}
				}
		        catch (UnsupportedEncodingException e)
		        {
		        	// Errors are only logged, and the caller gets whatever was appended so far,
		        	// possibly an empty builder.
		        	s_logger.error ("Exception evaluating expression '" + m_strXpathExpr +  "' for fragment " + m_strFragmenttype, e);
				}
		        catch (IOException e)
		        {
		        	s_logger.error ("Exception evaluating expression '" + m_strXpathExpr +  "' for fragment " + m_strFragmenttype, e);
				}
			}
			catch (TransformerConfigurationException e)
	        {
	        	s_logger.error ("Exception evaluating expression '" + m_strXpathExpr +  "' for fragment " + m_strFragmenttype, e);
			}
			catch (TransformerException e)
			{
	        	s_logger.error ("Exception evaluating expression '" + m_strXpathExpr +  "' for fragment " + m_strFragmenttype, e);
			}
		}
    		
		return strBldr;
    }

    
    private Transformer getTransferWithParams () throws TransformerConfigurationException
    {
    	// Requires setTemplate to have been called; m_Template is not checked for null.
    	Transformer trnsfrmr = m_Template.newTransformer ();
        EJEIndexConfig ejeIndexConfig = getIndexConfig ().get ();
        // If the config has been garbage collected, the weak reference yields null and the
        // transformer runs without parameters.
        if (ejeIndexConfig != null)
        {
        	Map<String, String> tpParams = ejeIndexConfig.getTransformationParameters ();
        	Set<Entry<String,String>> entrySet = tpParams.entrySet ();
        	for (Entry<String, String> curMapEntry : entrySet)
        	{
        		// Null values are passed as empty strings: an entry p=null reaches the stylesheet
        		// as p equal to "".
        		if (curMapEntry.getValue () == null)
        		{
        			trnsfrmr.setParameter (curMapEntry.getKey (), "");
        		}
        		else
        		{
        			trnsfrmr.setParameter (curMapEntry.getKey (), curMapEntry.getValue ());
        		}
        	}
        }
		return trnsfrmr;
	}


	public StringBuilder extractValueToBuffer (NodeInfo node)
	{
		StringBuilder strRes = null;
		if (m_bUseTemplate)
		{
			strRes = extractXSLTValueToBuffer (node);
		}
		else
		{
			strRes = extractXpathValueToBuffer (node);
		}
		return strRes;
	}
    
	
	public String [] extractValue (NodeInfo node)
	{
		String [] strRes = null;
		if (m_bUseTemplate)
		{
			strRes = extractXSLTValueToArray (node);
		}
		else
		{
			strRes = extractXpathValueToArray (node);
		}
		return strRes;
	}
	
	
	private StringBuilder extractXpathValueToBuffer (NodeInfo node)
    {
    	StringBuilder strBldr = new StringBuilder ();
    	String [] strValues = extractXpathValueToArray (node);
    	for (String string : strValues)
    	{
    		strBldr.append (string);
    		// A CRLF follows every value, including the last, so [a, b] becomes "a\r\nb\r\n", the
    		// separator the XSLT path splits on. No values give an empty builder.
    		strBldr.append ("\r\n");
		}
		return strBldr;
    }
	
	
	private String [] extractXpathValueToArray (NodeInfo node)
    {
		String [] strRes = null;
		try 
		{
			// Each result item fills one array slot, keeping the order and count of the results.
			List<?> resultList = m_xpathExpr.queryNodes (node);
			int len = resultList.size ();
			strRes = new String [len];
			for (int i = 0; i < len; i++)
			{
				Object objI = resultList.get (i);
				if (objI instanceof String)
				{
					strRes [i] = (String) objI;
				}
				else if (objI instanceof NodeInfo)
				{
					NodeInfo ni = (NodeInfo) objI;
					// Nodes contribute their XPath string value, the concatenated text of their
					// descendants.
					strRes [i] = ni.getStringValue ();
				}
				else
				{
					// An unsupported item keeps its slot as an empty string, so positions stay
					// aligned with the result list.
					strRes [i] = "";
					s_logger.error ("Unsupported XPath-Result-Type [" + objI.getClass ().getName () + "] for XPath [" + m_strXpathExpr + "]!");
				}
			}
		} 
		catch (Exception e) 
		{
        	s_logger.error ("Exception evaluating expression '" + m_strXpathExpr +  "' for fragment " + m_strFragmenttype, e);
			// Any failure, including a null m_xpathExpr, ends in an empty array rather than null.
			strRes = new String [0];
		}
		return strRes;
    }

    
    public void setFragmentType (String strFragType)
    {
        m_strFragmenttype = strFragType;
    }
    
    
    public boolean addNormalizer (Normalizer normalizer)
    {
        boolean zRes = false;
        // A null normalizer is ignored and reported as false.
        if (normalizer != null)
        {
        	if (m_usedNormalizers == null)
        		m_usedNormalizers = new Vector<Normalizer> ();
            zRes = m_usedNormalizers.add (normalizer);
        }
        return zRes;
    }
    
    
    public String getNormalizersAsString ()
    {
        String strRes = "";
        Iterator<Normalizer> curNorIt = getNormalizers ().iterator ();
        Normalizer curNor = null;
        while (curNorIt.hasNext ())
        {
            curNor = curNorIt.next ();
            // Commas go only between names: A, B and C give "A,B,C", and no normalizers give an
            // empty string.
            if (curNorIt.hasNext ())
                strRes += curNor.getName () + ",";
            else
                strRes += curNor.getName ();
        }
        return strRes;
    }
    
    
    public void setNormalizers (List<Normalizer> normalizers)
    {
        // Stores the given list itself, so later changes to that list show here. Null makes
        // getNormalizers and addNormalizer create a new list.
        m_usedNormalizers = normalizers;
    }
    
    
    public boolean isEvaluated (String strFragmentType)
    {
        boolean bRes = false;
        // When the field has no fragment type, or the query passes none, every fragment matches.
        // Otherwise the types must be equal and case counts: field "A" with query "a" gives false.
        if ( (m_strFragmenttype != null) && (strFragmentType != null) )
        {
            bRes = strFragmentType.equals (m_strFragmenttype);
        }
        else
        {
            bRes = true;
        }
        return bRes;
    }
    
    
    public void setIndexingMode (IndexingMode indexingMode)
    {
        m_indexingMode = indexingMode;
    }
    
    
    public void setXPathExpression (SynchronizedSaxonXPathExpression xp)
    {
    	m_bUseTemplate = false;
        m_xpathExpr = xp;
    }
    
    
    public IndexingMode getIndexingMode ()
    {
        return m_indexingMode;
    }
    
    
    public void setEvalExprStr (String evalExprStr)
    {
        this.m_strXpathExpr = evalExprStr;
    }

    
    public String getEvalExprValueAsString ()
    {
        return m_strXpathExpr;
    }

    
    public String getFragmentType ()
    {
        return m_strFragmenttype;
    }


	public void setTemplate (Templates template) 
	{
		m_bUseTemplate = true;
		m_Template = template;
	}

	
	public void setTranscriptionMode (TranscriptionMode transcriptionMode)
	{
		m_TranscriptionMode = transcriptionMode;
	}

	
	public TranscriptionMode getTranscriptionMode ()
	{
		return m_TranscriptionMode;
	}

	
	public void setIndexConfig (WeakReference<EJEIndexConfig> indexConfig)
	{
		m_indexConfig = indexConfig;
	}

	
	public WeakReference<EJEIndexConfig> getIndexConfig ()
	{
		return m_indexConfig;
	}


}

/*
 * Runs a regex find-and-replace on the node values of an EDP document. execute serializes the
 * context's XDM document, reads it as an EDP document with the context's EDD and rewrites matching
 * values. If an exact element is set, only nodes whose definition has that exact XPath are
 * rewritten; otherwise a TreeSearcher walks the document with the search configuration. The
 * document is then written back and rebuilt as an XdmNode for the result. The search configuration
 * must be set before execute runs.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.sys.search.tree.TreeSearcher;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentWriter;
import com.prironix.edp.commons.massOp.search.EDPDocumentSearchProvider;
import com.prironix.edp.commons.xml.SaxonUtilsProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.s9api.XdmNode;

public class Replace extends AbstractOperation 
{
	/**
	 * Gives the find pattern and the replacement text.
	 */
	private SearchConfiguration m_SearchConfiguration;
	/**
	 * A null or empty value selects the search over the whole document.
	 */
	private String              m_strExactElement;	
	
	@Override
	public OperationResult execute(OperationContext operationCtx) throws Exception
	{
		
		InputStream isXdm = serializeXdmDocument(operationCtx.getDocument());
		AbstractEDPDocument doc = new EDPDocumentReader(operationCtx.getEDD()).readEDPDocFile(isXdm, DocumentOrigin.doDatabase);

		if(this.hasExactElement())
		{
			doc = replaceExactElementValue(doc);
		}
		else
		{
			doc = replaceUndefinedElementValue(doc);
		}

		
		ByteArrayOutputStream baosDoc = new ByteArrayOutputStream();
		new EDPDocumentWriter(operationCtx.getEDD()).writeEDPDocFile(doc, baosDoc, true, false);
		// The written bytes are parsed again so the result carries a new XdmNode holding the
		// changed values.
		XdmNode docResult = SaxonUtilsProvider.getUtils().buildDoc(new ByteArrayInputStream(baosDoc.toByteArray()), true);
		
		// osContinue lets processing go on to the next operation.
		return new OperationResult(docResult, OperationStatus.osContinue); // should jump to the next Operation
	}

	// no exact element given: scan the whole document for matching nodes
	private AbstractEDPDocument replaceUndefinedElementValue(AbstractEDPDocument edpDoc)
	{

		EDPDocumentSearchProvider provider = new EDPDocumentSearchProvider(edpDoc);		
		TreeSearcher<IEDNode> searcher = new TreeSearcher<IEDNode>();
		Pattern p = getSearchConfiguration().getFindPattern();
		// The search starts at the first node, and each later search resumes from the node just
		// handled.
		IEDNode node = searcher.findNextNode(provider, provider.getFirstNode(), getSearchConfiguration());

		while(node != null)
		{
			String strValue = node.getValue();
			Matcher m = p.matcher(strValue);

			// find is checked first so that nodes with no match keep their value; replaceAll then
			// rescans from the start. For pattern \d+ and replacement #, "a1b22" becomes "a#b#".
			if(m.find())
			{	
				
				strValue = m.replaceAll(getSearchConfiguration().getReplace());
				node.internalSetValue(strValue);
			
			}				
			node = searcher.findNextNode(provider, node, getSearchConfiguration());
		}
		return edpDoc;
	}
	
	private AbstractEDPDocument replaceExactElementValue(AbstractEDPDocument edpDoc) throws Exception
	{
		
		// The filter keeps nodes whose exact XPath equals the configured element exactly, with
		// case counting.
		List<IEDNode> exactMatchedNodes = edpDoc.getNodes(new INodeFilter()
			{
				@Override
				public boolean acceptsNode(IEDNode node)
				{
					if(node.getDefinition().getExactXPath().compareTo(getExactElement()) == 0 )
					{
						return true;
					}
					return false;
				}

			});
		Pattern p = getSearchConfiguration().getFindPattern();
		for(IEDNode curNode : exactMatchedNodes)
		{
			String strValue = curNode.getValue();
			Matcher m = p.matcher(strValue);
			if(m.find())
			{	
				strValue = m.replaceAll(getSearchConfiguration().getReplace());
				curNode.internalSetValue(strValue);

			}
		}

		return edpDoc;
	}

	public SearchConfiguration getSearchConfiguration()
	{
		return m_SearchConfiguration;
	}
	
	public String getExactElement()
	{
		return m_strExactElement;
	}
	
	public void setSearchConfiguration(SearchConfiguration sc)
	{
		m_SearchConfiguration = sc;
	}
	
	public void setExactElement(String strExactElement)
	{
		m_strExactElement = strExactElement;
	}

	public boolean hasExactElement()
	{
		// True only for a non-empty string.
		if(m_strExactElement != null && !m_strExactElement.isEmpty())
		{
			return true;
		}
		return false;
	}
}

/*
 * Builds one suggestion query for the command "desktopGetSuggests" and parses its XML reply into a
 * Suggests list. The constructor turns the typed text, the index choice, the limit and any query
 * elements into request parameters through setParam. The inner SAX handler then adds one entry for
 * each /root/suggest element to m_SuggestResult, and customHandleResponseCode records the HTTP
 * status. SuggestController sends the request synchronously, then reads getSuggests and
 * getOriginalValue from the same object, so the results stay paired with the text they answer.
 */
package com.prironix.edp.clientsession.requests.implementations.suggests;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorStatus;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.net.HttpURLConnection;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SuggestRequest extends AbstractXmlEdpsRequest
{
	private static final String SYS_COMMAND_SUGGEST			= "desktopGetSuggests";
	
	private static final String PARAM_INDEX 				= "tastr";
	private static final String PARAM_VALUE 				= "start";
	private static final String PARAM_MAXSUGGESTS 			= "max";
	private static final String PARAM_DIR                   = "dir";
	private static final String PARAM_QUERY 		        = "query";
	private static final String PARAM_DESC_STATE		    = "descstat";
	
	private static final String PARAM_DIR_VALUE_EXACT       = "exact";
	private static final String PARAM_DIR_VALUE_NATURAL     = "natural";
	private static final String PARAM_DESC_STATE_POLICY     = "policy";
	private static final String PARAM_MINRC                 = "minrc";
	
	/**
	 * The inner handler fills this list during parsing; resetRequest swaps in a fresh empty one.
	 */
	private Suggests	   		  m_SuggestResult = new Suggests();
	/**
	 * Starts at 500 (internal server error) and keeps that value until customHandleResponseCode
	 * stores the real status, so a code that is never reported stays 500.
	 */
	private int			   		  m_iResponseCode = 500;
	/**
	 * The raw text as passed in, returned unchanged by getOriginalValue so callers can match
	 * suggestions to the text that produced them.
	 */
	private final String          m_strOrginalValue;
	
	public SuggestRequest(AbstractSessionInfo sessionInfo, ClientIndexInfo index,
						  String strValue, int iMaxSuggests, List<QueryElement> queryElements)
	{
		// Delegates with bUseSuggestIndex, bRestrictState and bForCheck all false, so it uses
		// index.getKey(), sends dir=natural for exact indexes and adds no state filter.
		this(sessionInfo,index,false,strValue,iMaxSuggests,queryElements,false,false);
	}//End SuggestRequest(sessionInfo, index, strValue, iMaxSuggests, queryElements)
	
	public SuggestRequest(AbstractSessionInfo sessionInfo, ClientIndexInfo index,boolean bUseSuggestIndex,String strValue,
			              int iMaxSuggests, List<QueryElement> queryElements,boolean bRestrictState,boolean bForCheck)
	{
		super(sessionInfo);
		m_strOrginalValue = strValue;
		// The query parameter is set only when at least one element exists; a null or empty list
		// leaves it out rather than sending an empty string.
		if(queryElements != null && queryElements.size() >= 1)
		{
			String strSearchQueryParam = buildSearchQueryParam(queryElements);
			setParam(PARAM_QUERY,strSearchQueryParam);
		}

		// dir is sent only for exact indexes: "exact" when bForCheck is set and "natural"
		// otherwise; a non-exact index sends no dir at all.
		if(index.isExact())
		{
		    if(bForCheck)
		        setParam(PARAM_DIR,PARAM_DIR_VALUE_EXACT);
		    else
		        setParam(PARAM_DIR,PARAM_DIR_VALUE_NATURAL);
		}
		// Chooses which key the server searches: the separate suggest key when bUseSuggestIndex is
		// set, otherwise the normal index key.
		if(bUseSuggestIndex)
			setParam(PARAM_INDEX, index.getSuggestKey());
		else
			setParam(PARAM_INDEX, index.getKey());
		setParam(PARAM_VALUE, strValue);
		// The limit goes out as a decimal string, for example 20 becomes "20"; no range check is
		// made here.
		setParam(PARAM_MAXSUGGESTS, String.valueOf(iMaxSuggests));
		
		// Restricting by state adds descstat=policy together with minrc=0; SuggestController
		// passes its bDescStatusIsRelevant flag here.
		if(bRestrictState)
		{
		    setParam(PARAM_DESC_STATE,PARAM_DESC_STATE_POLICY);
		    setParam(PARAM_MINRC,String.valueOf(0));
		}
		
	}//End SuggestRequest(sessionInfo, index, bUseSuggestIndex, strValue, iMaxSuggests, queryElements, bRestrictState, bForCheck)

	public String getOriginalValue() {
	    return m_strOrginalValue;
	}
	
	@Override
	protected void resetRequest() 
	{
		// Resets the result to an empty list and the status to 500, the same values the fields
		// start with.
		m_SuggestResult = new Suggests();
		m_iResponseCode = HttpURLConnection.HTTP_INTERNAL_ERROR;
	} //End resetRequest()
	
	public Suggests getSuggests()
	{
		// Returns the live list that the handler fills, not a copy.
		return m_SuggestResult;
	} //End getSuggests()
	
	public int getResponseCode()
	{
		return m_iResponseCode;
	} //End getResponseCode()
	
	@Override
	public void customHandleResponseCode(int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	} //End customHandleResponseCode(int iResponseCode)

	@Override
	protected DefaultHandler getResponseHandler() {
		// Each call returns a new handler, so every parse starts with an empty element path.
		return new SuggestResponseHandler();
	} //End getResponseHandler()

	@Override
	public String getCommand() 
	{
		return SYS_COMMAND_SUGGEST;
	} //end getCommand()

	private String buildSearchQueryParam(List<QueryElement> queryElements)
	{
		// Joins each element's request value with single spaces, for example values a, b and c
		// give "a b c"; null gives "", and an empty list also gives "".
		if(queryElements == null)
			return "";
		
		StringBuilder sbQuery     = new StringBuilder();
		int iQueryElementsCount = queryElements.size();
		
		if(iQueryElementsCount > 0)
			for(int iIndex= 0; iIndex < iQueryElementsCount; iIndex++)
			{
				QueryElement curQE   = queryElements.get(iIndex);
				if(iIndex > 0)
					sbQuery.append(" "+curQE.getRequestValue());
				else
					sbQuery.append(curQE.getRequestValue());
			}
				
		return sbQuery.toString();
				
	} //End buildSearchQueryParam(List<QueryElement> queryElements)
	
	/**
	 * An inner class, so it can add directly to the enclosing request's m_SuggestResult; the field
	 * is read at each add, so entries go into whichever list is current at that moment.
	 */
	public class SuggestResponseHandler extends DefaultHandler
	{
		private final static String XML_PATH_SUGGEST 		  = "/root/suggest";
		private final static String XML_PATH_SEPERATOR 		  = "/";
		private final static String XML_ATTRIBUTE_DESCRIPTOR =  "descriptor";
		private final static String XML_ATTRIBUTE_HITS       = "hits";
		
		private String   m_strCurrentPath = "";
		
		public SuggestResponseHandler()
		{
			
		} //End SuggestResponseHandler()
		
		@Override
		public void endElement(String uri, String localName, String qName)
									throws SAXException 
		{
			// Drops the last "/name" segment, undoing the matching startElement so the path always
			// mirrors the elements that are still open.
			m_strCurrentPath = m_strCurrentPath.substring(0,m_strCurrentPath.lastIndexOf("/"));
		} //End endElement(String uri, String localName, String qName)
		
		public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		{
			// The path grows with each open element, for example <root><suggest> gives "/root" and
			// then "/root/suggest"; only suggest elements directly under root match, because
			// nested ones get a longer path.
			m_strCurrentPath += XML_PATH_SEPERATOR+localName;
			if(m_strCurrentPath.compareTo(XML_PATH_SUGGEST)== 0)
			{
				String strDescriptor = "";
				String strHits		 = "";
				// Every entry from this handler is tagged NEW; the reply's attributes never change
				// it.
				DescriptorStatus descriptorStatus = DescriptorStatus.NEW;
				
				// Only descriptor and hits are read; any other attribute is ignored, and a missing
				// one stays "".
				for(int iAttributIndex = 0; iAttributIndex < attributes.getLength(); iAttributIndex++)
				{
					
					if(attributes.getLocalName(iAttributIndex).compareTo(XML_ATTRIBUTE_DESCRIPTOR) == 0)
						strDescriptor = attributes.getValue(iAttributIndex);
					else
						if(attributes.getLocalName(iAttributIndex).compareTo(XML_ATTRIBUTE_HITS) == 0)
							strHits = attributes.getValue(iAttributIndex);
					
				} //End for(int iAttributIndex = 0; iAttributIndex < attributes.getLength(); iAttributIndex++)

				m_SuggestResult.addSuggest(strDescriptor, strHits,descriptorStatus);
				
			} //End if(m_strCurrentPath.compareTo(XML_PATH_SUGGEST)== 0)
				
		} //End startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
		
	} //End class

} //End class

/*
 * Parses a suggestion XML reply with SAX into its own Suggests list, which is read afterwards
 * through getSuggests. It tracks the path of open elements, and each element at /root/suggest adds
 * one entry built from its descriptor and hits attributes, with "" for a missing one. Entries are
 * added through the two-argument addSuggest, so they carry no descriptor status.
 */
package com.prironix.edp.clientsession.requests.implementations.suggests;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class SuggestResponseHandler extends DefaultHandler2
{
	private final static String XML_PATH_SUGGEST 		  = "/root/suggest";
	private final static String XML_PATH_SEPERATOR 		  = "/";
	private final static String XML_ATTRIBUTE_DESCRIPTOR =  "descriptor";
	private final static String XML_ATTRIBUTE_HITS       = "hits";
	
	private Suggests m_Suggests;
	private String   m_strCurrentPath = "";
	
	public SuggestResponseHandler()
	{
		m_Suggests = new Suggests();
	} //End SuggestResponseHandler()
	
	public Suggests getSuggests()
	{
		return m_Suggests;
	} //End getSuggests()
	
	@Override
	public void endElement(String uri, String localName, String qName)
								throws SAXException 
	{
		// Removes the last segment that startElement added, for example "/root/suggest" back to
		// "/root".
		m_strCurrentPath = m_strCurrentPath.substring(0,m_strCurrentPath.lastIndexOf("/"));
	} //End endElement(String uri, String localName, String qName)
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
	{
		m_strCurrentPath += XML_PATH_SEPERATOR+localName;
		if(m_strCurrentPath.compareTo(XML_PATH_SUGGEST)== 0)
		{
			String strDescriptor = "";
			String strHits		 = "";
			for(int i = 0; i < attributes.getLength(); i++)
			{
				
				if(attributes.getLocalName(i).compareTo(XML_ATTRIBUTE_DESCRIPTOR) == 0)
					strDescriptor = attributes.getValue(i);
				else
					if(attributes.getLocalName(i).compareTo(XML_ATTRIBUTE_HITS) == 0)
						strHits = attributes.getValue(i);
				
			}
			// No status is stored, so getDescriptorStatus returns null for these entries.
			m_Suggests.addSuggest(strDescriptor, strHits);
			
		} //End if(m_strCurrentPath.compareTo(XML_PATH_SUGGEST)== 0)
			
	} //End startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException

} //End class

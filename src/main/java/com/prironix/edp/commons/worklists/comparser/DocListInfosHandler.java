/*
 * Parses doclist XML into header-only DocListInfo objects through SAX callbacks. startElement
 * clears the text buffer and characters appends to it. endElement then stores the buffered text in
 * a temporary field chosen by the element's local name. The end of each DocList builds one
 * DocListInfo from those fields and clears them. Elements with no matching case, such as DocLists,
 * Empty or entry children, are ignored. startDocument must run first, because it creates the
 * result list.
 */
package com.prironix.edp.commons.worklists.comparser;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.worklists.model.DocListInfo;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.IDocListInfo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class DocListInfosHandler extends DefaultHandler2 implements IDocListComParser
{
    // *************************************************************************
    //
    // Members
    //
    // *************************************************************************
    
    private StringBuilder m_Content;
    
    // The parsed doclists - one added at the end of each DocList element
    private List<IDocListInfo> m_docListInfos;

    // Temp DocList fields
    private DocListKey m_listKey;
    private String m_strSubjectName;
    private String m_strListName;
    private String m_strListDescription;
    private Date m_lastModification;
    /**
     * Stays 0 when a DocList has no EntryCount element.
     */
    private int m_iEntryCount;
    
    // *************************************************************************
    //
    // Callbacks used by parser
    //
    // *************************************************************************
    
    /**
     * Called at the beginning of the document.   
     */
    @Override
    public void startDocument() throws SAXException
    {
        m_docListInfos = new ArrayList<IDocListInfo>();
        
        m_listKey = null;
        m_strSubjectName = null;
        m_strListName = null;
        m_strListDescription = null;
        m_lastModification = null;
        m_iEntryCount = 0;
    }

    @Override
    public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes) throws SAXException
    {
        // Reset at every start tag, so at an end tag the buffer holds only text that came after
        // the latest start tag; for leaf elements that is their own content.
        m_Content = new StringBuilder();
    }

    @Override
    public void endElement(String strUri, String strLocalName, String strQName) throws SAXException
    {
        // Matches on the local name, which SAX reports as an empty string when the parser is not
        // namespace-aware; then no case matches and nothing is collected.
        switch (strLocalName)
        {
            case ELEMENT_KEY:
            	// The text must be a name that DocListKey.valueOf accepts; the composers write it
            	// with name().
            	m_listKey = DocListKey.valueOf(m_Content.toString());
            	break;

            case ELEMENT_SUBJECTNAME:
				m_strSubjectName = m_Content.toString();
                break;
                
            case ELEMENT_NAME:
				m_strListName = m_Content.toString();
                break;

            case ELEMENT_DESCRIPTION:
            	m_strListDescription = m_Content.toString();
                break;

            case ELEMENT_LASTMODIFICATION:
    			try
    			{
    				m_lastModification = TimeUtils.parseFromSSYDefaultAsDate(m_Content.toString());
    			}
    			catch (TimeStampParserException e)
    			{
    				throw new SAXException(String.format("Failed to parse value '%s' as Date at element '%s'.", m_Content.toString(), ELEMENT_LASTMODIFICATION), e);
    			}
    			break;
                    
            case ELEMENT_DOCLIST:
        		m_docListInfos.add(new DocListInfo(m_listKey, m_strSubjectName, m_strListName, m_strListDescription, m_lastModification, m_iEntryCount));
        		
        		// Clearing the fields keeps one list's values from carrying over to the next: if a
        		// second DocList omits Description, its info gets null rather than the first
        		// list's description.
        		m_listKey = null;
        		m_strSubjectName = null;
        		m_strListName = null;
        		m_strListDescription = null;
        		m_lastModification = null;
        		m_iEntryCount = 0;
        		break;

        	case ELEMENT_ENTRYCOUNT:
        		// A non-numeric count makes Integer.parseInt throw NumberFormatException, which is
        		// unchecked and leaves the parse without being wrapped in a SAXException.
        		m_iEntryCount = Integer.parseInt(m_Content.toString());
        		break;
        }
    }
    
    @Override
    public void characters(char[] ch, int iStart, int iLength) throws SAXException
    {
    	// No unescaping needed: the parser reports entities already resolved.
    	// characters may be called several times per element, so the content is accumulated.
        m_Content.append(ch, iStart, iLength);
    }

    // *************************************************************************
    //
    // Getter / Setter
    //
    // *************************************************************************

    /**
     * Contains the DocLists that were parsed completely.
     */
    public List<IDocListInfo> getDocListInfos()
    {
        // Returns a copy, so changing it does not affect the handler; call it only after parsing
        // has begun, because the list is created in startDocument.
        return new ArrayList<IDocListInfo>(m_docListInfos);
    }
}

package com.prironix.edp.commons.worklists.comparser;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.worklists.model.DocList;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.IDocList;
import com.prironix.edp.commons.worklists.model.IDocListEntry;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Knows how to parse documents according to EDP doclists XML Schema.
 * 
 * Element names and XML path are case-sensitive!
 */
public class DocListHandler extends DefaultHandler2 implements IDocListComParser
{
    // *************************************************************************
    //
    // Members
    //
    // *************************************************************************
    
    private StringBuilder m_Content;
    
    // The parsed doclist - filled at the end of the DocList element
    private IDocList m_docList;

    // Temp DocList fields
    private DocListKey m_listKey;
    private String m_strSubjectName;
    private String m_strListName;
    private String m_strListDescription;
    private Date m_lastModification;
    private List<IDocListEntry> m_docListEntries;

    // Temp DocListEntry fields
    private String m_strDocType;
    private String m_strDocNumber;
    private Date m_lastUsed;
    private Map<String, String>   m_computedColumnValues;
    /**
     * True between start and end of a DocListEntry; unknown elements count as computed columns
     * only while it is set.
     */
    private boolean m_bDocListEntryOpen;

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
        // Resets all state, so one handler can serve several parses.
        m_docList = null;
        
        m_listKey = null;
        m_strSubjectName = null;
        m_strListName = null;
        m_strListDescription = null;
        m_lastModification = null;
        m_docListEntries  = new ArrayList<IDocListEntry>();
        
        m_strDocType = null;
        m_strDocNumber = null;
        m_lastUsed = null;
        m_computedColumnValues = new HashMap<String, String>();
        m_bDocListEntryOpen = false;
    }

    @Override
    public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes) throws SAXException
    {
        // The buffer restarts at every start tag, so only leaf elements end with exactly their own
        // text.
        m_Content = new StringBuilder();

        // Matches on local names, which SAX reports only when the parser is namespace-aware;
        // otherwise they are empty and nothing matches.
        if (strLocalName.equals(ELEMENT_DOCLISTENTRY))
            m_bDocListEntryOpen = true;
    }


    @Override
    public void endElement(String strUri, String strLocalName, String strQName) throws SAXException
    {
        switch (strLocalName)
        {
            case ELEMENT_KEY:
                // An unknown key makes valueOf throw IllegalArgumentException, which leaves the
                // parse unwrapped, unlike the date errors below.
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
                    // Aborts the parse, naming the bad value and the element.
                    throw new SAXException(String.format("Failed to parse value '%s' as Date at element '%s'.", m_Content.toString(), ELEMENT_LASTMODIFICATION), e);
                }
                break;

            // Ignore the EntryCount element: A doclist has the number of entries in its collection.

            // Computed columns are always childs of DocListEntry, so there is no need for another start and end path.
            case ELEMENT_DOCLISTENTRY:
                // Fields an entry lacks stay null; a fresh map follows so entries never share one
                // computed-column map.
                m_docListEntries.add(new DocListEntry(m_strDocType, m_strDocNumber, m_lastUsed, m_computedColumnValues));
                m_strDocType = null;
                m_strDocNumber = null;
                m_lastUsed = null;
                m_computedColumnValues = new HashMap<String, String>();
                m_bDocListEntryOpen = false;
                break;
                
            case ELEMENT_DOCTYPE:
                m_strDocType = m_Content.toString();
                break;

            case ELEMENT_DOCNUMBER:
                m_strDocNumber = m_Content.toString();
                break;
                
            case ELEMENT_LASTUSED:
                try
                {
                    m_lastUsed = TimeUtils.parseFromSSYDefaultAsDate(m_Content.toString());
                }
                catch (TimeStampParserException e)
                {
                    throw new SAXException(String.format("Failed to parse value '%s' as Date at element '%s'.", m_Content.toString(), ELEMENT_LASTUSED), e);
                }
                break;
                
            case ELEMENT_DOCLIST:
                // Nothing is reset here; a later DocList in the same document would reuse these
                // values and keep adding to the same entry list.
                m_docList = new DocList(m_listKey, m_strSubjectName, m_strListName, m_strListDescription, m_lastModification, m_docListEntries);
                break;

            default:
                // Any other element inside an entry is a computed column keyed by its local name;
                // elsewhere, such as EntryCount, unknown elements are dropped.
                if (m_bDocListEntryOpen)
                {
                    String strCCValue = m_Content.toString();
                    m_computedColumnValues.put(strLocalName, strCCValue);
                }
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
     * Only has a value, if DocList was parsed completely.
     */
    public IDocList getDocList()
    {
        // Null until a DocList end tag is read.
        return m_docList;
    }
    
    /**
     * Only has a value, if DocList was parsed completely.
     */
    public List<IDocListEntry> getDocListEntries()
    {
        // A copy of the entries closed so far, even if the DocList never ended; before the first
        // parse the list is null and this throws.
        return new ArrayList<IDocListEntry>(m_docListEntries);
    }
    
    /**
     * Only has a value, if DocList Name was parsed completely.
     */
    public String getListName()
    {
        return m_strListName;
    }
    
    /**
     * Only has a value, if DocList Description was parsed completely.
     */
    public String getListDescription()
    {
        return m_strListDescription;
    }
}

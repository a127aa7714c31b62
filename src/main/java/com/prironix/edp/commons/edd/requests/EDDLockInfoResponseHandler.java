package com.prironix.edp.commons.edd.requests;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/** XML handler for parsing the result of an edd lock acquisition/release request. */
public class EDDLockInfoResponseHandler extends DefaultHandler2 {
    
    private StringBuilder m_buffer;
    private String        m_strLockOwner;
    private String        m_strDBKey;
    
    public EDDLockInfoResponseHandler() {
    
    }

    /**
     * Results are cleared at each document start, so a reused handler does not carry values over
     * from an earlier response.
     */
    @Override
    public void startDocument() throws SAXException {
        m_strLockOwner = null;
        m_strDBKey = null;
    }

    @Override
    public void startElement(String strURI, String strLocalName, String strName, Attributes attributes)
        throws SAXException {
        // The buffer restarts at every start tag, so an element's value is the text seen since the
        // most recent start tag.
        m_buffer = new StringBuilder();
        
    }

    @Override
    public void characters(char[] str, int iStart, int iLength) throws SAXException {
        // SAX may deliver one text node in several calls, so the pieces are appended.
        m_buffer.append(str, iStart, iLength);
        
    }

    @Override
    public void endElement(String strUri, String strLocalName, String strQName) throws SAXException {
        // Local names match case-insensitively. If an element occurs more than once, the last
        // occurrence wins.
        if(strLocalName.equalsIgnoreCase("DB_KEY")) {
            m_strDBKey = m_buffer.toString();
        } else if(strLocalName.equalsIgnoreCase("LOCK_OWNER")) {
            m_strLockOwner = m_buffer.toString();
        }
        
    }

    /** Call after successful completion of a lock acquisition to obtain the lock owner. */
    public String getLockOwner() {
        return m_strLockOwner;
    }
    
    /** Call after successful completion of a lock acquisition to obtain the DB key
     * associated with the lock. */
    public String getDBKey() {
        return m_strDBKey;
    }
    
    

}

/*
 * Parses the session-state XML reply. The Session root gives the requested and current SIDs, State
 * gives the authenticated flag and username, and each Lock adds a doctype and docnumber pair. The
 * results are read after parsing: the session counts as active only when both SIDs are present and
 * equal, authentication also needs a reported username to match the user ID, and locks are exposed
 * only when authenticated. startDocument resets the flag, username and locks but not the SIDs.
 */
package com.prironix.edp.clientsession.requests.implementations.session;

import com.prironix.edp.commons.edd.document.model.DTDN;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class SyncSessionStateResultHandler extends DefaultHandler
{
    private final static String  XML_TAG_ROOT       = "Session";

    private final static String  XML_TAG_STATE      = "State";
    private final static String  XML_TAG_LOCK       = "Lock";

    private final static String  XML_ATTR_REQSID    = "requestedSid";
    private final static String  XML_ATTR_CURSID    = "currentSid";
    private final static String  XML_ATTR_AUTH      = "authenticated";
    private final static String  XML_ATTR_USERNAME  = "username";
    private final static String  XML_ATTR_DOCTYPE   = "doctype";
    private final static String  XML_ATTR_DOCNUMBER = "docnumber";

    private final static String SID_DEFAULT         = "{02f71717-e5e9-49b1-b204-b80362c75aec}";

    private final String         m_strUserId;

    private String               m_strRequestedSID;
    private String               m_strCurrentSID;
    private boolean              m_bAuthenticated;
    private String               m_strUsername;

    private Set<DTDN>            m_Locks;

    public SyncSessionStateResultHandler(String strUserId)
    {
        m_strUserId = strUserId;
    }

    @Override
    public void startDocument() throws SAXException
    {
        m_bAuthenticated = false;
        m_strUsername = null;
        // The SIDs are not cleared here, so a reused handler keeps earlier SIDs when a new reply
        // lacks them.
        m_Locks = new HashSet<DTDN>();
    }

    @Override
    public void startElement(String strURI, String strLocalName, String strName, Attributes attributes) throws SAXException
    {
        if(strLocalName.compareTo(XML_TAG_ROOT) == 0)
        {
            m_strRequestedSID = attributes.getValue(XML_ATTR_REQSID);
            m_strCurrentSID = attributes.getValue(XML_ATTR_CURSID);
        }
        else if(strLocalName.compareTo(XML_TAG_STATE) == 0)
        {
            // parseBoolean yields true only for "true" in any case; a missing attribute gives
            // false.
            m_bAuthenticated = Boolean.parseBoolean(attributes.getValue(XML_ATTR_AUTH));
            m_strUsername = attributes.getValue(XML_ATTR_USERNAME);
        }
        else if(strLocalName.compareTo(XML_TAG_LOCK) == 0)
        {
            String strDocType = attributes.getValue(XML_ATTR_DOCTYPE);
            String strDocNr = attributes.getValue(XML_ATTR_DOCNUMBER);

            // Missing doctype or docnumber attributes are passed to DTDN as null.
            m_Locks.add(new DTDN(strDocType, strDocNr));
        }
    }

    /**
     * method to be called post parsing to receive information about the session
     */
    public boolean isSessionActive()
    {
        // Case-sensitive match: requested "A" with current "A" gives true, "A" with "B" gives
        // false, and a missing SID gives false.
        if(m_strRequestedSID == null || m_strCurrentSID == null)
        {
            return false;
        }
        else if(m_strRequestedSID.compareTo(m_strCurrentSID) == 0)
        {
            return true;
        }

        return false;
    }

    /**
     * method to be called post parsing to receive information about the session
     */
    public boolean isAuthenticated()
    {
        boolean bRes = m_bAuthenticated;

        // Without a reported username the flag alone decides; with one it must equal the user ID
        // ignoring case, so "ABC" matches "abc".
        if(m_strUsername != null)
        {
            bRes = bRes && m_strUsername.equalsIgnoreCase(m_strUserId);
        }

        return bRes;
    }

    /**
     * get the new SID for this session
     *
     * @return the new SID
     */
    public String getNewSID()
    {
        // The default is stored in the field, so a later isSessionActive compares the requested
        // SID with it.
        if(m_strCurrentSID == null)
        {
            // no current SID was received, so return a default SID instead of null
            m_strCurrentSID = SID_DEFAULT;
        }

        return m_strCurrentSID;
    }

    public Set<DTDN> getLocks()
    {
        Set<DTDN> locks;

        // Unauthenticated sessions get an empty set even if locks were parsed; otherwise callers
        // get a read-only view of the live set.
        if(isAuthenticated())
        {
            locks = Collections.unmodifiableSet(m_Locks);
        }
        else
        {
            locks = Collections.emptySet();
        }

        return locks;
    }
}

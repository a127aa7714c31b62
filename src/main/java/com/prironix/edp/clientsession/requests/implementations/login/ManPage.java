package com.prironix.edp.clientsession.requests.implementations.login;

/**
 * An InfoPage with key attribute.
 */
public class ManPage extends InfoPage {
    /**
     * The key to use to display the info page at the coresponding place in the GUI.
     */
    private String m_strKey;

    /**
     * Creates a ManPage.
     *
     * @param strKey     The key to use to display the info page at the coresponding place in the GUI.
     * @param strDocType The docType of the info page (used for the icon).
     * @param strDocNum  The number of the document.
     * @param strLabel   The label to be shown for the info page at the coresponding place in the GUI.
     */
    public ManPage(final String strKey, final String strDocType, final String strDocNum, final String strLabel) {
        super(strDocType, strDocNum, strLabel);
        // LoginResult.addManPage uses this key as the map key, so two pages with the same key
        // cannot both be kept there; the later replaces the earlier.
        m_strKey = strKey;
    }

    /**
     * Returns the key to use to display the info page at the coresponding place in the GUI.
     *
     * @return The key for the info page.
     */
    public String getKey() {
        return m_strKey;
    }
}

package com.prironix.edp.clientsession.requests.implementations.login;

/**
 * Sent during login to be used for searches. Each sort option consists of
 * a key, direction and a label.
 */
public class SortOption {
    /**
     * The key of the sort option.
     */
    private final String m_strKey;

    /**
     * The direction of the sort option.
     */
    private final String m_strDirection;

    /**
     * The label of the sort option to be displayed on the user
     * interface.
     */
    private final String m_strLabel;

    /**
     * A unique key if both m_strKey and m_strDirection got set.
     * Its a simple concatenation of m_strKey and m_strDirection.
     */
    private String m_strUniqueKey;

    /**
     * Creates the corresponding SortOption.
     */
    public SortOption(final String strKey, final String strDirection, final String strLabel) {
        m_strKey = strKey;
        m_strDirection = strDirection;
        m_strLabel = strLabel;
        // A null key or direction leaves the unique key null instead of producing text such as
        // "datenull".
        if ((m_strKey == null) || (m_strDirection == null)) {
            m_strUniqueKey = null;
        } else {
            // Plain concatenation with no separator, for example key "date" and direction "asc"
            // give "dateasc".
            m_strUniqueKey = m_strKey + m_strDirection;
        }
    }

    /**
     * Returns the key of the sort option.
     *
     * @return The key of the sort option.
     */
    public String getKey() {
        return m_strKey;
    }

    /**
     * Returns the direction of the sort option.
     *
     * @return The direction of the sort option.
     */
    public String getDirection() {
        return m_strDirection;
    }

    /**
     * Returns the label of the sort option to be displayed on the user
     * interface.
     *
     * @return The label of the sort option to be displayed on the user
     * interface.
     */
    public String getLabel() {
        return m_strLabel;
    }

    /**
     * Returns the unique key which is a concatenation of m_strKey and m_strDirection.
     *
     * @return The unique key for this SortOption.
     */
    public String getUniqueKey() {
        return m_strUniqueKey;
    }
}

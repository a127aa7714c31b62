/*
 * Pairs an index name with a flag saying whether that level holds alpha values; Category stores
 * these keyed by the order they were added.
 */
package com.prironix.edp.clientsession.requests.implementations.login;

public class LevelDetail
{

    private String m_strIndex;
    private boolean m_bAlpha;

    public LevelDetail(final String strIndex, final boolean bAlpha)
    {
        m_strIndex = strIndex;
        m_bAlpha = bAlpha;
    }

    public String getIndex()
    {
        return m_strIndex;
    }

    public boolean isAlpha()
    {
        return m_bAlpha;
    }

}

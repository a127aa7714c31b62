package com.prironix.edp.clientsession.requests.implementations.login;

import com.prironix.edp.commons.system.DBUtils;

import java.util.Objects;

/**
 * Describes one computed column. Identity rests on the stored name alone, so two entries with
 * equal names but a different type or label are equal.
 */
public class ClientComputedColumnInfo
{

    private final String m_strName;
    private final ClientComputedColumnDataType m_dataType;
    private final String m_strLabel;
    
    /**
     * Constructor.
     * @param strName name of the computed column.
     * @param dataType data type  of the computed column.
     * @param strLabel label of the computed column.
     */
    public ClientComputedColumnInfo(
            final String strName,
            final ClientComputedColumnDataType dataType,
            final String strLabel)
    {
        // The name is normalized once at construction. equals and hashCode then work on the
        // normalized form, not on the caller's text.
        m_strName = DBUtils.getNormalizeIdentiferPart(strName);
        m_dataType = dataType;
        m_strLabel = strLabel;
    }

    /**
     * Gets the name of the computed column.
     * @return name to be returned.
     */
    public String getName()
    {
        return m_strName;
    }

    /**
     * Gets the data type  of the computed column.
     * @return data type to be returned
     */
    public ClientComputedColumnDataType getDataType()
    {
        return m_dataType;
    }

    /**
     * Gets the label of the computed column.
     * @return label to be returned.
     */
    public String getLabel()
    {
        return m_strLabel;
    }

    @Override
    public int hashCode()
    {
        return Objects.hash(this.m_strName);
    }

    @Override
    public boolean equals(Object obj)
    {
        if (this == obj)
        {
            return true;
        }
        if (obj == null)
        {
            return false;
        }
        // This uses an exact class check, so an instance of a subclass never equals an instance of
        // this class.
        if (getClass() != obj.getClass())
        {
            return false;
        }
        final ClientComputedColumnInfo other = (ClientComputedColumnInfo) obj;
        return Objects.equals(this.m_strName, other.m_strName);
    }

}

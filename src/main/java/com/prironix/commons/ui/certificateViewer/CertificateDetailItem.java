package com.prironix.commons.ui.certificateViewer;

import java.util.ArrayList;
import java.util.List;

/**
 * A field of a certificate shown in the details tree of the certificate viewer: its name, the value
 * shown in the tree, the raw value shown below the tree, and an icon.
 */
public class CertificateDetailItem
{
	private final CertificateDetailItem m_Parent;
	private final List<CertificateDetailItem> m_Children = new ArrayList<CertificateDetailItem>();
	private final String m_strField;
	private final String m_strValue;
	private final String m_strRawValue;
	private final String m_strImagePath;

	/**
	 * Constructs the item and adds it to the children of its parent.
	 *
	 * @param parent       the parent item, null for a root item
	 * @param strField     name of the field
	 * @param strValue     value shown in the tree, may be null
	 * @param strRawValue  value shown when the item is selected; null to show the value
	 * @param strImagePath bundle path of the icon
	 */
	public CertificateDetailItem(CertificateDetailItem parent, String strField, String strValue, String strRawValue,
			String strImagePath)
	{
		m_Parent = parent;
		m_strField = strField;
		m_strValue = strValue;
		m_strRawValue = strRawValue;
		m_strImagePath = strImagePath;
		if (parent != null)
		{
			parent.m_Children.add(this);
		}
	}

	public CertificateDetailItem getParent()
	{
		return m_Parent;
	}

	public List<CertificateDetailItem> getChildren()
	{
		return m_Children;
	}

	public String getField()
	{
		return m_strField;
	}

	/** @return the value shown in the tree, "" if there is none */
	public String getValue()
	{
		return (m_strValue == null) ? "" : m_strValue; //$NON-NLS-1$
	}

	/** @return the raw value, or the value if no raw value is given */
	public String getRawValue()
	{
		return (m_strRawValue == null) ? getValue() : m_strRawValue;
	}

	public String getImagePath()
	{
		return m_strImagePath;
	}
}

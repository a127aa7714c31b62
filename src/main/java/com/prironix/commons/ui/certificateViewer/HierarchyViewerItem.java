package com.prironix.commons.ui.certificateViewer;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * A certificate of the chain shown in the hierarchy viewer of the certificate viewer; its children
 * are the certificates it issued.
 */
public class HierarchyViewerItem
{
	private final X509Certificate m_Certificate;
	private final List<HierarchyViewerItem> m_Children = new ArrayList<HierarchyViewerItem>();
	private HierarchyViewerItem m_Parent;

	public HierarchyViewerItem(X509Certificate certificate)
	{
		m_Certificate = certificate;
	}

	public X509Certificate getCertificate()
	{
		return m_Certificate;
	}

	public void addChild(HierarchyViewerItem child)
	{
		m_Children.add(child);
	}

	public List<HierarchyViewerItem> getChildren()
	{
		return m_Children;
	}

	public void setParent(HierarchyViewerItem parent)
	{
		m_Parent = parent;
	}

	public HierarchyViewerItem getParent()
	{
		return m_Parent;
	}
}

/*
 * Immutable key that names a namespace by source name and prefix, for use in hash maps and sets.
 */
package com.prironix.edp.commons.entityidentifier.model;

import java.util.Objects;

public class IdentifierNamespaceIdentifier
{
	private final String		m_strNamespaceManagerName;
	private final String		m_strPrefix;

	public IdentifierNamespaceIdentifier(String strNamespaceManagerName, String strPrefix)
	{
		m_strNamespaceManagerName = strNamespaceManagerName;
		m_strPrefix = strPrefix;
	}

	public String getSourceName()
	{
		return m_strNamespaceManagerName;
	}

	public String getPrefix()
	{
		return m_strPrefix;
	}

	@Override
	public int hashCode()
	{
		// The hash uses the same two fields as equals and accepts nulls.
		return Objects.hash(m_strNamespaceManagerName, m_strPrefix);
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof IdentifierNamespaceIdentifier))
		{
			return false;
		}
		IdentifierNamespaceIdentifier other = (IdentifierNamespaceIdentifier)obj;
		// Both parts compare exactly, including prefix case, and nulls are allowed: two keys with
		// a null source and the same prefix are equal.
		return Objects.equals(m_strNamespaceManagerName, other.m_strNamespaceManagerName) && Objects.equals(m_strPrefix, other.m_strPrefix);
	}

}

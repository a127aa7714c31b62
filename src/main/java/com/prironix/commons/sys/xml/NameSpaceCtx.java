/*
 * Keeps namespace prefix-to-URI bindings in two HashMaps, one per direction, which
 * declareNamespace keeps in step; lookups of unknown keys return null.
 */
package com.prironix.commons.sys.xml;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

public class NameSpaceCtx implements NamespaceContext
{
	private final Map<String, String> m_P2UMap = new HashMap<String, String>();
	private final Map<String, String> m_U2PMap = new HashMap<String, String>();

	@Override
	public String getNamespaceURI(String strPrefix)
	{
		return m_P2UMap.get(strPrefix);
	}

	@Override
	public String getPrefix(String strNamespaceURI)
	{
		return m_U2PMap.get(strNamespaceURI);
	}

	/**
	 * A URI has at most one prefix here, so the iterator holds that prefix or nothing.
	 */
	@Override
	public Iterator<String> getPrefixes(String strNamespaceURI)
	{
		String strPrefix = getPrefix(strNamespaceURI);
		return (strPrefix == null ? java.util.Collections.<String>emptyList()
				: java.util.Collections.singletonList(strPrefix)).iterator();
	}

	public void declareNamespace(String strPrefix, String strNamespace)
	{
		String strOldNamespace = m_P2UMap.put(strPrefix, strNamespace);
		// Drops the old URI's reverse entry only if it still names this prefix, so another prefix
		// that later claimed that URI keeps its entry.
		m_U2PMap.remove(strOldNamespace, strPrefix);
		// Redeclaring a URI under a second prefix makes getPrefix return the newer prefix, while
		// the older prefix still resolves.
		m_U2PMap.put(strNamespace, strPrefix);
	}
}

/*
 * Keeps two HashMaps in step so XPath can turn a prefix into a URI and a URI back into a prefix;
 * only declareNamespace writes them.
 */
package com.prironix.edp.commons.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.NamespaceContext;

/**
 * Two-way prefix/URI map for XPath. Declaring a prefix or URI again overwrites the earlier
 * mapping, and an undeclared one returns null.
 */
public class NameSpaceCtx implements NamespaceContext 
{
	
	Map<String, String> m_P2UMap = new HashMap<String, String>();
	Map<String, String> m_U2PMap = new HashMap<String, String>();
	
	@Override
	public String getNamespaceURI(String prefix) 
	{
		return m_P2UMap.get(prefix);
	}

	@Override
	public String getPrefix(String namespaceURI) 
	{
		return m_U2PMap.get(namespaceURI);
	}

	@Override
	public Iterator<String> getPrefixes(String namespaceURI) 
	{
		List<String> prefixes = new ArrayList<String>();
		// Scans the forward map, so every prefix bound to the URI is returned, not just the latest
		// one that getPrefix gives.
		for (Map.Entry<String, String> e : m_P2UMap.entrySet())
			if (namespaceURI.equals(e.getValue()))
				prefixes.add(e.getKey());
		return prefixes.iterator();
	}

	public void declareNamespace (String prefix, String namespace)
	{
		String oldNamespace = m_P2UMap.put(prefix, namespace);
		// Drops the reverse entry only while it still points to this prefix, e.g. after declaring
		// a→u1 then a→u2, u1 no longer maps to a.
		m_U2PMap.remove(oldNamespace, prefix);
		m_U2PMap.put(namespace, prefix);		
	}
	


}

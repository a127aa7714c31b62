/*
 * Holds dictionary terms by string key in a HashMap; adding under an existing key replaces the
 * earlier term, and getTerm returns null for unknown keys.
 */
package com.prironix.edp.commons.edd.definition.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class DocDefDictionary
{
	private Map<String, DictionaryTerm> m_Terms;

	public DocDefDictionary()
	{
		m_Terms = new HashMap<String, DictionaryTerm>();
	}

	public Set<String> getKeys()
	{
		return m_Terms.keySet();
	}

	public void addTerm(String strKey, DictionaryTerm term)
	{
		m_Terms.put(strKey, term);
	}

	public void removeTerm(String strKey)
	{
		m_Terms.remove(strKey);
	}

	public DictionaryTerm getTerm(String strKey)
	{
		return m_Terms.get(strKey);
	}
}

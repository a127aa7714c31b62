package com.prironix.edp.commons.edd.definition.model;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Data dictionary term declaration.
 */
public class DictionaryTerm
{
	/**
	 * Identifying labels and values of the term. getDictKey over this map gives the key the term
	 * is stored under, so changing it changes which lookups match.
	 */
	private final Map<String, String>	m_Attribs;

	private String												m_strDenotation;
	private String												m_strDescription;
	private String												m_strHelpText;

	/**
	 * Create a dictionary term with empty denotation, description and helptext.
	 */
	public DictionaryTerm()
	{
		// Text fields start as empty strings so the has... checks can call length(). Setting one
		// of them to null later makes the matching check throw NullPointerException.
		m_Attribs = new HashMap<String, String>();
		setDenotation("");
		setDescription("");
		setHelpText("");
	}

	/**
	 * Add a new paramater to this dictionary term
	 *
	 * @param strLabel
	 *        the parameter name
	 * @param strValue
	 *        the parameter value
	 */
	public void addAttrib(String strLabel, String strValue)
	{
		m_Attribs.put(strLabel, strValue);
	}

	/**
	 * Returns the parameter names of this dictionary term
	 */
	public Set<String> getAttribLabels()
	{
		// This is a view of the live map's keys, not a snapshot.
		return m_Attribs.keySet();
	}

	/**
	 * Returns all parameters of this dictionary term
	 */
	public Map<String, String> getAttribs()
	{
		// Returns the live map; callers that modify it change the term's identifying attributes.
		return m_Attribs;
	}

	/**
	 * Returns the value of the given parameter name
	 * @param strLabel the name of the parameter
	 */
	public String getAttribValue(String strLabel)
	{
		return m_Attribs.get(strLabel);
	}

	/**
	 * Returns the denotation of this term
	 */
	public String getDenotation()
	{
		return m_strDenotation;
	}

	/**
	 * Sets/overrides the denotation of this term
	 *
	 * @param denotation the denotation
	 */
	public void setDenotation(String denotation)
	{
		m_strDenotation = denotation;
	}

	/**
	 * Returns the description of this term
	 */
	public String getDescription()
	{
		return m_strDescription;
	}

	/**
	 * Sets/overrides the description of this term
	 *
	 * @param description the description
	 */
	public void setDescription(String description)
	{
		m_strDescription = description;
	}

	/**
	 * Sets/overrides the helptext of this term
	 *
	 * @param strHelpText
	 *        the helptext
	 */
	public void setHelpText(String strHelpText)
	{
		m_strHelpText = strHelpText;
	}

	/**
	 * Returns the helptext of this term
	 *
	 * @return the helptext
	 */
	public String getHelpText()
	{
		return m_strHelpText;
	}

	/**
	 * Returns whether or not a denotation has been set
	 *
	 * @return true if a denotation has been set
	 */
	public boolean hasDenotation()
	{
		// A denotation counts as set only if it is non-empty; the empty-string default from the
		// constructor reads as unset.
		if (m_strDenotation.length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns whether or not a description has been set
	 *
	 * @return true if a description has been set
	 */
	public boolean hasDescrtiption()
	{
		if (m_strDescription.length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns whether or not a helptext has been set
	 *
	 * @return true if a helptext has been set
	 */
	public boolean hasHelpText()
	{
		if (m_strHelpText.length() > 0)
			return true;
		else
			return false;
	}

	/**
	 * Returns the dictionary key which uniquely identifies a term with the given attributes
	 *
	 * @param attribs
	 *        the term attributes
	 */
	public static String getDictKey(Map<String, String> attribs)
	{
		// A null map yields the empty string.
		StringBuilder result = new StringBuilder();

		if (attribs != null)
		{
			// Sort the attribute map
			SortedMap<String, String> sortedAttribsMap = new TreeMap<String, String>(attribs);
			for (String strLabel : sortedAttribsMap.keySet())
			{
				result.append(strLabel + "=");
				result.append(attribs.get(strLabel) + ";");
			}
		}

		return result.toString();
	}
}

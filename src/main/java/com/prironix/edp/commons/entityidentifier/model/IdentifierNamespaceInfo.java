/*
 * Holds the settings of an identifier namespace: a validated prefix and URI, a mode, a terms
 * dictionary, four extraction and composition regex pairs that convert between local IDs, entity
 * IDs and search URLs, a format prefix, counter and suffix, a general extraction regex and a
 * number range. Each extraction string has a lazily compiled Pattern cache; the string's setter
 * clears it and the matching pattern getter rebuilds it on demand. Equality and hashing look only
 * at the prefix, ignoring case.
 */
package com.prironix.edp.commons.entityidentifier.model;

import com.prironix.edp.commons.messages.Dictionary;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentifierNamespaceInfo
{
	/**
	 * A prefix must start with a letter or underscore and may then hold letters, digits,
	 * underscores and hyphens: "ns-1" passes, while "1ns" and "a.b" fail.
	 */
	public static final Pattern		PATTERN_PREFIX								= Pattern.compile("[a-zA-Z_][a-zA-Z0-9_-]*");

	private String					m_strPrefix;
	private String					m_strURI;
	private IdentifierNamespaceMode	m_Mode;
	/**
	 * Localized texts keyed by language and term name; IdentifierNamespace keeps its description
	 * here under "info".
	 */
	private Dictionary				m_Terms;
	private String					m_strLocalIDToEntityIDExtraction;
	private String					m_strLocalIDToEntityIDComposition;
	private String					m_strLocalIDToSearchURLExtraction;
	private String					m_strLocalIDToSearchURLComposition;
	private String					m_strEntityIDToLocalIDExtraction;
	private String					m_strEntityIDToLocalIDComposition;
	private String					m_strSearchURLToLocalIDExtraction;
	private String					m_strSearchURLToLocalIDComposition;
	private String					m_strFormatPrefix;
	private int						m_iFormatCounter;
	private String					m_strFormatSuffix;
	private String					m_strExtraction;
	/**
	 * Number range bounds, which their setters keep non-negative.
	 */
	private long					m_lMinNumber;
	private long					m_lMaxNumber;

	/**
	 * Compiled forms of the extraction strings. Null means the string is not compiled yet, or,
	 * after the getter has run on an empty string, that there is no pattern.
	 */
	private Pattern					m_patternLocalIDToEntityIDExtraction;
	private Pattern					m_patternLocalIDToSearchURLExtraction;
	private Pattern					m_patternEntityIDToLocalIDExtraction;
	private Pattern					m_patternSearchURLToLocalIDExtraction;

	private Pattern					m_patternExtraction;

	/**
	 * Prefix and URI are validated first and can throw IllegalArgumentException. All other string
	 * fields start empty because the pattern getters call isEmpty on them.
	 */
	public IdentifierNamespaceInfo(String strPrefix, String strURI)
	{
		this.setPrefix(strPrefix);
		this.setURI(strURI);
		this.setMode(IdentifierNamespaceMode.PROVIDED);
		this.setTerms(new Dictionary());
		// Empty strings make the matching pattern getters return null.
		this.setLocalIDToEntityIDExtraction("");
		this.setLocalIDToEntityIDComposition("");
		this.setLocalIDToSearchURLExtraction("");
		this.setLocalIDToSearchURLComposition("");
		this.setEntityIDToLocalIDExtraction("");
		this.setEntityIDToLocalIDComposition("");
		this.setSearchURLToLocalIDExtraction("");
		this.setSearchURLToLocalIDComposition("");

		this.setFormatPrefix("");
		this.setFormatCounter(0);
		this.setFormatSuffix("");

		this.setExtraction("");
		this.setMinimalNumber(0);
		// The default range covers every non-negative long, from 0 to Long.MAX_VALUE.
		this.setMaximalNumber(Long.MAX_VALUE);
	}

	/**
	 * @return the strPrefix
	 */
	public String getPrefix()
	{
		return m_strPrefix;
	}

	/**
	 * @param strPrefix the strPrefix to set
	 */
	public void setPrefix(String strPrefix)
	{
		// matches() needs the whole string to fit, so "ns 1" is rejected even though "ns" alone
		// would pass.
		Matcher matcherPrefix = PATTERN_PREFIX.matcher(strPrefix);
		if (matcherPrefix.matches())
		{
			m_strPrefix = strPrefix;
		}
		else
		{
			throw new IllegalArgumentException("Invalid Prefix: " + strPrefix);
		}
	}

	/**
	 * @return the strURI
	 */
	public String getURI()
	{
		return m_strURI;
	}

	/**
	 * @param strURI the strURI to set
	 */
	public void setURI(String strURI)
	{
		// Leading and trailing whitespace is dropped before storing, so " urn:a " is stored as
		// "urn:a". Blank input is rejected, and null fails at trim with NullPointerException.
		if (strURI.trim().isEmpty())
			throw new IllegalArgumentException("URI may not be empty");
		m_strURI = strURI.trim();
	}

	/**
	 * @return the Mode
	 */
	public IdentifierNamespaceMode getMode()
	{
		return m_Mode;
	}

	/**
	 * @param mode the mode to set
	 */
	public void setMode(IdentifierNamespaceMode mode)
	{
		m_Mode = mode;
	}

	/**
	 * @return the terms
	 */
	public Dictionary getTerms()
	{
		return m_Terms;
	}

	/**
	 * @param terms the terms to set
	 */
	public void setTerms(Dictionary terms)
	{
		m_Terms = terms;
	}

	/**
	 * @return the LocalIDToEntityIDExtraction
	 */
	public String getLocalIDToEntityIDExtraction()
	{
		return m_strLocalIDToEntityIDExtraction;
	}

	/**
	 * @param strLocalIDToEntityIDExtraction the strLocalIDToEntityIDExtraction to set
	 */
	public void setLocalIDToEntityIDExtraction(String strLocalIDToEntityIDExtraction)
	{
		m_strLocalIDToEntityIDExtraction = strLocalIDToEntityIDExtraction;
		// Clearing the cache makes the next getLocalIDToEntityIDExtractionPattern call compile the
		// new string.
		m_patternLocalIDToEntityIDExtraction = null;
	}

	/**
	 * @return the LocalIDToEntityIDComposition
	 */
	public String getLocalIDToEntityIDComposition()
	{
		return m_strLocalIDToEntityIDComposition;
	}

	/**
	 * @param strLocalIDToEntityIDComposition the strLocalIDToEntityIDComposition to set
	 */
	public void setLocalIDToEntityIDComposition(String strLocalIDToEntityIDComposition)
	{
		// Compositions are used as plain strings, so there is no cache to clear here.
		m_strLocalIDToEntityIDComposition = strLocalIDToEntityIDComposition;
	}

	/**
	 * @return the m_strLocalIDToSearchURLExtraction
	 */
	public String getLocalIDToSearchURLExtraction()
	{
		return m_strLocalIDToSearchURLExtraction;
	}

	/**
	 * @param strLocalIDToSearchURLExtraction the strLocalIDToSearchURLExtraction to set
	 */
	public void setLocalIDToSearchURLExtraction(String strLocalIDToSearchURLExtraction)
	{
		m_strLocalIDToSearchURLExtraction = strLocalIDToSearchURLExtraction;
		m_patternLocalIDToSearchURLExtraction = null;
	}

	/**
	 * @return the m_strLocalIDToSearchURLComposition
	 */
	public String getLocalIDToSearchURLComposition()
	{
		return m_strLocalIDToSearchURLComposition;
	}

	/**
	 * @param strLocalIDToSearchURLComposition the strLocalIDToSearchURLComposition to set
	 */
	public void setLocalIDToSearchURLComposition(String strLocalIDToSearchURLComposition)
	{
		m_strLocalIDToSearchURLComposition = strLocalIDToSearchURLComposition;
	}

	/**
	 * @return the EntityIDToLocalIDExtraction
	 */
	public String getEntityIDToLocalIDExtraction()
	{
		return m_strEntityIDToLocalIDExtraction;
	}

	/**
	 * @param strEntityIDToLocalIDExtraction the strEntityIDToLocalIDExtraction to set
	 */
	public void setEntityIDToLocalIDExtraction(String strEntityIDToLocalIDExtraction)
	{
		m_strEntityIDToLocalIDExtraction = strEntityIDToLocalIDExtraction;
		m_patternEntityIDToLocalIDExtraction = null;
	}

	/**
	 * @return the m_strEntityIDToLocalIDComposition
	 */
	public String getEntityIDToLocalIDComposition()
	{
		return m_strEntityIDToLocalIDComposition;
	}

	/**
	 * @param strEntityIDToLocalIDComposition the strEntityIDToLocalIDComposition to set
	 */
	public void setEntityIDToLocalIDComposition(String strEntityIDToLocalIDComposition)
	{
		m_strEntityIDToLocalIDComposition = strEntityIDToLocalIDComposition;
	}

	/**
	 * @return the strSearchURLToLocalIDExtraction
	 */
	public String getSearchURLToLocalIDExtraction()
	{
		return m_strSearchURLToLocalIDExtraction;
	}

	/**
	 * @param strIdentifierExtractorMatch the strIdentifierExtractorMatch to set
	 */
	public void setSearchURLToLocalIDExtraction(String strIdentifierExtractorMatch)
	{
		m_strSearchURLToLocalIDExtraction = strIdentifierExtractorMatch;
		m_patternSearchURLToLocalIDExtraction = null;
	}

	/**
	 * @return the strSearchURLToLocalIDComposition
	 */
	public String getSearchURLToLocalIDComposition()
	{
		return m_strSearchURLToLocalIDComposition;
	}

	/**
	 * @param strSearchURLToLocalIDComposition the strSearchURLToLocalIDComposition to set
	 */
	public void setSearchURLToLocalIDComposition(String strSearchURLToLocalIDComposition)
	{
		m_strSearchURLToLocalIDComposition = strSearchURLToLocalIDComposition;
	}

	public String getFormatPrefix()
	{
		return m_strFormatPrefix;
	}

	public void setFormatPrefix(String strFormatPrefix)
	{
		this.m_strFormatPrefix = strFormatPrefix;
	}

	public int getFormatCounter()
	{
		return m_iFormatCounter;
	}

	public void setFormatCounter(int iFormatCounter)
	{
		// Negative values are ignored and the previous counter stays, e.g. setting 3 and then -1
		// leaves 3.
		if (iFormatCounter >= 0)
			this.m_iFormatCounter = iFormatCounter;
	}

	public String getFormatSuffix()
	{
		return m_strFormatSuffix;
	}

	public void setFormatSuffix(String strFormatSuffix)
	{
		this.m_strFormatSuffix = strFormatSuffix;
	}

	/**
	 * @return the strExtraction
	 */
	public String getExtraction()
	{
		return m_strExtraction;
	}

	/**
	 * @param strExtraction the strExtraction to set
	 */
	public void setExtraction(String strExtraction)
	{
		m_strExtraction = strExtraction;
		m_patternExtraction = null;
	}

	/**
	 * @return the lMinNumber
	 */
	public long getMinimalNumber()
	{
		return m_lMinNumber;
	}

	/**
	 * @param lMinNumber the lMinNumber to set
	 */
	public void setMinimalNumber(long lMinNumber)
	{
		// A negative minimum is clamped to 0.
		if (lMinNumber >= 0)
		{
			m_lMinNumber = lMinNumber;
		}
		else
		{
			m_lMinNumber = 0;
		}
	}

	/**
	 * @return the lMaxNumber
	 */
	public long getMaximalNumber()
	{
		return m_lMaxNumber;
	}

	/**
	 * @param lMaxNumber the lMaxNumber to set
	 */
	public void setMaximalNumber(long lMaxNumber)
	{
		// A negative maximum takes the current minimum, e.g. minimum 5 and input -1 give maximum
		// 5. A non-negative value is stored without being compared to the minimum.
		if (lMaxNumber >= 0)
		{
			m_lMaxNumber = lMaxNumber;
		}
		else
		{
			m_lMaxNumber = m_lMinNumber;
		}
	}

	/**
	 * @return the m_patternLocalIDToEntityIDExtraction
	 */
	public Pattern getLocalIDToEntityIDExtractionPattern()
	{
		// An empty string resets the cache and returns null, so callers must handle null.
		// Otherwise the pattern is compiled once and reused until the setter clears it. An invalid
		// regex throws PatternSyntaxException here, not when the string is set.
		if (m_strLocalIDToEntityIDExtraction.isEmpty())
		{
			m_patternLocalIDToEntityIDExtraction = null;
		}
		else if (m_patternLocalIDToEntityIDExtraction == null)
		{
			// The pattern is compiled without flags, so matching is case-sensitive unless the
			// regex itself sets (?i).
			m_patternLocalIDToEntityIDExtraction = Pattern.compile(m_strLocalIDToEntityIDExtraction);
		}
		return m_patternLocalIDToEntityIDExtraction;
	}

	/**
	 * @return the m_patternLocalIDToSearchURLExtraction
	 */
	public Pattern getLocalIDToSearchURLExtractionPattern()
	{
		// Uses the same lazy scheme as the local-to-entity getter, here for the
		// local-ID-to-search-URL string.
		if (m_strLocalIDToSearchURLExtraction.isEmpty())
		{
			m_patternLocalIDToSearchURLExtraction = null;
		}
		else if (m_patternLocalIDToSearchURLExtraction == null)
		{
			m_patternLocalIDToSearchURLExtraction = Pattern.compile(m_strLocalIDToSearchURLExtraction);
		}
		return m_patternLocalIDToSearchURLExtraction;
	}

	/**
	 * @return the m_patternEntityIDToLocalIDExtraction
	 */
	public Pattern getEntityIDToLocalIDExtractionPattern()
	{
		if (m_strEntityIDToLocalIDExtraction.isEmpty())
		{
			m_patternEntityIDToLocalIDExtraction = null;
		}
		else if (m_patternEntityIDToLocalIDExtraction == null)
		{
			m_patternEntityIDToLocalIDExtraction = Pattern.compile(m_strEntityIDToLocalIDExtraction);
		}
		return m_patternEntityIDToLocalIDExtraction;
	}

	/**
	 * @return the m_patternSearchURLToLocalIDExtraction
	 */
	public Pattern getSearchURLToLocalIDExtractionPattern()
	{
		if (m_strSearchURLToLocalIDExtraction.isEmpty())
		{
			m_patternSearchURLToLocalIDExtraction = null;
		}
		else if (m_patternSearchURLToLocalIDExtraction == null)
		{
			m_patternSearchURLToLocalIDExtraction = Pattern.compile(m_strSearchURLToLocalIDExtraction);
		}
		return m_patternSearchURLToLocalIDExtraction;
	}

	/**
	 * @return the m_patternExtraction
	 */
	public Pattern getExtractionPattern()
	{
		// The general extraction uses the same lazy cache, and an empty string yields null.
		if (m_strExtraction.isEmpty())
		{
			m_patternExtraction = null;
		}
		else if (m_patternExtraction == null)
		{
			m_patternExtraction = Pattern.compile(m_strExtraction);
		}
		return m_patternExtraction;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj instanceof IdentifierNamespaceInfo)
		{
			IdentifierNamespaceInfo namespace = (IdentifierNamespaceInfo)obj;
			// Only the prefix is compared, ignoring case; URI, mode and rule strings do not affect
			// equality, and null or non-namespace objects give false.
			return this.m_strPrefix.equalsIgnoreCase(namespace.getPrefix());
		}
		else
		{
			return false;
		}
	}

	@Override
	public int hashCode()
	{
		// prefix compared case-insensitively in equals
		return this.m_strPrefix.toLowerCase(Locale.ROOT).hashCode();
	}
}

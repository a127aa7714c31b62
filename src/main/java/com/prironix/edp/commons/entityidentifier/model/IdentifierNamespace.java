/*
 * Extends the namespace settings with the name of the source the namespace comes from. It reads
 * and writes a localized description through the terms dictionary, and turns a local identifier
 * into a global one with the local-to-entity extraction and composition regexes. Equality and
 * hashing use the prefix, ignoring case, together with the source name.
 */
package com.prironix.edp.commons.entityidentifier.model;

import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;

import java.util.Locale;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IdentifierNamespace extends IdentifierNamespaceInfo
{
	private static final String		DEFAULT_DESCRIPTION			= "";
	private static final String		DEFAULT_EXTRACT				= ".*";
	private static final String		DEFAULT_COMPOSITION			= "$0";

	private final String			m_strSourceName;

	/**
	 * Copies every setting from info, but the terms dictionary is shared by reference, so
	 * description changes show in both objects. The minimum is set before the maximum because a
	 * negative maximum falls back to the current minimum.
	 */
	public IdentifierNamespace(IdentifierNamespaceInfo info, String strSourceName)
	{
		this(info.getPrefix(), info.getURI(), strSourceName);
		this.setMode(info.getMode());
		this.setTerms(info.getTerms());
		this.setLocalIDToEntityIDExtraction(info.getLocalIDToEntityIDExtraction());
		this.setLocalIDToEntityIDComposition(info.getLocalIDToEntityIDComposition());
		this.setLocalIDToSearchURLExtraction(info.getLocalIDToSearchURLExtraction());
		this.setLocalIDToSearchURLComposition(info.getLocalIDToSearchURLComposition());
		this.setEntityIDToLocalIDExtraction(info.getEntityIDToLocalIDExtraction());
		this.setEntityIDToLocalIDComposition(info.getEntityIDToLocalIDComposition());
		this.setSearchURLToLocalIDExtraction(info.getSearchURLToLocalIDExtraction());
		this.setSearchURLToLocalIDComposition(info.getSearchURLToLocalIDComposition());
		this.setFormatPrefix(info.getFormatPrefix());
		this.setFormatCounter(info.getFormatCounter());
		this.setFormatSuffix(info.getFormatSuffix());
		this.setExtraction(info.getExtraction());
		this.setMinimalNumber(info.getMinimalNumber());
		this.setMaximalNumber(info.getMaximalNumber());
	}

	public IdentifierNamespace(String strPrefix, String strURI, String strSourceName)
	{
		super(strPrefix, strURI);
		m_strSourceName = strSourceName;
	}

	public String getSourceName()
	{
		return m_strSourceName;
	}

	public String getDescription()
	{
		// Looks up key "info" for the JVM default language, such as "de"; a null result becomes
		// the empty description.
		String strDescription = this.getTerms().getTerm(Locale.getDefault().getLanguage(), "info");
		if (strDescription == null)
			strDescription = DEFAULT_DESCRIPTION;
		return strDescription;
	}

	public void setDescription(String strDescription)
	{
		this.getTerms().setTerm(Locale.getDefault().getLanguage(), "info", strDescription);
	}

	/**
	 * Extracts the global identifier for an identifier
	 * @throws Exception if the extraction pattern does not match the identifier
	 */
	public String getGlobalIdentifier(IIdentifier identifier) throws Exception
	{
		// GLOBAL identifiers pass through unchanged and all others are rewritten. Empty settings
		// default to matching everything and composing the whole match, so the ID comes back as
		// is. Example: extraction "ID-(\d+)" with composition "urn:x:$1" turns "ID-42" into
		// "urn:x:42".
		if (identifier.getEntityIdentifierFormat() == EntityIdentifierFormat.GLOBAL)
		{
			return identifier.getIdentifierID();
		}
		else
		{
			String strExtraction = this.getLocalIDToEntityIDExtraction();
			String strComposition = this.getLocalIDToEntityIDComposition();
			if (strExtraction.isEmpty())
				strExtraction = DEFAULT_EXTRACT;
			if (strComposition.isEmpty())
				strComposition = DEFAULT_COMPOSITION;
			Pattern extractionPattern = Pattern.compile(strExtraction);
			Matcher extractionMatcher = extractionPattern.matcher(identifier.getIdentifierID());
			// The whole identifier must match, so with the example above "ID-42x" throws instead
			// of being converted.
			if (extractionMatcher.matches())
			{
				return extractionMatcher.replaceFirst(strComposition);
			}
			else
			{
				throw new Exception("Extraction pattern does not match!");
			}
		}
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == null)
		{
			return false;
		}
		else if (obj instanceof IdentifierNamespace)
		{
			IdentifierNamespace namespace = (IdentifierNamespace)obj;
			// The prefix comparison ignores case but the source name comparison is exact, so "Ns"
			// and "ns" from the same source are equal.
			if (this.getPrefix().equalsIgnoreCase(namespace.getPrefix()) && this.getSourceName().equals(namespace.getSourceName()))
			{
				return true;
			}
			else
			{
				return false;
			}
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
		return Objects.hash(this.getPrefix().toLowerCase(Locale.ROOT), this.getSourceName());
	}
}

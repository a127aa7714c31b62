package com.prironix.edp.commons.entityidentifier.model;

import com.prironix.edp.commons.messages.Dictionary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
* This class represents an identifier source.<br/> 
* The class implements the Comparable interface for comparing the identifier sources in a sorted list.<br/>
* Identifier sources are sorted by their url.<br/> 
* If two sources have no or the same url, they are equal. 
*/
public class IdentifierSource implements Comparable<IdentifierSource>
{
	/** 
	 * Pattern for valid identifier source names. 
	 */
	public static final Pattern PATTERN_NAME = Pattern.compile ( "[a-zA-Z_0-9]+" );

	private String							m_strName;

	private IdentifierSourceType m_Type;

	private String							m_strURL;

	private Dictionary					m_Terms;

	private List<IdentifierNamespace>	m_Namespaces;

	private boolean							m_bIdentifierManagement;

	private boolean							m_bIdentifierResolver;

	private boolean							m_bDocumentsProvider;

	private static final String			EMPTY_URL					= "";

	private static final String			DEFAULT_DESCRIPTION		= "";

	/**
	 * Constructor.<br/>
	 * The terms parameter for this constructor will be an empty dictionary.
	 * <p>
	 * @param strName Name of the source.<br/>
	 *                     The string is not allowed to be br null or empty.<br/>
	 *                     The pattern for a valid name is: <code>"[a-zA-Z_0-9]+"</code>
	 * <p>
	 * @param type Source type.
	 * <p>
	 * @param strURL URL for the source.
	 */
	public IdentifierSource ( String strName, IdentifierSourceType type, String strURL )
	{
		// Each source gets its own new dictionary, so a description set on one source is never
		// written into another source's terms.
		this ( strName, type, strURL, new Dictionary () );
	}

	/**
	 * Constructor.
	 * <p>
	 * @param strName Name of the source.<br/>
	 *                     The string is not allowed to be br null or empty.<br/>
	 *                     The pattern for a valid name is: <code>"[a-zA-Z_0-9]+"</code>
	 * <p>
	 * @param type Source type.
	 * <p>
	 * @param strURL URL for the source.
	 * <p>
	 * @param terms Terms.<br/>
	 * (The description shall be stored as the value for the term string <code>"info"</code>.)
	 */
	public IdentifierSource ( String strName, IdentifierSourceType type, String strURL, Dictionary terms )
	{
		// The name is stored as given; only setName checks it against PATTERN_NAME.
		this.m_strName = strName;
		this.m_Type = type;
		// The URL is stored as given, whatever the type; the REMOTE/GENERIC rules in setURL are
		// not applied here.
		this.m_strURL = strURL;
		// The dictionary is stored as passed, not copied, so setDescription also changes the
		// caller's dictionary.
		this.m_Terms = terms;
		this.m_Namespaces = new ArrayList<IdentifierNamespace> ();

		this.m_bIdentifierManagement = false;
		this.m_bIdentifierResolver = false;
		this.m_bDocumentsProvider = false;
	}
	
	/**
	 * This getter returns the name of the identifier source.
	 * <p>
	 * @return Name of the identifier source.
	 */
	public String getName ()
	{
		return this.m_strName;
	}

	/**
	 * This setter is allowed to fill the field that stores the name of the identifier source.<br/>
	 * The name will be set only, if the given string matches the name pattern.
	 * <p>
	 * @param strName New name of the identifier source.<br/>
	 *                     The pattern for a valid name is: <code>"[a-zA-Z_0-9]+"</code>
	 * <p>
	 * @throws IllegalArgumentException Is thrown, when an invalid name was passed.
	 */
	public void setName ( String strName )
	{
		// check the name
		final Matcher matcherName = PATTERN_NAME.matcher ( strName );

		// accept only valid names
		if ( true == matcherName.matches () )
		{
			// matches() needs the whole string to fit the pattern, so "src_01" passes while
			// "src-01" and the empty string are rejected.
			this.m_strName = strName;
		}
		else
		{
			throw new IllegalArgumentException ( "Invalid name: " + strName );
		}
	}

	/**
	 * This getter returns the type of the identifier source.
	 * <p>
	 * @return Type of the identifier source.
	 */
	public IdentifierSourceType getType ()
	{
		return this.m_Type;
	}

	/**
	 * This setter is allowed to fill the field that stores the type of the identifier source.
	 * <p>
	 * @param type New type of the identifier source.
	 */
	public void setType ( IdentifierSourceType type )
	{
		this.m_Type = type;
	}

	/**
	 * This getter returns itemized terms of the identifier source.
	 * <p>
	 * @return Itemized terms.
	 */
	public Dictionary getTerms ()
	{
		return this.m_Terms;
	}
	
	/**
	 * This setter is allowed to fill the field that stores the itemized terms of the identifier source.
	 * <p>
	 * @param terms New itemized terms.
	 */
	public void setTerms ( Dictionary terms )
	{
		this.m_Terms = terms;
	}
	
	/**
	 * This getter returns the description.<br/>
	 * The language code of the default locale is used as the key to access the description value.
	 * <p>
	 * @return Description.
	 */
	public String getDescription ()
	{
		// The lookup is keyed by the current default locale's language, so a description stored
		// while the default was "de" is not found after the default becomes "en".
		String strDescription = this.m_Terms.getTerm(Locale.getDefault().getLanguage(), "info");
	
		if ( null == strDescription )
		{
			// A missing term becomes "", so getLabel can call trim() without a null check.
			strDescription = DEFAULT_DESCRIPTION;
		}
		
		return strDescription;
	}

	/**
	 * This setter is allowed to fill the terms with a description string.<br/>
	 * The language code of the default locale is used as the key to store the description value. 
	 * <p>
	 * @param strDescription New description.
	 */
	public void setDescription ( String strDescription )
	{
		// This writes only the entry for the current default language; entries for other languages
		// stay unchanged.
		this.m_Terms.setTerm(Locale.getDefault().getLanguage(), "info", strDescription);
	}

	/**
	 * This getter returns the URL of the identifier source.
	 * <p>
	 * @return URL of the identifier source.
	 */
	public String getURL ()
	{
		return this.m_strURL;
	}

	/**
	 * This setter is allowed to fill the field that stores the URL of the identifier source.<br/>
	 * If an identifier source does not need a URL (for example an internal identifier source), the URL will be set to null.
	 * <p>
	 * @param strURL New URL of the identifier source.<br/>
	 *                    If a null is passed and URL is necessary, an empty URL is set as the new URL.
	 */
	public void setURL ( String strURL )
	{
		// A null type makes this switch throw NullPointerException.
		switch ( this.getType () )
		{
			case REMOTE:
			case GENERIC:
				if ( null == strURL )
				{
					// REMOTE and GENERIC sources always keep a non-null URL, so compareTo sorts
					// them after sources without a URL.
					this.m_strURL = EMPTY_URL;
				}
				else
				{
					this.m_strURL = strURL;
				}
				break;

			default:
				// For every other type the passed URL is dropped, which sorts such sources first
				// in compareTo.
				this.m_strURL = null;
				break;
		}
	}

	/**
	 * This getter returns the list with all namespaces of the identifier source.
	 * <p>
	 * @return List with all namespaces.
	 */
	public List<IdentifierNamespace> getNamespaces ()
	{
		// This returns the live list, so entries the caller adds directly bypass the duplicate
		// check in addNamespace.
		return this.m_Namespaces;
	}
	
	/**
	 * This setter is allowed to fill the field that stores the list with all identifier namespaces for this identifier source.
	 * <p>
	 * @param namespaces List with all namespaces.
	 */
	public void setNamespaces ( List<IdentifierNamespace> namespaces )
	{
		// The list is copied, so later changes to the caller's list have no effect here.
		// Duplicates in it are kept, and a null list throws NullPointerException.
		m_Namespaces = new ArrayList<IdentifierNamespace> ( namespaces );
	}

	/**
	 * This method adds a namespace to the list of namespaces.
	 * <p>
	 * @param namespace Namespace.
	 * <p>
	 * @return <code>true</code> if the namespace was successfully added, <code>false</code> otherwise.
	 */
	public boolean addNamespace ( IdentifierNamespace namespace )
	{
		boolean bNameSpaceAdded = false;

		// Duplicates are judged by IdentifierNamespace.equals; adding an equal namespace again
		// returns false and leaves the list unchanged.
		if ( false == this.hasNamespace ( namespace ) )
		{
			this.m_Namespaces.add ( namespace );
			bNameSpaceAdded = true;
		}

		return bNameSpaceAdded;
	}

	/**
	 * This method removes a namespace from the list of namespaces for the identifier source.
	 * <p>
	 * @param namespace Namespace to be removed.
	 * <p>
	 * @return <code>true</code> if the namespace was found and removed, <code>false</code> otherwise.
	 */
	public boolean removeNamespace ( IdentifierNamespace namespace )
	{
		boolean bNameSpaceRemoved = false;

		// try to remove the namespace
		if ( true == this.hasNamespace ( namespace ) )
		{
			// List.remove drops only the first equal entry. That is the only one unless duplicates
			// came in through setNamespaces or the live list.
			this.m_Namespaces.remove ( namespace );
			bNameSpaceRemoved = true;			
		}

		return bNameSpaceRemoved;
	}

	/**
	 * Test if a namespace for the identifier source exists.
	 * <p>
	 * @param namespace Namespace to check.
	 * <p>
	 * @return <code>true</code> if the namespace is part of an identifier source, <code>false</code> otherwise.
	 */
	public boolean hasNamespace ( IdentifierNamespace namespace )
	{
		boolean bContainsNamespace = false;

		// try to find the namespace
		for ( Iterator<IdentifierNamespace> namespacesIterator = this.m_Namespaces.iterator(); (false == bContainsNamespace) && (true == namespacesIterator.hasNext ()); )
		{
			// get the next IdentifierNamespace
			final IdentifierNamespace curNamespace = namespacesIterator.next ();
			// The loop condition stops the search at the first match.
			if ( true == curNamespace.equals ( namespace ) )
			{
				bContainsNamespace = true;
			}
		}

		return bContainsNamespace;
	}

	/**
	 * Test if a namespace with certain prefix for the identifier source exists.
	 * <p>
	 * @param strPrefix Namespace prefix to check.
	 * <p>
	 * @return <code>true</code> if a namespace with the given prefix was found, <code>false</code> otherwise.
	 */
	public boolean hasNamespaceWithPrefix ( String strPrefix )
	{
		boolean bContainsNamespace = false;

		// try to find a namespace with the given prefix
		for ( Iterator<IdentifierNamespace> namespacesIterator = this.m_Namespaces.iterator(); (false == bContainsNamespace) && (true == namespacesIterator.hasNext ()); )
		{
			// get the next IdentifierNamespace
			final IdentifierNamespace curNamespace = namespacesIterator.next ();
			// The prefix match is case-sensitive, unlike the URI match in getNamespace. A null
			// prefix never matches.
			if ( curNamespace.getPrefix ().equals ( strPrefix ) )
			{
				bContainsNamespace = true;
			}
		}

		return bContainsNamespace;
	}

	/**
	 * This method adds a namespace corresponding to an IdentifierNamespaceInfo to the list of namespaces.
	 * <p>
	 * @param namespaceInfo Information about a namespace.
	 * <p>
	 * @return <code>true</code> if the namespace was successfully added, <code>false</code> otherwise.
	 */
	public boolean addNamespace ( IdentifierNamespaceInfo namespaceInfo )
	{
		// The namespace is built with this source's name at the time of the call.
		return this.addNamespace ( new IdentifierNamespace ( namespaceInfo, this.getName () ) );
	}

	/**
	 * Look for an identifier namespace with a specific URI.
	 * <p>
	 * @param strURI Namespace URI to look for.
	 * <p>
	 * @return Identifier namespace, or <code>null</code> if none was found.
	 */
	public IdentifierNamespace getNamespace ( String strURI )
	{
		IdentifierNamespace namespace = null;

		for ( Iterator<IdentifierNamespace> namespacesIterator = this.m_Namespaces.iterator(); (null == namespace) && (true == namespacesIterator.hasNext ()); )
		{
			// get the next IdentifierNamespace
			IdentifierNamespace curNamespace = namespacesIterator.next ();
			// The URI match ignores case and the first match in list order wins. A null URI never
			// matches, because equalsIgnoreCase returns false for null.
			if ( true == curNamespace.getURI ().equalsIgnoreCase ( strURI ) )
			{
				namespace = curNamespace;
			}
		}

		return namespace;
	}

	/**
	 * This getter reports if the identifier source offers the identifier management interface.
	 * <p>
	 * @return <code>true</code> if the management interface is available, <code>false</code> otherwise.
	 */
	public boolean isIdentifierManagement ()
	{
		return this.m_bIdentifierManagement;
	}

	/**
	 * This setter is allowed to fill the field that stores if the identifier source offers the identifier management interface.
	 * <p>
	 * @param bIdentifierManagement <code>true</code> if the identifier source offers a management interface, <code>false</code> otherwise.
	 */
	public void setIdentifierManagement ( boolean bIdentifierManagement )
	{
		this.m_bIdentifierManagement = bIdentifierManagement;
	}

	/**
	 * This getter reports if the identifier source offers the persistent resolver interface.
	 * <p>
	 * @return <code>true</code> if the resolver interface is available, <code>false</code> otherwise.
	 */
	public boolean isIdentifierResolver ()
	{
		return this.m_bIdentifierResolver;
	}

	/**
	 * This setter is allowed to fill the field that stores if the identifier source offers the resolver interface.
	 * <p>
	 * @param bIdentifierResolver <code>true</code> if the identifier source offers a resolver interface, <code>false</code> otherwise.
	 */
	public void setIdentifierResolver ( boolean bIdentifierResolver )
	{
		this.m_bIdentifierResolver = bIdentifierResolver;
	}

	/**
	 * This getter reports if the identifier source offers the document provider interface.
	 * <p>
	 * @return <code>true</code> if the document provider interface is available, <code>false</code> otherwise.
	 */
	public boolean isDocumentsProvider ()
	{
		return this.m_bDocumentsProvider;
	}

	/**
	 * This setter is allowed to fill the field that stores if the identifier source offers the document provider interface.
	 * <p>
	 * @param bDocumentsProvider <code>true</code> if the identifier source offers a document provider interface, <code>false</code> otherwise.
	 */
	public void setDocumentsProvider ( boolean bDocumentsProvider )
	{
		this.m_bDocumentsProvider = bDocumentsProvider;
	}

	/**
	 * This getter is allowed to get the label for the identifier source.<br/>
	 * If no description exists, the name is returned as label value.
	 * <p>
	 * @return Label for the identifier source.
	 */
	public String getLabel ()
	{
		String strLabel = this.getDescription ();
		// Because of trim(), a description of only blanks also falls back to the name.
		if ( true == strLabel.trim ().isEmpty () )
		{
			strLabel = this.getName ();
		}

		return strLabel;
	}

	/**
	 * Equality is by name alone, ignoring case, so "SRC" equals "src" whatever their URLs or
	 * types. compareTo orders by URL, so two sources with different names and the same URL compare
	 * as 0 without being equal.
	 */
	@Override
	public boolean equals ( Object obj )
	{
		boolean bEqual = false;

		// check if we have an IdentifierSource here
		if ( obj instanceof IdentifierSource )
		{
			final IdentifierSource source2 = (IdentifierSource) obj;

			// the names have to be equal
			bEqual = this.m_strName.equalsIgnoreCase ( source2.getName () );
		}

		return bEqual;
	}

	@Override
	public int hashCode ()
	{
		// Lower-casing lets names that differ only in case hash alike, matching the
		// equalsIgnoreCase test in equals.
		return this.m_strName.toLowerCase ( Locale.ROOT ).hashCode ();
	}

	@Override
	public int compareTo ( IdentifierSource other )
	{
		int iRetVal = 0;

		// Sources without a URL come first. Two of them compare as 0.
		final String strThisURL = this.getURL ();
		final String strOtherURL = other.getURL ();

		// sources without a URL are sorted first
		if ( (null == strThisURL) && (null == strOtherURL) )
		{
			iRetVal = 0;
		}
		else if ( null == strThisURL )
		{
			iRetVal = -1;
		}
		else if ( null == strOtherURL )
		{
			iRetVal = 1;
		}
		else
		{
			iRetVal = this.getURL ().compareTo ( other.getURL () );
		}

		return iRetVal;
	}
}

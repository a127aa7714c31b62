package com.prironix.edp.commons.entityidentifier.model;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.List;

/**
* An implementation of the identifier mappings update interface.<br/> 
*/
public class UpdateIdentifierMappings implements IUpdateIdentifierMappings
{

	/**
	 * The document identifier.
	 */
	private final String                       	m_strDocumentIdentifier;

	/**
	 * List of primary identifiers.
	 */
	private final List<PrimaryIdentifier>         m_primaryIdentifiers;

	/**
	 * The update timestamp of the inspected entity identifier.
	 */
	private final Timestamp                    	m_updateTimestamp;

	/**
	 * Constructor for a mapping update.
	 * <p>
	 * @param strDocumentIdentifier The document identifier.
	 * <p>
	 * @param updateTimestamp The update timestamp of the inspected entity identifier.
	 */
	public UpdateIdentifierMappings( String strDocumentIdentifier, Timestamp updateTimestamp )
	{
		m_strDocumentIdentifier = strDocumentIdentifier;
		// The list starts empty and is filled only through addPrimaryIdentifier.
		m_primaryIdentifiers = new ArrayList<PrimaryIdentifier>();
		m_updateTimestamp = updateTimestamp;
	}

	/**
	 * Adds a new primary identifier to the list of primary identifiers.
	 * <p>
	 * @param primaryIdentifier a new primary identifier
	 */
	public void addPrimaryIdentifier( PrimaryIdentifier primaryIdentifier )
	{
		// Duplicates are not checked, and the order of calls is kept.
		m_primaryIdentifiers.add( primaryIdentifier );
	}

	@Override
	public String getDocumentIdentifier()
	{
		return m_strDocumentIdentifier;
	}

	@Override
	public List<String> getAllNamespaceURIs()
	{
		// The result lists each primary's URI followed by its alternatives' URIs, with no
		// de-duplication. Two primaries in the same namespace yield that URI twice.
		List<String> nameSpaces = new ArrayList<String>();
		for( PrimaryIdentifier primareIdentifier : m_primaryIdentifiers )
		{
			nameSpaces.add( primareIdentifier.getNamespaceURI() );
			// A primary identifier whose alternatives list is null makes this loop throw
			// NullPointerException.
			for( AlternativeIdentifier alternativeIdentifier : primareIdentifier.getAlternativeIdentifiers() )
			{
				nameSpaces.add( alternativeIdentifier.getNamespaceURI() );
			}
		}
		return nameSpaces;
	}

	@Override
	public Timestamp getUpdateTimestamp()
	{
		return m_updateTimestamp;
	}

	@Override
	public List<PrimaryIdentifier> getPrimaryIdentifiers()
	{
		// This returns the live list, so callers can change the stored identifiers through it.
		return m_primaryIdentifiers;
	}
}

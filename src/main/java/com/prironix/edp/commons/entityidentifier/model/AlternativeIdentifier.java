/*
 * Immutable identifier value that stores an ID string, its format and a namespace URI and hands
 * them back unchanged through the identifier interface getters.
 */
package com.prironix.edp.commons.entityidentifier.model;

import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;

public class AlternativeIdentifier implements IIdentifier
{
	private final String							m_strAlternativeIdentifier;
	private final String							m_strAlternativeIdentifierNamespaceURI;
	private final EntityIdentifierFormat			m_entityIdentifierFormat;

	/**
	 * The format is the second parameter and the namespace URI is the last, which is not the field
	 * order; values are stored as given without checks.
	 */
	public AlternativeIdentifier(String strAlternativeIdentifier, EntityIdentifierFormat entityIdentifierFormat, String strAlternativeIdentifierNamespaceURI)
	{
		m_strAlternativeIdentifier = strAlternativeIdentifier;
		m_entityIdentifierFormat = entityIdentifierFormat;
		m_strAlternativeIdentifierNamespaceURI = strAlternativeIdentifierNamespaceURI;
	}

	@Override
	public String getIdentifierID()
	{
		return m_strAlternativeIdentifier;
	}

	@Override
	public String getNamespaceURI()
	{
		return m_strAlternativeIdentifierNamespaceURI;
	}

	@Override
	public EntityIdentifierFormat getEntityIdentifierFormat()
	{
		return m_entityIdentifierFormat;
	}

}

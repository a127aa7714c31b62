package com.prironix.edp.commons.entityidentifier.model;

import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;

import java.util.List;

/**
* A primary identifier together with its alternative identifiers.<br/> 
*/
public class PrimaryIdentifier implements IIdentifier {

	/**
	 * The primary identifier.
	 */
	private final String m_strPrimaryIdentifier;
	
	/**
	 * The namespace URI the primary identifier belongs to.
	 */
	private final String m_strPrimaryIdentifierNamespaceURI;
	
	/**
	 * List of alternative identifiers.
	 */
	private final List<AlternativeIdentifier> m_alternativeIdentifiers;
	
	/**
	 * Entity identifier format.
	 */
	EntityIdentifierFormat m_EntityIdentifierFormat;

	/**
	 * Constructor for a primary identifier.
	 * <p>
	 * @param strPrimaryIdentifier the primary identifier
	 * <p>
	 * @param entityIdentifierFormat format of the primary identifier
	 * <p>
	 * @param strNamespaceURI namespace URI the primary identifier belongs to
	 * <p>
	 * @param alternativeIdentifiers list of alternative identifiers
	 */
	public PrimaryIdentifier(String strPrimaryIdentifier, EntityIdentifierFormat entityIdentifierFormat, String strNamespaceURI, List<AlternativeIdentifier> alternativeIdentifiers) {
		// The alternatives list is stored as passed, not copied. Changes the caller makes to it
		// later show up in getAlternativeIdentifiers and in
		// UpdateIdentifierMappings.getAllNamespaceURIs.
		m_strPrimaryIdentifier = strPrimaryIdentifier;
		// Unlike the other fields, the format is neither final nor private.
		m_EntityIdentifierFormat = entityIdentifierFormat;
		m_strPrimaryIdentifierNamespaceURI = strNamespaceURI;
		m_alternativeIdentifiers = alternativeIdentifiers;
	}	
	
	@Override
	public String getNamespaceURI() {
		return m_strPrimaryIdentifierNamespaceURI;
	}

	@Override
	public String getIdentifierID() {
		return m_strPrimaryIdentifier;
	}
	
	public List<AlternativeIdentifier> getAlternativeIdentifiers() {
		// This returns the same list object the constructor received.
		return m_alternativeIdentifiers;
	}

	@Override
	public EntityIdentifierFormat getEntityIdentifierFormat() {
		return m_EntityIdentifierFormat;
	}

}

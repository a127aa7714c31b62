package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.definition.model.NamespacePermissionMode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceIdentifier;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A datatype holding an entity identifier, configured by mode, format and an ordered list of namespaces.
 * In {@link EntityIdentifierMode#REFERENCE reference} mode it links to another entity.
 */
public class EntityIdentifierDataType extends AbstractDataType
{

	/** the mode configured for the identifier */
	private EntityIdentifierMode m_Mode = EntityIdentifierMode.getDefault();

	/** the format configured for the identifier */
	private EntityIdentifierFormat m_Format = EntityIdentifierFormat.getDefault();
			
	
	/** the way to handle actual namespace selection */
	private NamespacePermissionMode m_NamespacePermissionMode = NamespacePermissionMode.getDefaultValue();

	/** the available namespaces for the identifier, in their configured order */
	private List<IdentifierNamespaceIdentifier> m_IdentifierNamespaces = new ArrayList<IdentifierNamespaceIdentifier> ();
	
	
	
	/**
	 * Namespaces start empty, mode and format start at their defaults, so a new instance is not in
	 * reference mode unless the default mode is REFERENCE.
	 */
	public EntityIdentifierDataType(String strID, DocDefDictionaryManager docDefDicManager)
	{
		super(strID,docDefDicManager);
	}

	
	public EntityIdentifierMode getMode() {
		return m_Mode;
	}

	public void setMode(EntityIdentifierMode mode) {
		m_Mode = mode;
	}

	public EntityIdentifierFormat getFormat() {
		return m_Format;
	}

	public void setFormat(EntityIdentifierFormat format) {
		m_Format = format;
	}


	public NamespacePermissionMode getNamespacePermissionMode() {
		return m_NamespacePermissionMode;
	}


	public void setNamespacePermissionMode(
			NamespacePermissionMode namespacePermissionMode) {
		this.m_NamespacePermissionMode = namespacePermissionMode;
	}


	/**
	 * Returns the live list, not a copy, so changes made by the caller reorder or alter this
	 * datatype's namespaces directly.
	 */
	public List<IdentifierNamespaceIdentifier> getNamespaces() {
		return m_IdentifierNamespaces;
	}
	
	/**
	 * Stores the given list itself; later add, remove and move calls work on that same list
	 * object.
	 */
	public void setNamespaces(List<IdentifierNamespaceIdentifier> namespaces) {
		this.m_IdentifierNamespaces = namespaces;
	}

	
	
	/**
	 * Adds the specified namespace to the current datatype, if not already present.
	 * @param namespace the namespace to be added
	 * @return true, if it has been added successfully
	 */
	public boolean addNamespace(IdentifierNamespaceIdentifier namespace) {
		// Duplicates are rejected by equals, so adding a namespace already present returns false
		// and leaves the order unchanged.
		if (!m_IdentifierNamespaces.contains(namespace)) return m_IdentifierNamespaces.add(namespace); else return false;
	}

	/**
	 * Removes the specified namespace from the current datatype, if present.
	 * @param namespace the namespace to be removed
	 * @return true, if it has been removed successfully
	 */
	public boolean removeNamespace(IdentifierNamespaceIdentifier namespace) {
		// Returns false for an absent namespace instead of changing anything.
		if (m_IdentifierNamespaces.contains(namespace))	return m_IdentifierNamespaces.remove(namespace); else return false;
	}
	
	
	
	/**
	 * This operation moves the specified namespace one position upwards in the list.
	 * @param namespace the namespace to be moved
	 * @return true, if it has been moved successfully, or false, if it wasn't found (or couldn't be moved upwards because it is first).
	 */
	public boolean moveUpNamespace(IdentifierNamespaceIdentifier namespace)
	{
		// The guard makes sure the namespace is present and not first, so the swap below never
		// gets a negative index.
		if (canMoveUpNamespace(namespace)) {
			
			int iOldIndex = m_IdentifierNamespaces.indexOf(namespace);
			// Example: with [A, B, C], moving C up swaps positions 2 and 1, giving [A, C, B].
			Collections.swap(m_IdentifierNamespaces, iOldIndex, (iOldIndex-1));
			return true;
		}
		else return false;
	}
	
	/**
	 * This operation moves the specified namespace one position downwards in the list.
	 * @param namespace the namespace to be moved
	 * @return true, if it has been moved successfully, or false, if it wasn't found (or couldn't be moved downwards because it is last).
	 */
	public boolean moveDownNamespace(IdentifierNamespaceIdentifier namespace)
	{
		// The guard makes sure the namespace is present and not last, so the swap never gets an
		// index equal to the size.
		if (canMoveDownNamespace(namespace)) {

			int iOldIndex = m_IdentifierNamespaces.indexOf(namespace);
			Collections.swap(m_IdentifierNamespaces, iOldIndex, (iOldIndex+1));
			return true;
		}
		else return false;
	}

	
	/**
	 * False if the namespace is absent or already at position 0; an empty list always yields
	 * false.
	 */
	public boolean canMoveUpNamespace(IdentifierNamespaceIdentifier namespace)
	{
		if (m_IdentifierNamespaces.contains(namespace) && (m_IdentifierNamespaces.indexOf(namespace)!=0)) return true;
		else return false;			
	}
	
	
	/**
	 * False if the namespace is absent or already at position size-1; a single-entry list always
	 * yields false.
	 */
	public boolean canMoveDownNamespace(IdentifierNamespaceIdentifier namespace)
	{
		if (m_IdentifierNamespaces.contains(namespace) && (m_IdentifierNamespaces.indexOf(namespace)!=(m_IdentifierNamespaces.size()-1))) return true;
		else return false;			
	}

	
	

	/* ================================================================================================= *
	 * AbstractDataType                                                                                  *
	 * ================================================================================================= */
	@Override
	public Behaviour getBehaviour() {
		return Behaviour.ENTITYIDENTIFIER;
	}

	@Override
	public boolean isIndexed() {
		return false;
	}

	@Override
	public String getIndex() {
		return null;
	}

	@Override
	public boolean isAutonumbered() {
		return false;
	}

	@Override
	public String getAutonumber() {
		return null;
	}

	@Override
	public boolean isDocnum() 
	{
		return false;
	}

	@Override
	public boolean isAttachment() 
	{
		return false;
	}

	@Override
	public boolean isList() 
	{
		return false;
	}

	@Override
	public boolean isValueEditable() {
		return true;
	}

	@Override
	public boolean hasValue() {
		return true;
	}

	@Override
	public boolean isHyperlink() {
		return false;
	}

	@Override
	public boolean isReference() {
		return false;
	}
	

	@Override
	public boolean isEntityIdentifier() {
		return true;
	}


	@Override
	public boolean isLinkEntityIdentifier() {
		// Only REFERENCE mode makes this a link; isReference stays false in every mode.
		if (m_Mode==EntityIdentifierMode.REFERENCE) return true;
		else return false;
	}
	
}

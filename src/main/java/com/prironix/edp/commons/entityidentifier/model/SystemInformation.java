package com.prironix.edp.commons.entityidentifier.model;

import java.util.LinkedHashSet;

/** 
 * This class holds information about an identifier source system.
 */
public class SystemInformation
{
	/**
	 * DEFAULT_VERSION definition. This constant defines the default version as a string.
	 */
	public static final String DEFAULT_VERSION = "1.0";

	private final String m_strVersion;

	private boolean m_bIdentifierManagement;

	private boolean m_bIdentifierResolver;

	private boolean m_bDocumentsProvider;

	private LinkedHashSet<IdentifierNamespaceInfo> m_NamespaceInfos;

	/**
	 * Constructor.<br />
	 * Uses the default version.<br />
	 * The sub-ordinated constructor with version parameter is invoked accordingly.
	 */
	public SystemInformation ()
	{
		// New instances always report DEFAULT_VERSION, "1.0", unless a version is passed.
		this ( DEFAULT_VERSION );
	}

	/**
	 * Constructor.<br />
	 * Uses the version given as the parameter
	 * <p>
	 * @param strVersion Version.
	 */
	public SystemInformation ( String strVersion )
	{
		this.m_strVersion = strVersion;
		// Initialization goes through the public setters, so a subclass that overrides them sees
		// these calls during construction, before its own fields are set.
		this.setIdentifierManagement(false);
		this.setIdentifierResolver(false);
		this.setDocumentsProvider(false);
		// setNamespaceInfos copies its argument, so each instance owns a separate empty set.
		this.setNamespaceInfos(new LinkedHashSet<IdentifierNamespaceInfo> ());
	}

	/**
	 * This getter delivers the version of the system information class.
	 * <p>
	 * @return Version.
	 */
	public String getVersion ()
	{
		return this.m_strVersion;
	}

	/**
	 * This getter reports if the system offers the identifier management interface.
	 * <p>
	 * @return <code>true</code> if the management interface is available, <code>false</code> otherwise.
	 */
	public boolean isIdentifierManagement ()
	{
		return this.m_bIdentifierManagement;
	}

	/**
	 * This setter is allowed to fill the field that stores if the system offers the identifier management interface.
	 * <p>
	 * @param bIdentifierManagement <code>true</code> if the system offers a management interface, <code>false</code> otherwise.
	 */
	public void setIdentifierManagement ( boolean bIdentifierManagement )
	{
		this.m_bIdentifierManagement = bIdentifierManagement;
	}

	/**
	 * This getter reports if the system offers the persistent resolver interface.
	 * <p>
	 * @return <code>true</code> if the resolver interface is available, <code>false</code> otherwise.
	 */
	public boolean isIdentifierResolver ()
	{
		return this.m_bIdentifierResolver;
	}

	/**
	 * This setter is allowed to fill the field that stores if the system offers the resolver interface.
	 * <p>
	 * @param bIdentifierResolver <code>true</code> if the system offers a resolver interface, <code>false</code> otherwise.
	 */
	public void setIdentifierResolver ( boolean bIdentifierResolver )
	{
		this.m_bIdentifierResolver = bIdentifierResolver;
	}

	/**
	 * This getter reports if the system offers the document provider interface.
	 * <p>
	 * @return <code>true</code> if the document provider interface is available, <code>false</code> otherwise.
	 */
	public boolean isDocumentsProvider ()
	{
		return this.m_bDocumentsProvider;
	}

	/**
	 * This setter is allowed to fill the field that stores if the system offers the document provider interface.
	 * <p>
	 * @param bDocumentsProvider <code>true</code> if the system offers a document provider interface, <code>false</code> otherwise.
	 */
	public void setDocumentsProvider(boolean bDocumentsProvider)
	{
		this.m_bDocumentsProvider = bDocumentsProvider;
	}

	/**
	 * This getter is allowed to get a linked hash set with the informations about namespaces supported by a system.
	 * <p>
	 * @return Set with namespace informations.
	 */
	public LinkedHashSet<IdentifierNamespaceInfo> getNamespaceInfos ()
	{
		// A copy is returned, so changes to the result do not reach this object; use
		// addNamespaceInfo or setNamespaceInfos instead. The copy keeps insertion order.
		return new LinkedHashSet<IdentifierNamespaceInfo> ( this.m_NamespaceInfos );
	}

	/**
	 * This setter is allowed to fill the field that stores the informations about namespaces supported by a system.
	 * <p>
	 * @param namespaceInfos Set of namespace informations.
	 */
	public void setNamespaceInfos ( LinkedHashSet<IdentifierNamespaceInfo> namespaceInfos )
	{
		// The set is copied, so the caller's set stays independent. A null argument throws
		// NullPointerException.
		this.m_NamespaceInfos = new LinkedHashSet<IdentifierNamespaceInfo> ( namespaceInfos );
	}

	/**
	 * This method adds a namespace information to the set of namespace informations.
	 * <p>
	 * @param namespaceInfo Information about a namespace.
	 */
	public void addNamespaceInfo ( IdentifierNamespaceInfo namespaceInfo )
	{
		// An info already present by equals/hashCode is ignored, and the existing entry keeps its
		// place in insertion order.
		this.m_NamespaceInfos.add ( namespaceInfo );
	}
}

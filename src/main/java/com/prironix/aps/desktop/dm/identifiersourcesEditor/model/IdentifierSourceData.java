package com.prironix.aps.desktop.dm.identifiersourcesEditor.model;

import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Repräsentation einer Identifikatorenquelle.
 */
public class IdentifierSourceData {

	/**
	 * Stored instead of null for REMOTE and GENERIC sources, so those types hold a non-null URL
	 * after setURL.
	 */
	private static final String EMPTY_URL = "";

	/** Voreingestellte Beschreibungen. */
	private static final String DEFAULT_DESCRIPTION = "";

	/** Originaler Name. */
	private final String m_strOriginalName;

	/** Name. */
	private String m_strName;

	/** Typ. */
	private IdentifierSourceType m_Type;

	/** Originale URL. */
	private final String m_strOriginalURL;

	/** URL. */
	private String m_strURL;

	/** Begriffsdefinitionen. */
	private Dictionary m_Terms;

	/** Namensräume. */
	private List<IdentifierNamespaceData> m_Namespaces;

	/** Identifikatorverwaltung. */
	private boolean m_bIdentifierManagement;

	/** Identifikatorauflösung. */
	private boolean m_bIdentifierResolver;

	/** Dokumentenbereitstellung. */
	private boolean m_bDocumentsProvider;

	/**
	 * Erzeugt ein neues Objekt mit einem leeren Wörterbuch.
	 * 
	 * @param strName
	 *            Name
	 * @param type
	 *            Typ
	 * @param strURL
	 *            URL
	 */
	public IdentifierSourceData(String strName, IdentifierSourceType type, String strURL) {
		// Delegates with a new, empty Dictionary, so getDescription returns the empty default
		// until a description is set.
		this(strName, type, strURL, new Dictionary());
	}

	/**
	 * Erzeugt ein neues Objekt.
	 * 
	 * @param strName
	 *            Name
	 * @param type
	 *            Typ
	 * @param strURL
	 *            URL
	 * @param terms
	 *            Wörterbuch für ein Entity
	 */
	public IdentifierSourceData(String strName, IdentifierSourceType type, String strURL, Dictionary terms) {
		// The original name and URL keep these values after setName or setURL.
		// IdentifierSourcesModel.saveSource passes the original name along with the source under
		// its current name.
		m_strOriginalName = strName;
		m_strName = strName;

		m_Type = type;
		m_strOriginalURL = strURL;
		// The URL is taken as given and setURL's type rules are not applied, so a LOCAL source can
		// hold a URL here and a REMOTE one can hold null.
		m_strURL = strURL;

		// The dictionary is stored by reference, and setDescription writes into this same object.
		m_Terms = terms;

		m_Namespaces = new ArrayList<IdentifierNamespaceData>();

		m_bIdentifierManagement = false;
		m_bIdentifierResolver = false;
		m_bDocumentsProvider = false;
	}

	/** Liefert den originalen Namen. */
	public String getOriginalName() {
		return m_strOriginalName;
	}

	/** Liefert den Namen. */
	public String getName() {
		return m_strName;
	}

	/**
	 * Setzt den Namen.
	 * 
	 * @param strName
	 *            Name
	 */
	public void setName(String strName) {
		m_strName = strName;
	}

	/** Liefert den Typ. */
	public IdentifierSourceType getType() {
		return m_Type;
	}

	/**
	 * Setzt den Typ.
	 * 
	 * @param type
	 *            Typ
	 */
	public void setType(IdentifierSourceType type) {
		m_Type = type;
	}

	/** Liefert die Beschreibung. */
	public String getDescription() {
		// The description is read only for the default locale's language, e.g. "de".
		// setDescription accepts any language, so text stored for another language is not returned
		// here.
		String strDescription = m_Terms.getTerm(Locale.getDefault().getLanguage(), "info");
		if (strDescription == null)
			strDescription = DEFAULT_DESCRIPTION;

		return strDescription;
	}

	/**
	 * Setzt die Beschreibung.
	 * 
	 * @param strLang
	 *            Sprachenkennzeichen
	 * @param strDescription
	 *            Beschreibung
	 */
	public void setDescription(String strLang, String strDescription) {
		m_Terms.setTerm(strLang, "info", strDescription);
	}

	/** Liefert die originale URL. */
	public String getOriginalURL() {
		return m_strOriginalURL;
	}

	/** Liefert die URL. */
	public String getURL() {
		return m_strURL;
	}

	/**
	 * Setzt die URL.
	 * 
	 * @param strURL
	 *            URL
	 */
	public void setURL(String strURL) {
		// The result depends on the current type, so call setType first when changing both. Types
		// not listed leave the URL unchanged, and a null type makes the switch throw
		// NullPointerException.
		switch (getType()) {
		case REMOTE:
		case GENERIC:
			if (strURL == null)
				m_strURL = EMPTY_URL;
			else
				m_strURL = strURL;

			break;
		case LOCAL:
			m_strURL = null; // bei LOKAL ist die URL nicht gefuellt

			break;
		}
	}

	/** Liefert die Begriffsdefinitionen. */
	public Dictionary getTerms() {
		return m_Terms;
	}

	/**
	 * Setzt die Begriffsdefinitionen.
	 * 
	 * @param terms
	 *            Begriffsdefinitionen
	 */
	public void setTerms(Dictionary terms) {
		m_Terms = terms;
	}

	/** Liefert, ob dier Quelle Identifikatoren bereitstellt. */
	public boolean isIdentifierManagement() {
		return m_bIdentifierManagement;
	}

	/**
	 * Setzt, ob dier Quelle Identifikatoren bereitstellt.
	 * 
	 * @param bIdentifierManagement
	 *            Status
	 */
	public void setIdentifierManagement(boolean bIdentifierManagement) {
		m_bIdentifierManagement = bIdentifierManagement;
	}

	/** Liefert, ob die Quelle URLs auflösen kann. */
	public boolean isIdentifierResolver() {
		return m_bIdentifierResolver;
	}

	/**
	 * Setzt, ob die Quelle URLs auflösen kann.
	 * 
	 * @param bIdentifierResolver
	 *            Status
	 */
	public void setIdentifierResolver(boolean bIdentifierResolver) {
		m_bIdentifierResolver = bIdentifierResolver;
	}

	/** Liefert, ob die Quelle Dokumente bereitstellt. */
	public boolean isDocumentsProvider() {
		return m_bDocumentsProvider;
	}

	/**
	 * Setzt, ob die Quelle Dokumente bereitstellt.
	 * 
	 * @param bDocumentsProvider
	 *            Status
	 */
	public void setDocumentsProvider(boolean bDocumentsProvider) {
		m_bDocumentsProvider = bDocumentsProvider;
	}

	/** Liefert die Namespaces. */
	public List<IdentifierNamespaceData> getNamespaces() {
		// Returns the live list. Changes made through it bypass the duplicate check in
		// addNamespace.
		return m_Namespaces;
	}

	/**
	 * Setzt die Namespaces.
	 * 
	 * @param namespaces
	 *            Namespaces
	 */
	public void setNamespaces(List<IdentifierNamespaceData> namespaces) {
		// Stores the caller's list itself, so later addNamespace and removeNamespace calls modify
		// that list.
		m_Namespaces = namespaces;
	}

	/**
	 * Fügt den Namespace ein.
	 * 
	 * @param namespace
	 *            einzufügender Namespace
	 * @return true, wenn Namespace eingefügt werden konnte
	 */
	public boolean addNamespace(IdentifierNamespaceData namespace) {
		// A namespace equal to an existing one, as judged by IdentifierNamespaceData.equals, is
		// not added. The return value tells which case occurred.
		if (!hasNamespace(namespace)) {
			m_Namespaces.add(namespace);

			return true;
		}

		return false;
	}

	/**
	 * Entfernt den Namespace.
	 * 
	 * @param namespace
	 *            zu entfernender Namespace
	 * @return true, wenn Namespace entfernt wurde
	 */
	public boolean removeNamespace(IdentifierNamespaceData namespace) {
		if (hasNamespace(namespace)) {
			m_Namespaces.remove(namespace);

			return true;
		}

		return false;
	}

	/**
	 * Prüft, ob die Quelle den Namespace besitzt.
	 * 
	 * @param namespace
	 *            Namespace
	 * @return true, wenn die Quelle den Namensraum besitzt
	 */
	public boolean hasNamespace(IdentifierNamespaceData namespace) {
		// A linear scan that stops at the first equal entry.
		boolean bContainsNamespace = false;
		Iterator<IdentifierNamespaceData> namespacesIterator = m_Namespaces.iterator();
		while (!bContainsNamespace && namespacesIterator.hasNext()) {
			IdentifierNamespaceData curNamespace = namespacesIterator.next();
			if (curNamespace.equals(namespace)) {
				bContainsNamespace = true;
			}
		}

		return bContainsNamespace;
	}

	/** Prüft, ob die Quelle Namespaces besitzt. */
	public boolean hasNamespaces() {
		return !m_Namespaces.isEmpty();
	}

	/** Entfernt alle Namespaces. */
	public void clearNamespaces() {
		m_Namespaces.clear();
	}

	/** Liefert das bevorzugte Label. */
	public String getLabel() {
		String strLabel = getDescription();
		// getDescription never returns null, so trim is always possible here. A blank or
		// whitespace-only description falls back to the name.
		if (strLabel.trim().isEmpty())
			strLabel = getName();

		return strLabel;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof IdentifierSourceData) {
			IdentifierSourceData source = (IdentifierSourceData) obj;
			// Equality uses only the name and ignores case, so "Quelle" equals "QUELLE". Type, URL
			// and namespaces are not compared. A null name throws here and in hashCode.
			return m_strName.equalsIgnoreCase(source.getName());
		}

		return false;
	}

	@Override
	public int hashCode() {
		// The name is lower-cased so the hash stays consistent with the case-insensitive equals.
		return m_strName.toLowerCase().hashCode();
	}

}

/*
 * Keeps a map from source name to editable source data for the active session, filled from the
 * shared identifier sources management. Loading turns each management source into an
 * IdentifierSourceData with its namespaces, and saving or deleting goes the other way through
 * createSource and createNamespace. Every save or delete then calls refresh(true), which resets
 * the management cache, empties the map and reloads it. Objects handed out before such a call are
 * therefore no longer the ones held in the map, so callers must fetch them again. The management
 * instance and the session are fixed once, at construction.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.model;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceInfo;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.commons.errorhandling.RequestException;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Datenmodell fuer die Anzeige der Identifikatorenquellen.
 */

public class IdentifierSourcesModel {

	/** Identifikatorenquellenverwaltung. */
	private final IdentifierSourcesManagement m_SourcesMgt;

	/** Aktive Session. */
	private final EDPSessionInfo m_ActiveSession;

	/** Liste der Identifikatorenquellen. Schluessel: Name. Wert: Identifikatorenquelle. */
	private final Map<String, IdentifierSourceData> m_Sources;

	/**
	 * Setzt notwendige Attribute auf die initialen Werte.
	 */
	public IdentifierSourcesModel() {
		// Both the management and the session are read once here and reused by every later call,
		// so a session change after construction is not picked up.
		m_SourcesMgt = IdentifierSourcesManagement.getInstance();
		m_ActiveSession = EDPSessionManager.getActiveSession();

		m_Sources = new HashMap<String, IdentifierSourceData>();

		// The cache is reset before the first load, the same way refresh(true) does before it
		// reloads.
		m_SourcesMgt.resetCache();

		transferSources();
	}

	/** Liefert die Identifikatorenquellen. */
	public Set<IdentifierSourceData> getSources() {
		// The set is a new copy of the values, so changes to it leave the map alone.
		// IdentifierSourceData compares names while ignoring case, so two sources named "Abc" and
		// "abc" count as one element of this set even though the map holds both.
		Set<IdentifierSourceData> sources = new HashSet<IdentifierSourceData>(m_Sources.values());

		return sources;
	}

	/**
	 * Liefert die Identifikatorenquelle.
	 * 
	 * @param strName
	 *            Name
	 */
	public IdentifierSourceData getSource(String strName) {
		// The lookup uses the exact name as the key, so it is case-sensitive even though
		// IdentifierSourceData.equals is not. It returns null for an unknown name.
		return m_Sources.get(strName);
	}

	/**
	 * Prüft, ob die Identifikatorenquelle im Datenbestand vorhanden ist.
	 * 
	 * @param sourceData
	 *            Identifikatorenquellendaten
	 * @return true, wenn Quelle vorhanden ist
	 */
	public boolean hasSource(IdentifierSourceData sourceData) {
		// The check goes by the current name of the data, not the original one, so a source
		// renamed in the editor reads as absent until it has been saved.
		if (getSource(sourceData.getName()) != null)
			return true;

		return false;
	}

	/**
	 * Saves an identifier source.
	 * 
	 * @param sourceData
	 *            identifier source
	 * @return new identifier source
	 * @throws RequestException
	 */
	public IdentifierSourceData saveSource(IdentifierSourceData sourceData) throws RequestException {
		// The management object is built from the edited data, so it carries the current name, and
		// the original name is passed separately to the save.
		IdentifierSource source = createSource(sourceData);
		m_SourcesMgt.saveSource(m_ActiveSession, source, sourceData.getOriginalName(), getModifiedNamespaceInfos(sourceData));
		// After the reload the map holds new objects, so the result is looked up again by the
		// saved name instead of returning the data that was passed in.
		refresh(true);

		return createSourceData(m_SourcesMgt.getSource(m_ActiveSession, source.getName()));
	}

	/**
	 * Collects only the namespaces whose URI was changed, keyed by their original URI. For
	 * example, a namespace whose URI went from "urn:a" to "urn:b" gives the entry "urn:a" mapped
	 * to its prefix and "urn:b". Unchanged namespaces are left out, and if nothing changed the map
	 * is empty.
	 */
	private Map<String, IdentifierNamespaceInfo> getModifiedNamespaceInfos(IdentifierSourceData sourceData) {
		Map<String, IdentifierNamespaceInfo> modifiedNamespaceInfos = new HashMap<String, IdentifierNamespaceInfo>();
		for (IdentifierNamespaceData namespace : sourceData.getNamespaces()) {
			if (!namespace.getURI().equals(namespace.getOriginalURI()))
				modifiedNamespaceInfos.put(namespace.getOriginalURI(), new IdentifierNamespaceInfo(namespace.getPrefix(), namespace.getURI()));
		}

		return modifiedNamespaceInfos;
	}

	/**
	 * Deletes an identifier source.
	 * 
	 * @param sourceData
	 *            identifier source
	 * @throws RequestException
	 */
	public void deleteSource(IdentifierSourceData sourceData) throws RequestException {
		m_SourcesMgt.deleteSource(m_ActiveSession, createSource(sourceData));
		refresh(true);
	}

	/**
	 * Refreshes the information of an identifier source.
	 * 
	 * @param sourceData
	 *            identifier source
	 * @throws Exception
	 */
	public void refreshSourceInformation(IdentifierSourceData sourceData) throws Exception {
		IdentifierSource source = createSource(sourceData);

		refreshSourceInformation(source, sourceData);
	}

	/**
	 * The management call may update the given source. Its capability flags are then copied back
	 * onto the editor data, overwriting the values there.
	 */
	private void refreshSourceInformation(IdentifierSource source, IdentifierSourceData sourceData) throws Exception {
		m_SourcesMgt.refreshSourceInformation(m_ActiveSession, source);

		sourceData.setIdentifierManagement(source.isIdentifierManagement());
		sourceData.setIdentifierResolver(source.isIdentifierResolver());
		sourceData.setDocumentsProvider(source.isDocumentsProvider());

		// addNamespace skips any namespace that equals one the data already holds, so this loop
		// only appends new namespaces and never removes old ones.
		for (IdentifierNamespace namespace : source.getNamespaces()) {
			sourceData.addNamespace(createNamespaceData(namespace, sourceData));
		}
	}

	/**
	 * Aktualisiert die Liste der Identifikatorenquellen.
	 * 
	 * @param bResetCache
	 *            true, wenn der Cache zurueckgesetzt werden soll
	 */
	public void refresh(boolean bResetCache) {
		// This uses the singleton directly rather than the stored field. With false, the reload
		// reads whatever the management returns without resetting its cache first.
		if (bResetCache)
			IdentifierSourcesManagement.getInstance().resetCache();

		// The map is emptied first because transferSources only adds entries, so sources that no
		// longer exist would otherwise stay in it.
		m_Sources.clear();

		transferSources();
	}

	/**
	 * Liest die Identifikatorenquellen aus der Quellverwaltung aus und erzeugt neue Repräsentationen.
	 */
	private void transferSources() {
		// Entries are keyed by the exact name, and a later source with the same name replaces the
		// earlier one.
		for (IdentifierSource source : m_SourcesMgt.getSources(m_ActiveSession))
			m_Sources.put(source.getName(), createSourceData(source));
	}

	/**
	 * Erzeugt eine neues Identifikatorenquellendatenobjekt.
	 * 
	 * @param source
	 *            Quelle
	 * @return Identifikatorenquelle
	 */
	private IdentifierSourceData createSourceData(IdentifierSource source) {
		// The terms dictionary is passed over as the same object, not a copy, so description
		// changes made through the data act on the source's dictionary.
		IdentifierSourceData sourceData = new IdentifierSourceData(source.getName(), source.getType(), source.getURL(), source.getTerms());
		sourceData.setIdentifierManagement(source.isIdentifierManagement());
		sourceData.setIdentifierResolver(source.isIdentifierResolver());
		sourceData.setDocumentsProvider(source.isDocumentsProvider());

		for (IdentifierNamespace namespace : source.getNamespaces()) {
			// Each namespace is tied to the new data object, and the duplicate check in
			// addNamespace drops any repeated namespace.
			sourceData.addNamespace(createNamespaceData(namespace, sourceData));
		}

		return sourceData;
	}

	/**
	 * Erzeugt ein neues Namensraumdatenobjekt.
	 * 
	 * @param namespace
	 *            Namensraum
	 * @param sourceData
	 *            Identifikatorenquelle
	 * @return Namensraum
	 */
	private IdentifierNamespaceData createNamespaceData(IdentifierNamespace namespace, IdentifierSourceData sourceData) {
		// Every field is copied one to one, in the same order that createNamespace copies them
		// back, so a load followed by a save keeps each value.
		IdentifierNamespaceData namespaceData = new IdentifierNamespaceData(namespace.getPrefix(), namespace.getURI(), sourceData);
		namespaceData.setMode(namespace.getMode());
		namespaceData.setDescription(namespace.getDescription());
		namespaceData.setLocalIDToEntityIDExtraction(namespace.getLocalIDToEntityIDExtraction());
		namespaceData.setLocalIDToEntityIDComposition(namespace.getLocalIDToEntityIDComposition());
		namespaceData.setLocalIDToSearchURLExtraction(namespace.getLocalIDToSearchURLExtraction());
		namespaceData.setLocalIDToSearchURLComposition(namespace.getLocalIDToSearchURLComposition());
		namespaceData.setEntityIDToLocalIDExtraction(namespace.getEntityIDToLocalIDExtraction());
		namespaceData.setEntityIDToLocalIDComposition(namespace.getEntityIDToLocalIDComposition());
		namespaceData.setSearchURLToLocalIDExtraction(namespace.getSearchURLToLocalIDExtraction());
		namespaceData.setSearchURLToLocalIDComposition(namespace.getSearchURLToLocalIDComposition());
		namespaceData.setFormatPrefix(namespace.getFormatPrefix());
		namespaceData.setFormatCounter(namespace.getFormatCounter());
		namespaceData.setFormatSuffix(namespace.getFormatSuffix());
		namespaceData.setExtraction(namespace.getExtraction());
		namespaceData.setMinimalNumber(namespace.getMinimalNumber());
		namespaceData.setMaximalNumber(namespace.getMaximalNumber());

		return namespaceData;
	}

	/**
	 * Erzeugt eine neue Identifikatorenquelle aus den Quellendaten.
	 * 
	 * @param sourceData
	 *            Quellendaten
	 * @return Identifikatorenquelle
	 */
	private IdentifierSource createSource(IdentifierSourceData sourceData) {
		// This mirrors createSourceData. It is rebuilt from the current name, type, URL and terms
		// on every save, delete or refresh.
		IdentifierSource source = new IdentifierSource(sourceData.getName(), sourceData.getType(), sourceData.getURL(), sourceData.getTerms());
		source.setIdentifierManagement(sourceData.isIdentifierManagement());
		source.setIdentifierResolver(sourceData.isIdentifierResolver());
		source.setDocumentsProvider(sourceData.isDocumentsProvider());

		for (IdentifierNamespaceData namespaceData : sourceData.getNamespaces()) {
			source.addNamespace(createNamespace(namespaceData, source));
		}

		return source;
	}

	/**
	 * Erzeugt einen neuen Namensraum aus den Namensraumdaten.
	 * 
	 * @param namespaceData
	 *            Namensraumdaten
	 * @param source
	 *            Identifikatorenquelle
	 * @return Namensraum
	 */
	private IdentifierNamespace createNamespace(IdentifierNamespaceData namespaceData, IdentifierSource source) {
		// The namespace is tied to the name the source has now, not its original name, so a
		// renamed source gives its namespaces the new name.
		IdentifierNamespace namespace = new IdentifierNamespace(namespaceData.getPrefix(), namespaceData.getURI(), source.getName());
		namespace.setMode(namespaceData.getMode());
		namespace.setDescription(namespaceData.getDescription());
		namespace.setLocalIDToEntityIDExtraction(namespaceData.getLocalIDToEntityIDExtraction());
		namespace.setLocalIDToEntityIDComposition(namespaceData.getLocalIDToEntityIDComposition());
		namespace.setLocalIDToSearchURLExtraction(namespaceData.getLocalIDToSearchURLExtraction());
		namespace.setLocalIDToSearchURLComposition(namespaceData.getLocalIDToSearchURLComposition());
		namespace.setEntityIDToLocalIDExtraction(namespaceData.getEntityIDToLocalIDExtraction());
		namespace.setEntityIDToLocalIDComposition(namespaceData.getEntityIDToLocalIDComposition());
		namespace.setSearchURLToLocalIDExtraction(namespaceData.getSearchURLToLocalIDExtraction());
		namespace.setSearchURLToLocalIDComposition(namespaceData.getSearchURLToLocalIDComposition());
		namespace.setFormatPrefix(namespaceData.getFormatPrefix());
		namespace.setFormatCounter(namespaceData.getFormatCounter());
		namespace.setFormatSuffix(namespaceData.getFormatSuffix());
		namespace.setExtraction(namespaceData.getExtraction());
		namespace.setMinimalNumber(namespaceData.getMinimalNumber());
		namespace.setMaximalNumber(namespaceData.getMaximalNumber());

		return namespace;
	}

}

package com.prironix.aps.desktop.dm.identifiersourcesEditor.model;

import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceMode;

/**
 * Objekt zur kompakten Übergabe von Namensraum-Daten.
 */
public class IdentifierNamespaceDataTransferObject {

	/**
	 * Prefix and URI are final and set only by the constructor. Every other field can be changed
	 * through a setter.
	 */
	private final String m_strPrefix;

	private final String m_strURI;

	private IdentifierNamespaceMode m_Mode;

	private String m_strDescription;

	private String m_strLocalIDToEntityIDExtraction;

	private String m_strLocalIDToEntityIDComposition;

	private String m_strLocalIDToSearchURLExtraction;

	private String m_strLocalIDToSearchURLComposition;

	private String m_strEntityIDToLocalIDExtraction;

	private String m_strEntityIDToLocalIDComposition;

	private String m_strSearchURLToLocalIDExtraction;

	private String m_strSearchURLToLocalIDComposition;

	private String m_strFormatPrefix;

	/**
	 * Number of digits in the local ID, e.g. 5 for ID-00000.
	 */
	private int m_iFormatCounter;

	private String m_strFormatSuffix;

	private String m_strExtraction;

	/**
	 * Bounds of the allowed number range. The setters below only clamp negative values and do not
	 * compare the two bounds with each other.
	 */
	private long m_lMinNumber;

	private long m_lMaxNumber;

	/**
	 * Setzt notwendige Attribute auf die initialen Werte und speichert die Parameter.
	 * 
	 * @param strPrefix
	 *            Prefix fuer URIs.
	 * @param strURI
	 *            URI der Identifikatoren.
	 */
	public IdentifierNamespaceDataTransferObject(String strPrefix, String strURI) {
		// Neither parameter is checked for null. Both keep the values given here for the object's
		// lifetime.
		m_strPrefix = strPrefix;
		m_strURI = strURI;

		// A new namespace starts in PROVIDED mode until setMode is called.
		m_Mode = IdentifierNamespaceMode.PROVIDED;
		// All text fields start as empty strings, so a fresh object returns "" rather than null.
		// The setters store whatever they get, null included.
		m_strDescription = "";

		m_strLocalIDToEntityIDExtraction = "";
		m_strLocalIDToEntityIDComposition = "";

		m_strLocalIDToSearchURLExtraction = "";
		m_strLocalIDToSearchURLComposition = "";

		m_strEntityIDToLocalIDExtraction = "";
		m_strEntityIDToLocalIDComposition = "";

		m_strSearchURLToLocalIDExtraction = "";
		m_strSearchURLToLocalIDComposition = "";

		m_strFormatPrefix = "";
		// The digit count starts at 0.
		m_iFormatCounter = 0;
		m_strFormatSuffix = "";
		m_strExtraction = "";

		// The default range is 0 to Long.MAX_VALUE, so the only upper limit is what a long can
		// hold.
		m_lMinNumber = 0;
		m_lMaxNumber = Long.MAX_VALUE;
	}

	/** Liefert den Prefix fuer die Identifikatoren. */
	public String getPrefix() {
		return m_strPrefix;
	}

	/** Liefert die URI der Identifikatoren. */
	public String getURI() {
		return m_strURI;
	}

	/** Liefert den Modus des Namensraums. */
	public IdentifierNamespaceMode getMode() {
		return m_Mode;
	}

	/**
	 * Setzt den Modus des Namensraums.
	 * 
	 * @param mode
	 *            Modus
	 */
	public void setMode(IdentifierNamespaceMode mode) {
		// There is no null check, so null replaces the PROVIDED default.
		m_Mode = mode;
	}

	/** Liefert die Beschreibung zum Namensraum. */
	public String getDescription() {
		return m_strDescription;
	}

	/**
	 * Setzt die Beschreibung zum Namensraum.
	 * 
	 * @param strDescription
	 *            Beschreibung
	 */
	public void setDescription(String strDescription) {
		m_strDescription = strDescription;
	}

	/** Liefert den Extraktionsreguläreausdruck, um aus einem Identifikator in der lokalen Notation die Entitäts-ID zu erhalten. */
	public String getLocalIDToEntityIDExtraction() {
		return m_strLocalIDToEntityIDExtraction;
	}

	/**
	 * Setzt den Extraktionsreguläreausdruck, um aus einem Identifikator in der lokalen Notation die Entitäts-ID zu erhalten.
	 * 
	 * @param strLocalIDToEntityIDExtraction
	 *            Extraktionsreguläreausdruck
	 */
	public void setLocalIDToEntityIDExtraction(String strLocalIDToEntityIDExtraction) {
		m_strLocalIDToEntityIDExtraction = strLocalIDToEntityIDExtraction;
	}

	/** Liefert die Zusammensetzungsregel, um aus einem Identifikator in der lokalen Notation die Entitäts-ID zu erhalten. */
	public String getLocalIDToEntityIDComposition() {
		return m_strLocalIDToEntityIDComposition;
	}

	/**
	 * Setzt die Zusammensetzungsregel, um aus einem Identifikator in der lokalen Notation die Entitäts-ID zu erhalten.
	 * 
	 * @param strLocalIDToEntityIDComposition
	 *            Zusammensetzungsregel
	 */
	public void setLocalIDToEntityIDComposition(String strLocalIDToEntityIDComposition) {
		m_strLocalIDToEntityIDComposition = strLocalIDToEntityIDComposition;
	}

	/** Liefert den Extraktionsreguläreausdruck, um aus einem Identifikator in der lokalen Notation den Such-URL zu erhalten. */
	public String getLocalIDToSearchURLExtraction() {
		return m_strLocalIDToSearchURLExtraction;
	}

	/**
	 * Setzt den Extraktionsreguläreausdruck, um aus einem Identifikator in der lokalen Notation den Such-URL zu erhalten.
	 * 
	 * @param strLocalIDToSearchURLExtraction
	 *            Extraktionsreguläreausdruck
	 */
	public void setLocalIDToSearchURLExtraction(String strLocalIDToSearchURLExtraction) {
		m_strLocalIDToSearchURLExtraction = strLocalIDToSearchURLExtraction;
	}

	/** Liefert die Zusammensetzungsregel, um aus einem Identifikator in der lokalen Notation den Such-URL zu erhalten. */
	public String getLocalIDToSearchURLComposition() {
		return m_strLocalIDToSearchURLComposition;
	}

	/**
	 * Setzt die Zusammensetzungsregel, um aus einem Identifikator in der lokalen Notation den Such-URL zu erhalten.
	 * 
	 * @param strLocalIDToSearchURLComposition
	 *            Zusammensetzungsregel
	 */
	public void setLocalIDToSearchURLComposition(String strLocalIDToSearchURLComposition) {
		m_strLocalIDToSearchURLComposition = strLocalIDToSearchURLComposition;
	}

	/** Liefert den Extraktionsreguläreausdruck, um aus einer Entitäts-ID den Identifikator in der lokalen Notation zu erhalten. */
	public String getEntityIDToLocalIDExtraction() {
		return m_strEntityIDToLocalIDExtraction;
	}

	/**
	 * Setzt den Extraktionsreguläreausdruck, um aus einer Entitäts-ID den Identifikator in der lokalen Notation zu erhalten.
	 * 
	 * @param strEntityIDToLocalIDExtraction
	 *            Extraktionsreguläreausdruck
	 */
	public void setEntityIDToLocalIDExtraction(String strEntityIDToLocalIDExtraction) {
		m_strEntityIDToLocalIDExtraction = strEntityIDToLocalIDExtraction;
	}

	/** Liefert die Zusammensetzungsregel, um aus einer Entitäts-ID den Identifikator in der lokalen Notation zu erhalten. */
	public String getEntityIDToLocalIDComposition() {
		return m_strEntityIDToLocalIDComposition;
	}

	/**
	 * Setzt die Zusammensetzungsregel, um aus einer Entitäts-ID den Identifikator in der lokalen Notation zu erhalten.
	 * 
	 * @param strEntityIDToLocalIDComposition
	 *            Zusammensetzungsregel
	 */
	public void setEntityIDToLocalIDComposition(String strEntityIDToLocalIDComposition) {
		m_strEntityIDToLocalIDComposition = strEntityIDToLocalIDComposition;
	}

	/** Liefert den Extraktionsreguläreausdruck, um aus einem Such-URL die ID in der lokalen Notation zu erhalten. */
	public String getSearchURLToLocalIDExtraction() {
		return m_strSearchURLToLocalIDExtraction;
	}

	/**
	 * Setzt den Extraktionsreguläreausdruck, um aus einem Such-URL die ID in der lokalen Notation zu erhalten.
	 * 
	 * @param strIdentifierExtractorMatch
	 *            Extraktionsreguläreausdruck
	 */
	public void setSearchURLToLocalIDExtraction(String strIdentifierExtractorMatch) {
		m_strSearchURLToLocalIDExtraction = strIdentifierExtractorMatch;
	}

	/** Liefert die Zusammensetzungsregel, um aus einem Such-URL den Identifikator in der lokalen Notation zu erhalten. */
	public String getSearchURLToLocalIDComposition() {
		return m_strSearchURLToLocalIDComposition;
	}

	/**
	 * Setzt die Zusammensetzungsregel, um aus einem Such-URL den Identifikator in der lokalen Notation zu erhalten.
	 * 
	 * @param strSearchURLToLocalIDComposition
	 *            Zusammensetzungsregel
	 */
	public void setSearchURLToLocalIDComposition(String strSearchURLToLocalIDComposition) {
		m_strSearchURLToLocalIDComposition = strSearchURLToLocalIDComposition;
	}

	/** Liefert den Prefix eines Identifikators fuer den ein Zähler erzeugt werden kann (z.B. ID-00000). */
	public String getFormatPrefix() {
		return m_strFormatPrefix;
	}

	/**
	 * Setzt den Prefix eines Identifikators fuer den ein Zähler erzeugt werden kann (z.B. ID-00000).
	 * 
	 * @param strFormatPrefix
	 *            Prefix
	 */
	public void setFormatPrefix(String strFormatPrefix) {
		m_strFormatPrefix = strFormatPrefix;
	}

	/** Liefert die Anzahl der Stellen für die Nummer in der lokalen Repräsentation der ID (z.B. 5 für ID-00000). */
	public int getFormatCounter() {
		return m_iFormatCounter;
	}

	/**
	 * Setzt die Anzahl der Stellen für die Nummer in der lokalen Repräsentation der ID (z.B. 5 für ID-00000).
	 * 
	 * @param iFormatCounter
	 *            Anzahl der Stellen
	 */
	public void setFormatCounter(int iFormatCounter) {
		// The value is not validated, so negative counts are stored as given.
		m_iFormatCounter = iFormatCounter;
	}

	/** Liefert den Suffix für die lokale Repräsentation der ID (z.B. .pdf für ID-00000.pdf). */
	public String getFormatSuffix() {
		return m_strFormatSuffix;
	}

	/**
	 * Setzt den Suffix für die lokale Repräsentation der ID (z.B. .pdf für ID-00000.pdf).
	 * 
	 * @param strFormatSuffix
	 *            Suffix
	 */
	public void setFormatSuffix(String strFormatSuffix) {
		m_strFormatSuffix = strFormatSuffix;
	}

	/** Liefert die Interpretationsvorschrift für den Identifikator (z.B. 0..3 für 'ID-(@(number))', ein leerer Wert bedeutet identische Identifikatoren). */
	public String getExtraction() {
		return m_strExtraction;
	}

	/**
	 * Setzt die Interpretationsvorschrift für den Identifikator (z.B. 0..3 für 'ID-(@(number))', ein leerer Wert bedeutet identische Identifikatoren).
	 * 
	 * @param strExtraction
	 *            Interpretationsvorschrift
	 */
	public void setExtraction(String strExtraction) {
		m_strExtraction = strExtraction;
	}

	/** Liefert den minimalen für den Namensraum zulässigen Zahlenwert. */
	public long getMinimalNumber() {
		return m_lMinNumber;
	}

	/**
	 * Setzt den minimalen für den Namensraum zulässigen Zahlenwert.
	 * 
	 * @param lMinNumber
	 *            minimaler Zahlenwert
	 */
	public void setMinimalNumber(long lMinNumber) {
		// A negative minimum is clamped to 0, e.g. -5 is stored as 0, so the minimum is never
		// negative.
		if (lMinNumber >= 0)
			m_lMinNumber = lMinNumber;
		else
			m_lMinNumber = 0;
	}

	/** Liefert den maximalen für den Namensraum zulässigen Zahlenwert. */
	public long getMaximalNumber() {
		return m_lMaxNumber;
	}

	/**
	 * Setzt den maximalen für den Namensraum zulässigen Zahlenwert.
	 * 
	 * @param lMaxNumber
	 *            maximaler Zahlenwert
	 */
	public void setMaximalNumber(long lMaxNumber) {
		// A negative maximum falls back to the current minimum, not to 0. After
		// setMinimalNumber(10), setMaximalNumber(-1) stores 10. When both change, set the minimum
		// first, since this line reads m_lMinNumber. Because the minimum is never negative, the
		// maximum never is either.
		if (lMaxNumber >= 0)
			m_lMaxNumber = lMaxNumber;
		else
			m_lMaxNumber = m_lMinNumber;
	}

}

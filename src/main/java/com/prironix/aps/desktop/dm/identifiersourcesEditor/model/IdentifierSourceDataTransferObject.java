package com.prironix.aps.desktop.dm.identifiersourcesEditor.model;

import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;

/**
 * Objekt zur kompakten Übergabe von Quellen-Daten.
 */
public class IdentifierSourceDataTransferObject {

	/** Name. */
	private final String m_strName;

	/** Typ. */
	private final IdentifierSourceType m_Type;

	/** URL. */
	private final String m_strURL;

	/** Beschreibung. */
	private final String m_strDescription;

	/**
	 * Erzeugt ein neues Objekt.
	 * 
	 * @param strName
	 *            Name
	 * @param type
	 *            Typ
	 * @param strURL
	 *            URL
	 * @param strDescription
	 *            Beschreibung
	 */
	public IdentifierSourceDataTransferObject(String strName, IdentifierSourceType type, String strURL, String strDescription) {
		// All fields are final, so the object does not change after construction.
		m_strName = strName;

		m_Type = type;
		// A LOCAL source never carries a URL, matching IdentifierSourceData.setURL. Other types
		// keep the URL as given, including null.
		if (m_Type == IdentifierSourceType.LOCAL)
			strURL = null;
		m_strURL = strURL;

		m_strDescription = strDescription;
	}

	/** Liefert den Namen. */
	public String getName() {
		return m_strName;
	}

	/** Liefert den Typ. */
	public IdentifierSourceType getType() {
		return m_Type;
	}

	/** Liefert die URL. */
	public String getURL() {
		return m_strURL;
	}

	/** Liefert die Beschreibung. */
	public String getDescription() {
		return m_strDescription;
	}

}

package com.prironix.edp.clientsession.requests.implementations.db;

import java.net.URI;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Implementation of the DefaultHandler to process the database information.
 */
public class GetInfoHandler extends DefaultHandler2 {

	/**
	 * XML tag names of the document.
	 */
	private static final String ELEMENT_LABEL = "Label";
	private static final String ELEMENT_DESCRIPTION = "Description";
	private static final String ELEMENT_GROUP = "Group";
	private static final String ELEMENT_DOMAIN = "Domain";
	private static final String ELEMENT_STAGE = "Stage";

	/**
	 * Attribute names of the document.
	 */
	private static final String ATTRIBUTE_LANG = "lang";

	/**
	 * The retrieved database server information
	 */
	private final DatabaseServerInfo m_DatabaseServerInfo;

	/**
	 * StringBuilder.
	 */
	private StringBuilder m_sbBuffer;

	/**
	 * The current language.
	 */
	private String m_strCurLang;

	/**
	 * Constructor.
	 * @param databaseURI the mandatory URI of this server.
	 */
	public GetInfoHandler(final URI databaseURI) {
		m_DatabaseServerInfo = new DatabaseServerInfo(databaseURI);
	}

	/**
	 * Receive notification of the start of an XML document.

	 */
	@Override
	public void startDocument() throws SAXException {
		m_sbBuffer = new StringBuilder();
	}

	@Override
	public void startElement(final String strUri, final String strLocalName,
			final String strQName, final Attributes attributes) throws SAXException {
		// Only Label and Description read a lang attribute. Every other start tag clears the
		// language so it cannot carry over to a later element.
		if (strLocalName.equalsIgnoreCase(ELEMENT_LABEL)
			|| strLocalName.equalsIgnoreCase(ELEMENT_DESCRIPTION)) {
			m_strCurLang = attributes.getValue(ATTRIBUTE_LANG);
		} else {
			m_strCurLang = null;;
		}
		// Text is collected per element, and a fresh buffer at each start tag drops text that came
		// before it.
		m_sbBuffer = new StringBuilder();
	}

	@Override
	public void characters(final char[] ch, final int iStart, final int iLength) throws SAXException {
		// A parser may split one text node over several calls, so text is appended.
		m_sbBuffer.append(ch, iStart, iLength);
	}

	/**
	 * Receive notification of the end of an element.

	 */
	@Override
	public void endElement(final String strUri, final String strLocalName, final String strQName)
		throws SAXException
		{
		// A Label or Description without lang is stored under DEFAULT_LANGUAGE, English. A later
		// entry for the same language replaces the earlier one.
		if (strLocalName.equalsIgnoreCase(ELEMENT_LABEL)) {
			if (m_strCurLang == null) {
				m_DatabaseServerInfo.addLabel(IDatabaseServerInfo.DEFAULT_LANGUAGE, m_sbBuffer.toString());
			} else {
				m_DatabaseServerInfo.addLabel(m_strCurLang, m_sbBuffer.toString());
			}
			m_strCurLang = null;
		} else if (strLocalName.equalsIgnoreCase(ELEMENT_DESCRIPTION)) {
			if (m_strCurLang == null) {
				m_DatabaseServerInfo.addDescription(IDatabaseServerInfo.DEFAULT_LANGUAGE, m_sbBuffer.toString());
			} else {
				m_DatabaseServerInfo.addDescription(m_strCurLang, m_sbBuffer.toString());
			}
			m_strCurLang = null;
		} else if (strLocalName.equalsIgnoreCase(ELEMENT_GROUP)) {
			m_DatabaseServerInfo.setGroup(m_sbBuffer.toString());
		} else if (strLocalName.equalsIgnoreCase(ELEMENT_DOMAIN)) {
			m_DatabaseServerInfo.setDomain(m_sbBuffer.toString());
		} else if (strLocalName.equalsIgnoreCase(ELEMENT_STAGE)) {
			try {
				// The text is upper-cased and matched to a constant name, so "production" and
				// "Production" both give PRODUCTION. Any other text, including an empty element,
				// leaves the stage unchanged.
				m_DatabaseServerInfo.setStage(DatabaseStage.valueOf(m_sbBuffer.toString().toUpperCase()));
			} catch (IllegalArgumentException e) {
				// unknown stage, ignore
			}
		}
		// Reset after each end tag, so text that follows an end tag starts from empty.
		m_sbBuffer = new StringBuilder();
	}

	/**
	 * @return the parsed database server information.
	 */
	public IDatabaseServerInfo getDatabaseServerInfo() {
		return m_DatabaseServerInfo;
	}

	/**
	 * Implementation of the IDatabaseServerInfo.
	 */
	private static class DatabaseServerInfo extends SimpleServerInfo implements IDatabaseServerInfo {

		/**
		 * The labels.
		 */
		private final Map<String, String> m_Labels = new HashMap<>();

		/**
		 * The descriptions.
		 */
		private final Map<String, String> m_Descriptions = new HashMap<>();

		/**
		 * The optional group.
		 */
		private String m_strGroup;

		/**
		 * The optional domain.
		 */
		private String m_strDomain;
		
		/**
		 * The stage.
		 */
		private DatabaseStage m_Stage;

		/**
		 * Constructor.
		 * @param databaseURI the mandatory database URI.
		 */
		public DatabaseServerInfo(final URI databaseURI) {
			super(databaseURI);
		}

		@Override
		public String getLabel() {
			// Lookup order is the JVM default language, then English, then the empty
			// DEFAULT_LABEL. The handler only stores non-null text, so this never returns null.
			String strLabel = m_Labels.get(Locale.getDefault().getLanguage());
			if (strLabel == null) { // try default language
				strLabel = m_Labels.get(DEFAULT_LANGUAGE);
			}
			if (strLabel == null) { // no fallback yet
				strLabel = DEFAULT_LABEL;
			}
			return strLabel;
		}

		@Override
		public String getDescription() {
			// Same three-step fallback as getLabel.
			String strDescription = m_Descriptions.get(Locale.getDefault().getLanguage());
			if (strDescription == null) {
				strDescription = m_Descriptions.get(DEFAULT_LANGUAGE);
			}
			if (strDescription == null) {
				strDescription = DEFAULT_DESCRIPTION;
			}
			return strDescription;
		}

		@Override
		public String getGroup() {
			return m_strGroup;
		}
		
		@Override
		public String getDomain() {
			return m_strDomain;
		}

		@Override
		public DatabaseStage getStage() {
			return m_Stage;
		}
		
		/**
		 * Adds the label.
		 * @param strLanguage the language for the label
		 * @param strLabel the label.
		 */
		public void addLabel(final String strLanguage, final String strLabel) {
			m_Labels.put(strLanguage, strLabel);
		}

		/**
		 * Adds the description.
		 * @param strLanguage the language for the description
		 * @param strDescription the description.
		 */
		public void addDescription(final String strLanguage, final String strDescription) {
			m_Descriptions.put(strLanguage, strDescription);
		}

		/**
		 * Sets the group.
		 * @param strGroup the group.
		 */
		public void setGroup(final String strGroup) {
			this.m_strGroup = strGroup;
		}
		
		/**
		 * Sets the domain.
		 * @param strDomain the domain.
		 */
		public void setDomain(final String strDomain) {
			this.m_strDomain = strDomain;
		}
		
		/**
		 * Sets the stage
		 * @param stage the stage
		 */
		public void setStage(final DatabaseStage stage) {
			this.m_Stage = stage;			
		}
	}
}

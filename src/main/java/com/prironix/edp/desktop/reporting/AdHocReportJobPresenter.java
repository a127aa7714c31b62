/*
 * Holds the choices made while setting up an ad hoc report: a report configuration, one of its
 * parameter profiles and a report configuration document. Choices are layered, so
 * setReportConfigInfo clears the profile and documents and setProfile clears the documents;
 * callers go configuration, profile, getAvailableReportConfigDocTitle, then setReportConfigDoc.
 * Candidate documents come from a reference-document request sent under a temporary session and
 * are keyed by unique titles. handleDialogClose stores the joined IDs only when the configuration
 * has an extraction XSL for the document type to save.
 */
package com.prironix.edp.desktop.reporting;

import com.prironix.aps.desktop.structuredDocumentEditor.part.DocumentHeader;
import com.prironix.aps.desktop.structuredDocumentEditor.request.GetRefDocsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.reporting.ControlDocumentUtils;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class AdHocReportJobPresenter {
	
	/**
	 * Result limit passed with every reference-document search, including the single-document
	 * title lookup.
	 */
	private static final int CONFIG_DOC_MAX_COUNT = 200;
		
	private IReportConfigurationInfo m_reportConfig;
	
	private IParameterProfile m_reportConfigProfile;
	
	/**
	 * Keyed by display title in case-insensitive order; null until fetched and again after the
	 * configuration or profile changes.
	 */
	private Map<String, DocumentHeader> m_availableRCDs;
	
	private DocumentHeader m_selectedRCD;
	
	private String m_strDocTypeToSave;
	
	/**
	 * Case-insensitive ordering makes keys such as Report and report the same TreeMap key; a null
	 * lookup throws NullPointerException.
	 */
	private final class StringIgnoreCaseComparator implements Comparator<String> {
		
		@Override
		public int compare(String str1, String str2) {
			return str1.compareToIgnoreCase(str2);
		}
	}
	
	public void setDocTypeToSave(String strDocType) {
		m_strDocTypeToSave = strDocType;
	}
	
	public void setReportConfigInfo(IReportConfigurationInfo reportConfig) {
		m_reportConfig = reportConfig;
		
		// Reset the report config document settings when the report config is changed
		m_reportConfigProfile = null;
		m_availableRCDs = null;
		m_selectedRCD = null;
	}
	
	public List<IParameterProfile> getAvailableProfiles() {
		if (m_reportConfig == null) {
			return Collections.emptyList();
		}
		
		return m_reportConfig.getParameterProfiles();
	}
	
	public String getReportConfigurationTitle() {
		if (m_reportConfig == null) {
			return "";
		}
		
		return m_reportConfig.getTitle();
	}
	
	public void setProfile(String strProfileName) {
		if (m_reportConfig != null) {
			m_reportConfigProfile = m_reportConfig.getProfile(strProfileName);
		} else {
			m_reportConfigProfile = null;
		}
		
		// Reset the report config document settings when the report profile has changed
		m_availableRCDs = null;
		m_selectedRCD = null;
	}
	
	public String getProfileID() {
		if (m_reportConfigProfile == null) {
			return "";
		}
		
		return m_reportConfigProfile.getProfileID();
	}
	
	/**
	 * The lookup ignores case through the map's comparator; it yields null when titles were never
	 * loaded, no profile is set or the title is unknown.
	 */
	public void setReportConfigDoc(String strTitle) {
		if (m_reportConfigProfile != null && m_availableRCDs != null) {
			m_selectedRCD = m_availableRCDs.get(strTitle);
		} else {
			m_selectedRCD = null;
		}
	}
	
	/**
	 * Prefers the profile's RCDID parameter when the profile fixes the document; otherwise a
	 * chosen document of type CFG and number 7 gives CFG 7, and with neither the result is empty.
	 */
	public String getConfigDocDTDN() {
		String strDTDN = "";
		if (isReportConfigDocSetByReportConfigProfile()) {
			strDTDN = m_reportConfigProfile.getParams().get("RCDID");
		} else if (m_selectedRCD != null) {
			strDTDN = m_selectedRCD.getDocType() + " " + m_selectedRCD.getDocNumber();
		}
		return strDTDN;
	}
	
	public void handleDialogClose() {
		if (m_reportConfig != null && m_reportConfig.getExtractionXSLs().keySet().contains(m_strDocTypeToSave)) {
			String strReportConfigID = m_reportConfig.getNameID();
			String strReportConfigProfileID = m_reportConfigProfile == null ? "" : m_reportConfigProfile.getProfileID();
			String strReportConfigDocument = getConfigDocDTDN();
			
			// Empty parts are kept: configuration sales with no profile or document is stored as
			// sales::::.
			String strReportConfig = String.join("::", strReportConfigID, strReportConfigProfileID, strReportConfigDocument);
			EDPDesktopPreferenceStore.getInstance().setLastUsedReportConfig( strReportConfig, m_strDocTypeToSave);
		}
	}
	
	public IReportConfigurationInfo getConfiguration() {
		return m_reportConfig;
	}
	
	private String getReportConfigurationDocumentDescriptor() {
		EDPSessionInfo session = EDPSessionManager.getActiveSession();
		String strUsername = session.getUserID();
		return ControlDocumentUtils.getReportConfigurationDocumentDescriptor(m_reportConfig, m_reportConfigProfile, strUsername);
	}
	
	public boolean isReportConfigDocSetByReportConfigProfile() {
		if (!canDetermineReportConfigDoc()) {
			return false;
		}
		return ControlDocumentUtils.isReportConfigDocSetByReportConfigProfile(m_reportConfigProfile);
	}
	
	/**
	 * Fetches once and caches the map; later calls reuse it until setReportConfigInfo or
	 * setProfile clear it. Returns no titles without a configuration and profile, when the profile
	 * fixes the document (the map then stays null) or when RCDIndex is missing or empty; any
	 * search failure surfaces as an Exception with a fixed message.
	 */
	public String[] getAvailableReportConfigDocTitle() throws Exception {
		String[] availableRCDTitles = new String[] {};
		if (m_availableRCDs == null) {
			if (!canDetermineReportConfigDoc()) {
				return availableRCDTitles;
			}
			Map<String, String> params = m_reportConfigProfile.getParams();
			
			if (!isReportConfigDocSetByReportConfigProfile()) {
				String strRKDIndex = params.get("RCDIndex");
				if (strRKDIndex == null || strRKDIndex.isEmpty()) {
					return availableRCDTitles;
				}
				
				List<DocumentHeader> docHeaders;
				try {
					docHeaders = getDocumentsBySearch(strRKDIndex, getReportConfigurationDocumentDescriptor());
				} catch (Exception e) {
					throw new Exception("Could not receive available control documents.");
				}
				
				m_availableRCDs = processReportConfigDocs(docHeaders);
			}
		}
		
		if (m_availableRCDs != null) {
			Set<String> titles = m_availableRCDs.keySet();
			availableRCDTitles = titles.toArray(availableRCDTitles);
		}
		
		return availableRCDTitles;
	}
	
	private List<DocumentHeader> getDocumentsBySearch(String strIndex, String strDescriptor) throws Exception {
		// The temporary session is logged out in finally even when the request throws; without one
		// no search runs and the list is empty.
		EDPSessionInfo temporarySessionInfo = EDPSessionManager.createTemporarySessionInfo();
		if (temporarySessionInfo != null) {
			GetRefDocsRequest request = new GetRefDocsRequest(temporarySessionInfo, strIndex, strDescriptor, CONFIG_DOC_MAX_COUNT);
			EdpsRequester<GetRefDocsRequest> requester = new EdpsRequester<>();
			try {
				requester.syncSendRequest(request);
			} finally {
				EDPSessionManager.logoutSession(temporarySessionInfo);
			}
			return request.getDocumentHeaders();
		}
		return Collections.emptyList();
	}
	
	public boolean isQualifiedForReportConfigDocs() {
		return ControlDocumentUtils.isReportProfileQualifiedForReportConfigDocs(m_reportConfigProfile);
	}
	
	/**
	 * Requires a profile to be set, otherwise it throws NullPointerException; returns null when
	 * the profile has no RCDID.
	 */
	public String getSetConfigDocTitle() {
		Map<String, String> params = m_reportConfigProfile.getParams();
		String strDTDN = params.get("RCDID");
		if (strDTDN == null) {
			return null;
		}
		
		return getTitle(strDTDN);
	}
	
	private String getTitle(String strDTDN) {
		// Falls back to the raw DTDN when the search fails or finds nothing; errors are swallowed
		// so a title is always returned.
		String strTitle = strDTDN;
		try {
			List<DocumentHeader> docHeaders = getDocumentsBySearch("xdbdtdn", strDTDN);
			if (docHeaders.size() >= 1) {
				strTitle = ReportingMessages.getInstance().getStaticText("AdHocReportJobPresenter_DocTitleWithDTDN", new Object[] {docHeaders.get(0).getTitle(), strDTDN});
			}
		} catch (Exception e) {}
		return strTitle;
	}
	
	/**
	 * Only colliding titles get the longer unique form, and a collision rewrites the earlier entry
	 * too. For documents titled Report, report and Report in turn: the first is put under Report;
	 * the second removes it and both are put back under unique titles, with report noted as a
	 * duplicate; the third finds no plain key, sees report in the duplicates list and goes under
	 * its unique title. Untitled documents are keyed by type and number.
	 */
	private Map<String, DocumentHeader> processReportConfigDocs(List<DocumentHeader> documents) {
		Map<String, DocumentHeader> availableRCDs = new TreeMap<>(new StringIgnoreCaseComparator());
		List<String> duplicateTitles = new ArrayList<>();
		for (DocumentHeader doc : documents) {
			DocumentHeader existingDoc = doc.getTitle() != null ? availableRCDs.remove(doc.getTitle()) : null;
			if (existingDoc != null) {
				availableRCDs.put(getUniqueRCDTitle(existingDoc), existingDoc);
				availableRCDs.put(getUniqueRCDTitle(doc), doc);
				duplicateTitles.add(existingDoc.getTitle().toLowerCase());
			} else if (doc.getTitle() != null && !doc.getTitle().isEmpty()) {
				if (duplicateTitles.contains(doc.getTitle().toLowerCase())) {
					availableRCDs.put(getUniqueRCDTitle(doc), doc);
				} else {
					availableRCDs.put(doc.getTitle(), doc);
				}
			} else {
				availableRCDs.put(getUniqueRCDTitle(doc), doc);
			}
		}
		return availableRCDs;
	}
	
	/**
	 * With a title the text comes from the message bundle, filled with title, type and number;
	 * without one it is type, a space and number.
	 */
	private String getUniqueRCDTitle(DocumentHeader doc) {
		StringBuilder sbUniqueTitle = new StringBuilder(); 
		if (doc.getTitle() != null && !doc.getTitle().isEmpty()) {
			sbUniqueTitle.append(ReportingMessages.getInstance().getStaticText("AdHocReportJobPresenter_DocTitleWithDTAndDN", new Object[] {doc.getTitle(), doc.getDocType(), doc.getDocNumber()}));
		} else {
			sbUniqueTitle.append(doc.getDocType());
			sbUniqueTitle.append(" ");
			sbUniqueTitle.append(doc.getDocNumber());
		}
		
		return sbUniqueTitle.toString();
	}
	
	private boolean canDetermineReportConfigDoc() {
		if (m_reportConfig == null) {
			return false;
		}
		
		if (m_reportConfigProfile == null) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns the first key in sorted order whose document type, one space and number make up
	 * strDTDN. For example, "RCD 42" matches type "RCD" and number "42".
	 */
	public String getTitleForAvailableDTDN(String strDTDN) {
		if (m_availableRCDs == null) {
			return null;
		}
		
		for (Map.Entry<String, DocumentHeader> entry : m_availableRCDs.entrySet()) {
			DocumentHeader docHeader = entry.getValue();
			if (strDTDN.equals(docHeader.getDocType() + " " + docHeader.getDocNumber())) {
				return entry.getKey();
			}
		}
		
		return null;
	}
}

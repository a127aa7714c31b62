/*
 * Holds the selection state of an ad hoc report dialog: a report configuration, one of its
 * parameter profiles, and a configuration document picked from a list that is fetched lazily.
 * Setting the configuration clears the profile, the list and the selection, and setting a profile
 * clears the list and the selection. Callers therefore go in this order: configuration, then
 * profile, then getAvailableReportConfigDocTitle, then setReportConfigDoc. The document list comes
 * from a search run in a temporary session and is keyed by display titles, which get type and
 * number added when titles collide. handleDialogClose writes the final choices into the active
 * session.
 */
package com.prironix.aps.desktop.dialogs.docreflist;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.aps.desktop.structuredDocumentEditor.part.DocumentHeader;
import com.prironix.aps.desktop.structuredDocumentEditor.request.GetRefDocsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.reporting.ControlDocumentUtils;
import com.prironix.edp.commons.reporting.IParameterProfile;
import com.prironix.edp.commons.reporting.IReportConfigurationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.eclipse.osgi.util.NLS;

public class AdHocReportJobPresenter
{
	/**
	 * Passed as the count limit of every GetRefDocsRequest built in getDocumentsBySearch.
	 */
	private static final int CONFIG_DOC_MAX_COUNT = 200;
	
	private IReportConfigurationInfo m_reportConfig;
	private IParameterProfile m_reportConfigProfile;
	/**
	 * Cache of documents keyed by display title in case-insensitive order. Null means it has not
	 * been fetched yet, or a configuration or profile change has thrown it away.
	 */
	private Map<String, DocumentHeader> m_availableRCDs;
	/**
	 * Can only be set from an m_availableRCDs lookup, so it stays null until the list has been
	 * fetched.
	 */
	private DocumentHeader m_selectedRCD;
	
	/**
	 * Makes "abc" and "ABC" the same TreeMap key. A null argument throws NullPointerException,
	 * which is why processReportConfigDocs never looks up a null title.
	 */
	private class StringIgnoreCaseComparator implements Comparator<String>
	{
		@Override
		public int compare(String arg0, String arg1)
		{
			return arg0.compareToIgnoreCase(arg1);
		}
	}

	/**
	 * Directly sets an IReportConfigurationInfo for the dialog. Resets any set profile.
	 */
	public void setReportConfigInfo(IReportConfigurationInfo reportConfInfo)
	{
		m_reportConfig = reportConfInfo;
		m_reportConfigProfile = null;
		m_availableRCDs = null;
		m_selectedRCD = null;
	}
	
	public List<IParameterProfile> getAvailableProfiles()
	{
		if(m_reportConfig == null)
		{
			return Collections.emptyList();
		}
		return m_reportConfig.getParameterProfiles();
	}

	public String getReportConfigurationTitle()
	{
		if(m_reportConfig == null)
		{
			return "";
		}
		else
		{
			return m_reportConfig.getTitle();
		}
	}

	/**
	 * The cached list and selection are cleared because both come from the profile's RCDIndex
	 * parameter and from the descriptor built from the profile.
	 */
	public void setProfile(String profileId)
	{
		if(m_reportConfig != null)
		{
			m_reportConfigProfile = m_reportConfig.getProfile(profileId);
		}
		else
		{
			m_reportConfigProfile = null;
		}
		
		m_availableRCDs = null;
		m_selectedRCD = null;
	}
	
	public String getProfileID()
	{
		if(m_reportConfigProfile == null)
		{
			return "";
		}
		return m_reportConfigProfile.getProfileID();
	}
	
	/**
	 * title should be a key from getAvailableReportConfigDocTitle. The lookup ignores case because
	 * of the map's comparator, and an unknown title clears the selection.
	 */
	public void setReportConfigDoc(String title)
	{
		if(m_reportConfigProfile == null || m_availableRCDs == null)
		{
			m_selectedRCD = null;
		}
		else
		{
			m_selectedRCD = m_availableRCDs.get(title);
		}
	}
	
	/**
	 * When the profile fixes the document, the result is the profile's RCDID parameter. Otherwise
	 * it is the selected header's type and number joined by one space, so type X with number 17
	 * gives "X 17". It is null when neither case applies.
	 */
	public String getConfigDocDTDN()
	{
		String dtdn = null;
		
		if (isReportConfigDocSetByReportConfigProfile())
		{
			dtdn = m_reportConfigProfile.getParams().get("RCDID");
		}
		else if (m_selectedRCD != null)
		{
			dtdn = m_selectedRCD.getDocType() + " " + m_selectedRCD.getDocNumber();
		}
		
		return dtdn;
	}
	
	public void handleDialogClose()
	{
		// Nothing is stored without a configuration. The profile is stored only when one is set,
		// and the document only when a profile and a selection both exist.
		if(m_reportConfig != null)
		{
			EDPSessionInfo session = EDPSessionManager.getActiveSession();
			session.setLastUsedReportConfigurationID(m_reportConfig.getNameID());
			if (m_reportConfigProfile != null)
			{
				session.setLastUsedReportConfigProfileName(m_reportConfigProfile.getProfileID());
				
				if (m_selectedRCD != null)
				{
					session.setLastUsedReportConfigDocument(getConfigDocDTDN());
				}
			}
		}
	}
	
	public IReportConfigurationInfo getConfiguration()
	{
		return m_reportConfig;
	}
	
	/**
	 * Returns the current ReportConfigurationDocument Descriptor.
	 */
	private String getReportConfigurationDocumentDescriptor()
	{
		// Used by getAvailableReportConfigDocTitle as the search string for the RCDIndex field,
		// and it depends on the current user.
		String userID = EDPSessionManager.getActiveSession().getUserID();
		return 
			ControlDocumentUtils.getReportConfigurationDocumentDescriptor(m_reportConfig, m_reportConfigProfile, userID);
	}

	public boolean isReportConfigDocSetByReportConfigProfile()
	{
		if (!canDetermineReportConfigDoc())
		{
			return false;
		}
		
		return ControlDocumentUtils.isReportConfigDocSetByReportConfigProfile(m_reportConfigProfile);
	}
	
	public String[] getAvailableReportConfigDocTitle() throws Exception
	{
		String[] rc = new String[] {};
		// Fetches only while the cache is null, and later calls reuse the cached keys. When the
		// profile fixes the document, or RCDIndex is missing or empty, an empty array is returned,
		// nothing is cached, and the check runs again on the next call.
		if (m_availableRCDs == null)
		{
			if (!canDetermineReportConfigDoc())
			{
				return rc;
			}
			
			Map<?, ?> params = m_reportConfigProfile.getParams();
			
			if (!isReportConfigDocSetByReportConfigProfile())
			{
				String index = (String) params.get("RCDIndex");
				if (index == null || index.isEmpty())
				{
					return rc;
				}
				
				List<DocumentHeader> headers = null;
				try
				{
					headers = getDocumentsBySearch(index, getReportConfigurationDocumentDescriptor());
				}
				catch (Exception e)
				{
					// Any search failure is turned into this one exception with a fixed message.
					throw new Exception("Could not receive available control documents.");
				}
			
				m_availableRCDs = processReportConfigDocs(headers);
			}
		}
		
		if (m_availableRCDs != null)
		{
			// The keys come out in the comparator's case-insensitive alphabetical order.
			rc = m_availableRCDs.keySet().toArray(new String[] {});
		}
		
		return rc;
	}

	private List<DocumentHeader> getDocumentsBySearch(String field, String searchString) throws Exception
	{
		// A new temporary session is used for each search. It is logged out in the finally block
		// even if the request throws, and the headers are read from the request object after
		// logout. If no session can be created, the result is an empty list.
		final EDPSessionInfo tempSession = EDPSessionManager.createTemporarySessionInfo();
		
		if (tempSession != null)
		{
			final GetRefDocsRequest req = new GetRefDocsRequest(tempSession, field, searchString, CONFIG_DOC_MAX_COUNT);
			EdpsRequester<GetRefDocsRequest> requester = new EdpsRequester<>();
			try
			{
				requester.syncSendRequest(req);
			}
			finally
			{
				EDPSessionManager.logoutSession(tempSession);
			}
			return req.getDocumentHeaders();
		}
		
		return Collections.emptyList();
	}

	public boolean isQualifiedForReportConfigDocs()
	{
		// m_reportConfigProfile may still be null here and is passed on as it is.
		return ControlDocumentUtils.isReportProfileQualifiedForReportConfigDocs(m_reportConfigProfile);
	}

	/**
	 * Returns the Title + DTDN for the Document if it is set in the corresponding ReportConfigurationProfile.
	 * If it can't be found in the database, only the DTDN will be returned, if it exists.
	 * 
	 * If the current ReportConfigeProfile does not provide a specific Document, it will return null.
	 * 
	 * @return Title of the set Doc if one exists, otherwise DTDN, otherwise null
	 */
	public String getSetConfigDocTitle()
	{
		// m_reportConfigProfile is used without a null check, so call this only after setProfile
		// has found a profile.
		String dtdn = m_reportConfigProfile.getParams().get("RCDID");
		
		if(dtdn == null)
		{
			return null;
		}
		else
		{
			return getTitle(dtdn);
		}
	}

	private String getTitle(String dtdn)
	{
		String docTitle = dtdn;
		try
		{
			// Searches the "xdbdtdn" field for this exact DTDN. On a hit, the first header's title
			// and the DTDN are formatted through the message template. With no hit or any
			// exception, the DTDN is returned unchanged.
			List<DocumentHeader> headers = getDocumentsBySearch("xdbdtdn", dtdn);
			
			if (headers.size() >= 1)
			{
				docTitle = 
					NLS.bind(
						Messages.getInstance().getStaticText("AdHocReportJobPresenter_DocTitleWithDTDN"),
						new String[] {headers.get(0).getTitle(), dtdn});
			}
		}
		catch (Exception e)
		{
			// Ignore. Returning just the DTDN without EXCEPTION.
		}
		
		return docTitle;
	}
	
	/**
	 * Populates a Map<String, DocumentHeader>. The key-title for a document depends on the documents 'title' and
	 * how many other docs share the same title.
	 * @param headers The result of a search request for control documents.
	 * @return Map<Sorted titles with type and number as fallback, corresponding DocumentHeaders>
	 */
	private Map<String, DocumentHeader> processReportConfigDocs(List<DocumentHeader> headers)
	{
		// Example with titles "Alpha", "alpha", "ALPHA", "Beta". "Alpha" is stored as is. "alpha"
		// removes that entry, because keys compare case-insensitively, and both headers are
		// re-added under getUniqueRCDTitle keys. "ALPHA" finds no plain key but matches
		// duplicateTitles, so it also gets a unique key. "Beta" stays plain.
		Map<String, DocumentHeader> map = new TreeMap<String, DocumentHeader>(new StringIgnoreCaseComparator());
		List<String> duplicateTitles = new ArrayList<String>();
		
		for (DocumentHeader header : headers)
		{
			// The case-insensitive comparator cannot handle a null key
			DocumentHeader removed = header.getTitle() != null ? map.remove(header.getTitle()) : null;
			
			if (removed != null)
			{
				map.put(getUniqueRCDTitle(removed), removed);
				map.put(getUniqueRCDTitle(header), header);
				
				// Lowercased so that the contains check below ignores case, as the map's
				// comparator does.
				duplicateTitles.add(removed.getTitle().toLowerCase());
			}
			else if (header.getTitle() != null && !header.getTitle().isEmpty())
			{
				if (duplicateTitles.contains(header.getTitle().toLowerCase()))
				{
					map.put(getUniqueRCDTitle(header), header);
				}
				else
				{
					map.put(header.getTitle(), header);
				}
			}
			else
			{
				// Headers with a null or empty title are keyed only by type and number.
				map.put(getUniqueRCDTitle(header), header);
			}
		}
		
		return map;
	}
	
	private String getUniqueRCDTitle(DocumentHeader header)
	{
		StringBuilder sb = new StringBuilder();
		// With a title, the key comes from the AdHocReportJobPresenter_DocTitleWithDTAndDN
		// template filled with title, type and number. Without one, it is type and number joined
		// by a space.
		if (header.getTitle() != null && !header.getTitle().isEmpty())
		{
			sb.append(
				NLS.bind(
					Messages.getInstance().getStaticText("AdHocReportJobPresenter_DocTitleWithDTAndDN"),
					new String[] {
						header.getTitle(),
						header.getDocType(),
						header.getDocNumber()}));
		}
		else
		{
			sb.append(header.getDocType());
			sb.append(" ");
			sb.append(header.getDocNumber());
		}
		
		return sb.toString();
	}
	
	private boolean canDetermineReportConfigDoc()
	{
		if (m_reportConfig == null)
		{
			return false;
		}
		
		if (m_reportConfigProfile == null)
		{
			return false;
		}
		
		return true;
	}

	public String getTitleForAvailableDTDN(String dtdn)
	{
		// Null until getAvailableReportConfigDocTitle has filled the cache.
		if (m_availableRCDs == null)
		{
			return null;
		}
		
		for (Map.Entry<String, DocumentHeader> e : m_availableRCDs.entrySet())
		{
			DocumentHeader value = e.getValue();
			// Matches the exact DTDN (type, one space, number), returning the first hit in key
			// order; dtdn must not be null.
			if (dtdn.equals(value.getDocType() + " " + value.getDocNumber()))
			{
				return e.getKey();
			}
		}
		
		return null;
	}
}

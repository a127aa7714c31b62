package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.CreatePrivilegeRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.PrivilegeListRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Manages the retrieval of data from the EDP server for the
 * <code>PrivilegesDialog</code>.
 * 
 *
 */
public class PrivilegeManager {

	/** Invalid Privilege number */
	private static final int NUM_UNKNOWN = -1;

	/** Privileges to retrieve per request */
	private static final int ROWS = 50;

	/**
	 * Cache of Privileges per filter string, each mapping the index of a
	 * Privilege to the Privilege itself.
	 */
	private final Map<String, Map<Integer, Privilege>> m_PrivilegeCache =
		new HashMap<String, Map<Integer, Privilege>>();

	/** Number of Privileges retrieved */
	private int m_iNumPrivileges = NUM_UNKNOWN;

	/** Filter string the current Privilege number belongs to */
	private String m_strNumFilter;

	/**
	 * Gets a <code>Privilege</code> at a certain index.
	 * 
	 * @param iIndex
	 *            Index to retrieve <code>Privilege</code> from
	 * @param strFilter Filter string to filter on
	 * @return <code>Privilege</code> at given index
	 */
	public Privilege getPrivilege(final int iIndex, final String strFilter) {
		Privilege priv = null;
		
		final Map<Integer, Privilege> cache =
			m_PrivilegeCache.get(strFilter);

		// A missing filter entry, or a missing or null index in it, fetches the whole page
		// containing iIndex.
		if (null != cache) {
			priv = cache.get(iIndex);

			if (null == priv) {
				priv = requestPrivilege(iIndex, strFilter);
			}
		} else {
			priv = requestPrivilege(iIndex, strFilter);
		}

		return priv;
	}

	/**
	 * Retrieve the number of Privileges that are currently retrievable
	 * @param strFilter Filter string to filter on
	 * @return Number of Privileges that are currently retrievable
	 */
	public int getNumPrivileges(final String strFilter) {
		// Fetches if no count is known or the most recent request used a different filter.
		if (NUM_UNKNOWN == m_iNumPrivileges || (null == strFilter
				? null != m_strNumFilter : !strFilter.equals(m_strNumFilter))) {
			requestPrivilege(0, strFilter);
		}

		return m_iNumPrivileges;
	}

	/**
	 * Gets all cached Privileges for the given filter.
	 * @param strFilter Filter string to filter on
	 * @return Array with all cached Privileges
	 */
	public Object[] getPrivileges(final String strFilter) {
		// Returns only the entries fetched so far for this filter, in HashMap order, not every
		// privilege on the server.
		if (m_PrivilegeCache.containsKey(strFilter)) {
			return m_PrivilegeCache.get(strFilter).values().toArray();
		} 

		return new Object[0];
	}

	/**
	 * Creates a new Privilege.
	 * @param strKey Name of the Privilege
	 * @param strTitle Title of the Privilege in the default locale's language
	 * @param strDescr Description of the Privilege in the default locale's language
	 */
	public void create(final String strKey, final String strTitle,
			final String strDescr) {
		final Privilege priv = new Privilege(strKey);
		// Title and description are stored under the default locale's language code.
		priv.setTitle(Locale.getDefault().getLanguage(), strTitle);
		priv.setDescription(Locale.getDefault().getLanguage(), strDescr);

		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		try {
			final EdpsRequester<CreatePrivilegeRequest> requester = 
				new EdpsRequester<CreatePrivilegeRequest>();
			final CreatePrivilegeRequest request = 
				new CreatePrivilegeRequest(sessionInfo, priv);
			requester.syncSendRequest(request);
			m_iNumPrivileges = NUM_UNKNOWN;
			m_PrivilegeCache.clear();
		} catch (Exception e) {
			// Any failure of the request is rethrown unchecked, wrapped in a RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/**
	 * Requests <code>Privileges</code> from an EDP.
	 * after the request has been processed, <code>m_PrivilegeCache</code> will
	 * contain all Privileges according to the request. The Privilege at index
	 * <code>iIndex</code> will be returned.
	 * 
	 * @param iIndex
	 *            Index of the <code>Privilege</code> to return
	 * @param strFilter Filter string to filter on
	 * @return The <code>Privilege</code> at index <code>iIndex</code>
	 */
	private Privilege requestPrivilege(final int iIndex, 
			final String strFilter) {
		// Pages are 1-based with ROWS entries each: indexes 0..49 give page 1, index 120 gives
		// page 3.
		final int iPage = iIndex / ROWS + 1;

		final EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

		final EdpsRequester<PrivilegeListRequest> requester =
			new EdpsRequester<PrivilegeListRequest>();
		final PrivilegeListRequest request =
			new PrivilegeListRequest(sessionInfo, iPage, ROWS);
		
		// A null or empty filter sends no filter, but null and "" are still kept as separate cache
		// keys.
		if (null != strFilter && !strFilter.isEmpty()) {
			request.setFilter(strFilter);
		}
		
		requester.syncSendRequest(request);

		final Map<Integer, Privilege> privileges = request.getPrivileges();

		// Overwritten by every request, together with the filter it belongs to.
		m_iNumPrivileges = request.getItemCount();
		m_strNumFilter = strFilter;

		// First absolute index of the page, e.g. page 3 starts at 100.
		final int iBegin = (iPage - 1) * ROWS;
		final int iLength = iBegin + privileges.size();
		
		Map<Integer, Privilege> filteredPrivileges = m_PrivilegeCache.get(strFilter);
		
		if (null == filteredPrivileges) {
			filteredPrivileges = new HashMap<Integer, Privilege>();
		}

		int iCount = iBegin;
		for (; iCount < iLength; iCount++) {
			// Response keys are read as 0-based within the page; a missing key stores null at that
			// absolute index.
			final Privilege privilege = privileges.get(iCount - iBegin);
			filteredPrivileges.put(iCount, privilege);
		}

		m_PrivilegeCache.put(strFilter, filteredPrivileges);

		return m_PrivilegeCache.get(strFilter).get(iIndex);
	}
}

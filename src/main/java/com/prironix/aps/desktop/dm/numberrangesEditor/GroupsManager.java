/*
 * Loads every group from the server once, page by page, into a cache keyed by overall position,
 * and exposes the total and the cache. The first getNumGroups call sends requests until the cache
 * holds the reported count. Later calls return the stored count without asking the server again,
 * even after a failed request has set it to 0. getGroups hands out the cache itself, which stays
 * empty until getNumGroups has run.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class GroupsManager {

	//Session-Info über die die Aufträge verteilt werden
	private final EDPSessionInfo m_SessionInfo = EDPSessionManager.getActiveSession();
	
	//Anzahl der Datensätze die pro Query gesynct werden soll
	private static final int NUM_REQUEST_RECORDS = 1000;
	
	//maximale Gruppenzahl
	private int m_iNumGroups = NUM_UNKNOWN;

	//Cache der gelesenen Gruppen
	private final Map<Integer, Group> m_GroupCache = new HashMap<Integer, Group>();
	
	/**
	 * -1 marks a count that has not been loaded yet.
	 */
	private static final int NUM_UNKNOWN = -1;
	
	protected GroupsManager() {}

	public int getNumGroups() {
		
		if(m_iNumGroups == NUM_UNKNOWN) {
			//Zählen
			requestGroups();
		}
		
		return m_iNumGroups;
	}
	
	public Map<Integer, Group> getGroups() {
		
		return m_GroupCache;
	}

	private void requestGroups() {
		
		int iPage = 1;
		
		do {
			//Request erzeugen
			final GroupListRequest request = new GroupListRequest(
					m_SessionInfo, iPage, NUM_REQUEST_RECORDS);
			
			//Wrapper für die Request
			final EdpsRequester<GroupListRequest>requester = new EdpsRequester<GroupListRequest>();
			
			//Request synchron senden
			requester.syncSendRequest(request);
			
			final Set<EdpsRequestInfo> requestInfos = request.getRequestInfos();
			final Iterator<EdpsRequestInfo> iterator = requestInfos.iterator();
			
			// No request infos means the page succeeded.
			if(!iterator.hasNext()) {
				
				//Anzahl holen
				m_iNumGroups = request.getItemCount();
				
				final Map<Integer, Group> groups = request.getGroups();
				
				// Page 2 with 1000 rows starts at key 1000, so 40 groups fill keys 1000 to 1039.
				final int iBegin = (iPage - 1) * NUM_REQUEST_RECORDS;
				final int iLength = iBegin + groups.size();
				Group group;
				for(int iCount = iBegin; iCount < iLength; iCount++) {
					group = groups.get(iCount - iBegin);
					m_GroupCache.put(iCount, group);
				}
			} else {
				// A count of 0 ends the loop after this page.
				m_iNumGroups = 0;	
			}
			
			iPage++;
		} while (m_GroupCache.size() < m_iNumGroups);
	}
}

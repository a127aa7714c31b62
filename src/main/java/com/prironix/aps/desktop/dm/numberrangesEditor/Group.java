/*
 * Holds one named group with a dictionary of titles and descriptions keyed by language, and loads
 * the privileges linked to that group from the server into a cache keyed by overall position.
 * getNumPrivileges clears that cache and then fetches every page synchronously until the cache
 * holds the reported total. getRelatedPrivilege only reads the cache, so it returns data only
 * after getNumPrivileges has run. The privilege list returned by getPrivileges is a separate list
 * that nothing here fills.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

public class Group {

	/**
	 * Also sent as the group parameter of each privilege request.
	 */
	private final String m_strName;
	
	/**
	 * Terms are keyed by language and usage, here "title" and "info"; setDictionary replaces the
	 * whole dictionary.
	 */
	private Dictionary m_Dict;
	
	private final List<Privilege> m_Privileges;
	/**
	 * Total reported by the last privilege page; set to 0 when a request comes back with request
	 * infos.
	 */
	private int m_iNumRelatedPrivileges;
	
	/**
	 * Key is the position across all pages, so item 5 of page 2 is stored under key 1005.
	 */
	private final HashMap<Integer, Privilege> m_RelatedPrivilegeCache;
	
	/**
	 * Read once, when the Group is constructed.
	 */
	private final EDPSessionInfo m_SessionInfo = EDPSessionManager.getActiveSession();
	private static final int NUM_REQUEST_RECORDS = 1000;
	
	public Group(final String strName) {
		
		m_strName = strName;
		m_Dict = new Dictionary();
		m_Privileges = new Vector<Privilege>();
		m_RelatedPrivilegeCache = new HashMap<Integer, Privilege>();
	}

	public String getName() {
		
		return m_strName;
	}


	public void setTitle(final String strLang, final String strTitle) {
		
		m_Dict.setTerm(strLang, "title", strTitle);
	}


	public void setDescription(final String strLang,final String strDescr) {
		
		m_Dict.setTerm(strLang, "info", strDescr);
	}
	
	public String getTitle() {
		
		// Reads only the JVM default language, for example "de", so a title set under another
		// language is not returned here.
		return m_Dict.getTerm(Locale.getDefault().getLanguage(), "title");
	}

	public String getDescription() {
		
		return m_Dict.getTerm(Locale.getDefault().getLanguage(), "info");
	}

	public void setDictionary(final Dictionary dict) {
		
		m_Dict = dict;
	}
	
	public Dictionary getDict() {
		
		return m_Dict;
	}
	
	public List<Privilege> getPrivileges() {
		
		return m_Privileges;
	}
	public HashMap<Integer, Privilege> getRelatedPrivileges() {
		
		return m_RelatedPrivilegeCache;
	}

	/**
	 * Each call reloads from the server, which costs at least one synchronous request.
	 */
	public int getNumPrivileges() {
		
		int iNumPrivileges = 0;
		
		//alten Cache reinigen
		resetRelatedPrivilegeCache();
		
		//Privilegien holen
		requestRelatedPrivilege();
		
		iNumPrivileges = m_iNumRelatedPrivileges;
		
		return iNumPrivileges;
	}

	/**
	 * Returns null for any index that the last load did not fill.
	 */
	public Privilege getRelatedPrivilege(final int iIndex) {
		
		final Privilege privilege = m_RelatedPrivilegeCache.get(iIndex);
		
		return privilege;
	}
	
	/**
	 * Loops until the cache size reaches the reported total. A response with request infos sets
	 * the total to 0, and because any size is at least 0 the loop ends after that page.
	 */
	private void requestRelatedPrivilege() {
		
		int iPage = 1;
		
		do {
			final GroupPrivilegesRequest request = new GroupPrivilegesRequest(	m_SessionInfo, iPage, NUM_REQUEST_RECORDS, getName());
			
			//Wrapper für die Request
			final EdpsRequester<GroupPrivilegesRequest> requester = new EdpsRequester<GroupPrivilegesRequest>();
			
			//Request synchron senden
			requester.syncSendRequest(request);
			
			final Set<EdpsRequestInfo> requestInfos = request.getRequestInfos();
			
			// Only an empty set of request infos counts as success here.
			if(requestInfos.size() <= 0) {
				//Anzahl holen
				m_iNumRelatedPrivileges = request.getItemCount();
				
				final List<Privilege> privileges = request.getPrivileges();
				
				// For example, page 3 gives iBegin 2000, and 250 returned privileges land under
				// keys 2000 to 2249.
				final int iBegin = (iPage - 1) * NUM_REQUEST_RECORDS;
				final int iLength = iBegin + privileges.size();
				Privilege currentPrivilege;
				
				for(int iCount = iBegin; iCount < iLength; iCount++) {
					currentPrivilege = privileges.get(iCount - iBegin);
					m_RelatedPrivilegeCache.put(iCount, currentPrivilege);
				}
			} else {
				m_iNumRelatedPrivileges = 0;
			}
			
			iPage++;
		} while (m_RelatedPrivilegeCache.size() < m_iNumRelatedPrivileges);
	}
	
	private void resetRelatedPrivilegeCache( ) {
		
		m_RelatedPrivilegeCache.clear();
	}
}

package com.prironix.edp.desktop.um.model;

import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.GroupMembersRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.commons.users.User;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.GroupPrivilegesRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
 * Named group with localized title and description, a local privilege list, and four paged caches
 * loaded from the server: related and unrelated privileges and members.
 */
public class Group {

	/**
	 * The number of records retrieved per request.
	 */
	private static final int NUM_REQUEST_RECORDS = 50;

	/**
	 * The name of a group.
	 */
	private final String m_strName;

	/**
	 * The current EDP session.
	 */
	private final EDPSessionInfo m_SessionInfo;

	/**
	 * The current dictionary.
	 */
	private Dictionary m_Dict;

	/**
	 * The current privileges
	 */
	private List<Privilege> m_Privileges;

	/**
	 * The overall number of related privileges.
	 */
	private int m_iNumRelatedPrivileges;

	/**
	 * The cache of related privileges.
	 */
	private final HashMap<Integer, Privilege> m_RelatedPrivilegeCache;

	/**
	 * The overall number of unrelated privileges.
	 */
	private int m_iNumUnrelatedPrivileges;

	/**
	 * The cache of unrelated privileges.
	 */
	private final HashMap<Integer, Privilege> m_UnrelatedPrivilegeCache;

	/**
	 * The overall number of related members.
	 */
	private int m_iNumRelatedMembers;

	/**
	 * The cache of related members.
	 */
	private final HashMap<Integer, User> m_RelatedMemberCache;

	/**
	 * The overall number of unrelated members.
	 */
	private int m_iNumUnrelatedMembers;

	/**
	 * The cache of unrelated members.
	 */
	private final HashMap<Integer, User> m_UnrelatedMemberCache;

	public Group(String strName) {
		// The session is fixed at construction and used by every request of this group.
		m_SessionInfo = EDPSessionManager.getActiveSession();
		m_strName = strName;
		m_Dict = new Dictionary();
		// Local list. Adding or removing privileges here changes neither the related-privilege
		// cache nor the server.
		m_Privileges = new Vector<Privilege>();
		m_RelatedPrivilegeCache = new HashMap<Integer, Privilege>();
		m_UnrelatedPrivilegeCache = new HashMap<Integer, Privilege>();
		m_RelatedMemberCache = new HashMap<Integer, User>();
		m_UnrelatedMemberCache = new HashMap<Integer, User>();
	}

	/**
	 * Returns the name of this group.
	 * 
	 * @return the name of this group.
	 */
	public String getName() {
		return m_strName;
	}

	/**
	 * Sets a translation of the term "title".
	 * 
	 * @param strLanguage
	 *            The client language in a two-digit ISO code.
	 * @param strTranslation
	 *            A translation of the word "title".
	 */
	public void setTitle(String strLanguage, String strTranslation) {
		// The key must match the one read in getTitle.
		m_Dict.setTerm(strLanguage, "title", strTranslation);
	}

	/**
	 * Sets a translation of the term "info".
	 * 
	 * @param strLanguage
	 *            The client language in a two-digit ISO code.
	 * @param strTranslation
	 *            A translation of the word "info".
	 */
	public void setDescription(String strLanguage, String strTranslation) {
		m_Dict.setTerm(strLanguage, "info", strTranslation);
	}

	/**
	 * Returns the group title in the actual client locale.
	 * 
	 * @return The group title in the actual client locale.
	 */
	public String getTitle() {
		// Looked up under the language of the JVM default locale, so a title set only for another
		// language is not found under this key.
		String strTitle = m_Dict.getTerm(Locale.getDefault().getLanguage(),
				"title");
		return strTitle;
	}

	/**
	 * Returns the group description in the actual client locale.
	 * 
	 * @return The group description in the actual client locale.
	 */
	public String getDescription() {
		String strDescription = m_Dict.getTerm(Locale.getDefault().getLanguage(),
				"info");
		return strDescription;
	}

	/**
	 * Sets the dictionary of a group.
	 * 
	 * @param dict
	 *            The dictionary of the group.
	 */
	public void setDictionary(Dictionary dict) {
		// Replaces the whole dictionary; terms set earlier through setTitle or setDescription go
		// with the old one.
		m_Dict = dict;
	}

	/**
	 * Returns the dictionary of the group.
	 * 
	 * @return The dictionary of the group.
	 */
	public Dictionary getDict() {
		return m_Dict;
	}

	/**
	 * Adds a privilege to this group.
	 * 
	 * @param priv
	 *            The privilege to add.
	 */
	public void addPrivilege(Privilege priv) {
		m_Privileges.add(priv);
	}

	/**
	 * Removes a privilege from this group.
	 * 
	 * @param priv
	 *            The privilege to remove.
	 */
	public void removePrivilege(Privilege priv) {
		m_Privileges.remove(priv);
	}

	/**
	 * Returns the privileges in this group.
	 * 
	 * @return the privileges in this group.
	 */
	public List<Privilege> getPrivileges() {
		return m_Privileges;
	}

	/**
	 * Sets the privileges in this group.
	 * 
	 * @param privileges
	 *            in this group.
	 */
	public void setPrivileges(List<Privilege> privileges) {
		// Keeps the given list itself, so later add and remove calls change the caller's list too.
		m_Privileges = privileges;
	}

	/**
	 * Returns the related privileges.
	 * 
	 * @return The related privileges.
	 */
	public HashMap<Integer, Privilege> getRelatedPrivileges() {
		return m_RelatedPrivilegeCache;
	}

	/**
	 * Returns the unrelated privileges.
	 * 
	 * @return The unrelated privileges.
	 */
	public HashMap<Integer, Privilege> getUnrelatedPrivileges() {
		return m_UnrelatedPrivilegeCache;
	}

	/**
	 * Returns the number of privileges possible for adding to or removing from
	 * this group.
	 * 
	 * @param bIsUnrelated
	 *            True if query the number of all unrelated privileges.
	 * @return The number of all related or unrelated privileges.
	 */
	public int getNumPrivileges(boolean bIsUnrelated) {
		// A null filter means no filter is sent.
		return getNumPrivileges(bIsUnrelated, null);
	}

	/**
	 * Returns the number of privileges possible for adding to or removing from
	 * this group.
	 * 
	 * @param bIsUnrelated
	 *            True if query the number of all unrelated privileges.
	 * @param strFilter
	 *            A filter to apply to the requested objects.
	 * @return The number of all related or unrelated privileges.
	 */
	public int getNumPrivileges(boolean bIsUnrelated, String strFilter) {
		int iNumPrivileges = 0;
		// Each call clears the matching cache and refetches page 1, so the count reflects the
		// given filter. Index getters then fill from this fresh page.
		if (bIsUnrelated == false) {
			resetRelatedPrivilegeCache();
			requestRelatedPrivilege(0, strFilter);
			iNumPrivileges = m_iNumRelatedPrivileges;
		} else {
			resetUnrelatedPrivilegeCache();
			requestUnrelatedPrivilege(0, strFilter);
			iNumPrivileges = m_iNumUnrelatedPrivileges;
		}
		return iNumPrivileges;
	}

	/**
	 * Retrieves the related privilege at the given index.
	 * 
	 * @param iIndex
	 *            The index of the privilege.
	 * @return The requested related privilege.
	 */
	public Privilege getRelatedPrivilege(int iIndex) {
		// A cache miss fetches without a filter, even if the cache was filled through a filtered
		// count.
		Privilege privilege = m_RelatedPrivilegeCache.get(iIndex);
		if (privilege == null) {
			privilege = requestRelatedPrivilege(iIndex);
		}
		return privilege;
	}

	/**
	 * Retrieves the unrelated privilege at the given index.
	 * 
	 * @param iIndex
	 *            The index of the privilege.
	 * @return The requested unrelated privilege.
	 */
	public Privilege getUnrelatedPrivilege(int iIndex) {
		return getUnrelatedPrivilege(iIndex, null);
	}

	/**
	 * Retrieves the unrelated privilege at the given index using a filter.
	 * 
	 * @param iIndex
	 *            The index of the privilege.
	 * @param strFilter
	 *            A filter to apply to the requested objects.
	 * @return The requested unrelated privilege.
	 */
	public Privilege getUnrelatedPrivilege(int iIndex, String strFilter) {
		// The filter applies only on a cache miss; a cached entry is returned whatever filter it
		// was fetched with.
		Privilege privilege = m_UnrelatedPrivilegeCache.get(iIndex);
		if (privilege == null) {
			privilege = requestUnrelatedPrivilege(iIndex, strFilter);
		}
		return privilege;
	}

	/**
	 * Returns the related members.
	 * 
	 * @return The related members.
	 */
	public HashMap<Integer, User> getRelatedMembers() {
		return m_RelatedMemberCache;
	}

	/**
	 * Returns the unrelated members.
	 * 
	 * @return The unrelated members.
	 */
	public HashMap<Integer, User> getUnrelatedMembers() {
		return m_UnrelatedMemberCache;
	}

	/**
	 * Returns the number of members related to or unrelated from this group.
	 * 
	 * @param bIsUnrelated
	 *            True if query the number of all unrelated members.
	 * @return The number of all related or unrelated members.
	 */
	public int getNumMembers(boolean bIsUnrelated) {
		int iNumMembers = 0;
		// Like the privilege count, this always clears the cache and refetches page 1.
		if (bIsUnrelated == false) {
			resetRelatedMemberCache();
			requestRelatedMember(0);
			iNumMembers = m_iNumRelatedMembers;
		} else {
			resetUnrelatedMemberChace();
			requestUnrelatedMember(0);
			iNumMembers = m_iNumUnrelatedMembers;
		}
		return iNumMembers;
	}

	/**
	 * Retrieves the related member at the given index.
	 * 
	 * @param iIndex
	 *            The index of the member.
	 * @return The requested member.
	 */
	public User getRelatedMember(int iIndex) {
		User user = m_RelatedMemberCache.get(iIndex);
		if (user == null) {
			user = requestRelatedMember(iIndex);
		}
		return user;
	}

	/**
	 * Retrieves the unrelated member at the given index.
	 * 
	 * @param iIndex
	 *            The index of the member.
	 * @return The requested member.
	 */
	public User getUnrelatedMember(int iIndex) {
		User user = m_UnrelatedMemberCache.get(iIndex);
		if (user == null) {
			user = requestUnrelatedMember(iIndex);
		}
		return user;
	}

	/**
	 * Returns the group name as string.
	 */
	@Override
	public String toString() {
		return m_strName;
	}

	/**
	 * Requests a related privilege for the given index by requesting the page
	 * that contains it and save all the other children of this page to the
	 * cache.
	 * 
	 * @param iIndex
	 *            The index to request.
	 * @return The requested related privilege.
	 */
	private Privilege requestRelatedPrivilege(int iIndex) {
		return requestRelatedPrivilege(iIndex, null);
	}

	/**
	 * Requests a related privilege for the given index by requesting the page
	 * that contains it and save all the other children of this page to the
	 * cache.
	 * 
	 * @param iIndex
	 *            The index to request.
	 * @param strFilter
	 *            A filter to apply to the requested objects.
	 * @return The requested related privilege.
	 */
	private Privilege requestRelatedPrivilege(int iIndex, String strFilter) {
		// Index 75 gives page 2, which covers indices 50 to 99.
		int iPageNumber = (iIndex / NUM_REQUEST_RECORDS) + 1;
		GroupPrivilegesRequest getPrivilegesRequest = new GroupPrivilegesRequest(
				m_SessionInfo, iPageNumber, NUM_REQUEST_RECORDS, getName());
		// No filter is set on the request when none is given.
		if (strFilter != null) {
			getPrivilegesRequest.setFilter(strFilter);
		}
		EDPRequester edpRequester = new EDPRequester();
		edpRequester.syncSendRequest(getPrivilegesRequest);
		// Any request info is taken as failure: the count becomes 0 and the cache stays as it was.
		if (getPrivilegesRequest.getRequestInfos().size() <= 0) {
			m_iNumRelatedPrivileges = getPrivilegesRequest.getItemCount();
			List<Privilege> vecPrivileges = getPrivilegesRequest.getPrivileges();
			int iMinIndex = (iPageNumber - 1) * NUM_REQUEST_RECORDS;
			int iMaxIndex = iMinIndex + vecPrivileges.size();
			for (int i = iMinIndex; i < iMaxIndex; ++i) {
				// List position maps to the absolute index: entry 0 of page 2 is cached at 50.
				Privilege privilege = vecPrivileges.get(i - iMinIndex);
				m_RelatedPrivilegeCache.put(i, privilege);
			}
		} else {
			m_iNumRelatedPrivileges = 0;
		}
		return m_RelatedPrivilegeCache.get(iIndex);
	}

	/**
	 * Requests an unrelated privilege for the given index by requesting the
	 * page that contains it and save all the other children of this page to the
	 * cache.
	 * 
	 * @param iIndex
	 *            The index to request.
	 * @param strFilter
	 *            A filter to apply to the requested objects.
	 * @return The requested unrelated privilege.
	 */
	private Privilege requestUnrelatedPrivilege(int iIndex, String strFilter) {
		int iPageNumber = (iIndex / NUM_REQUEST_RECORDS) + 1;
		GroupPrivilegesRequest getPrivilegesRequest = new GroupPrivilegesRequest(
				m_SessionInfo, iPageNumber, NUM_REQUEST_RECORDS, getName(),
				true);
		if (strFilter != null) {
			getPrivilegesRequest.setFilter(strFilter);
		}
		EDPRequester edpRequester = new EDPRequester();
		edpRequester.syncSendRequest(getPrivilegesRequest);
		if (getPrivilegesRequest.getRequestInfos().size() <= 0) {
			m_iNumUnrelatedPrivileges = getPrivilegesRequest.getItemCount();
			List<Privilege> vecPrivileges = getPrivilegesRequest.getPrivileges();
			int iMinIndex = (iPageNumber - 1) * NUM_REQUEST_RECORDS;
			int iMaxIndex = iMinIndex + vecPrivileges.size();
			for (int i = iMinIndex; i < iMaxIndex; ++i) {
				Privilege privilege = vecPrivileges.get(i - iMinIndex);
				m_UnrelatedPrivilegeCache.put(i, privilege);
			}
		} else {
			m_iNumUnrelatedPrivileges = 0;
		}
		return m_UnrelatedPrivilegeCache.get(iIndex);
	}

	/**
	 * Resets the related privileges cache.
	 */
	private void resetRelatedPrivilegeCache() {
		m_RelatedPrivilegeCache.clear();
	}

	/**
	 * Resets the unrelated privileges cache.
	 */
	private void resetUnrelatedPrivilegeCache() {
		m_UnrelatedPrivilegeCache.clear();
	}

	/**
	 * Requests a related member for the given index by requesting the page that
	 * contains it and save all the other children of this page to the cache.
	 * 
	 * @param iIndex
	 *            The index to request.
	 * @return The requested related member.
	 */
	private User requestRelatedMember(int iIndex) {
		int iPageNumber = (iIndex / NUM_REQUEST_RECORDS) + 1;
		GroupMembersRequest getMembersRequest = new GroupMembersRequest(
				m_SessionInfo, iPageNumber, NUM_REQUEST_RECORDS, getName());
		EDPRequester edpRequester = new EDPRequester();
		edpRequester.syncSendRequest(getMembersRequest);
		// Any request info is taken as failure: the count becomes 0 and the cache stays as it was.
		if (getMembersRequest.getRequestInfos().size() > 0) {
			m_iNumRelatedMembers = 0;
		} else {
			m_iNumRelatedMembers = getMembersRequest.getItemCount();
			List<User> vecMembers = getMembersRequest.getMembers();
			int iMinIndex = (iPageNumber - 1) * NUM_REQUEST_RECORDS;
			int iMaxIndex = 0;
			// A null member list on success still sets the count but caches nothing, so the call
			// returns null.
			if (vecMembers != null) {
				iMaxIndex = iMinIndex + vecMembers.size();
				for (int i = iMinIndex; i < iMaxIndex; ++i) {
					User user = vecMembers.get(i - iMinIndex);
					m_RelatedMemberCache.put(i, user);
				}
			}
		}
		return m_RelatedMemberCache.get(iIndex);
	}

	/**
	 * Requests an unrelated member for the given index by requesting the page
	 * that contains it and save all the other children of this page to the
	 * cache.
	 * 
	 * @param iIndex
	 *            The index to request.
	 * @return The requested unrelated member.
	 */
	private User requestUnrelatedMember(int iIndex) {
		int iPageNumber = (iIndex / NUM_REQUEST_RECORDS) + 1;
		GroupMembersRequest getMembersRequest = new GroupMembersRequest(
				m_SessionInfo, iPageNumber, NUM_REQUEST_RECORDS, getName(),
				true);
		EDPRequester edpRequester = new EDPRequester();
		edpRequester.syncSendRequest(getMembersRequest);
		if (getMembersRequest.getRequestInfos().size() <= 0) {
			m_iNumUnrelatedMembers = getMembersRequest.getItemCount();
			List<User> vecMembers = getMembersRequest.getMembers();
			int iMinIndex = (iPageNumber - 1) * NUM_REQUEST_RECORDS;
			int iMaxIndex = iMinIndex + (vecMembers != null ? vecMembers.size() : 0);
			for (int i = iMinIndex; i < iMaxIndex; ++i) {
				User user = vecMembers.get(i - iMinIndex);
				m_UnrelatedMemberCache.put(i, user);
			}
		} else {
			m_iNumUnrelatedMembers = 0;
		}
		return m_UnrelatedMemberCache.get(iIndex);
	}

	/**
	 * Resets the related members cache.
	 */
	private void resetRelatedMemberCache() {
		m_RelatedMemberCache.clear();
	}

	/**
	 * Resets the unrelated members cache.
	 */
	private void resetUnrelatedMemberChace() {
		m_UnrelatedMemberCache.clear();
	}

}

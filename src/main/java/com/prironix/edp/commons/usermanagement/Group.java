package com.prironix.edp.commons.usermanagement;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.GroupMembersRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.GroupPrivilegesRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Vector;

/**
 * The class is a representation of an existing group of the - EDP server.
 */
public class Group {

	/** Maximum number of output records. */
	private static final int NUM_REQUEST_RECORDS = 50;

	private final AbstractSessionInfo m_SessionInfo;
	private final String m_strName;
	private Dictionary m_Dict;
	private List<Privilege> m_Privileges;
	
	/**
	 * Each getNum call refreshes these counts. There is no unknown marker: an int is 0 until the
	 * first request, and 0 after a failed one.
	 */
	private int m_iNumRelatedPrivileges;
	private final HashMap<Integer, Privilege> m_RelatedPrivilegeCache;
	private String m_strRelatedPrivilegeFilter;
	
	private int m_iNumUnrelatedPrivileges;
	private final HashMap<Integer, Privilege> m_UnrelatedPrivilegeCache;
	
	private int m_iNumRelatedMembers;
	private final HashMap<Integer, User> m_RelatedMemberCache;
	
	private int m_iNumUnrelatedMembers;
	private final HashMap<Integer, User> m_UnrelatedMemberCache;
	

	/**
	 * Default constructor.
	 * @param strName The name of the group.
	 * @param session The {@link AbstractSessionInfo}.
	 */
	public Group(String strName, AbstractSessionInfo session) {
		
		this.m_SessionInfo = session;
		this.m_strName = strName;
		this.m_Dict = new Dictionary();
		// Local privilege list, kept apart from the server-backed caches below.
		this.m_Privileges = new Vector<Privilege>();
		this.m_RelatedPrivilegeCache = new HashMap<Integer, Privilege>();
		this.m_UnrelatedPrivilegeCache = new HashMap<Integer, Privilege>();
		this.m_RelatedMemberCache= new HashMap<Integer, User>();
		this.m_UnrelatedMemberCache = new HashMap<Integer, User>();
	}

	
	/**
	 * This method returns the name of the group.
	 * 
	 * @return The name of the group.
	 */
	public String getName() {
		return this.m_strName;
	}
	
	
	/**
	 * This method set the title of the group. 
	 * 
	 * @param strLanguage The language code of the current title.
	 * @param strTitle The title of the group.
	 */
	public void setTitle(String strLanguage, String strTitle) {
		// Stored per language under key "title", which getTitle reads back.
		this.m_Dict.setTerm(strLanguage, "title", strTitle);
	}

	
	/**
	 * This method sets the description of the group.
	 * 
	 * @param strLanguage The language code of the current descrption.
	 * @param strDescr The description for this group.
	 */
	public void setDescription(String strLanguage, String strDescr) {
		this.m_Dict.setTerm(strLanguage, "info", strDescr);
	}

	
	/**
	 * This method returns the title in the default locale 
	 * {@link Locale#getDefault()}.
	 * 
	 * @return The title of the group.
	 */
	public String getTitle() {
		// Looks up by the default locale's language code, such as "de", so a title set only for
		// another language is not found by this key.
		return this.m_Dict.getTerm(Locale.getDefault().getLanguage(), "title");
	}
	
	
	/**
	 * This method returns the description in the default locale
	 * {@link Locale#getDefault()}.
	 * 
	 * @return The descrptiond of the group.
	 */
	public String getDescription() { 
		return this.m_Dict.getTerm(Locale.getDefault().getLanguage(), "info");
	}
	
	
	/**
	 * This method sets the dictionary to the group. 
	 * 
	 * @param dict The {@link Dictionary} for the group.
	 */
	public void setDictionary(Dictionary dict) {
		// Terms set earlier through setTitle or setDescription stay with the old dictionary.
		this.m_Dict = dict;
	}
	
	
	/**
	 * This method gets the dictionary of the group.
	 * 
	 * @return The dictionary of the group.
	 */
	public Dictionary getDict() {
		return this.m_Dict;
	}
	
	
	/**
	 * This method adds a privilege to the group.
	 * 
	 * @param privilege The privilege to be added for the group.
	 */
	public void addPrivilege(Privilege privilege) {
		this.m_Privileges.add(privilege);
	}
	
	
	/**
	 * This method removes a privilege from the group.
	 * 
	 * @param privilege The privilegte to be removed for the group.
	 */
	public void removePrivilege(Privilege privilege) {
		this.m_Privileges.remove(privilege);
	} 
	
	
	/**
	 * This method returns the list of privileges for the group.
	 * 
	 * @return The list of privileges for the group.
	 */
	public List<Privilege> getPrivileges() {
		return this.m_Privileges;
	}
	
	
	/**
	 * This method sets the collection of privileges for the given group. 
	 * 
	 * @param privileges The collection of privileges for the group.
	 */
	public void setPrivileges(List<Privilege> privileges) {
		// Keeps the given list object itself, so later changes the caller makes to it show here.
		this.m_Privileges = privileges;
	}

	
	/**
	 * Getter
	 * @return The cached related {@link Privilege}s.
	 */
	public HashMap<Integer, Privilege> getRelatedPrivileges() {
		return this.m_RelatedPrivilegeCache;
	}
	
	
	/**
	 * Getter
	 * @return The cached unrelated {@link Privilege}s.
	 */
	public HashMap<Integer, Privilege> getUnrelatedPrivileges() {
		return this.m_UnrelatedPrivilegeCache;
	}
	
	
	/**
	 * Getter
	 * This method requests and sets the number of {@link Privilege}s within the chosen
	 * result-set.
	 * @param bIsUnrelated Defines if the requested privilege is related or unrelated to
	 * this {@link Group}.
	 * @return The number of related/unrelated {@link Privilege}s to this {@link Group}.
	 */
	public int getNumPrivileges(boolean bIsUnrelated) {
		return this.getNumPrivileges(bIsUnrelated, null);
	}

	
	/**
	 * Getter - 
	 * This method requests and sets the number of {@link Privilege}s within the chosen
	 * result-set.
	 * If a filter is specified, it is passed on to the request.
	 * @param bIsUnrelated Defines if the requested privilege is related or unrelated to
	 * this {@link Group}.
	 * @param strFilter The filter.
	 * @return The number of related/unrelated {@link Privilege}s to this {@link Group}.
	 */
	public int getNumPrivileges(boolean bIsUnrelated, String strFilter) {
		// Each call clears the matching cache and fetches page 1 with the filter. The cached
		// entries and the count then belong to that filtered result.
		int iNumPrivileges = 0;
		
		if (!bIsUnrelated) {
			this.resetRelatedPrivilegeCache();
			this.m_strRelatedPrivilegeFilter = strFilter;
			this.requestRelatedPrivilege(0, strFilter);
			iNumPrivileges = this.m_iNumRelatedPrivileges;
		}
		else {
			this.resetUnrelatedPrivilegeCache();
			this.requestUnrelatedPrivilege(0, strFilter);
			iNumPrivileges = this.m_iNumUnrelatedPrivileges;
		}
		
		return iNumPrivileges;
	}
	
	
	/**
	 * Getter
	 * @param iIndex The index of the chosen related {@link Privilege}.
	 * @return The related {@link Privilege} corresponding to the given index
	 * is found. Otherwise null is returned. 
	 */
	public Privilege getRelatedPrivilege(int iIndex) { 
	    // A cache miss fetches its page with the filter of the last related count.
	    Privilege privilege = this.m_RelatedPrivilegeCache.get(Integer.valueOf(iIndex));
	    if (privilege == null) {
	    	privilege = this.requestRelatedPrivilege(iIndex, this.m_strRelatedPrivilegeFilter);
	    }
	    return privilege;
	}


	/**
	 * Getter
	 * @param iIndex The index of the chosen unrelated {@link Privilege}.
	 * @return The unrelated {@link Privilege} corresponding to the given index
	 * is found. Otherwise null is returned. 
	 */
	public Privilege getUnrelatedPrivilege(int iIndex) {
		return this.getUnrelatedPrivilege(iIndex, null);
	}
	
	
	/**
	 * Getter
	 * @param iIndex The index of the chosen unrelated {@link Privilege}.
	 * @param strFilter The filter.
	 * @return The unrelated {@link Privilege} corresponding to the given index
	 * is found. Otherwise null is returned. 
	 */
	public Privilege getUnrelatedPrivilege(int iIndex, String strFilter) {
	    Privilege privilege = this.m_UnrelatedPrivilegeCache.get(Integer.valueOf(iIndex));
	    if (privilege == null) {
	    	privilege = this.requestUnrelatedPrivilege(iIndex, strFilter);
	    }
	    return privilege;
	}

	

	/**
	 * Getter
	 * @return The cached related {@link User}s to this group.
	 */
	public HashMap<Integer, User> getRelatedMembers()  {
		return this.m_RelatedMemberCache;
	}
	
	
	/**
	 * Getter
	 * @return The cached unrelated {@link User}s to this group.
	 */
	public HashMap<Integer, User> getUnrelatedMembers() {
		return this.m_UnrelatedMemberCache;
	}
	
	
	/**
	 * Getter
	 * This method requests and sets the number of related or unrelated {@link User}s
	 * within the chosen result-set.
	 * @param bIsUnrelated Defines if the requested member is related or unrelated.
	 * @return The number of related/unrelated members. 
	 */
	public int getNumMembers(boolean bIsUnrelated) {
		// Like getNumPrivileges, but without a filter: clears the cache and fetches page 1 again.
		int iNumMembers = 0;
		
		if (!bIsUnrelated) {
			this.resetRelatedMemberCache();
			this.requestRelatedMember(0);
			iNumMembers = this.m_iNumRelatedMembers;
		}
		else {
			this.resetUnrelatedMemberChace();
			this.requestUnrelatedMember(0);
			iNumMembers = this.m_iNumUnrelatedMembers;
		}
		
		return iNumMembers;
	}
	

	/**
	 * Getter
	 * @param iIndex The index of the chosen related member.
	 * @return The related {@link User} corresponding to the given index
	 * is found. Otherwise null is returned.
	 */
	public User getRelatedMember(int iIndex) {
		User member = this.m_RelatedMemberCache.get(Integer.valueOf(iIndex));
	    if (member == null) {
	    	member = this.requestRelatedMember(iIndex);
	    }
	    return member;
	}
	
	
	/**
	 * Getter
	 * @param iIndex The index of the chosen unrelated member.
	 * @return The unrelated {@link User} corresponding to the given index
	 * is found. Otherwise null is returned.
	 */
	public User getUnrelatedMember(int iIndex) {
	    User member = this.m_UnrelatedMemberCache.get(Integer.valueOf(iIndex));
	    if (member == null) {
	    	member = this.requestUnrelatedMember(iIndex);
	    }
	    return member;
	}

	
	/**
	 * Returns the name, so lists and combo boxes show the group name.
	 */
	@Override
	public String toString() {
		return this.m_strName;
	}
	

	/**
	 * Fetches the page containing iIndex. For iIndex 130, page 3 is fetched and cached at 100 to
	 * 149. On any request info entry the count becomes 0 and the cache is kept.
	 */
	private Privilege requestRelatedPrivilege(int iIndex, String strFilter) {
		int iPage = iIndex / NUM_REQUEST_RECORDS + 1;

		GroupPrivilegesRequest request = new GroupPrivilegesRequest(this.m_SessionInfo, iPage, NUM_REQUEST_RECORDS, this.getName());
		 
		if (strFilter != null) {
			request.setFilter(strFilter);
		}
		
		// request privilege records
		EdpsRequester<GroupPrivilegesRequest> requester = new EdpsRequester<>();
		requester.syncSendRequest(request);
 
		// check results 
		Set<EdpsRequestInfo> requestInfos = request.getRequestInfos();  
		Iterator<EdpsRequestInfo> requestInfoIter = requestInfos.iterator();
		if (requestInfoIter.hasNext()) {
			// some errors occurred
			this.m_iNumRelatedPrivileges = 0;
		}
		else {
			// successfully fetched privileges
			this.m_iNumRelatedPrivileges = request.getItemCount();
				
			List<Privilege> privileges = request.getPrivileges();
			int iBegin = (iPage - 1) * NUM_REQUEST_RECORDS;
			int iLength = iBegin + privileges.size(); 

			for (int iCount = iBegin; iCount < iLength; iCount++) {
				// Entries are taken by position within the page, offset by iBegin to get the
				// absolute cache index.
				Privilege currentPrivilege = privileges.get(iCount - iBegin);
				this.m_RelatedPrivilegeCache.put(iCount, currentPrivilege);
			}
		}

		return this.m_RelatedPrivilegeCache.get(iIndex);
	}
	

	private Privilege requestUnrelatedPrivilege(int iIndex, String strFilter) {
		int iPage = iIndex / NUM_REQUEST_RECORDS + 1;
		// Same as the related variant, with the trailing true flag on the request.
		GroupPrivilegesRequest request = new GroupPrivilegesRequest(this.m_SessionInfo, iPage, NUM_REQUEST_RECORDS, this.getName(), true);
				
		if (strFilter != null) {
			request.setFilter(strFilter);
		}
				 
		// request privilege records
		EdpsRequester<GroupPrivilegesRequest> requester = new EdpsRequester<>();
		requester.syncSendRequest(request);
		 
		// check results 
		Set<EdpsRequestInfo> requestInfos = request.getRequestInfos();  
		Iterator<EdpsRequestInfo> requestInfoIter = requestInfos.iterator();
		if (requestInfoIter.hasNext()) {
			// some errors occurred
			this.m_iNumUnrelatedPrivileges = 0;
		}
		else {
			// successfully fetched privileges
			this.m_iNumUnrelatedPrivileges = request.getItemCount();
		
			List<Privilege> privileges = request.getPrivileges();
			int iBegin = (iPage - 1) * NUM_REQUEST_RECORDS;
			int iLength = iBegin + privileges.size(); 
		
			for (int iCount = iBegin; iCount < iLength; iCount++) {
				Privilege currentPrivilege = privileges.get(iCount - iBegin);
				this.m_UnrelatedPrivilegeCache.put(iCount, currentPrivilege);
			}
		}
		
		return this.m_UnrelatedPrivilegeCache.get(iIndex);
	}
	

	private void resetRelatedPrivilegeCache() {
		this.m_RelatedPrivilegeCache.clear();
	}

	
	private void resetUnrelatedPrivilegeCache() {
		this.m_UnrelatedPrivilegeCache.clear();
	}
	
	
	private User requestRelatedMember(int iIndex) {
		int iPage = iIndex / NUM_REQUEST_RECORDS + 1;
		
		// get members request
		GroupMembersRequest request = new GroupMembersRequest(this.m_SessionInfo, iPage, NUM_REQUEST_RECORDS, this.getName());
		 
		// request user records
		EdpsRequester<GroupMembersRequest> requester = new EdpsRequester<GroupMembersRequest>();
		requester.syncSendRequest(request);
		 
		// check results 
		Set<EdpsRequestInfo> requestInfos = request.getRequestInfos();  
		Iterator<EdpsRequestInfo> requestInfosIter = requestInfos.iterator();
		if (requestInfosIter.hasNext()) {
			this.m_iNumRelatedMembers = 0;
		}
		else {
			// successfully fetched users
			this.m_iNumRelatedMembers = request.getItemCount();
				
			List<User> users = request.getMembers();
			int iBegin = (iPage - 1) * NUM_REQUEST_RECORDS;  
			int iLength = 0;
			// A null member list on success caches nothing, and the method then returns whatever
			// was cached before.
			if (users != null) {
				iLength = iBegin + users.size();

				for (int iCount = iBegin; iCount < iLength; iCount++) {
					User currentMember = users.get(iCount - iBegin);
					this.m_RelatedMemberCache.put(iCount, currentMember);
				}
			}
		}

		return this.m_RelatedMemberCache.get(iIndex);
		
	}

	
	/**
	 * Same paging as requestRelatedMember with the trailing true flag. Here the member list is
	 * used without a null check.
	 */
	private User requestUnrelatedMember(int iIndex) {

		int iPage = iIndex / NUM_REQUEST_RECORDS + 1;
				
		// get members request
		GroupMembersRequest request = new GroupMembersRequest(this.m_SessionInfo, iPage, NUM_REQUEST_RECORDS, this.getName(), true);
				 
		// request user records
		EdpsRequester<GroupMembersRequest> requester = new EdpsRequester<>();
		requester.syncSendRequest(request);
		 
		// check results 
		Set<EdpsRequestInfo> requestInfos = request.getRequestInfos();  
		Iterator<EdpsRequestInfo> requestInfosIter = requestInfos.iterator();
		if (requestInfosIter.hasNext()) {
			this.m_iNumUnrelatedMembers = 0;
		}
		else {
			// successfully fetched users
			this.m_iNumUnrelatedMembers = request.getItemCount();
				
			List<User> users = request.getMembers();
			int iBegin = (iPage - 1) * NUM_REQUEST_RECORDS;
			int iLength = iBegin + users.size(); 
		
			for (int iCount = iBegin; iCount < iLength; iCount++) {
				User currentMember = users.get(iCount - iBegin);
				this.m_UnrelatedMemberCache.put(iCount, currentMember);
			}
		}

		return this.m_UnrelatedMemberCache.get(iIndex);
	}
	

	private void resetRelatedMemberCache() {
		this.m_RelatedMemberCache.clear();
	}

	
	private void resetUnrelatedMemberChace() {
		this.m_UnrelatedMemberCache.clear();
	}
	
}

package com.prironix.edp.commons.usermanagement;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.dyndata.GetDynDataNodeInfosRequest;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.GetGroupRightsRequest;
import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * This class represents an access allocator.
 * Access control allocators use the same path hierarchy logic as allocators administration tree
 * too.
 */
public class AccessControlAllocator {

	/** 
	 * The path segment separator.
	 */
	public static final String PATH_SEPERATOR = "/";
	
	/**
	 * The node type requested for child access control allocators.
	 */
	public static final int AC_ALLOCATOR_DIRECTORY = 1;
	
	/**
	 * Page size for subject and group requests. Index i lies on 1-based page i / 50 + 1, so
	 * indexes 0 to 49 are page 1 and index 120 is page 3.
	 */
	private static final int NUM_REQUEST_RECORDS = 50;
	/**
	 * Marks a count that has not been fetched yet. A failed request sets the count to 0 instead,
	 * so the getters do not retry it until a reset.
	 */
	private static final int NUM_UNKNOWN = -1;
	
	private final String NAME;
	
	/**
	 * Weak, so a child does not keep its parent reachable. Once the parent is collected,
	 * getParentACAllocator returns null and the child is treated as a root. The parent holds its
	 * children strongly in its cache.
	 */
	private WeakReference<AccessControlAllocator> m_ParentACAllocatorRef;
	/**
	 * Either built on the first getPath call or taken from the server node's full path when
	 * created as a child. Once set, it is never rebuilt.
	 */
	private String m_strPath;

	private int m_iNumChildACAllocators;
	private final HashMap<Integer, AccessControlAllocator> m_ChildACAllocatorsCache;

	private int m_iNumSubjects;
	private final HashMap<Integer, AccessControlSubject> m_SubjectsCache;
	
	private int m_iNumGroups;
	private final HashMap<Integer, Group> m_GroupsCache;
	
	private final AbstractSessionInfo m_SessionInfo;
	

	
	/**
	 * Default constructor.
	 * @param strName The name of this {@link AccessControlAllocator}.
	 * @param session The {@link AbstractSessionInfo}.
	 */
	public AccessControlAllocator(String strName, AbstractSessionInfo session) {
		this.NAME = strName;
		
		// Unknown until the first request, so getNumChildACAllocators fetches on first use.
		this.m_iNumChildACAllocators = NUM_UNKNOWN;
		this.m_ChildACAllocatorsCache = new HashMap<Integer, AccessControlAllocator>();

		this.m_iNumSubjects = NUM_UNKNOWN;
		this.m_SubjectsCache = new HashMap<Integer, AccessControlSubject>();
		
		this.m_GroupsCache = new HashMap<Integer, Group>();
		
		this.m_SessionInfo = session;
	}
	
	
	
	/**
	 * Getter 
	 * @return The name of this {@link AccessControlAllocator}.
	 */
	public String getName() {
		return this.NAME;
	}
	
	
	/**
	 * Getter
	 * @return The path of this {@link AccessControlAllocator}.
	 */
	public String getPath() {
		// Built once and cached. A root, meaning no parent or a collected parent, uses its name as
		// the path. Parent "a" and name "b" give "a/b".
		if (null == this.m_strPath) {
			AccessControlAllocator parentACAllocator = this.getParentACAllocator();
			if (null == parentACAllocator) {
				this.m_strPath = this.NAME;
			}
			else {
				String strParentPath = parentACAllocator.getPath();
				// Avoids a doubled separator when the parent path already ends in "/": parent "/"
				// and name "b" give "/b", not "//b".
				if (strParentPath.endsWith(PATH_SEPERATOR)) {
					this.m_strPath = strParentPath + this.NAME;
				}
				else {
					this.m_strPath = strParentPath + PATH_SEPERATOR + this.NAME;
				}
			}
		}
		return this.m_strPath;
	}

	
	/**
	 * Getter
	 * @return The number of children of this {@link AccessControlAllocator}.
	 */
	public int getNumChildACAllocators() {
		
		// The fetch from index 0 sets the count and also caches the first batch of children.
		if (NUM_UNKNOWN == this.m_iNumChildACAllocators) {
			this.requestChildAllocator(0);			
		}
		
		return this.m_iNumChildACAllocators;
	}
	
	
	/**
	 * Getter
	 * @param iIndex The index of a specific access control allocator.
	 * @return The access control allocator for the given index.
	 */
	public AccessControlAllocator getChildACAllocator(int iIndex) {
		AccessControlAllocator childACAlloctor = this.m_ChildACAllocatorsCache.get(iIndex);

		// Only indexes below the known count are fetched; any other miss returns null without a
		// request. The count check may itself run the first fetch.
		if (iIndex < this.getNumChildACAllocators() && null == childACAlloctor) {
			childACAlloctor = this.requestChildAllocator(iIndex);
		}
		
		return childACAlloctor;
	}
	
	
	/**
	 * Getter
	 * @return The number of subjects of this {@link AccessControlAllocator}.
	 */
	public int getNumSubjects() {
		if (NUM_UNKNOWN == this.m_iNumSubjects) {
			this.requestSubject(0);
		}
		
		return this.m_iNumSubjects;
	}
	
	
	/**
	 * Getter
	 * @param iIndex The index of a specific subject. 
	 * @return The subject with the given index is found. Otherwise null is returned.
	 */
	public AccessControlSubject getSubject(int iIndex) {
		AccessControlSubject subject = this.m_SubjectsCache.get(iIndex);
		
		// There is no bound check against the subject count here, so any cache miss sends a
		// request.
		if (null == subject) {
			subject = this.requestSubject(iIndex);
		}
		
		return subject;
	}
	
	
	/**
	 * Getter
	 * @return The cached {@link AccessControlSubject}s of this {@link AccessControlAllocator}.
	 */
	public HashMap<Integer, AccessControlSubject> getSubjects() {
		// Returns the live cache keyed by absolute index. It holds only the pages fetched so far
		// and changes with later requests and resets.
		return this.m_SubjectsCache;
	}

	
	
	/**
	 * Getter
	 * @return The number of groups of this {@link AccessControlAllocator}.
	 */
	public int getNumGroups() {
		// Unlike the other counts, the group count is not cached. Each call drops the cached
		// groups and fetches page 1 again.
		this.m_GroupsCache.clear();

		this.requestGroup(0);
		
		return this.m_iNumGroups;
	}
	
	
	/**
	 * Getter
	 * @param iIndex The index of a specific {@link Group}.
	 * @return The group with the given index is found. Otherwise null is returned.
	 */
	public Group getGroup(int iIndex) {
		Group group = this.m_GroupsCache.get(iIndex);
		
		if (null == group) {
			group = requestGroup(iIndex);
		}
		
		return group;
	}
	
	
	/**
	 * Getter
	 * @return The cached {@link Group}s of this {@link AccessControlAllocator}. 
	 */
	public HashMap<Integer, Group> getGroups() {
		return this.m_GroupsCache;
	}
	
	
	/**
	 * This method resets the child allocator and subject caches of this {@link AccessControlAllocator}.
	 */
	public void resetChildrenACAllocatorsCache() {
		// Clears the subjects too; the group cache is left as it is.
		this.m_iNumChildACAllocators = NUM_UNKNOWN;
		this.m_ChildACAllocatorsCache.clear();
		this.resetSubjectsCache();
	}
	
	
	/**
	 * This method resets all subjects caches for of this {@link AccessControlAllocator}.
	 */
	public void resetSubjectsCache() {
		this.m_iNumSubjects = NUM_UNKNOWN;
		this.m_SubjectsCache.clear();
	}
	

	/**
	 * @return The parent {@link AccessControlAllocator}.
	 */
	public AccessControlAllocator getParentACAllocator() {
		AccessControlAllocator parentACAllocator;
		if (null == this.m_ParentACAllocatorRef) {
			parentACAllocator = null;
		}
		else {
			parentACAllocator = this.m_ParentACAllocatorRef.get();
		}
		return parentACAllocator;
	}

	
	/**
	 * Setter
	 * @param parentACAllocator The parent {@link AccessControlAllocator} for this
	 * {@link AccessControlAllocator}.
	 */
	public void setParentACAllocator(AccessControlAllocator parentACAllocator) {
		// A null parent is wrapped as well, and getParentACAllocator returns null for it.
		this.m_ParentACAllocatorRef = new WeakReference<AccessControlAllocator>(parentACAllocator);
	}
	
	
	/**
	 * Asks for up to 100 nodes starting at offset iIndex. This is an offset, not a page. Results
	 * are cached under consecutive indexes from iIndex. Returns the cached entry for iIndex, which
	 * may be null.
	 */
	private AccessControlAllocator requestChildAllocator(int iIndex) {

		GetDynDataNodeInfosRequest request = new GetDynDataNodeInfosRequest(
				this.m_SessionInfo,
				this.getPath(),
				AC_ALLOCATOR_DIRECTORY,
				iIndex,
				100);

		// request records
		EdpsRequester<GetDynDataNodeInfosRequest> requester = new EdpsRequester<GetDynDataNodeInfosRequest>();
		requester.syncSendRequest(request);

		// check results
		Iterator<EdpsRequestInfo> requestInfosIter = request.getRequestInfos().iterator();					
		// Any request info entry counts as an error. The count becomes 0 and the cache stays
		// unchanged.
		if (!requestInfosIter.hasNext()) {
			int iCacheIndex = iIndex;
			
			// successfully fetched child allocators
			this.m_iNumChildACAllocators = request.getTotalNodesCount();
			
			for (IDynDataNodeInfo ddNodeInfo : request.getDynDataNodeInfos()) {
				AccessControlAllocator childACAllocator = new AccessControlAllocator(ddNodeInfo.getTitle(), this.m_SessionInfo);
				// Uses the server's path and child count, so the child's getNumChildACAllocators
				// needs no request unless the count equals NUM_UNKNOWN.
				childACAllocator.m_strPath = ddNodeInfo.getFullPath();
				childACAllocator.m_iNumChildACAllocators = ddNodeInfo.getChildCount();
				childACAllocator.setParentACAllocator(this);
				
				this.m_ChildACAllocatorsCache.put(iCacheIndex, childACAllocator);
			
				iCacheIndex++;
			}
		}
		else {
			this.m_iNumChildACAllocators = 0;
		}

		return this.m_ChildACAllocatorsCache.get(iIndex);
	}
	

	/**
	 * Fetches the whole name-sorted page containing iIndex. For iIndex 73, page 2 is fetched and
	 * stored at indexes 50 to 99.
	 */
	private AccessControlSubject requestSubject(int iIndex) {

		String strPath = this.getPath();
		int iPage = iIndex / NUM_REQUEST_RECORDS + 1;

		GetGroupRightsRequest request = new GetGroupRightsRequest(this.m_SessionInfo, strPath, iPage, NUM_REQUEST_RECORDS, "name", "ascending");

		// request records
		EdpsRequester<GetGroupRightsRequest> requester = new EdpsRequester<GetGroupRightsRequest>();
		requester.syncSendRequest(request);			

		// check results
		Set<EdpsRequestInfo> requestInfos = request.getRequestInfos();  
		Iterator<EdpsRequestInfo> requestInfosIter = requestInfos.iterator();					
		if (!requestInfosIter.hasNext()) {

			HashMap<Integer, AccessControlSubject> subjects = request.getSubjects();
			// successfully fetched subjects
			this.m_iNumSubjects = request.getItemCount();

			int iBegin = (iPage - 1) * NUM_REQUEST_RECORDS;
			int iLength = iBegin + subjects.size();
			for (int iCount = iBegin; iCount < iLength; iCount++) {
				// The response map is keyed from 0 within the page, so a missing key caches null
				// at that index.
				AccessControlSubject subject = subjects.get(iCount - iBegin);

				this.m_SubjectsCache.put(iCount, subject);
			}
		}
		else {
			// some errors occurred
			this.m_iNumSubjects = 0;
		}
		
		return this.m_SubjectsCache.get(iIndex);
	}

	
	/**
	 * Same paging as requestSubject. The trailing true argument is added, and results are read
	 * from getGroups.
	 */
	private Group requestGroup(int iIndex) {

		String strPath = this.getPath();
		int iPage = iIndex / NUM_REQUEST_RECORDS + 1;
		
		// get group request
		GetGroupRightsRequest request = new GetGroupRightsRequest(this.m_SessionInfo, strPath, iPage, NUM_REQUEST_RECORDS, "name", "ascending", true);
		EdpsRequester<GetGroupRightsRequest> requester = new EdpsRequester<GetGroupRightsRequest>();
		requester.syncSendRequest(request);
		
		// check results
		Set<EdpsRequestInfo> requestInfos = request.getRequestInfos();  
		Iterator<EdpsRequestInfo> requestInfosIter = requestInfos.iterator();					
		if (!requestInfosIter.hasNext()) {
			
			HashMap<Integer, Group> groups = request.getGroups();
			this.m_iNumGroups = request.getItemCount();
			
			int iBegin = (iPage - 1) * NUM_REQUEST_RECORDS;
			int iLength = iBegin + groups.size();
			for (int iCount = iBegin; iCount < iLength; iCount++) {
				Group group = groups.get(iCount - iBegin);
				
				this.m_GroupsCache.put(iCount, group);
			}
		}
		else {
			// some errors occurred
			this.m_iNumGroups = 0;
		}
		
		return this.m_GroupsCache.get(iIndex);
	}
	
	
	@Override
	public int hashCode() {
		// getPath fixes the path on first use, so a parent set afterwards does not change this
		// hash.
		return this.getPath().hashCode();
	}
	
	
	@Override
	public boolean equals(Object objOther) {
		boolean bEquals;
		
		if (null == objOther) {
			bEquals = false;
		}
		else if (objOther == this) {
			bEquals = true;
		}
		else if (objOther instanceof AccessControlAllocator) {
			AccessControlAllocator acAllocator = (AccessControlAllocator) objOther;
			// Equality depends on the path only. Name, session and caches are ignored, matching
			// hashCode.
			bEquals = this.getPath().equals(acAllocator.getPath());
		}
		else {
			bEquals = false;
		}
		
		return bEquals;
	}
	
}

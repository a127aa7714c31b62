package com.prironix.edp.desktop.um.model;

import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.requests.inbox.GetDynDataNodeInfosRequest;
import com.prironix.edp.desktop.requests.inbox.nodes.IDynDataNodeInfo;
import com.prironix.edp.clientsession.requests.implementations.usermanagement.GetGroupRightsRequest;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

/**
 * Tree node whose children, subjects and groups are loaded from the server on demand and cached by
 * index. Counts start unknown and are filled in by the first request.
 */
public class AccessControlAllocator {

	/**
	 * The name of the allocator.
	 */
	private final String NAME;

	/**
	 * The number of child allocators.
	 */
	private int m_iNumChildACAllocators;

	/**
	 * The cache of child allocators;
	 */
	private final HashMap<Integer, AccessControlAllocator> m_ChildACAllocatorsCache;

	/**
	 * The number of subjects in this allocator.
	 */
	private int m_iNumSubjects;

	/**
	 * The cache of subjects.
	 */
	private final HashMap<Integer, AccessControlSubject> m_SubjectsCache;

	/**
	 * The number of groups in this scope.
	 */
	private int m_iNumGroups;

	/**
	 * The cache of groups.
	 */
	private final HashMap<Integer, Group> m_GroupsCache;

	/**
	 * A reference to the parent access control allocator object of this one.
	 */
	private WeakReference<AccessControlAllocator> m_ParentACAllocatorRef;

	/**
	 * The cached path of this allocator in the tree, computed on first query
	 * unless set in advance.
	 */
	private String m_strPath;

	/**
	 * The current EDP session identifier.
	 */
	private final EDPSessionInfo m_SessionInfo;

	public static final int AC_ALLOCATOR_DIRECTORY = 0x1;

	public static final String PATH_SEPERATOR = "/";

	/**
	 * Marks a count that has not been fetched yet. A count with this value makes the next getter
	 * send a request.
	 */
	private static final int NUM_UNKNOWN = -1;
	/**
	 * Page size for subjects and groups. Indices 0 to 49 are page 1 and 50 to 99 are page 2.
	 */
	private static final int NUM_REQUEST_RECORDS = 50;

	public AccessControlAllocator(String strName) {
		NAME = strName;

		m_iNumChildACAllocators = NUM_UNKNOWN;
		m_ChildACAllocatorsCache = new HashMap<Integer, AccessControlAllocator>();
		m_iNumSubjects = NUM_UNKNOWN;
		m_SubjectsCache = new HashMap<Integer, AccessControlSubject>();
		m_GroupsCache = new HashMap<Integer, Group>();

		// The session is fixed when the object is built, and every later request from this
		// instance uses it.
		m_SessionInfo = EDPSessionManager.getActiveSession();
	}

	/**
	 * Returns the name of the access control.
	 * 
	 * @return The name of the allocator.
	 */
	public String getName() {
		return NAME;
	}

	/**
	 * Returns the path of this allocator in the tree.
	 * 
	 * @return The path of this allocator in the tree.
	 */
	public String getPath() {
		// The path is computed once and then kept. Setting or losing the parent afterwards does
		// not change it.
		if (m_strPath == null) {
			AccessControlAllocator parentAC = getParentACAllocator();
			if (parentAC == null) {
				m_strPath = NAME;
			} else {
				String strParentPath = parentAC.getPath();
				// Avoids a doubled separator: parent "/" and name "a" give "/a", while parent "x"
				// gives "x/a".
				if (strParentPath.endsWith(PATH_SEPERATOR)) {
					m_strPath = strParentPath + NAME;
				} else {
					m_strPath = strParentPath + PATH_SEPERATOR + NAME;
				}
			}
		}
		return m_strPath;
	}

	/**
	 * Returns the number of all child access control allocators.
	 * 
	 * @return The number of all child access control allocators.
	 */
	public int getNumChildACAllocators() {
		// Learning the total means fetching the first batch, whose children are cached as a side
		// effect.
		if (m_iNumChildACAllocators == NUM_UNKNOWN) {
			requestChildAllocator(0);
		}
		return m_iNumChildACAllocators;
	}

	/**
	 * Gets the child allocator at the given index.
	 * 
	 * @param iIndex
	 *            The index of the child allocator, starting with 0.
	 * @return The child allocator at the given index, or null if there is none.
	 */
	public AccessControlAllocator getChildACAllocator(int iIndex) {
		AccessControlAllocator childAC = m_ChildACAllocatorsCache.get(iIndex);
		// An index at or past the count is never requested and gives null. The count check itself
		// may send a request.
		if (iIndex < getNumChildACAllocators() && childAC == null) {
			childAC = requestChildAllocator(iIndex);
		}
		return childAC;
	}

	/**
	 * Returns the number of all subjects of this allocator.
	 * 
	 * @return The number of all subjects of this allocator.
	 */
	public int getNumSubjects() {
		if (m_iNumSubjects == NUM_UNKNOWN) {
			requestSubject(0);
		}
		return m_iNumSubjects;
	}

	/**
	 * Retrieves the subject at the given index.
	 * 
	 * @param iIndex
	 *            The index of the subject.
	 * @return The requested subject.
	 */
	public AccessControlSubject getSubject(int iIndex) {
		// There is no range check: an index past the end still sends a request and returns null.
		AccessControlSubject subject = m_SubjectsCache.get(iIndex);
		if (subject == null) {
			subject = requestSubject(iIndex);
		}
		return subject;
	}

	/**
	 * Returns the cached subjects.
	 * 
	 * @return The cached subjects.
	 */
	public HashMap<Integer, AccessControlSubject> getSubjects() {
		return m_SubjectsCache;
	}

	/**
	 * Returns the number of all groups, which have any rights in this scope.
	 * 
	 * @return The number of all groups, which have any rights in this scope.
	 */
	public int getNumGroups() {
		// The group count is never cached. Each call clears all cached groups and refetches page
		// 1, so later pages must be requested again.
		m_GroupsCache.clear();
		requestGroup(0);
		return m_iNumGroups;
	}

	/**
	 * Retrieves the group at the given index, starting with 0.
	 * 
	 * @param iIndex
	 *            The index of the group.
	 * @return The requested group.
	 */
	public Group getGroup(int iIndex) {
		Group group = m_GroupsCache.get(iIndex);
		if (group == null) {
			group = requestGroup(iIndex);
		}
		return group;
	}

	/**
	 * Returns the cached groups.
	 * 
	 * @return The cached groups.
	 */
	public HashMap<Integer, Group> getGroups() {
		return m_GroupsCache;
	}

	/**
	 * Deletes all cached children access controls and their subjects.
	 */
	public void resetChildrenACAllocatorsCache() {
		m_iNumChildACAllocators = NUM_UNKNOWN;
		m_ChildACAllocatorsCache.clear();
		resetSubjectsCache();
	}

	/**
	 * Deletes all cached subjects of this access control allocator.
	 */
	public void resetSubjectsCache() {
		m_iNumSubjects = NUM_UNKNOWN;
		m_SubjectsCache.clear();
	}

	/**
	 * Returns the parent access control allocator of this one if there is one.
	 * 
	 * @return The parent access control allocator of this one, or null if there
	 *         is none.
	 */
	public AccessControlAllocator getParentACAllocator() {
		// Returns null once the parent has been collected. If the path is not yet computed, this
		// node then counts as a root.
		return (m_ParentACAllocatorRef == null) ? null : m_ParentACAllocatorRef
				.get();
	}

	/**
	 * Sets a reference to the parent access control allocator object of this
	 * one.
	 * 
	 * @param parentAllocator
	 *            The parent access control allocator object of this one.
	 */
	public void setParentACAllocator(AccessControlAllocator parentAllocator) {
		// Held weakly so that a child does not keep its parent alive.
		m_ParentACAllocatorRef = new WeakReference<AccessControlAllocator>(
				parentAllocator);
	}

	/**
	 * Requests the child access control allocators starting at the given index
	 * and saves them to the cache.
	 * 
	 * @param iIndex
	 *            The index of the access control allocator to query.
	 * @return The access control allocator by the requested index.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	private AccessControlAllocator requestChildAllocator(int iIndex) {
		// This batch is addressed by iIndex and 100 rather than by a 1-based page of 50 as for
		// subjects and groups.
		GetDynDataNodeInfosRequest getAccessControlAllocatorRequest = new GetDynDataNodeInfosRequest(
				m_SessionInfo, getPath(), AC_ALLOCATOR_DIRECTORY, iIndex,
				100);
		EDPRequester edpRequester = new EDPRequester();
		edpRequester.syncSendRequest(getAccessControlAllocatorRequest);
		// Any request info is taken as failure: the count becomes 0 and already cached children
		// stay.
		if (getAccessControlAllocatorRequest.getRequestInfos().iterator()
				.hasNext() == false) {
			int iIndexCache = iIndex;
			m_iNumChildACAllocators = getAccessControlAllocatorRequest
					.getTotalNodesCount();
			for (IDynDataNodeInfo ddNodeInfo : (List<IDynDataNodeInfo>) (List) getAccessControlAllocatorRequest
					.getDynDataNodeInfos()) {
				AccessControlAllocator accessControlAllocator = new AccessControlAllocator(
						ddNodeInfo.getTitle());
				// The path comes from the server, so the child never needs its parent to build it.
				accessControlAllocator.m_strPath = ddNodeInfo.getFullPath();
				// The child count is preset, so asking the child for it sends no request unless
				// the value equals NUM_UNKNOWN.
				accessControlAllocator.m_iNumChildACAllocators = ddNodeInfo
						.getChildCount();
				accessControlAllocator.setParentACAllocator(this);

				// Keys continue from iIndex, so the n-th returned node is cached at iIndex + n.
				m_ChildACAllocatorsCache.put(iIndexCache,
						accessControlAllocator);
				++iIndexCache;
			}
		} else {
			m_iNumChildACAllocators = 0;
		}
		// Null when the response held no node for iIndex.
		return m_ChildACAllocatorsCache.get(iIndex);
	}

	/**
	 * Requests a subject for the given index by requesting the page that
	 * contains it and save all the other children of this page to the cache.
	 * 
	 * @param iIndex
	 *            The index to request.
	 * @return The requested subject.
	 */
	private AccessControlSubject requestSubject(int iIndex) {
		String strPath = getPath();
		// Pages are 1-based: index 120 gives page 3.
		int iPageNumber = (iIndex / NUM_REQUEST_RECORDS) + 1;
		GetGroupRightsRequest getGroupsRequest = new GetGroupRightsRequest(
				m_SessionInfo, strPath, iPageNumber, NUM_REQUEST_RECORDS,
				"name", "ascending");
		EDPRequester edpRequester = new EDPRequester();
		edpRequester.syncSendRequest(getGroupsRequest);
		if (getGroupsRequest.getRequestInfos().iterator().hasNext() == false) {
			HashMap<Integer, AccessControlSubject> groupRights = getGroupsRequest
					.getSubjects();
			m_iNumSubjects = getGroupsRequest.getItemCount();
			// First absolute index of the page: page 3 starts at 100, so a full page fills keys
			// 100 to 149.
			int iMinIndex = (iPageNumber - 1) * NUM_REQUEST_RECORDS;
			int iMaxIndex = iMinIndex + groupRights.size();
			for (int i = iMinIndex; i < iMaxIndex; ++i) {
				// The response map is keyed by position within the page, starting at 0.
				AccessControlSubject accessControlSubject = groupRights
						.get(i - iMinIndex);
				m_SubjectsCache.put(i, accessControlSubject);
			}
		} else {
			// On failure the cache is left as it was; only the count is reset.
			m_iNumSubjects = 0;
		}
		return m_SubjectsCache.get(iIndex);
	}

	/**
	 * Requests the group for the given index.
	 * 
	 * @param iIndex
	 *            The index to of the requested group.
	 * @return The requested group.
	 */
	private Group requestGroup(int iIndex) {
		String strPath = getPath();
		// Same paging as requestSubject; the extra true argument makes this a group request.
		int iPageNumber = (iIndex / NUM_REQUEST_RECORDS) + 1;
		GetGroupRightsRequest getGroupsRequest = new GetGroupRightsRequest(
				m_SessionInfo, strPath, iPageNumber, NUM_REQUEST_RECORDS,
				"name", "ascending", true);
		EDPRequester edpRequester = new EDPRequester();
		edpRequester.syncSendRequest(getGroupsRequest);
		if (getGroupsRequest.getRequestInfos().iterator().hasNext() == false) {
			HashMap<Integer, Group> groups = getGroupsRequest.getGroups();
			m_iNumGroups = getGroupsRequest.getItemCount();
			int iMinIndex = (iPageNumber - 1) * NUM_REQUEST_RECORDS;
			int iMaxIndex = iMinIndex + groups.size();
			for (int i = iMinIndex; i < iMaxIndex; ++i) {
				Group group = groups.get(i - iMinIndex);
				m_GroupsCache.put(i, group);
			}
		} else {
			m_iNumGroups = 0;
		}
		return m_GroupsCache.get(iIndex);
	}

	/**
	 * Hash and equality depend only on the path. Hashing before setParentACAllocator fixes the
	 * path as the bare name.
	 */
	@Override
	public int hashCode() {
		return getPath().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		boolean bEquals = false;
		if (obj == null) {
			bEquals = false;
		} else if (obj == this) {
			bEquals = true;
		} else if (obj instanceof AccessControlAllocator) {
			AccessControlAllocator allocator = (AccessControlAllocator) obj;
			bEquals = getPath().equals(allocator.getPath());
		} else {
			bEquals = false;
		}
		return bEquals;
	}

}

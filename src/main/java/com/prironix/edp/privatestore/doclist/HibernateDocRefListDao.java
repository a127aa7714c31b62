/*
 * Stores and loads document reference lists and their doc refs through the current Hibernate
 * session, using HQL, one native SQL delete, bulk updates and bulk deletes. Getting a list fills
 * in its ungrouped doc ref count. getDocRef uses that count as its upper bound, then reads from
 * the list's cache and loads a page from the database on a miss. buildQry and getDocRefsCounted
 * apply the same group filter, so a page and its count cover the same rows.
 */
package com.prironix.edp.privatestore.doclist;

import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
/** Access to document reference lists through Hibernate.*/
public class HibernateDocRefListDao implements IDocRefListDao
{
	/** Default page size.*/
	private static final int PAGESIZE_DEFAULT = 200;
	
	/** Session factory.*/
	private final SessionFactory m_SessionFactory;

	/**
	 * Spring injects the session factory through this constructor, and every method gets its
	 * session from it with getCurrentSession.
	 */
	@Autowired
	/** Constructor.
	 * @param sessionFactory Session factory.*/
	public HibernateDocRefListDao(SessionFactory sessionFactory)
	{
		m_SessionFactory = sessionFactory;
	}
	
	@Override
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public List<String> getDocRefListIDs()
	{
		List<String> drlIDs = m_SessionFactory.getCurrentSession().createQuery("select DRLID from DocRefList").list();
		
		return drlIDs;
	}

	@Override
	@Transactional(readOnly = true)
	public DocRefList getDocRefList(String id)
	{
		// Despite the parameter name, the lookup matches the list's Name, and uniqueResult returns
		// null when no list has that name.
		DocRefList docRefList = (DocRefList) m_SessionFactory.getCurrentSession().createQuery("from DocRefList dr where dr.Name = :Name").setString("Name", id).uniqueResult();
		if (docRefList != null)
		{
			// The count ignores any grouping and is narrowed from long to int, and getDocRef later
			// uses it as its upper bound.
			docRefList.setNumDocRefs((int)getDocRefsCounted(docRefList, null));
		}
		
		return docRefList;
	}

	@Override
	@Transactional(readOnly = true)
	public DocRefList getDocRefList(long id)
	{
		DocRefList docRefList = m_SessionFactory.getCurrentSession().get(DocRefList.class, id);
		if (docRefList != null)
		{
			docRefList.setNumDocRefs((int)getDocRefsCounted(docRefList, null));
		}
		
		return docRefList;
	}

	@Override
	@Transactional(readOnly = false)
	public void insertDocRefList(DocRefList docRefList)
	{
		// merge copies the state onto a managed instance and returns it, and that returned
		// instance is not kept here.
		m_SessionFactory.getCurrentSession().merge(docRefList);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void deleteDocRefList(DocRefList drl)
	{
		// The bulk delete removes the list's doc refs first, so no DocRef rows still point at the
		// list once it is deleted.
		clearDocRefList(drl);
		m_SessionFactory.getCurrentSession().delete(drl);
	}
	
	@Override
    @Transactional(readOnly = false)
	public void clearDocRefList(DocRefList drl)
	{
		m_SessionFactory.getCurrentSession().createQuery("delete from DocRef dr where dr.DRLID = :DRLID").setLong("DRLID", drl.getDRLID()).executeUpdate();
	}

	@Override
    @Transactional(readOnly = false)
	public void updateDocRefList(DocRefList docRefList)
	{
		m_SessionFactory.getCurrentSession().merge(docRefList);
	}

	@Override
	@Transactional(readOnly = true)
	public DocRef getDocRef(final DocRefList parentList, final int pos, ListGroupCriterion group)
	{
		DocRef dRef = null;
		
		// Positions at or beyond the stored count return null without touching the cache or the
		// database.
		if (pos < parentList.getNumDocRefs())
		{
			dRef = parentList.getDocRef(pos, group);
			
			if (dRef == null)
			{
				// doc ref not cached in the list yet -> load a page starting at pos from the database
				
				Query docRefQry = buildQry(parentList, group); // get simple query
				
				// The page starts at pos, so with pos 450 the rows at positions 450 to 649 of the
				// sorted, filtered query are loaded.
				docRefQry.setFirstResult(pos); // set offset to start at pos
				docRefQry.setMaxResults(PAGESIZE_DEFAULT); // set page size
				
				List<DocRef> resultList = docRefQry.list();
				
				// set the parent list for all loaded doc refs
				
				for (DocRef docRef : resultList)
				{
					// Rows loaded by the query have no parent list set until it is assigned here,
					// before they are handed to the list's cache.
					docRef.setParentList(parentList);
				}
				
				// The page goes into the cache keyed by its start position and group, and reading
				// the cache again returns the entry for pos.
				parentList.putAll(resultList, pos, group);
				
				dRef = parentList.getDocRef(pos, group);
			}
		}
		
		return dRef;
	}
	
	/** Builds query for the doc refs of a list, filtered by grouping criterion and sorted by the list's sort key.
	 * @param parentList List to get doc refs for.
	 * @param group Grouping criterion.
	 * @return The query to be used.*/
	private Query buildQry(DocRefList parentList, ListGroupCriterion group)
	{
		String queryString = "from DocRef dr where dr.DRLID = :DRLID";
		
		// A time-based group restricts StateChanged to an inclusive range, and any other group
		// matches a single StateID.
		if (group != null)
		{
			if (group.isTimeBased() == true)
			{
				queryString += " and dr.StateChanged >= :StartTime and dr.StateChanged <= :EndTime";
			}
			else
			{
				queryString += " and dr.StateID = :StateID";
			}
		}
		
		queryString += getOrderClause(parentList);
		
		Query docRefQry = m_SessionFactory.getCurrentSession().createQuery(queryString);
		
		docRefQry.setLong("DRLID", parentList.getDRLID());
		
		// Parameters are bound under the same conditions that added their placeholders, so both
		// branches must change together, or the query is left with an unbound or unknown
		// parameter.
		if (group != null)
		{
			if (group.isTimeBased() == true)
			{
				docRefQry.setTimestamp("StartTime", group.getStartTime());
				docRefQry.setTimestamp("EndTime", group.getEndTime());
			}
			else
			{
				docRefQry.setString("StateID", group.getStateID());
			}
		}
		
		return docRefQry;
	}
	
	/** Builds order clause (extension of query).
	 * @param parentList List to be used to extract sort order from.
	 * @return The order clause.*/
	private String getOrderClause(DocRefList parentList)
	{
		String orderClause = "";
		
		// For USED_DESC the query ends with " order by dr.StateChanged desc". For any sort key
		// with no case below, no order by clause is added and row order is left to the database.
		switch (parentList.getCurrentSorting())
		{
			case TITLE_ASC:
				orderClause += " order by dr.DocTitle asc";
				break;
				
			case TITLE_DESC:
				orderClause += " order by dr.DocTitle desc";
				break;
				
			case DOCUMENT_ASC:
				orderClause += " order by dr.DocType asc, dr.DocNumber asc";
				break;
				
			case DOCUMENT_DESC:
				orderClause += " order by dr.DocType desc, dr.DocNumber desc";
				break;
				
			case USED_ASC:
				orderClause += " order by dr.StateChanged asc";
				break;
				
			case USED_DESC:
				orderClause += " order by dr.StateChanged desc";
				break;
				
			default:
				break;
		}
		
		return orderClause;
	}

	@Override
	public long getDocRefsCounted(DocRefList docRefList, ListGroupCriterion group)
	{
		// The WHERE clause matches buildQry's filter, so the count agrees with the rows that
		// getDocRef pages through for the same group.
		String queryString = "select count(*) from DocRef dr where dr.DRLID = :ID";
		
		if (group != null)
		{
			if (group.isTimeBased() == true)
			{
				queryString += " and dr.StateChanged >= :StartTime and dr.StateChanged <= :EndTime";
			}
			else
			{
				queryString += " and dr.StateID = :StateID";
			}
		}
		
		Query queryObj = m_SessionFactory.getCurrentSession().createQuery(queryString);
		queryObj.setLong("ID", docRefList.getDRLID());
		
		if (group != null)
		{
			if (group.isTimeBased() == true)
			{
				queryObj.setTimestamp("StartTime", group.getStartTime());
				queryObj.setTimestamp("EndTime", group.getEndTime());
			}
			else
			{
				queryObj.setString("StateID", group.getStateID());
			}
		}
		
		// count(*) comes back as a Long, which is unboxed here.
		long resultCount = (Long) queryObj.uniqueResult();
		
		return resultCount;
	}

	@Override
	public List<DocRef> getDocRefs(DocRefList docRefList, String docType, String docNumber)
	{
		List<DocRef> docRefs = getDocRefs(docRefList.getDRLID(), docType, docNumber);
		
		return docRefs;
	}
	
	/** Retrieves DocRefs by other properties of list.
	 * @param drlID ID of document reference list.
	 * @param docType Doc type ID.
	 * @param docNumber Doc number.
	 * @return List of retrieved doc refs or an empty list.*/
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public List<DocRef> getDocRefs(final long drlID, final String docType, final String docNumber)
	{
		List<DocRef> drefs = m_SessionFactory.getCurrentSession().createQuery("from DocRef dr where dr.DRLID = :DRLID and dr.DocType = :DT and dr.DocNumber = :DN").setLong("DRLID", drlID).setString("DT", docType).setString("DN", docNumber).list();
		
		return drefs;
	}

	@Override
	@Transactional(readOnly = false)
	public void insertDocRef(DocRef docRef)
	{
		m_SessionFactory.getCurrentSession().merge(docRef);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void insertDocRefs(Collection<DocRef> docRefs)
	{
		int count = 0;
		for (DocRef docRef : docRefs)
		{
			m_SessionFactory.getCurrentSession().merge(docRef);
			
			++count;
			// Every 50 merges the session is flushed and cleared so the first-level cache stays
			// small. With 120 refs it flushes after 50 and 100, and the last 20 are written at
			// commit.
			if (count % 50 == 0)
			{
				m_SessionFactory.getCurrentSession().flush();
				m_SessionFactory.getCurrentSession().clear();
			}
		}
	}
	
	@Override
	@Transactional(readOnly = false)
	public void removeDuplicates(DocRefList drl)
	{
		// delete doc refs in list which do not have a minimal DRID per type and number
		
		String queryString = "Delete From DocRef dr Where dr.DRLID = :DRLID And dr.DRID Not In ( Select min(dr2.DRID) From DocRef dr2 Where dr2.DRLID = :DRLID2 Group By dr2.DocType, dr2.DocNumber) ";
		
		// The same list ID is bound twice, once for the outer query and once for the subquery,
		// because each uses its own parameter name.
		m_SessionFactory.getCurrentSession().createQuery(queryString).setLong("DRLID", drl.getDRLID()).setLong("DRLID2", drl.getDRLID()).executeUpdate();
	}
	
	@Override
	@Transactional(readOnly = false)
	public int removeOldDocRefs(DocRefList drl, int numToKeep)
	{
		// native SQL: deletes all doc refs of the list except the numToKeep most recently changed ones
		
		final String deleteStmt = "delete from dm_DocRefs where DRID in (select DRID from dm_DocRefs where DRLID = "
				+ drl.getDRLID()
				+ " order by StateChanged desc limit -1 offset "
				+ numToKeep
				+ ")";
		
		int numDeleted = m_SessionFactory.getCurrentSession().createSQLQuery(deleteStmt).executeUpdate();
		
		return numDeleted;
	}
	
	@Override
	@Transactional(readOnly = false)
	public void removeDocRef(DocRef docRef)
	{
		m_SessionFactory.getCurrentSession().delete(docRef);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void removeDocRefs(Collection<DocRef> docRefs)
	{
		int count = 0;
		for (DocRef docRef : docRefs)
		{
			m_SessionFactory.getCurrentSession().delete(docRef);
			
			++count;
			// Same batching as insertDocRefs, but the session is flushed and cleared every 100
			// deletes.
			if (count % 100 == 0)
			{
				m_SessionFactory.getCurrentSession().flush();
				m_SessionFactory.getCurrentSession().clear();
			}
		}
	}

	@Override
	@Transactional(readOnly = false)
	public void updateDocRef(DocRef docRef)
	{
		m_SessionFactory.getCurrentSession().merge(docRef);
	}
	
	@Override
	@Transactional(readOnly = true)
	@SuppressWarnings("unchecked")
	public List<Long> getListIdByWorkflow(String wfId)
	{
		Query query = m_SessionFactory.getCurrentSession().createQuery("select drl.DRLID from DocRefList drl where drl.WorkflowID = :WFID");
		query.setString("WFID", wfId);
		
		return query.list();
	}
	
	@Override
	@Transactional(readOnly = false)
	public void updateDocRefStates(List<Long> listIDs, WorkflowStateChange stateChange, String docType, String docNumber)
	{
		// One timestamp is shared by every list updated in this call.
		Date changedTime = new Date();
		for (Long drlID : listIDs)
		{
			// update matching doc refs in each list which are still in the old state
			
			Query query = m_SessionFactory.getCurrentSession().createQuery("update DocRef dr set dr.StateID = :newState, dr.StateChanged = :time where dr.DocType = :dt and dr.DocNumber = :dn and dr.StateID = :oldState and dr.DRLID = :DRLID");
			query.setString("newState", stateChange.getNextStateId());
			query.setTimestamp("time", changedTime);
			query.setString("dt", docType);
			query.setString("dn", docNumber);
			query.setString("oldState", stateChange.getCurrentStateId());
			query.setLong("DRLID", drlID);
			
			query.executeUpdate();
		}
	}
}

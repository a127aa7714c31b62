/*
 * Hibernate-backed repository for creatable document-type reference lists and their entries. Its
 * public methods run in Spring transactions, read-only for lookups, and all work on the current
 * session of the one injected SessionFactory. A list is loaded together with its total entry
 * count, while its entries are read on demand: getCreatableDocTypeRef fetches a page of up to
 * PAGESIZE_DEFAULT rows through buildQuery and getOrderClause and caches that page in the list
 * object. The count query and the paging query apply the same group filter, so positions stay
 * within the counted range. Bulk HQL statements handle clearing, duplicate removal and workflow
 * state changes, while single entries go through merge and delete.
 */
package com.prironix.edp.privatestore.creatableslist;

import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class HibernateCreatableDocTypeRefListDao implements ICreatableDocTypeRefListDao {

	/**
	 * Number of rows fetched when a requested entry is not cached yet; a miss at index 450 loads
	 * rows 450 to 649.
	 */
	private static final int PAGESIZE_DEFAULT = 200;
	
	private final SessionFactory m_SessionFactory;
	
	@Autowired
	public HibernateCreatableDocTypeRefListDao(SessionFactory sessionFactory) {
		
		m_SessionFactory = sessionFactory;
	}
	
	@Override
	@Transactional(readOnly=true)
	public List<String> getCreatableDocTypeRefListIDs() {
	
		return m_SessionFactory.getCurrentSession().createQuery("select CRLID from CreatableDocTypeRefList").list();
	}

	@Override
	@Transactional(readOnly=true)
	public CreatableDocTypeRefList getCreatableDocTypeRefList(String name) {
		
		// uniqueResult yields null when no list has this name, and then no count is run; the count
		// uses a null group, so it covers every entry of the list.
		CreatableDocTypeRefList list = (CreatableDocTypeRefList) m_SessionFactory.getCurrentSession().createQuery("from CreatableDocTypeRefList cr where cr.Name = :Name").setString("Name", name).uniqueResult();
		
		if(list != null) {
			list.setCreatableRefsCount((int)getCreatableDocTypeRefsCounted(list, null));
		}
		
		return list;
	}
	
	@Override
	@Transactional(readOnly=true)
	public CreatableDocTypeRefList getCreatableDocTypeRefList(long id) {
		
		// get returns null for an unknown id, in which case the count is skipped.
		CreatableDocTypeRefList list = m_SessionFactory.getCurrentSession().get(CreatableDocTypeRefList.class, id);
		
		if(list != null) {
			list.setCreatableRefsCount((int)getCreatableDocTypeRefsCounted(list, null));
		}
		
		return list;
	}

	@Override
	@Transactional(readOnly=false)
	public void insertCreatableDocTypeRefList(CreatableDocTypeRefList list) {

		// merge inserts when no matching persistent row exists and otherwise copies the state onto
		// it, which is why insert and update use the same call.
		m_SessionFactory.getCurrentSession().merge(list);
	}

	@Override
	@Transactional(readOnly=false)
	public void deleteCreatableDocTypeRefList(CreatableDocTypeRefList list) {

		// The entries are removed by a bulk delete before the list itself, so no entry row is left
		// carrying the CRLID of the removed list.
		clearCreatableDocTypeRefList(list);
		m_SessionFactory.getCurrentSession().delete(list);
	}
	
	@Override
	@Transactional(readOnly=false)
	public void clearCreatableDocTypeRefList(CreatableDocTypeRefList list) {

		String hql = "delete from CreatableDocTypeRef dr where dr.CRLID = :CRLID";
		
		// A bulk HQL delete runs directly in the database and does not update entities already
		// loaded in the session or cached in the list object.
		m_SessionFactory.getCurrentSession().createQuery(hql).setLong("CRLID", list.getCRLID()).executeUpdate();
	}

	@Override
	@Transactional(readOnly=false)
	public void updateCreatableDocTypeRefList(CreatableDocTypeRefList list) {
		
		m_SessionFactory.getCurrentSession().merge(list);
	}

	@Override
	@Transactional(readOnly=true)
	public CreatableDocTypeRef getCreatableDocTypeRef(CreatableDocTypeRefList list, int index, ListGroupCriterion group) {
		
		CreatableDocTypeRef creatableRef = null;
		
		// An index at or beyond the list's count returns null without running a query.
		if(index < list.countCreatableRefs()) {
			
			creatableRef = list.getCreatableRef(index, group);
			
			// A null from the list's cache means the entry at this index is not loaded yet, so a
			// page starting at this index is fetched.
			if(creatableRef == null) {
				
				org.hibernate.Query query = buildQuery(list, group);
				// The offset is zero-based: index 450 fetches up to 200 rows, 450 through 649, in
				// the order set by getOrderClause.
				query.setFirstResult(index);
				query.setMaxResults(PAGESIZE_DEFAULT);
				List<CreatableDocTypeRef> creatableDocTypeRefs = query.list();
				for (CreatableDocTypeRef creatableDocTypeRef : creatableDocTypeRefs) {
					// Each loaded entry gets its parent list set before it is cached.
					creatableDocTypeRef.setParentList(list);
				}
				list.putAll(creatableDocTypeRefs, index, group);
				
				// Reads from the cache again after putAll; if the query returned no row at this
				// index, the result stays null.
				creatableRef = list.getCreatableRef(index, group);
			}
		}
		return creatableRef;
	}
	
	/**
	 * Builds the paging query for one list, adding either a StateChanged time window or a StateID
	 * filter when a group is given, followed by the sort order. Parameters are bound under the
	 * same group checks as the clauses, so each named parameter is set exactly when it appears in
	 * the HQL.
	 */
	private org.hibernate.Query buildQuery(CreatableDocTypeRefList list, ListGroupCriterion group) {
		
        String hql = "from CreatableDocTypeRef cr where cr.CRLID = :CRLID";
        
    	// Filter nach Gruppierungskriterium
    	if(group != null) {
        	if(group.isTimeBased()) {
    			// Both ends of the time window are inclusive.
    			String timeSpanWhereClause = " and cr.StateChanged >= :StartTime and cr.StateChanged <= :EndTime";
    			hql += timeSpanWhereClause;
    		}
        	else {
    			String stateWhereClause = " and cr.StateID = :StateID";
    			hql += stateWhereClause;
    		}	
    	}
        	
    	// Sortieren der Abfrage
    	hql += getOrderClause(list);
        	
        org.hibernate.Query query = m_SessionFactory.getCurrentSession().createQuery(hql);
	    	query.setLong("CRLID", list.getCRLID());
	    	
	    if(group != null) {
	    	if(group.isTimeBased()) {	
	    		query.setTimestamp("StartTime", group.getStartTime());
	    		query.setTimestamp("EndTime", group.getEndTime());
	    	}
	    	else {
	    		query.setString("StateID", group.getStateID());
	    	}	
	    }
	    return query;
	}
	
	/**
	 * Maps the list's current sort key to an HQL order clause on alias cr. Document sorting orders
	 * by type first and then by number, and a key with no case here leaves the result unordered.
	 */
	private String getOrderClause(CreatableDocTypeRefList list) {
		
		String strOrderClause = "";
		switch (list.getCurrentSorting()) {
		case TITLE_ASC:
			strOrderClause += " order by cr.DocTitle asc";
			break;
		case TITLE_DESC:
			strOrderClause += " order by cr.DocTitle desc";
			break;
		case DOCUMENT_ASC:
			strOrderClause += " order by cr.DocType asc, cr.DocNumber asc";
			break;
		case DOCUMENT_DESC:
			strOrderClause += " order by cr.DocType desc, cr.DocNumber desc";
			break;
		case USED_ASC:
			strOrderClause += " order by cr.StateChanged asc";
			break;
		case USED_DESC:
			strOrderClause += " order by cr.StateChanged desc";
			break;
		}
		return strOrderClause;
	}

	/**
	 * Applies the same filter as buildQuery but no ordering, so a count for a given group matches
	 * the rows buildQuery pages through; a null group counts every entry of the list. There is no
	 * method-level annotation, so the class-level read-write transaction applies.
	 */
	@Override
	public long getCreatableDocTypeRefsCounted(CreatableDocTypeRefList list, ListGroupCriterion group) {

		String hql = "select count(*) from CreatableDocTypeRef cr where cr.CRLID = :ID";
        
        // Filter nach Gruppierungskriterium
        if(group != null) {
        		if(group.isTimeBased()) {
    			String timeSpanWhereClause = " and cr.StateChanged >= :StartTime and cr.StateChanged <= :EndTime";
    			hql += timeSpanWhereClause;
    		}
        		else {
    			String stateWhereClause = " and cr.StateID = :StateID";
    			hql += stateWhereClause;
    		}	
        }
        
    	org.hibernate.Query query = m_SessionFactory.getCurrentSession().createQuery(hql);
    	query.setLong("ID", list.getCRLID());
    	
    	// Beim Gruppieren die entsprechenden Parameter füllen
		if(group != null) {
	    	if(group.isTimeBased()) {
				query.setTimestamp("StartTime", group.getStartTime());
				query.setTimestamp("EndTime", group.getEndTime());
	    	}
	    	else {
	    		query.setString("StateID", group.getStateID());
	    	}	
		}
        
    	// count(*) returns a Long even when nothing matches, giving 0 for an empty list.
    	return (Long) query.uniqueResult();    
    }
	
	@Override
	@Transactional(readOnly=true)
	public CreatableDocTypeRef getLastModifiedCreatableDocTypeRef(CreatableDocTypeRefList list) {
		
		// Picks the entry whose StateChanged equals the list's maximum; an empty list gives null.
		return (CreatableDocTypeRef) m_SessionFactory.getCurrentSession()
				.createQuery("from CreatableDocTypeRef cr where cr.CRLID = :CRLID " +
						" and cr.StateChanged = (Select max(cr.StateChanged) from CreatableDocTypeRef cr where cr.CRLID = :CRLID)")
				.setLong("CRLID", list.getCRLID())
				.uniqueResult();
		
	}
	
	@Override
	@Transactional(readOnly=true)
	public CreatableDocTypeRef getFirstModifiedCreatableDocTypeRef(CreatableDocTypeRefList list) {
		
		// Counterpart using min, returning the entry changed earliest, or null for an empty list.
		return (CreatableDocTypeRef) m_SessionFactory.getCurrentSession()
				.createQuery("from CreatableDocTypeRef cr where cr.CRLID = :CRLID " +
						" and cr.StateChanged = (Select min(cr.StateChanged) from CreatableDocTypeRef cr where cr.CRLID = :CRLID)")
				.setLong("CRLID", list.getCRLID())
				.uniqueResult();
		
	}

	@Override
	@Transactional(readOnly = true)
	public List<CreatableDocTypeRef> getCreatableDocTypeRefs(CreatableDocTypeRefList list, String docDefType) {
		
		return  m_SessionFactory.getCurrentSession().createQuery
				("from CreatableDocTypeRef cr where cr.CRLID = :CRLID and cr.DocDefType = :DDT").setLong("CRLID", list.getCRLID()).setString("DDT", docDefType).list();
	}
	
	@Override
	public List<CreatableDocTypeRef> getCreatableDocTypeRefs(CreatableDocTypeRefList list, String documentType, String documentNumber, String docDefType) {
		
		// Passes only the list's CRLID on to the query method.
		return getRefsTransaction(list.getCRLID(), documentType, documentNumber, docDefType);
	}
	
	@Transactional(readOnly = true)
	public List<CreatableDocTypeRef> getRefsTransaction(long CRLID, String documentType, String documentNumber, String docDefType) {
		
		// All four criteria must match exactly; when nothing matches, the result is an empty list.
		return m_SessionFactory.getCurrentSession().createQuery
				("from CreatableDocTypeRef cr where cr.CRLID = :CRLID and cr.DocType = :DT and cr.DocNumber = :DN and cr.DocDefType = :DDT")
				.setLong("CRLID", CRLID).setString("DT", documentType).setString("DN", documentNumber).setString("DDT", docDefType).list();
	}

	@Override
	@Transactional(readOnly = false)
	public void insertCreatableDocTypeRef(CreatableDocTypeRef ref) {
		
		m_SessionFactory.getCurrentSession().merge(ref);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void insertCreatableDocTypeRefs(Collection<CreatableDocTypeRef> refs) {
	
		// Vorbereitung von Batchinserts
        int i = 0;
        // Flushing and clearing every 50 merges writes the pending rows and empties the session,
        // so the session does not grow with the collection. With 120 refs this happens after the
        // 50th and the 100th merge, and the last 20 are written at commit.
        for (CreatableDocTypeRef creatableDocTypeRef : refs) {
        
        	m_SessionFactory.getCurrentSession().merge(creatableDocTypeRef);
			++i;
			if (i % 50 == 0) {
				m_SessionFactory.getCurrentSession().flush();
				m_SessionFactory.getCurrentSession().clear();
			}
		}
	}
	
	@Override
	@Transactional(readOnly = false)
	public void removeDuplicates(CreatableDocTypeRefList list) {

		// Keeps only the row with the lowest CRID for each DocType and DocNumber pair in the list;
		// rows 5 and 9 with the same pair leave row 5. The list id is bound twice, once for the
		// outer delete and once for the subquery.
		m_SessionFactory.getCurrentSession().createQuery("Delete From CreatableDocTypeRef cr Where cr.CRLID = :CRLID And cr.CRID Not In " +
											"( Select min(cr2.CRID) From CreatableDocTypeRef cr2 Where cr2.CRLID = :CRLID2 Group By cr2.DocType, cr2.DocNumber) ")
						.setLong("CRLID", list.getCRLID()).setLong("CRLID2", list.getCRLID()).executeUpdate();
	}
		
	@Override
	@Transactional(readOnly = false)
	public void removeCreatableDocTypeRef(CreatableDocTypeRef ref) {

		m_SessionFactory.getCurrentSession().delete(ref);
	}
	
	@Override
	@Transactional(readOnly = false)
	public void removeCreatableDocTypeRefs(Collection<CreatableDocTypeRef> refs) {
	
		int i = 0;
		// Uses the same flush-and-clear batching as insertCreatableDocTypeRefs, but every 100
		// deletes.
		for (CreatableDocTypeRef creatableDocTypeRef : refs) {
	        
			m_SessionFactory.getCurrentSession().delete(creatableDocTypeRef);
			++i;
			if (i % 100 == 0) {
				m_SessionFactory.getCurrentSession().flush();
				m_SessionFactory.getCurrentSession().clear();
			}
		}
	}
	
	@Override
	@Transactional(readOnly = false)
	public void updateCreatableDocTypeRef(CreatableDocTypeRef ref) {
		
		m_SessionFactory.getCurrentSession().merge(ref);
	}

	@Override
	@Transactional(readOnly = true)
	public List<Long> getListIdByWorkflow(String workflowId) {
		
		// Returns the CRLIDs of lists bound to this workflow id; an unknown id gives an empty
		// list.
		org.hibernate.Query query = m_SessionFactory.getCurrentSession().createQuery("select crl.CRLID from CreatableDocTypeRefList crl where crl.WorkflowID = :WFID");
		query.setString("WFID", workflowId);
		return query.list();
	}

	@Override
	public void updateCreatableDocTypeRefStates(List<Long> listIds, WorkflowStateChange stateChange, String documentType, String documentNumber,
			String docDefType) {
		
		// One timestamp is taken before the loop, so every updated entry in every list gets the
		// same StateChanged value.
		Date changeTimeStamp = new Date();
		for (Long listId : listIds) {
			
			// Only entries still in the change's current state move to the next state, so
			// repeating the same change finds nothing left to update.
			org.hibernate.Query query = m_SessionFactory.getCurrentSession().createQuery("update CreatableDocTypeRef cr set cr.StateID = :newState, cr.StateChanged = :time where cr.DocType = :dt and cr.DocNumber = :dn and cr.DocDefType = :ddeftype and cr.StateID = :oldState and cr.CRLID = :CRLID");
			query.setString("newState", stateChange.getNextStateId());
			query.setTimestamp("time", changeTimeStamp);
			query.setString("dt", documentType);
			query.setString("dn", documentNumber);
			query.setString("ddeftype", docDefType);
			query.setString("oldState", stateChange.getCurrentStateId());
			query.setLong("CRLID", listId);
			query.executeUpdate();
		}	
	}
}

/*
 * Persists query lists and their query definitions through the Hibernate session bound to the
 * current Spring transaction. The class-level @Transactional opens that transaction for methods
 * without their own annotation, getQueryDefinitionsCounted included. Loading a list also stores
 * its unfiltered definition count on it, and getQueryDefinition uses that count as its upper
 * bound. It then fills the list's in-memory page cache from buildQry on a miss. buildQry and
 * getQueryDefinitionsCounted build the same filter from a ListGroupCriterion, so counts and pages
 * describe the same rows.
 */
package com.prironix.edp.privatestore.querylist;

import com.prironix.edp.privatestore.common.ListGroupCriterion;
import com.prironix.edp.privatestore.workflow.WorkflowStateChange;

import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

@Repository
@Transactional
public class HibernateQueryListDao implements IQueryListDao
{
	/**
	 * Rows fetched per cache miss; a miss at index 450 loads rows 450 to 649 of the sorted,
	 * filtered result.
	 */
	private static final int PAGESIZE_DEFAULT = 200; 
	
	private final SessionFactory m_SessionFactory;

	@Autowired
	public HibernateQueryListDao( SessionFactory a_SessionFactory )
	{
		m_SessionFactory = a_SessionFactory;
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional( readOnly = true ) 
	public List<String> getQueryListIDs()
	{
		return m_SessionFactory.getCurrentSession().createQuery( "select QLID from QueryList" ).list();
	}
	
	@Override
	@Transactional( readOnly = true ) 
	public QueryList getQueryList( String a_strName ) 
	{
		// uniqueResult returns null when no list has the name and throws if more than one does.
		QueryList queryList = (QueryList)m_SessionFactory.getCurrentSession().
				createQuery( "from QueryList ql where ql.Name = :Name" ).setString( "Name", a_strName ).uniqueResult();
		if ( queryList != null )
		{
			// A null criterion counts every definition of the list; getQueryDefinition later
			// rejects indexes at or above this number.
			queryList.setNumQueryDefs( (int)this.getQueryDefinitionsCounted( queryList, null ) );
		}
		
		return queryList;
	}
	
	@Override
	@Transactional( readOnly = true ) 
	public QueryList getQueryList( long a_lQLID )
	{
		// get returns null when no row has this id, which skips the count.
		QueryList queryList = m_SessionFactory.getCurrentSession().get( QueryList.class, a_lQLID );
		if ( queryList != null )
			queryList.setNumQueryDefs( (int)this.getQueryDefinitionsCounted( queryList, null ) );
		
		return queryList;
	}
	
	@Override
	@Transactional( readOnly = false ) 
	public void insertQueryList( QueryList a_QList )
	{
		// merge copies the state onto a managed instance and returns it; the returned copy is
		// dropped, so a_QList itself is not attached to the session.
		m_SessionFactory.getCurrentSession().merge( a_QList );
	}
	
	@Override
	@Transactional( readOnly = false )  
	public void deleteQueryList( QueryList a_QList )
	{
		// The list's definitions are bulk-deleted before the list row, both inside this one
		// transaction.
		this.clearQueryList( a_QList );
		m_SessionFactory.getCurrentSession().delete( a_QList );
	}

	@Override
	@Transactional( readOnly = false )  
	public void clearQueryList( QueryList a_QList )
	{
		// A bulk HQL delete runs directly in the database, so definitions already loaded into
		// memory, such as those cached in the QueryList, keep their old state.
		m_SessionFactory.getCurrentSession().createQuery( "delete from QueryDefinition qd where qd.QLID = :QLID" ).
			setLong( "QLID", a_QList.getQLID() ).executeUpdate();
	}

	@Override
	@Transactional( readOnly = false ) 
	public void updateQueryList( QueryList a_ObjectToBeUpdated )
	{
		m_SessionFactory.getCurrentSession().merge( a_ObjectToBeUpdated );
	}

	@Override
	@Transactional( readOnly = true )  
	public QueryDefinition getQueryDefinition( QueryList a_QList, int iIndex, ListGroupCriterion a_GroupCriterion )
	{
		QueryDefinition qdef = null;

		// NumQueryDefs holds whatever was last set; getQueryList sets it to the unfiltered total,
		// even when a criterion is passed here.
		if ( iIndex < a_QList.getNumQueryDefs() )
		{
			qdef = a_QList.getQueryDefinition( iIndex, a_GroupCriterion );
			if ( qdef == null )
			{
				// Cache miss: load a page that starts at the requested index in the list's current
				// sort order.
				Query qry = this.buildQry( a_QList, a_GroupCriterion );
				qry.setFirstResult( iIndex );
				qry.setMaxResults( PAGESIZE_DEFAULT );
				@SuppressWarnings("unchecked")
				List<QueryDefinition> listQdefs = qry.list();
				for ( QueryDefinition qd : listQdefs )
				{
					// Sets QLID and, for definitions still in the system "new" state, moves them
					// in memory to the workflow's initial state.
					qd.setParentList( a_QList );
				}
				// Stores the page from iIndex onward so later indexes in range hit the cache; the
				// re-read still returns null if the page came back empty.
				a_QList.putAll( listQdefs, iIndex, a_GroupCriterion );
				qdef = a_QList.getQueryDefinition( iIndex, a_GroupCriterion );
			}
		}
		
		return qdef;
	}

	private Query buildQry( QueryList a_QList, ListGroupCriterion a_GroupCriterion )
	{
		// The filters here must stay identical to those in getQueryDefinitionsCounted; the time
		// range includes both ends.
		String hql = "from QueryDefinition qd where qd.QLID = :QLID";
		if ( a_GroupCriterion != null )
		{
			if ( a_GroupCriterion.isTimeBased() == true )
			{
				hql += " and qd.StateChanged >= :StartTime and qd.StateChanged <= :EndTime";
			}
			else
			{
				hql += " and qd.StateID = :StateID";
			}
		}
		hql += this.getOrderClause( a_QList );
		Session SessionCurrent = m_SessionFactory.getCurrentSession();
		Query qry = SessionCurrent.createQuery( hql );
		// Parameters are bound under the same branches that added them to the HQL, so each named
		// parameter in the query gets a value.
		qry.setLong( "QLID", a_QList.getQLID() );
		if ( a_GroupCriterion != null )
		{
			if ( a_GroupCriterion.isTimeBased() == true )
			{
				qry.setTimestamp( "StartTime", a_GroupCriterion.getStartTime() );
				qry.setTimestamp( "EndTime", a_GroupCriterion.getEndTime() );
			}
			else
			{
				qry.setString( "StateID", a_GroupCriterion.getStateID() );
			}
		}
		
		return qry;
	}
	
	private String getOrderClause( QueryList a_QList )
	{
		// A sorting with no matching case leaves the string empty, so no order by is added; a null
		// sorting makes the switch throw NullPointerException.
		String strOrder = "";	
		
		switch ( a_QList.getCurrentSorting() )
		{
		case NAME_ASC:
			strOrder += " order by qd.Name asc";
			break;
		case NAME_DESC:
			strOrder += " order by qd.Name desc";
			break;
		case EXECUTED_ASC:
			strOrder += " order by qd.StateChanged asc";
			break;
		case EXECUTED_DESC:
			strOrder += " order by qd.StateChanged desc";
			break;
		}
		
		return strOrder;
	}

	@Override
	public long getQueryDefinitionsCounted( QueryList a_QList, ListGroupCriterion a_GroupCriterion )
	{
		String hql = "select count(*) from QueryDefinition qd where qd.QLID = :ID";
		if ( a_GroupCriterion != null )
		{
			if ( a_GroupCriterion.isTimeBased() == true )
			{
				hql += " and qd.StateChanged >= :StartTime and qd.StateChanged <= :EndTime";
			}
			else
			{				
				hql += " and qd.StateID = :StateID";
			}
		}
		Session SessionCurrent = m_SessionFactory.getCurrentSession();
		Query qry = SessionCurrent.createQuery( hql );
		qry.setLong( "ID", a_QList.getQLID() );
		if ( a_GroupCriterion != null )
		{
			if ( a_GroupCriterion.isTimeBased() == true )
			{
				qry.setTimestamp( "StartTime", a_GroupCriterion.getStartTime() );
				qry.setTimestamp( "EndTime", a_GroupCriterion.getEndTime() );
			}
			else
			{
				qry.setString( "StateID", a_GroupCriterion.getStateID() );
			}
		}
		
		// HQL count(*) comes back as a Long.
		return (Long)qry.uniqueResult();
	}
	
	@SuppressWarnings("unchecked")
	@Override
	@Transactional( readOnly = true )  
	public List<QueryDefinition> getQueryDefinitions( QueryList a_QList, String a_strQueryDefKey )
	{
        // Exact match on QueryDefKey, so every duplicate under that key is returned.
        return m_SessionFactory.getCurrentSession().createQuery( "from QueryDefinition qd where qd.QLID = :QLID and qd.QueryDefKey = :QDK" ).setLong( "QLID", a_QList.getQLID() ).setString( "QDK", a_strQueryDefKey ).list();
	}
	
	@Override
	@Transactional( readOnly = false )  
	public void insertQueryDefinition( QueryDefinition a_QueryDefinition )
	{
		m_SessionFactory.getCurrentSession().save( a_QueryDefinition );
	}
	
	@Override
	@Transactional( readOnly = false )
	public void insertQueryDefinitions( Collection<QueryDefinition> a_QueryDefinitions )
	{
		int i = 0;
		for ( QueryDefinition QD : a_QueryDefinitions )
		{
			m_SessionFactory.getCurrentSession().merge( QD );
			// Flushes and clears every 50 merges; with 120 definitions that happens after 50 and
			// 100, and the last 20 are flushed at commit. Clearing also detaches anything loaded
			// earlier in this transaction.
			if ( ++i % 50 == 0 )
			{
			    //flush a batch of inserts and release memory:
				m_SessionFactory.getCurrentSession().flush();
				m_SessionFactory.getCurrentSession().clear();//clear the session cache
			}
		}
	}
	
	@Override
	@Transactional( readOnly = false )
	public void removeDuplicates( QueryList a_QList )
	{
		// keeps only the newest query definition per query definition key
		String hql = "Delete "; 
		// Keeps, per QueryDefKey, only the row with the highest QDID; keys A with ids 3 and 7 and
		// B with id 5 leave 7 and 5.
		hql += "From QueryDefinition qd ";
		hql += "Where qd.QLID = :QLID ";
		hql += "And qd.QDID Not In ";
		hql += "( Select max(qd2.QDID) ";
		hql += "From QueryDefinition qd2 ";
		hql += "Where qd2.QLID = :QLID2 ";
		hql += "Group By qd2.QueryDefKey) ";
		
		// The same list id is bound twice, once for the outer delete and once for the subquery.
		m_SessionFactory.getCurrentSession().createQuery( hql ).setLong( "QLID", a_QList.getQLID() ).
			setLong( "QLID2", a_QList.getQLID() ).executeUpdate();
	}
	
	@Override
	@Transactional( readOnly = false )
	public int removeOldQueryDefinitions( QueryList a_QList, int iOffset )
	{		
		// Native SQL on the table: the subquery sorts by StateChanged newest first, skips the
		// first iOffset rows, and limit -1 places no upper bound. With 250 rows and offset 200,
		// the 50 oldest are deleted and 50 is returned.
		String sql = "delete from ql_QueryDefinitions";
		sql += " where QDID in";
		sql += " (select QDID from ql_QueryDefinitions";
		sql += " where QLID = " + a_QList.getQLID();
		sql += " order by StateChanged desc";
		sql += " limit -1 offset " + iOffset + ")";
		Session session = m_SessionFactory.getCurrentSession();
        Query query = session.createSQLQuery( sql );
        return query.executeUpdate();
	}
	
	@Override
	@Transactional( readOnly = false ) 
	public void removeQueryDefinition( QueryDefinition a_QueryDefinitionToBeUpdated )
	{
		m_SessionFactory.getCurrentSession().delete( a_QueryDefinitionToBeUpdated );
	}
	
	@Override
	@Transactional( readOnly = false ) 
	public void removeQueryDefinitions( Collection<QueryDefinition> a_QueryDefinitionsToBeUpdated )
	{
		int i = 0;
		for ( QueryDefinition QD : a_QueryDefinitionsToBeUpdated )
		{
			m_SessionFactory.getCurrentSession().delete( QD );
			// Flushes and clears every 100 deletes, the same pattern as insertQueryDefinitions
			// with a larger batch.
			if ( ++i % 100 == 0 )
			{
			    //flush a batch of deletes and release memory:
				m_SessionFactory.getCurrentSession().flush();
				m_SessionFactory.getCurrentSession().clear();//clear the session cache
			}
		}	
	}
	
	@Override
	@Transactional( readOnly = false ) 
	public void updateQueryDefinition( QueryDefinition a_ObjectToBeUpdated )
	{
		m_SessionFactory.getCurrentSession().merge( a_ObjectToBeUpdated );
	}

	@SuppressWarnings("unchecked")
	@Override
	@Transactional( readOnly = true )
	public List<Long> getListIdByWorkflow( String a_strWorkflowID )
	{
		Query QueryListByWorkflowID = m_SessionFactory.getCurrentSession().createQuery( "select ql.QLID from QueryList ql where ql.WorkflowID = :WFID" );
		QueryListByWorkflowID.setString( "WFID", a_strWorkflowID );
		return (List<Long>)QueryListByWorkflowID.list();
	}
	
	@Override
	@Transactional( readOnly = false )
	public void updateQueryDefinitionStates( List<Long> a_listIDs, WorkflowStateChange a_stateChange, String a_strQueryDefKey )
	{
		// One timestamp is shared by all lists, so every row updated in this call gets the same
		// StateChanged.
		Date dateActual = new Date();
		// One HQL update runs per list id; only rows with this key that are still in the current
		// state move on, and rows in any other state are left as they are.
		for ( Long QueryListID : a_listIDs )
		{
			//----------------------------------------------------
			//
			//	UPDATE QueryDefinition qd 
			// 		SET qd.StateID = :newState, qd.StateChanged = :time
			// 		WHERE qd.QueryDefKey = :QDK 
			// 		AND qd.StateID = :oldState
			// 		AND qd.QLID = :QLID
			//
			//----------------------------------------------------
			Query SqlUpdate = m_SessionFactory.getCurrentSession().
					createQuery( "update QueryDefinition qd " +
							"set qd.StateID = :newState, qd.StateChanged = :time " +
							"where qd.QueryDefKey = :QDK " +
							"and qd.StateID = :oldState " +
							"and qd.QLID = :QLID" );
			SqlUpdate.setString( "newState", a_stateChange.getNextStateId() );
			SqlUpdate.setTimestamp( "time", dateActual );
			SqlUpdate.setString( "QDK", a_strQueryDefKey );
			SqlUpdate.setString( "oldState", a_stateChange.getCurrentStateId() );
			SqlUpdate.setLong( "QLID", QueryListID );
			SqlUpdate.executeUpdate();
		}
	}
}

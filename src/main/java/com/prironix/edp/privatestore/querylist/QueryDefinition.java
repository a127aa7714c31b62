package com.prironix.edp.privatestore.querylist;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * <h1>Summary</h1>
 * A definition of a request/query to be stored in the repository and organized/shown in persistent lists.
 *
 */
public class QueryDefinition {
	
	/**
	 * Marks a definition or parent list that has not been persisted yet.
	 */
	public static final long ID_UNKNOWN = -1L;
	
	/**
	 * Earlier default names. Definitions still carrying one of these are renamed to their summary
	 * on every update.
	 */
	private static final String DEFAULTNAME_OLD = "Neue Suche"; // TODO: translate this!
	private static final String SUMMARY_EMPTY = "Keine Elemente"; // TODO: translate this!
	
	// object id for persistence
	private long m_lQDID = ID_UNKNOWN;
	// id of the linked QueryList
	private long m_lQLID = ID_UNKNOWN;
	// name of the query definition, can be change by user
	private String m_strName;
	// summary of the query definition, generated
	private String m_strSummary;
	// key of the query definition, generated
	private String m_strQueryDefKey;
	// full key of the query definition, generated
	private String m_strFullQueryDefKey;
	// total hits of the query definition, set at execution time
	private int m_iTotalHits;
	// the elements of the query definition
	private List<QueryElement> m_QueryElements;
	
	// State
	private String m_strStateId;
	/**
	 * Set at construction, and reset when the definition is attached to a list while still in the
	 * new state.
	 */
	private Date m_StateChanged;
	
	// whether the name is generated from the summary
	private boolean m_bHasDefaultName = true;
	
	/**
	 * The name follows the generated summary until setName is called.
	 */
	public QueryDefinition()
	{
		this( "", true );
	}
	
	/**
	 * An explicit name is kept through later element changes.
	 */
	public QueryDefinition( String a_strName )
	{
		this( a_strName, false );
	}	
	
	private QueryDefinition( String a_strName, boolean a_bDefaultName )
	{
		m_strName = a_strName;
		m_bHasDefaultName = a_bDefaultName;
		m_iTotalHits = 0;
		m_QueryElements = new Vector<QueryElement>();
		
		// Workflow
		m_strStateId = "edp.drl.state.system.new";
		m_StateChanged = new Date();
		
		
		// With no elements, summary and keys are empty, and a default name becomes the empty
		// string.
		this.updateGeneratedValues();
	}
	
	/**
	 * Returns the id of this query definiton.
	 */
	public long getQDID()
	{
		return m_lQDID;
	}
	
	/**
	 * Set the id of this query definition.
	 * @param a_lQDID
	 */
	public void setQDID( long a_lQDID )
	{
		m_lQDID = a_lQDID;
	}
	
	/**
	 * Get the Id of the List this Query is bound to
	 * @return the parent list
	 */
	public long getQLID()
	{
		return m_lQLID;
	}
	
	/**
	 * Sets the id of the list the QueryDefinition is bound to.
	 * @param a_lQLID, the list the QueryDefinition should be bound to.
	 */
	public void setQLID( long a_lQLID )
	{
		m_lQLID = a_lQLID;
	}
	
	/**
	 * Get name of this query definiton, set by user.
	 */
	public String getName()
	{
		return m_strName;
	}
	
	/**
	 * Sets the name of the QueryDefinition.
	 * Automatic naming is disabled after this Method.
	 * @param a_strName, the new name of the QueryDefinition
	 */
	public void setName( String a_strName )
	{
		m_strName = a_strName;
		m_bHasDefaultName = false;
	}
	
	/**
	 * Get the Id of the state this QueryDefinition is in.
	 */
	public String getStateID()
	{
		return m_strStateId;
	}
	
	/**
	 * Sets the StateID of this QueryDefinition.
	 * No checks of the StateIDs are performed, additional use of a StateChangeMachine is required
	 * @param a_strStateID
	 */
	public void setStateID( String a_strStateID )
	{
		m_strStateId = a_strStateID;
	}
	
	/**
	 * Get the date, the query was last set to a new state
	 */
	public Date getStateChanged()
	{
		return m_StateChanged;
	}
	
	public void setStateChanged( Date a_StateChanged )
	{
		m_StateChanged = a_StateChanged;
	}
	
	/**
	 * Get summary of this query definiton.
	 */
	public String getSummary()
	{
		return m_strSummary;
	}
	
	public int getTotalHits()
	{
		return m_iTotalHits;
	}
	
	/**
	 * Get query definition key of this query definition.
	 */
	public String getQueryDefKey()
	{
		return m_strQueryDefKey;
	}	
	
	public void setQueryDefKey( String a_strQueryDefKey )
	{
		// the key is generated from the query elements
	}	
	
	/**
	 * Get a full query definition key from this query definition.
	 */
	public String getFullQueryDefKey()
	{
		return m_strFullQueryDefKey;
	}	
	
	/**
	 * Set the query fulldefinition key. 
	 * Recreates all QueryElements in the list. 
	 */
	public void setFullQueryDefKey( String a_strFullQueryDefKey )
	{
		List<QueryElement> arr = new ArrayList<QueryElement>();
		String[] fullKeySplit = a_strFullQueryDefKey.split( "===" );
		if ( fullKeySplit.length >= 2 )
		{
			try
			{
				m_iTotalHits = Integer.parseInt(fullKeySplit[1]); 
			} catch (NumberFormatException e) 
			{
		    	// keep the current total hits
			}
			String[] elemsSplit = fullKeySplit[0].split( "\\|\\|\\|" );
			for ( String elem : elemsSplit )
			{
				String[] elemSplit = elem.split( ":::" );
				// Any other part count is dropped silently, so an expression containing ":::"
				// loses its element.
				if ( elemSplit.length == 3 || elemSplit.length == 4 )
				{			
					int iHits = 0;
					try
					{
						iHits = Integer.parseInt( elemSplit[2] ); 
					} catch (NumberFormatException e) 
					{
				    	// keep zero hits
					}			
					boolean bExcluded = false;
					// The content of the fourth part is not checked. Its presence alone marks the
					// element excluded.
					if ( elemSplit.length == 4 )
					{
						bExcluded = true;
					}
					QueryElement qelem = new QueryElement( elemSplit[0], elemSplit[1], iHits, bExcluded );
					arr.add( qelem );
				}
			}
		}
		// Always replaces the elements, with an empty list if the key was malformed.
		setQueryElements(arr);
	}
	
	public void setTotalHits( int a_iTotalHits )
	{
		m_iTotalHits = a_iTotalHits;
		this.updateGeneratedValues();
	}
	
	/**
	 * The list is kept by reference. Later edits made directly to it do not refresh the generated
	 * values.
	 */
	public void setQueryElements( List<QueryElement> a_queryElements )
	{
		m_QueryElements = a_queryElements; // TODO: Create new list?
		this.updateGeneratedValues();
	}
	
	/**
	 * Returns the live list. Direct edits skip updateGeneratedValues.
	 */
	public List<QueryElement> getQueryElements()
	{
		return m_QueryElements;
	}
	
	/**
	 * Update generated values: 
	 * call this method after all modifications of the query definition.
	 */
	private void updateGeneratedValues()
	{
		// Builds three strings in one pass: a summary joined by " > ", the key "operation
		// index:expression" joined by "|", and the full key in the format setFullQueryDefKey
		// parses.
		if ( m_QueryElements.isEmpty() == false )
		{
			StringBuilder builderSummary = new StringBuilder();
			StringBuilder builderQueryDef = new StringBuilder();
			StringBuilder builderFullQueryDef = new StringBuilder();
			for ( QueryElement qelem : m_QueryElements )
			{
				if ( builderSummary.length() > 0 )
				{
					builderSummary.append( " > " );
				}
				if ( builderQueryDef.length() > 0 )
				{
					builderQueryDef.append( '|' );
				}
				if ( builderFullQueryDef.length() > 0 )
				{
					builderFullQueryDef.append( "|||" );
				}
				builderSummary.append( qelem.getDisplayExpression() );
				builderQueryDef.append( qelem.getOperation() ).append( qelem.getIndex() ).append( ':' ).append( qelem.getExpression() );
				builderFullQueryDef.append( qelem.getIndex() ).append( ":::" ).append( qelem.getExpression() ).append( ":::" ).append( qelem.getHits() );
				if ( qelem.isExcluded() == true )
				{
					builderFullQueryDef.append( ":::" ).append("-");
				}
			}
			// The total is appended once, after all elements.
			builderFullQueryDef.append( "===" ).append( m_iTotalHits );
			
			m_strSummary = builderSummary.toString();
			m_strQueryDefKey = builderQueryDef.toString();
			m_strFullQueryDefKey =  builderFullQueryDef.toString();
		}
		else
		{
			m_strSummary = "";
			m_strQueryDefKey = "";
			m_strFullQueryDefKey = "";
		}
		
		// Update also name by default.
		// Definitions still named with the old default name or the
		// empty summary are renamed to the summary as well.
		if ( m_bHasDefaultName == true ||
			 m_strName.equals( DEFAULTNAME_OLD ) == true || 
			 m_strName.equals( SUMMARY_EMPTY ) == true )
		{
			m_strName = this.getSummary();
		}
	}
	
	/**
	 * Add new QueryElement to this query definiton.
	 * Note: This automatically updates the generated values.
	 * @param a_qelem query elemzent to add.
	 */
	public void addQueryElement( QueryElement a_qelem )
	{
		// The generated values are recomputed on every add.
		m_QueryElements.add( a_qelem );
		this.updateGeneratedValues();
	}
	
	/**
	 * Delete QueryElement from this query definiton.
	 * Note: This automatically updates the generated values.
	 * @param a_qelem query element to remove.
	 */
	public void removeQueryElement( QueryElement a_qelem )
	{
		m_QueryElements.remove( a_qelem );
		this.updateGeneratedValues();
	}
	
	
	/**
	 * Set the parent of this QueryDefinition.
	 * @param a_QueryList
	 */
	public void setParentList( QueryList a_QueryList )
	{
		// A null parent is ignored and leaves QLID unchanged.
		if ( a_QueryList != null )
		{
			m_lQLID = a_QueryList.getQLID();
			// Set the status of the QueryDefinition
			if ( m_strStateId.equals( "edp.drl.state.system.new" ) )
			{
				// Only definitions in the new state take the workflow's initial state. An existing
				// state survives a move to another list.
				this.setStateID( a_QueryList.getWorkflow().getInitialState() );
				this.setStateChanged( new Date() );
			}
		}
	}
	
	/**
	 * Create new query definition with same fulldefinition key, but empty selected.
	 * @return New QueryDefinition
	 */
	public QueryDefinition copy()
	{ 
		// Rebuilt from the full key, so QDID and QLID stay ID_UNKNOWN and the state is new.
		// setName clears the default flag, so the flag is restored before the elements are set,
		// letting a default name follow the summary.
		QueryDefinition copy = new QueryDefinition();
		copy.setName( m_strName );
		copy.m_bHasDefaultName = m_bHasDefaultName;
		copy.setFullQueryDefKey( m_strFullQueryDefKey );
		return copy;
	}
}

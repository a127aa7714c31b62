package com.prironix.edp.commons.entityidentifier.model;

import java.util.Date;

/**
* Information about a record revision.
*/
public class StaticURLRevisionData
{
	/**
	 * NO_REVISION definition. This constant contains the value to indicate, that there is no new revision.
	 */
	public static final int NO_REVISION = -1;

	private final int		m_iRevision;
	
	private final Date	m_date;

	/**
	 * Constructor.
	 * <p>
	 * @param iRevision Revision.
	 * <p>
	 * @param date Date corresponding to the revision.
	 */
	public StaticURLRevisionData ( int iRevision, Date date )
	{
		// The revision is not checked. NO_REVISION (-1) can be passed to mark that there is no new
		// revision.
		this.m_iRevision = iRevision;
		// The field is final, but the Date it refers to can still be modified through the caller's
		// reference or through getDate().
		this.m_date = date;
	}

	/**
	 * This getter delivers the revision number.
	 * <p>
	 * @return Revision number.
	 */
	public int getRevision ()
	{
		return this.m_iRevision;
	}

	/**
	 * This getter returns the date corresponding to the revision number.
	 * <p>
	 * @return Date.
	 */
	public Date getDate ()
	{
		return this.m_date;
	}
}

package com.prironix.edp.commons.entityidentifier.model;

import java.util.Date;

/**
* This class is used to transport static URL data through interface boundaries.<br/>
* The class is completely data driven and does neither implement nor provide additional functionality.
*/
public class StaticURLData
{
	private String	m_strOldURL;

	private String	m_strNewURL;

	private int		m_iRevision;

	private Date		m_dateImported;
	
	/**
	 * Constructor.<br/>
	 * The constructor takes the initial values to fill the transport class.
	 * <p>
	 * Format of the constructor parameters for the URLs:<br/>
	 * <br/>
	 * <code>
	 * scheme://domain:port/operation/namespace/reference/section/uniquedocumentid<br/>
	 * Example: http://203.0.113.44/idres/idrs/myspace/account/links/1234<br/>
	 * <ul>
	 * <li>scheme : http/https</li>
	 * <li>domain : name or ip address</li>
	 * <li>port : port number</li>
	 * <li>operation : idres / idrs</li>
	 * <li>namespace : the namespace</li>
	 * <li>reference : the reference</li>
	 * <li>section : the section</li>
	 * <li>uniquedocumentid : the unique document ID</li>
	 * </ul>
	 * </code>
	 * <p>
	 * @param strOldURL Old URL.
	 * <p>
	 * @param strNewURL New URL.
	 * <p>
	 * @param iRevision Revision of the URL.
	 * <p>
	 * @param dateImported Time of the import as a date.
	 */
	public StaticURLData ( String strOldURL, String strNewURL, int iRevision, Date dateImported )
	{
		// All values are stored as given, with no check of the URL format or the revision range.
		this.m_strOldURL		= strOldURL;
		this.m_strNewURL		= strNewURL;
		this.m_iRevision		= iRevision;
		// The Date is stored by reference, so changing that Date object later also changes the
		// import time held here.
		this.m_dateImported	= dateImported;
	}

	/**
	 * This getter delivers the old URL.
	 * <p>
	 * @return Previous URL.
	 */
	public String getOldURL ()
	{
		return this.m_strOldURL;
	}

	/**
	 * This setter is allowed to fill the field that stores the old URL.
	 * <p>
	 * Format of the parameter for old URL:<br/>
	 * <br/>
	 * <code>
	 * scheme://domain:port/operation/namespace/reference/section/uniquedocumentid<br/>
	 * Example: http://203.0.113.44/idrs/myspace/account/links/1234<br/>
	 * <ul>
	 * <li>scheme : http/https</li>
	 * <li>domain : name or ip address</li>
	 * <li>port : port number</li>
	 * <li>operation : idres / idrs</li>
	 * <li>namespace : the namespace</li>
	 * <li>reference : the reference</li>
	 * <li>section : the section</li>
	 * <li>uniquedocumentid : the unique document ID</li>
	 * </ul>
	 * </code>
	 * <p>
	 * @param strOldURL Old URL to be set as new value for the old URL.
	 */
	public void setOldURL ( String strOldURL )
	{
		this.m_strOldURL = strOldURL;
	}

	/**
	 * This getter delivers the new URL.<br/>
	 * <p>
	 * @return New URL.
	 */
	public String getNewURL ()
	{
		return this.m_strNewURL;
	}

	/**
	 * This setter is allowed to fill the field that stores the new URL.
	 * <p>
	 * Format of the parameter for new URL:<br/>
	 * <br/>
	 * <code>
	 * scheme://domain:port/operation/namespace/reference/section/uniquedocumentid<br/>
	 * Example: http://203.0.113.44/idrs/myspace/account/links/1234<br/>
	 * <ul>
	 * <li>scheme : http/https</li>
	 * <li>domain : name or ip address</li>
	 * <li>port : port number</li>
	 * <li>operation : idres / idrs</li>
	 * <li>namespace : the namespace</li>
	 * <li>reference : the reference</li>
	 * <li>section : the section</li>
	 * <li>uniquedocumentid : the unique document ID</li>
	 * </ul>
	 * </code>
	 * <p>
	 * @param strNewURL New URL to be set as new value for the new URL.
	 */
	public void setNewURL ( String strNewURL )
	{
		this.m_strNewURL = strNewURL;
	}

	/**
	 * This getter delivers the revision of the URL.
	 * <p>
	 * @return Revision of the URL.
	 */
	public int getRevision ()
	{
		return this.m_iRevision;
	}
	
	/**
	 * This setter is allowed to fill the field that stores the revision of the URL.
	 * <p>
	 * @param iRevision Revision to be set as new value for the revision.
	 */
	public void setRevision ( int iRevision )
	{
		// Any int is accepted, including negative values such as
		// StaticURLRevisionData.NO_REVISION.
		this.m_iRevision = iRevision;
	}

	/**
	 * This getter delivers the time of the import as a date.
	 * <p>
	 * @return Time of the import.
	 */
	public Date getImported ()
	{
		// This returns the stored Date object itself, so a caller that modifies it changes this
		// object's import time.
		return this.m_dateImported;
	}
	
	/**
	 * This setter is allowed to fill the field that stores time of the import as a date.
	 * <p>
	 * @param dateImported Time of the import as a date.
	 */
	public void setImported ( Date dateImported )
	{
		// The Date is stored by reference, as in the constructor.
		this.m_dateImported = dateImported;
	}
}

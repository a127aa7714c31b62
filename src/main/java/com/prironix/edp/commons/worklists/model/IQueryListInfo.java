/*
 * Summary of a query list: key, subject, last modification and entry count.
 */
package com.prironix.edp.commons.worklists.model;

import java.util.Date;

public interface IQueryListInfo extends Comparable<IQueryListInfo>
{
	QueryListKey getListKey();
	
	String getSubjectName();
	
	Date getLastModification();
	
	int getEntryCount();
}

/*
 * Summary of one document list: key, subject, name, description, last change and entry count,
 * comparable to other summaries.
 */
package com.prironix.edp.commons.worklists.model;

import java.util.Date;

public interface IDocListInfo extends Comparable<IDocListInfo>
{	
	int TEXTLIMIT_NAME 			= 25;
	int TEXTLIMIT_DESCRIPTION 	= 250;
	
	DocListKey getListKey();
	
	String getSubjectName();
	
	String getName();
	
	String getDescription();
	
	Date getLastModification();
	
	int getEntryCount();
}

package com.prironix.edp.commons.worklists.model;

import java.util.List;

/**
 * A model interface that describes a client facing representation of a basic document list. 
 */
public interface IDocList extends IDocListInfo
{
	/**
	 * Membership checks compare these entries by document type and number.
	 */
	List<IDocListEntry> getDocListEntries();
}

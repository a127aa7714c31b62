/*
 * Query-list summary that also exposes the list's query entries.
 */
package com.prironix.edp.commons.worklists.model;

import java.util.List;

public interface IQueryList extends IQueryListInfo
{
	List<IQueryListEntry> getQueryListEntries();
}

/*
 * One document-list entry: document type and number, last-use time, and computed column values
 * keyed by name.
 */
package com.prironix.edp.commons.worklists.model;

import com.prironix.edp.commons.edd.document.model.IDocInfo;

import java.util.Date;
import java.util.Map;

public interface IDocListEntry extends IDocInfo
{
	@Override
	String getDocType();
	
	@Override
	String getDocNumber();
	
	Date getLastUsed();
	
	Map<String, String> getComputedColumnValues();
}

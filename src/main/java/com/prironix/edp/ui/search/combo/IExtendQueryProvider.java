/*
 * Supplies an additional list of query elements whenever it is asked for one.
 */
package com.prironix.edp.ui.search.combo;

import com.prironix.edp.commons.search.QueryElement;

import java.util.List;

public interface IExtendQueryProvider {
	
	List<QueryElement> getQuery();

}

/*
 * Callback that receives the list of query elements a search text combo has created.
 */
package com.prironix.edp.ui.search.combo;

import com.prironix.edp.commons.search.QueryElement;

import java.util.List;

public interface IEDPSearchTextComboListener {

	void queryElementsCreated(List<QueryElement> lstQueryElements);
}

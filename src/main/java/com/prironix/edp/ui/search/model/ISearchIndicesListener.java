/*
 * Callback notified after the search index settings change, such as the favorite or hidden index
 * keys.
 */
package com.prironix.edp.ui.search.model;

public interface ISearchIndicesListener {

	void handleIndexSettingsChanged();
}

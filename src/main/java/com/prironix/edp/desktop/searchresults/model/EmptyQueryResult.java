package com.prironix.edp.desktop.searchresults.model;

import com.prironix.edp.clientsession.requests.implementations.results.LockResultState;
import com.prironix.edp.clientsession.requests.implementations.results.QueryResult;

/**
 * Sample query result to be returned if there was an issue with retrieving
 * correct values from the server.
 *
 */
public class EmptyQueryResult extends QueryResult {

	/**
	 * Creates a new QueryResult object with default values.
	 */
	public EmptyQueryResult() {
		// Empty strings, number 0 and no lock. isEmpty returning true marks this object; its field
		// values carry no meaning.
		super("", "", "", "", "", 0, LockResultState.NONE); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
	}

	/**
	 * To identify empty results.
	 */
	@Override
	public boolean isEmpty() {
		return true;
	}

}

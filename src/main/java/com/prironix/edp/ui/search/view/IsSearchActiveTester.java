/*
 * Treats the search as active whenever the shared search model's hit total is not -1; receiver,
 * property and arguments are ignored.
 */
package com.prironix.edp.ui.search.view;

import com.prironix.edp.ui.search.model.SearchModel;

import org.eclipse.core.expressions.PropertyTester;

public class IsSearchActiveTester
extends PropertyTester 
{
	public boolean test(Object objReceiver, String strProperty,
			Object[] args, Object objExpectedValue) {	
		// is search model in an active state?
		return SearchModel.getInstance().getTotalHits() != -1;
	}
}

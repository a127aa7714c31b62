package com.prironix.edp.desktop.searchresults.view;

import com.prironix.edp.ui.search.model.SearchModel;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Class HasResultsTester
 * 
 *
 */
public class HasResultsTester extends PropertyTester {

	/**
	 * Constructor
	 */
	public HasResultsTester() {
		super();
	}

	/**
	 * @see PropertyTester#test(Object, String, Object[], Object)
	 * @param objReceiver
	 * @param strProperty
	 * @param args
	 * @param objExpectedValue
	 */
	@Override
	public boolean test(Object objReceiver, String strProperty,
			Object[] args, Object objExpectedValue) {
		// The receiver, property, arguments and expected value are all ignored. The answer depends
		// only on whether the shared search model reports at least one hit.
		if (SearchModel.getInstance().getTotalHits() > 0) {
			return true;
		}
		return false;
	}
}

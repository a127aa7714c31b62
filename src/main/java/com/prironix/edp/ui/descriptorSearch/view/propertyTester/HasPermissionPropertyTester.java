package com.prironix.edp.ui.descriptorSearch.view.propertyTester;

import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.core.expressions.PropertyTester;

/**
 * This tester is used to test if the user has the permission to manage
 * descriptor states.
 */
public class HasPermissionPropertyTester extends PropertyTester {
	
	/*
	 * The tester is only active if the user has the privilege to manage
	 * descriptor states.
	 * */
	public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		// The result ignores receiver, property, args and expectedValue; only the active session's
		// privilege decides it.
		return EDPSessionManager.getActiveSession().hasPrivilege("system.dm.ManageDescriptorStates");
	}
}

/*
 * Property tester that answers whether the active session holds the privilege named by its one
 * string argument.
 */
package com.prironix.edp.ui.propertyTester;

import com.prironix.edp.clientsession.session.EDPSessionManager;

import org.eclipse.core.expressions.PropertyTester;

public class HasPermissionPropertyTester extends PropertyTester {

	@Override
	public boolean test(Object objReceiver, String strProperty, Object[] args, Object objExpectedValue) {
		
		// Any other argument count yields false.
		if(args.length != 1)
			return false;
			
		return EDPSessionManager.getActiveSession().hasPrivilege((String)args[0]);
	}

}

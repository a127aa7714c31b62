/*
 * Eclipse property tester that returns true only when the inbox view is open on the active
 * workbench page and reports itself non-empty. It ignores the receiver, property, arguments and
 * expected value.
 */
package com.prironix.edp.desktop.inbox.provider.propertyTester;

import com.prironix.edp.desktop.inbox.InboxView;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;

public class IsInboxEmptyPropertyTester extends PropertyTester { 

	@Override
	public boolean test(Object objReceiver, String strProperty, Object[] objArgs, Object objExpectedValue) {
		boolean bEnabled = false;
		IWorkbenchPart part = safeFindInboxView();
		// A null part fails this instanceof check, so no view, no active page or any lookup error
		// all give false.
		if (part instanceof InboxView) 
		{ 
			InboxView view = (InboxView)part; 
			bEnabled = !view.isEmpty();
		}
		return bEnabled;
	}

	/**
	 * Each failure, including a thrown exception, maps to null rather than propagating to the
	 * expression framework.
	 */
	private IWorkbenchPart safeFindInboxView() {
		try {
			IWorkbenchWindow activeWbWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			if (activeWbWindow == null)
				return null;
			
			IWorkbenchPage activePage = activeWbWindow.getActivePage();
			if (activePage == null)
				return null;
			
			return activePage.findView("com.prironix.edp.desktop.inbox.view");	
		}
		catch (Exception e) {
			return null;
		}
	} 
}

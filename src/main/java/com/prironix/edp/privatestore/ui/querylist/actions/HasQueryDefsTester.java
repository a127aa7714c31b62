/*
 * Expression property tester that reports whether the query list named by its first argument holds
 * any query definitions. The constructor looks up IPrivatestoreManager once through the OSGi
 * bundle context and keeps its query list model for every later test.
 */
package com.prironix.edp.privatestore.ui.querylist.actions;

import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.QueryList;

import org.eclipse.core.expressions.PropertyTester;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

public class HasQueryDefsTester extends PropertyTester {
	

	private IBOQueryList m_BOQueryList;
	
	
	public HasQueryDefsTester() {

		Bundle bundle = FrameworkUtil.getBundle(IPrivatestoreManager.class);
		BundleContext bundleContext = bundle.getBundleContext();
		
		ServiceReference actualRef = bundleContext.getServiceReference(IPrivatestoreManager.class.getName());

		m_BOQueryList = ((IPrivatestoreManager) 
				(FrameworkUtil.getBundle(IPrivatestoreManager.class).getBundleContext()
						.getService(actualRef))).getBOQueryList();
		
	}


	
	  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		 
		  // args[0] must be a String list ID, and receiver, property and expectedValue are
		  // ignored. An empty args array throws ArrayIndexOutOfBoundsException.
		  String currQueryListID = (String) args[0];
		  QueryList qList = m_BOQueryList.getQueryList(currQueryListID);
		  
		  if(qList.getNumQueryDefs() > 0) {
			  return true;
		  }
		  
		  return false;
	  }

}

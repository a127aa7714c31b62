package com.prironix.edp.privatestore.ui.querylist.actions;

import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.QueryList;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

/**
 * Property tester that reports whether a query list holds at least one query definition.
 */
public class HasQueryDefsTester extends PropertyTester {
	
	private static final String PRIVATESTORE_PLUGIN = "com.prironix.edp.privatestore";

	private IBOQueryList m_BOQueryList;
	
	
	/**
	 * The model is fetched once from the privatestore bundle's manager service, so that bundle
	 * must already be started.
	 */
	public HasQueryDefsTester() {

		Bundle bundle = Platform.getBundle(PRIVATESTORE_PLUGIN);
		BundleContext bundleContext = bundle.getBundleContext();
		
		ServiceReference actualRef = bundleContext.getServiceReference(IPrivatestoreManager.class.getName());

		m_BOQueryList = ((IPrivatestoreManager) 
				(Platform.getBundle(PRIVATESTORE_PLUGIN).getBundleContext()
						.getService(actualRef))).getBOQueryList();
		
	}


	
	  public boolean test(Object receiver, String property, Object[] args, Object expectedValue) {
		 
		  // args[0] must be the ID of the list to check.
		  String currQueryListID = (String) args[0];
		  QueryList qList = m_BOQueryList.getQueryList(currQueryListID);
		  
		  if(qList.getNumQueryDefs() > 0) {
			  return true;
		  }
		  
		  return false;
	  }

}

package com.prironix.edp.privatestore.ui.doclist.actions;

import com.prironix.edp.privatestore.doclist.DocRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;

import org.eclipse.core.expressions.PropertyTester;
import org.osgi.framework.FrameworkUtil;
import org.osgi.framework.ServiceReference;

/**
 * This class realized a tester to check whether a docref list is empty or not.
 * Based on this tester the enabled state of a command can be set.
 */
public class HasDocRefsTester extends PropertyTester {

	
	//The docref list manager obtained as service
	private IBODocRefList m_BODocRefList = null;  
	
	/**
	 * The manager service is fetched once, through the privatestore bundle's context, when the
	 * tester is created, so that bundle must already be started.
	 */
	public HasDocRefsTester() {

		ServiceReference reference = FrameworkUtil.getBundle(IPrivatestoreManager.class)
				.getBundleContext().getServiceReference(IPrivatestoreManager.class.getName());
		IPrivatestoreManager manager = (IPrivatestoreManager) FrameworkUtil.getBundle(IPrivatestoreManager.class).getBundleContext().getService(
						reference);
		
		m_BODocRefList = manager.getBODocRefList();
	}

	/**
	 * {@inheritDoc}
	 * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
	 */
	public boolean test(Object p_receiver, String p_property, Object[] p_args,
			Object p_expectedValue) {
	
		// The first test argument names the docref list to check, so the expression must pass at
		// least one argument.
		DocRefList docRefList = m_BODocRefList.getDocRefList((String) p_args[0]);
		// Returns true only for a list with at least one docref, so commands bound to this test
		// are disabled for empty lists.
		if (docRefList.getNumDocRefs() > 0) {
			return true;
		} else {
			return false;
		}
	}
}

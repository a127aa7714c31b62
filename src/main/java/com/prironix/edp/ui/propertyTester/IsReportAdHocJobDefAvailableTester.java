/*
 * Property tester that is true only when the job definition manager's ad hoc definitions contain
 * an entry for the key "Adhoc Report".
 */
package com.prironix.edp.ui.propertyTester;

import com.prironix.edp.commons.jobs.IJobDefinitionManager;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.ui.core.Activator;

import org.eclipse.core.expressions.PropertyTester;

public class IsReportAdHocJobDefAvailableTester extends PropertyTester {

	@Override
	public boolean test(Object objReceiver, String strProperty, Object[] args, Object objExpectedValue) {
		IJobDefinitionManager jobDefsManager = Activator.getDefault().getService(IJobDefinitionManager.class);
		
		//Check, whether there exists a report AdHoc jobDef
		JobDefinition reportJobDef = jobDefsManager.getAdHocJobDefinitions().get("Adhoc Report");
		// Only a non-null definition counts; receiver, property and expected value are ignored.
		if (reportJobDef != null)
			return true;
		else
			return false;
	}

}

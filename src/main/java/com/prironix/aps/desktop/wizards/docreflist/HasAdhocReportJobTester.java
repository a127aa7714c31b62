/*
 * Answers an Eclipse property test with true only when the user's ad hoc job definitions contain
 * an entry for the fixed key "Adhoc Report". The receiver, property, arguments and expected value
 * are all ignored.
 */
package com.prironix.aps.desktop.wizards.docreflist;

import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.desktop.jm.model.UserJobDefinitionsManager;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Tester to test if adhoc report job is defined
 *
 */
public class HasAdhocReportJobTester extends PropertyTester {

    /* (non-Javadoc)
     * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
     */
    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {

        final JobDefinition jobDefinition
            = UserJobDefinitionsManager.getInstance().getAdHocJobDefinitions().get("Adhoc Report");

        if (null != jobDefinition) {
            return true;
        }

        return false;
    }

}

package com.prironix.aps.desktop.wizards.docreflist;

import com.prironix.edp.desktop.jm.model.UserJobDefinitionsManager;

import org.eclipse.core.expressions.PropertyTester;

/**
 * Tester to test if adhoc jobs are defined
 *
 */
public class HasAdHocJobsTester extends PropertyTester {

    /* (non-Javadoc)
     * @see org.eclipse.core.expressions.IPropertyTester#test(java.lang.Object, java.lang.String, java.lang.Object[], java.lang.Object)
     */
    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {

        // True when at least one ad hoc job definition exists. Receiver, property and arguments
        // are ignored.
        return !UserJobDefinitionsManager.getInstance().getAdHocJobDefinitions().isEmpty();
    }

}

/*
 * Answers an Eclipse property test on whether a document source has entries, chosen by the first
 * argument. The search results id checks the search model's total hit count. Any other value is
 * taken as the name of a document reference list and counted through the private store manager
 * service.
 */
package com.prironix.aps.desktop.wizards.docreflist;

import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.manager.IPrivatestoreManager;
import com.prironix.edp.ui.search.model.ISearchModel;
import com.prironix.edp.ui.search.model.SearchModel;

import org.eclipse.core.expressions.PropertyTester;
import org.eclipse.core.runtime.Platform;
import org.osgi.framework.ServiceReference;

public class HasDocRefsTester extends PropertyTester {

    private static final String PRIVATESTORE_PLUGIN = "com.prironix.aps.desktop"; // the one bundle that holds the private store

    private static final String SEARCH_RESULT_ID = "SearchResults";

    public boolean test(final Object receiver, final String property, final Object[] args, final Object expectedValue) {

        // The args array must hold at least one element, and its first element must be non-null;
        // otherwise this line throws.
        if (args[0].equals(SEARCH_RESULT_ID)) {
            final ISearchModel searchModelInstance = SearchModel.getInstance();
            if (searchModelInstance.getTotalHits() > 0) {
                return true;
            }
        }
        else {
            final ServiceReference classRef =
                Platform.getBundle(PRIVATESTORE_PLUGIN).getBundleContext().getServiceReference(IPrivatestoreManager.class.getName());

            // The finally block releases the service reference, so the usage count taken by
            // getService is returned even when the lookup or the count throws.
            try {
                final IBODocRefList bo =
                    ((IPrivatestoreManager) Platform.getBundle(PRIVATESTORE_PLUGIN).getBundleContext().getService(classRef)).getBODocRefList();

                final String docRefListName = (String) args[0];
                if (bo.getDocRefList(docRefListName).getNumDocRefs() > 0) {
                    return true;
                }
            }
            finally {
                Platform.getBundle(PRIVATESTORE_PLUGIN).getBundleContext().ungetService(classRef);
            }
        }
        return false;
    }

}

/*
 * Command handler that opens the doc list view for the DOCLIST_CUSTOM_E key.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs.actions;

import com.prironix.edp.commons.worklists.model.DocListKey;

public class ShowDocListEAction extends AbstractShowDocsListAction {

    @Override
    protected DocListKey getDocListToShow() {
        return DocListKey.DOCLIST_CUSTOM_E;
    }

}

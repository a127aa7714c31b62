/*
 * Workbench view that lists the history doc list, with its presenter supplying the content. The
 * list area gets a last-used column label, a message for empty input and a footer, and
 * initBehavior wires up that same area. The initial sort is by the lastused column in the SWT.DOWN
 * direction, and activating the view turns on a view-specific command context.
 */
package com.prironix.edp.desktop.worklists.ui.internal.docs;

import com.prironix.edp.desktop.worklists.ui.Messages;
import com.prironix.edp.desktop.worklists.ui.docs.IHistoryView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.contexts.IContextService;

public class HistoryView extends AbstractDocListView implements IHistoryView {

    public HistoryView() {
        super(new HistoryViewPresenter());
    }

    @Override
    public HistoryViewPresenter getPresenter() {
        // The cast holds because the constructor always passes a HistoryViewPresenter to the
        // superclass.
        return (HistoryViewPresenter) super.getPresenter();
    }

    @Override
    protected DocsCTWSortConfiguration getInitialListSortConfiguration() {
        return new DocsCTWSortConfiguration("lastused", SWT.DOWN);
    }

    @Override
    public void setLabelLastModification(Composite cmpParent) {}

    @Override
    protected void createContentArea(Composite cmpParent) {
        createDocumentListCtwArea(cmpParent, Messages.getInstance().getStaticText("HistoryView_CTWColumnLabel_LastUsed"),
                "HistoryView_Content");

        // m_ctwDocs is only used after createDocumentListCtwArea, which this line needs to have
        // created it.
        m_ctwDocs.setEmptyInputMessage(Messages.getInstance().getStaticText("HistoryView_CTWEmptyMessage"));

        createFooterArea(cmpParent);

    }

    @Override
    protected void initBehavior() {
        initDocumentListCtwAreaBehavior();
    }

    @Override
    protected void activateContext() {
        IContextService contextService = getSite().getService(IContextService.class);
        contextService.activateContext("com.prironix.edp.desktop.worklists.HistoryView");
    }

}

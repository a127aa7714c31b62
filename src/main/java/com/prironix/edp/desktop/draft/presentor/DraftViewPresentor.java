/*
 * Connects a draft view to the shared DraftModel singleton. The view's delete, save and edit
 * commands act on each selected draft in turn, and any change of the draft model refreshes the
 * view's input. The constructor registers the presenter as a listener under the draft directory
 * key, so it receives modelChanged calls while the model holds it.
 */
package com.prironix.edp.desktop.draft.presentor;

import com.prironix.edp.commons.edd.common.IModelChangedListener;
import com.prironix.edp.commons.edd.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.desktop.draft.model.DraftModel;
import com.prironix.edp.desktop.draft.view.IDraftView;
import com.prironix.edp.desktop.services.DirectoryStateModel;

import java.util.Vector;

public class DraftViewPresentor implements IModelChangedListener
{
    private final IDraftView           m_MyView;

    public DraftViewPresentor(IDraftView myView)
    {
        m_MyView = myView;
        DraftModel.getInstance().addModelChangedListener(DirectoryStateModel.DirectoryEnum.draft.toString(), this);
    }

    public void handleDelete()
    {
        Vector<DraftInfo> draftInfos = m_MyView.getSelectedDrafts();
        for (int i = 0; i < draftInfos.size(); i++)
        {
            // Asks once per draft, so selecting three drafts can bring up three confirmations; a
            // refusal skips only that draft.
            boolean doDelete = m_MyView.openConfirmDelete(draftInfos.get(i).getVisibleName());
            if (doDelete) {
                DraftModel.getInstance().deleteDraft(draftInfos.get(i));
            }
        }
    }
    
    public void handleSave()
    {
        Vector<DraftInfo> draftInfos = m_MyView.getSelectedDrafts();
        for (int i = 0; i < draftInfos.size(); i++)
        {
            DraftModel.getInstance().saveDraft(draftInfos.get(i));
        }
    }

    public void handleEdit()
    {
        Vector<DraftInfo> draftInfos = m_MyView.getSelectedDrafts();
        for (int i = 0; i < draftInfos.size(); i++)
        {
            DraftModel.getInstance().editDraft(draftInfos.get(i));
        }
    }
    
    public void modelChanged(ModelChangeEvent event)
    {
        // The whole draft list is set again rather than only the changed entry.
        m_MyView.setInput(DraftModel.getInstance().getDraftInfos());
    }

}

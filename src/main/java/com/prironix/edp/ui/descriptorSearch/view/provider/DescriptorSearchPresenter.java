/*
 * Connects the descriptor search view to the shared DescriptorSearchModel. The constructor
 * registers for the model's list-changed event, and dispose removes that registration, which ends
 * the view updates. View actions are passed to the model unchanged. Every reload the model makes
 * comes back through modelChanged, which tells the view to rebuild its list for the new row count.
 */
package com.prironix.edp.ui.descriptorSearch.view.provider;

import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorStatus;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.search.ClientIndexInfo;

import java.util.Set;

public class DescriptorSearchPresenter implements IModelChangedListener
{
    private final IDescriptorSearchView m_view;
    private final DescriptorSearchModel m_model;

    public DescriptorSearchPresenter(IDescriptorSearchView view)
    {
        m_view = view;
        m_model = DescriptorSearchModel.getInstance();
        m_model.addModelChangedListener(DescriptorSearchModel.EVENT_DESCRIPTOR_LIST_CHANGED, this);
    }

    /**
     * The model's success result is discarded. The view learns of a change only through the reload
     * event, and a failed update sends none.
     */
    public void acceptDescriptors(ClientIndexInfo index, Set<String> descriptors)
    {
        m_model.acceptDescriptors(index, descriptors);
    }

    public void rejectDescriptors(ClientIndexInfo index, Set<String> descriptors)
    {
        m_model.rejectDescriptors(index, descriptors);
    }

    public void resetDescriptorStates(ClientIndexInfo index, Set<String> descriptors)
    {
        m_model.resetDescriptorStates(index, descriptors);
    }

    public void acceptAllDescriptors()
    {
        m_model.acceptAllDescriptors();
    }

    public void rejectAllDescriptors()
    {
        m_model.rejectAllDescriptors();
    }

    public void resetAllDescriptors()
    {
        m_model.resetAllDescriptors();
    }

    /**
     * Selecting an index, like each filter change below, reloads the list only if the model sees a
     * different value.
     */
    public void handleIndexFilterChanged(ClientIndexInfo selectedIndex)
    {
        m_model.setSelectedIndex(selectedIndex);
    }

    public void handleDescTextFilterChanged(String strdescFilterText)
    {
        m_model.setDescTextFilter(strdescFilterText);
    }

    public void handleDescStatusFilterChanged(DescriptorStatus status)
    {
        m_model.setDescriptorState(status);
    }

    public void handleRefCountFilterChanged(DescriptorReferenceCounterFilterEntry refCountFilterEntry)
    {
        m_model.setRefCountFilter(refCountFilterEntry);
    }

    public void handleRefresh()
    {
        // Model changes automatically view
        m_model.refresh();
    }

    public void dispose()
    {
        m_model.removeModelChangedListener(DescriptorSearchModel.EVENT_DESCRIPTOR_LIST_CHANGED, this);
    }

    @Override
    public void modelChanged(ModelChangeEvent event)
    {
        // Other event types are ignored; the count in the event is the total from the latest
        // reload.
        if (event instanceof DescriptorListChangedEvent)
        {
            DescriptorListChangedEvent searchChangedEvent = (DescriptorListChangedEvent)event;
            m_view.resetDescriptorList(searchChangedEvent.getCount());
        }
    }
}

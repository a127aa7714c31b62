package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing all the history groups of the new document dialog
 *
 */
public class DocumentTypesHistoryCTWInput extends AbstractCTWInput
{
    /**
     * A list of all the rootnodes
     */
    private final List<ICTWNode> m_rootNodes = new ArrayList<>();
    
    /**
     * Constructs and adds a HistoryGroupCTWNode for recently used document types of documents, one for collections and
     * one for templates. Empty groups are not added.
     * @param createDocPresenter Presenter that is used to fill the nodes.
     */
    public DocumentTypesHistoryCTWInput(NewDocumentPresenter createDocPresenter)
    {
        // Each history group pulls its entries from the presenter at construction, so this input
        // holds a snapshot.
        HistoryGroupCTWNode groupDocType = new HistoryGroupCTWNode(CreatableDocConfigStates.DEFAULT, createDocPresenter);
        HistoryGroupCTWNode groupDocTypeCollection = new HistoryGroupCTWNode(CreatableDocConfigStates.SERIAL, createDocPresenter);
        HistoryGroupCTWNode groupDocTypeTemplate = new HistoryGroupCTWNode(CreatableDocConfigStates.TEMPLATE, createDocPresenter);
        
        // Empty groups are left out. Roots keep the fixed order: documents, collections,
        // templates.
        if(!groupDocType.isEmpty())
        {
            m_rootNodes.add(groupDocType);
        }
        if(!groupDocTypeCollection.isEmpty())
        {
            m_rootNodes.add(groupDocTypeCollection);
        }
        if(!groupDocTypeTemplate.isEmpty())
        {
            m_rootNodes.add(groupDocTypeTemplate);
        }
    }
    
    @Override
    public List<ICTWNode> getRootNodes()
    {
        // A copy is returned so callers cannot change the root list.
        return new ArrayList<>(m_rootNodes);
    }

}

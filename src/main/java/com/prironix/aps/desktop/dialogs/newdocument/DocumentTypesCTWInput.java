package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;

import java.util.ArrayList;
import java.util.List;

/**
 * Class containing all the Groups that will be displayed in the upper section of the new document dialog
 *
 */
public class DocumentTypesCTWInput extends AbstractCTWInput
{
    /**
     * A list of all the rootnodes
     */
    private final List<ICTWNode> m_rootNodes = new ArrayList<>();
    
    /**
     * Constructs and adds a GroupCTWNode for document types of creatable documents, one for collections and one for
     * templates. Empty groups are not added.
     * These are the first (upper) nodes that will be displayed in the upper section of the new document dialog.
     * @param createDocPresenter Presenter that is used to fill the nodes.
     */
    public DocumentTypesCTWInput(NewDocumentPresenter createDocPresenter)
    {
        // Each group pulls its entries from the presenter at construction, so this input holds a
        // snapshot.
        GroupCTWNode groupDocType = new GroupCTWNode(CreatableDocConfigStates.DEFAULT, createDocPresenter);
        GroupCTWNode groupDocTypeCollection = new GroupCTWNode(CreatableDocConfigStates.SERIAL, createDocPresenter);
        GroupCTWNode groupDocTypeTemplate = new GroupCTWNode(CreatableDocConfigStates.TEMPLATE, createDocPresenter);
        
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
    public List<? extends ICTWNode> getRootNodes()
    {
        // A copy is returned so callers cannot change the root list.
        return new ArrayList<>(m_rootNodes);
    }

}

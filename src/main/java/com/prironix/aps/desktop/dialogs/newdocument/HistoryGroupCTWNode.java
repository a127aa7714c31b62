package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Class representing a group node of recently used document types in the new document dialog
 */
public class HistoryGroupCTWNode
    implements ICTWNode
{
    /**
     * Defines in which section this node is documented. In this implementation it is ALWAYS DEFAULT/SERIAL/TEMPLATE
     */
    private final CreatableDocConfigStates m_groupType;
    
    /**
     * List of all children (DocumentCTWNodes)
     */
    private final List<DocumentCTWNode> m_children = new ArrayList<>();

    /**
     * Constructs a new node for a group.
     * 
     * @param groupType Defines if the group is used for templates, collections or default-documents.
     * @param createDocPresenter The presenter of the parent dialog
     */
    public HistoryGroupCTWNode(CreatableDocConfigStates groupType, NewDocumentPresenter createDocPresenter)
    {
        m_groupType = groupType;

        // Unlike GroupCTWNode, history entries are added flat, with no per-type nodes. They keep
        // the presenter's order and are not sorted.
        for(NewDocumentPresenter.DocumentAndTemplateInformation info : createDocPresenter.getHistoryDocumentTypesForGroup(groupType).values())
        {
            // This group is passed as the parent, so getParent() of each entry returns this group.
            m_children.add(new DocumentCTWNode(this, info, createDocPresenter));
        }
    }
    
    /**
     * Checks if this node has no children (documents or templates)
     * @return True if no children exist, false otherwise
     */
    public boolean isEmpty()
    {
        return m_children.isEmpty();
    }
    
    @Override
    public List<? extends ICTWNode> getChildren()
    {
        // A copy is returned so callers cannot change the children.
        return new ArrayList<>(m_children);
    }
    
    @Override
    public Image getImage(String strColumn)
    {
        if(strColumn.equals("Name"))
        {
            return APSImageRegistry.getInstance().getImage("NewDocumentFolder");
        }
        return null;
    }

    @Override
    public String getTooltip(String strColumn)
    {
        return null;
    }

    @Override
    public ICTWNode getParent()
    {
        return null;
    }

    @Override
    public String getStringValue(String strColumn)
    {
        String strLabel = "";
        if(strColumn.equals("Name")) 
        {
            // Uses the same labels as GroupCTWNode, so a history group and a type group of the
            // same kind read alike.
            if(m_groupType.equals(CreatableDocConfigStates.DEFAULT))
            {
                strLabel = Messages.getInstance().getStaticText("NewDocumentDialog_Group_Documenttypes");
            }
            else if(m_groupType.equals(CreatableDocConfigStates.SERIAL))
            {
                strLabel = Messages.getInstance().getStaticText("NewDocumentDialog_Group_DocumenttypesForCollections");
            }
            else if(m_groupType.equals(CreatableDocConfigStates.TEMPLATE))
            {
                strLabel = Messages.getInstance().getStaticText("NewDocumentDialog_Group_DocumenttypesForTemplates");
            }
        }
        return strLabel;
    }
    
    /**
     * Gives the GroupType for this Node
     * @return The GroupType DEFAULT/SERIAL/TEMPLATE
     */
    public CreatableDocConfigStates getGroupType()
    {
        return m_groupType;
    }
    
    @Override
    public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
    {
        // Group nodes never match a filter themselves. Only their entries are tested.
        return false;
    }



}

package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Class representing a group node in the upper section of the new document dialog
 */
public class GroupCTWNode
    implements ICTWNode
{
    /**
     * Defines in which section this node is documented. In this implementation it is ALWAYS DEFAULT/SERIAL/TEMPLATE
     */
    private final CreatableDocConfigStates m_groupType;
    
    /**
     * List of all children (DocumentTypeGroupCTWNodes, or DocumentCTWNodes for the template group)
     */
    private final List<ICTWNode> m_children = new ArrayList<>();

    /**
     * Constructs a new node for a group.
     * 
     * @param groupType Defines if the group is used for templates, collections or default-documents.
     * @param createDocPresenter The presenter of the parent dialog
     */
    public GroupCTWNode(CreatableDocConfigStates groupType, NewDocumentPresenter createDocPresenter)
    {
        m_groupType = groupType;

        // The presenter's map order does not matter here, because the children are sorted by name
        // afterwards.
        for(NewDocumentPresenter.DocumentAndTemplateInformation info :  createDocPresenter.getDocumentTypesForGroup(groupType).values())
        {
            // Templates are listed directly as leaf entries. The other groups get one intermediate
            // node per document type.
            if(m_groupType.equals(CreatableDocConfigStates.TEMPLATE))
            {
                m_children.add(new DocumentCTWNode(this, info, createDocPresenter));
            }
            else
            {
                // The type node asks the presenter for number ranges and templates while it is
                // constructed.
                DocumentTypeGroupCTWNode docTypeGroupCTWNode = new DocumentTypeGroupCTWNode(this, info, createDocPresenter);
                // Types without selectable entries are not shown at all.
                if(!docTypeGroupCTWNode.isEmpty())
                {
                    /* After a nodes was created check if he has children (documents or templates).
                     * If it has, add him, if it has no children don't add him (the node can not be selected)
                     */
                    m_children.add(docTypeGroupCTWNode);
                }
            }
        }
        
        m_children.sort(new Comparator<ICTWNode>()
        {
            @Override
            public int compare(ICTWNode node1, ICTWNode node2)
            {
                // Sorted case-insensitively by the displayed name. List.sort is stable, so equal
                // names keep their source order.
                return node1.getStringValue("Name").compareToIgnoreCase(node2.getStringValue("Name"));
            }
            
        });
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
        // Groups are roots and have no parent.
        return null;
    }

    @Override
    public String getStringValue(String strColumn)
    {
        String strLabel = "";
        if(strColumn.equals("Name")) 
        {
            // The label depends only on the group type. A null type leaves it empty.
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
        return false;
    }

    @Override
    public int hashCode()
    {
        // Hash and equality depend only on the group type, so two groups of the same type are
        // equal whatever their children. DocumentTypeGroupCTWNode adds this hash to its own.
        return m_groupType.hashCode();
    }

    @Override
    public boolean equals(Object objOther)
    {
        if (objOther instanceof GroupCTWNode) 
        {
            return hashCode() == objOther.hashCode();
        }
        return false;
    }

}

package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.eclipse.swt.graphics.Image;

/**
 * Class representing a document type group node in the upper section of the new document dialog.
 *
 */
public class DocumentTypeGroupCTWNode
    implements ICTWNode
{
    /**
     * The parent of this node
     */
    private final GroupCTWNode m_parent;
    
    /**
     * Information about this document type
     */
    private final NewDocumentPresenter.DocumentAndTemplateInformation m_docTypeInfo;
    
    /**
     * A list of all children of this node (document then templates)
     */
    private final List<ICTWNode> m_children;

    /**
     * Constructs a new node for a document type.
     * 
     * @param parent The parent of this node
     * @param docTypeInfo Information about this document type
     * @param createDocPresenter The presenter of the parent dialog
     */
    public DocumentTypeGroupCTWNode(GroupCTWNode parent, NewDocumentPresenter.DocumentAndTemplateInformation docTypeInfo, NewDocumentPresenter createDocPresenter)
    {
        m_parent = parent;
        m_children = new ArrayList<>();
        m_docTypeInfo = docTypeInfo;
        
        // Without valid number ranges the node gets no children. GroupCTWNode then drops it
        // because isEmpty() is true.
        boolean bHasValidNumberRanges = createDocPresenter.hasValidNumberRanges(docTypeInfo.getDocumentDefinition());
        if (bHasValidNumberRanges)
        {
            /* The first child of a DocumentTypeGroupCTWNode is a document and the followings are templates
             */
            NewDocumentPresenter.DocumentAndTemplateInformation docInfo = 
                createDocPresenter.getNewDocumentAndTemplateInfo(docTypeInfo.getDocumentDefinition(), docTypeInfo.getTitle(), parent.getGroupType());
            // Order matters: the plain document entry is always the first child, and templates
            // follow in the order the presenter returns them.
            m_children.add(new DocumentCTWNode(this, docInfo, createDocPresenter));
            for(NewDocumentPresenter.DocumentAndTemplateInformation curTemplateDocInfo : createDocPresenter.getTemplatesForDocType(m_docTypeInfo))
            {
                m_children.add(new DocumentCTWNode(this, curTemplateDocInfo, createDocPresenter));    
            }
        }

    }
    
    /**
     * Checks if this node has no children (documents and/or templates)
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
        return m_parent;
    }

    @Override
    public String getStringValue(String strColumn)
    {
        String strLabel = "";
        if(strColumn.equals("Name")) 
        {
            // A localized note is appended when the type has no creatable entries.
            if(getChildren().isEmpty())
            {
                strLabel = m_docTypeInfo.getTitle() + " " + Messages.getInstance().getStaticText("NewDocumentDialog_NoDocumentsForDocType");
            }
            else
            {
                strLabel = m_docTypeInfo.getTitle();
            }
        }
        return strLabel;
    }
    
    @Override
    public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
    {
        // Type nodes never match a filter themselves. Only their document children are tested.
        return false;
    }

    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((m_docTypeInfo == null) ? 0 : m_docTypeInfo.hashCode());
        // The parent hash is added to the result. For example, an info hash of 10 and a parent
        // hash of 5 give 31 * 1 + 10 + 5 = 46, so the same type under different groups hashes
        // differently.
        result += m_parent.hashCode();
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof DocumentTypeGroupCTWNode) 
        {
            // Equality is decided by the document type information and the parent group.
            DocumentTypeGroupCTWNode other = (DocumentTypeGroupCTWNode) obj;
            return Objects.equals(m_docTypeInfo, other.m_docTypeInfo) && Objects.equals(m_parent, other.m_parent);
        }
        return false;
    }


}

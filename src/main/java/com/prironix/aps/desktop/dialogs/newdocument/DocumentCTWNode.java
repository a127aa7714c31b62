package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWFilterOption;
import com.prironix.commons.ui.ctw.ICTWNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Set;

import org.eclipse.swt.graphics.Image;

/**
 * Class representing a document type node in the lower section of the new document dialog.
 *
 */
public class DocumentCTWNode
    implements ICTWNode
{
    /**
     * The parent of this node
     */
    private final ICTWNode m_parent;
    
    /**
     * The Information that will be displayed in the tree
     */
    private final NewDocumentPresenter.DocumentAndTemplateInformation m_info;
    
    /**
     * The only function of this variable is to be able to call the isFavoriteDocumentType() method
     */
    private final NewDocumentPresenter m_presenter;
    
    /**
     * Constructs a new node for a document type.
     * 
     * @param parent The parent of this node
     * @param info Information about this document type
     * @param presenter The presenter of the parent dialog
     */
    public DocumentCTWNode(ICTWNode parent, NewDocumentPresenter.DocumentAndTemplateInformation info, NewDocumentPresenter presenter)
    {
        m_parent = parent;
        m_info = info;
        m_presenter = presenter;
    }

    @Override
    public List<? extends ICTWNode> getChildren()
    {
        // Leaf node. A new empty list is returned on every call.
        return new ArrayList<ICTWNode>();
    }
    
    @Override
    public Image getImage(String strColumn)
    {
        // Column keys are compared as exact, case-sensitive text, and strColumn must not be null.
        // Any other column gets no image.
        if(strColumn.equals("Name"))
        {
            return getImageNameColumn();
        }
        else if(strColumn.equals("Favorite"))
        {
            return getImageFavoriteColumn();
        }
        return null;
    }
    
    /**
     * Gives the right image to the DocumentCTWNode depending on the information specified in m_info
     */
    private Image getImageNameColumn()
    {
        // An empty document number marks a plain new document. A non-empty number marks a document
        // created from a template.
        if(m_info.getState() == CreatableDocConfigStates.DEFAULT)
        {
            if(m_info.getDocNumber().isEmpty())
            {
                return APSImageRegistry.getInstance().getImage("NewDocumentDocument");
            }
            else
            {
                return APSImageRegistry.getInstance().getImage("NewDocumentDocumentFromTemplate");
            }
        }
        else if(m_info.getState() == CreatableDocConfigStates.SERIAL)
        {
            if(m_info.getDocNumber().isEmpty())
            {
                return APSImageRegistry.getInstance().getImage("NewDocumentCollection");
            }
            else
            {
                return APSImageRegistry.getInstance().getImage("NewDocumentCollectionFromTemplate");
            }
        }
        else if(m_info.getState() == CreatableDocConfigStates.TEMPLATE)
        {
            // Template entries always get the from-template image, whatever their document number.
            return APSImageRegistry.getInstance().getImage("NewDocumentDocumentFromTemplate");
        }
        // Reached only when the state is null.
        return null;
    }
    
    /**
     * Gives the right image to the DocumentCTWNode depending on the information specified in m_info
     */
    private Image getImageFavoriteColumn()
    {
        // The presenter is asked on every call rather than the result being cached, so the icon
        // follows later changes to the favorites.
        if(m_presenter.isFavoriteDocumentType(m_info))
        {
            return APSImageRegistry.getInstance().getImage("NewDocumentIsFavorite");
        }
        return APSImageRegistry.getInstance().getImage("NewDocumentIsNotFavorite");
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
            // Templates and entries based on a template show the bare title. Only a plain new
            // document wraps its title in the localized new-document text.
            if(m_info.getState() == CreatableDocConfigStates.TEMPLATE || !m_info.getDocNumber().isEmpty())
            {
                strLabel = m_info.getTitle();
            }
            else
            {
                strLabel = Messages.getInstance().getStaticText("NewDocumentDialog_NewDocument", m_info.getTitle());
            }
        }
        else if(strColumn.equals("Template") && !m_info.getDocNumber().isEmpty())
        {
            // Stays empty for plain new documents. Otherwise type and number are joined by a
            // space; for example, type "INV" and number "42" give "INV 42".
            strLabel = m_info.getDocType() + " " + m_info.getDocNumber();
        }

        return strLabel;
    }
    
    @Override
    public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
    {
        // The node passes only if both the text filter and the active filter options match.
        if (matchesTextFilter(filterDefinition) && matchesActiveFilterOptions(filterDefinition))
        {
            return true;
        }
        return false;
    }

    /**
     * Checks if the title, documenttype or the documentnumber contains the textfilter
     * @param filterDefinition The filter definition
     * @return True if the title, documenttype or the documentnumber contains the textfilter, false otherwise.
     */
    private boolean matchesTextFilter(ICTWFilterDefinition filterDefinition)
    {
        // Case-insensitive substring match after trimming. A blank search term matches every node.
        String strNormalizedSearchTerm = filterDefinition.getTextFilterDescriptor().trim().toLowerCase();
        
        String strNormalizedTitle = m_info.getTitle().trim().toLowerCase();
        // Type and number are matched as one string, so a term such as "inv 42" can match across
        // both parts. With an empty number, the trailing space is trimmed away.
        String strNormalizedDTDN = (m_info.getDocType() + " " + m_info.getDocNumber()).trim().toLowerCase();
        
        if (strNormalizedTitle.contains(strNormalizedSearchTerm) || strNormalizedDTDN.contains(strNormalizedSearchTerm)) 
        {
            return true;
        }
        return false;
    }

    /**
     * 
     * @param filterDefinition The filter definition
     * @return True if the favorites filter option is not active or if the document type is a favorite
     */
    private boolean matchesActiveFilterOptions(ICTWFilterDefinition filterDefinition)
    {
        boolean bMatch = true;
        Set<ICTWFilterOption> filterOptions = filterDefinition.getActiveFilterOptions();
        
        for(ICTWFilterOption curFO : filterOptions)
        {
            // Only the favorites option restricts the result. Any other active option leaves the
            // match unchanged.
            if(curFO.getID() == DocumentTypesFavoriteFilterOption.ID)
            {
                // With no active options the loop does nothing, and the node matches.
                bMatch = bMatch && m_presenter.isFavoriteDocumentType(m_info);
            }
        }      
        return bMatch;
    }
    
    /**
     * Gives a representation of a document type and template.
     * 
     * @return Corresponding document type and template information.
     */
    public NewDocumentPresenter.DocumentAndTemplateInformation getDocumentAndTemplateInfo()
    {
        return m_info;
    }
    
    @Override
    public int hashCode()
    {
        final int prime = 31;
        int result = 1;
        // The hash depends only on m_info, so nodes with the same info under different parents
        // hash alike.
        result = prime * result + ((m_info == null) ? 0 : m_info.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj instanceof DocumentCTWNode) 
        {
            // Equality is decided by the document and template information.
            return Objects.equals(m_info, ((DocumentCTWNode) obj).m_info);
        }
        return false;
    }
}

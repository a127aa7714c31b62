/*
 * Describes the single favorites filter option of the document type tree as a flat root option
 * with no parent and no children. DocumentCTWNode looks for its ID among the active options and,
 * if it is found, keeps only favorite document types.
 */
package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.commons.ui.ctw.ICTWFilterOption;

import java.util.Collections;
import java.util.List;

/**
 * This class represents the "Only show favorites" filter option
 *
 */
public class DocumentTypesFavoriteFilterOption
    implements ICTWFilterOption
{
    /**
     * The unique ID of this filter option
     */
    public static final String ID = "DocumentTypes_Favorites";
    
    @Override
    public String getLabel()
    {
        return Messages.getInstance().getStaticText("NewDocumentDialog_CTW_Show_Only_Favorites");
    }

    @Override
    public String getID()
    {
        // Returns the shared constant, so every instance reports the same ID.
        return ID;
    }

    @Override
    public ICTWFilterOption getParent()
    {
        return null;
    }

    @Override
    public List<ICTWFilterOption> getChildren()
    {
        return Collections.emptyList();
    }

    @Override
    public boolean hasChildren()
    {
        return false;
    }

}

/*
 * Builds the set of data types a data-type view shows. It walks every data type ID of the model's
 * document definition manager and keeps those whose ID contains the subclass's filter text,
 * ignoring case. It then drops the manager's built-in default types and returns the rest sorted by
 * ID without regard to case. Subclasses supply only the filter string.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;

import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeSet;

import org.eclipse.ui.IEditorInput;

public abstract class AbstractDataTypePresenter
    extends AbstractPresenter
{
    public AbstractDataTypePresenter( IEditorInput input )
    {
        super( input );
    }

    // ---------------------------------------------------------------------------------

    protected abstract String getDocDefDataTypeIDFilter();

    // ---------------------------------------------------------------------------------

    protected Set<AbstractDataType> getVisibleDocDefDataTypes()
    {
        // Sorting by ID case-insensitively also makes two IDs that differ only in case count as
        // one entry; the set keeps the one added first.
        SortedSet<AbstractDataType> docDefDataTypes = new TreeSet<AbstractDataType>( Comparator.comparing( AbstractDataType::getID,
            String.CASE_INSENSITIVE_ORDER ) );

        DocumentDefinitionManager docDefManager = getDocDefManager();
        String strFilter = getDocDefDataTypeIDFilter();
        for( String strDocDefDataTypeID : docDefManager.getDocDefDataTypeIDs() )
        {
            // An empty filter keeps every ID; otherwise both sides are upper-cased before the
            // substring test, so filter "tex" keeps an ID such as "MyTextType". The filter must
            // not be null.
            if( strFilter.isEmpty() || strDocDefDataTypeID.toUpperCase().contains( strFilter.toUpperCase() ) )
            {
                // The eight default data types from the manager are never listed, even when their
                // IDs match the filter.
                if( !isDefaultDataTypeID( docDefManager, strDocDefDataTypeID ) )
                {
                    docDefDataTypes.add( docDefManager.getDocDefDataType( strDocDefDataTypeID ) );
                }
            }
        }
        return docDefDataTypes;
    }

    // ---------------------------------------------------------------------------------

    private boolean isDefaultDataTypeID( DocumentDefinitionManager docDefManager, String strDataTypeID )
    {
        // The default ID list is rebuilt for every candidate ID, so it reflects the manager's
        // defaults at the time of each check.
        return getDefaultDataTypeIDs( docDefManager ).contains( strDataTypeID );
    }

    // ---------------------------------------------------------------------------------

    private static List<String> getDefaultDataTypeIDs( DocumentDefinitionManager docDefManager )
    {
        // List.of rejects null elements, so each default data type and its ID must be non-null, or
        // this throws NullPointerException.
        return List.of( docDefManager.getDefaultDateTimeDataType().getID(), docDefManager.getDefaultDocnumDataType().getID(),
            docDefManager.getDefaultFloatDataType().getID(), docDefManager.getDefaultLongDataType().getID(),
            docDefManager.getDefaultNoValueDataType().getID(), docDefManager.getDefaultTextDataType().getID(),
            docDefManager.getDefaultHyperlinkDataType().getID(), docDefManager.getDefaultTimestampeDataType().getID() );
    }

    // ---------------------------------------------------------------------------------
}

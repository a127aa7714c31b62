/*
 * Turns NamespacePermissionMode constants into localized display text. LISTED_ONLY and ALL each
 * have their own message key.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.NamespacePermissionMode;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * This class is part of the EDD editor and provides the labels 
 * for viewers that work with entity identifier namespace permission modes.
 * 
 */
public class EntityIdentifierNamespacePermissionModeLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object objElement) {
        String strTxt;
        
        if (objElement instanceof NamespacePermissionMode) {
            NamespacePermissionMode mode = (NamespacePermissionMode) objElement;
            
            switch (mode) {
                case LISTED_ONLY:
                    strTxt = EDDEditorMessages.getInstance()
                                .getStaticText("EntityIdentifierNamespacePermissionModeLabelProvider_text_allowlistedonly");
                    break;
                case ALL:
                    strTxt = EDDEditorMessages.getInstance()
                                .getStaticText("EntityIdentifierNamespacePermissionModeLabelProvider_text_allowall");
                    break;
                default:
                    // Any other constant is shown by its enum name.
                    strTxt = mode.name();
            }
        }
        else {
            // Elements that are not permission modes get ColumnLabelProvider's default text.
            strTxt = super.getText(objElement);
        }

        return strTxt;
    }
}

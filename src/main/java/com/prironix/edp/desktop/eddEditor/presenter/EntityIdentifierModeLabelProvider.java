/*
 * Turns EntityIdentifierMode constants into localized display text. PRIMARY, REFERENCE and
 * ALTERNATIVE each map to their own message key.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * This class is part of the EDD editor and provides the labels 
 * for viewers that work with entity identifier modes.
 * 
 */
public class EntityIdentifierModeLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object objElement) {
        String strTxt;
        
        if (objElement instanceof EntityIdentifierMode) {
            EntityIdentifierMode mode = (EntityIdentifierMode) objElement;
            
            switch (mode) {
                case PRIMARY:
                    strTxt = EDDEditorMessages.getInstance()
                                .getStaticText("EntityIdentifierModeLabelProvider_text_primary");
                    break;
                case REFERENCE:
                    strTxt = EDDEditorMessages.getInstance()
                    				.getStaticText("EntityIdentifierModeLabelProvider_text_reference");
                    break;
                case ALTERNATIVE:
                    strTxt = EDDEditorMessages.getInstance()
                    				.getStaticText("EntityIdentifierModeLabelProvider_text_alternative");
                    break;
                // Any other constant is shown by its raw enum name.
                default:
                    strTxt = mode.name();
            }
        }
        else {
            // Elements that are not modes get ColumnLabelProvider's default text.
            strTxt = super.getText(objElement);
        }
        
        return strTxt;
    }

}

/*
 * Turns EntityIdentifierFormat constants into localized display text. GLOBAL and LOCAL each map to
 * their own message key.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;

import org.eclipse.jface.viewers.ColumnLabelProvider;

/**
 * This class is part of the EDD editor and provides the labels 
 * for viewers that work with entity identifier formats.
 * 
 */
public class EntityIdentifierFormatLabelProvider extends ColumnLabelProvider {

    @Override
    public String getText(Object objElement) {
        String strTxt;
        
        if (objElement instanceof EntityIdentifierFormat) {
            EntityIdentifierFormat format = (EntityIdentifierFormat) objElement;
            
            switch(format) {
                case GLOBAL:
                    strTxt = EDDEditorMessages.getInstance()
                                .getStaticText("EntityIdentifierFormatLabelProvider_text_uri");
                    break;
                case LOCAL:
                    strTxt = EDDEditorMessages.getInstance()
                                .getStaticText("EntityIdentifierFormatLabelProvider_text_providerspecific");
                    break;
                // Any other constant is shown by its enum name.
                default:
                    strTxt = format.name();
            }
        }
        else {
            // Elements that are not formats fall back to ColumnLabelProvider's default text.
            strTxt = super.getText(objElement);
        }
        
        return strTxt;
    }

}

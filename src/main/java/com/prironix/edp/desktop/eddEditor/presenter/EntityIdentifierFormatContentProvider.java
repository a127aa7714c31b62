package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * This class is part of the EDD editor and provides the content 
 * for viewers that work with entity identifier formats.
 * 
 */
public class EntityIdentifierFormatContentProvider implements IStructuredContentProvider {

    @Override
    public Object[] getElements(Object objInputElement) {
        // The input is ignored. The viewer always gets every constant, in declaration order.
        return EntityIdentifierFormat.values();
    }

}

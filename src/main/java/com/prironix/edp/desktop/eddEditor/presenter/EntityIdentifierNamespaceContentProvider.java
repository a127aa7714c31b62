package com.prironix.edp.desktop.eddEditor.presenter;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * This class is part of the EDD editor and provides the namespaces
 * of the data type definition handled by a data type presenter.
 * 
 */
public class EntityIdentifierNamespaceContentProvider implements IStructuredContentProvider {

    @Override
    public Object[] getElements(Object objInputElement) {
        // Any other input yields an empty array, so the viewer shows no rows instead of failing on
        // the cast.
        if (objInputElement instanceof DataTypePresenter) {
            DataTypePresenter dataTypePresenter = (DataTypePresenter) objInputElement;
            return dataTypePresenter.getDataTypeEntityIdentifierNamespaces().toArray();
        }
        
        return new Object[0];
    }

}

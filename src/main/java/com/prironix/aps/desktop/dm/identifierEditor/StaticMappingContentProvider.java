package com.prironix.aps.desktop.dm.identifierEditor;

import com.prironix.aps.desktop.dm.identifierEditor.presenter.StaticMappingPresenter;

import org.eclipse.jface.viewers.IStructuredContentProvider;

/**
 * Content provider for static URL mappings
 */
public class StaticMappingContentProvider implements IStructuredContentProvider {

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IStructuredContentProvider#getElements(java.lang.Object)
	 */
	@Override
	public Object[] getElements(Object objInputElement) {
		// Any input other than a StaticMappingPresenter, null included, yields an empty array, so
		// the viewer shows no rows.
		Object[] retObjects = null;

		// evaluate input elments
		if (objInputElement instanceof StaticMappingPresenter) {
			final StaticMappingPresenter staticMappingPresenter = (StaticMappingPresenter) objInputElement;
			// get static mappings from model
			retObjects = staticMappingPresenter.getModel().getStaticMappings().toArray();
		} else {
			retObjects = new Object[0];
		}

		return retObjects;
	}

}

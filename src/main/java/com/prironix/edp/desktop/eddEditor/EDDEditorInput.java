package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.commons.edd.definition.model.EDDModel;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IPersistableElement;

/**
 * Editor input of the EDD editor; holds the EDD model being edited. There is one EDD, so all
 * inputs are equal and the workbench reuses an open EDD editor.
 */
public class EDDEditorInput implements IEditorInput {

	private static final String TITLE = "EDD"; //$NON-NLS-1$

	private EDDModel m_EDDModel;

	public EDDEditorInput(final EDDModel eddModel) {
		m_EDDModel = eddModel;
	}

	public EDDModel getEDDModel() {
		return m_EDDModel;
	}

	public void setEDDModel(final EDDModel eddModel) {
		m_EDDModel = eddModel;
	}

	@Override
	public <T> T getAdapter(Class<T> adapter) {
		return null;
	}

	@Override
	public boolean exists() {
		return false;
	}

	@Override
	public ImageDescriptor getImageDescriptor() {
		return null;
	}

	@Override
	public String getName() {
		return TITLE;
	}

	@Override
	public IPersistableElement getPersistable() {
		return null;
	}

	@Override
	public String getToolTipText() {
		return TITLE;
	}

	@Override
	public boolean equals(final Object obj) {
		return obj instanceof EDDEditorInput;
	}

	@Override
	public int hashCode() {
		return EDDEditorInput.class.hashCode();
	}
}

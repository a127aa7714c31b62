/*
 * Maps Visual Annotator model objects to GEF edit parts. A container, an image or a section each
 * gets its matching part with the model attached, and the image and section parts receive the
 * presenter reference held here.
 */
package com.prironix.edp.desktop.va.factories;

import com.prironix.edp.desktop.va.controller.VAImageContainerPart;
import com.prironix.edp.desktop.va.controller.VAImagePart;
import com.prironix.edp.desktop.va.controller.VASectionPart;
import com.prironix.edp.desktop.va.model.VAImage;
import com.prironix.edp.desktop.va.model.VAImageContainer;
import com.prironix.edp.desktop.va.model.VASection;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;

import java.lang.ref.WeakReference;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.EditPartFactory;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

public class AppEditPartFactory implements EditPartFactory
{
	/**
	 * Kept as a weak reference so the factory does not keep the presenter alive; parts get this
	 * same reference object.
	 */
	private WeakReference<VisualAnnotatorPresenter> m_VAPresenter;
	
	/**
	 * Constructor
	 * 
	 * @param vap the {@link VisualAnnotatorPresenter}
	 * 
	 */
	public AppEditPartFactory(final VisualAnnotatorPresenter vap) 
	{
		m_VAPresenter = new WeakReference<VisualAnnotatorPresenter>(vap);
	}
	
	@Override
	public EditPart createEditPart(final EditPart context, final Object model) 
	{
		AbstractGraphicalEditPart part = null;
		if (model instanceof VAImageContainer) 
		{
			part = new VAImageContainerPart();
		}
		else if (model instanceof VAImage) 
		{
			part = new VAImagePart(m_VAPresenter);
		}
		else if (model instanceof VASection) 
		{
			part = new VASectionPart(m_VAPresenter);
		}
		// Any other model type falls through, and null is returned without a model set.
		if (part != null) 
			part.setModel(model);
		return part;
	}
}

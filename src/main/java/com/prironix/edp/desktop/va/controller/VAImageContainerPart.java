/*
 * Edit part for the image container: it keeps a typed reference to its model, draws it with a
 * container figure, and returns the container's images as its model children so a child part is
 * made for each image.
 */
package com.prironix.edp.desktop.va.controller;

import com.prironix.edp.desktop.va.model.VAImage;
import com.prironix.edp.desktop.va.model.VAImageContainer;
import com.prironix.edp.desktop.va.policies.AppEditLayoutPolicy;
import com.prironix.edp.desktop.va.views.VAImageContainerFigure;

import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Controller for taking care for the model and for managing the graphical
 * representation of the image container.
 * 
 */
public class VAImageContainerPart extends AbstractGraphicalEditPart
{
	// The associated model.
	private VAImageContainer m_VAImageContainer;

    @Override
	public void setModel(Object model)
	{
		// The typed copy lets getModelChildren avoid a cast; a model that is not a container
		// throws ClassCastException here.
		m_VAImageContainer = (VAImageContainer) model;
		super.setModel(model);
	}
    
    @Override
    public void deactivate()
    {
    	m_VAImageContainer = null;
    	super.deactivate();
    }

    @Override
	protected IFigure createFigure()
	{
		return new VAImageContainerFigure();
	}

	@Override
	protected void createEditPolicies()
	{
        // The layout policy is given no presenter reference here.
        installEditPolicy("LayoutEditPolicy", new AppEditLayoutPolicy(null));
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
	 */
	@Override
    protected List<VAImage> getModelChildren()
	{
	    return m_VAImageContainer.getImages();
	}
}

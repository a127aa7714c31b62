package com.prironix.edp.desktop.va.controller;

import com.prironix.edp.desktop.va.model.VAImage;
import com.prironix.edp.desktop.va.model.VASection;
import com.prironix.edp.desktop.va.policies.AppEditLayoutPolicy;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;
import com.prironix.edp.desktop.va.views.VAImageFigure;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.List;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Controller (part) taking care for managing the graphical representation of
 * the image.
 * 
 */
public class VAImagePart extends AbstractGraphicalEditPart implements
		PropertyChangeListener
{
    // The associated model.
	private VAImage m_VAImage;

	// The controller to propagate actions from the view.
    private WeakReference<VisualAnnotatorPresenter> m_VAPresenter;

    // The figure associated with the controller.
    private VAImageFigure m_VAImageFigure;
    
	public VAImagePart(WeakReference<VisualAnnotatorPresenter> vap)
	{
	    m_VAPresenter = vap;
	}

	/**
	 * This class is listening to changes of the model. Any change cause a
	 * repaint of the figure associated with this part or add new part to the
	 * graphical representation all depending on what has changed.
	 * 
	 * @see
	 * java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent
	 * )
	 */
	@Override
	public void propertyChange(PropertyChangeEvent evt)
	{
		// Adding or removing a section rebuilds the child parts from getModelChildren. A layout
		// change only updates the figure bounds. Other property names are ignored.
		if (evt.getPropertyName().equals("VASectionAdd"))
		{
			refreshChildren();
		}
		else if (evt.getPropertyName().equals("VASectionRemove"))
		{
			refreshChildren();
		}
		else if (evt.getPropertyName().equals("VAImageLayout"))
		{
			refreshVisuals();
		}
	}

	/**
	 * This implementation makes sure translation from the given model to a
	 * specific controller/figure is possible.
	 * 
	 * @param model
	 *            The new or reused model which will be used to set the given
	 *            controller.
	 */
	@Override
	public void setModel(Object model)
	{
		m_VAImage = (VAImage) model;
		super.setModel(model);
	}

	@Override
	public void activate()
	{
		super.activate();
		// The part listens to the model only while it is active.
		m_VAImage.addPropertyChangeListener(this);
	}

	@Override
	public void deactivate()
	{
		// The listener is removed before the model reference is dropped. After this the part must
		// not refresh or handle events.
		super.deactivate();
		m_VAImage.removePropertyChangeListener(this);
		m_VAImage = null;
	}

	/**
	 * Initial creation of the figure associated with this controller (used for
	 * drawing)
	 * 
	 * @see org.eclipse.gef.editparts.AbstractEditPart#createFigure()
	 */
	@Override
	protected IFigure createFigure()
	{
	    // setModel must have run before createFigure, because the figure is built from the model's
	    // source image.
	    m_VAImageFigure = new VAImageFigure(m_VAImage.getSourceImage());
		return m_VAImageFigure;
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#refreshVisuals()
	 */
	@Override
    protected void refreshVisuals()
	{
		// Takes care for changing the actual size and position of the image
		// reflected by the controller.
		m_VAImageFigure.setLayout(m_VAImage.getLayout());
	}

	@Override
	protected void createEditPolicies()
	{
	    // Layout requests on the image go to a policy that holds the presenter reference.
	    installEditPolicy("LayoutEditPolicy", new AppEditLayoutPolicy(
	    		m_VAPresenter));
	}

	/**
	 * @see org.eclipse.gef.editparts.AbstractEditPart#getModelChildren()
	 */
	@Override
    protected List<VASection> getModelChildren()
	{
	    // The image's sections become the child parts of this part.
	    return m_VAImage.getSections();
	}
}

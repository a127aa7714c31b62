package com.prironix.edp.desktop.va.controller;

import com.prironix.edp.desktop.va.model.VASection;
import com.prironix.edp.desktop.va.policies.AppDeletePolicy;
import com.prironix.edp.desktop.va.policies.AppRenamePolicy;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;
import com.prironix.edp.desktop.va.views.VASectionFigure;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;

import org.eclipse.draw2d.IFigure;
import org.eclipse.gef.editparts.AbstractGraphicalEditPart;

/**
 * Controller (part) taking care for managing the graphical representation of
 * the section.
 * 
 */
public class VASectionPart extends AbstractGraphicalEditPart implements
        PropertyChangeListener
{
    // The associated model
	private VASection m_VASection;

    // The controller to propagate actions from the view
    private final WeakReference<VisualAnnotatorPresenter> m_VAPresenter;

    // The figure associated with the controller.
    private VASectionFigure m_VASectionFigure;
    
	public VASectionPart(final WeakReference<VisualAnnotatorPresenter> vap)
	{
		m_VAPresenter = vap;
	}

	/**
	 * The controller itself listens to changes of the model. Any change on the
	 * model of this class causes a repaint of the figure associated with this
	 * part of the controller.
	 * 
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	@Override
	public void propertyChange(final PropertyChangeEvent evt)
	{
	    // Both events have the same reaction, so they are merged
		if (evt.getPropertyName().equals("VASectionLayout")
		        || evt.getPropertyName().equals("VASectionRename"))
		{
		    // If the presenter has been collected, the event is ignored entirely, including the
		    // repaint.
		    VisualAnnotatorPresenter presenter = m_VAPresenter.get();
	        if (presenter != null)
	        {
	            // Both layout and rename changes count as unsaved changes. The editor is marked
	            // dirty before the figure is repainted.
	            presenter.setDirty(true);
			    refreshVisuals();
	        }
		}
	}
	
	/**
	 * This implementation makes sure translation from the given model to a
	 * specific controller is possible.
	 * 
	 * @param model
	 *            The new or reused model which will be used to set the given
	 *            controller.
	 */
	@Override
	public void setModel(Object model)
	{
		m_VASection = (VASection) model;
		super.setModel(model);
	}

	@Override
	public void activate()
	{
		super.activate();
		// The part listens to the model only while it is active.
		m_VASection.addPropertyChangeListener(this);
	}

	@Override
	public void deactivate()
	{
		// The listener is removed and the model cleared before super.deactivate, which is the
		// reverse of the order in activate.
		m_VASection.removePropertyChangeListener(this);
		m_VASection = null;
		super.deactivate();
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
		m_VASectionFigure = new VASectionFigure();
		return m_VASectionFigure;
	}

	@Override
	protected void createEditPolicies()
	{
	    // Each role string keys one policy on this part. Installing a second policy under the same
	    // role replaces the first.
	    installEditPolicy("ComponentEditPolicy", new AppDeletePolicy(
	            m_VAPresenter));
	    installEditPolicy("NodeEditPolicy", new AppRenamePolicy(
	            m_VAPresenter));
	}

	/**
	 * Updates the label and the layout of the figure from the model.
	 * 
	 * @see org.eclipse.gef.editparts.AbstractGraphicalEditPart#refreshVisuals()
	 */
	@Override
    protected void refreshVisuals()
	{
		// Requires both the model and the figure to be set. Every refresh copies both the label
		// and the layout.
		m_VASectionFigure.setLabel(m_VASection.getLabel());
		m_VASectionFigure.setLayout(m_VASection.getLayout());
	}
}

package com.prironix.edp.desktop.va.policies;

import com.prironix.edp.desktop.va.commands.VAChangeImage;
import com.prironix.edp.desktop.va.commands.VAChangeSection;
import com.prironix.edp.desktop.va.commands.VACreateSection;
import com.prironix.edp.desktop.va.controller.VAImagePart;
import com.prironix.edp.desktop.va.controller.VASectionPart;
import com.prironix.edp.desktop.va.model.VAImage;
import com.prironix.edp.desktop.va.presenter.VisualAnnotatorPresenter;

import java.lang.ref.WeakReference;

import org.eclipse.draw2d.geometry.Rectangle;
import org.eclipse.gef.EditPart;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.editpolicies.XYLayoutEditPolicy;
import org.eclipse.gef.requests.CreateRequest;

/**
 * {@link EditPolicy} that provides support for changing contraints of 
 * {@link VAImagePart}s and {@link VASectionPart}s 
 * (e.g. alignment, resizing) and creating new {@link VASectionPart}s
 */
public class AppEditLayoutPolicy extends XYLayoutEditPolicy
{
	private final WeakReference<VisualAnnotatorPresenter> m_VAPresenter;
	
	/**
	 * ctor
	 * @param vap	Presenter object passed to the create command
	 */
	public AppEditLayoutPolicy(WeakReference<VisualAnnotatorPresenter> vap)
	{
		m_VAPresenter = vap;
	}
	
	@Override
	protected Command createChangeConstraintCommand(EditPart child, Object constraint)
	{
		// Children that are neither part get null, which GEF treats as a change that is not
		// allowed.
		Command command = null;
		
		if(child instanceof VAImagePart)
		{
			VAChangeImage vaiCommand = new VAChangeImage();
			vaiCommand.setModel(child.getModel());
			vaiCommand.setContraint((Rectangle)constraint);
			command = vaiCommand;
		}
		
		if(child instanceof VASectionPart)
		{
			VAChangeSection vasCommand = new VAChangeSection();
			vasCommand.setModel(child.getModel());
			vasCommand.setContraint((Rectangle)constraint);
			command = vasCommand;
		}
		
		return command;
	}
	
	@Override
	protected Command getCreateCommand(CreateRequest request)
    {
		// Stays null unless a REQ_CREATE request targets an image part, so sections can only be
		// created on an image.
		VACreateSection command = null;
        
        if (request.getType() == REQ_CREATE)
		{
            if ((Object)getHost() instanceof VAImagePart)
            {
            	command = new VACreateSection(m_VAPresenter);
            	command.setSection(request.getNewObject());
            	//constraints are set by the (mouse) Locator actions
            	Rectangle constraint = (Rectangle)getConstraintFor(request);
            	//a request with no mouse drag doesnt get size/position values from Locator
				constraint.x = constraint.x < 0 ? 0 : constraint.x;
				// Negative positions are clamped to 0, keeping the section at or right of and
				// below the image origin.
				constraint.y = constraint.y < 0 ? 0 : constraint.y;
				//default values
				constraint.width = constraint.width <= 0 ? 250 : constraint.width;
				// A non-positive size becomes 250 x 150, so a click without a drag still creates a
				// visible section at the click point; it is cut at the image's right and bottom edge.
				constraint.height = constraint.height <= 0 ? 150 : constraint.height;
				org.eclipse.swt.graphics.Rectangle imgBounds = ((VAImage)getHost().getModel()).getSourceImage().getBounds();
				constraint.intersect(new Rectangle(0, 0, imgBounds.width, imgBounds.height));
				command.setLayout(constraint);
            }
		}
    
		return command;
    }
}

package com.prironix.edp.desktop.va.actions;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.va.Messages;
import com.prironix.edp.desktop.va.editors.RenameSectionWizard;
import com.prironix.edp.desktop.va.model.VASection;

import java.util.HashMap;
import java.util.List;

import org.eclipse.gef.EditPart;
import org.eclipse.gef.Request;
import org.eclipse.gef.commands.Command;
import org.eclipse.gef.ui.actions.SelectionAction;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.window.Window;
import org.eclipse.ui.IWorkbenchPart;
import org.eclipse.ui.actions.ActionFactory;

/**
 * Action that enables renaming of annotation sections.
 * 
 */
public class RenameVASectionAction extends SelectionAction
{
	/**
	 * Identifier of the action request type for initiating renaming.
	 */
	public static final String REQUEST_TYPE = "Rename";
	
	/**
	 * Key of the data that is put in the extended data of the request.
	 * The value will be a String object.
	 */
	public static final String REQUEST_DATA = "newLabel";
	
	// Action title
	private static final String TITLE = Messages.getInstance().getStaticText(
	        "RenameVASectionAction_title");

    // Action tooltip
	private static final String TOOL_TIP = Messages.getInstance().getStaticText(
	        "RenameVASectionAction_tooltip");

	/**
	 * Consturctor.
	 * 
	 * @param part	The workbench part this actions operates on.
	 */
	public RenameVASectionAction(IWorkbenchPart part) 
	{
		super(part);
		// Enablement is recalculated as soon as the selection changes, instead of waiting until it
		// is queried. This keeps the toolbar and menu state current.
		setLazyEnablementCalculation(false);
	}

	/**
	 * Performs the action.
	 */
	@Override
    public void run()
	{
		// Only the first selected edit part is renamed. Any other selected parts are ignored.
		VASection vas = getSelectedVASection();
		if (vas != null)
		{
    		RenameSectionWizard wizard = new RenameSectionWizard(vas.getLabel());
    		SSYWizardDialog dialog = new SSYWizardDialog(getWorkbenchPart()
    		        .getSite().getShell(), wizard);
    		if (dialog.open() == Window.OK)
    		{
    			String strNewLabel = wizard.getNewSectionLabel();
    			// The command comes from the first selected part for a rename request carrying the
    			// confirmed label. It is run through the editor's command stack.
    			execute(createRenameCommand(strNewLabel));
    		}
		}
	}

	/**
	 * Initializes this action with title, tool tip and icon.
	 */
	@Override
    protected void init() 
	{
		setText(TITLE);
		setToolTipText(TOOL_TIP);
		setId(ActionFactory.RENAME.getId());
		EDPImageRegistry registry = EDPImageRegistry.getInstance();
		ImageDescriptor icon = registry.getImageDescriptor("actionEditIcon");
		setImageDescriptor(icon);
		// The action starts disabled until a selection produces a rename command.
		setEnabled(false);
	}

	/**
	 * Calculates the enabled state of this action. Checks if the first selected
	 * object gets a rename command.
	 */
	@Override
	protected boolean calculateEnabled()
	{
		// The empty label is only a probe and is never applied. The action is enabled exactly when
		// the first selected edit part returns a non-null command for a rename request.
		Command cmd = createRenameCommand("");
        return cmd != null;
	}

	// Creates the actual command.
	private Command createRenameCommand(String strLabel) 
	{
		Request renameReq = new Request(REQUEST_TYPE);
		HashMap<String,String> reqData = new HashMap<String, String>();
		reqData.put(REQUEST_DATA, strLabel);
		// Policies read the new label from the extended data under REQUEST_DATA. The request type
		// is REQUEST_TYPE.
		renameReq.setExtendedData(reqData);

		@SuppressWarnings("rawtypes")
        List selObj = getSelectedObjects();
		// An empty selection, or a first element that is not an EditPart, yields null.
		if (!selObj.isEmpty()) 
		{
			Object firstSelObj = selObj.get(0);
			if (firstSelObj instanceof EditPart)
			{
				EditPart part = (EditPart) firstSelObj;
	            return part.getCommand(renameReq);
			}
		}
		
		return null;
	}
	
	// Reads the actual section the actions works on. The selection is evaluated
	// for the currently selected editpart.
	private VASection getSelectedVASection()
	{
		// Returns null for an empty selection or a non-EditPart first element. Otherwise the first
		// part's model is expected to be a VASection.
		VASection vas = null;
		List<?> objects = getSelectedObjects();
		if (objects.isEmpty()) 
		{
			vas = null;
		}
		else if (!(objects.get(0) instanceof EditPart)) 
		{
			vas = null;
		}
		else 
		{
			EditPart part = (EditPart) objects.get(0);
			vas = (VASection) part.getModel();
		}
		return vas;
	}
}

package com.prironix.aps.desktop.views.mergeview.actions;

import com.prironix.aps.desktop.Activator;
import com.prironix.aps.desktop.mergedocuments.ApsMergeDocument;
import com.prironix.aps.desktop.views.mergeview.part.MergeDocView;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;

import java.util.Iterator;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IViewActionDelegate;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.navigator.CommonNavigator;
import org.eclipse.ui.navigator.CommonViewer;

/**
 * Adds the files selected in the picture navigator to the merge document of the active editor,
 * then refreshes the MergeDocView. Every failed precondition shows the same information dialog.
 */
public class TakeAllSelectedMedia implements IViewActionDelegate
{

	/**
	 * Both texts are resolved once, when the delegate is created.
	 */
	private final String ERROR_TITLE = Messages.getInstance ().getStaticText ("TakeAllSelectedMedia_error_title"); //$NON-NLS-1$
    private final String ERROR_MESSAGE = Messages.getInstance ().getStaticText ("TakeAllSelectedMedia_error_message"); //$NON-NLS-1$


	@Override
	public void init (IViewPart p_view)
	{
	    // not used
	}


	@Override
	public void run (IAction p_action)
	{
		IWorkbenchPage page = PlatformUI.getWorkbench ().getActiveWorkbenchWindow ().getActivePage ();
		IEditorReference [] editors = page.getEditorReferences ();
		
		// If any editor is open...
		if (editors.length > 0) 
		{
			IViewPart view =  PlatformUI.getWorkbench ().getActiveWorkbenchWindow ().getActivePage ().findView ("com.prironix.aps.desktop.navigator.part.pictureview"); //$NON-NLS-1$
		    // if we couldn't find the view, leave the action.
			if (!(view instanceof CommonNavigator))
			{
			    showError ();  
			    return;
			}
			CommonNavigator cN = (CommonNavigator)view;
			
			CommonViewer viewer = cN.getCommonViewer ();
			if (viewer == null) 
			{
			    showError ();
			    return;
			}
						
			// Get the current active editor
			IEditorPart editPart = page.getActiveEditor ();			
			IEditorInput editorInput = editPart.getEditorInput();
			
			// Is the active editor our merge editor?
			if (editorInput instanceof EDPGenericEditorInput)
			{
				EDPGenericEditorInput genericEditorInput = (EDPGenericEditorInput)editorInput;
				if (genericEditorInput.getDocument () instanceof ApsMergeDocument )
				{
					// update the merge document and set all selected elements. Ok, we have to go through the selection...
					
					// Retrieve the merge document.
					ApsMergeDocument mergeDoc = (ApsMergeDocument) genericEditorInput.getDocument();
	
					// Iterate over the selection
					TreeSelection selections = (TreeSelection) viewer.getSelection ();
					// The cast above requires the viewer to return a TreeSelection. An empty
					// selection adds nothing, but the merge view is still refreshed.
					for (Iterator<?> it = selections.iterator (); it.hasNext ();) 
					{
                        // Each selected element is expected to be an IResource;
                        // only those of kind IFile are added.
                        IResource iResource = (IResource)it.next();
                        // Folders, projects and other non-file resources are skipped without
                        // notice. For a file "sub/a.png" in project "Images", the visual name
                        // becomes "Images/sub/a.png". Each file gets its own mass operation.
                        if( iResource instanceof IFile )
                        {
                            // Get target file location
                            IFile ifile = (IFile)iResource;
                            // To display the path later in the MergeDocView as a visual name,we need this little trick.
                            // get the project name.
                            String strVirtualName = ifile.getProject().getName ();
                            // add the project relative path to get a real naming.
                            strVirtualName += "/" + ifile.getProjectRelativePath ();
                            // Add the file inside a mass operation:
                            mergeDoc.startMassOperation ();
                            // Add the file to merge document...
                            mergeDoc.addMergeFile (ifile.getLocation().toFile (), strVirtualName);
                            // finish the mass operation.
                            mergeDoc.endMassOperation ();
                         }
                    } // loop through all selected elements
                    // Loop is finished, update the merge document view.
                    IViewPart mergeDocView =  PlatformUI.getWorkbench ().getActiveWorkbenchWindow ().getActivePage ().findView ("com.prironix.aps.desktop.series.views.MergeDocView"); //$NON-NLS-1$
                    // If the MergeDocView is not open, the document is still updated but no view
                    // is refreshed.
                    if (mergeDocView instanceof MergeDocView)
                    {
                        ((MergeDocView)mergeDocView).updateMergeDocViewForActiveEditor ();
                    }
				} 
				else
				    // the active editor is not able to absorp the selected files
				    showError (); 
			} 
			else
			    // the active editor is not able to absorp the selected files
                showError ();
		} else
		{ 
		    // open error dialog with message
            showError ();  
		}
			
	}


    private void showError ()
    {
        // The same title and message are used for every failure case, so the dialog does not tell
        // which check failed.
        SsyMessageDialog.openInformation (Activator.getDefault ().getWorkbench ().getDisplay ().getActiveShell (), ERROR_TITLE, ERROR_MESSAGE); 
    }


    @Override
    public void selectionChanged (IAction p_action, ISelection p_selection)
    {
        // not used
    }

}

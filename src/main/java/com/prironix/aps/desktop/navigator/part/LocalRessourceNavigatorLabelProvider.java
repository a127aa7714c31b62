/*
 * Labels workspace resources with a name and an icon from APSImageRegistry: projects, folders and
 * files each get their own icon, and files that already have an EDP info file get the annotated
 * icon instead. Other elements get null text and no image.
 */
package com.prironix.aps.desktop.navigator.part;

import com.prironix.aps.desktop.imagemanagement.APSImageRegistry;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class LocalRessourceNavigatorLabelProvider extends LabelProvider {

	/** Logger for this class. */
	private static final Logger	LOGGER	= LogManager.getLogger();

	@Override
  public String getText(Object element) {
		String text = null;
		if (element instanceof IProject) {
			IProject project = (IProject) element;
			try {
				// An open project is labelled with the name from its description and a closed one
				// with its resource name; if the description can't be read, the error is logged
				// and the label stays null.
				if (project.isOpen()) {
					IProjectDescription pDesc = project.getDescription();
					text = pDesc.getName();
				}
				else {
					text = project.getName();
				}
			}
			catch (CoreException e) {
				LOGGER.error("Failed to get project description.", e);
			}

		}
		else if (element instanceof IFolder) {
			IFolder folder = (IFolder) element;

			text = folder.getName();
		}
		else if (element instanceof IFile) {
			IFile file = (IFile) element;
			text = file.getName();
		}
		return text;
	}

	@Override
  public Image getImage(Object element) {
		Image img = null;
		if (element instanceof IProject) {
			img = APSImageRegistry.getInstance().getImage("viewnavigatorproject");
		}
		else if (element instanceof IFolder) {
			img = APSImageRegistry.getInstance().getImage("viewnavigatorfolder");
		}
		else if (element instanceof IFile) {
		  IFile ifile = (IFile) element;
			img = APSImageRegistry.getInstance().getImage("viewnavigatorimage");
			// The check runs on the file's local path on disk.
			if (AbstractEDPDocument.checkForExistingEDPInfoFile(ifile.getLocation().toFile())) {
				img = APSImageRegistry.getInstance().getImage("viewnavigatoralreadyannotated");
			}
		}
		return img;
	}
}

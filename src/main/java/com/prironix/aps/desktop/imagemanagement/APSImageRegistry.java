/*
 * Keeps one registry of named desktop images, built on the first getInstance call from the
 * workbench display. The constructor registers each icon path as a descriptor under a string key.
 * getImage and getImageDescriptor look that key up, so callers must use exactly the key strings
 * registered here. Each image is made from its descriptor when first requested and is then shared,
 * so callers must not dispose images they get from getImage.
 */
package com.prironix.aps.desktop.imagemanagement;

import com.prironix.aps.desktop.Activator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Provides fast access for the images of the desktop application (login, new/open document
 * dialogs, navigator, problems view, perspective management, search preferences).
 */
public class APSImageRegistry {

	/**
	 * Holds every key and descriptor registered by the constructor; keys are matched as exact,
	 * case-sensitive strings.
	 */
	private final ImageRegistry m_registry;
	/**
	 * Created on first use and kept for as long as the class is loaded, so every caller shares the
	 * same registry and images.
	 */
	private static APSImageRegistry m_Instance = null;

	/**
	 * return the instance of this class
	 * @return	APSImageRegistry
	 */
	public static APSImageRegistry getInstance()
	{
		// The first call builds the registry, which needs a running workbench because the
		// constructor asks PlatformUI for its display; later calls return the same object.
		if (m_Instance == null)
			m_Instance = new APSImageRegistry();

		return m_Instance;
	}

	/**
	 * constructor, register all icons to the imageregistry; the images belong to the
	 * workbench display and are disposed with it.
	 */
	private APSImageRegistry()
	{
		// PlatformUI.getWorkbench throws IllegalStateException when no workbench has been created
		// yet, so getInstance fails before startup.
		Display display = PlatformUI.getWorkbench().getDisplay();
		m_registry = new ImageRegistry(display);

		// Only descriptors are stored here, so no image file is loaded until its key is first
		// requested. Each key must be unique, because JFace's ImageRegistry.put rejects a key that
		// is already in use.
		m_registry.put("APSLogo",                                                   Activator.getImageDescriptor("/icons/obj/APSLogo.png"));
		m_registry.put("AddDatabaseDialogImage",                                    Activator.getImageDescriptor("/icons/login/AddDatabaseDialog.png"));
		m_registry.put("DatabaseInfoImage",                                         Activator.getImageDescriptor("/icons/login/DatabaseInfo.png"));
		m_registry.put("DatabaseOKImage",                                           Activator.getImageDescriptor("/icons/login/DatabaseOK.png"));
		m_registry.put("LoginDatabaseAddImage",                                     Activator.getImageDescriptor("/icons/login/DatabaseAdd.png"));
		m_registry.put("LoginDatabaseReloadImage",                                  Activator.getImageDescriptor("/icons/login/DatabaseReload.png"));
		m_registry.put("LoginDatabaseRemoveImage",                                  Activator.getImageDescriptor("/icons/login/DatabaseRemove.png"));
		m_registry.put("NewDocumentCollection",                                     Activator.getImageDescriptor("/icons/newdocument/Collection.png"));
		m_registry.put("NewDocumentCollectionFromTemplate",                         Activator.getImageDescriptor("/icons/newdocument/CollectionFromTemplate.png"));
		m_registry.put("NewDocumentDialogImage",                                    Activator.getImageDescriptor("/icons/newdocument/NewDocumentDialog.png"));
		m_registry.put("NewDocumentDocument",                                       Activator.getImageDescriptor("/icons/newdocument/Document.png"));
		m_registry.put("NewDocumentDocumentFromTemplate",                           Activator.getImageDescriptor("/icons/newdocument/DocumentFromTemplate.png"));
		m_registry.put("NewDocumentFolder",                                         Activator.getImageDescriptor("/icons/newdocument/Folder.png"));
		m_registry.put("NewDocumentInfo",                                           Activator.getImageDescriptor("/icons/newdocument/Info.png"));
		m_registry.put("NewDocumentIsFavorite",                                     Activator.getImageDescriptor("/icons/newdocument/IsFavorite.png"));
		m_registry.put("NewDocumentIsNotFavorite",                                  Activator.getImageDescriptor("/icons/newdocument/IsNotFavorite.png"));
		m_registry.put("NewDocumentShellImage",                                     Activator.getImageDescriptor("/icons/newdocument/NewDocumentShell.png"));
		m_registry.put("OpenDocumentDialogImage",                                   Activator.getImageDescriptor("/icons/opendocument/OpenDocumentDialog.png"));
		m_registry.put("OpenDocumentShellImage",                                    Activator.getImageDescriptor("/icons/opendocument/OpenDocumentShell.png"));
		// Unlike the other entries, these two paths point into /res rather than /icons.
		m_registry.put("PerspectiveManagementShell",                                Activator.getImageDescriptor("/res/PerspectiveManagement_16e.png"));
		m_registry.put("PerspectiveManagementTitleArea",                            Activator.getImageDescriptor("/res/PerspectiveManagement_64e.png"));
		m_registry.put("problemsViewIconActive",                                    Activator.getImageDescriptor("/icons/view/problems_active.png"));
		m_registry.put("problemsViewIconInactive",                                  Activator.getImageDescriptor("/icons/view/problems_inactive.png"));
		// These keys are full dotted strings, and a lookup must pass the whole string, not just
		// the last segment.
		m_registry.put("searchPreferencePage.action.hideIndices",                   Activator.getImageDescriptor("/icons/preferences/hideIndices.png"));
		m_registry.put("searchPreferencePage.action.showIndices",                   Activator.getImageDescriptor("/icons/preferences/showIndices.png"));
		m_registry.put("searchPreferencePage.action.moveFavoriteIndexUp",           Activator.getImageDescriptor("/icons/preferences/moveFavoriteIndexUp.png"));
		m_registry.put("searchPreferencePage.action.moveFavoriteIndexDown",         Activator.getImageDescriptor("/icons/preferences/moveFavoriteIndexDown.png"));
		m_registry.put("searchPreferencePage.action.moveFavoriteIndicesToIndices",  Activator.getImageDescriptor("/icons/preferences/moveFavoriteIndicesToIndices.png"));
		m_registry.put("searchPreferencePage.action.moveIndicesToFavoriteIndices",  Activator.getImageDescriptor("/icons/preferences/moveIndicesToFavoriteIndices.png"));
		m_registry.put("viewnavigatorproject",                                      Activator.getImageDescriptor("/icons/navigator/project.png"));
		m_registry.put("viewnavigatorfolder",                                       Activator.getImageDescriptor("/icons/navigator/folder.png"));
		m_registry.put("viewnavigatorimage",                                        Activator.getImageDescriptor("/icons/navigator/image.png"));
		m_registry.put("viewnavigatoralreadyannotated",                             Activator.getImageDescriptor("/icons/navigator/alreadyannotated.png"));
		m_registry.put("viewnavigatorrefresh",                                      Activator.getImageDescriptor("/icons/navigator/refresh.png"));
	}

	/**
	 * Return a image by its given key; null if the key or its file is unknown.
	 * @param strImgKey	Key of the image
	 */
	public Image getImage(String strImgKey) {
		// The image is created from its descriptor on the first call for a key, and the same
		// shared instance is returned afterwards; the registry owns it and disposes it with the
		// display.
		return m_registry.get(strImgKey);
	}

	/**
	 * Return a imagedescriptor by its given key.
	 * @param	strImgKey Key of the image
	 */
	public ImageDescriptor getImageDescriptor(String strImgKey) {
		// Returns the registered descriptor itself, or null for an unknown key. Calling
		// createImage on it makes a separate image that the caller owns and must dispose.
		return m_registry.getDescriptor(strImgKey);
	}
}

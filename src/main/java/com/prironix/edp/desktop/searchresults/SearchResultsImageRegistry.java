package com.prironix.edp.desktop.searchresults;

import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.core.Activator;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * This class contains the registered images for the search results view.
 *
 */
public final class SearchResultsImageRegistry {

	/**
	 * Identifier to add document list entries
	 */
	public static final String ADDDOCLISTENTRIES16 = "adddoclistentries16"; //$NON-NLS-1$

	/**
	 * Identifier to open a document
	 */
	public static final String OPENDOCUMENT16 = "opendocument16"; //$NON-NLS-1$

	/**
	 * Identifier to delete a document
	 */
	public static final String DELETEDOCUMENT16 = "deletedocument16"; //$NON-NLS-1$

	/**
	 * Identifier to report a document
	 */
	public static final String REPORTDOC16 = "reportdocument16"; //$NON-NLS-1$

	/**
	 * Identifier to execute a mass operation on a document
	 */
	public static final String EXECMASSOPFORDOC16 = "massopdocument16"; //$NON-NLS-1$

	/**
	 * single instance of this class (singleton pattern)
	 */
	private static SearchResultsImageRegistry s_Instance = null;

	/**
	 * Contains all registered images
	 */
	private final ImageRegistry m_Registry;

	/**
	 * Creates and initializes an instance of this class.
	 */
	private SearchResultsImageRegistry() {
		super();

		// The registry is bound to the workbench display, so the first getInstance call needs a
		// running workbench.
		Display display = PlatformUI.getWorkbench().getDisplay();
		// List icon keys are the DocListKey constant name plus "_16", the same form
		// getListIcon16AsImageDescriptor builds. For example, DOCLIST_CUSTOM_A is stored as
		// "DOCLIST_CUSTOM_A_16".
		m_Registry = new ImageRegistry(display);
		//Add all images of type doclist
		m_Registry.put(
				DocListKey.DOCLIST_CUSTOM_A.name() + "_16", //$NON-NLS-1$
				Activator.getImageDescriptor("icons/view/resultsview/doclist/Doclist_A_16.png")); //$NON-NLS-1$
		m_Registry.put(
				DocListKey.DOCLIST_CUSTOM_B.name() + "_16", //$NON-NLS-1$
				Activator.getImageDescriptor("icons/view/resultsview/doclist/Doclist_B_16.png")); //$NON-NLS-1$
		m_Registry.put(
				DocListKey.DOCLIST_CUSTOM_C.name() + "_16", //$NON-NLS-1$
				Activator.getImageDescriptor("icons/view/resultsview/doclist/Doclist_C_16.png")); //$NON-NLS-1$
		m_Registry.put(
				DocListKey.DOCLIST_CUSTOM_D.name() + "_16", //$NON-NLS-1$
				Activator.getImageDescriptor("icons/view/resultsview/doclist/Doclist_D_16.png")); //$NON-NLS-1$
		m_Registry.put(
				DocListKey.DOCLIST_CUSTOM_E.name() + "_16", //$NON-NLS-1$
				Activator.getImageDescriptor("icons/view/resultsview/doclist/Doclist_E_16.png")); //$NON-NLS-1$

		//Add all images of results view
		m_Registry.put(ADDDOCLISTENTRIES16, Activator.getImageDescriptor("icons/view/resultsview/AddDocListEntries_16.png")); //$NON-NLS-1$
		m_Registry.put(OPENDOCUMENT16, Activator.getImageDescriptor("icons/view/resultsview/OpenDoc_16.png")); //$NON-NLS-1$
		m_Registry.put(DELETEDOCUMENT16, Activator.getImageDescriptor("icons/view/resultsview/DeleteDoc_16.png")); //$NON-NLS-1$
		m_Registry.put(REPORTDOC16, Activator.getImageDescriptor("icons/view/resultsview/ReportDoc_16.png")); //$NON-NLS-1$
		m_Registry.put(EXECMASSOPFORDOC16, Activator.getImageDescriptor("icons/view/resultsview/ExecMassOpOnDoc_16.png")); //$NON-NLS-1$
	}

	/**
	 * Creates new instance if called first time (singleton pattern).
	 * @return The single instance of this class.
	 */
	public static SearchResultsImageRegistry getInstance() {
		// Created on the first call. The constructor reads the workbench display, so it must not
		// run before the workbench exists.
		if (s_Instance == null) {
			s_Instance = new SearchResultsImageRegistry();
		}
		return s_Instance;
	}

	/**
	 * Gets the image descriptor defined by the specified identifier.
	 * @param strKey The identifier of the image descriptor to retrieve.
	 * @return The image requested.
	 */
	public ImageDescriptor getImageDescriptor(final String strKey) {
		// ImageRegistry returns null for a key that was never put into it.
		return m_Registry.getDescriptor(strKey);
	}

	/**
	 * Gets the icon for the given document list info.
	 * @param list - The document list info object to retrieve the icon for.
	 * @return The icon requested.
	 */
	public ImageDescriptor getListIcon16AsImageDescriptor(final IDocListInfo list){
		// Only the five custom list keys registered in the constructor have an icon here. Any
		// other list key gives no descriptor.
		return getImageDescriptor(list.getListKey().name() + "_16"); //$NON-NLS-1$
	}
}

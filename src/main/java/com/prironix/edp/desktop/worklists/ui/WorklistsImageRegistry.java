package com.prironix.edp.desktop.worklists.ui;

import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.commons.worklists.model.QueryListKey;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Diese Klasse ist die Image Fabrik des Plugins.<br>
 *
 */
public final class WorklistsImageRegistry {

	///////////////////////////////////////// ACTION IDS ///////////////////////////////////////////

	/**
	 * Key for Action On Doclist
	 */
	public static final String EDITDOCLIST16 = "editdoclist16"; //$NON-NLS-1$

	/**
	 * Key for Action On Doclist
	 */
	public static final String EDITDOCLIST75 = "editdoclist75"; //$NON-NLS-1$

	/**
	 * Key for Action On Doclist Entries
	 */
	public static final String ADDDOCLISTENTRIES16 = "adddoclistentries16"; //$NON-NLS-1$

	/**
	 * Key for Action On Doclist Entries
	 */
	public static final String REMOVEDOCLISTENTRY16 = "removedoclistentry16"; //$NON-NLS-1$

	/**
	 * Key for Action On Doclist Entries
	 */
	public static final String REMOVEALLDOCLISTENTRIES16 = "removealldoclistentries16"; //$NON-NLS-1$

	/**
	 * Key for Action On Doclist Entries
	 */
	public static final String OPENDOCUMENT16 = "opendocument16"; //$NON-NLS-1$

	/**
	 * Key for Action On Doclist Entries
	 */
	public static final String DELETEDOCUMENT16 = "deletedocument16"; //$NON-NLS-1$

	/**
	 * Key for Action On Doclist Entries
	 */
	public static final String REPORTDOC16 = "reportdocument16"; //$NON-NLS-1$

	/**
	 * Action Id Mass Op on Document
	 */
	public static final String EXECMASSOPFORDOC16 = "massopdocument16"; //$NON-NLS-1$

	/**
	 * Key for Action On Querylist
	 */
	public static final String ADDQUERYLISTENTRIES16 = "addquerylistentries16"; //$NON-NLS-1$

	/**
	 * Action Id Remove QueryList Entry
	 */
	public static final String REMOVEQUERYLISTENTRY16 = "removequerylistentry16"; //$NON-NLS-1$

	/**
	 * Action Id Remove All QueryList Entries
	 */
	public static final String REMOVEALLQUERYLISTENTRIES16 = "removeallquerylistentries16"; //$NON-NLS-1$

	/**
	 * Action Id for SearchQuery
	 */
	public static final String SEARCHEXECUTION16 = "searchquery16"; //$NON-NLS-1$

	/**
	 * Action Id For Edit Query Name
	 */
	public static final String EDITQUERYNAME16 = "editqueryname16"; //$NON-NLS-1$

	/**
	 * Action Id For Edit Query Name
	 */
	public static final String EDITQUERYNAME48 = "editqueryname48"; //$NON-NLS-1$

	/**
	 * Action Id For ADMINSTRATIVEQUERYDEF
	 */
	public static final String ADMINSTRATIVEQUERY16 = "adminstrativequery16"; //$NON-NLS-1$


	/**
	 * Action Id For Open Additional Docs View
	 */
	public static final String OPENADDITIONALDOCSVIEW16 = "OpenAdditionalDocsView16"; //$NON-NLS-1$

	/**
	 * Das Singleton
	 */
	private static WorklistsImageRegistry s_Instance = null;

	/**
	 * Attribut registry
	 */
	private final ImageRegistry m_Registry;

	/**
	 * Privater Konstruktor
	 */
	private WorklistsImageRegistry() {
		// Needs a running workbench. The registry is tied to its display, and disposing that
		// display also disposes the images created from these descriptors.
		Display display = PlatformUI.getWorkbench().getDisplay();
		// put throws IllegalArgumentException for a key already in use, so every constant and list
		// key name registered below must be distinct.
		m_Registry = new ImageRegistry(display);

		// doclists
		m_Registry.put(
			DocListKey.DOCLIST_CUSTOM_A.name() + "_16", Activator.getImageDescriptor("res/icons/Doclist_A_16.png")); //$NON-NLS-1$ //$NON-NLS-2$
		m_Registry.put(
			DocListKey.DOCLIST_CUSTOM_B.name()+ "_16", Activator.getImageDescriptor("res/icons/Doclist_B_16.png")); //$NON-NLS-1$ //$NON-NLS-2$
		m_Registry.put(
			DocListKey.DOCLIST_CUSTOM_C.name() + "_16", Activator.getImageDescriptor("res/icons/Doclist_C_16.png")); //$NON-NLS-1$ //$NON-NLS-2$
		m_Registry.put(
			DocListKey.DOCLIST_CUSTOM_D.name() + "_16", Activator.getImageDescriptor("res/icons/Doclist_D_16.png")); //$NON-NLS-1$ //$NON-NLS-2$
		m_Registry.put(
			DocListKey.DOCLIST_CUSTOM_E.name() + "_16", Activator.getImageDescriptor("res/icons/Doclist_E_16.png")); //$NON-NLS-1$ //$NON-NLS-2$

		// query list
		m_Registry.put(
			QueryListKey.QUERYLIST_CUSTOM.name() + "_16", Activator.getImageDescriptor("res/icons/SavedSearches_16.png")); //$NON-NLS-1$ //$NON-NLS-2$

		// history lists
		m_Registry.put(
			DocListKey.DOCLIST_HISTORY.name() + "_16", Activator.getImageDescriptor("res/icons/DocumentHistory_16.png")); //$NON-NLS-1$ //$NON-NLS-2$
		m_Registry.put(
			QueryListKey.QUERYLIST_HISTORY.name() + "_16", Activator.getImageDescriptor("res/icons/SearchHistory_16.png")); //$NON-NLS-1$ //$NON-NLS-2$

		// for Actions:

		// Actions on Doclist
		m_Registry.put(EDITDOCLIST16, Activator.getImageDescriptor("res/icons/actions/EditDoclistInfos_16.png")); //$NON-NLS-1$
		m_Registry.put(EDITDOCLIST75, Activator.getImageDescriptor("res/icons/actions/EditDoclistInfos_75.png")); //$NON-NLS-1$

		// Actions on Doclist Entries
		m_Registry.put(ADDDOCLISTENTRIES16, Activator.getImageDescriptor("res/icons/actions/AddDocListEntries_16.png")); //$NON-NLS-1$
		m_Registry.put(REMOVEDOCLISTENTRY16, Activator.getImageDescriptor("res/icons/actions/RemoveDocListEntry_16.png")); //$NON-NLS-1$
		m_Registry.put(REMOVEALLDOCLISTENTRIES16, Activator.getImageDescriptor("res/icons/actions/RemoveAllDocListEntries_16.png")); //$NON-NLS-1$
		m_Registry.put(OPENDOCUMENT16, Activator.getImageDescriptor("res/icons/actions/documents/OpenDoc_16.png")); //$NON-NLS-1$
		m_Registry.put(DELETEDOCUMENT16, Activator.getImageDescriptor("res/icons/actions/documents/DeleteDoc_16.png")); //$NON-NLS-1$
		m_Registry.put(REPORTDOC16, Activator.getImageDescriptor("res/icons/actions/documents/ReportDoc_16.png")); //$NON-NLS-1$
		m_Registry.put(EXECMASSOPFORDOC16, Activator.getImageDescriptor("res/icons/actions/documents/ExecMassOpOnDoc_16.png")); //$NON-NLS-1$

		// Actions on QueryList Entries
		m_Registry.put(REMOVEQUERYLISTENTRY16, Activator.getImageDescriptor("res/icons/actions/RemoveDocListEntry_16.png")); //$NON-NLS-1$
		m_Registry.put(SEARCHEXECUTION16, Activator.getImageDescriptor("res/icons/actions/SearchQuery_16.png")); //$NON-NLS-1$
		m_Registry.put(EDITQUERYNAME16, Activator.getImageDescriptor("res/icons/actions/EditQueryName_16.png")); //$NON-NLS-1$
		// Shares the icon file of REMOVEALLDOCLISTENTRIES16 under its own key; only the keys must
		// differ, not the files.
		m_Registry.put(REMOVEALLQUERYLISTENTRIES16, Activator.getImageDescriptor("res/icons/actions/RemoveAllDocListEntries_16.png")); //$NON-NLS-1$
		m_Registry.put(EDITQUERYNAME48, Activator.getImageDescriptor("res/icons/actions/EditQueryName_48.png")); //$NON-NLS-1$

		// Save Search
		m_Registry.put(ADDQUERYLISTENTRIES16, Activator.getImageDescriptor("res/icons/actions/SaveSearch_16.png")); //$NON-NLS-1$

		m_Registry.put(ADMINSTRATIVEQUERY16, Activator.getImageDescriptor("res/icons/actions/AdministrativeQuerydefinition_16.png")); //$NON-NLS-1$

		m_Registry.put(OPENADDITIONALDOCSVIEW16, Activator.getImageDescriptor("res/icons/actions/OpenAdditionalDocsView_16.png")); //$NON-NLS-1$

	}

	/**
	 * Singleton
	 *
	 * @return das Singleton
	 */
	public static WorklistsImageRegistry getInstance() {
		// Created on the first call. That call must come after the workbench is running, because
		// the constructor asks PlatformUI for the display.
		if (s_Instance == null) {
			s_Instance = new WorklistsImageRegistry();
		}
		return s_Instance;
	}

	/**
	 * Liefert das {@link Image} zum angegebenen Schlüssel
	 *
	 * @param strKey
	 *            key
	 * @return das Image
	 */
	public Image getImage(String strKey) {
		// Returns null for an unregistered key. The image is created on first request and stays
		// owned by the registry, so callers must not dispose it.
		return m_Registry.get(strKey);
	}

	/**
	 * Liefert den image descriptor
	 *
	 * @param strKey
	 *            key
	 * @return descriptor
	 */
	public ImageDescriptor getImageDescriptor(String strKey) {
		// Returns the descriptor registered under the key, or null if there is none.
		return m_Registry.getDescriptor(strKey);
	}
	
	/**
	 * Gibt das passende icon in 16x16 für die liste zurück
	 * 
	 * @param list
	 *            die Liste
	 * @return das Icon
	 */
	public Image getListIcon16(IDocListInfo list) {
		// The key is the enum name plus "_16", matching the keys registered in the constructor,
		// e.g. DOCLIST_HISTORY gives "DOCLIST_HISTORY_16". A list key without such an entry yields
		// null.
		return getImage(list.getListKey().name() + "_16");
	}
	
	/**
	 * Gibt das passende icon in 16x16 für die liste zurück
	 * 
	 * @param list
	 *            die Liste
	 * @return der Descriptor des Icons
	 */
	public ImageDescriptor getListIcon16AsImageDescriptor(IDocListInfo list) {
		// Uses the same key scheme and null result as getListIcon16, but no image is created.
		return getImageDescriptor(list.getListKey().name() + "_16");
	}

}

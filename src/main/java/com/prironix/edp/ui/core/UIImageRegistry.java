package com.prironix.edp.ui.core;

import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;

/**
 * Central registry to manage the images used by the APS Edoc Proxy Client UI
 * plug-in
 */
public class UIImageRegistry {

	/** Image for filter button */
	public final static String VIEW_SEARCH_FILTER_BUTTON = "viewsearchfilterbutton"; //$NON-NLS-1$
	/** Image for new search button */
	public final static String VIEW_SEARCH_NEWSEARCH_BUTTON = "viewsearchnewsearchbutton"; //$NON-NLS-1$
	/** Image for execute search button */
	public final static String VIEW_SEARCH_EXECUTE_BUTTON = "viewsearchexecutebutton"; //$NON-NLS-1$
	/** Image for execute refined search button */
	public final static String VIEW_SEARCH_EXECUTE_REFINED_BUTTON = "viewsearchexecuterefinedbutton"; //$NON-NLS-1$

	/** Image for multiple term button */
	public final static String VIEW_SEARCH_MULTIPLETERM_STATE = "viewsearchmultipletermstate"; //$NON-NLS-1$
	/** Image for whole term button */
	public final static String VIEW_SEARCH_WHOLETERM_STATE = "viewsearchwholetermstate"; //$NON-NLS-1$
	/** Image for exclude term button */
	public final static String VIEW_SEARCH_EXCLUDETERM_STATE = "viewsearchexcludetermstate"; //$NON-NLS-1$

	/** Image for the search view */
	public final static String IMAGE_SEARCH_VIEW_ICON = "view.search.icon"; //$NON-NLS-1$
	/** Image for the refined search view */
	public final static String IMAGE_SEARCH_VIEW_REFINED_ICON = "view.search.refined.icon"; //$NON-NLS-1$
	/** Image for a search entry in the favorites combo box */
	public final static String IMAGE_SEARCH_FAVORITEINDEX_ICON = "view.search.favoriteindex.icon"; //$NON-NLS-1$

	/** Image for banner in AcceptCertificateDialog dialog */
	public final static String IMAGE_ACCEPTCERTIFICATEDIALOG_INFO = "dialog.certificate.info"; //$NON-NLS-1$
	/** Warning image for banner in AcceptCertificateDialog dialog */
	public final static String IMAGE_ACCEPTCERTIFICATEDIALOG_WARN = "dialog.certificate.warn"; //$NON-NLS-1$

	/** Image for banner in CertificateDetailsDialog dialog */
	public final static String IMAGE_CERTIFICATEDETAILSDIALOG_CERT = "dialog.certdetails.cert"; //$NON-NLS-1$

	/** Image for accept button on the descriptor list view. */
	public final static String IMAGE_DESC_LIST_VIEW_ACCEPT_BUTTON = "view.descList.button.accept"; //$NON-NLS-1$
	/** Image for reject button on the descriptor list view. */
	public final static String IMAGE_DESC_LIST_VIEW_REJECT_BUTTON = "view.descList.button.reject"; //$NON-NLS-1$

	/** Image for the descriptor view */
	public final static String IMAGE_DESC_LIST_VIEW_ICON = "view.descList.icon"; //$NON-NLS-1$
	/** Image for the refined descriptor view */
	public final static String IMAGE_DESC_LIST_VIEW_REFINED_ICON = "view.descList.refined.icon"; //$NON-NLS-1$

	/** Image for the descriptor view search button */
	public final static String IMAGE_DESC_LIST_VIEW_SEARCH = "view.descList.button.search"; //$NON-NLS-1$
	/** Image for the descriptor view refined search button */
	public final static String IMAGE_DESC_LIST_VIEW_SEARCH_REFINED = "view.descList.button.search.refined"; //$NON-NLS-1$
	
	/** Image for banner in AddDescriptorDialog dialog */
	public final static String IMAGE_ADD_DESC_DIALOG_TITLE_AREA = "dialog.addDescriptor.titleArea"; //$NON-NLS-1$

	/** Image for the select index banner */
	public final static String IMAGE_SELECT_INDEX_BANNER = "dialog.selectIndex.banner";  //$NON-NLS-1$

	/** Image for the  searchtree view */
	public final static String IMAGE_SEARCHTREE_VIEW_ICON = "view.searchTree.icon"; //$NON-NLS-1$
	/** Image for the refined searchtree view */
	public final static String IMAGE_SEARCHTREE_VIEW_REFINED_ICON = "view.searchTree.refined.icon"; //$NON-NLS-1$

	/** Image for the selected search tree node view search button */
	public final static String IMAGE_SEARCHTREE_VIEW_SEARCH = "view.searchTree.button.search"; //$NON-NLS-1$
	/** Image for the selected search tree node view refined search button */
	public final static String IMAGE_SEARCHTREE_VIEW_SEARCH_REFINED = "view.searchTree.button.search.refined"; //$NON-NLS-1$

	/** Image for the choose number range dialog banner */
	public final static String IMAGE_CHOOSE_NUMBER_RANGE_BANNER = "dialog.chooseNumberRange.banner";  //$NON-NLS-1$

	/** Image for the choose number range dialog info */
	public final static String IMAGE_CHOOSE_NUMBER_RANGE_INFO = "dialog.chooseNumberRange.info";  //$NON-NLS-1$
	
	/** Image for the choose report configuration dialog banner */
	public final static String IMAGE_CHOOSE_REPORT_CONFIGURATION_BANNER = "dialog.chooseReportConfig.banner";  //$NON-NLS-1$

	/** Image for the choose report configuration dialog info */
	public final static String IMAGE_CHOOSE_REPORT_CONFIGURATION_INFO = "dialog.chooseReportConfig.info";  //$NON-NLS-1$
	
	/** Image for the choose entity identifier dialog banner */
	public final static String IMAGE_CHOOSE_ENTITY_IDENTIFER_BANNER = "dialog.chooseEntityIdentifier.banner";  //$NON-NLS-1$

	/** Image for the identifier namespace dialog banner */
	public final static String IMAGE_IDENTIFER_NAMESPACE_BANNER = "dialog.identifiersourcemanagement.identifierNamespace.banner";  //$NON-NLS-1$

	/** Image for the namespace provider dialog banner */
	public final static String IMAGE_NAMESPACE_PROVIDER_BANNER = "dialog.identifiersourcemanagement.namespaceProvider.banner";  //$NON-NLS-1$
	
	/** The singleton instance of the {@link UIImageRegistry} */
	private static UIImageRegistry s_Instance = null;

	/** The Eclipse {@link ImageRegistry} instance of this Proxy Client UI */
	private final ImageRegistry m_Registry;

	/**
	 * The constructor that initializes the Eclipse {@link ImageRegistry}
	 * instance with the predefined image keys and their referred images.
	 */
	public UIImageRegistry() {
		// PlatformUI.getWorkbench() throws if the workbench is not running, so this registry can
		// only be built once the workbench exists.
		final Display display = PlatformUI.getWorkbench().getDisplay();
		// Tied to the workbench display: the images this registry creates are disposed together
		// with that display.
		m_Registry = new ImageRegistry(display);
		// Only descriptors are stored here; each Image is created on its first getImage() call.
		// Paths are relative to the root of the PLUGIN_ID bundle. Every key must be distinct,
		// because a key put twice keeps only the last descriptor.
		m_Registry.put(VIEW_SEARCH_FILTER_BUTTON, Activator.getImageDescriptor("/icons/view/searchview/Filter_n.png")); //$NON-NLS-1$
		m_Registry.put(VIEW_SEARCH_NEWSEARCH_BUTTON, Activator.getImageDescriptor("/icons/view/searchview/newSearch_n.png")); //$NON-NLS-1$
		m_Registry.put(VIEW_SEARCH_EXECUTE_BUTTON, Activator.getImageDescriptor("/icons/view/searchview/executeQuery_n.png")); //$NON-NLS-1$
		m_Registry.put(VIEW_SEARCH_EXECUTE_REFINED_BUTTON, Activator.getImageDescriptor("/icons/view/searchview/executeQueryRefined_n.png")); //$NON-NLS-1$
		m_Registry.put(VIEW_SEARCH_MULTIPLETERM_STATE, Activator.getImageDescriptor("/icons/view/searchview/multipleTerm_n.png")); //$NON-NLS-1$
		m_Registry.put(VIEW_SEARCH_WHOLETERM_STATE, Activator.getImageDescriptor("/icons/view/searchview/wholeTerm_n.png")); //$NON-NLS-1$
		m_Registry.put(VIEW_SEARCH_EXCLUDETERM_STATE, Activator.getImageDescriptor("/icons/view/searchview/excludeTerm_n.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_SEARCH_FAVORITEINDEX_ICON, Activator.getImageDescriptor("/icons/view/searchview/favoriteIndex_16e.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_SEARCH_VIEW_ICON, Activator.getImageDescriptor("/icons/view/Search_16n_p.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_SEARCH_VIEW_REFINED_ICON, Activator.getImageDescriptor("/icons/view/SearchRefined_16n_p.png")); //$NON-NLS-1$

		// Info and warning banners have separate keys so the dialog can switch between them
		// without loading files itself.
		m_Registry.put(IMAGE_ACCEPTCERTIFICATEDIALOG_INFO, Activator.getImageDescriptor("/icons/AcceptCertificateDialog/info_banner.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_ACCEPTCERTIFICATEDIALOG_WARN, Activator.getImageDescriptor("/icons/AcceptCertificateDialog/warn_banner.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_CERTIFICATEDETAILSDIALOG_CERT, Activator.getImageDescriptor("/icons/CertificateDetailsDialog/cert_banner.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_DESC_LIST_VIEW_ACCEPT_BUTTON, Activator.getImageDescriptor("/icons/descriptorList/view/AcceptDescriptor_16e.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_DESC_LIST_VIEW_REJECT_BUTTON, Activator.getImageDescriptor("/icons/descriptorList/view/RejectDescriptor_16e.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_DESC_LIST_VIEW_ICON, Activator.getImageDescriptor("/icons/descriptorList/view/DescriptorListView_16e.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_DESC_LIST_VIEW_REFINED_ICON, Activator.getImageDescriptor("/icons/descriptorList/view/DescriptorListViewRefined_16e.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_DESC_LIST_VIEW_SEARCH, Activator.getImageDescriptor("/icons/descriptorList/view/DescriptorSearch_16e.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_DESC_LIST_VIEW_SEARCH_REFINED, Activator.getImageDescriptor("/icons/descriptorList/view/DescriptorSearchRefined_16e.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_ADD_DESC_DIALOG_TITLE_AREA, Activator.getImageDescriptor("/icons/descriptorList/AddDescriptorDialog/AddDescriptorsDialog_75e.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_SELECT_INDEX_BANNER, Activator.getImageDescriptor("/icons/SelectIndexDialog/selectIndexBanner.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_SEARCHTREE_VIEW_ICON, Activator.getImageDescriptor("/icons/view/SearchTree16n.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_SEARCHTREE_VIEW_REFINED_ICON, Activator.getImageDescriptor("/icons/view/SearchTreeRefined16n.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_SEARCHTREE_VIEW_SEARCH, Activator.getImageDescriptor("/icons/view/TreeNodeSearch16n.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_SEARCHTREE_VIEW_SEARCH_REFINED, Activator.getImageDescriptor("/icons/view/TreeNodeSearchRefined16n.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_CHOOSE_NUMBER_RANGE_BANNER, Activator.getImageDescriptor("/icons/ChooseNumberRangeDialog/chooseNumberRangeBanner.png")); //$NON-NLS-1$
		// Both dialogs have a file named Info_16e.png, but in different folders. They stay
		// separate images under separate keys.
		m_Registry.put(IMAGE_CHOOSE_NUMBER_RANGE_INFO, Activator.getImageDescriptor("/icons/ChooseNumberRangeDialog/Info_16e.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_CHOOSE_REPORT_CONFIGURATION_BANNER, Activator.getImageDescriptor("/icons/ChooseReportConfigurationDialog/chooseReportConfig_banner.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_CHOOSE_REPORT_CONFIGURATION_INFO, Activator.getImageDescriptor("/icons/ChooseReportConfigurationDialog/Info_16e.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_CHOOSE_ENTITY_IDENTIFER_BANNER, Activator.getImageDescriptor("/icons/ChooseEntityIdentifierDialog/ChooseEntityIdentifierBanner_75e.png")); //$NON-NLS-1$

		m_Registry.put(IMAGE_IDENTIFER_NAMESPACE_BANNER, Activator.getImageDescriptor("/icons/IdentifierSourceManagement/identifierNamespaceBanner.png")); //$NON-NLS-1$
		m_Registry.put(IMAGE_NAMESPACE_PROVIDER_BANNER, Activator.getImageDescriptor("/icons/IdentifierSourceManagement/namespaceProviderBanner.png")); //$NON-NLS-1$
	}

	/**
	 * Returns the singleton instance of the {@link UIImageRegistry}
	 * 
	 * @return the singleton instance of the {@link UIImageRegistry}
	 */
	public static UIImageRegistry getInstance() {
		// The first call creates the registry and therefore needs a running workbench. Every later
		// call returns the same instance, and its images live as long as the display.
		if (s_Instance == null) {
			s_Instance = new UIImageRegistry();
		}
		return s_Instance;
	}

	/**
	 * Return the image referred by the specified key. If the specified key is
	 * not found then this method returns <code>null</code>.
	 * 
	 * @param strImage identifies which image to return
	 * @return Image the image referred to by <code>strImage</code> or null if
	 *         no image was found for the given key
	 */
	public Image getImage(final String strImage) {
		// The registry caches the Image it creates and owns it, so callers must not dispose it. An
		// unknown key gives null.
		return m_Registry.get(strImage);
	}

	/**
	 * Return the image descriptor referred by the specified key. If the
	 * specified key is not found then this method returns <code>null</code>.
	 * 
	 * @param strImage identifies which image to return
	 * @return Image the image descriptor referred to by <code>strImage</code>
	 *         or null if no image descriptor was found for the given key
	 */
	public ImageDescriptor getImageDescriptor(final String strImage) {
		// Gives the descriptor without creating or caching an Image. Any Image a caller creates
		// from it belongs to that caller, who must dispose it.
		return m_Registry.getDescriptor(strImage);
	}

}

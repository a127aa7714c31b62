/*
 * Holds the client-side state of one logged-in session. This covers the configuration the server
 * returns at login (indices, categories, views, document type settings, resources), the user's
 * choices during the session (last paths, report choices, remembered number ranges), certificate
 * trust decisions, and the local folder layout. init copies a LoginResult in a fixed order and
 * creates the number range cache last. The path methods build folders under local or common app
 * data from the product name, the version, the server host and the user ID, and some of them
 * create the folder on demand. A trusted certificate is recorded both in the session list and in
 * the trust manager provider.
 */
package com.prironix.edp.clientsession.session;

import com.prironix.edp.clientsession.core.Activator;
import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.clientsession.requests.implementations.db.IDatabaseServerInfo;
import com.prironix.edp.clientsession.requests.implementations.login.Category;
import com.prironix.edp.clientsession.requests.implementations.login.ClientComputedColumnInfo;
import com.prironix.edp.clientsession.requests.implementations.login.ClientNamedQueryInfo;
import com.prironix.edp.clientsession.requests.implementations.login.DocumentTypeSetting;
import com.prironix.edp.clientsession.requests.implementations.login.DocumentView;
import com.prironix.edp.clientsession.requests.implementations.login.InfoPage;
import com.prironix.edp.clientsession.requests.implementations.login.LevelDetail;
import com.prironix.edp.clientsession.requests.implementations.login.LoginResult;
import com.prironix.edp.clientsession.requests.implementations.login.ManPage;
import com.prironix.edp.clientsession.requests.implementations.login.ResultsetView;
import com.prironix.edp.clientsession.requests.implementations.login.SortOption;
import com.prironix.edp.clientsession.requests.implementations.numberrange.NumberRangeService;
import com.prironix.edp.clientsession.requests.implementations.numberrange.NumberRangeUserModel;
import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.ITrustManagerProvider;
import com.prironix.edp.commons.entityidentifier.model.ICertificateExceptionCallback;
import com.prironix.edp.commons.numberranges.NumberRangeCache;
import com.prironix.edp.commons.numberranges.NumberRangeScope;
import com.prironix.edp.commons.numberranges.RequestNumberRangeAccessor;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.system.ISystemProperties;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URL;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import javax.net.ssl.TrustManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

public class EDPSessionInfo extends AbstractSessionInfo
{
	/**
	 * Default virtual path that getHTMLViewTransformationVFSPath returns when a setting enables
	 * the HTML view but names no custom transformation.
	 */
	private static final String HTMLVIEW_DASHBOARDXSL_VFSFILENAME = "customer/desktop/html-view.xsl";

	private static final Logger LOGGER = LogManager.getLogger();

	/**
	 * XULRUNNER property for the proxy port
	 */
	private static final String XULRUNNER_PROXYPORT = "network.proxy_port";

	/**
	 * XULRUNNER property for the proxy host
	 */
	private static final String XULRUNNER_PROXYHOST = "network.proxy_host";

	/**
	 * Sub-folder names joined with ISystemProperties.FILE_SEPARATOR. The first two go below a
	 * product root in app data; the third goes below the OSGi instance area.
	 */
	private static final String SUBPATH_PRIVATESTORAGE = "Private Storage";
	private static final String SUBPATH_DBDESCRIPTORS = "Descriptors";
	private static final String SUBPATH_METADATA = ".metadata";

	/**
	 * Folder names below a user's private storage dir. "temp", "drafts" and "error" sit beside
	 * "upload", while "system" and "customer" sit inside "templates".
	 */
	private static final String DIRNAME_DESKTOP_UPLOAD = "upload";
	private static final String DIRNAME_DESKTOP_UPLOAD_TEMP = "temp";
	private static final String DIRNAME_DESKTOP_DRAFTS = "drafts";
	private static final String DIRNAME_DESKTOP_ERROR = "error";
	private static final String DIRNAME_DESKTOP_TEMPLATES = "templates";
	private static final String DIRNAME_DESKTOP_SYSTEM = "system";
	private static final String DIRNAME_DESKTOP_CUSTOMER = "customer";
	private static final String DIRNAME_DESKTOP_METADATAPLUGINS = ".plugins";
	private static final String DIRNAME_DESKTOP_ATTACHMENTS = "attachments";

	/**
	 * Both roots are read once, when the class loads, so every path built below them uses the
	 * values from that moment.
	 */
	private static final String LOCALAPPDATA_EDPROOT = SystemTools.getInstance().getLocalAppDataAPSDir();
	private static final String COMMONAPPDATA_EDPROOT = SystemTools.getInstance().getCommonAppDataAPSDir();

	public static final String LOGIN_EVENT = "com/prironix/edp/desktop/core/login";
	public static final String PRERESTART_EVENT = "com/prironix/edp/desktop/core/prerestart";
	public static final String RESTART_EVENT = "com/prironix/edp/desktop/core/restart";
	public static final String PREEXIT_EVENT = "com/prironix/edp/desktop/core/preexit";

	/**
	 * Represents the EDP Product Version
	 */
	private static final String PRODUCT_VERSION = "2.12";

	/**
	 * A Document-type-setting with this value applies to all Document-Types
	 */
	private static final String DOCUMENT_TYPE_SETTING_WILDCARD = "*";

	/**
	 * Fixed at construction. It receives the certificates trusted in this session and supplies the
	 * SSL trust managers.
	 */
	private final ITrustManagerProvider m_TrustManagerProvider;

	private IDatabaseServerInfo m_UsedDatbaseServerInfo;

	/**
	 * addIndex and addCategory add a key only after getIndex, which compares keys ignoring case,
	 * finds no entry for it.
	 */
	private final List<ClientIndexInfo> m_Indices;
	private String m_strDefaultIndexKey;

	private List<SortOption> m_SortOptions;

	private ResultsetView m_DefaultResultsetView;
	/**
	 * Keyed by the display mode from getDMode; a later view with the same mode replaces the
	 * earlier one.
	 */
	private final Map<String, ResultsetView> m_ResultsetViews;

	private DocumentView m_DefaultDocView;
	private final Map<String, DocumentView> m_DocViews;
	/**
	 * Maps each document type to the views whose getApplyDocTypes lists it. Each list keeps the
	 * order in which the views arrived, so index 0 is the per-type default.
	 */
	private final Map<String, List<DocumentView>> m_AppliesDocViews;

	private List<String> m_Languages;
	private final LinkedHashSet<Category> m_Categories;
	private Map<String, String> m_Resources;

	private List<InfoPage> m_InfoPages;
	private Map<String, ManPage> m_ManPages;

	/**
	 * Keyed by the setting's ID. The key "*" is the fallback for document types that have no entry
	 * of their own.
	 */
	private final Map<String, DocumentTypeSetting> m_DocTypeSettings;

	private Set<ClientComputedColumnInfo> m_ComputedColumnInfos;

	private Set<ClientNamedQueryInfo> m_NamedQueryInfos;
	private NumberRangeCache m_numberRangeCache;

	/**
	 * Number range name remembered per caller-chosen key during multi-save.
	 */
	private final Map<String, String> m_multisaveRememberedNumberRanges;

	private String m_strDbID, m_strAppID, m_strAppName, m_strDbTitle, m_strDbDescription, m_strLastUsedImportPath, m_strLastUsedExportPath;

	private String m_strUserLanguage, m_strUserInfo;

	/** Folder last chosen in a file dialog of this session. */
	private String m_strLastUsedPath;

	/** Report configuration, profile and configuration document last used for an ad hoc report. */
	private String m_strLastUsedReportConfigurationID, m_strLastUsedReportConfigProfileName, m_strLastUsedReportConfigDocument;

	/** Created on first use; asks the server for the user's number ranges. */
	private NumberRangeUserModel m_NumberRangeModel;

	private String m_strMediaBasePath;
	private String m_strInfoPagesLabel;
	private boolean m_bExtraInfoPages = false;

	private boolean m_bRequiresDocMeta = false;

	/**
	 * Connect was an success?
	 */
	private boolean m_bInitialized;

	/**
	 * Certificates accepted in this session. isAlreadyTrusted searches them one by one with
	 * equals, and addTrustedCert does not filter duplicates.
	 */
	private final List<X509Certificate> m_trustedCertifcates;

	private final List<X509Certificate> m_untrustedCertificates;

	public EDPSessionInfo(final ITrustManagerProvider trustManagerProvider, final ICertificateExceptionCallback certExceptionCallback)
	{
		// Collections start empty, so their getters return empty containers rather than null
		// before init. The default views, the IDs and the number range cache stay null until init
		// or their setters run.
		m_Indices = new ArrayList<ClientIndexInfo>();
		m_SortOptions = new ArrayList<SortOption>();
		m_ResultsetViews = new HashMap<String, ResultsetView>();
		m_DocViews = new HashMap<String, DocumentView>();
		m_AppliesDocViews = new HashMap<String, List<DocumentView>>();
		m_Languages = new ArrayList<String>();
		m_Categories = new LinkedHashSet<Category>();
		m_Resources = new HashMap<String, String>();
		m_InfoPages = new ArrayList<InfoPage>();
		m_ManPages = new HashMap<String, ManPage>();
		m_DocTypeSettings = new HashMap<String, DocumentTypeSetting>();
		m_ComputedColumnInfos = new HashSet<ClientComputedColumnInfo>();
		// An immutable empty set until setNamedQueryInfos replaces it with an immutable copy.
		m_NamedQueryInfos = Collections.emptySet();

		m_multisaveRememberedNumberRanges = new HashMap<String, String>();

		m_TrustManagerProvider = trustManagerProvider;

		m_certificateExceptionCallback = certExceptionCallback;

		m_trustedCertifcates = new ArrayList<X509Certificate>();
		m_untrustedCertificates = new ArrayList<X509Certificate>();

		// Only init sets this to true, and nothing in this class resets it.
		m_bInitialized = false;
	}

	public boolean isInitialized()
	{
		return m_bInitialized;
	}

	public void setCertificateExceptionCallback(final ICertificateExceptionCallback certExceptionCallback)
	{
		m_certificateExceptionCallback = certExceptionCallback;
	}

	/**
	 * Sets the initialized flag first, then copies the scalar values, then the collections.
	 * setIndices runs before setCategories, so addCategory finds the server's indices and marks
	 * them as tree indices, creating new entries only for keys the server did not list.
	 */
	public void init(final LoginResult data)
	{
		m_bInitialized = true;

		setSessionID(data.getSID());
		setAppID(data.getAppID());
		setAppName(data.getAppName());
		setMediaBasePath(data.getMediaBasePath());
		setDbID(data.getDbID());
		setDefaultIndexKey(data.getDefaultIndexKey());

		setIndices(data.getIndices());
		setLanguages(data.getLanguages());
		setPrivileges(data.getPrivileges());
		setGroupAssignment(data.getAssignedGroups());

		setSortOptions(data.getSortOptions());

		setUserInfo(data.getUserInfo());
		setUserLanguage(data.getUserLanguage());

		setResultsetViews(data.getResultsetViews());
		setDocumentViews(data.getDocumentViews());

		setCategories(data.getCategories());
		setResources(data.getResources());
		setInfoPagesLabel(data.getInfoPagesLabel());
		setInfoPages(data.getInfoPages());
		setExtraInfoPages(data.hasExtraInfoPages());

		setManPages(data.getManPages());
		setDocumentTypeSetting(data.getDocumentTypeSettings());
		setComputedColumnInfos(data.getComputedColumnClientInfos());
		setNamedQueryInfos(data.getNamedQueryInfos());
		// Created last, with an accessor bound to this session in user scope. getNumberRangeCache
		// returns null until this line has run.
		m_numberRangeCache = new NumberRangeCache(new RequestNumberRangeAccessor(this, NumberRangeScope.user));
	}

	public void setDatabaseServerInfo(final IDatabaseServerInfo datbaseServerInfo)
	{
		// Stored in a field typed IDatabaseServerInfo, which the getUsedServer override returns;
		// the superclass also receives the server.
		m_UsedDatbaseServerInfo = datbaseServerInfo;
		super.setUsedServer(datbaseServerInfo);
	}

	/**
	 * A server chosen from a descriptor folder becomes the used server.
	 */
	public void setDbDescriptor(final DbDescriptor dbDescriptor)
	{
		// DbDescriptor is accepted here as an IDatabaseServerInfo, so it takes the same path as
		// any other server.
		setDatabaseServerInfo(dbDescriptor);
	}

	@Override
	public void setProxy(final String strProxyHost, final String strProxyPort) {
		// Writes to the JVM-wide system properties, so the proxy applies to everything that reads
		// these keys, not only this session. The superclass call follows.
		Properties properties = System.getProperties();
		properties.put(XULRUNNER_PROXYHOST, strProxyHost);
		properties.put(XULRUNNER_PROXYPORT, strProxyPort);
		super.setProxy(strProxyHost, strProxyPort);
	}

	@Override
	public void disableProxy() {
		Properties properties = System.getProperties();
		// Empty strings are stored rather than the keys removed, so readers still find both keys,
		// holding no value.
		properties.put(XULRUNNER_PROXYHOST, "");
		properties.put(XULRUNNER_PROXYPORT, "");
		super.disableProxy();
	}

	public List<ClientIndexInfo> getIndices()
	{
		return m_Indices;
	}

	/**
	 * Replaces an index with the same key, compared ignoring case, and copies the old tree flag
	 * onto the new index so a flag set by addCategory survives. Example: with [A(tree), B], adding
	 * "a" gives [B, a(tree)], because the replacement goes to the end.
	 */
	public void addIndex(final ClientIndexInfo idx)
	{
		final ClientIndexInfo existingIdx = getIndex(idx.getKey());
		if (existingIdx!=null)
		{
			idx.setTreeIndex(existingIdx.isTreeIndex());
			m_Indices.remove(existingIdx);
		}
		m_Indices.add(idx);
	}

	public void setIndices(final List<ClientIndexInfo> indices)
	{
		for (final ClientIndexInfo idx : indices)
			addIndex(idx);
	}

	/**
	 * Linear search that returns the first index whose key equals strKey ignoring case, or null. A
	 * null strKey gives null, because equalsIgnoreCase returns false for null.
	 */
	public ClientIndexInfo getIndex(final String strKey)
	{
		ClientIndexInfo curIdx;
		for (final Iterator iterator = m_Indices.iterator(); iterator.hasNext();)
		{
			curIdx = (ClientIndexInfo)iterator.next();
			if (curIdx.getKey().equalsIgnoreCase(strKey))
				return curIdx;
		}

		return null;
	}

	public String getDefaultIndexKey()
	{
		return m_strDefaultIndexKey;
	}

	public void setDefaultIndexKey(final String strDefaultIndexKey)
	{
		m_strDefaultIndexKey = strDefaultIndexKey;
	}

	public List<SortOption> getSortOptions()
	{
		return m_SortOptions;
	}

	/**
	 * Exact, case-sensitive match on the unique key; the first match wins, and null means none
	 * matched.
	 */
	public SortOption getSortOption(final String strUniqueKey)
	{
		SortOption res = null;
		for (final SortOption curSO : m_SortOptions)
		{
			if (curSO.getUniqueKey().equals(strUniqueKey))
			{
				res = curSO;
				break;
			}
		}
		return res;
	}

	public void addSortOption(final SortOption option)
	{
		m_SortOptions.add(option);
	}

	/**
	 * Keeps the caller's list itself, so addSortOption adds to that list, and later changes the
	 * caller makes to it show up here.
	 */
	public void setSortOptions(final List<SortOption> sortOptions)
	{
		m_SortOptions = sortOptions;
	}

	/**
	 * The first view in the list becomes the default. An empty list leaves the previous default
	 * unchanged, and views from earlier calls stay in the map. Example: [list (mode L), grid (mode
	 * G), list2 (mode L)] makes list the default, while mode L maps to list2.
	 */
	public void setResultsetViews(final List<ResultsetView> resultsetViews)
	{
		if (!resultsetViews.isEmpty())
			m_DefaultResultsetView = resultsetViews.get(0);
		for (final ResultsetView resultsetView : resultsetViews)
			m_ResultsetViews.put(resultsetView.getDMode(), resultsetView);
	}

	public ResultsetView getDefaultResultsetView()
	{
		return m_DefaultResultsetView;
	}

	public Collection<ResultsetView> getResultsetViews()
	{
		return m_ResultsetViews.values();
	}

	public ResultsetView getResultsetView(final String strDMode)
	{
		return m_ResultsetViews.get(strDMode);
	}

	/**
	 * The first view becomes the global default, and each view is appended to the list of every
	 * document type it applies to. Example: v1 applies to [INV, ORD] and v2 to [INV], giving INV →
	 * [v1, v2] and ORD → [v1].
	 */
	public void setDocumentViews(final List<DocumentView> docViews)
	{
		if (!docViews.isEmpty())
			m_DefaultDocView = docViews.get(0);
		List<DocumentView> curDocViews;
		for (final DocumentView docView : docViews)
		{
			for (final String strApplyDocType : docView.getApplyDocTypes())
			{
				curDocViews = m_AppliesDocViews.get(strApplyDocType);
				if (curDocViews==null)
					curDocViews = new ArrayList<DocumentView>();
				curDocViews.add(docView);
				// Putting the list back is what stores a newly created list; for an existing list
				// it maps the same list again.
				m_AppliesDocViews.put(strApplyDocType, curDocViews);
			}
			m_DocViews.put(docView.getDMode(), docView);
		}
	}

	public DocumentView getDefaultDocumentView()
	{
		return m_DefaultDocView;
	}

	public Collection<DocumentView> getDocumentViews()
	{
		return m_DocViews.values();
	}

	public DocumentView getDocumentView(final String strDMode)
	{
		return m_DocViews.get(strDMode);
	}

	public List<DocumentView> getApplyDocumentViews(final String strDocType)
	{
		// Returns null, not an empty list, for a document type that no view applies to.
		return m_AppliesDocViews.get(strDocType);
	}

	/**
	 * Returns the first view registered for the type, or null when there is none. It does not fall
	 * back to the global default from getDefaultDocumentView().
	 */
	public DocumentView getDefaultDocumentView(final String strDocType)
	{
		DocumentView view;
		List<DocumentView> views = getApplyDocumentViews(strDocType);
		if ((views==null)||(views.isEmpty()))
			view = null;
		else
			view = views.get(0);

		return view;
	}

	public List<String> getLanguages()
	{
		return m_Languages;
	}

	public void addLanguage(final String strLang)
	{
		m_Languages.add(strLang);
	}

	public void setLanguages(final List<String> languages)
	{
		// Keeps the caller's list, so addLanguage writes into it.
		m_Languages = languages;
	}

	public LinkedHashSet<Category> getCategories()
	{
		return m_Categories;
	}

	/**
	 * Adds the category, then visits every level index key. An existing index is flagged as a tree
	 * index; a missing one is appended, built with the key as its first two arguments and true for
	 * the three flags. Adding an equal category again leaves the set unchanged, but its indices
	 * are still visited.
	 */
	public void addCategory(final Category category)
	{
		m_Categories.add(category);
		ClientIndexInfo idx;
		for(final LevelDetail levelDetail : category.getLevelIndeces().values())
		{
			final String strKey = levelDetail.getIndex();
			idx = getIndex(strKey);
			if (idx==null)
			{
				idx = new ClientIndexInfo(strKey, strKey, true, true, true);
				m_Indices.add(idx);
			}else{
				idx.setTreeIndex(true);
			}
		}
	}

	/**
	 * Clears only the categories. Indices created by earlier categories stay in the index list.
	 */
	public void setCategories(final List<Category> categories)
	{
		m_Categories.clear();
		for(final Category curCat : categories)
			addCategory(curCat);
	}

	public Map<String, String> getResources()
	{
		return m_Resources;
	}

	public void addResource(final String strKey, final String strURL)
	{
		m_Resources.put(strKey, strURL);
	}

	public void setResources(final Map<String, String> ressources)
	{
		// Keeps the caller's map instance, so addResource then writes into it.
		m_Resources = ressources;
	}

	public List<InfoPage> getInfoPages()
	{
		return m_InfoPages;
	}

	public void addInfoPage(final InfoPage infoPage)
	{
		m_InfoPages.add(infoPage);
	}

	public void setInfoPages(final List<InfoPage> infoPages)
	{
		// Keeps the caller's list, so addInfoPage writes into it.
		m_InfoPages = infoPages;
	}

	public Map<String, ManPage> getManPages()
	{
		return m_ManPages;
	}

	public void addManPage(final ManPage manPage)
	{
		m_ManPages.put(manPage.getKey(), manPage);
	}

	public ManPage getManPage(final String strKey)
	{
		return m_ManPages.get(strKey);
	}

	public void setManPages(final Map<String, ManPage> manPages)
	{
		// Keeps the caller's map, so addManPage writes into it under each page's key.
		m_ManPages = manPages;
	}

	/**
	 * Merges by ID: a later setting with the same ID replaces the earlier one, and settings from
	 * previous calls remain.
	 */
	public void setDocumentTypeSetting(final List<DocumentTypeSetting> docTypeSettings)
	{
		for (final DocumentTypeSetting docTypeSetting : docTypeSettings)
			m_DocTypeSettings.put(docTypeSetting.getID(), docTypeSetting);
	}

	public DocumentTypeSetting getDocumentTypeSetting(final String strDocType)
	{
		return m_DocTypeSettings.get(strDocType);
	}

	public Set<ClientComputedColumnInfo> getComputedColumnInfos()
	{
		// Read-only view of the copy made in setComputedColumnInfos. A later setter call replaces
		// the copy, so a view handed out earlier keeps showing the old set.
		return Collections.unmodifiableSet(m_ComputedColumnInfos);
	}

	public Set<ClientNamedQueryInfo> getNamedQueryInfos() {
		return m_NamedQueryInfos;
	}

	public void setComputedColumnInfos(final Set<ClientComputedColumnInfo> computedColumnInfos)
	{
		// Copies the set, so later changes to the caller's set do not reach the session.
		m_ComputedColumnInfos = new HashSet<ClientComputedColumnInfo>(computedColumnInfos);
	}

	/**
	 * Set Named Query Infos. The Set has to be immutable afterwards because we don't want to copy it every time we get
	 * the set (and a copy of a set cannot be immutable [meaning that Set.of cannot be used])
	 */
	public void setNamedQueryInfos(final Set<ClientNamedQueryInfo> namedQueryInfos) {
		// Set.copyOf throws NullPointerException for a null set or any null element.
		m_NamedQueryInfos = Set.copyOf(namedQueryInfos);
	}

	/**
	 * Looks up the type's own setting, then the "*" setting, and returns false when neither
	 * exists. Example: type INV with no setting of its own and an enabled "*" setting gives true.
	 */
	public boolean isEnableHTMLView(final String strDocType)
	{
		DocumentTypeSetting docTypeSetting = getDocumentTypeSetting(strDocType);
		if (docTypeSetting==null)
			docTypeSetting = getDocumentTypeSetting(DOCUMENT_TYPE_SETTING_WILDCARD);
		if (docTypeSetting!=null)
			return docTypeSetting.isEnableHTMLView();
		return false;
	}

	/**
	 * Returns null when no setting applies or the view is disabled; otherwise returns the custom
	 * transformation, or the default XSL when that is null. The "*" fallback is used only when the
	 * type has no setting at all, so a type setting with the view disabled hides an enabled "*"
	 * setting.
	 */
	public String getHTMLViewTransformationVFSPath(final String strDocType)
	{
		String strTransformationPath = null;
		DocumentTypeSetting docTypeSetting = getDocumentTypeSetting(strDocType);
		if (docTypeSetting==null)
			docTypeSetting = getDocumentTypeSetting(DOCUMENT_TYPE_SETTING_WILDCARD);
		if ((docTypeSetting!=null) && (docTypeSetting.isEnableHTMLView()))
		{
			strTransformationPath = docTypeSetting.getCustomHTMLViewTransformation();
			if (strTransformationPath==null)
				return HTMLVIEW_DASHBOARDXSL_VFSFILENAME;

			return strTransformationPath;
		}
		return null;
	}

	public String getDbID()
	{
		return m_strDbID;
	}

	public void setDbID(final String strDbID)
	{
		m_strDbID = strDbID;
	}

	public String getAppID()
	{
		return m_strAppID;
	}

	public void setAppID(final String strAppID)
	{
		m_strAppID = strAppID;
	}

	public String getAppName()
	{
		return m_strAppName;
	}

	public void setAppName(final String strAppName)
	{
		m_strAppName = strAppName;
	}

	public String getMediaBasePath()
	{
		return m_strMediaBasePath;
	}

	public String getDatabaseTitle()
	{
		return this.m_strDbTitle;
	}

	public void setDatabaseTitle(final String strDbTitle)
	{
		this.m_strDbTitle = strDbTitle;
	}

	public String getDatabaseDescription()
	{
		return this.m_strDbDescription;
	}

	public void setDatabaseDescription(final String strDbDescription)
	{
		this.m_strDbDescription = strDbDescription;
	}

	public void setMediaBasePath(final String strMediaBasePath)
	{
		m_strMediaBasePath = strMediaBasePath;
	}

	public String getInfoPagesLabel()
	{
		return m_strInfoPagesLabel;
	}

	public void setInfoPagesLabel(final String strInfoPagesLabel)
	{
		m_strInfoPagesLabel = strInfoPagesLabel;
	}

	public boolean hasExtraInfoPages()
	{
		return m_bExtraInfoPages;
	}

	public void setExtraInfoPages(final boolean bExtraInfoPages)
	{
		m_bExtraInfoPages = bExtraInfoPages;
	}

	public boolean requiresDocmeta()
	{
		return m_bRequiresDocMeta;
	}

	public void setRequiresDocmeta(final boolean bRequiresDocmeta)
	{
		m_bRequiresDocMeta = bRequiresDocmeta;
	}

	public void setLastUsedExportPath(final String strPath) {
		// Resolved against the process working directory before it is stored. A null path throws
		// NullPointerException from the File constructor.
		m_strLastUsedExportPath = new File(strPath).getAbsolutePath();
	}

	public String getLastUsedPath() {
		return m_strLastUsedPath;
	}

	public void setLastUsedPath(final String strPath) {
		m_strLastUsedPath = strPath;
	}

	public String getLastUsedReportConfigurationID() {
		return m_strLastUsedReportConfigurationID;
	}

	public void setLastUsedReportConfigurationID(final String strID) {
		m_strLastUsedReportConfigurationID = strID;
	}

	public String getLastUsedReportConfigProfileName() {
		return m_strLastUsedReportConfigProfileName;
	}

	public void setLastUsedReportConfigProfileName(final String strProfileName) {
		m_strLastUsedReportConfigProfileName = strProfileName;
	}

	public String getLastUsedReportConfigDocument() {
		return m_strLastUsedReportConfigDocument;
	}

	public void setLastUsedReportConfigDocument(final String strDocument) {
		m_strLastUsedReportConfigDocument = strDocument;
	}

	public void setLastUsedImportPath(final String strPath) {
		m_strLastUsedImportPath = new File(strPath).getAbsolutePath();
	}

	/**
	 * A stored path that is null or blank falls back to the export path from the preference store
	 * service.
	 */
	public String getExportPath() {
		if (m_strLastUsedExportPath != null && !m_strLastUsedExportPath.isBlank()) {
			return m_strLastUsedExportPath;
		}
		return Activator.getInstance().getService(IEDPPreferenceStore.class).getExportPath();
	}

	public String getImportPath() {
		// Same fallback as getExportPath, using the import path.
		if (m_strLastUsedImportPath != null && !m_strLastUsedImportPath.isBlank()) {
			return m_strLastUsedImportPath;
		}
		return Activator.getInstance().getService(IEDPPreferenceStore.class).getImportPath();
	}

	/**
	 * Adds a certificate to the truststore
	 * @param cert the certificate
	 * @throws Exception
	 */
	public void addTrustedCert(final X509Certificate cert, final boolean bPersistent) throws Exception {
		// The certificate goes into the session list, then to the provider together with
		// bPersistent. Any exception is logged and rethrown unchanged.
		try {
			m_trustedCertifcates.add(cert);
			m_TrustManagerProvider.addTrustedCert(cert, bPersistent);
		} catch (Exception e) { // NOSONAR
			LOGGER.error("Failed to add certificate to truststore", e);
			throw e;
		}
	}

	/**
	 * Check whether this certificate was already chosen to be trusted in this session
	 * @param cert the certificate
	 * @return true if trusted otherwise false
	 */
	public boolean isAlreadyTrusted(final X509Certificate cert) {
		for (final X509Certificate trustedCert : this.m_trustedCertifcates) {
			if (trustedCert.equals(cert))
				return true;
		}
		return false;
	}

	/**
	 * Adds a given certificate to the collection containing the certificates the user has denied trust for
	 * @param cert the certificate
	 */
	public void addUntrustedCert(final X509Certificate cert) {
		// Kept only in this session's list; nothing is passed to the trust manager provider.
		this.m_untrustedCertificates.add(cert);
	}

	/**
	 * Check whether this certificate was already chosen not to be trusted in this session
	 * @param cert the certificate
	 * @return true if not trusted otherwise false
	 */
	public boolean isAlreadyUntrusted(final X509Certificate cert) {
		for (final X509Certificate curUntrustedCert : this.m_untrustedCertificates) {
			if (curUntrustedCert.equals(cert))
				return true;
		}
		return false;
	}

	public ITrustManagerProvider getTrustManagerProvider() {
		return this.m_TrustManagerProvider;
	}

	protected TrustManager[] getSSLTrustManagers() throws CertificateException {
		// Asks the provider again on every call.
		return this.m_TrustManagerProvider.getTrustManagers();
	}

	public void setAllowExpiredCertificates(final boolean bAllowExpiredCertificate) {
		this.m_TrustManagerProvider.setAllowExpiredCertificates(bAllowExpiredCertificate);
	}

	/**
	 * Does nothing when the directory already exists. A plain file at the path raises IOException;
	 * otherwise mkdirs creates any missing parents, and a false result also raises IOException.
	 */
	private void createDirIfNecessary(final String strPath) throws IOException
	{
		final File f = new File(strPath);
		if (!f.isDirectory()) {
			if (f.isFile()) {
				// This should never happen. An Admin has to remove this file manually.
				throw new IOException("Unable to create directory "+strPath+", there is already a file existing for this path");
			}

			boolean bSuccess = f.mkdirs();
			if (!bSuccess)
				throw new IOException("Unable to create directory "+strPath);
		}
	}

	public String getCurrentUserUploadDir() throws IOException
	{
		// The path ends with a separator, so callers can append a file name directly, for example
		// <private storage>/upload/.
		final String strDir = getPrivateStorageDir()+ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_UPLOAD+ISystemProperties.FILE_SEPARATOR;
		createDirIfNecessary(strDir);
		return strDir;
	}

	public String getCurrentUserDraftDir() throws IOException
	{
		final String strDir = getPrivateStorageDir()+ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_DRAFTS+ISystemProperties.FILE_SEPARATOR;
		createDirIfNecessary(strDir);
		return strDir;
	}

	public String getCurrentUserUploadTempDir() throws IOException
	{
		// The temp folder sits beside upload in private storage, not inside it.
		final String strDir = getPrivateStorageDir()+ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_UPLOAD_TEMP+ISystemProperties.FILE_SEPARATOR;
		createDirIfNecessary(strDir);
		return strDir;
	}

	public String getCurrentUserErrorDir() throws IOException
	{
		final String strDir = getPrivateStorageDir()+ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_ERROR+ISystemProperties.FILE_SEPARATOR;
		createDirIfNecessary(strDir);
		return strDir;
	}

	public String getCurrentUserWorkbenchDir() throws IOException
	{
		// Creates the private storage root itself, with a trailing separator.
		final String strDir = getPrivateStorageDir()+ISystemProperties.FILE_SEPARATOR;
		createDirIfNecessary(strDir);
		return strDir;
	}

	public void setUserLanguage(final String strUserLanguage)
	{
		this.m_strUserLanguage = strUserLanguage;
	}

	public void setUserInfo(final String strUserInfo)
	{
		this.m_strUserInfo = strUserInfo;
	}

	public String getUserInfo()
	{
		return this.m_strUserInfo;
	}

	public String getUserLanguage()
	{
		return this.m_strUserLanguage;
	}

	@Override
	public IDatabaseServerInfo getUsedServer()
	{
		return m_UsedDatbaseServerInfo;
	}

	private static String getProductName() {
		String strProductName = Platform.getProduct().getName();
		// On macOS spaces are removed and a package prefix is added, so "A B" becomes
		// "com.prironix.AB".
		if(com.sun.jna.Platform.isMac()) {
			strProductName = "com.prironix."+strProductName.replace(" ", ""); //$NON-NLS-1$
		}
		return strProductName;
	}

	private static String getLocalAppDataProductRoot() {
		// Example: product name "A B" on a system other than macOS gives <local app data>/A B
		// 2.12, with the version joined by a space.
		return LOCALAPPDATA_EDPROOT+ISystemProperties.FILE_SEPARATOR+getProductName()+" "+PRODUCT_VERSION; //$NON-NLS-1$
	}

	private static String getLocalAppDataPrivateStorageRoot() {
		return getLocalAppDataProductRoot()+ISystemProperties.FILE_SEPARATOR+SUBPATH_PRIVATESTORAGE;
	}

	private static String getLocalAppDataDbDescriptorRoot() {
		return getLocalAppDataProductRoot()+ISystemProperties.FILE_SEPARATOR+SUBPATH_DBDESCRIPTORS;
	}

	private static String getOSGIInstanceArea() {
		// Converts the file part of the instance location URL to a native path.
		return new Path(Platform.getInstanceLocation().getURL().getFile()).toOSString();
	}

	private static String getCommonAppDataProductRoot() {
		return COMMONAPPDATA_EDPROOT+ISystemProperties.FILE_SEPARATOR+getProductName()+" "+PRODUCT_VERSION; //$NON-NLS-1$
	}

	private static String getCommonAppDataDbDescriptorRoot() {
		return getCommonAppDataProductRoot()+ISystemProperties.FILE_SEPARATOR+SUBPATH_DBDESCRIPTORS;
	}

	/**
	 * returns the private storage directory which is different per server and user
	 * @return path
	 * @throws MalformedURLException
	 */
	public String getPrivateStorageDir() throws MalformedURLException {
		// Built from the host of the used server's base URL and the user ID; the folder is not
		// created here. Ports are dropped, so two servers on the same host share storage. Example:
		// host srv and user u1 give <local app data>/<product> 2.12/Private Storage/srv/u1, with
		// no trailing separator.
		final URL serverURL = URI.create(getUsedServer().getBaseURL()).toURL();
		final String strHost = serverURL.getHost();
		final String strUserID = getUserID();
		return getLocalAppDataPrivateStorageRoot()+ISystemProperties.FILE_SEPARATOR+strHost+ISystemProperties.FILE_SEPARATOR+strUserID;
	}

	/**
	 * returns the template directory which is different per server and user
	 * @return path
	 */
	public String getTemplatesDir()
	{
		// Any failure, including a malformed base URL, yields an empty string instead of an
		// exception, and the folder is not created.
		String strDir = ""; //$NON-NLS-1$
		try {
			strDir = getPrivateStorageDir()+ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_TEMPLATES;
		} catch (Exception e) {
			strDir = ""; //$NON-NLS-1$
		}
		return strDir;
	}

	/**
	 * returns the media attachments directory which is different per server and user
	 * @return path
	 * @throws IOException
	 */
	public String getMediaAttachmentsDir() throws IOException
	{
		// Unlike the other creating getters, this path has no trailing separator.
		final String strDir = getPrivateStorageDir()+ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_ATTACHMENTS;
		createDirIfNecessary(strDir);
		return strDir;
	}

	/**
	 * returns the system templates directory, creating it if necessary
	 * @return path
	 * @throws IOException
	 */
	public String getSystemTemplatesDir() throws IOException
	{
		final String strDir = getPrivateStorageDir()+ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_TEMPLATES+
			ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_SYSTEM+ISystemProperties.FILE_SEPARATOR;
		// Both the templates and system levels are created by the single mkdirs call when they are
		// missing.
		createDirIfNecessary(strDir);
		return strDir;
	}

	/**
	 * returns the customer templates directory, creating it if necessary
	 * @return path
	 * @throws IOException
	 */
	public String getCustomerTemplatesDir() throws IOException
	{
		final String strDir = getPrivateStorageDir()+ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_TEMPLATES +
			ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_CUSTOMER+ISystemProperties.FILE_SEPARATOR;
		createDirIfNecessary(strDir);
		return strDir;
	}

	/**
	 * returns the user descriptors directory which is different per user but static across all servers
	 * @return public static String
	 */
	public static String getUserDescriptorsRoot() {
		return getLocalAppDataDbDescriptorRoot();
	}

	/**
	 * returns the user specific descriptor directory
	 * @return public static String
	 */
	public static String getUserDescriptorDir(final URI uri) {
		// Uses only the host of the URI, so servers on the same host share one descriptor dir; the
		// folder is not created.
		return getLocalAppDataDbDescriptorRoot()+ISystemProperties.FILE_SEPARATOR+uri.getHost();
	}

	/**
	 * returns the .plugins directory within the instance area of this workbench.
	 * This is the location where MetaData for all projects in all workspaces are stored.
	 * @return public static String
	 */
	public static String getMetadataPluginsDir() {
		// Path below the instance area; the folder is not created here.
		return getOSGIInstanceArea()+ISystemProperties.FILE_SEPARATOR+SUBPATH_METADATA+ISystemProperties.FILE_SEPARATOR+DIRNAME_DESKTOP_METADATAPLUGINS;
	}

	/**
	 * returns the common descriptors root directory
	 * @return public static String
	 */
	public static String getCommonDescriptorsRoot() {
		return getCommonAppDataDbDescriptorRoot();
	}

	/**
	 * returns the descriptor directory for a specific server
	 * @return public static String
	 */
	public static String getCommonDescriptorDir(final URL url) {
		final String strHost = url.getHost();
		// The common counterpart of getUserDescriptorDir, keyed by host only and not created.
		return getCommonAppDataDbDescriptorRoot()+ISystemProperties.FILE_SEPARATOR+strHost;
	}

	public String getUserInboxPath() {
		// A server-side path string built from the user ID, not a local folder.
		return "/edp/Users/"+getUserID()+"/inbox";
	}

	/**
	 * The user's number ranges as the document dialogs ask for them, loaded from the server.
	 */
	public synchronized NumberRangeUserModel getNumberRangeModel() {
		// Synchronized, so concurrent first calls create only one model; later calls return the
		// same instance.
		if (m_NumberRangeModel == null) {
			m_NumberRangeModel = new NumberRangeUserModel(new NumberRangeService(this));
		}
		return m_NumberRangeModel;
	}

	/**
	 * @return the m_NumberRangeCache
	 */
	public NumberRangeCache getNumberRangeCache() {
		return m_numberRangeCache;
	}

	public boolean mayRestoreDocument(final IDocumentDefinition docDef, final DTDN dtdn) {
		// All three conditions must hold: the create privilege, a creatable definition, and the
		// number range cache allowing edits for the DTDN's document number. Evaluation stops at
		// the first false, and the cache check needs init to have run.
		if (hasPrivilege("system.dm.create.document") && docDef.isCreatable() && getNumberRangeCache().canEditDoc(this, docDef, dtdn.getDocNumber()))
			return true;
		return false;
	}

	public String getProductVersion() {
		return PRODUCT_VERSION;
	}

	public String getRememberedMultisaveNumberRangeForKey(final String strKey) {
		return this.m_multisaveRememberedNumberRanges.get(strKey);
	}

	public void setRememberedMultisaveNumberRangeForKey(final String strKey, final String strNumberRangeName) {
		// Overwrites any name already remembered for the key.
		this.m_multisaveRememberedNumberRanges.put(strKey, strNumberRangeName);
	}

	public void clearRememberedMultisaveNumberRangeForKey() {
		// Removes every remembered entry, whatever its key.
		this.m_multisaveRememberedNumberRanges.clear();
	}
}

/*
 * Wraps the plug-in's JFace preference store in typed getters and setters, and sets defaults for
 * it and for two workbench stores when getInstance builds the single instance. Keys come in three
 * kinds: global keys, keys suffixed with a database URI (last connection, last user name, saved
 * login names and encrypted passwords), and keys suffixed with the active session's server base
 * URL and user ID through getUserAndDatabaseSpecificKey. Collections are joined into one string
 * with ';' and split again on read, and create-document entries also use ':' between their four
 * fields. Removing a database URI, clearing login data and recording the last user each change
 * several related keys together, so those keys should only be changed through these methods.
 */
package com.prironix.edp.desktop.preferences;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.clientsession.session.SystemTools;
import com.prironix.edp.commons.system.EncryptionUtils;
import com.prironix.edp.desktop.core.Activator;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPersistentPreferenceStore;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.preferences.ScopedPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

public class EDPDesktopPreferenceStore implements IEDPPreferenceStore {
	private static final char KEY_SEPARATOR='.';
	private static final String CLIENTID_FORMAT="{%s}";
	private static final String CREATE_DOCUMENT_ENTRY_SEPARATOR=";";
	/**
	 * Splits one stored create-document entry into group name, document definition ID, document
	 * type and template document number. The first three fields must be non-empty and the fourth
	 * may be empty, so "Invoices:7:INV:" matches with an empty fourth group. Because each .+ is
	 * greedy, extra colons end up in the first group: "a:b:c:d:e" gives "a:b", "c", "d", "e".
	 */
	private static final Pattern CREATE_DOCUMENT_ENTRY_PATTERN=Pattern.compile("(.+)\\:(.+)\\:(.+)\\:(.*)");
	private static final String DATABASEURIS_SEPARATOR=";";
	private static final String LOGINUSERNAMES_SEPARATOR=";";
	public static final String DEFAULTVALUE_DATABASEURIS="";
	public static final String DEFAULTVALUE_LASTUSEDDATABASEURI="";
	public static final String DEFAULTVALUE_PROXYADDRESS="";
	public static final String DEFAULTVALUE_PROXYPORT="";
	public static final int DEFAULT_IMAGE_CACHE_SIZE=20;
	public static final int DEFAULTVALUE_THUMBNAIL_MAXHEIGHT=400;
	public static final int DEFAULTVALUE_THUMBNAIL_MAXWIDTH=400;
	public static final int DEFAULTVALUE_THUMBNAIL_MAXPIXELS=20000000;
	
	/**
	 * Created on the first getInstance call; the constructor is private, so getInstance is the
	 * only way to get the store.
	 */
	private static EDPDesktopPreferenceStore s_Instance=null;
	
	/**
	 * Backing store for every key this class reads or writes besides the two workbench defaults.
	 * Activator.getDefault() must already return the started plug-in when the singleton is built.
	 */
	private final IPreferenceStore m_Store= Activator.getDefault().getPreferenceStore();
	
	private static final Logger LOGGER=LogManager.getLogger();

	/**
	 * Defaults are registered exactly once per instance, and getInstance builds only one instance.
	 */
	private EDPDesktopPreferenceStore() {
		initialize();
	}
	
	/**
	 * Registers defaults only. A default is what a getter returns while no user value is stored,
	 * and the setToDefault calls in the clearing methods fall back to it. Keys not listed here,
	 * such as the browser zoom level, content mode, build qualifier or gallery image size, read as
	 * 0, "" or false under JFace's standard defaults. The first two calls set workbench-wide
	 * defaults in other stores, not in m_Store.
	 */
	private void initialize() {
		WorkbenchPlugin.getDefault().getPreferenceStore().setDefault(
	    		"RUN_IN_BACKGROUND", false);
		PlatformUI.getPreferenceStore().setDefault("SHOW_TRADITIONAL_STYLE_TABS", false);

	    // Registered as the string "2"; getUploadJobSize reads it back through getInt.
	    m_Store.setDefault("EDP.Upload.Job.Size", "2");
	    m_Store.setDefault("EDP.Editor.Browser.Typ", "DOCUMENT");
	    m_Store.setDefault("EDP.Toggle.Aspect.Desc.Row", false);
	    m_Store.setDefault("EDP.Toggle.Technical.Name.Col", false);
	    m_Store.setDefault("EDP.Toggle.Action.Labels", true);
	    m_Store.setDefault("aps.desktop.writeInfoFiles", true);
	    m_Store.setDefault("EDP.EDITOR.REFRESHDELAY.MS", 200);
	    m_Store.setDefault("EDP.EDITOR.AUTOREFRESH", true);
	    m_Store.setDefault("EDP.EDITOR.REFRESHMAXTRYS.MS", 50);
	    m_Store.setDefault("com.prironix.aps.import.bulkPackageSize", 1000);
	    // Stored by enum name, so getEditorView returns "HTML" until a value is set.
	    m_Store.setDefault("EDP.EDITOR.VIEW", EditorViewMode.HTML.name());
	    m_Store.setDefault("EDP.Editor.BackgroundRefresh.enabled",true);
	    m_Store.setDefault("EDP.Editor.BackgroundRefresh.seconds",10);
	    // Table lines are shown by default
		m_Store.setDefault("EDP.Editor.Toggle.Tablelines",true);
		m_Store.setDefault("EDP.Editor.Toggle.Tabletreelines",false);
		// Default media extensions
		m_Store.setDefault("aps.desktop.mediaExtensions", ".jpg,.tiff,.gif,.bmp,.png");
	    m_Store.setDefault("com.prironix.edp.databaseuris",DEFAULTVALUE_DATABASEURIS);
	    m_Store.setDefault("com.prironix.edp.lastuseddatabaseuri",DEFAULTVALUE_LASTUSEDDATABASEURI);
	    m_Store.setDefault("com.prironix.edp.expanddatabases",true);
	    m_Store.setDefault("com.prironix.edp.proxyactive",false);
	    m_Store.setDefault("com.prironix.edp.proxy",DEFAULTVALUE_PROXYADDRESS);
	    m_Store.setDefault("com.prironix.edp.proxyport",DEFAULTVALUE_PROXYPORT);
	    m_Store.setDefault("com.prironix.edp.image.cachesize",DEFAULT_IMAGE_CACHE_SIZE);	   
	    m_Store.setDefault("com.prironix.edp.image.maxheight",DEFAULTVALUE_THUMBNAIL_MAXHEIGHT);
	    m_Store.setDefault("com.prironix.edp.image.maxwidth",DEFAULTVALUE_THUMBNAIL_MAXWIDTH);
	    m_Store.setDefault("com.prironix.edp.image.maxpixels",DEFAULTVALUE_THUMBNAIL_MAXPIXELS);
	    
	    m_Store.setDefault("com.prironix.edp.searchhistory.clear",false);
	    m_Store.setDefault("com.prironix.edp.documenthistory.clear",false);
	    // Import and export paths both start at the same directory from SystemTools, computed once
	    // when the defaults are set.
	    m_Store.setDefault("com.prironix.edp.exportPath",SystemTools.getUserDocumentsAPSDir());
	    m_Store.setDefault("com.prironix.edp.importPath",SystemTools.getUserDocumentsAPSDir());
	   
	}

	public void setImportPath(String strPath) {
		m_Store.setValue("com.prironix.edp.importPath",strPath);
	}
	@Override
	public String getImportPath() {
		return m_Store.getString("com.prironix.edp.importPath");
	}

	public void setExportPath(String strPath) {
		m_Store.setValue("com.prironix.edp.exportPath",strPath);
	}

	@Override
	public String getExportPath() {
		return m_Store.getString("com.prironix.edp.exportPath");
	}

	/**
	 * The listener is attached to m_Store, so it sees changes made through this class's setters,
	 * but not the workbench defaults set in initialize or setLastUsedReportConfig, which uses
	 * putValue.
	 */
	public void addPropertyChangeListener(IPropertyChangeListener listener) {
		m_Store.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(IPropertyChangeListener listener) {
		m_Store.removePropertyChangeListener(listener);
	}
	
	public int getCachedImageMaxHeight() {
		return m_Store.getInt("com.prironix.edp.image.maxheight");
	}
	public void setCachedImageMaxHeight(int iMaxHeight) {
		m_Store.setValue("com.prironix.edp.image.maxheight",iMaxHeight);
	}
	public int getCachedImageMaxWidth() {
		return m_Store.getInt("com.prironix.edp.image.maxwidth");
	}
	public void setCachedImageMaxWidth(int iMaxWidth) {
		m_Store.setValue("com.prironix.edp.image.maxwidth",iMaxWidth);
	}
	
	/**
	 * Read as a long although the default is registered as an int; 20000000 fits in both.
	 */
	public long getImageMaxPixels() {
		return m_Store.getLong("com.prironix.edp.image.maxpixels");
	}
	public void setImageMaxPixels(long lImageMaxPixels) {
		m_Store.setValue("com.prironix.edp.image.maxpixels",lImageMaxPixels);
	}


	public int getImageCacheSize() {
		return m_Store.getInt("com.prironix.edp.image.cachesize");
	}
	public void setImageCacheSize(int iImageCacheSize) {
		m_Store.setValue("com.prironix.edp.image.cachesize",iImageCacheSize);
	}

	public void setMediaExtensions(String strMediaExtensions) {
		m_Store.setValue("aps.desktop.mediaExtensions", strMediaExtensions);
	}

	public String getMediaExtensions() {
		return m_Store.getString("aps.desktop.mediaExtensions");
	}

	public void setWriteEDPInfoFiles(boolean bWriteInfos) {
		m_Store.setValue("aps.desktop.writeInfoFiles", bWriteInfos);
	}

	public boolean getWriteEDPInfoFiles() {
		return m_Store.getBoolean("aps.desktop.writeInfoFiles");
	}

	public void setUploadJobSize(int iSize) {
		m_Store.setValue("EDP.Upload.Job.Size", iSize);
	}

	public int getUploadJobSize() {
		return m_Store.getInt("EDP.Upload.Job.Size");
	}

	public int getAmountOfImportedDocsPerZIP() {
		return m_Store.getInt("com.prironix.aps.import.bulkPackageSize");
	}

	public void setAmountOfImportedDocsPerZIP(int iAmountOfDocsPerZIP) {
		m_Store.setValue("com.prironix.aps.import.bulkPackageSize", iAmountOfDocsPerZIP);
	}

	public void setBrowserType(String strBrowserType) {
		m_Store.setValue("EDP.Editor.Browser.Typ", strBrowserType);
	}

	public String getBrowserType() {
		return m_Store.getString("EDP.Editor.Browser.Typ");
	}

	public void setDashboardDontOpenOnStart(boolean bDontOpen) {
		m_Store.setValue("com.prironix.edp.dashboard.dontopenonstart", bDontOpen);
	}

	public boolean getDashboardDontOpenOnStart() {
		return m_Store.getBoolean("com.prironix.edp.dashboard.dontopenonstart");
	}

	public void setShowEditorFooter(boolean bShow) {
		m_Store.setValue("EDP.Toggle.Aspect.Desc.Row", bShow);
	}

	public boolean getShowEditorFooter() {
		return m_Store.getBoolean("EDP.Toggle.Aspect.Desc.Row");
	}

	public void setShowEditorElementName(boolean bShow) {
		m_Store.setValue("EDP.Toggle.Technical.Name.Col", bShow);
	}

	public boolean getShowEditorElementName() {
		return m_Store.getBoolean("EDP.Toggle.Technical.Name.Col");
	}

	public void setShowActionLabels(boolean bShow) {
		m_Store.setValue("EDP.Toggle.Action.Labels", bShow);
	}

	public boolean getShowActionLabels() {
		return m_Store.getBoolean("EDP.Toggle.Action.Labels");
	}

	public void setEditorAutorefresh(boolean bRefresh) {
		m_Store.setValue("EDP.EDITOR.AUTOREFRESH", bRefresh);
	}

	public boolean getEditorAutorefresh() {
		return m_Store.getBoolean("EDP.EDITOR.AUTOREFRESH");
	}

	public void setEditorMaxRefreshTries(int iTries) {
		m_Store.setValue("EDP.EDITOR.REFRESHMAXTRYS.MS", iTries);
	}

	public int getEditorMaxRefreshTries() {
		return m_Store.getInt("EDP.EDITOR.REFRESHMAXTRYS.MS");
	}

	public void setEditorRefreshDelay(int iDelay) {
		m_Store.setValue("EDP.EDITOR.REFRESHDELAY.MS", iDelay);
	}

	public int getEditorRefreshDelay() {
		return m_Store.getInt("EDP.EDITOR.REFRESHDELAY.MS");
	}

	public void setEditorView(String strView) {
		m_Store.setValue("EDP.EDITOR.VIEW", strView);
	}

	public String getEditorView() {
		return m_Store.getString("EDP.EDITOR.VIEW");
	}

	/**
	 * No default is registered for this key, so it reads 0 until a zoom level is stored.
	 */
	public int getWebViewZoom() {
		return m_Store.getInt("EDP.Editor.Browser.ZoomLevel");
	}

	public void setWebViewZoom(int iWebViewZoom) {
		m_Store.setValue("EDP.Editor.Browser.ZoomLevel", iWebViewZoom);
	}

	public void setEnableBackgroundDocumentChangedCheck(boolean bEnable) {
		m_Store.setValue("EDP.Editor.BackgroundRefresh.enabled", bEnable);
	}

	public void setBackgroundDocumentChangedCheckInterval(int iRefreshTime) {
		m_Store.setValue("EDP.Editor.BackgroundRefresh.seconds", iRefreshTime);
	}

	public void setEditorIsContentMode(boolean bIsContentMode) {
		m_Store.setValue("EDP.EDITOR.VIEW.CONTENT.MODE", bIsContentMode);
	}

	/**
	 * No default is registered, so this is false until setEditorIsContentMode stores true.
	 */
	public boolean getEditorIsContentMode() {
		return m_Store.getBoolean("EDP.EDITOR.VIEW.CONTENT.MODE");
	}

	public void setEditorShouldUseTableLines(boolean bUse) {
		m_Store.setValue("EDP.Editor.Toggle.Tablelines", bUse);
	}

	public boolean getEditorShouldUseTableLines() {
		return m_Store.getBoolean("EDP.Editor.Toggle.Tablelines");
	}

	public void setEditorShouldUseTableTreeLines(boolean bUse) {
		m_Store.setValue("EDP.Editor.Toggle.Tabletreelines", bUse);
	}

	public boolean getEditorShouldUseTableTreeLines() {
		return m_Store.getBoolean("EDP.Editor.Toggle.Tabletreelines");
	}

	public void setBuildQualifier(String strQualifier) {
		m_Store.setValue("com.prironix.edp.workbench.buildqualifier", strQualifier);
	}

	/**
	 * Returns "" until setBuildQualifier stores a value, since no default is registered.
	 */
	public String getBuildQualifier() {
		return m_Store.getString("com.prironix.edp.workbench.buildqualifier");
	}

	/**
	 * The key is derived from the active session, so this needs a session. The registered default
	 * belongs to the base key, not the suffixed one, which reads false until set.
	 */
	@Override
	public boolean getClearSearchHistoryOnLogout() {
		return m_Store.getBoolean(getUserAndDatabaseSpecificKey("com.prironix.edp.searchhistory.clear"));
	}
	public void setClearSearchHistoryOnLogout(boolean bClearSearchHistory) {
		m_Store.setValue(getUserAndDatabaseSpecificKey("com.prironix.edp.searchhistory.clear"), bClearSearchHistory);
	}

	@Override
	public boolean getClearDocumentHistoryOnLogout() {
		return m_Store.getBoolean(getUserAndDatabaseSpecificKey("com.prironix.edp.documenthistory.clear"));
	}

	public void setClearDocumentHistoryOnLogout(boolean bClearDocumentHistory) {
		m_Store.setValue(getUserAndDatabaseSpecificKey("com.prironix.edp.documenthistory.clear"), bClearDocumentHistory);
	}

	/**
	 * Returns an empty set when no session is active or nothing is stored. An empty stored string
	 * splits into one empty piece, which the pattern rejects, and any other piece that does not
	 * match is dropped silently. A HashSet is used, so the stored order is not kept.
	 */
	public Set<CreateDocumentEntry> getFavoriteCreateDocumentEntries() {
		Set<CreateDocumentEntry> favoriteCreateDocEntries=new HashSet<>();
		EDPSessionInfo activeSessionInfo=EDPSessionManager.getActiveSession();
		if(activeSessionInfo!=null) {
			String strFavoriteCreateDocEntriesValue=m_Store.getString(getUserAndDatabaseSpecificKey("com.prironix.edp.favoritecreatedocumententries"));
			if(strFavoriteCreateDocEntriesValue!=null) {
				for(String strFavoriteCreateDocEntry :strFavoriteCreateDocEntriesValue.split(CREATE_DOCUMENT_ENTRY_SEPARATOR)) {
					CreateDocumentEntry favoriteCreateDocEntry=getCreateDocumentEntry(strFavoriteCreateDocEntry);
					if(favoriteCreateDocEntry!=null) {
						favoriteCreateDocEntries.add(favoriteCreateDocEntry);
					}
				}
				return favoriteCreateDocEntries;
			}
		}
		return favoriteCreateDocEntries;
	}

	/**
	 * Does nothing without an active session. The separator goes only between entries, so an empty
	 * set stores "" and one entry stores no ';' at all.
	 */
	public void setFavoriteCreateDocumentEntries(Set<CreateDocumentEntry> favoriteCreateDocEntries) {
		EDPSessionInfo activeSessionInfo=EDPSessionManager.getActiveSession();
		if(activeSessionInfo!=null) {
			StringBuilder sbFavoriteCreateDocEntriesValue=new StringBuilder();
			String strSeparator="";
			for(CreateDocumentEntry favoriteCreateDocEntry : favoriteCreateDocEntries) {
				sbFavoriteCreateDocEntriesValue.append(strSeparator);
				sbFavoriteCreateDocEntriesValue.append(getCreateDocumentEntryValue(favoriteCreateDocEntry));
				strSeparator=CREATE_DOCUMENT_ENTRY_SEPARATOR;
			}
			m_Store.setValue(getUserAndDatabaseSpecificKey("com.prironix.edp.favoritecreatedocumententries"), sbFavoriteCreateDocEntriesValue.toString());
		}
	}

	/**
	 * LinkedHashSet keeps the stored order, which addLastUsedCreateDocumentEntry writes newest
	 * first.
	 */
	public Set<CreateDocumentEntry> getLastUsedCreateDocumentEntries() {
		Set<CreateDocumentEntry> lastUsedCreateDocEntries=new LinkedHashSet<>();
		EDPSessionInfo activeSessionInfo=EDPSessionManager.getActiveSession();
		if(activeSessionInfo!=null) {
			String strLastUsedCreateDocEntriesValue=m_Store.getString(getUserAndDatabaseSpecificKey("com.prironix.edp.lastuseddocumentcreateentries"));
			if(strLastUsedCreateDocEntriesValue!=null) {
				for(String strLastUsedCreateDocEntry :strLastUsedCreateDocEntriesValue.split(CREATE_DOCUMENT_ENTRY_SEPARATOR)) {
					CreateDocumentEntry lastUsedCreateDocEntry=getCreateDocumentEntry(strLastUsedCreateDocEntry);
					if(lastUsedCreateDocEntry!=null) {
						lastUsedCreateDocEntries.add(lastUsedCreateDocEntry);
					}
				}
				return lastUsedCreateDocEntries;
			}
		}
		return lastUsedCreateDocEntries;
	}
	
	
	/**
	 * Requires an active session, because both suffixes come from it; callers that may run without
	 * one check first. Lowercasing makes the key independent of case. Example: base
	 * "com.prironix.edp.gallery.imagesize", base URL " Srv/EDP " and user ID "UserA" give
	 * "com.prironix.edp.gallery.imagesize.srv/edp.usera".
	 */
	private String getUserAndDatabaseSpecificKey(String strBasePreferenceKey) {
		EDPSessionInfo activeSessionInfo=EDPSessionManager.getActiveSession();
		return strBasePreferenceKey + KEY_SEPARATOR + activeSessionInfo.getUsedServer().getBaseURL().trim().toLowerCase()
				+ KEY_SEPARATOR + activeSessionInfo.getUserID().toLowerCase();
	}

	/**
	 * Puts the new entry first and then the stored ones. An entry that equals a stored one, by
	 * CreateDocumentEntry's equals and hashCode, keeps only its front position. So with "A;B"
	 * stored, adding B writes "B;A". The whole list is rewritten on each call.
	 */
	public void addLastUsedCreateDocumentEntry(CreateDocumentEntry lastUsedCreateDocEntry) {
		EDPSessionInfo activeSessionInfo=EDPSessionManager.getActiveSession();
		if(activeSessionInfo!=null) {
			Set<CreateDocumentEntry> lastUsedCreateDocEntries=new LinkedHashSet<>();
			StringBuilder sbLastUsedCreateDocEntriesValue=new StringBuilder();
			String strSeparator="";

			lastUsedCreateDocEntries.add(lastUsedCreateDocEntry);
			lastUsedCreateDocEntries.addAll(getLastUsedCreateDocumentEntries());
			for(CreateDocumentEntry lastUsedCreateDocCnfg : lastUsedCreateDocEntries) {
				sbLastUsedCreateDocEntriesValue.append(strSeparator);
				sbLastUsedCreateDocEntriesValue.append(getCreateDocumentEntryValue(lastUsedCreateDocCnfg));
				strSeparator=CREATE_DOCUMENT_ENTRY_SEPARATOR;
			}
			m_Store.setValue(getUserAndDatabaseSpecificKey("com.prironix.edp.lastuseddocumentcreateentries"), sbLastUsedCreateDocEntriesValue.toString());
		}
	}
	
	/**
	 * Returns null for a piece that does not match, and both readers skip such pieces. An empty
	 * fourth group chooses the three-argument constructor, so an entry saved without a template
	 * number comes back without one.
	 */
	private CreateDocumentEntry getCreateDocumentEntry(String strCreateDocEntry) {
		Matcher matcherCreateDocEntry=CREATE_DOCUMENT_ENTRY_PATTERN.matcher(strCreateDocEntry);
		if(matcherCreateDocEntry.matches()) {
			String strGroupName=matcherCreateDocEntry.group(1);
			String strDocDefID=matcherCreateDocEntry.group(2);
			String strDocType=matcherCreateDocEntry.group(3);
			String strTemplateDocNumber=matcherCreateDocEntry.group(4);
			if(strTemplateDocNumber.isEmpty()) {
				return new CreateDocumentEntry(strGroupName, strDocDefID, strDocType);
			} else {
				return new CreateDocumentEntry(strGroupName, strDocDefID, strDocType, strTemplateDocNumber);
			}
		}
		return null;
	}
	
	/**
	 * Counterpart of getCreateDocumentEntry. It always writes three colons, so group "G",
	 * definition "D", type "T" and no template give "G:D:T:", which parses back with an empty
	 * fourth group.
	 */
	private String getCreateDocumentEntryValue(CreateDocumentEntry createDocEntry) {
		StringBuilder createDocEntryValue=new StringBuilder();
		String strTemplateDocNumber=createDocEntry.getTemplateDocNumber();
		
		createDocEntryValue.append(createDocEntry.getGroupName());
		createDocEntryValue.append(':');
		createDocEntryValue.append(createDocEntry.getDocDefID());
		createDocEntryValue.append(':');
		createDocEntryValue.append(createDocEntry.getDocType());
		createDocEntryValue.append(':');
		if(strTemplateDocNumber!=null) {
			createDocEntryValue.append(strTemplateDocNumber);
		}
		return createDocEntryValue.toString();
	}
	
	/**
	 * Returns 0 without an active session, the same as when no size is stored for the current
	 * server and user.
	 */
	public int getGalleryImageSize() {
		EDPSessionInfo activeSessionInfo=EDPSessionManager.getActiveSession();
		if(activeSessionInfo==null) {
			return 0;
		}
		
		return m_Store.getInt(getUserAndDatabaseSpecificKey("com.prironix.edp.gallery.imagesize"));
	}

	/**
	 * Silently ignored without an active session, because the key cannot be built.
	 */
	public void setGallerImagSize(int iGalleryImageSize) {
		EDPSessionInfo activeSessionInfo=EDPSessionManager.getActiveSession();
		if(activeSessionInfo!=null) {
			m_Store.setValue(getUserAndDatabaseSpecificKey("com.prironix.edp.gallery.imagesize"), iGalleryImageSize);
		}
	}

	/**
	 * Returns "" without an active session, the same value an unset key gives.
	 */
	public String getInboxLastUpdate() {
		EDPSessionInfo activeSessionInfo=EDPSessionManager.getActiveSession();
		if(activeSessionInfo==null) {
			return "";
		}
		
		return m_Store.getString(getUserAndDatabaseSpecificKey("com.prironix.edp.inbox.lastupdate"));
	}

	public void setInboxLastUpdate(String strInboxLastUpdate) {
		if(EDPSessionManager.getActiveSession()!=null) {
			m_Store.setValue(getUserAndDatabaseSpecificKey("com.prironix.edp.inbox.lastupdate"), strInboxLastUpdate);
		}
	}
	
	/**
	 * An empty stored value returns an immutable empty set. Otherwise each ';'-separated piece is
	 * parsed on its own, and invalid ones are logged and skipped, so the result can be smaller
	 * than the stored list.
	 */
	@Override
	public Set<URI> getDatabaseURIs() {
		String strDatabaseURIs=m_Store.getString("com.prironix.edp.databaseuris");
		if(strDatabaseURIs.equals("")) {
			return Collections.emptySet();
		} else {
			Set<URI> databaseURIs=new HashSet<>();
			
			for(String strDatabaseURI : strDatabaseURIs.split(DATABASEURIS_SEPARATOR)) {
				try {
					databaseURIs.add(new URI(strDatabaseURI));
				} catch (URISyntaxException e) {
					LOGGER.error("Invalid URI: + " + strDatabaseURI,e);
				}
			}
			return databaseURIs;
		}
	}
	
	/**
	 * Reads the old list before writing the new one, because getDatabaseURIs reads the stored
	 * value. Each URI that is no longer present has its per-database keys reset first. Example:
	 * stored {A, B}, new {B}: A's last connection, last user name and login data are cleared, then
	 * "B" is stored.
	 */
	@Override
	public void setDatabaseURIs(Set<URI> databaseURIs) {
		for(URI databaseURI : getDatabaseURIs()) {
			if(!databaseURIs.contains(databaseURI)) {
				clearDatabasePreferences(databaseURI);
			}
		}
		m_Store.setValue("com.prironix.edp.databaseuris",convertValuesToString(databaseURIs, DATABASEURIS_SEPARATOR, databaseURI -> databaseURI.toString()));
	}
	
	/**
	 * Resets the last-connection and last-user-name keys to their unregistered defaults, then
	 * removes saved names and passwords and turns the save-login flag off.
	 */
	private void clearDatabasePreferences(URI databaseURI) {
		String strDatabaseURI=databaseURI.toString();
		
		m_Store.setToDefault("com.prironix.edp.lastconnection." + strDatabaseURI);
		m_Store.setToDefault("com.prironix.edp.lastusedusername." + strDatabaseURI);
		
		clearSavedLoginData(databaseURI);
	}

	/**
	 * Returns null when no connection was recorded or it was reset. A value that fails to parse is
	 * logged and also returns null. The text is written by setLastUsedUser in the format this
	 * parser reads.
	 */
	@Override
	public Date getDatabaseLastConnection(URI uri) {
		String strDatabaseLastConnection=m_Store.getString("com.prironix.edp.lastconnection." + uri.toString());
		if(strDatabaseLastConnection.isEmpty()) {
			return null;
		} else {
			try {
				return TimeUtils.parseFromSSYDefaultAsDate(strDatabaseLastConnection);
			} catch (TimeStampParserException e) {
				LOGGER.error(e);
				return null;
			}
		}
	}

	/**
	 * Returns null when nothing is stored or when the stored text is not a valid URI; the invalid
	 * case is logged.
	 */
	@Override
	public URI getLastUsedDatabaseURI() {
		String strLastUsesDatabseURI=m_Store.getString("com.prironix.edp.lastuseddatabaseuri");
		if(strLastUsesDatabseURI.equals("")) {
			return null;
		} 
		try {
			return new URI(strLastUsesDatabseURI);
		} catch (URISyntaxException e) {
			LOGGER.error("Invalid URI: " + strLastUsesDatabseURI,e);
			return null;
		}
	}


	@Override
	public boolean isSaveLoginData(URI databaseURI) {
		return m_Store.getBoolean("com.prironix.edp.savelogindata." + databaseURI.toString());
	}

	@Override
	public String getLastUsedUserName(URI databaseURI) {
		return m_Store.getString("com.prironix.edp.lastusedusername." + databaseURI.toString());
	}

	@Override
	public boolean isExpandDatabasesArea() {
		return m_Store.getBoolean("com.prironix.edp.expanddatabases");
	}
	
	@Override
	public void setExpandDatabaseArea(boolean bExpandDatabaseArea) {
		m_Store.setValue("com.prironix.edp.expanddatabases", bExpandDatabaseArea);
	}
	

	@Override
	public Set<String> getSavedLoginUserNames(URI databaseURI) {
		// The case-insensitive TreeSet sorts the names and merges names that differ only in case.
		Set<String> savedLoginUserNames=new TreeSet<>(String.CASE_INSENSITIVE_ORDER);
		savedLoginUserNames.addAll(Arrays.asList(m_Store.getString("com.prironix.edp.saveloginusernames." + databaseURI.toString()).split(LOGINUSERNAMES_SEPARATOR)));
		return savedLoginUserNames;
	}

	/**
	 * The password key uses the lower-cased user name, so the lookup ignores case. Any exception
	 * from decryption yields "" rather than propagating.
	 */
	@Override
	public String getSavedLoginUserPassword(URI databaseURI, String strUserName) {
		String strEncryptedSavedUserPassword=m_Store.getString("com.prironix.edp.saveloginuserpassword." + databaseURI.toString() + KEY_SEPARATOR + strUserName.toLowerCase());
		try {
			return getDecryptedValue(strEncryptedSavedUserPassword);
		} catch (Exception e) {
			return "";
		}
	}


	
	/**
	 * Records three things together: this URI becomes the last used database, the user name is
	 * remembered for it, and the current time is stored in the format getDatabaseLastConnection
	 * parses.
	 */
	@Override
	public void setLastUsedUser(URI databaseURI, String strUserName) {
		String strDatabaseURI=databaseURI.toString();
		
		m_Store.setValue("com.prironix.edp.lastuseddatabaseuri", strDatabaseURI);
		m_Store.setValue("com.prironix.edp.lastusedusername." + strDatabaseURI , strUserName);
		m_Store.setValue("com.prironix.edp.lastconnection." + strDatabaseURI, TimeUtils.serializeToSSYDefault(new Date()));
	}

	/**
	 * Passing true only sets the flag; names and passwords are added later by
	 * updateSavedLoginData. Passing false removes all saved login data for the URI.
	 */
	@Override
	public void setSaveLoginData(URI databaseURI, boolean bSaveLoginData) {
		if(bSaveLoginData) {
			m_Store.setValue("com.prironix.edp.savelogindata." + databaseURI.toString(), true);
		} else {
			clearSavedLoginData(databaseURI);
		}
	}
	
	/**
	 * Merges the stored names with the new one in a case-insensitive set. If "UserA" is stored and
	 * "usera" is given, one entry with the stored spelling remains, while the password under the
	 * lower-cased key is overwritten. If encryption fails, the error is logged and the flag and
	 * names are still saved.
	 */
	@Override
	public void updateSavedLoginData(URI databaseURI, String strUserName, String strUserPassword) {
		String strDatabaseURI=databaseURI.toString();
		Set<String> savedUserNames=new TreeSet<>(String.CASE_INSENSITIVE_ORDER); 
		savedUserNames.addAll(getSavedLoginUserNames(databaseURI));
		savedUserNames.add(strUserName);
		
		m_Store.setValue("com.prironix.edp.savelogindata." + strDatabaseURI, true);
		m_Store.setValue("com.prironix.edp.saveloginusernames." + strDatabaseURI, convertValuesToString(savedUserNames, LOGINUSERNAMES_SEPARATOR, strSaveLoginUserName -> strSaveLoginUserName));
		
		try {
			m_Store.setValue("com.prironix.edp.saveloginuserpassword." + strDatabaseURI + KEY_SEPARATOR + strUserName.toLowerCase(), getEncryptedValue(strUserPassword));
		} catch (Exception e) {
			LOGGER.error("Save user password failed.",e);
		}
	}

	/**
	 * Names must be read before the names key is reset, because each password key is found through
	 * a stored name. The flag is set to false explicitly, not reset to a default.
	 */
	@Override
	public void clearSavedLoginData(URI databaseURI) {
		String strDatabaseURI=databaseURI.toString();
		
		for(String strSaveLoginUserName : getSavedLoginUserNames(databaseURI)) {
			m_Store.setToDefault("com.prironix.edp.saveloginuserpassword." + strDatabaseURI + KEY_SEPARATOR + strSaveLoginUserName.toLowerCase());
		}
		m_Store.setToDefault("com.prironix.edp.saveloginusernames." + strDatabaseURI);
		m_Store.setValue("com.prironix.edp.savelogindata." + strDatabaseURI, false);
	}

	/**
	 * All three values are stored as given; the port stays a string and is not checked.
	 */
	@Override
	public void updateProxySettings(boolean bProxyActive, String strProxyAddress, String strProxyPort) {
		m_Store.setValue("com.prironix.edp.proxyactive",bProxyActive);
		m_Store.setValue("com.prironix.edp.proxy",strProxyAddress);
		m_Store.setValue("com.prironix.edp.proxyport",strProxyPort);
	}

	@Override
	public boolean isProxySettingsActive() {
		return m_Store.getBoolean("com.prironix.edp.proxyactive");
	}
	@Override
	public String getProxyAddress() {
		return m_Store.getString("com.prironix.edp.proxy");
	}

	@Override
	public String getProxyPort() {
		return m_Store.getString("com.prironix.edp.proxyport");
	}

	/**
	 * putValue stores the value without sending a property change, so registered listeners are not
	 * told. The key needs an active session.
	 */
	public void setLastUsedReportConfig(String strReportConfig, String strDocType) {
		m_Store.putValue(getDocTypeSpecificKey(getUserAndDatabaseSpecificKey("com.prironix.edp.lastusedreportconfig"),strDocType),strReportConfig);
	}

	public String getLastUsedReportConfig(String strDocType) {
		if(EDPSessionManager.getActiveSession() == null) { // the user specific key needs an active session
			return "";
		}
		return m_Store.getString(getDocTypeSpecificKey(getUserAndDatabaseSpecificKey("com.prironix.edp.lastusedreportconfig"),strDocType));
	}
	
	/**
	 * Example: a base key ending in ".usera" and document type "INV" give a key ending in
	 * ".usera.INV".
	 */
	public String getDocTypeSpecificKey(String strBaseKey, String strDocType) {
		return strBaseKey + KEY_SEPARATOR + strDocType;
	}

	/**
	 * Generated once as "{" + random UUID + "}". It is saved at once when the store is persistent,
	 * so later calls and later runs return the same ID. If that save throws, the ID is still kept
	 * in memory for this run.
	 */
	@Override
	public String getClientID() {
		String strClientID=m_Store.getString("com.prironix.edp.clientID");
		if(strClientID.isEmpty()) {
			strClientID=String.format(CLIENTID_FORMAT, UUID.randomUUID().toString());
			m_Store.setValue("com.prironix.edp.clientID",strClientID);
			if(m_Store instanceof IPersistentPreferenceStore) {
				// persist the newly generated client id
				IPersistentPreferenceStore store=(IPersistentPreferenceStore) m_Store;
				try {
					store.save();
				} catch (IOException e) {
				}
			}
		}
		return strClientID;
	}
	
	/**
	 * Only a ScopedPreferenceStore is written to disk. Any other store type, like an IOException,
	 * is only logged.
	 */
	@Override
	public void savePreferences() {
		try {
			if ( m_Store instanceof ScopedPreferenceStore ) {
				((ScopedPreferenceStore)m_Store).save();
			}
			else
				LOGGER.error("saving of preferences failed..");
		} catch (IOException e) {
			LOGGER.error("saving of preferences failed..");
		}
	}
	
	public boolean getBackgroundDocumentChangeCheckEnabled() {
		return m_Store.getBoolean("EDP.Editor.BackgroundRefresh.enabled");
	}
	public int getBackgroundDocumentChangedCheckInterval() {
		return m_Store.getInt("EDP.Editor.BackgroundRefresh.seconds");
	}
	
	/**
	 * Builds the instance, and with it the defaults, on the first call, and returns the same
	 * object after that.
	 */
	public static EDPDesktopPreferenceStore getInstance() {
		if(s_Instance==null) {
			s_Instance=new EDPDesktopPreferenceStore();
		}
		return s_Instance;
	}

	/**
	 * Returns the same store this class writes, so values set through it use the same keys and
	 * reach the same listeners.
	 */
	public IPreferenceStore getUnderlyingPreferenceStore() {
		return m_Store;
	}
	
	/**
	 * Clears every key in the instance-scope root node and all nodes below it. That covers the
	 * instance preferences of every plug-in, not just this store. Any failure is logged, not
	 * thrown.
	 */
	@Deprecated
	public void resetPreferences() {
		try {
			IEclipsePreferences node=(IEclipsePreferences)Platform.getPreferencesService().getRootNode().node("instance");
			clearRecursive(node);
		} catch (Exception e) {
			LOGGER.error("Failed to reset preferences",e);
		}
	}
	
	/**
	 * Removes the keys of this node, then recurses into each child; the nodes themselves stay.
	 */
	private void clearRecursive(Preferences pref) throws BackingStoreException {
		pref.clear();
		for(String strChildPrefName : pref.childrenNames()) {
			clearRecursive(pref.node(strChildPrefName));
		}
	}
	
	/**
	 * Exceptions from EncryptionUtils propagate; updateSavedLoginData logs them.
	 */
	private String getEncryptedValue(String strValue) throws Exception {
		return EncryptionUtils.getEncryptedString(strValue);
	}
	
	/**
	 * Exceptions propagate; getSavedLoginUserPassword turns them into "".
	 */
	private String getDecryptedValue(String strValue) throws Exception {
		return EncryptionUtils.getDecryptedString(strValue);
	}
	
	/**
	 * Puts the separator only between values, so an empty collection gives "". Example: {"a", "b"}
	 * with ";" gives "a;b", in the collection's iteration order.
	 */
	private <C> String convertValuesToString(Collection<C> values, String strValueSeparotor, Function<C, String> stringConvertFunction) {
		StringBuilder sbValue=new StringBuilder();
		
		for(C value : values) {
			if(sbValue.length()>0) {
				sbValue.append(strValueSeparotor);
			}
			sbValue.append(stringConvertFunction.apply(value));
		}
		return sbValue.toString();
	}
}

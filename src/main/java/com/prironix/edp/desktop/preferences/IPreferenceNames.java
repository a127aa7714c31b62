/*
 * Declares the string keys under which desktop settings are stored and read back; the interface
 * holds constants only. Each value is the stored key itself, so editing one leaves anything saved
 * under the old text unreachable, and naming schemes differ from key to key, so copy the constant
 * rather than retyping its text.
 */
package com.prironix.edp.desktop.preferences;

public interface IPreferenceNames {
	/**
	 * Uses the aps.desktop. prefix, like WRITE_EDPINFOFILES, rather than the dotted com. form most
	 * keys here use.
	 */
	public final static String MEDIA_EXTENSIONS = "aps.desktop.mediaExtensions"; //$NON-NLS-1$
	
	/** Max. image/thumbnail width */
	public final static String THUMBNAILS_MAXWIDTH = "com.prironix.edp.image.maxwidth"; //$NON-NLS-1$
	
	/** Max. image/thumbnail height */
	public final static String THUMBNAILS_MAXHEIGHT = "com.prironix.edp.image.maxheight"; //$NON-NLS-1$
	
	/** Max. image/thumbnail pixels */
	public final static String THUMBNAILS_MAXPX = "com.prironix.edp.image.maxpixels"; //$NON-NLS-1$
	
	/** Image cache size */
	public final static String IMAGECACHE_SIZE = "com.prironix.edp.image.cachesize"; //$NON-NLS-1$

	public final static String DATABASEURIS = "com.prironix.edp.databaseuris"; //$NON-NLS-1$

	public final static String LASTCONNECTION = "com.prironix.edp.lastconnection"; //$NON-NLS-1$
		
	public final static String LASTUSEDDATABASEURI = "com.prironix.edp.lastuseddatabaseuri"; //$NON-NLS-1$
	
	public final static String EXPANDDATABASES = "com.prironix.edp.expanddatabases"; //$NON-NLS-1$
	
	public final static String LASTUSEDUSERNAME = "com.prironix.edp.lastusedusername"; //$NON-NLS-1$
	
	public final static String SAVELOGINDATA = "com.prironix.edp.savelogindata"; //$NON-NLS-1$
	
	public final static String SAVELOGINUSERNAMES = "com.prironix.edp.saveloginusernames"; //$NON-NLS-1$

	public final static String SAVELOGINUSERPASSWORD = "com.prironix.edp.saveloginuserpassword"; //$NON-NLS-1$

	public final static String PROXYACTIVE = "com.prironix.edp.proxyactive"; //$NON-NLS-1$
		
	public final static String PROXYADDRESS = "com.prironix.edp.proxy"; //$NON-NLS-1$
	
	public final static String PROXYPORT = "com.prironix.edp.proxyport"; //$NON-NLS-1$
	
	public final static String CLIENTID = "com.prironix.edp.clientID"; //$NON-NLS-1$
	
	public final static String WRITE_EDPINFOFILES = "aps.desktop.writeInfoFiles"; //$NON-NLS-1$
	
	/**
	 * Upper-case dotted key, unlike the lower-case keys above it.
	 */
	public final static String UPLOAD_JOB_SIZE = "EDP.Upload.Job.Size"; //$NON-NLS-1$
	
	/**
	 * The key text names a bulk package size under an import path, not the constant's wording.
	 */
	public final static String AMOUNT_DOCS_PER_ZIPPACKAGE = "com.prironix.aps.import.bulkPackageSize"; //$NON-NLS-1$
	
	public final static String DASHBOARD_DONTOPENONSTART = "com.prironix.edp.dashboard.dontopenonstart"; //$NON-NLS-1$

	/**
	 * Browser, toggle and editor keys from here on use an EDP. prefix with mixed case.
	 */
	public final static String BROWSER_ZOOM = "EDP.Editor.Browser.ZoomLevel"; //$NON-NLS-1$

	public final static String BROWSER_TYP = "EDP.Editor.Browser.Typ"; //$NON-NLS-1$

	public final static String SHOW_EDITOR_FOOTER = "EDP.Toggle.Aspect.Desc.Row"; //$NON-NLS-1$

	public final static String SHOW_EDITOR_ELEMENT_NAME = "EDP.Toggle.Technical.Name.Col"; //$NON-NLS-1$

	public final static String SHOW_ACTION_LABELS = "EDP.Toggle.Action.Labels"; //$NON-NLS-1$

	/**
	 * The editor refresh keys use upper-case text that does not repeat the constant names, so
	 * REFRESHMAXTRIES maps to text ending in REFRESHMAXTRYS.MS.
	 */
	public static final String STRUCDOCEDITOR_AUTOREFRESH_MS = "EDP.EDITOR.AUTOREFRESH"; //$NON-NLS-1$

	public static final String STRUCDOCEDITOR_REFRESHMAXTRIES = "EDP.EDITOR.REFRESHMAXTRYS.MS"; //$NON-NLS-1$

	public static final String STRUCDOCEDITOR_REFRESHDELAY_MS = "EDP.EDITOR.REFRESHDELAY.MS"; //$NON-NLS-1$

	public static final String STRUCDOCEDITOR_VIEW = "EDP.EDITOR.VIEW"; //$NON-NLS-1$

	public static final String STRUCDOCEDITOR_CONTENT_MODE = "EDP.EDITOR.VIEW.CONTENT.MODE"; //$NON-NLS-1$

	/**
	 * The key text calls this setting BackgroundRefresh; the interval key beside it ends in
	 * .seconds.
	 */
	public static final String STRUCDOCEDITOR_BACKGROUND_DOCUMENT_CHANGED_CHECK_ENABLED = "EDP.Editor.BackgroundRefresh.enabled"; //$NON-NLS-1$

	public static final String STRUCDOCEDITOR_BACKGROUND_DOCUMENT_CHANGED_CHECK_INTERVAL = "EDP.Editor.BackgroundRefresh.seconds"; //$NON-NLS-1$

	/**
	 * The two table line toggles differ only in Tablelines versus Tabletreelines.
	 */
	public static final String STRUCDOCEDITOR_USE_TABLE_LINES = "EDP.Editor.Toggle.Tablelines"; //$NON-NLS-1$

	public static final String STRUCDOCEDITOR_USE_TABLE_TREE_LINES = "EDP.Editor.Toggle.Tabletreelines"; //$NON-NLS-1$

	/** String: Default export path */
	public final static String PATHS_EXPORTPATH = "com.prironix.edp.exportPath"; //$NON-NLS-1$
	
	/** String: Default import path */
	public final static String PATHS_IMPORTPATH = "com.prironix.edp.importPath"; //$NON-NLS-1$
	
	/** Show build qualifier */
	public final static String BUILDQUALIFIER = "com.prironix.edp.workbench.buildqualifier"; //$NON-NLS-1$

	/**
	 * SEARCH_HISTORY_CLEAR and DOCUMENT_HISTORY_CLEAR differ only in their middle segment.
	 */
	public final static String SEARCH_HISTORY_CLEAR = "com.prironix.edp.searchhistory.clear"; //$NON-NLS-1$

	public final static String DOCUMENT_HISTORY_CLEAR = "com.prironix.edp.documenthistory.clear"; //$NON-NLS-1$

	public final static String FAVORITECREATEDDOCUMENTENTRIES = "com.prironix.edp.favoritecreatedocumententries"; //$NON-NLS-1$

	/**
	 * Its key text orders the words as lastuseddocumentcreateentries, not as the constant name
	 * does, so search stored data by the text.
	 */
	public final static String LASTUSEDCREATEDDOCUMENTENTRIES = "com.prironix.edp.lastuseddocumentcreateentries"; //$NON-NLS-1$

	public final static String GALLERY_IMAGESIZE = "com.prironix.edp.gallery.imagesize"; //$NON-NLS-1$
	
	/**
	 * Key for the inbox's last update value, under an inbox. segment no other key here shares.
	 */
	public final static String INBOX_LASTUPDATE = "com.prironix.edp.inbox.lastupdate"; //$NON-NLS-1$
		
	/** String: "&lt;report config id&gt;::&lt;profile id&gt;::&lt;control document dtdn&gt;" */
	public final static String LASTUSEDREPORTCONFIG = "com.prironix.edp.lastusedreportconfig"; //$NON-NLS-1$
}

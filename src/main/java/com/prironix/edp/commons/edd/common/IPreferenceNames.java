/*
 * Holds the string keys for stored preferences: the server list, proxy, user, upload, browser,
 * table toggles and editor refresh. Most keys start with "EDP.".
 */
package com.prironix.edp.commons.edd.common;

public interface IPreferenceNames {

    // Server
    public static final String PREFERENCE_SERVER_COUNT = "EDP.Server.Count";
    /**
     * This key also begins with PREFERENCE_PREFIX_SERVER, so matching that prefix alone does not
     * mark a per-server entry.
     */
    public static final String PREFERENCE_SERVER_LAST_USED = "EDP.Server.LastUsed";

    /**
     * The prefix ends with a dot and each suffix starts with one, so joining them gives keys like
     * "EDP.Server." + part + ".Url".
     */
    public static final String PREFERENCE_PREFIX_SERVER = "EDP.Server.";
    public static final String PREFERENCE_SUFFIX_SERVER_NAME = ".Name";
    public static final String PREFERENCE_SUFFIX_SERVER_URL = ".Url";
    public static final String PREFERENCE_SUFFIX_SERVER_ID = ".ID";

    public static final String PREFERENCE_PROXY_SERVER = "EDP.Proxy.Server";
    public static final String PREFERENCE_PROXY_PORT = "EDP.Proxy.Port";
    public static final String PREFERENCE_PROXY_ENABLED = "EDP.Proxy.Enabled";

    // User
    public static final String PREFERENCE_PREFIX_USER = "EDP.User.";
    /**
     * This fixed key also falls under PREFERENCE_PREFIX_USER.
     */
    public static final String PREFERENCE_USER_LAST_USED = "EDP.User.LastUsed";

    // Diverses
    public static final String WRITE_EDPINFOFILES = "aps.desktop.writeInfoFiles";
    public static final String UPLOAD_JOB_SIZE = "EDP.Upload.Job.Size";

    // Browser
    public static final String PREFERENCE_BROWSER_TYP = "EDP.Editor.Browser.Typ";

    // DefaultToggles
    public static final String PREFERENCE_TOGGLE_ASPECT_DESC_ROW = "EDP.Toggle.Aspect.Desc.Row";
    public static final String PREFERENCE_TOGGLE_TECHNICAL_NAME_COL = "EDP.Toggle.Technical.Name.Col";

    // Editor
    public static final String PREFERENCE_STRUCDOCEDITOR_AUTOREFRESH_MS = "EDP.EDITOR.AUTOREFRESH";
    public static final String PREFERENCE_STRUCDOCEDITOR_REFRESHMAXTRYS_MS = "EDP.EDITOR.REFRESHMAXTRYS.MS";
    public static final String PREFERENCE_STRUCDOCEDITOR_REFRESHDELAY_MS = "EDP.EDITOR.REFRESHDELAY.MS";

}

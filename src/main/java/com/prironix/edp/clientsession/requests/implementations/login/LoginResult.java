package com.prironix.edp.clientsession.requests.implementations.login;

import com.prironix.edp.commons.edd.session.GroupInfo;
import com.prironix.edp.commons.edd.session.Privilege;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.IndexClass;
import com.prironix.edp.commons.search.IndexComparator;
import com.prironix.edp.commons.search.IndexPolicy;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Holds the result of a login request. The definitions of response codes
 * are documented in the appropriate handlers. Additional attributes include the
 * session ID (SID). All other attributes are optional in case of authentication
 * errors.
 */
public class LoginResult {
    /**
     * Resultcode if it hasn't already been set.
     */
    public static int DEFAULT_RESULTCODE = -1;

    /**
     * The response code of the request to the EDP server.
     */
    private int m_iResponseCode;

    /**
     * The logical result code (RESULTCODE) within the response of the EDP
     * server. The result code is either an error code that was sent by the EDP server, a result
     * representing an error code or the default value
     * <code>ResultCode.getDefault()</code> in case it hasn't already
     * been set.
     */
    private ResultCode m_ResultCode;

    /**
     * The authentication status. This attribute is set after the attempt to log
     * in.
     */
    private boolean m_bAuthenticated;

    /**
     * The authentication message provided by the EDP as an result of an unsuccessful authentication.
     * A non existing message is represented as an empty String. This attribute is mutually exclusive with
     * an existing session ID (see also {@link #getSID()}).
     */
    private String m_strAuthenticationMessage;

    /**
     * The session ID. This attribute is set after the attempt to authenticate.
     * An empty String is used if the session ID couldn't be determined.
     */
    private String m_strSID;

    /**
     * Holds all known indices to the server.
     */
    private final List<ClientIndexInfo> m_Indices;

    /**
     * The key of the default index.
     */
    private String m_strDefaultIndexKey;

    /**
     * A list for all privileges assigned to the user.
     */
    private final List<Privilege> m_Privileges;

    /**
     * A list with all group previously assigned to the user.
     */
    private final List<GroupInfo> m_groups;

    /**
     * A list of all sort options for a search result.
     */
    private final List<SortOption> m_SortOptions;

    /**
     * The username.
     */
    private String m_strUserName;

    /**
     * The userinfo.
     */
    private String m_strUserInfo;

    /**
     * The preferred language of the user set in the UserControl or null.
     */
    private String m_strUserLang;

    /**
     * List of all views which can be selected for presenting a Resultset.
     */
    private final List<ResultsetView> m_ResultsetViews;

    /**
     * List of all views which can be selected for presenting a document.
     */
    private final List<DocumentView> m_DocumentViews;

    /**
     * List of all languages supported on the client.
     */
    private final List<String> m_Languages;

    /**
     * List of all categories with labels (in a single language).
     */
    private final List<Category> m_Categories;

    /**
     * Resource key to URL, filled by addResource. A key that is added again replaces the earlier
     * URL.
     */
    private final Map<String, String> m_Resources;

    /**
     * List of all InfoPages.
     */
    private final List<InfoPage> m_InfoPages;

    /**
     * All toplevel manpages.
     */
    private final Map<String, ManPage> m_ManPages;

    /**
     * Document type settings in the order received. getDocumentTypeSettings hands out only a
     * read-only view of this list.
     */
    private final List<DocumentTypeSetting> m_DocTypeSettings;

    /**
     * Duplicates, as judged by the element's equals and hashCode, are stored once, since this is a
     * HashSet with no fixed order.
     */
    private final Set<ClientComputedColumnInfo> m_ComputedColumnClientInfos;

    /**
     * Named query infos, kept as a HashSet like the computed column infos, so iteration order is
     * not the order of adding.
     */
    private final Set<ClientNamedQueryInfo> m_NamedQueryInfos;

    /**
     * The ID of the server's current database
     */
    private String m_strDbID;

    /**
     * The server's application ID
     */
    private String m_strAppID;

    /**
     * The name of the application's database to be shown in the about box or title bar.
     */
    private String m_strAppName;

    /**
     * Flag, whether there are other info pages besides the Intro or imprint page.
     */
    private boolean m_bExtraInfoPages;

    /**
     * The path which points to the media directory.
     */
    private String m_strMediaBasePath;

    /**
     * The label for info pages to be shown in a menu.
     */
    private String m_strInfoPagesLabel;

    /**
     * Stays null until setClientID is called; the constructor leaves it unset.
     */
    private String m_strClientID;

    /**
     * Creates a LoginResult.
     */
    public LoginResult() {
        // 500 stands until a handler stores the real response code, so a result that was never
        // filled in reads as a server error rather than success.
        m_iResponseCode = 500;
        m_ResultCode = ResultCode.getDefault();
        m_bAuthenticated = false;
        // Empty strings, not null, so callers can test the message and the SID with isEmpty()
        // without a null check.
        m_strAuthenticationMessage = "";
        m_strSID = "";
        m_Indices = new ArrayList<>();
        m_Privileges = new ArrayList<>();
        m_groups = new ArrayList<>();
        m_SortOptions = new ArrayList<>();
        m_ResultsetViews = new ArrayList<>();
        m_DocumentViews = new ArrayList<>();
        m_Languages = new ArrayList<>();
        m_Categories = new ArrayList<>();
        m_Resources = new HashMap<>();
        m_InfoPages = new ArrayList<>();
        m_ManPages = new HashMap<>();
        m_DocTypeSettings = new ArrayList<>();
        m_ComputedColumnClientInfos = new HashSet<>();
        m_NamedQueryInfos = new HashSet<>();
        // The flag only ever goes from false to true, in addInfoPage.
        m_bExtraInfoPages = false;
    }

    /**
     * Sets the response code of the request to the EDP server.
     *
     * @param iResponseCode The response code of the request to the EDP server.
     */
    public void setResponseCode(final int iResponseCode) {
        m_iResponseCode = iResponseCode;
    }

    /**
     * Sets the result code of the request to the EDP server.
     *
     * @param resultCode The result code of the request to the EDP server.
     */
    public void setResultCode(final ResultCode resultCode) {
        m_ResultCode = resultCode;
    }

    /**
     * Sets the authentication status to the specified status. This method
     * should be the general case if the user could be authenticated
     * successfully.
     *
     * @param bAuthenticated The authentication status.
     */
    public void setAuthenticated(final boolean bAuthenticated) {
        m_bAuthenticated = bAuthenticated;
    }

    /**
     * Sets the authentication message received from the EDP server.
     * @param strAuthenticationMessage The authentication message,
     */
    public void setAuthenticationMessage(final String strAuthenticationMessage) {
        m_strAuthenticationMessage = strAuthenticationMessage;
    }

    /**
     * Sets the session ID.
     *
     * @param strSID The new session ID.
     */
    public void setSID(final String strSID) {
        m_strSID = strSID;
    }

    /**
     * Adds all necessary information to the specified index to the result.
     *
     * @param strKey          The key of the index.
     * @param strDisplayLabel The label of the index displayed in the GUI.
     * @param bExact          The exactness attribute. If set to <code>true</code> the matches are
     *                        required to be exact, in other words the match has to contain the same
     *                        number of characters as the input by the user and appear exactly the same
     *                        (for the whole length).
     * @param bHidden         Indicates whether the index is hidden.
     */
    public void addIndex(final String strKey, final String strDisplayLabel, final boolean bExact, final boolean bHidden) {
        // No check for a key already present; adding the same index twice leaves two entries in
        // the list.
        m_Indices.add(new ClientIndexInfo(strKey, strDisplayLabel, bExact, bHidden));
    }

    /**
     * Adds all necessary information to the specified index to the result.
     *
     * @param strKey           The key of the index.
     * @param strSuggestKey    The key of the index to be used in combination with the Suggester index selector widget
     * @param strDisplayLabel  The label of the index displayed in the GUI.
     * @param bExact           The exactness attribute. If set to <code>true</code> the matches are
     *                         required to be exact, in other words the match has to contain the same
     *                         number of characters as the input by the user and appear exactly the same
     *                         (for the whole length).
     * @param bHidden          Indicates whether the index is hidden.
     * @param idxClass         Indicates the index class (see {@link IndexClass}) or <code>IndexClass.UNKNOWN</code> if it could not be determined
     * @param idxComp          The index comparator type (see {@link IndexComparator}) or <code>IndexComparator.UNKNOWN</code> if it could not be determined
     * @param idxPolicy        The index policy (see {@link IndexPolicy}) or <code>IndexPolicy.UNKNOWN</code> if it could not be determined
     */
    public void addIndex(final String strKey, final String strSuggestKey, final String strDisplayLabel, final boolean bExact,
                         final boolean bHidden, IndexClass idxClass, IndexComparator idxComp, IndexPolicy idxPolicy) {
        m_Indices.add(new ClientIndexInfo(strKey, strSuggestKey, strDisplayLabel, bExact, bHidden, idxClass, idxComp, idxPolicy));
    }

    /**
     * Sets the key of the default index.
     *
     * @param strDefaultIndexKey The key of the default index.
     */
    public void setDefaultIndexKey(final String strDefaultIndexKey) {
        m_strDefaultIndexKey = strDefaultIndexKey;
    }

    /**
     * Adds a privilege.
     *
     * @param strKey   The key of the privilege.
     * @param strDescr The description of the privilege.
     */
    public void addPrivilege(final String strKey, final String strDescr) {
        // The description is stored under the language of the JVM's default locale, for example
        // "de" on a German-locale JVM, not under a language sent by the server.
        final Privilege priv = new Privilege(strKey);
        priv.setDescription(Locale.getDefault().getLanguage(), strDescr);
        m_Privileges.add(priv);
    }

    /**
     * Adds a group by its ID. Duplicates are kept, and getAssignedGroups returns a copy, so later
     * changes to that copy do not reach this list.
     */
    public void addGroup(final String strGroupID) {
        m_groups.add(new GroupInfo(strGroupID));
    }

    /**
     * Adds a sort option to this <code>LoginResult</code>.
     *
     * @param strKey       The key of the sort option.
     * @param strDirection The direction of the sorting.
     * @param strLabel     The label of the sort option.
     */
    public void addSortOption(final String strKey, final String strDirection, final String strLabel) {
        m_SortOptions.add(new SortOption(strKey, strDirection, strLabel));
    }

    /**
     * Sets the name of the user. The user information is used to be displayed
     * in the GUI.
     *
     * @param strUserName The username to be displayed.
     */
    public void setUserName(final String strUserName) {
        m_strUserName = strUserName;
    }

    /**
     * Sets the user information. The user information is used to be displayed
     * in the GUI. User information usually contains the department and/or other
     * information about the user that shall be displayed in addition to the
     * real name of the user.
     *
     * @param strUserInfo The detail information about the user.
     */
    public void setUserInfo(final String strUserInfo) {
        m_strUserInfo = strUserInfo;
    }

    /**
     * Sets the preferred language of the user.
     *
     * @param strUserLang The language key or null, if none set
     */
    public void setUserLanguage(String strUserLang) {
        m_strUserLang = strUserLang;
    }

    /**
     * Adds the specified <code>ResultsetView</code> to the corresponding list.
     *
     * @param view The <code>ResultsetView</code> to be added.
     */
    public void addResultsetView(final ResultsetView view) {
        m_ResultsetViews.add(view);
    }

    /**
     * Adds the specified <code>DocumentView</code> to the corresponding list.
     *
     * @param view The <code>DocumentView</code> to be added.
     */
    public void addDocumentView(final DocumentView view) {
        m_DocumentViews.add(view);
    }

    /**
     * Adds a supported language to the result.
     *
     * @param strLanguageKey The key for the language.
     */
    public void addLanguage(final String strLanguageKey) {
        // Keys are stored lower case, so "DE" and "de" both end up as "de"; duplicates are kept. A
        // null key throws a NullPointerException here.
        m_Languages.add(strLanguageKey.toLowerCase(Locale.ROOT));
    }

    /**
     * Adds a category to the result.
     *
     * @param category The category to be added.
     */
    public void addCategory(final Category category) {
        m_Categories.add(category);
    }

    /**
     * Adds a resource key / url mapping to the result.
     *
     * @param strKey The resource key to be added.
     * @param strURL The URL for the key.
     */
    public void addResource(String strKey, String strURL) {
        // A repeated key overwrites the earlier URL.
        m_Resources.put(strKey, strURL);
    }

    /**
     * Adds an info page to the result.
     *
     * @param infoPage The info page to be added.
     */
    public void addInfoPage(final InfoPage infoPage) {
        // The page is always stored, whatever its kind; only the flag below depends on the kind.
        m_InfoPages.add(infoPage);

        // Found a page with user infos? 
        if (!infoPage.isIntro() && !infoPage.isImprint()) {
            // Any page that is neither intro nor imprint sets the flag. It is never reset, so the
            // order in which pages arrive does not matter.
            m_bExtraInfoPages = true;
        }
    }

    /**
     * Adds a top level manpage to the result.
     *
     * @param manPage The manpage to be added.
     */
    public void addManPage(final ManPage manPage) {
        // Pages are keyed by getKey(). A second page with the same key replaces the first, and a
        // null key is allowed by HashMap.
        m_ManPages.put(manPage.getKey(), manPage);
    }

    public void addDocumentTypeSetting(final DocumentTypeSetting docTypeSetting) {
        m_DocTypeSettings.add(docTypeSetting);
    }

    public void addComputedColumnClientInfo(final ClientComputedColumnInfo computedColumnClientInfo) {
        m_ComputedColumnClientInfos.add(computedColumnClientInfo);
    }

    public void addNamedQueryInfo(final ClientNamedQueryInfo namedQueryInfo) {
        m_NamedQueryInfos.add(namedQueryInfo);
    }

    /**
     * Checks whether we have information pages other than IMPRINT or INTRO.
     *
     * @return true if there are other than IMPRINT or INTRO pages.
     */
    public boolean hasExtraInfoPages() {
        return m_bExtraInfoPages;
    }

    /**
     * Set the server's database ID.
     *
     * @param strDbID The server's database ID.
     */
    public void setDbID(final String strDbID) {
        m_strDbID = strDbID;
    }

    /**
     * Set the server's application ID
     *
     * @param strAppID The server's application ID.
     */
    public void setAppID(String strAppID) {
        m_strAppID = strAppID;
    }

    /**
     * Set the name of the application's database for display (about box or title bar)
     *
     * @param strAppName The application's database name
     */
    public void setAppName(String strAppName) {
        m_strAppName = strAppName;
    }

    /**
     * Sets the media base path which points to the media directory.
     *
     * @param strMediaBasePath The path for the media directory
     */
    public void setMediaBasePath(String strMediaBasePath) {
        m_strMediaBasePath = strMediaBasePath;
    }

    /**
     * Sets the label for info pages to be shown in a menu
     *
     * @param strInfoPagesLabel The label for info pages.
     */
    public void setInfoPagesLabel(String strInfoPagesLabel) {
        m_strInfoPagesLabel = strInfoPagesLabel;
    }

    public void setClientID(final String strClientID) {
        m_strClientID = strClientID;
    }

    /**
     * Returns the response code of the current request.
     *
     * @return The response code of the current request.
     */
    public int getResponseCode() {
        return m_iResponseCode;
    }

    /**
     * Returns the result code of the current request.
     *
     * @return The result code of the current request.
     */
    public ResultCode getResultCode() {
        return m_ResultCode;
    }

    /**
     * Returns <code>true</code> if the user could be authenticated successfully
     * with the corresponding operation.
     *
     * @return <code>true</code> if the user is authenticated.
     */
    public boolean isAuthenticated() {
        return m_bAuthenticated;
    }

    /**
     * Returns the authentication message received from the server.
     * @return The authentication message.
     */
    public String getAuthenticationMessage() {
        return m_strAuthenticationMessage;
    }

    /**
     * Returns the session ID.
     *
     * @return The session ID.
     */
    public String getSID() {
        return m_strSID;
    }

    /**
     * Returns a list which contains all indices for the EDP system
     * with the login.
     *
     * @return A list which contains all indices for the EDP system.
     */
    public List<ClientIndexInfo> getIndices() {
        // The live list is returned, not a copy, so changes made by the caller alter this result.
        // The same holds for the other list and map getters, except groups and the read-only
        // views.
        return m_Indices;
    }

    /**
     * Returns the key of the default index, or null if none has been set.
     *
     * @return The key of the default index.
     */
    public String getDefaultIndexKey() {
        return m_strDefaultIndexKey;
    }

    /**
     * Returns a list which contains the privileges assigned to the
     * user logged in.
     *
     * @return A list which contains the privileges assigned to the
     * user logged in.
     */
    public List<Privilege> getPrivileges() {
        return m_Privileges;
    }

    /**
     * Get the list of groups assigned to the user.
     *
     * @return The list of assigned groups.
     */
    public List<GroupInfo> getAssignedGroups() {
        // A fresh copy each call: callers can modify it without affecting the stored groups.
        return new ArrayList<>(m_groups);
    }

    /**
     * Returns a list which contains all sort options to be selected
     * by the user.
     *
     * @return A list which contains all sort options.
     */
    public List<SortOption> getSortOptions() {
        return m_SortOptions;
    }

    /**
     * Returns the name of the user logged in. The username is used in the GUI
     * to display as name of the current user.
     *
     * @return The name of the current user.
     */
    public String getUserName() {
        return m_strUserName;
    }

    /**
     * Returns the userinfo of the user logged in.
     *
     * @return Returns the userinfo of the user logged in.
     */
    public String getUserInfo() {
        return m_strUserInfo;
    }

    /**
     * <br>Returns the preferred language of the user set in the UserControl or null.
     * <br> Default: null
     *
     * @return The user's preferred language key or null
     */
    public String getUserLanguage() {
        return m_strUserLang;
    }

    /**
     * Returns all possible views to be used for a result set.
     *
     * @return All possible views to be used for a result set.
     */
    public List<ResultsetView> getResultsetViews() {
        return m_ResultsetViews;
    }

    /**
     * Returns all possible views to be used for a document.
     *
     * @return All possible views to be used for a document.
     */
    public List<DocumentView> getDocumentViews() {
        return m_DocumentViews;
    }

    /**
     * Returns all languages supported.
     *
     * @return All languages supported.
     */
    public List<String> getLanguages() {
        return m_Languages;
    }

    /**
     * Returns all categories for the user logged in.
     *
     * @return All categories for the user logged in.
     */
    public List<Category> getCategories() {
        return m_Categories;
    }

    /**
     * Returns all resource key / URL mappings to the result.
     *
     * @return A map with key / URL mappings.
     */
    public Map<String, String> getResources() {
        return m_Resources;
    }

    /**
     * Returns all info pages for the application.
     *
     * @return All info pages for the application.
     */
    public List<InfoPage> getInfoPages() {
        return m_InfoPages;
    }

    /**
     * Returns all top level manpages.
     *
     * @return All top level manpages for the application.
     */
    public Map<String, ManPage> getManPages() {
        return m_ManPages;
    }

    /**
     * Returns the <code>DocumentTypeSetting</code>s sent by the server.
     *
     * @return A read-only list with <code>DocumentTypeSetting</code>s sent by the server.
     */
    public List<DocumentTypeSetting> getDocumentTypeSettings() {
        // A read-only view, not a copy: settings added later through addDocumentTypeSetting still
        // show up, but add or remove on the view throws UnsupportedOperationException.
        return Collections.unmodifiableList(m_DocTypeSettings);
    }

    public Set<ClientComputedColumnInfo> getComputedColumnClientInfos() {
        // Read-only view of the live set; later additions remain visible through it.
        return Collections.unmodifiableSet(m_ComputedColumnClientInfos);
    }

    public Set<ClientNamedQueryInfo> getNamedQueryInfos() {
        return Collections.unmodifiableSet(m_NamedQueryInfos);
    }

    /**
     * Get the database ID
     *
     * @return The server's database ID.
     */
    public String getDbID() {
        return m_strDbID;
    }

    /**
     * Get the application ID
     *
     * @return The application ID.
     */
    public String getAppID() {
        return m_strAppID;
    }

    /**
     * Get the name of the application's database for display (about box or title bar)
     *
     * @return The application's database name
     */
    public String getAppName() {
        return m_strAppName;
    }

    /**
     * Return the path which points to the media directory.
     *
     * @return The path for the media directory.
     */
    public String getMediaBasePath() {
        return m_strMediaBasePath;
    }

    /**
     * @return The label for info pages to be shown in a menu.
     */
    public String getInfoPagesLabel() {
        return m_strInfoPagesLabel;
    }

    public String getClientID() {
        return m_strClientID;
    }
}

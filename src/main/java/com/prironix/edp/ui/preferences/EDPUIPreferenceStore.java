package com.prironix.edp.ui.preferences;

import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.ui.core.Activator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.preference.IPreferenceStore;
import org.osgi.service.prefs.BackingStoreException;
import org.osgi.service.prefs.Preferences;

/** Diese Klasse dient als Wrapper um Eclipse Preference Store. Hier werden die edpspezifischen Preferences vorgehalten. <br>
    Hierzu zählen zum Beispiel: <br>   
    <ul>
    	<li>FavoriteIndexKeys</li>
    	<li>HiddenIndexKeys</li>
    	<li>...</li>
    </ul>    
 */	
public class EDPUIPreferenceStore 
{
    /* Logger aktivieren */
    private static final Logger LOGGER = LogManager.getLogger();
    
	/** Trennzeichen zwischen den Teilen eines zusammengesetzten Preference Keys */
    private static final char KEY_SEPARATOR = '.';
	
    /** Trennzeichen für Indexkeys im Preferences-Key */
    private static final String INDEXKEY_SEPARATOR = ";";

    /** Singletoninstanz */
	private static EDPUIPreferenceStore s_Instance = null;
    
    /** Wird verwendet, um Zugriffe auf den Preference Store durchzuführen */
    private final IPreferenceStore m_Store;
    
    /** 
     * Konstruktor.
     */
    private EDPUIPreferenceStore()
    {
        // Taken once on first getInstance(), so Activator.getDefault() must already be set by
        // then.
        m_Store = Activator.getDefault().getPreferenceStore();
    }
    
    /**
     * Gibt den darunterliegenden Preference Store zurück.
     * Wird unter anderem benötigt, um sich diesem als Listener hinzuzufügen.
     * 
     * @return Darunterliegender Preference Store
     */
    public IPreferenceStore getUnderlyingPreferenceStore()
    {
        return m_Store;
    }
    
    /**
     * Liefert, ob die Symbolleisten-Aktionen mit Beschriftung angezeigt werden.
     */
    public boolean isShowActionsLabel()
    {
        return m_Store.getBoolean("com.prironix.edp.ui.showActionsLabel"); //$NON-NLS-1$
    }

    /**
     * Updatet die zuletzt aktive Sortierung in den Preferences. <br>
     * 
     * @param strSortKey Sortierung
     * @param strDbUrl DB-URL
     * @param strUsername Username
     */
    public void updateLastSortConfig(String strSortKey, String strDbUrl, String strUsername)
    {
    	m_Store.setValue(createLastSortConfigKey(strDbUrl, strUsername), strSortKey);  	
    }
    
    /**
     * Holt sich die zuletzt aktive Sortierung aus den Preferences. <br>
     * 
     * @param strDbUrl DB-URL
     * @param strUsername Username
     * 
     * @return Zuletzt aktive Sortierung aus den Preferences.
     */
    public String getLastSortConfig(String strDbUrl, String strUsername)
    {
        return m_Store.getString(createLastSortConfigKey(strDbUrl, strUsername));    
    }

    /**
     * Liefert den voll qualifizierten Key für eine Sortierung bzgl. eines Benutzers.
     * 
     * @param strDbUrl DB-URL
     * @param strUsername Username
     * 
     * @return Schlüssel der Sortierreihenfolge
     */
    private String createLastSortConfigKey(String strDbUrl, String strUsername)
    {
    	if ( ( strDbUrl == null ) || ( strUsername == null ) )
    		return "";
    	else
    		return  IEDPUIPreferenceNames.LAST_SORT_CONFIG + KEY_SEPARATOR + strDbUrl.trim().toLowerCase() + KEY_SEPARATOR + strUsername;
    }
    
    /**
     * Liefert eine Liste von Indexschlüsseln die als favorisiert gekennzeichnet sind. <br>
     * Die Indexschlüssel beziehen sich nur auf den aktuellen Benutzer und die aktuelle Datenbank.
     */
    public List<String> getSearchFavoriteIndexKeys()
    {
    	return getSearchIndexKeys(//
    			getUserAndDatabaseSpecificKey(IEDPUIPreferenceNames.SEARCH_FAVORITEINDEXKEYS));
    }
    
    /**
     * Setzt die als favorisiert gekennzeichneten Indexe. (bezieht sich nur auf den aktuellen Benutzer und Indexe).
     */
    public void setSearchFavoriteIndexKeys(List<String> searchFavoriteIndexKeys)
    {
    	setSearchIndexKeys(//
    			searchFavoriteIndexKeys, getUserAndDatabaseSpecificKey(IEDPUIPreferenceNames.SEARCH_FAVORITEINDEXKEYS));
    }
    
    /**
     * Liefert eine Liste von Indexschlüsseln die ausgeblendet werden sollen. <br>
     * Die Indexschlüssel beziehen sich nur auf den aktuellen Benutzer und die aktuelle Datenbank.
     */
    public List<String> getSearchHiddenIndexKeys()
    {
    	return getSearchIndexKeys(//
    			getUserAndDatabaseSpecificKey(IEDPUIPreferenceNames.SEARCH_HIDDENINDEXKEYS));
    }
    
    /**
     * Setzt die auszublendenden Indexschlüssel. (bezieht sich nur auf den aktuellen Benutzer und Indexe).
     */
    public void setSearchHiddenIndexKeys(List<String> searchHiddenIndexKeys)
    {
    	setSearchIndexKeys(//
    			searchHiddenIndexKeys, getUserAndDatabaseSpecificKey(IEDPUIPreferenceNames.SEARCH_HIDDENINDEXKEYS));
    }
    
    /**
     * Liefert eine Liste von Indexschlüsseln zurück, die aus den Preferences mit dem angegebenen Preference Key ausgelsen werden. <br>
     * Die Indexschlüssel beziehen sich nur auf den aktuellen Benutzer und die aktuelle Datenbank.
     * Falls keine aktive Session besteht oder kein Wert gespeichert ist, wird eine leere unveränderliche Liste zurückgegeben.
     * @param strPreferenceKey Preference Key aus dem die Indexwerte ausgelesen werden sollen.
     * @return Liste von Indexschlüsseln.
     */
    private List<String> getSearchIndexKeys(String strPreferenceKey)
    {
    	// Without an active session nothing is read and an empty list is returned.
    	EDPSessionInfo activeSessionInfo = EDPSessionManager.getActiveSession();
		if(activeSessionInfo != null)
		{
			String strSearchIndexKeysValue = m_Store.getString(strPreferenceKey);
			if(strSearchIndexKeysValue != null && !strSearchIndexKeysValue.isEmpty())
			{
				// "A;B" gives [A, B], and trailing empty parts are dropped by split. The list is
				// fixed-size: set works, but add and remove throw UnsupportedOperationException.
				return Arrays.asList(strSearchIndexKeysValue.split(INDEXKEY_SEPARATOR));
			}
		}
		// Immutable, so callers must copy before modifying.
		return Collections.emptyList();
    }
    
    /**
     * Setzt eine Liste von Indexen als favorisiert oder ausgeblendet (bezieht sich nur auf den aktuellen Benutzer und Indexe).
     * Der Preferences Key beinhaltet immer noch die derzeitige Datenbank und den derzeitigen Benutzer.
     * @param searchIndexKeys Liste von Indexschlüsseln
     * @param strPreferenceKey Preferences Key in dem die Indexschlüssel gespeichert werden sollen.
     */
    private void setSearchIndexKeys(List<String> searchIndexKeys, String strPreferenceKey)
    {
    	// Without an active session the call does nothing and nothing is stored.
    	EDPSessionInfo activeSessionInfo = EDPSessionManager.getActiveSession();
		if(activeSessionInfo != null)
		{
			// searchIndexKeys must not be null. An empty list restores the default instead of
			// storing an empty string.
			if(searchIndexKeys.isEmpty())
			{
				 m_Store.setToDefault(strPreferenceKey);
			}
			else // Indexwerte als String mit dem gewählten Separator speichern.
			{
				// Must use the same separator as the split on read. A key containing ';' would
				// come back as two keys.
				m_Store.setValue(strPreferenceKey, String.join(INDEXKEY_SEPARATOR, searchIndexKeys));
			}
		}
    }

     /**
     * Liefert die Instanz des EDP Preference Store. 
     * @return Singleton Instanz des EDPUIPreferenceStore
     */
    public static EDPUIPreferenceStore getInstance() 
    {
        // Created lazily on first call and reused afterwards.
        if (s_Instance == null) 
        {
            s_Instance = new EDPUIPreferenceStore();
        }
        return s_Instance;
    }
    
    /**
     * TODO: Verwende diese Methode nur, um Preferences zu testen. <br>
     * Diese Methode löscht ALLE Werte aus dem Preferences Store <br>
     * einschließlich Verbindungsdaten, Layouteinstellungen und letzte Selektion.<br>
     * <br>
     * Preferences können gelöscht werden, wenn sich die Preferences-Definitionen ändern.
     * Sie sollten daher bei produktreifer Software niemals gelöscht werden, da sonst wichtige Daten 
     * verloren gehen (Verbindungsdaten, letzte Selektion usw).
     */
    @Deprecated
    public void resetPreferences()
    {
        Preferences prefs = null;
        try 
        {
            // Only the "instance" scope node and its children are cleared. Any failure is logged
            // and not rethrown, so a partial reset can remain.
            prefs = (IEclipsePreferences) Platform.getPreferencesService().getRootNode().node("instance");
            clearRecursive(prefs);
        } 
        catch (Exception e) 
        {
            LOGGER.error("Failed to reset preferences", e);
        }
    }

    /**
     * Falls der Preference Key sich auf Einstellungen bezieht,
     * die nur für die derzeitige Datenbank und den derzeitigen Benutzer gelten liefert diese Methode 
     * den Preference Key unter Verwendung der derzeitigen Datenbank und des derzeitigen Benutzers.
     */
	private String getUserAndDatabaseSpecificKey(String strBasePreferenceKey) 
	{
		EDPSessionInfo activeSessionInfo = EDPSessionManager.getActiveSession();
		// Ohne aktive Session wird der Key von den Aufrufern ohnehin nicht verwendet
		if(activeSessionInfo == null)
			return strBasePreferenceKey;
		return strBasePreferenceKey + '.' 
				+ activeSessionInfo.getUsedServer().getBaseURL().trim().toLowerCase() 
				+ '.' + activeSessionInfo.getUserID().toLowerCase();
	}

    /**
     * Löscht einen Praeferreces Knoten + alle untergeordneten Nodes
     * sowie deren Keys 
     * @param pref
     * @throws BackingStoreException 
     */
    private void clearRecursive(Preferences pref) throws BackingStoreException 
    {
        // clear() removes only this node's keys. Child nodes remain and are emptied one by one.
        pref.clear();
        for ( String strChildPrefName : pref.childrenNames()) 
        {
            clearRecursive(pref.node(strChildPrefName));
        }
    }
}

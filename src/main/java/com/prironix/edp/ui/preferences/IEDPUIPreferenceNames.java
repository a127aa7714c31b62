package com.prironix.edp.ui.preferences;

/** 
 * Statische Bezeichner für den Zugriff auf die Preference Store.
 */
public interface IEDPUIPreferenceNames 
{
    /**
     * Bezeichner für die zuletzt aktiven Sortierung pro Benutzer.
     */
    public static final String   LAST_SORT_CONFIG = "com.prironix.edp.results.sortconfig";
    
    /**
     * Preference Key, in dem eine Liste der als favorisiert gekennzeichneten Indexwerten steht. 
     * Bezieht sich nur auf den aktuellen Benutzer und die aktuelle Datenbank.
     */
    public static final String SEARCH_FAVORITEINDEXKEYS = "com.prironix.edp.search.favoriteindexKeys";

    /**
     * Preference Key, in dem eine Liste der als ausgeblendet markierten Indexwerten steht. 
     * Bezieht sich nur auf den aktuellen Benutzer und die aktuelle Datenbank.
     */
    public static final String SEARCH_HIDDENINDEXKEYS = "com.prironix.edp.search.hiddenindexKeys";
}

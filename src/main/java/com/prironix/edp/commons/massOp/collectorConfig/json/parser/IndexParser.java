/*
 * Turns one JSON object into a ClientIndexInfo by reading two strings, three booleans and two enum
 * names, all of them required. The enum names must match IndexClass and IndexComparator constants
 * exactly, because valueOf throws an unchecked IllegalArgumentException for any other text rather
 * than a JSONException.
 */
package com.prironix.edp.commons.massOp.collectorConfig.json.parser;

import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.IndexClass;
import com.prironix.edp.commons.search.IndexComparator;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class IndexParser {

    public static ClientIndexInfo parse( JSONObject json ) throws JSONException {
        String strKey = json.getString( "key");
        String strDisplayName = json.getString( "displayName");

        boolean bExact = json.getBoolean( "exact");
        boolean bHidden = json.getBoolean( "hidden");
        boolean bTreeIndex = json.getBoolean( "treeIndex");

        String strIndexClass = json.getString( "indexClass");
        String strIndexComparator = json.getString( "indexComparator");

        IndexClass idxClass = IndexClass.valueOf( strIndexClass);
        IndexComparator idxComparator = IndexComparator.valueOf( strIndexComparator);

        ClientIndexInfo idx = new ClientIndexInfo( strKey, strDisplayName, bExact, bHidden, bTreeIndex, idxClass, idxComparator);

        return idx;
    }

}

/*
 * Maps one query entry to a QueryElement: the nested index object goes through IndexParser, and
 * the description, hit count and exclude flag are read directly; each is required, so a missing
 * key raises JSONException.
 */
package com.prironix.edp.commons.massOp.collectorConfig.json.parser;

import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class QueryElementParser {

    public static QueryElement parse( JSONObject json ) throws JSONException {
        JSONObject jsonIndex = json.getJSONObject( "index");
        ClientIndexInfo idx = IndexParser.parse( jsonIndex);
        String strDesc = json.getString( "desc");
        int iHits = json.getInt( "hits");
        boolean bExclude = json.getBoolean( "exclude");

        QueryElement queryElement = new QueryElement( idx, strDesc, iHits, bExclude);

        return queryElement;
    }

}

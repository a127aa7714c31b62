/*
 * Reads one subset's filter settings from JSON into a Subset. Every filter follows the same
 * pattern: a required enabled flag is stored first, and the matching value is read only when that
 * flag is true, so a disabled filter may omit its value. Dates are parsed as extended ISO 8601 UTC
 * text, and a bad date raises TimeStampParserException.
 */
package com.prironix.edp.commons.massOp.collectorConfig.json.parser;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SubsetParser {

    public Subset parse( JSONObject json ) throws JSONException, TimeStampParserException {
        Subset subset = new Subset();

        subset.setDesciption( json.getString( "subsetDescription"));

        subset.setCreateAfterEnabled( json.getBoolean( "subsetCreateAfterEnabled"));

        if ( subset.isCreateAfterEnabled()) {
            subset.setCreateAfterDate( TimeUtils.parseFromExtendedISO8601UTCAsDate( json.getString( "subsetCreateAfter")));
        }

        subset.setCreateBeforeEnabled( json.getBoolean( "subsetCreateBeforeEnabled"));

        if ( subset.isCreateBeforeEnabled()) {
            subset.setCreateBeforeDate( TimeUtils.parseFromExtendedISO8601UTCAsDate( json.getString( "subsetCreateBefore")));
        }

        subset.setLastModifyAfterEnabled( json.getBoolean( "subsetLastModifiedAfterEnabled"));

        if ( subset.isLastModifyAfterEnabled()) {
            subset.setModifiedAfter( TimeUtils.parseFromExtendedISO8601UTCAsDate( json.getString( "subsetLastModifiedAfter")));
        }

        subset.setLastModfiyBeforeEnabled( json.getBoolean( "subsetLastModifiedBeforeEnabled"));

        if ( subset.isLastModfiyBeforeEnabled()) {
            subset.setModifiedBefore( TimeUtils.parseFromExtendedISO8601UTCAsDate( json.getString( "subsetLastModifiedBefore")));
        }

        subset.setDocTypeEnabled( json.getBoolean( "subsetDocTypeEnabled"));

        if ( subset.isDocTypeEnabled()) {
            subset.setDocType( json.getString( "subsetDocType"));
        }

        subset.setDocNumEnabled( json.getBoolean( "subsetDocNumEnabled"));

        // Both number flags come from the single ranges key, so exactly one of them is enabled:
        // true selects the start and end pair, and false selects the list of single numbers.
        if ( subset.isDocNumEnabled()) {
            subset.setDocNumRangesEnabled( json.getBoolean( "subsetDocNumRangesEnabled"));
            subset.setDocNumValuesEnabled( json.getBoolean( "subsetDocNumRangesEnabled") == false);

            if ( subset.isDocNumRangesEnabled()) {
                subset.setDocNumRange( json.getString( "subsetDocNumRangeStart"), json.getString( "subsetDocNumRangeEnd"));
            } else {
                subset.setDocNums( parseDocNums( json.getJSONArray( "subsetSingleDocNums")));
            }
        }

        return subset;
    }

    /**
     * Joins the numbers by appending each one followed by a space and a comma, so ["12", "15"]
     * becomes "12 ,15 ,", and an empty array gives an empty string.
     */
    private String parseDocNums( JSONArray jsonArrayDocNumbers ) throws JSONException {
        StringBuilder builder = new StringBuilder();

        for( int i = 0; i < jsonArrayDocNumbers.length(); i++) {
            builder.append( jsonArrayDocNumbers.getString( i) + " ,");
        }

        return builder.toString();
    }

}

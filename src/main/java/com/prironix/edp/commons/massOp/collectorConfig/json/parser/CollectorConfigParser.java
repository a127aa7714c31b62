/*
 * Builds a CollectorConfig from JSON, read either from a stream or from an already parsed object.
 * The stream overload reads the whole input into a string and passes the parsed object on. The
 * JSON overload fills the config field by field and hands nested parts to other parsers: query
 * entries go to QueryElementParser, which uses IndexParser; each subset goes to a new
 * SubsetParser; and document tests go to DocumentTestContainerJsonParser. A missing required key
 * raises JSONException, so no partly built config is returned.
 */
package com.prironix.edp.commons.massOp.collectorConfig.json.parser;

import com.prironix.commons.sys.utils.TimeStampParserException;
import com.prironix.edp.commons.massOp.collectorConfig.CollectorConfig;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;
import com.prironix.edp.commons.massOp.documentTest.DocumentTestContainer;
import com.prironix.edp.commons.massOp.documentTest.json.parser.DocumentTestContainerJsonParser;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;
import com.prironix.edp.commons.search.QueryElement;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class CollectorConfigParser {

    public static CollectorConfig parse( InputStream in ) throws IOException, JSONException, TimeStampParserException {
        String strInput = StreamUtil.readInputIntoString( in);
        JSONObject json = new JSONObject( strInput);
        return parse( json);
    }

    public static CollectorConfig parse( JSONObject json ) throws JSONException, TimeStampParserException {
        CollectorConfig collectorConfig = new CollectorConfig();
        collectorConfig.setDeleteDocuments( json.getBoolean( "deleteDocuments"));

        String strSelectionMode = json.getString( "selectionMode");

        // The mode string is matched case-sensitively against the enum names, and any other value
        // falls through to None. In that case neither the descriptor keys nor the query array is
        // read or required.
        if ( strSelectionMode.equals( SelectionMode.Descriptor.name())) {
            collectorConfig.setSelectionMode( SelectionMode.Descriptor);
            collectorConfig.setDescriptorListName( json.getString( "discriptorListName"));
            // The descriptor list arrives as a Base64 string and is stored as the decoded bytes.
            collectorConfig.setDescriptorList( Base64.decodeBase64( json.getString( "descriptorList")));
        } else if ( strSelectionMode.equals( SelectionMode.Query.name())) {
            collectorConfig.setSelectionMode( SelectionMode.Query);
            collectorConfig.addQueryElements( parseQueryElements( json.getJSONArray("query")));
        } else {
            collectorConfig.setSelectionMode( SelectionMode.None);
        }

        collectorConfig.setExportEnabled( json.getBoolean( "exportDocumentsEnabled"));

        // Document tests and the search query string are optional and are set only when their keys
        // are present, but the subsets array is required; an empty array yields a config with no
        // subsets.
        if ( json.has("documentTests")) {
        	collectorConfig.setDocumentTests( (DocumentTestContainer) DocumentTestContainerJsonParser.parse( json.getJSONObject("documentTests")));
        }

        JSONArray jsonArray = json.getJSONArray( "subsets");

        List<Subset> subsets = new ArrayList<>();

        // Each subset gets a fresh SubsetParser, and a failure in any element aborts the whole
        // parse.
        for( int i = 0; i < jsonArray.length(); i++) {
            subsets.add( new SubsetParser().parse( jsonArray.getJSONObject( i)));
        }

        if ( subsets != null) {
            for( Subset subset : subsets) {
                collectorConfig.addSubset( subset);
            }
        }
        
        if ( json.has("elasticSearchQuery")) {
        	collectorConfig.setElasticSearchQuery( json.getString("elasticSearchQuery"));
        }

        return collectorConfig;
    }

    private static List<QueryElement> parseQueryElements( JSONArray jsonArray) throws JSONException {
        List<QueryElement> queryElements = new ArrayList<>();

        for( int i = 0; i < jsonArray.length(); i++) {
            queryElements.add( QueryElementParser.parse( jsonArray.getJSONObject( i)));
        }

        return queryElements;
    }

}

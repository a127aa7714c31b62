/*
 * Turns a CollectorConfig into a JSON object, which is either returned or written to a stream.
 * Top-level keys come straight from the config's getters. Query elements, subsets and document
 * tests are handed to their own composers and nested as arrays or objects.
 */
package com.prironix.edp.commons.massOp.collectorConfig.json.composer;

import com.prironix.edp.commons.massOp.collectorConfig.CollectorConfig;
import com.prironix.edp.commons.massOp.collectorConfig.SelectionMode;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;
import com.prironix.edp.commons.massOp.documentTest.json.composer.DocumentTestJsonComposer;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;
import com.prironix.edp.commons.search.QueryElement;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class CollectorConfigComposer  {

	/**
	 * Builds the whole object first and only then writes it, so a JSONException stops before
	 * anything reaches the stream.
	 */
	public static void compose(final CollectorConfig collectorConfig, final OutputStream out) throws JSONException, IOException {
		JSONObject json = compose(collectorConfig);
		StreamUtil.writeJsonToOutputStream(json, out);
	}

	public static JSONObject compose(final CollectorConfig collectorConfig) throws JSONException {
		final JSONObject json = new JSONObject();
		
		json.put("deleteDocuments", collectorConfig.isDeleteDocumentsEnabled());
		// The enum value itself is stored, and the mode then decides which selection data follows.
		json.put("selectionMode", collectorConfig.getSelectionMode());

		// Only the data for the active mode is written. Query adds the query array, Descriptor
		// adds the name and the Base64 text of the descriptor bytes, and any other mode adds
		// neither.
		if(collectorConfig.getSelectionMode() == SelectionMode.Query) {
			json.put("query", composeQueryElements(collectorConfig.getQueryElements()));
		}else if(collectorConfig.getSelectionMode() == SelectionMode.Descriptor) {
			// The key is written with exactly this spelling, so a reader must look it up the same
			// way.
			json.put("discriptorListName", collectorConfig.getDescriptorListName());
			json.put("descriptorList", Base64.encodeBase64String(collectorConfig.getDescriptorList()));
		}
		
		json.put("exportDocumentsEnabled", collectorConfig.isExportEnabled());
		json.put("documentTests", DocumentTestJsonComposer.compose(collectorConfig.getDocumentTests()));
		// getSubsets returns a copy, so composing walks that copy and not the config's own list.
		json.put("subsets", composeSubsets(collectorConfig.getSubsets()));
		
		json.put("elasticSearchQuery", collectorConfig.getElasticSearchQuery());
		
		return json;
		
	}

	private static JSONArray composeQueryElements(List<QueryElement> queryElements) throws JSONException {
		final JSONArray jsonArray = new JSONArray();
		
		for(QueryElement queryElement : queryElements) {
			jsonArray.put(QueryElementComposer.compose(queryElement));
		}
		
		return jsonArray;
		
		
	}

	private static JSONArray composeSubsets(List<Subset> subsets) throws JSONException {
		final JSONArray jsonArray = new JSONArray();
		
		for(final Subset subset : subsets) {
			jsonArray.put(SubsetComposer.compose(subset));
		}
		
		return jsonArray;
	}
}

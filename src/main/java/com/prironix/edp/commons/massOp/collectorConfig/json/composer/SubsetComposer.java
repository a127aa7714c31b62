/*
 * Writes one Subset as JSON for CollectorConfigComposer. Each criterion adds its enabled flag and,
 * only when that flag is true, its value. Dates are written as extended ISO 8601 in UTC.
 */
package com.prironix.edp.commons.massOp.collectorConfig.json.composer;

import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.commons.massOp.collectorConfig.Subset;

import java.util.List;

import org.codehaus.jettison.json.JSONArray;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class SubsetComposer {

	public static JSONObject compose(final Subset subset) throws JSONException {
		// A null subset yields null instead of an object.
		if(subset != null) {
			final JSONObject json = new JSONObject();
			
			json.put("subsetDescription", subset.getDescription());

			json.put("subsetCreateAfterEnabled", subset.isCreateAfterEnabled());
			if(subset.isCreateAfterEnabled()) {
				json.put("subsetCreateAfter", TimeUtils.serializeToExtendedISO8601UTC(subset.getCreatedAfter()));
			}

			json.put("subsetCreateBeforeEnabled", subset.isCreateBeforeEnabled());
			if(subset.isCreateBeforeEnabled()) {
				json.put("subsetCreateBefore", TimeUtils.serializeToExtendedISO8601UTC(subset.getCreatedBefore()));
			}

			json.put("subsetLastModifiedAfterEnabled", subset.isLastModifyAfterEnabled());
			if(subset.isLastModifyAfterEnabled()) {
				json.put("subsetLastModifiedAfter", TimeUtils.serializeToExtendedISO8601UTC(subset.getModifiedAfter()));
			}

			json.put("subsetLastModifiedBeforeEnabled", subset.isLastModfiyBeforeEnabled());
			if(subset.isLastModfiyBeforeEnabled()) {
				json.put("subsetLastModifiedBefore", TimeUtils.serializeToExtendedISO8601UTC(subset.getModifiedBefore()));
			}

			json.put("subsetDocTypeEnabled", subset.isDocTypeEnabled());
			if(subset.isDocTypeEnabled()) {
				json.put("subsetDocType", subset.getDocType());
			}

				
			json.put("subsetDocNumEnabled", subset.isDocNumEnabled());
			// The range flag and the numbers appear only when document numbers are on. The values
			// flag is never written, since a reader can take it as the opposite of the range flag.
			if(subset.isDocNumEnabled()) {
				json.put("subsetDocNumRangesEnabled", subset.isDocNumRangesEnabled());
				
				if(subset.isDocNumRangesEnabled()) {
					json.put("subsetDocNumRangeStart", subset.getDocNumberRangeStart());
					json.put("subsetDocNumRangeEnd", subset.getDocNumberRangeEnd());
				}else {
					json.put("subsetSingleDocNums", composeDocNums(subset.getDocNumbers()));
				}
			}
			
			return json;
		}else {
			return null;
		}
	}

	private static JSONArray composeDocNums(List<String> docNumbers) {
		final JSONArray jsonArray = new JSONArray();
		
		for(final String strDocNumbers : docNumbers) {
			jsonArray.put(strDocNumbers);
		}
		
		return jsonArray;
	}
}

/*
 * Writes a ReviserConfig as a flat JSON object of its four string fields, with the operation
 * nested as the object that ReviserOperationComposer builds. The stream overload composes through
 * the JSONObject overload and writes via StreamUtil.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserConfig.json.composer;

import com.prironix.edp.commons.massOp.handlerConfig.reviserConfig.ReviserConfig;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer.ReviserOperationComposer;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ReviserConfigComposer {
	
	
	public static JSONObject compose(ReviserConfig reviserConfig) throws JSONException {
		
		JSONObject json = new JSONObject();
		
		json.put(ReviserConfig.REVISER_CONFIG_DOC_NUM, reviserConfig.getDocNumber());
		json.put(ReviserConfig.REVISER_CONFIG_DOC_TYPE, reviserConfig.getDocType());
		// These two keys are literals, not ReviserConfig constants; ReviserConfigParser reads the
		// same literals, so both must change together.
		json.put("reviserConfigMassOpName", reviserConfig.getMassOperationName());
		json.put("reviserConfigExecTime", reviserConfig.getExecutionTimestamp());
		
		json.put(ReviserConfig.REVISER_CONFIG_OPERATION, ReviserOperationComposer.compose(reviserConfig.getReviserOperation()));
		
		return json;
		
		
	}

	public static void compose(OutputStream out, ReviserConfig reviserConfig) throws JSONException, IOException{
		
		JSONObject json = ReviserConfigComposer.compose(reviserConfig);
		
		StreamUtil.writeJsonToOutputStream(json, out);
		
	}
	
	
}

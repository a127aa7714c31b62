/*
 * Reads a ReviserConfig back from JSON, using the same keys ReviserConfigComposer writes. The
 * stream overload reads the whole input into a string, parses it, and delegates to the JSONObject
 * overload.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserConfig.json.parser;

import com.prironix.edp.commons.massOp.handlerConfig.reviserConfig.ReviserConfig;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser.ReviserOperationParser;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class ReviserConfigParser {
	
	
	/**
	 * Every key is read with getString or getJSONObject, which throw JSONException when the key is
	 * missing, so a partial object fails rather than yielding a config with null fields.
	 */
	public static ReviserConfig parse(JSONObject json) throws JSONException { 
		
		ReviserConfig reviserConfig = new ReviserConfig();

		reviserConfig.setDocNumber( json.getString(ReviserConfig.REVISER_CONFIG_DOC_NUM) );
		reviserConfig.setDocType( json.getString(ReviserConfig.REVISER_CONFIG_DOC_TYPE));
		reviserConfig.setMassOperationName( json.getString("reviserConfigMassOpName"));
		reviserConfig.setExecutionTimestamp(json.getString("reviserConfigExecTime"));
		
		reviserConfig.setReviserOperation( ReviserOperationParser.parse(json.getJSONObject(ReviserConfig.REVISER_CONFIG_OPERATION)));
		
		return reviserConfig;
		
		
	}

	public static ReviserConfig parse(InputStream in) throws JSONException, IOException {
		
		JSONObject json = new JSONObject(StreamUtil.readInputIntoString(in));
		
		return ReviserConfigParser.parse(json);
		
	}
	
}

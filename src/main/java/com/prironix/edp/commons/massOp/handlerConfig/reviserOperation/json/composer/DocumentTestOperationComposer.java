/*
 * Writes a document test operation's log message, severity and status as three JSON entries.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DocumentTestOperation;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DocumentTestOperationComposer {
	public static JSONObject compose(final DocumentTestOperation docTestOperation) throws JSONException
	{
		JSONObject json = new JSONObject();
		json.put("documentTestOperationLogMessage", docTestOperation.getLogMsg());
		// Severity is stored by enum constant name so DocumentTestOperationParser can restore it
		// with JobMessageSeverity.valueOf; a null severity throws NullPointerException here.
		json.put("documentTestOperationSeverity", docTestOperation.getSeverity().name());
		json.put("documentTestOperationStatus", docTestOperation.getStatus());
		return json;
	}
}

/*
 * Maps an export operation to an empty JSON object, and only the shared fields that
 * OperationComposer adds afterwards describe it.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ExportOperation;

import org.codehaus.jettison.json.JSONObject;

public class ExportOperationComposer {
	public static JSONObject compose(final ExportOperation operation)
	{
		return new JSONObject();
	}
}

/*
 * Rebuilds a document test operation by reading three required strings and turning status and
 * severity into their enum constants.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.edp.commons.jobs.JobMessageSeverity;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DocumentTestOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.OperationStatus;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class DocumentTestOperationParser {
	public static DocumentTestOperation parse(final JSONObject json) throws JSONException
	{
		// All three keys are read before the object is built, so a missing one throws
		// JSONException before anything is constructed.
		String strStatus = json.getString("documentTestOperationStatus");
		String strSeverity = json.getString("documentTestOperationSeverity");
		String strLogMessage = json.getString("documentTestOperationLogMessage");
		DocumentTestOperation docTestOperation = new DocumentTestOperation();
		// valueOf needs the exact constant name, case included, and any other text throws
		// IllegalArgumentException rather than JSONException.
		docTestOperation.setStatus(OperationStatus.valueOf(strStatus));
		docTestOperation.setSeverity(JobMessageSeverity.valueOf(strSeverity));
		docTestOperation.setLogMsg(strLogMessage);
		return docTestOperation;
	}
}

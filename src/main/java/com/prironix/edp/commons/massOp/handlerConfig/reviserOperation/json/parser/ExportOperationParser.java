/*
 * Returns a new export operation for any JSON object and ignores its contents; OperationParser
 * fills in the shared fields afterwards.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AbstractOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ExportOperation;

import org.codehaus.jettison.json.JSONObject;

public class ExportOperationParser {
	public static AbstractOperation parse(final JSONObject json)
	{
		return new ExportOperation();				
	}
}

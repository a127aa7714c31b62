/*
 * Rebuilds a transform operation by decoding the Base64 transformation string back to bytes and
 * pairing the bytes with the file name.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.parser;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.TransformOperation;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class TransformationParser {
	public static TransformOperation parse(final JSONObject json) throws JSONException
	{
		String  strBase64EncodedTransformation = json.getString("transformation");
		String strFileName = json.getString("transformationFileName");
		// Both keys are read first, so a missing file name throws JSONException before any
		// decoding happens.
		return new TransformOperation(Base64.decodeBase64(strBase64EncodedTransformation), strFileName);		
	}
}

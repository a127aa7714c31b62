/*
 * Writes a transform operation as its file name plus the transformation bytes encoded as a Base64
 * string.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.TransformOperation;

import org.apache.commons.codec.binary.Base64;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class TransformationComposer {
	public static JSONObject compose(final TransformOperation transformation) throws JSONException
	{
		JSONObject json = new JSONObject();		
		json.put("transformationFileName", transformation.getTransformationFileName());
		// Base64 lets the raw bytes travel as a JSON string, and TransformationParser decodes
		// them; the transformation key is also what marks this type for OperationParser.
		json.put("transformation", Base64.encodeBase64String(transformation.getTransformation()));				
		return json;
	}
}

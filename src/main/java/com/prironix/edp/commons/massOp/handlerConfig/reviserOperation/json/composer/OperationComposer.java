/*
 * Serializes one operation to JSON by dispatching on its runtime type to the matching per-type
 * composer. It then adds the fields every operation shares: a description, an optional document
 * type filter and an optional condition. The stream overload builds the same object and hands it
 * to StreamUtil for writing. The keys written here and by the per-type composers are the ones
 * OperationParser inspects to work out the type again.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.json.composer;

import com.prironix.edp.commons.massOp.documentTest.json.composer.DocumentTestJsonComposer;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.AddOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DeleteOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.DocumentTestOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ExportOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.IOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReplaceOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.TransformOperation;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

public class OperationComposer {
	public static void compose(final IOperation operation, final OutputStream out) throws JSONException, IOException
	{
		JSONObject json = compose(operation);
		StreamUtil.writeJsonToOutputStream(json, out);
	}
	public static JSONObject compose(final IOperation operation) throws JSONException
	{
		JSONObject json = null;
		
		// The instanceof checks run in order, so a class that passes more than one test is written
		// by the first matching composer.
		if (operation instanceof TransformOperation)
		{
			json = TransformationComposer.compose((TransformOperation)operation);
		}else 
		if (operation instanceof ReplaceOperation)
		{
			json =ReplaceOperationComopser.compose((ReplaceOperation)operation);
		}else
		if (operation instanceof AddOperation)
		{
			json = AddOperationComposer.compose((AddOperation)operation);
		}else
		if (operation instanceof DeleteOperation)
		{
			json = DeleteOperationComposer.compose((DeleteOperation)operation);
		}else 
		if (operation instanceof DocumentTestOperation)
		{
			json = DocumentTestOperationComposer.compose((DocumentTestOperation)operation);
		}
		else
		{
			// any other operation is treated as an export operation
			json = ExportOperationComposer.compose((ExportOperation)operation);
		}
		
		// The shared keys are added after the type-specific ones, so a type composer that used
		// description, docTypeFilter or condition as a key would have that value overwritten.
		if (json != null)
		{
			json.put("description", operation.getDescription());
			
			if (operation.hasDocTypeFilter())
			{
				json.put("docTypeFilter", operation.getDocTypeFilter());
			}
			
			// The operation-level condition goes under the key condition, apart from the element
			// conditions that add and delete operations keep under their own keys.
			if (operation.hasOperationCondition())
			{
				JSONObject jsonDocTests = DocumentTestJsonComposer.compose(operation.getOperationCondition());
				json.put("condition", jsonDocTests);
			}
		}
		return json;
	}
	

}

/*
 * Builds a JSONObject from a BulkOperation. The four flags are always written, while each text and
 * the deployment method are added only when set. The stream variant builds that object and passes
 * it to StreamUtil to write out.
 */
package com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.json;

import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperation;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.OutputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Writes a BulkOperation as JSON under the keys BulkOperationParser reads. Unset texts are left
 * out.
 */
public class BulkOperationComposer {

	/**
	 * Goes through the JSONObject overload, so the streamed output has the same keys and omissions
	 * as the in-memory result.
	 */
	public static void compose(final BulkOperation bulkOperation, final OutputStream out) throws JSONException, IOException {
		JSONObject json = compose(bulkOperation);
		StreamUtil.writeJsonToOutputStream(json, out);
	}

	public static JSONObject compose(final BulkOperation bulkOperation) throws JSONException {
		JSONObject json = new JSONObject();
		// The flags use put with primitive booleans, so they are never omitted; the parser's
		// getBoolean calls depend on this.
		json.put(BulkOperationParser.BULK_DELETE, bulkOperation.isBulkDelete());
		json.put(BulkOperationParser.BULK_EXPORT, bulkOperation.isBulkExport());
		json.put(BulkOperationParser.BULK_EXPORT_DESC, bulkOperation.isBulkExportDesc());
		json.put(BulkOperationParser.BULK_REPORT, bulkOperation.isBulkReport());
		// putOpt adds nothing for a null value, so an unset text leaves no key rather than a JSON
		// null.
		json.putOpt(BulkOperationParser.BULK_REPORT_CONFIG_ID, bulkOperation.getBulkReportConfigID());
		json.putOpt(BulkOperationParser.BULK_REPORT_CONFIG_PROFILE_ID, bulkOperation.getBulkReportConfigProfileID());
		json.putOpt(BulkOperationParser.BULK_REPORT_CONFIG_DOC_DTDN, bulkOperation.getBulkReportConfigDocDTDN());
		json.putOpt(BulkOperationParser.BULK_RESULT_CONTAINER_NAME, bulkOperation.getBulkResultContainerName());
		// The enum is stored by name(), which the parser's valueOf turns back into the same
		// constant.
		if (bulkOperation.getBulkResultDeploymentMethod() != null) {
			json.put(BulkOperationParser.BULK_RESULT_DEPLOYMENT_METHOD, bulkOperation.getBulkResultDeploymentMethod().name());
		}
		return json;
	}
}

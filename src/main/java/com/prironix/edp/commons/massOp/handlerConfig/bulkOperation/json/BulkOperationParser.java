package com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.json;

import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperation;
import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperationResultDeploymentMethod;
import com.prironix.edp.commons.massOp.streamUtil.StreamUtil;

import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Reads a BulkOperation written by BulkOperationComposer. The flags are required; a missing text
 * stays null, a missing deployment method stays the default.
 */
public class BulkOperationParser {

	/**
	 * These package-private keys are shared with the composer, so renaming one changes both the
	 * written and the read format at once.
	 */
	static final String BULK_DELETE = "bulkDelete";
	static final String BULK_EXPORT = "bulkExport";
	static final String BULK_EXPORT_DESC = "bulkExportDesc";
	static final String BULK_REPORT = "bulkReport";
	static final String BULK_REPORT_CONFIG_ID = "bulkReportConfigID";
	static final String BULK_REPORT_CONFIG_PROFILE_ID = "bulkReportConfigProfileID";
	static final String BULK_REPORT_CONFIG_DOC_DTDN = "bulkReportConfigDocDTDN";
	static final String BULK_RESULT_CONTAINER_NAME = "bulkResultContainerName";
	static final String BULK_RESULT_DEPLOYMENT_METHOD = "bulkResultDeploymentMethod";

	/**
	 * The whole stream is buffered into a string before parsing, so the input must fit in memory
	 * as one string.
	 */
	public static BulkOperation parse(final InputStream in) throws IOException, JSONException {
		String strInput = StreamUtil.readInputIntoString(in);
		return parse(new JSONObject(strInput));
	}

	public static BulkOperation parse(final JSONObject json) throws JSONException {
		BulkOperation bulkOperation = new BulkOperation();
		// getBoolean throws a JSONException when the key is absent or its value is not a boolean.
		// Input lacking any of these four flags is therefore rejected.
		bulkOperation.setBulkDelete(json.getBoolean(BULK_DELETE));
		bulkOperation.setBulkExport(json.getBoolean(BULK_EXPORT));
		bulkOperation.setBulkExportDesc(json.getBoolean(BULK_EXPORT_DESC));
		bulkOperation.setBulkReport(json.getBoolean(BULK_REPORT));
		// optString with a null fallback returns null for an absent key, which matches the
		// composer leaving null texts out.
		bulkOperation.setBulkReportConfigID(json.optString(BULK_REPORT_CONFIG_ID, null));
		bulkOperation.setBulkReportConfigProfileID(json.optString(BULK_REPORT_CONFIG_PROFILE_ID, null));
		bulkOperation.setBulkReportConfigDocDTDN(json.optString(BULK_REPORT_CONFIG_DOC_DTDN, null));
		bulkOperation.setBulkResultContainerName(json.optString(BULK_RESULT_CONTAINER_NAME, null));
		// Without this check, getString would throw on input that has no method. valueOf is
		// case-sensitive and throws IllegalArgumentException for a name that is not a constant of
		// the enum.
		if (json.has(BULK_RESULT_DEPLOYMENT_METHOD)) {
			bulkOperation.setBulkResultDeploymentMethod(BulkOperationResultDeploymentMethod.valueOf(json.getString(BULK_RESULT_DEPLOYMENT_METHOD)));
		}
		return bulkOperation;
	}
}

package com.prironix.edp.commons.reporting;

import java.util.Map;

public class ControlDocumentUtils
{
	// internal Implementation

	private static final String PROFILE_PARAM_VALUE_PRIVATE = "$PRIVATE$";
	private static final String RCD_DESC_SCOPE_USER         = "usr::";
	private static final String RCD_DESC_SCOPE_CATEGORY     = "cat::";

	private static final String RCD_DESC_SEPERATOR = "|";
	private static final String RCD_DESC_TITLE_WILDCARD          = "*";

	/**
	 * Api
	 */

	/**
	 * Returns a report configuration document descriptor for a specific report profile in respect of report configurations.
	 * The descriptor can be used to identify/retrieve suited report configuration documents.
	 *
	 * @param reportConfig  Report configuration object according to which the report configuration document descriptor should be determined.
	 * @param reportProfile The report profile for which the report configuration document should be calculated.
	 * @param strUserName   The name of the user.
	 * @return The report configuration document descriptor.
	 */
	public static String getReportConfigurationDocumentDescriptor(final IReportConfigurationInfo reportConfig,
	            final IParameterProfile reportProfile, final String strUserName)
	{
		// The descriptor has the form scope|title|*. With no scope and user u1 it is
		// "usr::u1|Sales|*"; with RCDScope "Finance" it is "cat::Finance|Sales|*".
		final StringBuilder sbDesc = new StringBuilder();
		final Map<String, String> params = reportProfile.getParams();
		final String strRCDScope = params.get("RCDScope");
		// A missing or empty RCDScope, or "$PRIVATE$" in any case, selects the per-user scope. Any
		// other value is used verbatim as the category.
		if (strRCDScope == null || strRCDScope.isEmpty() || strRCDScope.equalsIgnoreCase(ControlDocumentUtils.PROFILE_PARAM_VALUE_PRIVATE))
		{
			sbDesc.append(ControlDocumentUtils.RCD_DESC_SCOPE_USER);
			sbDesc.append(strUserName);
		}
		else
		{
			sbDesc.append(ControlDocumentUtils.RCD_DESC_SCOPE_CATEGORY);
			sbDesc.append(strRCDScope);
		}
		sbDesc.append(ControlDocumentUtils.RCD_DESC_SEPERATOR);
		sbDesc.append(reportConfig.getTitle());
		sbDesc.append(ControlDocumentUtils.RCD_DESC_SEPERATOR);
		sbDesc.append(ControlDocumentUtils.RCD_DESC_TITLE_WILDCARD);
		return sbDesc.toString();
	}

	/**
	 * Returns whether the given report profile determines what report configuration document should be used.
	 *
	 * @param reportProfile The report profile for which the report configuration document should be calculated.
	 * @return {@code true} if the given report profile determines what report configuration document should be used,
	 *         {@code false} otherwise.
	 */
	public static boolean isReportConfigDocSetByReportConfigProfile(final IParameterProfile reportProfile)
	{
		final Map<String, String> params = reportProfile.getParams();
		// Only the presence of the key counts, so an RCDID mapped to an empty value still gives
		// true.
		return params.containsKey("RCDID");
	}

	/**
	 * Returns whether the given report profile is qualified for a related report configuration documents.
	 *
	 * @param reportProfile The report profile for which the report configuration document should be calculated.
	 * @return {@code true} if the given report profile is qualified for related report configuration documents,
	 *         {@code false} otherwise.
	 */
	public static boolean isReportProfileQualifiedForReportConfigDocs(final IParameterProfile reportProfile)
	{
		final Map<String, String> params = reportProfile.getParams();
		// A profile qualifies when RCDID, RCDIndex or both are present. Their values are not
		// checked.
		if (!params.containsKey("RCDID") && !params.containsKey("RCDIndex"))
		{
			return false;
		}
		return true;
	}
}

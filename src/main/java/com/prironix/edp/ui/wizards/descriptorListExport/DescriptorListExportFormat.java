/*
 * Lists the export formats, each with a file extension and an optional preset CSV configuration.
 * The two APS formats share one preset. EXCEL builds its preset from the system list separator,
 * and CUSTOM has no preset, so the user sets the CSV values on the settings page.
 */
package com.prironix.edp.ui.wizards.descriptorListExport;

import com.prironix.commons.sys.utils.csv.CSVConfiguration;
import com.prironix.edp.commons.descriptorlist.ApsDescriptorListConstants;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.ui.wizards.common.CSVConfigurationUtil;

import java.nio.charset.StandardCharsets;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.QuoteMode;

public enum DescriptorListExportFormat {

	APS_DESCRIPTOR_LIST("descl", ApsDescriptorListConstants.getConfiguration()), //$NON-NLS-1$
	APS_DOCUMENT_LIST("docl", ApsDescriptorListConstants.getConfiguration()), //$NON-NLS-1$
	EXCEL("csv", getLocalizedExcelCSVFormat()), //$NON-NLS-1$
	/**
	 * A null preset is what makes the CSV page restore the user's saved values and enable the
	 * widget.
	 */
	CUSTOM("csv", null); //$NON-NLS-1$

	private String m_strFileExtension;
	private CSVConfiguration m_PredefinedConfiguration;

	private DescriptorListExportFormat(final String strFileExtension,
			final CSVConfiguration predefinedConfiguration) {
		m_strFileExtension = strFileExtension;
		m_PredefinedConfiguration = predefinedConfiguration;
	}

	public String getFileExtension() {
		return m_strFileExtension;
	}

	/**
	 * Matches the exact constant name, such as "EXCEL". A null name, an unknown name or a name in
	 * different letter case gives null instead of an exception.
	 */
	public static DescriptorListExportFormat fromString(final String strFormat) {
		if (strFormat == null) {
			return null;
		}

		try {
			return DescriptorListExportFormat.valueOf(strFormat);
		} catch (IllegalArgumentException ex) {
			return null;
		}
	}

	public CSVConfiguration getPredefinedConfiguration() {
		return m_PredefinedConfiguration;
	}

	// returns a CSV configuration based on the Excel format, using the
	// system's list separator as delimiter, minimal quoting and UTF-8 encoding
	private static CSVConfiguration getLocalizedExcelCSVFormat() {		
		// Starts from Commons CSV's Excel format and keeps all its other settings; only the
		// delimiter and quote mode are replaced. This runs once, when the enum constants are
		// created.
		final CSVFormat.Builder builder = CSVFormat.Builder.create(CSVFormat.EXCEL);		
		builder.setDelimiter(ISystemProperties.LIST_SEPARATOR);
		builder.setQuoteMode(QuoteMode.MINIMAL);
		return CSVConfigurationUtil.getCSVConfiguration(StandardCharsets.UTF_8, builder.build(), false);
	}
}

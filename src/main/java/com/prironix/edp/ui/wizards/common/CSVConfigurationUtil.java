package com.prironix.edp.ui.wizards.common;

import com.prironix.commons.sys.utils.csv.CSVConfiguration;

import java.nio.charset.Charset;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.QuoteMode;

/**
 * Utility to translate an CSVFormat as used within
 * Apache-Commons-CSV into a CSVConfiguration -Object
 * as used by E2020 and vice versa.
 *
 */
public final class CSVConfigurationUtil
{	
	private CSVConfigurationUtil() {}
	
	
	/**
	 * @param config the import Configuration.
	 * @return The CSVFormat to be used.
	 */
	public static CSVFormat getCSVFormatForImport(CSVConfiguration config) {
		// On import no header names are passed; with the header flag set they are read from the
		// first line.
		return getCSVFormat(config, true, null);
	}

	/**
	 * Translates the given {@link CSVConfiguration}-Object into
	 * a {@link CSVFormat}-Object. 
	 * @param config the {@link CSVConfiguration}-Object to be translated.
	 * @param header the header-information (needed if the header is exported).
	 * @return {@link CSVFormat}-Object to be used.
	 */
	public static CSVFormat getCSVFormatForExport(CSVConfiguration config, String[] header) {
		return getCSVFormat(config, false, header);
	}
	
	/**
	 * @param csvConfiguration
	 * @return the CSV-Format according to given {@link CSVConfiguration}
	 */
	private static CSVFormat getCSVFormat(CSVConfiguration csvConfiguration, boolean bImport, String[] header) {
		CSVFormat.Builder builder = CSVFormat.Builder.create();
		                       
		builder.setDelimiter(csvConfiguration.getDelimiter())
		                 .setQuoteMode(translateQuoteModeToCommonsCSV(csvConfiguration.getQuoteMode()))
		                 .setQuote(csvConfiguration.getQuoteCharacter())
		                 .setRecordSeparator(csvConfiguration.getLineSeparator())
		                 .setEscape(csvConfiguration.getEscapeCharacter());

		// The same export-header flag also decides, on import, whether the first line is treated
		// as the header.
		boolean bHeader = csvConfiguration.isExportHeader();
		if (bImport) {
			if (bHeader) {
				 // setHeader() with no names makes Commons CSV take the column names from the
				 // first record, and skipping it keeps that record out of the data.
				 builder.setHeader(); // -> 1st line contains the header
				     builder.setSkipHeaderRecord(true);
			}
			else {
				builder.setSkipHeaderRecord(false);
			}
		}
		else {
			if (bHeader) {
				// Exporting a header requires the column names, otherwise IllegalArgumentException
				// is thrown.
				if (header == null)  throw new IllegalArgumentException("Header-Infomration might not be -null- if it should be exported");
				builder.setHeader(header);
					builder.setSkipHeaderRecord(false);
			}
			else {
				builder.setSkipHeaderRecord(true);
			}			
		}

		return builder.build();
	}
	
	/**
	 * Translates the given CSVFormat -Object into
	 * a CSVConfiguration -Object.
	 * @param csvFormat the CSVFormat to translate
	 * @return The CSVConfiguration.
	 */
	public static CSVConfiguration getCSVConfiguration(Charset encoding, CSVFormat csvFormat, boolean bIsExportHeader) {
		// The header flag cannot be read from a CSVFormat, so the caller supplies it.
		return new CSVConfiguration (encoding,
				                     csvFormat.getDelimiterString(),
				                     translateQuoteModeFromCommonsCSV(csvFormat.getQuoteMode()),
				                     csvFormat.getQuoteCharacter(),
				                     csvFormat.getRecordSeparator(),
				                     csvFormat.getEscapeCharacter(),
				                     bIsExportHeader);
	}
	
	/**
	 * Translates an E2020-QuoteMode into an Apache-Commons-QuoteMode.
	 * @param quoteMode the QuoteMode to be translated.
	 * @return The translated QuoteMode
	 */
	private static QuoteMode translateQuoteModeToCommonsCSV(CSVConfiguration.QuoteMode quoteMode) {
		// Maps by constant name, so both enums must define the same names; for example MINIMAL
		// maps to QuoteMode.MINIMAL, and an unknown name throws IllegalArgumentException.
		return Enum.valueOf(QuoteMode.class, quoteMode.name());
	}

	/**
	 * Translates an Apache-Commons-QuoteMode into an E2020-QuoteMode.
	 * @param quoteMode the QuoteMode to be translated.
	 * @return The translated QuoteMode
	 */
	private static CSVConfiguration.QuoteMode translateQuoteModeFromCommonsCSV(QuoteMode quoteMode) {
		// A null quote mode throws NullPointerException, so csvFormat must have a quote mode set.
		return Enum.valueOf(CSVConfiguration.QuoteMode.class, quoteMode.name());
	}
}

/*
 * Fixed CSV settings for descriptor lists: UTF-8, semicolon delimiter, CRLF records, and every
 * field quoted with double quotes. The same constants feed both an Apache Commons CSV format and
 * the project's CSVConfiguration, so editing a constant changes both.
 */
package com.prironix.edp.commons.descriptorlist;

import com.prironix.commons.sys.utils.csv.CSVConfiguration;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.QuoteMode;

public final class ApsDescriptorListConstants
{

	public static final Charset ENCODING = StandardCharsets.UTF_8;
	public static final char DELIMITER = ';';
	public static final String LINE_SEPARATOR = "\r\n";
	public static final boolean EXPORT_HEADER = false;
	public static final QuoteMode QUOTE_MODE = QuoteMode.ALL;
	public static final char QUOTE_CHARACTER = '"';


	private  ApsDescriptorListConstants()
	{

	}

	
	public static final CSVFormat getCSVFormat()
	{
		CSVFormat.Builder csvBuilder = CSVFormat.Builder.create();
		csvBuilder.setDelimiter( DELIMITER );
		csvBuilder.setRecordSeparator( LINE_SEPARATOR );
		csvBuilder.setQuote( QUOTE_CHARACTER );
		csvBuilder.setQuoteMode( QUOTE_MODE );
		// When parsing, this treats the first record as a header and skips it; EXPORT_HEADER is
		// not read here.
		csvBuilder.setSkipHeaderRecord( true );

		return csvBuilder.build();
	}  // getCSVFormat


	/**
	 * Returns the settings of getCSVFormat as a CSVConfiguration.
	 * @see getCSVFormat
	 */
	public static final CSVConfiguration getConfiguration()
	{
		CSVConfiguration config =
			new CSVConfiguration ( ENCODING, String.valueOf( DELIMITER ), translateQuoteModeFromCommonsCSV( QUOTE_MODE ), QUOTE_CHARACTER, LINE_SEPARATOR, null, false);
		return config;
	}  // getConfiguration


	private static CSVConfiguration.QuoteMode translateQuoteModeFromCommonsCSV( QuoteMode quoteMode )
	{
		// The mapping is by constant name, so CSVConfiguration.QuoteMode must declare a constant
		// named like the given mode, here ALL. Otherwise valueOf throws IllegalArgumentException.
		return Enum.valueOf( CSVConfiguration.QuoteMode.class, quoteMode.name() );
	}


}

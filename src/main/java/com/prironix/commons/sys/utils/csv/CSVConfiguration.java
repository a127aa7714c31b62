package com.prironix.commons.sys.utils.csv;

import java.nio.charset.Charset;

/**
 * The settings of a CSV file for import and export: encoding, delimiter, quoting, line separator,
 * escape character and whether the first line holds the header. CSVConfigurationUtil translates it
 * to and from the CSVFormat of Apache Commons CSV.
 */
public class CSVConfiguration
{
	/**
	 * When fields are quoted. The names are those of Apache Commons CSV's QuoteMode, because the two
	 * are translated by name.
	 */
	public enum QuoteMode
	{
		ALL, ALL_NON_NULL, MINIMAL, NON_NUMERIC, NONE
	}

	private final Charset m_Encoding;

	private final String m_strDelimiter;

	private final QuoteMode m_QuoteMode;

	private final Character m_QuoteCharacter;

	private final String m_strLineSeparator;

	private final Character m_EscapeCharacter;

	private final boolean m_bExportHeader;

	/**
	 * @param quoteCharacter null for no quoting
	 * @param escapeCharacter null for no escaping
	 * @param bExportHeader true if the first line holds the column names
	 */
	public CSVConfiguration(Charset encoding, String strDelimiter, QuoteMode quoteMode, Character quoteCharacter,
			String strLineSeparator, Character escapeCharacter, boolean bExportHeader)
	{
		m_Encoding = encoding;
		m_strDelimiter = strDelimiter;
		m_QuoteMode = quoteMode;
		m_QuoteCharacter = quoteCharacter;
		m_strLineSeparator = strLineSeparator;
		m_EscapeCharacter = escapeCharacter;
		m_bExportHeader = bExportHeader;
	}

	public Charset getEncoding()
	{
		return m_Encoding;
	}

	public String getDelimiter()
	{
		return m_strDelimiter;
	}

	public QuoteMode getQuoteMode()
	{
		return m_QuoteMode;
	}

	public Character getQuoteCharacter()
	{
		return m_QuoteCharacter;
	}

	public String getLineSeparator()
	{
		return m_strLineSeparator;
	}

	public Character getEscapeCharacter()
	{
		return m_EscapeCharacter;
	}

	public boolean isExportHeader()
	{
		return m_bExportHeader;
	}
}

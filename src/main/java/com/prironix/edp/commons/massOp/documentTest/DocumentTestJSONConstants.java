/*
 * Holds the string keys used to store document-test settings as JSON. These cover the XSLT
 * transformation and its file name, the test description, the regex test options and search
 * config, the XPath expression and two language codes.
 */
package com.prironix.edp.commons.massOp.documentTest;

public interface DocumentTestJSONConstants
{

	public static final String XSLT_DOCUMENT_TEST_TRANSFORMATION = "xsltDocumentTransformtion";
	
	public static final String XSLT_DOCUMENT_TEST_FILE_NAME = "xsltFileName";
	
	/**
	 * Holds the same text as DOCUMENT_TEST_DOCUMENT_TESTS, so both names refer to one and the same
	 * key.
	 */
	public static final String DOCUMENT_TEST_CONTAINER_INDIKATOR_ATTRIBUTE = "IDocumentTests";
	
	public static final String DOCUMENT_TEST_DESCRIPTION = "description";
	
	public static final String REGEX_TEST_CASE_SENSITIVE = "regexTestCaseSensitive";
	
	public static final String REGEX_TEST_TYPE = "regexTestType";
	
	public static final String REGEX_TEST_ELEMENT_DESCRIPTION = "regexTestElementDescription";
	
	public static final String REGEX_TEST_EXACT_ELEMENT = "regexTestExactElement";
	
	public static final String REGEX_TEST_SEARCH_CONFIG = "regexDocumentTestSearchConfig";
	
	public static final String XPATH_TEST_XPATH = "xPath";
	
	public static final String DOCUMENT_TEST_DOCUMENT_TESTS = "IDocumentTests";
	
    public static final String REGEX_TEST_DESCRIPTION_LANGUAGE_CODE = "regexTestLanguageCode";

    public static final String REGEX_TEST_DENOTATION_LANGUAGE_CODE = "regexTestDenotationLanguageCode";

}

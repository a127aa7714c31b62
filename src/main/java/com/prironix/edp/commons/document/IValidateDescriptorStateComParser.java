package com.prironix.edp.commons.document;

/**
 * Definition of the constants for parsing requests and results of "Validate descriptor state"
 */
public interface IValidateDescriptorStateComParser {
	
	/** XML version */
	public static final String XML_VERSION = "1.0";
	
	/**
	 * request element: tests
	 */
	public static final String REQUEST_ELEMENT_TESTS = "tests";
	
	/**
	 * request element: test
	 */
	public static final String REQUEST_ELEMENT_TEST = "test";
	
	/**	
	 * request element: chapter
	 */
	public static final String REQUEST_ELEMENT_CHAPTER = "chapter";
	
	/**
	 * request element: descriptor
	 */
	public static final String REQUEST_ELEMENT_DESCRIPTOR = "descriptor";
	
	/**
	 * result element: "testResults"
	 */
	public static final String RESULT_ELEMENT_TEST_RESULTS = "testResults";
	
	/**
	 * result element: "testResult"
	 */
	public static final String RESULT_ELEMENT_TEST_RESULT = "testResult";
	
	/**
	 * result element: "chapter"
	 */
	public static final String RESULT_ELEMENT_CHAPTER = "chapter";
	
	/**
	 * result element: "descriptor"
	 */
	public static final String RESULT_ELEMENT_DESCRIPTOR = "descriptor";
	
	/**
	 * result element: "valid"
	 */
	public static final String RESULT_ELEMENT_VALID = "valid";
}

/*
 * Names the root and child elements of XML documents that set descriptor states, plus the version
 * and UTF-8 encoding for their declaration.
 */
package com.prironix.edp.commons.descriptors;

import java.nio.charset.StandardCharsets;

public interface IDescriptorStateComParser
{

	public static final String   XML_ENCODING = StandardCharsets.UTF_8.toString();
	
	public final static String XML_VERSION = "1.0";

	public final static String ELEMENT_ROOT = "setDescriptorStates";

	public final static String ELEMENT_NEW = "new";

	public final static String ELEMENT_ACCEPTED = "accepted";

	public final static String ELEMENT_REJECTED = "rejected";

	
}

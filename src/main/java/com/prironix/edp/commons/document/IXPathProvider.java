/*
 * Contract for compiling an XPath string into a synchronized Saxon expression object.
 */
package com.prironix.edp.commons.document;

import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;

public interface IXPathProvider {

    SynchronizedSaxonXPathExpression compileXPE(String xPE, boolean checkForExpressionCorrectness) throws Exception;
}

package com.prironix.edp.commons.massOp.documentTest;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.xml.XMLUtils;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.s9api.XdmNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Passes when the XPath, with shortcuts resolved, evaluates to boolean true against the document.
 */
public class XPathDocumentTest implements IDocumentTest {

	private static final Logger LOGGER = LogManager.getLogger(XPathDocumentTest.class);

	private final String m_strXPath;
	private String m_strDescription;
	private SynchronizedSaxonXPathExpression m_XPathExpression;

	public XPathDocumentTest(String strXpath, String strDescription) {
		m_strXPath = strXpath;
		m_strDescription = strDescription;
	}

	@Override
	public String getDescription() {
		return m_strDescription;
	}

	public String getXPath() {
		return m_strXPath;
	}

	@Override
	public String validate() {
		// A null description or XPath throws here instead of returning a message.
		if (m_strDescription.isEmpty()) {
			return "Es muss eine Beschreibung angegeben sein";
		} else if (m_strXPath.isEmpty()) {
			return "Es muss ein XPath eingegeben sein";
		}
		return "valid";
	}

	@Override
	public boolean test(final XdmNode document, EDDModel eddModel) {
		// Overwritten on every path; a compile failure below yields false.
		boolean bTestResult = true;

		try {

			// Compiled on first use and then reused. m_strXPath is final, so the cached expression
			// cannot go stale.
			SynchronizedSaxonXPathExpression xpath = getXPathExpression();
			bTestResult = verifyXpath(document.getUnderlyingNode(), xpath);

		} catch (final XPathExpressionException e) {
			bTestResult = false;
			LOGGER.error("Could not create XPath ('" + m_strXPath + "')", e);
		}

		return bTestResult;
	}

	/**
	 * Evaluates the passed XPath against the given Document
	 *
	 * @param n     as {@link NodeInfo} of the Document
	 * @param xpath - the XPathExpression to be evaluated
	 * @return the result of the XPath-Query; false if the evaluation failed
	 */
	private boolean verifyXpath(NodeInfo n, SynchronizedSaxonXPathExpression xpath) {
		boolean bXpathRes = true;

		try {

			// Any evaluation error is logged and counts as a failed test, never as a pass.
			bXpathRes = xpath.queryQualifiedBoolean(n);

		} catch (final Exception e) {
			LOGGER.error("Exception evaluating expression '" + m_strXPath + "'", e);
			bXpathRes = false;
		}
		return bXpathRes;
	}

	/**
	 * Provide an XPath Expression
	 * 
	 * @return A {@link SynchronizedSaxonXPathExpression} Object; If XPath was initialised formerly, the old Expression is returned
	 * @throws XPathExpressionException in case the XPath could not be initialised
	 */
	private SynchronizedSaxonXPathExpression getXPathExpression() throws XPathExpressionException {

		if (m_XPathExpression == null) {
			LOGGER.debug("Initialising XPath: " + m_strXPath);
			// Resolve the XPath Shortcuts
			String strXpath = XMLUtils.resolveXPathShortcuts(m_strXPath);
			// Generate an XPath - Evaluator
			XPathExpression xPathExpression = SaxonUtilsProvider.getUtils().getXPathGenerator().compile(strXpath);
			m_XPathExpression = new SynchronizedSaxonXPathExpression(xPathExpression);
		}

		return m_XPathExpression;
	}

	@Override
	public String getValue() {
		return m_strXPath;
	}

	@Override
	public void setDescription(String strDescription) {
		m_strDescription = strDescription;
	}
}

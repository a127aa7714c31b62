/*
 * Runs stylesheets and document operations through the utilities SaxonUtilsProvider hands out. The
 * tests cover the extension functions called from XSLT, attribute updates on a document built for
 * change, root-node lookup and XPath prefix resolution. Tests that depend on the default locale or
 * time zone set it first and restore it in a finally block, so the JVM-wide defaults seen by other
 * tests stay as they were. The XPath test registers its namespace context on the provider before
 * it compiles the expression that uses the prefix.
 */
package com.prironix.commons.sys.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.TimeZone;

import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPathConstants;

import org.junit.Test;

import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.s9api.XdmNode;

public class SaxonUtilsTest {

	/**
	 * One template writes four function results separated by '|'. For p='0.125', a='3', b='5' the
	 * second call fills '{1} of {0}' from the sequence (a, b) as '5 of 3', because {1} takes the
	 * second item.
	 */
	private static final String XSL = "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
			+ " xmlns:ssyxf='http://prironix.com/xml/functions/v1'>"
			+ "<xsl:output method='text'/>"
			+ "<xsl:template match='/r'>"
			+ "<xsl:value-of select=\"ssyxf:formatNumberPercentV2(string(@p), true(), true(), 1)\"/>|"
			+ "<xsl:value-of select=\"ssyxf:formatMessage('{1} of {0}', (string(@a), string(@b)))\"/>|"
			+ "<xsl:value-of select=\"ssyxf:isFormattingRequired(@a)\"/>|"
			+ "<xsl:value-of select=\"ssyxf:formatNumberV3('1234.5678', 2, 0, false(), false(), false(), false(), 0.001, 1000, 3)\"/>"
			+ "</xsl:template></xsl:stylesheet>";

	/** The registered extension functions run inside a stylesheet and return their strings. */
	@Test
	public void extensionFunctionsRunInStylesheet() throws Exception {
		Locale defaultLocale = Locale.getDefault();
		// Pins the locale the expected '12.5%' and '1.235E3' are written for, so the result does
		// not depend on the machine running the test.
		Locale.setDefault(Locale.US);
		try {
			StringWriter out = new StringWriter();
			SaxonUtilsProvider.getUtils().getNewTransformer(new StreamSource(new StringReader(XSL)))
					.transform(new StreamSource(new StringReader("<r p='0.125' a='3' b='5'/>")), new StreamResult(out));
			assertEquals("12.5%|5 of 3|true|1.235E3", out.toString());
		} finally {
			Locale.setDefault(defaultLocale);
		}
	}

	/** formatTime without a format reads the hour on the 24-hour clock, so noon stays noon. */
	@Test
	public void formatTimeKeepsNoon() throws Exception {
		Locale defaultLocale = Locale.getDefault();
		TimeZone defaultZone = TimeZone.getDefault();
		Locale.setDefault(Locale.GERMANY);
		// The German locale and the UTC zone are fixed so the expected '12:30:00' does not depend
		// on the machine's locale or zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			String strXsl = "<xsl:stylesheet version='2.0' xmlns:xsl='http://www.w3.org/1999/XSL/Transform'"
					+ " xmlns:ssyxf='http://prironix.com/xml/functions/v1'><xsl:output method='text'/><xsl:template match='/'>"
					+ "<xsl:value-of select=\"ssyxf:formatTime('12:30:00Z')\"/></xsl:template></xsl:stylesheet>";
			StringWriter out = new StringWriter();
			SaxonUtilsProvider.getUtils().getNewTransformer(new StreamSource(new StringReader(strXsl)))
					.transform(new StreamSource(new StringReader("<r/>")), new StreamResult(out));
			assertEquals("12:30:00", out.toString());
		} finally {
			Locale.setDefault(defaultLocale);
			TimeZone.setDefault(defaultZone);
		}
	}

	/** Attributes of a document built for update are added, overwritten and serialized. */
	@Test
	public void setAttributeAddsOrOverwritesAndSerializes() throws Exception {
		ISaxonUtils utils = SaxonUtilsProvider.getUtils();
		// Passing true builds a document that can be changed, which is what lets getRootNode
		// return a MutableNodeInfo for the setAttribute calls below.
		XdmNode doc = utils.buildDoc("<a x='1'>text<b/>tail</a>", true);
		MutableNodeInfo root = utils.getRootNode(doc.getUnderlyingNode());
		utils.setAttribute(root, "x", "2");
		utils.setAttribute(root, "y", "3");
		// The form with prefix and namespace URI puts z into urn:p, so the serialized output must
		// declare xmlns:p.
		utils.setAttribute(root, "p", "urn:p", "z", "4");
		assertEquals("2", utils.getAttributeValue(root, "x"));
		assertEquals("4", utils.getAttributeValue(root, "urn:p", "z"));
		assertNull(utils.getAttribute(root, "", "", "missing"));
		// Only the first text child is returned, giving 'text' rather than 'texttail'.
		assertEquals("text", utils.getNodeText(root));

		ByteArrayOutputStream os = new ByteArrayOutputStream();
		utils.serializeEDPDoc(doc, os, "UTF-8", false, false);
		String strXml = os.toString(StandardCharsets.UTF_8);
		// The order of attributes in the output is not fixed, so each one is checked with
		// contains. The message argument shows the whole XML when the check fails.
		assertTrue(strXml, strXml.startsWith("<a ") && strXml.contains("x=\"2\"") && strXml.contains("y=\"3\"")
				&& strXml.contains("xmlns:p=\"urn:p\"") && strXml.contains("p:z=\"4\""));
	}

	/** The root node of a document that starts with a comment is its outermost element. */
	@Test
	public void rootNodeSkipsLeadingComment() throws Exception {
		ISaxonUtils utils = SaxonUtilsProvider.getUtils();
		// The comment is the first child of the document node, so finding the root means passing
		// over it to reach the element.
		XdmNode doc = utils.buildDoc("<!-- c --><a/>", true);
		assertEquals("a", utils.getRootNode(doc.getUnderlyingNode()).getLocalPart());
	}

	/** XPath prefixes resolve through a namespace context registered afterwards. */
	@Test
	public void xpathUsesAdditionalNamespaceContext() throws Exception {
		NameSpaceCtx ctx = new NameSpaceCtx();
		ctx.declareNamespace("t", "urn:test");
		// The context is registered on the provider rather than on one compile call, so it applies
		// to expressions compiled afterwards, such as the one below.
		SaxonUtilsProvider.registerAdditionalNamespaceContextForXPathes(ctx);
		XdmNode doc = SaxonUtilsProvider.getUtils().buildDoc("<t:a xmlns:t='urn:test'><t:b>v</t:b></t:a>", false);
		NodeInfo node = doc.getUnderlyingNode();
		// Evaluating with STRING yields the text content of t:b, here 'v'.
		assertEquals("v", SaxonUtilsProvider.getUtils().compileXPathExpression("/t:a/t:b").evaluate(node, XPathConstants.STRING));
	}
}

/*
 * Static helpers for serializing a DOM node, escaping XML text and rewriting a shorthand predicate
 * syntax into XPath. Escaping and stripping share one table of the five XML special characters and
 * their predefined entities, which the static block fills once.
 */
package com.prironix.edp.commons.xml;

import java.io.StringWriter;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.Map;
import java.util.TreeMap;

import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XMLUtils {

	/**
	 * Keyed by char; only read after the static block.
	 */
	private static Map<Character, String>	m_entityMap;

	static {
		m_entityMap = new TreeMap<Character, String>();
		m_entityMap.put('&', "&amp;");
		m_entityMap.put('<', "&lt;");
		m_entityMap.put('>', "&gt;");
		m_entityMap.put('"', "&quot;");
		m_entityMap.put('\'', "&apos;");
	}

	/**
	 * @description: convert a node to a string
	 */
	public static String serializeNode(final Node n) throws TransformerException {
		String strXml = null;

		// Uses a new TransformerFactory and its default identity transformer on each call, so
		// output settings such as the XML declaration follow that transformer's defaults.
		TransformerFactory tff = TransformerFactory.newInstance();
		Transformer t = tff.newTransformer();

		StringWriter msgWriter = new StringWriter();

		DOMSource source =	new DOMSource(n);

		t.transform(source, new StreamResult(msgWriter));

		strXml = msgWriter.toString();

		return strXml;
	}


	/**
	 * @description: get the text node of an element 
	 */
	public static String getNodeTextValue(final Element n) {
		// Concatenates only direct text children in document order; text inside child elements,
		// CDATA sections and comments is skipped, so for <a>x<b>y</b>z</a> the result is "xz".
		String strNodeValue = "";

		if (n.getNodeType() == Node.ELEMENT_NODE) {
			NodeList nl =	n.getChildNodes();

			for (int i = 0; i < nl.getLength(); i++) {
				Node curChildNode = nl.item(i);

				if(curChildNode.getNodeType() == Node.TEXT_NODE) {

					strNodeValue += curChildNode.getNodeValue();
				}
			}
		} else {
			strNodeValue = n.getNodeValue();

		}

		return strNodeValue;
	}


	public static String encodeAsXMLString(final String strRaw, final String strXmlEncoding) {
		char[] chars = strRaw.toCharArray();
		// Charset.forName throws for an unknown or unsupported charset name.
		CharsetEncoder encoder = Charset.forName(strXmlEncoding).newEncoder();
		StringBuilder sb = new StringBuilder();
		// Special characters become entities, and characters the charset cannot encode become
		// decimal references. Example with US-ASCII: "a<é" becomes "a&lt;&#233;".
		for (int i = 0; i<chars.length; i++) {
			char curCh = chars[i];
			if (m_entityMap.containsKey(curCh)) {
				sb.append(m_entityMap.get(curCh));
			} else if (encoder.canEncode(curCh)) {
				sb.append(curCh);
			} else {

				// A char that fails canEncode may be the high half of a surrogate pair;
				// codePointAt joins it with the next char, so the pair is written either as is or
				// as one decimal reference.
				int codePoint = Character.codePointAt(chars, i);
				if (Character.charCount(codePoint) == 2 && encoder.canEncode(new String(chars, i, 2))) {
					sb.append(chars, i, 2);
				} else {
					sb.append("&#" + codePoint + ";");
				}
				// Skips the low surrogate when a pair was consumed; adds zero for a single char.
				i += Character.charCount(codePoint) - 1;
			}
		}
		return sb.toString();
	}

	/**
	 * Deletes the five special characters instead of escaping them, e.g. "a<b & c" becomes "ab
	 * c".
	 */
	public static String removeXMLEntityChars(final String strRaw) {
		char[] chars = strRaw.toCharArray();

		StringBuilder sb = new StringBuilder();
		for (int i = 0; i<chars.length; i++) {
			char curCh = chars[i];
			if (!m_entityMap.containsKey(curCh)) {
				sb.append(curCh);
			}
		}

		return sb.toString();
	}

	/**
	 * Rewrites shorthand predicates whose value holds no *, [ or ]: a leading * means ends-with, a
	 * trailing * starts-with, both mean contains, none means equality, and ! negates, each tested
	 * against the first text child. Example: "item[=*abc*]" becomes "item[contains(text()[1],
	 * 'abc')]" and "item[!=abc]" becomes "item[not(text()[1]='abc')]".
	 */
	public static String  resolveXPathShortcuts (final String strXPath) {
		String strRes = strXPath;
		strRes = strRes.replaceAll("\\[!=\\*([^\\*\\[\\]]+)\\*\\]", "[not(contains(text()[1], '$1'))]");
		strRes = strRes.replaceAll("\\[!=([^\\*\\[\\]]+)\\*\\]", "[not(starts-with(text()[1], '$1'))]");
		strRes = strRes.replaceAll("\\[!=\\*([^\\*\\[\\]]+)\\]", "[not(ends-with(string(text()[1]), '$1'))]");
		strRes = strRes.replaceAll("\\[!=([^\\*\\[\\]]+)\\]", "[not(text()[1]='$1')]");

		strRes = strRes.replaceAll("\\[=\\*([^\\*\\[\\]]+)\\*\\]", "[contains(text()[1], '$1')]");
		strRes = strRes.replaceAll("\\[=([^\\*\\[\\]]+)\\*\\]", "[starts-with(text()[1], '$1')]");
		strRes = strRes.replaceAll("\\[=\\*([^\\*\\[\\]]+)\\]", "[ends-with(string(text()[1]), '$1')]");
		strRes = strRes.replaceAll("\\[=([^\\*\\[\\]]+)\\]", "[text()[1]='$1']");

		return strRes;
	}

}

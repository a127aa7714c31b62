/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server.handlers;

import java.io.ByteArrayInputStream;
import java.io.StringWriter;
import java.nio.charset.StandardCharsets;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Part of the replacement document server (stubs/): reading the XML the client sends as parameter
 * or body (user, group, privilege and job definition XML, systems, ...).
 */
final class Dom
{
	private Dom()
	{
	}

	/** @return the root element of the XML text or bytes; null if empty or not well-formed */
	static Element parse(final byte[] p_xml)
	{
		if (p_xml == null || p_xml.length == 0)
			return null;
		try
		{
			final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			return factory.newDocumentBuilder().parse(new ByteArrayInputStream(p_xml)).getDocumentElement();
		}
		catch (Exception e)
		{
			return null;
		}
	}

	static Element parse(final String p_strXml)
	{
		return p_strXml == null ? null : parse(p_strXml.getBytes(StandardCharsets.UTF_8));
	}

	/** @return the first descendant element with the local name (case-insensitive), null if none */
	static Element first(final Element p_parent, final String p_strName)
	{
		final NodeList nodes = p_parent.getElementsByTagName("*");
		for (int i = 0; i < nodes.getLength(); i++)
		{
			final Node node = nodes.item(i);
			final String strLocal = node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
			if (strLocal.equalsIgnoreCase(p_strName))
				return (Element) node;
		}
		return null;
	}

	/** @return the trimmed text of the first descendant with the local name, the default if none */
	static String text(final Element p_parent, final String p_strName, final String p_strDefault)
	{
		final Element el = p_parent == null ? null : first(p_parent, p_strName);
		return el == null ? p_strDefault : el.getTextContent().trim();
	}

	/** @return the element serialized without XML declaration */
	static String outer(final Node p_node)
	{
		try
		{
			final Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
			final StringWriter writer = new StringWriter();
			transformer.transform(new DOMSource(p_node), new StreamResult(writer));
			return writer.toString();
		}
		catch (Exception e)
		{
			return "";
		}
	}

	/** @return the serialized child elements with the local name (case-insensitive), e.g. the terms of an entity */
	static String children(final Element p_parent, final String p_strName)
	{
		final StringBuilder sb = new StringBuilder();
		if (p_parent == null)
			return "";
		for (Node node = p_parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node instanceof Element && node.getLocalName() != null && node.getLocalName().equalsIgnoreCase(p_strName))
				sb.append(outer(node));
		}
		return sb.toString();
	}
}

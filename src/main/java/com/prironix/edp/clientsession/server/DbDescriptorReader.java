package com.prironix.edp.clientsession.server;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads a descriptor folder: the folder name is the database key, the folder holds
 * dbDescriptor.xml and the pictures it names. The file looks like
 *
 * <pre>
 * &lt;DbDescriptor&gt;
 *   &lt;BaseURL&gt;https://host:8443/edp&lt;/BaseURL&gt;
 *   &lt;Title&gt;Documents&lt;/Title&gt;
 *   &lt;Description&gt;Central document server&lt;/Description&gt;
 *   &lt;LoginMode&gt;1&lt;/LoginMode&gt;            (0 = guest login, 1 = user login)
 *   &lt;Image&gt;database.png&lt;/Image&gt;           (optional, relative to the folder)
 *   &lt;Icon&gt;database_16.png&lt;/Icon&gt;          (optional, relative to the folder)
 *   &lt;External&gt;true&lt;/External&gt;            (optional, set in descriptors a server hands out)
 *   &lt;View id="..." title="..."/&gt;            (any number, titles of views for this server)
 * &lt;/DbDescriptor&gt;
 * </pre>
 */
public class DbDescriptorReader
{
	public static final String DESCRIPTOR_FILE = "dbDescriptor.xml"; //$NON-NLS-1$

	private static final String ELEMENT_BASEURL = "BaseURL"; //$NON-NLS-1$
	private static final String ELEMENT_TITLE = "Title"; //$NON-NLS-1$
	private static final String ELEMENT_DESCRIPTION = "Description"; //$NON-NLS-1$
	private static final String ELEMENT_LOGINMODE = "LoginMode"; //$NON-NLS-1$
	private static final String ELEMENT_IMAGE = "Image"; //$NON-NLS-1$
	private static final String ELEMENT_ICON = "Icon"; //$NON-NLS-1$
	private static final String ELEMENT_EXTERNAL = "External"; //$NON-NLS-1$
	private static final String ELEMENT_VIEW = "View"; //$NON-NLS-1$
	private static final String ATTRIBUTE_ID = "id"; //$NON-NLS-1$
	private static final String ATTRIBUTE_TITLE = "title"; //$NON-NLS-1$

	/**
	 * @param dbDirectory the descriptor folder
	 * @param bValidate true to refuse a descriptor without title or whose base URL is no http(s)
	 *        URL; otherwise the key stands in for a missing title
	 * @return the descriptor
	 * @throws Exception if the folder has no readable descriptor file or it is refused
	 */
	public DbDescriptor parseDbDirectory(final File dbDirectory, final boolean bValidate) throws Exception
	{
		final File descriptorFile = new File(dbDirectory, DESCRIPTOR_FILE);
		if (!descriptorFile.isFile())
		{
			throw new IOException("No " + DESCRIPTOR_FILE + " in " + dbDirectory); //$NON-NLS-1$ //$NON-NLS-2$
		}

		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
		factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true); //$NON-NLS-1$
		final DocumentBuilder builder = factory.newDocumentBuilder();
		final Element root = builder.parse(descriptorFile).getDocumentElement();

		String strBaseURL = getText(root, ELEMENT_BASEURL);
		String strTitle = getText(root, ELEMENT_TITLE);
		if (strBaseURL == null || (bValidate && !DbDescriptor.PATTERN_BASEURL.matcher(strBaseURL).matches()))
		{
			throw new IOException("Invalid base URL in " + descriptorFile + ": " + strBaseURL); //$NON-NLS-1$ //$NON-NLS-2$
		}
		if (strTitle == null)
		{
			if (bValidate)
			{
				throw new IOException("No title in " + descriptorFile); //$NON-NLS-1$
			}
			strTitle = dbDirectory.getName();
		}
		// The command root is built by appending to the base URL.
		while (strBaseURL.endsWith("/")) //$NON-NLS-1$
		{
			strBaseURL = strBaseURL.substring(0, strBaseURL.length() - 1);
		}

		final String strDescription = getText(root, ELEMENT_DESCRIPTION);
		final String strImage = getText(root, ELEMENT_IMAGE);
		final String strIcon = getText(root, ELEMENT_ICON);

		final Map<String, ViewDate> views = new HashMap<String, ViewDate>();
		final NodeList viewNodes = root.getElementsByTagName(ELEMENT_VIEW);
		for (int i = 0; i < viewNodes.getLength(); i++)
		{
			final Element view = (Element) viewNodes.item(i);
			final String strID = view.getAttribute(ATTRIBUTE_ID);
			views.put(strID, new ViewDate(strID, view.getAttribute(ATTRIBUTE_TITLE)));
		}

		return new DbDescriptor(
			dbDirectory,
			strBaseURL,
			strTitle,
			strDescription == null ? "" : strDescription, //$NON-NLS-1$
			LoginMode.getMode(getText(root, ELEMENT_LOGINMODE)),
			strImage == null ? null : new File(dbDirectory, strImage),
			strIcon == null ? null : new File(dbDirectory, strIcon),
			Boolean.parseBoolean(getText(root, ELEMENT_EXTERNAL)),
			views);
	}

	/**
	 * @return the trimmed text of the first direct child with this name, or null if there is none
	 *         or it is empty
	 */
	private static String getText(final Element parent, final String strName)
	{
		for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling())
		{
			if (node.getNodeType() == Node.ELEMENT_NODE && strName.equals(node.getNodeName()))
			{
				final String strText = node.getTextContent().trim();
				return strText.isEmpty() ? null : strText;
			}
		}
		return null;
	}
}

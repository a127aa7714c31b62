/*
 * Lists packages, optionally filtered by type and state parameters, and parses the XML reply into
 * Package objects. The inner SAX handler builds one package per Package element from its
 * attributes. It fills the package's Info bytes and its own Dictionary from nested Terms and Term
 * elements, then appends the package to a list when the element closes. getPackages exposes that
 * list read-only, and the status code is kept separately, starting at 500.
 */
package com.prironix.edp.clientsession.requests.implementations.packagemanagement;

import com.prironix.edp.clientsession.requests.AbstractXmlEdpsRequest;
import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.messages.Dictionary;
import com.prironix.edp.commons.packagemanagement.IPackageComParser;
import com.prironix.edp.commons.packagemanagement.PackageState;
import com.prironix.edp.commons.packagemanagement.PackageType;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class ListPackagesRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_LIST_PACKAGES = "desktopListPackages";

	private static final String PARAM_TYPE = "type";
	private static final String PARAM_STATE = "state";

	private int m_iResponseCode = 500;

	private final PackagesRequestHandler m_Handler = new PackagesRequestHandler();

	public ListPackagesRequest(final AbstractSessionInfo sessionInfo)
	{
		super(sessionInfo);
	}

	public void setType(final PackageType type)
	{
		// A null type makes no call to setParam, so any type set earlier stays in place.
		if (type != null)
		{
			// The value sent comes from getParamValue, not from the enum name.
			setParam(PARAM_TYPE, type.getParamValue());
		}
	}

	public void setState(final PackageState state)
	{
		if (state != null)
		{
			setParam(PARAM_STATE, state.getParamValue());
		}
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	/**
	 * A read-only view over the handler's current list. startDocument assigns a new list, so a
	 * view taken before a later parse keeps the old packages.
	 */
	public List<com.prironix.edp.commons.packagemanagement.Package> getPackages()
	{
		return m_Handler.getPackages();
	}

	@Override
	public void customHandleResponseCode(final int iResponseCode)
	{
		m_iResponseCode = iResponseCode;
	}

	@Override
	protected DefaultHandler getResponseHandler()
	{
		return m_Handler;
	}

	@Override
	public String getCommand()
	{
		return COMMAND_LIST_PACKAGES;
	}

	@Override
	protected void resetRequest()
	{
		// Only the code is reset; the package list stays until the next parse begins.
		m_iResponseCode = 500;
	}

	/**
	 * This is the SAX event handler.
	 */
	private class PackagesRequestHandler extends DefaultHandler2 implements IPackageComParser
	{
		/**
		 * Initialized here so getPackages returns an empty list before any parse. startDocument
		 * replaces it for each document.
		 */
		private List<com.prironix.edp.commons.packagemanagement.Package> m_Packages = new ArrayList<>();
		/**
		 * Non-null only between a Package start and its end. Info, Terms and Term end tags are
		 * ignored while it is null.
		 */
		private com.prironix.edp.commons.packagemanagement.Package m_CurPackage;

		// Helper fields for the parsing.
		private StringBuilder m_Content;
		private String m_strCurLang;
		private String m_strCurUsage;
		/**
		 * Not cleared at a package end, so Terms and Term starts between packages still set
		 * language and usage. Their end tags are ignored, because no package is current.
		 */
		private Dictionary m_CurDict;

		/**
		 * Returns the packages, if available.
		 * 
		 * @return The package list or an empty list.
		 */
		public List<com.prironix.edp.commons.packagemanagement.Package> getPackages()
		{
			final List<com.prironix.edp.commons.packagemanagement.Package> packages;
			// The null branch yields an immutable empty list. Otherwise the caller gets a view
			// that rejects changes but shows packages added by later parsing into the same list.
			if (m_Packages == null)
			{
				packages = Collections.emptyList();
			}
			else
			{
				packages = Collections.unmodifiableList(m_Packages);
			}
			return packages;
		}

		@Override
		public void startDocument() throws SAXException
		{
			m_Packages = new ArrayList<>();
			m_CurPackage = null;
			m_Content = new StringBuilder();
			m_strCurLang = null;
			m_strCurUsage = null;
		}

		@Override
		public void startElement(final String strURI, final String strLocalName, final String strQName,
				final Attributes attributes) throws SAXException
		{
			// Reset the content.
			m_Content = new StringBuilder();

			if ("Package".equals(strLocalName))
			{
				m_CurPackage = new com.prironix.edp.commons.packagemanagement.Package(
						XMLAttributeHandler.getAttributeStringValue(attributes, "name", null));
				m_CurDict = new Dictionary();

				// A missing type or state falls back to the name of its enum default. A missing
				// created or updated date falls back to the current time at parse.
				final PackageType packageType = PackageType.parsePackageType(XMLAttributeHandler
						.getAttributeStringValue(attributes, "type", PackageType
								.getDefaultPackageType().name()));
				m_CurPackage.setType(packageType);

				m_CurPackage.setState(PackageState.parsePackageState(XMLAttributeHandler
						.getAttributeStringValue(attributes, "state", PackageState
								.getDefaultPackageState().name())));

				m_CurPackage.setCreated(XMLAttributeHandler.getAttributeDateValue(attributes, "created",
						new Date()));
				m_CurPackage.setUpdated(XMLAttributeHandler.getAttributeDateValue(attributes, "updated",
						new Date()));
			}
			else if (m_CurDict != null)
			{
				if ("Terms".equals(strLocalName))
				{
					// EN applies when the Terms element has no lang attribute. The value lasts
					// until the Terms end tag.
					m_strCurLang = XMLAttributeHandler.getAttributeStringValue(attributes, "lang",
							"EN");
				}
				else if ("Term".equals(strLocalName))
				{
					m_strCurUsage = XMLAttributeHandler.getAttributeStringValue(attributes, "usage",
							null);
				}
			}
		}

		@Override
		public void characters(final char[] cValues, final int iStart, final int iLength)
				throws SAXException
		{
			m_Content.append(cValues, iStart, iLength);
		}

		@Override
		public void endElement(final String strURI, final String strLocalName, final String strQName)
				throws SAXException
		{
			// The dictionary is attached before the package is added, and the current package is
			// cleared so tags outside any package are not applied to it.
			if ("Package".equals(strLocalName))
			{
				// Add the new package to the list and clear the current.
				m_CurPackage.setDictionary(m_CurDict);
				m_Packages.add(m_CurPackage);
				m_CurPackage = null;
			}
			else if (m_CurPackage != null)
			{
				if ("Info".equals(strLocalName))
				{
					// The text gathered since the last tag is encoded as UTF-8. For example, "é"
					// becomes two bytes.
					m_CurPackage.setInfo(m_Content.toString().getBytes(Charset.forName("UTF-8")));
				}
				else if ("Terms".equals(strLocalName))
				{
					m_strCurLang = null;
				}
				else if ("Term".equals(strLocalName))
				{
					// Example: inside Terms lang="DE", a Term with usage "title" and text "Titel"
					// is stored under DE and title. The usage is then cleared, so the next Term
					// without one passes null.
					m_CurDict.setTerm(m_strCurLang, m_strCurUsage, m_Content.toString());
					m_strCurUsage = null;
				}
			}
			// Reset after every end tag, so text after a child closes is not joined to that
			// child's text.
			m_Content = new StringBuilder();
		}
	}
}

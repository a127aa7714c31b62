/*
 * Fetches the metadata of one named package. The XML reply is fed to the inner SAX handler, which
 * builds a Package from the Package element's attributes, stores the Info text as UTF-8 bytes, and
 * collects Term texts into a Dictionary keyed by language and usage. That dictionary is attached
 * when Package closes. The response code arrives separately and starts at 500.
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
import java.util.Date;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.DefaultHandler;

public class GetPackageMetaRequest extends AbstractXmlEdpsRequest
{
	private static final String COMMAND_GET_PACKAGE_META = "desktopGetPackageMeta";

	private static final String PARAM_NAME = "name";

	/**
	 * Stays 500 until customHandleResponseCode runs, and returns to 500 after resetRequest.
	 */
	private int m_iResponseCode = 500;

	private final PackageRequestHandler m_Handler = new PackageRequestHandler();

	public GetPackageMetaRequest(final AbstractSessionInfo sessionInfo, final String strName)
	{
		super(sessionInfo);
		setParam(PARAM_NAME, strName);
	}

	public int getResponseCode()
	{
		return m_iResponseCode;
	}

	public com.prironix.edp.commons.packagemanagement.Package getPackage()
	{
		// Null until a Package start tag has been parsed. startDocument clears it, so parsing a
		// new reply drops the previous package.
		return m_Handler.getPackage();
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
		return COMMAND_GET_PACKAGE_META;
	}

	@Override
	protected void resetRequest()
	{
		m_iResponseCode = 500;
	}

	/**
	 * This is the SAX event handler.
	 */
	private class PackageRequestHandler extends DefaultHandler2 implements IPackageComParser
	{
		/**
		 * Replaced at each Package start tag, so if a reply held several Package elements, only
		 * the last would remain.
		 */
		private com.prironix.edp.commons.packagemanagement.Package m_Package;

		// Helper fields for the parsing.
		private StringBuilder m_Content;
		private String m_strCurLang;
		private String m_strCurUsage;
		/**
		 * Created at each Package start. Terms and Term start tags are only read once it exists.
		 */
		private Dictionary m_Dict;

		/**
		 * Returns the package, if available.
		 * 
		 * @return The package or null.
		 */
		public com.prironix.edp.commons.packagemanagement.Package getPackage()
		{
			return m_Package;
		}

		@Override
		public void startDocument() throws SAXException
		{
			m_Package = null;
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

			// A missing type or state falls back to the name of its enum default. A missing
			// created or updated date falls back to the current time at parse.
			if ("Package".equals(strLocalName))
			{
				m_Package = new com.prironix.edp.commons.packagemanagement.Package(
						XMLAttributeHandler.getAttributeStringValue(attributes, "name", null));
				m_Dict = new Dictionary();

				m_Package.setType(PackageType.parsePackageType(XMLAttributeHandler.getAttributeStringValue(
						attributes, "type", PackageType.getDefaultPackageType().name())));
				m_Package.setState(PackageState.parsePackageState(XMLAttributeHandler
						.getAttributeStringValue(attributes, "state",
								PackageState.getDefaultPackageState().name())));

				m_Package.setCreated(XMLAttributeHandler.getAttributeDateValue(attributes, "created",
						new Date()));
				m_Package.setUpdated(XMLAttributeHandler.getAttributeDateValue(attributes, "updated",
						new Date()));
			}
			else if (m_Dict != null)
			{
				if ("Terms".equals(strLocalName))
				{
					// EN is used when lang is absent. The language applies to each Term inside
					// this Terms element until its end tag clears it.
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
			// The dictionary filled from Term elements is attached to the package only when the
			// package element closes.
			if ("Package".equals(strLocalName))
			{
				m_Package.setDictionary(m_Dict);
			}
			else if (m_Package != null)
			{
				if ("Info".equals(strLocalName))
				{
					// The text gathered since the last start or end tag is used, so text delivered
					// in several characters calls is joined before it is encoded.
					m_Package.setInfo(m_Content.toString().getBytes(Charset.forName("UTF-8")));
				}
				else if ("Terms".equals(strLocalName))
				{
					m_strCurLang = null;
				}
				else if ("Term".equals(strLocalName))
				{
					// Example: inside Terms lang="FR", a Term with usage "label" and text "Nom" is
					// stored under FR and label. The usage is then cleared, so a following Term
					// without a usage passes null.
					m_Dict.setTerm(m_strCurLang, m_strCurUsage, m_Content.toString());
					m_strCurUsage = null;
				}
			}
			// Reset after every end tag, so text between a child's end and its parent's end is not
			// joined to the child's text.
			m_Content = new StringBuilder();
		}
	}
}

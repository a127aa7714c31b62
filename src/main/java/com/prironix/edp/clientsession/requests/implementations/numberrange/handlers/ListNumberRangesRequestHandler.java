/*
 * Builds a set of number ranges from a SAX stream. At the start of each numberrange element, its
 * attributes are read into the fields below and turned into one NumberRange, which is added to the
 * set when that element closes. The key is not read from numberrange itself; it comes from the
 * most recent numberrangegroup start and carries over to every range built after it. The set is
 * created per document and replaced at each numberranges element.
 */
package com.prironix.edp.clientsession.requests.implementations.numberrange.handlers;

import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeStatus;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;

import java.util.HashSet;
import java.util.Set;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class ListNumberRangesRequestHandler extends DefaultHandler2
{
	private static final String NODE_NUMBER_RANGES = "numberranges";
	private static final String NODE_NUMBER_RANGE_GROUP = "numberrangegroup";
	private static final String NODE_NUMBER_RANGE = "numberrange";

	private static final String ATTRIB_NAME = "name";
	private static final String ATTRIB_KEY = "key";

	private static final String ATTRIB_FIRST_NUMBER = "firstNumber";
	private static final String ATTRIB_LAST_NUMBER = "lastNumber";
	private static final String ATTRIB_CURRENT_NUMBER = "currentNumber";

	private static final String ATTRIB_PREFIX = "prefix";
	private static final String ATTRIB_SUFFIX = "suffix";
	private static final String ATTRIB_PADDING = "padding";
	private static final String ATTRIB_EXTRACT_EXPRESSION = "extractExpression";

	private static final String ATTRIB_WRITE_PRIVILEGE = "writePrivilege";
	private static final String ATTRIB_CREATE_PRIVILEGE = "createPrivilege";
	private static final String ATTRIB_DELETE_PRIVILEGE = "deletePrivilege";
	private static final String ATTRIB_USE_TEMPLATE_PRIVILGE = "useTemplatePrivilege";

	private static final String ATTRIB_USAGE = "usage";
	private static final String ATTRIB_STATUS = "status";

	/**
	 * Created in startDocument and replaced at each numberranges start, so ranges read before the
	 * last such element are dropped. Duplicates collapse according to the equals and hashCode of
	 * the range objects.
	 */
	private Set<INumberRange> m_numberRanges;
	/**
	 * The most recently built range. It is kept after being added and is only replaced at the next
	 * numberrange start.
	 */
	private INumberRange m_numberRange;
	private String m_strNumberRangeName;
	/**
	 * Set at each numberrangegroup start, and null when that element has no key attribute. It is
	 * never cleared at the group's end, so ranges after a closed group still get its key.
	 */
	private String m_strKey;
	private long m_lFirstNumber;
	private long m_lLastNumber;
	private long m_lCurrentNumber;

	private String m_strPrefix;
	private String m_strSuffix;
	private int m_iPadding;
	private String m_strExtractExpression;

	private String m_strWritePrivilege;
	private String m_strCreatePrivilege;
	private String m_strDeletePrivilege;
	private String m_strUseTemplPrivilege;

	private NumberRangeUsage m_numberRangeUsage;
	private NumberRangeStatus m_numberRangeStatus;

	private StringBuilder m_Content;

	/**
	 * Returns the live set, not a copy, and null if no document has started yet.
	 */
	public Set<INumberRange> getNumberRanges()
	{
		return m_numberRanges;
	}

	@Override
	public void startDocument() throws SAXException
	{
		m_numberRanges = new HashSet<>();
	}

	@Override
	public void startElement(final String strURI, final String strLocalName, final String strName,
			final Attributes attributes) throws SAXException
	{
		// A fresh buffer per element, so the text of one element is not appended to another's.
		m_Content = new StringBuilder();

		if (NODE_NUMBER_RANGES.equalsIgnoreCase(strLocalName))
		{
			m_numberRanges = new HashSet<>();
		}
		else if (NODE_NUMBER_RANGE_GROUP.equalsIgnoreCase(strLocalName))
		{
			m_strKey = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIB_KEY, null);
		}
		else if (NODE_NUMBER_RANGE.equalsIgnoreCase(strLocalName))
		{
			// Load the values from the attributes.
			m_strNumberRangeName = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIB_NAME,
					null);
			// Defaults when an attribute is absent: first and last number 1, current number 0,
			// padding -1, and null for the string values.
			m_lFirstNumber = XMLAttributeHandler.getAttributeLongValue(attributes, ATTRIB_FIRST_NUMBER,
					1L);
			m_lLastNumber = XMLAttributeHandler.getAttributeLongValue(attributes, ATTRIB_LAST_NUMBER,
					1L);
			m_lCurrentNumber = XMLAttributeHandler.getAttributeLongValue(attributes,
					ATTRIB_CURRENT_NUMBER, 0L);
			m_strPrefix = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIB_PREFIX, null);
			m_strSuffix = XMLAttributeHandler.getAttributeStringValue(attributes, ATTRIB_SUFFIX, null);
			m_iPadding = XMLAttributeHandler.getAttributeIntValue(attributes, ATTRIB_PADDING,
					-1);
			m_strExtractExpression = XMLAttributeHandler.getAttributeStringValue(attributes,
					ATTRIB_EXTRACT_EXPRESSION, null);

			m_strWritePrivilege = XMLAttributeHandler.getAttributeStringValue(attributes,
					ATTRIB_WRITE_PRIVILEGE, null);
			m_strCreatePrivilege = XMLAttributeHandler.getAttributeStringValue(attributes,
					ATTRIB_CREATE_PRIVILEGE, null);
			m_strDeletePrivilege = XMLAttributeHandler.getAttributeStringValue(attributes,
					ATTRIB_DELETE_PRIVILEGE, null);
			m_strUseTemplPrivilege = XMLAttributeHandler.getAttributeStringValue(attributes,
					ATTRIB_USE_TEMPLATE_PRIVILGE, null);

			// A missing usage or status falls back to the name of its enum default, so the parse
			// methods get a name rather than null.
			m_numberRangeUsage = NumberRangeUsage.parseNumberRangeUsage(XMLAttributeHandler
					.getAttributeStringValue(attributes, ATTRIB_USAGE,
							NumberRangeUsage.getDefaultNumberRangeUsage().name()));
			m_numberRangeStatus = NumberRangeStatus.parseNumberRangeStatus(XMLAttributeHandler
					.getAttributeStringValue(attributes, ATTRIB_STATUS,
							NumberRangeStatus.getDefaultNumberRangeStatus().name()));

			// The range is complete at the start tag, before any child content, but it only enters
			// the set when the matching end tag arrives.
			m_numberRange = new NumberRange(m_strNumberRangeName, m_strKey, m_lFirstNumber,
					m_lLastNumber, m_lCurrentNumber, m_strPrefix, m_strSuffix, m_iPadding,
					m_strExtractExpression, m_strWritePrivilege, m_strCreatePrivilege,
					m_strDeletePrivilege, m_strUseTemplPrivilege, m_numberRangeUsage, m_numberRangeStatus);
		}
	}

	@Override
	public void characters(final char[] cValues, final int iStart, final int iLength)
			throws SAXException
	{
		m_Content.append(cValues, iStart, iLength);
	}

	@Override
	public void endElement(final String strURI, final String strLocalName, final String strName)
			throws SAXException
	{
		// Dispatches on the closing element before the buffer is replaced, so setDetails could
		// still read this element's text.
		setDetails(strLocalName);
		m_Content = new StringBuilder();
	}

	private void setDetails(final String strLocalName)
	{
		if (NODE_NUMBER_RANGES.equalsIgnoreCase(strLocalName))
		{
			// End of the list; nothing to do here.
		}
		else if (NODE_NUMBER_RANGE.equalsIgnoreCase(strLocalName))
		{
			// Signals that the end of the node, so add it to the set.
			addNumberRange();
		}
	}

	/**
	 * The null check covers a numberrange end tag seen before any range was built. A range already
	 * present by equality is left out by the set.
	 */
	private void addNumberRange()
	{
		// If it is not null, then add it into the set.
		if (m_numberRange != null)
		{
			m_numberRanges.add(m_numberRange);
		}
	}
}

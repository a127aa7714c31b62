/*
 * Collects the text of each NumberRange element from a SAX parse into a list of names.
 * startElement opens a buffer, characters appends to it while one is open, and endElement stores
 * non-empty text and discards the buffer.
 */
package com.prironix.edp.commons.numberranges;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class NumberRangesRestApiHandler extends DefaultHandler2 {
	
	private final List<String> m_numberranges;
	private StringBuilder m_curNumberrange;
	
	public NumberRangesRestApiHandler() {
		m_numberranges = new ArrayList<>();
		m_curNumberrange = null;
	}

	@Override
	public void startElement(String strUri, String strLocalName, String strQName, Attributes attributes)
			throws SAXException {
		// Matching uses the local name, which SAX fills in only when the parser is
		// namespace-aware. A buffer that is already open is kept.
		if (strLocalName.equals("NumberRange")) {
			if (m_curNumberrange == null) {
				m_curNumberrange = new StringBuilder();
			}
		}
	}
	
	@Override
	public void characters(char ch[], int iStart, int iLength) throws SAXException {
		if(m_curNumberrange != null) {
			m_curNumberrange.append(ch, iStart, iLength);
		}
	}
	
	@Override
	public void endElement(String StrUri, String strLocalName, String strQName) throws SAXException {
		// Text is stored untrimmed, so whitespace-only content is kept as a name.
		if (strLocalName.equals("NumberRange") && m_curNumberrange != null && !m_curNumberrange.isEmpty()) {
			m_numberranges.add(m_curNumberrange.toString());
		}
		// The buffer is cleared on every end tag, whatever its name.
		m_curNumberrange = null;
	}
	
	public List<String> getNumberRangesNames() {
		// Returns a copy, so callers cannot change the collected list.
		return new ArrayList<>(m_numberranges);
	}
}

/*
 * Parses a Namespaces XML document with SAX into an ordered set of IdentifierNamespaceInfo
 * objects. The three SAX callbacks gather each element's text into m_Content, and endElement
 * copies it into "current" fields for the namespace being read. When a Namespace element closes,
 * handleEndNamespaceElement builds one info from those fields, validates its patterns and number
 * range, adds it to the set and clears the fields for the next namespace. A Prefix goes to the
 * generated ID format while inside LocalIDGenerator and to the namespace otherwise. Each Term's
 * text is stored in the namespace's Dictionary under the lang of its enclosing Terms and its own
 * usage attribute.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceInfo;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceMode;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.LinkedHashSet;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class IdentifierNamespacesHandler extends DefaultHandler2 {
	
	/**
	 * Stays null until a Namespaces element starts; the LinkedHashSet keeps namespaces in document
	 * order, and set semantics decide duplicates by IdentifierNamespaceInfo's equals.
	 */
	private LinkedHashSet<IdentifierNamespaceInfo>	m_NamespaceInfos = null;
	/**
	 * Text of the element now open, reset at every start and end tag so text from one element
	 * never leaks into the next one's value.
	 */
	private StringBuilder							m_Content;
	
	/**
	 * True between a Namespace start and end tag; Term text is stored only while it is set.
	 */
	private boolean 								m_bNamespace;

	private String									m_strCurPrefix;
	private String									m_strCurURI;
	private IdentifierNamespaceMode 				m_CurMode;
	
	private String									m_strCurLocalIDToEntityIDExtraction;
	private String									m_strCurLocalIDToEntityIDComposition;
	private String									m_strCurLocalIDToSearchURLExtraction;
	private String									m_strCurLocalIDToSearchURLComposition;
	private String									m_strCurEntityIDToLocalIDExtraction;
	private String									m_strCurEntityIDToLocalIDComposition;
	private String									m_strCurSearchURLToLocalIDExtraction;
	private String									m_strCurSearchURLToLocalIDComposition;
	/**
	 * True while inside LocalIDGenerator; handleEndPrefixElement uses it to decide which prefix a
	 * Prefix element sets.
	 */
	private boolean									m_bLocalIDGenerator;
	private String									m_strCurFormatPrefix;
	/**
	 * Padding width from PaddingWidth, null when it is missing or not an integer; negative values
	 * are dropped when the info is built.
	 */
	private Integer									m_intCurFormatCounter;
	private String									m_strCurFormatSuffix;
	private String									m_strCurExtraction;
	/**
	 * Min and max from MinValue and MaxValue, null when missing or unparsable; null later counts
	 * as 0 and Long.MAX_VALUE.
	 */
	private Long									m_lngCurMinNumber;
	private Long									m_lngCurMaxNumber;
	

	/**
	 * Created empty at each Namespace start and filled as Term elements end.
	 */
	private Dictionary								m_CurTerms;
	private String									m_strCurLang;
	private String									m_strCurUsage;

	/// #################################################################################################################
	
	
	public LinkedHashSet<IdentifierNamespaceInfo> getNamespaceInfos() {
		// Returns a new set holding the same info objects, so callers cannot add to or remove from
		// the handler's set; it is empty when no Namespaces element was parsed.
		return m_NamespaceInfos == null ? new LinkedHashSet<IdentifierNamespaceInfo>() : new LinkedHashSet<IdentifierNamespaceInfo>(m_NamespaceInfos);
	}
	

	/// #################################################################################################################
	
	
	@Override
	public void startDocument () throws SAXException {
        // Clears all parse state so one handler instance can parse several documents; results from
        // an earlier parse are lost here.
        m_NamespaceInfos = null;
        m_Content = new StringBuilder();

        m_bNamespace = false;
        m_strCurPrefix = null;
        m_strCurURI = null;
        
        // conversion
        m_strCurLocalIDToEntityIDExtraction = null;
        m_strCurLocalIDToEntityIDComposition = null;
        m_strCurLocalIDToSearchURLExtraction = null;
        m_strCurLocalIDToSearchURLComposition = null;
        m_strCurEntityIDToLocalIDExtraction = null;
        m_strCurEntityIDToLocalIDComposition = null;
        m_strCurSearchURLToLocalIDExtraction = null;
        m_strCurSearchURLToLocalIDComposition = null;
        
        // terms
        m_CurTerms = null;
        m_strCurLang = null;
        m_strCurUsage = null;
        
        // mode
        m_CurMode = null;
        
        // generation
        m_bLocalIDGenerator = false;
        m_strCurFormatPrefix = null;
        m_intCurFormatCounter = null;
        m_strCurFormatSuffix = null;
        m_strCurExtraction = null;
        m_lngCurMinNumber = null;
        m_lngCurMaxNumber = null;
    }
	
	@Override
	public void startElement (
			String strURI, 
			String strLocalName,
			String strQName,
			Attributes attributes) throws SAXException {
		// Text seen before a child's start tag is thrown away, so only text directly inside the
		// innermost element is kept.
		m_Content = new StringBuilder();
		
        // Only the local name is compared, so element namespaces and qualified prefixes do not
        // matter.
        if (strLocalName.equals("Namespaces"))
        	handleStartNamespacesElement();
        else if (strLocalName.equals("Namespace")) {
        	m_bNamespace = true;
        	
        	m_CurTerms = new Dictionary();
        } else if (strLocalName.equals("LocalIDGenerator"))
        	m_bLocalIDGenerator = true;
        else if (strLocalName.equals("Terms"))
        	handleStartNamespaceTermsElement(XMLAttributeHandler.getAttributeStringValue(attributes, "lang", null));
        else if (strLocalName.equals("Term"))
        	handleStartNamespaceTermElement(XMLAttributeHandler.getAttributeStringValue(attributes, "usage", null));
    }
	
	@Override
	public void characters (char values[], int iStart, int iLength) throws SAXException {
		// SAX may deliver one element's text in several chunks, so each chunk is appended rather
		// than replacing the buffer.
		m_Content.append(values, iStart, iLength);
    }
	
	@Override
	public void endElement (String strURI, String strLocalName, String strQName) throws SAXException {
       // All text values are stored as read, without trimming, so whitespace around a value
       // becomes part of it.
       if (strLocalName.equals("Prefix"))
    	   handleEndPrefixElement();
       else if (strLocalName.equals("URI"))
    	   handleEndURIElement();
       else if (strLocalName.equals("Mode")) {
    	   try {
    		   // Upper-casing lets lower-case text match the enum constant names; unknown or empty
    		   // text makes valueOf throw, which leaves the mode null so the info keeps its own
    		   // default.
    		   m_CurMode = IdentifierNamespaceMode.valueOf(m_Content.toString().toUpperCase());
    	   } catch (IllegalArgumentException e) {
    		   m_CurMode = null;
    	   }
       }
       
       // conversion
       else if (strLocalName.equals("LocalIDToEntityIDExtraction"))
       	m_strCurLocalIDToEntityIDExtraction = m_Content.toString();
       else if (strLocalName.equals("LocalIDToEntityIDComposition"))
       	m_strCurLocalIDToEntityIDComposition = m_Content.toString();
       else if (strLocalName.equals("LocalIDToSearchURLExtraction"))
       	m_strCurLocalIDToSearchURLExtraction = m_Content.toString();
       else if (strLocalName.equals("LocalIDToSearchURLComposition"))
       	m_strCurLocalIDToSearchURLComposition = m_Content.toString();
       else if (strLocalName.equals("EntityIDToLocalIDExtraction"))
       	m_strCurEntityIDToLocalIDExtraction = m_Content.toString();
       else if (strLocalName.equals("EntityIDToLocalIDComposition"))
       	m_strCurEntityIDToLocalIDComposition = m_Content.toString();
       else if (strLocalName.equals("SearchURLToLocalIDExtraction"))
       	m_strCurSearchURLToLocalIDExtraction = m_Content.toString();
       else if (strLocalName.equals("SearchURLToLocalIDComposition"))
       	m_strCurSearchURLToLocalIDComposition = m_Content.toString();
       
       // generation
       else if (strLocalName.equals("PaddingWidth")) {
    	   try {
    		   // Non-numeric or empty text, such as "ten", leaves the width null and it is not
    		   // applied.
    		   m_intCurFormatCounter = Integer.valueOf(m_Content.toString());
    	   } catch (NumberFormatException e) {
    		   m_intCurFormatCounter = null;
    	   }
       } else if (strLocalName.equals("Suffix"))
      	m_strCurFormatSuffix = m_Content.toString();
       else if (strLocalName.equals("CounterExtraction"))
      	m_strCurExtraction = m_Content.toString();
       else if (strLocalName.equals("MinValue"))
    	   try {
    		   // Unparsable text, e.g. "abc", becomes null and later counts as a minimum of 0.
    		   m_lngCurMinNumber = Long.valueOf(m_Content.toString());
    	   } catch (NumberFormatException e) {
    		   m_lngCurMinNumber = null;
    	   }
       else if (strLocalName.equals("MaxValue"))
    	   try {
    		   // Unparsable text becomes null and later counts as a maximum of Long.MAX_VALUE.
    		   m_lngCurMaxNumber = Long.valueOf(m_Content.toString());
    	   } catch (NumberFormatException e) {
    		   m_lngCurMaxNumber = null;
    	   }
       else if (strLocalName.equals("LocalIDGenerator"))
          	m_bLocalIDGenerator = false;
       
       // terms
       else if (strLocalName.equals("Term"))
        	handleEndNamespaceTermElement();
       else if (strLocalName.equals("Terms"))
        	handleEndNamespaceTermsElement();
       
       // namespace
       else if (strLocalName.equals("Namespace"))
        	handleEndNamespaceElement();
       
       // Clearing after each end tag means a parent's end sees only text written after its last
       // child.
       m_Content = new StringBuilder();
    }
	
	
	/// #############################################
	/// ### OWN PROTECTED METHODS ###################
	/// #############################################
	
	
	protected void handleStartNamespacesElement() {
    	// A second Namespaces element replaces the set, dropping namespaces collected before it.
    	m_NamespaceInfos = new LinkedHashSet<IdentifierNamespaceInfo>();
    }
	
	protected void handleEndPrefixElement() {
    	// Inside LocalIDGenerator, Prefix is the text put before the counter of generated IDs, not
    	// the namespace prefix.
    	if (m_bLocalIDGenerator)
        	m_strCurFormatPrefix = m_Content.toString();
    	else
    		m_strCurPrefix = m_Content.toString();
    }
	
	protected void handleEndURIElement() {
    	m_strCurURI = m_Content.toString();
    }
	
	protected void handleStartNamespaceTermsElement(String strLang) {
    	m_strCurLang = strLang;
    }
	
	protected void handleEndNamespaceTermsElement() {
    	// Clearing the language stops a Term placed outside any Terms element from being stored.
    	m_strCurLang = null;
    }
	
	protected void handleStartNamespaceTermElement(String strUsage) {
		m_strCurUsage = strUsage;
    }
	
	protected void handleEndNamespaceTermElement() {
    	// A term is kept only inside a Namespace with both a lang from the enclosing Terms and a
    	// usage attribute; otherwise its text is dropped.
    	if (m_bNamespace && (m_CurTerms != null) && (m_strCurLang != null) && (m_strCurUsage != null))
    		m_CurTerms.setTerm(m_strCurLang, m_strCurUsage, m_Content.toString());
    	
    	m_strCurUsage = null;
    }
	
	protected void handleEndNamespaceElement() {
		// A Namespace lacking Prefix or URI is skipped, but its fields are still cleared below.
		if ((m_strCurPrefix != null) && (m_strCurURI != null)) {
			// An IllegalArgumentException from the constructor or any setter drops the whole
			// namespace, not just the bad value.
			try {
				IdentifierNamespaceInfo namespaceInfo = new IdentifierNamespaceInfo(m_strCurPrefix, m_strCurURI);
		    	if (m_CurMode != null)
		    		namespaceInfo.setMode(m_CurMode);
				
				initNamespaceConversionsDetails(namespaceInfo);
				initNamespaceGenerationDetails(namespaceInfo);
		    	
		    	if (m_CurTerms != null)
		    		namespaceInfo.setTerms(m_CurTerms);
				
				m_NamespaceInfos.add(namespaceInfo);
			} catch (IllegalArgumentException e) {
				// invalid namespace is skipped
			}
		}
		
		// Reset runs whether or not the namespace was added, so no value can carry into the next
		// Namespace element.
		m_bNamespace = false;
		m_strCurPrefix = null;
		m_strCurURI = null;
		
		m_CurMode = null;
		
		m_strCurLocalIDToEntityIDExtraction = null;
        m_strCurLocalIDToEntityIDComposition = null;
        m_strCurLocalIDToSearchURLExtraction = null;
        m_strCurLocalIDToSearchURLComposition = null;
        m_strCurEntityIDToLocalIDExtraction = null;
        m_strCurEntityIDToLocalIDComposition = null;
        m_strCurSearchURLToLocalIDExtraction = null;
        m_strCurSearchURLToLocalIDComposition = null;
		
        // generation
        m_strCurFormatPrefix = null;
        m_intCurFormatCounter = null;
        m_strCurFormatSuffix = null;
        m_strCurExtraction = null;
        m_lngCurMinNumber = null;
        m_lngCurMaxNumber = null;
        
		m_CurTerms = null;
    }
	
	/**
	 * Each extraction is set only when empty or accepted by Pattern.compile; a non-compiling one
	 * is left out and the info keeps its default, while compositions are set unchecked.
	 */
	private void initNamespaceConversionsDetails(IdentifierNamespaceInfo namespaceInfo) {
		// conversion; non-empty extractions are applied only if they are valid patterns
		if (m_strCurLocalIDToEntityIDExtraction != null)
			if (m_strCurLocalIDToEntityIDExtraction.isEmpty())
				namespaceInfo.setLocalIDToEntityIDExtraction(m_strCurLocalIDToEntityIDExtraction);
			else
				try {
			    	// The compiled pattern is discarded; compiling only checks the syntax before
			    	// the raw string is stored.
			    	Pattern.compile(m_strCurLocalIDToEntityIDExtraction);
					namespaceInfo.setLocalIDToEntityIDExtraction(m_strCurLocalIDToEntityIDExtraction);
				} catch (PatternSyntaxException e) {
					// invalid pattern is skipped
				}
		if (m_strCurLocalIDToEntityIDComposition != null)
	    	namespaceInfo.setLocalIDToEntityIDComposition(m_strCurLocalIDToEntityIDComposition);
		if (m_strCurLocalIDToSearchURLExtraction != null)
			if (m_strCurLocalIDToSearchURLExtraction.isEmpty())
				namespaceInfo.setLocalIDToSearchURLExtraction(m_strCurLocalIDToSearchURLExtraction);
			else
				try {
			    	Pattern.compile(m_strCurLocalIDToSearchURLExtraction);
					namespaceInfo.setLocalIDToSearchURLExtraction(m_strCurLocalIDToSearchURLExtraction);
				} catch (PatternSyntaxException e) {
					// invalid pattern is skipped
				}
		if (m_strCurLocalIDToSearchURLComposition != null)
	    	namespaceInfo.setLocalIDToSearchURLComposition(m_strCurLocalIDToSearchURLComposition);
		if (m_strCurEntityIDToLocalIDExtraction != null)
			if (m_strCurEntityIDToLocalIDExtraction.isEmpty())
				namespaceInfo.setEntityIDToLocalIDExtraction(m_strCurEntityIDToLocalIDExtraction);
			else
				try {
			    	Pattern.compile(m_strCurEntityIDToLocalIDExtraction);
					namespaceInfo.setEntityIDToLocalIDExtraction(m_strCurEntityIDToLocalIDExtraction);
				} catch (PatternSyntaxException e) {
					// invalid pattern is skipped
				}
		if (m_strCurEntityIDToLocalIDComposition != null)
	    	namespaceInfo.setEntityIDToLocalIDComposition(m_strCurEntityIDToLocalIDComposition);
		if (m_strCurSearchURLToLocalIDExtraction != null)
			if (m_strCurSearchURLToLocalIDExtraction.isEmpty())
				namespaceInfo.setSearchURLToLocalIDExtraction(m_strCurSearchURLToLocalIDExtraction);
			else
				try {
			    	Pattern.compile(m_strCurSearchURLToLocalIDExtraction);
					namespaceInfo.setSearchURLToLocalIDExtraction(m_strCurSearchURLToLocalIDExtraction);
				} catch (PatternSyntaxException e) {
					// invalid pattern is skipped
				}
		if (m_strCurSearchURLToLocalIDComposition != null)
	    	namespaceInfo.setSearchURLToLocalIDComposition(m_strCurSearchURLToLocalIDComposition);
	}
	
	/**
	 * Copies the generator settings: negative padding is ignored and the extraction is checked
	 * like the conversion patterns. For the range, a missing min is 0 and a missing max
	 * Long.MAX_VALUE; a negative min is raised to 0 if max is not negative, and a non-negative min
	 * is applied only when below max. E.g. min -5, max 100 gives 0..100; min 5 with no max gives
	 * 5..Long.MAX_VALUE; min 10, max 10 or a negative max sets neither.
	 */
	private void initNamespaceGenerationDetails(IdentifierNamespaceInfo namespaceInfo) {
		if (m_strCurFormatPrefix != null)
	    	namespaceInfo.setFormatPrefix(m_strCurFormatPrefix);
		if (m_intCurFormatCounter != null)
			if (m_intCurFormatCounter >= 0)
		    	namespaceInfo.setFormatCounter(m_intCurFormatCounter);
		if (m_strCurFormatSuffix != null)
	    	namespaceInfo.setFormatSuffix(m_strCurFormatSuffix);
		if (m_strCurExtraction != null)
			if (m_strCurExtraction.isEmpty())
				namespaceInfo.setExtraction(m_strCurExtraction);
			else
				try {
			    	Pattern.compile(m_strCurExtraction);
					namespaceInfo.setExtraction(m_strCurExtraction);
				} catch (PatternSyntaxException e) {
					// invalid pattern is skipped
				}
		// minimum
		long lMinNumber = m_lngCurMinNumber == null ? 0 : m_lngCurMinNumber;
		// maximum
		long lMaxNumber = m_lngCurMaxNumber == null ? Long.MAX_VALUE : m_lngCurMaxNumber;
		// minimum negative
		if (lMinNumber < 0) {
			// maximum valid ?
			if (lMaxNumber >= 0) {
				// reset minimum due to negative value
				namespaceInfo.setMinimalNumber(0);
				// apply maximum
				namespaceInfo.setMaximalNumber(lMaxNumber);
			}
		}
		// minimum not negative
		else if (lMaxNumber >= 0)
			// minimum within range ?
			if (lMinNumber < lMaxNumber) {
				// apply minimum
				namespaceInfo.setMinimalNumber(lMinNumber);
				// apply maximum
				namespaceInfo.setMaximalNumber(lMaxNumber);
			}
	}


	/// #################################################################################################################
}

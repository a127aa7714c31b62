/*
 * SAX handler that turns a Namespaces XML document into an insertion-ordered set of
 * IdentifierNamespaceInfo objects. Element text is buffered in m_Content between tags, and
 * endElement stores each known leaf value in a field for the current namespace. A Prefix inside
 * LocalIDGenerator goes to the format prefix instead of the namespace prefix. When a Namespace
 * element closes, handleEndNamespaceElement builds an info from those fields if both Prefix and
 * URI were seen. It validates regex and number-range values, adds the info to the set and clears
 * the fields for the next namespace. After parsing, callers read the result through
 * getNamespaceInfos.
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

public class IdentifierNamespaceHandler extends DefaultHandler2 {
	
    /**
     * Insertion order keeps namespaces in document order. startDocument sets this to null, and
     * each Namespaces start tag replaces it with an empty set.
     */
    private LinkedHashSet<IdentifierNamespaceInfo> m_NamespaceInfos = new LinkedHashSet<>();

    /**
     * Holds the text collected since the last start or end tag, because both handlers replace it.
     * At an end tag it therefore holds only that element's own text, or the text after its last
     * child.
     */
    private StringBuilder m_Content;

    /**
     * True from a Namespace start tag until its end; Term values are stored only while it is set.
     */
    private boolean m_bNamespace;
    private String  m_strCurPrefix;

    private String m_strCurURI;
    private IdentifierNamespaceMode m_CurMode;
    private String m_strCurLocalIDToEntityIDExtraction;
    private String m_strCurLocalIDToEntityIDComposition;
    private String m_strCurLocalIDToSearchURLExtraction;
    private String m_strCurLocalIDToSearchURLComposition;
    private String m_strCurEntityIDToLocalIDExtraction;
    private String m_strCurEntityIDToLocalIDComposition;
    private String m_strCurSearchURLToLocalIDExtraction;
    private String m_strCurSearchURLToLocalIDComposition;
    /**
     * True inside a LocalIDGenerator element, and it decides whether a Prefix value becomes the
     * format prefix or the namespace prefix.
     */
    private boolean m_bLocalIDGenerator;
    private String m_strCurFormatPrefix;
    /**
     * Holds the parsed PaddingWidth value, or null when the element is absent or its text is not
     * an integer.
     */
    private Integer m_intCurFormatCounter;
    private String m_strCurFormatSuffix;
    private String m_strCurExtraction;
    /**
     * These hold the parsed MinValue and MaxValue, or null when absent or unparsable;
     * initNamespaceGenerationDetails applies defaults for null.
     */
    private Long m_lngCurMinNumber;
    private Long m_lngCurMaxNumber;
    /**
     * Term dictionary for the current namespace; it is created by the first Terms element and
     * dropped when the namespace ends.
     */
    private Dictionary m_CurTerms;
    private String m_strCurLang;
    private String m_strCurUsage;

    /**
     * Returns a new set copied from the parsed one, so changes to the returned set do not affect
     * the handler. If no Namespaces element was parsed, it returns an empty set, because
     * startDocument left the field null.
     */
    public LinkedHashSet<IdentifierNamespaceInfo> getNamespaceInfos() {
	LinkedHashSet<IdentifierNamespaceInfo> namespaceInfos;
	
	if( m_NamespaceInfos == null ) {
	    namespaceInfos = new LinkedHashSet<>();
	} else {
	    namespaceInfos = new LinkedHashSet<>( m_NamespaceInfos );
	}

	return namespaceInfos;
    }

    /**
     * Clears every piece of parse state, so a reused handler starts each document with nothing
     * carried over.
     */
    @Override
    public void startDocument() throws SAXException {
	m_NamespaceInfos = null;

	m_Content              = new StringBuilder();

	m_bNamespace           = false;
	m_strCurPrefix         = null;
	m_strCurURI            = null;
	m_CurTerms             = null;
	m_strCurLang           = null;
	m_strCurUsage          = null;
	m_CurMode                               = null;
	m_strCurLocalIDToEntityIDExtraction     = null;
	m_strCurLocalIDToEntityIDComposition    = null;
	m_strCurLocalIDToSearchURLExtraction    = null;
	m_strCurLocalIDToSearchURLComposition   = null;
	m_strCurEntityIDToLocalIDExtraction     = null;
	m_strCurEntityIDToLocalIDComposition    = null;
	m_strCurSearchURLToLocalIDExtraction    = null;
	m_strCurSearchURLToLocalIDComposition   = null;
	m_bLocalIDGenerator                     = false;
	m_strCurFormatPrefix                    = null;
	m_intCurFormatCounter                   = null;
	m_strCurFormatSuffix                    = null;
	m_strCurExtraction                      = null;
	m_lngCurMinNumber                       = null;
	m_lngCurMaxNumber                       = null;
    }

    @Override
    public void startElement( String strURI, String strLocalName, String strQName, Attributes attributes ) throws SAXException {
	// Dropping text seen before a start tag keeps whitespace between elements out of the next
	// value.
	m_Content = new StringBuilder();
	
	if( strLocalName.equals( "Namespaces" ) ) {
	    handleStartNamespacesElement();

	} else if (strLocalName.equals( "Namespace" ) ) {
	    m_bNamespace = true;

	} else if( strLocalName.equals( "LocalIDGenerator" ) ) {
	    m_bLocalIDGenerator = true;

	} else if( strLocalName.equals( "Terms" ) ) {
	    // null is passed as the default for a missing attribute. A null language or usage later
	    // keeps handleEndNamespaceTermElement from storing the term.
	    handleStartNamespaceTermsElement( XMLAttributeHandler.getAttributeStringValue( attributes, "lang", null ));
	} else if( strLocalName.equals( "Term" ) ) {
	    handleStartNamespaceTermElement( XMLAttributeHandler.getAttributeStringValue( attributes, "usage", null ));
	}
    }

    @Override
    public void characters(char[] ch, int iStart, int iLength) throws SAXException {	
	m_Content.append( ch, iStart, iLength );
    }

    @Override
    public void endElement( String strURI, String strLocalName, String strQName ) throws SAXException {
	if( strLocalName.equals( "Prefix" ) ) {
	    handleEndPrefixElement();
	} else if( strLocalName.equals( "URI" ) ) {
	    handleEndURIElement();

	} else if( strLocalName.equals( "Mode" ) ) {
	    try {
		// The text is upper-cased before the enum lookup, so the case used in the document does
		// not matter. An unknown name leaves the mode null, and setMode is then skipped.
		m_CurMode = IdentifierNamespaceMode.valueOf( m_Content.toString().toUpperCase() );
	    } catch( IllegalArgumentException e ) {
		m_CurMode = null;
	    }

	} else if(strLocalName.equals( "LocalIDToEntityIDExtraction" ) ) {
	    m_strCurLocalIDToEntityIDExtraction = m_Content.toString();
	} else if( strLocalName.equals( "LocalIDToEntityIDComposition" ) ) {
	    m_strCurLocalIDToEntityIDComposition = m_Content.toString();
	} else if( strLocalName.equals( "LocalIDToSearchURLExtraction" ) ) {
	    m_strCurLocalIDToSearchURLExtraction = m_Content.toString();
	} else if( strLocalName.equals( "LocalIDToSearchURLComposition" ) ) {
	    m_strCurLocalIDToSearchURLComposition = m_Content.toString();
	} else if( strLocalName.equals( "EntityIDToLocalIDExtraction" ) ) {
	    m_strCurEntityIDToLocalIDExtraction = m_Content.toString();
	} else if( strLocalName.equals( "EntityIDToLocalIDComposition" ) ) {
	    m_strCurEntityIDToLocalIDComposition = m_Content.toString();
	} else if( strLocalName.equals( "SearchURLToLocalIDExtraction" ) ) {
	    m_strCurSearchURLToLocalIDExtraction = m_Content.toString();
	} else if( strLocalName.equals( "SearchURLToLocalIDComposition" ) ) {
	    m_strCurSearchURLToLocalIDComposition = m_Content.toString();

	} else if( strLocalName.equals( "PaddingWidth" ) ) {
	    try {
		// Text such as "abc" gives null here; negative numbers are parsed and only dropped later,
		// in initNamespaceGenerationDetails.
		m_intCurFormatCounter = Integer.valueOf( m_Content.toString() );
	    } catch( NumberFormatException e ) {
		m_intCurFormatCounter = null;
	    }
	} else if( strLocalName.equals( "Suffix" ) ) {
	    m_strCurFormatSuffix = m_Content.toString();
	} else if( strLocalName.equals( "CounterExtraction" ) ) {
	    m_strCurExtraction = m_Content.toString();
	} else if( strLocalName.equals( "MinValue" ) ) {
	    try {
		m_lngCurMinNumber = Long.valueOf( m_Content.toString() );
	    } catch( NumberFormatException e ) {
		m_lngCurMinNumber = null;
	    }
	} else if( strLocalName.equals( "MaxValue" ) ) {
	    try {
		m_lngCurMaxNumber = Long.valueOf( m_Content.toString() );
	    } catch( NumberFormatException e ) {
		m_lngCurMaxNumber = null;
	    }
	} else if( strLocalName.equals( "LocalIDGenerator" ) ) {
	     // Closing LocalIDGenerator sends any later Prefix element back to the namespace prefix.
	     m_bLocalIDGenerator = false;
	} else if( strLocalName.equals( "Term" ) ) {
	    handleEndNamespaceTermElement();
	} else if( strLocalName.equals( "Terms" ) ) {
	    handleEndNamespaceTermsElement();
	} else if( strLocalName.equals( "Namespace" ) ) {
	    handleEndNamespaceElement();
	} 
	
	// Cleared after every end tag so that a parent element's text does not include its children's
	// values.
	m_Content = new StringBuilder();
    }
    
    protected void handleStartNamespacesElement() {
        m_NamespaceInfos = new LinkedHashSet<>();
    }

    protected void handleEndPrefixElement() {
	if( m_bLocalIDGenerator ) {
	    m_strCurFormatPrefix = m_Content.toString();	    	
	} else {
	    m_strCurPrefix = m_Content.toString();
	}
    }

    protected void handleEndURIElement() {
	m_strCurURI = m_Content.toString();
    }

    protected void handleStartNamespaceTermsElement( String strLang ) {
	// The first Terms element starts a new Dictionary; later ones add their language to it.
	if( m_CurTerms == null ) {
	    m_CurTerms = new Dictionary();
	}
	// This language applies to each Term until the Terms element ends.
	m_strCurLang = strLang;
    }

    protected void handleEndNamespaceTermsElement() {
	m_strCurLang = null;
    }

    protected void handleStartNamespaceTermElement( String strUsage ) {
	m_strCurUsage = strUsage;
    }
    
    protected void handleEndNamespaceTermElement() {
	// A term is recorded only inside a Namespace, after a Terms start tag, and with both lang and
	// usage set. Its text is the Term's own content, because m_Content was reset at its start tag.
	if( m_bNamespace && (m_CurTerms != null) && (m_strCurLang != null) && (m_strCurUsage != null) ) {
	    m_CurTerms.setTerm( m_strCurLang, m_strCurUsage, m_Content.toString() );
	} 
	
	m_strCurUsage = null;
    }

    protected void handleEndNamespaceElement() {
	// A namespace missing either Prefix or URI is skipped without notice, but its fields are still
	// reset below.
	if( (m_strCurPrefix != null) && (m_strCurURI != null) ) {
	    IdentifierNamespaceInfo namespaceInfo = new IdentifierNamespaceInfo( m_strCurPrefix, m_strCurURI );

	    if( m_CurMode != null ) {
		namespaceInfo.setMode( m_CurMode );
	    }
	    initNamespaceConversionsDetails( namespaceInfo );
	    initNamespaceGenerationDetails( namespaceInfo );

	    if( m_CurTerms != null ) {
		namespaceInfo.setTerms( m_CurTerms );
	    }
	    // Because the set is a LinkedHashSet, an info that equals one already added is not added
	    // again; IdentifierNamespaceInfo's equality decides this.
	    m_NamespaceInfos.add( namespaceInfo );
	}
	
	// reset for next element
	m_bNamespace           = false;
	m_strCurPrefix         = null;
	m_strCurURI            = null;
	m_CurTerms             = null;
	m_CurMode                               = null;
	m_strCurLocalIDToEntityIDExtraction     = null;
	m_strCurLocalIDToEntityIDComposition    = null;
	m_strCurLocalIDToSearchURLExtraction    = null;
	m_strCurLocalIDToSearchURLComposition   = null;
	m_strCurEntityIDToLocalIDExtraction     = null;
	m_strCurEntityIDToLocalIDComposition    = null;
	m_strCurSearchURLToLocalIDExtraction    = null;
	m_strCurSearchURLToLocalIDComposition   = null;
	m_strCurFormatPrefix                    = null;
	m_intCurFormatCounter                   = null;
	m_strCurFormatSuffix                    = null;
	m_strCurExtraction                      = null;
	m_lngCurMinNumber                       = null;
	m_lngCurMaxNumber                       = null;
    }
	
    /**
     * Composition strings are copied as they are. A non-empty extraction string is kept only if it
     * compiles as a java.util.regex pattern, so an invalid pattern such as "(" leaves that
     * property unset. An empty extraction string is kept without being compiled.
     */
    private void initNamespaceConversionsDetails( IdentifierNamespaceInfo namespaceInfo ) {
	if( m_strCurLocalIDToEntityIDExtraction != null ) {
	    if( m_strCurLocalIDToEntityIDExtraction.isEmpty() ) {
		namespaceInfo.setLocalIDToEntityIDExtraction( m_strCurLocalIDToEntityIDExtraction );
	    } else {
		try {
		    Pattern.compile( m_strCurLocalIDToEntityIDExtraction );
		    namespaceInfo.setLocalIDToEntityIDExtraction( m_strCurLocalIDToEntityIDExtraction );
		} catch (PatternSyntaxException e) {
			// do nothing
		}			
	    }
	}
	if( m_strCurLocalIDToEntityIDComposition != null ) {
	    namespaceInfo.setLocalIDToEntityIDComposition( m_strCurLocalIDToEntityIDComposition );
	}
	if( m_strCurLocalIDToSearchURLExtraction != null ) {
	    if( m_strCurLocalIDToSearchURLExtraction.isEmpty() ) {
		namespaceInfo.setLocalIDToSearchURLExtraction( m_strCurLocalIDToSearchURLExtraction );
	    } else {
		try {
		    Pattern.compile( m_strCurLocalIDToSearchURLExtraction);
		    namespaceInfo.setLocalIDToSearchURLExtraction( m_strCurLocalIDToSearchURLExtraction );
		} catch (PatternSyntaxException e) {
			// do nothing
		}			
	    }
	}
	if( m_strCurLocalIDToSearchURLComposition != null ) {
	    namespaceInfo.setLocalIDToSearchURLComposition( m_strCurLocalIDToSearchURLComposition );
	}
	if( m_strCurEntityIDToLocalIDExtraction != null ) {
	    if( m_strCurEntityIDToLocalIDExtraction.isEmpty() ) {
		namespaceInfo.setEntityIDToLocalIDExtraction( m_strCurEntityIDToLocalIDExtraction );
	    } else {
		try {
		    Pattern.compile( m_strCurEntityIDToLocalIDExtraction);
		    namespaceInfo.setEntityIDToLocalIDExtraction( m_strCurEntityIDToLocalIDExtraction );
		} catch (PatternSyntaxException e) {
			// do nothing
		}			
	    }
	}
	if( m_strCurEntityIDToLocalIDComposition != null ) {
	    namespaceInfo.setEntityIDToLocalIDComposition( m_strCurEntityIDToLocalIDComposition );
	}
	if( m_strCurSearchURLToLocalIDExtraction != null ) {
	    if( m_strCurSearchURLToLocalIDExtraction.isEmpty() ) {
		namespaceInfo.setSearchURLToLocalIDExtraction( m_strCurSearchURLToLocalIDExtraction );
	    } else {
		try {
		    Pattern.compile( m_strCurSearchURLToLocalIDExtraction);
		    namespaceInfo.setSearchURLToLocalIDExtraction( m_strCurSearchURLToLocalIDExtraction );
		} catch (PatternSyntaxException e) {
			// do nothing
		}			
	    }
	}
	if( m_strCurSearchURLToLocalIDComposition != null ) {
	    namespaceInfo.setSearchURLToLocalIDComposition( m_strCurSearchURLToLocalIDComposition );
	}
    }

    /**
     * Copies the local-ID generation settings; a negative padding width or a non-empty counter
     * extraction that fails to compile as a regex is dropped.
     */
    private void initNamespaceGenerationDetails( IdentifierNamespaceInfo namespaceInfo  ) {
	if( m_strCurFormatPrefix != null ) {
	    namespaceInfo.setFormatPrefix( m_strCurFormatPrefix );
	}
	if( m_intCurFormatCounter != null ) {
	    int iFormatCounter = m_intCurFormatCounter;
	    if( iFormatCounter >= 0 ) {
		namespaceInfo.setFormatCounter( iFormatCounter );
	    }
	}
	if( m_strCurFormatSuffix != null ) {
	    namespaceInfo.setFormatSuffix( m_strCurFormatSuffix );
	}
	if( m_strCurExtraction != null ) {
	    if( m_strCurExtraction.isEmpty() ) {
		namespaceInfo.setExtraction( m_strCurExtraction );
	    } else {
		try {
		    Pattern.compile( m_strCurExtraction);
		    namespaceInfo.setExtraction( m_strCurExtraction );
		} catch (PatternSyntaxException e) {
			// do nothing
		}			
	    }
	}
	// Missing bounds default to 0 for the minimum and Long.MAX_VALUE for the maximum before the
	// range check.
	long lMinNumber;
	if( m_lngCurMinNumber == null ) {
	    lMinNumber = 0;
	} else {
	    lMinNumber = m_lngCurMinNumber;
	}
	long lMaxNumber;
	if( m_lngCurMaxNumber == null ) {
	    lMaxNumber = Long.MAX_VALUE;
	} else {
	    lMaxNumber = m_lngCurMaxNumber;
	}
	// A negative minimum is raised to 0 if the maximum is non-negative. For example, MinValue -5
	// with MaxValue 100 gives 0..100, while -5 with -1 sets neither bound.
	if( lMinNumber < 0 ) {
	    if( lMaxNumber >= 0 ) {
		namespaceInfo.setMinimalNumber( 0 );
		namespaceInfo.setMaximalNumber( lMaxNumber );
	    }
	} else {
	    // Both bounds are set only for a strictly increasing range: 10..5 and 7..7 set neither,
	    // and with both absent the range 0..Long.MAX_VALUE is set.
	    if( (lMaxNumber >= 0) && (lMinNumber < lMaxNumber) ) {
		namespaceInfo.setMinimalNumber( lMinNumber );
		namespaceInfo.setMaximalNumber( lMaxNumber );
	    }
	}
    }
}

/*
 * SAX handler that rebuilds IdentifierSource objects from NamespaceProvider elements, the reverse
 * of IdentifierNamespaceProviderComposer. The fields hold the provider being parsed. Leaf elements
 * fill them in endElement from the text gathered in m_Content, and the closing NamespaceProvider
 * tag builds a source from them and then resets them. Elements inside Namespaces go to the
 * IdentifierNamespacesHandler superclass, and m_bCurNamespaces decides whether a Terms or Term
 * element belongs to a namespace or to the provider. startDocument clears this class's state, and
 * getSources is read after parsing.
 */
package com.prironix.edp.commons.entityidentifier.comparser;

import com.prironix.edp.clientsession.requests.implementations.common.XMLAttributeHandler;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceInfo;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;
import com.prironix.edp.commons.messages.Dictionary;

import java.util.LinkedHashSet;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class IdentifierNamespaceProvidersHandler extends IdentifierNamespacesHandler {
	
	// the identifier sources that are added to the xml
	private LinkedHashSet<IdentifierSource> m_Sources = null;
	
	// the string content that is read between opening and closing tags
	private StringBuilder m_Content;
	// boolean that is true if the current xml element namespaceprovider
	// STATE
	private boolean m_bNamespaceProvider;
	// Variables include the current state of the namespaceprovider object
	private String m_strCurName;
	private IdentifierSourceType m_CurType;
	private boolean m_bCurProperties;
	private boolean m_bCurIdentifierManagment;
	private boolean m_bCurIdentifierResolver;
	private boolean m_bCurDocumentsProvider;
	private String m_strCurURL;
	private boolean m_bCurNamespaces;
	private LinkedHashSet<IdentifierNamespaceInfo> m_CurNamespaceInfos;
	private Dictionary m_CurTerms;
	// the current lang of a term that is read
	private String m_strCurLang;
	// the current usage of a term that is read
	private String m_strCurUsage;
	
	
	/**
	 * 
	 * @return a clone of the found namespcaeitems
	 */
	public LinkedHashSet<IdentifierSource> getSources(){
		// Before any document has started this returns an empty set rather than null. The copy is
		// shallow: it holds the same IdentifierSource objects.
		LinkedHashSet<IdentifierSource> sources = null;
		if(m_Sources == null){
			sources = new LinkedHashSet<IdentifierSource>();
		}
		else{
			sources = new LinkedHashSet<IdentifierSource>(m_Sources);
		}
		return sources;
	}
	
	public void startDocument() throws SAXException {
		m_Sources = new LinkedHashSet<IdentifierSource>();
		m_Content = new StringBuilder();
		
		m_bNamespaceProvider = false;
		m_strCurName = null;
		m_CurType = null;
		m_bCurProperties = false;
		m_bCurIdentifierManagment = false;
		m_bCurIdentifierResolver = false;
		m_bCurDocumentsProvider = false;
		m_strCurURL = null;
		m_bCurNamespaces = false;
		m_CurNamespaceInfos = null;
		m_CurTerms = null;
		m_strCurLang = null;
		m_strCurUsage = null;
	};	
	
	public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes) 
			throws SAXException {
		// Clearing the buffer at each start tag keeps only the innermost element's text, so text
		// before a child never prefixes the child's value.
		m_Content = new StringBuilder();

		if (strLocalName.equals("NamespaceProvider")) {
			m_bNamespaceProvider = true;
			// A new dictionary for each provider stops one provider's terms from leaking into the
			// next.
			m_CurTerms = new Dictionary();
		}
		else if (strLocalName.equals("Properties")) {
			m_bCurProperties = true;
		}
		else if (strLocalName.equals("Namespaces")) 
			handleStartNamespacesElement();
		else if (strLocalName.equals("Terms")){
			String strLang = XMLAttributeHandler.getAttributeStringValue(attributes, "lang", null);
			// Inside Namespaces the language belongs to the current namespace, so it goes to the
			// superclass handling instead of being kept as the provider's language.
			if (m_bCurNamespaces) 
				handleStartNamespaceTermsElement(strLang);
			else
				m_strCurLang = strLang;
		}
		else if (strLocalName.equals("Term")){
			String strUsage = XMLAttributeHandler.getAttributeStringValue(attributes, "usage", null);
			if (m_bCurNamespaces) 
				handleStartNamespaceTermElement(strUsage);
			else
				m_strCurUsage = strUsage;
		}
		else
			super.startElement(strURI, strLocalName, strQName, attributes);
	};

	public void characters(char[] values, int iStart, int iLength) throws SAXException {
		// Every text chunk is passed to the superclass too, then buffered here for provider-level
		// elements.
		super.characters(values, iStart, iLength);
		
		// SAX may deliver one element's text in several chunks, so each chunk is appended, not
		// assigned.
		m_Content.append(values, iStart, iLength);
	}
	
	public void endElement(String strURI, String strLocalName, String strQName) 
			throws SAXException {
		if (strLocalName.equals("Name")) 
			m_strCurName = m_Content.toString();
		else if (strLocalName.equals("Type")) {
			try {
				// The input is uppercased first, so "local" becomes LOCAL. Unknown text leaves the
				// type null, and handleEndNamespaceProviderElement then drops the whole provider.
				m_CurType = IdentifierSourceType.valueOf(m_Content.toString().toUpperCase());
			} catch (IllegalArgumentException e) {
				m_CurType = null;
			}
		}
		else if (strLocalName.equals("IdentifierManagement")) {
			if (m_bCurProperties)
				m_bCurIdentifierManagment = Boolean.valueOf(m_Content.toString());
		}
		else if (strLocalName.equals("IdentifierResolver")) {
			if (m_bCurProperties)
				m_bCurIdentifierResolver = Boolean.valueOf(m_Content.toString());
		}
		else if (strLocalName.equals("DocumentsProvider")) {
			if (m_bCurProperties)
				m_bCurDocumentsProvider = Boolean.valueOf(m_Content.toString());
		}
		else if (strLocalName.equals("URL")) {
			// Only a URL inside Properties is taken as the provider's URL.
			if (m_bCurProperties)
				m_strCurURL = m_Content.toString();
		}
		else if(strLocalName.equals("Properties")){
			m_bCurProperties = false;						
		}
		else if (strLocalName.equals("Namespaces")) 
			handleEndNamespacesElement();
		else if (strLocalName.equals("Term")) {
			if (m_bCurNamespaces)
				handleEndNamespaceTermElement();
			else
				handleEndNamespaceProviderTermElement();
		}
		else if (strLocalName.equals("Terms")) {
			if (m_bCurNamespaces)
				handleEndNamespaceTermsElement();
			else
				m_strCurLang = null;
		}					
		else if(strLocalName.equals("NamespaceProvider")){
			handleEndNamespaceProviderElement();
		}					
		else
			super.endElement(strURI, strLocalName, strQName);
			
		// Resetting after each end tag means text after a child's closing tag starts a new buffer
		// instead of extending the child's text.
		m_Content = new StringBuilder();
	}	

	protected void handleStartNamespacesElement(){
		m_bCurNamespaces = true;
		m_CurNamespaceInfos = new LinkedHashSet<IdentifierNamespaceInfo>();
		super.handleStartNamespacesElement();
	}
	
	private void handleEndNamespacesElement(){
		// Copies the namespace infos the superclass parsed into this provider's set.
		m_CurNamespaceInfos.addAll(getNamespaceInfos());
		m_bCurNamespaces = false;
	}
	
	private void handleEndNamespaceProviderElement(){
		// A provider with no name or no recognised type is dropped without error, but its state is
		// still reset below.
		if(m_bNamespaceProvider && m_strCurName != null && m_CurType != null){
			IdentifierSource source = new IdentifierSource(m_strCurName, m_CurType, m_strCurURL);
			
			switch (m_CurType) {
			// For LOCAL the three flags apply and the URL is cleared, so a URL in the input never
			// survives. Other types keep the URL passed to the constructor.
			case LOCAL: source.setIdentifierManagement(m_bCurIdentifierManagment);
							source.setIdentifierResolver(m_bCurIdentifierResolver);
							source.setDocumentsProvider(m_bCurDocumentsProvider);
							source.setURL(null);					
				break;
			}
			if (m_CurNamespaceInfos != null)
				for (IdentifierNamespaceInfo curNamespaceInfo: m_CurNamespaceInfos) 
					source.addNamespace(curNamespaceInfo);
			if (m_CurTerms != null)
				source.setTerms(m_CurTerms);
			// A source equal to one already in the set is not added again, following the set's
			// equals semantics.
			m_Sources.add(source);
		}
		// Resetting here makes the next NamespaceProvider start from defaults instead of taking
		// over this one's flags, URL or namespaces.
		m_bNamespaceProvider = false;
		m_strCurName = null;
		m_CurType = null;
		m_bCurIdentifierManagment = false;
		m_bCurIdentifierResolver = false;
		m_bCurDocumentsProvider = false;
		m_strCurURL = null;
		m_CurNamespaceInfos = null;
		m_CurTerms = null;
	}
	
	private void handleEndNamespaceProviderTermElement(){
		// For example, <Terms lang="en"><Term usage="label">Foo</Term> stores "Foo" under en and
		// label. A Term with a null language or usage is skipped.
		if(m_bNamespaceProvider && m_CurTerms != null && m_strCurLang != null &&
				m_strCurUsage != null)
			m_CurTerms.setTerm(m_strCurLang, m_strCurUsage, m_Content.toString());
		// The usage is cleared after each Term, while the language stays until its Terms element
		// ends.
		m_strCurUsage = null;
	}
}

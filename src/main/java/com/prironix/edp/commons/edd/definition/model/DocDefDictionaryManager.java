/*
 * Keeps one DocDefDictionary per upper-cased language code and resolves localized DictionaryTerm
 * entries for definition nodes, document definitions, named predicates, data types and message
 * IDs. Each getTerm overload builds a lookup key from a small attribute map via
 * DictionaryTerm.getDictKey, then picks either the active dictionary or the one for a given
 * language. On a miss it creates a default term whose attributes produce that same key and stores
 * it. Before returning, an empty denotation or description is filled from the object's name or ID.
 * Lookups therefore mutate the dictionaries, adding missing languages and missing terms.
 */
package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * The DictionaryManager is responsible for creating and managing EDD Elements and their localized Descriptions of multiple document definitions.
 */
public class DocDefDictionaryManager
{
	/**
	 * Language used when no dictionary exists at all; getActiveDictionary registers and activates
	 * an empty dictionary under this code.
	 */
	private final String									DEFAULT_LANGUAGE_CODE	= "DE";

	/**
	 * Sorted by language code so that, with no active dictionary set, getActiveDictionary falls
	 * back to the alphabetically first code, e.g. "DE" before "EN".
	 */
	private final SortedMap<String, DocDefDictionary>	m_Dictionaries;

	/**
	 * Null until setActiveDictionary runs; until then getActiveDictionary chooses a fallback on
	 * each call.
	 */
	private DocDefDictionary							m_ActiveDictionary;

	private String										m_strActiveLanguageCode;

	public DocDefDictionaryManager()
	{
		m_Dictionaries = new TreeMap<>();
		// Reports DE before any dictionary is activated, while m_ActiveDictionary is still null.
		m_strActiveLanguageCode = DEFAULT_LANGUAGE_CODE;
	}

	public void addDictionary(String strLangCode, DocDefDictionary dict)
	{
		// Codes are upper-cased at every entry point, so "de" and "DE" address the same
		// dictionary; a null code raises NullPointerException here.
		m_Dictionaries.put(strLangCode.toUpperCase(), dict);
	}

	public void removeDictionary(String strLangCode)
	{
		m_Dictionaries.remove(strLangCode.toUpperCase());
	}

	public Set<String> getLangCodes()
	{
		return m_Dictionaries.keySet();
	}

	public DocDefDictionary getDictionary(String strLangCode)
	{
		// Never returns null: an unknown code gets a new empty dictionary that is stored, so it
		// appears in getLangCodes afterwards.
		DocDefDictionary dict = m_Dictionaries.get(strLangCode.toUpperCase());
		if (dict == null)
		{
			dict = new DocDefDictionary();
			m_Dictionaries.put(strLangCode.toUpperCase(), dict);
		}

		return dict;
	}

	public DocDefDictionary getActiveDictionary()
	{
		DocDefDictionary dict = m_ActiveDictionary;
		if (dict == null)
		{
			// Try to determine active Dictionary
			Object[] langCodes = m_Dictionaries.keySet().toArray();
			// The first key of the sorted map is used but not stored as active, so this choice is
			// repeated on every call and changes if a code that sorts earlier is added later.
			if (langCodes.length > 0)
			{
				String strLangCode = (String) langCodes[0];
				dict = m_Dictionaries.get(strLangCode);
			}
			else
			{
				// With no dictionaries at all, an empty one is registered under the default code
				// and made active; setActiveDictionary finds this same instance through
				// getDictionary, so later calls return it directly.
				dict = new DocDefDictionary();
				addDictionary(DEFAULT_LANGUAGE_CODE, dict);
				setActiveDictionary(DEFAULT_LANGUAGE_CODE);
			}
		}

		return dict;
	}

	public String getActiveLanguageCode()
	{
		return m_strActiveLanguageCode;
	}

	public void setActiveDictionary(String strLangCode)
	{
		// The code is stored upper-cased, and getDictionary creates the dictionary if it is
		// missing, so activation never leaves m_ActiveDictionary null.
		m_strActiveLanguageCode = strLangCode.toUpperCase();
		m_ActiveDictionary = getDictionary(strLangCode);
	}

	public DictionaryTerm getTerm(IEDDNode defNode)
	{
		// A null language code tells getTermInternal to use the active dictionary.
		DictionaryTerm term = getTermInternal(null, defNode);

		return term;
	}

	public DictionaryTerm getTerm(String strLangCode, IEDDNode defNode)
	{
		return getTermInternal(strLangCode, defNode);
	}

	private DictionaryTerm getTermInternal(String strLangCode, IEDDNode defNode)
	{
		DictionaryTerm term = null;

		// Get right dictionary
		DocDefDictionary dict = null;
		// Null selects the active dictionary; any other code goes through getDictionary, which
		// creates the dictionary if it is absent.
		if (strLangCode == null)
			dict = getActiveDictionary();
		else
			dict = getDictionary(strLangCode);

		// Create Dictionary Key
		String strDictKey = buildEDDNodeKey(defNode);

		// Try to find desired term
		term = dict.getTerm(strDictKey);
		// On a miss the default term is stored under the key derived from its own attributes,
		// which are the same names and values buildEDDNodeKey used, so the next lookup finds it;
		// e.g. documentid "Invoice" and localname "amount" give
		// "documentid=Invoice;localname=amount;" both times.
		if (term == null)
		{
			term = createDefaultTerm(defNode);
			dict.addTerm(DictionaryTerm.getDictKey(term.getAttribs()), term);
		}

		// Runs on found terms too, so a stored term with an empty denotation or description is
		// patched in place with the local name.
		setDefaultTermValues(defNode, term);

		return term;
	}

	private String buildEDDNodeKey(IEDDNode defNode)
	{
		Map<String, String> params = new HashMap<>();
		// A reference is keyed by its own ID rather than by the ID of the document definition it
		// belongs to.
		if (defNode instanceof DocDefReference)
		{
			final DocDefReference docRef = (DocDefReference) defNode;
			params.put("documentid", docRef.getID());
		} else
		{
			params.put("documentid", defNode.getDocumentDefinition().getID());
		}
		params.put("localname", defNode.getLocalName());
		// The prefix is included only when present, so prefixed and unprefixed nodes with the same
		// local name get different keys.
		if (defNode.getNamespacePrefix() != null)
			params.put("namespaceprefix", defNode.getNamespacePrefix());

		String strDictKey = DictionaryTerm.getDictKey(params);

		return strDictKey;
	}

	private DictionaryTerm createDefaultTerm(IEDDNode defNode)
	{
		DictionaryTerm term = new DictionaryTerm();
		// Must add exactly the attributes buildEDDNodeKey puts in its map; any difference would
		// store the term under a key that later lookups never hit.
		if (defNode instanceof DocDefReference) {
			final DocDefReference docRef = (DocDefReference) defNode;
			term.addAttrib("documentid", docRef.getID());
		} else {
			term.addAttrib("documentid", defNode.getDocumentDefinition().getID());
		}
		term.addAttrib("localname", defNode.getLocalName());
		String strNamespacePrefix = defNode.getNamespacePrefix();
		if (strNamespacePrefix != null)
			term.addAttrib("namespaceprefix", strNamespacePrefix);

		return term;
	}

	private void setDefaultTermValues(IEDDNode defNode, DictionaryTerm term)
	{
		// New DictionaryTerm instances start with empty strings, so a fresh default node term
		// always takes the local name here.
		if (!term.hasDenotation())
			term.setDenotation(defNode.getLocalName());
		if (!term.hasDescrtiption())
			term.setDescription(defNode.getLocalName());
	}

	public DictionaryTerm getTerm(IDocumentDefinition docDef)
	{
		DictionaryTerm term = null;

		// Create Dictionary Key
		String strDictKey = buildDocDefKey(docDef);

		// Try to find desired term
		DocDefDictionary activeDict = getActiveDictionary();
		term = activeDict.getTerm(strDictKey);
		// Shares the active dictionary with node terms; the "document" attribute name keeps these
		// keys, e.g. "document=Invoice;", apart from node keys, which use "documentid".
		if (term == null)
		{
			term = createDefaultTerm(docDef);
			activeDict.addTerm(DictionaryTerm.getDictKey(term.getAttribs()), term);
		}

		setDefaultTermValues(docDef, term);

		return term;
	}

	public DictionaryTerm getTerm(String strLangCode, IDocumentDefinition docDef)
	{
		DictionaryTerm term = null;

		// Create Dictionary Key
		String strDictKey = buildDocDefKey(docDef);

		// Try to find desired term
		DocDefDictionary dict = getDictionary(strLangCode);
		term = dict.getTerm(strDictKey);
		if (term == null)
		{
			term = createDefaultTerm(docDef);
			dict.addTerm(DictionaryTerm.getDictKey(term.getAttribs()), term);
		}

		setDefaultTermValues(docDef, term);

		return term;
	}

	private String buildDocDefKey(IDocumentDefinition docDefinition)
	{
		Map<String, String> params = new HashMap<>();
		params.put("document", docDefinition.getID());

		String strDictKey = DictionaryTerm.getDictKey(params);

		return strDictKey;
	}

	private DictionaryTerm createDefaultTerm(IDocumentDefinition docDef)
	{
		DictionaryTerm term = new DictionaryTerm();
		term.addAttrib("document", docDef.getID());

		return term;
	}

	private void setDefaultTermValues(IDocumentDefinition docDef, DictionaryTerm term)
	{
		if (!term.hasDenotation())
			term.setDenotation(docDef.getID());
		if (!term.hasDescrtiption())
			term.setDescription(docDef.getID());
	}

	public DictionaryTerm getTerm(String strLangCode, NamedPredicateWrapper namedPredicateWrapper)
	{
		DictionaryTerm term = null;

		// Create Dictionary Key
		String strDictKey = buildPredicateKey(namedPredicateWrapper);

		// Try to find desired term
		DocDefDictionary dict = getDictionary(strLangCode);
		term = dict.getTerm(strDictKey);
		if (term == null)
		{
			term = createDefaultTerm(namedPredicateWrapper);
			dict.addTerm(DictionaryTerm.getDictKey(term.getAttribs()), term);
		}

		setDefaultTermValues(namedPredicateWrapper, term);

		return term;
	}

	public DictionaryTerm getTerm(NamedPredicateWrapper namedPredicateWrapper)
	{
		DictionaryTerm term = null;

		// Create Dictionary Key
		String strDictKey = buildPredicateKey(namedPredicateWrapper);

		// Try to find desired term
		DocDefDictionary activeDict = getActiveDictionary();
		term = activeDict.getTerm(strDictKey);
		if (term == null)
		{
			term = createDefaultTerm(namedPredicateWrapper);
			activeDict.addTerm(DictionaryTerm.getDictKey(term.getAttribs()), term);
		}

		setDefaultTermValues(namedPredicateWrapper, term);

		return term;
	}

	private void setDefaultTermValues(NamedPredicateWrapper namedPredicateWrapper, DictionaryTerm term)
	{
		if (!term.hasDenotation())
			term.setDenotation(namedPredicateWrapper.getName());
		if (!term.hasDescrtiption())
			term.setDescription(namedPredicateWrapper.getName());
	}

	private DictionaryTerm createDefaultTerm(NamedPredicateWrapper namedPredicateWrapper)
	{
		DictionaryTerm term = new DictionaryTerm();
		term.addAttrib("predicate", namedPredicateWrapper.getName());
		// Denotation and description are preset here, so setDefaultTermValues has nothing to fill
		// for a newly created predicate term.
		term.setDenotation(namedPredicateWrapper.getName());
		term.setDescription(namedPredicateWrapper.getName());

		return term;
	}

	public DictionaryTerm getTerm(AbstractDataType dataType)
	{
		DictionaryTerm term = null;

		// Create Dictionary Key
		String strDictKey = buildDataTypeKey(dataType);

		// Try to find desired term
		DocDefDictionary activeDict = getActiveDictionary();
		term = activeDict.getTerm(strDictKey);
		if (term == null)
		{
			term = createDefaultTerm(dataType);
			activeDict.addTerm(DictionaryTerm.getDictKey(term.getAttribs()), term);
		}

		setDefaultTermValues(dataType, term);

		return term;
	}

	public DictionaryTerm getTerm(String strLangCode, AbstractDataType dataType)
	{
		DictionaryTerm term = null;

		// Create Dictionary Key
		String strDictKey = buildDataTypeKey(dataType);

		// Try to find desired term
		DocDefDictionary dict = getDictionary(strLangCode);
		term = dict.getTerm(strDictKey);
		if (term == null)
		{
			term = createDefaultTerm(dataType);
			dict.addTerm(DictionaryTerm.getDictKey(term.getAttribs()), term);
		}

		setDefaultTermValues(dataType, term);

		return term;
	}

	private String buildPredicateKey(NamedPredicateWrapper namedPredicateWrapper)
	{
		Map<String, String> params = new HashMap<>();
		params.put("predicate", namedPredicateWrapper.getName());

		String strDictKey = DictionaryTerm.getDictKey(params);

		return strDictKey;
	}

	private String buildDataTypeKey(AbstractDataType dataType)
	{
		Map<String, String> params = new HashMap<>();
		// A data type with ID X is looked up as "datatype=X;", a key that cannot collide with the
		// other key kinds in the same dictionary.
		params.put("datatype", dataType.getID());

		String strDictKey = DictionaryTerm.getDictKey(params);

		return strDictKey;
	}

	private DictionaryTerm createDefaultTerm(AbstractDataType dataType)
	{
		DictionaryTerm term = new DictionaryTerm();
		term.addAttrib("datatype", dataType.getID());

		return term;
	}

	private void setDefaultTermValues(AbstractDataType dataType, DictionaryTerm term)
	{
		if (!term.hasDenotation())
			term.setDenotation(dataType.getID());
		if (!term.hasDescrtiption())
			term.setDescription(dataType.getID());
	}

	/**
	 * Differs from getTerm(String, String) only by arity: one argument is a message ID resolved in
	 * the active dictionary, two arguments are a language code followed by a message ID.
	 */
	public DictionaryTerm getTerm(String messageID)
	{
		DictionaryTerm term = null;

		// Create Dictionary Key
		String strDictKey = buildMessageKey(messageID);

		// Try to find desired term
		DocDefDictionary activeDict = getActiveDictionary();
		term = activeDict.getTerm(strDictKey);
		if (term == null)
		{
			term = createDefaultTerm(messageID);
			activeDict.addTerm(DictionaryTerm.getDictKey(term.getAttribs()), term);
		}

		setDefaultTermValues(messageID, term);

		return term;
	}

	public DictionaryTerm getTerm(String strLangCode, String messageID)
	{
		DictionaryTerm term = null;

		// Create Dictionary Key
		String strDictKey = buildMessageKey(messageID);

		// Try to find desired term
		DocDefDictionary dict = getDictionary(strLangCode);
		term = dict.getTerm(strDictKey);
		if (term == null)
		{
			term = createDefaultTerm(messageID);
			dict.addTerm(DictionaryTerm.getDictKey(term.getAttribs()), term);
		}

		setDefaultTermValues(messageID, term);

		return term;
	}

	private String buildMessageKey(String messageID)
	{
		Map<String, String> params = new HashMap<>();
		params.put("message", messageID);

		String strDictKey = DictionaryTerm.getDictKey(params);

		return strDictKey;
	}

	private DictionaryTerm createDefaultTerm(String messageID)
	{
		DictionaryTerm term = new DictionaryTerm();
		// Must match buildMessageKey's single "message" attribute so the stored key equals the
		// lookup key.
		term.addAttrib("message", messageID);
		term.setDenotation(messageID);
		term.setDescription(messageID);

		return term;
	}

	private void setDefaultTermValues(String messageID, DictionaryTerm term)
	{
		if (!term.hasDenotation())
			term.setDenotation(messageID);
		if (!term.hasDescrtiption())
			term.setDescription(messageID);
	}
}

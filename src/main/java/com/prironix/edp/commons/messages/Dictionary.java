package com.prironix.edp.commons.messages;

import java.util.HashMap;
import java.util.Set;

/**
 * Maps a language code to its terms. Keys are compared exactly as HashMap keys, so "en" and "EN"
 * are different languages.
 */
public class Dictionary extends HashMap<String, DictTerms> 
{
    private static final long serialVersionUID = -5836770996754588550L;
	public static final String LANG_DEFAULT = "EN";
	
	/**
	 * Contexts in which the terms are used
	 */
	public static final String CONTEXT_PRIVILEGES = "privs";
	public static final String CONTEXT_SUBJECTS   = "subjects";
	public static final String CONTEXT_JMPROTOCOL = "jmProtocol";
	public static final String CONTEXT_JOBDEFS    = "jobdef";
	public static final String CONTEXT_IDNAMESPACEPROVIDER = "idNamespaceProvider";
	
	public static final String USAGE_TITLE       = "title";
	public static final String USAGE_DESCRIPTION = "info";
	public static final String USAGE_MESSAGE     = "msg";
	public static final String USAGE_CATEGORY    = "category";

	/**
	 * Returns all terms for a given language.
	 * 
	 * @param strLang The language code.
	 * 
	 * @return The {@link DictTerms} or null if language not found
	 */
	public DictTerms getTerms(final String strLang)
	{
		return this.get(strLang);
	}
	
	/**
	 * Returns a term used in a given context and language.
	 * 
	 * @param strLang  The language code.
	 * @param strUsage Can be one of the USAGE_* constants.
	 * 
	 * @return The term or null if not found
	 */
	public String getTerm(final String strLang, final String strUsage)
	{
		String strTerm = null;
		// DictTerms is used as a HashMap<String, String> here. An unknown language and an unknown
		// usage both yield null.
		HashMap<String, String> terms = this.get(strLang);
		if(terms != null){
			strTerm = terms.get(strUsage);
		}
		return strTerm;
	}
	
	/**
	 * Sets term in given context and language
	 * 
	 * @param strLang The language code.
	 * @param strUsage  Can be one of the USAGE_* constants.
	 * @param strTerm The new term.
	 */
	public void setTerm(final String strLang, final String strUsage, final String strTerm)
	{
		// Creates the language entry on first use. A later set for the same usage replaces the
		// earlier term.
		DictTerms terms = this.get(strLang);
		if(terms == null){
			terms = new DictTerms();
			this.put(strLang, terms);
		}
		terms.put(strUsage, strTerm);
	}
	
	/**
	 * Returns a distinct list of all languages for the actual dictionary object.
	 */
	public Set<String> getLanguages()
	{
		// This is the live key set of the map. Removing from it removes whole languages from the
		// dictionary.
		return this.keySet();
	}
}

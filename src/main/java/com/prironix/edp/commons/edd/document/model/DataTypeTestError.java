/*
 * A validation error produced by a data type test. It carries a fixed severity, type and source
 * node, and resolves its message text from the dictionary by message ID.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.Severity;

public class DataTypeTestError extends AbstractError {

    private final DocDefDictionaryManager m_Dict;
    private final Severity m_Severity;
    private final String m_strMessageID;
    private final IEDNode m_Source;
    private final ErrorInfoType m_Type;

    public DataTypeTestError(DocDefDictionaryManager dict, Severity severity, String strMessageID, IEDNode source,
	    ErrorInfoType type) {
	m_Dict = dict;
	m_Severity = severity;
	m_strMessageID = strMessageID;
	m_Source = source;
	m_Type = type;
    }

    @Override
    public ErrorInfoType getErrorType() {
	return m_Type;
    }

    @Override
    public String getMessage() {
	// The term is looked up on every call, so the message reflects the dictionary's current
	// content rather than a copy taken at construction.
	DictionaryTerm term = m_Dict.getTerm(m_strMessageID);
	return term.getDenotation();
    }

    @Override
    public Severity getSeverity() {
	return m_Severity;
    }

    @Override
    public IEDNode getSource() {
	return m_Source;
    }

}

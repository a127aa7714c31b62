/*
 * An immutable pair of document type and document number with value semantics. It may be null in
 * either field, and it can be used as a map key or compared with any IDTDN.
 */
package com.prironix.edp.commons.edd.document.model;

public class DTDN implements IDTDN, Cloneable {

    private final String m_strDocType;
    private final String m_strDocNumber;

    public DTDN(String strDocType, String strDocNumber) {
	m_strDocType = strDocType;
	m_strDocNumber = strDocNumber;
    }

    @Override
    public String getDocNumber() {
	return m_strDocNumber;
    }

    @Override
    public String getDocType() {
	return m_strDocType;
    }

    @Override
    public String toString() {
	// Example: type "T" and number "7" print as "T::7".
	return m_strDocType + "::" + m_strDocNumber;
    }

    @Override
    public int hashCode() {
	final int prime = 31;
	int iResult = 1;
	// Standard 31-multiplier combination: number first, then type, with a null field counting as
	// 0. It agrees with equals, which compares the same two fields.
	iResult = prime * iResult + (m_strDocNumber == null ? 0 : m_strDocNumber.hashCode());
	iResult = prime * iResult + (m_strDocType == null ? 0 : m_strDocType.hashCode());
	return iResult;
    }

    @Override
    public boolean equals(Object obj) {
	if (this == obj) {
	    return true;
	}
	if (obj == null) {
	    return false;
	}
	// Any IDTDN implementation with the same type and number is equal, not only DTDN instances.
	if (!(obj instanceof IDTDN)) {
	    return false;
	}
	IDTDN other = (IDTDN) obj;
	if (m_strDocNumber == null) {
	    if (other.getDocNumber() != null) {
		return false;
	    }
	} else if (!m_strDocNumber.equals(other.getDocNumber())) {
	    return false;
	}
	if (m_strDocType == null) {
	    if (other.getDocType() != null) {
		return false;
	    }
	} else if (!m_strDocType.equals(other.getDocType())) {
	    return false;
	}
	return true;
    }

    @Override
    public DTDN clone() {
	// Builds a new instance instead of calling super.clone. This is enough because both fields are
	// immutable strings.
	return new DTDN(m_strDocType, m_strDocNumber);
    }

}

package com.prironix.edp.commons.entityidentifier.model;

import java.util.List;

/**
 * Mutable data holder with no validation. The documents list is kept by reference, so the caller
 * and this object share its changes.
 */
public class IdentifierData
{
	private String							m_strIdentifier;
	private String							m_strNamespace;
	private IdentifierAssignmentFilter		m_assignment;
	private String							m_strSubstitute;
	private List<String>					m_documents;

	public IdentifierData(String strIdentifier, String strNamespace, IdentifierAssignmentFilter assignment, String strSubstitute, List<String> documents)
	{
		m_strIdentifier = strIdentifier;
		m_strNamespace = strNamespace;
		m_assignment = assignment;
		m_strSubstitute = strSubstitute;
		// The list is not copied. Later changes made through either reference are visible to both.
		m_documents = documents;
	}

	/**
	 * @return the identifier
	 */
	public String getIdentifier()
	{
		return m_strIdentifier;
	}

	/**
	 * @param strIdentifier the identifier to set
	 */
	public void setIdentifier(String strIdentifier)
	{
		m_strIdentifier = strIdentifier;
	}

	/**
	 * @return the namespace
	 */
	public String getNamespace()
	{
		return m_strNamespace;
	}

	/**
	 * @param strNamespace the namespace to set
	 */
	public void setNamespace(String strNamespace)
	{
		m_strNamespace = strNamespace;
	}

	/**
	 * @return the assignment
	 */
	public IdentifierAssignmentFilter getAsignment()
	{
		return m_assignment;
	}

	/**
	 * @param assignment the assignment to set
	 */
	public void setAssignment(IdentifierAssignmentFilter assignment)
	{
		m_assignment = assignment;
	}

	/**
	 * @return the substitute
	 */
	public String getSubstitute()
	{
		return m_strSubstitute;
	}

	/**
	 * @param strSubstitute the substitute to set
	 */
	public void setSubstitute(String strSubstitute)
	{
		m_strSubstitute = strSubstitute;
	}

	/**
	 * @return the documents
	 */
	public List<String> getDocuments()
	{
		return m_documents;
	}

	/**
	 * @param documents the documents to set
	 */
	public void setDocuments(List<String> documents)
	{
		m_documents = documents;
	}

	/**
	 * @param strDocument the document to add
	 */
	public void addDocument(String strDocument)
	{
		// Appends to whatever list was supplied. A null list throws NullPointerException, and an
		// unmodifiable list throws UnsupportedOperationException.
		m_documents.add(strDocument);
	}
}

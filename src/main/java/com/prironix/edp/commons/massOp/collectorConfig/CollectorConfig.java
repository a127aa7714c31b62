/*
 * Holds the settings for one collection run. It records which documents to pick (by subsets, by
 * query elements or by a descriptor list, chosen through the selection mode), which document tests
 * to apply, and whether matched documents are deleted or exported. Lists are handed out only as
 * copies, so callers change them through the add, remove and update methods. The JSON composer
 * reads these values back through the getters and writes only the selection data that belongs to
 * the current mode.
 */
package com.prironix.edp.commons.massOp.collectorConfig;

import com.prironix.edp.commons.massOp.documentTest.DocumentTestContainer;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.search.QueryElement;

import java.util.List;
import java.util.Vector;

public class CollectorConfig {
	
	/**
	 * Insertion order is kept, and updateSubset replaces an entry at its old position rather than
	 * appending.
	 */
	private final List<Subset> m_subsets = new Vector<>();
	private final List<QueryElement> m_QueryElements = new Vector<>();
	private byte[] m_descriptorList;
	private String m_strDescriptorListName;
	/**
	 * Starts as an empty container but can be set to null through setDocumentTests, which is why
	 * addDocumentTest recreates it on demand.
	 */
	private DocumentTestContainer m_documentTests;
	private boolean m_bDeleteDocuments;
	private boolean m_bExport;
	/**
	 * Starts as None, and in that mode the composer writes neither query elements nor descriptor
	 * data.
	 */
	private SelectionMode m_SelectionMode;
	private String m_strElasticSearchQuery;
	
	public CollectorConfig() {
		m_documentTests = new DocumentTestContainer();
		m_strDescriptorListName = "";
		m_SelectionMode = SelectionMode.None;
	}
	
	public List<Subset> getSubsets() {
		// Returns a copy, so adding to or removing from the result leaves this config unchanged,
		// though the Subset objects themselves are shared.
		List<Subset> subsets = new Vector<>(m_subsets);
		
		return subsets;
	}

	public String getDescriptorListName() {
		return m_strDescriptorListName;
	}

	public DocumentTestContainer getDocumentTests() {
		return m_documentTests;
	}
	
	public boolean isDeleteDocumentsEnabled() {
		return m_bDeleteDocuments;
	}
	
	public void addSubset(final Subset subset) {
		m_subsets.add(subset);
	}
	
	public void removeSubset(final Subset subset) {
		m_subsets.remove(subset);
	}

	/**
	 * Replaces oldSubset in place, keeping its position. oldSubset must be in the list, since
	 * indexOf gives -1 otherwise and remove(-1) throws ArrayIndexOutOfBoundsException. Matching
	 * uses equals, so with duplicates only the first match is replaced.
	 */
	public void updateSubset(final Subset oldSubset, final Subset newSubset) {
		int iPos = m_subsets.indexOf(oldSubset);
		
		m_subsets.remove(iPos);
		m_subsets.add(iPos, newSubset);
	}

	public void setDescriptorListName(final String strDescriptorListFileName) {
		m_strDescriptorListName = strDescriptorListFileName;
	}

	public void setDocumentTests(final DocumentTestContainer documentTests) {
		m_documentTests = documentTests;
	}
	
	public void setDeleteDocuments(final boolean bDeleteDocuments) {
		m_bDeleteDocuments = bDeleteDocuments;
	}

	public void addDocumentTest(final IDocumentTest docTest) {
		// setDocumentTests may have stored null, so the container is created before adding.
		if(null == m_documentTests) {
			m_documentTests = new DocumentTestContainer();
		}
		
		m_documentTests.addDocTest(docTest);
	}

	/**
	 * Same in-place replacement for query elements, with the same requirement that oldElement is
	 * present.
	 */
	public void updateQueryElement (final QueryElement oldElement, final QueryElement newElement) {
		int iPos = m_QueryElements.indexOf(oldElement);

		m_QueryElements.remove(iPos);
		m_QueryElements.add(iPos, newElement);
	}
	
	public void removeDocumentTest(final IDocumentTest docTest) {
		m_documentTests.getDocTests().remove(docTest);
	}

	public boolean isExportEnabled() {
		return m_bExport;
	}

	public void setExportEnabled(final boolean export) {
		m_bExport = export;
	}
	
	public SelectionMode getSelectionMode() {
		return m_SelectionMode;
	}
	
	public void setSelectionMode(final SelectionMode selectionMode) {
		m_SelectionMode = selectionMode;
	}

	public void updateDocTest(final IDocumentTest oldTest, IDocumentTest updatedTest) {
		m_documentTests.updateDocTest(oldTest, updatedTest);
	}

	public byte[] getDescriptorList() {
		return m_descriptorList;
	}
	
	public void setDescriptorList(byte[] descriptorList) {
		this.m_descriptorList = descriptorList;
	}

	public void addQueryElements(final List<QueryElement> queryElements) {
		m_QueryElements.addAll(queryElements);
	}

	public void addQueryElement(final QueryElement queryElement) {
		m_QueryElements.add(queryElement);
	}

	public void removeQueryElement(final QueryElement queryElement) {
		m_QueryElements.remove(queryElement);
	}

	public List<QueryElement> getQueryElements() {
		// Copy for the same reason as in getSubsets.
		final List<QueryElement> qElements = new Vector<QueryElement>(m_QueryElements);
		
		return qElements;
	}

	public String getElasticSearchQuery() {
		return m_strElasticSearchQuery;
	}
	
	public void setElasticSearchQuery(String strElasticSearchQuery) {
		this.m_strElasticSearchQuery = strElasticSearchQuery;
	}
}

package com.prironix.edp.desktop.wizards.docimport.csv.importer;

import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.File;
import java.nio.charset.Charset;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;

/**
 * Representation of all required information for a CSV import.
 */
public class CsvImportConfiguration {

	private Charset m_Charset;
	private CSVFormat m_csvFormat;
	private String m_strDocDefID;
	private Map<Object, List<Integer>> m_ElementToColumns;
	private File m_ExcelFile;
	private boolean m_bCreateNewDocDef;
	private int m_iTotalDocumentsCreated = 0;

	/**
	 * 
	 * @return the selected charset.
	 */
	public Charset getCharset() {
		return m_Charset;
	}

	/**
	 * 
	 * @return the selected document definition.
	 */
	public String getDocDefID() {
		return m_strDocDefID;
	}

	/**
	 * 
	 * @return all mappings of an element to a list of column positions
	 *         (0-based). The key is either the EDDNode from the definition or
	 *         the element name, whereas the value depicts the columns of the
	 *         csv file.
	 */
	public Map<Object, List<Integer>> getElementToColumns() {
		return m_ElementToColumns;
	}

	/**
	 * 
	 * @return the csv or excel file containing the information.
	 */
	public File getExcelFile() {
		return m_ExcelFile;
	}

	/**
	 * Sets the selected charset.
	 * 
	 * @param strCharsetName the text description of the charset.
	 */
	public void setCharset(String strCharsetName) {
		this.m_Charset = Charset.forName(strCharsetName);
	}

	/**
	 * Sets the selected document definition.
	 * 
	 * @param docDefId the selected document definition. @see
	 *                 CsvImportConfiguration#getDocDefiniton()
	 */
	public void setDocDefID(String docDefId) {
		this.m_strDocDefID = docDefId;
	}

	/**
	 * 
	 * @param elementToColumns (@see CsvImportConfiguration#getElementToColumns).
	 */
	public void setElementToColumns(Map<Object, List<Integer>> elementToColumns) {
		this.m_ElementToColumns = elementToColumns;
	}

	/**
	 * Sets the selected csv or excel file.
	 * 
	 * @param excelFile the file to import.
	 */
	public void setExcelFile(File excelFile) {
		this.m_ExcelFile = excelFile;
	}

	public void setCreateNewDocDef(boolean bCreate) {
		this.m_bCreateNewDocDef = bCreate;
	}

	public boolean createNewDocDef() {
		return this.m_bCreateNewDocDef;
	}

	public List<Integer> getColumnIndices(IEDDNode node) {
		List<Integer> columnIndices = this.m_ElementToColumns.get(node);

		if (columnIndices == null) {
			return Collections.emptyList();
		}

		return columnIndices;
	}

	public List<Integer> getColumnIndices(String strElement) {
		List<Integer> columnIndices = this.m_ElementToColumns.get(strElement);

		if (columnIndices == null) {
			return Collections.emptyList();
		}

		return columnIndices;
	}

	/**
	 * @return documentDefinition represented by created document definition id.
	 */
	public DocumentDefinition getDocDefiniton() {
		return EDDProvider.getInstance().getEDD().getDocDefManager().getDocDef(getDocDefID());
	}

	public void setTotalDocsCreated(int iDocs) {
		m_iTotalDocumentsCreated = iDocs;
	}

	public int getTotalDocsCreated() {
		return m_iTotalDocumentsCreated;
	}

	public void setCSVFormat(CSVFormat format) {
		m_csvFormat = format;
	}

	public CSVFormat getCSVFormat() {
		return m_csvFormat;
	}
}

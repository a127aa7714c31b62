/*
 * Holds the configuration of one computed column: its SQL datatype, index direction, usage, null
 * value, normalizers, target database and Elasticsearch settings. It also holds one row value per
 * fragment type, which extracts the column's value from a document. Row values are looked up by
 * fragment type, falling back to the entry stored under FRAGMENTTYPE_ALL. Identity rests on the
 * column name alone, which passes through DBUtils in the constructor and in setName; equals,
 * hashCode and clone all work from that name.
 */
package com.prironix.edp.commons.ejeconfig.indexing.cc;

import com.prironix.edp.commons.common.InvalidArgumentException;
import com.prironix.edp.commons.ejeconfig.indexing.EDPElasticSearchSource;
import com.prironix.edp.commons.ejeconfig.indexing.EJEIndexConfig;
import com.prironix.edp.commons.ejeconfig.indexing.IndexingDb;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.Normalizer;
import com.prironix.edp.commons.system.DBUtils;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Vector;

/**
 * This class represents a 'computed column' part in the <cc/> XML-element in ejeidx.xml.
 * 
 * 
 *
 */
public class ComputedColumn implements Cloneable{

	/**
	 * Name for the XPath logical value containing a fallback XPath expression for the indexed document
	 * which HAS NO explicit RowValue defined.
	 */
	public static final String FRAGMENTTYPE_ALL = "$$ALL$$";
	private static final String USAGE_SORT = "sort";
	private CCSQLDataType m_datatype;
	private String m_strName;
	/**
	 * The list instance is fixed at construction, and getUsedNormalizers hands out this same list,
	 * so changes made through it affect the column. The order of addition is the order shown by
	 * getNormalizersAsString.
	 */
	private final List<Normalizer> m_usedNormalizers;
	private CCIndexDirection m_indexDirection;
	private Map<String, CCRowValue> m_rowValues = null;
	private String m_strUsage;
	private String[] m_strIndexGroups;
	private String m_strNullValue;
	private IndexingDb m_IndexingDb;
	
	protected EDPElasticSearchSource m_EsSource = null;
	private String m_strElasticSearchFieldDefinition;
	
	/**
	 * This flag indicates, if jai.parser is allowed to convert date values after extracting
	 * Flag is false by default
	 */
	private boolean m_bConvertValue = false;
	
	public ComputedColumn(String strName) {
		m_strName = DBUtils.getNormalizeIdentiferPart(strName);
		m_usedNormalizers = new Vector<Normalizer>();
		m_rowValues = new HashMap<String, CCRowValue>();
	}

	/**
	 * setUsage stores the usage in lowercase and this compares it with "sort", so a configured
	 * "Sort" or "SORT" also marks the column for sorting.
	 */
	public boolean isUsedForSort() {
		return getUsage().equals(USAGE_SORT);
	}

	public String getNormalizersAsString() {
		String strRes = "";

		// Joins normalizer names with commas and no trailing separator: normalizers named a and b
		// give "a,b", and an empty list gives "".
		Iterator<Normalizer> curNorIt = m_usedNormalizers.iterator();
		Normalizer curNor = null;
		while(curNorIt.hasNext()) {
			curNor = curNorIt.next();
			if(curNorIt.hasNext()) {
				strRes += curNor.getName()+",";
			} else {
				strRes += curNor.getName();
			}
		}

		return strRes;
	}

	public String getNullValue() {
		return m_strNullValue;
	}

	public void setNullValue(String nullValue) {
		m_strNullValue = nullValue;
	}

	public void setUsage(String usage) {
		m_strUsage = usage.toLowerCase();
	}

	public String getUsage() {
		return m_strUsage.toLowerCase();
	}

	public void setDatatype(CCSQLDataType datatype) {
		m_datatype = datatype;
	}

	public void setIndexDirection(CCIndexDirection indexDirection) {
		m_indexDirection = indexDirection;
	}

	public CCRowValue getRowValue(String strFragmentType) {
		CCRowValue rv = null;
		// A null fragment type skips the direct lookup, and any miss falls back to
		// FRAGMENTTYPE_ALL. For example, with entries for "invoice" and ALL, a lookup for "letter"
		// gets the ALL row value.
		if(strFragmentType != null) {
			rv = m_rowValues.get(strFragmentType);
		}
		if(rv == null) {
			rv = m_rowValues.get(FRAGMENTTYPE_ALL);
		}
		return rv;
	}

	public Collection<CCRowValue> getRowValues() {
		return m_rowValues.values();
	}
	/**
	 * A row value with no fragment type is stored under FRAGMENTTYPE_ALL. A second value for the
	 * same key replaces the first, so each fragment type keeps at most one row value.
	 */
	public void addRowValue(CCRowValue val) {
		if(val.getFragmentType() == null) {
			m_rowValues.put(FRAGMENTTYPE_ALL, val);
		} else {
			m_rowValues.put(val.getFragmentType(), val);
		}
	}

	public boolean addNormalizer(Normalizer n) {
		return m_usedNormalizers.add(n);
	}

	public boolean removeNormalizer(Normalizer n) {
		return m_usedNormalizers.remove(n);
	}

	public CCSQLDataType getDatatype() {
		return m_datatype;
	}

	public List<Normalizer> getUsedNormalizers() {
		return m_usedNormalizers;
	}

	public String getName() {
		return m_strName;
	}
    
	public void setName(String strName) {
		m_strName = DBUtils.getNormalizeIdentiferPart(strName);
	}

	public void setIndexGroupsNames(String[] s)  {
		// The array is copied on the way in, but getIndexGroupsNames returns that stored copy
		// itself.
		m_strIndexGroups = s.clone();
	}

	public String[] getIndexGroupsNames() {
		return m_strIndexGroups;
	}
	
	public String getIndexGroupNamesAsString() {
		// Uses the same comma join as for normalizers: {"g1","g2"} becomes "g1,g2".
		StringBuilder indexGroups = new StringBuilder("");
		for(int i = 0; i < m_strIndexGroups.length; i++) {
			indexGroups.append(m_strIndexGroups[i]);
			if(i < m_strIndexGroups.length - 1) {
				indexGroups.append(",");
			}
		}
		return indexGroups.toString();
	}

	public CCIndexDirection getIndexDirection() {
		return m_indexDirection;
	}
	
	
	/**
	 * Passes the name, datatype, usage and direction to ComputedColumnInformation, whose
	 * constructor may reject them with InvalidArgumentException.
	 */
	public ComputedColumnInformation toComputedColumnInfo() throws InvalidArgumentException {
		return new ComputedColumnInformation(getName(),
				getDatatype(), 
				getUsage(), 
				getIndexDirection());
	}
    
	
	
	/**
	 * Creates a new {@link ComputedColumn} with the same name and copies index group names, datatype,
	 * index direction, row values, usage, null value and normalizers.
	 * The row values and normalizers themselves are shared, not copied.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		// The indexing database, Elasticsearch source, field definition and convert flag are not
		// carried over. The clone therefore reports the defaults from getIndexingDb and
		// getElasticSearchSource, and false from isConvertValue.
		ComputedColumn clone = new ComputedColumn(m_strName);

		if(m_strIndexGroups != null) {
			clone.setIndexGroupsNames(m_strIndexGroups);
		}
		clone.setDatatype(m_datatype);
		clone.setIndexDirection(m_indexDirection);

		Collection<CCRowValue> values = m_rowValues.values();
		// addRowValue keys each value again by its own fragment type, which reproduces the
		// original map keys.
		for(CCRowValue curValue : values) {
			clone.addRowValue(curValue);
		}

		clone.setUsage(m_strUsage);

		clone.setNullValue(m_strNullValue);

		for(Normalizer curNormalizer : m_usedNormalizers) {
			clone.addNormalizer(curNormalizer);
		}
		
		return clone;
	}

	
	public IndexingDb getIndexingDb() {
		// An unset indexing database falls back to the first IndexingDb constant, DOCS.
		IndexingDb indexingDb = this.m_IndexingDb;
		if(indexingDb == null) {
			indexingDb = IndexingDb.getDefaultIndexingDb();
		}
		return indexingDb;
	}
	
	public boolean isIndexingDbElasticSearch() {
		return EJEIndexConfig.TARGETDBS_ES.contains(this.getIndexingDb());
	}
	
	public boolean isIndexingDbDocs() {
		return EJEIndexConfig.TARGETDBS_DOCS.contains(this.getIndexingDb());
	}
	
	
	public boolean isIndexingDbAll() {
		if(IndexingDb.ALL == this.getIndexingDb()) {
			return true;
		}
		return false;
	}
	
	
	public void setIndexingDb(IndexingDb db) {
		this.m_IndexingDb = db;
	}
	
	
	public void setElasticSearchFieldDefinition(String strDefinition) {
		this.m_strElasticSearchFieldDefinition = strDefinition;
	}

	
	public String getElasticSearchFieldDefinition() {
		return this.m_strElasticSearchFieldDefinition;
	}
	
	
	
	public EDPElasticSearchSource getElasticSearchSource() {
		EDPElasticSearchSource source = m_EsSource;
		if(source == null) {
			source = EDPElasticSearchSource.getDefaultSource();
		}
		return source;
	}

	public void setElasticSearchSource(EDPElasticSearchSource source) {
		m_EsSource = source;
	}

	
	public void setConvertValue(boolean bConvertValue) {
		this.m_bConvertValue = bConvertValue;
	}


	public boolean isConvertValue() {
		return m_bConvertValue;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int hashCode() {
		// Hashes only the name, matching equals, so two columns with the same name count as equal
		// in sets and maps even if every other setting differs.
		return Objects.hash(m_strName);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public boolean equals(Object obj) {
		if(this == obj) {
			return true;
		}
		if(!(obj instanceof ComputedColumn)) { 
			return false;
		}
		ComputedColumn other = (ComputedColumn) obj;
		return Objects.equals(m_strName, other.m_strName);
	}

	
	
	
}

package com.prironix.edp.commons.ejeconfig.indexing;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.ejeconfig.indexing.cc.ComputedColumn;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.Normalizer;
import com.prironix.edp.commons.ejeconfig.indexing.sysindices.SysIndexGroup;
import com.prironix.edp.commons.ejeconfig.indexing.sysindices.XDBDTDNIndex;
import com.prironix.edp.commons.ejeconfig.indexing.sysindices.XDBTemplatesIndex;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.NodeInfo;

import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;

/**
 * Provides access to the configuration of all Indizes and all corresponding IndexGroups in Chapters in the EJE Config
 */

public class EJEIndexConfig {
	private static final String ES_FIELD_SOURCE = "_source";
	private static final String ES_FIELD_PROPERTIES = "properties";
	private static final String ES_FIELD_CC_OBJECT = "cc";
	private static final String ES_FIELD_INCLUDES = "includes";
	private static final String ES_FIELD_EXCLUDES = "excludes";

	private static final String RELEVANTINDEXESCACHE_FRAGMENTTYPE_FALLBACK = "*";

	public static final EnumSet<IndexingDb> TARGETDBS_ES = EnumSet.of(IndexingDb.ELASTICSEARCH, IndexingDb.ALL);
	public static final EnumSet<IndexingDb> TARGETDBS_DOCS = EnumSet.of(IndexingDb.DOCS, IndexingDb.ALL);

	private SynchronizedSaxonXPathExpression m_xpFragmentTypeFunction;
	//mapping <Fragmenttype> = <XPath>
	private final Map<String, SynchronizedSaxonXPathExpression> m_IndexedNodesXPathes;
	private final Map<String, String> m_transformationParameters;
	private final List<IndexGroup> m_indexGroups;
	private final Map<String, Normalizer> m_normalizers;
	private String m_strElasticSearchIndexSettings;
	private boolean m_bElasticSearchUseUpsert;
	private volatile Map<String, List<Pair<IndexGroup, Index>>> m_CachedRelevantIndexesByFragmentType;

	/**
	 * initSystemIndices must run last. It goes through addIndexGroup, which needs m_indexGroups to
	 * exist already.
	 */
	public EJEIndexConfig(final Map<String, String> transformationParameters) {
		m_strElasticSearchIndexSettings = "{}";
		m_bElasticSearchUseUpsert = false;
		m_CachedRelevantIndexesByFragmentType = null;

		// init member
		m_transformationParameters = transformationParameters;
		m_IndexedNodesXPathes = new HashMap<String, SynchronizedSaxonXPathExpression>();
		m_indexGroups = new ArrayList<IndexGroup>();
		m_normalizers = new HashMap<String, Normalizer>();

		// create system indices
		initSystemIndices();
	}

	private void initSystemIndices() {
		SysIndexGroup sysGrp = new SysIndexGroup();

		sysGrp.addIndex(new XDBDTDNIndex());
		sysGrp.addIndex(new XDBTemplatesIndex());

		addIndexGroup(sysGrp);
	}

	/**
	 * Set the xPath which returns the Name of the Fragmenttype.
	 * The fragment type function returns the fragment type (String) for a node,
	 * see {@link EJEIndexConfig#getFragmentType(NodeInfo)}.
	 * @param xpe
	 * XPathExpression calculating the Fragment Type for a node
	 */
	public void setFragmentTypeFunction(final SynchronizedSaxonXPathExpression xpe) {
		m_xpFragmentTypeFunction = xpe;
	}

	/**
	 * Get the Fragment Type for the given node
	 * @param node
	 * The node of the current document
	 * @return
	 * The Fragment Type or null if the function "classifies" the node as "doesn't contribute to the index"
	 * @throws XPathExpressionException
	 * if the Fragment Type couldn't be calculated
	 */
	public String getFragmentType(NodeInfo node) throws XPathExpressionException {
		String res = null;

		try {
			// A NullPointerException, including the one raised while no fragment type function has
			// been set, is treated as "does not contribute to the index" and gives null.
			res = m_xpFragmentTypeFunction.queryString(node);
		} catch (NullPointerException e) {
			res = null;
		}

		return res;
	}

	/**
	 * Add a new XPath for nodes that are relevant for indexing for the given Fragment Type
	 * @param strFragmenttype
	 * The Fragment Type that should be indexed
	 * @param xpath
	 * XPath identifying the nodes that should be indexed
	 */
	public void addIndexedNodesXPath(final String strFragmenttype, final SynchronizedSaxonXPathExpression xpath) {
		// A second XPath for the same fragment type replaces the first.
		m_IndexedNodesXPathes.put(strFragmenttype, xpath);
	}

	/**
	 * Get the indexed nodes of the given Fragment Type
	 * @param strFragmentType
	 * The Fragment Type
	 * @param node
	 * A Node of this Fragment Type
	 * @return
	 * A List of Nodes, or null if no XPath is configured for the Fragment Type
	 * @throws XPathExpressionException
	 * If no indexed nodes could be obtained
	 */
	public List<?> getIndexedNodes(final String strFragmentType, final NodeInfo node) throws XPathExpressionException {
		List<?> al = null;

		// A fragment type without a configured XPath gives null, not an empty list.
		SynchronizedSaxonXPathExpression xp = m_IndexedNodesXPathes.get(strFragmentType);
		if (xp != null) {
			al = xp.queryNodes(node);
		}

		return al;
	}

	/**
	 * Get additional parameters that should be passed to XSLT when XPaths are evaluated
	 * @return
	 * The transformation parameters
	 */
	public Map<String, String> getTransformationParameters() {
		return m_transformationParameters;
	}

	/**
	 * Add Index Groups
	 * @param indexGroups
	 * The Index Groups to add
	 */
	public void addIndexGroups(Collection<IndexGroup> indexGroups) {
		// Every change to the group list must clear the cached relevant-index map, or
		// getRelevantIndexes keeps serving stale results.
		m_indexGroups.addAll(indexGroups);

		handleIndexGroupOrIndexChanged();
	}

	/**
	 * Add an Index Group
	 * @param idxGrp
	 * The Index Group to add
	 */
	public void addIndexGroup(IndexGroup idxGrp) {
		m_indexGroups.add(idxGrp);

		handleIndexGroupOrIndexChanged();
	}

	/**
	 * Get all configured Index Groups
	 * @return
	 * The Index Groups
	 */
	public List<IndexGroup> getIndexGroups() {
		// This is the live list. Changing it directly skips the cache invalidation done by
		// addIndexGroup(s).
		return m_indexGroups;
	}

	/**
	 * Check if the desired index exists, identified by chapter prefix and the index name (without chapter name)
	 * @param strChapterPrefix
	 * Chapter Prefix of the Chapter to which the index belongs
	 * @param strIndexName
	 * Name of the Index (w/o chapter name)
	 * @return
	 * true if the Index exists, else false
	 */
	public boolean isIndexExisting(final String strChapterPrefix, final String strIndexName) {
		if (getIndex(strChapterPrefix, strIndexName) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Check if the desired Index exists, identified by its full chapter name (chapter prefix + index name)
	 * @param strFullChapterName
	 * Full chapter name of the Index
	 * @return
	 * true if the Index exists, else false
	 */
	public boolean isIndexExisting(final String strFullChapterName) {
		if (getIndex(strFullChapterName) != null) {
			return true;
		}
		return false;
	}


	/**
	 * Get an Index by chapter prefix and index name
	 * @param strIndexChapterPrefix
	 * The chapter prefix of the index (configured at Index Group)
	 * @param strIndexChapterName
	 * The index name
	 * @return
	 * The Index or null if no such index exists
	 */
	public Index getIndex(final String strIndexChapterPrefix, final String strIndexChapterName) {
		// The first match in group order wins when several groups share a prefix and an index
		// name.
		for (IndexGroup curIdxGroup : m_indexGroups) {
			if (Objects.equals(curIdxGroup.getChapterPrefix(), strIndexChapterPrefix)) {
				for(Index curIdx : curIdxGroup.getIndizes()) {
					if (curIdx.getName().equals(strIndexChapterName)) {
						return curIdx;
					}
				}
			}
		}

		return null;
	}

	/**
	 * Get an Index by the full chapter name.
	 * The full chapter name is the chapter prefix prepended to the index name.
	 * @param strIndexFullChapterName
	 * The full chapter name
	 * @return
	 * The Index or null if no such Index exists
	 */
	public Index getIndex(final String strIndexFullChapterName) {
		for (IndexGroup curIdxGroup : m_indexGroups) {
			for(Index curIdx : curIdxGroup.getIndizes()) {
				// The names are compared in their full form, e.g. prefix "abc_" and index "title"
				// match "abc_title".
				String strFullChapterName = getFullChapterName(curIdxGroup, curIdx);
				if (strFullChapterName.equals(strIndexFullChapterName)) {
					return curIdx;
				}
			}
		}
		return null;
	}

	/**
	 * Get all relevant Indexes for the given Fragmenttype from the configuration.
	 * For each index the IndexGroup  is included in the pair - this is helpful to access the chapter prefix.
	 * @param strFragmentType
	 * The Fragmenttype for which the relevant indexes should be calculated
	 * @return
	 * List of Indexes
	 */
	public List<Pair<IndexGroup, Index> > getRelevantIndexes(String strFragmentType) {
		// The field is read once into a local variable. A concurrent
		// handleIndexGroupOrIndexChanged can reset it to null, and without the local copy the
		// lookup below could then hit null. The volatile field together with the second check
		// under the lock builds the map only once per invalidation.
		Map<String, List<Pair<IndexGroup, Index>>> cache = m_CachedRelevantIndexesByFragmentType;
		if (cache == null) {
			synchronized(this) {
				if (m_CachedRelevantIndexesByFragmentType == null) {
					m_CachedRelevantIndexesByFragmentType = calculateRelevantIndexesByFragmentType();
				}
				cache = m_CachedRelevantIndexesByFragmentType;
			}
		}
		List<Pair<IndexGroup, Index>> res = cache.get(strFragmentType);

		// The "*" entry only ever holds the system indexes, so an unknown fragment type still gets
		// those. The returned list is the cached list itself.
		if (res == null)
			res = cache.get(RELEVANTINDEXESCACHE_FRAGMENTTYPE_FALLBACK);

		return res;
	}

	/**
	 * Calculates all relevant indexes for each fragment type.
	 * <p>
	 * this function should only be called, if {@link EJEIndexConfig#m_CachedRelevantIndexesByFragmentType} is null
	 *
	 * @return all relevant indexes grouped by fragment type
	 */
	private Map<String, List<Pair<IndexGroup, Index> > > calculateRelevantIndexesByFragmentType() {
		Map<String, List<Pair<IndexGroup, Index> > > res = new HashMap<String, List<Pair<IndexGroup, Index>>>();

		List<Pair<IndexGroup, Index> > systemIndexes = new ArrayList<Pair<IndexGroup, Index> >();
		// Index groups are visited in insertion order, so the system group comes first. Within
		// each list, though, its indexes are appended last by the loop below.
		for (IndexGroup curGrp : m_indexGroups) {
			Set<String> defaultFragmentTypesForGroup = curGrp.getFragmentTypes();

			for (Index curIdx : curGrp.getIndizes()) {
				if (curGrp.isSystemIndexGroup()) {
					// system indexes are relevant for ALL fragment types
					systemIndexes.add(new Pair<IndexGroup, Index>(curGrp, curIdx));
				} else {
					// Entries are added once per field. An index with several fields of the same
					// fragment type therefore appears that many times in that list.
					for (Field curField : curIdx.getFields()) {
						if (curField.getFragmentType() != null) {
							// field has its own fragment type specialization
							getOrCreateCacheList(res, curField.getFragmentType()).add(new Pair<IndexGroup, Index>(curGrp, curIdx));

						} else {
							// use the default fragment types associated with the Index Group
							for (String strCurFragmentType : defaultFragmentTypesForGroup) {
								getOrCreateCacheList(res, strCurFragmentType).add(new Pair<IndexGroup, Index>(curGrp, curIdx));
							}


						}
					}
				}
			}
		}

		// add system indices to every fragment type and to the fallback
		for (List<Pair<IndexGroup, Index> > curList : res.values()) {
			curList.addAll(systemIndexes);
		}
		// The fallback entry is always created, even when there are no system indexes, so a lookup
		// of "*" never returns null.
		getOrCreateCacheList(res, RELEVANTINDEXESCACHE_FRAGMENTTYPE_FALLBACK).addAll(systemIndexes);


		return res;
	}

	private List<Pair<IndexGroup, Index> >  getOrCreateCacheList(Map<String, List<Pair<IndexGroup, Index> > > cache, String strFragmentType) {
		List<Pair<IndexGroup, Index> > listForFragmentType = cache.get(strFragmentType);
		if (listForFragmentType == null) {
			listForFragmentType = new ArrayList<Pair<IndexGroup, Index> >();
			cache.put(strFragmentType, listForFragmentType);
		}

		return listForFragmentType;
	}

	/**
	 * Check if a Computed Column with the given name exists
	 * @param strName
	 * CC name
	 * @return
	 * true if the Computed Columns exists
	 */
	public boolean isComputedColumnExisting(final String strName) {
		return getCCFullChapterNames().contains(strName);
	}

	/**
	 * Add the defined Normalizers to the collection of all known Normalizers
	 * @param normalizers
	 * Normalizers by name
	 */
	public void addNormalizers(final Map<String, Normalizer> normalizers) {
		m_normalizers.putAll(normalizers);
	}

	/**
	 * Add a Normalizer to the collection of all known Normalizers
	 * @param normalizer
	 * The Normalizer to add
	 */
	public void addNormalizer(final Normalizer normalizer) {
		// Normalizers are keyed by name, so a later one with the same name replaces the earlier
		// one.
		m_normalizers.put(normalizer.getName(), normalizer);
	}

	/**
	 * Get all defined normalizers
	 * @return
	 * Normalizers by name
	 */
	public Map<String, Normalizer> getNormalizers() {
		return m_normalizers;
	}

	/**
	 * Checks if there are elasticsearch indizes in the index configuration.
	 *
	 * @return true, if there is at least one elastic search index in the index configuration
	 */
	public boolean hasElasticSearchIndizes(){
		boolean bRes = false;

		for (IndexGroup curIndexGroup : m_indexGroups) {
			if (curIndexGroup.hasElasticSearchIndizes()) {
				bRes = true;
				break;
			}
		}

		return bRes;
	}

	public void setElasticSearchIndexSettings(final String strSettings) {
		m_strElasticSearchIndexSettings = strSettings;
	}

	public String getElasticSearchIndexSettings() {
		return m_strElasticSearchIndexSettings;
	}

	public boolean useElasticSearchUpsert() {
		return m_bElasticSearchUseUpsert;
	}

	public void setElasticSearchUseUpsert(final boolean bUseUpsert) {
		m_bElasticSearchUseUpsert = bUseUpsert;
	}

	/**
	 * Generates the elastic _source and properties definition.
	 *
	 * @return the elastic _source and properties definition as a JSON string
	 * @throws JSONException
	 */
	public String getElasticSourceTypeDefinitionJSon() throws JSONException{
		// the list of all included, respectively excluded, indices and cc columns with index as elastic search index
		List<String> includes = new ArrayList<String>();
		List<String> excludes = new ArrayList<String>();

		// These document-level fields are always part of _source and have fixed mappings below,
		// whatever the configuration.
		includes.add("docmeta");
		includes.add("container_doctype");
		includes.add("container_docnumber");
		includes.add("did");
		includes.add("xdbdtdn");

		// the following is neccessary to avoid having the same SourceIncludes/Excludes value from different index groups twice
		Map<String, Index> uniqueIndezes = new HashMap<>();
		// Computed columns are keyed by name only, without the chapter prefix, in line with
		// getFullCCName.
		Map<String, ComputedColumn> uniqueCC = new HashMap<>();

		JSONObject indexDocument = newJsonObject();
		JSONObject source = newJsonObject();
		JSONObject indexDocumentProp = newJsonObject();
		JSONObject ccObj = newJsonObject();
		JSONObject ccObjProperties = newJsonObject();
		// One properties object is shared by docmeta, container_doctype and container_docnumber,
		// so all three always get the same mapping.
		JSONObject noIndexProperties = newJsonObject();
		noIndexProperties.put("type", "text");
		noIndexProperties.put("index", "false");
		JSONObject keywordString = newJsonObject();
		keywordString.put("type", "keyword");
		JSONObject noIndexIntegerProperties = new JSONObject();
		noIndexIntegerProperties.put("type", "integer");
		noIndexIntegerProperties.put("index", "false");
		// format the elastic specific index structure
		indexDocument.put(ES_FIELD_SOURCE, source);
		indexDocument.put(ES_FIELD_PROPERTIES, indexDocumentProp);
		indexDocumentProp.put(ES_FIELD_CC_OBJECT, ccObj);
		ccObj.put(ES_FIELD_PROPERTIES, ccObjProperties);
		indexDocumentProp.put("docmeta", noIndexProperties);
		indexDocumentProp.put("container_doctype", noIndexProperties);
		indexDocumentProp.put("container_docnumber", noIndexProperties);
		indexDocumentProp.put("did", noIndexIntegerProperties);
		indexDocumentProp.put("xdbdtdn", keywordString);

		EnumSet<IndexingDb> esIndexingValues = EnumSet.of(IndexingDb.ELASTICSEARCH, IndexingDb.ALL);

		//first collect all indizes and cc columns
		for (IndexGroup curIndexGroup : m_indexGroups) {
			String strChapertPrefix = curIndexGroup.getChapterPrefix();
			// analyze indizes
			for(Index curIndex : curIndexGroup.getIndizes()) {
				// Only indexes targeted at ELASTICSEARCH or ALL take part; DOCS-only indexes are
				// left out.
				if (esIndexingValues.contains(curIndex.getIndexingDb())) {
					// this index should be indexed for elastic search
					String strQIndexName = getFullChapterName(strChapertPrefix, curIndex.getName());
					uniqueIndezes.put(strQIndexName, curIndex);
				}
			}
			// analyze computed columns
			for(ComputedColumn curCC : curIndexGroup.getComputedColumns()) {
				if (esIndexingValues.contains(curCC.getIndexingDb())) {
					// this ComputedColumn should be indexed for elastic search
					uniqueCC.put(curCC.getName(), curCC);
				}
			}
		}

		//then resolve included/excluded fields
		for (Map.Entry<String, Index> curEntry : uniqueIndezes.entrySet()) {
			Index curIndex = curEntry.getValue();
			String strQIndexName = curEntry.getKey();
			// collect includes and excludes
			if (curIndex.getElasticSearchSource() == EDPElasticSearchSource.INCLUDE) {
				includes.add(strQIndexName);
			}
			else {
				excludes.add(strQIndexName);
			}
			// collect elastic search index properties for this index
			if (curIndex.getElasticSearchFieldDefinition() != null) {
				// The field definition is a JSON string; if it cannot be parsed, a JSONException
				// ends the whole method.
				JSONObject curIndexProperties = new JSONObject(curIndex.getElasticSearchFieldDefinition());
				indexDocumentProp.put(strQIndexName, curIndexProperties);
			}
		}
		for (Map.Entry<String, ComputedColumn> curEntry : uniqueCC.entrySet()) {
			ComputedColumn curCC = curEntry.getValue();
			String strQCCName = curEntry.getKey();
			// collect includes and excludes
			if (curCC.getElasticSearchSource() == EDPElasticSearchSource.INCLUDE) {
				// Computed columns live inside the "cc" object, so their _source paths are dotted,
				// e.g. "cc.price".
				includes.add(ES_FIELD_CC_OBJECT + "." + strQCCName);
			}
			else {
				excludes.add(ES_FIELD_CC_OBJECT + "." + strQCCName);
			}
			// collect elastic search index properties for this ComputedColumn
			if (curCC.getElasticSearchFieldDefinition() != null) {
				JSONObject curCCProperties = new JSONObject(curCC.getElasticSearchFieldDefinition());
				ccObjProperties.put(strQCCName, curCCProperties);
			}
		}
		//put includes and excludes to elastic search source element
		source.put(ES_FIELD_INCLUDES, includes);
		source.put(ES_FIELD_EXCLUDES, excludes);

		return indexDocument.toString();
	}

	/**
	 * Creates a new empty JSON object.
	 *
	 * @return empty JSON object
	 */
	private JSONObject newJsonObject(){
		return new JSONObject();
	}

	/**
	 * Should be called if an IndexGroup is added/removed or an existing Index has changed
	 */
	public void handleIndexGroupOrIndexChanged() {
		// The cache is only cleared here; the next getRelevantIndexes call rebuilds it from the
		// current groups and indexes.
		if (m_CachedRelevantIndexesByFragmentType != null) {
			synchronized(this) {
				m_CachedRelevantIndexesByFragmentType = null;
			}
		}
	}

	/**
	 * Get list of full names of all known Computed Columns
	 * @return
	 * The names of all Computed Columns
	 */
	private List<String> getCCFullChapterNames() {
		List<String> names = new ArrayList<String>();

		for(IndexGroup curIdxGroup : m_indexGroups) {
			for(ComputedColumn curCC : curIdxGroup.getComputedColumns()) {
				names.add(curCC.getName());
			}
		}

		return names;
	}


	/**
	 * Create the full name of an Index (to identify it unambiguously)
	 * @param strChapterPrefix
	 * @param strIndexName
	 * @return
	 * The chapter prefix prepended to the index name, or the index name if there is no prefix
	 */
	public static String getFullChapterName(String strChapterPrefix, String strIndexName) {
		// A null prefix gives the bare index name. Otherwise plain concatenation is used, e.g.
		// "abc_" + "title" gives "abc_title".
		if (strChapterPrefix == null) {
			return strIndexName;
		} else {
			return strChapterPrefix + strIndexName;
		}
	}

	/**
	 * Create the full name of an Index (to identify it unambiguously)
	 * @param idxGroup
	 * @param idx
	 * @return
	 * The chapter prefix prepended to the index name, or the index name if there is no prefix
	 */
	public static String getFullChapterName(IndexGroup idxGroup, Index idx) {
		if (idxGroup.getChapterPrefix() == null) {
			return idx.getName();
		} else {
			return idxGroup.getChapterPrefix() + idx.getName();
		}
	}


	/**
	 * Create the full name of a Computed Column, which is its name without chapter prefix
	 * @param strChapterPrefix
	 * @param strCCName
	 * @return
	 * The Computed Column name
	 */
	public static String getFullCCName(String strChapterPrefix, String strCCName) {
		// The prefix is ignored on purpose, since computed column names are global across groups.
		return strCCName;
	}

	/**
	 * Create the full name of a Computed Column, which is its name without chapter prefix
	 * @param idxGroup
	 * @param cc
	 * @return
	 * The Computed Column name
	 */
	public static String getFullCCName(IndexGroup idxGroup, ComputedColumn cc) {
		return cc.getName();
	}


}

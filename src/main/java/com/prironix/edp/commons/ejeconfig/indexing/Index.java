/*
 * Describes one index: its normalized name, chapter class, policy, indexing mode, target database,
 * transcription mode, split patterns, Elasticsearch source and field definition, plus the fields
 * and normalizers that feed it. Every constructor ends in the two-argument one, which sets the
 * defaults, and the longer constructors then override mode or policy. Getters for mode, database,
 * transcription mode and Elasticsearch source fall back to the defaults when nothing was set, so a
 * stored null means "use the default". Cloning builds a new instance through a constructor and
 * copies everything else through transferDetails.
 */
package com.prironix.edp.commons.ejeconfig.indexing;

import com.prironix.edp.commons.document.ApsDoc;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.Normalizer;
import com.prironix.edp.commons.system.DBUtils;

import java.util.List;
import java.util.Vector;
import java.util.regex.Pattern;

public class Index implements Cloneable
{
    /**
     * Chapter class used by the constructors that take none.
     */
    public static final ChapterClass	DEFAULT_CHAPTER_CLASS = ChapterClass.DEFAULT;
    
    protected String			m_strIndexName;
    protected ChapterClass		m_ChapterClass;
    protected ChapterPolicy		m_policy;
    protected IndexingMode		m_indexingMode;
    protected List<Field>	 	m_fields;
    protected List<Normalizer>	m_usedNormalizers;
    protected IndexingDb		m_indexingDb = null;
    protected TranscriptionMode m_TransciptionMode = null;
    private Pattern m_wordSplitPattern = null;
	private Pattern m_descSplitPattern = null;
	protected EDPElasticSearchSource	m_EsSource = null;
	protected String m_strElasticSearchFieldDefinition = null;

    
    public Index (String strName)
    {
        this (strName, DEFAULT_CHAPTER_CLASS);
    }
    
    public Index (String strName, IndexingMode indexingMode)
    {
        this (strName, DEFAULT_CHAPTER_CLASS, indexingMode);
    }
    
    public Index (String strName, ChapterPolicy policy)
    {
        this (strName, DEFAULT_CHAPTER_CLASS, policy);
    }
    
    public Index (String strName, ChapterClass chapterClass, IndexingMode indexMode)
    {
        this (strName, chapterClass);
        this.m_indexingMode = indexMode;
    }
    
	public Index (String strName, ChapterClass chapterClass, ChapterPolicy policy)
	{
		this (strName, chapterClass);
		this.m_policy = policy;
	}
    
	public Index (String strName, ChapterClass chapterClass , IndexingMode indexingMode, ChapterPolicy policy)
	{
		this (strName, chapterClass);
		this.m_indexingMode = indexingMode;
		this.m_policy = policy;
	}
    
    public Index (String strName, ChapterClass chapterClass)
    {
    	// Names are normalized through DBUtils here and in setName, so getName returns the
    	// normalized form, not the raw input.
    	this.m_strIndexName = DBUtils.getNormalizeIdentiferPart (strName);
        this.m_ChapterClass = chapterClass;
        // Defaults are the FREE policy and the default indexing mode. Both lists start empty, so
        // addField and addNormalizer need no null checks.
        this.m_policy = ChapterPolicy.FREE;
        this.m_indexingMode = IndexingMode.getDefaultIndexingMode ();
        this.m_usedNormalizers = new Vector<Normalizer> ();
        this.m_fields = new Vector<Field> ();
    }
    
    
    public void setName (String strName)
    {
        m_strIndexName = DBUtils.getNormalizeIdentiferPart (strName);
    }
    
    public void setPolicy (ChapterPolicy policy)
    {
        m_policy = policy;
    }
    
    public void setIndexingMode (IndexingMode indexingMode)
    {
        m_indexingMode = indexingMode;
    }
    
    public boolean addField (Field fld)
    {
        boolean zRes = false;
        // A null field is skipped and reported as false.
        if (fld != null)
        {
            zRes = m_fields.add (fld);
        }
        return zRes;
    }
    
    public boolean addNormalizer (Normalizer normalizer)
    {
        boolean zRes = false;
        if (normalizer != null)
        {
            zRes = m_usedNormalizers.add (normalizer);
        }
        return zRes;
    }
    
    public void setIndexingDb (IndexingDb indexingDb)
    {
    	m_indexingDb = indexingDb;
    }
    
    public void setTranscriptionMode (TranscriptionMode transciptionMode)
    {
    	m_TransciptionMode  = transciptionMode;
    }
    
    public void setWordSplitPattern (Pattern wspPattern)
    {
    	m_wordSplitPattern = wspPattern;
    }
    
    public void setDescSplitPattern (Pattern descspPattern)
    {
    	m_descSplitPattern = descspPattern;
    }
    
    public void setElasticSearchFieldDefinition (String strESFieldDefinition)
    {
    	m_strElasticSearchFieldDefinition = strESFieldDefinition;
    }

    public void setElasticSearchSource (EDPElasticSearchSource esSource)
    {
    	m_EsSource = esSource;
    }

    public String getName ()
    {
        return m_strIndexName;
    }
    
    public ChapterClass getChapterClass ()
    {
        return m_ChapterClass;
    }
    
    public ChapterPolicy getPolicy ()
    {
        return m_policy;
    }
    
    public List<Normalizer> getNormalizers ()
    {
        return m_usedNormalizers;
    }
    
    public List<Field> getFields ()
    {
        return m_fields;
    }
    
    public IndexingMode getIndexingMode()
    {
    	IndexingMode indexingMode = m_indexingMode;
    	// A null mode, for example after setIndexingMode(null), is replaced by the default on each
    	// call; the default is never stored.
    	if (indexingMode == null)
    		indexingMode = IndexingMode.getDefaultIndexingMode ();
    	return indexingMode;
    }
    
    public boolean isIndexingDbElasticSearch ()
    {
    	// Goes through getIndexingDb, so an index without an explicit database is checked against
    	// the default one.
    	return EJEIndexConfig.TARGETDBS_ES.contains (getIndexingDb ());
    }

    public boolean isIndexingDbDocs ()
    {
    	return EJEIndexConfig.TARGETDBS_DOCS.contains (getIndexingDb ());
    }

    public IndexingDb getIndexingDb()
    {
    	IndexingDb indexingDb = m_indexingDb;
    	if (indexingDb == null)
    		indexingDb = IndexingDb.getDefaultIndexingDb ();
    	return indexingDb;
    }
    
    public TranscriptionMode getTranscriptionMode()
    {
    	TranscriptionMode transcriptionMode = m_TransciptionMode;
    	if (transcriptionMode == null)
    		transcriptionMode = TranscriptionMode.getDefaultTranscriptionMode ();
    	return transcriptionMode;
    }
    
    public Pattern getWordSplitPattern ()
    {
    	return m_wordSplitPattern;
    }
    
    public Pattern getDescSplitPattern ()
    {
    	return m_descSplitPattern;
    }

    public String getElasticSearchFieldDefinition ()
    {
    	return m_strElasticSearchFieldDefinition;
    }
    
    public EDPElasticSearchSource getElasticSearchSource ()
    {
    	EDPElasticSearchSource elasticSearchSource = m_EsSource;
    	if (elasticSearchSource == null)
    	{
    		elasticSearchSource = EDPElasticSearchSource.getDefaultSource ();
    	}
    	return elasticSearchSource;
    }
    
    // Für die Elastic Search Funktionalität kann eine zentrale
    // Erzeugung einen Index eines bestimmten Feld angegeben werden
    // die von hier zurückgegeben wird. 
    public String getSystemDesc (ApsDoc doc, EDDModel eddModel)
    {
    	// Always returns null in this class.
    	return null;
	}
    
    @Override
    public Object clone() throws CloneNotSupportedException 
    {
    	// Name, chapter class, mode and policy are passed through the constructor. Everything else
    	// is copied by transferDetails, so a new member must be added there to survive cloning.
    	Index clone = new Index
    			(
    				m_strIndexName,
                    m_ChapterClass,
                    m_indexingMode,
                    m_policy
    			);
    	transferDetails (clone);
    	return clone;
    }
    
    protected void transferDetails (Index targetIndex)
    {
        // The same Field and Normalizer objects are added, not copies. The clone and the original
        // therefore share them, and a change to a Field made through one is seen by the other.
        for (Field curField : m_fields)
        {
        	targetIndex.addField (curField);
		}

        for (Normalizer curNormalizer : m_usedNormalizers)
        {
        	targetIndex.addNormalizer (curNormalizer);
		}

        // The raw fields are copied rather than the getters' results, so unset values stay null
        // and keep falling back to the defaults in the clone.
        targetIndex.setIndexingDb (m_indexingDb);
        targetIndex.setTranscriptionMode (m_TransciptionMode);

        targetIndex.setWordSplitPattern (m_wordSplitPattern);
        targetIndex.setDescSplitPattern (m_descSplitPattern);
        
        targetIndex.setElasticSearchSource (m_EsSource);
        targetIndex.setElasticSearchFieldDefinition (m_strElasticSearchFieldDefinition);
}
}

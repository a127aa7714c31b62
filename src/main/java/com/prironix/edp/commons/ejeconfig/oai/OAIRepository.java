/*
 * Holds one OAI repository's morphs, state extractors and sets, each keyed by lower-cased name or
 * doc type. Queries for a document's state or set membership look up by doc type, fall back to the
 * "*" entry, and delegate to the extractor or sets found.
 */
package com.prironix.edp.commons.ejeconfig.oai;

import com.prironix.edp.commons.document.IEDPDocProActionProvider;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.sf.saxon.s9api.XdmNode;

public class OAIRepository
{
  public enum MorphIDFormat
  {
    mifDTDN,
    mifDN
  }
  
  private final String m_strName;
  private final MorphIDFormat m_IDFormat;
  /**
   * In all three maps, adding under a key that differs only in case replaces the earlier entry.
   */
  private final Map<String, OAIMorph> m_Morphs;
  private final Map<String, OAIStateExtractor> m_StateExtractors;
  private final Map<String, OAISet> m_Sets;
  
  public OAIRepository(final String strName, final MorphIDFormat idFormat)
  {
    m_strName= strName;
    m_IDFormat= idFormat;
    m_Morphs= new HashMap<>();
    m_StateExtractors= new HashMap<>();
    m_Sets= new HashMap<>();
  }
  
  public void addMorph(final OAIMorph morph)
  {
    m_Morphs.put(morph.getName().toLowerCase(), morph);
  }
  
  public void addStateExtractor(final OAIStateExtractor stateExtr)
  {
    m_StateExtractors.put(stateExtr.getDocType().toLowerCase(), stateExtr);
  }
  
  public void addSet(final OAISet set)
  {
    m_Sets.put(set.getName().toLowerCase(), set);
  }
  
  public String getName()
  {
    return m_strName;
  }
  
  public MorphIDFormat getIDFormat()
  {
    return m_IDFormat;
  }

  public OAIMorph getMorph(final String strName)
  {
    return m_Morphs.get(strName.toLowerCase());
  }

  public Collection<OAIMorph> getMorphs()
  {
    return m_Morphs.values();
  }

  public ExternalDocumentState getExternalDocumentState(final String strDoctype, final XdmNode doc, final IEDPDocProActionProvider prov)
  {
    // Exact doc type first, then the wildcard; with extractors for "memo" and "*", doc type "Memo"
    // uses "memo" and "report" uses "*".
    OAIStateExtractor extr= m_StateExtractors.get(strDoctype.toLowerCase());
    if (extr == null)
      extr= m_StateExtractors.get(OAIConfig.DOCTYPE_WILDCARD);
    
    if (extr != null)
    {
      return extr.getExternalDocumentState(doc, prov);
    }
    else
    {
      // without a state extractor the document is treated as a draft
      return ExternalDocumentState.edsDraft;
    }
  }

  /**
   * Every set is asked; order follows HashMap iteration, and names are returned as configured, not
   * lower-cased.
   */
  public List<String> getIncludingSets(final String strDoctype, final XdmNode doc)
  {
    final List<String> sets= new ArrayList<>();
    for (final OAISet curSet : m_Sets.values())
    {
      if (curSet.includes(strDoctype, doc))
      {
        sets.add(curSet.getName());
      }
    }
    return sets;
  }
}

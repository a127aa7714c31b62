/*
 * Describes one morph of a repository: either an XSLT morph with a VFS path and document or block
 * scope, or an external generator with bundle name, version and class and scope msExternal.
 * Generators can hold child morphs and string parameters filled in while the configuration is
 * parsed. Both public constructors feed the private one, leaving the other kind's fields null.
 */
package com.prironix.edp.commons.ejeconfig.oai;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class OAIMorph
{
  /**
   * msExternal is set only by the generator constructor.
   */
  public enum MorphScope
  {
    msDocument,
    msBlock,
    msExternal
  }
  
  private final String m_strName;
  private final MorphScope m_Scope;
  /**
   * Read through shouldSaveMorphResult, which returns its negation.
   */
  private final boolean m_bIgnoreOutput;

  private final List<OAIMorph> m_childMorphs;
  private final Properties m_Params;
  
  private final String m_strVFSXSLTPath;

  private final String m_strBundleName;
  private final String m_strBundleVersion;
  private final String m_strGeneratorClassName;

  private OAIMorph(final String strName, final String strVFSXSLTPath, final MorphScope scope, final String strBundleName, final String strBundleVersion, final String strGeneratorClassName, final boolean bIgnoreOutput)
  {
    m_strName= strName;
    m_strVFSXSLTPath= strVFSXSLTPath;
    m_Scope= scope;

    m_strBundleName= strBundleName;
    m_strBundleVersion= strBundleVersion;
    m_strGeneratorClassName= strGeneratorClassName;

    m_bIgnoreOutput= bIgnoreOutput;
    
    m_childMorphs= new ArrayList<>();
    m_Params= new Properties();
  }
  
  public OAIMorph(final String strName, final String strVFSXSLTPath, final MorphScope scope)
  {
    // Generator fields stay null and ignore is false, so XSLT morph results are always saved.
    this(strName, strVFSXSLTPath, scope, null, null, null, false);
  }

  public OAIMorph(final String strName, final String strBundleName, final String strBundleVersion, final String strGeneratorClassName, final boolean bIgnoreOutput)
  {
    // The XSLT path stays null for generator morphs.
    this(strName, null, MorphScope.msExternal, strBundleName, strBundleVersion, strGeneratorClassName, bIgnoreOutput);
  }
  
  public String getName()
  {
    return m_strName;
  }
  
  public String getVFSXSLTPath()
  {
    return m_strVFSXSLTPath;
  }

  public String getBundleName()
  {
    return m_strBundleName;
  }

  public String getBundleVersion()
  {
    return m_strBundleVersion;
  }

  public String getGeneratorClass()
  {
    return m_strGeneratorClassName;
  }

  public boolean shouldSaveMorphResult()
  {
    return !m_bIgnoreOutput;
  }

  public List<OAIMorph> getChildMorphs()
  {
    // Returns a copy; changing it does not affect this morph, so use addChildMorph.
    return new ArrayList<>(m_childMorphs);
  }

  public void addChildMorph(final OAIMorph morph)
  {
    m_childMorphs.add(morph);
  }

  public Properties getParams()
  {
    // Returns a copy, so callers cannot alter the stored parameters.
    final Properties prop= new Properties();
    prop.putAll(m_Params);
    return prop;
  }

  public void addParam(final String strKey, final String strValue)
  {
    // Properties rejects null keys and values with a NullPointerException; a repeated key replaces
    // the earlier value.
    m_Params.put(strKey, strValue);
  }

  public MorphScope getScope()
  {
    return m_Scope;
  }
}

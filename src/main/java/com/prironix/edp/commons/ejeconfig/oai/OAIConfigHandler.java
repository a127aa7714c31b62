/*
 * Builds an OAIConfig from XML as a SAX handler. The OAI root creates the config; each Repository
 * creates a repository that is added to the config at its end tag, and the Morph, MorphGenerator,
 * Set and StateExtractor elements inside it are attached to that current repository. Text of
 * Param, StateExtractor and Include elements is gathered in a shared buffer that is reset at their
 * start and consumed at their end, where XPath text is compiled. Nested MorphGenerator elements
 * are tracked on a stack so children attach to their parent. The code relies on this nesting
 * order, since the current config and repository are only set by their enclosing elements.
 */
package com.prironix.edp.commons.ejeconfig.oai;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;

import java.util.ArrayDeque;

import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

public class OAIConfigHandler extends DefaultHandler2
{
  private static final String ELE_ROOT_QNAME= "OAI";

  private static final String ELE_REPOSITORY_QNAME= "Repository";
  private static final String ELE_MORPH_QNAME= "Morph";
  private static final String ELE_MORPH_GENERATOR_QNAME= "MorphGenerator";
  private static final String ELE_PARAM_QNAME= "Param";
  private static final String ELE_STATE_EXTRACTOR_QNAME= "StateExtractor";
  private static final String ELE_SET_QNAME= "Set";
  private static final String ELE_SET_INCLUDE_QNAME= "Include";

  private static final String ATTR_REPOSITORY_NAME= "name";
  private static final String ATTR_REPOSITORY_IDFORMAT= "idformat";
  private static final String ATTR_MORPH_NAME= "name";
  private static final String ATTR_MORPH_VFSXSLT= "vfsxslt";
  private static final String ATTR_MORPH_SCOPE= "scope";
  private static final String ATTR_STATE_EXTRACTOR_DOCTYPE= "doctype";
  private static final String ATTR_SET_NAME= "name";
  private static final String ATTR_SET_INCLUDE_DOCTYPE= "doctype";
  private static final String ATTR_MORPH_GEN_CLASS= "class";
  private static final String ATTR_MORPH_GEN_BUNDLE_NAME= "bundleName";
  private static final String ATTR_MORPH_GEN_BUNDLE_VERSION= "bundleVersion";
  private static final String ATTR_MORPH_GEN_IGNORE= "ignore";
  private static final String ATTR_MORPH_GEN_PARAM_KEY= "key";

  /**
   * Compiles the text of Include and StateExtractor elements in getXPath.
   */
  private final XPath m_xpathGen= SaxonUtilsProvider.getUtils().getXPathGenerator();

  private OAIConfig m_Config;
  /**
   * Current repository and set are overwritten by the next start tag and are never cleared at end
   * tags.
   */
  private OAIRepository m_curRepository;
  private OAISet m_curSet;
  private String m_strCurStateExtractorDocType;
  private String m_strCurSetInclusionDocType;
  private String m_strCurParamKey;
  /**
   * Character data can arrive in several chunks per element, so it is appended here and reset at
   * the start and end of each text-bearing element.
   */
  private StringBuilder m_sbCurChars= new StringBuilder();
  
  /**
   * Open MorphGenerator elements, innermost first; a Param attaches to the top entry.
   */
  private final ArrayDeque<OAIMorph> m_ExternalMorphStack= new ArrayDeque<>();

  public OAIConfig getOAIConfig()
  {
    return m_Config;
  }

  @Override
  @SuppressWarnings("incomplete-switch")
  public void startElement(String strURI, String strLocalName, String strQName, Attributes attributes) throws SAXException
  {
    // Dispatches on the qualified name; elements not listed are ignored.
    switch (strQName)
    {
    case ELE_ROOT_QNAME:
      m_Config= new OAIConfig();
      break;
    case ELE_REPOSITORY_QNAME:
    {
      final String strRepoName= attributes.getValue(ATTR_REPOSITORY_NAME);
      final String strMorphIDFormat= attributes.getValue(ATTR_REPOSITORY_IDFORMAT);
      
      m_curRepository= new OAIRepository(strRepoName, getMorphIDFormat(strMorphIDFormat));
      break;
    }
    case ELE_MORPH_QNAME:
    {
      final String strMorphName= attributes.getValue(ATTR_MORPH_NAME);
      final String strScope= attributes.getValue(ATTR_MORPH_SCOPE);
      final String strVFSXSLT= attributes.getValue(ATTR_MORPH_VFSXSLT);
      
      // Plain Morph elements go straight into the repository and are not pushed on the stack, so
      // Params inside them are not attached to them.
      m_curRepository.addMorph(new OAIMorph(strMorphName, strVFSXSLT, getMorphScope(strScope)));
      break;
    }
    case ELE_MORPH_GENERATOR_QNAME:
    {
      final String strExternalMorphName= attributes.getValue(ATTR_MORPH_NAME);
      final String strBundleName= attributes.getValue(ATTR_MORPH_GEN_BUNDLE_NAME);
      final String strBundleVersion= attributes.getValue(ATTR_MORPH_GEN_BUNDLE_VERSION);
      final String strGeneratorClass= attributes.getValue(ATTR_MORPH_GEN_CLASS);
      final String strIgnoreResult= attributes.getValue(ATTR_MORPH_GEN_IGNORE);

      // Boolean.parseBoolean is true only for "true" in any case; a missing ignore attribute gives
      // false, so the result is saved.
      final OAIMorph curExternalMorph= new OAIMorph(strExternalMorphName, strBundleName, strBundleVersion, strGeneratorClass, Boolean
          .parseBoolean(strIgnoreResult));

      // An empty stack means a top-level generator, which belongs to the repository; otherwise it
      // becomes a child of the enclosing generator.
      final OAIMorph parentMorph= m_ExternalMorphStack.peekFirst();
      if (parentMorph != null)
      {
        parentMorph.addChildMorph(curExternalMorph);
      }
      else
      {
        m_curRepository.addMorph(curExternalMorph);
      }

      // Pushed after attaching, so nested generators see it as their parent; endElement pops it.
      m_ExternalMorphStack.addFirst(curExternalMorph);

      
      break;
    }
    case ELE_PARAM_QNAME:
    {
      m_strCurParamKey= attributes.getValue(ATTR_MORPH_GEN_PARAM_KEY);
      // Fresh buffer so text from earlier in the document does not leak into the value.
      m_sbCurChars= new StringBuilder();
      break;
    }
    case ELE_STATE_EXTRACTOR_QNAME:
    {
      m_strCurStateExtractorDocType= attributes.getValue(ATTR_STATE_EXTRACTOR_DOCTYPE);
      m_sbCurChars= new StringBuilder();
      break;
    }
    case ELE_SET_QNAME:
    {
      m_curSet= new OAISet(attributes.getValue(ATTR_SET_NAME));
      break;
    }
    case ELE_SET_INCLUDE_QNAME:
    {
      m_strCurSetInclusionDocType= attributes.getValue(ATTR_SET_INCLUDE_DOCTYPE);
      m_sbCurChars= new StringBuilder();
      break;
    }
    }
  }

  @Override
  public void characters(char[] characters, int iStart, int iLength) throws SAXException
  {
    m_sbCurChars.append(characters, iStart, iLength);
  }

  @SuppressWarnings("incomplete-switch")
  @Override
  public void endElement(String strUri, String strLocalName, String strQName) throws SAXException
  {
    switch (strQName)
    {
    case ELE_SET_INCLUDE_QNAME:
    {
      // Include text is compiled and stored under the inclusion doc type.
      m_curSet.addInclusion(m_strCurSetInclusionDocType, getXPath(m_sbCurChars.toString()));
      
      // Clearing the doc type matters for getXPath's error message, which prefers the inclusion
      // doc type when it is non-null.
      m_strCurSetInclusionDocType= null;
      m_sbCurChars= new StringBuilder();
      break;
    }
    case ELE_SET_QNAME:
    {
      // The set is added only at its end tag, after all its Includes.
      m_curRepository.addSet(m_curSet);
      break;
    }
    case ELE_STATE_EXTRACTOR_QNAME:
    {
      // The gathered text is compiled as the state XPath for this doc type.
      m_curRepository.addStateExtractor(new OAIStateExtractor(m_strCurStateExtractorDocType, getXPath(m_sbCurChars.toString())));
      
      m_strCurStateExtractorDocType= null;
      m_sbCurChars= new StringBuilder();
      break;
    }
    case ELE_PARAM_QNAME:
    {
      // Binds the value to the innermost open generator; with none open the value is dropped.
      final OAIMorph curExternalMorph= m_ExternalMorphStack.peekFirst();
      if (curExternalMorph != null)
      {
        curExternalMorph.addParam(m_strCurParamKey, m_sbCurChars.toString());
      }
      
      m_sbCurChars= new StringBuilder();
      
      break;
    }
    case ELE_MORPH_GENERATOR_QNAME:
    {
      // Pops the generator pushed at its start tag, restoring the enclosing one as parent.
      m_ExternalMorphStack.pop();
      break;
    }
    case ELE_REPOSITORY_QNAME:
    {
      // The repository joins the config only once all its children are read.
      m_Config.addRepo(m_curRepository);
      break;
    }
    }
  }

  /**
   * Only exact "dtdn" gives mifDTDN; null, empty, "dn", "DTDN" or any other text gives mifDN.
   */
  private OAIRepository.MorphIDFormat getMorphIDFormat(final String strMorphID)
  {
    if (strMorphID == null || strMorphID.isEmpty())
      return OAIRepository.MorphIDFormat.mifDN;
    
    switch (strMorphID)
    {
    case "dtdn":
      return OAIRepository.MorphIDFormat.mifDTDN;
    case "dn":
      return OAIRepository.MorphIDFormat.mifDN;
    default:
      return OAIRepository.MorphIDFormat.mifDN;
    }
  }

  /**
   * Only exact "block" gives msBlock; everything else, including null, gives msDocument, so
   * msExternal never comes from here.
   */
  private OAIMorph.MorphScope getMorphScope(String strMorphScope)
  {
    if (strMorphScope == null || strMorphScope.isEmpty())
      return OAIMorph.MorphScope.msDocument;

    switch (strMorphScope)
    {
    case "document":
      return OAIMorph.MorphScope.msDocument;
    case "block":
      return OAIMorph.MorphScope.msBlock;
    default:
      return OAIMorph.MorphScope.msDocument;
    }
  }

  /**
   * A compile failure becomes a SAXException naming the repository and doc type, which stops
   * parsing.
   */
  private SynchronizedSaxonXPathExpression getXPath(final String strXPath) throws SAXException
  {
    try
    {
      final SynchronizedSaxonXPathExpression compiledXPath= new SynchronizedSaxonXPathExpression(m_xpathGen.compile(strXPath));
      
      return compiledXPath;
    }
    catch (XPathExpressionException e)
    {
      throw new SAXException("XPATH compile error in repository '" + m_curRepository.getName() + "' and doctype '" + (m_strCurSetInclusionDocType != null ? m_strCurSetInclusionDocType : m_strCurStateExtractorDocType) + "'.", e);
    }
  }
}

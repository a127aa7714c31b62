/*
 * Checks an XML document against a regular-expression search. The Saxon node is serialized to
 * bytes, and EDPDocumentReader reads them into an EDP document using the EDD model. The test type
 * then picks one of two checks: a TreeSearcher search with the stored configuration, or matching
 * the find pattern against node values, either for all nodes or only for nodes with a given
 * qualified name. For description and denotation tests, the model's active dictionary is switched
 * to the configured language while the document is read, and it is restored afterwards. Any
 * exception makes the test fail.
 */
package com.prironix.edp.commons.massOp.documentTest;

import com.prironix.commons.sys.search.SearchConfiguration;
import com.prironix.commons.sys.search.tree.TreeSearcher;
import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.document.model.AbstractEDPDocument;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.massOp.search.EDPDocumentSearchProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class RegexDocumentTest implements IDocumentTest {

  private static final Logger LOGGER = LogManager.getLogger(RegexDocumentTest.class);

  /**
   * Fixed at construction; it picks the branch in test and the text returned by getValue.
   */
  private final RegExDocumentTestType m_testType;
  /**
   * Compared with each node's qualified name in EXACT_ELEMENT tests, and returned by getValue for
   * ELEMENT_NAME tests.
   */
  private String m_strExactElement;
  private String m_strDescription;
  private SearchConfiguration m_searchConfig;
  /**
   * Language code activated on the model's dictionary manager before reading, for
   * ELEMENT_DESCRIPTION tests only.
   */
  private String m_strDescLangCode;
  /**
   * Language code activated before reading, for ELEMENT_DENOTATION tests only.
   */
  private String m_strDenoLangCode;

  public RegexDocumentTest(String strDescription, RegExDocumentTestType testType, SearchConfiguration searchConfig, String strExactElement,
      String strDescLangCode, String strDenoLangCode) {
    m_strDescription = strDescription;
    m_testType = testType;
    m_searchConfig = searchConfig;
    m_strExactElement = strExactElement;
    m_strDescLangCode = strDescLangCode;
    m_strDenoLangCode = strDenoLangCode;

  }

  public void setExactElement(String strExactElement) {
    m_strExactElement = strExactElement;
  }

  public String getExactElement() {
    return m_strExactElement;
  }

  @Override
  public String getDescription() {
    return m_strDescription;
  }

  @Override
  public String validate() {
    if (m_strDescription.isEmpty()) {
      return "Es muss eine Beschreibung angegeben sein";
    } else {
      return "valid";
    }
  }

  /*
   * (non-Javadoc)
   * 
   * @see com.prironix.edp.commons.massOp.documentTest.IDocumentTest#test(net.sf.saxon.s9api.XdmNode, com.prironix.edp.commons.edd.definition.model.EDDModel)
   */
  @Override
  public boolean test(XdmNode document, EDDModel eddModel) {
    boolean bTestResult = false;
    // Taken before the try block so the finally block can put the previous dictionary back, even
    // when reading or searching throws.
    String strLangCodeBak = eddModel.getDocDefDictManager().getActiveLanguageCode();
    try {
      InputStream in = serializeXdmDocument(document);

      // Needed to read Undefined Elements '#OTHER'
      if (m_testType == RegExDocumentTestType.ELEMENT_DESCRIPTION) {
        // The dictionary has to be switched before the reader runs, because the reader uses the
        // model while it builds the document.
        eddModel.getDocDefDictManager().setActiveDictionary(getDescLangCode());
      } else if (m_testType == RegExDocumentTestType.ELEMENT_DENOTATION) {
        eddModel.getDocDefDictManager().setActiveDictionary(getDenoLangCode());
      }
      AbstractEDPDocument edpDoc = new EDPDocumentReader(eddModel).readEDPDocFile(in, DocumentOrigin.doOther);
      switch (m_testType) {
      case ELEMENT_VALUE:
        bTestResult = testElementValue(edpDoc);
        break;
      case ELEMENT_NAME:
      case ELEMENT_DESCRIPTION:
      case ELEMENT_DENOTATION:
        bTestResult = testUndefinedElement(edpDoc);
        break;
      case EXACT_ELEMENT:
        bTestResult = testExactElement(edpDoc);
        break;
      // Any other test type keeps the initial false.
      default:
        break;
      }
    } catch (Exception e) {
      // A failing read or search counts as a failed test
      LOGGER.error("Document test '" + getDescription() + "' could not be run", e);
    } finally {
      // Restore the dictionary that was active before the test
      if (m_testType == RegExDocumentTestType.ELEMENT_DESCRIPTION || m_testType == RegExDocumentTestType.ELEMENT_DENOTATION) {
        eddModel.getDocDefDictManager().setActiveDictionary(strLangCodeBak);
      }
    }
    return bTestResult;
  }

  private boolean testUndefinedElement(AbstractEDPDocument edpDoc) {
    // Build a Search Provider for transient use
    EDPDocumentSearchProvider provider = new EDPDocumentSearchProvider(edpDoc);

    // Perform a search in the given Document
    TreeSearcher<IEDNode> searcher = new TreeSearcher<IEDNode>();
    // The test passes exactly when the searcher finds a node for the configured search in the
    // freshly read document.
    IEDNode node = searcher.findNextNode(provider, null, getSearchConfiguration());

    if (node != null) {
      return true;
    }
    return false;
  }

  private boolean testElementValue(AbstractEDPDocument edpDoc) {
    // Get all Nodes of the Document
    List<IEDNode> exactMatchedNodes = edpDoc.getNodes(new INodeFilter() {
      @Override
      public boolean acceptsNode(IEDNode node) {
        return true;
      }
    });

    // If no Nodes have been found, return false
    if (exactMatchedNodes.isEmpty()) {
      LOGGER.error("No matching Node found for Exact-Element: " + getExactElement());
      return false;
    }

    // Test the value of each Node
    Pattern pFindPattern = getSearchConfiguration().getFindPattern();
    for (IEDNode curNode : exactMatchedNodes) {
      Matcher mValueMatcher = pFindPattern.matcher(curNode.getValue());
      // find succeeds on a match anywhere in the value. For example, a pattern of \d+ matches the
      // value abc12. The first matching node ends the loop with true.
      if (mValueMatcher.find()) {
        return true;
      }
    }

    return false;
  }

  private boolean testExactElement(AbstractEDPDocument edpDoc) throws Exception {
    // Get all Nodes matching the Exact-Element
    List<IEDNode> exactMatchedNodes = edpDoc.getNodes(new INodeFilter() {
      @Override
      public boolean acceptsNode(IEDNode node) {
        // compareTo returning 0 means the qualified name and the exact element are equal strings,
        // so the comparison is case-sensitive.
        if (node.getQName().compareTo(getExactElement()) == 0) {
          return true;
        }
        return false;
      }
    });

    // If no matches have been found, return false
    if (exactMatchedNodes.isEmpty()) {
      LOGGER.error("No matching Node found for Exact-Element: " + getExactElement());
      return false;
    }

    // Test the value of each matching Node
    Pattern pFindPattern = getSearchConfiguration().getFindPattern();
    for (IEDNode curNode : exactMatchedNodes) {
      Matcher mValueMatcher = pFindPattern.matcher(curNode.getValue());
      if (mValueMatcher.find()) {
        return true;
      }
    }

    return false;
  }

  /**
   * Buffers the whole document in memory as indented XML encoded in windows-1252, with the XML
   * declaration written. The returned stream reads those bytes from the start.
   */
  private InputStream serializeXdmDocument(XdmNode doc) throws SaxonApiException {
    ByteArrayOutputStream os = new ByteArrayOutputStream();
    Processor processor = SaxonUtilsProvider.getUtils().getProcessor();
    Serializer out = processor.newSerializer(os);
    out.setOutputProperty(Serializer.Property.METHOD, "xml");
    out.setOutputProperty(Serializer.Property.ENCODING, "windows-1252");
    out.setOutputProperty(Serializer.Property.INDENT, "yes");
    out.setOutputProperty(Serializer.Property.OMIT_XML_DECLARATION, "no");
    out.setOutputStream(os);
    processor.writeXdmValue(doc, out);
    return new ByteArrayInputStream(os.toByteArray());
  }

  @Override
  public String getValue() {
    // ELEMENT_NAME tests report the exact element. Every other type reports the search
    // configuration's descriptor, which needs a non-null configuration.
    if (m_testType == RegExDocumentTestType.ELEMENT_NAME) {
      return m_strExactElement;
    }
    return m_searchConfig.getDescriptor();
  }

  public RegExDocumentTestType getRegExDocumentTestType() {
    return m_testType;
  }

  public void setSearchConfiguration(SearchConfiguration searchConfig) {
    m_searchConfig = searchConfig;
  }

  public SearchConfiguration getSearchConfiguration() {
    return m_searchConfig;
  }

  public void setDescLangCode(String strLangCode) {
    m_strDescLangCode = strLangCode;
  }

  public String getDescLangCode() {
    return m_strDescLangCode;
  }

  public void setDenoLangCode(String strLangCode) {
    m_strDenoLangCode = strLangCode;
  }

  public String getDenoLangCode() {
    return m_strDenoLangCode;
  }

  @Override
  public void setDescription(String strDescription) {
    m_strDescription = strDescription;
  }
}

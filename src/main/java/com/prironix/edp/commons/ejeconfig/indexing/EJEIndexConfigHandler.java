/*
 * Builds an EJEIndexConfig from an XML index configuration streamed through SAX, creating index
 * groups, indexes with their fields, computed columns with row values, normalizers and their
 * commands, fragment-type settings and Elasticsearch options. startElement raises the nesting
 * level, opens a text buffer for it and hands the attributes to a start helper that creates the
 * "current" object. characters fills that level's buffer, and endElement uses the collected text
 * to finish the object and link it into its parent or into a shared map. The order in the XML
 * matters: a root element must come first, because it creates m_config. A normalizer or index
 * group can only be referenced after its element has closed. The fragmenttype-function must be
 * compiled before any context element and before the root closes.
 */
package com.prironix.edp.commons.ejeconfig.indexing;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.ejeconfig.indexing.cc.CCIndexDirection;
import com.prironix.edp.commons.ejeconfig.indexing.cc.CCRowValue;
import com.prironix.edp.commons.ejeconfig.indexing.cc.CCSQLDataType;
import com.prironix.edp.commons.ejeconfig.indexing.cc.ComputedColumn;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.Normalizer;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.PadCommand;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.PadGroup;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.PadGroupJustification;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.RegexReplaceCommand;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.ReplaceCharCommand;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.ReplaceCharSequenceCommand;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.ToLowerCaseCommand;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.ToUpperCaseCommand;
import com.prironix.edp.commons.ejeconfig.indexing.normalizer.TrimCommand;
import com.prironix.edp.commons.system.DBUtils;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.namespace.QName;
import javax.xml.transform.Templates;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathVariableResolver;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.codehaus.jettison.json.JSONException;
import org.codehaus.jettison.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * SAX handler class for the parsing of index configurations.
 */
public class EJEIndexConfigHandler extends DefaultHandler2 {

  private static final Logger LOGGER = LogManager.getLogger(EJEIndexConfigHandler.class);

  /**
   * Splits comma-separated attribute lists and eats the whitespace around each comma, so "a , b,c"
   * gives "a", "b", "c". Whitespace before the first value stays, which is why normalizer lookups
   * trim each name. Trailing empty strings are dropped, so "a," gives only "a".
   */
  private static final Pattern MULTI_ATTRIB_VALUE_SPLIT_PATTERN =
      Pattern.compile("\\s*\\,\\s*"); //$NON-NLS-1$

  /**
   * Text of a field or rowvalue that starts with this prefix names an XSLT template, fetched from
   * the template provider. Any other text is compiled as XPath.
   */
  private static final String PREFIX_XSLT_EXPRESSION = "XSL-TEMPLATE:"; //$NON-NLS-1$

  /**
   * Default Pattern for splitting the @desc property of fields into several values.
   */
  private static final Pattern DEFAULT_DESC_SPLIT_PATTERN =
      Pattern.compile("\\s[/&]\\s"); //$NON-NLS-1$

  /**
   * Symbolic constant that is the default value for pattern options of a regular expression.
   */
  private static final String DEFAULT_REGEX_PATTERN_OPTIONS = null;
  /**
   * The TAG_ constants are element names and the ATT_ constants are attribute names. Each is
   * compared against the qualified name or read from the attributes, so the match is
   * case-sensitive.
   */
  private static final String TAG_INDEXGROUP = "indexgroup"; //$NON-NLS-1$
  private static final String TAG_FRAGMENT_TYPE_FUNC = "fragmenttype-function"; //$NON-NLS-1$
  private static final String TAG_FIELD = "field"; //$NON-NLS-1$
  private static final String TAG_INDEX = "index"; //$NON-NLS-1$
  private static final String TAG_ES_MAPPING = "elasticsearch-mapping"; //$NON-NLS-1$
  private static final String TAG_ES_SOURCE = "elasticsearch-source"; //$NON-NLS-1$
  private static final String TAG_ES_SETTINGS = "elasticsearch-settings"; //$NON-NLS-1$
  private static final String TAG_CONTEXT = "context"; //$NON-NLS-1$
  private static final String TAG_EXPRESSION = "expression"; //$NON-NLS-1$
  private static final String TAG_NORMALIZER = "normalizer"; //$NON-NLS-1$
  private static final String TAG_ROOT = "root"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_LOWERCASE = "lowercase"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_UPPERCASE = "uppercase"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_TRIM = "trim"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_REPLACECHAR = "replacechar"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_REPLACECHARSEQ = "replacecharsequence"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_REGEXREPLACE = "regexreplace"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_ARG_MATCH = "match"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_ARG_REPLACE = "replace"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_PAD = "pad"; //$NON-NLS-1$
  /**
   * The pad command and the regexreplace command read their flag list from the same attribute
   * name. Both turn it into java.util.regex flags with the same name table.
   */
  private static final String ATT_NORMALIZERCMD_PAD_PATTERN_OPTIONS = "pattern-options"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_ARG_GROUP = "group"; //$NON-NLS-1$
  private static final String ATT_NORMALIZERCMD_PAD_GROUP_NUMBER = "number"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_ARG_WIDTH = "width"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_ARG_CHAR = "char"; //$NON-NLS-1$
  private static final String TAG_NORMALIZERCMD_ARG_JUSTIFICATION = "justification"; //$NON-NLS-1$
  private static final String TAG_FRAGMENTTYPE_CONFIG = "config"; //$NON-NLS-1$
  private static final String TAG_FRAGMENTTYPE_CONFIG_INDEXEDNODES = "indexedNodes"; //$NON-NLS-1$
  private static final String ATT_WORD_SPLIT_PATTERN = "word-split-pattern"; //$NON-NLS-1$
  private static final String ATT_DESC_SPLIT_PATTERN = "desc-split-pattern"; //$NON-NLS-1$
  private static final String TAG_COMPUTED_COLUMN = "computedcolumn"; //$NON-NLS-1$
  private static final String TAG_ROW_VALUE = "rowvalue"; //$NON-NLS-1$
  private static final String ATT_ES_USE_UPSERT = "use-upsert"; //$NON-NLS-1$
  private static final String ATT_DATATYPE = "datatype"; //$NON-NLS-1$
  private static final String ATT_INDEXES = "indexes"; //$NON-NLS-1$
  private static final String ATT_FRAGMENTTYPE = "fragmenttype"; //$NON-NLS-1$
  private static final String ATT_IDXGROUPS = "indexgroups"; //$NON-NLS-1$
  private static final String ATT_NORMALIZE = "normalize"; //$NON-NLS-1$
  private static final String ATT_INDEX_INDEXINGMODE = "indexing"; //$NON-NLS-1$
  private static final String ATT_INDEX_TRANSCRIPTION = "transcription"; //$NON-NLS-1$
  private static final String ATT_INDEX_INDEXINGDB = "db"; //$NON-NLS-1$
  private static final String ATT_INDEX_POLICY = "policy"; //$NON-NLS-1$
  private static final String ATT_NORMALIZERCMD_REGEXREPLACE_PATTERN_OPTIONS =
      "pattern-options"; //$NON-NLS-1$
  private static final String ATT_NORMALIZERCMD_REGEXREPLACE_GLOBAL = "global"; //$NON-NLS-1$
  private static final String ATT_DID_EXPR = "did-expression"; //$NON-NLS-1$
  private static final String ATT_NAME = "name"; //$NON-NLS-1$
  private static final String ATT_CHPREFIX = "chapterprefix"; //$NON-NLS-1$
  private static final String ATT_CHAPTER_CLASS = "chapterClass"; //$NON-NLS-1$
  private static final String ATT_USAGE = "usage"; //$NON-NLS-1$
  private static final String ATT_NULLVALUE = "null-value"; //$NON-NLS-1$
  private static final String ATT_ESCONVERT = "es-convert"; //$NON-NLS-1$
  /**
   * Holds the index group whose element is open. It goes into m_indexGroups only when that element
   * ends, and is null while no group is open or after a group was rejected at its start.
   */
  private IndexGroup m_curIndexGroup = null;
  /**
   * Set to the first index group that starts with a non-empty name. It is set at that start,
   * before endElement checks for duplicates or the reserved name. Indexes and computed columns
   * without an indexgroups attribute fall back to it.
   */
  private String m_strDefaultIdxGroupName = null;
  /**
   * Holds the closed index groups, keyed by their exact name. Index and computed-column group
   * references are looked up here, so they only find groups whose element has already ended.
   */
  private Map<String, IndexGroup> m_indexGroups = null;
  /**
   * Holds the normalizers, keyed by name and filled when each normalizer element ends. Fields,
   * indexes and computed columns look names up here, so a normalizer must be defined earlier in
   * the document. endDocument hands the whole map to the config.
   */
  private Map<String, Normalizer> m_normalizers = null;
  private EJEIndexConfig m_config = null;
  /**
   * The current element depth: 1 for the root, 0 between elements. It keys m_charBuffers, so a
   * parent's text and a child's text never mix.
   */
  private int m_iCurrentLevel = 0;
  /**
   * One text buffer per depth. It is created in startElement if absent and removed in the first
   * block of endElement. endElement keeps a local reference, so the second block can still read
   * the text after removal.
   */
  private Map<Integer, StringBuilder> m_charBuffers = null;
  private Normalizer m_curNormalizer = null;
  // Normalizer Command Properties
  private String m_strCurNormalizerCmdMatch = ""; //$NON-NLS-1$
  private String m_strCurNormalizerCmdReplace = ""; //$NON-NLS-1$
  /**
   * Holds the global and pattern-options attributes of the open regexreplace until its end tag
   * builds the command. It is reset to null only after a command is built successfully.
   */
  private Map<String, String> m_curNormalizerCmdProps = null;
  private String m_strCurNormalizerPadPatternOptions = null;
  /**
   * Maps group numbers to padding settings for the open pad command. It is cleared when a pad
   * starts and read when the pad ends.
   */
  private final Map<Integer, PadGroup> m_curNormalizerPadGroups =
      new HashMap<>();
  /**
   * Settings for the <group> being parsed. The number comes from the group's attribute; width,
   * char and justification come from child elements. Both number and width must be non-null, or
   * the group is dropped at its end.
   */
  private Integer m_intCurGroupNumber = null;
  private Integer m_intCurGroupWidth = null;
  /**
   * Defaults to '0' and is reset to '0' after every group, so a group without a usable <char> pads
   * with zeros.
   */
  private char m_cCurGroupChar = '0';
  private PadGroupJustification m_curGroupJustifiaction =
      PadGroup.DEFAULT_JUSTIFICATION;
  /**
   * Maximale Laenge eines Index-Names.
   */
  private final int m_iMaxIndexNameLength;
  /**
   * The limit applies only to computed columns whose indexing database is not Elasticsearch. It is
   * compared against the trimmed name length.
   */
  private final int m_iMaxCCNameLength;
  // Indexes
  private Index m_curIndex = null;
  /**
   * Group names for the open index: the lower-cased, comma-split indexgroups attribute, or a
   * one-element array holding the default group name. The split happens at the start tag, but the
   * lookup waits for the end tag.
   */
  private String[] m_curIdxIndexGroupNames = null;
  // Computed Columns
  private ComputedColumn m_curCC = null;
  /**
   * Group names for the open computed column. Unlike index group names, each entry also passes
   * through DBUtils.getNormalizeIdentiferPart.
   */
  private String[] m_curCCIndexGroupNames = null;
  // Fragmenttype-Function
  private SynchronizedSaxonXPathExpression m_fragmentTypeFunction = null;
  /**
   * Set once the first fragmenttype-function compiles; any later fragmenttype-function elements
   * are ignored. Together with m_fragmentTypeFunction, it decides at the root's end whether the
   * index groups reach the config.
   */
  private boolean m_bFragmentTypeFuncWritten = false;
  /**
   * The fragment type of the open <context>. New fields and row values copy it. It is only set
   * when a fragment-type function already exists, and it is cleared when the context ends.
   */
  private String m_strCurFragmentTypeFctValue = null;
  private Field m_curField = null;
  /**
   * The fragment type named by the open fragmenttype config block. endIndexedNodes files the
   * compiled XPath under it and then clears it.
   */
  private String m_strCurFragmenttypeConfig = null;
  // Generator fuer XPath
  private XPath m_xpathGen = null;
  /**
   * Set only after the did-expression of an <expression> compiles. The end tag compiles the
   * element's text only while this is non-null.
   */
  private String m_strCurIndexGroupExpressionFragmettype = null;
  // Computed Value
  private CCRowValue m_curRowValue;

  /**
   * Resolves the template names that follow the XSL-TEMPLATE: prefix for fields and row values.
   */
  private final ITemplateProvider m_TemplateProvider;

  /**
   * Passed on to the new EJEIndexConfig at the root start, and read by the XPath variable
   * resolver.
   */
  private final Map<String, String> m_transformationParameters;

  /**
   * Konstruktor.
   */
  public EJEIndexConfigHandler(final ITemplateProvider templateProvider,
      final Map<String, String> mapTransformationParameters,
      final int iMaxIndexNameLength,
      final int iMaxCCNameLength) {
    super();
    m_charBuffers = new HashMap<>();
    m_indexGroups = new HashMap<>();
    m_normalizers = new HashMap<>();
    m_TemplateProvider = templateProvider;
    // The resolver is attached before any compile call, so every XPath compiled by this handler
    // resolves $dbkey and $aps_root from the transformation parameters.
    m_xpathGen = SaxonUtilsProvider.getUtils().getXPathGenerator();
    m_xpathGen.setXPathVariableResolver(
        new CustomXpathVariableResolver(mapTransformationParameters));
    m_transformationParameters = mapTransformationParameters;
    m_iMaxIndexNameLength = iMaxIndexNameLength;
    m_iMaxCCNameLength = iMaxCCNameLength;
  }

  /**
   * Used when a resolved parameter is missing from the map.
   */
  private static String DEFAULT_VALUE = ""; //$NON-NLS-1$

  /**
   * Privater Resolver fuer XPath Variablen, der Variablen aus den
   * transformationparametern beziehen soll.
   */
  private class CustomXpathVariableResolver implements XPathVariableResolver {

    /**
     * The same map that the handler keeps, so both see the same parameter values.
     */
    private final Map<String, String> m_transformationParameters;

    public CustomXpathVariableResolver(
        final Map<String, String> transformationParameters) {
      super();
      m_transformationParameters = transformationParameters;
    }

    /**
     * @see javax.xml.xpath.XPathVariableResolver#resolveVariable(javax.xml.namespace.QName)
     */
    @Override
    public Object resolveVariable(QName variableName) {
      // Only the two names handled in the switch come from the parameters. Any other variable name
      // resolves to an empty string rather than null. Example: $dbkey with no "dbkey" key in the
      // map also yields an empty string.
      String strParam = ""; //$NON-NLS-1$
      switch (variableName.getLocalPart()) {
        case "dbkey": //$NON-NLS-1$
          strParam = m_transformationParameters.getOrDefault("dbkey", DEFAULT_VALUE); //$NON-NLS-1$
          break;
        case "aps_root": //$NON-NLS-1$
          strParam =
          m_transformationParameters.getOrDefault("aps_root", DEFAULT_VALUE); //$NON-NLS-1$
          break;
      }
      return strParam;
    }
  }

  /**
   * Liefert die erzeugte EJEIndexConfiguration zurueck.
   *
   * @return EJEIndexConfiguration
   */
  public EJEIndexConfig getEJEIndexConfig() {
    // Null until a root element has started. It is complete only after endDocument has added the
    // normalizers.
    return m_config;
  }

  private void startIndexGroup(final String strName, final String strChapterPrefix,
      final String strWordSplitPattern, final String strDescSplitPattern) {
    // A null or empty name leaves m_curIndexGroup as it was (null after any previous group ended),
    // so the group's children and its end tag are skipped.
    if (strName != null) {
      if (strName.length() != 0) {
        m_curIndexGroup = new IndexGroup(strName);
        String strTmpPrefix;
        // A missing chapterprefix becomes "". A given one is trimmed and lower-cased, so " AB "
        // becomes "ab". Index names are checked for uniqueness per prefix, so this affects
        // duplicate detection.
        if (strChapterPrefix == null) {
          strTmpPrefix = ""; //$NON-NLS-1$
        } else {
          strTmpPrefix = strChapterPrefix.trim().toLowerCase();
        }
        // Word Split Pattern
        Pattern pWordSplit = getIndexGroupWordSplitPattern(
            strWordSplitPattern,
            m_curIndexGroup.getName());
        // A null pattern (attribute missing, empty or invalid) leaves the IndexGroup's own
        // word-split setting unchanged.
        if (pWordSplit != null) {
          m_curIndexGroup.setWordSplitPattern(pWordSplit);
        }
        // Desc Split Pattern
        Pattern pDescSplit = getIndexGroupDescSplitPattern(
            strDescSplitPattern,
            m_curIndexGroup.getName());
        // A missing attribute yields DEFAULT_DESC_SPLIT_PATTERN. An empty or invalid one yields
        // null and leaves the group's own setting unchanged.
        if (pDescSplit != null) {
          m_curIndexGroup.setDescSplitPattern(pDescSplit);
        }
        // ChapterPrefix
        m_curIndexGroup.setChapterPrefix(strTmpPrefix);
        // Only the first group to reach this point becomes the default. Every later group gets
        // false, because the name is then already set.
        m_curIndexGroup.setIsDefaultIndexGroup(m_strDefaultIdxGroupName == null);
        if (m_curIndexGroup.getIsDefaultIndexGroup()) {
          m_strDefaultIdxGroupName = m_curIndexGroup.getName();
        }
      } else {
        LOGGER.error("IGNORING indexgroup: @name is empty"); //$NON-NLS-1$
      }
    } else {
      LOGGER.error("IGNORING indexgroup: @name not defined"); //$NON-NLS-1$
    }
  }

  private void startField(final String strNormalizers, final String strIndexingMode,
      final String strTranscriptionMode) {
    // A field is created even outside an index, but endElement only finalizes it when an index is
    // open, so stray fields are dropped.
    m_curField = new Field();
    // The field holds the config only through a weak reference, so the link does not keep the
    // config alive. If the root has not started, it wraps null.
    m_curField.setIndexConfig(new WeakReference<>(m_config));

    // Indexing Mode
    if (strIndexingMode != null) { // field hat indexing-property -> abspeichern
      // Each of the three settings follows the same order: the field's own attribute first, then
      // the enclosing index's value, then the type's default.
      m_curField.setIndexingMode(IndexingMode.getIndexingModeByString(strIndexingMode));
    } else { // kein indexingmode gegeben -> parent bestimmt das verhalten
      if (m_curIndex != null) {
        m_curField.setIndexingMode(m_curIndex.getIndexingMode());
      } else { // Default
        m_curField.setIndexingMode(IndexingMode.getDefaultIndexingMode());
      }
    }

    // Transcription Mode
    if (strTranscriptionMode != null) { // field hat transcription-property -> abspeichern
      m_curField.setTranscriptionMode(
          TranscriptionMode.getTranscriptionModeByString(strTranscriptionMode));
    } else { // kein transcriptionmode gegeben -> parent bestimmt das verhalten
      if (m_curIndex != null) {
        m_curField.setTranscriptionMode(m_curIndex.getTranscriptionMode());
      } else { // Default
        m_curField.setTranscriptionMode(TranscriptionMode.getDefaultTranscriptionMode());
      }
    }

    // Normalizers
    if (strNormalizers != null) { // field hat normalize-property -> abspeichern
      // Each name is trimmed and looked up among the already-closed normalizers. An own normalize
      // attribute replaces the index's normalizers instead of adding to them.
      final String[] strNormalizerNames = MULTI_ATTRIB_VALUE_SPLIT_PATTERN.split(strNormalizers);
      for (String name : strNormalizerNames) {
        m_curField.addNormalizer(m_normalizers.get(name.trim()));
      }
    } else { // kein normalizer gegeben -> parent bestimmt das verhalten
      if (m_curIndex != null) {
        m_curField.setNormalizers(m_curIndex.getNormalizers());
      }
    }

    // FragmentType
    if (m_strCurFragmentTypeFctValue != null) {
      // A field inside a <context> takes that context's fragment type. Outside one, the field's
      // fragment type is left as constructed.
      m_curField.setFragmentType(m_strCurFragmentTypeFctValue);
    }
  }

  /**
   * Whitespace-only names are rejected here, but a valid name is kept untrimmed, so " n " and "n"
   * are different keys in m_normalizers.
   */
  private void startNormalizer(final String strName) {
    if (strName != null) {
      if (strName.trim().length() != 0) {
        m_curNormalizer = new Normalizer(strName);
      } else {
        LOGGER.error("IGNORING normalizer: @name is empty"); //$NON-NLS-1$
      }
    } else {
      LOGGER.error("IGNORING normalizer: @name not defined"); //$NON-NLS-1$
    }
  }

  private void startNormalizerCmdRegexReplace(
      final String strGlobal, final String strPatternOptions) {
    m_curNormalizerCmdProps = new HashMap<>();
    m_curNormalizerCmdProps.put(ATT_NORMALIZERCMD_REGEXREPLACE_GLOBAL, strGlobal);
    m_curNormalizerCmdProps.put(ATT_NORMALIZERCMD_REGEXREPLACE_PATTERN_OPTIONS, strPatternOptions);
  }

  /**
   * Called when an indexedNodes element ends inside a valid fragmenttype config block. It compiles
   * that element's text and registers it under the block's fragment type.
   */
  private void endIndexedNodes() {
    try {
      final StringBuilder sb = m_charBuffers.get(m_iCurrentLevel);
      if (sb != null) {
        // Every '&' is turned back into "&amp;" before compiling, so "a & b" compiles as "a &amp;
        // b"; all XPath texts in this handler get the same treatment. Unlike the others, this text
        // is not trimmed.
        final String strValue = sb.toString().replace("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
        // A syntax error skips registration but still clears the fragment type below. A second
        // indexedNodes in the same block is therefore ignored by endElement.
        final SynchronizedSaxonXPathExpression xpath =
            new SynchronizedSaxonXPathExpression(m_xpathGen.compile(strValue));
        m_config.addIndexedNodesXPath(m_strCurFragmenttypeConfig, xpath);
      } else {
        LOGGER.error("Invalid xpath for fragmenttype " //$NON-NLS-1$
            + m_strCurFragmenttypeConfig + " in fragmenttype-config-block"); //$NON-NLS-1$
      }
    } catch (XPathExpressionException e) {
      LOGGER.error("Invalid xpath for fragmenttype " //$NON-NLS-1$
          + m_strCurFragmenttypeConfig + " in fragmenttype-config-block", e); //$NON-NLS-1$
    }
    m_strCurFragmenttypeConfig = null;
  }

  /**
   * An empty or missing fragmenttype leaves m_strCurFragmenttypeConfig null, so indexedNodes in
   * this block are skipped.
   */
  private void startFragmenttypeConfig(final String strFragmenttype) {
    if ((strFragmenttype == null) || (strFragmenttype.length() == 0)) {
      LOGGER.error("Invalid value for fragmenttype in fragmenttype-config-block"); //$NON-NLS-1$
    } else {
      m_strCurFragmenttypeConfig = strFragmenttype;
    }
  }

  /**
   * Validates a computedcolumn start tag and builds m_curCC. Every early return leaves m_curCC
   * null (it was cleared when the previous column ended), so the column's row values and end tag
   * are then ignored.
   */
  private void startComputedColumn(final String strName,
      final String strDataType,
      final String strIndexGroups,
      final String strNormalizers,
      final String strIndexes,
      final String strUsage,
      String strNullValue,
      final String strIndexingDb,
      final String strEsConvert) {

    if (strName == null) {
      LOGGER.error("IGNORING computedcolumn @name is not defined."); //$NON-NLS-1$
      return;
    }
    if (strName.trim().isEmpty()) {
      LOGGER.error("IGNORING computedcolumn @name is empty."); //$NON-NLS-1$
      return;
    }

    // Only non-Elasticsearch columns are limited in length. Example: with a limit of 30, a
    // 31-character name is rejected for another database, but accepted for Elasticsearch.
    if (!IndexingDb.getIndexingDbByString(strIndexingDb).equals(IndexingDb.ELASTICSEARCH)) {
      if (strName.trim().length() > m_iMaxCCNameLength) {
        LOGGER.error("IGNORING computedcolumn " + strName //$NON-NLS-1$
            + " is no elasticsearch cc - therefore name is too long."); //$NON-NLS-1$
        return;
      }
    }

    // The indexing database is parsed a second time from the same attribute and stored on the
    // column.
    m_curCC = new ComputedColumn(strName);
    m_curCC.setIndexingDb(IndexingDb.getIndexingDbByString(strIndexingDb));

    // Indexgruppen
    if (strIndexGroups != null) { // computedcolumn hat indexgroups-property -> abspeichern
      // Group names are lower-cased before splitting and then normalized one by one. This differs
      // from indexes, whose group names are only trimmed and lower-cased.
      m_curCCIndexGroupNames = MULTI_ATTRIB_VALUE_SPLIT_PATTERN
          .split(strIndexGroups.toLowerCase());
      for (int iIndex = 0; iIndex < m_curCCIndexGroupNames.length; iIndex++) {
        m_curCCIndexGroupNames[iIndex] = DBUtils
            .getNormalizeIdentiferPart(m_curCCIndexGroupNames[iIndex]);
      }
    } else { // es wurde keine indexgroup angegeben -> Defaultindexgruppe
      // Without an indexgroups attribute, the column goes to the default group. If no group has
      // started yet, that entry is null, and endComputedColumnCore will report the group as
      // missing.
      m_curCCIndexGroupNames = new String[1];
      m_curCCIndexGroupNames[0] = m_strDefaultIdxGroupName;
    }
    m_curCC.setIndexGroupsNames(m_curCCIndexGroupNames);

    // direction
    m_curCC.setIndexDirection(CCIndexDirection.forName(strIndexes));

    // Normalizers
    String[] strNormalizerNames = null;
    // Unknown normalizer names are skipped silently here. Indexes log an error for them.
    if (strNormalizers != null) {
      strNormalizerNames = MULTI_ATTRIB_VALUE_SPLIT_PATTERN.split(strNormalizers);
    }
    if (strNormalizerNames != null) {
      for (String name : strNormalizerNames) {
        final Normalizer n = m_normalizers.get(name.trim());
        if (n != null) {
          m_curCC.addNormalizer(n);
        }
      }
    }

    // Datentyp
    final CCSQLDataType datatype = CCSQLDataType.forName(strDataType);
    m_curCC.setDatatype(datatype);
    // Verwendungszweck
    if (strUsage == null) {
      // Usage is mandatory: a null or blank value discards the whole column by nulling m_curCC,
      // even though the name and datatype were accepted.
      LOGGER.error("Usage for computedcolumn " + m_curCC.getName() + " undefined. " //$NON-NLS-1$ //$NON-NLS-2$
          + "computedcolumn will be ignored."); //$NON-NLS-1$
      m_curCC = null;
    } else if (strUsage.trim().length() == 0) {
      LOGGER.error("Usage for computedcolumn " + m_curCC.getName() + " empty. " //$NON-NLS-1$ //$NON-NLS-2$
          + "computedcolumn will be ignored."); //$NON-NLS-1$
      m_curCC = null;
    } else {
      m_curCC.setUsage(strUsage);
    }
    // Nullwert
    if (m_curCC != null) {
      // A null value is only recorded for columns used for sorting. A missing or blank null-value
      // falls back to the datatype's default value.
      if (m_curCC.isUsedForSort()) {
        if (strNullValue == null) {
          LOGGER.warn("Attribute null-value for computedcolumn " + m_curCC.getName() //$NON-NLS-1$
              + " undefined. Using datatype specific default: " + datatype.getDefaultValue()); //$NON-NLS-1$
          strNullValue = datatype.getDefaultValue();
        } else if (strNullValue.trim().length() == 0) {
          LOGGER.warn("Attribute null-value for computedcolumn " + m_curCC.getName() //$NON-NLS-1$
              + " empty. Using datatype specific default: " + datatype.getDefaultValue()); //$NON-NLS-1$
          strNullValue = datatype.getDefaultValue();
        }
        m_curCC.setNullValue(strNullValue);
      }
    }

    // Es-convert
    if (m_curCC != null) {
      // Boolean.parseBoolean gives true only for "true" in any letter case. A missing or other
      // value gives false.
      m_curCC.setConvertValue(Boolean.parseBoolean(strEsConvert));
    }
  }

  /**
   * Validates an index start tag and builds m_curIndex. Every early return leaves m_curIndex null,
   * so fields inside the rejected index and its end tag are skipped.
   */
  private void startIndex(final String strName,
      final String strChapterClass,
      final String strIndexGroupNames,
      final String strNormalizernames,
      final String strIndexingMode,
      final String strIndexingDb,
      final String strTranscriptionMode,
      final String strPolicy,
      final String strWordSplitPattern,
      final String strDescSplitPattern) {
    if (strName == null) {
      LOGGER.error("IGNORING index: @name not defined"); //$NON-NLS-1$
      return;
    }
    if (strName.trim().isEmpty()) {
      LOGGER.error("IGNORING index: @name is empty"); //$NON-NLS-1$
      return;
    }

    // As for computed columns, the length limit does not apply when the indexing database is
    // Elasticsearch.
    if (!IndexingDb.getIndexingDbByString(strIndexingDb).equals(IndexingDb.ELASTICSEARCH)) {
      if (strName.trim().length() > m_iMaxIndexNameLength) {
        LOGGER.error("IGNORING index " + strName //$NON-NLS-1$
            + " is no elastic search index - therefore name is too long. " //$NON-NLS-1$
            + "Index name may not be longer than " + m_iMaxIndexNameLength + " Characters due to SQL dialect."); //$NON-NLS-1$ //$NON-NLS-2$
        return;
      }
    }

    // A missing chapterClass means ChapterClass.DEFAULT. An unknown one rejects the whole index
    // with an info-level log.
    ChapterClass chapterClass = null;
    if (strChapterClass == null) {
      chapterClass = ChapterClass.DEFAULT;
    } else {
      try {
        chapterClass = ChapterClass.deserialize(strChapterClass);
      } catch (IllegalArgumentException e) {
        LOGGER.info("IGNORING INDEX" + strName + ": ChapterClass " + strChapterClass + " is unknown."); //$NON-NLS-1$ //$NON-NLS-2$
        return;
      }
    }
    // The mode, database, transcription and policy strings go straight to their parsers, including
    // null when an attribute is missing.
    m_curIndex = new Index(strName, chapterClass);
    // Indexing Mode setzen
    m_curIndex.setIndexingMode(IndexingMode.getIndexingModeByString(strIndexingMode));
    // Indexing Db setzen
    m_curIndex.setIndexingDb(IndexingDb.getIndexingDbByString(strIndexingDb));
    // Transcription Mode setzen
    m_curIndex
        .setTranscriptionMode(TranscriptionMode.getTranscriptionModeByString(strTranscriptionMode));
    // ChapterPolicy setzen
    m_curIndex.setPolicy(ChapterPolicy.getChapterPolicyByString(strPolicy));

    // Indexgruppen bestimmen
    m_curIdxIndexGroupNames = null;
    // The names are trimmed and lower-cased, but not normalized the way computed-column group
    // names are. A mixed-case group name in m_indexGroups is therefore never found. Example: a
    // group named "Main" cannot be reached through indexgroups="Main", because the lookup uses
    // "main".
    if (strIndexGroupNames != null) { // index hat indexgroups-property -> abspeichern
      final String strIdxGroupNames = strIndexGroupNames.trim().toLowerCase();
      m_curIdxIndexGroupNames =
          MULTI_ATTRIB_VALUE_SPLIT_PATTERN.split(strIdxGroupNames.toLowerCase());
    } else { // es wurde keine indexgroup angegeben -> Defaultindexgruppe
      m_curIdxIndexGroupNames = new String[1];
      m_curIdxIndexGroupNames[0] = m_strDefaultIdxGroupName;
    }
    // Normalizers bestimmen
    String[] normalizerNames = null;
    // Every known normalizer is added in attribute order. Unknown names are logged and skipped, so
    // the index keeps the rest.
    if (strNormalizernames != null) {
      normalizerNames = MULTI_ATTRIB_VALUE_SPLIT_PATTERN.split(strNormalizernames);
    }
    if (normalizerNames != null) {
      for (String strNormalizerName : normalizerNames) {
        final Normalizer normalizer = m_normalizers.get(strNormalizerName.trim());

        if (normalizer == null) {
          LOGGER.error(String.format("Unknown Normalizer '%s' for index '%s' was used", //$NON-NLS-1$
              strNormalizerName.trim(), m_curIndex.getName()));
        } else {
          m_curIndex.addNormalizer(normalizer);
        }

      }
    }

    // Word Split Pattern
    Pattern pWordSplit = getIndexWordSplitPattern(strWordSplitPattern, m_curIndex.getName());
    // Only a valid, non-empty pattern is set on the index.
    if (pWordSplit != null) { // Wenn Pattern gesetzt, dann uebernehmen
      m_curIndex.setWordSplitPattern(pWordSplit);
    } // sonst erbt der Index das Pattern von der Indexgruppe

    // Desc Split Pattern
    Pattern pDescSplit = getIndexDescSplitPattern(strDescSplitPattern, m_curIndex.getName());
    if (pDescSplit != null) { // Wenn Pattern gesetzt, dann uebernehmen
      m_curIndex.setDescSplitPattern(pDescSplit);
    } // sonst erbt der Index das Pattern von der Indexgruppe
  }

  private void startIndexGroupExpression(final String strDIDExpr, final String strFragmenttype) {
    String strActualDIDExpr;
    if (strDIDExpr != null) {
      strActualDIDExpr = strDIDExpr;
    } else {
      strActualDIDExpr = "@did"; //$NON-NLS-1$
    }

    // Without an open group or a fragmenttype attribute nothing is registered, and the end tag
    // then skips the element's text.
    if ((m_curIndexGroup != null) && (strFragmenttype != null)) {
      try {
        final String strValue = strActualDIDExpr.trim().replace("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
        SynchronizedSaxonXPathExpression xpe =
            new SynchronizedSaxonXPathExpression(m_xpathGen.compile(strValue));
        m_curIndexGroup.addDIDXPathExpression(strFragmenttype, xpe);
        // Set only after a successful compile, so an invalid did-expression also drops the body
        // expression at the end tag.
        m_strCurIndexGroupExpressionFragmettype = strFragmenttype;
      } catch (XPathExpressionException e) {
        LOGGER.error("IGNORING expression:" + e.getCause().getMessage()); //$NON-NLS-1$
      }
    }
  }

  private void startNormalizerCmdArgReplace() {
    m_strCurNormalizerCmdReplace = ""; //$NON-NLS-1$
  }

  private void startNormalizerCmdArgMatch() {
    m_strCurNormalizerCmdMatch = ""; //$NON-NLS-1$
  }

  private void startNormalizerCommandTrim() {
    if (m_curNormalizer != null) {
      m_curNormalizer.addNormalizerCommand(new TrimCommand());
    }
  }

  private void startNormalizerCommandLowerCase() {
    if (m_curNormalizer != null) {
      m_curNormalizer.addNormalizerCommand(new ToLowerCaseCommand());
    }
  }

  private void startNormalizerCommandUpperCase() {
    if (m_curNormalizer != null) {
      m_curNormalizer.addNormalizerCommand(new ToUpperCaseCommand());
    }
  }

  /**
   * Stores the flag list and clears groups left from the previous pad. The pattern is compiled at
   * the end tag.
   */
  private void startNormalizerCommandPad(final String strPatternOptions) {
    m_strCurNormalizerPadPatternOptions = strPatternOptions;
    m_curNormalizerPadGroups.clear();

  }

  /**
   * Adds the column to its groups first, then fills in Elasticsearch defaults for Elasticsearch
   * columns. endElement calls this only while m_curCC is non-null.
   */
  private void endComputedColumn() {
    endComputedColumnCore();
    if (m_curCC.isIndexingDbElasticSearch()) {
      endESComputedColumnAdditionalCore();
    }
  }

  /**
   * Each listed name is looked up among the closed groups. A missing group is logged and skipped,
   * and the other names are still tried.
   */
  private void endComputedColumnCore() {
    if (m_curCCIndexGroupNames == null) {
      LOGGER.error("IGNORING computedcolumn[" + m_curCC.getName() + "]: Index not linked to groups!"); //$NON-NLS-1$ //$NON-NLS-2$
      return;
    }
    // With indexgroups="a,b", the column joins "a". For "b", isComputedColumnExistingInNewGroups
    // then finds it in "a" and logs an error, so a column ends up in at most one group.
    for (String strCurIdxGroupName : m_curCCIndexGroupNames) {
      IndexGroup curIdxGroup = m_indexGroups.get(strCurIdxGroupName);

      if (curIdxGroup == null) {
        LOGGER.error("IGNORING computedcolumn[" + m_curCC.getName() + "] for indexgroup[" //$NON-NLS-1$ //$NON-NLS-2$
            + strCurIdxGroupName + "]: No IndexGroup existing for this name!"); //$NON-NLS-1$
      } else {
        addComputedColumnToGroup(curIdxGroup);
      }
    } // END FOR (ALLE ANGEGEBENEN INDEXGRUPPEN)
  }

  /**
   * Column names must be unique across the config and across all groups parsed so far.
   */
  private void addComputedColumnToGroup(final IndexGroup indexGroup) {
    // Ist der CC-Name schon im Index vorhanden ?
    if (m_config.isComputedColumnExisting(m_curCC.getName())) { // JA
      LOGGER.error("IGNORING computedcolumn[" + m_curCC.getName() + "] for indexgroup[" //$NON-NLS-1$ //$NON-NLS-2$
          + indexGroup.getName() + "]: ComputedColumn already existing for Name!"); //$NON-NLS-1$
      return;
    }
    // Ist der CC-Name schon in den temporaerere Gruppenindex vorhanden?
    if (isComputedColumnExistingInNewGroups(m_curCC.getName())) { // JA
      // The same message is used as for the config-level duplicate, so the log does not tell the
      // two cases apart.
      LOGGER.error("IGNORING computedcolumn[" + m_curCC.getName() + "] for indexgroup[" //$NON-NLS-1$ //$NON-NLS-2$
          + indexGroup.getName() + "]: ComputedColumn already existing for Name!"); //$NON-NLS-1$
      return;
    }
    indexGroup.addComputedColumn(m_curCC);
  }

  /**
   * Falls back to the mapping {"type":"keyword"} and source INCLUDE when the column has no usable
   * field definition. That covers no mapping, JSON that does not parse, and an empty object such
   * as "{}" from an elasticsearch-mapping element without attributes or text.
   */
  private void endESComputedColumnAdditionalCore() {
    JSONObject esFieldDef = null;
    try {
      if (m_curCC.getElasticSearchFieldDefinition() != null) {
        esFieldDef = new JSONObject(m_curCC.getElasticSearchFieldDefinition());
      }
    } catch (JSONException e) {
      LOGGER.error("Invalid JSON in Elastic Search Field definition.", e); //$NON-NLS-1$
    }

    if (esFieldDef == null) {
      LOGGER.debug("esFieldDef for computed-column '" + m_curCC.getName() + "' is null"); //$NON-NLS-1$ //$NON-NLS-2$
    } else {
      LOGGER.debug("esFieldDef for computed-column '" + m_curCC.getName() //$NON-NLS-1$
          + "' has length " + esFieldDef.length()); //$NON-NLS-1$
    }

    // A valid, non-empty definition is kept as it is, together with whatever source an
    // elasticsearch-source element set.
    if (esFieldDef == null || esFieldDef.length() == 0) {
      esFieldDef = new JSONObject();
      try {
        esFieldDef.put("type", "keyword"); //$NON-NLS-1$ //$NON-NLS-2$
      } catch (JSONException e) {
        LOGGER.error("Cannot generate Elastic Search configuration.", e); //$NON-NLS-1$
      }
      m_curCC.setElasticSearchFieldDefinition(esFieldDef.toString());
      m_curCC.setElasticSearchSource(EDPElasticSearchSource.INCLUDE);
    }

  }

  /**
   * Like endComputedColumn: the index joins its groups first, then gets its Elasticsearch
   * defaults. It runs only while m_curIndex is non-null.
   */
  private void endIndex() {
    endIndexCore();
    if (m_curIndex.isIndexingDbElasticSearch()) {
      endESIndexAdditionalCore();
    }
  }

  /**
   * Looks up each group name among the closed groups. Unknown names are logged one by one without
   * stopping the loop.
   */
  private void endIndexCore() {
    if (m_curIdxIndexGroupNames == null) {
      LOGGER.error("IGNORING index[" + m_curIndex.getName() + "]: Index not linked to groups!"); //$NON-NLS-1$ //$NON-NLS-2$
      return;
    }
    for (String strCurIdxGroupName : m_curIdxIndexGroupNames) {
      IndexGroup curIdxGroup = m_indexGroups.get(strCurIdxGroupName);

      if (curIdxGroup == null) {
        LOGGER.error("IGNORING index[" + m_curIndex.getName() + "] for indexgroup[" //$NON-NLS-1$ //$NON-NLS-2$
            + strCurIdxGroupName + "]: No IndexGroup existing for this name!"); //$NON-NLS-1$
      } else {
        addIndexToGroup(curIdxGroup);
      }
    } // END FOR (ALLE ANGEGEBENEN INDEXGRUPPEN)
  }

  /**
   * Rejects, in this order, reserved names, names already in the config, and names already in any
   * group parsed so far. Names are compared as full chapter names built from the group's prefix
   * and the index name.
   */
  private void addIndexToGroup(final IndexGroup indexGroup) {
    // Ist der Indexname fuer einen Systemindex reserviert?
    if (isSystemIndexName(indexGroup.getChapterPrefix(), m_curIndex.getName())) { // JA
      LOGGER.error("IGNORING index[" + m_curIndex.getName() + "] for indexgroup[" //$NON-NLS-1$ //$NON-NLS-2$
          + indexGroup.getName() + "]: Name reserved for SystemIndex!"); //$NON-NLS-1$
      return;
    }
    // Ist der Indexname schon im Index vorhanden ?
    if (m_config.isIndexExisting(indexGroup.getChapterPrefix(), m_curIndex.getName())) { // JA
      // Because the comparison includes the prefix, whether the same index name can join two
      // groups depends on whether their prefixes give different full chapter names.
      LOGGER.error("IGNORING index[" + m_curIndex.getName() + "] for indexgroup[" //$NON-NLS-1$ //$NON-NLS-2$
          + indexGroup.getName() + "]: Index already existing for FullChapterName!"); //$NON-NLS-1$
      return;
    }
    // Ist der Indexname schon in den temporaerere Gruppenindex vorhanden?
    if (isIndexExistingInNewGroups(indexGroup.getChapterPrefix(), m_curIndex.getName())) { // JA
      LOGGER.error("IGNORING index[" + m_curIndex.getName() + "] for indexgroup[" //$NON-NLS-1$ //$NON-NLS-2$
          + indexGroup.getName()
          + "]: Index already existing for FullChapterName!"); //$NON-NLS-1$
      return;
    }
    indexGroup.addIndex(m_curIndex);
  }

  /**
   * Same fallback as for computed columns: {"type":"keyword"} with source INCLUDE when the
   * definition is missing, unparsable or an empty JSON object.
   */
  private void endESIndexAdditionalCore() {
    JSONObject esFieldDef = null;
    try {
      if (m_curIndex.getElasticSearchFieldDefinition() != null) {
        esFieldDef = new JSONObject(m_curIndex.getElasticSearchFieldDefinition());
      }
    } catch (JSONException e) {
      LOGGER.error("Invalid JSON in Elastic Search Field definition.", e); //$NON-NLS-1$
    }

    if (esFieldDef == null) {
      LOGGER.debug("esFieldDef for index '" + m_curIndex.getName() + "' is null"); //$NON-NLS-1$ //$NON-NLS-2$
    } else {
      LOGGER.debug("esFieldDef for index '" + m_curIndex.getName() //$NON-NLS-1$
          + "' has length " + esFieldDef.length()); //$NON-NLS-1$
    }

    if (esFieldDef == null || esFieldDef.length() == 0) {
      esFieldDef = new JSONObject();
      try {
        esFieldDef.put("type", "keyword"); //$NON-NLS-1$ //$NON-NLS-2$
      } catch (JSONException e) {
        LOGGER.error("Cannot generate Elastic Search configuration.", e); //$NON-NLS-1$
      }
      m_curIndex.setElasticSearchFieldDefinition(esFieldDef.toString());
      m_curIndex.setElasticSearchSource(EDPElasticSearchSource.INCLUDE);
    }
  }

  /**
   * Runs when </group> ends. It stores the group under its number only if both the number and a
   * parsed width exist. Example: number="2" with <width>5</width> and no char stores PadGroup(5,
   * '0', justification) under key 2.
   */
  private void endNormalizerCommandArgGroup() {
    if ((m_intCurGroupNumber != null) && (m_intCurGroupWidth != null)) {
      m_curNormalizerPadGroups.put(m_intCurGroupNumber, new PadGroup(m_intCurGroupWidth,
          m_cCurGroupChar, m_curGroupJustifiaction));
    }
    // Resets the group state, so the next group starts from a '0' fill character, LEFT
    // justification and no number or width.
    m_intCurGroupNumber = null;
    m_intCurGroupWidth = null;
    m_cCurGroupChar = '0';
    m_curGroupJustifiaction = PadGroupJustification.LEFT;
  }

  /**
   * Builds the PadCommand from the last match and replace text and the collected groups. A
   * PatternSyntaxException from compile reaches endElement, which logs it and adds no command.
   */
  private void endNormalizerCommandPad() {
    Pattern pattern;
    if ((m_strCurNormalizerPadPatternOptions != null)
        && !m_strCurNormalizerPadPatternOptions.trim().isEmpty()) {
      // Names are upper-cased, trimmed and mapped to Pattern flags; unknown names are dropped
      // silently. Example: "case_insensitive, multiline" gives CASE_INSENSITIVE | MULTILINE = 2 |
      // 8 = 10.
      final String[] patternOptions = MULTI_ATTRIB_VALUE_SPLIT_PATTERN
          .split(m_strCurNormalizerPadPatternOptions.toUpperCase());
      final List<Integer> validPatternFlags = new Vector<>();
      for (String strCurPatternOption : patternOptions) {
        strCurPatternOption = strCurPatternOption.trim();
        if (strCurPatternOption.equals("CANON_EQ")) { //$NON-NLS-1$
          validPatternFlags.add(Pattern.CANON_EQ);
        } else if (strCurPatternOption.equals("CASE_INSENSITIVE")) { //$NON-NLS-1$
          validPatternFlags.add(Pattern.CASE_INSENSITIVE);
        } else if (strCurPatternOption.equals("COMMENTS")) { //$NON-NLS-1$
          validPatternFlags.add(Pattern.COMMENTS);
        } else if (strCurPatternOption.equals("DOTALL")) { //$NON-NLS-1$
          validPatternFlags.add(Pattern.DOTALL);
        } else if (strCurPatternOption.equals("LITERAL")) { //$NON-NLS-1$
          validPatternFlags.add(Pattern.LITERAL);
        } else if (strCurPatternOption.equals("MULTILINE")) { //$NON-NLS-1$
          validPatternFlags.add(Pattern.MULTILINE);
        } else if (strCurPatternOption.equals("UNICODE_CASE")) { //$NON-NLS-1$
          validPatternFlags.add(Pattern.UNICODE_CASE);
        } else if (strCurPatternOption.equals("UNIX_LINES")) { //$NON-NLS-1$
          validPatternFlags.add(Pattern.UNIX_LINES);
        }
      }
      // When no listed name is valid, or the attribute is blank or missing, the pattern is
      // compiled without flags.
      if (validPatternFlags.size() > 0) {
        int iPatternFlagsBitMask = validPatternFlags.get(0);
        for (int iIndex = 1; iIndex < validPatternFlags.size(); iIndex++) {
          iPatternFlagsBitMask |= validPatternFlags.get(iIndex);
        }
        pattern = Pattern.compile(m_strCurNormalizerCmdMatch, iPatternFlagsBitMask);
      } else {
        pattern = Pattern.compile(m_strCurNormalizerCmdMatch);
      }
    } else {
      pattern = Pattern.compile(m_strCurNormalizerCmdMatch);
    }

    // Groups are copied from the map in its iteration order, keyed by group number.
    final PadCommand padCommand = new PadCommand(pattern, m_strCurNormalizerCmdReplace);
    for (Map.Entry<Integer, PadGroup> groupEntry : m_curNormalizerPadGroups.entrySet()) {
      padCommand.addGroup(groupEntry.getKey(), groupEntry.getValue());
    }
    m_curNormalizer.addNormalizerCommand(padCommand);

    // Only the options are reset here. The group map is cleared when the next pad starts.
    m_strCurNormalizerPadPatternOptions = null;
  }

  /**
   * A context's fragment type is recorded only if a fragment-type function has already compiled,
   * so a fragmenttype-function element has to come before the contexts.
   */
  private void startContext(final String strFragmentTypeValue) {
    // If the condition fails, the value from a previous context stays null, because it was cleared
    // when that context ended.
    if ((m_fragmentTypeFunction != null) && (strFragmentTypeValue != null)) {
      m_strCurFragmentTypeFctValue = strFragmentTypeValue;
    }
  }

  /**
   * Creates the row value for a <rowvalue>. Its content is compiled at the end tag, and it is
   * added only to an open computed column.
   */
  private void startRowValue(final String strNullValue, final String strIndexingDb) {
    m_curRowValue = new CCRowValue();
    // fragmentType
    m_curRowValue.setFragmentType(m_strCurFragmentTypeFctValue);
    // indexConfig
    m_curRowValue.setIndexConfig(new WeakReference<>(this.m_config));
    // indexingDb
    if (strIndexingDb != null) { // Wenn IndexingDB angegeben, dann diese
      // The database comes from the row value's own attribute, else from the enclosing column,
      // else from the default.
      m_curRowValue.setIndexingDb(IndexingDb.getIndexingDbByString(strIndexingDb));
    } else if (m_curCC != null) { // Kein IndexingDb angegeben, Geerbtes von CC
      m_curRowValue.setIndexingDb(m_curCC.getIndexingDb());
    } else { // Kein IndexingDb angegeben, CC ebenfalls nicht, dann Default
      m_curRowValue.setIndexingDb(IndexingDb.getDefaultIndexingDb());
    }

  }

  /**
   * Everything that writes to m_config, such as indexedNodes, Elasticsearch settings and
   * endDocument, relies on this having run first.
   */
  private void startRoot() {
    m_config = new EJEIndexConfig(m_transformationParameters);
  }

  /**
   * Opens a new depth with an empty buffer, then dispatches on the element name. The root check
   * stands apart, so a root element both creates the config and still goes through the dispatch
   * chain.
   */
  @Override
  public void startElement(final String uri,
      final String localName,
      final String qName,
      final Attributes attributes) throws SAXException {
    m_iCurrentLevel++;
    // A buffer survives only if an earlier element at this depth never reached endElement.
    // Normally each element gets a fresh buffer.
    if (m_charBuffers.get(m_iCurrentLevel) == null) {
      m_charBuffers.put(m_iCurrentLevel, new StringBuilder());
    }
    if (qName.equals(TAG_ROOT)) {
      startRoot();
    }
    if (qName.equals(TAG_INDEXGROUP)) {
      startIndexGroup(attributes.getValue(ATT_NAME),
          attributes.getValue(ATT_CHPREFIX),
          attributes.getValue(ATT_WORD_SPLIT_PATTERN),
          attributes.getValue(ATT_DESC_SPLIT_PATTERN));
    } else if (qName.equals(TAG_ROW_VALUE)) {
      startRowValue(attributes.getValue(ATT_NULLVALUE), attributes.getValue(ATT_INDEX_INDEXINGDB));
    } else if (qName.equals(TAG_COMPUTED_COLUMN)) {
      this.startComputedColumn(attributes.getValue(ATT_NAME),
          attributes.getValue(ATT_DATATYPE),
          attributes.getValue(ATT_IDXGROUPS),
          attributes.getValue(ATT_NORMALIZE),
          attributes.getValue(ATT_INDEXES),
          attributes.getValue(ATT_USAGE),
          attributes.getValue(ATT_NULLVALUE),
          attributes.getValue(ATT_INDEX_INDEXINGDB),
          attributes.getValue(ATT_ESCONVERT));
    } else if (qName.equals(TAG_FIELD)) {
      startField(attributes.getValue(ATT_NORMALIZE), attributes.getValue(ATT_INDEX_INDEXINGMODE),
          attributes.getValue(ATT_INDEX_TRANSCRIPTION));
    } else if (qName.equals(TAG_FRAGMENT_TYPE_FUNC)) { //NOSONAR
    } else if (qName.equals(TAG_EXPRESSION)) {
      // The fragmenttype-function element is matched above with an empty branch. Only its text
      // matters, and that is read in endElement.
      startIndexGroupExpression(attributes.getValue(ATT_DID_EXPR),
          attributes.getValue(ATT_FRAGMENTTYPE));
    } else if (qName.equals(TAG_NORMALIZER)) {
      startNormalizer(attributes.getValue(ATT_NAME));
    } else if (qName.equals(TAG_NORMALIZERCMD_PAD)) {
      startNormalizerCommandPad(attributes.getValue(ATT_NORMALIZERCMD_PAD_PATTERN_OPTIONS));
    } else if (qName.equals(TAG_NORMALIZERCMD_ARG_GROUP)) {
      // A group without a number, or with a non-integer one, leaves the number null, so
      // endNormalizerCommandArgGroup drops the group.
      final String strNumber = attributes.getValue(ATT_NORMALIZERCMD_PAD_GROUP_NUMBER);
      if (strNumber != null) {
        try {
          m_intCurGroupNumber = Integer.valueOf(strNumber);
        } catch (NumberFormatException e) {
          m_intCurGroupNumber = null;
        }
      }
    } else if (qName.equals(TAG_CONTEXT)) {
      startContext(attributes.getValue(ATT_FRAGMENTTYPE));
    } else if (qName.equals(TAG_INDEX)) {
      startIndex(attributes.getValue(ATT_NAME),
          attributes.getValue(ATT_CHAPTER_CLASS),
          attributes.getValue(ATT_IDXGROUPS),
          attributes.getValue(ATT_NORMALIZE),
          attributes.getValue(ATT_INDEX_INDEXINGMODE),
          attributes.getValue(ATT_INDEX_INDEXINGDB),
          attributes.getValue(ATT_INDEX_TRANSCRIPTION),
          attributes.getValue(ATT_INDEX_POLICY),
          attributes.getValue(ATT_WORD_SPLIT_PATTERN),
          attributes.getValue(ATT_DESC_SPLIT_PATTERN));

    } else if (qName.equals(TAG_ES_MAPPING)) {
      this.startEsMapping(attributes);
    } else if (qName.equals(TAG_NORMALIZERCMD_LOWERCASE)) {
      startNormalizerCommandLowerCase();
    } else if (qName.equals(TAG_NORMALIZERCMD_UPPERCASE)) {
      startNormalizerCommandUpperCase();
    } else if (qName.equals(TAG_NORMALIZERCMD_TRIM)) {
      startNormalizerCommandTrim();
    } else if (qName.equals(TAG_NORMALIZERCMD_ARG_MATCH) && (m_curNormalizer != null)) {
      startNormalizerCmdArgMatch();
    } else if (qName.equals(TAG_NORMALIZERCMD_ARG_REPLACE) && (m_curNormalizer != null)) {
      startNormalizerCmdArgReplace();
    } else if (qName.equals(TAG_NORMALIZERCMD_REGEXREPLACE) && (m_curNormalizer != null)) {
      startNormalizerCmdRegexReplace(attributes.getValue(ATT_NORMALIZERCMD_REGEXREPLACE_GLOBAL),
          attributes.getValue(ATT_NORMALIZERCMD_REGEXREPLACE_PATTERN_OPTIONS));
    } else if (qName.equals(TAG_FRAGMENTTYPE_CONFIG)) {
      startFragmenttypeConfig(attributes.getValue(ATT_FRAGMENTTYPE));
    } else if (qName.equals(TAG_ES_SETTINGS)) {
      startEsSettings(attributes.getValue(ATT_ES_USE_UPSERT));
    }
  }

  /**
   * Boolean.parseBoolean makes anything other than "true" in any letter case, including a missing
   * attribute, false. Before the root has started, the setting is ignored.
   */
  private void startEsSettings(final String value) {
    if (m_config != null) {
      m_config.setElasticSearchUseUpsert(Boolean.parseBoolean(value));
    }
  }

  /**
   * Turns every attribute into a string entry of a JSON mapping. Example: type="text"
   * index="false" gives {"type":"text","index":"false"}, with the values kept as strings.
   */
  private void startEsMapping(final Attributes attributes) {
    JSONObject esMapping = new JSONObject();
    for (int i = 0; i < attributes.getLength(); i++) {
      String attrName = attributes.getQName(i);
      String attrVal = attributes.getValue(i);
      try {
        esMapping.put(attrName, attrVal);
      } catch (JSONException e) {
        // Nothing to do
      }
    }
    // The mapping goes to the open index if there is one, otherwise to the open computed column.
    // Non-empty element text at the end tag replaces it.
    if (m_curIndex != null) {
      m_curIndex.setElasticSearchFieldDefinition(esMapping.toString());
    } else if (m_curCC != null) {
      m_curCC.setElasticSearchFieldDefinition(esMapping.toString());
    }
  }

  /**
   * Works in two blocks. The first handles elements whose text matters and then discards this
   * depth's buffer. The second closes normalizers, normalizer commands, pad arguments, indexes,
   * computed columns and the root. The depth is lowered last, so both blocks see the closing
   * element's depth.
   */
  @Override
  public void endElement(final String uri, final String localName, final String qName)
      throws SAXException {
    // Wir holen den currentCharBuffer der aktuellen
    // Verarbeitungsebene
    final StringBuilder curCharBuffer = m_charBuffers.get(m_iCurrentLevel);
    if (curCharBuffer != null) {
      // Names are unique per exact string, and "SYSTEM_GROUP" in any letter case is reserved. A
      // rejected group is still released here, so its later indexes cannot find it.
      if (qName.equals(TAG_INDEXGROUP) && (m_curIndexGroup != null)) {
        // Wenn es sich also um ein Ende des aktuellen <indexgroup> elements handelt
        if (!m_indexGroups.containsKey(m_curIndexGroup.getName())) {
          if (m_curIndexGroup.getName().equalsIgnoreCase("SYSTEM_GROUP")) { //$NON-NLS-1$
            LOGGER.error("Name [SYSTEM_GROUP] is reserved " + //$NON-NLS-1$
                "for the system index group and is not allowed " + //$NON-NLS-1$
                "in the index conifguration. The group will be ignored."); //$NON-NLS-1$
          } else {
            m_indexGroups.put(m_curIndexGroup.getName(), m_curIndexGroup);
          }
        } else {
          LOGGER.error("IGNORING indexgroup: @name already exists"); //$NON-NLS-1$
        }
        m_curIndexGroup = null;

      } else if (qName.equals(TAG_EXPRESSION)
          && (m_curIndexGroup != null)
          && (m_strCurIndexGroupExpressionFragmettype != null)) {

        // Compiles the body text of the expression and files it under the fragment type recorded
        // by startIndexGroupExpression.
        try {
          String strValue = curCharBuffer.toString().trim();
          strValue = strValue.replace("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
          SynchronizedSaxonXPathExpression xpe =
              new SynchronizedSaxonXPathExpression(m_xpathGen.compile(strValue));
          m_curIndexGroup.addXPathExpression(m_strCurIndexGroupExpressionFragmettype, xpe);
        } catch (XPathExpressionException e) {
          LOGGER.error("IGNORING expression: " + e.getCause().getMessage() //$NON-NLS-1$
              + " {" + curCharBuffer.toString().trim() + "}");//$NON-NLS-1$ //$NON-NLS-2$
        } finally {
          // Cleared in every case, so a later expression needs its own valid start tag.
          m_strCurIndexGroupExpressionFragmettype = null;
        }
      } else if (qName.equals(TAG_CONTEXT)) {
        m_strCurFragmentTypeFctValue = null;
      } else if (qName.equals(TAG_FRAGMENT_TYPE_FUNC) && (!m_bFragmentTypeFuncWritten)) {
        // Only the first fragmenttype-function is compiled. When compilation fails, the flag stays
        // false, so a later fragmenttype-function element can still provide one.
        try {
          String strValue = curCharBuffer.toString().trim();
          strValue = strValue.replace("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
          m_fragmentTypeFunction =
              new SynchronizedSaxonXPathExpression(m_xpathGen.compile(strValue));
          m_bFragmentTypeFuncWritten = true;
        } catch (XPathExpressionException e) {
          LOGGER.fatal(e);
        }
      } else if (qName.equals(TAG_FIELD) && (m_curIndex != null)) {
        // Field text is trimmed. Example: "XSL-TEMPLATE:tpl" selects template "tpl", which is what
        // remains after the 13-character prefix.
        String strValue = curCharBuffer.toString().trim();
        // Template fuer dieses Field?
        if (strValue.startsWith(PREFIX_XSLT_EXPRESSION)) {
          final int beginIndex = PREFIX_XSLT_EXPRESSION.length();
          final String strTemplateName = strValue.substring(beginIndex);
          try {
            final Templates t = m_TemplateProvider.getTemplates(strTemplateName);
            m_curField.setTemplate(t);
          } catch (Exception e) { // NOSONAR
            LOGGER.error("IGNORING field: " + e.getMessage() //$NON-NLS-1$
                + " {" + strValue + "}"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        } else {
          // XPath
          try {
            strValue = strValue.replace("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
            SynchronizedSaxonXPathExpression xp =
                new SynchronizedSaxonXPathExpression(m_xpathGen.compile(strValue));
            m_curField.setXPathExpression(xp);
          } catch (XPathExpressionException e) {
            LOGGER.error("IGNORING field: " + e.getMessage()//$NON-NLS-1$
                + " {" + curCharBuffer.toString().trim() + "}"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
        // The stored expression string is the whole trimmed text with the prefix in the template
        // case, and the &amp;-adjusted text in the XPath case. The field is added even when the
        // template or XPath failed.
        m_curField.setEvalExprStr(strValue);
        m_curIndex.addField(m_curField);
        m_curField = null;
      } else if (qName.equals(TAG_ROW_VALUE) && (m_curCC != null)) {
        // content of value tag --> value, xsl reference
        String strValue = curCharBuffer.toString().trim();
        // Template fuer diesen RowValue?
        if (strValue.startsWith(PREFIX_XSLT_EXPRESSION)) {
          final int beginIndex = PREFIX_XSLT_EXPRESSION.length();
          final String strTemplateName = strValue.substring(beginIndex);
          try {
            final Templates t = m_TemplateProvider.getTemplates(strTemplateName);
            m_curRowValue.setTemplate(t);
          } catch (Exception e) { // NOSONAR
            LOGGER.error("IGNORING rowvalue: " + e.getMessage() //$NON-NLS-1$
                + " {" + strValue + "}"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        } else {
          // XPath
          try {
            // Same handling as for fields, but here the error log uses the exception's cause
            // message.
            strValue = strValue.replace("&", "&amp;"); //$NON-NLS-1$ //$NON-NLS-2$
            SynchronizedSaxonXPathExpression xp =
                new SynchronizedSaxonXPathExpression(m_xpathGen.compile(strValue));
            m_curRowValue.setXPathExpression(xp);
          } catch (XPathExpressionException e) {
            LOGGER.error("IGNORING rowvalue: " + e.getCause().getMessage()//$NON-NLS-1$
                + " {" + curCharBuffer.toString().trim() + "}"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
        // The row value is attached to the open column even if neither template nor XPath could be
        // set.
        m_curRowValue.setEvalExprStr(strValue);
        // add
        m_curCC.addRowValue(m_curRowValue);
        m_curRowValue = null;
      } else if (qName.equals(TAG_NORMALIZERCMD_ARG_MATCH) && (m_curNormalizer != null)) {
        // Raw, untrimmed text is stored, because surrounding whitespace can be part of a match or
        // replacement.
        m_strCurNormalizerCmdMatch = curCharBuffer.toString();
      } else if (qName.equals(TAG_NORMALIZERCMD_ARG_REPLACE) && (m_curNormalizer != null)) {
        m_strCurNormalizerCmdReplace = curCharBuffer.toString();
      } else if (qName.equals(TAG_NORMALIZERCMD_ARG_REPLACE) && (m_curNormalizer != null)) {
        m_strCurNormalizerCmdReplace = curCharBuffer.toString();
      } else if (qName.equals(TAG_FRAGMENTTYPE_CONFIG_INDEXEDNODES) && (m_strCurFragmenttypeConfig
          != null)) {
        // Reached only while a fragmenttype config block has a valid fragment type.
        endIndexedNodes();
      } else if (qName.equals(TAG_ES_MAPPING)) {
        // Untrimmed text is taken, so whitespace-only content also replaces a mapping built from
        // attributes.
        if (!curCharBuffer.toString().isEmpty()) {
          if (m_curIndex != null) {
            m_curIndex.setElasticSearchFieldDefinition(curCharBuffer.toString());
          } else if (m_curCC != null) {
            m_curCC.setElasticSearchFieldDefinition(curCharBuffer.toString());
          }
        }
      } else if (qName.equals(TAG_ES_SOURCE)) {
        // The source is set from the element text, without trimming, on the open index or else the
        // open computed column.
        if (m_curIndex != null) {
          m_curIndex.setElasticSearchSource(EDPElasticSearchSource.getSourceByString(curCharBuffer
              .toString()));
        } else if (m_curCC != null) {
          m_curCC.setElasticSearchSource(EDPElasticSearchSource.getSourceByString(curCharBuffer
              .toString()));
        }
      } else if (qName.equals(TAG_ES_SETTINGS)) {
        // Non-empty text becomes the index settings of the config.
        if (!curCharBuffer.toString().isEmpty()) {
          m_config.setElasticSearchIndexSettings(curCharBuffer.toString());
        }
      }
      // Alle Characterdaten fuer diese Ebene entfernen, wenn diese
      // abgearbeitet wurden!
      m_charBuffers.remove(m_iCurrentLevel);
    }

    // The second block does not depend on the buffer. The commands below read only the fields
    // filled by the match, replace and pad-argument elements.
    if (qName.equals(TAG_NORMALIZER) && (m_curNormalizer != null)) {
      // Wenn es sich also um ein Ende des aktuellen <normalizer> elements
      // handelt

      if (!m_normalizers.containsKey(m_curNormalizer.getName())) {
        // When names collide, the first normalizer wins and the later one is discarded.
        m_normalizers.put(m_curNormalizer.getName(), m_curNormalizer);
      } else {
        LOGGER.error("IGNORING normalizer: @name bereits vorhanden"); //$NON-NLS-1$
      }
      m_curNormalizer = null;

    } else if (qName.equals(TAG_NORMALIZERCMD_REPLACECHAR) && (m_curNormalizer != null)) {
      // Both texts must be non-empty. Longer texts are accepted with a warning, and only their
      // first characters are used. Example: match "ab" with replace "x" replaces 'a' with 'x'.
      if ((m_strCurNormalizerCmdMatch.length() == 0) || (m_strCurNormalizerCmdReplace.length()
          == 0)) {
        LOGGER.error("IGNORING replacechar in Normalizer " //$NON-NLS-1$
            + m_curNormalizer.getName()
            + ": No match or replace expression."); //$NON-NLS-1$
      } else {
        if (m_strCurNormalizerCmdMatch.length() != 1) {
          LOGGER.warn("replacechar in Normalizer " //$NON-NLS-1$
              + m_curNormalizer.getName()
              + ": match More than one character was given. Will only use first character."); //$NON-NLS-1$
        }
        if (m_strCurNormalizerCmdReplace.length() != 1) {
          LOGGER.warn("replacechar in Normalizer " //$NON-NLS-1$
              + m_curNormalizer.getName()
              + ": replace More than one character was given. Will only use first character."); //$NON-NLS-1$
        }

        final char cOldChar = m_strCurNormalizerCmdMatch.charAt(0);
        final char cNewChar = m_strCurNormalizerCmdReplace.charAt(0);

        m_curNormalizer.addNormalizerCommand(new ReplaceCharCommand(cOldChar, cNewChar));
      }

    } else if (qName.equals(TAG_NORMALIZERCMD_REPLACECHARSEQ) && (m_curNormalizer != null)) {
      // Only the match must be non-empty. An empty replacement is passed on as "".
      if (m_strCurNormalizerCmdMatch.length() == 0) {
        LOGGER.error("IGNORING replacecharsequence in Normalizer " //$NON-NLS-1$
            + m_curNormalizer.getName()
            + ": match not given."); //$NON-NLS-1$
      } else {
        m_curNormalizer.addNormalizerCommand(
            new ReplaceCharSequenceCommand(m_strCurNormalizerCmdMatch,
                m_strCurNormalizerCmdReplace));
      }
    } else if (qName.equals(TAG_NORMALIZERCMD_ARG_WIDTH)) {
      try {
        // The width is trimmed and parsed as an integer. Non-numeric text leaves it null, which
        // drops the enclosing group.
        m_intCurGroupWidth = Integer.valueOf(curCharBuffer.toString().trim());
      } catch (NumberFormatException e) {
        m_intCurGroupWidth = null;
      }
    } else if (qName.equals(TAG_NORMALIZERCMD_ARG_CHAR)) {
      final String strBuffer = curCharBuffer.toString();
      // Exactly one untrimmed character is accepted, so "<char> </char>" pads with a space.
      // "<char>ab</char>" keeps the '0' default.
      if (strBuffer.length() == 1) {
        m_cCurGroupChar = strBuffer.charAt(0);
      }
    } else if (qName.equals(TAG_NORMALIZERCMD_ARG_JUSTIFICATION)) {
      try {
        // The text is upper-cased and trimmed before the enum lookup, so "right" and " RIGHT "
        // resolve the same constant when it exists. Unknown text falls back to
        // DEFAULT_JUSTIFICATION.
        m_curGroupJustifiaction =
            PadGroupJustification.valueOf(curCharBuffer.toString().toUpperCase().trim());
      } catch (IllegalArgumentException e) {
        m_curGroupJustifiaction = PadGroup.DEFAULT_JUSTIFICATION;
      }
    } else if (qName.equals(TAG_NORMALIZERCMD_ARG_GROUP)) {
      endNormalizerCommandArgGroup();
    } else if (qName.equals(TAG_NORMALIZERCMD_PAD) && (m_curNormalizer != null)) {
      try {
        // Runs only inside a normalizer, so m_curNormalizer is available to receive the command.
        endNormalizerCommandPad();
      } catch (PatternSyntaxException e) {
        LOGGER.error("IGNORING pad: " + e.getMessage()); //$NON-NLS-1$
      }
    } else if (qName.equals(TAG_INDEX) && (m_curIndex != null)) {
      // The current index is cleared after it is linked, so fields after this tag are not attached
      // to it.
      endIndex();
      m_curIndex = null;
    } else if (qName.equals(TAG_COMPUTED_COLUMN) && (m_curCC != null)) {
      this.endComputedColumn();
      m_curCC = null;
    } else if (qName.equals(TAG_ROOT)) {
      // The index groups reach the config only together with a compiled fragment-type function.
      // Without one, every parsed group is left out of the config.
      if ((m_fragmentTypeFunction != null) && m_bFragmentTypeFuncWritten) {
        m_config.setFragmentTypeFunction(m_fragmentTypeFunction);
        m_config.addIndexGroups(m_indexGroups.values());
      }
    } else if (qName.equals(TAG_NORMALIZERCMD_REGEXREPLACE) && (m_curNormalizer != null)) {
      // The global mode defaults to "false". parseGlobalMode maps the attribute to "iterative",
      // "true" or "false".
      String strGlobalReplaceMode = "false"; // Standard //$NON-NLS-1$
      if (m_curNormalizerCmdProps.get(ATT_NORMALIZERCMD_REGEXREPLACE_GLOBAL) != null) {
        strGlobalReplaceMode =
            parseGlobalMode(m_curNormalizerCmdProps.get(ATT_NORMALIZERCMD_REGEXREPLACE_GLOBAL));
      }
      // A null option string means compiling without flags. A blank one takes the same path
      // further down.
      String strPatternOptions = DEFAULT_REGEX_PATTERN_OPTIONS;
      if (m_curNormalizerCmdProps.get(ATT_NORMALIZERCMD_REGEXREPLACE_PATTERN_OPTIONS) != null) {
        strPatternOptions =
            m_curNormalizerCmdProps.get(ATT_NORMALIZERCMD_REGEXREPLACE_PATTERN_OPTIONS);
      }
      // The match text is checked after trimming, so a whitespace-only match is rejected here,
      // though it would be a valid regex.
      if (m_strCurNormalizerCmdMatch.trim().length() == 0) {
        LOGGER.error("IGNORING regexreplace in Normalizer " + m_curNormalizer.getName() //$NON-NLS-1$
            + ": match empty"); //$NON-NLS-1$
      } else {
        Pattern pattern = null;
        try {
          if (strPatternOptions == null) {
            pattern = Pattern.compile(m_strCurNormalizerCmdMatch);
          } else if (strPatternOptions.trim().length() != 0) {
            // Same flag table as in endNormalizerCommandPad. Example: "dotall" becomes
            // Pattern.DOTALL, and unknown names are ignored.
            strPatternOptions = strPatternOptions.toUpperCase();
            final String[] patternOptions =
                MULTI_ATTRIB_VALUE_SPLIT_PATTERN.split(strPatternOptions);
            final List<Integer> validPatternFlags = new Vector<>();
            for (String strCurPatternOption : patternOptions) {
              strCurPatternOption = strCurPatternOption.trim();
              if (strCurPatternOption.equals("CANON_EQ")) { //$NON-NLS-1$
                validPatternFlags.add(Pattern.CANON_EQ);
              } else if (strCurPatternOption.equals("CASE_INSENSITIVE")) { //$NON-NLS-1$
                validPatternFlags.add(Pattern.CASE_INSENSITIVE);
              } else if (strCurPatternOption.equals("COMMENTS")) { //$NON-NLS-1$
                validPatternFlags.add(Pattern.COMMENTS);
              } else if (strCurPatternOption.equals("DOTALL")) { //$NON-NLS-1$
                validPatternFlags.add(Pattern.DOTALL);
              } else if (strCurPatternOption.equals("LITERAL")) { //$NON-NLS-1$
                validPatternFlags.add(Pattern.LITERAL);
              } else if (strCurPatternOption.equals("MULTILINE")) { //$NON-NLS-1$
                validPatternFlags.add(Pattern.MULTILINE);
              } else if (strCurPatternOption.equals("UNICODE_CASE")) { //$NON-NLS-1$
                validPatternFlags.add(Pattern.UNICODE_CASE);
              } else if (strCurPatternOption.equals("UNIX_LINES")) { //$NON-NLS-1$
                validPatternFlags.add(Pattern.UNIX_LINES);
              }
            }
            if (validPatternFlags.size() > 0) {
              int iPatternFlagsBitMask = validPatternFlags.get(0);
              for (int iIndex = 1; iIndex < validPatternFlags.size(); iIndex++) {
                iPatternFlagsBitMask |= validPatternFlags.get(iIndex);
              }
              pattern = Pattern.compile(m_strCurNormalizerCmdMatch, iPatternFlagsBitMask);
            } else {
              pattern = Pattern.compile(m_strCurNormalizerCmdMatch);
            }
          } else {
            pattern = Pattern.compile(m_strCurNormalizerCmdMatch);
          }
          // The replace text is passed untrimmed, together with the normalized global mode.
          m_curNormalizer.addNormalizerCommand(new RegexReplaceCommand(pattern,
              m_strCurNormalizerCmdReplace, strGlobalReplaceMode));
          // Reached only after a successful compile. On a PatternSyntaxException, the props stay
          // set until the next regexreplace replaces them.
          m_curNormalizerCmdProps = null;
        } catch (PatternSyntaxException e) {
          LOGGER.error("IGNORING regexreplace: " + e.getMessage()); //$NON-NLS-1$
        }
      }
    }
    // Balances the increment in startElement, so the next sibling reuses this depth.
    m_iCurrentLevel--;
  }

  /**
   * A SAX parser may split one text node across several calls, so the text is appended rather than
   * replaced. Each chunk goes to the innermost open element.
   */
  @Override
  public void characters(final char ch[], final int start, final int length) throws SAXException {
    // Wir haengen uns einfach an den currentCharBuffer der aktuellen
    // Verarbeitungsebene
    if (m_charBuffers.get(m_iCurrentLevel) != null) {
      m_charBuffers.get(m_iCurrentLevel).append(ch, start, length);
    }
  }

  /**
   * End Document
   */
  @Override
  public void endDocument() throws SAXException {
    // Normalizers are added at the very end, even if the root closed without adding index groups.
    // This needs a root element to have created m_config.
    m_config.addNormalizers(m_normalizers);
  }

  /**
   * Builds the full chapter name from the group prefix and the index name, and compares it with
   * the two reserved names. The prefix is lower-cased but the index name is not, so the comparison
   * is case-sensitive on the name part.
   */
  private boolean isSystemIndexName(final String strChapterPrefix, final String strIndexName) {
    final String strFullChapterName = EJEIndexConfig.getFullChapterName(strChapterPrefix,
        strIndexName);

    if (strFullChapterName.equals("xdbdtdn")) { //$NON-NLS-1$
      return true;
    }

    if (strFullChapterName.equals("xdbtemplates")) { //$NON-NLS-1$
      return true;
    }

    return false;
  }

  /**
   * Scans every closed group and every index already added to it, rebuilding each full chapter
   * name with that group's own prefix.
   */
  private boolean isIndexExistingInNewGroups(final String strChapterPrefix,
      final String strIndexName) {
    final String strFullChapterName = EJEIndexConfig.getFullChapterName(strChapterPrefix,
        strIndexName);

    for (IndexGroup curIdxGroup : m_indexGroups.values()) {
      for (Index curIdx : curIdxGroup.getIndizes()) {
        if (EJEIndexConfig.getFullChapterName(curIdxGroup.getChapterPrefix(),
            curIdx.getName()).equals(strFullChapterName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Compares computed-column names exactly, with no prefix, across every closed group.
   */
  private boolean isComputedColumnExistingInNewGroups(final String strCCName) {
    for (IndexGroup curIdxGroup : m_indexGroups.values()) {
      for (ComputedColumn curCC : curIdxGroup.getComputedColumns()) {
        if (curCC.getName().equals(strCCName)) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Matching ignores letter case and the result is canonical: "Iterative" gives "iterative",
   * "TRUE" gives "true", and any other value gives "false".
   */
  private String parseGlobalMode(final String strValue) {
    String strResult;
    if (strValue.compareToIgnoreCase("iterative") == 0) { //$NON-NLS-1$
      strResult = "iterative"; //$NON-NLS-1$
    } else if (strValue.compareToIgnoreCase("true") == 0) { //$NON-NLS-1$
      strResult = "true"; //$NON-NLS-1$
    } else {
      strResult = "false"; //$NON-NLS-1$
    }
    return strResult;
  }

  /**
   * Returns null for a missing, empty or invalid pattern, so the caller keeps the group's own
   * word-split setting. Only the log level tells the three cases apart.
   */
  private Pattern getIndexGroupWordSplitPattern(final String strPatternVal,
      final String strIndexGroupName) {
    Pattern pRes = null;
    if (strPatternVal != null) {
      if (strPatternVal.length() > 0) {
        try {
          pRes = Pattern.compile(strPatternVal);
        } catch (PatternSyntaxException e) {
          LOGGER.error("IndexGroup " + strIndexGroupName + " has " //$NON-NLS-1$ //$NON-NLS-2$
              + "invalid pattern in @word-split-pattern: '" + strPatternVal //$NON-NLS-1$
              + "'. Using default pattern for word splitting."); //$NON-NLS-1$
        }
      } else {
        LOGGER.warn("IndexGroup " + strIndexGroupName + " has " //$NON-NLS-1$ //$NON-NLS-2$
            + "empty @word-split-pattern. Using default pattern for word splitting."); //$NON-NLS-1$
      }
    } else {
      LOGGER.info("IndexGroup " + strIndexGroupName + " uses default pattern " //$NON-NLS-1$ //$NON-NLS-2$
          + "for word splitting: \\s+"); //$NON-NLS-1$
    }
    return pRes;
  }

  /**
   * Unlike the word-split variant, a missing attribute returns DEFAULT_DESC_SPLIT_PATTERN. That
   * pattern splits on '/' or '&' with whitespace on both sides, so "A / B & C" gives A, B and C,
   * but "A/B" stays whole. An empty or invalid value returns null.
   */
  private Pattern getIndexGroupDescSplitPattern(final String strPatternVal,
      final String strIndexGroupName) {
    Pattern pRes = null;
    if (strPatternVal != null) {
      if (strPatternVal.length() > 0) {
        try {
          pRes = Pattern.compile(strPatternVal);
        } catch (PatternSyntaxException e) {
          LOGGER.error("IndexGroup " + strIndexGroupName + " has " //$NON-NLS-1$ //$NON-NLS-2$
              + "invalid pattern in @desc-split-pattern: '" + strPatternVal //$NON-NLS-1$
              + "'. No desc splitting."); //$NON-NLS-1$
        }
      } else {
        LOGGER.warn("IndexGroup " + strIndexGroupName + " has " //$NON-NLS-1$ //$NON-NLS-2$
            + "empty @desc-split-pattern. No desc splitting."); //$NON-NLS-1$
      }
    } else {
      LOGGER.info("IndexGroup " + strIndexGroupName + " uses default pattern " //$NON-NLS-1$ //$NON-NLS-2$
          + "for desc splitting: " + EJEIndexConfigHandler.DEFAULT_DESC_SPLIT_PATTERN.toString()); //$NON-NLS-1$
      // The shared static Pattern is returned by reference, and Pattern instances are immutable.
      pRes = EJEIndexConfigHandler.DEFAULT_DESC_SPLIT_PATTERN; // Standardpattern verwenden
    }
    return pRes;
  }

  /**
   * Returns null for a missing, empty or invalid pattern, so the index does not set its own
   * word-split pattern.
   */
  private Pattern getIndexWordSplitPattern(final String strPatternVal,
      final String strIndexName) {
    Pattern pRes = null;
    if (strPatternVal != null) {
      if (strPatternVal.length() > 0) {
        try {
          pRes = Pattern.compile(strPatternVal);
        } catch (PatternSyntaxException e) {
          LOGGER.error("Index " + strIndexName + " has " //$NON-NLS-1$ //$NON-NLS-2$
              + "invalid pattern in @word-split-pattern: '" + strPatternVal //$NON-NLS-1$
              + "'. Using IndexGroup pattern for word splitting."); //$NON-NLS-1$
        }
      } else {
        LOGGER.warn("Index " + strIndexName + " has " //$NON-NLS-1$ //$NON-NLS-2$
            + "empty @word-split-pattern. Using IndexGroup pattern for word splitting."); //$NON-NLS-1$
      }
    } else {
      LOGGER.info(
          "Index " + strIndexName + " uses IndexGroup pattern for word splitting."); //$NON-NLS-1$ //$NON-NLS-2$
    }
    return pRes;
  }

  /**
   * Same rules as getIndexWordSplitPattern. There is no default here: null leaves the index
   * without its own desc-split pattern.
   */
  private Pattern getIndexDescSplitPattern(final String strPatternVal,
      final String strIndexName) {
    Pattern pRes = null;
    if (strPatternVal != null) {
      if (strPatternVal.length() > 0) {
        try {
          pRes = Pattern.compile(strPatternVal);
        } catch (PatternSyntaxException e) {
          LOGGER.error("Index " + strIndexName + " has " //$NON-NLS-1$ //$NON-NLS-2$
              + "invalid pattern in @desc-split-pattern: '" + strPatternVal //$NON-NLS-1$
              + "'. Using IndexGroup pattern for desc splitting."); //$NON-NLS-1$
        }
      } else {
        LOGGER.warn("Index " + strIndexName + " has " //$NON-NLS-1$ //$NON-NLS-2$
            + "empty @desc-split-pattern. Using IndexGroup pattern for desc splitting."); //$NON-NLS-1$
      }
    } else {
      LOGGER.info(
          "Index " + strIndexName + " uses IndexGroup pattern for desc splitting."); //$NON-NLS-1$//$NON-NLS-2$
    }
    return pRes;
  }

  /**
   * Warnings are only logged, so parsing goes on.
   */
  @Override
  public void warning(final SAXParseException e) throws SAXException {
    LOGGER.warn(e.getMessage());
  }

  /**
   * Recoverable parse errors are logged but not rethrown, so the parser can continue and the
   * handler keeps building from the remaining elements.
   */
  @Override
  public void error(final SAXParseException e) throws SAXException {
    LOGGER.error(e);
  }

  /**
   * The exception is only logged, not rethrown. Whether parsing stops after a fatal error is left
   * to the parser.
   */
  @Override
  public void fatalError(final SAXParseException e) throws SAXException {
    LOGGER.fatal(e);
  }
}

/*
 * Reads an EDD document with a SAX parser and fills the EDDModel passed to the constructor:
 * language dictionaries and their terms, namespaces, data types with their validation tests,
 * document definitions built as trees of elements, attributes and references, and named
 * predicates. parseEDD sets up the parser and hands this object to it as the callback handler.
 * startElement creates objects from attributes and records them in "current" fields or on stacks.
 * characters collects text into one shared buffer. endElement applies that text to the current
 * object and registers finished data types and predicates with the model. Many handlers cast the
 * current data type or peek the element stack, so the XML must nest in the order those handlers
 * expect.
 */
package com.prironix.edp.commons.edd.readandwrite;

import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataTypeTest;
import com.prironix.edp.commons.edd.definition.datatypes.AttachmentDataType;
import com.prironix.edp.commons.edd.definition.datatypes.DataTypeFactory;
import com.prironix.edp.commons.edd.definition.datatypes.DocnumDataType;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.datatypes.HyperlinkDataType;
import com.prironix.edp.commons.edd.definition.datatypes.IndexDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ListDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ListItem;
import com.prironix.edp.commons.edd.definition.datatypes.ReferenceDataType;
import com.prironix.edp.commons.edd.definition.datatypes.SimpleDataType;
import com.prironix.edp.commons.edd.definition.datatypes.StaticDataType;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionary;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.definition.model.ElementMeta;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.definition.model.ExcerptMode;
import com.prironix.edp.commons.edd.definition.model.Flow;
import com.prironix.edp.commons.edd.definition.model.IDGenerateType;
import com.prironix.edp.commons.edd.definition.model.ListDataTypeTest;
import com.prironix.edp.commons.edd.definition.model.NamespacePermissionMode;
import com.prironix.edp.commons.edd.definition.model.PatternDataTypeTest;
import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.definition.model.Protocol;
import com.prironix.edp.commons.edd.definition.model.Severity;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;
import com.prironix.edp.commons.edd.definition.model.TestType;
import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.AndPredicate;
import com.prironix.edp.commons.edd.definition.predicates.FalsePredicate;
import com.prironix.edp.commons.edd.definition.predicates.HasPrivilegePredicate;
import com.prironix.edp.commons.edd.definition.predicates.HasReferencedPrivilegePredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsMemberOfGroupPredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsMemberOfReferencedGroupPredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsReferencedUserPredicate;
import com.prironix.edp.commons.edd.definition.predicates.MatchContentPredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateReferencePredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.commons.edd.definition.predicates.NotPredicate;
import com.prironix.edp.commons.edd.definition.predicates.OrPredicate;
import com.prironix.edp.commons.edd.definition.predicates.TruePredicate;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceIdentifier;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import java.util.regex.Pattern;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * All parse state lives in instance fields and carries over between callbacks, so one instance
 * should serve one parse at a time and must not be shared across threads; the model is filled in
 * place rather than returned.
 */
public class EDDXmlReader extends DefaultHandler2
{
  /**
   * Taken from the model once; every predicate built here is given this manager, and each finished
   * named predicate is registered with it.
   */
  private final PredicateManager m_predicateManager;
  private final EDDModel m_EddModel;
  /**
   * Text buffer filled by characters. It is replaced by a new builder after every end tag and at
   * the Term and Label start tags, so it holds only the text seen since the last of these events.
   */
  private StringBuilder m_sbChars;
  /**
   * Dictionary that Term elements are added to; set at each Dictionary start and never cleared, so
   * a Term needs a Dictionary to have started earlier in the stream.
   */
  private DocDefDictionary m_curDict;
  private DictionaryTerm m_curTerm;
  /**
   * Usage of the current Term, taken from its usage attribute. It is not reset between terms, so a
   * Term without that attribute keeps the usage of the previous Term.
   */
  private TermUsageType m_curUsageType;
  /**
   * Data type under construction, set at each DataType start; handlers for its child elements cast
   * it to the concrete subtype they expect, and a mismatch raises ClassCastException.
   */
  private AbstractDataType m_curDataType;
  /**
   * List item created at a Label start inside a ListItem; it receives its label when the ListItem
   * ends.
   */
  private ListItem m_curItem;
  /**
   * Both flags are set by a ListItem start tag and cleared once the first Label inside it has
   * created the list item.
   */
  private boolean m_bIsStartListItemElement, m_bIsListItemDefault;
  /**
   * Text of the most recent Label end tag, moved into the current list item at the ListItem end
   * tag and then cleared.
   */
  private String m_strLabel;
  /**
   * Test created at a Pattern start tag and completed and attached to the current data type at the
   * matching end tag.
   */
  private AbstractDataTypeTest m_curDataTypeTest;
  /**
   * Open Element definitions; the top is the parent of any nested Element, Attribute, Property,
   * DocumentReference or TemplateReference.
   */
  private final Stack<DocDefElement> m_DocDefElements;
  /**
   * Definition started by the latest Document tag; its first Element becomes its root.
   */
  private DocumentDefinition m_curDocDef;
  
  //Predicates
  private String m_strCurrentPredicateName;
  /**
   * One list of collected predicates per open Predicate, Or, And or Not tag. It is null outside a
   * named Predicate, and leaf predicates seen while it is null or empty are dropped.
   */
  private Stack<List<AbstractPredicate>> m_predicateStack = null;

  
  
  /**
   * Only sets up empty state; nothing is read until parseEDD is called.
   */
  public EDDXmlReader (EDDModel eddModel)
  {
    this.m_EddModel = eddModel;
    m_sbChars = new StringBuilder();
    this.m_DocDefElements = new Stack<DocDefElement>();
    m_bIsStartListItemElement = false;
    m_bIsListItemDefault= false;
    m_strLabel = null;
    m_predicateManager = eddModel.getPredicateManager();
  }

  /**
   * Parses the whole stream synchronously, calling the handler methods below in document order.
   * Exceptions thrown by handlers, including runtime ones such as NumberFormatException or
   * IllegalArgumentException from bad attribute values, propagate out of this method and leave the
   * model partly filled.
   */
  public void parseEDD (InputStream in) throws SAXException, IOException, ParserConfigurationException
  {
    SAXParserFactory XMLParserFactory = SAXParserFactory.newInstance();
    // Namespace awareness is needed because the handlers match on localName, which a parser that
    // is not namespace aware may report as empty.
    XMLParserFactory.setNamespaceAware(true);
    XMLParserFactory.setValidating(false);
    // do not resolve external entities or DTDs
    XMLParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    XMLParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    // This feature name belongs to the Apache Xerces parser; setFeature throws a SAXException
    // subtype if the factory in use does not recognise it.
    XMLParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    SAXParser eddParser = null;
    eddParser = XMLParserFactory.newSAXParser();
    // This object is the handler, so the parse fills this instance's fields and the model.
    eddParser.parse(in, this);
  }
  
  /**
   * Thin wrappers over the element stack; peek and pop throw EmptyStackException when no Element
   * is open.
   */
  private void push (DocDefElement docEle)
  {
    m_DocDefElements.push(docEle);
  }
  
  private DocDefElement peek ()
  {
    return m_DocDefElements.peek();
  }
  
  private DocDefElement pop ()
  {
    return m_DocDefElements.pop();
  }
  
  /**
   * Dispatches on the element's local name, compared without regard to case; names not listed here
   * are ignored. Elements whose content is text, such as Value or Mode, are handled in endElement
   * instead, once their text is complete.
   */
  @Override
  public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException
  {
    // Root tag: name and version are copied to the model only when present, so absent attributes
    // leave the model's values untouched.
    if (localName.compareToIgnoreCase("DocumentDefinitions") == 0)
    {
      String strName = attributes.getValue("name");
      if (strName != null)
      {
        m_EddModel.setName(strName);
      }
      String strVersion = attributes.getValue("version");
      if (strVersion != null)
      {
        m_EddModel.setVersion(strVersion);
      }
    }
    else if (localName.compareToIgnoreCase("Dictionary") == 0)
    {
      DocDefDictionary dict = new DocDefDictionary();
      m_curDict = dict;
      // The dictionary is registered under its lang attribute right away, before any Term is added
      // to it.
      m_EddModel.getDocDefDictManager().addDictionary( attributes.getValue("lang"), dict);
    }
    else if (localName.compareToIgnoreCase("Term") == 0)
    {
      DictionaryTerm term = new DictionaryTerm();
      m_curTerm =term;
      // The term text starts here, so whitespace read before this start tag is dropped.
      m_sbChars = new StringBuilder();
      // Every attribute except usage becomes part of the term's identity; usage only chooses which
      // field the text fills.
      for (int i = 0; i < attributes.getLength(); i++)
      {
        if ( "usage".compareToIgnoreCase(attributes.getLocalName(i)) != 0)
        {
          term.addAttrib(attributes.getLocalName(i), attributes.getValue(i));
        }
        else
        {
          // Matched by upper-casing the value, so "helptext" selects HELPTEXT; a value with no
          // matching constant throws IllegalArgumentException.
          m_curUsageType = TermUsageType.valueOf(attributes.getValue(i).toUpperCase());
        }
      }
      // Terms with the same identity attributes share one DictionaryTerm: the first creates it,
      // later ones reuse it. For example, two Term tags with equal attributes, one with
      // usage="denotation" and one with usage="description", fill two fields of the same term.
      String strKey = DictionaryTerm.getDictKey(term.getAttribs());
      if (m_curDict.getTerm(strKey) == null)
      {
        m_curDict.addTerm(strKey, term);
      }
      else
      {
        m_curTerm = m_curDict.getTerm(strKey);
      }
    }
    else if (localName.compareToIgnoreCase("Namespace") == 0)
    {
      m_EddModel.getDocDefManager().addNamespace(attributes.getValue("prefix"), attributes.getValue("uri"));
    }
    else if (localName.compareToIgnoreCase("DataType") == 0)
    {
      String strBehaviour = attributes.getValue("behaviour");
      //Adaption on changed enum
      if (strBehaviour.equals("suggestedlist"))
      {
        strBehaviour = "list";
      }
      else if (strBehaviour.equals("suggestedindex"))
      {
        strBehaviour = "index";
      }
      String strID = attributes.getValue("id");
      String basetype = attributes.getValue("basetype"); 
      // The factory picks the concrete data type subtype from the behaviour; the child-element
      // handlers later rely on that subtype.
      m_curDataType = DataTypeFactory.getInstance().getDataType(m_EddModel, strBehaviour, strID, basetype);
    }
    else if (localName.compareToIgnoreCase("ListItem") == 0)
    {
      m_bIsStartListItemElement = true;
      String strValue = attributes.getValue("default");
      // Boolean.parseBoolean is true only for "true" in any case, so a missing or other value
      // makes the item non-default.
      if (Boolean.parseBoolean(strValue))
      {
    	  m_bIsListItemDefault = true;
      }
      else
      {
    	  m_bIsListItemDefault = false;
      }
    }
    else if (localName.compareToIgnoreCase("Pattern") == 0)
    {
      AbstractDataTypeTest dataTypeTest;
      String strFormValue = attributes.getValue("form");
      
      // With no form attribute, or form equal to "pattern" in any case, a regex test is built; any
      // other form value builds a list test instead.
      if (strFormValue == null)
      {
        //no attribute form used, use default type
        dataTypeTest = (new PatternDataTypeTest(attributes.getValue("message"), "",m_EddModel.getDocDefDictManager()));
      }
      else if (strFormValue.compareToIgnoreCase(TestType.PATTERN.name()) == 0)
      {
        dataTypeTest = (new PatternDataTypeTest(attributes.getValue("message"), "",m_EddModel.getDocDefDictManager()));
      }
      else
      {
        dataTypeTest = (new ListDataTypeTest(attributes.getValue("message"), m_EddModel.getDocDefDictManager()));
      }

      String strTypeValue = attributes.getValue("type");
      // Severity is set only when a type attribute is present; an unrecognised value falls back to
      // the default severity, while an absent one leaves whatever the test starts with.
      if (strTypeValue != null)
      {
        if (strTypeValue.compareToIgnoreCase(Severity.WARNING.name()) == 0)
        {
          dataTypeTest.setSeverity(Severity.WARNING);
        }
        else if (strTypeValue.compareToIgnoreCase(Severity.INFO.name()) == 0)
        {
          dataTypeTest.setSeverity(Severity.INFO);
        }
        else if (strTypeValue.compareToIgnoreCase(Severity.ERROR.name()) == 0)
        {
          dataTypeTest.setSeverity(Severity.ERROR);
        }
        else
        {
          dataTypeTest.setSeverity(Severity.getDefaultValue());
        }
      }
      m_curDataTypeTest = dataTypeTest;
    }
    else if (localName.compareToIgnoreCase("Document") == 0)
    {
      // Starts a new definition; it is added to the model only when its first Element arrives.
      m_curDocDef = new DocumentDefinition(m_EddModel, attributes.getValue("id"));
    }
    else if (localName.compareToIgnoreCase("IdentifierNamespace") == 0)
    {
      // Only valid inside a DataType whose behaviour produced an EntityIdentifierDataType; each
      // IdentifierNamespace adds one source/prefix pair to it.
      EntityIdentifierDataType entityIDData = (EntityIdentifierDataType)m_curDataType;
      String strPrefix = attributes.getValue("prefix");
      String strSourceName = attributes.getValue("source");
      entityIDData.addNamespace(new IdentifierNamespaceIdentifier(strSourceName, strPrefix));
    }
    else if (localName.compareToIgnoreCase("Element") == 0)
    {
      DocDefElement element;
      // An element with no open Element above it has a null parent; otherwise the innermost open
      // Element is its parent.
      if (m_DocDefElements.isEmpty())
        element = new DocDefElement(m_EddModel, attributes.getValue("localname"), m_curDocDef, null);
      else
        element = new DocDefElement(m_EddModel, attributes.getValue("localname"), m_curDocDef, peek());
      
      if (attributes.getValue("datatype") != null)
      {
        // The lookup happens at this point, so only data types registered earlier in the stream
        // can be found.
        AbstractDataType dataType = m_EddModel.getDocDefManager().getDocDefDataType(attributes.getValue("datatype"));
        element.setDataType(dataType);
      }
      
      String strTemp = attributes.getValue("flow");
      Vector<Integer> iAllowedLevels = new Vector<Integer>();
      // Flow is set only when the attribute exists; an unrecognised value gets the default flow,
      // and a missing one leaves the element's own initial value.
      if (strTemp != null)
      {
        if (strTemp.compareToIgnoreCase(Flow.FREE.toString()) == 0)
          element.setFlow(Flow.FREE);
        else if (strTemp.compareToIgnoreCase(Flow.RIGHT.toString()) == 0)
          element.setFlow(Flow.RIGHT);
        else if (strTemp.compareToIgnoreCase(Flow.LEFT.toString()) == 0)
          element.setFlow(Flow.LEFT);
        else
        {
          element.setFlow(Flow.getDeafultValue());
        }
      }
      if (attributes.getValue("namespaceprefix") != null)
      {
      	element.setNamespacePrefix(attributes.getValue("namespaceprefix"));
      }
      // Negative values are ignored and leave the element's own minimum; a non-numeric value
      // throws NumberFormatException and stops the parse.
      if (attributes.getValue("min") != null)
      {
        int i = Integer.parseInt(attributes.getValue("min"));
        if (i >= 0)
        	element.setMin(i);
      }
      if (attributes.getValue("max") != null)
      {
        String strMax =  attributes.getValue("max");
        // "*" means unbounded and is stored as Integer.MAX_VALUE, e.g. max="*" gives 2147483647
        // while max="3" gives 3.
        int i = strMax.equals("*")?  Integer.MAX_VALUE : Integer.valueOf(strMax);
        if (i >= 0)
          element.setMax(i);
      }
      // Comma-separated list, each entry trimmed; "*" is stored as 0 and negative entries are
      // skipped. For example "1, 2,*,-1" gives [1, 2, 0].
      if (attributes.getValue("allowedlevel") != null)
      {
        String strAllowedLevel =  attributes.getValue("allowedlevel");
        String[] strAllowedLevels = strAllowedLevel.split(",");
        for (int i = 0; i < strAllowedLevels.length; i++)
        {
          String strLevel = strAllowedLevels[i].trim();
          int iLevel = strLevel.equals("*") ? 0 : Integer.valueOf(strLevel);
          if (iLevel >= 0)
            iAllowedLevels.add(iLevel);
        }
      }
      //detailtab
      if (attributes.getValue("detaileditorid") != null)
	  {
		    String strDetailEditorID = attributes.getValue("detaileditorid");
		    element.setDetailEditorID(strDetailEditorID);
      }
      if (attributes.getValue("primaryIdentifierManualEditable") != null)
      {
        element.setPrimaryIdentifierManualEditable(Boolean.parseBoolean(attributes.getValue("primaryIdentifierManualEditable")));
      }
		  //atachment handling
      String strDefaultAction = attributes.getValue("attachmentDefaultAction");
      if (strDefaultAction != null)
      {
    	  // Compared without case against the enum's names; any unrecognised value selects
    	  // EDITDETAILEDITOR.
    	  if (strDefaultAction.equalsIgnoreCase(DefaultAttachmentAction.EDITEXTERNAL.toString()))
        {
          element.setAttachmentDefaultAction(DefaultAttachmentAction.EDITEXTERNAL);
        }
        else if (strDefaultAction.equalsIgnoreCase(DefaultAttachmentAction.OPENEXTERNAL.toString()))
        {
          element.setAttachmentDefaultAction(DefaultAttachmentAction.OPENEXTERNAL);
        }
        else if (strDefaultAction.equalsIgnoreCase(DefaultAttachmentAction.DOWNLOAD.toString()))
        {
          element.setAttachmentDefaultAction(DefaultAttachmentAction.DOWNLOAD);
        }
        else
        {
          element.setAttachmentDefaultAction(DefaultAttachmentAction.EDITDETAILEDITOR);
        }
      }
      // Set even when allowedlevel is absent, in which case the element gets an empty list.
      element.setAllowedLevels(iAllowedLevels);
      // Boolean.parseBoolean(null) is false, so a missing title, summary or outline attribute
      // turns the flag off.
      element.setUseInTitle(Boolean.parseBoolean(attributes.getValue("title")));
      element.setUseInSummary(Boolean.parseBoolean(attributes.getValue("summary")));
      element.setUseInOutline(Boolean.parseBoolean(attributes.getValue("outline")));
      
      //Predicates
      element.setVisibilityPredicateName(attributes.getValue("visibleWhen"), false);
      element.setValueEditabilityPredicateName(attributes.getValue("valueEditableWhen"), false);
      element.setDeletabilityPredicateName(attributes.getValue("deletableWhen"), false);
      element.setCreatabilityPredicateName(attributes.getValue("creatableWhen"), false);
      
      element.setAttachAttachmentPredicateName(attributes.getValue("attachAttachmentWhen"), false);
      element.setReadExternalAttachmentPredicateName(attributes.getValue("readExternalAttachmentWhen"), false);
      element.setEditExternalAttachmentPredicateName(attributes.getValue("editExternalAttachmentWhen"), false);
		  
      //Excerpt
      String strExcerptMode = attributes.getValue("excerptMode");
      if (strExcerptMode != null)
      {
      	try
      	{
      		// Unknown names make valueOf throw IllegalArgumentException, which the catch turns
      		// into the default mode; an absent attribute leaves the mode unchanged.
      		ExcerptMode excerptMode = ExcerptMode.valueOf(strExcerptMode.toUpperCase());
          element.setExcerptMode(excerptMode);
      	}
      	catch (Exception e)
      	{
      		element.setExcerptMode(ExcerptMode.getDefaultValue());
      	}
      }
      
      // Missing excerptValue reads as false.
      element.setExcerptValue(Boolean.parseBoolean(attributes.getValue("excerptValue")));
      
      if (attributes.getValue("default-value") != null)
      {
          element.setDefaultValue(attributes.getValue("default-value"));
      }

      // The first Element of a Document becomes its root, and only then is the definition
      // registered, so a Document with no Element is never added to the model. Every later Element
      // goes under the innermost open Element.
      if (m_curDocDef.getDocRoot() == null)
      {
        m_curDocDef.setDocRoot(element);
        m_EddModel.getDocDefManager().addDocDef(m_curDocDef);
      }
      else if (peek() != null)
        peek().addChild(element);

      // Pushed so that nested tags see it as their parent; endElement pops it.
      push(element);
    }
    else if (localName.compareToIgnoreCase("Attribute") == 0)
    {
      // An Attribute must sit inside an open Element; it becomes that element's child and is not
      // pushed, since nothing nests under it.
      DocDefElement parentElement = peek();
      DocDefAttribute defAttrib = null;
      if (attributes.getValue("datatype") == null)
      {
        // create attribute without DataType;
        defAttrib = new DocDefAttribute(m_EddModel, attributes.getValue("localname"), m_curDocDef, parentElement);
      }
      else
      {
        AbstractDataType dataType = m_EddModel.getDocDefManager().getDocDefDataType(attributes.getValue("datatype"));
        defAttrib = new DocDefAttribute(m_EddModel,
                                        dataType,
                                        attributes.getValue("localname"), m_curDocDef, parentElement);
        // An entity identifier data type in PRIMARY mode makes the value manually editable by
        // default; any other mode makes it not editable.
        if (dataType instanceof EntityIdentifierDataType)
        {
          EntityIdentifierDataType entityIdentifierDataType = (EntityIdentifierDataType) dataType;
          defAttrib.setPrimaryIdentifierManualEditable(entityIdentifierDataType.getMode() == EntityIdentifierMode.PRIMARY);
        }
      }
      if (attributes.getValue("min") != null)
      {
        int i = Integer.parseInt(attributes.getValue("min"));
        if (i >= 0)
        	defAttrib.setMin(i);
      }
      if (attributes.getValue("max") != null)
      {
        String strMax =  attributes.getValue("max");
        int i = strMax.equals("*")?  Integer.MAX_VALUE : Integer.valueOf(strMax);
        if (i >= 0)
        	defAttrib.setMax(i);
      }
      Vector<Integer> iAllowedLevels = new Vector<Integer>();
      if (attributes.getValue("allowedlevel") != null)
      {
        String strAllowedLevel =  attributes.getValue("allowedlevel");
        String[] strAllowedLevels = strAllowedLevel.split(",");
        for (int i = 0; i < strAllowedLevels.length; i++)
        {
          String strLevel = strAllowedLevels[i].trim();
          int iLevel = strLevel.equals("*") ? 0 : Integer.valueOf(strLevel);
          if (iLevel >= 0)
            iAllowedLevels.add(iLevel);
        }
      }
      // Applied after the data type default, so an explicit attribute overrides what the mode
      // chose.
      if (attributes.getValue("primaryIdentifierManualEditable") != null)
      {
        defAttrib.setPrimaryIdentifierManualEditable(Boolean.parseBoolean(attributes.getValue("primaryIdentifierManualEditable")));
      }
      defAttrib.setAllowedLevels(iAllowedLevels);
      // Unlike Element, the prefix is set even when absent, so an attribute without
      // namespaceprefix gets null.
      defAttrib.setNamespacePrefix(attributes.getValue("namespaceprefix"));
      defAttrib.setUseInTitle(Boolean.parseBoolean(attributes.getValue("title")));
      defAttrib.setUseInSummary(Boolean.parseBoolean(attributes.getValue("summary")));
      defAttrib.setUseInOutline(Boolean.parseBoolean(attributes.getValue("outline")));
      
      //Predicates
      defAttrib.setVisibilityPredicateName(attributes.getValue("visibleWhen"), false);
      defAttrib.setValueEditabilityPredicateName(attributes.getValue("valueEditableWhen"), false);
      defAttrib.setDeletabilityPredicateName(attributes.getValue("deletableWhen"), false);
      defAttrib.setCreatabilityPredicateName(attributes.getValue("creatableWhen"), false);
      
      defAttrib.setAttachAttachmentPredicateName(attributes.getValue("attachAttachmentWhen"), false);
      defAttrib.setReadExternalAttachmentPredicateName(attributes.getValue("readExternalAttachmentWhen"), false);
      defAttrib.setEditExternalAttachmentPredicateName(attributes.getValue("editExternalAttachmentWhen"), false);
		  
      //Excerpt
      String strExcerptMode = attributes.getValue("excerptMode");
      if (strExcerptMode != null)
      {
      	try
      	{
      		ExcerptMode excerptMode = ExcerptMode.valueOf(strExcerptMode.toUpperCase());
      		defAttrib.setExcerptMode(excerptMode);
      	}
      	catch (Exception e)
      	{
      		// Same fallback as for elements: an unknown excerpt mode name selects the default
      		// mode.
      		defAttrib.setExcerptMode(ExcerptMode.getDefaultValue());
      	}
      }
      
      defAttrib.setExcerptValue(Boolean.parseBoolean(attributes.getValue("excerptValue")));
          
      if (attributes.getValue("default-value") != null)
      {
          defAttrib.setDefaultValue(attributes.getValue("default-value"));
      }
      
      peek().addChild(defAttrib);
    }
    else if (localName.compareToIgnoreCase("Property") == 0)
    {
      // Attaches a key/value pair to the innermost open Element.
      ElementMeta eMeta = new ElementMeta(attributes.getValue("key"), attributes.getValue("value"));
      peek().addElementMeta(eMeta);
    }
    else if (localName.compareToIgnoreCase("DocumentReference") == 0)
    {
      DocDefElement parentElement = peek();
      // A reference to another document definition by id, added as a child of the open Element
      // with the same min/max rules as elements.
      DocDefReference docRef = new DocDefReference(m_EddModel, attributes.getValue("id"), m_curDocDef, parentElement);
      if (attributes.getValue("min") != null)
      {
        int i = Integer.parseInt(attributes.getValue("min"));
        if (i >= 0)
          docRef.setMin(i);
      }
      if (attributes.getValue("max") != null)
      {
        String strMax =  attributes.getValue("max");
        int i = strMax.equals("*")?  Integer.MAX_VALUE : Integer.valueOf(strMax);
        if (i >= 0)
          docRef.setMax(i);
      }
      if (attributes.getValue("maxlevels") != null)
      {
        String strMaxLevels =  attributes.getValue("maxlevels");
        // maxlevels follows the max rules: "*" becomes Integer.MAX_VALUE, negative numbers are
        // ignored.
        int i = strMaxLevels.equals("*") ?  Integer.MAX_VALUE : Integer.valueOf(strMaxLevels);
        if (i >= 0)
          docRef.setMaxLevels(i);
      }
      peek().addChild(docRef);
    }
    else if (localName.compareToIgnoreCase("TemplateReference") == 0)
    {
      DocDefElement parentElement = peek();
      // Only the id is read; the reference is a child of the open Element.
      DocDefTemplateReference templRef = new DocDefTemplateReference(m_EddModel, attributes.getValue("id"), m_curDocDef, parentElement);
      peek().addChild(templRef);    	
    }
    else if (localName.compareToIgnoreCase("Label") == 0)
    {
      // Inside a ListItem, the text collected since the ListItem start tag is its value. Example:
      // for "<ListItem default="true">A<Label>Alpha</Label></ListItem>" the item "A" is created
      // here and added as default, then "Alpha" becomes its label when the ListItem ends. A
      // ListItem with no Label start tag creates no item.
      if (m_bIsStartListItemElement)
      {
        ListDataType listData = (ListDataType)m_curDataType;
        m_curItem = new ListItem(m_sbChars.toString().trim());
      	listData.addItem(m_curItem, m_bIsListItemDefault);
      	m_bIsStartListItemElement = false;
      	m_bIsListItemDefault= false;
      }
      // Cleared so the buffer holds only the Label's own text when it ends.
      m_sbChars = new StringBuilder();
    }
    else if (localName.equalsIgnoreCase("Predicate"))
    {
      // Opens a named predicate: a fresh level collects its body, and the name is kept until the
      // end tag.
      addPredicateLevel();
      m_strCurrentPredicateName = attributes.getValue("name");
    }
    else if (localName.equalsIgnoreCase("Or"))
    {
      // Or, And and Not each open a level that collects their operands until their end tag.
      addPredicateLevel();
    }
    else if (localName.equalsIgnoreCase("And"))
    {
      addPredicateLevel();
    }
    else if (localName.equalsIgnoreCase("Not"))
    {
      addPredicateLevel();
    }
    else if (localName.equalsIgnoreCase("MatchContent"))
    {
      String strPath = attributes.getValue("path");
      String strPattern = attributes.getValue("match");
      // The regex is compiled once at load time; invalid syntax throws PatternSyntaxException and
      // stops the parse.
      Pattern pattern = Pattern.compile(strPattern);
      
      MatchContentPredicate predicate = new MatchContentPredicate(m_predicateManager, strPath, pattern);
      
      String strMode = attributes.getValue("mode");
      predicate.setMode(MatchContentPredicate.MatchNodeContentMode.deserialize(strMode));
      
      String strMustExist = attributes.getValue("mustExist");
      // mustExist is applied only when present, so an absent attribute keeps the predicate's own
      // default; the same holds for globalMatch below.
      if (strMustExist != null)
      {
        boolean bMustExist = Boolean.parseBoolean(strMustExist);
        predicate.setMustExist(bMustExist);
      }
      
      String strGlobalMatch = attributes.getValue("globalMatch");
      if (strGlobalMatch != null)
      {
        boolean bGlobalMatch = Boolean.parseBoolean(strGlobalMatch);
        predicate.setGlobalMatch(bGlobalMatch);
      }
      
      // Leaf predicates go into the innermost open level, or are dropped if no named Predicate is
      // open.
      addPredicateToLevel(predicate);
    }
    else if (localName.equalsIgnoreCase("HasPrivilege"))
    {
      HasPrivilegePredicate predicate = new HasPrivilegePredicate(m_predicateManager, attributes.getValue("name"));
      addPredicateToLevel(predicate);
    }
    else if (localName.equalsIgnoreCase("IsMemberOfGroup"))
    {
      IsMemberOfGroupPredicate predicate = new IsMemberOfGroupPredicate(m_predicateManager, attributes.getValue("name"));
      addPredicateToLevel(predicate);
    }
    else if (localName.equalsIgnoreCase("IsMemberOfReferencedGroup"))
    {
      IsMemberOfReferencedGroupPredicate predicate = new IsMemberOfReferencedGroupPredicate(m_predicateManager, attributes.getValue("path"));
      
      String strMode = attributes.getValue("mode");
      predicate.setMode(MatchContentPredicate.MatchNodeContentMode.deserialize(strMode));
      
      String strMustExist = attributes.getValue("mustExist");
      if (strMustExist != null)
      {
        boolean bMustExist = Boolean.parseBoolean(strMustExist);
        predicate.setMustExist(bMustExist);
      }
      addPredicateToLevel(predicate);
    }
    else if (localName.equalsIgnoreCase("IsReferencedUser"))
    {
      String strPath = attributes.getValue("path");
      IsReferencedUserPredicate predicate = new IsReferencedUserPredicate(m_predicateManager, strPath);
      String strMode = attributes.getValue("mode");
      predicate.setMode(MatchContentPredicate.MatchNodeContentMode.deserialize(strMode));
      
      String strMustExist = attributes.getValue("mustExist");
      if (strMustExist != null)
      {
        boolean bMustExist = Boolean.parseBoolean(strMustExist);
        predicate.setMustExist(bMustExist);
      }
      
      addPredicateToLevel(predicate);
    }
    else if (localName.equalsIgnoreCase("HasReferencedPrivilege"))
    {
      String strPath = attributes.getValue("path");
      HasReferencedPrivilegePredicate predicate = new HasReferencedPrivilegePredicate(m_predicateManager, strPath);
      String strMode = attributes.getValue("mode");
      predicate.setMode(MatchContentPredicate.MatchNodeContentMode.deserialize(strMode));
      
      String strMustExist = attributes.getValue("mustExist");
      if (strMustExist != null)
      {
        boolean bMustExist = Boolean.parseBoolean(strMustExist);
        predicate.setMustExist(bMustExist);
      }
      
      addPredicateToLevel(predicate);
    }
    else if (localName.equalsIgnoreCase("TestPredicate"))
    {
      // Refers to another named predicate by its name rather than embedding it.
      NamedPredicateReferencePredicate predicate = new NamedPredicateReferencePredicate(m_predicateManager, attributes.getValue("name"));
      addPredicateToLevel(predicate);
    }
    else if (localName.equalsIgnoreCase("True"))
    {
      TruePredicate predicate = new TruePredicate(m_predicateManager);
      addPredicateToLevel(predicate);
    }
    else if (localName.equalsIgnoreCase("False"))
    {
      FalsePredicate predicate =  new FalsePredicate(m_predicateManager);
      addPredicateToLevel(predicate);
    }
  }

  /**
   * The parser may split one text node across several calls, so text is appended rather than
   * assigned.
   */
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException
  {
    m_sbChars.append(ch, start, length);
  }

  /**
   * Text-bearing elements read m_sbChars here, when their text is complete; the buffer is cleared
   * at the end of every branch.
   */
  @Override
  public void endElement(String uri, String localName, String name) throws SAXException
  {
    if (localName.equalsIgnoreCase("Predicate"))
    {
      // Closes a named predicate. Example: "<Predicate name="p"><And><True/><HasPrivilege
      // name="x"/></And></Predicate>" stacks levels [[ ]] then [[ ],[ ]]; the leaves fill the
      // inner level, And's end pops [True, HasPrivilege] and adds one AndPredicate to the outer
      // level, and here that level [And] is popped.
      List<AbstractPredicate> subPreds = popPredicateLevel();
      
      if (!subPreds.isEmpty())
      {
        // Only the first collected predicate forms the body; further siblings are ignored, and an
        // empty body registers nothing.
        NamedPredicateWrapper predicate = new NamedPredicateWrapper(m_predicateManager, m_strCurrentPredicateName, subPreds.get(0));
        m_predicateManager.addNamedPredicate(predicate);
      }
      
      // Dropping the whole stack makes leaf predicates outside any named Predicate fall away.
      resetPredicateLevels();
    }
    else if (localName.equalsIgnoreCase("Or"))
    {
      OrPredicate orPred = new OrPredicate(m_predicateManager);
      
      // All operands of the closed level become sub-predicates, in document order, and the
      // combined predicate joins the enclosing level.
      List<AbstractPredicate> subPreds = popPredicateLevel();
      for (AbstractPredicate curSubPred : subPreds)
      {
        orPred.addSubPredicate(curSubPred);
      }
      
      addPredicateToLevel(orPred);
    }
    else if (localName.equalsIgnoreCase("And"))
    {
      AndPredicate andPred = new AndPredicate(m_predicateManager);
      
      List<AbstractPredicate> subPreds = popPredicateLevel();
      for (AbstractPredicate curSubPred : subPreds)
      {
        andPred.addSubPredicate(curSubPred);
      }
      addPredicateToLevel(andPred);
    }
    else if (localName.equalsIgnoreCase("Not"))
    {
      List<AbstractPredicate> subPreds = popPredicateLevel();
      // Not negates only its first operand; an empty Not adds nothing to the enclosing level.
      if (!subPreds.isEmpty())
      {
        NotPredicate notPred = new NotPredicate(m_predicateManager, subPreds.get(0));
        addPredicateToLevel(notPred);
      }
    }
    else if (localName.compareToIgnoreCase("Term") == 0)
    {
      // set long term in assigned attribute
      switch (m_curUsageType)
      {
      case DENOTATION:
        m_curTerm.setDenotation(m_sbChars.toString().trim());
        break;
      case DESCRIPTION:
        m_curTerm.setDescription(m_sbChars.toString().trim());
        break;
      case HELPTEXT:
        m_curTerm.setHelpText(m_sbChars.toString());
        break;
      default:
        break;
      }
    }
    else if (localName.compareToIgnoreCase("AutoNumber") == 0)
    {
      // AutoNumber applies only to simple, attachment and docnum types; for other behaviours the
      // text is ignored.
      if (m_curDataType.getBehaviour()== Behaviour.SIMPLE)
      {
        SimpleDataType simpleData = (SimpleDataType)m_curDataType;
        simpleData.setAutoNumber(m_sbChars.toString().trim());
        this.m_EddModel.getDocDefManager().addDocDefDataType(simpleData);
      }
      else if (m_curDataType.getBehaviour()== Behaviour.ATTACHMENT)
      {
        AttachmentDataType attachData = (AttachmentDataType) m_curDataType;
        attachData.setAutoNumber(m_sbChars.toString().trim());
        this.m_EddModel.getDocDefManager().addDocDefDataType(attachData);
      }
      else if (m_curDataType.getBehaviour()== Behaviour.DOCNUM)
      {
        DocnumDataType docnumData = (DocnumDataType)m_curDataType;
        docnumData.setAutonumber(m_sbChars.toString().trim());
        this.m_EddModel.getDocDefManager().addDocDefDataType(docnumData);
      }
    }
    else if (localName.compareToIgnoreCase("Value") == 0)
    {
      // Requires the current data type to be a StaticDataType; the trimmed text becomes its fixed
      // value.
      StaticDataType staticData = (StaticDataType)m_curDataType;
      staticData.setValue(m_sbChars.toString().trim());
      this.m_EddModel.getDocDefManager().addDocDefDataType(staticData);
    }
    else if (localName.compareToIgnoreCase("List") == 0)
    {
      ListDataType listData = (ListDataType)m_curDataType;
      this.m_EddModel.getDocDefManager().addDocDefDataType(listData);
    }
    else if (localName.compareToIgnoreCase("ListItem") == 0)
    {
      // Moves the label read at the Label end tag into the item created at its start; m_strLabel
      // is cleared so the next item does not inherit it.
      if (m_strLabel != null)
      {
        m_curItem.setLabel(m_strLabel);
        m_strLabel = null;
      }
    }
    else if (localName.compareToIgnoreCase("Label") == 0)
    {
      m_strLabel = m_sbChars.toString().trim();
    }
    else if (localName.compareToIgnoreCase("Index") == 0)
    {
      // Both checks are independent, so the index text goes to whichever of the two types the
      // current data type is.
      if (m_curDataType instanceof IndexDataType)
      {
        IndexDataType indexData = (IndexDataType)m_curDataType;
        indexData.setIndex(m_sbChars.toString().trim());
        this.m_EddModel.getDocDefManager().addDocDefDataType(indexData);
      }
      if (m_curDataType instanceof ReferenceDataType)
      {
        ReferenceDataType refData = (ReferenceDataType)m_curDataType;
        refData.setIndex(m_sbChars.toString().trim());
        this.m_EddModel.getDocDefManager().addDocDefDataType(refData);
      }
    }
    else if (localName.compareToIgnoreCase("FileDialogPattern") == 0)
    {
      AttachmentDataType attachData = (AttachmentDataType) m_curDataType;
      attachData.setFileDialogPattern(m_sbChars.toString().trim());
       }
    else if (localName.compareToIgnoreCase("FileDialogDescription") == 0)
    {
      AttachmentDataType attachData = (AttachmentDataType) m_curDataType;
      attachData.setFileDialogDescription(m_sbChars.toString().trim());
       }
    else if (localName.compareToIgnoreCase("IDGenerateType") == 0)
    {
      final AttachmentDataType attachData = (AttachmentDataType) m_curDataType;
      // No fallback here: an unknown IDGenerateType name throws IllegalArgumentException and stops
      // the parse.
      IDGenerateType idGenerateType = IDGenerateType.valueOf(m_sbChars.toString().trim().toUpperCase());
      attachData.setIDGenerateType(idGenerateType);
    }
    else if (localName.compareToIgnoreCase("Match") == 0)
    {
      AttachmentDataType attachData = (AttachmentDataType) m_curDataType;
      attachData.setMatch(m_sbChars.toString().trim());
    }
    else if (localName.compareToIgnoreCase("Substitute") == 0)
    {
      AttachmentDataType attachData = (AttachmentDataType) m_curDataType;
      attachData.setSubstitute(m_sbChars.toString().trim());
    }
    else if (localName.compareToIgnoreCase("Protocol") == 0)
    {
      HyperlinkDataType hyperlinkData = (HyperlinkDataType) m_curDataType;
      Protocol protocol;
      try
      {
        // Any failure, including an unknown protocol name, selects Protocol.NONE.
        protocol = Protocol.valueOf(m_sbChars.toString().trim().toUpperCase());
      }
      catch (Exception e)
      {
        protocol = Protocol.NONE;
      }
      hyperlinkData.setProtocol(protocol);
    }
    else if (localName.compareToIgnoreCase("URLCharset") == 0)
    {
      HyperlinkDataType hyperlinkData = (HyperlinkDataType) m_curDataType;
      hyperlinkData.setURLCharset(m_sbChars.toString().trim());       
    }
    else if (localName.compareToIgnoreCase("GenerateMatch") == 0)
    {
      HyperlinkDataType hyperlinkData = (HyperlinkDataType) m_curDataType;
      hyperlinkData.setGenerateMatch(m_sbChars.toString().trim());       
    }
    else if (localName.compareToIgnoreCase("GenerateSubstitute") == 0)
    {
      HyperlinkDataType hyperlinkData = (HyperlinkDataType) m_curDataType;
      hyperlinkData.setGenerateSubstitute(m_sbChars.toString().trim());       
    }
    else if (localName.compareToIgnoreCase("AnalysisMatch") == 0)
    {
      HyperlinkDataType hyperlinkData = (HyperlinkDataType) m_curDataType;
      hyperlinkData.setAnalysisMatch(m_sbChars.toString().trim());       
    }
    else if (localName.compareToIgnoreCase("AnalysisSubstitute") == 0)
    {
      HyperlinkDataType hyperlinkData = (HyperlinkDataType) m_curDataType;
      hyperlinkData.setAnalysisSubstitute(m_sbChars.toString().trim());
      // The hyperlink type is registered when AnalysisSubstitute ends, in addition to the
      // registration at the DataType end tag.
      this.m_EddModel.getDocDefManager().addDocDefDataType(hyperlinkData);
    }
    else if (localName.compareToIgnoreCase("Mode") == 0)
    {
      EntityIdentifierDataType entityIDData = (EntityIdentifierDataType) m_curDataType;
      try
      {
        // An unknown mode name falls back to the default mode instead of failing.
        entityIDData.setMode(EntityIdentifierMode.valueOf(m_sbChars.toString().trim().toUpperCase()));
      }
      catch (IllegalArgumentException e)
      {
        // set default EntityIdentifierMode
        entityIDData.setMode(EntityIdentifierMode.getDefault());
      }
      this.m_EddModel.getDocDefManager().addDocDefDataType(entityIDData);
    }
    else if (localName.compareToIgnoreCase("Format") == 0)
    {
      EntityIdentifierDataType entityIDData = (EntityIdentifierDataType) m_curDataType;
      try
      {
        entityIDData.setFormat(EntityIdentifierFormat.valueOf(m_sbChars.toString().trim().toUpperCase()));
      }
      catch (IllegalArgumentException e)
      {
        // set default EntityIdentifierFormat
        entityIDData.setFormat(EntityIdentifierFormat.getDefault());
      }
	    this.m_EddModel.getDocDefManager().addDocDefDataType(entityIDData);
    }
    else if (localName.compareToIgnoreCase("NamespacePermissionMode") == 0)
    {
      EntityIdentifierDataType entityIDData = (EntityIdentifierDataType) m_curDataType;
      // Unlike Mode and Format there is no fallback: an unknown name throws
      // IllegalArgumentException.
      entityIDData.setNamespacePermissionMode(NamespacePermissionMode.valueOf(m_sbChars.toString().trim().toUpperCase()));
      this.m_EddModel.getDocDefManager().addDocDefDataType(entityIDData);
    }
    else if (localName.compareToIgnoreCase("Pattern") == 0)
    {
      // Only regex tests take the element's text as their pattern; list tests are added without
      // text.
      if (m_curDataTypeTest instanceof PatternDataTypeTest)
      {
        PatternDataTypeTest dataTypeTest = (PatternDataTypeTest)m_curDataTypeTest;
        dataTypeTest.setPattern(m_sbChars.toString().trim());
      }
      m_curDataType.addTest(m_curDataTypeTest);
    }
    else if (localName.compareToIgnoreCase("DataType") == 0)
    {
      // Every data type is registered here, even those already registered by an earlier child end
      // tag.
      this.m_EddModel.getDocDefManager().addDocDefDataType(m_curDataType);
    }
    else if (localName.compareToIgnoreCase("Element") == 0)
    {
      // Closes the innermost Element so the next sibling attaches to the right parent.
      pop();
    }
    // Clearing after every end tag means an element's text is whatever was read since the previous
    // end tag, including whitespace between tags, which is why most reads trim it.
    m_sbChars = new StringBuilder();
  }

  /**
   * Nothing to finish: every object has already been added to the model by the time the stream
   * ends.
   */
  @Override
  public void endDocument () throws SAXException
  {
  }
 
  
  /**
   * Called at the end of each named Predicate, returning to the state where leaf predicates are
   * dropped.
   */
  private void resetPredicateLevels()
  {
    m_predicateStack = null;
  }
  
  /**
   * The stack is created lazily on the first opening predicate tag.
   */
  private void addPredicateLevel()
  {
    if (m_predicateStack == null)
    {
      m_predicateStack = new Stack<List<AbstractPredicate>>();
    }
    
    m_predicateStack.add(new ArrayList<AbstractPredicate>());
  }
  
  /**
   * An empty, immutable list is returned when no level is open, so callers can iterate it without
   * null checks.
   */
  private List<AbstractPredicate> popPredicateLevel()
  {
    if (m_predicateStack != null && !m_predicateStack.isEmpty())
    {
      return m_predicateStack.pop();
    }
    else
    {
      return Collections.emptyList();
    }
  }
  
  /**
   * With no open level the predicate is silently discarded; otherwise it joins the innermost
   * level.
   */
  private void addPredicateToLevel(AbstractPredicate pred)
  {
    if (m_predicateStack == null || m_predicateStack.isEmpty())
    {
      return;
    }

    m_predicateStack.peek().add(pred);
  }
  
}

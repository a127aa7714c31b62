/*
 * Serialises an EDD model to XML in two stages. StAX events are first written into an in-memory
 * buffer, under a root DocumentDefinitions element carrying the manager's name and version. The
 * sections follow in a fixed order: dictionaries, namespaces, data types, document definitions,
 * then predicates via PredicateWriter. The buffered document is then run through an XSL stylesheet
 * loaded as a bundle resource, and the result goes to the caller's stream. The private writers
 * share the model through the m_EddModel field that writeXML sets, and writeXMLElement recurses
 * through writeXMLNode, so the nesting of Element tags follows the model's tree.
 */
package com.prironix.edp.commons.edd.readandwrite;

import com.prironix.commons.sys.utils.osgi.OSGIResourceLoader;
import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataTypeTest;
import com.prironix.edp.commons.edd.definition.datatypes.AttachmentDataType;
import com.prironix.edp.commons.edd.definition.datatypes.DocnumDataType;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.datatypes.HyperlinkDataType;
import com.prironix.edp.commons.edd.definition.datatypes.IndexDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ListDataType;
import com.prironix.edp.commons.edd.definition.datatypes.ListItem;
import com.prironix.edp.commons.edd.definition.datatypes.ReferenceDataType;
import com.prironix.edp.commons.edd.definition.datatypes.SimpleDataType;
import com.prironix.edp.commons.edd.definition.datatypes.StaticDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.AutoDataType;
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
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.definition.model.ExcerptMode;
import com.prironix.edp.commons.edd.definition.model.PatternDataTypeTest;
import com.prironix.edp.commons.edd.definition.model.TermUsageType;
import com.prironix.edp.commons.edd.definition.model.TestType;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceIdentifier;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Vector;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * Encapsulates the XML writer to gain xml-files from the given EDDModel.
 */
public class EDDXmlWriter {
   /**
    * Resource path of the stylesheet applied in transformEdd. OSGIResourceLoader resolves it
    * relative to this class, so the file must be packaged with the class's bundle.
    */
   private static final String XSL_PATH = "res/EDD/transformEDD.xsl";
   
   /**
    * The model being written. writeXML sets it, and every private section writer reads it instead
    * of taking the model as a parameter, so those writers only work after writeXML has assigned
    * it.
    */
   private EDDModel m_EddModel;

   /**
    * Writes the given EDD Model into the given output stream, transformed by the XSL
    * (transformEDD.xsl).
    * 
    * @param outputStream
    * @param eddModel
    * @throws XMLStreamException
    * @throws IOException
    * @throws TransformerException
    */
   public void writeXML(final OutputStream outputStream, final EDDModel eddModel) throws XMLStreamException, IOException, TransformerException {
      // This must come before any section writer runs, because they all read the field rather than
      // the eddModel parameter.
      this.m_EddModel = eddModel;
      // The raw XML goes to a buffer rather than straight to outputStream, because the transform
      // needs a complete input document. Closing a ByteArrayOutputStream has no effect, so the
      // buffer can still be read after the writer is closed.
      try (ByteArrayOutputStream byteArrayOutStream = new ByteArrayOutputStream()) {
         // The encoding given here and the one declared on the next line are the same, so the
         // bytes match the XML declaration the stylesheet parser reads.
         final XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(byteArrayOutStream, "UTF-8");
         xmlWriter.writeStartDocument("UTF-8", "1.0");

         // Every section below is appended inside this root in a fixed order, and each helper
         // leaves its own start and end tags balanced.
         xmlWriter.writeStartElement("DocumentDefinitions");
         xmlWriter.writeAttribute("name", this.m_EddModel.getDocDefManager().getName());
         xmlWriter.writeAttribute("version", this.m_EddModel.getDocDefManager().getVersion());
         
         // dictionaries
         writeDictionaries(xmlWriter);

         // namespaces
         writeNamespaces(xmlWriter);
         
         // datatypes
         writeXMLDataTypes(xmlWriter);

         // document definitions
         writeXMLDocuments(xmlWriter);
         
         // predicates
         PredicateWriter.writePredicatesSection(xmlWriter, eddModel);
         
         // Closes the DocumentDefinitions root opened above; this works only because every helper
         // before it ended all the elements it started.
         xmlWriter.writeEndElement();

         xmlWriter.writeEndDocument();
         // Flushing and closing the StAX writer pushes any pending events into the buffer before
         // toByteArray is read in transformEdd; otherwise the transform could receive a truncated
         // document. Per the StAX contract, close does not close the underlying stream.
         xmlWriter.flush();
         xmlWriter.close();
         byteArrayOutStream.flush();
         
         // Runs inside the try block so the buffer is read before the resource block ends; the
         // transformed output, not the raw XML, is what reaches the caller.
         transformEdd(outputStream, byteArrayOutStream);
      }
   }
   
   /**
    * Transforms the given input, depending on the given XSL (transformEDD.xsl).
    * 
    * @param outStream
    * @param byteArrayOutStream
    * @throws IOException
    * @throws TransformerException
    */
   private void transformEdd(final OutputStream outStream, final ByteArrayOutputStream byteArrayOutStream) throws IOException, TransformerException {
      // toByteArray takes a snapshot of the finished document. Try-with-resources closes both the
      // snapshot stream and the stylesheet stream, while outStream stays open because the caller
      // owns it.
      try (InputStream byteArrayInStream = new ByteArrayInputStream(byteArrayOutStream.toByteArray());
            InputStream xslInStream = OSGIResourceLoader.getResourceAsStream(XSL_PATH, EDDXmlWriter.this.getClass())) {
         // A new factory and transformer are built on every call, so the stylesheet is compiled
         // again each time writeXML runs.
         final TransformerFactory transformerFactory = TransformerFactory.newInstance();
         final Transformer transformer = transformerFactory
               .newTransformer(new StreamSource(xslInStream));
         // Output settings such as indentation and encoding come from the stylesheet, not from
         // this code.
         transformer.transform(new StreamSource(byteArrayInStream), new StreamResult(outStream));
      }
   }

   /**
    * Writes one Document element per definition, in the order the manager's list returns them.
    * Each element carries the definition's id and wraps the recursive Element tree of its root
    * node.
    */
   private void writeXMLDocuments(final XMLStreamWriter xmlWriter) throws XMLStreamException {
      final List<DocumentDefinition> docDefs = this.m_EddModel.getDocDefManager().getDocDefs();
      for (final DocumentDefinition docDef : docDefs) {
         xmlWriter.writeStartElement("Document");
         xmlWriter.writeAttribute("id", docDef.getID());
         writeXMLElement(xmlWriter, docDef.getDocRoot());
         xmlWriter.writeEndElement();
      }
   }

   /**
    * Writes one Element tag, its attributes, then its child nodes and Property metas. All
    * attributes must be written before any child start tag, because StAX accepts attributes only
    * directly after a start element; that is why children and metas come last.
    */
   private void writeXMLElement(final XMLStreamWriter xmlWriter, final DocDefElement element) throws XMLStreamException {
      final AbstractDataType dataType = element.getDataType();
      xmlWriter.writeStartElement("Element");
      xmlWriter.writeAttribute("datatype", element.getDataType().getID());
      xmlWriter.writeAttribute("localname", element.getLocalName());
      // The flow value's toString is lower-cased, so the XML carries the lower-case form of
      // whatever the enum prints.
      xmlWriter.writeAttribute("flow", element.getFlow().toString().toLowerCase());

      if (element.getNamespacePrefix() != null) {
         xmlWriter.writeAttribute("namespaceprefix", element.getNamespacePrefix());
      }

      // min is written as a plain number. For max, Integer.MAX_VALUE means unbounded and is
      // written as "*": a max of 3 gives "3", while MAX_VALUE gives "*".
      xmlWriter.writeAttribute("min", String.valueOf(element.getMin()));

      String strValue = element.getMax() == Integer.MAX_VALUE ? "*" : String.valueOf(element.getMax());
      xmlWriter.writeAttribute("max", strValue);

      // Allowed levels become a comma-separated list in which level 0 is written as "*". For
      // example [0, 2, 3] gives "*,2,3", [4] gives "4", and an empty list writes no allowedlevel
      // attribute. The single-item branch gives the same text the loop would.
      List<Integer> iAllowedLevels = element.getAllowedLevels();
      if (iAllowedLevels.size() > 1) {
         StringBuilder allowedLevels = new StringBuilder();
         String value = iAllowedLevels.get(0) == 0 ? "*" : String.valueOf(iAllowedLevels.get(0));
         allowedLevels.append(value);
         for (int i = 1; i < iAllowedLevels.size(); i++) {
            allowedLevels.append(",");
            value = iAllowedLevels.get(i) == 0 ? "*" : String.valueOf(iAllowedLevels.get(i));
            allowedLevels.append(value);
         }
         xmlWriter.writeAttribute("allowedlevel", allowedLevels.toString());
      } else if (iAllowedLevels.size() == 1) {
         String value = iAllowedLevels.get(0) == 0 ? "*" : String.valueOf(iAllowedLevels.get(0));
         xmlWriter.writeAttribute("allowedlevel", value);
      }
      xmlWriter.writeAttribute("title", String.valueOf(element.isUsedInTitle()));
      xmlWriter.writeAttribute("summary", String.valueOf(element.isUsedInSummary()));
      xmlWriter.writeAttribute("outline", String.valueOf(element.isUsedInOutline()));

      // Each predicate reference is optional and is written only when its name is non-null. The
      // names refer to predicates that PredicateWriter emits in the predicates section at the end
      // of the document.
      String visibilityPredicateName = element.getVisibilityPredicateName();
      String valueEditabilityPredicateName = element.getValueEditabilityPredicateName();
      String deletabilityPredicameName = element.getDeletabilityPredicateName();
      String creatabilityPredicateName = element.getCreatabilityPredicateName();
      if (visibilityPredicateName != null) {
         xmlWriter.writeAttribute("visibleWhen", visibilityPredicateName);
      }
      if (valueEditabilityPredicateName != null) {
         xmlWriter.writeAttribute("valueEditableWhen", valueEditabilityPredicateName);
      }
      if (deletabilityPredicameName != null) {
         xmlWriter.writeAttribute("deletableWhen", deletabilityPredicameName);
      }
      if (creatabilityPredicateName != null) {
         xmlWriter.writeAttribute("creatableWhen", creatabilityPredicateName);
      }
      
      // The three attachment predicates are read only when the data type's behaviour is
      // ATTACHMENT; for any other behaviour they are left out even if the element holds them.
      // getBehaviour may return null here, which simply fails this test.
      if (dataType.getBehaviour() == Behaviour.ATTACHMENT) {
         String attachAttachmentPredicateName = element.getAttachAttachmentPredicateName();
         String readExternalAttachmentPredicateName = element.getReadExternalAttachmentPredicateName();
         String editExternalAttachmentPredicateName = element.getEditExternalAttachmentPredicateName();
         if (attachAttachmentPredicateName != null) {
            xmlWriter.writeAttribute("attachAttachmentWhen", attachAttachmentPredicateName);
         }
         if (readExternalAttachmentPredicateName != null) {
            xmlWriter.writeAttribute("readExternalAttachmentWhen", readExternalAttachmentPredicateName);
         }
         if (editExternalAttachmentPredicateName != null) {
            xmlWriter.writeAttribute("editExternalAttachmentWhen", editExternalAttachmentPredicateName);
         }
      }

      // The detail editor ID is written only when it is not the empty string. equals is called on
      // it directly, so getDetailEditorID must not return null.
      String detailEditorID = element.getDetailEditorID();
      if (!detailEditorID.equals("")) {
         xmlWriter.writeAttribute("detaileditorid", detailEditorID);
      }
      // The default attachment action depends on element.isAttachment(), a check separate from the
      // behaviour test above. It is written lower-cased, and only when it is set.
      if (element.isAttachment()) {
         DefaultAttachmentAction defaultAttachmentAction = element.getDefaultAttachmentAction();
         if (defaultAttachmentAction != null) {
            xmlWriter.writeAttribute("attachmentDefaultAction", defaultAttachmentAction.toString().toLowerCase());
         }
      }
      // excerptMode is always written, so getExcerptMode must not return null. excerptValue is
      // added only when the mode is something other than EXTRACT_NONE.
      final ExcerptMode excerptMode = element.getExcerptMode();
      xmlWriter.writeAttribute("excerptMode", excerptMode.name().toLowerCase());
      if (ExcerptMode.EXTRACT_NONE != excerptMode) {
         xmlWriter.writeAttribute("excerptValue", String.valueOf(element.isExcerptValue()));
      }
      // Only entity identifier data types in PRIMARY mode get the primaryIdentifierManualEditable
      // flag; every other data type leaves it out.
      if(dataType instanceof EntityIdentifierDataType && ((EntityIdentifierDataType)dataType).getMode() == EntityIdentifierMode.PRIMARY) {
         xmlWriter.writeAttribute("primaryIdentifierManualEditable", String.valueOf(element.isPrimaryIdentifierManualEditable()));
      }
      
      // Each listed case writes usage as the lower-cased constant name. SOURCE also writes
      // detailQuery, and TARGET also writes linkedAutaDataSource when a linked source exists,
      // using its QName. Any constant not listed reaches default and writes no usage attribute. A
      // null value would throw in the switch.
      final AutoDataType autoDataType = element.getAutoDataType();
      switch (autoDataType) {
      case NONE:
         xmlWriter.writeAttribute("usage", autoDataType.name().toLowerCase());
         break;
      case SOURCE:
         xmlWriter.writeAttribute("usage", autoDataType.name().toLowerCase());
         xmlWriter.writeAttribute("detailQuery", element.getAutoDataDetailQuery());
         break;
      case TARGET:
         xmlWriter.writeAttribute("usage", autoDataType.name().toLowerCase());
         IEDDNode linkedSource = element.getLinkedSource();
         if (linkedSource != null) {
            xmlWriter.writeAttribute("linkedAutaDataSource", linkedSource.getQName());
         }
         break;

      default:
         break;
      }

      // default-value appears only when non-empty; like the detail editor ID, it must be non-null
      // because equals is called on it.
      String defaultValue = element.getDefaultValue();
      if (!defaultValue.equals("")) {
         xmlWriter.writeAttribute("default-value", defaultValue);
      }

      // Each child is dispatched by writeXMLNode. A child element calls back into this method, so
      // the whole subtree is written before this element's metas and end tag.
      if (element.hasChildren()) {
         List<AbstractDocDefNode> children = getChildren(element);
         for (AbstractDocDefNode abstractDocDefNode : children) {
            writeXMLNode(xmlWriter, abstractDocDefNode);
         }
      }
      // Property metas come after all child nodes, so they are the last children inside this
      // Element.
      List<ElementMeta> metas = element.getElementMetas();
      writeXMLMetas(xmlWriter, metas);

      xmlWriter.writeEndElement();
   }

   /**
    * Copies the element's children into a new Vector in their original order, casting each one to
    * AbstractDocDefNode. A child of any other IEDDNode type would throw ClassCastException.
    */
   private List<AbstractDocDefNode> getChildren(final DocDefElement element) {
      final List<AbstractDocDefNode> children = new Vector<>();
      final List<? extends IEDDNode> elementChildren = element.getChildren();
      for (final IEDDNode node : elementChildren) {
         AbstractDocDefNode child = (AbstractDocDefNode) node;
         children.add(child);
      }
      return children;
   }

   /**
    * Chooses the writer by runtime type. The template reference test sits inside the
    * DocDefReference branch, so a node that is both is written as a TemplateReference. A node
    * matching none of the branches writes nothing.
    */
   private void writeXMLNode(final XMLStreamWriter xmlWriter, final AbstractDocDefNode node) throws XMLStreamException {
      if (node instanceof DocDefElement) {
         DocDefElement element = (DocDefElement) node;
         writeXMLElement(xmlWriter, element);
      } else if (node instanceof DocDefAttribute) {
         final DocDefAttribute attribute = (DocDefAttribute) node;
         writeXMLAttribute(xmlWriter, attribute);
      } else if (node instanceof DocDefReference) {
         if (node instanceof DocDefTemplateReference) {
            final DocDefTemplateReference templRef = (DocDefTemplateReference) node;
            writeXMLTemplateReferences(xmlWriter, templRef);
         } else {
            final DocDefReference docRef = (DocDefReference) node;
            writeXMLDocumentReferences(xmlWriter, docRef);
         }
      }
   }

   /**
    * Writes an Attribute tag using the same rules as writeXMLElement for datatype, counts, levels,
    * predicates, excerpt, identifier flag, usage and default value. Unlike that method, it writes
    * no detaileditorid or attachmentDefaultAction and has no child nodes or Property metas.
    */
   private void writeXMLAttribute(final XMLStreamWriter xmlWriter, final DocDefAttribute attribute) throws XMLStreamException {
      final AbstractDataType dataType = attribute.getDataType();

      xmlWriter.writeStartElement("Attribute");
      xmlWriter.writeAttribute("datatype", attribute.getDataType().getID());
      xmlWriter.writeAttribute("localname", attribute.getLocalName());

      if (attribute.getNamespacePrefix() != null) {
         xmlWriter.writeAttribute("namespaceprefix", attribute.getNamespacePrefix());
      }

      xmlWriter.writeAttribute("min", String.valueOf(attribute.getMin()));

      // The same unbounded rule as for elements applies: Integer.MAX_VALUE becomes "*".
      String strValue = attribute.getMax() == Integer.MAX_VALUE ? "*" : String.valueOf(attribute.getMax());
      xmlWriter.writeAttribute("max", strValue);

      // Level 0 is again written as "*"; for example [1, 0] gives "1,*".
      List<Integer> iAllowedLevels = attribute.getAllowedLevels();
      if (iAllowedLevels.size() > 1) {
         StringBuilder allowedLevels = new StringBuilder();
         String value = iAllowedLevels.get(0) == 0 ? "*" : String.valueOf(iAllowedLevels.get(0));
         allowedLevels.append(value);
         for (int i = 1; i < iAllowedLevels.size(); i++) {
            allowedLevels.append(",");
            value = iAllowedLevels.get(i) == 0 ? "*" : String.valueOf(iAllowedLevels.get(i));
            allowedLevels.append(value);
         }
         xmlWriter.writeAttribute("allowedlevel", allowedLevels.toString());
      } else if (iAllowedLevels.size() == 1) {
         String value = iAllowedLevels.get(0) == 0 ? "*" : String.valueOf(iAllowedLevels.get(0));
         xmlWriter.writeAttribute("allowedlevel", value);
      }
      xmlWriter.writeAttribute("title", String.valueOf(attribute.isUsedInTitle()));
      xmlWriter.writeAttribute("summary", String.valueOf(attribute.isUsedInSummary()));
      xmlWriter.writeAttribute("outline", String.valueOf(attribute.isUsedInOutline()));

      String visibilityPredicateName = attribute.getVisibilityPredicateName();
      String valueEditabilityPredicateName = attribute.getValueEditabilityPredicateName();
      String deletabilityPredicameName = attribute.getDeletabilityPredicateName();
      String creatabilityPredicateName = attribute.getCreatabilityPredicateName();
      if (visibilityPredicateName != null) {
         xmlWriter.writeAttribute("visibleWhen", visibilityPredicateName);
      }
      if (valueEditabilityPredicateName != null) {
         xmlWriter.writeAttribute("valueEditableWhen", valueEditabilityPredicateName);
      }
      if (deletabilityPredicameName != null) {
         xmlWriter.writeAttribute("deletableWhen", deletabilityPredicameName);
      }
      if (creatabilityPredicateName != null) {
         xmlWriter.writeAttribute("creatableWhen", creatabilityPredicateName);
      }
      
      // As for elements, the attachment predicates depend on the data type's ATTACHMENT behaviour.
      if (dataType.getBehaviour() == Behaviour.ATTACHMENT) {
         String attachAttachmentPredicateName = attribute.getAttachAttachmentPredicateName();
         String readExternalAttachmentPredicateName = attribute.getReadExternalAttachmentPredicateName();
         String editExternalAttachmentPredicateName = attribute.getEditExternalAttachmentPredicateName();
         if (attachAttachmentPredicateName != null) {
            xmlWriter.writeAttribute("attachAttachmentWhen", attachAttachmentPredicateName);
         }
         if (readExternalAttachmentPredicateName != null) {
            xmlWriter.writeAttribute("readExternalAttachmentWhen", readExternalAttachmentPredicateName);
         }
         if (editExternalAttachmentPredicateName != null) {
            xmlWriter.writeAttribute("editExternalAttachmentWhen", editExternalAttachmentPredicateName);
         }
      }

      final ExcerptMode excerptMode = attribute.getExcerptMode();
      xmlWriter.writeAttribute("excerptMode", excerptMode.name().toLowerCase());
      if (ExcerptMode.EXTRACT_NONE != excerptMode) {
         xmlWriter.writeAttribute("excerptValue", String.valueOf(attribute.isExcerptValue()));
      }
      if(dataType instanceof EntityIdentifierDataType && ((EntityIdentifierDataType)dataType).getMode() == EntityIdentifierMode.PRIMARY) {
         xmlWriter.writeAttribute("primaryIdentifierManualEditable", String.valueOf(attribute.isPrimaryIdentifierManualEditable()));
      }
      // The switch behaves as in writeXMLElement: only NONE, SOURCE and TARGET produce a usage
      // attribute.
      final AutoDataType autoDataType = attribute.getAutoDataType();
      switch (autoDataType) {
      case NONE:
         xmlWriter.writeAttribute("usage", autoDataType.name().toLowerCase());
         break;
      case SOURCE:
         xmlWriter.writeAttribute("usage", autoDataType.name().toLowerCase());
         xmlWriter.writeAttribute("detailQuery", attribute.getAutoDataDetailQuery());
         break;
      case TARGET:
         xmlWriter.writeAttribute("usage", autoDataType.name().toLowerCase());
         IEDDNode linkedSource = attribute.getLinkedSource();
         if (linkedSource != null) {
            xmlWriter.writeAttribute("linkedAutaDataSource", linkedSource.getQName());
         }
         break;

      default:
         break;
      }

      // default-value is left out when empty, and the getter must not return null.
      String defaultValue = attribute.getDefaultValue();
      if (!defaultValue.equals("")) {
         xmlWriter.writeAttribute("default-value", defaultValue);
      }

      xmlWriter.writeEndElement();
   }

   /**
    * Writes each meta as an empty Property element with key and value, in list order; an empty
    * list adds nothing.
    */
   private void writeXMLMetas(final XMLStreamWriter xmlWriter, final List<ElementMeta> metas) throws XMLStreamException {
      for (final ElementMeta meta : metas) {
         xmlWriter.writeStartElement("Property");
         xmlWriter.writeAttribute("key", meta.getKey());
         xmlWriter.writeAttribute("value", meta.getValue());
         xmlWriter.writeEndElement();
      }
   }

   /**
    * A template reference is written with only its id; it has no count limits and no children.
    */
   private void writeXMLTemplateReferences(final XMLStreamWriter xmlWriter, final DocDefTemplateReference templRef)
         throws XMLStreamException {
      xmlWriter.writeStartElement("TemplateReference");
      xmlWriter.writeAttribute("id", templRef.getID());
      xmlWriter.writeEndElement();
   }

   /**
    * A document reference carries id, min, max and maxlevels. max uses "*" for Integer.MAX_VALUE,
    * while maxlevels is always written as a plain number.
    */
   private void writeXMLDocumentReferences(final XMLStreamWriter xmlWriter, final DocDefReference docRef) throws XMLStreamException {
      xmlWriter.writeStartElement("DocumentReference");
      xmlWriter.writeAttribute("id", docRef.getID());
      xmlWriter.writeAttribute("min", String.valueOf(docRef.getMin()));

      String strValue = docRef.getMax() == Integer.MAX_VALUE ? "*" : String.valueOf(docRef.getMax());
      xmlWriter.writeAttribute("max", strValue);
      xmlWriter.writeAttribute("maxlevels", String.valueOf(docRef.getMaxLevels()));
      xmlWriter.writeEndElement();
   }

   /**
    * For each registered data type ID, writes a DataType with id, behaviour and basetype, then
    * type-specific children, then its Pattern tests. The data type is looked up by the same ID the
    * manager supplies.
    */
   private void writeXMLDataTypes(final XMLStreamWriter xmlWriter) throws XMLStreamException {
      for (final String strID : m_EddModel.getDocDefManager().getDocDefDataTypeIDs()) {
         AbstractDataType dataType = m_EddModel.getDocDefManager().getDocDefDataType(strID);
         xmlWriter.writeStartElement("DataType");
         xmlWriter.writeAttribute("id", dataType.getID());
         Behaviour behaviour = dataType.getBehaviour();
         // A missing behaviour is replaced by Behaviour.getDefaultValue(), so the behaviour
         // attribute is present on every DataType.
         if (behaviour == null) {
            behaviour = Behaviour.getDefaultValue();
         }
         xmlWriter.writeAttribute("behaviour", behaviour.name().toLowerCase());
         xmlWriter.writeAttribute("basetype", dataType.getBaseType().toString().toLowerCase());

         // In this instanceof chain the first matching branch wins. A type matching none of them
         // gets only its attributes and patterns.
         if (dataType instanceof SimpleDataType) {
            final SimpleDataType simpleDataType = (SimpleDataType) dataType;
            xmlWriter.writeStartElement("AutoNumber");
            xmlWriter.writeCharacters(simpleDataType.getAutonumber());
            xmlWriter.writeEndElement();
         } else if (dataType instanceof StaticDataType) {
            final StaticDataType staticDataType = (StaticDataType) dataType;
            xmlWriter.writeStartElement("Value");
            xmlWriter.writeCharacters(staticDataType.getStaticValue());
            xmlWriter.writeEndElement();
         } else if (dataType instanceof ListDataType) {
            final ListDataType listDataType = (ListDataType) dataType;
            xmlWriter.writeStartElement("List");
            // iCount follows each item's position, so only the item whose position equals
            // getDefaultItemIndex gets default="true". With items A, B, C and index 1 the flags
            // are false, true, false; an index outside the range marks none.
            int iCount = 0;
            for (final ListItem item : listDataType.getListItems()) {
               boolean bDefault = iCount == listDataType.getDefaultItemIndex();
               xmlWriter.writeStartElement("ListItem");
               xmlWriter.writeAttribute("default", String.valueOf(bDefault));
               // The item value is written as text directly before the nested Label element, so
               // each ListItem has mixed content.
               xmlWriter.writeCharacters(item.getValue());
               xmlWriter.writeStartElement("Label");
               xmlWriter.writeCharacters(item.getLabel());
               xmlWriter.writeEndElement();
               xmlWriter.writeEndElement();
               iCount++;
            }
            xmlWriter.writeEndElement();
         } else if (dataType instanceof IndexDataType) {
            final IndexDataType indexDataType = (IndexDataType) dataType;
            xmlWriter.writeStartElement("Index");
            xmlWriter.writeCharacters(indexDataType.getIndex());
            xmlWriter.writeEndElement();
         } else if (dataType instanceof AttachmentDataType) {
            final AttachmentDataType attachmentDataType = (AttachmentDataType) dataType;
            // Attachment types write their six settings as child elements in a fixed order; the ID
            // generate type is written as its lower-cased enum name.
            xmlWriter.writeStartElement("FileDialogPattern");
            xmlWriter.writeCharacters(attachmentDataType.getFileDialogPattern());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("FileDialogDescription");
            xmlWriter.writeCharacters(attachmentDataType.getFileDialogDescription());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("AutoNumber");
            xmlWriter.writeCharacters(attachmentDataType.getAutonumber());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("IDGenerateType");
            xmlWriter.writeCharacters(attachmentDataType.getIDGenerateType().name().toLowerCase());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("Match");
            xmlWriter.writeCharacters(attachmentDataType.getMatch());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("Substitute");
            xmlWriter.writeCharacters(attachmentDataType.getSubstitute());
            xmlWriter.writeEndElement();
         } else if (dataType instanceof DocnumDataType) {
            final DocnumDataType docnumDataType = (DocnumDataType) dataType;
            xmlWriter.writeStartElement("AutoNumber");
            xmlWriter.writeCharacters(docnumDataType.getAutonumber());
            xmlWriter.writeEndElement();
         } else if (dataType instanceof HyperlinkDataType) {
            final HyperlinkDataType hyperlinkDataType = (HyperlinkDataType) dataType;
            xmlWriter.writeStartElement("Protocol");
            // The protocol is written as its lower-cased enum name.
            xmlWriter.writeCharacters(hyperlinkDataType.getProtocol().name().toLowerCase());
            xmlWriter.writeEndElement();
            final String urlCharset = hyperlinkDataType.getURLCharset();
            // URLCharset is skipped when null; the four match and substitute values are written
            // unconditionally.
            if (urlCharset != null) {
               xmlWriter.writeStartElement("URLCharset");
               xmlWriter.writeCharacters(hyperlinkDataType.getURLCharset());
               xmlWriter.writeEndElement();
            }
            xmlWriter.writeStartElement("GenerateMatch");
            xmlWriter.writeCharacters(hyperlinkDataType.getGenerateMatch());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("GenerateSubstitute");
            xmlWriter.writeCharacters(hyperlinkDataType.getGenerateSubstitute());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("AnalysisMatch");
            xmlWriter.writeCharacters(hyperlinkDataType.getAnalysisMatch());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("AnalysisSubstitute");
            xmlWriter.writeCharacters(hyperlinkDataType.getAnalysisSubstitute());
            xmlWriter.writeEndElement();
         } else if (dataType instanceof ReferenceDataType) {
            final ReferenceDataType refDataType = (ReferenceDataType) dataType;
            xmlWriter.writeStartElement("Index");
            xmlWriter.writeCharacters(refDataType.getIndex());
            xmlWriter.writeEndElement();
         } else if (dataType instanceof EntityIdentifierDataType) {
            // Mode, format and namespace permission mode are written as lower-cased enum names.
            final EntityIdentifierDataType entityIDDataType = (EntityIdentifierDataType) dataType;
            xmlWriter.writeStartElement("Mode");
            xmlWriter.writeCharacters(entityIDDataType.getMode().name().toLowerCase());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("Format");
            xmlWriter.writeCharacters(entityIDDataType.getFormat().name().toLowerCase());
            xmlWriter.writeEndElement();
            xmlWriter.writeStartElement("NamespacePermissionMode");
            xmlWriter.writeCharacters(entityIDDataType.getNamespacePermissionMode().name().toLowerCase());
            xmlWriter.writeEndElement();
            // The IdentifierNamespaces wrapper appears only when the list is non-empty; each entry
            // gives its prefix and source name.
            if(!entityIDDataType.getNamespaces().isEmpty()) {
               xmlWriter.writeStartElement("IdentifierNamespaces");
               for(IdentifierNamespaceIdentifier namespace : entityIDDataType.getNamespaces()) {
                  xmlWriter.writeStartElement("IdentifierNamespace");
                  xmlWriter.writeAttribute("prefix", namespace.getPrefix());
                  xmlWriter.writeAttribute("source", namespace.getSourceName());
                  xmlWriter.writeEndElement();
               }
               xmlWriter.writeEndElement();
            }
         }

         // Write Patterns
         writePatterns(xmlWriter, dataType);

         xmlWriter.writeEndElement();
      }
   }

   /**
    * Writes each test as a Pattern element with message ID and lower-cased severity. A
    * PatternDataTypeTest gets form "pattern" and its pattern's toString as text. Every other test
    * type is labelled "list" and has no content.
    */
   private void writePatterns(final XMLStreamWriter xmlWriter, final AbstractDataType dataType) throws XMLStreamException {
      for (final AbstractDataTypeTest dataTypeTest : dataType.getTests()) {
         xmlWriter.writeStartElement("Pattern");
         xmlWriter.writeAttribute("message", dataTypeTest.getMessageID());
         xmlWriter.writeAttribute("type", dataTypeTest.getSeverity().name().toLowerCase());
         if (dataTypeTest instanceof PatternDataTypeTest) {
            xmlWriter.writeAttribute("form", TestType.PATTERN.name().toLowerCase());
            final PatternDataTypeTest pattern = (PatternDataTypeTest) dataTypeTest;
            xmlWriter.writeCharacters(pattern.getPattern().toString());
         } else {
            xmlWriter.writeAttribute("form", TestType.LIST.name().toLowerCase());
         }
         xmlWriter.writeEndElement();
      }
   }

   /**
    * Writes one Dictionary per language code, in the order the code collection's toArray returns
    * them. String.valueOf turns each code into the lang attribute and the lookup key for
    * writeTerms.
    */
   private void writeDictionaries(final XMLStreamWriter xmlWriter) throws XMLStreamException {
      final Object[] langCodes = m_EddModel.getDocDefDictManager().getLangCodes().toArray();
      for (int iCount = 0; iCount < langCodes.length; iCount++) {
         xmlWriter.writeStartElement("Dictionary");
         String strLangCode = String.valueOf(langCodes[iCount]);
         xmlWriter.writeAttribute("lang", strLangCode);
         writeTerms(xmlWriter, strLangCode);
         xmlWriter.writeEndElement();
      }
   }

   /**
    * For each key, writes up to three Term elements, one for each part the term has: denotation,
    * description and help text. Each one repeats all of the term's attribute labels and values and
    * then adds its own usage value.
    */
   private void writeTerms(final XMLStreamWriter xmlWriter, final String strLangCode) throws XMLStreamException {
      final DocDefDictionary dictionary = m_EddModel.getDocDefDictManager().getDictionary(strLangCode);

      for (final String strKey : dictionary.getKeys()) {
         final DictionaryTerm term = dictionary.getTerm(strKey);
         // A term with none of the three parts writes no Term element at all.
         if (term.hasDenotation()) {
            xmlWriter.writeStartElement("Term");
            for (String strLabel : term.getAttribLabels()) {
               xmlWriter.writeAttribute(strLabel, term.getAttribValue(strLabel));
            }
            // usage is written after the copied term attributes, using the lower-cased
            // TermUsageType.
            xmlWriter.writeAttribute("usage", TermUsageType.DENOTATION.toString().toLowerCase());
            xmlWriter.writeCharacters(term.getDenotation());
            xmlWriter.writeEndElement();
         }

         if (term.hasDescrtiption()) {
            xmlWriter.writeStartElement("Term");
            for (String strLabel : term.getAttribLabels()) {
               xmlWriter.writeAttribute(strLabel, term.getAttribValue(strLabel));
            }
            xmlWriter.writeAttribute("usage", TermUsageType.DESCRIPTION.toString().toLowerCase());
            xmlWriter.writeCharacters(term.getDescription());
            xmlWriter.writeEndElement();
         }

         if (term.hasHelpText()) {
            xmlWriter.writeStartElement("Term");
            for (String strLabel : term.getAttribLabels()) {
               xmlWriter.writeAttribute(strLabel, term.getAttribValue(strLabel));
            }
            xmlWriter.writeAttribute("usage", TermUsageType.HELPTEXT.toString().toLowerCase());
            // Help text is written as CDATA, while denotation and description are written as
            // escaped character data.
            xmlWriter.writeCData(term.getHelpText());
            xmlWriter.writeEndElement();
         }
      }
   }

   /**
    * The Namespaces section is left out entirely when no prefixes are registered. Otherwise each
    * prefix becomes a Namespace element with the URI the manager maps to it.
    */
   private void writeNamespaces(final XMLStreamWriter xmlWriter) throws XMLStreamException {
      if (this.m_EddModel.getDocDefManager().getNamespacePrefixes().size() > 0) {
         xmlWriter.writeStartElement("Namespaces");
         for (String strPrefix : this.m_EddModel.getDocDefManager().getNamespacePrefixes()) {
            xmlWriter.writeStartElement("Namespace");
            xmlWriter.writeAttribute("prefix", strPrefix);
            xmlWriter.writeAttribute("uri", this.m_EddModel.getDocDefManager().getNamespaceURI(strPrefix));
            xmlWriter.writeEndElement();
         }
         xmlWriter.writeEndElement();
      }
   }
}

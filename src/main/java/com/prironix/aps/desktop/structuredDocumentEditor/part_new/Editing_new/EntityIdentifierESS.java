/*
 * Provides the grid-cell editing behaviour for nodes whose definition carries an entity-identifier
 * data type, routing everything through one EntityIdentifierCellEditor and its Text control.
 * setCurrentCell decides per cell whether that text control is enabled, and the text-setting,
 * selection, paste and cut calls act only while it is enabled. On commit, setValue accepts either
 * a prepared EntityIdentifierTransferData or a raw string. It tries to read the string as a CURIE,
 * then an entity ID, then a search URL against the namespaces available to the active session, and
 * turns it into a node value, namespace URI and CURIE. The result is then mirrored into edp:ns,
 * edp:curie and edp:label attributes on element nodes.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.document.model.AttributeNode;
import com.prironix.edp.commons.edd.document.model.ElementNode;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.desktop.model.EDDProvider;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Text;

/**
 * Holds no per-cell state of its own; the current node lives in the shared cell editor, which
 * setCurrentCell refreshes before each edit.
 */
public class EntityIdentifierESS implements IEditingSupportStrategy
{
  private final GridTreeViewer m_GridViewer;
  /**
   * One cell editor instance serves every cell handled by this strategy, so its state is whatever
   * the last setCurrentCell put there.
   */
  private final EntityIdentifierCellEditor m_EntityIdentifierEdit;
  /**
   * Text widget inside the shared editor; its enabled flag is the single switch that the text,
   * selection, paste and cut methods consult.
   */
  private final Text m_TextEditControl;
  
  public EntityIdentifierESS(GridTreeViewer _GridViewer)
  {
    m_GridViewer = _GridViewer;
    m_EntityIdentifierEdit = new EntityIdentifierCellEditor(m_GridViewer.getGrid(), SWT.NONE);
    m_TextEditControl = m_EntityIdentifierEdit.getTextControl();
  }
  @Override
  public Object getValue(IEDNode _Node)
  {
    // Hands the node itself, not its text, to the editing framework, so the cell editor can read
    // identifier details from the node.
    return _Node;
  }
  @Override
  public void setValue(IEDNode _Node, Object _Value)
  {
    // A value already resolved by the editor carries its own node value, namespace and CURIE, so
    // no parsing is done; the node value is set before the attributes are refreshed.
    if (_Value instanceof EntityIdentifierTransferData)
    {
      EntityIdentifierTransferData transferData = (EntityIdentifierTransferData)_Value;
      
      _Node.setValue(transferData.getNodeValue());
      refreshEntityIdentiferNodeMeta(_Node, transferData);
    }
    else
    {
      // Any non-transfer value is cast to String, so another type would throw ClassCastException;
      // an empty string skips parsing, leaves transferData null and thereby removes the three edp
      // attributes.
      String value = (String)_Value;
      EntityIdentifierTransferData transferData = null;
      if (value.isEmpty() == false)
      {
        // new trial to find the namespace-URI and local-identifier from this value
        IdentifierSourcesManagement identSources = IdentifierSourcesManagement.getInstance();
        
        // Assumes the node's definition is an AbstractDocDefNode with an EntityIdentifierDataType;
        // setCurrentCell checks this before editing starts, but this line does not.
        EntityIdentifierDataType datatype = (EntityIdentifierDataType)((AbstractDocDefNode)_Node.getDefinition()).getDataType();
        EntityIdentifierFormat format = datatype.getFormat();
        List<IdentifierNamespace> namespaces = identSources.getAvailableNamespaces(EDPSessionManager.getActiveSession(), datatype);
        // Trials run in a fixed order of CURIE, then entity ID, then search URL, and the first
        // namespace found decides which builder runs; if all three return null, transferData stays
        // null.
        IdentifierNamespace nsTrial = identSources.extractNamespaceByCURIE(value, namespaces);
        if (nsTrial == null)
        {
          nsTrial = identSources.extractNamespaceByEntityIDToLocalID(value, namespaces);
          if (nsTrial == null)
          {
            nsTrial = identSources.extractNamespaceBySearchURLToLocalID(value, namespaces);
            if (nsTrial != null)
            {
              transferData = buildTransferDataByValueAsSearchURL(value, nsTrial, format);
            }
          }
          else
          {
            transferData = buildTransferDataByValueAsEntityID(value, nsTrial, format);
          }
        }
        else
        {
          transferData = buildTransferDataByValueAsCURIE(value, nsTrial, format);
        }
      }
      // Attributes are refreshed before the node value is written; with null transfer data the raw
      // string is stored unchanged and the edp attributes are removed.
      refreshEntityIdentiferNodeMeta(_Node, transferData);
      if (transferData == null)
        _Node.setValue(value);
      else
        _Node.setValue(transferData.getNodeValue());
    }
  }
  /**
   * Needs both the local-to-entity and the search-URL-to-local patterns; if either is missing, or
   * the search-URL pattern does not match the whole value, the raw value is kept and its CURIE is
   * built from that raw value. Otherwise the local ID is extracted, the CURIE is built from it,
   * and the stored value is the local ID for LOCAL format, or else the entity ID derived from the
   * local ID when that pattern matches.
   */
  private EntityIdentifierTransferData buildTransferDataByValueAsSearchURL(String value, IdentifierNamespace namespace, EntityIdentifierFormat format)
  {
    EntityIdentifierTransferData transferData;
    Pattern pttnIdToEIdExtract = namespace.getLocalIDToEntityIDExtractionPattern();
    if (pttnIdToEIdExtract == null)
    {
      transferData = new EntityIdentifierTransferData(value, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, value));
    }
    else
    {
      Pattern pttnSearchURLToIdExtract = namespace.getSearchURLToLocalIDExtractionPattern();
      if (pttnSearchURLToIdExtract == null)
      {
        transferData = new EntityIdentifierTransferData(value, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, value));
      }
      else
      {
        Matcher searchURLToIdExtractMatcher = pttnSearchURLToIdExtract.matcher(value);
        if (searchURLToIdExtractMatcher.matches())
        {
          String strLocalID = searchURLToIdExtractMatcher.replaceFirst(namespace.getSearchURLToLocalIDComposition());
          String strCURIE = IdentifierSourcesManagement.buildCURIE(namespace, strLocalID);
          switch (format)
          {
            case LOCAL:
              transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
              break;
              
            default:
              // For non-LOCAL formats the local ID is converted back into the namespace's
              // entity-ID form; if the local ID does not fit that pattern, the local ID itself is
              // stored.
              Matcher idToEIdExtractMatcher = pttnIdToEIdExtract.matcher(strLocalID);
              if (idToEIdExtractMatcher.matches())
              {
                transferData = new EntityIdentifierTransferData(idToEIdExtractMatcher.replaceFirst(namespace.getLocalIDToEntityIDComposition()), namespace.getURI(), strCURIE);
              }
              else
              {
                transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
              }
              break;
          }
        }
        else
        {
          transferData = new EntityIdentifierTransferData(value, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, value));
        }
      }
    }
    return transferData;
  }
  /**
   * Only the entity-ID-to-local pattern is needed here. On a full match the CURIE is built from
   * the extracted local ID, and the stored value is that local ID for LOCAL format or the entity
   * ID exactly as typed for any other format. With no pattern or no match, the raw value and a
   * CURIE built from it are used.
   */
  private EntityIdentifierTransferData buildTransferDataByValueAsEntityID(String value, IdentifierNamespace namespace, EntityIdentifierFormat format)
  {
    EntityIdentifierTransferData transferData;
    Pattern pttnEntityIDToId = namespace.getEntityIDToLocalIDExtractionPattern();
    if (pttnEntityIDToId == null)
    {
      transferData = new EntityIdentifierTransferData(value, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, value));
    }
    else
    {
      Matcher entityIDToIDMatcher = pttnEntityIDToId.matcher(value);
      if (entityIDToIDMatcher.matches())
      {
        String strLocalID = entityIDToIDMatcher.replaceFirst(namespace.getEntityIDToLocalIDComposition());
        String strCURIE = IdentifierSourcesManagement.buildCURIE(namespace, strLocalID);
        switch (format)
        {
          case LOCAL:
            transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
            break;
  
          default:
            transferData = new EntityIdentifierTransferData(value, namespace.getURI(), strCURIE);
            break;
        }
      }
      else
      {
        transferData = new EntityIdentifierTransferData(value, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, value));
      }
    }
    return transferData;
  }
  /**
   * Needs the local-to-entity pattern; without it the raw value is kept and its CURIE is built
   * from the raw value. Input in CURIE syntax yields its local part, while any other input is
   * treated as a bare local ID. Both paths then store the local ID for LOCAL format, or otherwise
   * its entity-ID form when the pattern matches.
   */
  private EntityIdentifierTransferData buildTransferDataByValueAsCURIE(String value, IdentifierNamespace namespace, EntityIdentifierFormat format)
  {
    EntityIdentifierTransferData transferData;
    Pattern pttnIdToEIdExtract = namespace.getLocalIDToEntityIDExtractionPattern();
    if (pttnIdToEIdExtract == null)
    {
      transferData = new EntityIdentifierTransferData(value, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, value));
    }
    else
    {
      Matcher curieMatcher = IdentifierSourcesManagement.PATTERN_CURIE.matcher(value);
      if (curieMatcher.matches())
      {
        // Only group 2 of the CURIE pattern is read; the CURIE is then rebuilt from the namespace
        // passed in and this local ID, not copied from the input.
        String strLocalID = curieMatcher.group(2);
        String strCURIE = IdentifierSourcesManagement.buildCURIE(namespace, strLocalID);
        switch (format)
        {
          case LOCAL:
            // TODO : reset for what namespace ??? => build ??? or check against strLocalID ???
            transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
            break;
  
          default:
            Matcher idToEIdExtractMatcher = pttnIdToEIdExtract.matcher(strLocalID);
            if (idToEIdExtractMatcher.matches())
            {
              transferData = new EntityIdentifierTransferData(idToEIdExtractMatcher.replaceFirst(namespace.getLocalIDToEntityIDComposition()), namespace.getURI(), strCURIE);
            }
            else
            {
              transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
            }
            break;
        }
      }
      else
      {
        // Input that is not in CURIE syntax is handled as a bare local ID, with the same LOCAL
        // versus entity-ID split as above.
        String strCURIE = IdentifierSourcesManagement.buildCURIE(namespace, value);
        switch (format)
        {
          case LOCAL:
            transferData = new EntityIdentifierTransferData(value, namespace.getURI(), strCURIE);
            break;
  
          default:
            Matcher idToEIdExtractMatcher = pttnIdToEIdExtract.matcher(value);
            if (idToEIdExtractMatcher.matches())
            {
              transferData = new EntityIdentifierTransferData(idToEIdExtractMatcher.replaceFirst(namespace.getLocalIDToEntityIDComposition()), namespace.getURI(), strCURIE);
            }
            else
            {
              transferData = new EntityIdentifierTransferData(value, namespace.getURI(), strCURIE);
            }
            break;
        }
      }
    }
    return transferData;
  }
  /**
   * Acts only on ElementNode instances; any other node type gets no metadata. It looks up the
   * edp:ns, edp:curie and edp:label attribute definitions among the element's child definitions
   * and creates any that are missing on the element's definition. It then removes all three
   * attributes when transferData is null, and otherwise writes namespace and CURIE and sets or
   * removes the label.
   */
  private void refreshEntityIdentiferNodeMeta(IEDNode _Node, EntityIdentifierTransferData transferData)
  {
    if (_Node instanceof ElementNode)
    {
      ElementNode elementNode = (ElementNode)_Node;
      DocDefElement eddElementDef = (DocDefElement)elementNode.getDefinition();
      DocumentDefinition eddDocDef = (DocumentDefinition)eddElementDef.getDocumentDefinition();
      EDDModel edd = EDDProvider.getInstance().getEDD();
      
      DocDefAttribute attDef_ns = null;
      DocDefAttribute attDef_curie = null;
      DocDefAttribute attDef_label = null;
      List<IEDDNode> attDefList = elementNode.getChildDefinitions();
      if (attDefList != null)
      {
        Iterator<IEDDNode> attDefIt = attDefList.iterator();
        // Stops as soon as all three definitions are found; for duplicate names the first
        // definition encountered wins, because each slot is filled only while still null.
        while ((attDef_ns == null || attDef_curie == null || attDef_label == null) && attDefIt.hasNext())
        {
          IEDDNode attDef = attDefIt.next();
          if (attDef instanceof DocDefAttribute)
          {
            DocDefAttribute attDefDocDef = (DocDefAttribute)attDef;
            
            if (attDef_ns == null && "edp".equals(attDefDocDef.getNamespacePrefix()) && "ns".equals(attDefDocDef.getLocalName()))
            {
              attDef_ns = attDefDocDef;
            }
            else
            if (attDef_curie == null && "edp".equals(attDefDocDef.getNamespacePrefix()) && "curie".equals(attDefDocDef.getLocalName()))
            {
              attDef_curie = attDefDocDef;
            }
            else
            if (attDef_label == null && "edp".equals(attDefDocDef.getNamespacePrefix()) && "label".equals(attDefDocDef.getLocalName()))
            {
              attDef_label = attDefDocDef;
            }
          }
        }
      }
      
      if (attDef_ns == null)
      {
        // Missing definitions are attached to the element's definition, not to this node, using
        // the default text data type and the predicate settings below, and are flagged new via
        // markAsNew.
        attDef_ns = new DocDefAttribute(edd, "ns", eddDocDef, eddElementDef);
        attDef_ns.setNamespacePrefix("edp");
        attDef_ns.setDataType(edd.getDocDefManager().getDefaultTextDataType());
        attDef_ns.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_ns.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_ns.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_ns.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_ns.markAsNew();
        eddElementDef.addChild(attDef_ns);
      }
      if (attDef_curie == null)
      {
        attDef_curie = new DocDefAttribute(edd, "curie", eddDocDef, eddElementDef);
        attDef_curie.setNamespacePrefix("edp");
        attDef_curie.setDataType(edd.getDocDefManager().getDefaultTextDataType());
        attDef_curie.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_curie.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_curie.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_curie.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_curie.markAsNew();
        eddElementDef.addChild(attDef_curie);
      }
      if (attDef_label == null)
      {
        attDef_label = new DocDefAttribute(edd, "label", eddDocDef, eddElementDef);
        attDef_label.setNamespacePrefix("edp");
        attDef_label.setDataType(edd.getDocDefManager().getDefaultTextDataType());
        // Of the three attributes, only the label is marked for use in the summary.
        attDef_label.setUseInSummary(true);
        attDef_label.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_label.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_label.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_label.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);
        attDef_label.markAsNew();
        eddElementDef.addChild(attDef_label);
      }
      
      // Null means empty input or input that matched no namespace, so stale identifier metadata is
      // cleared rather than left beside the new raw value.
      if (transferData == null)
      {
        removeAttribute(elementNode, attDef_ns);
        removeAttribute(elementNode, attDef_curie);
        removeAttribute(elementNode, attDef_label);
      }
      else
      {
        String strLabel = transferData.getLabel();
        setNamespaceAttribute(elementNode, attDef_ns, transferData.getNamespaceURI());
        setCURIEAttribute(elementNode, attDef_curie, transferData.getCURIE());
        // The builders in this file never call setLabel, so a string commit always removes the
        // label; only transfer data handed in by the editor can carry one.
        if (strLabel == null)
        {
          removeAttribute(elementNode, attDef_label);
        }
        else
        {
          setLabelAttribute(elementNode, attDef_label, strLabel);
        }
      }
    }
  }
  /**
   * Removes every attribute instance with this definition, and does nothing when none exist.
   */
  private void removeAttribute(ElementNode elementNode, DocDefAttribute attDef)
  {
    List<IEDNode> existingAttributes = elementNode.getChildrenByDef(attDef);
    for (IEDNode attribute : existingAttributes)
      elementNode.removeChild(attribute);
  }
  /**
   * Updates the first existing instance through internalSetValue, or creates and attaches a new
   * AttributeNode when there is none; any further instances are left untouched.
   */
  private void setNamespaceAttribute(ElementNode elementNode, DocDefAttribute attDef, String namespaceURI)
  {
    List<IEDNode> existingAttributes = elementNode.getChildrenByDef(attDef);
    if (existingAttributes.isEmpty())
    {
      AttributeNode attribute = new AttributeNode(attDef, elementNode.getDocument(), elementNode);
      attribute.internalSetValue(namespaceURI);
      
      elementNode.addChild(attribute);
    }
    else
    {
      existingAttributes.get(0).internalSetValue(namespaceURI);
    }
  }
  /**
   * Follows the same update-first-or-create rule as setNamespaceAttribute, applied to the CURIE
   * attribute.
   */
  private void setCURIEAttribute(ElementNode elementNode, DocDefAttribute attDef, String curie)
  {
    List<IEDNode> existingAttributes = elementNode.getChildrenByDef(attDef);
    if (existingAttributes.isEmpty())
    {
      AttributeNode attribute = new AttributeNode(attDef, elementNode.getDocument(), elementNode);
      attribute.internalSetValue(curie);
      elementNode.addChild(attribute);
    }
    else
    {
      existingAttributes.get(0).internalSetValue(curie);
    }
  }
  /**
   * Same rule as the other setters; a null label changes nothing here, and removing the label is
   * the caller's job.
   */
  private void setLabelAttribute(ElementNode elementNode, DocDefAttribute attDef, String label)
  {
    if (label != null)
    {
      List<IEDNode> existingAttributes = elementNode.getChildrenByDef(attDef);
      if (existingAttributes.isEmpty())
      {
        AttributeNode attribute = new AttributeNode(attDef, elementNode.getDocument(), elementNode);
        attribute.internalSetValue(label);
        elementNode.addChild(attribute);
      }
      else
      {
        existingAttributes.get(0).internalSetValue(label);
      }
    }
  }
  
  @Override
  public CellEditor getCellEditor(IEDNode _Node)
  {
    // The same editor instance is returned whatever the node; its per-node content comes from
    // setCurrentCell.
    return m_EntityIdentifierEdit;
  }
  @Override
  public void setCellEditorValue(String _Text)
  {
    // A disabled control, meaning a primary identifier that may not be edited by hand, ignores
    // text pushed in from outside.
    if (m_TextEditControl.isEnabled())
    {
      // reset the intermendiate text model for entity identifiers
      m_EntityIdentifierEdit.setValue(_Text);
    }
  }
  @Override
  public void setCellEditorSelection(int _Start, int _Length)
  {
    if (m_TextEditControl.isEnabled())
    {
      // SWT takes the selection as a start and end offset, so the length is converted; e.g. start
      // 3 and length 4 selects offsets 3 to 7.
      m_TextEditControl.setSelection(new Point(_Start, _Start + _Length));
    }
  }
  @Override
  public void showDetails(boolean _Set)
  {
    // nothing to do
  }
  @Override
  public String getCellEditorValue()
  {
    // Reads the control directly, so this works even while the control is disabled.
    return m_TextEditControl.getText();
  }
  @Override
  public void setCurrentCell(ViewerCell _Cell)
  {
    // Cells that are not IEDNodes, or whose data type is not an entity identifier, leave the
    // enablement and editor content from the previous cell in place.
    if (_Cell.getElement() instanceof IEDNode)
    {
      IEDNode node = (IEDNode)_Cell.getElement();
      if (node.getDefinition() instanceof AbstractDocDefNode)
      {
        AbstractDocDefNode eddNode = (AbstractDocDefNode)node.getDefinition();
        if (eddNode.getDataType() instanceof EntityIdentifierDataType)
        {
          EntityIdentifierDataType datatype = (EntityIdentifierDataType)eddNode.getDataType();
          
          // Editable for every mode except PRIMARY; PRIMARY is editable only when its definition
          // allows manual editing of the primary identifier.
          m_TextEditControl.setEnabled((datatype.getMode() != EntityIdentifierMode.PRIMARY) || eddNode.isPrimaryIdentifierManualEditable());
          
          // The editor receives the mode so it can decide whether its create button is active, and
          // then loads the node's current identifier data.
          m_EntityIdentifierEdit.updateCreateButtonEnablement(datatype.getMode());
          m_EntityIdentifierEdit.refreshNodeData(node);
        }
      }
    }
  }
  @Override
  public void setCellEditorStyle(Color _Foreground, Font _Font)
  {
    m_TextEditControl.setFont(_Font);
    m_TextEditControl.setForeground(_Foreground);
  }
  /**
   * Copy, unlike paste and cut, is allowed even when the text control is disabled, because it does
   * not change the value.
   */
  @Override
  public void handleCopy()
  {
    // simply copy it
    m_TextEditControl.copy();
  }
  @Override
  public void handlePaste()
  {
    if (m_TextEditControl.isEnabled())
    {
      // if we are allowed to directly edit, than it's ok also to paste
      m_TextEditControl.paste();
    }
  }
  @Override
  public void handleCut()
  {
    if (m_TextEditControl.isEnabled())
    {
      // if we are allowed to directly edit, than it's ok also to cut
      m_TextEditControl.cut();
    }
  }
  @Override
  public void dispose()
  {
    // nothing to do
  }

}

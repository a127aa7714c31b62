/*
 * Edits the values of grid cells whose definition has an entity identifier data type, using one
 * shared cell editor and its text control for every such cell. setCurrentCell prepares that editor
 * for a cell: it enables or disables the text control and refreshes the editor from the node.
 * setValue turns the edited result into an EntityIdentifierTransferData. For typed text it tries
 * three namespace lookups in a fixed order. It then writes the node value and keeps the edp:ns,
 * edp:curie and edp:label attribute nodes under the element in step. Any missing attribute
 * definitions are first added to the element's definition.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing;

import com.prironix.commons.ui.SsyMessageDialog;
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

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.nebula.jface.gridviewer.GridTreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;

/**
 * <p>Entity identifier cell editing support. It uses a special cell editor.</p>
 */
public class EntityIdentifierESS implements IEditingSupportStrategy
{
  /**
   * Viewer whose grid hosts the shared cell editor.
   */
  private final GridTreeViewer m_GridViewer;
  /**
   * Single editor instance, created once in the constructor and returned for every node.
   */
  private final EntityIdentifierCellEditor m_EntityIdentifierEdit;
  /**
   * Text control of the shared editor. Its enabled state decides whether value, selection, paste
   * and cut requests are applied.
   */
  private final Text m_TextEditControl;

  public EntityIdentifierESS(GridTreeViewer viewer)
  {
    super();
    m_GridViewer = viewer;
    // The editor is built on the viewer's grid, so the viewer must already have its grid when this
    // runs.
    m_EntityIdentifierEdit = new EntityIdentifierCellEditor(m_GridViewer.getGrid(), SWT.NONE);
    m_TextEditControl = m_EntityIdentifierEdit.getTextControl();
  }

  @Override
  public Object getValue(IEDNode node)
  {
    // Returns the node itself rather than its text, so the editor receives the whole node.
    return node;
  }

  @Override
  public void setValue(IEDNode node, Object objValue)
  {
    // Ready-made transfer data is applied as is. Any other value is cast to String and resolved
    // against the namespaces.
    if(objValue instanceof EntityIdentifierTransferData)
    {
      final EntityIdentifierTransferData transferData = (EntityIdentifierTransferData)objValue;
      // In this branch the node value is written before the attributes are refreshed from the same
      // data.
      node.setValue(transferData.getNodeValue());
      refreshEntityIdentiferNodeMeta(node, transferData);
    }
    else
    {
      final String strValue = (String) objValue;
      EntityIdentifierTransferData transferData = null;
      // Empty text clears the identifier. A null transfer data makes the refresh remove all three
      // attribute nodes, the value becomes empty, and the early return skips the error dialog.
      if(strValue.isEmpty())
      {
        refreshEntityIdentiferNodeMeta(node, transferData);
        node.setValue("");
        return;
      }
      else
      {
        final IdentifierSourcesManagement sourcesMgt = IdentifierSourcesManagement.getInstance();
        // The casts assume the node's definition is an AbstractDocDefNode with an
        // EntityIdentifierDataType, which setCurrentCell checks before it prepares the editor.
        final AbstractDocDefNode defNode = (AbstractDocDefNode)node.getDefinition();
        final EntityIdentifierDataType dataType = (EntityIdentifierDataType)defNode.getDataType();
        final EntityIdentifierFormat format = dataType.getFormat();
        // Only namespaces available for the active session and this data type can be matched.
        final List<IdentifierNamespace> availableNamespaces = sourcesMgt.getAvailableNamespaces(EDPSessionManager.getActiveSession(), dataType);
        IdentifierNamespace namespace;
        // Get namespace by referenced CURIE
        namespace = sourcesMgt.extractNamespaceByCURIE(strValue, availableNamespaces);
        // The lookups run in order: CURIE, then entity ID, then search URL. Each fallback runs
        // only when the earlier one returned null, so a value matching several forms is read in
        // the first form that succeeds.
        if(namespace != null)
        {
          // Build transfer data by value assumed as CURIE
          transferData = buildTransferDataByValueAsCURIE(strValue, namespace, format);
        }
        else
        {
          // Get namespace by referenced local identifier as extracted from entity IDs
          namespace = sourcesMgt.extractNamespaceByEntityIDToLocalID(strValue, availableNamespaces);
          if(namespace != null)
          {
            // Build transfer data by value assumed as local identifier as extracted from entity IDs
            transferData = buildTransferDataByValueAsEntityID(strValue, namespace, format);
          }
          else
          {
            // Get namespace by referenced local identifier as extracted from search URLs
            namespace = sourcesMgt.extractNamespaceBySearchURLToLocalID(strValue, availableNamespaces);
            if(namespace != null)
            {
              // Build transfer data by value assumed as local identifier as extracted from search URLs
              transferData = buildTransferDataByValueAsSearchURL(strValue, namespace, format);
            }
          }
        }
      }
      // transferData is null here only when none of the three lookups found a namespace, because
      // every builder returns an object on all its paths. The dialog shows the rejected text, and
      // the node and its attributes stay unchanged.
      if(transferData == null)
      {
        final SsyMessageDialog dialog = new SsyMessageDialog(Display.getDefault().getActiveShell(),
            Messages.getInstance().getStaticText("EntityIdentifierESS_ReferencingIdentifierNamespaceNotAllowed_Title"),
            null,
            Messages.getInstance().getStaticText("EntityIdentifierESS_ReferencingIdentifierNamespaceNotAllowed_Message", new Object[] { strValue }),
            4,
            new String[] { IDialogConstants.CLOSE_LABEL },
            0);
        dialog.open();
      }
      else
      {
        // Here, unlike the branch above, the attributes are refreshed before the node value is
        // set.
        refreshEntityIdentiferNodeMeta(node, transferData);
        node.setValue(transferData.getNodeValue());
      }
    }
  }

  /**
   * Derives the local ID from a search URL. If either the local-to-entity pattern or the
   * search-URL pattern is missing, the whole value is stored and the CURIE is built from it.
   * Example: search pattern "find/(\\d+)" with composition "$1" turns "find/42" into local ID
   * "42". For a non-LOCAL format, an entity pattern "(\\d+)" with composition "E$1" then gives
   * node value "E42". The CURIE is always built from "42".
   */
  private EntityIdentifierTransferData buildTransferDataByValueAsSearchURL(final String strValue, final IdentifierNamespace namespace, final EntityIdentifierFormat format)
  {
    final Pattern patternLocalIDToEntityID = namespace.getLocalIDToEntityIDExtractionPattern();
    final EntityIdentifierTransferData transferData;
    if(patternLocalIDToEntityID == null)
    {
      // Use provided value unchanged
      transferData = new EntityIdentifierTransferData(strValue, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, strValue));
    }
    else
    {
      final Pattern patternSearchURLToLocalID = namespace.getSearchURLToLocalIDExtractionPattern();
      if(patternSearchURLToLocalID == null)
      {
        // Use provided value unchanged
        transferData = new EntityIdentifierTransferData(strValue, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, strValue));
      }
      else
      {
        final Matcher matcherSearchURLToLocalID = patternSearchURLToLocalID.matcher(strValue);
        // matches() requires the pattern to cover the whole value. replaceFirst then fills the
        // composition's group references from the first match.
        if(matcherSearchURLToLocalID.matches())
        {
          final String strLocalID = matcherSearchURLToLocalID.replaceFirst(namespace.getSearchURLToLocalIDComposition());
          final String strCURIE = IdentifierSourcesManagement.buildCURIE(namespace, strLocalID);
          switch(format)
          {
            case LOCAL:
              transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
              break;

            default:
              // Build entity ID from local ID
              final Matcher matcherLocalIDToEntityID = patternLocalIDToEntityID.matcher(strLocalID);
              // If the local ID does not fit the entity pattern, the extracted local ID is stored
              // instead of an entity ID.
              if(matcherLocalIDToEntityID.matches())
              {
                transferData = new EntityIdentifierTransferData(matcherLocalIDToEntityID.replaceFirst(namespace.getLocalIDToEntityIDComposition()),
                    namespace.getURI(), strCURIE);
              }
              else
              {
                // Use extracted local ID
                transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
              }
              break;
          }
        }
        else
        {
          // The value does not have the search-URL form, so it is kept unchanged and serves as the
          // local ID for the CURIE.
          transferData = new EntityIdentifierTransferData(strValue, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, strValue));
        }
      }
    }
    return transferData;
  }

  /**
   * Derives the local ID from an entity ID. Example: pattern "E(\\d+)" with composition "$1" turns
   * "E42" into local ID "42". LOCAL format stores "42", and any other format keeps "E42". In both
   * cases the CURIE is built from "42". Without a pattern, or when it does not match, the whole
   * value is stored and used for the CURIE.
   */
  private EntityIdentifierTransferData buildTransferDataByValueAsEntityID(final String strValue, final IdentifierNamespace namespace, final EntityIdentifierFormat format)
  {
    final Pattern patternEntityIDToLocalID = namespace.getEntityIDToLocalIDExtractionPattern();
    final EntityIdentifierTransferData transferData;
    if(patternEntityIDToLocalID == null)
    {
      // Use provided value unchanged
      transferData = new EntityIdentifierTransferData(strValue, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, strValue));
    }
    else
    {
      final Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strValue);
      if(matcherEntityIDToLocalID.matches())
      {
        final String strLocalID = matcherEntityIDToLocalID.replaceFirst(namespace.getEntityIDToLocalIDComposition());
        final String strCURIE = IdentifierSourcesManagement.buildCURIE(namespace, strLocalID);
        switch(format)
        {
          case LOCAL:
            transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
            break;

          default:
            // Use imported value as original text
            transferData = new EntityIdentifierTransferData(strValue, namespace.getURI(), strCURIE);
            break;
        }
      }
      else
      {
        transferData = new EntityIdentifierTransferData(strValue, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, strValue));
      }
    }
    return transferData;
  }

  /**
   * Handles a value whose namespace was found by CURIE. Without a local-to-entity pattern the
   * value is stored unchanged. Otherwise the local ID is group 2 of the shared CURIE pattern. If
   * the value lacks CURIE form, the value itself is treated as the local ID. LOCAL format stores
   * the local ID, and other formats store the entity ID built from it when the entity pattern
   * matches.
   */
  private EntityIdentifierTransferData buildTransferDataByValueAsCURIE(final String strValue, final IdentifierNamespace namespace, final EntityIdentifierFormat format)
  {
    final Pattern patternLocalIDToEntityID = namespace.getLocalIDToEntityIDExtractionPattern();
    final EntityIdentifierTransferData transferData;
    if(patternLocalIDToEntityID == null)
    {
      // Use provided value unchanged
      transferData = new EntityIdentifierTransferData(strValue, namespace.getURI(), IdentifierSourcesManagement.buildCURIE(namespace, strValue));
    }
    else
    {
      final Matcher matcherCURIE = IdentifierSourcesManagement.PATTERN_CURIE.matcher(strValue);
      if(matcherCURIE.matches())
      {
        // Extract local ID from CURIE
        final String strLocalID = matcherCURIE.group(2);
        final String strCURIE = IdentifierSourcesManagement.buildCURIE(namespace, strLocalID);
        switch(format)
        {
          case LOCAL:
            // Keep found local ID
            transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
            break;

          default:
            // Build entity ID from local ID
            final Matcher matcherLocalIDToEntityID = patternLocalIDToEntityID.matcher(strLocalID);
            if(matcherLocalIDToEntityID.matches())
            {
              transferData = new EntityIdentifierTransferData(matcherLocalIDToEntityID.replaceFirst(namespace.getLocalIDToEntityIDComposition()),
                  namespace.getURI(), strCURIE);
            }
            else
            {
              // Use extracted local ID
              transferData = new EntityIdentifierTransferData(strLocalID, namespace.getURI(), strCURIE);
            }
            break;
        }
      }
      else
      {
        // The value does not have CURIE form, so the whole value is used for the CURIE and for
        // building the entity ID.
        final String strCURIE = IdentifierSourcesManagement.buildCURIE(namespace, strValue);
        switch(format)
        {
          case LOCAL:
            // Use imported value as original text
            transferData = new EntityIdentifierTransferData(strValue, namespace.getURI(), strCURIE);
            break;

          default:
            // Build entity ID from local ID
            final Matcher matcherLocalIDToEntityID = patternLocalIDToEntityID.matcher(strValue);
            if(matcherLocalIDToEntityID.matches())
            {
              transferData = new EntityIdentifierTransferData(matcherLocalIDToEntityID.replaceFirst(namespace.getLocalIDToEntityIDComposition()),
                  namespace.getURI(), strCURIE);
            }
            else
            {
              // Use imported value as original text
              transferData = new EntityIdentifierTransferData(strValue, namespace.getURI(), strCURIE);
            }
            break;
        }
      }
    }
    return transferData;
  }

  /**
   * Acts only on ElementNodes, so attribute nodes with this data type get a value but no
   * namespace, CURIE or label attributes. A null transfer data removes all three attribute nodes.
   * Otherwise namespace and CURIE are added or updated, and the label is added, updated or removed
   * depending on whether it is null.
   */
  private void refreshEntityIdentiferNodeMeta(IEDNode node, EntityIdentifierTransferData transferData)
  {
    if(node instanceof ElementNode)
    {
      final ElementNode elementNode = (ElementNode)node;
      final DocDefElement docDefElement = (DocDefElement)elementNode.getDefinition();
      final DocumentDefinition docDef = (DocumentDefinition)docDefElement.getDocumentDefinition();
      final EDDModel edd = EDDProvider.getInstance().getEDD();
      DocDefAttribute docDefAttributeNamespace = null;
      DocDefAttribute docDefAttributeCURIE = null;
      DocDefAttribute docDefAttributeLabel = null;
      final List<? extends IEDDNode> childDefintions = elementNode.getChildDefinitions();
      if(childDefintions != null)
      {
        final Iterator<? extends IEDDNode> childDefIterator = childDefintions.iterator();
        // Scanning stops as soon as all three edp attribute definitions are found. For each name,
        // the first matching definition wins.
        while((docDefAttributeNamespace == null || docDefAttributeCURIE == null || docDefAttributeLabel == null) && childDefIterator.hasNext())
        {
          final IEDDNode chilDef = childDefIterator.next();
          if(chilDef instanceof DocDefAttribute)
          {
            final DocDefAttribute docDefAttribute = (DocDefAttribute)chilDef;
            // The else-if chain lets one definition fill at most one of the three slots.
            if(docDefAttributeNamespace == null && "edp".equals(docDefAttribute.getNamespacePrefix()) && "ns".equals(docDefAttribute.getLocalName()))
            {
              docDefAttributeNamespace = docDefAttribute;
            }
            else
            if(docDefAttributeCURIE == null && "edp".equals(docDefAttribute.getNamespacePrefix()) && "curie".equals(docDefAttribute.getLocalName()))
            {
              docDefAttributeCURIE = docDefAttribute;
            }
            else
            if(docDefAttributeLabel == null && "edp".equals(docDefAttribute.getNamespacePrefix()) && "label".equals(docDefAttribute.getLocalName()))
            {
              docDefAttributeLabel = docDefAttribute;
            }
          }
        }
      }
      // If namespace definition not existing yet, add it anew
      if(docDefAttributeNamespace == null)
      {
        // Missing definitions are added to the element's definition, not just to this node. Later
        // elements sharing that definition therefore find them in the scan above.
        docDefAttributeNamespace = new DocDefAttribute(edd, "ns", docDef, docDefElement);
        docDefAttributeNamespace.setNamespacePrefix("edp");
        docDefAttributeNamespace.setDataType(edd.getDocDefManager().getDefaultTextDataType());
        // Each newly created attribute gets the same predicate name for visibility, value
        // editability, deletability and creatability.
        docDefAttributeNamespace.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeNamespace.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeNamespace.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeNamespace.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeNamespace.markAsNew();
        docDefElement.addChild(docDefAttributeNamespace);
      }
      // If CURIE definition not existing yet, add it anew
      if(docDefAttributeCURIE == null)
      {
        docDefAttributeCURIE = new DocDefAttribute(edd, "curie", docDef, docDefElement);
        docDefAttributeCURIE.setNamespacePrefix("edp");
        // All three attributes use the model's default text data type.
        docDefAttributeCURIE.setDataType(edd.getDocDefManager().getDefaultTextDataType());
        docDefAttributeCURIE.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeCURIE.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeCURIE.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeCURIE.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeCURIE.markAsNew();
        docDefElement.addChild(docDefAttributeCURIE);
      }
      // If label definition not existing yet, add it anew
      if(docDefAttributeLabel == null)
      {
        docDefAttributeLabel = new DocDefAttribute(edd, "label", docDef, docDefElement);
        docDefAttributeLabel.setNamespacePrefix("edp");
        docDefAttributeLabel.setDataType(edd.getDocDefManager().getDefaultTextDataType());
        // Label must always be used in summary
        docDefAttributeLabel.setUseInSummary(true);
        docDefAttributeLabel.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeLabel.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeLabel.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeLabel.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);
        docDefAttributeLabel.markAsNew();
        docDefElement.addChild(docDefAttributeLabel);
      }
      // Null arrives only from the empty-text path or from transfer data passed in directly.
      if(transferData == null)
      {
        // Remove attributes
        removeAttribute(elementNode, docDefAttributeNamespace);
        removeAttribute(elementNode, docDefAttributeCURIE);
        removeAttribute(elementNode, docDefAttributeLabel);
      }
      else
      {
        final String strLabel = transferData.getLabel();
        // Add / Update namespace attribute
        setNamespaceAttribute(elementNode, docDefAttributeNamespace, transferData.getNamespaceURI());
        // Add / Update CURIE attribute
        setCURIEAttribute(elementNode, docDefAttributeCURIE, transferData.getCURIE());
        // Add / Update label attribute
        if(strLabel == null)
        {
          removeAttribute(elementNode, docDefAttributeLabel);
        }
        else
        {
          setLabelAttribute(elementNode, docDefAttributeLabel, strLabel);
        }
      }
    }
  }

  private void removeAttribute(ElementNode elementNode, DocDefAttribute docDefAttribute)
  {
    // Removes every attribute node with this definition, not only the first.
    for(final IEDNode namespaceChild : elementNode.getChildrenByDef(docDefAttribute))
    {
      elementNode.removeChild(namespaceChild);
    }
  }

  /**
   * Creates the namespace attribute node when none exists. Otherwise only the first existing node
   * is updated, and any further duplicates keep their old values.
   */
  private void setNamespaceAttribute(ElementNode elementNode, DocDefAttribute docDefAttributeNamespace, String strNamespaceURI)
  {
    final List<IEDNode> namespaceChildren = elementNode.getChildrenByDef(docDefAttributeNamespace);
    if(namespaceChildren.isEmpty())
    {
      final AttributeNode nodeNamespace = new AttributeNode(docDefAttributeNamespace, elementNode.getDocument(), elementNode);
      nodeNamespace.internalSetValue(strNamespaceURI);
      elementNode.addChild(nodeNamespace);
    }
    else
    {
      namespaceChildren.get(0).internalSetValue(strNamespaceURI);
    }
  }

  /**
   * Same create-or-update-first rule as the namespace attribute, applied to the CURIE.
   */
  private void setCURIEAttribute(ElementNode elementNode, DocDefAttribute docDefAttributeCURIE, String strCURIE)
  {
    final List<IEDNode> curieChildren = elementNode.getChildrenByDef(docDefAttributeCURIE);
    if(curieChildren.isEmpty())
    {
      final AttributeNode curieNamespace = new AttributeNode(docDefAttributeCURIE, elementNode.getDocument(), elementNode);
      curieNamespace.internalSetValue(strCURIE);
      elementNode.addChild(curieNamespace);
    }
    else
    {
      curieChildren.get(0).internalSetValue(strCURIE);
    }
  }

  /**
   * Same create-or-update-first rule for the label. A null label leaves the attribute untouched
   * here, so callers remove it separately.
   */
  private void setLabelAttribute(ElementNode elementNode, DocDefAttribute docDefAttributeLabel, String strLabel)
  {
    if(strLabel != null)
    {
      final List<IEDNode> curieChildren = elementNode.getChildrenByDef(docDefAttributeLabel);
      if(curieChildren.isEmpty())
      {
        final AttributeNode curieNamespace = new AttributeNode(docDefAttributeLabel, elementNode.getDocument(), elementNode);
        curieNamespace.internalSetValue(strLabel);
        elementNode.addChild(curieNamespace);
      }
      else
      {
        curieChildren.get(0).internalSetValue(strLabel);
      }
    }
  }

  @Override
  public CellEditor getCellEditor(IEDNode node)
  {
    // The same editor serves every node. Per-cell state comes from setCurrentCell.
    return m_EntityIdentifierEdit;
  }

  /**
   * Sets the value of the currently active cell editor.
   *
   * @param strValue The new value.
   */
  @Override
  public void setCellEditorValue(String strValue)
  {
    // Ignored while the text control is disabled, which is the case for a primary identifier that
    // may not be edited by hand.
    if(m_TextEditControl.isEnabled())
    {
      m_EntityIdentifierEdit.setValue(strValue);
    }
  }

  @Override
  public void setCellEditorSelection(int iOffset, int iLength)
  {
    if(m_TextEditControl.isEnabled())
    {
      // Converts offset and length to start and end: offset 3, length 2 selects from 3 to 5.
      m_TextEditControl.setSelection(new Point(iOffset, iOffset + iLength));
    }
  }

  @Override
  public void showDetails(boolean bShow)
  {
    // nothing to do here!
  }

  @Override
  public String getCellEditorValue()
  {
    // Reads the text directly, even when the control is disabled.
    return m_TextEditControl.getText();
  }

  @Override
  public void setCurrentCell(ViewerCell cell)
  {
    // Each type check must pass; otherwise the editor keeps the state prepared for the previous
    // cell.
    if(cell.getElement() instanceof IEDNode)
    {
      final IEDNode node = (IEDNode)cell.getElement();
      if(node.getDefinition() instanceof AbstractDocDefNode)
      {
        final AbstractDocDefNode docdefnode = (AbstractDocDefNode)node.getDefinition();
        if(docdefnode.getDataType() instanceof EntityIdentifierDataType)
        {
          final EntityIdentifierDataType datatype = (EntityIdentifierDataType)docdefnode.getDataType();
          // The text stays editable unless the mode is PRIMARY and the definition forbids manual
          // editing of the primary identifier.
          m_TextEditControl.setEnabled(datatype.getMode() != EntityIdentifierMode.PRIMARY || docdefnode.isPrimaryIdentifierManualEditable());
          // Create-button state and node data are refreshed on every cell change, whatever the
          // text enablement is.
          m_EntityIdentifierEdit.updateCreateButtonEnablement(datatype.getMode());
          m_EntityIdentifierEdit.refreshNodeData(node);
        }
      }
    }
  }

  @Override
  public void setCellEditorStyle(Color color, Font font)
  {
    m_TextEditControl.setFont(font);
    m_TextEditControl.setForeground(color);
  }

  @Override
  public void dispose()
  {
    // nothing to do here
  }

  @Override
  public void handleCopy()
  {
    // Copy works even when the control is disabled because it does not change the text. Paste and
    // cut below require the control to be enabled.
    m_TextEditControl.copy();
  }

  @Override
  public void handlePaste()
  {
    if(m_TextEditControl.isEnabled())
    {
      m_TextEditControl.paste();
    }
  }

  @Override
  public void handleCut()
  {
    if(m_TextEditControl.isEnabled())
    {
      m_TextEditControl.cut();
    }
  }
}

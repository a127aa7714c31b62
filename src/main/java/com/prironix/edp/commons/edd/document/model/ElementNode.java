package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;

/**
 * Represents an element node of an IEDPDocument.
 * 
 */
public class ElementNode extends AbstractDocNode
{

  /**
   * Create a new instance of this class.
   * 
   * @param nodeDef The definition of this node.
   * @param doc     The document tree this node will be part of.
   * @param parent  The parent node.
   */
  public ElementNode( IEDDNode nodeDef, IEDPDocument doc, IEDNode parent )
  {
    super( nodeDef, doc, parent );
  }

  @Override
  public String getDisplayLabel()
  {
    // Falls back to the qualified definition name when the node has no label.
    String strRes = getLabel();
    if ( strRes == null )
    {
      strRes = this.getDefinition().getQName();
    }
    return strRes;
  }

  /**
   * Builds the display text in a fixed order, and later cases overwrite earlier ones: timestamp,
   * auto number, empty attachment, attachment file name, list label, CURIE. The child summary is
   * then appended and the result is capped in length.
   */
  @Override
  public String getDisplayValue()
  {
    String strValue = this.getValue();
    // An empty template node returns the placeholder text at once and skips all other formatting.
    if ( this.isEmptyTemplateNode() )
    {
      return EDDMessages.getInstance().getStaticText( "attributenode_displayvalue_emptytemplateval" ); //$NON-NLS-1$
    }
    // consider special cases to display
    if ( isTimestamp() && strValue != null && strValue.length() > 0 )
    {
      strValue = getTimelabel( strValue );
    }
    if ( needsAutoNumber() )
    {
      strValue = EDDMessages.getInstance().getStaticText( "attributenode_displayvalue_autonumber" ); //$NON-NLS-1$
    }
    if ( isAttachment()
        && !hasAttachment() && ( this.getValue() == null || this.getValue().isEmpty() ) )
    {
      strValue = EDDMessages.getInstance().getStaticText( "attributenode_displayvalue_attachment" ); //$NON-NLS-1$
    }
    // An edited attachment shows a message built from the current value. Otherwise the original
    // file name is appended: value "x" with original name "y" gives "x (y)".
    if ( hasAttachment() )
    {
      // display name of file
      if ( isAttachmentEdited() )
      {
        strValue = EDDMessages.getInstance().getStaticText( "elementnode_displayValue_attachmentEdited", new Object[] { strValue } ); //$NON-NLS-1$
      } else
      {
        String strOrigFilename = this.getMediaMeta().getOriginalFilename();
        if ( strOrigFilename != null && strOrigFilename.length() > 0 )
        {
          strValue += " (" + strOrigFilename + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }
      }
    }
    // The list label replaces the value built so far, including any attachment file name.
    if ( this.isList() )
    {
      strValue = this.getListLabelByValue( this.getValue() );
    }

    if ( isEntityIdentifier() )
    {
      // for Entity Identifier Nodes display the CURIE as display value if possible.
      AbstractDocDefNode docDefNode = ( AbstractDocDefNode ) getDefinition();
      EntityIdentifierDataType dataType = ( EntityIdentifierDataType ) docDefNode.getDataType();
      String strCURIE = IdentifierSourcesManagement.getInstance().getCURIE( docDefNode.getEdpService().getActiveSession(), new EntityIdentifierNodeData(
          this, dataType ) );
      // A null CURIE keeps the value built so far.
      if ( strCURIE != null )
      {
        strValue = strCURIE;
      }
    }

    if ( internalHasChildren() )
    {
      String strSummary = this.getSummary();
      strSummary = strSummary.trim();
      if ( strSummary != null && !strSummary.isEmpty() )
      {
        // A summary already wrapped in parentheses only gets a leading space: "(a)" becomes " (a)"
        // and "a" becomes " (a)".
        if ( strSummary.startsWith( "(" ) && strSummary.endsWith( ")" ) ) //$NON-NLS-1$ //$NON-NLS-2$
        {
          strSummary = " " + strSummary; //$NON-NLS-1$
        } else
        {
          strSummary = " (" + strSummary + ")"; //$NON-NLS-1$ //$NON-NLS-2$
        }
        strValue = strValue + strSummary;
      }
    }

    // Keeps the first 999 characters and appends the 5-character marker, so a 1500-character value
    // comes back as 1004 characters.
    if ( strValue != null && strValue.length() > 1000 )
    {
      // truncate overly long values, so that nothing longer than about 1000 chars gets returned here
      strValue = strValue.substring( 0, 999 );
      strValue += "[...]"; //$NON-NLS-1$
    }
    return strValue;
  }

  /**
   * Uses the same order as getDisplayValue for timestamp, auto number, empty attachment and list.
   * There is no template placeholder, file name, CURIE, summary or length cap.
   */
  @Override
  public String getPrintValue()
  {
    String strValue = this.getValue();
    // consider special cases to display
    if ( isTimestamp() && strValue != null && strValue.length() > 0 )
    {
      strValue = getTimelabel( strValue );
    }
    if ( needsAutoNumber() )
    {
      strValue = EDDMessages.getInstance().getStaticText( "attributenode_displayvalue_autonumber" ); //$NON-NLS-1$
    }
    if ( isAttachment()
        && !hasAttachment() && ( this.getValue() == null || this.getValue().isEmpty() ) )
    {
      strValue = EDDMessages.getInstance().getStaticText( "attributenode_displayvalue_attachment" ); //$NON-NLS-1$
    }
    if ( this.isList() )
    {
      strValue = this.getListLabelByValue( this.getValue() );
    }
    return strValue;
  }

  @Override
  public boolean hasValue()
  {
    if ( !super.hasValue() && !this.hasAttachment() )
      return false;
    // if an attachment is present, the attribute has a value, also if the value is null.
    return true;
  }

  @Override
  public boolean isXMLAttrib()
  {
    return false;
  }

  /**
   * Factory hook; returning an ElementNode keeps instances created through it of this type.
   */
  @Override
  protected IEDNode getInstance( IEDDNode definition, IEDPDocument doc, IEDNode parent )
  {
    return new ElementNode( definition, doc, parent );
  }

  @Override
  public void handleOnDirty( IEDNode changedNode )
  {
    if ( this == changedNode )
    {
      // Do not handle onDirty-Actions of myself...
      return;
    }
    IEDDNode ddNode = getDefinition();
    if ( ddNode instanceof DocDefElement )
    {
      // Only DocDefElement definitions carry an onDirty expression, and null means none is
      // configured.
      String strVal = ( ( DocDefElement ) ddNode ).getOnDirtyValue();
      if ( strVal != null )
      {
        // Set without firing a change signal, so no autos run from this update.
        this.internalSetValue( ( ( DocDefElement ) ddNode ).evaluateOnDirtyValue( strVal, this.getValue() ) );
      }
    }

  }

}

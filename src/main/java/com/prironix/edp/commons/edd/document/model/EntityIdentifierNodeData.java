package com.prironix.edp.commons.edd.document.model;

import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;

/**
 * Instances of this class store a node together with its EntityIdentifier DataType.
 * 
 */
public class EntityIdentifierNodeData
{

  /**
   * Local attribute names, without namespace prefix.
   */
  public static final String ATTRIBUTE_NAMESPACE_LOCALNAME = "ns"; //$NON-NLS-1$

  public static final String ATTRIBUTE_CURIE_LOCALNAME = "curie"; //$NON-NLS-1$

  public static final String ATTRIBUTE_LABEL_LOCALNAME = "label"; //$NON-NLS-1$

  /**
   * Both references are fixed at construction and are not checked, so either may be null.
   */
  private final IEDNode m_Node;

  private final EntityIdentifierDataType m_DataType;

  /**
   * Create a new instance of EntityIdentifierNodeData.
   * 
   * @param node     Node to store information for.
   * @param dataType EntityIdentifierDataType with information about nodes referenced IdentifierSource.
   */
  public EntityIdentifierNodeData( IEDNode node, EntityIdentifierDataType dataType )
  {
    m_Node = node;
    m_DataType = dataType;
  }

  /**
   * Provides the node which stored information is wrapped inside this instance.
   * 
   * @return Node which information components are wrapped inside this instance.
   */
  public IEDNode getNode()
  {
    return m_Node;
  }

  /**
   * Provides the DataType which defines the Identifier Source of the wrapped node.
   * 
   * @return IdentifierSource information of the wrapped node.
   */
  public EntityIdentifierDataType getDataType()
  {
    return m_DataType;
  }

}

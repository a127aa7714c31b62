package com.prironix.edp.desktop.eddEditor.presenter;

/**
 * Structure of data for an XML node element
 *
 */
public class NodeDataTransferObject {
	// the parent node of the node
	private Object m_ParentNode;

	// the node type index
	private int m_iNodeTypeIndex;

	// the data type id
	private String m_strDataTypeID;

	// the prefix of the namespace of the node
	private String m_strNamespacePrefix;

	// the local name of the node
	private String m_strLocalName;

	// the @docref reference id
	private String m_strDocRefID;

	// the @min value
	private String m_strMin;

	// the @max value
	private String m_strMax;
	
	// the @level value
	private String m_strLevel;
	
	/**
	 * Constructor
	 * 
	 * @param parentNode the model object of the parent node
	 * @param iNodeTypeIndex the index of the node type
	 * @param strDataTypeID the data type id
	 * @param strNamespacePrefix the namespace prefix
	 * @param strLocalName the local name of the node
	 * @param strDocRefID the @docref reference ID
	 * @param strMin the @min value
	 * @param strMax the @max value
	 * @param strLevel the @level value
	 */
	public NodeDataTransferObject(Object parentNode, int iNodeTypeIndex, String strDataTypeID,
			String strNamespacePrefix, String strLocalName, String strDocRefID, String strMin, String strMax, String strLevel) {
		// Values are stored exactly as given, without validation or null checks. Min, max and
		// level stay strings and are not parsed here, and the parent node is kept as a plain
		// Object.
		m_ParentNode = parentNode;
		m_iNodeTypeIndex = iNodeTypeIndex;
		m_strDataTypeID = strDataTypeID;
		m_strNamespacePrefix = strNamespacePrefix;
		m_strLocalName = strLocalName;
		m_strDocRefID = strDocRefID;
		m_strMin = strMin;
		m_strMax = strMax;
		m_strLevel = strLevel;
	}
	
	/**
	 * Returns the parent node of the node
	 * 
	 * @return	the parent node
	 */
	public Object getParentNode() {
		return m_ParentNode;
	}
	
	/**
	 * Returns the node type index.
	 * 
	 * @return the index of the node
	 */
	public int getNodeTypeIndex() {
		// An index into the node type choices, not a type constant; its meaning depends on the
		// list it was taken from.
		return m_iNodeTypeIndex;
	}
	
	/**
	 * Returns the data type id
	 * 
	 * @return	the data type id
	 */
	public String getDataTypeID() {
		return m_strDataTypeID;
	}
	
	/**
	 * Returns the namespace prefix
	 * 
	 * @return	the namespace prefix
	 */
	public String getNamespacePrefix() {
		return m_strNamespacePrefix;
	}
	
	/**
	 * Returns the local name of the node
	 * 
	 * @return	the local name
	 */
	public String getLocalName() {
		return m_strLocalName;
	}
	
	/**
	 * Returns the @docref reference ID
	 * 
	 * @return the reference ID
	 */
	public String getDocRefID() {
		return m_strDocRefID;
	}
	
	/**
	 * Returns the @min value
	 * 
	 * @return	the @min value
	 */
	public String getMin() {
		return m_strMin;
	}
	
	/**
	 * Returns the @max value
	 * 
	 * @return	the @max value
	 */
	public String getMax() {
		return m_strMax;
	}
	
	/**
	 * Returns the @level value
	 * 
	 * @return	the @level value
	 */
	public String getLevel() {
		return m_strLevel;
	}
	
}

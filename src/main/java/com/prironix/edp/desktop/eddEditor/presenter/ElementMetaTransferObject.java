package com.prironix.edp.desktop.eddEditor.presenter;

/**
 * This class is part of the EDD editor. It serves as a transfer object
 * holding a node together with a key and a value.
 * 
 */
public class ElementMetaTransferObject {
    /**
     * The fields are set only in the constructor and have no setters, so the node, key and value
     * stay fixed for the object's lifetime.
     */
    private Object m_Node;
    private String m_strKey;
    private String m_strValue;
    
    /**
     * @param node
     * @param strKey
     * @param strValue
     */
    public ElementMetaTransferObject(Object node, String strKey, String strValue) {
        super();
        m_Node = node;
        m_strKey = strKey;
        m_strValue = strValue;
    }

    /**
     * @return the node
     */
    public Object getNode() {
        return m_Node;
    }

    /**
     * @return the key
     */
    public String getKey() {
        return m_strKey;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return m_strValue;
    }
}

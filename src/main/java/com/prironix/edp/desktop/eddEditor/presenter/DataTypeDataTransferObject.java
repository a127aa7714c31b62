/*
 * Holds a data type's identifier, behaviour index and base type, set once in the constructor and
 * only read through getters.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.model.BaseType;

public class DataTypeDataTransferObject
{
	private final String m_strID;
	private final int m_iBehaviourIndex;
	private final BaseType m_BaseType;

	/************************************************************************************
	 * ctor
	 ************************************************************************************/
	public DataTypeDataTransferObject(String strID, int iBehaviourIndex, BaseType baseType)
	{
		m_strID = strID;
		// The values are stored as passed: a null identifier or an out-of-range index is not
		// checked here.
		m_iBehaviourIndex = iBehaviourIndex;
		m_BaseType = baseType;
	}

	public String getID()
	{
		return m_strID;
	}

	public int getBehaviourIndex()
	{
		return m_iBehaviourIndex;
	}

	public BaseType getBaseType()
	{
		return m_BaseType;
	}

}

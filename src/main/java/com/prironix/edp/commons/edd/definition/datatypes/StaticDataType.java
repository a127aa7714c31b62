/*
 * Describes a datatype whose value is fixed in the definition: setValue stores it, getStaticValue
 * returns it, and it starts as an empty string.
 */
package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;

public class StaticDataType extends AbstractDataType
{
	/** the static value of this data type instance */
	private String m_strValue;

	
	
	public StaticDataType(String strID, DocDefDictionaryManager dict)
	{
		super(strID,dict);
		setValue("");
	}

	
	
	
	@Override
	public String getStaticValue() {
		// Returns the configured string, which is never null unless setValue(null) was called.
		return m_strValue;
	}
	
	public void setValue(String strValue) {
		this.m_strValue = strValue;
	}


	/* ================================================================================================= *
	 * AbstractDataType
	 * ================================================================================================= */
	@Override
	public Behaviour getBehaviour() {
		return Behaviour.STATIC;
	}

	
	@Override
	public boolean isAutonumbered() {
		return false;
	}


	@Override
	public boolean isDocnum() {
		return false;
	}


	@Override
	public String getAutonumber() {
		return null;
	}


	@Override
	public String getIndex() {
		return null;
	}


	@Override
	public boolean isIndexed() {
		return false;
	}

	
	@Override
	public boolean hasValue() {
		// hasValue is true while isValueEditable below is false: the value exists, but only
		// setValue changes it.
		return true;
	}


	@Override
	public boolean isAttachment() {
		return false;
	}


	@Override
	public boolean isValueEditable() {
		return false;
	}


	@Override
	public boolean isList() {
		return false;
	}


	@Override
	public boolean isHyperlink() {
		return false;
	}

	
	@Override
	public boolean isReference() {
		return false;
	}
	
}

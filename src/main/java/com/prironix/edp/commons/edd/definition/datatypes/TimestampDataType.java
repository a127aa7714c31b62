/*
 * Describes a datatype holding an editable timestamp value; it reports TIMESTAMP behaviour and no
 * index, autonumber, list, link or reference.
 */
package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;

/**
 * A general datatype for storing a timestamp.
 */
public class TimestampDataType extends AbstractDataType
{

	public TimestampDataType(String strID, DocDefDictionaryManager dict) {
		super(strID,dict);
	}


	@Override
	public String getAutonumber() {
		return null;
	}


	@Override
	public Behaviour getBehaviour() {
		return Behaviour.TIMESTAMP;
	}



	@Override
	public String getIndex() {
		return null;
	}


	@Override
	public boolean hasValue() {
		return true;
	}


	@Override
	public boolean isAttachment() {
		return false;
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
	public boolean isValueEditable() {
		return true;
	}


	@Override
	public boolean isHyperlink() {
		return false;
	}


	@Override
	public boolean isIndexed() {
		return false;
	}


	@Override
	public boolean isList() {
		return false;	
	}

	
	@Override
	public boolean isReference() {
		return false;
	}
	
	
	/**
	 * Among the type checks this class overrides, only this one answers true; hasValue and
	 * isValueEditable are the other overrides that return true.
	 */
	@Override
	public boolean isTimestamp() {
		return true;
	}
}

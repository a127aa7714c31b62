/*
 * Describes a datatype that carries no value at all: every query here returns false or null,
 * except getBehaviour, which returns NOVALUE.
 */
package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;

/**
 * A datatype without a value, which therefore isn't editable either.
 */
public class NoValueDataType extends AbstractDataType
{
	
	public NoValueDataType(String strID, DocDefDictionaryManager dict) {
		super(strID,dict);
	}


	@Override
	public Behaviour getBehaviour() {
		return Behaviour.NOVALUE;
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


	/**
	 * With no value there is nothing to edit, so isValueEditable below is false as well, whereas
	 * the hyperlink and reference datatypes report no value yet stay editable.
	 */
	@Override
	public boolean hasValue() {
		return false;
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

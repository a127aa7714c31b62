/*
 * Describes a reference datatype whose one setting is the index it points to; it reports REFERENCE
 * behaviour and true from isReference, with no value, autonumber or list.
 */
package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;

/**
 * Configures a datatype to be a reference.
 */
public class ReferenceDataType extends AbstractDataType
{
	/** the index the reference refers to */
	private String m_strIndex = "";
	
	
	
	public ReferenceDataType(String strID, DocDefDictionaryManager dict) {
		super(strID,dict);
	}

	
	
	public void setIndex(String strIndex) {
		this.m_strIndex = strIndex;
	}
	
	

	/* ================================================================================================= *
	 * AbstractDataType
	 * ================================================================================================= */
	@Override
	public String getAutonumber() {
		return null;
	}


	@Override
	public Behaviour getBehaviour() {
		return Behaviour.REFERENCE;
	}


	@Override
	public String getIndex() {
		// Returns the referenced index, an empty string until setIndex is called.
		return m_strIndex;
	}


	@Override
	public boolean hasValue() {
		return false;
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


	/**
	 * Editable even though hasValue below is false, so the setting is changed while no value is
	 * stored.
	 */
	@Override
	public boolean isValueEditable() {
		return true;
	}


	@Override
	public boolean isHyperlink() {
		return false;
	}


	/**
	 * Stays false whatever getIndex returns; in IndexDataType a non-empty index makes isIndexed
	 * true, but not here.
	 */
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
		return true;
	}

}

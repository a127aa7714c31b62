/*
 * Describes a plain text datatype whose one setting is an autonumber string; it has an editable
 * value and counts as autonumbered exactly when that string is non-empty.
 */
package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;

/**
 * A datatype to enter simple user text.
 *
 * It counts as autonumbered as soon as a non-empty autonumber is set.
 */
public class SimpleDataType extends AbstractDataType
{
	/** the autonumber configured for this datatype, empty if not autonumbered */
	private String m_strAutoNumber;
	
	
	public SimpleDataType(String strID, DocDefDictionaryManager dict)
	{
		super(strID,dict);
		// Starting from an empty string keeps isAutonumbered from calling length() on null.
		setAutoNumber("");
	}

	
	
	/**
	 * A null here makes a later isAutonumbered call throw NullPointerException; an empty string
	 * means no autonumber.
	 */
	public void setAutoNumber(String strAutoNumber) {
		this.m_strAutoNumber = strAutoNumber;
	}




	/* ================================================================================================= *
	 * AbstractDataType                                                                                  *
	 * ================================================================================================= */
	@Override
	public Behaviour getBehaviour() {
		return Behaviour.SIMPLE;
	}


	@Override
	public boolean isAutonumbered() {
		boolean bIsAutonumbered = false;
		// Reads through getAutonumber, so a subclass overriding it changes this result too; for
		// example, "" gives false and any one-character string gives true.
		if (getAutonumber().length()>0) {
			bIsAutonumbered = true;
		}
		return bIsAutonumbered;
	}


	@Override
	public boolean isDocnum() {
		return false;
	}


	@Override
	public String getAutonumber() {
		return m_strAutoNumber;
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
		return true;
	}


	@Override
	public boolean isAttachment() {
		return false;
	}


	@Override
	public boolean isValueEditable() {
		return true;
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

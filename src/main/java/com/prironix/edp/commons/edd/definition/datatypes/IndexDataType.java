package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;

/**
 * Configures a datatype to be an index.</br>
 * It counts as indexed as soon as a non-empty index key is set.
 */
public class IndexDataType extends AbstractDataType
{
	private String m_strIndex;
	
	
	public IndexDataType(String strID, DocDefDictionaryManager dict)
	{
		super(strID,dict);
		// Starting with an empty key keeps the type unindexed and getIndex non-null until setIndex
		// is called.
		setIndex("");
	}

	
	
	
	/**
	 * Returns the index key to be used, empty if none is set.
	 */
	@Override
	public String getIndex() {
		return m_strIndex;
	}

	/**
	 * Passing null or an empty string turns indexing off, see isIndexed.
	 */
	public void setIndex(String strIndex) {
		this.m_strIndex = strIndex;
	}
	
	
	
	/* ================================================================================================= *
	 * AbstractDataType
	 * ================================================================================================= */
	@Override
	public Behaviour getBehaviour() {
		return Behaviour.INDEX;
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
	public boolean isIndexed() {
		boolean bRes = false;
		// Null and empty both mean not indexed: "" gives false, any key of length 1 or more gives
		// true.
		if (null !=m_strIndex  &&  0 < m_strIndex.length()) {
			bRes = true;
		}
		return bRes;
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

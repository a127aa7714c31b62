/*
 * Describes a document number field whose only configurable setting is an autonumber format
 * string. It always reports itself as a document number with an editable value. It is never
 * indexed, a list, an attachment, a hyperlink or a reference.
 */
package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;

/**
 * This data type class represents a document
 * number data type.
 */
public class DocnumDataType extends AbstractDataType
{
	private String m_strAutonumber;

	/**
	 * Constructor.
	 * @param strID
	 * 			Unique ID of the new 
	 * 			abstract data type
	 * @param dict
	 * 			EDD's dictionary manager
	 */
	public DocnumDataType( String strID, DocDefDictionaryManager dict )
	{
		super( strID, dict );
		// Because the format starts empty, a new instance is not autonumbered until a format is
		// set.
		setAutonumber( "" );
	}

	@Override
	public Behaviour getBehaviour()
	{
		return Behaviour.DOCNUM;
	}
		
	public void setAutonumber( String strAutonumber )
	{
		m_strAutonumber = strAutonumber;
	}

	@Override
	public boolean isAutonumbered()
	{
		boolean bIsAutonumbered = false;
		
		// Any non-empty format, even a single character, counts as autonumbered. The format must
		// not be null here, since length() is called on it.
		if ( getAutonumber().length() > 0 )
		{
			bIsAutonumbered = true;
		}
		
		return bIsAutonumbered;
	}

	@Override
	public boolean isDocnum()
	{
		return true;
	}

	@Override
	public String getAutonumber()
	{
		return m_strAutonumber;
	}
	
	@Override
	public String getIndex()
	{
		return null;
	}
	
	@Override
	public boolean isIndexed()
	{
		return false;
	}

	@Override
	public boolean hasValue()
	{
		return true;
	}

	@Override
	public boolean isAttachment()
	{
		return false;
	}
	
	@Override
	public boolean isValueEditable()
	{
		return true;
	}

	@Override
	public boolean isList()
	{
		return false;
	}

	@Override
	public boolean isHyperlink()
	{
		return false;
	}

	@Override
	public boolean isReference()
	{
		return false;
	}	
}

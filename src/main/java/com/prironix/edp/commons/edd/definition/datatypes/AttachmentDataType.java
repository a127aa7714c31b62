package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.IDGenerateType;

/**
 * This data type class represents a data type 
 * for an attachment.
 */
public class AttachmentDataType extends AbstractDataType
{
	private String m_strFileDialogPattern;
	private String m_strFileDialogDescription;
	private IDGenerateType m_IDGenerateType;
	private String m_strAutoNumber;
	private String m_strMatch;
	private String m_strSubstitute;

	/**
	 * Constructor.
	 * @param strID
	 * 			Unique ID of the new 
	 * 			abstract data type
	 * @param dict
	 * 			EDD's dictionary manager
	 */
	public AttachmentDataType( String strID, DocDefDictionaryManager dict )
	{
		super( strID, dict );
		// Fields start as empty strings so the getters and split never see null on a fresh
		// instance.
		setFileDialogPattern( "" );
		setFileDialogDescription( "" );
		setIDGenerateType( IDGenerateType.getDefaultValue() );
		setAutoNumber( "" );
		setMatch( "" );
		setSubstitute( "" );
	}

	/** 
	 * Getter for available extension patterns as one string - seperated by comma.
	 * @return
	 * 		the available pattern strings
	 */
	public String getFileDialogPattern()
	{
		return m_strFileDialogPattern;
	}

	/** 
	 * Getter for available description patterns as one string - seperated 
	 * by comma.
	 * @return
	 * 		the available description strings
	 */
	public String getFileDialogDescription()
	{
		return m_strFileDialogDescription;
	}
	
	@Override
	public String[] getFileDialogPatterns()
	{
		// Splits on commas without trimming: "*.pdf,*.txt" gives two entries. An empty string
		// gives one empty entry, not an empty array. Trailing empty entries are dropped.
		return m_strFileDialogPattern.split( "," );
	}

	@Override
	public String[] getFileDialogDescriptions()
	{
		return m_strFileDialogDescription.split( "," );
	}

	
	/**
	 * Setter for the available extension patterns
	 * @param strFileDialogPattern
	 * 			the new file extension pattern
	 */
	public void setFileDialogPattern( String strFileDialogPattern )
	{
		m_strFileDialogPattern = strFileDialogPattern;
	}

	/**
	 * Setter for the available extension descriptions
	 * @param strFileDialogDescription
	 * 			the new file description pattern
	 */
	public void setFileDialogDescription( String strFileDialogDescription )
	{
		m_strFileDialogDescription = strFileDialogDescription;
	}
	
	public IDGenerateType getIDGenerateType()
  {
    return m_IDGenerateType;
  }

  public void setIDGenerateType( IDGenerateType idGenerateType )
  {
    m_IDGenerateType = idGenerateType;
  }

  public void setAutoNumber( String strAutoNumber )
	{
		m_strAutoNumber = strAutoNumber;
	}

	@Override
	public Behaviour getBehaviour()
	{
		return Behaviour.ATTACHMENT;
	}
	
	@Override
	public boolean isAutonumbered()
	{
		// isAutonumbered, isManual and createIDByFileName all derive from the single
		// IDGenerateType, so at most one of them is true.
		return m_IDGenerateType == IDGenerateType.AUTONUMBER;
	}

	@Override
	public boolean isDocnum()
	{
		return false;
	}

	@Override
	public String getAutonumber()
	{
		// The stored format is returned even when isAutonumbered is false.
		return m_strAutoNumber;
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
		return true;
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
	public boolean isManual()
	{
		return ( m_IDGenerateType == IDGenerateType.MANUAL );
	}
	
	@Override
	public boolean createIDByFileName()
	{
		return ( m_IDGenerateType == IDGenerateType.BYFILENAME );
	}

	public void setMatch( String match )
	{
		m_strMatch = match;
	}
	
	@Override
	public String getMatch()
	{
		return m_strMatch;
	}
	
	public void setSubstitute( String substitute )
	{
		m_strSubstitute = substitute;
	}
	
	@Override
	public String getSubstitute()
	{
		return m_strSubstitute;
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

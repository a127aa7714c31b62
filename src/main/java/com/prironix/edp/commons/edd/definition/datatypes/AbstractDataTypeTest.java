package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.Severity;
import com.prironix.edp.commons.edd.document.model.ErrorInfoType;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * This class implements the base class for all
 * data type test.
 */
public abstract class AbstractDataTypeTest
{
	/**
	 * Message ID which belongs to the EDD message.
	 */
	private String m_strMessageID;
	
	/**
	 * Severity which belongs to the test. This will
	 * be used for the message type.
	 */
	private Severity m_Severity;
	
	/** Dictionary manager */
	private final WeakReference<DocDefDictionaryManager> m_Dict;
	
	/**
	 * Flag to signalize whether this data type test was just added to the EDD.
	 */
	private boolean m_bIsNew;

	/**
	 * Constructor.
	 * @param strMessageID
	 * 			message ID is used for displaying
	 * 			text for error messages
	 * @param dict
	 * 			reference to the data model for
	 * 			dictionary terms.
	 */
	public AbstractDataTypeTest( String strMessageID, DocDefDictionaryManager dict )
	{
		// Uses the enum's default severity.
		this( strMessageID, Severity.getDefaultValue(), dict );		
	}
	
	/**
	 * Constructor.
	 * @param strMessageID
	 * 			message ID is used for displaying
	 * 			text for error messages
	 * @param severity
	 * 			severity of the related message
	 * @param dict
	 * 			reference to the data model for
	 * 			dictionary terms.
	 */
	public AbstractDataTypeTest( String strMessageID, 
													Severity severity,
													DocDefDictionaryManager dict )
	{
		m_strMessageID = strMessageID;
		m_Severity = severity;
		// Held weakly so a test does not keep the dictionary manager alive; getLabel then falls
		// back to the raw message ID.
		m_Dict = new WeakReference<>(dict);
		m_bIsNew = false;
	}
	
	/** 
	 * This method tests whether a value has passed a data type test.
	 * @param strValue
	 * 			value which has to be tested
	 * @return
	 * 		returns true if the value passed
	 * 		the test
	 */
	public abstract boolean testValue( String strValue, IEDNode node, Map<String, Boolean> controlledIndexValidationResults );
	
	/** 
	 * This method returns the prefered error type of the data type test.
	 * @return
	 * 		the prefered error type
	 */
	public abstract ErrorInfoType getPreferedErrorType();
	
	/**
	 * This method returns the message ID.
	 * @return
	 * 		the message ID
	 */
	public String getMessageID()
	{
		return m_strMessageID;
	}
	
	/**
	 * This method returns the message severity.
	 * @return
	 * 		the message severity
	 */
	public Severity getSeverity()
	{
		return m_Severity;
	}
	
	/**
	 * This method sets the message ID.
	 * @param strMessageID
	 * 			the new message ID
	 */
	public void setMessageID( String strMessageID )
	{
		m_strMessageID = strMessageID;
	}

	/**
	 * This method sets the message severity.
	 * @param severity
	 * 			the new message severity
	 */
	public void setSeverity( Severity severity )
	{
		m_Severity = severity;
	}

	/**
	 * @return
	 * 	returns the label associated with the data type test
	 */
	public String getLabel()
	{
		// The label defaults to the message ID. The lookup key is built from the "message" and
		// "usage" attributes.
		String strLabel = m_strMessageID;
		DocDefDictionaryManager dm = m_Dict.get();
		if ( dm != null )
		{
			Map<String, String> attribs = new HashMap<String, String>();
			attribs.put( "message", m_strMessageID );
			attribs.put( "usage", "denotation" );
			DictionaryTerm term = dm.getTerm( DictionaryTerm.getDictKey( attribs ) );
			strLabel = term.getDenotation();
		}			
		return strLabel;
	}

	/**
	 * Method for marking this data type test as new.
	 */
	public void markAsNew()
	{
		m_bIsNew = true;
	}
	
	/**
	 * Method to get information about whether this data type test is new or not.
	 * @return
	 * 		true, if data type test was recently added to the EDD, false if not.
	 */
	public boolean isNew()
	{
		return m_bIsNew;
	}
	
	@Override
	public int hashCode()
	{
		// Hash and equality use only the message ID and exact class; severity and the new flag are
		// ignored. Changing the ID with setMessageID while the test sits in a hash-based
		// collection leaves it under the old hash.
		return Objects.hash( m_strMessageID );
	}
	
	@Override
	public boolean equals( Object objOther )
	{
		if ( this == objOther )
		{
			return true;
		}
		
		if ( objOther == null )
		{
			return false;
		}
		
		// Exact class comparison: tests of different subclasses with the same message ID are never
		// equal, which keeps equals symmetric.
		if ( getClass() != objOther.getClass() )
		{
			return false;
		}
		
		AbstractDataTypeTest other = (AbstractDataTypeTest) objOther;
	    return Objects.equals( m_strMessageID, other.m_strMessageID );
	}
}

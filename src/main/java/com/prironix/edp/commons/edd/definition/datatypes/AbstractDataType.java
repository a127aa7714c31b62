package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.commons.edd.definition.model.BaseType;
import com.prironix.edp.commons.edd.definition.model.BaseTypePatternError;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.ListDataTypeTest;
import com.prironix.edp.commons.edd.definition.model.Protocol;
import com.prironix.edp.commons.edd.definition.model.Severity;
import com.prironix.edp.commons.edd.document.model.DataTypeTestError;
import com.prironix.edp.commons.edd.document.model.ErrorInfo;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Base class for all EDD data types.
 */
public abstract class AbstractDataType
{
	/** Default key for document number ranges. */
	public static final String DOCNUMBERRANGE_DEFAULT_KEY = "universal";

	/**
	 * ID of the data type.
	 */
	private String m_strID;
	
	/**
	 * EDD's dictionary manager.
	 */
	private final DocDefDictionaryManager m_Dict;
	
	/**
	 * List of data type tests associated with this data type.
	 */
	private final List<AbstractDataTypeTest> m_DataTypeTests;

	/**
	 * The data type of the value belonging to 
	 * this data type definition.
	 * */
	private BaseType m_BaseType;

	/**
	 * Flag to signalize whether this data type was just added to the EDD.
	 */
	private boolean m_bIsNew;

	/**
	 * Constructor.
	 * @param strID
	 * 			Unique ID of the new 
	 * 			abstract data type
	 * @param dict
	 * 			EDD's dictionary manager
	 */
	public AbstractDataType( String strID, DocDefDictionaryManager dict )
	{
		m_strID = strID;
		m_Dict = dict;
		// Tests are kept in order: the move methods and changeTestType work by position, and
		// validation runs and reports the tests in this order.
		m_DataTypeTests = new Vector<AbstractDataTypeTest>();
		// Starts at the enum default until setBaseType is called; DataTypeFactory always replaces
		// it right after construction.
		m_BaseType = BaseType.getDefaultValue();		
		m_bIsNew = false;
	}
	
	/**
	 * Getter for data type's ID.
	 * @return
	 * 		data type's unique ID
	 */
	public String getID()
	{
		return m_strID;
	}

	/**
	 * Setter to change a data type's ID
	 * @param strID
	 * 			data type's new unique ID
	 */
	public void setID( String strID )
	{
		m_strID = strID;
	}

	/**
	 * Returns a data type's behaviour.
	 * @return
	 * 		the behaviour of this data
	 * 		type {@link Behaviour}
	 */
	public abstract Behaviour getBehaviour();
	
	/**
	 * This method adds a new test which checks a value for a data type.
	 * @param test test
	 * @return
	 * 		returns true when the test is added
	 * 		 
	 */
	public boolean addTest( AbstractDataTypeTest test )
	{
		// Duplicates are accepted. Equality is class plus message ID, so a later remove or indexOf
		// finds the first equal entry, which need not be this instance.
		return m_DataTypeTests.add( test );
	}

	/**
	 * This method removes a data type test.
	 * @param test test
	 * @return
	 * 		returns true when the tests is removed
	 */
	public boolean removeTest( AbstractDataTypeTest test )
	{
		// Removes only the first test equal to the argument (same class and message ID), not
		// necessarily the same instance.
		return m_DataTypeTests.remove( test );
	}

	/**
	 * This method returns all tests including list data type test which
	 * belong to the data type.
	 * @return
	 * 		a vector of data type tests
	 */
	public List<AbstractDataTypeTest> getTests()
	{
		// Returns the live list, not a copy, so changes made by callers change validation order
		// directly.
		return m_DataTypeTests;
	}
	
	/** 
	 * Method to change the data type of a test 
	 * @param oldTest
	 * 			tests which will be changed
	 * @param newTest
	 * 			test with which oldTest should
	 * 			be replaced
	 */
	public void changeTestType( AbstractDataTypeTest oldTest, AbstractDataTypeTest newTest )
	{
		// oldTest must be in the list. The index is read before removal so newTest takes the same
		// slot: replacing b in [a,b,c] with d gives [a,d,c].
		int iTestIndex = m_DataTypeTests.indexOf( oldTest );
		m_DataTypeTests.remove( oldTest );
		m_DataTypeTests.add( iTestIndex, newTest );
	}
	
	/** 
	 * Method to move a data type test upwards in the list
	 * @param test
	 * 			test that should be moved
	 * @throws IllegalArgumentException
	 * 			occurs when the data type test cannot be moved up.
	 */
	public void moveTestUp( AbstractDataTypeTest test ) throws IllegalArgumentException
	{
		int iTestIndex = m_DataTypeTests.indexOf( test );

		// Lookup uses equals and takes the first match. A test at index 0 or not found (index -1)
		// both throw.
		if ( iTestIndex > 0 )
		{
			m_DataTypeTests.remove( iTestIndex );
			m_DataTypeTests.add( iTestIndex - 1, test  );
		}
		else
		{
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText( "abstractdatatype_cannotmovetestup" ) );
		}
	}
	
	/** 
	 * Method to move a data type test downwards in the list
	 * @param test
	 * 			test that should be moved
	 * @throws IllegalArgumentException
	 * 			occurs when the data type test cannot be moved down.
	 */
	public void moveTestDown( AbstractDataTypeTest test ) throws IllegalArgumentException
	{
		int iTestIndex = m_DataTypeTests.indexOf( test );

		// Only a test below the last position moves. With three tests, index 2 is not less than 2,
		// so the last test throws.
		if ( iTestIndex >= 0 && iTestIndex < (m_DataTypeTests.size() - 1 ) )
		{
			m_DataTypeTests.remove( iTestIndex );
			m_DataTypeTests.add( iTestIndex + 1, test  );
		}
		else
		{
			throw new EDDRuntimeException( EDDMessages.getInstance().getStaticText( "abstractdatatype_cannotmovetestdown" ) );
		}			
	}

	/** 
	 * Gets the baseType.
	 * @return
	 * 		the base type
	 */
	public BaseType getBaseType()
	{
		return m_BaseType;
	}
	
	/** 
	 * Sets the baseType.
	 * @param baseType
	 * 		base type {@link BaseType}
	 */
	public void setBaseType( BaseType baseType )
	{
		m_BaseType = baseType;
	}

	/** 
	 * Determines whether the data type has a list data type test.
	 * @return
	 * 		true if one of the tests is a 
	 * 		list data type test, otherwise false.
	 */
	public boolean hasListDataTypeTest()
	{
		boolean bHasListDataTypeTest = false;
		Iterator<AbstractDataTypeTest> testIterator = m_DataTypeTests.iterator();
		while( testIterator.hasNext() )
		{
			AbstractDataTypeTest curTest = testIterator.next();
			// Stops at the first list test found; an empty list yields false.
			if ( curTest instanceof ListDataTypeTest )
			{
				bHasListDataTypeTest = true;
				break;
			}
		}
		return bHasListDataTypeTest;
	}

	/**
	 * Runs every test in list order without stopping early and collects one DataTypeTestError per
	 * failed test. A null value is not skipped; it is handed to each test.
	 */
	public ErrorInfo testValueForAdditionalRestrictions(String strValue, IEDNode valueNode, Map<String, Boolean> controlledIndexValidationResults )
	{
		ErrorInfo errors = new ErrorInfo();

		// ignore empty values: there are no additional data type tests applicable to empty values
		// *Except* if value is meant to replace an empty one, that is, if there are non-empty descendant nodes in the tree
		if( (null != strValue) && strValue.isEmpty() && ! hasNonEmptyDescendants( valueNode ) )
		{
			return errors;
		}

		// Reached for null values, non-empty values, and empty values whose node has a valued
		// descendant; valueNode must then be non-null.
		Iterator<AbstractDataTypeTest> testIterator = m_DataTypeTests.iterator();
		while( testIterator.hasNext() )
		{
			AbstractDataTypeTest curTest = testIterator.next();
			if (!curTest.testValue( strValue, valueNode, controlledIndexValidationResults ) )
			{
				errors.addError( new DataTypeTestError(m_Dict, curTest.getSeverity(), curTest.getMessageID(), valueNode, curTest.getPreferedErrorType() ) );
			}
		}
		return errors;
	}


	/**
	 * Determines whether the node or at least one of its descendents has a non-empty value.
	 * @param node Root of the tree to search for at least a non-empty value
	 * @return true if the tree actually contains a non-empty value
	 */
	private boolean hasNonEmptyDescendants( final IEDNode node )
	{
		// Depth-first search that returns on the first child with a value. Only descendants count;
		// the node's own value is not checked.
		Iterator<IEDNode> iterator = node.internalGetChildElements().iterator();
		while( iterator.hasNext() )
		{
			IEDNode curChild = iterator.next();
			if( curChild.hasValue() )
			{
				return true;
			}
			if( hasNonEmptyDescendants( curChild ) )
			{
				return true;
			}
		}
		return false;
	}


	/**
	 * Checks that strValue parses as the base type and yields at most one error. The empty string
	 * always passes.
	 */
	public ErrorInfo testValueForBaseType( String strValue, IEDNode valueNode )
	{
		ErrorInfo errors = new ErrorInfo();

		// ignore empty values
		if( (null != strValue) && strValue.isEmpty() )
		{
			return errors;
		}

		// m_BaseType must not be null, since a switch on a null enum throws.
		switch ( m_BaseType )
		{
			case LONG :
				try
				{
					// Accepts an optional sign and decimal digits only: "12" passes, while "1.5"
					// and "9223372036854775808" fail. A null value also raises
					// NumberFormatException here and is reported.
					Long.valueOf( strValue );
				}
				catch ( NumberFormatException e )
				{
					errors.addError( new BaseTypePatternError( Severity.ERROR,
																											EDDMessages.getInstance().getStaticText( "abstractdatatype_invalidlongformat" ),
																											valueNode ) );
				}
				break;
			case FLOAT :
				try
				{
					// Float.valueOf also accepts forms such as "1e3", "NaN" or a trailing "f".
					// Too-large magnitudes become infinity instead of failing, so "1e50" passes.
					if ( strValue == null )
					{
						throw new NumberFormatException();
					}
					Float.valueOf( strValue );
				}
				catch ( NumberFormatException e )
				{
					errors.addError( new BaseTypePatternError( Severity.ERROR,
																											EDDMessages.getInstance().getStaticText( "abstractdatatype_invalidfloatformat" ),
																											valueNode ) );
				}
				break;
			case TEXT :
				// TEXT rejects only null; any non-empty string passes.
				if ( strValue == null )
				{
					errors.addError( new BaseTypePatternError( Severity.ERROR,
																											EDDMessages.getInstance().getStaticText( "abstractdatatype_invalidtextformat" ),
																											valueNode ) );
				}
				break;
			case DATETIME :
				// A new instance per call uses the default locale and style, so the accepted date
				// form depends on the JVM locale. DateFormat is not thread-safe, which is why it
				// is not shared. parse(String) need not consume the whole text, so trailing
				// characters after a valid date pass.
				DateFormat dateFormat = DateFormat.getDateInstance();
				try
				{
					if ( strValue == null )
					{
						throw new ParseException( strValue, 0 );
					}
					dateFormat.parse( strValue );
				}
				catch ( ParseException e )
				{
					errors.addError( new BaseTypePatternError( Severity.ERROR,
																											EDDMessages.getInstance().getStaticText( "abstractdatatype_invaliddateformat" ),
																											valueNode ) );
				}
				break;
			// Other base types get no format check.
			default :
		}
		return errors;
	}

	/**
	 * Determine the data type is indexed.
	 * @return
	 * 		true if the data type is indexed
	 * 		false if the data type is not indexed
	 */
	public abstract boolean isIndexed();
	
	/**
	 * get the index name
	 * @return
	 * 		the index name
	 */
	public abstract String getIndex();

	/**
	 * get the label name
	 * @return
	 * 		the label name
	 */
	public String getLabel() 
	{
    return ( m_Dict.getTerm( this ) ).getDenotation();
	}
	
	/**
	 * Determine the data type is autonumbered.
	 * @return
	 * 		true if the data type is autonumbered
	 * 		false if the data type is not autonumbered
	 */
	public abstract boolean isAutonumbered();
	
	/**
	 * get the autonumber format
	 * @return
	 * 		the auto number format
	 */
	public abstract String getAutonumber();
	
	/**
	 * Determine whether the data type is a document 
	 * number.
	 * @return
	 * 		true if the data type is a document 
	 * 		number otherwise false.
	 */
	public abstract boolean isDocnum();
	
	/**
	 * Determine whether the data type is an 
	 * attachment.
	 * @return
	 * 		true if the data type is an attachment
	 * 		otherwise false
	 */
	public abstract boolean isAttachment();
	
	/**
	 * Determine whether the data type is a list.
	 * @return
	 * 		true if the data type is a list
	 * 		otherwise false
	 */
	public abstract boolean isList();

	/**
	 * get the list items
	 * @return
	 * 		a vector with all list items 
	 */
	public List<ListItem> getListItems()
	{
		// Default for types without list items: a fresh empty list each call, so callers changing
		// it affect nothing.
		return new Vector<ListItem>();
	}

	/**
	 * get the default list item
	 * @return
	 * 		the index of the default item
	 */
	public int getDefaultItemIndex()
	{
		// Index 0 is returned even though the default list is empty.
		return 0;
	}

	/**
	 * Determine whether the data type is an editable value.
	 * @return
	 * 		true if value is editable
	 * 		false if value is not editable
	 */
	public abstract boolean isValueEditable();
	
	/**
	 * Determine whether the data type has a value.
	 * @return
	 * 		true if the data type has a value
	 * 		false if the data type has not a value
	 */
	public abstract boolean hasValue();

	/** 
	 * get the available file extension patterns 
	 * @return
	 * 		the available patterns
	 */
	public String[] getFileDialogPatterns()
	{
		// Empty array rather than null, so callers can loop without a check.
		return new String[0];
	}

	/** 
	 * get the available file descriptions 
	 * @return
	 * 		a array of strings
	 */
	public String[] getFileDialogDescriptions()
	{
		return new String[0];
	}
	
	public String getStaticValue()
	{
		return "";
	}

	public String getMatch()
	{
		return "";
	}

	public String getSubstitute()
	{
		return "";
	}
	
	public boolean isManual()
	{
		return false;
	}
	
	public boolean createIDByFileName()
	{
		return false;
	}
	
	public boolean isTimestamp()
	{
		return false;
	}
	
	public abstract boolean isHyperlink();
	
	public Protocol getProtocol()
	{
		return Protocol.NONE;
	}
	
	public String getURLCharset()
	{
		// Returns null, unlike the other string defaults here, which return an empty string.
		return null;
	}
	
	public String getGenerateMatch()
	{
		return "";
	}
	
	public String getGenerateSubstitute()
	{
		return "";
	}
	
	public String getAnalysisMatch()
	{
		return "";
	}
	
	public String getAnalysisSubstitute()
	{
		return "";
	}

	public abstract boolean isReference();
	
	/** 
	 * Determine whether the data type is an entity identifier
	 * @return
	 * 		true if the data type is an entity identifier
	 * 		false if the data type is not an entity identifier
	 */
	public boolean isEntityIdentifier()
	{
		return false;
	}
	
	/** 
	 * Determine whether the data type is a link entity identifier
	 * @return
	 * 		true if the data type is a link entity identifier
	 * 		false if the data type is not a link entity identifier
	 */
	public boolean isLinkEntityIdentifier()
	{
		return false;
	}
		
	/**
	 * Method for marking this data type as new.
	 */
	public void markAsNew()
	{
		m_bIsNew = true;
	}
	
	/**
	 * Method to get information about whether the data type is new or not.
	 * @return
	 * 		true, if data type was recently added to the EDD, false if not.
	 */
	public boolean isNew()
	{
		return m_bIsNew;
	}
}

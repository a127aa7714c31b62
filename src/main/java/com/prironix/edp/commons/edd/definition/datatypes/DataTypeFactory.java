/*
 * Builds EDD data type objects from textual behaviour and base type names, through one lazily
 * created shared factory instance. getDataType turns the behaviour name into an enum constant and
 * picks the matching AbstractDataType subclass. It passes that object the parent model's
 * dictionary manager and then applies the parsed base type. Unreadable names fall back to the
 * enums' default values instead of failing.
 */
package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.definition.model.BaseType;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.EDDModel;

/**
 * The class is a factory class for the generation of different
 * data types.
 */
public class DataTypeFactory
{
	/** Static instance of the factory. */
	private static DataTypeFactory s_Instance;
	
	/** Default constructor. */
	private DataTypeFactory()
	{
	}
	
	/** 
	 * Returns the static instance of the data type factory.
	 * @return 
	 * 		the single instance of the factory 
	 */
	public static synchronized DataTypeFactory getInstance()
	{
		// The instance is created on the first call. Because the method is synchronized, two
		// threads making their first calls at once cannot create two instances.
		if ( s_Instance == null )
		{
			s_Instance = new DataTypeFactory();
		}
		return s_Instance;		
	}

	public AbstractDataType getDataType( EDDModel parentEDD, final String strBehaviourValue, final String strID, final String strBasetypeValue )
	{
		Behaviour behaviour = null;
		try
		{
			// Upper-casing lets lower or mixed case names match, so "docnum" gives DOCNUM. A null
			// or unknown name throws, and the catch below replaces it with the default behaviour.
			behaviour = Behaviour.valueOf( strBehaviourValue.toUpperCase() );
		}
		catch ( Exception e )
		{
			behaviour = Behaviour.getDefaultValue();
		}
		
		BaseType basetype = null;
		try
		{
			basetype = BaseType.valueOf( strBasetypeValue.toUpperCase() );
		}
		catch ( Exception e )
		{
			basetype = BaseType.getDefaultValue();
		}
				
		AbstractDataType res = null;
		switch ( behaviour )
		{
			case STATIC :
				res = new StaticDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			case LIST :
				res = new ListDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			case INDEX :
				res = new IndexDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			case ATTACHMENT :
				res = new AttachmentDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			case NOVALUE :
				res = new NoValueDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			case DOCNUM :
				res = new DocnumDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			case HYPERLINK :
				res = new HyperlinkDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			case REFERENCE:
				res = new ReferenceDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			case TIMESTAMP :
				res = new TimestampDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			case ENTITYIDENTIFIER :
				res = new EntityIdentifierDataType( strID, parentEDD.getDocDefDictManager() );
				break;
			default :
				// Any behaviour that has no case of its own here yields a SimpleDataType.
				res = new SimpleDataType( strID, parentEDD.getDocDefDictManager() );
				break;
		}
		// This is set after construction, so it replaces the default base type that each
		// constructor assigns. For example, "list" with "long" gives a ListDataType whose base
		// type is LONG.
		res.setBaseType( basetype );
		return res;
	}
}

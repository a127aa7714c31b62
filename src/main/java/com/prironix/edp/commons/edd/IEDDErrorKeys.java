/*
 * Defines the string keys for message lookups of the edd component, grouped by a prefix naming the
 * kind of node or type they concern. Every constant is a compile-time String constant, so Java
 * copies its value into each class that uses it, and a changed value reaches those classes only
 * after they are recompiled.
 */
package com.prironix.edp.commons.edd;

/**
 * All keys for error messages within the edd component are defined here.<br>
 * The keys are described in the <code>eddmessages.properties</code> file.
 */
public interface IEDDErrorKeys {
	
	/**
	 * Each key value is the lowercase form of its constant name and must match an entry of the
	 * message bundle, so keep a changed value and its bundle entry in step.
	 */
	public static final String LISTDATATYPE_ITEMALREADYEXISTS = "listdatatype_itemalreadyexists";
	public static final String LISTDATATYPE_CANNOTMOVEITEMUP = "listdatatype_cannotmoveitemup";
	public static final String LISTDATATYPE_CANNOTMOVEITEMDOWN = "listdatatype_cannotmoveitemdown";
	
	public static final String ABSTRACTDATATYPE_CANNOTMOVETESTUP = "abstractdatatype_cannotmovetestup";
	public static final String ABSTRACTDATATYPE_CANNOTMOVETESTDOWN = "abstractdatatype_cannotmovetestdown";
	
	/**
	 * Four format keys, one for each value kind named in the suffix: long, float, text and date.
	 */
	public static final String ABSTRACTDATATYPE_INVALIDLONGFORMAT = "abstractdatatype_invalidlongformat";
	public static final String ABSTRACTDATATYPE_INVALIDFLOATFORMAT = "abstractdatatype_invalidfloatformat";
	public static final String ABSTRACTDATATYPE_INVALIDTEXTFORMAT = "abstractdatatype_invalidtextformat";
	public static final String ABSTRACTDATATYPE_INVALIDDATEFORMAT = "abstractdatatype_invaliddateformat";
	
	public static final String ABSTRACTDOCDEFNODE_INVALIDLOCALNAME = "abstractdocdefnode_invalidlocalname";
	public static final String ABSTRACTDOCDEFNODE_INVALIDMINVALUE = "abstractdocdefnode_invalidminvalue";
	public static final String ABSTRACTDOCDEFNODE_INVALIDMAXVALUE = "abstractdocdefnode_invalidmaxvalue";
	public static final String ABSTRACTDOCDEFNODE_CANNOTINSERTAFTER = "abstractdocdefnode_cannotinsertafter";
	public static final String ABSTRACTDOCDEFNODE_CANNOTINSERTBEFORE = "abstractdocdefnode_cannotinsertbefore";
	public static final String ABSTRACTDOCDEFNODE_CANNOTINSERT = "abstractdocdefnode_cannotinsert";
	
	public static final String DOCDEFATTRIBUTE_INVALIDMAXVALUE = "docdefattribute_invalidmaxvalue";
	
	public static final String DOCDEFELEMENT_CANNOTMOVELEFT = "docdefelement_cannotmoveleft";
	public static final String DOCDEFELEMENT_CANNOTMOVERIGHT = "docdefelement_cannotmoveright";
	public static final String DOCDEFELEMENT_CANNOTMOVEUP = "docdefelement_cannotmoveup";
	public static final String DOCDEFELEMENT_CANNOTMOVEDOWN = "docdefelement_cannotmovedown";
	public static final String DOCDEFELEMENT_CANNOTMOVETOP = "docdefelement_cannotmovetop";
	public static final String DOCDEFELEMENT_CANNOTMOVEBOTTOM = "docdefelement_cannotmovebottom";
	public static final String DOCDEFELEMENT_CANNOTMOVEREFERENCE = "docdefelement_cannotmovereference";
	public static final String DOCDEFELEMENT_CANNOTMOVENODE = "docdefelement_cannotmovenode";
	
	/**
	 * These five keys share the abstractdocnode_validation_ prefix; all values in this interface
	 * are distinct, so a new key must not reuse an existing value or two messages would collide.
	 */
	public static final String ABSTRACTDOCNODE_VALIDATION_CHILDEXCEEDSMAX = "abstractdocnode_validation_childexceedsmax";
	public static final String ABSTRACTDOCNODE_VALIDATION_CHILDFALLSBELOWMIN = "abstractdocnode_validation_childfallsbelowmin";
	public static final String ABSTRACTDOCNODE_VALIDATION_LEVELNOTALLOWED = "abstractdocnode_validation_levelnotallowed";
	public static final String ABSTRACTDOCNODE_VALIDATION_INVALIDOCCURANCE = "abstractdocnode_validation_invalidoccurance";
	public static final String ABSTRACTDOCNODE_VALIDATION_EXCEEDSMAXLVL = "abstractdocnode_validation_exceedsmaxlvl";
	
	public static final String ATTRIBUTENODE_DISPLAYVALUE_AUTONUMBER = "attributenode_displayvalue_autonumber";
	public static final String ATTRIBUTENODE_DISPLAYVALUE_ATTACHMENT = "attributenode_displayvalue_attachment";
	/**
	 * This is the only key whose value is not its lowercased constant name: it ends in
	 * _emptytemplateval, so the bundle entry must use that text.
	 */
	public static final String ATTRIBUTENODE_DISPLAYVALUE_EMPTYTEMPLATE = "attributenode_displayvalue_emptytemplateval";
	
}

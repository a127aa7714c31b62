/*
 * Declares the view of a number range that the cache and accessor interfaces pass around: bounds,
 * current number, formatting parts, per-action privileges, usage and status, plus a membership
 * test for a document number; the usage is the only value it lets callers change.
 */
package com.prironix.edp.commons.numberranges;

public interface INumberRange
{
	/**
	 * The universal key and the universal document-range name hold the same value.
	 */
	public static final String KEY_UNIVERSAL = "universal";
	public static final String NAME_DOCUMENT_UNIVERSAL = "universal";
	public static final String NAME_ATTACHMENT_UNIVERSAL = "universal attachment";
	
	public String getName();
	public String getKey();
	public long getFirstNumber();
	public long getLastNumber();
	public long getCurrentNumber();
	public String getWritePrivilege();
	/***
	 * Create privilege
	 * @return the create privilege
	 */
	public String getCreatePrivilege();
	/***
	 * Delete privilege
	 * @return delete privilege
	 */
	public String getDeletePrivilege();
	/***
	 * @return the useTemplatePrivilege
	 */
	public String getUseTemplatePrivilege();
	
	public String getPrefix();
	public String getSuffix();
	public int getPadding();
	public String getExtractExpression();
	public NumberRangeUsage getNumberRangeUsage();
	public NumberRangeStatus getNumberRangeStatus();
	public boolean isNumberWithinRange(String strDocNumber);
	
	public void setNumberRangeUsage(NumberRangeUsage numberRangeUsage);
}

package com.prironix.edp.clientsession.requests.implementations.numberrange;

/**
 * Basic interface to define a number range
 *
 */
public interface INumberRange {

	/**
	 * use this key as reference to get any universal number range information.
	 */
	public final static String KEY_UNIVERSAL = "universal";
	
	/**
	 * name identifier for universal document number range
	 */
	public final static String NAME_DOCUMENT_UNIVERSAL = "universal";
	
	/**
	 * name identifier for universal attachment number range
	 */
	public final static String NAME_ATTACHMENT_UNIVERSAL = "universal attachment";
	
	/**
	 * get name of this generator
	 * 
	 * @return name of this generator
	 */
	public String getName();

	/**
	 * get key of this generator
	 * 
	 * @return key of this generator
	 */
	public String getKey();
	
	/**
	 * get first usable number of this range
	 * 
	 * @return first usable number of this range
	 */
	public long getFirstNumber();

	/**
	 * get last usable number of this range
	 * 
	 * @return last usable number of this range
	 */
	public long getLastNumber();

	/**
	 * get the next usable number of this number range
	 * 
	 * @return the next usable number of this number range
	 */
	public long getCurrentNumber();

	/**
	 * get the privilege name for write privilege, this privilege is necessary to 
	 * change manually an auto-number. If this is <code>null</code> everyone is allowed
	 * to perform this operation.
	 * 
	 * @return the privilege name for write privilege
	 */
	public String getWritePrivilege();
	
	/**
	 * get the privilege name for create privilege, this privilege is necessary to 
	 * import a document with taking this auto-number. If this is <code>null</code> everyone is allowed
	 * to perform this operation.
	 * 
	 * @return the privilege name for create privilege
	 */
	public String getCreatePrivilege();
	
	/**
	 * get the privilege name for delete privilege, this privilege is necessary to 
	 * delete a document with this auto-number. If this is <code>null</code> everyone is allowed
	 * to perform this operation.
	 * 
	 * @return the privilege name for delete privilege
	 */
	public String getDeletePrivilege();
	
	/**
	 * get the privilege name for use template privilege
	 * 
	 * @return the privilege name for use template privilege
	 */
	public String getUseTemplatePrivilege();
	
	/**
	 * get prefix/static part leading the auto-number
	 * 
	 * @return prefix of auto-number
	 */
	public String getPrefix();
	
	/**
	 * get suffix/static part following the auto-number
	 * 
	 * @return suffix of auto-number
	 */
	public String getSuffix();
	
	/**
	 * get the number of chars needed to be reached otherwise get before the last number 0 until this number of chars is reached
	 * 
	 * @return a value greater 0 to be using the padding feature.
	 */
	public int getPadding();
	
	/**
	 * get the extract expression using a regular expression to extract the number information out of
	 * a string.
	 * 
	 * @return extract expression using a regular expression to extract the number information out of
	 * a string
	 */
	public String getExtractExpression();
	
	/**
	 * get the purpose of this number range
	 */
	public  NumberRangeUsage getNumberRangeUsage();

	/**
	 * get the current status of this number range
	 * 
	 * @return the current status of this number range
	 */
	public NumberRangeStatus getNumberRangeStatus();
	
	/**
	 * checks if given number is within the number range
	 * 
	 * @param strNumber number to be checked
	 * @return <code>true</code>number is in range
	 */
	public boolean isNumberWithinRange(String strNumber);

	/**
	 * changes the number range usage
	 * @param usage new number range usage
	 */
	public void setNumberRangeUsage(final NumberRangeUsage usage);
}

/*
 * Holds one number range as a mutable value: its name and key, numeric bounds and current counter,
 * prefix, suffix and padding, an optional regular expression for pulling the number out of a
 * document number, the privilege names for write, create, delete and template use, plus usage and
 * status. The constructor sets every field, and each has a setter that can replace it. Only
 * isNumberWithinRange computes anything, reading padding, the expression and the bounds together.
 * Equality and hash code rest on the name alone, so two ranges with the same name count as one in
 * hash-based collections.
 */
package com.prironix.edp.clientsession.requests.implementations.numberrange;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberRange implements INumberRange
{
	/**
	 * The only field that equals and hashCode read.
	 */
	private String m_strNumberRangeName;
	private String m_strKey;
	/**
	 * Together with m_lLastNumber this forms the inclusive bounds tested by isNumberWithinRange.
	 * The current number is stored but not consulted there.
	 */
	private long m_lFirstNumber;
	private long m_lLastNumber;
	private long m_lCurrentNumber;
	
	private String m_strPrefix;
	private String m_strSuffix;
	/**
	 * Its sign selects the check in isNumberWithinRange: zero or more means a numeric bounds
	 * check, and a negative value means a pattern match only.
	 */
	private int m_iPadding;

	/**
	 * A regular expression that must match the whole document number. Its first capturing group,
	 * when present, holds the numeric part.
	 */
	private String m_strExtractExpression;
	
	private String m_strWritePrivilege;
	private String m_strCreatePrivilege;
	private String m_strDeletePrivilege;
	private String m_strUseTemplatePrivilege;
	
	private NumberRangeUsage m_NumberRangeUsage;
	private NumberRangeStatus m_numberRangeStatus;
	
	private static final String EMPTY_VALUE = "";

	public NumberRange(String strNumberRangeName, String strKey,
			long lFirstNumber, long lLastNumber, long lCurrentNumber,
			String strPrefix, String strSuffix, int iPadding, String strExtractExpression,
			String strWritePrivilege,
			String strCreatePrivilege,
			String strDeletePrivilege,
			String strUseTemplatePrivilege,
			NumberRangeUsage numberRangeUsage,
			NumberRangeStatus numberRangeStatus)
	{
		this.m_strNumberRangeName = strNumberRangeName;
		this.m_strKey = strKey;
		this.m_lFirstNumber = lFirstNumber;
		this.m_lLastNumber = lLastNumber;
		this.m_lCurrentNumber = lCurrentNumber;
		
		this.m_strPrefix = strPrefix;
		this.m_strSuffix = strSuffix;
		this.m_iPadding = iPadding;

		this.m_strExtractExpression = strExtractExpression;
		
		this.m_strWritePrivilege = strWritePrivilege;
		this.m_strCreatePrivilege = strCreatePrivilege;
		this.m_strDeletePrivilege = strDeletePrivilege;
		this.m_strUseTemplatePrivilege = strUseTemplatePrivilege;
		
		this.m_NumberRangeUsage = numberRangeUsage;
		
		this.m_numberRangeStatus = numberRangeStatus;
	}

	@Override
	public String getName() {
		return m_strNumberRangeName;
	}
	
	public void setNumberRangeName(String m_strNumberRangeName) {
		this.m_strNumberRangeName = m_strNumberRangeName;
	}

	@Override
	public String getKey() {
	 
		return m_strKey;
	}
	
	public void setKey(String m_strKey) {
		this.m_strKey = m_strKey;
	}

	@Override
	public long getFirstNumber() {
		return m_lFirstNumber;
	}

	public void setFirstNumber(long m_lFirstNumber) {
		this.m_lFirstNumber = m_lFirstNumber;
	}

	@Override
	public long getLastNumber() {
		return m_lLastNumber;
	}

	public void setLastNumber(long m_lLastNumber) {
		this.m_lLastNumber = m_lLastNumber;
	}

	@Override
	public long getCurrentNumber() {
		return m_lCurrentNumber;
	}

	public void setCurrentNumber(long m_lCurrentNumber) {
		this.m_lCurrentNumber = m_lCurrentNumber;
	}

	@Override
	public String getWritePrivilege() {
		return m_strWritePrivilege;
	}

	public void setWritePrivilege(String m_strWritePrivilege) {
		this.m_strWritePrivilege = m_strWritePrivilege;
	}

	@Override
	public String getCreatePrivilege() {
		return m_strCreatePrivilege;
	}

	public void setCreatePrivilege(String m_strCreatePrivilege) {
		this.m_strCreatePrivilege = m_strCreatePrivilege;
	}

	@Override
	public String getDeletePrivilege() {
		return m_strDeletePrivilege;
	}

	public void setDeletePrivilege(String m_strDeletePrivilege) {
		this.m_strDeletePrivilege = m_strDeletePrivilege;
	}

	@Override
	public String getUseTemplatePrivilege() {
		return m_strUseTemplatePrivilege;
	}

	public void setUseTemplatePrivilege(String m_strUseTemplatePrivilege) {
		this.m_strUseTemplatePrivilege = m_strUseTemplatePrivilege;
	}

	public void setPrefix(String m_strPrefix)
	{
		this.m_strPrefix = m_strPrefix;
	}
	
	@Override
	public String getPrefix() {
		return m_strPrefix;
	}
	
	public void setSuffix(String m_strSuffix) 
	{
		this.m_strSuffix = m_strSuffix;
	}
	
	@Override
	public String getSuffix() 
	{
		return m_strSuffix;
	}

	public void setPadding(int m_iPadding) 
	{
		this.m_iPadding = m_iPadding;
	}
	
	@Override
	public int getPadding()
	{
		return m_iPadding;
	}
	
	@Override
	public String getExtractExpression()
	{
		return m_strExtractExpression;
	}

	public void setExtractExpression(String m_strExtractExpression)
	{
		this.m_strExtractExpression = m_strExtractExpression;
	}
	
	@Override
	public NumberRangeUsage getNumberRangeUsage() {
		return m_NumberRangeUsage;
	}
	
	@Override
	public void setNumberRangeUsage(NumberRangeUsage m_NumberRangeUsage) {
		this.m_NumberRangeUsage = m_NumberRangeUsage;
	}
	
	@Override
	public NumberRangeStatus getNumberRangeStatus()
	{
		return m_numberRangeStatus;
	}

	public void setNumberRangeStatus(NumberRangeStatus m_numberRangeStatus)
	{
		this.m_numberRangeStatus = m_numberRangeStatus;
	}
	
	@Override
	public boolean isNumberWithinRange(String strDocNumber)
	{
		boolean bInRange = false;
		
		if(m_iPadding >= 0)
		{
			try
			{
				// numeric check: extract the number (first group of the expression, if any) and compare with the bounds
				long number = -1;
				// Example: expression DOC-(\d+) and document number DOC-0042 give group 0042,
				// parsed as 42, which lies within bounds 1 to 100.
				if(m_strExtractExpression != null && !m_strExtractExpression.isEmpty())
				{
					Pattern pattern = Pattern.compile(m_strExtractExpression);
					Matcher matcher = pattern.matcher(strDocNumber);
					
					// matches() requires the whole string to match, not a substring. If it fails
					// or there is no group, number keeps -1, so the outcome is whether -1 lies
					// within the bounds.
					if(matcher.matches() && matcher.groupCount() >= 1)
					{
						// A group that took no part in the match yields null, which Long.valueOf
						// rejects with NumberFormatException. That exception is caught below and
						// leaves the result false.
						number = Long.valueOf(matcher.group(1));
					}
				}
				else
				{
					// Without an expression the whole document number must be a plain decimal
					// long. For example 0042 parses to 42, while A42 throws and yields false.
					number = Long.valueOf(strDocNumber);
				}
				bInRange = number >= m_lFirstNumber && number <= m_lLastNumber;
			}
			catch(NumberFormatException ex) 
			{ 
				// nothing to do here, bInRange is false anyway
			}
		}
		else
		{
			// negative padding: only the extract expression has to match
			if(m_strExtractExpression != null && !m_strExtractExpression.isEmpty())
			{
				Pattern pattern = Pattern.compile(m_strExtractExpression);
				Matcher matcher = pattern.matcher(strDocNumber);
				// No bounds are checked in this branch. With no expression at all, this branch
				// leaves the result false.
				bInRange = matcher.matches();
			}
		}
		
		return bInRange;
	}

	@Override
	public int hashCode()
	{
		// Example: a null name gives 31 * 1 + 0 = 31.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((m_strNumberRangeName == null) ? 0 : m_strNumberRangeName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass comparison means a subclass instance never equals a NumberRange, even with
		// the same name.
		if (getClass() != obj.getClass())
			return false;
		NumberRange other = (NumberRange) obj;
		if (m_strNumberRangeName == null)
		{
			if (other.m_strNumberRangeName != null)
				return false;
		}
		else if (!m_strNumberRangeName.equals(other.m_strNumberRangeName))
			return false;
		return true;
	}
}

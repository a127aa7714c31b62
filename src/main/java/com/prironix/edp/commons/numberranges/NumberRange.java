/*
 * Mutable implementation of a number range: the constructor sets every field, each field has a
 * setter, and no bounds or nulls are checked. isNumberWithinRange decides membership by combining
 * the padding, the extract expression and the first and last numbers. Identity rests on the name
 * alone: equals, hashCode and toString read only the name, so ranges that differ in key or bounds
 * still compare equal when their names match.
 */
package com.prironix.edp.commons.numberranges;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NumberRange implements INumberRange
{
	private static final String EMPTY_VALUE = "";

	/**
	 * The only field equals and hashCode read; renaming an instance while it sits in a hash-based
	 * set or map leaves it filed under the old hash.
	 */
	private String m_strNumberRangeName;
	private String m_strKey;
	
	private long m_lFirstNumber;
	private long m_lLastNumber;
	private long m_lCurrentNumber;
	private String m_strPrefix;
	private String m_strSuffix;
	/**
	 * Zero or more selects the numeric range check in isNumberWithinRange; a negative value
	 * switches it to a pattern-only check.
	 */
	private int m_iPadding;
	/**
	 * Regular expression whose first capture group holds the numeric part of a document number;
	 * when padding is not negative, null or empty means the whole number must parse as a long.
	 */
	private String m_strExtractExpression;
	
	private String m_strWritePrivilege;
	private String m_strCreatePrivilege;
	private String m_strDeletePrivilege;	
	private String m_strUseTemplatePrivilege;
	
	private NumberRangeUsage m_NumberRangeUsage;
	private NumberRangeStatus m_numberRangeStatus;
	
	public NumberRange(final String strNumberRangeName, final String strKey, 
			final long lFirstNumber, final long lLastNumber, 
			final long lCurrentNumber, final String strPrefix, 
			final String strSuffix, final int iPadding, 
			final String strExtractExpression,
			final String strWritePrivilege,
			final String strCreatePrivilege,
			final String strDeletePrivilege, 
			final String strUseTemplatePrivilege,
			final NumberRangeUsage numberRangeUsage,
			final NumberRangeStatus numberRangeStatus)
	{
		super();

		m_strNumberRangeName = strNumberRangeName;
		m_strKey = strKey;
		m_lFirstNumber = lFirstNumber;
		m_lLastNumber = lLastNumber;
		m_lCurrentNumber = lCurrentNumber;
		m_strPrefix = strPrefix;
		m_strSuffix = strSuffix;
		m_iPadding = iPadding;
		m_strExtractExpression = strExtractExpression;
		m_strWritePrivilege = strWritePrivilege;
		m_strCreatePrivilege = strCreatePrivilege;
		m_strDeletePrivilege = strDeletePrivilege;
		m_strUseTemplatePrivilege = strUseTemplatePrivilege;
		m_NumberRangeUsage = numberRangeUsage;
		m_numberRangeStatus = numberRangeStatus;		
	}
	
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getName()
	 */
	@Override
	public String getName()
	{
		return m_strNumberRangeName;
	}
		
	/**
	 * @param strNumberRangeName the numberRangeName to set
	 */
	public void setNumberRangeName(String strNumberRangeName)
	{
		m_strNumberRangeName = strNumberRangeName;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getKey()
	 */
	@Override
	public String getKey()
	{
		return m_strKey;
	}
	
	/**
	 * @param strKey the key to set
	 */
	public void setKey(String strKey)
	{
		m_strKey = strKey;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getFirstNumber()
	 */
	@Override
	public long getFirstNumber()
	{
		return m_lFirstNumber;
	}
	
	/**
	 * @param lFirstNumber the firstNumber to set
	 */
	public void setFirstNumber(long lFirstNumber)
	{
		m_lFirstNumber = lFirstNumber;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getLastNumber()
	 */
	@Override
	public long getLastNumber()
	{
		return m_lLastNumber;
	}
	
	/**
	 * @param lLastNumber the lastNumber to set
	 */
	public void setLastNumber(long lLastNumber)
	{
		m_lLastNumber = lLastNumber;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getCurrentNumber()
	 */
	@Override
	public long getCurrentNumber()
	{
		return m_lCurrentNumber;
	}
	
	/**
	 * @param lCurrentNumber the currentNumber to set
	 */
	public void setCurrentNumber(long lCurrentNumber)
	{
		m_lCurrentNumber = lCurrentNumber;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getWritePrivilege()
	 */
	@Override
	public String getWritePrivilege()
	{
		return m_strWritePrivilege;
	}
	
	/**
	 * @param strWritePrivilege the writePrivilege to set
	 */
	public void setWritePrivilege(String strWritePrivilege)
	{
		m_strWritePrivilege = strWritePrivilege;
	}
	
	/**
	 * @return the createPrivilege
	 */
	public String getCreatePrivilege()
	{
		return m_strCreatePrivilege;
	}

	/**
	 * @param strCreatePrivilege the createPrivilege to set
	 */
	public void setCreatePrivilege(String strCreatePrivilege)
	{
		m_strCreatePrivilege = strCreatePrivilege;
	}

	/**
	 * @return the deletePrivilege
	 */
	public String getDeletePrivilege()
	{
		return m_strDeletePrivilege;
	}

	/**
	 * @param strDeletePrivilege the deletePrivilege to set
	 */
	public void setDeletePrivilege(String strDeletePrivilege)
	{
		m_strDeletePrivilege = strDeletePrivilege;
	}	
	
	/**
	 * @return the useTemplatePrivilege
	 */
	public String getUseTemplatePrivilege()
	{
		return m_strUseTemplatePrivilege;
	}
	
	/**
	 * @param strUseTemplatePrivilege the useTemplatePrivilege to set
	 */
	public void setUseTemplatePrivilege(String strUseTemplatePrivilege)
	{
		m_strUseTemplatePrivilege = strUseTemplatePrivilege;
	}
	
	/**
	 * @param strPrefix the prefix to set
	 */
	public void setPrefix(String strPrefix)
	{
		m_strPrefix = strPrefix;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getPrefix()
	 */
	@Override
	public String getPrefix()
	{
		return m_strPrefix;
	}
	
	/**
	 * @param strSuffix the suffix to set
	 */
	public void setSuffix(String strSuffix)
	{
		m_strSuffix = strSuffix;
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getSuffix()
	 */
	@Override
	public String getSuffix()
	{
		return m_strSuffix;
	}
	
	/**
	 * @param iPadding the padding to set
	 */
	public void setPadding(int iPadding)
	{
		m_iPadding = iPadding;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getPadding()
	 */
	@Override
	public int getPadding()
	{
		return m_iPadding;
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getExtractExpression()
	 */
	@Override
	public String getExtractExpression()
	{
		return m_strExtractExpression;
	}
	
	/**
	 * @param strExtractExpression the extractExpression to set
	 */
	public void setExtractExpression(String strExtractExpression)
	{
		this.m_strExtractExpression = strExtractExpression;
	}
	
	
	/**
	 * @return the m_NumberRangeUsage
	 */
	public NumberRangeUsage getNumberRangeUsage()
	{
		return m_NumberRangeUsage;
	}
	
	/**
	 * The one setter declared on INumberRange, so callers holding only the interface can still
	 * change the usage.
	 */
	@Override
	public void setNumberRangeUsage( NumberRangeUsage numberRangeUsage )
	{
		m_NumberRangeUsage = numberRangeUsage;
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#getNumberRangeStatus()
	 */
	@Override
	public NumberRangeStatus getNumberRangeStatus()
	{
		return m_numberRangeStatus;
	}
	
	/**
	 * @param numberRangeStatus the numberRangeStatus to set
	 */
	public void setNumberRangeStatus(NumberRangeStatus numberRangeStatus)
	{
		m_numberRangeStatus = numberRangeStatus;
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.commons.numberranges.INumberRange#isNumberWithinRange(String)
	 */
	@Override
	public boolean isNumberWithinRange(final String strDocNumber)
	{
		// The padding chooses the test: a range check on the numeric part when it is zero or more,
		// a full regex match when it is negative, and plain rejection when it is negative with no
		// expression.
		boolean bValid = false;
		
		// check if there is a padding
		if(m_iPadding >= 0)
		{			
			// Only NumberFormatException is caught; an invalid expression makes Pattern.compile
			// throw PatternSyntaxException, which leaves the method.
			try
			{
				// Stays -1 when the expression does not match the whole number or has no capture
				// group, and -1 is then compared with the bounds like any parsed value.
				long lNummericalPart = -1;
				
				if(m_strExtractExpression != null && !m_strExtractExpression.isEmpty())
				{
					final Pattern extractionPattern = Pattern.compile(m_strExtractExpression);
					final Matcher extractionMatcher = extractionPattern.matcher(strDocNumber);
					
					// matches() requires the whole document number to match. Example: expression
					// INV-(\d+), bounds 100 to 199: INV-150 yields group 150, in range, so true;
					// INV-250 yields false.
					if(extractionMatcher.matches() && extractionMatcher.groupCount() >= 1)
					{
						lNummericalPart = Long.valueOf( extractionMatcher.group(1) );
					}
				}
				else
				{
					// Without an expression the whole number must be digits with an optional sign:
					// 150 parses and is range-checked, while INV-150 throws NumberFormatException
					// and yields false.
					lNummericalPart = Long.valueOf( strDocNumber );
				}
				
				// Both bounds are inclusive, so the first and last numbers themselves count as in
				// range.
				if(lNummericalPart >= m_lFirstNumber
				&& lNummericalPart <= m_lLastNumber)
				{
					bValid = true;
				}
				else
				{
					bValid = false;
				}
				
				
			}
			catch(NumberFormatException e)
			{
				bValid = false;
			}
		}
		else if(m_strExtractExpression != null && !m_strExtractExpression.isEmpty())
		{
			// With negative padding nothing is extracted or compared with the bounds; any number
			// fully matching the expression counts as in range.
			final Pattern extractionPattern = Pattern.compile(m_strExtractExpression);
			final Matcher extractionMatcher = extractionPattern.matcher(strDocNumber);
			
			if(extractionMatcher.matches())
			{
				bValid = true;
			}
			else
			{
				bValid = false;
			}
		}
		else
		{
			// Negative padding with no expression leaves nothing to test, so every number is
			// rejected.
			bValid = false;
		}
		
		
		return bValid;
	}
	
	
	
	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		
		// The hash uses only the name, matching equals; a null name adds 0, giving 31.
		result = prime * result + ((m_strNumberRangeName == null) ? 0 : m_strNumberRangeName.hashCode());
		
		return result;
	}


	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class comparison, so a subclass instance never equals a NumberRange even with the
		// same name.
		if (getClass() != obj.getClass()) return false;
		NumberRange other = (NumberRange) obj;
		// Two null names count as equal; a HashSet keeps only one of two ranges sharing a name,
		// even if their keys differ.
		if (m_strNumberRangeName == null)
		{
			if (other.m_strNumberRangeName != null) return false;
		}
		else if (!m_strNumberRangeName.equals(other.m_strNumberRangeName)) return false;
		return true;
	}


	@Override
	public String toString()
	{
		// Returns the name alone, which is null when no name was set.
		return getName();
		
	}
}

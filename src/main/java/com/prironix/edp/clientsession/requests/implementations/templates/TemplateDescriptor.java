/*
 * Holds the doctype, number and title of one template. Equality and hashing use only the doctype
 * and number, joined by a separator, so two descriptors that differ only in title count as equal.
 */
package com.prironix.edp.clientsession.requests.implementations.templates;

/**
 * Standard template descriptor. For each template there exists a doctype, a number and a title.
 * 
 */
public class TemplateDescriptor 
{
	private final String m_strDocType;
	private final String m_strDocNumber;
	private final String m_strTitle;
	
	public TemplateDescriptor(String strDocType, String strDocNumber, String strTitle)
	{
		m_strDocType = strDocType;
		m_strDocNumber = strDocNumber;
		m_strTitle = strTitle;
	}
	
	public String getDocType()
	{
		return m_strDocType;
	}
	
	public String getDocNumber()
	{
		return m_strDocNumber;
	}
	
	public String getTitle()
	{
		return m_strTitle;
	}
	
	
	private String getUniqueKey()
	{
		// Example: doctype "A" and number "7" give the key "A&&&7"; a null field is concatenated
		// as the text "null".
		return (m_strDocType + "&&&" +  m_strDocNumber);
	}
	
	@Override
	public int hashCode()
	{
		return getUniqueKey().hashCode();
	}
	
	@Override
	public boolean equals(Object objOther)
	{
		if (objOther instanceof TemplateDescriptor)
			return ((TemplateDescriptor)objOther).getUniqueKey().equals(this.getUniqueKey());
		return false;
	}
}

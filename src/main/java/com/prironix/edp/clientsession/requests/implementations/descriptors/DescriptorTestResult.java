package com.prironix.edp.clientsession.requests.implementations.descriptors;

import java.util.Objects;

public class DescriptorTestResult {

	private final String m_strChapter;
	private final String m_strDesc;
	private final boolean m_bIsValid;
	
	public DescriptorTestResult(String strChapter, String strDesc, boolean bIsValid) {
		
		super();
		
		this.m_strChapter = strChapter;
		this.m_strDesc = strDesc;
		this.m_bIsValid = bIsValid;
	}

	/**
	 * @return the chapter
	 */
	public String getChapter() {
		
		return this.m_strChapter;
	}

	/**
	 * @return the desc
	 */
	public String getDescriptor() {
		
		return this.m_strDesc;
	}

	/**
	 * @return the isValid
	 */
	public boolean isValid() {
		
		return this.m_bIsValid;
	}

	/**
	 * @return an unique identifier representing this {@link DescriptorTestResult}. 
	 * Unique means, within this result all descriptors have a unique Id.
	 */
	public String getUniqueIdentifier() {
		
		return DescriptorTestResult.getUniqueIdentifier(this.getChapter(), this.getDescriptor());
	}
	
	/**
	 * @return an unique identifier built from the given chapter and descriptor.
	 */
	public static String getUniqueIdentifier(String strChapter, String strDesc) {
		
		// For example, chapter "A" and descriptor "b" give "A$$$b", and a null part becomes
		// "null". Validity is not part of the identifier, so a valid and an invalid result for the
		// same pair share it.
		return strChapter+"$$$"+strDesc;
	}

	@Override
	public int hashCode() {
		
		// Validity is part of equality, unlike the unique identifier, so results that differ only
		// in validity are not equal.
		return Objects.hash(this.m_bIsValid, this.m_strChapter, this.m_strDesc);
	}

	@Override
	public boolean equals(Object obj) {
		
		if(this==obj)
			return true;
		
		if(obj==null)
			return false;
		
		// The exact class is compared, so an instance of a subclass never equals a plain
		// DescriptorTestResult.
		if(this.getClass()!=obj.getClass())
			return false;
		
		DescriptorTestResult other = (DescriptorTestResult) obj;
		if(this.m_bIsValid==other.m_bIsValid 
			&& Objects.equals(this.m_strChapter, other.m_strChapter)
			&& Objects.equals(this.m_strDesc, other.m_strDesc))
			return true;
		
		return false;
	}
	
	
}

/*
 * Maps four descriptor states to lowercase wire strings. serialize returns the string, and
 * deserialize matches it ignoring case, so "Accepted" gives ACCEPTED.
 */
package com.prironix.edp.clientsession.requests.implementations.descriptors;

public enum DescriptorStatus {

	ACCEPTED("accepted"),
	
	REJECTED("rejected"),
		
	NEW("new"),
	
	ALL("all");

	private final String m_strRepresentation;
	
	DescriptorStatus(String strRepresentation) {
		
		m_strRepresentation = strRepresentation;
	}
	
	public String serialize() {
		
		return m_strRepresentation;
	}
	
	public static DescriptorStatus deserialize(String strStringRepresentation) {
		
		DescriptorStatus returnValue = null;
		
		// Null, empty or whitespace-only input returns null. Any text that matches none of the
		// four strings also returns null, so callers must handle null.
		if(strStringRepresentation!=null && !strStringRepresentation.isBlank()) {
			
			if(strStringRepresentation.equalsIgnoreCase(ACCEPTED.m_strRepresentation))
				returnValue = DescriptorStatus.ACCEPTED;
			
			else if(strStringRepresentation.equalsIgnoreCase(REJECTED.m_strRepresentation))
				returnValue = DescriptorStatus.REJECTED;
			
			else if(strStringRepresentation.equalsIgnoreCase(NEW.m_strRepresentation))
				returnValue = DescriptorStatus.NEW;
			
			else if(strStringRepresentation.equalsIgnoreCase(ALL.m_strRepresentation))
				returnValue = DescriptorStatus.ALL;
		}
		
		return returnValue;
	}
}

/*
 * Holds an index name, a descriptor and its status. All three fields are final and are set once in
 * the constructor. Values are neither null-checked nor copied, so each getter returns exactly what
 * was passed in.
 */
package com.prironix.edp.clientsession.requests.implementations.descriptors;

public class DescriptorStateData {

	private final String m_strIndex;
	private final String m_strDescriptor;
	private final DescriptorStatus m_Status;
	
	public DescriptorStateData(String strIndex, String strDescriptor, DescriptorStatus status) {
		
		super();
		this.m_strIndex = strIndex;
		this.m_strDescriptor = strDescriptor;
		this.m_Status = status;
	}

	/**
	 * @return the index
	 */
	public String getIndex() {
		return m_strIndex;
	}

	/**
	 * @return the descriptor
	 */
	public String getDescriptor() {
		return m_strDescriptor;
	}

	/**
	 * @return the status
	 */
	public DescriptorStatus getStatus() {
		return m_Status;
	}
	

}

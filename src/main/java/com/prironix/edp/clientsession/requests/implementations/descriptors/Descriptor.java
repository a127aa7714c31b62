/*
 * Holds one descriptor string, its DescriptorStatus and a reference count. GetDescriptorsRequest
 * fills the count from the "hits" attribute of each suggest element and uses 0 when that attribute
 * is missing or not numeric.
 */
package com.prironix.edp.clientsession.requests.implementations.descriptors;

public class Descriptor {

	private final String m_strDescriptor;
	private final DescriptorStatus m_Status;
	private final int m_iRefCount;

	public Descriptor(String strDescriptor, DescriptorStatus status, int iRefCount) {

		super();

		this.m_strDescriptor = strDescriptor;
		this.m_Status = status;
		this.m_iRefCount = iRefCount;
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

	/**
	 * @return the refCount
	 */
	public int getRefCount() {
		return m_iRefCount;
	}
}

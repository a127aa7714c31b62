/*
 * Holds suggestion results as parallel vectors of descriptor, hit-count text and, optionally,
 * descriptor status, all addressed by the same index. The count and contains look only at
 * descriptors.
 */
package com.prironix.edp.clientsession.requests.implementations.suggests;

import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorStatus;

import java.util.Vector;

public class Suggests
{
	private final Vector<String> m_Descriptors;
	private final Vector<String> m_Hits;
	private final Vector<DescriptorStatus> m_DescriptorStatus;
	
	public Suggests()
	{
		m_Descriptors = new Vector<String>();
		m_Hits		  = new Vector<String>();
		m_DescriptorStatus = new Vector<DescriptorStatus>();
	} //End Suggests()
	
	public String getDescriptor(int iIndex)
	{
		// Throws ArrayIndexOutOfBoundsException for an index outside 0 to count-1, as
		// Vector.elementAt does.
		return m_Descriptors.elementAt(iIndex);
	} //End getDescriptor(int iIndex)
	
	public String getHits(int iIndex)
	{
		return m_Hits.elementAt(iIndex);
	} //End getHits(int iIndex)
	
	public DescriptorStatus getDescriptorStatus(int iIndex)
	{
	    DescriptorStatus descriptorStatus;
	    // Only the three-argument add fills the status list, so it can be shorter than the
	    // descriptor list; past its end this returns null instead of throwing.
	    if(iIndex >= m_DescriptorStatus.size())
	        descriptorStatus = null;
	    else 
	        descriptorStatus = m_DescriptorStatus.elementAt(iIndex);
	    
	    return descriptorStatus;
	}
	
	/**
	 * Leaves the status list untouched, so statuses stay index-aligned with descriptors only while
	 * every earlier entry was added with a status.
	 */
	public void addSuggest(String strDescriptor, String strHits)
	{
		m_Descriptors.add(strDescriptor);
		m_Hits.add(strHits);
	} //End addSuggest(String strDescriptor, String strHits)
	
	public void addSuggest(String strDescriptor, String strHits,DescriptorStatus descriptorStatus)
	{
		m_Descriptors.add(strDescriptor);
		m_Hits.add(strHits);
		m_DescriptorStatus.add(descriptorStatus);
	} //End addSuggest(String strDescriptor, String strHits,DescriptorStatus descriptorStatus)
	
	public int getSuggestsCounted()
	{
		return m_Descriptors.size();
	} //End getSuggestsCounted()

	public boolean contains(String strDescriptor)
	{
		boolean bRes = false;
		// Matches by String equals, so case and spacing must be identical.
		if(m_Descriptors.contains(strDescriptor))
			bRes = true;
		
		return bRes;
	} //End contains(String strDescriptor)

} //End Class

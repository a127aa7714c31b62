package com.prironix.edp.desktop.va.model;

import com.prironix.edp.commons.edd.document.model.IEDNode;

/**
 * Holds the ED nodes built for one section. Any node may be null; the clip node starts null and is
 * set only through setClipNode.
 */
public class VANodes
{
	//region label node of VA section 
	private IEDNode m_LabelNode;
	
	//region frame node of VA section 
	private IEDNode m_FrameNode;
	
	//clip node of VA section (e.g. cropped from the source image)
	private IEDNode m_ClipNode;
	
	public VANodes(IEDNode labelNode, IEDNode frameNode)
	{
		m_LabelNode = labelNode;
		m_FrameNode = frameNode;
	}
	
	public IEDNode getLabelNode()
	{
		return m_LabelNode;
	}
	
	public IEDNode getFrameNode()
	{
		return m_FrameNode;
	}
	
	public IEDNode getClipNode()
	{
		return m_ClipNode;
	}

	public void setLabelNode(IEDNode labelNode)
	{
		m_LabelNode = labelNode;
	}
	
	public void setFrameNode(IEDNode frameNode)
	{
		m_FrameNode = frameNode;
	}
	
	public void setClipNode(IEDNode clipNode)
	{
		m_ClipNode = clipNode;
	}
}

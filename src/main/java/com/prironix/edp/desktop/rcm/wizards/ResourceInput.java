/*
 * Wraps a ReportConfigurationResource tree as input for a ComfortTreeWidget by mirroring it into
 * ResourceNode objects once, at construction, under a single root. Later changes to the resources
 * are not picked up by this class. Listener registration does nothing, so no change events are
 * sent.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ctw.ComfortTreeWidget;
import com.prironix.commons.ui.ctw.ICTWInput;
import com.prironix.commons.ui.ctw.ICTWListener;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;

import java.util.List;
import java.util.Vector;

public class ResourceInput implements ICTWInput
{
	private final ComfortTreeWidget m_ctw;
	private final List<ResourceNode> m_rootNodes;

	public ResourceInput(ComfortTreeWidget ctw, ReportConfigurationResource resource)
	{
		m_ctw = ctw;
		m_rootNodes = buildResTree(resource);
	}

	private List<ResourceNode> buildResTree(ReportConfigurationResource resource)
	{
		// The list holds exactly one root, the given resource.
		List<ResourceNode> rootNodes = new Vector<ResourceNode>();
		rootNodes.add(buildResTreeCore(resource, null));
		return rootNodes;
	}
	
	/**
	 * Depth-first recursion that creates each node with its parent before its children, so a
	 * child's path to the top can already be built from that parent.
	 */
	private ResourceNode buildResTreeCore(ReportConfigurationResource resource, ResourceNode parentNode)
	{
		ResourceNode node = new ResourceNode(resource, resource.isFolder(), parentNode);
		for (ReportConfigurationResource childResource : resource.getChildren())
		{
			node.addChildNode(buildResTreeCore(childResource, node));
		}
		return node;
	}

	public ComfortTreeWidget getCTW()
	{
		return m_ctw;
	}

	public List<? extends ICTWNode> getRootNodes()
	{
		return m_rootNodes;
	}

	public void addListener(ICTWListener listener)
	{

	}

	public void removeListener(ICTWListener listener)
	{
	}
}

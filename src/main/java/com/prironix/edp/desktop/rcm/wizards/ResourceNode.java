package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.commons.reporting.resources.ReportConfigurationResource;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * Tree node wrapping one resource. Its ancestor path is captured once, at construction.
 */
public class ResourceNode implements ICTWNode
{
   private final boolean m_bIsFolder;
   private final ResourceNode m_parentNode;
   private final EDPImageRegistry m_registry;
   private final List<ResourceNode> m_children;
   private final ReportConfigurationResource m_resource;
   private final LinkedList<ResourceNode> m_pathToTop = new LinkedList<ResourceNode>();
   
   /**
    * Constructor
    * @param resource
    * @param bIsFolder
    * @param parentNode
    */
   public ResourceNode(ReportConfigurationResource resource, boolean bIsFolder, ResourceNode parentNode)
   {
      this.m_resource = resource;
      this.m_bIsFolder = bIsFolder;
      this.m_children = new ArrayList<ResourceNode>();
      this.m_parentNode = parentNode;
      getAndAddAllParents(m_parentNode);

      m_registry = EDPImageRegistry.getInstance();      
   }
   
   /*
	 * Gets all parents of the given parentNode and pushes them to a stack to show the path to the top of the tree 
	 */
	private void getAndAddAllParents(ResourceNode parentNode)
	{
		if(parentNode != null)
		{
			// push inserts at the front, so the list ends up ordered root-first. For C under B
			// under A this gives [A, B]; a root gets an empty list.
			m_pathToTop.push(parentNode);
			
			if(parentNode.getParent() != null)
				getAndAddAllParents(parentNode.getParent());
		}			
	}
	
	/**
	 * @return Returns a {@link LinkedList} with all parentnodes from the top of the tree to this node. 
	 */
	public LinkedList<ResourceNode> getPathToTop()
	{
		return m_pathToTop;
	}
   
   /**
    * @return Returns <code>true</code> if this node represents a folder otherwise <code>false</code>
    */
   public boolean isFolder()
   {
   	return this.m_bIsFolder;
   }
   
   /**
    * Two roots are always equal. Otherwise both nodes need the same name, the same parent name and
    * equal parents, recursively up to the root. So they must sit at the same depth. The folder
    * flag and other resource data are not compared.
    */
   @Override
   public boolean equals(Object other)
   {
   	String strParent, strOtherParent;
   	
   	if(!(other instanceof ResourceNode))
   		return false;
   	
   	ResourceNode otherNode = (ResourceNode) other;
   	ReportConfigurationResource otherResource = otherNode.getResource();
   	ResourceNode parent = this.getParent();
   	ResourceNode otherParent = otherNode.getParent();
   	
   	//no parents (both are the root)
		if(parent == null && otherParent == null)
			return true;
		
		//one is root but one isn't
		if(parent == null || otherParent == null)
			return false;
   	
   	strParent = parent.getResource().getName();
   	strOtherParent = otherParent.getResource().getName();

   	// Pruefe ob der Name und die Parent des eingegebenen Objektes mit der 
   	// Node des Systems überein stimmt.
   	if( !m_resource.getName().equals(otherResource.getName()) ||
   		 !strParent.equals(strOtherParent) ||
   		 !parent.equals(otherParent) )
   	{   
   		return false;
   	}
   	    	
   	return true;
   }
   
   @Override
   public String getStringValue(String strColumn)
   {
      return this.m_resource.getName();
   }
   
   @Override
   public Image getImage(String strColumn)
   {
   	Image image;
   	
   	if(this.m_bIsFolder)
   	{
   		image = m_registry.getImage("folderIcon");
   	}
   	else
   	{
   		image = m_registry.getImage("documentIcon");
   	}
   	
   	return image;
   }
   
   public ResourceNode getParent()
   {
      return this.m_parentNode;
   }
   
   public List<ResourceNode> getChildren()
   {
      return this.m_children;
   }
   
   /**
    * Never matches any filter definition.
    */
   public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition)
   {
      return false;
   }
   
   /**
    * Add a new child to this {@link ResourceNode}
    * @param newChild -> new child of this node
    */
   public void addChildNode(ResourceNode newChild)
   {
      this.m_children.add(newChild);
   }
   
	/**
	 * Delete all children of this node
	 */
	public void deleteChildren()
	{
		m_children.clear();
	}
	
	/**
	 * Delete a child of this node
	 * @param child
	 * 		The child to delete
	 */
	public void deleteChild(ResourceNode child)
	{
		// Removal goes through equals, so the first child matching by name path is removed, not
		// necessarily the same instance.
		m_children.remove(child);
	}
   
   public ReportConfigurationResource getResource()
   {
      return m_resource;
   }
   
   @Override
   public int hashCode()
   {
   	// Folds in the names of the whole ancestor chain; every root hashes to 0. For example, a
   	// child of root r gives 31*0 + hash(child name); overflow just wraps.
   	if(getParent() == null)
   		return 0;
   	int iHash = getParent().hashCode();
   	iHash = (iHash * 31) + m_resource.getName().hashCode();
   	
   	return iHash;
   }

	public String getTooltip(String strColumn)
	{
		return null;
	}
}

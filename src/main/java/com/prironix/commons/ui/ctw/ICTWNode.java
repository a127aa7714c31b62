package com.prironix.commons.ui.ctw;

import java.util.List;

import org.eclipse.swt.graphics.Image;

/**
 * When using a CTW (column tree widget), then the data provided by the input has to be implement this interface.
 */
public interface ICTWNode
{
	/**
	 * Returns a String-Value for a specific column
	 * @param strColumn The ColumnName
	 * @return The String-Value, or <b>null</b> if not set
	 */
	public String getStringValue(String strColumn);

	/**
	 * Returns the image for a specific column
	 * @param strColumn The Column-Name
	 * @return The image, or <b>null</b> if not set
	 */
	public Image getImage(String strColumn);
	
	/**
	 * Returns the parent node.
	 * @return The parent-node, or <b>null</b> if this node is the root-node
	 */
	public ICTWNode getParent();
	
	/**
	 * Returns the child-nodes of this node.
	 * @return child-node, or an empty Collection<br>
	 * The return Collection CANNOT BE MODIFIED (e.g. adding and/or removing nodes)
	 */
	public List<? extends ICTWNode> getChildren();

	/**
	 * @return <b>true</b> if the node has child-nodes
	 */
	public default boolean hasChildren() {
		return !getChildren().isEmpty();
	}
	
	/**
	 * This methods is called during filtering.<br>
	 * If the descriptor matches the value of any column, then this nods is included.<br>
	 * If not, this node will be hidden.<br>
	 * <b>Note</b>: If the node returns true, all children are included as well, independent of matching this descriptor.
	 * @param strDescr The filter descriptor
	 * @return <b>true</b> if a value of the node matches the descriptor, else <b>false</b>
	 */
	public default boolean matchesDescriptor(String strDescr) {
		return false;
	}

	/**
	 * Returns the tooltip for a specific column
	 * @param strColumn The Column-Name
	 * @return The tooltip, or <b>null</b> if not set
	 */
	public default String getTooltip(String strColumn) {
		return null;
	}

	/**
	 * This methods is called during filtering by the text filter and the checked filter options.<br>
	 * Nodes that only know the text filter match by {@link #matchesDescriptor(String)}.
	 * @param filterDefinition The filter definition
	 * @return <b>true</b> if the node matches the filter definition, else <b>false</b>
	 */
	public default boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		return filterDefinition.getActiveFilterOptions().isEmpty()
				&& matchesDescriptor(filterDefinition.getTextFilterDescriptor());
	}
}

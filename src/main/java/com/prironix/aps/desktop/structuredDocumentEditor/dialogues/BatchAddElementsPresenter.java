/*
 * Collects every place below a block root where an unbounded, non-static element definition may
 * still be added, and builds backslash-separated display paths for them.
 * gatherCreateableElementsOfDocument walks the visible subtree depth first and skips document
 * references. At each node it checks the node's child definitions, and it numbers a path step [n]
 * only when the parent holds several children of that definition. A label map shared across the
 * whole walk marks entries as not unique when a label repeats. getPathFromDocumentRootToBlock
 * renders the block root's absolute path for the dialog header.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogues;

import com.prironix.commons.sys.utils.Pair;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class BatchAddElementsPresenter
{
	/**
	 * A single backslash; candidate paths look like \Doc\Chapter[2]\Note.
	 */
	private static final String PATH_SEPARATOR = "\\";
	private static final String PATH_NUMBERED_ELEMENT_TEMPLATE = "[%d]";

	private final IEDNode m_ParentNode;

	public BatchAddElementsPresenter(IEDNode parentNode)
	{
		m_ParentNode = parentNode;
	}

	public List<EDDNodeWithPath> gatherCreateableElementsOfDocument()
	{
		List<EDDNodeWithPath> createableElements = new ArrayList<>();
		Map<String, EDDNodeWithPath> usedLabels = new HashMap<>();
		// The walk starts with the separator followed by the root's own label, so every candidate
		// path begins with "\" and the root label.
		gatherCreateableElementsOfSubtree(createableElements, usedLabels, m_ParentNode, PATH_SEPARATOR + m_ParentNode.getLabel());
		return createableElements;
	}

	private void gatherCreateableElementsOfSubtree(List<EDDNodeWithPath> createableElements, Map<String, EDDNodeWithPath> usedLabels, IEDNode parentNode, String strCurPath)
	{
		gatherCreatableElementsOfNode(createableElements, usedLabels, parentNode, strCurPath);

		// Counts children per definition so that repeated siblings get 1-based indexes in visit
		// order.
		Map<IEDDNode, Integer> numberOfChildElements = new HashMap<>();
		for (IEDNode childNode : parentNode.getVisibleChildElements())
		{
			if (childNode.isDocumentReference())
			{
				continue;
			}

			IEDDNode nodeDef = childNode.getDefinition();
			// For three Chapter children the counts become 1, 2 and 3, giving Chapter[1],
			// Chapter[2] and Chapter[3]; a lone Chapter gets no index.
			Integer intNumberOfElements = numberOfChildElements.getOrDefault(nodeDef, 0) + 1;
			numberOfChildElements.put(nodeDef, intNumberOfElements);
			String strNextPath;
			if (parentNode.getChildrenByDef(nodeDef).size() > 1)
				strNextPath = strCurPath + PATH_SEPARATOR + childNode.getLabel() + String.format(PATH_NUMBERED_ELEMENT_TEMPLATE, intNumberOfElements);
			else
				strNextPath = strCurPath + PATH_SEPARATOR + childNode.getLabel();
			gatherCreateableElementsOfSubtree(createableElements, usedLabels, childNode, strNextPath);
		}
	}

	private void gatherCreatableElementsOfNode(List<EDDNodeWithPath> createableElements, Map<String, EDDNodeWithPath> usedLabels, IEDNode node, String strCurPath)
	{
		// A null list of child definitions ends the check for this node without adding anything.
		List<? extends IEDDNode> childNodes = node.getChildDefinitions();
		if (childNodes == null)
		{
			return;
		}

		for (IEDDNode potentialChildNode : childNodes)
		{
			// Only definitions with an unbounded maximum count qualify; static ones and those the
			// node cannot take another instance of are then dropped.
			if (potentialChildNode.getMax() != Integer.MAX_VALUE)
				continue;
			if (potentialChildNode.isStatic())
				continue;
			if (!node.isAbleToContainMoreChildrenOfType(potentialChildNode, 0))
				continue;
			
			// Add EDDNode if it matches all the requirements
			EDDNodeWithPath nodeWithPath = new EDDNodeWithPath(node, potentialChildNode, strCurPath + PATH_SEPARATOR + potentialChildNode.getLabel());
			// The first entry with a label stays in the map, and each later duplicate clears the
			// flag on itself and on that first entry, so with three equal labels all three end up
			// non-unique.
			EDDNodeWithPath existingNodeWithSameLabel = usedLabels.get(potentialChildNode.getLabel());
			if (existingNodeWithSameLabel == null)
			{
				usedLabels.put(potentialChildNode.getLabel(), nodeWithPath);
			}
			else
			{
				existingNodeWithSameLabel.setHasUniqueLabel(false);
				nodeWithPath.setHasUniqueLabel(false);
			}
			createableElements.add(nodeWithPath);
		}
	}

	public String getPathFromDocumentRootToBlock()
	{
		StringBuilder sbPath = new StringBuilder();

		// For a block root without a parent no header path is built and null is returned.
		if (m_ParentNode.getParent() == null)
		{
			return null;
		}

		List<Pair<IEDNode, Integer>> path = m_ParentNode.getRepeateableElementAwareAbsolutePath();
		Iterator<Pair<IEDNode, Integer>> itPathElements = path.iterator();
		while (itPathElements.hasNext())
		{
			Pair<IEDNode, Integer> curPathElement = itPathElements.next();

			IEDNode curNode = curPathElement.getValue1();
			String strLabel = curNode.getLabel();

			// The position is 0-based and is shown 1-based. It is shown even at position 0 when
			// the parent has further elements of the same definition, e.g. root Doc plus a Chapter
			// at position 1 gives "Doc\Chapter[2]", with no leading separator.
			int iPos = curPathElement.getValue2();
			sbPath.append(strLabel);
			if (iPos != 0 || hasParentOtherElementsOfSameType(curNode))
				sbPath.append(String.format(PATH_NUMBERED_ELEMENT_TEMPLATE, iPos + 1));
			if (itPathElements.hasNext())
			{
				sbPath.append(PATH_SEPARATOR);
			}
		}

		return sbPath.toString();
	}

	// TODO: Make a method in iednode that does the same
	private boolean hasParentOtherElementsOfSameType(final IEDNode node)
	{
		// True only when the parent has more than one child of the node's definition, the node
		// itself included; false for a parentless node.
		IEDNode parentNode = node.getParent();
		if (parentNode == null)
		{
			return false;
		}

		if (parentNode.getChildrenByDef(node.getDefinition()).size() > 1)
		{
			return true;
		}

		return false;
	}

	/**
	 * Candidate entry holding the existing node to insert under, the definition to create there,
	 * the display path and whether the label is unique among all candidates. Only the uniqueness
	 * flag changes after construction, and the private constructor lets only the enclosing
	 * presenter create instances.
	 */
	public static final class EDDNodeWithPath
	{
		final IEDNode m_Parent;
		final IEDDNode m_Node;
		final String m_strPathToNode;
		boolean m_bNodeHasUniqueLabel;

		private EDDNodeWithPath(IEDNode parent, IEDDNode node, String strPath)
		{
			m_Parent = parent;
			m_Node = node;
			m_strPathToNode = strPath;
			m_bNodeHasUniqueLabel = true;
		}

		public void setHasUniqueLabel(boolean bHasUniqueLabel)
		{
			m_bNodeHasUniqueLabel = bHasUniqueLabel;
		}

		public IEDNode getParent()
		{
			return m_Parent;
		}

		public IEDDNode getNodeDef()
		{
			return m_Node;
		}

		public String getPathToNode()
		{
			return m_strPathToNode;
		}

		public boolean hasUniqueLabel()
		{
			return m_bNodeHasUniqueLabel;
		}
	}
}

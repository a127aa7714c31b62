package com.prironix.edp.commons.edd.definition.model;

import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.document.filter.IEDDNodeFiler;
import com.prironix.edp.commons.edd.document.model.AttributeNode;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;

import java.util.List;
import java.util.Vector;

/**
 * EDD attribute node definition.
 */
public class DocDefAttribute extends AbstractDocDefNode
{
	/**
	 * Constructs an EDD attribute node.
	 *
	 * @param strLocalName
	 *        the name
	 * @param parentEDD
	 *        the parent EDD definition
	 * @param docDef
	 *        the document definition
	 * @param parent
	 *        the parent definition
	 */
	public DocDefAttribute(EDDModel parentEDD, String strLocalName, DocumentDefinition docDef, IEDDNode parent)
	{
		// Same as the full constructor, with a null data type.
		this(parentEDD, null, strLocalName, docDef, parent);
	}

	/**
	 * Constructs an EDD attribute node.
	 *
	 * @param parentEDD
	 *        the parent EDD definitions
	 * @param dataType
	 *        the datatype
	 * @param strLocalName
	 *        the name
	 * @param docDef
	 *        the document definition
	 * @param parent
	 *        the parent definition
	 */
	public DocDefAttribute(EDDModel parentEDD, AbstractDataType dataType, String strLocalName, DocumentDefinition docDef, IEDDNode parent)
	{
		super(parentEDD, dataType, strLocalName, docDef, parent);
		// Attributes default to optional and single-valued. setMax runs after super so the 0/1
		// check below applies to the initial value too.
		setMin(0);
		setMax(1);
	}

	/**
	 * Attributes are accepted at every nesting level.
	 */
	@Override
	public boolean isInLevelRange(int level)
	{
		return true;
	}

	@Override
	public IEDNode createEDNode(IEDNode parent, IEDPDocument doc)
	{
		AttributeNode node = new AttributeNode(this, doc, parent);
		// The node is initialised before it is attached, so the parent never holds an
		// uninitialised child. With a null parent the node is returned unattached.
		initNode(node);

		if (parent != null)
			parent.addChild(node);

		return node;
	}

	@Override
	public List<IEDDNode> getChildren()
	{
		// An attribute never has children
		return new Vector<IEDDNode>();
	}

	@Override
	public IEDDNode getChild(String strPrefix, String strLocalName)
	{
		// opposite to getChildren you can search for childs in an attribute,
		// but you will not find any ;)
		return null;
	}

	@Override
	public boolean hasChildren()
	{
		// An attribute never has children
		return false;
	}

	@Override
	public void setMax(int iMax)
	{
		// An attribute can occur at most once, so only 0 or 1 is allowed. Any other value throws
		// EDDRuntimeException with the localized "docdefattribute_invalidmaxvalue" text.
		if (iMax != 0 && iMax != 1)
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("docdefattribute_invalidmaxvalue"));

		super.setMax(iMax);
	}

	@Override
	public void clearChildCache()
	{
		// not needed for the DocDefAttribute
	}

	@Override
	public boolean removeChild(AbstractDocDefNode node)
	{
		// not needed for the DocDefAttribute
		return false;
	}

	@Override
	public List<IEDDNode> getNodes(IEDDNodeFiler filter)
	{
		// The attribute itself is the only candidate, so the result holds zero or one entry. The
		// filter must not be null.
		List<IEDDNode> matchingNodes = new Vector<IEDDNode>();
		if (filter.acceptsNode(this))
		{
			matchingNodes.add(this);
		}
		return matchingNodes;
	}
}

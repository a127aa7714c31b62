/*
 * Selects nodes whose definition is exactly the given definition object, compared by reference
 * with ==, so an equal but distinct definition instance is rejected.
 */
package com.prironix.edp.commons.edd.document.filter;

import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;

public class DefinitionNodeFilter implements INodeFilter {

    private IEDDNode m_MyDef = null;

    public DefinitionNodeFilter(IEDDNode defNode) {
	m_MyDef = defNode;
    }

    @Override
    public boolean acceptsNode(IEDNode node) {
	if (node.getDefinition() == m_MyDef) {
	    return true;
	}
	return false;
    }

}

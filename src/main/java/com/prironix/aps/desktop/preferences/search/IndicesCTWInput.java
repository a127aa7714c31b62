/*
 * Input for the available indices tree. It keeps its own copy of the given rows and exposes them,
 * read-only, as the tree's root nodes.
 */
package com.prironix.aps.desktop.preferences.search;

import com.prironix.commons.ui.ctw.impl.AbstractCTWInput;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class IndicesCTWInput extends AbstractCTWInput {

	private final List<IndexCTWNode> m_indexCTWNodes;

	public IndicesCTWInput(List<IndexCTWNode> indexCTWNodes) {
		m_indexCTWNodes = new ArrayList<>(indexCTWNodes);

	}

	@Override
	public List<IndexCTWNode> getRootNodes() {
		return Collections.unmodifiableList(m_indexCTWNodes);
	}

}

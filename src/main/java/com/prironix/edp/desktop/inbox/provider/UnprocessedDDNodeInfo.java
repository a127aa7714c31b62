package com.prironix.edp.desktop.inbox.provider;

import com.prironix.edp.commons.dyndata.nodes.IDynDataNodeInfo;

/**
 * Container for nodes which were not processed by certain operations (save, open, print)
 *
 */
public class UnprocessedDDNodeInfo {
	
	private final IDynDataNodeInfo m_NodeInfo;
	private final String m_strMessage;

	public UnprocessedDDNodeInfo(IDynDataNodeInfo nodeInfo, String strMessage) {
		m_NodeInfo = nodeInfo;
		m_strMessage = strMessage;
	}
	
	public IDynDataNodeInfo getNodeInfo() {
		return m_NodeInfo;
	}
	
	public String getMessage() {
		return m_strMessage;
	}

}

/*
 * Holder with final fields that pairs a matched attachment node and its media id with the
 * attachment file; a null file marks an attachment known only from the document, with no file
 * found in the work directory.
 */
package com.prironix.edp.commons.document;

import java.io.File;

import net.sf.saxon.om.NodeInfo;

public class AttachmentInfo {
	private final NodeInfo m_AttachmentNode;
	private final File m_fWorkdirAttachment;
	private final String m_strAttachmentId;
	
	
	public AttachmentInfo(NodeInfo attachmentNode, File fWorkdirAttachment, String strAttachmentId) {
		super();
		
		m_AttachmentNode = attachmentNode;
		m_fWorkdirAttachment = fWorkdirAttachment;
		m_strAttachmentId = strAttachmentId;
	}
	
	public NodeInfo getAttachmentNode() {
		return m_AttachmentNode;
	}
	
	public File getAttachmentFile() {
		return m_fWorkdirAttachment;
	}

	public String getAttachmentId() {
		return m_strAttachmentId;
	}
	
	/**
	 * True exactly when a non-null file was passed to the constructor.
	 */
	public boolean hasAttachmentFile() {
		if (m_fWorkdirAttachment != null) { return true; }
		else {
			return false;
		}
	}
}

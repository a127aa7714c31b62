/*
 * Holds one piece of descriptor text together with an SWT Point giving where that piece sat in the
 * original text; both values are set in the constructor and only read afterwards, and the getter
 * returns the stored Point itself.
 */
package com.prironix.edp.ui.search.model;

import org.eclipse.swt.graphics.Point;

public class DescriptorPartInfo {
	
	private String m_strDescPart;
	private Point m_pOriginalTextPos;

	public DescriptorPartInfo(String _strDescPart, Point _pOriginalTextPos) {
		this.m_strDescPart = _strDescPart;
		this.m_pOriginalTextPos = _pOriginalTextPos;
	}

	public String getDescPart() {
		return m_strDescPart;
	}

	public Point getOriginalTextPos() {
		return m_pOriginalTextPos;
	}

}

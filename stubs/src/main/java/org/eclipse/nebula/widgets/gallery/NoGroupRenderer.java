/*
 * STAND-IN for Nebula's org.eclipse.nebula.widgets.gallery.NoGroupRenderer, which Maven Central
 * does not serve. Written for this project from its callers; only the members they use.
 *
 * Lays the items of a Gallery out as tiles of one size in rows, without group headers.
 */
package org.eclipse.nebula.widgets.gallery;

public class NoGroupRenderer {

	private int m_iItemWidth = 64;
	private int m_iItemHeight = 64;
	private int m_iMinMargin = 10;
	private boolean m_bAutoMargin;
	private boolean m_bAlwaysExpanded;

	public void setItemSize(int iWidth, int iHeight) {
		m_iItemWidth = Math.max(1, iWidth);
		m_iItemHeight = Math.max(1, iHeight);
	}

	public int getItemWidth() {
		return m_iItemWidth;
	}

	public int getItemHeight() {
		return m_iItemHeight;
	}

	public void setMinMargin(int iMinMargin) {
		m_iMinMargin = Math.max(0, iMinMargin);
	}

	public int getMinMargin() {
		return m_iMinMargin;
	}

	/** whether the free width is shared equally between the tiles */
	public void setAutoMargin(boolean bAutoMargin) {
		m_bAutoMargin = bAutoMargin;
	}

	public boolean getAutoMargin() {
		return m_bAutoMargin;
	}

	/** kept only; without group headers all groups are always expanded */
	public void setAlwaysExpanded(boolean bAlwaysExpanded) {
		m_bAlwaysExpanded = bAlwaysExpanded;
	}
}

/*
 * Base for the rows of the favorite indices table. Each row carries a mutable key shortcut and
 * answers the Index and Shortcut columns, while subclasses supply the index text. Rows are flat,
 * with no parent or children, and never match a filter.
 */
package com.prironix.aps.desktop.preferences.search;

import com.prironix.commons.ui.ctw.ICTWFilterDefinition;
import com.prironix.commons.ui.ctw.ICTWNode;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.swt.graphics.Image;

public abstract class AbstractFavoriteIndexCTWNode implements ICTWNode {

	public static final String COLUMN_INDEX = "Index";
	public static final String COLUMN_SHORTCUT = "Shortcut";

	protected static final String EMPTY_VALUE = ""; //$NON-NLS-1$

	/**
	 * Mutable so that the owning input can renumber shortcuts when rows are added, removed or
	 * moved.
	 */
	private KeyStroke m_shortcut;

	public AbstractFavoriteIndexCTWNode(KeyStroke shortcut) {
		m_shortcut = shortcut;
	}

	public KeyStroke getShortcut() {
		return m_shortcut;
	}

	public void setShortcut(KeyStroke shortcut) {
		m_shortcut = shortcut;
	}

	@Override
	public String getStringValue(String strColumn) {
		switch (strColumn) {
		case COLUMN_INDEX:
			return getIndexDisplayValue();
		case COLUMN_SHORTCUT:
			// A row without a shortcut shows an empty cell, and any unknown column does too.
			return (m_shortcut == null ? EMPTY_VALUE : m_shortcut.format());
		default:
			return EMPTY_VALUE;
		}
	}

	public Image getImage(String strColumn) {
		return null;
	}

	public String getTooltip(String strColumn) {
		return null;
	}

	public ICTWNode getParent() {
		return null;
	}

	public List<? extends ICTWNode> getChildren() {
		return Collections.emptyList();
	}

	public boolean matchesFilterDefinition(ICTWFilterDefinition filterDefinition) {
		return false;
	}

	protected abstract String getIndexDisplayValue();

}

/*
 * Pairs a list item with a flag telling whether it is the default item, so one table row can show
 * both.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.edd.definition.datatypes.ListItem;

import java.util.Objects;

public class ListItemData {
	private final ListItem m_Item;
	private final boolean m_bIsDefault;
	
	public ListItemData(ListItem item, boolean bIsDefault) {
		super();
		m_Item = item;
		m_bIsDefault = bIsDefault;
	}

	public ListItem getItem() {
		return m_Item;
	}

	public boolean isDefault() {
		return m_bIsDefault;
	}

	/**
	 * Equality and hash use only the item, so wrappers of equal items compare equal even when only
	 * one of them is flagged default; hashCode stays consistent with equals.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(m_Item);
	}

	@Override
	public boolean equals(Object objOther) {
		if (this == objOther)
			return true;
		if (objOther == null)
			return false;
		if (getClass() != objOther.getClass())
			return false;
		ListItemData other = (ListItemData) objOther;
		return Objects.equals(m_Item, other.m_Item);
	}
}

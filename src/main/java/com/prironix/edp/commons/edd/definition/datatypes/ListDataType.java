/*
 * Holds the ordered choices of a selection list, plus the position of the default choice, and
 * keeps two lookups, by value and by label, in step with that list. setValue and setLabel use the
 * lookups to refuse a value or label already held by another item, throwing EDDRuntimeException.
 * The move methods reorder the list and shift the default index so it still points at the same
 * item.
 */
package com.prironix.edp.commons.edd.definition.datatypes;

import com.prironix.edp.commons.edd.EDDMessages;
import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * A datatype configuring a list of values to be displayed to and selectable by the user when entering a document.
 */
public class ListDataType extends AbstractDataType
{
	
	private final List<ListItem> m_Items = new Vector<ListItem> ();
	
	private int m_iDefaultItemIndex = 0;
	
	
	/** lookups by value and by label, used to reject duplicates */
	private final Map<String,ListItem> m_ExistingItems = new HashMap<String,ListItem> ();
	private final Map<String,ListItem> m_ExistingLabels = new HashMap<String,ListItem> ();
	
	
	public ListDataType(String strID, DocDefDictionaryManager dict) {
		super(strID,dict);
	}
	
	
	/**
	 * Appends the item. With bIsDefault set, the default index becomes the size before appending,
	 * which is the new item's position: for example, 2 when two items already exist. Both lookups
	 * are written with put, so an entry with the same value or label is replaced rather than
	 * refused.
	 */
	public boolean addItem(ListItem item, boolean bIsDefault) {
		if (bIsDefault) m_iDefaultItemIndex = m_Items.size();
		m_ExistingItems.put(item.getValue(), item);
		m_ExistingLabels.put(item.getLabel(), item);
		return m_Items.add(item);
	}
	
	
	/**
	 * Drops the lookup entries for the item's value and label, then removes the first equal item
	 * from the list; the default index is not touched.
	 */
	public boolean removeItem(ListItem item) {
		m_ExistingItems.remove(item.getValue());
		m_ExistingLabels.remove(item.getLabel());
		return m_Items.remove(item);
	}
	
	
	@Override
	public List<ListItem> getListItems() {
		// The live list is returned, so edits made through it do not reach the two lookups.
		return m_Items;
	}

	
	@Override
	public int getDefaultItemIndex() {
		return this.m_iDefaultItemIndex;
	}
	
	
	public void setValue(ListItem curItem, String strValue)
	{
		// Skipping an unchanged value keeps an item from colliding with its own lookup entry.
		if (!curItem.getValue().equals(strValue)) {

			if (m_ExistingItems.get(strValue)!=null) {
				
				throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("listdatatype_itemalreadyexists"));
			}
			
			m_ExistingItems.remove(curItem.getValue());
			m_ExistingItems.put(strValue, curItem);
			
			curItem.setValue(strValue);
		}
	}
	

	public void setLabel(ListItem curItem, String strLabel)
	{
		if (!curItem.getLabel().equals(strLabel)) {

			if (m_ExistingLabels.get(strLabel)!=null) {
				throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("listdatatype_itemalreadyexists"));
			}
			
			m_ExistingLabels.remove(curItem.getLabel());
			m_ExistingLabels.put(strLabel, curItem);
			
			curItem.setLabel(strLabel);
		}
	}
	

	public void setDefaultItemIndex(int iDefaultItemIndex) {
		this.m_iDefaultItemIndex = iDefaultItemIndex;
	}
	
	
	
	public void moveItemUp(ListItem item)
	{
		int iIndex = m_Items.indexOf(item);
		
		// Taken before the list changes, because afterwards the indices have shifted.
		boolean bIsDefault = (m_iDefaultItemIndex==iIndex);
		
		// indexOf gives -1 for an absent item, so both a missing item and the first item end in
		// the exception.
		if (iIndex>0) 
		{ 
			m_Items.remove(iIndex); 
			m_Items.add((iIndex-1), item);
			
			if (bIsDefault==true) {
				m_iDefaultItemIndex = iIndex-1;    
			} else {
				// The item that was above trades places with the moved one: with default 2 and the
				// item at 3 moved up, the default becomes 3.
				if (m_iDefaultItemIndex==(iIndex-1)) {
					m_iDefaultItemIndex = iIndex;
				}
			}
		}
		else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("listdatatype_cannotmoveitemup"));
		}
	}
	

	public void moveItemDown(ListItem item)
	{
		int iIndex = m_Items.indexOf(item);
		
		boolean bIsDefault = (m_iDefaultItemIndex==iIndex);
		
		// The last item has no place below it and -1 marks an absent item; both throw.
		if (iIndex>=0 && iIndex<(m_Items.size()-1)) 
		{
			m_Items.remove(iIndex); 
			m_Items.add((iIndex+1), item);
			
			if (bIsDefault==true) {
				m_iDefaultItemIndex = iIndex+1;    
			} else {
				if (m_iDefaultItemIndex==(iIndex+1)) {
					m_iDefaultItemIndex = iIndex;
				}
			}
		}
		else {
			throw new EDDRuntimeException(EDDMessages.getInstance().getStaticText("listdatatype_cannotmoveitemdown"));
		}
	}
	

	/* ================================================================================================= *
	 * AbstractDataType                                                                                  *
	 * ================================================================================================= */
	@Override
	public Behaviour getBehaviour() {
		return Behaviour.LIST;
	}

	
	@Override
	public boolean isAutonumbered() {
		return false;
	}

	
	@Override
	public boolean isDocnum() {
		return false;
	}

	
	@Override
	public String getAutonumber() {
		return null;
	}

	
	@Override
	public String getIndex() {
		return null;
	}

	
	@Override
	public boolean isIndexed() {
		return false;
	}

	
	@Override
	public boolean hasValue() {
		return true;
	}

	
	@Override
	public boolean isAttachment() {
		return false;
	}

	
	@Override
	public boolean isValueEditable() {
		return true;
	}
	

	@Override
	public boolean isList() {
		return true;
	}

	
	@Override
	public boolean isHyperlink() {
		return false;
	}
	

	@Override
	public boolean isReference() {
		return false;
	}
		
}

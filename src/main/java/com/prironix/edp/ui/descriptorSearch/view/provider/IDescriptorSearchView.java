package com.prironix.edp.ui.descriptorSearch.view.provider;

/**
 * 
 * Represents the impl-interface of the Descriptor Search View
 * 
 */
public interface IDescriptorSearchView {

	/**
	 * Resets the list of Descriptors with the new number of descriptors
	 * 
	 * @param iNewNumberOfElements (new number of elements)
	 */
	public void resetDescriptorList(int iNewNumberOfElements);
}

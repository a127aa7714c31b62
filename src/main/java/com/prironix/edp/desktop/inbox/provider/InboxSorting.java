package com.prironix.edp.desktop.inbox.provider;

public enum InboxSorting {

	TITLE_ASC,TITLE_DESC,CREATED_ASC,CREATED_DESC;
	
	
	/**
	 * 
	 * @return the default sorting option
	 */
	public static InboxSorting getDefault(){
		return InboxSorting.CREATED_DESC;
	}


	/**
	 * Returns the lower-case constant name, which is also used as radio state of the sorting command.
	 */
	@Override
	public String toString() {
		return this.name().toLowerCase();
	}
	
	
}

package com.prironix.edp.desktop.systemmessages;

import org.eclipse.swt.graphics.Image;

public interface ISystemMessage {

	/**
	 * AbstractSystemMessage gives icons only to these two types; a new type would show none.
	 */
	public enum SystemMessageType {
		smInfo,
		smError
	}
	
	public Image getIcon();
	public SystemMessageType getType();
	public String getSource();
	public String getTime();	
	public String getMessage();	
	/**
	 * 
	 * @return In case of an exception, the localized message of the "real" exception (or an empty string).
	 *         Otherwise something like "missing details message" should be returned.
	 */
	public String getDetailsMessage();	
	
	/**
	 *  
	 * @return In case of an exception, the stack trace of the "real" exception will be returned. 
	 *         Otherwise something like "missing details" should be returned. 
	 */
	public String getDetails();	
}

/*
 * System message with no attached exception. Its details and details message are fixed localized
 * placeholder labels rather than data taken from the message.
 */
package com.prironix.edp.desktop.systemmessages;

public class DefaultSystemMessage extends AbstractSystemMessage {
	
	public DefaultSystemMessage(SystemMessageType type, String strMessage, String strSource) {
		super(type, strMessage, strSource);
	}
	
	public String getDetails() {
		return SystemMessageViewMessages.DefaultSystemMessage_label_missingdetails;
	}
	public String getDetailsMessage() {
		return SystemMessageViewMessages.DefaultSystemMessage_label_missingdetailsmessage;
	}
}

/*
 * Contract that the system message command handlers call on the active part. It covers showing a
 * message list, reading the selection, opening details and deleting messages.
 */
package com.prironix.edp.desktop.systemmessages;

import java.util.List;

public interface ISystemMessageView {

	void showMessages(List<ISystemMessage> systemMessages);
	ISystemMessage getSelectedElement();
	void openDetailsForElement(ISystemMessage systemMessage);
	public void handleShowDetailsClicked();
	public void handleDeleteSelectedSystemMessages();
	ISystemMessage[] getSelectedElements();
	public void handleDeleteAllSystemMessages();
	
}

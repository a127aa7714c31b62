/*
 * View contract through which a presenter reads and sets the user groups chosen on the privilege
 * page, and sets its title, description and header message.
 */
package com.prironix.edp.desktop.jm.wizards.massOp.view.wizard.pages;

import com.prironix.commons.ui.wizards.IModelbasedPage;
import com.prironix.edp.commons.usermanagement.Group;

import java.util.List;

public interface IAssignPrivilegePage extends IModelbasedPage
{
	List<Group> getSelectedGroups();
	void setSelectedGroups(List<Group> listSelectedGroups);
	void setTitle(String strTitle);
	void setDescription(String strDescription);
	void setMessage(String strNewMessage, int iNewType);
}

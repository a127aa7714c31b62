/*
 * A wizard page that can copy its view into its model and back, and that can set its title and
 * messages.
 */
package com.prironix.edp.desktop.jm.wizards.common;

public interface IModelbasedPage {

    void updateModelFromView();

    void updateViewFromModel();

    void setTitle(String newTitle);

    void setDescription(String newDescription);

    void setMessage(String newMessage, int newType);

}

package com.prironix.commons.ui.wizards;

public interface IModelbasedPage{

    /**
     * Sets the title for this page.
     * @param title the title
     */
    void setTitle(String title);

    /**
     * Sets the description for this page.
     * @param description the description of this page
     */
    void setDescription(String description);

    /**
     * Sets the message for this page.
     * 
     * @param newMessage the message to be displayed to the user
     * @param newType the status type. Must be one of: <p>
     *        <ul>
     *        <li>{@link IMessageProvider#NONE}</li>
     *        <li>{@link IMessageProvider#INFORMATION}</li>
     *        <li>{@link IMessageProvider#WARNING}</li>
     *        <li>{@link IMessageProvider#ERROR}</li>
     *        </ul>
     */
    void setMessage(String newMessage, int newType);

    /**
     * Writes widget values into the model. The wizard calls it before leaving this page.
     */
    void updateModelFromView();

    /**
     * Refreshes widgets from the model. The wizard calls it once this page has become the shown
     * one.
     */
    void updateViewFromModel();

}

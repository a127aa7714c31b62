package com.prironix.commons.ui.dialogs;

import com.prironix.commons.sys.utils.messages.AbstractMessages;

import java.util.ResourceBundle;

/**
 * Class responsible for the message localization
 */
public class DialogsMessages extends AbstractMessages
{
	/**
	 * the minimum precondition - the package of the messages properties
	 */
	private static final String BUNDLE_NAME = "com.prironix.commons.ui.dialogs.DialogsMessages";
	/**
	 * The bundle is loaded once, when the class is initialised. A missing bundle makes the first
	 * use of the class fail.
	 */
	private static final ResourceBundle RESOURCE_BUNDLE = ResourceBundle.getBundle(BUNDLE_NAME);
	private static DialogsMessages s_Instance;

	/**
	 * the private constructor to avoid instantiation of this class as this is a "singleton"
	 */
	private DialogsMessages()
	{
	}
	
	/**
	 * accessor to the class' instance
	 * @return DialogsMessages the ONE and ONLY instance
	 */
	public static DialogsMessages getInstance()
	{
		// The instance is created on the first call and reused after that.
		if(s_Instance == null)
			s_Instance = new DialogsMessages();
		return s_Instance;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.prironix.commons.sys.utils.messages.AbstractMessages#getResourceBundle()
	 */
	protected ResourceBundle getResourceBundle()
	{
		return RESOURCE_BUNDLE;
	}
}

package com.prironix.commons.ui.notification;

/**
 * Told when the user clicks a notification shown by {@link TrayTooltipNotification}.
 */
public interface ITrayNotificationCallbackHandler {

	/** The user clicked the notification. */
	public void tooltipSelected();
}

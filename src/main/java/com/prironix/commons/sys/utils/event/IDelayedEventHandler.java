package com.prironix.commons.sys.utils.event;

/**
 * Handles the events of a {@link DelayedEventController}. It is called on the controller's own
 * thread once the delay has passed without a further event.
 */
public interface IDelayedEventHandler
{
    void handleEvent();
}

package com.prironix.commons.ui.tools;

/**
 * Told how a runnable started by {@link CustomBusyIndicator#asyncShowWhile} ended; called in the
 * runner thread, not the UI thread.
 */
public interface IAsyncShowWhileCallback {

    /** The runnable finished normally. */
    void jobFinished();

    /** The runnable threw the given exception. */
    void jobFailed(Exception e);

    /** The busy feedback was stopped; called last in every case. */
    void busyFeedbackStopped();
}

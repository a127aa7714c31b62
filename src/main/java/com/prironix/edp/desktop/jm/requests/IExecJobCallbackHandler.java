/*
 * Callbacks that a job execution thread uses to report success, failure or timeout.
 */
package com.prironix.edp.desktop.jm.requests;

public interface IExecJobCallbackHandler {

    public void jobExecuted(boolean jobHandledByServer);

    public void jobExecutionFailed(Exception e);

    public void jobExecutionTimedOut();
}

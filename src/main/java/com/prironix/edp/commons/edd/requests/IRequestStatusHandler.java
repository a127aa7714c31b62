/*
 * Declares the callbacks a request uses to report its stages: preparing, running, completed,
 * handled or canceled.
 */
package com.prironix.edp.commons.edd.requests;

public interface IRequestStatusHandler {

	public abstract void RequestPreparing();

	public abstract void RequestRunning();

	public abstract void RequestCompleted();

	public abstract void RequestHandled();

	public abstract void RequestCanceled();

}

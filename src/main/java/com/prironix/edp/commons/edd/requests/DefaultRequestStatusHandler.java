/*
 * Gives an implementation of the request status callbacks in which every method ignores its
 * notification.
 */
package com.prironix.edp.commons.edd.requests;

public class DefaultRequestStatusHandler implements IRequestStatusHandler 
{
	@Override
	public void RequestCanceled() { }
	@Override
	public void RequestCompleted() { }
	@Override
	public void RequestHandled() { }
	@Override
	public void RequestPreparing() { }
	@Override
	public void RequestRunning() { }
}

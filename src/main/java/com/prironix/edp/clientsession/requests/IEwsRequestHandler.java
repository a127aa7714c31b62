package com.prironix.edp.clientsession.requests;

/**
 * Callbacks that report whether an AbstractEwsRequest finished or failed with an exception.
 */
public interface IEwsRequestHandler {

	/**
	 * Wird aufgerufen, wenn der Request abgearbeitet wurde.
	 */
	public void onDone(AbstractEwsRequest p_request);

	/**
	 * Wird aufgerufen, wenn bei der Abarbeitung des Requests ein Fehler aufgetreten ist.
	 * 
	 * @param p_request
	 * @param p_Exception
	 */
	public void onException(AbstractEwsRequest p_request, Exception p_Exception);

}

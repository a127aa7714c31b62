package com.prironix.edp.clientsession.requests;

/**
 * Use this interface to communicate with an {@link AbstractEDPRequest}.
 * 
 *
 */
public interface IRequestProgressHandler
{
    /**
     * Cancels the current Request as soon as possible.
     *
     */
    void cancel();
}

/*
 * RequestJob calls onSuccess after the response input is handled, and onError on any exception.
 */
package com.prironix.edp.clientsession.requests;

public interface IRequestResultHandler<E extends AbstractEDPRequest>
{
    void onSuccess( E req);
    void onError( E req);
}

/*
 * Names the kinds of client that can log in; LoginRequest sends the lowercase name.
 */
package com.prironix.edp.clientsession.requests.implementations.login;

public enum EDPClient
{
    EDPDESKTOP,
    EDPVIEWER,
    RESTAPI;
}

/*
 * Lists the value types a client computed column can take.
 */
package com.prironix.edp.clientsession.requests.implementations.login;

public enum ClientComputedColumnDataType
{
    TEXT,
    NUMBER,
    BOOLEAN,
    DATETIME,
    DATE,
    TIME;
    
}

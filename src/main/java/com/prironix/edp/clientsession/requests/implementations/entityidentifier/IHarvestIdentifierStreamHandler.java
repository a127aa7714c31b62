package com.prironix.edp.clientsession.requests.implementations.entityidentifier;

import java.io.InputStream;

/**
 * 
 * Interface to handle a harvest identifier {@link InputStream}.
 * 
 */
public interface IHarvestIdentifierStreamHandler
{
    /**
     * Handles the server response as a {@link InputStream}.
     * 
     * @param stream to handle
     */
    void handleStream(InputStream stream);

    /**
     * Returns true if more entries for an other harvest request are existing, false else.
     * 
     * @return true if there are more entries, false else
     */
    boolean areMoreIdentifierAvailable();

    /**
     * Returns the resumption timestamp after the last response.
     * 
     * @return resumption timestamp or null if there are no more entries
     */
    String getResumptionTimestamp();
}

package com.prironix.edp.clientsession.requests.implementations.suggests;

/**
 * This interface is to be implemented by a user for User-Interface-Implementations.<br>
 * A user has to register its implementation to a SuggestController in order to get results to
 * user ouput (GUI, etc)
 *
 */
public interface ISuggestHandler {

    /**
     * This function is called to send back suggest-results to the implementing user.
     *
     * @param sResult the resulttyp of a suggest
     * @param originalValue the term the suggests were requested for
     */
    public void handleNewSuggests ( final Suggests sResult, final String originalValue );

}

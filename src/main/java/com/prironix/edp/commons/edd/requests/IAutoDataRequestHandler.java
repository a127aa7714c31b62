package com.prironix.edp.commons.edd.requests;

import java.util.List;

/**
 * Interface for handling the results of data requests automatically sent to the server.
 */
public interface IAutoDataRequestHandler {
    
    /**
     * Invoked when an auto data request was successfully executed on the server.
     * 
     * @param list
     *            The retrieved data as simple XML nodes.
     */
    void requestCompletedSuccessfully(List<SimpleXMLNode> list);

}

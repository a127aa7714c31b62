package com.prironix.edp.commons.numberranges;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.numberrange.DeleteNumberRangeRequest;
import com.prironix.edp.clientsession.requests.implementations.numberrange.ListNumberRangesRequest;
import com.prironix.edp.clientsession.requests.implementations.numberrange.SaveNumberRangeRequest;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;

import java.util.Iterator;
import java.util.Set;

/**
 * Reads, saves and deletes number range definitions through synchronous server requests bound to
 * one session and scope.
 */
public class RequestNumberRangeAccessor implements INumberRangeAccessor {

    private final AbstractSessionInfo m_sessionInfo;
    private final NumberRangeScope m_scope;

    /**
     * Get number range definitions by the request mechanism (get available number range definitions from the server)
     * 
     * @param sessionInfo the session info
     * @param scope the scope to be used
     */
    public RequestNumberRangeAccessor(AbstractSessionInfo sessionInfo, NumberRangeScope scope ) {
        m_sessionInfo = sessionInfo;
        m_scope = scope;
    }

    /**
     * Get number ranges from the server
     *  
     * @return the set of number ranges
     */
    @Override
    public Set<INumberRange> getNumberRanges() {
        ListNumberRangesRequest listNumberRangesRequest = new ListNumberRangesRequest(m_sessionInfo, m_scope);
        EdpsRequester<ListNumberRangesRequest> requester = new EdpsRequester<>();
        // Unlike save and delete, failures are not turned into exceptions here. The result is
        // whatever the request holds after the send. NumberRangeCache logs anything this throws.
        requester.syncSendRequest(listNumberRangesRequest);
        return listNumberRangesRequest.getNumberRanges();
    }

    /**
     * Save number range definition to the server
     * 
     * @param numberRange the number range to be saved
     * @throws Exception is thrown if an error occurs during the save procedure
     */
    @Override
    public void saveNumberRange(INumberRange numberRange) throws Exception {
        SaveNumberRangeRequest saveNumberRangesRequest = new SaveNumberRangeRequest(m_sessionInfo, numberRange);
        EdpsRequester<SaveNumberRangeRequest> requester = new EdpsRequester<>();
        requester.syncSendRequest(saveNumberRangesRequest);
        // Request infos are checked before the message. Either one ends the call with an
        // exception.
        handleFailedSendRequest(saveNumberRangesRequest.getRequestInfos().iterator());
        // A blank message means success; any other text becomes a RequestException.
        if (!saveNumberRangesRequest.getMessage().isBlank()) {
            throw new RequestException(saveNumberRangesRequest.getMessage());
        }
    }

    /**
     * Delete a number range definition from the server
     * 
     * @param strNumberRangeName the name of the number range that should be deleted
     * @throws Exception is thrown if an error occurs during the delete procedure
     */
    @Override
    public void deleteNumberRange(String strNumberRangeName) throws Exception {
        DeleteNumberRangeRequest deleteNumberRangesRequest = new DeleteNumberRangeRequest(m_sessionInfo, strNumberRangeName);
        EdpsRequester<DeleteNumberRangeRequest> requester = new EdpsRequester<>();
        requester.syncSendRequest(deleteNumberRangesRequest);
        handleFailedSendRequest(deleteNumberRangesRequest.getRequestInfos().iterator());
        if (!deleteNumberRangesRequest.getMessage().isBlank()) {
            throw new RequestException(deleteNumberRangesRequest.getMessage());
        }
    }

    /**
     * Only the first request info is used; its message becomes the exception text. An empty
     * iterator means the send did not fail.
     */
    private void handleFailedSendRequest(Iterator<EdpsRequestInfo> requestInfos) throws Exception {
        if (requestInfos.hasNext()) {
            EdpsRequestInfo currentRequestInfo = requestInfos.next();
            throw new Exception(currentRequestInfo.getMessage());
        }
    }

}

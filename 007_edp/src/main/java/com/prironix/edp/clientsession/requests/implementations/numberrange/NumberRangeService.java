package com.prironix.edp.clientsession.requests.implementations.numberrange;

import com.prironix.edp.clientsession.requests.EDPRequestInfo;
import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Class to work with the number ranges that might exist: This class can be used to retrieve the
 * existing number ranges or to modify their configuration.
 */
public class NumberRangeService
{
	/**
	 * Used both to send requests and to test privileges.
	 */
	private final AbstractSessionInfo m_sessionInfo;

	//--------------------------------------------------------------------------------------------

	/**
	 * Constructor.
	 * 
	 * @param sessionInfo
	 *            SessionInfo to have permissions to execute these actions.
	 */
	public NumberRangeService(AbstractSessionInfo sessionInfo)
	{
		m_sessionInfo = sessionInfo;
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Retrieves the number ranges of the given scope from the server.
	 * 
	 * @return Map of the existing number ranges, grouped by key.
	 */
	public Map<String, Set<INumberRange>> getNumberRanges(NumberRangeScope scope)
	{
		ListNumberRangesRequest req = new ListNumberRangesRequest(m_sessionInfo, scope);

		EDPRequester<ListNumberRangesRequest> requester = new EDPRequester<ListNumberRangesRequest>();
		// Blocks until the server has answered.
		requester.syncSendRequest(req);

		// Unlike save and delete, request infos are not turned into an exception here.
		return req.getNumberRanges();
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Saves number range to server.
	 * 
	 * @param numberRange
	 *            Number range to save
	 * @return Message from server (if it was successful or not)
	 */
	public String saveNumberRange(INumberRange numberRange) throws RequestException
	{
		SaveNumberRangeRequest req = new SaveNumberRangeRequest(m_sessionInfo, numberRange);

		EDPRequester<SaveNumberRangeRequest> requester = new EDPRequester<SaveNumberRangeRequest>();
		requester.syncSendRequest(req);

		// Any request info counts as a failure. Only the first message is thrown.
		handleFailedSendRequest(req.getRequestInfos().iterator());

		return req.getMessage();
	}

	//--------------------------------------------------------------------------------------------

	/**
	 * Deletes number range on server.
	 * 
	 * @param numberRangeName
	 *            Name of number range to delete
	 * @return Message from server (if it was successful or not)
	 */
	public String deleteNumberRange(String numberRangeName) throws RequestException
	{
		DeleteNumberRangeRequest req = new DeleteNumberRangeRequest(m_sessionInfo, numberRangeName);

		EDPRequester<DeleteNumberRangeRequest> requester = new EDPRequester<DeleteNumberRangeRequest>();
		requester.syncSendRequest(req);

		handleFailedSendRequest(req.getRequestInfos().iterator());

		return req.getMessage();
	}

	/**
	 * A null or empty privilege means no restriction. Otherwise the session must hold it. The
	 * other three checks follow the same rule.
	 */
	public boolean isNumberRangeEditable(INumberRange numberRange)
	{
		final String strWritePrivilege = numberRange.getWritePrivilege();
		if(strWritePrivilege != null && !strWritePrivilege.isEmpty() && !m_sessionInfo.hasPrivilege(strWritePrivilege))
		{
			return false;
		}
		return true;
	}
	
	public boolean isNumberRangeCreatable(INumberRange numberRange)
	{
		final String strCreatePrivilege = numberRange.getCreatePrivilege();
		if(strCreatePrivilege != null && !strCreatePrivilege.isEmpty() && !m_sessionInfo.hasPrivilege(strCreatePrivilege))
		{
			return false;
		}
		return true;
	}
	
	public boolean canCreateTemplateInNumberRange(INumberRange numberRange)
	{
		final String strUseTemplatePrivilege = numberRange.getUseTemplatePrivilege();
		if(strUseTemplatePrivilege != null && !strUseTemplatePrivilege.isEmpty() && !m_sessionInfo.hasPrivilege(strUseTemplatePrivilege))
		{
			return false;
		}
		return true;
	}
	
	public boolean isNumberRangeDeletable(INumberRange numberRange)
	{
		final String strDeletePrivilege = numberRange.getDeletePrivilege();
		if(strDeletePrivilege != null && !strDeletePrivilege.isEmpty() && !m_sessionInfo.hasPrivilege(strDeletePrivilege))
		{
			return false;
		}
		return true;
	}
	
	//--------------------------------------------------------------------------------------------

	private void handleFailedSendRequest(Iterator<EDPRequestInfo> iterator) throws RequestException
	{
		// An empty iterator returns normally. Messages after the first are dropped.
		if (iterator.hasNext())
		{
			throw new RequestException(iterator.next().getMessage());
		}
	}

	//--------------------------------------------------------------------------------------------
}

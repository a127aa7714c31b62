package com.prironix.edp.clientsession.requests.implementations.numberrange;

import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeScope;

import java.util.HashMap;
import java.util.HashSet;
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

		EdpsRequester<ListNumberRangesRequest> requester = new EdpsRequester<ListNumberRangesRequest>();
		// Blocks until the server has answered.
		requester.syncSendRequest(req);

		// Unlike save and delete, request infos are turned into an unchecked exception here.
		try
		{
			handleFailedSendRequest(req.getRequestInfos().iterator());
		}
		catch (RequestException e)
		{
			throw new IllegalStateException(e.getMessage(), e);
		}

		// Grouped by key; a range without a key lands under null.
		final Map<String, Set<INumberRange>> mapNumberRanges = new HashMap<String, Set<INumberRange>>();
		for (INumberRange numberRange : req.getNumberRanges())
		{
			mapNumberRanges.computeIfAbsent(numberRange.getKey(), k -> new HashSet<INumberRange>()).add(numberRange);
		}
		return mapNumberRanges;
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

		EdpsRequester<SaveNumberRangeRequest> requester = new EdpsRequester<SaveNumberRangeRequest>();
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

		EdpsRequester<DeleteNumberRangeRequest> requester = new EdpsRequester<DeleteNumberRangeRequest>();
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

	private void handleFailedSendRequest(Iterator<EdpsRequestInfo> iterator) throws RequestException
	{
		// An empty iterator returns normally. Messages after the first are dropped.
		if (iterator.hasNext())
		{
			throw new RequestException(iterator.next().getMessage());
		}
	}

	//--------------------------------------------------------------------------------------------
}

package com.prironix.edp.clientsession.requests.implementations.suggests;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.QueryElement;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Background thread that debounces suggest requests: only the latest text passed to startTimer is
 * sent, and only after it has been unchanged for more than 350 ms.
 */
public class SuggestController extends Thread {
	
	private final static int DEFAULTVALUE_MAXSUGGESTS = 20;
	
	private final EdpsRequester<SuggestRequest> m_Requester;
	private boolean m_bRunning = true;
	private ISuggestHandler m_SuggestHandler;
	private int m_iMaxSuggests = DEFAULTVALUE_MAXSUGGESTS;
	private volatile SuggestRequest m_CurrentRequest = null;
	private volatile long m_lTimestamp = 0;
	private static AtomicInteger s_iInstCount = new AtomicInteger();
	private final AbstractSessionInfo m_SessionInfo;
	private final boolean m_bDescStatusIsRelevant;
	private final boolean m_bUseSuggestIndexIfExist;
	
	public SuggestController(ISuggestHandler suggestHandler,
			                 AbstractSessionInfo sessionInfo,
			                 boolean bDescStatusRelevant,
			                 boolean bUseSuggestIndex) 
	{
		m_SessionInfo = sessionInfo;
		setName( "SuggestController-"+s_iInstCount.incrementAndGet());
		m_Requester = new EdpsRequester<SuggestRequest>();
		m_SuggestHandler = suggestHandler;
		m_bDescStatusIsRelevant = bDescStatusRelevant;
		m_bUseSuggestIndexIfExist = bUseSuggestIndex;
	} //End SuggestController(ISuggestHandler suggestHandler, AbstractSessionInfo sessionInfo, boolean bDescStatusRelevant, boolean bUseSuggestIndex)
	
	public void setMaxSuggests(int iMaxSuggests)
	{
		m_iMaxSuggests = iMaxSuggests;
	} //End setMaxSuggests(int iMaxSuggests)
	
	/**
	 * Clears the handler and interrupts the sleep so the loop sees the stopped flag.
	 */
	public void dispose()
	{
		m_SuggestHandler = null;
		m_bRunning = false;
		interrupt();
	} //End dispose()
	
	public boolean isRunning()
	{
		if(m_bRunning && isAlive())
			return true;
		else
			return false;
	} //End isRunning()
	
	public void run()
	{
		while(m_bRunning)
			try
			{
				// Polling every 50 ms with a 350 ms quiet period fires a request roughly 350 to
				// 400 ms after the last startTimer call. Each call resets the timestamp, so
				// continued typing postpones sending.
				if(m_CurrentRequest != null &&
		           ((System.currentTimeMillis() - m_lTimestamp) > 350))
					//Fire Request:
					sendRequest();
							
				sleep(50);
				
			} //End try
			catch(InterruptedException ie) { interrupted(); }
			catch(Exception ex) { }
	} //End run()
	
	public synchronized void startTimer(String strText, ClientIndexInfo index, List<QueryElement> queryElements)
	{
		m_CurrentRequest = new SuggestRequest(m_SessionInfo,index,m_bUseSuggestIndexIfExist,
									   strText,m_iMaxSuggests,
									   queryElements,m_bDescStatusIsRelevant,false);
		m_lTimestamp = System.currentTimeMillis();
	
	} //end startTimer(String strText, ClientIndexInfo index, List<QueryElement> queryElements)

	private void sendRequest()
	{
		if(m_CurrentRequest != null)
		{
			// Snapshot the request, because startTimer or cancel may replace or clear the field
			// while the synchronous send runs.
			SuggestRequest req = m_CurrentRequest;
			boolean bRes = m_Requester.syncSendRequest(req);
		
			if(bRes)
			{
				// Results are delivered only if no newer request or cancel arrived during the
				// send. Otherwise the reply is dropped and any newer request stays pending.
				// Cleared before the handler runs so the next poll does not send the same
				// request again.
				if(clearIfCurrent(req))
				{
					String strOriginalValue = req.getOriginalValue();
					m_SuggestHandler.handleNewSuggests(req.getSuggests(), strOriginalValue);
				} 
			}
			else
				/* Alten Request verwerfen */
				clearIfCurrent(req);

		} //End if(m_CurrentRequest != null)
	} //End sendRequest()
	
	private synchronized boolean clearIfCurrent(SuggestRequest req)
	{
		if(m_CurrentRequest != req)
			return false;
		m_CurrentRequest = null;
		return true;
	} //End clearIfCurrent(SuggestRequest req)
	
	
	public void cancel()
			{
				m_CurrentRequest = null;
			} //End cancel()

} //End Class

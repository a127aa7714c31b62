/*
 * Runs as a hidden background Eclipse job that sends a session sync request, carrying the open
 * documents, to the server and turns the reply into a connection state. Healthy checks reschedule
 * after two minutes. Failed checks retry every ten seconds, and once the failure budget of twelve
 * runs out, the client is marked not connected and the user sees a warning dialog. The session
 * layer reports time-outs and connection problems through the handler callbacks, which run the
 * same check at once on a new thread. State changes and server locks are broadcast through the
 * event broker.
 */
package com.prironix.edp.desktop.keepalive;

import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.login.EDPClient;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LoginResult;
import com.prironix.edp.clientsession.requests.implementations.session.SyncSessionStateRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.requests.IRequestStatusHandler;
import com.prironix.edp.commons.edd.session.ISessionProblemHandler;
import com.prironix.edp.desktop.core.StatuslineConnectionStatusItem.ConnectionStateEnum;
import com.prironix.edp.desktop.model.OpenDocumentsCollector;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.swt.widgets.Display;

/**
 * This class manages the communication to the EDPServer session via http.
 * 
 */
public class KeepAliveManager extends Job implements IRequestStatusHandler, ISessionProblemHandler
{
	// singleton stuff
	private static final Object MUTEX = new Object();
	/**
	 * Volatile so the double-checked lock in getInstance never hands out a partly built instance.
	 */
	private static volatile KeepAliveManager s_Instance = null;
	
	//keep alive time = 2 minutes
	private final static long SLEEP_TIME = 120000; 
	
	/**
	 * Failure budget: each failed check takes one from m_iScheduleLoopCounter, so 12 retries
	 * spaced LOOP_SLEEPTIME (10 s) apart give about two minutes of failures before
	 * handleReconnectFailed runs.
	 */
	private final static int LOOPS_MAX = 12;
	private final static long LOOP_SLEEPTIME = 10000;
	
	/**
	 * Failed checks left before the user is warned; Integer.MAX_VALUE suspends the budget (no
	 * server, or already reported) until a successful check sets it back to LOOPS_MAX.
	 */
	private int m_iScheduleLoopCounter;
	/**
	 * Delay passed to schedule at the end of run; each check path picks SLEEP_TIME or
	 * LOOP_SLEEPTIME.
	 */
	private long m_lScheduleDelay;
	
	private ConnectionStateEnum m_ConnectionState = ConnectionStateEnum.csNotConnected;

	/**
	 * Ctor.
	 */
	private KeepAliveManager()
	{
		super(Messages.getInstance().getStaticText("KeepAliveManager_jobtitle"));
		// A system job is hidden from the progress views, so the periodic check runs unseen.
		super.setSystem(true);
		m_lScheduleDelay = SLEEP_TIME;
		m_iScheduleLoopCounter = LOOPS_MAX;
		
		// Registers on whichever session is active at the first getInstance call; sessionTimedOut
		// and connectionProblemOccured are the callbacks it then receives.
		EDPSessionManager.getActiveSession().setSessionProblemHandler(this);
	}
	
	public void start()
	{
		// The first check runs one full keep-alive interval after start, not immediately.
		schedule(SLEEP_TIME);
	}
	
	@Override
	protected synchronized IStatus run(IProgressMonitor monitor)
	{
		debug("run...");
		// Defaults to the long interval; the failure paths in runKeepAliveCore or the catch below
		// lower it to the retry interval.
		m_lScheduleDelay = SLEEP_TIME;
				
		if(monitor.isCanceled())
		{
			// Returning before the try skips the finally, so a canceled job is not rescheduled and
			// the loop ends.
			return Status.CANCEL_STATUS;
		}
		try
		{
			runKeepAliveCore();
		}
		catch(Exception ex)
		{
			// Any exception from the check costs one try of the budget, the same as a non-200
			// reply.
			debug("exception: " + ex.getMessage());
			setConnectionState(ConnectionStateEnum.csConnectionProblem);
			
			sendConnectionStateChange();
			
			m_lScheduleDelay = LOOP_SLEEPTIME;
			m_iScheduleLoopCounter--;
			if(m_iScheduleLoopCounter < 1)
			{
				handleReconnectFailed();
			}
		}
		finally
		{	
			debug("scheduledelay: " + m_lScheduleDelay);
			// Rescheduling in finally keeps the loop going whether the check succeeded or threw.
			schedule(m_lScheduleDelay);
		}
		
		debug("...run");
		return Status.OK_STATUS;
	}
	
	/**
	 * Synchronized on the instance, so checks from run and from the callback threads never
	 * overlap, and the counter and delay fields change under one lock.
	 */
	public synchronized void runKeepAliveCore()
	{
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		// Without a server there is nothing to check: the state becomes not connected, the retry
		// interval is used and the budget is suspended, so no warning dialog appears.
		if(sessionInfo.getUsedServer() == null)
		{
			debug("no used server");
			
			setConnectionState(ConnectionStateEnum.csNotConnected);
			m_lScheduleDelay = LOOP_SLEEPTIME;
			m_iScheduleLoopCounter= Integer.MAX_VALUE;
		}
		else
		{
			// -- request --
			SyncSessionStateRequest req = new SyncSessionStateRequest(sessionInfo, getOpenDocuments());
			EdpsRequester<SyncSessionStateRequest> keepAliveRequester = new EdpsRequester<>();
			// Blocks until the reply arrives; the response code and session flags are read from
			// req afterwards.
			keepAliveRequester.syncSendRequest(req);
			
			// -- handle http returncode --
			if(req.getResponseCode() == 200)
			{
				debug("http: OK");
				
				m_lScheduleDelay = SLEEP_TIME;
				boolean bActiveSession = req.isSessionActive();
				boolean bAuthenticated = req.isAuthenticated();
				
				if(bActiveSession && bAuthenticated)
				{
					// -- everything is fine --
					debug("everything fine");
					setConnectionState(ConnectionStateEnum.csConnected);
					m_iScheduleLoopCounter = LOOPS_MAX;
					
					synchronizeLocks(req.getLocks());
				}
				else
				{
					debug("active: " + bActiveSession + " auth: " + bAuthenticated);
					
					// -- not active anymore or not authenticated anymore --
					if(!bActiveSession)
					{
						// -- take newSID --
						EDPSessionManager.getActiveSession().setSessionID(req.getNewSID());
						
						// After adopting the session ID the server returned, the client counts as
						// connected again.
						setConnectionState(ConnectionStateEnum.csConnected);
						
						synchronizeLocks(req.getLocks());
					}

					if(!bAuthenticated)
					{
						// -- relogin --
						EDPSessionInfo session = EDPSessionManager.getActiveSession();
						EdpsRequester<LoginRequest> requester = new EdpsRequester<>();
						// Logs in again with the credentials stored on the active session; on
						// success the session is re-initialised from the login result and the
						// budget refilled.
						LoginRequest lReq = new LoginRequest(session.getUsedServer().getBaseURL(), 
								session.getUserID(), 
								session.getUserPassword(), 
								false, 
								EDPClient.EDPDESKTOP, 
								session);
						requester.syncSendRequest(lReq);
						
						LoginResult result = lReq.getResult();
						boolean bLoggedIn = result.isAuthenticated();
						// A failed relogin costs one try of the budget, just like a non-200 reply.
						if(!bLoggedIn)
						{
							// -- login failed --
							debug("relogin failed   loop: " + m_iScheduleLoopCounter);

							setConnectionState(ConnectionStateEnum.csConnectionProblem);
							m_lScheduleDelay = LOOP_SLEEPTIME;
							m_iScheduleLoopCounter--;
							if(m_iScheduleLoopCounter < 1)
							{
								handleReconnectFailed();
							}
						}
						else
						{
							debug("relogin");
							
							EDPSessionManager.getActiveSession().init(result);
							
							setConnectionState(ConnectionStateEnum.csConnected);
							m_iScheduleLoopCounter = LOOPS_MAX;

							synchronizeLocks(req.getLocks());
						}
					}
				}
			}
			else
			{
				// Any non-200 reply costs one try; e.g. with the counter at 1 it drops to 0 and
				// handleReconnectFailed runs.
				debug("http: " + req.getResponseCode() + "   loop: " + m_iScheduleLoopCounter);
				
				setConnectionState(ConnectionStateEnum.csConnectionProblem);
				m_lScheduleDelay = LOOP_SLEEPTIME;
				m_iScheduleLoopCounter--;
				if(m_iScheduleLoopCounter < 1)
				{
					handleReconnectFailed();
				}
			}
		}	

		// Posted after each completed check, even when the state did not change, so listeners see
		// the outcome of the latest check.
		sendConnectionStateChange();
	}
	
	private void handleReconnectFailed()
	{
		debug("reconnectfailed");
		setConnectionState(ConnectionStateEnum.csNotConnected);
		// Suspends the budget so the warning appears once per outage; only a successful check sets
		// it back to LOOPS_MAX.
		m_iScheduleLoopCounter = Integer.MAX_VALUE;

		// -- show dialog --
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				SsyMessageDialog.openWarning(
				    	Display.getDefault().getActiveShell(), 
				    	Messages.getInstance().getStaticText("KeepAliveManager_dialogtitle_connectionloss_warn"), 
				    	Messages.getInstance().getStaticText("KeepAliveManager_dialogmessage_connectionloss_warn"));
			}
		});
	}

	private void setConnectionState(ConnectionStateEnum conState)
	{
		debug("setState current: " + m_ConnectionState + "  new: " + conState);
		
		// Keeps not connected from being softened, e.g. after handleReconnectFailed a further
		// failed check leaves the state at not connected.
		if(conState == ConnectionStateEnum.csConnectionProblem && m_ConnectionState ==  ConnectionStateEnum.csNotConnected)
		{
			/*
			 * Don't set "connection problem" if status is already "not connected"
			 */
			return;
		}
		
		m_ConnectionState = conState;
	}
	
	private void sendConnectionStateChange()
	{

		Map<String, Object> connectionStateChangeProps = new HashMap<>();
		connectionStateChangeProps.put("connectionState", m_ConnectionState);
		// postEvent delivers asynchronously, so the checking thread does not wait for subscribers.
		EventBrokerManager.getInstance().getEventBroker().postEvent("com/prironix/edp/commons/edd/session/connectionState/change", connectionStateChangeProps);
	}
	
	private Set<DTDN> getOpenDocuments()
	{
		OpenDocumentsCollector openDocsCollector = new OpenDocumentsCollector();

		Map<String, Object> idenfifyProps = new HashMap<>();
		idenfifyProps.put("openDocuments", openDocsCollector);
		// sendEvent is synchronous, so subscribers have added their open documents to the
		// collector before it is read on the next line.
		EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/commons/edd/document/model/openDocument/identify", idenfifyProps);
		return openDocsCollector.getOpenDocuments();
	}
	
	private void synchronizeLocks(Set<DTDN> locks)
	{
		Map<String, Object> lockStateChangeProps = new HashMap<>();
		lockStateChangeProps.put("locks", locks);
		// The open documents are collected anew here rather than reused from the sync request.
		lockStateChangeProps.put("requestedlocks", getOpenDocuments());
		EventBrokerManager.getInstance().getEventBroker().postEvent("com/prironix/edp/commons/edd/session/lockState/update", lockStateChangeProps);
	}
	
	public static KeepAliveManager getInstance()
	{
		// Reads the volatile field once into a local, so the usual path, where the instance
		// already exists, takes no lock.
		KeepAliveManager instance = s_Instance;
		if(instance == null)
		{
			synchronized(KeepAliveManager.MUTEX)
			{
				instance = s_Instance;
				if(instance == null)
				{
					s_Instance = instance = new KeepAliveManager();
				}
			}
		}
		return instance;
	}

	@Override
	public void RequestRunning()
	{
	}

    @Override
    public void RequestCanceled()
	{
	}

    @Override
    public void RequestCompleted()
	{
	}

    @Override
    public void RequestPreparing()
	{
	}

    @Override
    public void RequestHandled()
	{
	}

	@Override
	public void sessionTimedOut()
	{
		// A new thread lets the reporting session code return at once while the check blocks on
		// network requests.
		SessionTimedOutRunner runner = new SessionTimedOutRunner();
		runner.start();
	}

	@Override
	public void connectionProblemOccured()
	{
		ConnectionProblemOccuredRunner runner = new ConnectionProblemOccuredRunner();
		runner.start();
	}
	
	private void sessionTimedOutCore()
	{
		debug("sessionTimedOut");
		
		// Unlike a connection problem, a time-out triggers an immediate check whatever the current
		// state.
		setConnectionState(ConnectionStateEnum.csConnectionProblem);
		sendConnectionStateChange();
		
		runKeepAliveCore();
	}

	private void connectionProblemOccuredCore()
	{
		debug("connectionProblemOccured1");
		
		// Only a connected state reacts, so repeated reports during a problem, or while not
		// connected, trigger no extra check.
		if(m_ConnectionState != ConnectionStateEnum.csConnected)
		{
			return;
		}
		debug("connectionProblemOccured2");
		setConnectionState(ConnectionStateEnum.csConnectionProblem);
		sendConnectionStateChange();
		
		debug("connectionProblemOccured3");

		runKeepAliveCore();
	}
	
	private void debug(String strMsg)
	{
	}
	
	private class SessionTimedOutRunner extends Thread
	{
		@Override
		public void run()
		{
			sessionTimedOutCore();
		}
	}


	private class ConnectionProblemOccuredRunner extends Thread
	{
		@Override
		public void run()
		{
			connectionProblemOccuredCore();
		}
	}
}

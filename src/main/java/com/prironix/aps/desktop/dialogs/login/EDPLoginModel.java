/*
 * Reads database descriptors from a common directory and a per-user directory, then logs the
 * active session into one of them. The constructor only applies proxy settings, so the descriptor
 * list stays empty until getDescriptors(true) reads the directories. If the default resource names
 * a directory under either root, only that descriptor is loaded. login sends a synchronous
 * LoginRequest. On success it fills the active session, records the last used database and posts a
 * login event; on failure it throws.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.edp.clientsession.requests.EDPRequestInfo;
import com.prironix.edp.clientsession.requests.EDPRequester;
import com.prironix.edp.clientsession.requests.implementations.login.EDPClient;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LoginResult;
import com.prironix.edp.clientsession.server.DbDescriptor;
import com.prironix.edp.clientsession.server.DbDescriptorReader;
import com.prironix.edp.clientsession.server.LoginMode;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;

import java.io.File;
import java.security.cert.CertificateException;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

public class EDPLoginModel
{
	/**
	 * Sorted by DbDescriptor's natural order after each load.
	 */
	private final List<DbDescriptor> m_DbDescriptors;
	private boolean m_bAuthenticated;
	private boolean m_bHasDefault;
	private final String m_strDefaultResource;
	/**
	 * Set when any directory in the full scan fails to parse. Loading the default resource never
	 * sets it.
	 */
	private boolean m_bErrorResources;
	
	private final EDPDesktopPreferenceStore m_edpStore;

	public EDPLoginModel(String defaultResource) throws Exception
	{
		m_edpStore = EDPDesktopPreferenceStore.getInstance();
		m_DbDescriptors = new Vector<DbDescriptor>();
		
		m_bAuthenticated = false;
		m_bHasDefault = false;
		
		m_strDefaultResource = defaultResource;
		m_bErrorResources = false;

		initSession();
	}

	public DbDescriptor getDbDescriptor(String dbKey)
	{
		// Linear search that returns the first descriptor whose key equals dbKey. It returns null
		// for a null key, for no match, or before descriptors are loaded.
		DbDescriptor desc = null;
		
		if (dbKey != null)
		{
			for (int i = 0; desc == null && i < m_DbDescriptors.size(); i++)
			{
				final DbDescriptor candidate = m_DbDescriptors.get(i);
				if (dbKey.equals(candidate.getDbKey()))
				{
					desc = candidate;
				}
			}
		}
		return desc;
	}
	
	public Collection<DbDescriptor> getDescriptors(boolean refresh) throws Exception
	{
		if (refresh)
		{
			updateDescriptors();
		}
		// Returns the model's own list, so a later refresh changes what the caller holds.
		return m_DbDescriptors;
	}

	public boolean isAuthenticated()
	{
		return m_bAuthenticated;
	}

	public boolean isUseDefaultResource()
	{
		return m_bHasDefault;
	}
	
	public boolean isDefaultDatabaseLoginDataRequired()
	{
		boolean rc;
		
		// True only when the default descriptor is loaded and its login mode is lmUserLogin. In
		// that case the caller must supply credentials through loginDefault(userID, password).
		DbDescriptor descriptor = getDbDescriptor(m_strDefaultResource);
		if (descriptor != null)
		{
			rc = LoginMode.lmUserLogin == descriptor.getLoginMode();
		}
		else
		{
			rc = false;
		}
		return rc;
	}


	public void loginDefault() throws Exception
	{
		login(m_strDefaultResource);
	}


	public void loginDefault(final String userID, final String password) throws Exception
	{
		login(m_strDefaultResource, userID, password, false);
	}


	public void login(final String dbkey) throws Exception
	{
		// Automatic login as "guest" with an empty password.
		login(dbkey, "guest", "", true);
	}


	public void login(
		final String dbkey, 
		final String userID, 
		final String password, 
		final boolean bAutomatic)
		throws Exception
	{
		final EDPSessionInfo session = EDPSessionManager.getActiveSession();
		session.setClientID(m_edpStore.getClientID());
		final EDPRequester requester = new EDPRequester();
		
		// dbkey must match a loaded descriptor; otherwise getBaseURL below throws
		// NullPointerException.
		final DbDescriptor dbDescriptor = getDbDescriptor(dbkey);
		final String baseURL = dbDescriptor.getBaseURL();

		final LoginRequest loginRequest = 
				new LoginRequest(
					baseURL, 
					userID,
					password, 
					bAutomatic, 
					EDPClient.EDPDESKTOP, 
					session);

		requester.syncSendRequest(loginRequest);

		// A certificate problem is checked first and rethrown unchanged, before any per-request
		// exception.
		final CertificateException exception = loginRequest.getInsecureCertificationProblem();
		if (exception != null)
		{
			throw exception;
		}

		// The first request info that carries an exception stops the login, wrapped in a
		// RequestException.
		for (final EDPRequestInfo requestInfo : loginRequest.getRequestInfos())
		{
			if (requestInfo.getException() != null)
			{
				throw new RequestException(requestInfo.getException());
			}
		}

		final LoginResult result = loginRequest.getResult();
		// Updated before the check, so a failed login leaves the model unauthenticated before the
		// BusinessException is thrown.
		m_bAuthenticated = result.isAuthenticated();
		if (m_bAuthenticated)
		{
			// The session is initialised from the result first, and user, password and database
			// fields are set after that.
			session.init(result);
			session.setUserID(result.getUserName());
			session.setUserPassword(password);

			session.setDbDescriptor(dbDescriptor);
			session.setDatabaseTitle(dbDescriptor.getTitle());
			m_edpStore.updateLastUsedDatabase(dbDescriptor.getDbKey());
			
			// Sent only after the session is fully populated, so listeners see a logged-in
			// session.
			EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/desktop/core/login");
		}
		else
		{
			throw new BusinessException(result.getResultCode());
		}
	}

	public boolean hasErrorResources()
	{
		return m_bErrorResources;
	}

	/**
	 * Cleared first so a refresh does not duplicate entries; m_bErrorResources is reset as well.
	 */
	private void updateDescriptors() throws Exception
	{
		m_bHasDefault = false;
		m_bErrorResources = false;
		m_DbDescriptors.clear();

		initDescriptors();
	}

	private void initSession()
	{
		EDPSessionInfo session = EDPSessionManager.getActiveSession();

		String proxyAddress = m_edpStore.getProxyAddress();
		String proxyPort = m_edpStore.getProxyPort();
		// The proxy is applied only when both address and port are stored.
		if (proxyAddress != null && proxyPort != null)
		{
			session.setProxy(proxyAddress, proxyPort);
		}
	}

	private void initDescriptors() throws Exception
	{
		final File descriptorRoot = new File(EDPSessionInfo.getCommonDescriptorsRoot());
		final File localRoot = new File(EDPSessionInfo.getUserDescriptorsRoot());

		final DbDescriptorReader reader = new DbDescriptorReader();

		// m_strDefaultResource must be non-null, and empty means there is no default. The common
		// root is checked before the user root, so the common one wins when both exist. Parse
		// errors here propagate, unlike in the scan below.
		if (m_strDefaultResource.length() > 0)
		{
			try
			{
				File f = new File(descriptorRoot, m_strDefaultResource);
				if (f.isDirectory())
				{
					DbDescriptor desc = reader.parseDbDirectory(f, true);
					m_DbDescriptors.add(desc);
					m_bHasDefault = true;
				}
				else
				{
					f = new File(localRoot, m_strDefaultResource);
					if (f.isDirectory())
					{
						DbDescriptor desc = reader.parseDbDirectory(f, true);
						m_DbDescriptors.add(desc);
						m_bHasDefault = true;
					}
				}
			}
			catch (Exception e)
			{
				throw e;
			}
		}

		// Full scan of both roots. Entries that are not directories are skipped, a root that
		// cannot be listed gives null and is skipped, and a directory that fails to parse sets
		// m_bErrorResources while scanning goes on.
		if (!m_bHasDefault)
		{
			final File[] descriptors = descriptorRoot.listFiles();
			if (descriptors != null)
			{
				for (final File descriptor : descriptors)
				{
					try
					{
						if (descriptor.isDirectory())
						{
							DbDescriptor desc = reader.parseDbDirectory(descriptor, true);
							m_DbDescriptors.add(desc);
						}
					}
					catch (Exception e)
					{
						m_bErrorResources = true;
					}
				}
			}

			final File[] locals = localRoot.listFiles();
			if (locals != null)
			{
				for (final File local : locals)
				{
					try
					{
						if (local.isDirectory())
						{
							DbDescriptor desc = reader.parseDbDirectory(local, true);
							m_DbDescriptors.add(desc);
						}
					}
					catch (Exception e)
					{
						m_bErrorResources = true;
					}
				}
			}
		}

		// Sorting also orders the single default descriptor case, which keeps getDescriptors'
		// order the same on every path.
		Collections.sort(m_DbDescriptors);
	}
}

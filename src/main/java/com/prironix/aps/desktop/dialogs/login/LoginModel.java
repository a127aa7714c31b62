/*
 * Keeps the login dialog's list of known database URIs and their cached server descriptions, and
 * performs the login itself. The URI list is copied lazily from the preference store into a local
 * set, changed by add and remove, and written back by savePreferences. Each database's description
 * is read from a dbInfo.xml file in its per-user descriptor directory, or fetched from the server
 * and stored there. Listeners get an added, removed or change event whenever an entry is created,
 * dropped or refreshed. A successful login sets up the active session and ends by persisting
 * preferences and disposing this model.
 */
package com.prironix.aps.desktop.dialogs.login;

import com.prironix.commons.sys.utils.StreamUtils;
import com.prironix.commons.sys.utils.osgi.OSGIResourceLoader;
import com.prironix.edp.clientsession.preferences.IEDPPreferenceStore;
import com.prironix.edp.clientsession.requests.AbstractEwsRequest;
import com.prironix.edp.clientsession.requests.EdpsRequestInfo;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.IEwsRequestHandler;
import com.prironix.edp.clientsession.requests.implementations.db.GetDBImageRequest;
import com.prironix.edp.clientsession.requests.implementations.db.GetDBInfoRequest;
import com.prironix.edp.clientsession.requests.implementations.db.GetInfoHandler;
import com.prironix.edp.clientsession.requests.implementations.db.IDatabaseServerInfo;
import com.prironix.edp.clientsession.requests.implementations.login.EDPClient;
import com.prironix.edp.clientsession.requests.implementations.login.LoginRequest;
import com.prironix.edp.clientsession.requests.implementations.login.LoginResult;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.desktop.dashboard.DatabaseDashboard;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.preferences.EDPDesktopPreferenceStore;
import com.prironix.edp.ui.search.model.SearchIndicesManager;
import com.prironix.edp.ui.search.model.SearchModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.nio.file.Files;
import java.security.cert.CertificateException;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.xml.sax.SAXException;

public class LoginModel extends AbstractNotifyingModel
{
	/**
	 * Event names passed to notifyListeners, each paired with a DatabaseEntryEvent carrying the
	 * affected URI.
	 */
	public static final String EVENT_DATABASEENTRY_ADDED = "databaseEntry_added";
	public static final String EVENT_DATABASEENTRY_REMOVED = "databaseEntry_removed";
	public static final String EVENT_DATABASEENTRY_CHANGE = "databaseEntry_change";

	private static final Logger LOGGER = LogManager.getLogger();
	
	/**
	 * File name of the server description, resolved inside EDPSessionInfo.getUserDescriptorDir for
	 * each database URI.
	 */
	private static final String DBINFO_FILE = "dbInfo.xml";
	private static final String REL_PATH_DATABASEIMAGE_DEFAULT = "icons/obj/APSLogo.png";

	/**
	 * Stays null until first needed; once filled it replaces the preference store's list as the
	 * working set, and savePreferences writes it back only if it was filled.
	 */
	private Set<URI> m_DatabaseURIsCache = null;
	/**
	 * Entries are created on demand by getDatabaseEntry or addDatabaseURI, so this map can hold
	 * fewer URIs than the cached URI set.
	 */
	private final Map<URI, DatabaseEntry> m_Databases = new HashMap<URI, DatabaseEntry>();

	private final IEDPPreferenceStore m_edpPreferenceStore;
	
	public LoginModel()
	{
		m_edpPreferenceStore = EDPDesktopPreferenceStore.getInstance();
		// Proxy settings are pushed into the active session before any request this model sends.
		if (m_edpPreferenceStore.isProxySettingsActive() == true)
		{
			EDPSessionManager.getActiveSession().setProxy(m_edpPreferenceStore.getProxyAddress(), m_edpPreferenceStore.getProxyPort());
		}
	}

	public Set<URI> getDatabaseURIs()
	{
		if (m_DatabaseURIsCache == null)
		{
			m_DatabaseURIsCache = new HashSet<URI>(m_edpPreferenceStore.getDatabaseURIs());
		}
		// Callers get a read-only view; changes must go through addDatabaseURI and
		// removeDatabaseURI so the cache and events stay in step.
		return Collections.unmodifiableSet(m_DatabaseURIsCache);
	}

	public DatabaseEntry getDatabaseEntry(final URI p_databaseURI)
	{
		DatabaseEntry databaseEntry = m_Databases.get(p_databaseURI);
		if (databaseEntry == null)
		{
			// First access reads only the local file, so the entry is marked UNKNOWN until a
			// server refresh confirms it; an unreadable file is cached as an ERROR entry.
			databaseEntry = loadDatabaseEntry(p_databaseURI, DatabaseStatus.UNKNOWN);
			m_Databases.put(p_databaseURI, databaseEntry);
		}
		
		return databaseEntry;
	}

	/**
	 * Parses the stored dbInfo.xml with GetInfoHandler and wraps its server info in an entry with
	 * the given status; a missing file or a parse failure yields an ERROR entry instead of an
	 * exception.
	 */
	private DatabaseEntry loadDatabaseEntry(final URI p_databaseURI, final DatabaseStatus status)
	{
		DatabaseEntry returnValue = null;
		try (FileInputStream inStream = new FileInputStream(new File(EDPSessionInfo.getUserDescriptorDir(p_databaseURI), DBINFO_FILE)))
	    {
			GetInfoHandler contentHandler = new GetInfoHandler(p_databaseURI);
	    	
	    	SAXParserFactory parserFactory = SAXParserFactory.newInstance();
            parserFactory.setNamespaceAware(true); 
            parserFactory.setValidating(false);
            // Externe Entities nicht aufloesen
            parserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
            parserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            SAXParser xmlParser = parserFactory.newSAXParser();
            xmlParser.parse(inStream, contentHandler);
            
            returnValue = new DatabaseEntry(status, contentHandler.getDatabaseServerInfo());
	    }
	    catch (IOException | ParserConfigurationException | SAXException e)
	    {
	    	returnValue = new DatabaseEntry(DatabaseStatus.ERROR);
	    }
		return returnValue;
	}

	public Date getDatabaseLastConnection(final URI p_databaseURI)
	{
		return m_edpPreferenceStore.getDatabaseLastConnection(p_databaseURI);
	}

	public byte[] getDatabaseImage(final URI databaseURI)
	{
		final DatabaseEntry databaseEntry = m_Databases.get(databaseURI);
		if (databaseEntry != null)
		{
			// ERROR shows the bundled logo, OK asks the server for its image, and UNKNOWN entries,
			// like URIs with no entry, get null until a refresh sets a status.
			switch (databaseEntry.getStatus())
			{
				case ERROR:
				{
					return getDefaultDatabaseImage();
				}
				case OK:
				{
					return requestDatabaseImage(databaseURI);
				}
				default:
				{
					return null;
				}
			}
		}
		else
		{
			return null;
		}
	}

	/**
	 * Synchronous server call; any failure falls back to the bundled default logo instead of
	 * propagating.
	 */
	private byte[] requestDatabaseImage(final URI p_databaseURI)
	{
		final GetDBImageRequest request = new GetDBImageRequest(p_databaseURI, EDPSessionManager.getActiveSession());
		try
		{
			request.run();
			return request.getImage();
		}
		catch (Exception e)
		{
			return getDefaultDatabaseImage();
		}
	}

	private byte[] getDefaultDatabaseImage()
	{
		// Copies the logo resource from the OSGi bundle into a byte array; returns null if it
		// cannot be read.
		try (final InputStream inStream = OSGIResourceLoader.getResourceAsStream(REL_PATH_DATABASEIMAGE_DEFAULT, getClass()))
		{
			try (final ByteArrayOutputStream outStream = new ByteArrayOutputStream())
			{
				StreamUtils.writeInputStreamToOutputStream(inStream, outStream);
				outStream.flush();
				return outStream.toByteArray();
			}
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public URI getLastUsedDatabaseURI()
	{
		final URI lastUsedDatabeURI = m_edpPreferenceStore.getLastUsedDatabaseURI();
		if (lastUsedDatabeURI != null)
		{
			// A stored last-used URI is ignored once it has been removed from the managed set.
			if (getDatabaseURIs().contains(lastUsedDatabeURI))
			{
				return lastUsedDatabeURI;
			}
		}
		return null;
	}

	public String getLastUsedUserName(final URI p_databaseURI)
	{
		return m_edpPreferenceStore.getLastUsedUserName(p_databaseURI);
	}

	public boolean isSaveLoginData(final URI databaseURI)
	{
		return m_edpPreferenceStore.isSaveLoginData(databaseURI);
	}

	public Set<String> getSavedUserNames(final URI databaseURI)
	{
		return m_edpPreferenceStore.getSavedLoginUserNames(databaseURI);
	}

	public String getSavedUserPassword(final URI databaseURI, final String strUserName)
	{
		return m_edpPreferenceStore.getSavedLoginUserPassword(databaseURI, strUserName);
	}

	/**
	 * The server is queried before the URI is added, so a failed request throws and leaves both
	 * the cache and the entry map unchanged. The result is the set's add result, e.g. false when
	 * the URI was already managed.
	 */
	public boolean addDatabaseURI(final URI databaseURI) throws BusinessException
	{
		if (m_DatabaseURIsCache == null)
		{
			m_DatabaseURIsCache = new HashSet<URI>(m_edpPreferenceStore.getDatabaseURIs());
		}

		if (m_Databases.get(databaseURI) == null)
		{
			m_Databases.put(databaseURI, requestDatabaseEntry(databaseURI));
			// The added event fires only when a new entry was created, not when the URI merely
			// enters the set.
			notifyListeners(EVENT_DATABASEENTRY_ADDED, new DatabaseEntryEvent(EVENT_DATABASEENTRY_ADDED, databaseURI));
		}
		return m_DatabaseURIsCache.add(databaseURI);
	}

	private DatabaseEntry requestDatabaseEntry(final URI databaseURI) throws BusinessException
	{
		final GetDBInfoRequest request = new GetDBInfoRequest(databaseURI, EDPSessionManager.getActiveSession());
		try
		{
			request.run();
			createDbInfoFile(databaseURI, request.getContent());
			// A freshly fetched entry is OK at once, unlike entries read from disk.
			return new DatabaseEntry(DatabaseStatus.OK, request.getDatabaseServerInfo());
		}
		catch (Exception e)
		{
			throw new BusinessException(e);
		}
	}

	/**
	 * Replaces the stored description with the server bytes; file errors are only logged, so the
	 * in-memory entry stays in use even if nothing was written.
	 */
	private void createDbInfoFile(final URI databaseURI, final byte[] content)
	{
		final File fileDbInfo = new File(EDPSessionInfo.getUserDescriptorDir(databaseURI), DBINFO_FILE);
		if (createDbInfoFile(fileDbInfo))
		{
			try (final FileOutputStream outStream = new FileOutputStream(fileDbInfo))
			{
				outStream.write(content);
			}
			catch (IOException e)
			{
				LOGGER.error("Die Datenbank Infodatei schreiben fehlgeschlagen. ", e);
			}
		}
	}

	/**
	 * Returns true only when an empty file exists afterwards. A failed delete is ignored here, but
	 * then createFile fails on the existing file and the method logs and returns false.
	 */
	private boolean createDbInfoFile(final File fileDbInfo)
	{
		if (fileDbInfo.exists())
		{
			try
			{
				Files.delete(fileDbInfo.toPath());
			}
			catch (IOException e)
			{
			}
		}
		try
		{
			Files.createDirectories(fileDbInfo.getParentFile().toPath());
			Files.createFile(fileDbInfo.toPath());
			return true;
		}
		catch (IOException e)
		{
			LOGGER.error("Die Datenbank Infodatei erstellen fehlgeschlagen. ", e);
		}
		return false;
	}

	/**
	 * The stored file is deleted even for URIs not in the set; the entry and the removed event
	 * follow only when the set actually contained the URI.
	 */
	public boolean removeDatabaseURI(URI databaseURI)
	{
		if (m_DatabaseURIsCache == null)
		{
			m_DatabaseURIsCache = new HashSet<URI>(m_edpPreferenceStore.getDatabaseURIs());
		}
		// löschen Datenbankinfo-Datei
		final File fileDbInfo = new File(EDPSessionInfo.getUserDescriptorDir(databaseURI), DBINFO_FILE);
		if (fileDbInfo.exists() == true)
		{
			try
			{
				Files.delete(fileDbInfo.toPath());
			}
			catch (IOException ex)
			{
				LOGGER.error("Folgende Datei konnte nicht gel\u00f6scht werden: " + fileDbInfo.getAbsolutePath(), ex);
			}
		}
		
		if (m_DatabaseURIsCache.remove(databaseURI))
		{
			m_Databases.remove(databaseURI);
			notifyListeners(EVENT_DATABASEENTRY_REMOVED, new DatabaseEntryEvent(EVENT_DATABASEENTRY_REMOVED, databaseURI));
			return true;
		}
		return false;
	}

	public void refreshDatabases()
	{
		// Only URIs that already have an entry are refreshed; each runs asynchronously, so the
		// entries change later through the result handler.
		for (URI databaseURI : m_Databases.keySet())
		{
			refreshDatabase(databaseURI);
		}
	}

	public void refreshDatabase(final URI databaseURI)
	{
		GetDBInfoRequest request = new GetDBInfoRequest(databaseURI, EDPSessionManager.getActiveSession());
		request.runAsync(new RequestDatabaseResultHandler(databaseURI));
	}
	
	//############################################################################
	// Antworthandlung aus Datenbankaktualisierung (refreshDatabase)
	//############################################################################
	private class RequestDatabaseResultHandler implements IEwsRequestHandler
	{
		private final URI m_DatabaseURI;
		public RequestDatabaseResultHandler(final URI databaseURI)
		{
			super();
			m_DatabaseURI = databaseURI;
		}
		
		@Override
		public void onDone(AbstractEwsRequest request)
		{
			createOKDatabseRequestEntry(m_DatabaseURI, (GetDBInfoRequest)request);
		}

		@Override
		public void onException(AbstractEwsRequest request, Exception ex)
		{
			createErrorDatabaseRefreshEntryEvent(m_DatabaseURI);
		}

		private void createOKDatabseRequestEntry(final URI databaseURI, final GetDBInfoRequest request)
		{
			createDbInfoFile(m_DatabaseURI, request.getContent());
			// replace only updates a URI that still has an entry, so a database removed before the
			// answer arrives is not re-added, though its file is rewritten and the change event
			// still fires.
			m_Databases.replace(m_DatabaseURI, new DatabaseEntry(DatabaseStatus.OK, request.getDatabaseServerInfo()));
			notifyListeners(EVENT_DATABASEENTRY_CHANGE, new DatabaseEntryEvent(EVENT_DATABASEENTRY_CHANGE, databaseURI));
		}
	}
	
	/**
	 * On a failed refresh the last stored description is reloaded and marked ERROR, so its details
	 * stay available while images fall back to the default logo.
	 */
	public void createErrorDatabaseRefreshEntryEvent(final URI databaseURI)
	{
		m_Databases.replace(databaseURI, loadDatabaseEntry(databaseURI, DatabaseStatus.ERROR));
		notifyListeners(EVENT_DATABASEENTRY_CHANGE, new DatabaseEntryEvent(EVENT_DATABASEENTRY_CHANGE, databaseURI));
	}
	
	public void setSaveLoginData(final URI databaseURI, final boolean bSaveLoginData)
	{
		m_edpPreferenceStore.setSaveLoginData(databaseURI, bSaveLoginData);
	}

	public void loginDatabase(final URI databaseURI, final String strUserName, final String strUserPassword, final boolean bSaveLoginData) throws BusinessException, CertificateException
	{
		// The last user and the saved-credential choice are stored before authenticating, so they
		// persist even if the login below fails.
		m_edpPreferenceStore.setLastUsedUser(databaseURI, strUserName);
		if (bSaveLoginData == true)
		{
			m_edpPreferenceStore.updateSavedLoginData(databaseURI, strUserName, strUserPassword);
		}
		else
		{
			m_edpPreferenceStore.clearSavedLoginData(databaseURI);
		}
		
		final DatabaseEntry entry = getDatabaseEntry(databaseURI);
		if (entry == null)
		{
			throw new BusinessException("Not managed database with URI: " + databaseURI.toString());
		}
		final IDatabaseServerInfo databaseServerInfo = entry.getDatabaseServerInfo();
		// The session setup below needs the server info's label and description, so entries
		// without it are rejected before any request.
		if (databaseServerInfo == null)
		{
			throw new BusinessException("Not available database with URI: " + databaseURI.toString());
		}
		
		// Mit Webservice einloggen
		EDPSessionInfo session = EDPSessionManager.getActiveSession();
		session.setClientID(m_edpPreferenceStore.getClientID());
		LoginResult requestResult = requestLogin(databaseURI, strUserName, strUserPassword, session);

		if (requestResult.isAuthenticated() == true)
		{
			// session.init gets the login result first; user, password and database details are
			// set on the session after it.
			session.init(requestResult);
			session.setUserID(requestResult.getUserName());
			session.setUserPassword(strUserPassword);
			session.setDatabaseServerInfo(databaseServerInfo);
			session.setDatabaseTitle(databaseServerInfo.getLabel());
			session.setDatabaseDescription(databaseServerInfo.getDescription());
			session.setLastUsedExportPath(EDPDesktopPreferenceStore.getInstance().getExportPath());
			session.setLastUsedImportPath(EDPDesktopPreferenceStore.getInstance().getImportPath());
			DatabaseDashboard.initDashboard();
			
			//Suchindizes refreshen
			SearchIndicesManager.getInstance().refreshIndices();
			
			// Suchmodel mit Datenbank und Benutzer initialisieren
			SearchModel.getInstance().setDbUrlAndUsername(databaseURI.toString(), strUserName);

			EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/edp/desktop/core/login");
			
			// Writes the URI set and preferences, then disposes this model, so it must not be used
			// after a successful login.
			savePreferences();
		}
		else
		{
			// A failed authentication is reported with the server's result code.
			throw new BusinessException(requestResult.getResultCode());
		}
	}

	private LoginResult requestLogin(final URI p_databaseURI, final String strUserName, final String strUserPassword, final EDPSessionInfo session) throws BusinessException, CertificateException
	{
		EdpsRequester<LoginRequest> requester = new EdpsRequester<LoginRequest>();
		// Sent synchronously; certificate problems are rethrown as CertificateException so the
		// caller can handle them apart from other failures, which are wrapped in
		// BusinessException.
		requester.setForceCertificateErrorResolving(true);
		LoginRequest request = new LoginRequest(p_databaseURI.toString(), strUserName, strUserPassword, false, EDPClient.EDPDESKTOP, session);
		requester.syncSendRequest(request);

		Throwable t = request.getError();
		if (t != null)
		{
			if (t instanceof CertificateException)
			{
				throw (CertificateException)t;
			}

			throw new BusinessException(t);
		}

		// An exception recorded in any request info fails the login even when the request itself
		// reported no error.
		for (Iterator<EdpsRequestInfo> requestInfos_it=request.getRequestInfos().iterator(); requestInfos_it.hasNext();)
		{
			EdpsRequestInfo requestInfo = requestInfos_it.next();
			if (requestInfo.getException() != null)
			{
				throw new BusinessException(new RequestException(requestInfo.getException()));
			}
		}

		return request.getResult();
	}

	/**
	 * Without a loaded cache the stored URI list is left as it is; dispose runs after saving in
	 * every case.
	 */
	public void savePreferences()
	{
		if (m_DatabaseURIsCache != null)
		{
			m_edpPreferenceStore.setDatabaseURIs(m_DatabaseURIsCache);
		}
		
		m_edpPreferenceStore.savePreferences();
		
		dispose();
	}
}

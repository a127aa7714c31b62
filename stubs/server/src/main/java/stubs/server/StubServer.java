/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import stubs.server.handlers.DocumentHandlers;
import stubs.server.handlers.FileHandlers;
import stubs.server.handlers.SearchHandlers;
import stubs.server.handlers.SessionHandlers;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.logging.Level;
import java.util.logging.Logger;

import com.sun.net.httpserver.HttpServer;

/**
 * Replacement for the document server the client talks to (stand-in, stubs/): a small HTTP server
 * on the JDK's com.sun.net.httpserver that answers the client's commands below
 * {@code <base>/ews/<command>} and keeps its state in memory and in its data folder. It binds to
 * 127.0.0.1 only.
 * <p>
 * Settings come from server.properties (path in the system property {@code stubserver.config},
 * default {@code stubs/server/server.properties}); a system property of the same name overrides
 * each setting: {@code stubserver.port} (0 = a free port), {@code stubserver.data} (data folder),
 * {@code stubserver.firstUser}, {@code stubserver.firstPassword}, {@code stubserver.privileges}.
 * <p>
 * Each command group is one handler class in {@code stubs.server.handlers} that registers its
 * commands with {@link #register(String, Handler)}.
 */
public class StubServer
{
	private static final Logger LOGGER = Logger.getLogger(StubServer.class.getName());

	public static final String SETTING_PORT = "stubserver.port";
	public static final String SETTING_DATA = "stubserver.data";
	public static final String SETTING_FIRST_USER = "stubserver.firstUser";
	public static final String SETTING_FIRST_PASSWORD = "stubserver.firstPassword";
	public static final String SETTING_PRIVILEGES = "stubserver.privileges";
	public static final String SETTING_CONFIG = "stubserver.config";

	/** Path prefix of all commands. */
	public static final String COMMAND_ROOT = "/ews/";
	/** Path prefix of the media the medium URLs point to. */
	public static final String MEDIA_ROOT = "/media/";

	/** A command handler. */
	public interface Handler
	{
		void handle(Exchange p_exchange) throws Exception;
	}

	private final Properties m_Settings;
	private final Map<String, Handler> m_Handlers = new ConcurrentHashMap<>();
	private final Store m_Store;
	private final Sessions m_Sessions;
	private final Users m_Users;
	private final Documents m_Documents;
	private HttpServer m_HttpServer;
	private ExecutorService m_Executor;

	/**
	 * @param p_settings the settings (see class comment); the data folder is created if missing
	 */
	public StubServer(final Properties p_settings) throws IOException
	{
		m_Settings = p_settings;
		m_Store = new Store(new File(setting(SETTING_DATA, "stubs/server/data")));
		m_Users = new Users(m_Store, setting(SETTING_FIRST_USER, "admin"), setting(SETTING_FIRST_PASSWORD, "admin"),
				setting(SETTING_PRIVILEGES, ""));
		m_Sessions = new Sessions();
		m_Documents = new Documents(m_Store);
		new SessionHandlers(this).register();
		new FileHandlers(this).register();
		new DocumentHandlers(this).register();
		new SearchHandlers(this).register();
		new stubs.server.handlers.UserHandlers(this).register();
		new stubs.server.handlers.DynDataHandlers(this).register();
		new stubs.server.handlers.WorklistHandlers(this).register();
		new stubs.server.handlers.NumberRangeHandlers(this).register();
		new stubs.server.handlers.PackageHandlers(this).register();
		new stubs.server.handlers.JobHandlers(this).register();
		new stubs.server.handlers.IdentifierHandlers(this).register();
		new stubs.server.handlers.StaticMappingHandlers(this).register();
	}

	/**
	 * Starts a server on the given port (0 = free port) and data folder, other settings from
	 * server.properties.
	 */
	public static StubServer start(final int p_iPort, final File p_dataDir) throws IOException
	{
		final Properties settings = loadSettings();
		settings.setProperty(SETTING_PORT, String.valueOf(p_iPort));
		settings.setProperty(SETTING_DATA, p_dataDir.getAbsolutePath());
		final StubServer server = new StubServer(settings);
		server.start();
		return server;
	}

	/**
	 * Reads server.properties (if present) and lets system properties override each setting.
	 */
	public static Properties loadSettings() throws IOException
	{
		final Properties settings = new Properties();
		final File config = new File(System.getProperty(SETTING_CONFIG, "stubs/server/server.properties"));
		if (config.isFile())
		{
			try (InputStream in = new FileInputStream(config))
			{
				settings.load(in);
			}
		}
		for (String strKey : System.getProperties().stringPropertyNames())
		{
			if (strKey.startsWith("stubserver."))
				settings.setProperty(strKey, System.getProperty(strKey));
		}
		return settings;
	}

	public String setting(final String p_strKey, final String p_strDefault)
	{
		return m_Settings.getProperty(p_strKey, p_strDefault).trim();
	}

	public void start() throws IOException
	{
		final int iPort = Integer.parseInt(setting(SETTING_PORT, "8090"));
		m_HttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), iPort), 0);
		m_HttpServer.createContext("/", this::dispatch);
		m_Executor = Executors.newCachedThreadPool();
		m_HttpServer.setExecutor(m_Executor);
		m_HttpServer.start();
		LOGGER.info("Stub document server listening on " + getBaseURL() + ", data in " + m_Store.getRoot());
	}

	public void stop()
	{
		if (m_HttpServer != null)
		{
			m_HttpServer.stop(0);
			m_Executor.shutdownNow();
			m_HttpServer = null;
		}
	}

	/**
	 * @return e.g. http://127.0.0.1:8090 (no trailing slash), the base URL the client enters
	 */
	public String getBaseURL()
	{
		return "http://127.0.0.1:" + m_HttpServer.getAddress().getPort();
	}

	/** Registers the handler of one command (the path below /ews/, e.g. "db/getInfo"). */
	public void register(final String p_strCommand, final Handler p_handler)
	{
		m_Handlers.put(p_strCommand, p_handler);
	}

	public Store getStore()
	{
		return m_Store;
	}

	public Sessions getSessions()
	{
		return m_Sessions;
	}

	public Users getUsers()
	{
		return m_Users;
	}

	public Documents getDocuments()
	{
		return m_Documents;
	}

	private void dispatch(final com.sun.net.httpserver.HttpExchange p_httpExchange) throws IOException
	{
		final Exchange exchange = new Exchange(p_httpExchange, this);
		try
		{
			final String strPath = exchange.getPath();
			Handler handler = null;
			if (strPath.startsWith(COMMAND_ROOT))
			{
				handler = m_Handlers.get(exchange.getCommand());
				// REST paths carry ids: restapi/v4/documents/{dt}/{dn}/lock -> the longest registered prefix
				for (String strCommand = exchange.getCommand(); handler == null && strCommand.lastIndexOf('/') > 0;)
				{
					strCommand = strCommand.substring(0, strCommand.lastIndexOf('/'));
					handler = m_Handlers.get(strCommand + "/*");
				}
			}
			else if (strPath.startsWith(MEDIA_ROOT))
			{
				handler = m_Handlers.get(MEDIA_ROOT);
			}
			else
			{
				// pages outside /ews/, such as /searchEntity
				handler = m_Handlers.get(strPath);
			}
			if (handler == null)
			{
				LOGGER.warning("Unknown command: " + p_httpExchange.getRequestMethod() + " " + p_httpExchange.getRequestURI());
				exchange.sendEmpty(404);
				return;
			}
			exchange.readRequest();
			handler.handle(exchange);
		}
		catch (Exception e)
		{
			LOGGER.log(Level.WARNING, "Failed: " + p_httpExchange.getRequestURI(), e);
			if (!exchange.isSent())
				exchange.sendError(500, "500", String.valueOf(e.getMessage()));
		}
		finally
		{
			p_httpExchange.close();
		}
	}

	/**
	 * Starts the server with the settings of server.properties and system properties and runs
	 * until the process ends.
	 */
	public static void main(final String[] args) throws IOException
	{
		final StubServer server = new StubServer(loadSettings());
		server.start();
		System.out.println("Stub document server: " + server.getBaseURL());
	}
}

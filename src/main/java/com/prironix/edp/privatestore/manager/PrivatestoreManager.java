/*
 * Manages the private store database through Spring and Hibernate beans taken lazily from an
 * ApplicationContext OSGi service. The first call to any public accessor runs initManager. It
 * subscribes to the restart topic, looks up the session factory and DAOs, and upgrades the
 * database scheme to USED_SCHEME by running SQL scripts bundled with the plug-in. Business-object
 * wrappers around the DAOs are created on demand and cached. A restart event drops all of this and
 * destroys the Spring singletons, so the next accessor call repeats the whole initialization.
 */
package com.prironix.edp.privatestore.manager;

import com.prironix.edp.privatestore.Activator;
import com.prironix.edp.privatestore.creatableslist.IBOCreatableDocTypeRefList;
import com.prironix.edp.privatestore.creatableslist.ICreatableDocTypeRefListDao;
import com.prironix.edp.privatestore.creatableslist.model.BOCreatableDocTypeRefList;
import com.prironix.edp.privatestore.doclist.IBODocRefList;
import com.prironix.edp.privatestore.doclist.IDocRefListDao;
import com.prironix.edp.privatestore.doclist.model.BODocRefList;
import com.prironix.edp.privatestore.osgi.EventBrokerManager;
import com.prironix.edp.privatestore.querylist.IBOQueryList;
import com.prironix.edp.privatestore.querylist.IQueryListDao;
import com.prironix.edp.privatestore.querylist.model.BOQueryList;

import java.io.InputStream;
import java.io.StringWriter;
import java.net.URL;

import org.apache.log4j.Logger;
import org.hibernate.SQLQuery;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.stereotype.Repository;
import org.springframework.transaction.annotation.Transactional;

/**
 * Manager for the privatestore database.
 */
@Repository
@Transactional
public class PrivatestoreManager implements IPrivatestoreManager, EventHandler {

  private static final Logger LOGGER = Logger.getLogger(PrivatestoreManager.class);

  /**
   * The same restart topic that DocWorkflowManager subscribes to; both reset themselves when it
   * fires.
   */
  private static final String TOPIC_RESTART = "com/prironix/edp/desktop/core/restart";

  private static final String BEAN_SESSIONFACTORY = "sessionFactory";
  private static final String BEAN_DOCREFLISTDAO = "docRefListDaoImpl";
  private static final String BEAN_QUERYLISTDAO = "queryListDaoImpl";
  private static final String BEAN_CREATABLEREFLISTDAO = "creatableRefListDaoImpl";
  private static final String BEAN_DATASOURCE = "dataSource";

  /**
   * The scheme number found in the database is appended to this message when it is newer than
   * USED_SCHEME.
   */
  private static final String ERROR_INVALID_SCHEME_VERSION = "Privatestore-Manager konnte nicht initialisiert werden. Schema ist ungültig. Schema: ";

  /**
   * Prefix and extension wrap the target scheme number, so scheme 2 is read from
   * META-INF/scheme/privatestore-2.sql inside the bundle.
   */
  private static final String SCRIPT_PREFIX = "META-INF/scheme/privatestore-";
  private static final String SQL_FILEEXTENSION = ".sql";

  /**
   * DEFAULT_SCHEME is assumed when no readable scheme property exists. From 0, updateDatabase runs
   * scripts 1, 2 and 3 to reach USED_SCHEME.
   */
  private static final int DEFAULT_SCHEME = 0;
  private static final int USED_SCHEME = 3;

  private SessionFactory m_SessionFactory;
  private IDocRefListDao m_DocRefListDao;
  private IQueryListDao m_QueryListDao;
  private ICreatableDocTypeRefListDao m_CreatableRefListDao;
  private IBODocRefList m_BODocRefList;
  private IBOQueryList m_BOQueryList;
  private IBOCreatableDocTypeRefList m_BOCreatalbeRefList;
  /**
   * Only initDatabase sets this, and only when the scheme is at most USED_SCHEME; handleEvent
   * clears it. While it is false, every public accessor reruns initManager.
   */
  private boolean m_bInitialized = false;

  /**
   * Null means not subscribed, which lets repeated initManager calls subscribe only once per
   * cycle; handleEvent unregisters the subscription and clears this field again.
   */
  private ServiceRegistration<?> m_listenerRegistration;

  /**
   * Constructor.
   */
  public PrivatestoreManager() {

  }

  /**
   * Returns the {@link IBODocRefList} instance assigned to data of this
   * manager.
   * 
   * @return The {@link IBODocRefList} instance.
   */
  @Override
  public IBODocRefList getBODocRefList() {
    // If initialization throws, the flag stays false, so the next call tries again; the cause is
    // wrapped in the unchecked PrivatestoreInitializationException.
    if (!m_bInitialized) {
      try {
        initManager();
      }
      catch (final Exception e) {
        throw new PrivatestoreInitializationException(e);
      }
    }
    // Created once per initialization cycle around the DAO fetched in initSessionFactory;
    // handleEvent nulls it so a new wrapper picks up the new DAO.
    if (null == m_BODocRefList) {
      m_BODocRefList = new BODocRefList(m_DocRefListDao);
    }
    return m_BODocRefList;
  }

  /**
   * Returns the {@link IBOQueryList} instance assigned to data of this
   * manager.
   * 
   * @return The {@link IBOQueryList} instance.
   */
  @Override
  public IBOQueryList getBOQueryList() {
    if (!m_bInitialized) {
      try {
        initManager();
      }
      catch (final Exception e) {
        throw new PrivatestoreInitializationException(e);
      }
    }
    if (null == m_BOQueryList) {
      m_BOQueryList = new BOQueryList(m_QueryListDao);
    }
    return m_BOQueryList;
  }

  /**
   * Returns the {@link IBOCreatableDocTypeRefList} instance assigned to data
   * of this manager.
   * 
   * @return The {@link IBOCreatableDocTypeRefList} instance.
   */
  @Override
  public IBOCreatableDocTypeRefList getBOCreatableRefList() {
    if (!m_bInitialized) {
      try {
        initManager();
      }
      catch (final Exception e) {
        throw new PrivatestoreInitializationException(e);
      }
    }
    if (null == m_BOCreatalbeRefList) {
      m_BOCreatalbeRefList = new BOCreatableDocTypeRefList(m_CreatableRefListDao);
    }
    return m_BOCreatalbeRefList;
  }

  /**
   * Closes the connection to database.
   */
  public void close() {
    // Nothing is closed before the first initialization or after a restart, because the field is
    // null in both cases.
    if (null != m_SessionFactory) {
      m_SessionFactory.close();
    }
  }

  /**
   * Inits the privatestore manager.
   * 
   * @throws Exception
   */
  private void initManager() throws Exception {
    if (null == m_listenerRegistration) {
      m_listenerRegistration = EventBrokerManager.getInstance().getEventBroker()
          .subscribe(TOPIC_RESTART, this);
    }

    // The session factory must be in place before initDatabase, since getDBScheme and
    // updateDatabase both use its current session.
    initSessionFactory();

    initDatabase();
  }

  private void initSessionFactory() {
    final BundleContext context = Activator.getContext();
    final ServiceReference<ApplicationContext> serviceReference = context
        .getServiceReference(ApplicationContext.class);
    final ApplicationContext appCtx = context.getService(serviceReference);

    // Beans are fetched by name; a bean of the wrong type fails the cast, and callers wrap that
    // failure in PrivatestoreInitializationException.
    m_SessionFactory = (SessionFactory) appCtx.getBean(BEAN_SESSIONFACTORY);
    m_DocRefListDao = (IDocRefListDao) appCtx.getBean(BEAN_DOCREFLISTDAO);
    m_QueryListDao = (IQueryListDao) appCtx.getBean(BEAN_QUERYLISTDAO);
    m_CreatableRefListDao = (ICreatableDocTypeRefListDao) appCtx
        .getBean(BEAN_CREATABLEREFLISTDAO);
  }

  private void initDatabase() throws Exception {
    // Examples: 0 or a missing property leads to an upgrade and then initialization; 3 marks the
    // manager initialized with no changes; 4 throws and leaves the manager uninitialized.
    final int dbScheme = getDBScheme();

    if (dbScheme < USED_SCHEME) {
      updateDatabase(dbScheme);
      m_bInitialized = true;
    }
    else if (dbScheme > USED_SCHEME) {
      throw new PrivatestoreInitializationException(ERROR_INVALID_SCHEME_VERSION + dbScheme);
    }
    else {
      m_bInitialized = true;
    }
  }

  @Transactional(readOnly = true)
  private int getDBScheme() {
    // A missing property row, a missing table or a value that is not a number all end in
    // DEFAULT_SCHEME. A fresh database therefore gets every upgrade script.
    int dbScheme = DEFAULT_SCHEME;
    try {
      final Session session = m_SessionFactory.getCurrentSession();
      final PrivatestoreProperty schemeProp = session.load(
          PrivatestoreProperty.class, IPropertyKeys.SCHEME);
      if (null != schemeProp) {
        dbScheme = schemeProp.getIntValue();
      }
    }
    catch (Exception e) {
      // ignored, the default scheme is returned
    }
    return dbScheme;
  }

  /**
   * Saves the privatestoreproperty to db
   * 
   * @param strKey
   *          The key of the property.
   * @param strValue
   *          The value of the property.
   */
  @Transactional(readOnly = false)
  @Override
  public void saveProperty(String strKey, String strValue) {
    if (!m_bInitialized) {
      try {
        initManager();
      }
      catch (final Exception e) {
        throw new PrivatestoreInitializationException(e);
      }
    }

    final Session session = m_SessionFactory.getCurrentSession();
    // saveOrUpdate inserts the row for a new key or overwrites the value of an existing one.
    session.saveOrUpdate(new PrivatestoreProperty(strKey, strValue));
  }

  /**
   * Loads the property from db.
   * 
   * @param strKey
   *          The property key, for which the value should be fetched.
   * 
   * @return The value of the property or null if unknown.
   */
  @Transactional(readOnly = true)
  @Override
  public String getProperty(String strKey) {
    if (!m_bInitialized) {
      try {
        initManager();
      }
      catch (final Exception e) {
        throw new PrivatestoreInitializationException(e);
      }
    }

    // get returns null for an unknown key, and read errors are logged and also return null, so
    // callers cannot tell a missing key from a failure.
    String strReturn = null;
    try {
      final Session session = m_SessionFactory.getCurrentSession();
      final PrivatestoreProperty schemeProp = session.get(
          PrivatestoreProperty.class, strKey);
      if (null != schemeProp) {
        strReturn = schemeProp.getValue();
      }
    }
    catch (Exception e) {
      LOGGER.error("Unable to load property from privatestore.", e);
    }
    return strReturn;
  }
    
  @Transactional(readOnly = false)
  private void updateDatabase(int currentScheme) throws Exception {
    int scheme = currentScheme;
    int upgradeScheme = USED_SCHEME;
    while (scheme < upgradeScheme) {
      // The counter is incremented before the script name is built, so only scripts
      // currentScheme+1 through USED_SCHEME run, in ascending order. From scheme 1, scripts 2 and
      // 3 run.
      scheme++;

      final String strScript = SCRIPT_PREFIX + scheme + SQL_FILEEXTENSION;

      final Bundle bundle = Activator.getContext().getBundle();
      final URL scriptURL = bundle.getEntry(strScript);

      // A missing script stops the loop, but statements from earlier scripts in the same call have
      // already been executed.
      if (null == scriptURL) {
        throw new MissingSchemeException("Could not find scheme update file: " + strScript);
      }

      final InputStream scriptStream = scriptURL.openConnection().getInputStream();

      final StringWriter sWriter = new StringWriter();
      try {
        // Each byte becomes one char with no charset decoding applied.
        int read = scriptStream.read();
        while (read != -1) {
          sWriter.write((char) read);
          read = scriptStream.read();
        }
      }
      finally {
        scriptStream.close();
      }
      sWriter.flush();
      sWriter.close();

      final String strQuery = sWriter.toString();
      // The script is split on semicolons, and each piece runs as a separate native update in file
      // order.
      for (final String strStatement : strQuery.split(";")) {
        final SQLQuery sqlQuery = m_SessionFactory.getCurrentSession().createSQLQuery(strStatement);
        sqlQuery.executeUpdate();
      }
    }
  }

  @Override
  public void handleEvent(Event event) {
    if (event.getTopic().equals(TOPIC_RESTART)) {
      // Unregistering and clearing the field lets the next initManager subscribe again.
      m_listenerRegistration.unregister();
      m_listenerRegistration = null;

      // The session factory stays open: it reaches the database through a proxy of the
      // dataSource bean, which is rebuilt below for the next session's private store folder.
      m_SessionFactory = null;
      m_DocRefListDao = null;
      m_BODocRefList = null;
      m_BOQueryList = null;
      m_QueryListDao = null;
      m_CreatableRefListDao = null;
      m_BOCreatalbeRefList = null;
      // Clearing the flag makes the next accessor call redo the bean lookup and the scheme check.
      m_bInitialized = false;

      final BundleContext context = Activator.getContext();
      final ServiceReference<ApplicationContext> appCtxRef = context
          .getServiceReference(ApplicationContext.class);
      final ApplicationContext appCtx = context.getService(appCtxRef);

      // remove spring instances from container
      final DefaultListableBeanFactory factory = (DefaultListableBeanFactory) appCtx
          .getAutowireCapableBeanFactory();
      // Destroying the singletons makes Spring build fresh instances on the next getBean, which
      // initSessionFactory then picks up for the new session.
      factory.destroySingleton(BEAN_DATASOURCE);
      factory.destroySingleton(BEAN_DOCREFLISTDAO);
      factory.destroySingleton(BEAN_QUERYLISTDAO);
      factory.destroySingleton(BEAN_CREATABLEREFLISTDAO);
    }
  }

  /**
   * This exception is throw, if a scheme update file was not found.
   * 
   */
  public class MissingSchemeException extends Exception {

    private static final long serialVersionUID = 85327207886111941L;

    public MissingSchemeException(String message) {
      super(message);
    }
  }
}

/*
 * Builds the JDBC address of the private store database from the active session, not from
 * configuration: setUrl ignores its argument and points the pool at a SQLite file inside the
 * session's private storage directory.
 */
package com.prironix.edp.privatestore.manager;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.system.ISystemProperties;

import java.io.File;

import org.apache.commons.dbcp.BasicDataSource;

/**
 * Datasource is responsible for creating the privatestore database to use
 * during runtime.
 */
public class PrivatestoreDataSource extends BasicDataSource {

  private static final String JDBC_URL_PREFIX = "jdbc:sqlite:";
  private static final String DATABASE_FILE = "privatestore.db";
  
  @Override
  public synchronized void setUrl(String url) {
    try {
      String strStoreDir = EDPSessionManager.getActiveSession().getPrivateStorageDir();
      final String strDbFile = strStoreDir + ISystemProperties.FILE_SEPARATOR + DATABASE_FILE;
      
      final File dbDir = new File(strStoreDir);
      if (!dbDir.exists()) {
        dbDir.mkdirs();
      }
      super.setUrl(JDBC_URL_PREFIX + strDbFile);

    } 
    catch (Exception e) {
      // Any failure while resolving or creating the directory is rethrown unchecked, because the
      // overridden setUrl declares no checked exceptions.
      throw new RuntimeException(e);
    }
  }
  
  
}

/*
 * Maintains a JKS trust store in the local application data directory and builds TLS trust from
 * it. On the first getInstance call, the bundled store is copied there if no file exists. An
 * SSLContext is then built from it and installed as the JVM default and as the HttpsURLConnection
 * socket factory. Each X509 trust manager is wrapped so that every check records the peer's first
 * certificate and, unless expired certificates are allowed, checks each chain entry's validity
 * period. getTrustManagers caches its own wrapped array, and addTrustedCert writes into the file,
 * rebuilds the default context and clears that cache.
 */
package com.prironix.edp.clientsession.session;

import com.prironix.commons.sys.utils.osgi.OSGIResourceLoader;
import com.prironix.edp.clientsession.exceptions.EDPCertificateTrustException;
import com.prironix.edp.clientsession.exceptions.EDPCertificateValidityException;
import com.prironix.edp.commons.edd.session.ITrustManagerProvider;
import com.prironix.edp.commons.system.ISystemProperties;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class EDPTrustManagerProvider implements ITrustManagerProvider
{
  private static final String KEYSTORE_TYPE = "JKS";
  private static final String TRUSTSTORE_PW = "gJ-VJ3wPnb";
  
  /**
   * Computed once when the class loads, so the trust store path does not follow later changes to
   * the platform directory.
   */
  private static final String LOCALAPPDATA_EDPROOT = SystemTools.getInstance().getLocalAppDataAPSDir();
  
  private static final String TRUSTSTORE_RESSOURCE_PATH = "res/trusted.cacerts";         // path within this resource where the KeyStore with the trusted serverCerts can be found
  private static final String SUBPATH_CERTIFICATES = "Certificates";       
  private static final String FILENAME_CERTSTORE = "trusted.cacerts";
  
  private static final String SSLCONTEXT_PROTOCOL = "TLS";
  /**
   * Prefix for aliases added by addTrustedCert: subject CN=server1 gives alias
   * UserCert_CN=server1, so a second certificate with the same subject overwrites the first entry.
   */
  private static final String TRUSTSTORE_USERENTRY_PREFIX = "UserCert_";
  
  private TrustManager[] m_TrustManagers;
  /**
   * Written by every wrapper, including those inside the default SSLContext, before delegation, so
   * it holds the first certificate of the latest checked chain even when that check failed.
   */
  private X509Certificate m_lastUsedCertificate;
  private boolean m_bAllowExpiredCertificate;
  
  private static EDPTrustManagerProvider s_instance;
  
  /**
   * Lazy singleton; if initSSLSupport throws on the first call, no instance is stored and the next
   * call tries again.
   */
  public static EDPTrustManagerProvider getInstance() throws Exception
  {
    if(s_instance == null)
      s_instance = new EDPTrustManagerProvider();
    return s_instance;
  }
  
  private EDPTrustManagerProvider() throws Exception
  {
    m_TrustManagers = null;
    m_lastUsedCertificate = null;
    m_bAllowExpiredCertificate = false;
    initSSLSupport();
  }

  @Override
  public TrustManager[] getTrustManagers() throws CertificateException
  {
    // The array is built from the file once and kept until resetTrustManagers. A keystore,
    // algorithm or I/O failure returns an empty array without caching it, while a
    // CertificateException from loading is rethrown.
    if(m_TrustManagers == null)
    {
      try(FileInputStream fis = new FileInputStream(getTrustStoreFile()))
      {
        KeyStore keystore = KeyStore.getInstance(KEYSTORE_TYPE);
        keystore.load(fis, TRUSTSTORE_PW.toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(keystore);
        TrustManager[] tms = tmf.getTrustManagers();
        //Wrap TrustManager to handle checkServerTrusted in a way to track the last used cert
        m_TrustManagers = new TrustManager[tms.length];
        for (int iIndex = 0; iIndex < tms.length; iIndex++)
        {
          TrustManager curTM = tms[iIndex];
          if (curTM instanceof X509TrustManager)
          {
            m_TrustManagers[iIndex] = new CustomTrustManager((X509TrustManager)curTM);
          }
          else
          {
            m_TrustManagers[iIndex] = curTM; // just use the original one for this array index
          }
        }
      }
      catch (KeyStoreException | NoSuchAlgorithmException | CertificateException | IOException e)
      {
        if(e instanceof CertificateException)
        {
          throw (CertificateException)e;
        }
        return new TrustManager[]{};
      }
    }
    // A clone is returned so callers cannot replace the cached entries.
    return m_TrustManagers == null ? new TrustManager[]{} : m_TrustManagers.clone();
  }

  @Override
  public void addTrustedCert(X509Certificate cert, boolean bPersistent) throws Exception
  {
    if(bPersistent)
    {
      // The whole store is loaded, the new entry added and everything written back to the same
      // file.
      File fTrustStoreFile = getTrustStoreFile();
      try(FileInputStream fis = new FileInputStream(fTrustStoreFile))
      {
        KeyStore ts = KeyStore.getInstance(KEYSTORE_TYPE);
        ts.load(fis, TRUSTSTORE_PW.toCharArray());
        String strAlias = TRUSTSTORE_USERENTRY_PREFIX + cert.getSubjectX500Principal().getName();
        ts.setCertificateEntry(strAlias, cert);
        try(FileOutputStream fos = new FileOutputStream(fTrustStoreFile))
        {
          ts.store(fos, TRUSTSTORE_PW.toCharArray());                        
        }
        // Rebuilding the default context lets new HTTPS connections trust the certificate, and
        // clearing the cache makes the next getTrustManagers reload the file.
        createDefaultJRESSLSupport();
        resetTrustManagers();
      }
    }
    else
    {
      // adding in non-persistent way not supported yet!
      throw new Exception("Non-persistent adding of certificates is not supported yet!");
    }
  }

  public X509Certificate getLastUsedCertificate()
  {
    return m_lastUsedCertificate;
  }
  
  @Override
  public void setAllowExpiredCertificates(boolean bAllowExpiredCertificate)
  {
    m_bAllowExpiredCertificate = bAllowExpiredCertificate;
  }

  public void resetTrustManagers()
  {
    m_TrustManagers = null;
  }
  
  private void initSSLSupport() throws Exception
  {
    try
    {
      // The file must exist before createDefaultJRESSLSupport reads it, hence this order; the
      // catch rethrows unchanged, so the constructor fails with the original exception.
      checkTrustStoreFile();
      createDefaultJRESSLSupport();
    }
    catch (Exception e)
    {
      throw e;
    }
  }

  private void checkTrustStoreFile() throws Exception
  {
    // copy the bundled trust store into the local application dir if it is not there yet
    File fCertFile = getTrustStoreFile();
    // Only a missing file triggers the copy, so an existing file, including user-added
    // certificates, is kept. The bundled store is loaded and stored again rather than copied byte
    // by byte, so the written file uses the same type and password.
    if(!fCertFile.isFile())
    {
      createDirIfNecessary(fCertFile.getParent());
    
      try(InputStream is = OSGIResourceLoader.getResourceAsStream(TRUSTSTORE_RESSOURCE_PATH, ((Object)this).getClass()))
      {
        try(OutputStream os = new FileOutputStream(fCertFile))
        {
          KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
          ks.load(is, TRUSTSTORE_PW.toCharArray());
          ks.store(os, TRUSTSTORE_PW.toCharArray());
        }
      }
    }
  }

  private File getTrustStoreFile()
  {
    // Resolves to the local app data directory, then Certificates, then trusted.cacerts, joined
    // with the platform separator.
    return new File(LOCALAPPDATA_EDPROOT+ISystemProperties.FILE_SEPARATOR+SUBPATH_CERTIFICATES+ISystemProperties.FILE_SEPARATOR+FILENAME_CERTSTORE);
  }
  
  private void createDirIfNecessary(String strPath) throws Exception
  {
    File f = new File(strPath);
    // An existing directory is accepted; a plain file at the path or a failed mkdirs raises
    // IOException.
    if (!f.isDirectory())
    {
      if (f.isFile())
      {
        throw new IOException("Unable to create directory " + strPath + ", there is already a file existing for this path");
      }
      boolean bSuccess = f.mkdirs();
      if (!bSuccess)
      {
        throw new IOException("Unable to create directory " + strPath);
      }
    }
  }

  private void createDefaultJRESSLSupport() throws Exception
  {
    try(FileInputStream fis = new FileInputStream(getTrustStoreFile()))
    {
      KeyStore ts = KeyStore.getInstance(KEYSTORE_TYPE);
      ts.load(fis, TRUSTSTORE_PW.toCharArray()); // load TrustStore (contains list of trusted root CAs)
      TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
      tmf.init(ts); 
      TrustManager[] tms = tmf.getTrustManagers();
      TrustManager[] wrappedTMs = new TrustManager[tms.length];
      boolean bUsedTM = false;
      for (int i = 0; i < tms.length; i++)
      {
        TrustManager curTM = tms[i];
        if (curTM instanceof javax.net.ssl.X509TrustManager)
        {
          // save last used cert
          wrappedTMs[i] = new CustomTrustManager((X509TrustManager) tms[i]);
          bUsedTM = true;
        }
        else
        {
          // just use the original one for this array index
          wrappedTMs[i] = curTM; 
        }
      }
      // Only X509 managers get wrapped, so when there are none the method fails instead of
      // installing the context.
      if (!bUsedTM)
      {
        throw new Exception("Failed to create TrustManager from custom TrustStore!");
      }
      // The first call creates the context and makes it the JVM default; later calls run init
      // again on that same object instead of setting a new default.
      if (m_sslContext == null)
      {
        m_sslContext = SSLContext.getInstance(SSLCONTEXT_PROTOCOL);  
        m_sslContext.init(null, wrappedTMs, null);
        SSLContext.setDefault(m_sslContext);
      }
      else
      {
        // we want to update the instance of the SSLContext
        m_sslContext.init(null, wrappedTMs, null);
      }
      // The HTTPS default socket factory is set again on every call, from the context's current
      // state.
      HttpsURLConnection.setDefaultSSLSocketFactory(m_sslContext.getSocketFactory());
    }
  }

  private SSLContext m_sslContext = null;
  
  private class CustomTrustManager implements X509TrustManager
  {
    private final X509TrustManager m_ParentTrustManager;
    
    private CustomTrustManager(X509TrustManager parentTrustManager)
    {
      if(parentTrustManager == null)
        throw new IllegalArgumentException("-null- is not allowed as param for parentTrustManager!");
      m_ParentTrustManager = parentTrustManager;
    }
    
    /**
     * Client checks record the certificate and delegate, with no validity period check.
     */
    public void checkClientTrusted(X509Certificate[] chain, String strAuthType) throws CertificateException
    {
      // Set lastUsedCertificate manually before super is used to make sure it is set in every case
      EDPTrustManagerProvider.this.m_lastUsedCertificate = chain[0];
      m_ParentTrustManager.checkClientTrusted(chain, strAuthType);
    }

    public void checkServerTrusted(X509Certificate[] chain, String strAuthType) throws CertificateException
    {
      // Set lastUsedCertificate manually before super is used to make sure it is set in every case
      EDPTrustManagerProvider.this.m_lastUsedCertificate = chain[0];
      try
      {
        // check the validity period of every certificate unless expired certificates are allowed
        for (X509Certificate cert : chain)
        {
          if(!EDPTrustManagerProvider.this.m_bAllowExpiredCertificate)
            checkCertificateValidity(cert);
        }
        m_ParentTrustManager.checkServerTrusted(chain, strAuthType);
      }
      catch(EDPCertificateValidityException ex)
      {
        throw ex;
      }
      catch(CertificateException ex)
      {
        throw new EDPCertificateTrustException(chain, ex);
      }
    }

    public X509Certificate[] getAcceptedIssuers()
    {
      return m_ParentTrustManager.getAcceptedIssuers();
    }
     
    /**
     * checkValidity tests against the current time, and both its expired and not-yet-valid
     * outcomes become EDPCertificateValidityException carrying the certificate.
     */
    private void checkCertificateValidity(X509Certificate cert) throws EDPCertificateValidityException
    {
      try
      {
        cert.checkValidity(); 
      }
      catch(CertificateExpiredException ex)
      {
        throw new EDPCertificateValidityException(cert, ex);
      }
      catch(CertificateNotYetValidException ex)
      {
        throw new EDPCertificateValidityException(cert, ex);
      }
    }
    
  }
  
}

package com.prironix.edp.clientsession.session;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.prironix.commons.sys.utils.osgi.OSGIResourceLoader;
import com.prironix.edp.commons.entityidentifier.model.ICertificateExceptionCallback;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.junit.Test;

/**
 * What the certificate dialog needs: the trust store EDPTrustManagerProvider copies to the user's
 * folder at first use loads from its resource with the provider's password, and a trust manager
 * made from it refuses a self-signed server certificate with a CertificateException (an empty store
 * makes the JDK throw a RuntimeException instead); and the session the program asked for before
 * the application set the certificate callback gets that callback.
 */
public class ServerCertificateTest {

	private static String constant(String strName) throws Exception {
		Field field = EDPTrustManagerProvider.class.getDeclaredField(strName);
		field.setAccessible(true);
		return (String) field.get(null);
	}

	@Test
	public void bundledStoreLoadsAndRefusesASelfSignedServerWithACertificateException() throws Exception {
		KeyStore store = KeyStore.getInstance("JKS");
		try (InputStream is = OSGIResourceLoader.getResourceAsStream(constant("TRUSTSTORE_RESSOURCE_PATH"), EDPTrustManagerProvider.class)) {
			store.load(is, constant("TRUSTSTORE_PW").toCharArray());
		}
		assertTrue(store.size() > 0);
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		tmf.init(store);

		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		X500Name name = new X500Name("CN=localhost");
		long lNow = System.currentTimeMillis();
		X509Certificate selfSigned = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
				new Date(lNow - 3600000), new Date(lNow + 3600000), name, keys.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(keys.getPrivate())));
		for (TrustManager tm : tmf.getTrustManagers()) {
			try {
				((X509TrustManager) tm).checkServerTrusted(new X509Certificate[] { selfSigned }, "RSA");
				fail("a self-signed server certificate was trusted");
			} catch (CertificateException e) {
				// refused as the certificate dialog expects
			}
		}
	}

	@Test
	public void sessionAskedForBeforeTheCallbackIsSetGetsIt() {
		EDPSessionInfo session = EDPSessionManager.getActiveSession();
		ICertificateExceptionCallback callback = (exception, strTargetUrl, bForce) -> false;
		EDPSessionManager.setCertificateExceptionCallback(callback);
		try {
			assertSame(callback, session.getCertificateExceptionCallback());
		} finally {
			EDPSessionManager.setCertificateExceptionCallback(null);
		}
	}
}

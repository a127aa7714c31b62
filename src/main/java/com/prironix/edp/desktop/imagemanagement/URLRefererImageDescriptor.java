package com.prironix.edp.desktop.imagemanagement;

import com.prironix.edp.clientsession.requests.ApacheRequestConfigFactory;
import com.prironix.edp.clientsession.session.EDPSessionManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.Policy;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.graphics.Device;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;

/**
 * This is a {@link org.eclipse.jface.resource.ImageDescriptor} based
 * on a {@link URL} providing the image data. Non-file URLs are fetched
 * through the active session's HTTP client with a Referer header.
 *
 */
public class URLRefererImageDescriptor extends ImageDescriptor {

	/** The protocol prefix for files. */
	private static final String FILE_PROTOCOL = "file";
	
	/**
	 * The URL.
	 */
	private final URL m_URL;

	/**
	 * Sent as the Referer header on every non-file request. It plays no part in equals or
	 * hashCode.
	 */
	private final String m_strReferer;
	
	/**
	 * Create an instance on the given URL.
	 *
	 * @param url the URL
	 * @param strReferer the Referer header sent with HTTP requests
	 */
	public URLRefererImageDescriptor(final URL url, final String strReferer) {
		m_URL = url;
		m_strReferer = strReferer;
	}

	public ImageData getDefaultImageData() {
		return DEFAULT_IMAGE_DATA;
	}

	@Override
	public boolean equals(final Object o) {
		if (!(o instanceof URLRefererImageDescriptor)) {
			return false;
		}

		// Equality uses only the URL's external form, so descriptors for one URL with different
		// referers are equal. hashCode follows the same rule.
		return ((URLRefererImageDescriptor)o).m_URL.toExternalForm().equals(
				m_URL.toExternalForm());
	}

	@Override
	public ImageData getImageData() {
		ImageData result = null;
		// A null stream means the image could not be fetched, and getImageData then returns null.
		final InputStream in = getStream();
		if (in != null) {
			try {
				result = new ImageData(in);
			}
			catch (final SWTException e) {
				// Only undecodable image data yields null; any other SWT error reaches the caller.
				if (e.code != SWT.ERROR_INVALID_IMAGE) {
					throw e;
				}
				// else fall through
			} finally {
				// The stream is closed on every path. A failure while closing is only logged.
				try {
					in.close();
				} catch (final IOException e1) {
					Policy.getLog().log(
							new Status(IStatus.ERROR, Policy.JFACE, e1
									.getLocalizedMessage(), e1));
				}
			}
		}
		return result;
	}

	/**
	 * Return the stream for the URL.
	 *
	 * @return InputStream
	 */
	protected InputStream getStream() {
		try {
			// file URLs are read directly, without the session client and without the Referer
			// header.
			if (m_URL.getProtocol().equals(FILE_PROTOCOL))
				return m_URL.openStream();

			URI uri = m_URL.toURI();
			HttpGet request = new HttpGet(uri);
			request.addHeader("Referer", m_strReferer);
			// Request settings come from the session that is active at the time of the fetch.
			request.setConfig(ApacheRequestConfigFactory.getConfig(EDPSessionManager.getActiveSession()));
			CloseableHttpResponse response = EDPSessionManager.getActiveSession().getClient().execute(request);
			return new BufferedInputStream(response.getEntity().getContent());
		} catch (IOException | URISyntaxException | KeyManagementException | NoSuchAlgorithmException | CertificateException e) {
			// Any I/O, URI, key or certificate failure yields null instead of an exception.
			return null;
		}
	}
	
	@Override
	public int hashCode() {
		return m_URL.toExternalForm().hashCode();
	}

	@Override
	public String toString() {
		return "URLImageDescriptor(" + m_URL + ")";//$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Return the file path for the url, or <code>null</code> if it cannot be
	 * computed.
	 *
	 * @return String or <code>null</code>
	 */
	private String getFilePath() {
		try {
			// Platform or bundle URLs are resolved to a file URL where possible. Anything that
			// does not end up as file yields null, so createImage streams the data instead.
			final URL locatedURL = FileLocator.toFileURL(m_URL);
			if (!FILE_PROTOCOL.equalsIgnoreCase(locatedURL.getProtocol())) {
				return null;
			}
			return new Path(locatedURL.getPath()).toOSString();
		} catch (final IOException e) {
			Policy.logException(e);
		}
		return null;
	}

	@Override
	public Image createImage(final boolean returnMissingImageOnError, final Device device) {
		// Local files are loaded directly by path. Otherwise, or if SWT cannot read the file, the
		// stream-based default of ImageDescriptor is used.
		final String path = getFilePath();
		if (path == null) {
			return super.createImage(returnMissingImageOnError, device);
		}

		try {
			return new Image(device, path);
		} catch (final SWTException e) {
			return super.createImage(returnMissingImageOnError, device);
		}
	}
	
}

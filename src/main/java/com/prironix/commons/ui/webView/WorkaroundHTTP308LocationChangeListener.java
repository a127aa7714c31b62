package com.prironix.commons.ui.webView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.web.WebEngine;

import org.slf4j.LoggerFactory;

/**
 * The web engine does not follow the redirect "308 Permanent Redirect". This listener asks the
 * server for each new http(s) location, in a background thread and without following redirects;
 * on a 308 it loads the location the server names instead.
 */
public class WorkaroundHTTP308LocationChangeListener implements ChangeListener<String> {

	private static final int HTTP_PERMANENT_REDIRECT = 308;

	private final WebEngine m_WebEngine;

	public WorkaroundHTTP308LocationChangeListener(WebEngine webEngine) {
		m_WebEngine = webEngine;
	}

	@Override
	public void changed(ObservableValue<? extends String> observable, String strOldLocation, String strNewLocation) {
		if (strNewLocation == null || !(strNewLocation.startsWith("http://") || strNewLocation.startsWith("https://"))) { //$NON-NLS-1$ //$NON-NLS-2$
			return;
		}
		final Thread thread = new Thread(() -> {
			final String strTarget = getPermanentRedirectTarget(strNewLocation);
			if (strTarget != null) {
				Platform.runLater(() -> {
					// only if the engine is still at the redirected location
					if (strNewLocation.equals(m_WebEngine.getLocation())) {
						m_WebEngine.load(strTarget);
					}
				});
			}
		}, "WorkaroundHTTP308"); //$NON-NLS-1$
		thread.setDaemon(true);
		thread.start();
	}

	/**
	 * @return the absolute target of a 308 answer of the location, or null for any other answer
	 */
	static String getPermanentRedirectTarget(String strLocation) {
		HttpURLConnection connection = null;
		try {
			connection = (HttpURLConnection) new URL(strLocation).openConnection();
			connection.setInstanceFollowRedirects(false);
			connection.setRequestMethod("HEAD"); //$NON-NLS-1$
			if (connection.getResponseCode() != HTTP_PERMANENT_REDIRECT) {
				return null;
			}
			final String strTarget = connection.getHeaderField("Location"); //$NON-NLS-1$
			return (strTarget == null) ? null : URI.create(strLocation).resolve(strTarget).toString();
		} catch (IOException | IllegalArgumentException e) {
			LoggerFactory.getLogger(WorkaroundHTTP308LocationChangeListener.class)
					.debug("Could not check the location " + strLocation, e); //$NON-NLS-1$
			return null;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}
}

package com.prironix.edp.desktop.ssydbp;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import org.osgi.service.url.AbstractURLStreamHandlerService;

/**
 * Implementation of the OSGi URLHandler based on the APSDatabaseURLConnection.
 */
public class DatabaseURLStreamHandlerService extends AbstractURLStreamHandlerService {

	@Override
	public URLConnection openConnection(URL url) throws IOException {
		return new APSDatabaseURLConnection(url);
	}

}

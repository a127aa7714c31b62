package com.prironix.edp.commons.dyndata.handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Interface to handle the stream from a download node request and provide it to implementations.
 */
public interface IDynDataDownloadStreamHandler {
	
	/**
	 * Handles the stream depending on the implementation.
	 * 
	 * @param inputStream The stream.
	 * @param file The file.
	 * @throws IOException In case of an exception.
	 */
	void handleStream(InputStream inputStream, File file) throws IOException;

}

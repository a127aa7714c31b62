/*
 * Declares a callback that processes a downloaded input stream for a given folder and may throw
 * IOException.
 */
package com.prironix.edp.desktop.requests.inbox.handler;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public interface IDynDataDownloadStreamHandler
{
    void handleStream(final InputStream stream, final File folder) throws IOException;
}

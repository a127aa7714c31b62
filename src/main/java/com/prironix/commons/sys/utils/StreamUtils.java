package com.prironix.commons.sys.utils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Utility methods for streams.
 */
public class StreamUtils
{
    private static final int BUFFER_SIZE = 8192;

    private StreamUtils()
    {
    }

    /**
     * Copies everything left in the input stream to the output stream. Neither stream is closed, so
     * a ZipInputStream can go on with its next entry.
     * 
     * @return the number of bytes copied
     */
    public static long writeInputStreamToOutputStream( final InputStream is, final OutputStream os ) throws IOException
    {
        final byte[] buffer = new byte[BUFFER_SIZE];
        long lCount = 0;
        int iRead;
        while( ( iRead = is.read( buffer ) ) != -1 )
        {
            os.write( buffer, 0, iRead );
            lCount += iRead;
        }
        return lCount;
    }
}

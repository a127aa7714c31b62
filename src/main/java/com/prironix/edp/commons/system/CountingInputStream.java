package com.prironix.edp.commons.system;

import java.io.IOException;
import java.io.InputStream;

/***
 * 
 * a simple InputStream to count the bytes passed through (read by a InputStreamReader, etc)
 */
public class CountingInputStream extends InputStream {
    private InputStream m_UnderlyingStream;
    /** Holds the number of bytes read through this stream. */
    private long m_lBytesRead =0;

    public CountingInputStream(InputStream in) {
        m_UnderlyingStream = in;
    }

    /**
     * Read a single byte of data (implements {@link InputStream#read()}).
     * @return byte read, -1 if end of stream
     * @throws IOException if error
     */
    public int read() throws IOException {
        int iByte = m_UnderlyingStream.read();
        if (iByte != -1) {
            bytesRead(1);
        }
        return iByte;
    }
    public int available() throws IOException{
        return m_UnderlyingStream.available();
    }
    public void close() throws IOException{
        m_UnderlyingStream.close();
    }
    public synchronized void mark(int readlimit){
        m_UnderlyingStream.mark(readlimit);
    }
    public boolean markSupported(){
        return m_UnderlyingStream.markSupported();
    }
    public int read(byte b[], int off, int len) throws IOException{
        int iBytesRead=m_UnderlyingStream.read(b, off, len);
        if (iBytesRead > 0) {
            bytesRead(iBytesRead);
        }
        return iBytesRead;
    }
    public int read(byte b[]) throws IOException{
        int iBytesRead=m_UnderlyingStream.read(b);
        if (iBytesRead > 0) {
            bytesRead(iBytesRead);
        }
        return iBytesRead;
    }
    public synchronized void reset() throws IOException{
        m_UnderlyingStream.reset();
    }
    public long skip(long n) throws IOException{
        long lBytesSkipped = m_UnderlyingStream.skip(n);
        bytesRead(lBytesSkipped);
        return lBytesSkipped;
    }

    private void bytesRead(long lBytesCount) {
        m_lBytesRead+=lBytesCount;
    }

    public long getBytesRead(){
        return m_lBytesRead;
    }
}

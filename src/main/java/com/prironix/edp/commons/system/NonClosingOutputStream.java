/*
 * Forwards writes and flush to the wrapped stream but ignores close, so an outer stream such as a
 * CipherOutputStream can be closed while the wrapped stream stays open.
 */
package com.prironix.edp.commons.system;

import java.io.IOException;
import java.io.OutputStream;

/***
 * simple wrapper that does nothing on close
 *
 */
public class NonClosingOutputStream extends OutputStream {

	private final OutputStream m_UnderlyingStream;
	
	public NonClosingOutputStream(OutputStream underlyingStream) {
		m_UnderlyingStream = underlyingStream;
	}
	
	/**
	 * Close does not flush either; callers who need the data pushed out must call flush first.
	 */
	public void close() throws IOException{
		// do nothing
	}
	
	public void flush() throws IOException {
		m_UnderlyingStream.flush();
	}
	
	public void write(byte[] data, int iOff, int iLen) throws IOException {
		m_UnderlyingStream.write(data,iOff,iLen);
	}
	
	public void write(byte[] data) throws IOException {
		m_UnderlyingStream.write(data);
	}
	
	public void write(int i) throws IOException {
		m_UnderlyingStream.write(i);
	}
}

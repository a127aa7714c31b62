/*
 * Wraps an input stream, forwards every call to it, and counts the bytes delivered by read and
 * skip. Each time the running total passes another whole multiple of the modulo, it notifies the
 * progress listener. The listener receives the number of newly completed steps and the total byte
 * count, so it never hears about every single byte.
 */
package com.prironix.edp.desktop.wizards.docimport.importer;

import java.io.IOException;
import java.io.InputStream;

/*
 * InputStream wrapper that reports the number of bytes read to a progress listener
 */
public class ProgressInputStream extends InputStream {

	private final InputStream m_UnderlyingStream;
	/**
	 * Step size in bytes, kept at 1 or more so the division in bytesRead never divides by zero.
	 */
	private long m_lModulo = 100;
	private final IWorkProgressListener m_ProgressListener;
	private long m_lBytesRead = 0;
	/**
	 * Number of whole modulo steps already reported to the listener.
	 */
	private long m_lModuloSteps = 0;

	public ProgressInputStream(InputStream in, long lModulo, IWorkProgressListener listener) {
		super();
		m_UnderlyingStream = in;
		if (lModulo < 1) {
			m_lModulo = 1;
		} else {
			m_lModulo = lModulo;
		}
		m_ProgressListener = listener;
	}

	@Override
	public int read() throws IOException {
		final int iByte = m_UnderlyingStream.read();
		if (iByte != -1) {
			bytesRead(1);
		}
		return iByte;
	}

	@Override
	public int available() throws IOException {
		return m_UnderlyingStream.available();
	}

	@Override
	public void close() throws IOException {
		m_UnderlyingStream.close();
	}

	@Override
	public synchronized void mark(int readlimit) {
		m_UnderlyingStream.mark(readlimit);
	}

	@Override
	public boolean markSupported() {
		return m_UnderlyingStream.markSupported();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		final int iBytesRead = m_UnderlyingStream.read(b, off, len);
		// The -1 returned at end of stream reaches bytesRead and is ignored there.
		bytesRead(iBytesRead);
		return iBytesRead;
	}

	@Override
	public int read(byte[] b) throws IOException {
		final int iBytesRead = m_UnderlyingStream.read(b);
		bytesRead(iBytesRead);
		return iBytesRead;
	}

	@Override
	public synchronized void reset() throws IOException {
		m_UnderlyingStream.reset();
	}

	@Override
	public long skip(long n) throws IOException {
		final long lBytesSkipped = m_UnderlyingStream.skip(n);
		// Skipped bytes count as read, so progress still advances when data is skipped.
		bytesRead(lBytesSkipped);
		return lBytesSkipped;
	}

	private void bytesRead(long lBytesCount) {
		// end of stream (-1) is not counted as read bytes
		if (lBytesCount <= 0) {
			return;
		}
		m_lBytesRead += lBytesCount;
		long lOldStep = m_lModuloSteps;
		// A single call can complete several steps: with modulo 100 and 250 bytes counted (2
		// steps), reading 180 more gives 430 bytes and 4 steps, so amountWorked(2, 430) is called.
		m_lModuloSteps = m_lBytesRead / m_lModulo;
		// the listener is only notified when a further modulo step has been completed
		if (m_lModuloSteps > lOldStep) {
			m_ProgressListener.amountWorked(m_lModuloSteps - lOldStep, m_lBytesRead);
		}
	}
}

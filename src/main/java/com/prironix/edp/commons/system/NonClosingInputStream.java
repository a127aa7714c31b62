package com.prironix.edp.commons.system;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/***
 * simple wrapper that does not close the underlying stream
 *
 */
public class NonClosingInputStream extends FilterInputStream {
	
	public NonClosingInputStream(InputStream inputStream) {
		super(inputStream);
	}
	
	public void close() throws IOException{
		// do nothing
	}
	
}

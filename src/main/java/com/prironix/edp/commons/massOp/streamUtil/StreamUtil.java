/*
 * Byte and text helpers for moving JSON and file content through streams. They read an input fully
 * into a string, write a JSON object as encoded bytes, wrap JSON as an in-memory input stream and
 * load a file into a byte array. The one-argument variants default to UTF-8. Streams passed in are
 * left open; fileToByteArray closes only the stream it opens itself.
 */
package com.prironix.edp.commons.massOp.streamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;

import org.codehaus.jettison.json.JSONObject;

public class StreamUtil {

	public static String readInputIntoString( InputStream in ) throws IOException {
		return readInputIntoString( in, "UTF-8" );
	}
	
	public static String readInputIntoString( InputStream in, String strEncodingCharset ) throws IOException {
		// The input is read in 2048-byte chunks until read returns -1 and is held entirely in
		// memory. Decoding happens once at the end, so a multi-byte character split across two
		// chunks still decodes correctly.
		byte[] buffer = new byte[2048];
		
	    ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
	    int iBytesRead = in.read( buffer, 0, buffer.length );
	    while (iBytesRead != -1) {
	      byteOut.write(buffer, 0, iBytesRead);
	      iBytesRead = in.read( buffer, 0, buffer.length );
	    }
	    
		return byteOut.toString( strEncodingCharset );
	}
	
	public static void writeJsonToOutputStream( JSONObject json, OutputStream out ) throws IOException {
		writeJsonToOutputStream( json, out, "UTF-8" );
	}
	
	public static void writeJsonToOutputStream( JSONObject json, OutputStream out, String strEncodingCharset ) throws IOException {
        // Charset.forName throws an unchecked exception for an unknown name, whereas
        // readInputIntoString reports a bad name as UnsupportedEncodingException.
        byte[] jsonOutputBytes = json.toString().getBytes( Charset.forName(strEncodingCharset) );
        out.write( jsonOutputBytes );		
	}
	
	public static InputStream writeJsonAsInputStream( JSONObject json ) throws UnsupportedEncodingException {
		byte[] bytes = json.toString().getBytes("UTF-8");
		return new ByteArrayInputStream(bytes);
	}
	
	public static byte[] fileToByteArray(File file) throws IOException
	{
		ByteArrayOutputStream writer = new ByteArrayOutputStream();
		try (FileInputStream inputStream = new FileInputStream( file )) {
			// The buffer is 0x4000, or 16384, bytes; the loop ends when read reports -1 at end of
			// file.
			byte[] buffer = new byte[0x4000];
			int count = inputStream.read(buffer);
			while (count > 0) 
			{
			    writer.write(buffer, 0, count);
			    count = inputStream.read(buffer);
			} 
		}

		return writer.toByteArray();
	}
}

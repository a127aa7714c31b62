package com.prironix.edp.commons.system;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

/***
 * methods of this class do NOT CLOSE the provided streams
 *
 */
public class EDPCompressorUtil {
	
	public static InputStream getInflatingInputStream(InputStream isCompressed, int iUCS) {
		InputStream isUncompressed;
		
		if( iUCS!=0 ) {
			Inflater decompressor = new Inflater();
			isUncompressed = new InflaterInputStream(isCompressed, decompressor);
		} else {
			// uncompressed
			isUncompressed=isCompressed;
		}
		
		return isUncompressed;
	}
	
	/***
	 * creates a new DeflaterOutputStream wrapping the provided stream
	 * 
	 * @param osUncompressed
	 * @param iCompLvl
	 * @return
	 * @throws IOException 
	 */
	public static DeflaterOutputStream getDeflatingOutputStream(OutputStream osUncompressed, int iCompLvl) throws IOException {
		// compression
		Deflater compressor = new Deflater(iCompLvl);

		//DeflaterOutputStream does extend FilterOutputStream 
		//	Closing a FilterOutputStream has the effect of closing the underlying OutputStream. 
		DeflaterOutputStream osCompressedData = new DeflaterOutputStream(osUncompressed,compressor);
		
		return osCompressedData;
	}
	
}

package com.prironix.edp.commons.system;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

/**
 * not thread-save!!
 *
 */
public class DataCompressor {
	
	private final int m_iCompLvl;
	private final double m_dMinCompFactor;

	private int m_iLastUCS;
	
	public DataCompressor(int iCompLvl, double dMinCompFactor) {
		m_iCompLvl=iCompLvl;
		m_dMinCompFactor=dMinCompFactor;
	}
	
	public byte[] compressData(byte[] uncompressedData) throws IOException {
		byte[] outputData=null;
		int iUCS=uncompressedData.length;
		if( m_iCompLvl<0 ) {
			// no compression
			outputData=uncompressedData;
			iUCS=0;
		} else {
		    Deflater compressor = new Deflater(m_iCompLvl);
			
			//DeflaterOutputStream does extend FilterOutputStream 
			//	Closing a FilterOutputStream has the effect of closing the underlying OutputStream. 
		    ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DeflaterOutputStream dos = new DeflaterOutputStream(bos,compressor);

		    dos.write(uncompressedData);
		    dos.finish();

			byte[] compressedData = bos.toByteArray();

			// do compression only if it reduces the size (calculate as percentage)
			
			int iCS=compressedData.length;
			if( iCS < m_dMinCompFactor * iUCS ) {
				outputData=compressedData;
				iUCS = uncompressedData.length;
			} else {
				outputData=uncompressedData;
				iUCS=0;
			}
		    bos.close();
		    dos.close();
		    // also end the compressor to free zlib resources
		    compressor.end();
		} // else: uncompressed
		
		m_iLastUCS=iUCS;
		
		return outputData;
	}

	public int getLastUCS() {
		return m_iLastUCS;
	}
	
}

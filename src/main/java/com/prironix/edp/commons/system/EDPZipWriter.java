/*
 * Writes a ZIP file entry by entry and, on finish, appends an arc.info.xml entry whose version is
 * 2.0.0 when encryption was requested and 1.0.0 otherwise. The same flag makes addEntry encrypt
 * each entry's bytes with EncryptionUtils' default cipher, so EDPZipFile decrypts exactly those
 * archives. Call addEntry any number of times, then finish once; finish closes the file.
 */
package com.prironix.edp.commons.system;

import com.prironix.commons.sys.utils.xml.XMLUtil;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * zip writer for EDP ZIP Archives, adds the archive information entry on finish
 *
 */
public class EDPZipWriter {

    public static final String XML_ENCODING="WINDOWS-1252";
    
	private final ZipOutputStream m_ZipOutputStream;
	private boolean m_bEncrypted = false;

	public EDPZipWriter(final File fTargetFile, final boolean bEncrypted) throws FileNotFoundException {
        m_bEncrypted = bEncrypted;

		m_ZipOutputStream = new ZipOutputStream(new BufferedOutputStream(new FileOutputStream(fTargetFile)));
	}

    /**
     * The info entry goes through the raw zip stream without encryption, because EDPZipFile parses
     * it before it knows the version.
     */
    private void createArcInfo() throws XMLStreamException,
            IOException{
        ZipEntry archiveInfo;
        XMLStreamWriter xmlWriter = null;
        try {
            archiveInfo = new ZipEntry(EDPZipFile.ZIP_ENTRYNAME_ARCINFO);
            m_ZipOutputStream.putNextEntry(archiveInfo);
            
            xmlWriter = XMLUtil.getXMLStreamWriter(m_ZipOutputStream, XML_ENCODING);
            xmlWriter.writeStartDocument();
            
            xmlWriter.writeStartElement(EDPZipFile.ARCINFO_XML_TAG_ROOT);
            String strVersion = EDPZipFile.ARCINFO_VERSION_DEFAULT;
            if (m_bEncrypted) {
                strVersion = EDPZipFile.ARCINFO_VERSION_ENCRYPTED;
            }
            xmlWriter.writeAttribute(EDPZipFile.ARCINFO_XML_ATTR_VERSION, strVersion);
            
            // writeEndDocument closes the still-open arcinfo element, giving an empty element that
            // carries only the version attribute.
            xmlWriter.writeEndDocument();
                
            xmlWriter.flush();
        } finally {
            if (xmlWriter != null) {
                xmlWriter.close();
            }
        }
    }

	public void addEntry(InputStream data, String strEntryName) throws Exception {
	    byte[] buffer;
	    int iReadByteCount;
	    OutputStream out = m_ZipOutputStream;
        try {
            ZipEntry curZipEntry = new ZipEntry(strEntryName);
    		// Opening a new entry closes the previous one; a repeated entry name makes
    		// putNextEntry throw a ZipException.
    		m_ZipOutputStream.putNextEntry(curZipEntry);
    		
            if (m_bEncrypted) {
                out = EncryptionUtils.getEncryptingOutputStream(out);
            }
            
    		buffer = new byte[4096];
    		
    		iReadByteCount = data.read(buffer);
            // A read of 0 also ends the copy, the same as -1.
            while (iReadByteCount > 0) {
                out.write(buffer, 0, iReadByteCount);

                iReadByteCount = data.read(buffer);
            }           
        } finally {
            if (data != null) {
                data.close();
            }
            // Closing the cipher stream writes its final block; it wraps a NonClosingOutputStream,
            // so the zip stream stays open for further entries. Unencrypted output is left open
            // for the same reason.
            if (out != null && m_bEncrypted ) {
                out.close();
            }       
        }
	}

	public void finish() throws XMLStreamException, IOException {
        // Must come after the last addEntry, since the zip stream is closed right after the info
        // entry is written.
        createArcInfo();
        m_ZipOutputStream.flush();
		m_ZipOutputStream.close();
	}
	
}

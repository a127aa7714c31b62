/*
 * Opens a ZIP archive and reads its arc.info.xml entry once, during construction, to learn the
 * archive version. That entry is hidden from callers: getEntry returns null for its name and
 * entries() leaves it out. When the version read is exactly 2.0.0, getInputStream wraps every
 * entry stream in EncryptionUtils' default decrypting stream. Any other version, or none, leaves
 * the streams as stored.
 */
package com.prironix.edp.commons.system;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * extends ZipFile to add functionality like encryption:<br>
 *  *<br>
 *  If the version of the archive information in the file arc.info.xml is 2.0.0,<br> 
 *  decryption will be done automatically.<br>
 *  If the version is not present or <> 2.0.0 no decryption will be done.<br>
 *  (backward compatibility)
 *
 */
public class EDPZipFile extends ZipFile {

    public static final String ZIP_ENTRYNAME_ARCINFO="arc.info.xml";
    public static final String ARCINFO_VERSION_DEFAULT="1.0.0";
    public static final String ARCINFO_VERSION_ENCRYPTED="2.0.0";
    
    public static final String ARCINFO_XML_TAG_ROOT="arcinfo";
    public static final String ARCINFO_XML_ATTR_VERSION="version";
    
    /**
     * Field initialisers run after super(file) returns and before readArchiveInfo, so a version
     * parsed there is not overwritten.
     */
    private String m_strVersion = ARCINFO_VERSION_DEFAULT;
    
    public EDPZipFile(File file) throws Exception {
        super(file);
        readArchiveInfo();
    }

    private void readArchiveInfo() throws Exception {
        // Uses super.getEntry because the overridden getEntry hides this name. When the entry is
        // absent, the version stays 1.0.0.
        ZipEntry arcInfo = super.getEntry(ZIP_ENTRYNAME_ARCINFO);
        if( arcInfo != null ) {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // reject DOCTYPE declarations so no external entities get resolved
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            SAXParser parser = factory.newSAXParser();
            ArchiveInfoHandler handler = new ArchiveInfoHandler();
            // The version is still 1.0.0 at this point, so getInputStream returns the raw stream
            // and arc.info.xml itself is parsed without decryption, matching how EDPZipWriter
            // writes it.
            parser.parse(getInputStream(arcInfo), handler);
        }
    }
    
    public EDPZipFile(String strName) throws Exception {
        this(new File(strName));
    }

    @Override
    public ZipEntry getEntry(final String strEntryName) {
        // The comparison ignores case, so "ARC.INFO.XML" is hidden too; a null name throws
        // NullPointerException.
        if( strEntryName.equalsIgnoreCase(ZIP_ENTRYNAME_ARCINFO) ) {
            return null;
        } else {
            return super.getEntry(strEntryName);
        }
    }
    
    private class EnumerationImpl<E> implements Enumeration<E> {
        private Iterator<E> m_MyIterator;

        public EnumerationImpl(Iterator<E> it) {
            m_MyIterator=it;
        }
        
        @Override
        public boolean hasMoreElements() {
            return m_MyIterator.hasNext();
        }

        @Override
        public E nextElement() {
            return m_MyIterator.next();
        }
        
    }
    
    @Override
    public Enumeration<? extends ZipEntry> entries() {
        Enumeration<? extends ZipEntry> rawEntries=super.entries();

        // Copies the remaining entries up front, so the returned enumeration is a snapshot
        // filtered with the same case-insensitive test as getEntry.
        Vector<ZipEntry> entries = new Vector<ZipEntry>();
        while (rawEntries.hasMoreElements()) {
            ZipEntry curEntry = rawEntries.nextElement();
            if( !curEntry.getName().equalsIgnoreCase(ZIP_ENTRYNAME_ARCINFO)) {
                entries.add(curEntry);
            } 
        }
        return new EnumerationImpl<ZipEntry>(entries.iterator());
    }
    
    @Override
    public java.io.InputStream getInputStream(ZipEntry entry) throws IOException{
        InputStream in = super.getInputStream(entry);
        // Each call builds a new decrypting stream, so each entry is decrypted from its own start;
        // cipher setup failures surface as IOException.
        if( isEncrypted() ) {
            try {
                in = EncryptionUtils.getDecryptingInputStream(in);
            } catch (Exception e) {
                throw new IOException(e);
            }
        }
        return in;
    }
    
    public boolean isEncrypted(){
        // Exact, case-sensitive match: "2.0" or "2.0.0 " counts as not encrypted.
        return m_strVersion.equals(ARCINFO_VERSION_ENCRYPTED);
    }

    private class ArchiveInfoHandler extends DefaultHandler {
        
        @Override
        public void startElement (String uri, String localName,
                      String qName, Attributes attributes)
        throws SAXException
        {
            // Matches the qualified name exactly. If several arcinfo elements carry a version
            // attribute, the last one wins; an element without the attribute keeps the current
            // value.
            if( qName.equals(ARCINFO_XML_TAG_ROOT)) {
                String strVersion = attributes.getValue(ARCINFO_XML_ATTR_VERSION);
                if( strVersion!=null ) {
                    m_strVersion=strVersion;
                }
            }
        }

    }
    
}

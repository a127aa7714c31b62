/*
 * Represents one failed upload on disk: an XML job file plus the ZIP file it names, which is
 * looked up in the same directory. The constructor first parses the job file for the ZIP name,
 * source, doc type and doc number. It then opens the ZIP to count its entries, take a timestamp
 * and read the encryption flag. For a single-entry job that lacks a type or number, it reads them
 * from the document itself. save moves both files to another directory and delete removes both,
 * and each retries briefly on failure.
 */
package com.prironix.edp.desktop.errorjobs;

import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.DocumentOrigin;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.EDPDocumentReader;
import com.prironix.edp.commons.system.EDPZipFile;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;
import java.util.Enumeration;
import java.util.zip.ZipEntry;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

public class ErrorJob {
	/**
	 * These are retry limits for rename and delete. A pause of SLEEP_TIME_MILIS follows each
	 * failed attempt except the last, so a move gives up after 10 tries and 9 pauses of 5 ms.
	 */
	private static final int MOVE_MAXTRIES                   = 10;
	private static final int DELETE_MAXTRIES                 = 20;
	private static final long SLEEP_TIME_MILIS				 = 5;
	private File   m_ErrorZIPFile;
	private String m_strSource;
	private String m_strDT;
	private String m_strDN;
	/**
	 * parseZIPFile rejects a ZIP with no entries, so a constructed job always has at least one.
	 */
	private int    m_iZIPEntriesCount;
	private boolean m_bEncrypted = false;
	private final File m_ErrorJobFile;
	/**
	 * The date is taken from the first ZIP entry enumerated, not the newest one. It is set on
	 * every constructed job, because an empty ZIP throws.
	 */
	private Date   m_LastModified = null;

	/**
	 * The order matters, because parseZIPFile needs the ZIP path that parseJobFile sets. Any parse
	 * or I/O failure propagates out of the constructor.
	 */
	public ErrorJob(File errorJobFile) throws Exception {
		m_ErrorJobFile=errorJobFile;
		this.parseJobFile();
		this.parseZIPFile();	
	}
	
	public File getErrorJobFile() {
		return this.m_ErrorJobFile;
	}
	
	public File getErrorZIPFile() {
		return this.m_ErrorZIPFile;
	}
	
	/**
	 * Each call opens a new EDPZipFile, which the caller must close.
	 */
	public EDPZipFile getErrorEDPZIPFile() throws Exception{
		return new EDPZipFile(this.m_ErrorZIPFile);
	}

	
	public int getZIPEntriesCount(){
		return this.m_iZIPEntriesCount;
	}
	
	public String getSource() {
		return this.m_strSource;
	}
	
	public boolean isEncrypted() {
		return this.m_bEncrypted;
	}
	
	public boolean isSingleDocJob() {
		if (this.m_iZIPEntriesCount==1){
			return true;
		}
		return false;
	}
	
	public boolean isWellKnown() {
		if ((this.m_strDT==null)||this.m_strDT.isEmpty()) {
			return false;
		}
		if ((this.m_strDN==null)||this.m_strDN.isEmpty()) {
			return false;
		}
		return true;
	}
	
	public String getDT() {
		return this.m_strDT;
	}
	
	public String getDN() {
		return this.m_strDN;
	}
	
	public Date getLastModified() {
		return this.m_LastModified;
	}
	
	
    /**
     * The ZIP is moved first and then the job file. If the job file cannot be moved, the ZIP is
     * moved back so the pair stays in one directory.
     */
    public boolean save(File fUploadDir){
    	File zipFile = this.getErrorZIPFile();
    	File jobFile = this.getErrorJobFile();
    	
    	File newZipFile = new File(fUploadDir, zipFile.getName());
    	File newJobFile = new File(fUploadDir, jobFile.getName());
    	
    	boolean bSuccess = this.moveFile(zipFile, newZipFile);
    	if (bSuccess) {
	    	bSuccess = this.moveFile(jobFile, newJobFile);
	    	if (!bSuccess) {
	    		this.moveFile(newZipFile, zipFile);
	    	}
    	}
    	return bSuccess;
	}
	
	/**
	 * The job file is deleted before the ZIP. If the job file cannot be removed, the ZIP is left
	 * in place and false is returned.
	 */
	public boolean delete(){
		boolean bSuccess = deleteFile(this.getErrorJobFile());
		if (bSuccess) {
	    	bSuccess = deleteFile(this.getErrorZIPFile());
    	}
		return bSuccess;
	}
	
	/**
	 * Makes up to 20 attempts with 19 pauses. File.delete reports failure by returning false. Any
	 * exception, including an interrupt during the sleep, is swallowed and still counts as an
	 * attempt.
	 */
	private boolean deleteFile(File f) {
		int iTries = 0;
		boolean bIsDeleted = false;
		while ((iTries < DELETE_MAXTRIES)&&(!bIsDeleted)){
			iTries++;
			try{
				bIsDeleted=f.delete();
				if ((iTries < DELETE_MAXTRIES)&&(!bIsDeleted)){
					Thread.sleep(SLEEP_TIME_MILIS);
				} 
		    } catch(Exception e){}
		}
		return bIsDeleted;
	}
	
	/**
	 * Uses the same retry pattern as deleteFile, with MOVE_MAXTRIES attempts. File.renameTo
	 * returns false on failure, and the loop keys on that.
	 */
	private boolean moveFile(File f, File newFile) {
		boolean bIsMoved = false;
		int iTries = 0;
		while ((iTries < MOVE_MAXTRIES)&&(!bIsMoved)){
			iTries++;
			try{
				bIsMoved=f.renameTo(newFile);
				if ((iTries < MOVE_MAXTRIES)&&(!bIsMoved)){
					Thread.sleep(SLEEP_TIME_MILIS);
				} 
		    } catch(Exception e){}
		}
		return bIsMoved;
	}
	
	private void parseJobFile() throws Exception{
		FileInputStream     in    = null;
        JobFileHandler handler    = new JobFileHandler();
		try{
	         // Namespace handling is off, so element names reach JobFileHandler as the qualified
	         // names it compares against.
	         SAXParserFactory XMLParserFactory  = SAXParserFactory.newInstance();
	         XMLParserFactory.setNamespaceAware(false);
	         XMLParserFactory.setValidating(false);
	         // no external entities or DTDs from job files
	         XMLParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
	         XMLParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	         XMLParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
	         SAXParser parser = XMLParserFactory.newSAXParser();
	         in               = new java.io.FileInputStream(this.m_ErrorJobFile);
	         parser.parse(in, handler);
        } finally {
        	if (in!=null) {
        	   in.close();    
        	}    
        }  
		// The ZIP name is resolved against the job file's directory. If the job file has no
		// filename element, the name is null and new File(parent, null) throws
		// NullPointerException.
		this.m_ErrorZIPFile = new File(this.m_ErrorJobFile.getParentFile(), handler.getZIPFilename());
		this.m_strSource=handler.getSource();
		this.m_strDT=handler.getDoctype();
		this.m_strDN=handler.getDocnumber();
	}
	
    private void parseZIPFile() throws Exception{
	    this.m_iZIPEntriesCount = 0; 
	    EDPZipFile                 zip      = null;
		try {
			zip = new EDPZipFile(this.m_ErrorZIPFile);
			Enumeration<? extends ZipEntry> entries = zip.entries();
			ZipEntry                        curEntry;
			while (entries.hasMoreElements()) {
				curEntry = entries.nextElement();
				this.m_iZIPEntriesCount++;
				// Only the first enumerated entry sets the date.
				if (this.m_LastModified==null) {
					this.m_LastModified=new Date(curEntry.getTime());
				}
			}
			if (this.m_iZIPEntriesCount==0){
	        	throw new IllegalArgumentException("ErrorJob without ZipEntries....");
	        }
	        this.m_bEncrypted = zip.isEncrypted();
	        // The document is opened only for a single-entry job that is missing a type or number;
	        // a well-known job keeps the values from its job file. The only entry is read through
	        // a fresh enumeration while the ZIP is still open, before the finally block closes it.
	        if ((isSingleDocJob())&&(!isWellKnown())) {
		        EDPDocumentReader docReader = new EDPDocumentReader(EDDProvider.getInstance().getEDD());
		        IEDPDocument      doc       = docReader.readEDPDocFile(zip.getInputStream(zip.entries().nextElement()), DocumentOrigin.doOther);
		        DTDN dtdn = doc.getDocTypeDocNumber();
		        
		        this.m_strDT = dtdn.getDocType();
		        this.m_strDN = dtdn.getDocNumber();
	        }
        } finally {
    	    if (zip!=null) {
    	    	zip.close();
    	    }
    	}
	}
}

package com.prironix.edp.desktop.uploadJob;

import com.prironix.commons.sys.utils.xml.XMLUtil;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.system.EDPZipWriter;
import com.prironix.edp.desktop.errorjobs.ErrorJobsModel;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeoutException;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.resources.IFile;

/**
 * Class represents a JobDescriptor file. A job descriptor file belongs to a zip archive, which contains all files, which should be uploaded to the ECM-System
 * Workflow:<br>
 * 1. Create an instance of JobDescriptor by a call to its c'tor<br>
 * 2. Add files which should be handled by additional methods or add an inputstream<br>
 * 3. Finish the job descriptor by a call to {@link #finish()}
 */
public class JobDescriptor
{
	/**
	 * The logger of this class
	 */
	private static final Logger	LOGGER = LogManager.getLogger();

	private static final String	PREFIX_JOB_FILE = "adjp-";
	private static final String	SUFFIX_ZIP_FILE = ".zip";
	
	private static final	String	XML_ENCODING = "utf-8";
	private static final	String	XML_VERSION = "1.0";
	
	private final File m_tempZipFile;

	private final EDPZipWriter m_EDPZipWriter;

	boolean	m_bIsFinished = false;

	private String m_strDocType = null;
	private String m_strDocNumber = null;
	private String m_strSource	= null;

	private final UploadMode m_UploadMode;
	private final long m_lTimeoutForFilesystemSpace;
	
	//Minimum of 1 GB of free space at a drive to write to it
	private static final long	MIN_FREE_SPACE = 1024*1024*1024;	//1GB
	
	//Sleeptime to wait for free space at a drive
	private static final long	WAIT_FOR_FREE_SPACE_SLEEPTIME = 5000;
	
	//After 11 seconds, waiting for free disk space is cancled and an exception will be thrown
	private static final long 	TIMEOUT_WAITFOR_FILESYSTEMSPACE = 10*1000+1000;
	
	//After 1 minute, waiting for free disk space is cancled and an exception will be thrown
	private static final long 	TIMEOUT_WAITFOR_FILESYSTEMSPACE_BULK = 60*1000;
	
	public static final String JOB_SUFFIX = "edp.upload.job";
	
	/**
	 * Creates the temp zip in the upload temp dir and opens the writer at once, so the file exists
	 * from construction on. BULK jobs may wait 60 s for disk space, all others 11 s.
	 */
	private JobDescriptor(final UploadMode mode) throws IOException {
		final File tempUploadDir = new File(EDPSessionManager.getActiveSession().getCurrentUserUploadTempDir());
		// The nanoTime prefix plus the random part added by createTempFile keeps temp names of
		// concurrent jobs apart, e.g. "adjp-8123456789-<random>.zip".
		final String strPrefix = PREFIX_JOB_FILE + String.valueOf(System.nanoTime()) + "-";
		m_tempZipFile = File.createTempFile(strPrefix, SUFFIX_ZIP_FILE, tempUploadDir);
		
		m_EDPZipWriter = new EDPZipWriter(m_tempZipFile, true);
		
		m_UploadMode = mode;
		if(mode == UploadMode.BULK) {
			m_lTimeoutForFilesystemSpace = TIMEOUT_WAITFOR_FILESYSTEMSPACE_BULK;
		}
		else {
			m_lTimeoutForFilesystemSpace = TIMEOUT_WAITFOR_FILESYSTEMSPACE;
		}
	}
	
	/**
	 * Contructor
	 * @param strDT document type
	 * @param strDN document number
	 * @param mode Upload mode
	 * @throws IOException If something goes wrong during creation of the work-files
	 */
	public JobDescriptor(final String strDT, final String strDN, final UploadMode mode) throws IOException {
		this(mode);
		m_strDocType = strDT;
		m_strDocNumber = strDN;
	}

	/**
	 * Contructor
	 * @param strSource Source
	 * @param mode Upload mode
	 * @throws IOException If something goes wrong during creation of the work-files
	 */
	public JobDescriptor(final String strSource, final UploadMode mode) throws IOException {
		this(mode);
		m_strSource = strSource;
	}
	
	/**
	 * Adds a file to the zip archive, which is represented by this job descriptor. So this file will be uploaded
	 * @param file The file, which should be added
	 * @throws Exception If for example a file to zip does not exist
	 * @throws {@link TimeoutException} if waiting for disk space timed out
	 * @throws JobAlreadyFinishedException if this job-descriptor was already closed
	 */
	public void addIFile(final IFile file) throws Exception, TimeoutException {
		// Checked before the stream is touched, so nothing is written to a finished archive.
		if (isFinished()) {
			throw new JobAlreadyFinishedException();
		}
		try (final InputStream contents = file.getContents()) {
			writeSingleZipEntry(contents, file.getName());
		}
	}
	
	/**
	 * Adds files to the zip archive, which is represented by this job descriptor. So the files will be uploaded 
	 * @param files
	 * @throws Exception {@link TimeoutException} if waiting for disk space timed out
	 * @throws {@link TimeoutException} if waiting for disk space timed out
	 */
	public void addIFiles(final IFile[] files) throws Exception, TimeoutException {
		// Not atomic: if one file fails, entries added before it stay in the archive and the
		// remaining files are skipped.
		for (final IFile curFile : files) {
			addIFile(curFile);
		}
	}
	
	/**
	 * Adds a file to the zip archive, which is represented by this job descriptor. So this file will be uploaded
	 * @param uploadFile The file, which should be added
	 * @throws Exception If for example a file to zip does not exist
	 * @throws {@link TimeoutException} if waiting for disk space timed out
	 * @throws JobAlreadyFinishedException if this job-descriptor was already closed
	 */
	public void addFile(final File uploadFile) throws Exception, TimeoutException {
		if (isFinished()) {
			throw new JobAlreadyFinishedException();
		}
		// A missing file fails here with FileNotFoundException before any entry is written.
		try (final InputStream fileStream = new FileInputStream(uploadFile)) {
			addInputStream(fileStream, uploadFile.getName());
		}
	}
	
	/**
	 * Adds files to the zip archive, which is represented by this job descriptor. So the files will be uploaded 
	 * @param uploadFiles
	 * @throws Exception {@link TimeoutException} if waiting for disk space timed out
	 * @throws {@link TimeoutException} if waiting for disk space timed out
	 */
	public void addFiles(final File[] uploadFiles) throws Exception, TimeoutException {
		// As with addIFiles, a failure leaves earlier entries in the archive.
		for (final File curFile : uploadFiles) {
			addFile(curFile);
		}
	}
	

	/**
	 * Adds a file to the zip archive, which is represented by this job descriptor. So this file will be uploaded
	 * @param data The file, which should be added
	 * @param strInZipFileName The name, which should be handled for this file in the zip-file
	 * @throws Exception {@link TimeoutException} if waiting for disk space timed out
	 * @throws {@link TimeoutException} if waiting for disk space timed out
	 * @throws JobAlreadyFinishedException if this job-descriptor was already closed
	 */
	public void addInputStream(final InputStream data, final String strInZipFileName) throws Exception, TimeoutException {
		if (isFinished()) {
			throw new JobAlreadyFinishedException();
		}
		writeSingleZipEntry(data, strInZipFileName);
	}
	
	/**
	 * Writes one entry only while the zip's drive has more than 1 GiB (1,073,741,824 bytes)
	 * usable. Otherwise it waits in 5 s steps until the mode's timeout, then throws
	 * TimeoutException. An interrupt during the sleep propagates as InterruptedException.
	 */
	private void writeSingleZipEntry(final InputStream data, final String strName) throws Exception, TimeoutException {
		final File parentZipFileDir = m_tempZipFile.getParentFile();
		
		boolean retry = false;
		final long lStartTime = System.currentTimeMillis();
				
			do {
			
        // Checked before each attempt, including the first. With 5 s sleeps and an 11 s limit, the
        // checks at about 0, 5 and 10 s pass and the one at about 15 s throws. A limit of exactly
        // 10 s would already fail the check after two sleeps. BULK (60 s) gets attempts at 0 to 55
        // s, twelve in all.
        checkWaitForFilesystemSpaceTimedOut(lStartTime); //This will throw an exception if waiting for filesystem space timed out				
			
				// Strictly greater: exactly 1 GiB free still waits.
				if(MIN_FREE_SPACE < parentZipFileDir.getUsableSpace()) {
				  retry = false;
				  m_EDPZipWriter.addEntry(data, strName);
				}
		  	else {
		    	LOGGER.warn("UsableSpace: " + parentZipFileDir.getUsableSpace() + " bytes (" + parentZipFileDir.getAbsolutePath() + ")");
		    	LOGGER.warn("MinFreeSpace: " + MIN_FREE_SPACE + " bytes (" + parentZipFileDir.getAbsolutePath() + ")");
		    	retry = true;
		    	Thread.sleep(WAIT_FOR_FREE_SPACE_SLEEPTIME);
		  	}
			}while(retry);
	}
	
	/**
	 * Check if the timeout (for filesystemspace) was reached and throws an exception
	 * 
	 * @param lStart Starttime, to which the check is done
	 * 
	 * @throws {@link TimeoutException} if the timeout was reached
	 */
	private void checkWaitForFilesystemSpaceTimedOut(final long lStart) throws TimeoutException {
    if(System.currentTimeMillis()-lStart >= m_lTimeoutForFilesystemSpace) {
    	throw new TimeoutException("Waiting for enough space (>1GB) timed out.");
    }
	}
	
	
	/**
	 * Finishes the zip archive and everything, which belongs to this upload job
	 * @throws JobAlreadyFinishedException If this job descriptor was already closed
	 * @throws XMLStreamException If something goes wrong during creating of the JobDescriptor file
	 * @throws IOException If something goes wrong during creating of the JobDescriptor file
	 */
	public void finish() throws JobAlreadyFinishedException, XMLStreamException, IOException {
		// Set before any file work, so if a later step throws, the descriptor stays finished and
		// finish() cannot run again.
		if (isFinished()) {
			throw new JobAlreadyFinishedException();
		}
		m_bIsFinished = true;
		
		// The archive is completed before it is moved to where uploads are picked up.
		m_EDPZipWriter.finish();
		
		final File tempUploadDir = new File(EDPSessionManager.getActiveSession().getCurrentUserUploadTempDir());
		final File userUploadDir = new File(EDPSessionManager.getActiveSession().getCurrentUserUploadDir());
		
		// A new nanoTime value, so these names differ from the temp zip's. For example, the zip
		// becomes "adjp-8123456789-1.zip" and the job file "adjp-8123456789-1.edp.upload.job".
		final String strPrefix = PREFIX_JOB_FILE + String.valueOf(System.nanoTime() + "-");
		
		// remove error job, which contains same doctype and docNumber if it exists
		if ((m_strDocType != null) && (m_strDocNumber != null)) {
			// Only for descriptors built with both a doctype and a document number.
			ErrorJobsModel.getInstance().clearSingleDocJobs(m_strDocType, m_strDocNumber);
		}
		
		//Move the zip file to the zip upload directory
		int iCnt = 0;
		String strZipUploadFileName = null;
		boolean bIsZipMoved = false;
		// The counter rises until renameTo succeeds, so an occupied target name is skipped: -1,
		// then -2, and so on.
		while(!bIsZipMoved) {
			iCnt++;
			strZipUploadFileName = strPrefix + String.valueOf(iCnt) + SUFFIX_ZIP_FILE;
			final File outZipFile = new File(userUploadDir, strZipUploadFileName);
			bIsZipMoved = m_tempZipFile.renameTo(outZipFile);
			if (!bIsZipMoved && !outZipFile.exists()) {
				throw new IOException("Could not move " + m_tempZipFile.getAbsolutePath() + " to " + outZipFile.getAbsolutePath());
			}
		}
		
		// The job file is written only after the zip has been moved, so a job file that appears in
		// the upload dir finds its zip already there.
		final File tempJobFile = File.createTempFile(strPrefix, "." + JOB_SUFFIX, tempUploadDir);
		
		writeTempJobDescFile(tempJobFile, strZipUploadFileName, m_UploadMode.getCanonicalName());
		
		//move the job description file in the jobfile upload directory ...
		iCnt = 0;
		// The counter restarts at 1, so the job file's number may differ from the zip's. The zip
		// name is recorded inside the job file.
		boolean bIsJobMoved = false;
		while(!bIsJobMoved) {
			iCnt++;
			final String strDescFileName = strPrefix + String.valueOf(iCnt) + "." + JOB_SUFFIX;
			final File outJobFile = new File(userUploadDir, strDescFileName);
			
			bIsJobMoved = tempJobFile.renameTo(outJobFile);
			if (!bIsJobMoved && !outJobFile.exists()) {
				throw new IOException("Could not move " + tempJobFile.getAbsolutePath() + " to " + outJobFile.getAbsolutePath());
			}
		}
		
		//Refresh EDP Desktop (in background)
		EventBrokerManager.getInstance().getEventBroker().
			sendEvent("com/prironix/edp/desktop/services/directorystatechange");
	}	
	
	/**
	 * Writes the job XML that JobFileParser reads back. doctype, docnumber and source are omitted
	 * when null. date holds epoch milliseconds.
	 */
	private void writeTempJobDescFile(final File tempJobFile, final String strZipFileName, final String strMode) throws IOException, XMLStreamException {
		final OutputStream xmlStream = new BufferedOutputStream(
			new FileOutputStream(tempJobFile));
		try {
		
		final XMLStreamWriter xmlWriter = XMLUtil.getXMLStreamWriter(xmlStream, XML_ENCODING);
		
		xmlWriter.writeStartDocument(XML_ENCODING, XML_VERSION);
    
		xmlWriter.writeStartElement(JobFileParser.ELEMENT_ROOT);
		xmlWriter.writeStartElement(JobFileParser.ELEMENT_FILENAME);
		xmlWriter.writeCharacters(strZipFileName);
		xmlWriter.writeEndElement();
		
		if (m_strDocType != null) {
			xmlWriter.writeStartElement(JobFileParser.ELEMENT_DOCTYPE);
			xmlWriter.writeCharacters(m_strDocType);
			xmlWriter.writeEndElement();
		}
		if (m_strDocNumber != null) {
			xmlWriter.writeStartElement(JobFileParser.ELEMENT_DOCNUM);
			xmlWriter.writeCharacters(m_strDocNumber);
			xmlWriter.writeEndElement();
		}		
		if (m_strSource != null) {
			xmlWriter.writeStartElement(JobFileParser.ELEMENT_SOURCE);
			xmlWriter.writeCharacters(m_strSource);
			xmlWriter.writeEndElement();
		}		
		
		xmlWriter.writeStartElement(JobFileParser.ELEMENT_USERNAME);
		xmlWriter.writeCharacters(EDPSessionManager.getActiveSession().getUserID());
		xmlWriter.writeEndElement();
				
		xmlWriter.writeStartElement(JobFileParser.ELEMENT_DATE);
		xmlWriter.writeCharacters(String.valueOf(System.currentTimeMillis()));
		xmlWriter.writeEndElement();
		
		xmlWriter.writeStartElement(JobFileParser.ELEMENT_MODE);
		xmlWriter.writeCharacters(strMode);
		// writeEndDocument closes the still open mode and job elements.
		xmlWriter.writeEndDocument();
		xmlWriter.flush();
		xmlWriter.close();
		// Closing the XMLStreamWriter does not close the underlying stream, so that stream is
		// flushed here and closed in the finally block.
		xmlStream.flush();
		}
		finally {
			xmlStream.close();
		}
	}
		
	/**
	 * Getter for the job descriptor status
	 * @return true, if this upload job is marked as read only (what means that the zip file is created and job-descriptor written); false otherwise
	 */
	public boolean isFinished() {
		return m_bIsFinished;
	}
	
}

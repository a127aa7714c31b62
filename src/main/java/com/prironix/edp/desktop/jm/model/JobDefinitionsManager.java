/*
 * Manages job definitions for the active session. It lists them from the server a page at a time
 * into a cache keyed by row position, fetches details, and sends create, update, duplicate and
 * delete requests. The select and sort state is set through setListJobDefRequest; changing it, or
 * creating or deleting a definition, clears the cache so the next lookup fetches again. A create
 * flushes privileges at once unless a mass operation token is passed, in which case
 * notifyEndMassOperation does the flush. It also exports definitions as XML inside a zip, with or
 * without a password, and imports them from the first XML entry that parses into definitions.
 */
package com.prironix.edp.desktop.jm.model;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.jobs.GetJobDefRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.jobs.JobDefinition;
import com.prironix.edp.commons.messages.DictTerms;
import com.prironix.edp.desktop.common.MassOperationToken;
import com.prironix.edp.desktop.exception.BusinessException;
import com.prironix.edp.desktop.jm.contollers.ExportJobDefinitionsData;
import com.prironix.edp.desktop.jm.requests.CreateJobDefRequest;
import com.prironix.edp.desktop.jm.requests.DeleteJobDefRequest;
import com.prironix.edp.desktop.jm.requests.FlushPrivilegesRequest;
import com.prironix.edp.desktop.jm.requests.ListJobDefsRequest;
import com.prironix.edp.desktop.jm.requests.UpdateJobDefRequest;

import de.idyl.winzipaes.AesZipFileDecrypter;
import de.idyl.winzipaes.AesZipFileEncrypter;
import de.idyl.winzipaes.impl.AESDecrypterBC;
import de.idyl.winzipaes.impl.AESEncrypterBC;
import de.idyl.winzipaes.impl.ExtZipEntry;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.transform.TransformerException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.bouncycastle.util.Arrays;

public class JobDefinitionsManager
{
	private static final Logger LOGGER = LogManager.getLogger();

    /**
     * Page size used by requestJobDefinition: index 123 lands on page 3, which holds rows 100 to
     * 149.
     */
    private static final int ROWS = 50;
    /**
     * Marks m_iNumJobDefs as not fetched since the last reset; getNumJobDefs then asks the server
     * for page 1.
     */
    private static final int NUM_UNKNOWN = -1;
    private static final String XML_EXTENSION = ".xml";

    
    private int m_iNumJobDefs = NUM_UNKNOWN;
    /**
     * Maps an absolute row position in the current select and sort order to its definition; it is
     * filled a page at a time and emptied by resetJobDefinitionCache.
     */
    private final HashMap<Integer, JobDefinition> m_JobDefCache = new HashMap<>();
    /**
     * The select value and sort field go into every list request as lower-case enum names.
     */
    private String m_strSelect = JobDefSelect.getDefaultValue().name().toLowerCase();
    private boolean m_bASC = true;
    private String m_strSortField = JobDefSortField.getDefaultValue().name().toLowerCase();
    /**
     * The session that is active when this manager is built is used for all of its requests.
     */
    private final EDPSessionInfo m_SessionInfo = EDPSessionManager.getActiveSession();
    /**
     * Full list with details, built once by getJobDefinitionsWithDetails; nothing in this class
     * empties it, so later calls return the same list.
     */
    private final List<JobDefinition> m_JobDefs = new Vector<>();

    public JobDefinition getJobDefinition(int iIndex)
    {
        // A cache miss fetches the whole page that holds the index; the result can still be null
        // if the index lies beyond the rows the server returned.
        JobDefinition jobDef = m_JobDefCache.get(iIndex);
        if (null == jobDef)
        {
            jobDef = requestJobDefinition(iIndex);
        }
        return jobDef;
    }

    public JobDefinition getJobDefinition(int iIndex, boolean bDetails)
    {
        JobDefinition jobDef = getJobDefinition(iIndex);
        if (bDetails && null != jobDef)
        {
            try
			{
            	// A failed details request is ignored, so the definition comes back as listed,
            	// without details.
            	getJobDefinitionDetails(jobDef);
			}
			catch (RequestException e)
			{
			}
        }
        return jobDef;
    }

    public int getNumJobDefs()
    {
        if (NUM_UNKNOWN == m_iNumJobDefs)
        {
            // Any index would reveal the count; page 1 is fetched and cached along the way.
            requestJobDefinition(0);
        }
        return m_iNumJobDefs;
    }

    public HashMap<Integer, JobDefinition> getJobDefinitions()
    {
        // Returns the live cache map, not a copy, so changes made by the caller affect later
        // lookups.
        return m_JobDefCache;
    }

    public void getJobDefinitionDetails(JobDefinition jobDef) throws RequestException
    {
        // Sends one synchronous request; unlike create, update and delete, no server message is
        // checked, and a RequestException reaches the caller.
        GetJobDefRequest request = new GetJobDefRequest(m_SessionInfo, jobDef);
        final EdpsRequester<GetJobDefRequest> requester = new EdpsRequester<>();
        requester.syncSendRequest(request);
    }

    public void updateJobDefinitionDetails(JobDefinition jobDef) throws BusinessException
    {
		try
		{
			UpdateJobDefRequest request = new UpdateJobDefRequest(m_SessionInfo, jobDef);
			final EdpsRequester<UpdateJobDefRequest> requester = new EdpsRequester<>();
			requester.syncSendRequest(request);
			String strMessage = request.getMessage();
			// The server reports a failure as a non-empty message, which is turned into a
			// BusinessException.
			if (strMessage.length() > 0)
			{
				throw new BusinessException(strMessage);
			}
		}
		catch (IOException e)
		{
			throw new BusinessException(e);
		}
		catch (TransformerException e)
		{
			throw new BusinessException(e);
		}
		catch (XMLStreamException e)
		{
			throw new BusinessException(e);
		}
    }
    
    public void createJobDefinition(JobDefinition jobDef) throws BusinessException
    {
    	createJobDefinition(jobDef, null);
    }
    
    public void createJobDefinition(JobDefinition jobDef, MassOperationToken token) throws BusinessException
    {
        // The cache is cleared before sending, so index lookups after a create, even a failed one,
        // fetch fresh pages.
        resetJobDefinitionCache();
        
		try
		{
			CreateJobDefRequest request = new CreateJobDefRequest(m_SessionInfo, jobDef);
			final EdpsRequester<CreateJobDefRequest> requester = new EdpsRequester<>();
			requester.syncSendRequest(request);
			String strMessage = request.getMessage();
			if (strMessage.length() > 0)
			{
				throw new BusinessException(strMessage);
			}
			String strNewJobDefName = request.getJobDefName();
			// The server may store the definition under another name; the caller's object is
			// renamed to match.
			if (!strNewJobDefName.equals(jobDef.getName()))
			{
			    jobDef.setName(strNewJobDefName);
			}
			
			// Without a token, privileges are flushed at once; inside a mass operation the flush
			// is left to notifyEndMassOperation, so it runs once per batch.
			if (null == token)
			{
    			flushPrivilegesRequest();
			}
		}
		catch (IOException e)
		{
			throw new BusinessException(e);
		}
		catch (TransformerException e)
		{
			throw new BusinessException(e);
		}
		catch (XMLStreamException e)
		{
			throw new BusinessException(e);
		}
    }

    public void duplicateJobDefinition(String strName, JobDefinition jobDef) throws BusinessException
    {
    	duplicateJobDefinition(strName, jobDef, null);
    }

    public void duplicateJobDefinition(String strName, JobDefinition jobDef, MassOperationToken token) throws BusinessException
    {
    	// The copy gets the new name and the source's command, mode, schedule, interval and
    	// details; Arrays.clone gives it its own details array.
    	JobDefinition jobDef2Dup = new JobDefinition(strName, jobDef.getCommand());
    	jobDef2Dup.setExecMode(jobDef.getExecMode());
    	jobDef2Dup.setScheduled(jobDef.getScheduled());
    	jobDef2Dup.setInterval(jobDef.getInverval());
    	jobDef2Dup.setDetails(Arrays.clone(jobDef.getDetails()));
    	for (Map.Entry<String, DictTerms> curTermsEntry : jobDef.getDictionary().entrySet())
    	{
    		String strCurLang = curTermsEntry.getKey();
    		DictTerms curTerms = curTermsEntry.getValue();
    		// Dictionary terms are copied language by language into the new definition's own
    		// dictionary, and empty term sets are skipped.
    		if (!curTerms.isEmpty())
    		{
    			for (Map.Entry<String, String> curEntry : curTerms.entrySet())
    			{
    				jobDef2Dup.getDictionary().setTerm(strCurLang, curEntry.getKey(), curEntry.getValue());
    			}
    		}
    	}
        
        // The copy goes through createJobDefinition, so the server may still rename it and the
        // token decides when privileges are flushed.
        createJobDefinition(jobDef2Dup, token);
    }

    public void deleteJobDefinition(JobDefinition jobDef) throws BusinessException
    {
        // As in create, the cache is cleared first so that row positions are fetched again after
        // the deletion.
        resetJobDefinitionCache();
        
        DeleteJobDefRequest request = new DeleteJobDefRequest(m_SessionInfo, jobDef);
        final EdpsRequester<DeleteJobDefRequest> requester = new EdpsRequester<>();
        requester.syncSendRequest(request);
        String strMessage = request.getMessage();
        if (strMessage.length() > 0)
        {
            throw new BusinessException(strMessage);
        }
    }
    
    public void setListJobDefRequest(String strSelect, String strSortField)
    {
        // Keeps the current sort direction.
        setListJobDefRequest(strSelect, strSortField, m_bASC);
    }

    public void setListJobDefRequest(String strSelect, String strSortField, boolean bASC)
    {
        // Cached rows belong to the old select and sort order, so they are dropped and the count
        // is reset.
        resetJobDefinitionCache();
        m_strSelect = strSelect;
        m_bASC = bASC;
        m_strSortField = strSortField;
    }

    public List<JobDefinition> getJobDefinitionsWithDetails()
    {
        if (m_JobDefs.isEmpty())
        {
            // This first request asks for a single row only to learn the total; the second then
            // fetches every row as one page, so a total of 230 gives a request for page 1 with 230
            // rows.
            ListJobDefsRequest request = new ListJobDefsRequest(m_SessionInfo, 1, 1, m_strSelect, m_strSortField, m_bASC);
            final EdpsRequester<ListJobDefsRequest> requester = new EdpsRequester<>();
            requester.syncSendRequest(request);
            int iNumJobDefs = request.getNumJobDefs();
            request = new ListJobDefsRequest(m_SessionInfo, 1, iNumJobDefs, m_strSelect, m_strSortField, m_bASC);
            requester.syncSendRequest(request);
            // Each definition is added even when its details request fails; it then appears
            // without details.
            for (JobDefinition jobDef : request.getJobDefinitions().values())
            {
				try
				{
					getJobDefinitionDetails(jobDef);
	            }
	            catch (RequestException e)
	            {
	            }
				finally
				{
					m_JobDefs.add(jobDef);
	            }
            }
        }
        return m_JobDefs;
    }
    
    public void exportJobDefinitions(ExportJobDefinitionsData data) throws Exception
    {
    	List<JobDefinition> jobDefs = data.getJobDefinitions();
    	
    	String strZipPath = data.getTargetFilePath();
    	File targetZipFile = new File(strZipPath);
    	
    	File targetDirectory = targetZipFile.getParentFile();
    	// The parent is null when the path has no directory part.
    	if ((targetDirectory != null) && !targetDirectory.exists())
		{
    		// mkdirs also creates any missing parent directories; if it fails, the export stops
    		// before any file is written.
    		if (!targetDirectory.mkdirs())
    		{
        		throw new IOException("Failed to create target directory: " + targetDirectory.getAbsolutePath());
    		}
		}
    	
    	String strZipName = targetZipFile.getName();
    	// The target name must contain a '.'. For example, "jobs.zip" gives the entry "jobs.xml".
    	// It is written in a temporary directory, so a file of that name beside the zip stays
    	// untouched.
    	String strTargetFileName = strZipName.substring(0, strZipName.lastIndexOf('.')) + XML_EXTENSION;
    	File tempDirectory = Files.createTempDirectory("jobdef").toFile();
    	tempDirectory.deleteOnExit();
    	File tempOutputFile = new File(tempDirectory, strTargetFileName);
    	// deleteOnExit removes entries in reverse order of registration, so at exit the file goes
    	// before its directory and the directory is empty by then.
    	tempOutputFile.deleteOnExit();
    	
    	// Both streams are open on the temp file, but the input stream is read only after
    	// composeXML has written the XML through the output stream.
    	try (FileOutputStream outputStream = new FileOutputStream(tempOutputFile);
    		 FileInputStream inputStream = new FileInputStream(tempOutputFile))
    	{
    		JobDefinitionSerializer serializer = new JobDefinitionSerializer();
    		serializer.composeXML(outputStream, jobDefs);
    		if(data.isPasswordProtected())
    		{
    			// With a password, the XML is added as an AES-encrypted entry under the same name
    			// as the temp file.
    			AesZipFileEncrypter enc = new AesZipFileEncrypter(targetZipFile, new AESEncrypterBC());
        		enc.add(strTargetFileName, inputStream, data.getPassword());
        	    inputStream.close();
        	    enc.close();
    		}
    		else
    		{
    			// Without a password, the temp file is zipped as it is.
    			AesZipFileEncrypter.zip(tempOutputFile, targetZipFile);
    		}
    	}
    	
    	// Remove the temporary file now; if that fails it is removed on exit.
    	if(!tempOutputFile.delete())
    	{
    		LOGGER.warn("Failed to delete temporary output file: " + tempOutputFile.getAbsolutePath()
    				+ ". Will attempt to remove the file when the application is closed.");
    	}
    	// Removes the emptied temp directory; its result is not checked because deleteOnExit is
    	// already registered.
    	tempDirectory.delete();
    }
    
    
    
    public boolean isSourceFilePasswordProtected(String strSourceFilePath)
    {
    	// Starts as true, so only the ZipException path leaves it set.
    	boolean bPasswordProtected = true;
    	// The ZipFile constructor throws a ZipException for encrypted zip files
    	try(ZipFile zipFile = new ZipFile(new File(strSourceFilePath)))
    	{
    		bPasswordProtected = false;
        }
        catch(ZipException e)
        {
				// On exception, we assume the source file is zip encrypted.				
		}
		catch(Exception e)
		{
			// Any other failure, such as a missing file, reports the file as not protected.
			bPasswordProtected = false;
		}
    	return bPasswordProtected;
    }
    
    /**
     * Checks the password by extracting the first entry to a temporary file. Only a failed extraction
     * gives false, so an empty archive counts as valid. An entry path outside the zip's directory
     * throws instead.
     */
    public boolean isSourceFilePasswordValid(String strSourceFilePath, String strPassword) throws Exception
    {
    	boolean bValid = true;
    	File zipFile = new File(strSourceFilePath);
    	AesZipFileDecrypter dec = null;
    	
		try
		{
			dec = new AesZipFileDecrypter(zipFile, new AESDecrypterBC());
			List<ExtZipEntry> zipEntries = dec.getEntryList();
			if(!zipEntries.isEmpty())
			{
				ExtZipEntry zipEntry = zipEntries.get(0);
				String strName = zipEntry.getName();
				// Called only for its path check; the returned file is not used, because the entry
				// is extracted to a temp file instead.
				resolveEntryFile(zipFile, strName);
				File outFile = Files.createTempFile("jobdef", XML_EXTENSION).toFile();
				try
				{
					// The extracted copy is deleted once the check is done, or at exit at the latest.
					outFile.deleteOnExit();
					dec.extractEntry(zipEntry, outFile, strPassword);
				}
				catch(Exception e)
				{
					// Any extraction failure, a wrong password among them, marks the password as
					// invalid.
					bValid = false;
				}
				finally
				{
					outFile.delete();
				}
			}
		}
		finally
		{
			if(dec != null)
			{
				// Closed in finally so the zip is released even when the path check throws.
				dec.close();
			}
		}
    	return bValid;
    }

    public List<JobDefinition> getJobDefinitions(String strSourceFilePath, boolean bPasswordProtected, String strPassword) throws Exception
    {
    	List<JobDefinition> jobDefs;
    	// The flag picks the reader: the encrypted path uses the AES decrypter, the other uses
    	// ZipFile.
    	if(bPasswordProtected)
    	{
    		jobDefs = getJobsFromEncryptedJDAFile(strSourceFilePath,strPassword);
    	}
    	else
    	{
    		jobDefs = getJobsFromUnencryptedJDAFile(strSourceFilePath);
    	}
    	return jobDefs;
    }
 
    private List<JobDefinition> getJobsFromEncryptedJDAFile(String strSourceFilePath, String strPassword) throws Exception
    {
    	List<JobDefinition> jobDefs = new Vector<>();
    	File zipFile = new File(strSourceFilePath);
    	boolean bFound = false;
    	AesZipFileDecrypter dec = null;
    	
		try
		{
			dec = new AesZipFileDecrypter(zipFile, new AESDecrypterBC());
			List<ExtZipEntry> zipEntries = dec.getEntryList();
			// Entries are tried in order until one yields definitions: with "notes.txt" and
			// "jobs.XML", the first is skipped by its extension and the second is extracted and
			// parsed.
			for(int iIndex=0; !bFound && iIndex<zipEntries.size(); iIndex++)
			{
				File outFile = null; 
				try
				{
					ExtZipEntry zipEntry = zipEntries.get(iIndex);
					String strName = zipEntry.getName();
					int iEndIndex = strName.lastIndexOf('.');
					if(-1 != iEndIndex)
					{
						String strExtension = strName.substring(iEndIndex);
						// The extension match ignores case; an XML entry that parses to an empty
						// list does not stop the loop, and if no entry succeeds, the last parsed
						// list, possibly empty, is returned.
						if(strExtension.equalsIgnoreCase(XML_EXTENSION))
						{
							resolveEntryFile(zipFile, strName);
							outFile = Files.createTempFile("jobdef", XML_EXTENSION).toFile();
							outFile.deleteOnExit();
							dec.extractEntry(zipEntry, outFile, strPassword);

							// Try-with-resources closes the stream before the finally block
							// deletes the extracted file.
							try (FileInputStream fis = new FileInputStream(outFile))
							{
								jobDefs = getJobDefinitions(fis);
								if(!jobDefs.isEmpty())
								{
									bFound = true;
								}
							}
						}
					}
				}
				finally
				{
					// Each extracted copy is deleted once its entry is handled, whether parsing
					// succeeded or threw.
					if(outFile != null)
					{
						outFile.delete();
					}
				}
			}
		}
		finally
		{
			if(dec != null)
			{
				dec.close();
			}
		}
    	
    	return jobDefs;
    }
    
    private List<JobDefinition> getJobsFromUnencryptedJDAFile(String strSourceFilePath) throws Exception
    {
    	File sourceFile;
    	ZipFile zipFile = null;
    	List<JobDefinition> jobDefs = new Vector<>();
    	boolean bFound = false;
    	
    	try
    	{
        	sourceFile = new File(strSourceFilePath);
    		zipFile = new ZipFile(sourceFile);
    		Enumeration<? extends ZipEntry> zipEntries = zipFile.entries();
    		while(!bFound && zipEntries.hasMoreElements())
    		{
    			ZipEntry zipEntry = zipEntries.nextElement();
    			String strName = zipEntry.getName();
    			int iEndIndex = strName.lastIndexOf('.');
    			if(-1 != iEndIndex)
    			{
    				String strExtension = strName.substring(iEndIndex);
    				if(strExtension.equalsIgnoreCase(XML_EXTENSION))
    				{
    					// Parses straight from the entry stream; nothing is written to disk, so
    					// neither a temp file nor a path check is needed.
    					jobDefs = getJobDefinitions(zipFile.getInputStream(zipEntry));
    					if(!jobDefs.isEmpty())
    					{
    						bFound = true;
    					}
    				}
        		}
    		}
    	}
    	finally
    	{
        	if(zipFile != null)
        	{
        		// Closing the ZipFile also closes the entry streams opened from it.
        		zipFile.close();
        	}
    	}
    	return jobDefs; 
    }
    
    public void notifyEndMassOperation(MassOperationToken token)
    {
    	if(null != token)
    	{
			// One flush for the whole batch of creates that passed this token.
			flushPrivilegesRequest();
    	}
    }
    
    private JobDefinition requestJobDefinition(int iIndex)
    {
        // Integer division maps the index to a 1-based page: index 49 is on page 1 and index 50 on
        // page 2.
        int iPage = (iIndex / ROWS) + 1;
        ListJobDefsRequest request = new ListJobDefsRequest(m_SessionInfo, iPage, ROWS, m_strSelect, m_strSortField, m_bASC);
        final EdpsRequester<ListJobDefsRequest> requester = new EdpsRequester<>();
        requester.syncSendRequest(request);
        // Every page response also refreshes the total count.
        m_iNumJobDefs = request.getNumJobDefs();
        Map<Integer, JobDefinition> jobDefs = request.getJobDefinitions();
        // Rows are stored under absolute positions: on page 3, the returned map's keys 0 to 49 go
        // to 100 to 149, which relies on the map being keyed by position from 0.
        int iBegin = (iPage - 1) * ROWS;
        int iLength = iBegin + jobDefs.size();
        for (int iCount = iBegin; iCount < iLength; iCount++)
        {
            JobDefinition jobDef = jobDefs.get(iCount - iBegin);
            m_JobDefCache.put(iCount, jobDef);
        }
        // Null when the page has too few rows to reach the index.
        return m_JobDefCache.get(iIndex);
    }

    private static File resolveEntryFile(File zipFile, String strName) throws IOException
    {
        // The canonical form resolves ".." and symbolic links before the comparison: for
        // /data/jobs.zip, the entry "../etc/x.xml" becomes /etc/x.xml, which lies outside /data,
        // so the call throws.
        File baseDir = zipFile.getAbsoluteFile().getParentFile().getCanonicalFile();
        File outFile = new File(baseDir, strName).getCanonicalFile();
        // Path.startsWith compares whole name elements, so /data2/x is not taken to be inside
        // /data.
        if (!outFile.toPath().startsWith(baseDir.toPath()))
        {
            throw new IOException("Zip entry is outside of the target directory: " + strName);
        }
        return outFile;
    }

    private void resetJobDefinitionCache()
    {
        m_JobDefCache.clear();
        // NUM_UNKNOWN makes the next getNumJobDefs call fetch the count again.
        m_iNumJobDefs = NUM_UNKNOWN;
    }

    private void flushPrivilegesRequest()
	{
		FlushPrivilegesRequest request = new FlushPrivilegesRequest(m_SessionInfo);
		final EdpsRequester<FlushPrivilegesRequest> requester = new EdpsRequester<>();
		// The response is not examined, so a failed flush goes unreported here.
		requester.syncSendRequest(request);
	}

    private List<JobDefinition> getJobDefinitions(InputStream inputStream) throws Exception 
    {
    	SAXParserFactory XMLParserFactory = javax.xml.parsers.SAXParserFactory.newInstance();
    	XMLParserFactory.setNamespaceAware(true);
    	// Validation is off, so a file without a DTD still parses.
    	XMLParserFactory.setValidating(false);
    	// Do not resolve external entities or DTDs from imported files
    	XMLParserFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    	XMLParserFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    	XMLParserFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);

    	SAXParser parser = XMLParserFactory.newSAXParser();
    	JobDefinitionsHandler handler = new JobDefinitionsHandler();
    	// The handler is also registered as the lexical handler, so it receives events such as
    	// comments and CDATA boundaries as well as content events.
    	parser.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
		parser.parse(inputStream, handler);
    	// A file with no definitions gives an empty list, which makes the import loops try the
    	// next entry.
    	return handler.getJobDefinitions();
    }
}

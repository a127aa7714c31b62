package com.prironix.edp.desktop.uploadJob;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.ParserConfigurationException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jface.action.Action;
import org.eclipse.ui.progress.IProgressConstants;
import org.xml.sax.SAXException;

/**
 * An {@link Job} which take an description-file of an archive, upload the zipfile to the EDP-Server and delete the local files after the server has accepted the file
 * 
 *
 */
public class UploadJob extends Job
{
	private static final Logger LOGGER = LogManager.getLogger();

	public static final String UPLOAD_FINISHED_EVENT = "com/prironix/edp/desktop/uploadJob/uploadfinished";
	public static final String EVENT_PROPERTY_DTDN = "dtdn";


	/** the file to upload to edp-server with its path information */
	private final File m_descFile;

	/** the zip-file to be uploaded to edp-server with its path information */
	private String m_strZipFilePath;

	private String m_strMode;
	/** the DTDN of the uploaded document */
	private DTDN m_DTDN;

	/** is the file correctly handled? */
	private boolean m_bHandled = true;


	/**
	 * Creates a new {@link UploadJob} with the given {@link File} as attribute
	 * 
	 * @param descFile the {@link File} to upload
	 */
	public UploadJob(File descFile)
	{
		super(descFile.getName());
		m_descFile = descFile;
	}


	/**
	 * Performs the {@link File} upload
	 */
	@Override
	protected IStatus run(IProgressMonitor monitor)
	{
		try
		{
			// The keep and action properties are set only when the job runs in a progress dialog.
			if(isModal(this))
			{
				setProperty(IProgressConstants.KEEP_PROPERTY, Boolean.TRUE);
				setProperty(IProgressConstants.ACTION_PROPERTY, getReservationCompletedAction());
			}

			monitor.beginTask("Uploading file", 100);
			monitor.subTask(m_descFile.getName());

			try
			{
				if(monitor.isCanceled())
				{
					return Status.CANCEL_STATUS;
				}

				try
				{

					// m_strZipFilePath is set only by checkJobFile, so that method must have
					// returned true before the job is scheduled. If it is still null, the File
					// constructor throws and the job ends with CANCEL_STATUS.
					File zipFile= new File(this.m_strZipFilePath);
					if(zipFile.exists())
					{
						EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
						//send the archive Request
						UploadArchiveRequest request = new UploadArchiveRequest(sessionInfo,zipFile,this.m_strMode);
						EdpsRequester<UploadArchiveRequest> requester = new EdpsRequester<UploadArchiveRequest>();
						requester.syncSendRequest(request);


						boolean bSuccess = request.getResult();	
						if(!bSuccess)
						{
							m_bHandled = false;
							// On a refused upload the zip and the descriptor both stay on disk,
							// getHandled() turns false, and the catch below returns CANCEL_STATUS
							// without sending an event.
							throw new Exception("Failed to upload zip-file - handled: " + m_bHandled);
						}
						// The zip is deleted only after the server has reported success.
						if(!zipFile.delete())
						{
							LOGGER.warn("Failed to delete " + zipFile.getAbsolutePath());
						}
					}
					else
					{
						// A missing zip is only logged. The descriptor is still deleted and the
						// finished event is still sent.
						LOGGER.error("Zipfile not existing anymore: " + this.m_strZipFilePath);
					}


					if(!this.m_descFile.delete())
					{
						LOGGER.warn("Failed to delete "+ this.m_descFile.getAbsolutePath());
					}

				}
				catch (Exception e) {
					LOGGER.error("Upload failed for job: " + this.m_descFile.getAbsolutePath() + " Zip-File: " + this.m_strZipFilePath, e);
					return Status.CANCEL_STATUS;
				}
			}
			finally
			{
				// This runs on every exit from the block above, including the cancel returns.
				monitor.done();
			}

			//file uploaded - so inform the client about the new received document
			HashMap<String,DTDN> evtMap=new HashMap<>();
			// The DTDN was filled in by checkJobFile from the descriptor's doctype and docnumber
			// entries.
			evtMap.put(EVENT_PROPERTY_DTDN, this.m_DTDN);

			EventBrokerManager.getInstance().getEventBroker().sendEvent(UPLOAD_FINISHED_EVENT, evtMap);


			return Status.OK_STATUS;
		}
		catch (Exception e) {
			LOGGER.error("Processing of job failed:: " +  this.m_descFile.getAbsolutePath() + " Zip-File: " + this.m_strZipFilePath, e);
			return Status.OK_STATUS;
		}
	}


	/**
	 *  Returns the File to be uploaded.
	 *  
	 * @return the {@link File} to be uploaded
	 */
	public File getFileToUpload() {
		return m_descFile;
	}


	/**
	 * 
	 * @return true, if the {@link File} was handled correctly, false else
	 */
	public boolean getHandled() {
		return m_bHandled;
	}


	/**
	 * Checks weather the current job is a valid job-file or not. for Job-file detection
	 */
	public boolean checkJobFile() {
		if(!this.m_descFile.exists())
		{
			return false;
		}

		Map<String,String> result = null;
		String strFileName =null;
		String strUserName= null;

		try {
			// This can block for up to 60 seconds while the descriptor is not readable.
			result = startParsing(this.m_descFile);

			strFileName = result.get("filename");
			strUserName = result.get("username");
			m_DTDN = new DTDN (result.get("doctype"), result.get("docnumber"));

			m_strMode = result.get("mode");


		} catch (Exception e) {
			LOGGER.error("Unable to parse jobdescriptor: " +this.m_descFile.getAbsolutePath(), e);
		}

		// A descriptor missing either entry, or one that failed to parse, is rejected.
		if(strFileName != null && strUserName != null)
		{

			EDPSessionInfo sI = EDPSessionManager.getActiveSession();

			// The user names are compared ignoring case, so job files of other users are rejected.
			if(strUserName.compareToIgnoreCase(sI.getUserID()) == 0)
			{
				String strTmp = this.m_descFile.getAbsolutePath();
				// This keeps the directory with its trailing separator, e.g. "/in/job.xml" becomes
				// "/in/", and the zip is then looked up next to the descriptor. If no separator is
				// found, the prefix is empty.
				strTmp = strTmp.substring(0, strTmp.lastIndexOf(ISystemProperties.FILE_SEPARATOR)+ 1);

				m_strZipFilePath = strTmp + strFileName;
				File zipFile= new File(this.m_strZipFilePath);
				if(!zipFile.exists())
				{
					return false;
				}
			}
			else
				return false;


			return true;
		}
		else
			return false;



	}

	/**
	 * 
	 * @return the path to the local zipfile
	 */
	public String getZipFileName() {
		return m_strZipFilePath;
	}

	/**
	 * Start parsing of the given job-{@link File}.
	 * 
	 * 
	 * @param file the {@link File} to parse
	 * @return a mapping with the keys "filename" (always), "doctype" (optional), "docnumber" (optional) and "username" (always)
	 * @throws ParserConfigurationException 
	 * @throws SAXException 
	 * @throws IOException 
	 */
	private Map<String,String> startParsing(File file) throws ParserConfigurationException, SAXException, IOException
	{
		InputStream in = null;

		int iTriesCounter = 0;

		//wait until file is readable
		while(!file.canRead() && iTriesCounter < 120)
		{
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				LOGGER.warn("Thread sleep interupted",e);
			}
			iTriesCounter++;
		}

		in = new BufferedInputStream(new FileInputStream(file));

		try
		{
			JobFileParser parser = new JobFileParser();

			return parser.parse(in);
		}
		finally
		{
			in.close();
		}
	}




	/**
	 * Get a task that will be run after the reservation is completed. The default
	 * action is to do nothing.
	 * 
	 * @return A task to run after the reservation is completed.
	 */
	protected Action getReservationCompletedAction() {
		// The anonymous Action overrides nothing, so running it does nothing.
		return new Action("Job-Status"){
		};
	}

	/**
	 * Returns whether the job is modal or not
	 * @param job the current job to be examined
	 * @return whether the job is modal or not
	 */
	private boolean isModal(UploadJob job)
	{
		// An absent property counts as not modal.
		Boolean isModal = (Boolean) job.getProperty(IProgressConstants.PROPERTY_IN_DIALOG);
		if(isModal == null)
		{
			return false;
		}
		else
		{
			return isModal.booleanValue();
		}
	}
}

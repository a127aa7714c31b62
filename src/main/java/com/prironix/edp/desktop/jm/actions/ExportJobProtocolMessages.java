/*
 * Background job that writes the messages of one job's protocol to a text file, one message per
 * line with no header or quoting. It sends two synchronous list requests with the same severity
 * and source filter: the first learns the message count and the second fetches that many. It then
 * writes the messages in order, reporting progress and checking for cancellation after each line.
 */
package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.model.JobProtocol;
import com.prironix.edp.desktop.jm.model.JobProtocolSortField;
import com.prironix.edp.desktop.jm.requests.ListProtocolRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * <i>ExportJobProtocolMessages</i> is responsible for the export of a job protocol messages.
 */
public class ExportJobProtocolMessages extends Job
{
  private static final String NAME = Messages.getInstance().getStaticText("ExportJobProtocolMessages_jobname");

  private static final String NEW_LINE = System.getProperty("line.separator");

  private final com.prironix.edp.desktop.jm.model.Job m_Job;

  private final String m_strFileName;

  private final String m_strSelect;

  private final String m_strSource;

  /**
   * Constructor
   * 
   * @param job the job
   * @param strFileName the name of the file
   * @param strSelect the string representation of the protocol severity
   * @param strSource the string representation of the protocol source
   */
  public ExportJobProtocolMessages(com.prironix.edp.desktop.jm.model.Job job, String strFileName,
      String strSelect, String strSource)
  {
    super(NAME);
    m_Job = job;
    m_strFileName = strFileName;
    m_strSelect = strSelect;
    m_strSource = strSource;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor)
  {

    IStatus status;

    // No charset is given, so the file uses the platform default encoding, and try-with-resources
    // closes the writer on every exit path.
    try (FileWriter fileWriter = new FileWriter(new File(m_strFileName)))
    {
      EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

      // get first the amount of protocol messages
      ListProtocolRequest request = new ListProtocolRequest(sessionInfo, m_Job, 1, 1, m_strSelect, m_strSource,
          JobProtocolSortField.LOGGED.name().toLowerCase(), true);

      EdpsRequester<ListProtocolRequest> requester = new EdpsRequester<ListProtocolRequest>();
      requester.syncSendRequest(request);
      // The range 1 to 1 request is used only for its total count; with 250 matching messages, the
      // next request asks for range 1 to 250 in one call.
      int iNumProtocols = request.getNumProtocols();

      // get the protocols
      request = new ListProtocolRequest(sessionInfo, m_Job, 1, iNumProtocols, m_strSelect, m_strSource,
          JobProtocolSortField.LOGGED.name().toLowerCase(), true);

      requester.syncSendRequest(request);

      Map<Integer, JobProtocol> jobProtocols = request.getJobProtocols();

      monitor.beginTask(NAME, jobProtocols.size());

      // The loop reads keys 0 to size minus one, so it expects the map to be keyed by position
      // starting at zero.
      for (int iIndex = 0; iIndex < jobProtocols.size(); iIndex++)
      {
        JobProtocol jobProtocol = jobProtocols.get(iIndex);
        fileWriter.write(jobProtocol.getMessage() + NEW_LINE);

        monitor.worked(1);

        // On cancel, the lines already written stay in the file.
        if (monitor.isCanceled())
        {
          return Status.CANCEL_STATUS;
        }
      }

      // Flushing before setting OK lets a failed write surface as an IOException and an error
      // status rather than a success.
      fileWriter.flush();
      fileWriter.close();
      status = Status.OK_STATUS;
    }
    catch (IOException e)
    {
      // Any I/O failure is reported as an error.
      status = new Status(IStatus.ERROR, ExportJobProtocolMessages.class.getName(), e.getMessage(), e);
    }
    finally
    {
      // Runs on success, cancel and error alike.
      monitor.done();
    }

    return status;
  }

}

package com.prironix.edp.desktop.jm.actions;

import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.jobs.JobMessageSeverity;
import com.prironix.edp.desktop.jm.Messages;
import com.prironix.edp.desktop.jm.model.JobProtocol;
import com.prironix.edp.desktop.jm.model.JobProtocolSortField;
import com.prironix.edp.desktop.jm.model.JobProtocolSource;
import com.prironix.edp.desktop.jm.requests.ListProtocolRequest;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.core.runtime.jobs.Job;

/**
 * <i>ExportJob</i> is responsible for the export of the job including the protocol messages as CSV-file.
 */
public class ExportJob extends Job
{
  /**
   * Resolved once at class load. The same text also serves as the progress monitor's task name.
   */
  private static final String NAME = Messages.getInstance().getStaticText("ExportJob_jobtitle");

  /**
   * Platform line separator, so line endings follow the machine that runs the export.
   */
  private static final String NEW_LINE = System.getProperty("line.separator");

  private final com.prironix.edp.desktop.jm.model.Job m_Job;

  private final String m_strFileName;

  /**
   * Constructor
   * 
   * @param job the job
   * @param strFileName the name of the file
   */
  public ExportJob(com.prironix.edp.desktop.jm.model.Job job, String strFileName)
  {
    super(NAME);
    m_Job = job;
    m_strFileName = strFileName;
  }

  @Override
  protected IStatus run(IProgressMonitor monitor)
  {

    IStatus status;

    // Uses the platform default charset, so the CSV encoding depends on the client machine.
    // Try-with-resources closes the writer on every path, including an early cancel.
    try (FileWriter fileWriter = new FileWriter(new File(m_strFileName), Charset.defaultCharset()))
    {
      // Header and value row must stay in the same order: eleven fields, with "Description" filled
      // from getInfo(). Free-text values are quoted the CSV way where they hold the delimiter, a
      // double quote or a line break (see quote); all other values are written as they are.
      fileWriter.write("State;Commandstate;Name;Command;Title;Description;Started;Ended;Progress;User;Submitted"
          + NEW_LINE);
      fileWriter.write(m_Job.getState() + ";" + m_Job.getCommandState() + ";" + quote(m_Job.getName()) + ";"
          + quote(m_Job.getCommand()) + ";" + quote(m_Job.getTitle()) + ";" + quote(m_Job.getInfo()) + ";"
          + convertTimeToString(m_Job.getStarted()) + ";" + convertTimeToString(m_Job.getStopped()) + ";"
          + m_Job.getProgress() + ";" + quote(m_Job.getSubmittedBy()) + ";"
          + convertTimeToString(m_Job.getSubmitted()) + NEW_LINE);

      status = writeJobProtocols(monitor, fileWriter);
    }
    catch (IOException e)
    {
      // Any I/O failure is reported as an error status.
      status = new Status(IStatus.ERROR, ExportJob.class.getName(), e.getMessage(), e);
    }
    finally
    {
      // Runs on every path, including a cancel returned from writeJobProtocols.
      monitor.done();
    }

    return status;
  }

  /**
   * Formats as day.month.year hour:minute:second in the default time zone, and null gives an empty
   * cell. Example: day 5, Calendar month 2, 9:07:03 gives "05.03.<year> 09:07:03".
   */
  private String convertTimeToString(Date date)
  {
    String strTime = "";

    if (date != null)
    {
      Calendar cal = Calendar.getInstance();
      cal.setTime(date);

      String strDay = String.valueOf(cal.get(Calendar.DATE));
      String strMonth = String.valueOf(cal.get(Calendar.MONTH) + 1); // starts with 0, which is January
      String strHour = String.valueOf(cal.get(Calendar.HOUR_OF_DAY));
      String strMin = String.valueOf(cal.get(Calendar.MINUTE));
      String strSec = String.valueOf(cal.get(Calendar.SECOND));

      // Single digits get a leading zero so each of these fields is two characters wide.
      if (strDay.length() < 2)
      {
        strDay = "0" + strDay;
      }

      if (strMonth.length() < 2)
      {
        strMonth = "0" + strMonth;
      }

      if (strHour.length() < 2)
      {
        strHour = "0" + strHour;
      }

      if (strMin.length() < 2)
      {
        strMin = "0" + strMin;
      }

      if (strSec.length() < 2)
      {
        strSec = "0" + strSec;
      }

      // The year is written unpadded.
      int iYear = cal.get(Calendar.YEAR);
      strTime = strDay + "." + strMonth + "." + iYear + ' ' + strHour + ':' + strMin + ':' + strSec;
    }

    return strTime;
  }

  /**
   * Wraps the value in double quotes, with inner quotes doubled, when it holds ';', '"', CR or LF.
   * Any other value is returned as string concatenation writes it, so null gives "null".
   */
  private static String quote(String strValue)
  {
    String strField = String.valueOf(strValue);

    if (strField.indexOf(';') >= 0 || strField.indexOf('"') >= 0 || strField.indexOf('\r') >= 0
        || strField.indexOf('\n') >= 0)
    {
      strField = '"' + strField.replace("\"", "\"\"") + '"';
    }

    return strField;
  }

  private IStatus writeJobProtocols(IProgressMonitor monitor, FileWriter fileWriter) throws IOException
  {
    fileWriter.write("PROTOCOL" + NEW_LINE);
    fileWriter.write("Severity;Logged;Message" + NEW_LINE);

    EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

    // get first the amount of protocol messages
    ListProtocolRequest request = new ListProtocolRequest(sessionInfo, m_Job, 1, 1,
        JobMessageSeverity.ALL.name().toLowerCase(), JobProtocolSource.ALL.name().toLowerCase(),
        JobProtocolSortField.LOGGED.name().toLowerCase(), true);

    EdpsRequester<ListProtocolRequest> requester = new EdpsRequester<ListProtocolRequest>();
    requester.syncSendRequest(request);
    // A page of size one is enough here. The response carries the total count, which sizes the
    // second request.
    int iNumProtocols = request.getNumProtocols();

    // get the protocols
    request = new ListProtocolRequest(sessionInfo, m_Job, 1, iNumProtocols,
        JobMessageSeverity.ALL.name().toLowerCase(), JobProtocolSource.ALL.name().toLowerCase(),
        JobProtocolSortField.LOGGED.name().toLowerCase(), true);

    // Fetches entries 1 to iNumProtocols in one request, with the same severity, source and sort
    // as the count request.
    requester.syncSendRequest(request);

    Map<Integer, JobProtocol> jobProtocols = request.getJobProtocols();

    // Work units equal the number of protocols returned, one per line written.
    monitor.beginTask(NAME, jobProtocols.size());

    // Entries are read by keys 0 to size-1, so the map must be keyed from zero without gaps. A
    // missing key yields null and fails at the write.
    for (int iIndex = 0; iIndex < jobProtocols.size(); iIndex++)
    {
      JobProtocol jobProtocol = jobProtocols.get(iIndex);
      fileWriter.write(jobProtocol.getSeverity() + ";" + convertTimeToString(jobProtocol.getLogged()) + ";"
          + quote(jobProtocol.getMessage()) + NEW_LINE);

      monitor.worked(1);

      // Cancel is checked after each line, so a cancelled export leaves a partial file.
      if (monitor.isCanceled())
      {
        return Status.CANCEL_STATUS;
      }
    }
    return Status.OK_STATUS;
  }

}

package com.prironix.edp.commons.common;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import org.apache.log4j.Logger;

/**
 * Drains one stream of a started process on its own thread, so the process does not stall on a
 * full pipe. Use one thread per piped stream.
 */
public class OutputHandlerThread extends Thread
{
	/** holds process which output has to be handled */
	protected Process m_process;

	/** StringBuilder which holds return-value of started process - 
	 *  handled output! */
	protected StringBuilder m_Content;
	
	/** flag which is set if we intend to read error-stream of started process - otherwise
	 * input-stream is handled! */
	protected boolean m_bReadErrorStream = false;
	
	/** Logger instance where output is written to */
	protected Logger m_Logger = null;
	
	
	/**
	 * public constructor with Logger for writing output of external call
	 *
	 * @param pProcess
	 *            - process to handle
	 * @param pbReadErrorStream
	 *            - if true ErrorStream of process is read - otherwise
	 *            InputStream
	 * @param pLogger logger-instance where output is written to
	 */
	public OutputHandlerThread(Process pProcess, boolean pbReadErrorStream, Logger pLogger)
	{
		super();
		m_Content = new StringBuilder();
		m_process = pProcess;
		m_bReadErrorStream = pbReadErrorStream;
		m_Logger = pLogger;
		// With no logger given, output goes to this class's logger.
		if (m_Logger == null) {
			m_Logger = Logger.getLogger(OutputHandlerThread.class);
		}
	}

	/**
	 * constructor
	 *
	 * @param pProcess
	 *            - process to handle
	 * @param pbReadErrorStream
	 *            - if true ErrorStream of process is read - otherwise
	 *            InputStream
	 */
	public OutputHandlerThread(Process pProcess, boolean pbReadErrorStream)
	{
		this (pProcess, pbReadErrorStream, null);
	}
	
	/**
	 * overriden run-method, inherited from Thread
	 */
	public void run()
	{
		BufferedReader subInput = null;
		if (m_bReadErrorStream)
		{
			// Without a charset, InputStreamReader decodes with the platform default.
			subInput = new BufferedReader(new InputStreamReader(m_process
					.getErrorStream()));
		}
		else
		{
			subInput = new BufferedReader(new InputStreamReader(m_process
					.getInputStream()));
		}
		try
		{
			String strLine = subInput.readLine();
			while (strLine != null)
			{
				// Blank and whitespace-only lines are skipped; other lines are passed on
				// untrimmed.
				if (strLine.trim().length() > 0)
				{
					handleLine(strLine);
				}
				strLine = subInput.readLine();
			}
		}
		catch (Exception exCatch)
		{
			String strMessage = "";
			if (m_bReadErrorStream)
			{
				strMessage = "Unexpected exception occured while reading error-stream of external process";
			}
			else
			{
				strMessage = "Unexpected exception occured while reading output-stream of external process";
			}

			// Read errors are logged, not rethrown; the content then holds the lines read so far.
			m_Logger.error (strMessage, exCatch);
		}
		finally
		{
			try
			{
				subInput.close();
			}
			catch (Exception exClose)
			{
				m_Logger.error ("Unexpected exception occured while closing stream of external process", exClose);
			}
		}
	}

	/**
	 * this handles every single line taken from the output of external process
	 *
	 * @param pLine - line of output
	 */
	protected void handleLine(String pLine) throws Exception
	{
		// Lines are joined without a separator, so "a" and "b" become "ab";
		// LinebreakKeepingOutputHandlerThread adds "\n" instead.
		m_Content.append(pLine);
	}

	/**
	 * returns StringBuilder which contains already handled output of the thread 
	 * 
	 * @return the StringBuilder
	 */
	public StringBuilder getContent()
	{
		// Returns the live builder, not a copy; read it after join() so the thread has finished
		// writing.
		return m_Content;
	}
	
}

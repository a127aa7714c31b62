package com.prironix.edp.commons.common;

import org.apache.log4j.Logger;

/**
 * This class handles the output of a started process.
 * 
 * In opposite to standard OutputHandlerThread this keeps original linebreaks
 * within buffer!
 * 
 * 
 */
public class LinebreakKeepingOutputHandlerThread extends OutputHandlerThread
{
	/**
	 * Uses "\n" on every platform, because readLine strips the original line terminator.
	 */
	private static final String OUTPUT_LINESEPERATOR = "\n";

	/**
	 * Start of the note the java launcher prints when JDK_JAVA_OPTIONS is set.
	 */
	private static final String NOTE_INFO_PICKED_JDK_JAVA_OPTIONS =
			"NOTE: Picked up JDK_JAVA_OPTIONS:";
	
	private static final Logger LOGGER =
			Logger.getLogger(LinebreakKeepingOutputHandlerThread.class);
	
	/**
	 * constructor
	 *
	 * @param pProcess
	 *            - process to handle
	 * @param pbReadErrorStream
	 *            - if true ErrorStream of process is read - otherwise
	 *            InputStream
	 * @param pLogger logger-instance where output is written to
	 */
	public LinebreakKeepingOutputHandlerThread(Process pProcess, boolean pbReadErrorStream,
			Logger pLogger)
	{
		super(pProcess, pbReadErrorStream, pLogger);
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
	public LinebreakKeepingOutputHandlerThread(Process pProcess, boolean pbReadErrorStream)
	{
		this (pProcess, pbReadErrorStream, null);
	}
	
	/**
	 * this handles every single line taken from the output of external process
	 *
	 * @param pLine - line of output
	 */
	
	@Override
	protected void handleLine(String pLine) throws Exception
	{
		// Every kept line gets a trailing "\n", so non-empty content always ends with one; blank
		// lines were already dropped by run().
		if (!pLine.startsWith(NOTE_INFO_PICKED_JDK_JAVA_OPTIONS)) {
			m_Content.append(pLine).append(OUTPUT_LINESEPERATOR);
		} else {
			//JVM notes about picked up JDK_JAVA_OPTIONS are kept out of the
			//content and only logged
			LOGGER.info(pLine);
		}
	}	
	
}

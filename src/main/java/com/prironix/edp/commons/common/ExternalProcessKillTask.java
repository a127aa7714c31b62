package com.prironix.edp.commons.common;

import java.util.TimerTask;

/**
 * TimerTask which has to be used to launch an external program with a maximum
 * execution time
 * 
 * 
 */
public class ExternalProcessKillTask extends TimerTask
{
	/** local reference to external process, used for cleanups */
	private final Process m_MyProcess;

	/**
	 * constructor of this task which has to be initialized by the external
	 * process
	 * 
	 * @param pMyProcess
	 *            - external process
	 */
	public ExternalProcessKillTask(Process pMyProcess)
	{
		super();
		m_MyProcess = pMyProcess;
	}

	/**
	 * Fires after the delay given to Timer.schedule, so that delay is the process's maximum run
	 * time.
	 */
	@Override
	public void run()
	{
		m_MyProcess.destroy();
	}
}

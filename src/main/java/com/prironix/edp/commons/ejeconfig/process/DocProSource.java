/*
 * Configures a document source as an execution step with no parent plan, adding polling delay,
 * timeout, retry limit and priority. The constructor uses the private Core setters, which clamp or
 * default the values without firing change events. The public setters run the same clamping and
 * then notify the owning config's listeners.
 */
package com.prironix.edp.commons.ejeconfig.process;

public class DocProSource extends ExecutionStep {

	// some limits
	private static final long TIMEOUT_DEFAULT = 100000L;
	private static final int MAX_RETRIES_DEFAULT = 10;
	private static final long DELAY_MIN = 100L;
	private static final long TIMEOUT_MIN = 1000L;

	private long m_lDelay;
	private long m_lTimeout;
	private int m_iMaxRetries;
	private int m_iPriority;

	public DocProSource(String strName, String strMonitor, long lDelay, long lTimeout, int iMaxRetries, int iPrio, EJEProcessConfig config) {
		super(strName, strMonitor, null, config);
		this.setDelayCore(lDelay);
		this.setTimeoutCore(lTimeout);
		this.setMaxRetriesCore(iMaxRetries);
		this.m_iPriority = iPrio;
	}

	public void setDelay(long lDelay) {
		setDelayCore(lDelay);
		notifyChange();	
	}
	private void setDelayCore(long lDelay) {
		// Values at or under 100 become 100, so a missing delay that was parsed as 0 ends up as
		// 100.
		if (lDelay <= DELAY_MIN) {
			this.m_lDelay = DELAY_MIN;	
		} else {
			this.m_lDelay = lDelay;
		}
	}
	public long getDelay() {
		return this.m_lDelay;
	}

	public void setTimeout(long lTimeout) {
		setTimeoutCore(lTimeout);
		notifyChange();		
	}
	private void setTimeoutCore(long lTimeout) {
		// Zero or negative picks the 100000 default, and 1 to 1000 is raised to 1000, so 500
		// becomes 1000.
		if (lTimeout <= 0) {
			this.m_lTimeout = TIMEOUT_DEFAULT;
		} else if (lTimeout <= TIMEOUT_MIN) {
			this.m_lTimeout = TIMEOUT_MIN;
		} else {
			this.m_lTimeout = lTimeout;
		}
	}
	public long getTimeout() {
		return this.m_lTimeout;
	}

	public void setMaxRetries(int iMaxRetries) {
		setMaxRetriesCore(iMaxRetries);
		notifyChange();		
	}
	private void setMaxRetriesCore(int iMaxRetries) {
		// Zero or negative counts as unset and yields 10 retries.
		if (iMaxRetries <= 0) {
			this.m_iMaxRetries = MAX_RETRIES_DEFAULT;
		} else {
			this.m_iMaxRetries = iMaxRetries;	
		}
	}
	public int getMaxRetries() {
		return this.m_iMaxRetries;
	}

	public void setPriority(int iPriority) {
		this.m_iPriority = iPriority;
		notifyChange();
	}
	public int getPriority() {
		return this.m_iPriority;
	}
}

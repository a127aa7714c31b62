/*
 * Processing states with fixed numeric codes: getStateAsNumber gives a state's code and getState
 * maps a code back to its state.
 */
package com.prironix.edp.commons.document;

public enum DocState {
	PROCESSED(100), IN_PROCESS_QUEUE(200), IN_PROCESS(300), SIMPLE_PROCESSING(1000);	

	private final int m_iState;
	
	DocState(int iState) {
		m_iState = iState;
	}
	
	public int getStateAsNumber() {
		return m_iState;
	}
	
	/**
	 * Any code other than 100, 200, 300 or 1000 returns null rather than throwing.
	 */
	public static DocState getState(int iNumber) {
		if (iNumber == PROCESSED.m_iState) { 
			return PROCESSED; 
		} else if (iNumber == IN_PROCESS_QUEUE.m_iState) { 
			return IN_PROCESS_QUEUE; 
		} else if (iNumber == IN_PROCESS.m_iState) { 
			return IN_PROCESS; 
		} else if (iNumber == SIMPLE_PROCESSING.m_iState) { 
			return SIMPLE_PROCESSING; 
		} else {
			return null;
		}
	}
	
}

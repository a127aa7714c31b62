/*
 * Holds one routing target, a plan name plus the next step within it, that a step result
 * dispatches to. Both values are required, are fixed at construction, and feed a memory size
 * estimate.
 */
package com.prironix.edp.commons.ejeconfig.process;

import com.prironix.edp.commons.system.IMemoryAware;

public class DispatchInfo implements IMemoryAware {

	private String m_strPlan;
	private String m_strNextStep;

	public DispatchInfo(String strPlan, String strNextStep) {
		if (strPlan == null) {
			throw new IllegalArgumentException("strPlan have not to be null!");
		}

		if (strNextStep == null) {
			throw new IllegalArgumentException("strNextStep have not to be null!");
		}

		m_strPlan = strPlan;
		m_strNextStep = strNextStep;
	}

	public String getPlan() {
		return m_strPlan;
	}

	public String getNextStep() {
		return m_strNextStep;
	}

	@Override
	public long getApproximateSize() {
		long lSize = 0;

		if (m_strPlan != null) {
			// Counts two bytes per char, so plan "main" and step "Exit" give (4+4)*2 = 16.
			lSize += m_strPlan.length() * 2;
		}
		if (m_strNextStep != null) {
			lSize += m_strNextStep.length() * 2;
		}

		return lSize;
	}
}

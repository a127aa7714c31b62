/*
 * Groups execution steps, keyed by step name, and reports each rename, add or remove to the owning
 * config's listeners. The config must be non-null, because every change calls it.
 */
package com.prironix.edp.commons.ejeconfig.process;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class ExecutionPlan {

	private String m_strName;
	private EJEProcessConfig m_Config;
	private Map<String, ExecutionStep> m_Steps;
	
	public ExecutionPlan(String strName, EJEProcessConfig config) {
		this.m_strName = strName;
		this.m_Config = config;
		this.m_Steps = new HashMap<String, ExecutionStep>();
	}
	
	public String getName() {
		return this.m_strName;
	}
	
	public void setName(String strName) {
		this.m_strName = strName;
		this.notifyChange();
	}
	
	public void addStep(ExecutionStep step) {
		// A step with an existing name replaces the earlier one.
		this.m_Steps.put(step.getName(), step);
		this.notifyChange();
	}
	
	public void removeStep(ExecutionStep step) {
		// Removal looks the step up by its current name.
		this.m_Steps.remove(step.getName());
		this.notifyChange();
	}
	
	public ExecutionStep getStep(final String strKey) {
		return this.m_Steps.get(strKey);
	}
	
	public Collection<ExecutionStep> getSteps() {
		return this.m_Steps.values();
	}

	private void notifyChange() {
		this.m_Config.notifyChange();
	}
}

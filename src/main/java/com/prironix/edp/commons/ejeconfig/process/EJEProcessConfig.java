/*
 * Root of the process model: it keeps execution plans and document sources in maps keyed by name.
 * On each add or remove it fires a "modelchange" event to listeners registered on the
 * AbstractNotifyingModel base. Plans and steps also call notifyChange here whenever they change,
 * so listeners see edits anywhere in the tree.
 */
package com.prironix.edp.commons.ejeconfig.process;

import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.common.AbstractNotifyingModel;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

public class EJEProcessConfig extends AbstractNotifyingModel {
	
	public final static String LISTENERTYPE_DEFAULT = "modelchange";
	   
	private Map<String, ExecutionPlan> m_ExecPlans;
	private Map<String, DocProSource> m_Sources;

	public EJEProcessConfig() {
		super();
		
		m_ExecPlans = new HashMap<String, ExecutionPlan>();
		m_Sources = new HashMap<String, DocProSource>();
	}
	
   	public void addPlan(ExecutionPlan execPlan) {
		// The key is the name at insert time, and a second plan with the same name replaces the
		// first.
		m_ExecPlans.put(execPlan.getName(), execPlan);
		this.notifyChange();
	} 

   	public void removePlan(ExecutionPlan execPlan) {
		m_ExecPlans.remove(execPlan.getName());
		this.notifyChange();
	} 
	
	public ExecutionPlan getExecutionPlan(final String strExecPlanName) {
		return m_ExecPlans.get(strExecPlanName);
	}
	
	public Collection<ExecutionPlan> getExecutionPlans() {
		// Returns the map's live values view, so it reflects later adds and removes.
		return m_ExecPlans.values();
	}
   	
   	public void addSource(DocProSource source) {
   		m_Sources.put(source.getName(), source);
   		this.notifyChange();
	} 
	
	public void removeSource(DocProSource source) {
		m_Sources.remove(source.getName());
		this.notifyChange();
	}
	
	public DocProSource getDocProSource(final String strDocProSourceName) {
		return m_Sources.get(strDocProSourceName);
	}
	
	public Collection<DocProSource> getDocProSources() {
		return m_Sources.values();
	}
	
	public void notifyChange() {
    	notifyListeners(EJEProcessConfig.LISTENERTYPE_DEFAULT, new ModelChangeEvent());
    }
}

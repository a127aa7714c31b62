/*
 * Describes one unit of work in a plan: its name, the worker that runs it, string parameters, and
 * a map from result names to DispatchInfo routes. Each new step starts with routes for Success,
 * Error and Deferred into the system plan, and later entries with the same result replace them.
 * Changes notify the config when one is set, and the size estimate supports memory accounting.
 */
package com.prironix.edp.commons.ejeconfig.process;

import com.prironix.edp.commons.system.IMemoryAware;

import java.util.HashMap;
import java.util.Map;

public class ExecutionStep implements IMemoryAware {

	private String m_strName;
	private String m_strWorker;
	private ExecutionPlan m_Parent;
	private EJEProcessConfig m_Config;
	private Map<String, String> m_Params;
	private Map<String, DispatchInfo> m_DispatchInfos;

	public ExecutionStep (String strName, String strWorker, ExecutionPlan parent, EJEProcessConfig config) {
		this.m_strName = strName;
		this.m_strWorker = strWorker;
		this.m_Parent = parent;
		this.m_Config = config;
		this.m_Params = new HashMap<String, String>();
		this.m_DispatchInfos = new HashMap<String, DispatchInfo>();
		// Runs after both maps exist, since addDispatchInfo writes into m_DispatchInfos and calls
		// notifyChange.
		this.initDispatchInfos();
	}

	public ExecutionStep(String strName, String strWorker) {
		// Without a config, notifyChange does nothing, so such a step changes silently.
		this(strName, strWorker, null, null);
	}

	private void initDispatchInfos() {
		this.addDispatchInfo("Success", new DispatchInfo("$$$SYSTEM$$$", "Exit"));
		this.addDispatchInfo("Error", new DispatchInfo("$$$SYSTEM$$$", "Error"));
		this.addDispatchInfo("Deferred", new DispatchInfo("$$$SYSTEM$$$", "Defer"));
	}

	public void setName(String strName) {
		this.m_strName = strName;
		this.notifyChange();
	}

	public String getName() {
		return this.m_strName;
	}

	public String getWorker() {
		return this.m_strWorker;
	}

	public ExecutionPlan getParent() {
		return this.m_Parent;
	}

	public Map<String, String> getParams() {
		// Returns the live map, so edits made through it bypass notifyChange.
		return this.m_Params;
	}

	public void addParam(String strParamName, String strParamValue) {
		this.m_Params.put(strParamName, strParamValue);
		this.notifyChange();
	}

	public void removeParam(String strParamName) {
		this.m_Params.remove(strParamName);
		this.notifyChange();
	}

	public String getParamValue(String strParamName) {
		return this.m_Params.get(strParamName);
	}

	public Map<String, DispatchInfo> getDispatchInfos() {
		return this.m_DispatchInfos;
	}

	public void addDispatchInfo(String strResult, DispatchInfo dispatchInfo) {
		this.m_DispatchInfos.put(strResult, dispatchInfo);
		this.notifyChange();
	}

	public void removeDispatchInfo(String strResult) {
		this.m_DispatchInfos.remove(strResult);
		this.notifyChange();
	}

	public DispatchInfo getDispatchInfo(String strResult) {
		return this.m_DispatchInfos.get(strResult);
	}

	protected void notifyChange() {
		// Null for steps built without a config, as the two-argument constructor does.
		if (this.m_Config != null) {
			this.m_Config.notifyChange();
		}
	}

	public String toString() {
		return this.m_strName + "/" + this.m_strWorker;
	}

	@Override
	public long getApproximateSize() {
		long lSize = 0;
		
		// Two bytes per char for each string field, so name "load" and worker "csv" contribute
		// (4+3)*2 = 14.
		if (this.m_strName != null) {
			lSize += this.m_strName.length() * 2;
		}
		if (this.m_strWorker != null) {
			lSize += this.m_strWorker.length() * 2;
		}
		if (this.m_Params != null) {
			// Maps count by the length of their toString text, doubled like plain strings.
			lSize += this.m_Params.toString().length() * 2;
		}
		if (this.m_DispatchInfos != null) {
			lSize += this.m_DispatchInfos.toString().length() * 2;			
		}

		return lSize;
	}
}

/*
 * Holds the settings for one bulk operation: a name, a description, a collector configuration and
 * a handler configuration, each read and replaced through its own getter and setter.
 */
package com.prironix.edp.commons.massOp.bulkOperationExecutorParams;

import com.prironix.edp.commons.massOp.collectorConfig.CollectorConfig;
import com.prironix.edp.commons.massOp.handlerConfig.HandlerConfig;

public class BulkOperationExecutorParams {

	private CollectorConfig m_collectorConfig;
	private HandlerConfig m_handlerConfig;
	private String m_strName;
	private String m_strDescription;
	
	/**
	 * Starts with empty strings and fresh default configs, so getters return non-null values until
	 * a caller sets null; setters store the reference they get, without checks.
	 */
	public BulkOperationExecutorParams() {
		this.m_strName = "";
		this.m_strDescription = "";
		this.m_handlerConfig = new HandlerConfig();
		this.m_collectorConfig = new CollectorConfig();
	}

	public HandlerConfig getHandlerConfig() {
		return this.m_handlerConfig;
	}

	public void setHandlerConfig(HandlerConfig handlerConfig) {
		this.m_handlerConfig = handlerConfig;
	}

	public CollectorConfig getCollectorConfig() {
		return this.m_collectorConfig;
	}

	public void setCollectorConfig(CollectorConfig collectorConfig) {
		this.m_collectorConfig = collectorConfig;
	}

	public String getName() {
		return this.m_strName;
	}

	public void setName(String strName) {
		this.m_strName = strName;
	}

	public String getDescription() {
		return this.m_strDescription;
	}

	public void setDescription(String strDescription) {
		this.m_strDescription = strDescription;
	}
	
}

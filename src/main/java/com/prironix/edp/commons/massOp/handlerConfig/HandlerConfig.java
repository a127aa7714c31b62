package com.prironix.edp.commons.massOp.handlerConfig;

import com.prironix.edp.commons.massOp.handlerConfig.bulkOperation.BulkOperation;
import com.prironix.edp.commons.massOp.handlerConfig.reviserOperation.ReviserOperation;

import java.util.Date;

/**
 * What a mass operation does with the collected documents: in bulk mode one BulkOperation on the
 * whole set (delete, export, report), else the ReviserOperation on each document; plus the
 * execution plan chosen in the wizard.
 */
public class HandlerConfig {

	private boolean m_bBulkMode;
	private BulkOperation m_bulkOperation;
	private ReviserOperation m_reviserOperation;

	private boolean m_bExecutionAutomatic;
	private boolean m_bExecutionDelayed;
	private boolean m_bExecutionManual;
	private boolean m_bRepeat;
	private int m_iRepeatDuration;
	private Date m_executionDate;

	/**
	 * Both operations exist from the start, so the wizard can fill either one.
	 */
	public HandlerConfig() {
		m_bBulkMode = false;
		m_bulkOperation = new BulkOperation();
		m_reviserOperation = new ReviserOperation();
	}

	public boolean isBulkMode() {
		return m_bBulkMode;
	}

	public void setBulkMode(boolean bBulkMode) {
		m_bBulkMode = bBulkMode;
	}

	public BulkOperation getBulkOperation() {
		return m_bulkOperation;
	}

	public void setBulkOperation(BulkOperation bulkOperation) {
		m_bulkOperation = bulkOperation;
	}

	public ReviserOperation getReviserOperation() {
		return m_reviserOperation;
	}

	public void setReviserOperation(ReviserOperation reviserOperation) {
		m_reviserOperation = reviserOperation;
	}

	public boolean isExecutionAtomatic() {
		return m_bExecutionAutomatic;
	}

	public void setExecutionAtomatic(boolean bExecutionAutomatic) {
		m_bExecutionAutomatic = bExecutionAutomatic;
	}

	public boolean isExecutionDelayed() {
		return m_bExecutionDelayed;
	}

	public void setExecutionDelayed(boolean bExecutionDelayed) {
		m_bExecutionDelayed = bExecutionDelayed;
	}

	public void setExecutionManuel(boolean bExecutionManual) {
		m_bExecutionManual = bExecutionManual;
	}

	public boolean isRepeat() {
		return m_bRepeat;
	}

	public void setRepeat(boolean bRepeat) {
		m_bRepeat = bRepeat;
	}

	public int getRepeatDuration() {
		return m_iRepeatDuration;
	}

	public void setRepeatDuration(int iRepeatDuration) {
		m_iRepeatDuration = iRepeatDuration;
	}

	public Date getExecutionDate() {
		return m_executionDate;
	}

	public void setExecutionDate(Date executionDate) {
		m_executionDate = executionDate;
	}
}

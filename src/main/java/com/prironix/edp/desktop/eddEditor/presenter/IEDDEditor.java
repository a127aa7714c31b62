/*
 * Declares the editor callbacks: dirty-state notice, renaming, two save warnings and two yes-or-no
 * prompts on whether to continue.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

public interface IEDDEditor {
	void fireDirtyChange();
	void setName(String strText);
	void warnSaveFailed();
	void warnSaveNotAllowed();
	boolean askContinueOverrideVFSChanges();
	boolean askContinueNotLockOwner();
}

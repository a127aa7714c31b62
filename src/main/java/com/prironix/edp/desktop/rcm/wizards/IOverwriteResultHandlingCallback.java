/*
 * A callback that turns a name and a cancel flag into an OverwriteResult and reports whether the
 * user cancelled.
 */
package com.prironix.edp.desktop.rcm.wizards;

public interface IOverwriteResultHandlingCallback
{
	public OverwriteResult handleOverwriteResult(String strName, boolean bExecCancelled);
	
	public boolean hasUserCanceled();
}

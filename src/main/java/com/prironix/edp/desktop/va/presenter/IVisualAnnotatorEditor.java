/*
 * Editor callbacks: signal a dirty-state change and show clip warnings.
 */
package com.prironix.edp.desktop.va.presenter;

public interface IVisualAnnotatorEditor 
{
	void fireDirtyChange();

	void warnFailedCreateClipMessage(String desc);

	void warnClipOutOfBoundsMessage();
}

/*
 * Wizard without pages; performFinish returns false, so Finish never completes it.
 */
package com.prironix.edp.desktop.eddEditor;

import org.eclipse.jface.wizard.Wizard;

public class AddNodeWizard extends Wizard {

	@Override
	public boolean performFinish() {
		return false;
	}

	
	
}

package com.prironix.commons.ui;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Shell;

/**
 * Wizard dialog of all parts: a resizable JFace {@link WizardDialog}.
 */
public class SSYWizardDialog extends WizardDialog {

	/**
	 * Constructs this object.
	 *
	 * @param parentShell the parent shell
	 * @param newWizard   the wizard this dialog is working on
	 */
	public SSYWizardDialog(Shell parentShell, IWizard newWizard) {
		super(parentShell, newWizard);
		setShellStyle(getShellStyle() | SWT.RESIZE | SWT.MAX);
	}
}

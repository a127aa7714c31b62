/*
 * Opens the report configuration editor wizard in a wizard dialog with a fixed initial size given
 * in dialog units. That size is clamped to the client area of the monitor the shell overlaps, and
 * it also becomes the shell's minimum size.
 */
package com.prironix.edp.desktop.rcm.wizards;

import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Monitor;
import org.eclipse.swt.widgets.Shell;

public class ReportConfigurationEditorWizardDialog extends WizardDialog {

	private final ReportConfigurationEditorWizard m_rcWizard;

	public ReportConfigurationEditorWizardDialog(Shell parentShell, ReportConfigurationEditorWizard wizard) {
		super(parentShell, wizard);
		this.m_rcWizard = wizard;
	}

	public ReportConfigurationEditorWizard getRcWizard() {
		return m_rcWizard;
	}

	protected Point getInitialSize() {
		// Dialog units scale with the dialog font, so the pixel size depends on the font in use.
		Point p = new Point(convertHorizontalDLUsToPixels(340), convertVerticalDLUsToPixels(320));

		// Ensure height and width don't exceed monitor area
		Point m = getMonitorResolution();
		// Each dimension is clamped on its own. For example, a 700-pixel height on a
		// 600-pixel-high client area becomes 600 while the width is kept.
		if (p.y > m.y) {
			p.y = m.y;
		}
		if (p.x > m.x) {
			p.x = m.x;
		}
		// The user can enlarge the dialog but never shrink it below its initial size.
		getShell().setMinimumSize(p);
		return p;
	}

	private Point getMonitorResolution() {
		Monitor[] m = getShell().getDisplay().getMonitors();
		Monitor owner = null;

		Rectangle bounds = getShell().getBounds();

		// When the shell overlaps several monitors, the last intersecting one in the array wins.
		for (int i = 0; i < m.length; i++) {
			if (m[i].getBounds().intersects(bounds)) {
				owner = m[i];
			}
		}
		// Covers a shell whose bounds intersect no monitor, such as one placed off-screen.
		if (owner == null) {
			owner = getShell().getDisplay().getPrimaryMonitor();
		}
		return new Point(owner.getClientArea().width, owner.getClientArea().height);
	}
}

/*
 * Shows a read-only target-folder field next to a "..." button that opens a directory chooser.
 * Choosing a folder puts its path in the field, records it as the session's last-used export path,
 * and marks the page complete. The page starts incomplete, so the wizard cannot finish until a
 * folder has been chosen. getPath reads the field, so it works only after createControl has built
 * it.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.rcm.Messages;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ExportFilesWizardPage extends ExportWizardPage
{
	private static final String	WINDOW_DESCRIPTION				= Messages.getInstance().getStaticText("Exportwizard_Choose_export_target"); //$NON-NLS-1$
	private static final String	LABEL_PATH						= Messages.getInstance().getStaticText("Exportwizard_Target_folder") + ":"; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String	DIRECTORYDIALOG_WINDOW_TITLE	= Messages.getInstance().getStaticText("Exportwizard_Choose_export_target"); //$NON-NLS-1$

	private Composite			m_container;
	private Label				m_pathLabel;
	private Button				m_pathButton;

	public ExportFilesWizardPage()
	{
		setDescription(WINDOW_DESCRIPTION);
	}

	@Override
	public String getPath()
	{
		// Reads the inherited m_pathText assigned in createControl.
		return m_pathText.getText();
	}

	@Override
	public void createControl(Composite parent)
	{
		m_container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		m_container.setLayout(layout);

		Composite pathContainer = new Composite(m_container, SWT.NONE);
		GridLayout pathLayout = new GridLayout();
		pathLayout.numColumns = 3;
		pathContainer.setLayout(pathLayout);
		GridData pathLayoutdata = new GridData();
		pathLayoutdata.horizontalAlignment = GridData.FILL;
		pathLayoutdata.grabExcessHorizontalSpace = true;
		pathContainer.setLayoutData(pathLayoutdata);
		m_pathLabel = new Label(pathContainer, SWT.NONE);
		m_pathLabel.setText(LABEL_PATH);
		// Read-only, so the directory chooser is the only way to set the path and mark the page
		// complete.
		m_pathText = new Text(pathContainer, SWT.SINGLE | SWT.READ_ONLY);
		GridData pathTextData = new GridData();
		pathTextData.horizontalAlignment = GridData.FILL;
		pathTextData.grabExcessHorizontalSpace = true;
		m_pathText.setLayoutData(pathTextData);
		m_pathButton = new Button(pathContainer, SWT.PUSH);
		m_pathButton.setText("..."); //$NON-NLS-1$
		m_pathButton.setFocus();
		m_pathButton.addListener(SWT.Selection, new Listener()
		{
			@Override
			public void handleEvent(Event event)
			{
				DirectoryDialog directoryDialog = new DirectoryDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
				directoryDialog.setText(DIRECTORYDIALOG_WINDOW_TITLE);
				// The chooser opens at the session's export path.
				directoryDialog.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());
				final String strPath = directoryDialog.open();
				// open returns null when the chooser is cancelled, which leaves the field and the
				// page state unchanged.
				if (strPath != null)
				{
					m_pathText.setText(strPath);

					// The chosen directory itself is recorded, unlike the file page, which records
					// the file's parent folder.
					EDPSessionManager.getActiveSession().setLastUsedExportPath(strPath);

					ExportFilesWizardPage.this.setPageComplete(true);
				}
			}
		});

		setControl(m_container);
		// Incomplete until a folder is picked, which keeps Finish disabled.
		setPageComplete(false);
	}
}

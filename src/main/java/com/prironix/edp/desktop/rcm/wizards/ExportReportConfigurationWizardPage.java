/*
 * Shows a read-only target-file field and a "..." button that opens a save-file chooser. The
 * chooser starts in the session's export path, filters for zip files, and suggests the
 * configuration title as the file name. Choosing a file shows its full path, records the file's
 * folder as the last-used export path, and marks the page complete. Until a file is chosen the
 * page stays incomplete.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.rcm.Messages;

import java.io.File;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ExportReportConfigurationWizardPage extends ExportWizardPage
{
	private static final String	WINDOW_DESCRIPTION			= Messages.getInstance().getStaticText("Exportwizard_Choose_export_target_file"); //$NON-NLS-1$
	private static final String	LABEL_PATH					= Messages.getInstance().getStaticText("Exportwizard_Target_file") + ":";		 //$NON-NLS-1$
	private static final String	FILEDIALOG_WINDOW_TITLE		= Messages.getInstance().getStaticText("Exportwizard_Choose_export_target_file");//$NON-NLS-1$	

	private Composite			m_container;
	private Label				m_pathLabel;
	/**
	 * This page's own field, which hides the inherited m_pathText. It is the one created in
	 * createControl and read by getPath.
	 */
	private Text				m_pathText;
	private Button				m_pathButton;

	/**
	 * Used only as the file name suggested in the file dialog.
	 */
	private final String		m_strReportConfigurationTitle;

	public ExportReportConfigurationWizardPage(String strReportConfigurationTitle)
	{
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);

		m_strReportConfigurationTitle = strReportConfigurationTitle;
	}

	@Override
	public String getPath()
	{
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
		// Read-only, so the file chooser is the only way to fill it and complete the page.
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
				FileDialog fileDialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
				fileDialog.setText(FILEDIALOG_WINDOW_TITLE);
				fileDialog.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());
				// Zip files are listed first, with an all-files entry as a second choice.
				fileDialog.setFilterExtensions(new String[] { "*.zip", "*.*" }); //$NON-NLS-1$ //$NON-NLS-2$
				fileDialog.setFileName(m_strReportConfigurationTitle);

				final String strPath = fileDialog.open();
				// A cancelled dialog returns null and changes nothing.
				if (strPath != null)
				{
					m_pathText.setText(strPath);

					// Only the folder is recorded. For example, choosing "/data/exports/sales.zip"
					// stores "/data/exports", so the next chooser opens there.
					EDPSessionManager.getActiveSession().setLastUsedExportPath(new File(strPath).getParent());

					ExportReportConfigurationWizardPage.this.setPageComplete(true);
				}
			}
		});

		// Incomplete until a file is picked, which keeps Finish disabled.
		setControl(m_container);
		setPageComplete(false);
	}
}

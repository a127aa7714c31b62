/*
 * Shows a single wizard page on which the user picks a report configuration file, normally a zip
 * archive, through a file dialog, and exposes the chosen path through getPath. The path field is
 * read-only, so the button's selection handler is the only way its text changes. Each successful
 * pick also stores the file's parent directory as the session's last used import path. The page
 * reports itself incomplete until a file has been chosen.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.rcm.Messages;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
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

public class ImportWizardPage extends WizardPage {

	/**
	 * Both the page name passed to the superclass and the visible title come from the same text
	 * key.
	 */
	private static final String SUPER_TITLE = Messages.getInstance().getStaticText("ImportWizardPage_pagetitle"); //$NON-NLS-1$
	private static final String WINDOW_TITLE = Messages.getInstance().getStaticText("ImportWizardPage_pagetitle"); //$NON-NLS-1$
	private static final String WINDOW_DESCRIPTION = Messages.getInstance().getStaticText("Importwizard_Import_your_Report_Configuration"); //$NON-NLS-1$
	private static final String LABEL_RC = Messages.getInstance().getStaticText("Importwizard_Report_Configuration")+":"; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String FILEDIALOG_WINDOW_TITLE = Messages.getInstance().getStaticText("Importwizard_Choose_your_Report_Configuration"); //$NON-NLS-1$

	private Composite m_container;
	private Label m_rcLabel;

	private Text m_rcText;
	private Button m_pathButton;
	
	public ImportWizardPage() {
		super(SUPER_TITLE);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
	}
	
	
	/**
	 * Reads the field directly, so this may only be called after createControl has built the page;
	 * before any pick it returns the empty text.
	 */
	public String getPath() {
		return m_rcText.getText();
	}
	
	@Override
	public void createControl(Composite parent) {
		m_container = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		
		m_container.setLayout(layout);
		
		// An inner three-column row holds the label, the path field and the browse button, and
		// stretches across the width of the outer single-column container.
		Composite pathContainer = new Composite(m_container, SWT.NONE);
		
		GridLayout pathLayout = new GridLayout();
		pathLayout.numColumns = 3;
		pathContainer.setLayout(pathLayout);
		
		GridData pathLayoutdata = new GridData();
		pathLayoutdata.horizontalAlignment = GridData.FILL;
		pathLayoutdata.grabExcessHorizontalSpace = true;
		pathContainer.setLayoutData(pathLayoutdata);
		
		m_rcLabel = new Label(pathContainer, SWT.NONE);
		m_rcLabel.setText(LABEL_RC);
		
		m_rcText = new Text(pathContainer, SWT.SINGLE | SWT.READ_ONLY);
		GridData rcTextData = new GridData();
		rcTextData.horizontalAlignment = GridData.FILL;
		rcTextData.grabExcessHorizontalSpace = true;
		m_rcText.setLayoutData(rcTextData);
		
		m_pathButton = new Button(pathContainer, SWT.PUSH);
		m_pathButton.setText("..."); //$NON-NLS-1$
		m_pathButton.setFocus();

		m_pathButton.addListener(SWT.Selection, new Listener() {

			@Override
			public void handleEvent(Event event) {
				// The dialog opens in the session's import path; the "*.*" filter lets the user
				// choose files without a zip extension.
				FileDialog fileDialog = new FileDialog(Display.getDefault().getActiveShell(), SWT.OPEN);
				fileDialog.setText(FILEDIALOG_WINDOW_TITLE);
				fileDialog.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
				String[] filterExt = { "*.zip", "*.*" };  //$NON-NLS-1$ //$NON-NLS-2$
				fileDialog.setFilterExtensions(filterExt);
				String strPath = fileDialog.open();
				// open returns null when the dialog is cancelled, which leaves the previous path
				// and the completion state untouched.
				if(strPath != null) {
					m_rcText.setText(strPath);
					EDPSessionManager.getActiveSession().setLastUsedImportPath(new File(strPath).getParent());
					setPageComplete(true);
				}
			}
		});

		setControl(m_container);
		// Completion is reset after setControl, so the page stays incomplete until the listener
		// above sets a path.
		setPageComplete(false);
		
		
	}
	

}

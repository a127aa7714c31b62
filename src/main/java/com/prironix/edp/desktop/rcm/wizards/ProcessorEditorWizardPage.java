/*
 * Builds the wizard page that edits a processor's description and its XSL transformation file. The
 * description is a free text field, while the processor path field is read-only and is set only by
 * the browse button. That button also records the change in m_bProcessorChanged and saves the
 * chosen file's directory as the session's last used import path. getProcessor reports a path only
 * when the flag is set, so callers can tell a new pick from an unchanged one, and the page counts
 * as complete once any processor path is shown, whether prefilled or picked.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.desktop.rcm.Messages;

import java.io.File;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class ProcessorEditorWizardPage extends WizardPage {

	private static final String SUPER_TITLE = Messages.getInstance().getStaticText("ManageProcessorWizardpage_wizardpagetitle"); //$NON-NLS-1$
	private static final String WINDOW_TITLE = Messages.getInstance().getStaticText("ManageProcessorWizardpage_wizardpagetitle"); //$NON-NLS-1$
	private static final String WINDOW_DESCRIPTION = Messages.getInstance().getStaticText("Processorwizard_Manage_your_processor")+"."; //$NON-NLS-1$  //$NON-NLS-2$
	private static final String LABEL_PROCESSOR = Messages.getInstance().getStaticText("Transformation")+":"; //$NON-NLS-1$ //$NON-NLS-2$
	private static final String FILEDIALOG_WINDOW_TITLE = Messages.getInstance().getStaticText("Processorwizard_Choose_processor_XSL"); //$NON-NLS-1$
	private static final String LABEL_DESCRIPTION = Messages.getInstance().getStaticText("Processorwizard_Description")+":"; //$NON-NLS-1$ //$NON-NLS-2$

	private Composite m_container;
	private Label m_processorLabel;
	private Label m_descriptionLabel;

	private Text m_processorText;
	private Text m_descriptionText;
	
	/**
	 * Becomes true only in the browse handler when a different file is chosen, and is never reset.
	 */
	private boolean m_bProcessorChanged;

	private final String m_strProcessor;
	private final String m_strDescription;

	private Button m_processorButton;

	
	public ProcessorEditorWizardPage(String strProcessor, String strDescription) {
		super(SUPER_TITLE);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		m_strProcessor = strProcessor;
		m_strDescription = strDescription;
	}
	
	/**
	 * Returns null when no new file was chosen, even if the field shows a prefilled path.
	 */
	public String getProcessor() {
		if(m_bProcessorChanged) {
			return m_processorText.getText();
		}
		
		return null;
	}
	
	/**
	 * Must be called after createControl; edits to the description do not affect page completion.
	 */
	public String getDescriptionText() {
		return m_descriptionText.getText();
	}
	
	@Override
	public void createControl(Composite parent) {
		m_container = new Composite(parent, SWT.NONE);
		
		GridLayout layout = new GridLayout();
		// Three columns: the description row is a label plus a text spanning two columns, and the
		// processor row is a label, the path field and the browse button.
		layout.numColumns = 3;
		m_container.setLayout(layout);
		
		m_descriptionLabel = new Label(m_container, SWT.NONE);
		m_descriptionLabel.setText(LABEL_DESCRIPTION);

		m_descriptionText = new Text(m_container, SWT.BORDER);
		GridData descriptionTextData = new GridData();
		descriptionTextData.horizontalAlignment = GridData.FILL;
		descriptionTextData.grabExcessHorizontalSpace = true;
		descriptionTextData.horizontalSpan = 2;
		m_descriptionText.setLayoutData(descriptionTextData);
		if(m_strDescription != null) {
			m_descriptionText.setText(m_strDescription);
		}
		
		m_processorLabel = new Label(m_container, SWT.NONE);
		m_processorLabel.setText(LABEL_PROCESSOR);

		m_processorText = new Text(m_container, SWT.SINGLE | SWT.READ_ONLY);
		GridData processorTextData = new GridData();
		processorTextData.horizontalAlignment = GridData.FILL;
		processorTextData.grabExcessHorizontalSpace = true;
		m_processorText.setLayoutData(processorTextData);
		if(m_strProcessor != null) {
			m_processorText.setText(m_strProcessor);
		}
		
		m_processorButton = new Button(m_container, SWT.PUSH);
		m_processorButton.setText("..."); //$NON-NLS-1$
		m_processorButton.setFocus();
		m_processorButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
                FileDialog fileDialog = new FileDialog(Display.getDefault()
                        .getActiveShell(), SWT.OPEN);
                fileDialog.setText(FILEDIALOG_WINDOW_TITLE);
                fileDialog.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
                // Only files ending in .xsl are offered.
                String[] filterExt = { "*.xsl" };  //$NON-NLS-1$
                fileDialog.setFilterExtensions(filterExt);
                String strChoosenFile = fileDialog.open();
                
                // Cancel returns null; choosing the path already shown is ignored as well, so the
                // flag and the last used import path stay unchanged.
                if(strChoosenFile == null || strChoosenFile.isEmpty() || strChoosenFile.equals(m_processorText.getText())) {
                	return;
                }
                
        		EDPSessionManager.getActiveSession().setLastUsedImportPath(new File(strChoosenFile).getParent());
        		m_bProcessorChanged = true;
        		m_processorText.setText(strChoosenFile);
        		setPageComplete(true);

			}

		});

		setControl(m_container);
		// The page starts incomplete and is then made complete right away if a processor path was
		// prefilled, so editing only the description can still finish.
		setPageComplete(false);
		
		if(!m_processorText.getText().isEmpty()) {
			setPageComplete(true);
		}
	}

}

/*
 * Builds the wizard page that lets the user pick a document type and an XSL extractor file. The
 * document types come from the document definitions in the EDD provider and fill a read-only
 * combo. A given initial type is pre-selected if it is among them. The extractor path sits in a
 * read-only text field, so it can change only through the "..." button and its file dialog. The
 * owning wizard reads both values through getDocumenttype and getExtractor once the user finishes.
 */
package com.prironix.edp.desktop.rcm.wizards;

import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.rcm.Messages;

import java.util.List;

import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

public class ExtractorEditorWizardPage extends WizardPage {

	private Composite m_container;

	private Label m_documentLabel;
	private Label m_extractorLabel;

	private Combo m_documentCombo;
	private Text m_extractorText;

	private Button m_extractorButton;

	private String m_initialDocumentType;
	private String m_initialExtractorPath;

	/**
	 * Create the wizard page.
	 */
	public ExtractorEditorWizardPage(String documentType, String extractorPath) {
		super(SUPER_TITLE);
		setTitle(WINDOW_TITLE);
		setDescription(WINDOW_DESCRIPTION);
		m_initialDocumentType = documentType;
		m_initialExtractorPath = extractorPath;
	}

	public String getExtractor() {
		// Only valid after createControl has built the widgets.
		return m_extractorText.getText();
	}

	public String getDocumenttype() {
		return m_documentCombo.getText();
	}

	/**
	 * Create contents of the wizard.
	 * @param parent
	 */
	public void createControl(Composite parent) {
		m_container = new Composite(parent, SWT.NONE);

		GridLayout gl_container = new GridLayout();
		gl_container.numColumns = 3;
		m_container.setLayout(gl_container);

		m_documentLabel = new Label(m_container, SWT.NONE);
		m_documentLabel.setText(LABEL_DOCUMENTTYPE);

		m_documentCombo = new Combo(m_container, SWT.BORDER | SWT.READ_ONLY);
		GridData m_documentTextLayoutData = new GridData();
		m_documentTextLayoutData.horizontalAlignment = GridData.FILL;
		m_documentTextLayoutData.grabExcessHorizontalSpace = true;
		m_documentTextLayoutData.horizontalSpan = 2;
		m_documentCombo.setLayoutData(m_documentTextLayoutData);

		// EDD auslesen
		List<DocumentDefinition> documentDefinitionList = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDefs();
		// DocumentDefinitions iterieren und Dokumenttypen in die Auswahl übernehmen
		for (DocumentDefinition definition : documentDefinitionList) {
			m_documentCombo.add(definition.getDocType());
		}
		// The first document type is the default, used whenever no initial type is given or the
		// given one is not in the list.
		m_documentCombo.select(0);
		// indexOf returns -1 for an unknown type, so an initial type missing from the EDD keeps
		// the default selection.
		if (m_initialDocumentType != null && m_documentCombo.indexOf(m_initialDocumentType) >= 0) {
			m_documentCombo.select(m_documentCombo.indexOf(m_initialDocumentType));
		}

		m_extractorLabel = new Label(m_container, SWT.NONE);
		m_extractorLabel.setText(LABEL_EXTRACTOR);

		// Read-only, so the path can only come from the initial value or the file dialog.
		m_extractorText = new Text(m_container, SWT.SINGLE | SWT.BORDER | SWT.READ_ONLY);
		GridData m_extractorTextLayoutData = new GridData();
		m_extractorTextLayoutData.horizontalAlignment = GridData.FILL;
		m_extractorTextLayoutData.grabExcessHorizontalSpace = true;
		m_extractorText.setLayoutData(m_extractorTextLayoutData);
		if (m_initialExtractorPath != null) {
			m_extractorText.setText(m_initialExtractorPath);
		}

		m_extractorButton = new Button(m_container, SWT.PUSH);
		m_extractorButton.setText("..."); //$NON-NLS-1$
		m_extractorButton.setFocus();
		m_extractorButton.addListener(SWT.Selection, new Listener() {
			public void handleEvent(Event event) {
				// A SAVE-style dialog also accepts a file name that does not exist yet.
				FileDialog dlg = new FileDialog(Display.getDefault().getActiveShell(), SWT.SAVE);
				dlg.setText(FILEDIALOG_WINDOW_TITLE);
				dlg.setFilterPath(null);
				// "*.xsl" is listed first, so the dialog starts filtered to XSL files, and "*.*"
				// lets the user show every file.
				String[] filterExt = { "*.xsl", "*.*" }; //$NON-NLS-1$ //$NON-NLS-2$
				dlg.setFilterExtensions(filterExt);
				String choosen = dlg.open();

				// open() returns null when the user cancels, which leaves the previous path in
				// place.
				if (choosen != null) {
					m_extractorText.setText(choosen);
					setPageComplete(true);
				}
			}
		});

		setControl(m_container);
		// The page counts as complete from the start, so Finish is enabled even while the
		// extractor field is still empty.
		setPageComplete(true);
	}

	/**
	 * These static finals are set when the class is initialised, before any constructor runs, so
	 * using them in the constructor is fine despite their position.
	 */
	private static final String SUPER_TITLE = Messages.ExtractorEditor_Extractor_editor;
	private static final String WINDOW_TITLE = Messages.ExtractorEditor_Manage_Extractor;
	private static final String WINDOW_DESCRIPTION = Messages.ExtractorEditor_Manage_your_Extractor;
	private static final String LABEL_EXTRACTOR = Messages.Transformation + ":"; //$NON-NLS-1$
	private static final String FILEDIALOG_WINDOW_TITLE = Messages.ExtractorEditor_Choose_Extractor_XSL;
	private static final String LABEL_DOCUMENTTYPE = Messages.ExtractorEditor_Document_type + ":";
}

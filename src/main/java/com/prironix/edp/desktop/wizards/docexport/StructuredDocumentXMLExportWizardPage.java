/*
 * Builds the single wizard page on which the user picks a target directory and checks which open
 * structured documents to export. The wizard passes in the list of exportable editor inputs. A
 * checkbox table shows the title and the document type and number of each input, and the currently
 * active structured document editor is pre-checked. The directory field is read-only; it is filled
 * from the session export path or from a directory dialog. Each change to the directory or to the
 * checks runs updatePageState, which sets page completeness and keeps the select-all box in step.
 * On finish the wizard reads getSelectedDirectory and getSaveContent.
 */
package com.prironix.edp.desktop.wizards.docexport;

import com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.wizards.WizardMessages;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.viewers.CheckStateChangedEvent;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.ICheckStateListener;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;

/**
 * ExportWizardPage, welche sich mit der Auswahl des Speicherpfades und der
 * zu exportierenden Dokumente beschäftigt.
 */
public class StructuredDocumentXMLExportWizardPage extends WizardPage {

	private class OpenEditorsContentProvider implements IStructuredContentProvider {

		@Override
		public Object[] getElements(Object inputElement) {
			Object[] objRet = new Object[0];
			// Only a Vector input yields rows; any other input, including another List type, gives
			// an empty table.
			if (inputElement instanceof Vector<?>) {
				@SuppressWarnings("unchecked")
				Vector<Object> vec = (Vector<Object>) inputElement;
				objRet = vec.toArray();
			}

			return objRet;
		}

		@Override
		public void dispose() {
		}

		@Override
		public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		}

	}

	private class OpenEditorsLabelProvider implements ITableLabelProvider {

		@Override
		public String getColumnText(Object element, int iColumnIndex) {
			String strLabel = "";
			// Elements that are not EDPGenericEditorInput, and column indexes other than the two
			// defined ones, get an empty label.
			if (element instanceof EDPGenericEditorInput) {
				switch (iColumnIndex) {
					case COLUMN_TITLE_INDEX:
						strLabel = ((EDPGenericEditorInput) element).getName();
						break;
					case COLUMN_DOCTYPE_DOCNUM_INDEX:
						DTDN dtdn = ((EDPGenericEditorInput) element).getDocument().getDocTypeDocNumber();

						// Type and number are joined by one space, so type "A" with number "7" is
						// shown as "A 7".
						strLabel = dtdn.getDocType() + " " + dtdn.getDocNumber();
						break;
				}
			}
			return strLabel;
		}

		@Override
		public Image getColumnImage(Object element, int columnIndex) {
			return null;
		}

		@Override
		public boolean isLabelProperty(Object element, String property) {
			return false;
		}

		@Override
		public void addListener(ILabelProviderListener listener) {
		}

		@Override
		public void dispose() {
		}

		@Override
		public void removeListener(ILabelProviderListener listener) {
		}
	}

	private static final String		PAGE_NAME							= "exportWizardPage";

	/**
	 * These texts are looked up once, when the class is initialised, through the wizard message
	 * singleton.
	 */
	private static final String		STRING_COLUMN_TITLE_TITLE			= WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizardPage_column_title_title");

	private static final String		STRING_COLUMN_TITLE_DOCTYPE_DOCNUM	= WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizardPage_column_title_doctype_docnum");

	private static final String		STRING_MESSAGE_NO_OPEN_DOCUMENTS	= WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizardPage_message_no_open_documents");

	private static final String		STRING_MESSAGE_CHOOSE_EXPORT_DOCUMENTS	= WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizardPage_message_choose_export_documents");

	/**
	 * These indexes match the order in which createChooseContentPart creates the two
	 * TableViewerColumns.
	 */
	private static final int		COLUMN_TITLE_INDEX					= 0;

	private static final int		COLUMN_DOCTYPE_DOCNUM_INDEX			= 1;

	private Text					m_TextFilename;

	private Button					m_ButtonChooseFile;

	private Button					m_ButtonSelectAll;

	private CheckboxTableViewer		m_CheckboxTableViewer;

	private TableViewerColumn		m_Column_Title, m_Column_DocTypeDocNum;

	/**
	 * Supplied by the wizard; used as the table input and never modified on this page.
	 */
	private final List<EDPGenericEditorInput> m_OpenStructuredDocEditors;

	/**
	 * Konstruktor der Klasse StructuredDocumentXMLExportWizardPage.
	 * 
	 * @param openStructuredDocEditors
	 */
	public StructuredDocumentXMLExportWizardPage(List<EDPGenericEditorInput> openStructuredDocEditors) {
		super(PAGE_NAME);
		m_OpenStructuredDocEditors = openStructuredDocEditors;
		// Keeps Finish disabled until updatePageState has confirmed a directory and at least one
		// checked document.
		setPageComplete(false);
	}

	/**
	 * Erzeugt das Control für die ExportPage.
	 */
	@Override
	public void createControl(Composite parent) {
		setTitle(WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizardPage_wizardpagetitle"));
		setDescription(WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizardPage_wizardpagedescription"));

		Composite container = new Composite(parent, SWT.NONE);
		GridLayout containerGridLayout = new GridLayout();
		containerGridLayout.numColumns = 1;
		containerGridLayout.horizontalSpacing = 0;
		containerGridLayout.verticalSpacing = 0;
		container.setLayout(containerGridLayout);
		setControl(container);

		// The order matters: the file part creates the text field that updatePageState reads, and
		// the content part may already call updatePageState when it pre-checks the active editor.
		createChooseFilePart(container);
		createChooseContentPart(container);
		
		// The field is still empty when the content part runs, so the page state is computed again
		// once the session export path is filled in.
		m_TextFilename.setText(EDPSessionManager.getActiveSession().getExportPath());

		updatePageState();
	}

	/**
	 * Erzeugt die Komponenten, in welchen der Benutzer die zu exportierende
	 * Editoren auswählen kann.
	 * 
	 * @param container
	 */
	private void createChooseContentPart(Composite container) {
		Composite selectContentComposite = new Composite(container, SWT.NONE);
		// Grabs space in both directions, so the table takes the remaining height of the page.
		selectContentComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		GridLayout gridlayout = new GridLayout(1, false);
		gridlayout.marginBottom = 0;
		gridlayout.verticalSpacing = 0;
		selectContentComposite.setLayout(gridlayout);

		m_CheckboxTableViewer = CheckboxTableViewer.newCheckList(selectContentComposite, SWT.BORDER);
		m_CheckboxTableViewer.getTable().setHeaderVisible(true);
		GridData layoutTable = new GridData(SWT.FILL, SWT.FILL, true, true);
		m_CheckboxTableViewer.getTable().setLayoutData(layoutTable);

		// Together with the listener on the title column, this recalculates the width of the
		// document column whenever the table or the title column is resized.
		m_CheckboxTableViewer.getTable().addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				scaleColumns();
			}
		});

		m_Column_Title = new TableViewerColumn(m_CheckboxTableViewer, SWT.NONE);
		m_Column_Title.getColumn().setText(STRING_COLUMN_TITLE_TITLE);
		m_Column_Title.getColumn().addControlListener(new ControlAdapter() {

			@Override
			public void controlResized(ControlEvent e) {
				scaleColumns();
			}
		});

		m_Column_DocTypeDocNum = new TableViewerColumn(m_CheckboxTableViewer, SWT.NONE);
		m_Column_DocTypeDocNum.getColumn().setText(STRING_COLUMN_TITLE_DOCTYPE_DOCNUM);
		// The document column cannot be dragged; its width always comes from scaleColumns.
		m_Column_DocTypeDocNum.getColumn().setResizable(false);

		m_CheckboxTableViewer.setContentProvider(new OpenEditorsContentProvider());
		m_CheckboxTableViewer.setLabelProvider(new OpenEditorsLabelProvider());

		// Must come after the content and label providers are set, because the viewer uses them to
		// build the rows.
		setInput(m_OpenStructuredDocEditors);

		// The title column starts at 350; scaleColumns gives the rest of the width to the other
		// column.
		m_Column_Title.getColumn().setWidth(350);

		m_CheckboxTableViewer.addCheckStateListener(new ICheckStateListener() {

			@Override
			public void checkStateChanged(CheckStateChangedEvent event) {

				// Each check or uncheck recomputes completeness and the select-all state.
				updatePageState();

			}
		});

		// Button zum Auswählen aller Dokumente einfügen

		Composite selectButtonsComposite = new Composite(container, SWT.NONE);
		selectButtonsComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));

		GridLayout selectButtonsFileCompositeGridLayout = new GridLayout();
		selectButtonsFileCompositeGridLayout.numColumns = 2;
		selectButtonsFileCompositeGridLayout.marginTop = 0;
		selectButtonsFileCompositeGridLayout.marginHeight = 0;
		selectButtonsComposite.setLayout(selectButtonsFileCompositeGridLayout);

		m_ButtonSelectAll = new Button(selectButtonsComposite, SWT.CHECK);
		m_ButtonSelectAll.setText(WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizardPage_label_selectall"));

		m_ButtonSelectAll.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Checks or unchecks every row to match the box, then recomputes the page state.
				m_CheckboxTableViewer.setAllChecked(m_ButtonSelectAll.getSelection());
				updatePageState();
			}
		});

		// Wenn der aktive Editor einer der Dokumenteneditoren ist, dann wird
		// dieser checked.
		IEditorPart openEditor = Activator.getDefault().getWorkbench().getActiveWorkbenchWindow().getActivePage().getActiveEditor();
		// setChecked only takes effect when the active editor's input is one of the table rows;
		// for example it has no effect when that document cannot be exported.
		if (openEditor instanceof StructuredDocumentEditor) {
			IEditorInput input = openEditor.getEditorInput();
			// The input of an active StructuredDocumentEditor is assumed to be an
			// EDPGenericEditorInput; any other type throws ClassCastException.
			EDPGenericEditorInput in = (EDPGenericEditorInput) input;
			m_CheckboxTableViewer.setChecked(in, true);
			updatePageState();
		}
	}

	private void setInput(List<EDPGenericEditorInput> openEditors) {
		if (openEditors.isEmpty()) {
			// With an empty list a warning is shown, and the page can never become complete
			// because there is nothing to check.
			setMessage(STRING_MESSAGE_NO_OPEN_DOCUMENTS, DialogPage.WARNING);
		}
		else {
			setMessage(STRING_MESSAGE_CHOOSE_EXPORT_DOCUMENTS);
		}
		m_CheckboxTableViewer.setInput(openEditors);
	}

	/**
	 * Erzeugt die Komponenten, welche für die Auswahl des Dateiordners
	 * notwendigerweise zustande kommen.
	 * 
	 * @param container
	 */
	private void createChooseFilePart(Composite container) {
		Composite chooseFileComposite = new Composite(container, SWT.NONE);
		chooseFileComposite.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		GridLayout chooseFileCompositeGridLayout = new GridLayout();
		chooseFileCompositeGridLayout.numColumns = 3;
		chooseFileComposite.setLayout(chooseFileCompositeGridLayout);

		Label xmlFileLabel = new Label(chooseFileComposite, SWT.NONE);
		xmlFileLabel.setText(WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizardPage_label_targetdirectory"));

		m_TextFilename = new Text(chooseFileComposite, SWT.BORDER);
		m_TextFilename.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		// Read-only, so the directory can only come from the initial session export path or from
		// the browse dialog.
		m_TextFilename.setEditable(false);

		m_ButtonChooseFile = new Button(chooseFileComposite, SWT.NONE);
		m_ButtonChooseFile.setText(WizardMessages.getInstance().getStaticText("StructuredDocumentXMLExportWizardPage_label_browsefilesystem"));
		m_ButtonChooseFile.addSelectionListener(new SelectionAdapter() {

			/**
			 * Öffnet einen Verzeichnisdialog, in welchem der Benutzer das
			 * Zielverzeichnis für den Export auswählen kann.
			 */
			@Override
			public void widgetSelected(SelectionEvent e) {
				DirectoryDialog dialog = new DirectoryDialog(getShell(), SWT.SAVE);

				// The dialog starts at the session export path when the field is blank, including
				// whitespace only; otherwise it starts at the current entry.
				if (m_TextFilename.getText().isBlank()) {
					dialog.setFilterPath(EDPSessionManager.getActiveSession().getExportPath());					
				}
				else {
					String lastUsedPath = m_TextFilename.getText();
					dialog.setFilterPath(m_TextFilename.getText());
				}
				// open returns null when the user cancels, which leaves the field and the session
				// unchanged.
				String strFileName = dialog.open();

				if (strFileName != null) {
					m_TextFilename.setText(strFileName);
					// The chosen directory is also stored in the session as the last used export
					// path.
					EDPSessionManager.getActiveSession().setLastUsedExportPath(strFileName);
					updatePageState();
				}
			}
		});
	}

	/**
	 * Gibt das ausgewählte Zielverzeichnis zurück
	 * @return Ausgewähltes Zielverzeichnis
	 */
	public String getSelectedDirectory() {
		String strDirpath = m_TextFilename.getText();
		// Empty text becomes null, which updatePageState treats as no directory; text made only of
		// spaces is returned unchanged.
		if (strDirpath.length() < 1) {
			strDirpath = null;
		}
		return strDirpath;
	}

	/**
	 * Sorgt dafür, dass die Editoren, die leztztlich exportiert werden sollen
	 * ermittelt werden.
	 * @return Liste von Dokumenten, die den gesetzten Kriterien entsprechen
	 */
	public List<IEDPDocument> getSaveContent() {
		ArrayList<IEDPDocument> saveContent = new ArrayList<IEDPDocument>();

		Object[] objContent = m_CheckboxTableViewer.getCheckedElements();

		for (int i = 0; i < objContent.length; i++) {
			// An element that fails the cast or the document lookup is skipped silently, so the
			// list can be shorter than the number of checked rows.
			try {
				EDPGenericEditorInput curEditorInput = (EDPGenericEditorInput) objContent[i];

				IEDPDocument currentDoc = curEditorInput.getDocument();

				saveContent.add(currentDoc);
			}
			catch (Exception e) {
			}
		}

		return saveContent;
	}

	/**
	 * Sorgt dafür, dass die DocTypeDocNumColumn immer die restliche Breite
	 * der Tabelle neben der TitleColumn einnimmt.
	 */
	public void scaleColumns() {
		// For example, a client area 500 wide and a title column 350 wide give the document column
		// a width of 150.
		m_Column_DocTypeDocNum.getColumn().setWidth(m_CheckboxTableViewer.getTable().getClientArea().width - m_Column_Title.getColumn().getWidth());
	}

	/**
	 * @see org.eclipse.jface.wizard.WizardPage#isPageComplete()
	 */
	@Override
	public boolean isPageComplete() {
		// Die Spalten des Viewers werden bei jeder Abfrage des
		// Complete-Status skaliert.
		scaleColumns();
		// Columns are rescaled on every completeness query, because the wizard asks for it each
		// time it updates its buttons.
		return super.isPageComplete();
	}

	/**
	 * Diese Methode wird immer nach Ändernungen aufgerufen, damit in einem
	 * solchen Fall die Page die isComplete-Eigenschaft neu und richtig
	 * signalisieren kann.
	 */
	private void updatePageState() {

		// Setzen des Complete-Status
		boolean bPageComplete = false;

		// The page is complete only with a directory and at least one document collected from the
		// checked rows.
		if ((getSelectedDirectory() != null) && !getSaveContent().isEmpty()) {
			bPageComplete = true;
		}

		// Select-all is ticked only when every row is checked and at least one row exists; for
		// example, 3 of 3 checked ticks it, while 2 of 3 or an empty table clears it.
		if ((m_CheckboxTableViewer.getCheckedElements().length == m_CheckboxTableViewer.getTable().getItemCount()) && (m_CheckboxTableViewer.getCheckedElements().length != 0)) {
			m_ButtonSelectAll.setSelection(true);
		}
		else {
			m_ButtonSelectAll.setSelection(false);
		}

		// setPageComplete makes the wizard container refresh its buttons, so Finish follows the
		// new state.
		this.setPageComplete(bPageComplete);
	}
}

/*
 * Lets the user pick a .docl file and a target document list for an import, and decide whether
 * that list is cleared first; the wizard reads these choices through the getters. The file field
 * is filled only by the file dialog, and it decides whether the page is complete. The combo holds
 * the active session's document lists without the history list, and it preselects either the list
 * passed in or the one stored in the view settings. persistViewSettings writes the chosen list key
 * and the clear flag back so the next opening starts with them. createControl must run before any
 * getter or persistViewSettings, because they read its widgets.
 */
package com.prironix.edp.desktop.wizards.doclistimport;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ILabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class DocumentListImportWizardPage extends WizardPage {

	/**
	 * Supplies the page's banner image from the named bundle in the constructor.
	 */
	private final BundleResourceManager m_BundleRessourceManager = new BundleResourceManager("com.prironix.edp.desktop.core");

	/**
	 * The file dialog offers only files matching this pattern.
	 */
	private static String DOCL_FILTER = "*.docl";
	/**
	 * View-setting key under which persistViewSettings stores the chosen list key's name and
	 * getLastUsedSelection reads it back.
	 */
	private static final String VIEW_SETTING_DOCLIST = "DocumentListImport";
	/**
	 * View-setting key for the last state of the clear-list checkbox, read with default false.
	 */
	private static final String VIEW_SETTING_CLEARLIST = "ClearDocumentList";

	private Text m_txtSourceFileName;
	private ComboViewer m_cmbDocList;
	private Button m_cbClearDocList;

	private final ISsyViewSettings m_ViewSettings;
	/**
	 * List to preselect in the combo; it may be null, and then the stored last-used list is
	 * preselected instead.
	 */
	private final EDPDocumentSelectionSource m_selectedDoclist;

	protected DocumentListImportWizardPage(ISsyViewSettings viewSetting, EDPDocumentSelectionSource selectedDoclist) {

		super(DocumentListImportWizardPage.class.getSimpleName(), WizardMessages.getInstance().getStaticText("DoucmentListImportWizardPage_Title"), null);

		m_ViewSettings = viewSetting;
		m_selectedDoclist = selectedDoclist;

		setDescription(WizardMessages.getInstance().getStaticText("DocumentListImportWizardPage_WizardPageDescription"));

		setImageDescriptor(m_BundleRessourceManager.getImageDescriptor("icons/wizards/Doclist_75e.png"));
	}

	public void createControl(Composite cmpParent) {

		final Composite cmpMain = new Composite(cmpParent, SWT.NONE);
		cmpMain.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false));
		// Three columns: label, file field and button in the first row; label and a combo spanning
		// two columns in the second; an empty spacer label and the checkbox in the third.
		cmpMain.setLayout(new GridLayout(3, false));

		setControl(cmpMain);

		final Label lblTargetFile = new Label(cmpMain, SWT.NONE);
		lblTargetFile.setText(WizardMessages.getInstance().getStaticText("DocumentListImportWizardPage_LabelSourceFile"));

		m_txtSourceFileName = new Text(cmpMain, SWT.BORDER | SWT.READ_ONLY);
		m_txtSourceFileName.setData("TEST_COMP_NAME", "DocumentListImportWizardPage_Text_FileName");
		m_txtSourceFileName.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false));
		// The field is read-only, so this fires only when the file dialog sets a path; while the
		// path is blank the page stays incomplete and the wizard cannot move on.
		m_txtSourceFileName.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(ModifyEvent modifyEvent) {
				setPageComplete(!m_txtSourceFileName.getText().isBlank());
			}
		});

		final Button btnChooseFile = new Button(cmpMain, SWT.NONE);
		btnChooseFile.setLayoutData(new GridData(SWT.END, GridData.FILL, false, false));
		btnChooseFile.setData("TEST_COMP_NAME", "DocumentListImportWizardPage_Button_ChooseFile");
		btnChooseFile.setText(WizardMessages.getInstance().getStaticText("DocumentListImportWizardPage_ButtonSourceFile_Text"));
		btnChooseFile.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				final FileDialog fileDialog = new FileDialog(Display.getCurrent().getActiveShell(), SWT.NONE);

				fileDialog.setText(WizardMessages.getInstance().getStaticText("DocumentListImportWizard_ShellTitle"));

				// Before a file is chosen, the dialog opens in the session's import path. After
				// that, it opens in the folder of the previously chosen file.
				if (m_txtSourceFileName.getText().isBlank())
					fileDialog.setFilterPath(EDPSessionManager.getActiveSession().getImportPath());
				else
					fileDialog.setFilterPath(new File(m_txtSourceFileName.getText()).getParent());

				fileDialog.setFilterExtensions(new String[] {DOCL_FILTER});
				fileDialog.setFilterNames(new String[] {WizardMessages.getInstance().getStaticText("DocumentListImportWizardPage_FileDialogFilterName_DOCL")});
				fileDialog.setOverwrite(true);

				final String strFilePath = fileDialog.open();
				// A cancelled dialog returns null and leaves both the field and the session's last
				// import path unchanged.
				if (strFilePath != null) {
					m_txtSourceFileName.setText(strFilePath);
					// Records the chosen file's folder on the session as the last used import
					// path.
					EDPSessionManager.getActiveSession().setLastUsedImportPath(new File(strFilePath).getParent());
				}				
			}
		});

		final Label lblDocList = new Label(cmpMain, SWT.NONE);
		lblDocList.setText(WizardMessages.getInstance().getStaticText("DocumentListImportWizardPage_LabelCombo_DocList"));

		m_cmbDocList = new ComboViewer(cmpMain, SWT.READ_ONLY);
		m_cmbDocList.getCombo().setData("TEST_COMP_NAME", "DocumentListImportWizardPage_Combo_SelectDocumentList");
		m_cmbDocList.getCombo().setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, false, 2, 1));
		m_cmbDocList.setContentProvider(new ChooseDocListComboContentProvider());
		m_cmbDocList.setLabelProvider(new ChooseDocListComboLabelProvider());
		// The lists are fetched here for the combo input, and getInitialSelection fetches them
		// again to find the element to select.
		m_cmbDocList.setInput(getListOfDocListInfos());
		// The second argument asks the viewer to reveal the selected element.
		m_cmbDocList.setSelection(getInitialSelection(),true);

		new Label(cmpMain, SWT.NONE);
		m_cbClearDocList = new Button(cmpMain, SWT.CHECK);
		m_cbClearDocList.setData("TEST_COMP_NAME", "DocumentList_Checkbox_ClearList");
		m_cbClearDocList.setLayoutData(new GridData(GridData.FILL,GridData.FILL,false,false));
		// Restores the last checkbox state, which is unchecked when nothing is stored.
		m_cbClearDocList.setSelection(m_ViewSettings.getBoolean(VIEW_SETTING_CLEARLIST, false));
		m_cbClearDocList.setText(WizardMessages.getInstance().getStaticText("DocumentListImportWizard_LabelCheckbox_ClearList"));
	}

	/**
	 * A preselected list wins if one of the offered lists has a key with its name; otherwise, or
	 * with no preselection, the stored last-used list is taken.
	 */
	private ISelection getInitialSelection() {
		if(m_selectedDoclist != null) {
			final StructuredSelection selection = getSelectionFromDocListKey(m_selectedDoclist.name());
			if (selection != null)
				return selection;
		}

		return getLastUsedSelection();
	}

	/**
	 * Returns null while no file has been chosen, otherwise the path exactly as the dialog
	 * returned it.
	 */
	public Path getPathOfFile() {
		final String strFilePath = m_txtSourceFileName.getText();

		if (strFilePath.isBlank())
			return null;

		return Path.of(strFilePath);
	}

	/**
	 * Returns the first selected element, or null when the combo holds no selection.
	 */
	public IDocListInfo getSelectedDocList() {
		return (IDocListInfo)m_cmbDocList.getStructuredSelection().getFirstElement();
	}

	public StructuredSelection getLastUsedSelection(){
		String strDocListKey = m_ViewSettings.get(VIEW_SETTING_DOCLIST);
		StructuredSelection selection = getSelectionFromDocListKey(strDocListKey);
		// A stored key that none of the offered lists has any more selects the first list, as no
		// stored key does, so the read-only combo does not start empty while lists are offered.
		return selection != null ? selection : getSelectionFromDocListKey(null);
	 }

	/**
	 * Matches the key against the name of each offered list's key. A null key picks the first
	 * list, and a key without a match or a failed list fetch gives null. Example: with lists keyed
	 * A and B, "B" selects B and "C" returns null.
	 */
	private StructuredSelection getSelectionFromDocListKey(String strDocListKey){

		List<IDocListInfo> docListInfos = getListOfDocListInfos();

		if(docListInfos != null) {

			if(strDocListKey == null) {
				return new StructuredSelection(docListInfos.get(0));
			}

			for(IDocListInfo curDocListInfo: docListInfos) {
				if(curDocListInfo.getListKey().name().equals(strDocListKey)) {
					return new StructuredSelection(curDocListInfo);
				}
			}
		}

		return null;
	}

	/**
	 * Stores the selected list's key name and the checkbox state so the next opening of the page
	 * restores them; call this while the controls still exist.
	 */
	public void persistViewSettings() {
		IDocListInfo docListinfo = getSelectedDocList();
		m_ViewSettings.putString(VIEW_SETTING_DOCLIST, docListinfo.getListKey().name());

		m_ViewSettings.put(VIEW_SETTING_CLEARLIST, m_cbClearDocList.getSelection());
	}

	public boolean getDecisionToClearList() {
		return m_cbClearDocList.getSelection();
	}

	public Text getTxtSourceFileName() {
		return m_txtSourceFileName;
	}

	/**
	 * Asks DocListManager for all lists of the active session and copies them without the history
	 * list, so history is never offered as an import target. On a RequestException the stack trace
	 * is printed and null is returned, which getSelectionFromDocListKey treats as no match.
	 */
	private List<IDocListInfo> getListOfDocListInfos() {

		try {
			final List<IDocListInfo> list = DocListManager.getInstance().getListInfos(EDPSessionManager.getActiveSession());

			final List<IDocListInfo> listWithoutHistoryList = new ArrayList<>();
			for (IDocListInfo docListInfo : list) {
				if(docListInfo.getListKey() == DocListKey.DOCLIST_HISTORY) {
					continue;
				}
				listWithoutHistoryList.add(docListInfo);
			}

			return listWithoutHistoryList;

		} catch (RequestException e) {
			e.printStackTrace();
		}

		return null;
	}


	/**
	 * <p>
	 * A content provider class to provide document lists as content.
	 * </p>
	 */
	private static final class ChooseDocListComboContentProvider implements IStructuredContentProvider {

		/**
		 * The combo input must be the List built by getListOfDocListInfos; its elements are shown
		 * in list order.
		 */
		@SuppressWarnings("unchecked")
		public Object[] getElements(Object objInput) {
			return ((List<Object>)objInput).toArray();
		}
	} // ChooseDocListComboContentProvider


	/**
	 * <p>
	 * A label provider class for the document list combo.
	 * </p>
	 */
	private static final class ChooseDocListComboLabelProvider implements ILabelProvider {

		/**
		 * Returns the name of the given document list info.
		 *
		 * @param objElement
		 *            The given element
		 * @return The label text for the corresponding element
		 */
		public String getText(Object objElement) {
			// Elements are the IDocListInfo objects of the combo input, each shown by its name.
			return ((IDocListInfo)objElement).getName();
		}

		/**
		 * No image is shown.
		 *
		 * @param element
		 *            The given element
		 * @return always <code>null</code>
		 */
		public Image getImage(Object element) {
			return null;
		}

		/**
		 * Listener registration is ignored, and since isLabelProperty returns false, no property
		 * change triggers a label refresh.
		 */
		public void addListener(ILabelProviderListener listener) {
		}

		public void dispose() {
		}

		/**
		 * @param element
		 *            the element
		 * @param strProperty
		 *            the property
		 * @return always <code>false</code>
		 */
		public boolean isLabelProperty(Object element, String strProperty) { 
			return false;
		}

		public void removeListener(ILabelProviderListener listener) {
		}

	} // ChooseDocListComboLabelProvider

}

/*
 * Shows and edits identifier sources in an Eclipse editor: a sash holds the source list on the
 * left and, on the right, the general fields, a stacked type-specific properties area, a
 * filterable translations table and a namespaces table. Every widget event is forwarded to an
 * IdentifierSourcesPresenter, which is built with this editor. The editor gives back widget state,
 * display and refresh methods, and confirmation and error dialogs through
 * IIdentifierSourcesEditor. createPartControl builds all widgets, then init selects the first
 * source and notifies the presenter, and only then are listeners attached. The dirty flag lives
 * here, saving is delegated to the presenter, and the sash weights are persisted in view settings
 * when the part closes.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor;

import com.prironix.aps.desktop.dm.Activator;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.dialogs.AddIdentifierSourceDialog;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.dialogs.IdentifierNamespaceDialog;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceDataTransferObject;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierSourceDataTransferObject;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IIdentifierSourcesEditor;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierNamespaceManageMode;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceNamespacesContentProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceNamespacesLabelProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceTermData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceTranslationEditingSupport;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceTranslationsContentProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceTranslationsLabelProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceTypeEditorContentProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourceTypeLabelProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourcesContentProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourcesLabelProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourcesPresenter;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.ControlAdapter;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.part.EditorPart;

/**
 * The view half of a view/presenter pair. It holds widget references and the dirty flag, and
 * leaves every decision about source data to m_Presenter. All widget fields stay null until
 * createPartControl has run, so the interface methods that read or write widgets need the part
 * control to exist first.
 */
public class IdentifierSourcesEditor extends EditorPart implements IIdentifierSourcesEditor {
	
	/** Editor ID */
	public static final String ID = "com.prironix.edp.desktop.dm.identifiersourceseditor"; //$NON-NLS-1$
	
	// ---- Constants ---------------------------------------------------------
	
	private static final String EMPTY_TEXT = ""; //$NON-NLS-1$
	/**
	 * SPACE joins the "provided functions" heading to its value in displaySource and in the
	 * initial label. COMMA_SPACE separates the entries that generateProvidedFunctionList builds.
	 */
	private static final String SPACE = " "; //$NON-NLS-1$
	private static final String COMMA_SPACE = ", "; //$NON-NLS-1$
	/**
	 * VIEW_SETTINGS_KEY names the settings store for this editor. Under it, PROPKEY_SASHWEIGHTS
	 * holds the sash weights, written on part close and read back in createSashSection.
	 */
	private static final String VIEW_SETTINGS_KEY = "IdentifierSourcesEditor"; //$NON-NLS-1$
	private static final String PROPKEY_SASHWEIGHTS = "SashWeights"; //$NON-NLS-1$
	
	// ---- Membervariables ---------------------------------------------------
	
	private final IdentifierSourcesPresenter	m_Presenter 		 	 = new IdentifierSourcesPresenter(this);
	/**
	 * Created at construction with the plugin activator, so the stored sash weights are available
	 * as soon as createSashSection runs.
	 */
	private final ISsyViewSettings				m_ViewSettings 		 	 = new SsyViewSettings(VIEW_SETTINGS_KEY,Activator.getDefault());
	private final EDPImageRegistry 				m_ImgRegistry			 = EDPImageRegistry.getInstance();
	/**
	 * Changed only through setDirty and returned by isDirty. displaySource also reads it to keep
	 * the delete-source button disabled while there are unsaved edits.
	 */
	private boolean 							m_bDirty					 =  false;
	/**
	 * Single-selection table of sources with the presenter as input. Its first selected element is
	 * what getSelectedSource returns.
	 */
	private TableViewer 						m_TblVwrSources				 = null;
	private Button								m_BtnCreateSource			 = null;
	private Button								m_BtnDeleteSource			 = null;
	private Text								m_TxtName					 = null;
	private Text								m_TxtSearchURL				 = null;
	private Text								m_TxtBaseURL				 = null;
	private Label								m_LblProvidedFunctions		 = null;
	/**
	 * Its current selection is what getType returns and what the namespace dialogs receive as the
	 * source type. displaySource sets it from the shown source.
	 */
	private ComboViewer							m_CmbVwrType				 = null;
	/**
	 * Takes the displayed source as input. Its selection drives the namespace action buttons
	 * through changeSourceNamespaceAction.
	 */
	private TableViewer 						m_TblVwrNamespaces			 = null;
	private Button								m_BtnCreateNamespace		 = null;
	private Button								m_BtnDeleteNamespace		 = null;
	private Button								m_BtnEditNamespace			 = null;
	private Button								m_BtnViewNamespace			 = null;
	private Button								m_BtnRefreshNamespaces		 = null;
	/**
	 * These three check boxes live in the local area of the properties stack. Their states are
	 * read back by isIdentifierManagement, isIdentifierResolver and isDocumentsProvider.
	 */
	private Button								m_BtnIdentifierManagement	 = null;
	private Button								m_BtnIdentifierResolver		 = null;
	private Button								m_BtnDocumentsProvider		 = null;
	/**
	 * The language combo text and the usage combo index are the two filter values passed together
	 * to translationFilterAction.
	 */
	private Combo 								m_ComboLang					 = null;
	private Combo 								m_ComboUsage				 = null;
	private TableViewer 						m_TranslationsViewer 		 = null;
	/**
	 * Kept as a field because the resize listener of the translations section recalculates this
	 * column's width on every resize.
	 */
	private TableViewerColumn 					m_ColText					 = null;
	
	/**
	 * Stack layout whose topControl decides which of the generic, remote or local areas is
	 * visible. setPropertiesSectionArea switches it by source type.
	 */
	private StackLayout 						m_PropertiesSectionLayout	 = null;
	private Composite							m_propertiesSectionClient	 = null;
	private Composite							m_cmpGenericArea			 = null;
	private Composite							m_cmpLocalDBArea			 = null;
	private Composite							m_cmpRemoteDBArea			 = null;
	
	/**
	 * Editing support of the text column, kept so the F2 key handler can start an edit on the
	 * selected row.
	 */
	private IdentifierSourceTranslationEditingSupport m_IdentifierSourceTransEditSupport = null;
	
	// table column widths for the displayed terms of the IdentifierSourceData
	private static final int LANG_COL_WIDTH = 56;
	/**
	 * The language and usage columns keep these fixed widths. The text column receives whatever
	 * width remains after subtracting both.
	 */
	private static final int USAGE_COL_WIDTH =87;
	
	// ---- Actions -----------------------------------------------------------
	
	private Action m_RefreshAction;
	
	// ---- Jubula Keys -------------------------------------------------------
	
	private static final String JUBULA_TEST_KEY = "TEST_COMP_NAME"; //$NON-NLS-1$
	
	/**
	 * The constructor.
	 */
	public IdentifierSourcesEditor() {
		
		// The refresh action is created in the constructor, so getGlobalActionByID can hand it out
		// even before any widgets exist.
		initGlobalActions();
		
	}
	
	/**
	 * Saves the contents of this part.
	 */
	public void doSave(IProgressMonitor monitor) {
		
		// saveAction runs inside BusyIndicator.showWhile, which shows the busy cursor on the
		// default display until the presenter returns. The progress monitor is not passed on.
		BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
			public void run() {
				m_Presenter.saveAction();
			}
		});
	
	}
	
	/**
	 * "Save as" is not supported, does nothing.
	 */
	public void doSaveAs() {}
	
	/**
	 * Interface to initialize an editor part.
	 */
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		
		// Only stores site and input. The input is not inspected here, and all widget creation
		// waits for createPartControl.
		setSite(site);
		setInput(input);
		
	}
	
	/**
	 * Returns whether the contents of this part have changed since the last 
	 * save operation.
	 */
	public boolean isDirty() {
		
		// Returns the value last set through setDirty. The workbench asks for it after each
		// PROP_DIRTY notification.
		return m_bDirty;
	
	}
	
	/**
	 * Returns whether the "save as" operation is supported by this part.
	 */
	public boolean isSaveAsAllowed() {
		
		// Together with the empty doSaveAs, returning false keeps Save As disabled for this
		// editor.
		return false;
	
	}
	
	/**
	 * Build dialog area
	 */
	@Override
	public void createPartControl(Composite parent) {
		
		// The toolkit is disposed by the form's dispose listener below, so the resources it
		// allocates live exactly as long as the form.
		final FormToolkit toolkit = new FormToolkit(parent.getDisplay());
		
		parent.setBackground(getEditorSite().getWorkbenchWindow().getWorkbench().getDisplay().getSystemColor(SWT.COLOR_WHITE));
		
		Form form = toolkit.createForm(parent);
		form.addDisposeListener(new DisposeListener() {
			@Override
			public void widgetDisposed(DisposeEvent e) {
				toolkit.dispose();
			}
		});
		form.setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_PageTitle")); //$NON-NLS-1$
		toolkit.decorateFormHeading(form);
		
		GridLayout formLayout = new GridLayout();
		form.getBody().setLayout(formLayout);	
		
		// Builds every widget and assigns all widget fields. It must run before the forced layout
		// and before init, which both use m_TblVwrSources.
		createSashSection(form,toolkit);
		
        // force a layout of the table's parent so the table gets its bounds
        m_TblVwrSources.getTable().getParent().layout(true, true);
		
		// init runs before initListeners, so the first selection and the text filled in by
		// displaySource do not reach the selection and modify listeners. The presenter is told
		// about the first selection once, by init's direct changeSourceSelectionAction call.
		init();
		initListeners();
		
	}
	
	/**
	 * (Helper Method) Create Sash form with source table and details
	 */
	private void createSashSection(Form form, FormToolkit toolkit) {
		
		// Zero margins let the sash fill the form body without an extra border.
		Composite sashSectionClient = toolkit.createComposite(form.getBody(), SWT.NONE);
		GridLayout sashSectionClientLayout = new GridLayout();
		sashSectionClientLayout.marginHeight = 0;
		sashSectionClientLayout.marginWidth = 0;
		sashSectionClient.setLayout(sashSectionClientLayout);
		GridData sashSectionClientData = new GridData(SWT.FILL,SWT.FILL,true,true);
		sashSectionClient.setLayoutData(sashSectionClientData);
		
		final SashForm sashForm = new SashForm(sashSectionClient,SWT.NONE);
		GridData sashFormData = new GridData(SWT.FILL,SWT.FILL,true,true);
		sashForm.setLayoutData(sashFormData);
		
		createListComposite(toolkit, sashForm);
		createDetailsComposite(toolkit, sashForm);
		// Must follow both child creations, because SashForm.setWeights needs exactly one weight
		// per child. With no stored value, the default of 50 and 50 splits the width evenly.
		sashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS, new int[] {50,50}));
		
		//Listener to save sash position on part close
		getEditorSite().getPage().addPartListener(new IPartListener2() {
			@Override
			public void partActivated(IWorkbenchPartReference partRef) {}
			@Override
			public void partBroughtToTop(IWorkbenchPartReference partRef) {}
			@Override
			public void partClosed(IWorkbenchPartReference partRef) {
				// getPart(false) does not restore the part, so this only compares the closed
				// reference with this editor. Only when this editor closes are the current weights
				// stored and the listener removed, so it does not stay registered on the page.
				if (partRef.getPart(false) == IdentifierSourcesEditor.this) {
					m_ViewSettings.putIntArray(PROPKEY_SASHWEIGHTS,sashForm.getWeights());
					partRef.getPage().removePartListener(this);
				}
			}
			@Override
			public void partDeactivated(IWorkbenchPartReference partRef) {}
			@Override
			public void partHidden(IWorkbenchPartReference partRef) {}
			@Override
			public void partInputChanged(IWorkbenchPartReference partRef) {}
			@Override
			public void partOpened(IWorkbenchPartReference partRef) {}
			@Override
			public void partVisible(IWorkbenchPartReference partRef) {}
		});
	
	}
	
	/**
	 * Focus request, does nothing.
	 */
	public void setFocus() {
	
	}
	
	/**
	 * Clean up
	 */
	public void dispose() {
		
		// The presenter is released before the workbench part itself.
		m_Presenter.dispose();
		super.dispose();
	
	}
	
	/**
	 * Set dirty flag
	 * @param bDirty - dirty flag
	 */
	@Override
	public void setDirty(boolean bDirty) {
		
		// The guard fires PROP_DIRTY only on a real change, so repeated setDirty(true) calls, for
		// example one per keystroke, notify the workbench once.
		if (m_bDirty != bDirty) {
			
			m_bDirty = bDirty;
        	firePropertyChange(IEditorPart.PROP_DIRTY);
			
		}
	
	}
	
	/**
	 * Confirm source change
	 */
	@Override
	public boolean confirmChangeSource() {
		
		// The dialog offers Yes, No and Cancel. Only button index 0 (Yes) returns true, so No,
		// Cancel and any other close result all count as a refusal, and the caller cannot tell No
		// apart from Cancel.
		String[] labels = { IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL};
		SsyMessageDialog dialogConfirm = new SsyMessageDialog(
			getEditorSite().getShell(),
			Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogChangeSourceTitle"), //$NON-NLS-1$
			null,
			Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogChangeSourceMessage"), //$NON-NLS-1$
			5,
			labels,
			2);
		
		if (dialogConfirm.open() == 0) {
			
			return true;
		
		} else {
			
			return false;
		
		}
	
	}
	
	/**
	 * Get data for source to create
	 * @return Form data of new source
	 */
	@Override
	public IdentifierSourceDataTransferObject getNewSource() {
		
		// Returns the dialog's new source only when it closes with OK. Any other close yields
		// null, which the caller must treat as cancelled.
		IdentifierSourceDataTransferObject newSource;
		
		AddIdentifierSourceDialog dia = new AddIdentifierSourceDialog(getEditorSite().getShell(),m_Presenter);
		
		if (dia.open() == Window.OK) {
		
			newSource = dia.getNewIdentifierSource();
		
		} else {
			
			newSource = null;
		
		}
		
		return newSource;
	
	}
	
	/**
	 * Get selected source
	 * @return Selected source
	 */
	@Override
	public IdentifierSourceData getSelectedSource() {
		
		IdentifierSourceData selectedSource;
		
		// The cast relies on TableViewer returning a StructuredSelection. Because the table is
		// single-selection, the first element is the whole selection, and an empty selection or a
		// foreign element gives null.
		StructuredSelection sel = (StructuredSelection)m_TblVwrSources.getSelection();
		Object objFirstElement = sel.getFirstElement();
		
		if (objFirstElement instanceof IdentifierSourceData) {
			
			selectedSource = (IdentifierSourceData)objFirstElement;
		
		} else {
			
			selectedSource = null;
		
		}
		
		return selectedSource;
	
	}
	
	/**
	 * Display source in General tab
	 * @param source - source to display
	 */
	@Override
	public void displaySource(IdentifierSourceData source) {
		
		
		// With no source, the default type's area is shown, all fields are cleared, the label
		// reads "no provided functions", and the enable block below disables every editor.
		if (source == null) {
			// activate the area of the default type in the property composite
			setPropertiesSectionArea(IdentifierSourceType.getDefault());
			
			m_TxtName.setText(EMPTY_TEXT);
			m_TxtSearchURL.setText(EMPTY_TEXT);
			m_TxtBaseURL.setText(EMPTY_TEXT);
			m_BtnIdentifierManagement.setSelection(false);
			m_BtnIdentifierResolver.setSelection(false);
			m_BtnDocumentsProvider.setSelection(false);
			m_LblProvidedFunctions.setText(
					Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelProvidedFunctions_Text") //$NON-NLS-1$
					+ SPACE
					+ Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelNoProvidedFunctions_Text") //$NON-NLS-1$
					);
			m_CmbVwrType.setSelection(new StructuredSelection(IdentifierSourceType.getDefault()));
		
		} else {
			
			// The stored URL goes into the search URL field only for GENERIC and into the base URL
			// field only for REMOTE. A null URL becomes empty text, and a LOCAL source writes
			// neither field here.
			String strURL = source.getURL();
			
			// activate the appropriate area of the property composite
			setPropertiesSectionArea(source.getType());
			
			m_TxtName.setText(source.getName());
			if (source.getType() == IdentifierSourceType.GENERIC) {
				m_TxtSearchURL.setText((strURL == null) ? EMPTY_TEXT : strURL);
			} else if (source.getType() == IdentifierSourceType.REMOTE) {
				m_TxtBaseURL.setText((strURL == null) ? EMPTY_TEXT : strURL);
			}
			m_BtnIdentifierManagement.setSelection(source.isIdentifierManagement());
			m_BtnIdentifierResolver.setSelection(source.isIdentifierResolver());
			m_BtnDocumentsProvider.setSelection(source.isDocumentsProvider());
			// Built from the same three flags as the check boxes. For example, management and
			// documents set and resolver clear gives "heading managetext, documentstext".
			m_LblProvidedFunctions.setText(
					Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelProvidedFunctions_Text") //$NON-NLS-1$
					+ SPACE
					+ generateProvidedFunctionList(
							source.isIdentifierManagement(),
							source.isIdentifierResolver(),
							source.isDocumentsProvider()));
			// The provided-functions label wraps, so the remote area is laid out again after its
			// text length changes.
			m_cmpRemoteDBArea.layout();
			// The presenter is set as input before the selection is applied, so the type combo's
			// content provider can supply the elements that the selection refers to.
			m_CmbVwrType.setInput(m_Presenter);
			m_CmbVwrType.setSelection(new StructuredSelection(source.getType()));
		
		}
		
		// One block serves both branches: every editing widget is enabled exactly when a source is
		// shown.
		m_TxtName.setEnabled(source != null );
		m_TxtSearchURL.setEnabled(source != null);
		m_TxtBaseURL.setEnabled(source != null);
		m_BtnIdentifierManagement.setEnabled(source != null);
		m_BtnIdentifierResolver.setEnabled(source != null);
		m_BtnDocumentsProvider.setEnabled(source != null);
		m_CmbVwrType.getCombo().setEnabled(source != null);
		// Deletion also needs a clean editor. While m_bDirty is true the delete button stays
		// disabled even with a source selected.
		m_BtnDeleteSource.setEnabled(!m_bDirty && source != null);
		
		// The language items are refilled from the presenter on every display and the text is set
		// to the presenter's current language. The translations table takes the presenter's active
		// source as input, not the parameter; the usage combo is left as it was.
		m_ComboLang.removeAll();
		m_ComboLang.setItems(m_Presenter.fillLangCodes());
		m_ComboLang.setText(m_Presenter.getLang());
		m_TranslationsViewer.setInput(m_Presenter.getActiveSource());
		
		// Runs last so the namespace table and its action buttons reflect the source just
		// displayed.
		displaySourceNamespaces(source);
	
	}
	
	/**
	 * Display source namespaces
	 * @param source - corresponding source
	 */
	private void displaySourceNamespaces(IdentifierSourceData source) {
		
		// The previous selection is captured before the new input is set and reapplied afterwards,
		// so a namespace that still appears under the new input stays selected.
		StructuredSelection sel = (StructuredSelection)m_TblVwrNamespaces.getSelection();
		m_TblVwrNamespaces.getTable().setEnabled(source != null);
		m_TblVwrNamespaces.setInput(source);
		m_TblVwrNamespaces.setSelection(sel);
		
		refreshSourceNamespacesActions();
	
	}
	
	/**
	 * Refresh the displayed source
	 * @param source - source to display
	 * @param bForceSelection - select the source in the list instead of displaying it directly
	 */
	@Override
	public void refresh(IdentifierSourceData source, boolean bForceSelection) {
		
		// refresh(true) also updates labels of existing rows. The parent layout lets the
		// TableColumnLayout resize columns after the contents change.
		m_TblVwrSources.refresh(true);
		m_TblVwrSources.getTable().getParent().layout(true, true);
		
		// With forced selection, a null source makes init select the first row and notify the
		// presenter. A given source is selected and revealed, which fires the source selection
		// listener. Without forced selection, the source is displayed directly and the namespace
		// selection is cleared.
		if (bForceSelection) {
			
			if( source == null) {
				// select the 1st item in the identifier source list and update folder area with new selection
				init();
			} else {
				// select the given  item in the identifier source list and update folder area with new selection
				m_TblVwrSources.setSelection(new StructuredSelection(source),true);
			} // end if - else
			
		} else {
			
			displaySource(source);
			refreshSourceNamespaces(null);
		
		}
	
	}
	
	/**
	 * Confirm source deletion
	 */
	@Override
	public boolean confirmDeleteSource(IdentifierSourceData source) {
		
		String[] labels = { IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL };
		// The confirmation message is filled with the source name, so source must not be null. As
		// with the other confirmations, only Yes returns true.
		SsyMessageDialog dialogConfirm = new SsyMessageDialog(getEditorSite().getShell(),
															  Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogDeleteSourceTitle"), //$NON-NLS-1$
															  null,
															  Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogDeleteSourceMessage",new Object[]{source.getName()}), //$NON-NLS-1$
															  5,
															  labels,
															  2);
		
		if (dialogConfirm.open() == 0) {
			
			return true;
		
		} else {
			
			return false;
		
		}
	
	}
	
	/**
	 * Get display name
	 * @return Display name
	 */
	@Override
	public String getName() {
		
		// These getters read the live widget state on each call, so the presenter always sees what
		// is on screen, including text written by displaySource.
		return m_TxtName.getText();
	
	}
	
	/**
	 * Get search URL
	 * @return Search URL
	 */
	@Override
	public String getSearchURL() {
		
		return m_TxtSearchURL.getText();
	
	}
	
	/**
	 * Get Base URL
	 * @return Base URL
	 */
	@Override
	public String getBaseURL() {
		
		return m_TxtBaseURL.getText();
	
	}
	
	@Override
	public boolean isIdentifierManagement() {
		return m_BtnIdentifierManagement.getSelection();
	}

	@Override
	public boolean isIdentifierResolver() {
		return m_BtnIdentifierResolver.getSelection();
	}

	@Override
	public boolean isDocumentsProvider() {
		return m_BtnDocumentsProvider.getSelection();
	}

	/**
	 * Get identifier source type
	 * @return Type
	 */
	@Override
	public IdentifierSourceType getType() {
		
		// Returns null when the combo has no selection. The cast assumes the content provider
		// supplies only IdentifierSourceType elements.
		StructuredSelection sel = (StructuredSelection) m_CmbVwrType.getSelection();
		return (IdentifierSourceType)sel.getFirstElement();
		
	}
	
	/**
	 * Confirm type change
	 * @return
	 */
	@Override
	public boolean confirmChangeType(IdentifierSourceData source) {
		
		String[] labels = { IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL };
		SsyMessageDialog dialogConfirm = new SsyMessageDialog(getEditorSite().getShell(),
															  Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogChangeTypeTitle"), //$NON-NLS-1$
															  null,
															  Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogChangeTypeMessage",new Object[]{source.getName()}), //$NON-NLS-1$
															  5,
															  labels,
															  2);
		
		if (dialogConfirm.open() == 0) {
			
			return true;
		
		} else {
			
			return false;
		
		}
	
	}

	/**
	 * Refresh source namespaces actions state
	 */
	@Override
	public void refreshSourceNamespacesActions() {
		
		// The enablement of each namespace button is decided by the presenter. This runs after
		// every namespace display or refresh so the buttons follow the current selection.
		m_BtnCreateNamespace.setEnabled(m_Presenter.isCreateSourceNamespaceEnabled());
		m_BtnDeleteNamespace.setEnabled(m_Presenter.isDeleteSourceNamespaceEnabled());
		m_BtnEditNamespace.setEnabled(m_Presenter.isEditSourceNamespaceEnabled());
		m_BtnViewNamespace.setEnabled(m_Presenter.isViewSourceNamespaceEnabled());
		m_BtnRefreshNamespaces.setEnabled(m_Presenter.isRefreshSourceNamespacesEnabled());
	
	}

	/**
	 * Get selected source namespace
	 * @return
	 */
	@Override
	public IdentifierNamespaceData getSelectedSourceNamespace() {
		
		IdentifierNamespaceData selectedSourceNamespace = null;
		
		// Same lookup as getSelectedSource: the first element of a single selection, or null when
		// nothing or a foreign element is selected.
		StructuredSelection sel = (StructuredSelection)m_TblVwrNamespaces.getSelection();
		Object objFirstElement = sel.getFirstElement();
		
		if (objFirstElement instanceof IdentifierNamespaceData) {
			selectedSourceNamespace = (IdentifierNamespaceData)objFirstElement;
		}
		
		return selectedSourceNamespace;

	}

	/**
	 * Get new source namespace
	 * @return
	 */
	@Override
	public IdentifierNamespaceDataTransferObject getNewSourceNamespace() {
		
		IdentifierNamespaceDataTransferObject namespaceDTO = null;
		
		// CREATE mode gets the type currently chosen in the type combo and no namespace. A result
		// is returned only on OK, otherwise null.
		IdentifierNamespaceDialog dia = new IdentifierNamespaceDialog(getEditorSite().getShell(),m_Presenter,IdentifierNamespaceManageMode.CREATE,getType(),null);
		
		if (dia.open() == Window.OK) {
			namespaceDTO = dia.getNewIdentifierNamespace();
		}
		
		return namespaceDTO;

	}

	/**
	 * Refresh source namespaces
	 * @param namespace - namespace to display
	 */
	@Override
	public void refreshSourceNamespaces(IdentifierNamespaceData namespace) {
		
		m_TblVwrNamespaces.refresh(true);
		m_TblVwrNamespaces.getTable().getParent().layout(true, true);
		
		// A null namespace clears the selection. Either way the selection change reaches
		// changeSourceNamespaceAction through the listener, and the buttons are then re-evaluated
		// directly.
		if (namespace == null) {
			m_TblVwrNamespaces.setSelection(new StructuredSelection());
		} else {
			m_TblVwrNamespaces.setSelection(new StructuredSelection(namespace));
		}
		
		refreshSourceNamespacesActions();

	}

	/**
	 * Get modified source namespace
	 * @return
	 */
	@Override
	public IdentifierNamespaceDataTransferObject getModifiedSourceNamespace(IdentifierNamespaceData namespace) {
		
		IdentifierNamespaceDataTransferObject namespaceDTO = null;
		
		// EDIT mode receives the existing namespace. As in creation, the dialog's result is
		// returned only on OK and is null otherwise.
		IdentifierNamespaceDialog dia = new IdentifierNamespaceDialog(getEditorSite().getShell(),m_Presenter,IdentifierNamespaceManageMode.EDIT,getType(),namespace);
		
		if (dia.open() == Window.OK) {
			namespaceDTO = dia.getNewIdentifierNamespace();
		}
		
		return namespaceDTO;
	
	}

	/**
	 * View source namespace
	 * @param namespace - namespace to view
	 */
	@Override
	public void viewSourceNamespace(IdentifierNamespaceData namespace) {
		
		// VIEW mode shows the namespace read-only from the caller's view; the dialog's return code
		// is ignored because nothing is taken back.
		IdentifierNamespaceDialog dia = new IdentifierNamespaceDialog(getEditorSite().getShell(),m_Presenter,IdentifierNamespaceManageMode.VIEW,getType(),namespace);
		
		dia.open();
	
	}

	/**
	 * Show error message : Empty source name
	 */
	@Override
	public void showEmptySourceNameErrorMessage() {
		
		// The error dialogs use the display's active shell as parent rather than the editor site's
		// shell. Each one only shows a fixed title and message taken from Messages.
		SsyMessageDialog.openError(
				Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogEmptySourceNameErrorTitle"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogEmptySourceNameErrorMessage")); //$NON-NLS-1$
		
	}

	
	/**
	 * Show error message : source name already reserved
	 */
	@Override
	public void showSourceNameAlreadyReservedErrorMessage() {
		
		SsyMessageDialog.openError(
				Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogSourceNameAlreadyReservedErrorTitle"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogSourceNameAlreadyReservedErrorMessage")); //$NON-NLS-1$

	}

	/**
	 * Show error message : empty source URL
	 */
	@Override
	public void showEmptyURLErrorMessage() {
		
		SsyMessageDialog.openError(
				Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogEmptyURLErrorTitle"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogEmptyURLErrorMessage")); //$NON-NLS-1$
				
	}

	/**
	 * Show error message : invalid source name
	 */
	@Override
	public void showInvalidSourceNameErrorMessage() {
		
		SsyMessageDialog.openError(
				Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogInvalidSourceNameErrorTitle"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogInvalidSourceNameErrorMessage")); //$NON-NLS-1$

	}

	/**
	 * Show error message : invalid source URL
	 */
	@Override
	public void showInvalidURLErrorMessage() {
		
		SsyMessageDialog.openError(
				Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogInvalidURLErrorTitle"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogInvalidURLErrorMessage")); //$NON-NLS-1$
		
	}

	/**
	 * Show error message : Problem saving source
	 */
	@Override
	public void showSaveSourceFailedErrorMessage() {
		
		SsyMessageDialog.openError(
				Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogSaveSourceErrorTitle"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogSaveSourceErrorMessage")); //$NON-NLS-1$

	}

	/**
	 * Show error message : Problem creating source
	 */
	@Override
	public void showCreateSourceFailedErrorMessage() {
		
		SsyMessageDialog.openError(
				Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogCreateSourceErrorTitle"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogCreateSourceErrorMessage")); //$NON-NLS-1$

	}

	/**
	 * Show error message : Problem deleting source
	 */
	@Override
	public void showDeleteSourceFailedErrorMessage() {
		
		SsyMessageDialog.openError(
				Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogDeleteSourceErrorTitle"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogDeleteSourceErrorMessage")); //$NON-NLS-1$
	
	}

	/**
	 * Show error message : Problem refreshing source namespaces
	 */
	@Override
	public void showRefreshSourceNamespacesFailedErrorMessage(IdentifierSourceData source) {
		
		// The message is filled with the source name, so source must be non-null.
		SsyMessageDialog.openError(
				Display.getDefault().getActiveShell(),
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogRefreshNamespacesErrorTitle"), //$NON-NLS-1$
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogRefreshNamespacesErrorMessage",new Object[]{source.getName()})); //$NON-NLS-1$

	}

	/**
	 * Confirm source namespace deletion
	 */
	@Override
	public boolean confirmDeleteSourceNamespace(IdentifierNamespaceData namespace) {
		
		String[] labels = { IDialogConstants.YES_LABEL,IDialogConstants.NO_LABEL,IDialogConstants.CANCEL_LABEL };
		SsyMessageDialog dialogConfirm = new SsyMessageDialog(
			getEditorSite().getShell(),
			Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogDeleteSourceNamespaceTitle"), //$NON-NLS-1$
			null,
			Messages.getInstance().getStaticText("IdentifierSourcesEditor_MessageDialogDeleteSourceNamespaceMessage",new Object[]{namespace.getPrefix(), namespace.getSourceData().getName()}), //$NON-NLS-1$
			5,
			labels,
			2);
		
		if (dialogConfirm.open() == 0) {
			
			return true;
		
		} else {
			
			return false;
		
		}

	}
	
	/**
	 * Get the viewer object of the translations table
	 * @return
	 */
	@Override
	public TableViewer getTranslationsViewer() {
		// Exposes the translations viewer, for example to the editing support, which receives this
		// editor.
		return m_TranslationsViewer;
	}

	/**
	 * Collect the terms displayed in the translations table
	 * @return the list with the type <IdentifierSourceTermData> of the displayed terms
	 */
	@Override
	public List<IdentifierSourceTermData> getIdentifierSourceTermDataList() {
		// Collects terms from the table items in row order, so only rows currently in the table
		// are returned. Items whose data is not an IdentifierSourceTermData are skipped, and an
		// empty table yields an empty list.
		List<IdentifierSourceTermData> dataList = new ArrayList<IdentifierSourceTermData>();
		
		// read the index for the table and add to the list
		for ( TableItem item : m_TranslationsViewer.getTable().getItems() ) {
			Object itemData = item.getData();
			if ( itemData instanceof IdentifierSourceTermData) {
				IdentifierSourceTermData data = (IdentifierSourceTermData)itemData;			
				dataList.add( data);
			}
		}
		return dataList;
	}

	/**
	 * Displays the specified area from the correpsonding optional area based on the given
	 * identifier source type.
	 */
	@Override
	public void setPropertiesSectionArea( IdentifierSourceType type ) {
		// activate the composite based on the type of identifier source type
		switch( type ){
		// The type must be non-null, because switching on a null enum throws NullPointerException.
		// Any value not listed leaves the previously shown area in place.
		case LOCAL:
			m_PropertiesSectionLayout.topControl = m_cmpLocalDBArea;
			break;
		case REMOTE:
			m_PropertiesSectionLayout.topControl = m_cmpRemoteDBArea;
			break;
		case GENERIC:
			m_PropertiesSectionLayout.topControl = m_cmpGenericArea;
			break;
		default:
			break;
		}
		
		// StackLayout shows a new topControl only after the composite is laid out again.
		m_propertiesSectionClient.layout();
	}
	@Override
	public IAction getGlobalActionByID(String strID){
		Action action = null;
		// Only the workbench refresh ID is mapped, to m_RefreshAction. Any other ID returns null,
		// so the workbench keeps no handler from this editor for it.
		if (strID.compareTo(ActionFactory.REFRESH.getId()) == 0) 
		{
			action = m_RefreshAction;
		}
		return action;
	}
		
	// ---- Helpers -----------------------------------------------------------
	
	/**
	 * (Helper Method) Create list part
	 * @param toolkit - form toolkit
	 * @param sashForm - sash form
	 */
	private void createListComposite(FormToolkit toolkit, SashForm sashForm) {
		
		// A title-bar section holds the table composite and the create and delete buttons below
		// it.
		Section sectionList = toolkit.createSection(sashForm, Section.TITLE_BAR);
		sectionList.setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionList_Title")); //$NON-NLS-1$
		Composite listSectionClient = toolkit.createComposite(sectionList, SWT.NONE);
		listSectionClient.setLayout(new GridLayout());
		sectionList.setClient(listSectionClient);
		toolkit.paintBordersFor(listSectionClient);
		
		Composite cmpTable = toolkit.createComposite(listSectionClient, SWT.NONE);
		TableColumnLayout tclList = new TableColumnLayout();
		cmpTable.setLayout(tclList);
		cmpTable.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		
		// A TableColumnLayout shares the width by weights 20, 50 and 30. For example, 500 pixels
		// gives about 100 for name, 250 for URL and 150 for type, and the type column cannot be
		// resized by hand.
		Table tblSources = new Table(cmpTable,SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
		tblSources.setHeaderVisible(true);
		tblSources.setData(JUBULA_TEST_KEY, "TBL_NetworkingEditor_NetworkedSystemList"); //$NON-NLS-1$
		m_TblVwrSources = new TableViewer(tblSources);
		TableViewerColumn colName = new TableViewerColumn(m_TblVwrSources,SWT.LEFT);
		colName.getColumn().setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionList_ColumnNameTitle")); //$NON-NLS-1$
		colName.getColumn().setResizable(true);
		tclList.setColumnData(colName.getColumn(),new ColumnWeightData(20,true));
		TableViewerColumn colURL= new TableViewerColumn(m_TblVwrSources,SWT.LEFT);
		colURL.getColumn().setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionList_ColumnURLTitle")); //$NON-NLS-1$
		colURL.getColumn().setResizable(true);
		tclList.setColumnData(colURL.getColumn(),new ColumnWeightData(50,true));
		TableViewerColumn colType= new TableViewerColumn(m_TblVwrSources,SWT.LEFT);
		colType.getColumn().setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionList_ColumnTypeTitle")); //$NON-NLS-1$
		colType.getColumn().setResizable(false);
		tclList.setColumnData(colType.getColumn(),new ColumnWeightData(30,true));
		m_TblVwrSources.setContentProvider(new IdentifierSourcesContentProvider());
		m_TblVwrSources.setLabelProvider(new IdentifierSourcesLabelProvider());
		// The presenter itself is the input, and the content provider derives the source rows from
		// it.
		m_TblVwrSources.setInput(m_Presenter);
		
		Composite cmpButtons = toolkit.createComposite(listSectionClient, SWT.NONE);
		// Two columns place the create and delete buttons side by side.
		GridLayout glButtons = new GridLayout(2,false);
		glButtons.marginWidth = 0;
		cmpButtons.setLayout(glButtons);
		
		m_BtnCreateSource = toolkit.createButton(cmpButtons, null, SWT.PUSH);
		m_BtnCreateSource.setImage(m_ImgRegistry.getImage("CreateIcon")); //$NON-NLS-1$
		m_BtnCreateSource.setToolTipText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionList_ButtonCreateSource_ToolTip")); //$NON-NLS-1$
		m_BtnCreateSource.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_CreateNetworkedSystem"); //$NON-NLS-1$
		
		m_BtnDeleteSource = toolkit.createButton(cmpButtons, null, SWT.PUSH);
		m_BtnDeleteSource.setImage(m_ImgRegistry.getImage("DeleteIcon")); //$NON-NLS-1$
		m_BtnDeleteSource.setToolTipText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionList_ButtonDeleteSource_ToolTip")); //$NON-NLS-1$
		m_BtnDeleteSource.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_DeleteNetworkedSystem"); //$NON-NLS-1$
		
	}
	
	/**
	 * (Helper Method) Create source details main composite
	 * @param toolkit
	 * @param sashForm
	 */
	private void createDetailsComposite(FormToolkit toolkit, SashForm sashForm) {
		
		Composite cmpDetails = toolkit.createComposite(sashForm, SWT.NONE);
		GridLayout glDetails = new GridLayout();
		glDetails.marginHeight = 0;
		glDetails.marginWidth = 0;
		cmpDetails.setLayout(glDetails);
		
		// The sections are stacked top to bottom in this order: general, properties, translations,
		// namespaces.
		createDetailsGeneralComposite(toolkit, cmpDetails);
		createDetailsPropertiesComposite(toolkit, cmpDetails);
		createDetailsTranslationComposite(toolkit, cmpDetails);
		createDetailsNamespacesComposite(toolkit, cmpDetails);
	
	}

	/**
	 * (Helper Method) Create source details General part
	 * @param toolkit - form toolkit
	 * @param parent - parent composite
	 */
	private void createDetailsGeneralComposite(FormToolkit toolkit, Composite parent) {
		
		Section sectionGeneral = toolkit.createSection(parent, Section.TITLE_BAR);
		sectionGeneral.setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionDetails_Title")); //$NON-NLS-1$
		Composite generalSectionClient = toolkit.createComposite(sectionGeneral, SWT.NONE);
		generalSectionClient.setLayout(new GridLayout(2,false));
		sectionGeneral.setClient(generalSectionClient);
		toolkit.paintBordersFor(generalSectionClient);
		sectionGeneral.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		
		// -- source name
		toolkit.createLabel(generalSectionClient, Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionDetails_LabelName_Text")); //$NON-NLS-1$
		m_TxtName = toolkit.createText(generalSectionClient, null);
		m_TxtName.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		m_TxtName.setData(JUBULA_TEST_KEY, "CTI_NetworkingEditor_Name"); //$NON-NLS-1$
		
		// -- source type
		toolkit.createLabel(generalSectionClient, Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionDetails_LabelType_Text")); //$NON-NLS-1$
		// Read-only, so the type can only be one of the elements the content provider lists. No
		// input is set here; displaySource sets it.
		Combo cmbType = new Combo(generalSectionClient,SWT.DROP_DOWN | SWT.READ_ONLY);
		cmbType.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		cmbType.setData(JUBULA_TEST_KEY, "CBC_NetworkingEditor_Type"); //$NON-NLS-1$
		m_CmbVwrType = new ComboViewer(cmbType);
		m_CmbVwrType.setContentProvider(new IdentifierSourceTypeEditorContentProvider());
		m_CmbVwrType.setLabelProvider(new IdentifierSourceTypeLabelProvider());
	
		// empty filler label
		toolkit.createLabel(generalSectionClient, null);
	}

	/**
	 * (Helper Method) Create source details Properties part
	 * @param toolkit - form toolkit
	 * @param parent - parent composite
	 */
	private void createDetailsPropertiesComposite(FormToolkit toolkit, Composite parent) {
		
		// -- source properties
		Section propertiesSection = toolkit.createSection(parent, Section.TITLE_BAR);
		propertiesSection.setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_Title")); //$NON-NLS-1$ 
		m_propertiesSectionClient = toolkit.createComposite(propertiesSection, SWT.NONE);
		m_PropertiesSectionLayout = new StackLayout();
		// The three area composites below are all children of this client. None is visible until
		// setPropertiesSectionArea picks a topControl.
		m_propertiesSectionClient.setLayout(m_PropertiesSectionLayout);

		propertiesSection.setClient(m_propertiesSectionClient);
		// This section and the translations and namespaces sections all grab vertical space, while
		// the general section does not.
		propertiesSection.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));

		// generic area
		m_cmpGenericArea = toolkit.createComposite(m_propertiesSectionClient, SWT.NONE);
		m_cmpGenericArea.setLayout(new GridLayout(2,false));
		toolkit.paintBordersFor(m_cmpGenericArea);
		
		toolkit.createLabel(m_cmpGenericArea, Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelSearchURL_Text")); //$NON-NLS-1$
		m_TxtSearchURL = toolkit.createText(m_cmpGenericArea, null);
		m_TxtSearchURL.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		m_TxtSearchURL.setData(JUBULA_TEST_KEY, "CTI_NetworkingEditor_SearchURL"); //$NON-NLS-1$

		// remote area
		m_cmpRemoteDBArea = toolkit.createComposite(m_propertiesSectionClient, SWT.NONE);
		m_cmpRemoteDBArea.setLayout(new GridLayout(2,false));
		toolkit.paintBordersFor(m_cmpRemoteDBArea);		
		
		toolkit.createLabel(m_cmpRemoteDBArea, Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelBaseURL_Text")); //$NON-NLS-1$
		m_TxtBaseURL = toolkit.createText(m_cmpRemoteDBArea, null);
		m_TxtBaseURL.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		m_TxtBaseURL.setData(JUBULA_TEST_KEY, "CTI_NetworkingEditor_BaseURL"); //$NON-NLS-1$

		// Spans both grid columns and wraps, so a long list of functions breaks over lines under
		// the base URL field.
		m_LblProvidedFunctions = toolkit.createLabel(m_cmpRemoteDBArea, Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelProvidedFunctions_Text") //$NON-NLS-1$
					+ SPACE
					+ Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelNoProvidedFunctions_Text"), SWT.WRAP); //$NON-NLS-1$ 
		GridData dataLblProvidedFunctions = new GridData(GridData.FILL_HORIZONTAL);
		dataLblProvidedFunctions.horizontalSpan = 2;
		m_LblProvidedFunctions.setLayoutData(dataLblProvidedFunctions);
		m_LblProvidedFunctions.setData(JUBULA_TEST_KEY, "CTX_NetworkingEditor_AvailableFunctions"); //$NON-NLS-1$
			
		// local area
		m_cmpLocalDBArea = toolkit.createComposite(m_propertiesSectionClient, SWT.NONE);
		m_cmpLocalDBArea.setLayout(new GridLayout(2,false));
		toolkit.paintBordersFor(m_cmpLocalDBArea);
		
		toolkit.createLabel(m_cmpLocalDBArea, Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelFunctions_Text")); //$NON-NLS-1$
		m_BtnIdentifierManagement = toolkit.createButton(m_cmpLocalDBArea, 
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelManageIdentifier_Text"), //$NON-NLS-1$
				SWT.CHECK
				);
		m_BtnIdentifierManagement.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_IdentifierManagement"); //$NON-NLS-1$
		
		// Empty labels fill the first grid column, so the resolver and documents check boxes line
		// up under the management check box.
		toolkit.createLabel(m_cmpLocalDBArea, EMPTY_TEXT);
		m_BtnIdentifierResolver = toolkit.createButton(m_cmpLocalDBArea, 
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelResolveIdentifier_Text"), //$NON-NLS-1$
				SWT.CHECK
				);
		m_BtnIdentifierResolver.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_IdentifierResolver"); //$NON-NLS-1$
		
		toolkit.createLabel(m_cmpLocalDBArea, EMPTY_TEXT);
		m_BtnDocumentsProvider = toolkit.createButton(m_cmpLocalDBArea, 
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelProvideDocuments_Text"), //$NON-NLS-1$
				SWT.CHECK
				);
		m_BtnDocumentsProvider.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_DocumentsProvider"); //$NON-NLS-1$
	}	
	
	/**
	 * (Helper Method) Create source details Translation part
	 * @param toolkit - form toolkit
	 * @param parent - parent composite
	 */
	private void createDetailsTranslationComposite(FormToolkit toolkit, Composite parent) {
		
		// -- source translations
		Section translationSection = toolkit.createSection(parent, Section.TITLE_BAR);
		translationSection.setText(
				Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionTranslation_Title")); //$NON-NLS-1$ 
		Composite translationSectionClient = toolkit.createComposite(translationSection,SWT.NONE);
		final GridLayout translationSectionClientLayout = new GridLayout();
		// Four columns hold language label, language combo, usage label and usage combo in one
		// row. The table below spans all four.
		translationSectionClientLayout.numColumns = 4;
		translationSectionClient.setLayout(translationSectionClientLayout);
		toolkit.paintBordersFor(translationSectionClient);
		translationSection.setClient(translationSectionClient);
		GridData translationSectionData = new GridData(SWT.FILL,SWT.FILL,true,true);
		translationSection.setLayoutData(translationSectionData);
		toolkit.createLabel(translationSectionClient, Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionTranslation_Label_Lang")); //$NON-NLS-1$
		m_ComboLang = new Combo(translationSectionClient,SWT.DROP_DOWN | SWT.READ_ONLY);
		// Both combos start with their first entry selected. displaySource later replaces the
		// language items and sets the presenter's language.
		m_ComboLang.setItems(m_Presenter.fillLangCodes());
		m_ComboLang.select(0);
		m_ComboLang.setData(JUBULA_TEST_KEY, "CBC_NetworkingEditor_Lang"); //$NON-NLS-1$
		toolkit.createLabel(translationSectionClient, Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionTranslation_Label_Usage")); //$NON-NLS-1$
		m_ComboUsage = new Combo(translationSectionClient,SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboUsage.setItems(m_Presenter.fillUsages());
		m_ComboUsage.select(0);
		m_ComboUsage.setData(JUBULA_TEST_KEY, "CBC_NetworkingEditor_Usage"); //$NON-NLS-1$

		Table translationsTable = toolkit.createTable(translationSectionClient,SWT.FULL_SELECTION | SWT.BORDER);
		translationsTable.setHeaderVisible(true);
		GridData translationsTableData = new GridData(SWT.FILL,SWT.FILL,true,true);
		translationsTableData.horizontalSpan = 4;
		translationsTable.setLayoutData(translationsTableData);
		translationsTable.setData(JUBULA_TEST_KEY, "TBL_NetworkingEditor_Translations"); //$NON-NLS-1$
		m_TranslationsViewer = new TableViewer(translationsTable);
		m_TranslationsViewer.setContentProvider(new IdentifierSourceTranslationsContentProvider(m_Presenter));
		TableViewerColumn langCodeCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);	
		langCodeCol.getColumn().setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionTranslation_Column_Lang")); //$NON-NLS-1$
		langCodeCol.getColumn().setResizable(false);
		langCodeCol.getColumn().setWidth( LANG_COL_WIDTH);
		TableViewerColumn usageCol = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		usageCol.getColumn().setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionTranslation_Column_Usage")); //$NON-NLS-1$
		usageCol.getColumn().setResizable(false);
		usageCol.getColumn().setWidth( USAGE_COL_WIDTH);
		m_ColText = new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_ColText.getColumn().setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionTranslation_Column_Text")); //$NON-NLS-1$
		m_ColText.getColumn().setResizable(false);
		// 256 pixels is only the starting width; the resize listener replaces it on the first
		// resize.
		m_ColText.getColumn().setWidth(256);
		m_TranslationsViewer.setLabelProvider(new IdentifierSourceTranslationsLabelProvider());
		
		// the text column of the terms is editable
		m_IdentifierSourceTransEditSupport = new IdentifierSourceTranslationEditingSupport( m_TranslationsViewer, this );			
		m_ColText.setEditingSupport( m_IdentifierSourceTransEditSupport );		

		// add an listener to the "Translations" composite to resize the table, even if the available window size is not enough to display all columns
		translationSectionClient.addControlListener(new ControlAdapter() {
			@Override
			public void controlResized(ControlEvent e) {
				// Computes the width left for the text column. For example, a client width of 500,
				// a table border of 1 and a layout margin of 5 give 500 - 2 - 10 = 488; with a
				// 15-pixel vertical bar, 473; minus 56 and 87, the text column becomes 330.
				Rectangle area = translationSectionClient.getClientArea();
				Table table = m_TranslationsViewer.getTable();
				Point preferredSize = table.computeSize(SWT.DEFAULT, SWT.DEFAULT);
				
				int iWidth = area.width - 2*table.getBorderWidth();				
				iWidth -= 2*translationSectionClientLayout.marginWidth;
				
				// get the full vertical bar size, when it must be displayed
				if (preferredSize.y > (area.height + table.getHeaderHeight())) {
					Point vBarSize = table.getVerticalBar().getSize();
					iWidth -= vBarSize.x;
				}
				
				Point oldSize = table.getSize();
				// When shrinking, the column is narrowed before the table, and when growing the
				// table is widened first. This keeps the columns from ever exceeding the table
				// width during the change.
				if (oldSize.x > area.width) {
					// table is getting smaller, reduce the size of the last column first, then resize the table 
					m_ColText.getColumn().setWidth(iWidth - LANG_COL_WIDTH - USAGE_COL_WIDTH);
					table.setSize(area.width, area.height);
				} else {
					// table is getting larger, resize the table first, then the last column
					table.setSize(area.width, area.height);
					m_ColText.getColumn().setWidth(iWidth - LANG_COL_WIDTH - USAGE_COL_WIDTH);
				}

			}			
		});
	
	}	
	
	/**
	 * (Helper Method) Create source details Namespaces part
	 * @param toolkit - form toolkit
	 * @param parent - parent composite
	 */
	private void createDetailsNamespacesComposite(FormToolkit toolkit, Composite parent) {
		
		Section sectionNamespaces = toolkit.createSection(parent, Section.TITLE_BAR);
		sectionNamespaces.setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionNamespaces_Title")); //$NON-NLS-1$

		Composite namespacesSectionClient = toolkit.createComposite(sectionNamespaces, SWT.NONE);

		namespacesSectionClient.setLayout(new GridLayout());
		sectionNamespaces.setClient(namespacesSectionClient);
		toolkit.paintBordersFor(namespacesSectionClient);
		sectionNamespaces.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		
		// The same TableColumnLayout technique as the source list, with weights 20, 40 and 40. The
		// last column, titled by description, cannot be resized by hand.
		Composite cmpTable = toolkit.createComposite(namespacesSectionClient, SWT.NONE);
		TableColumnLayout tclList = new TableColumnLayout();
		cmpTable.setLayout(tclList);
		cmpTable.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,true));
		
		Table tblNamespaces = new Table(cmpTable,SWT.FULL_SELECTION | SWT.SINGLE | SWT.BORDER);
		tblNamespaces.setHeaderVisible(true);
		tblNamespaces.setData(JUBULA_TEST_KEY, "TBL_NetworkingEditor_NamespaceList"); //$NON-NLS-1$
		m_TblVwrNamespaces = new TableViewer(tblNamespaces);
		TableViewerColumn colName = new TableViewerColumn(m_TblVwrNamespaces,SWT.LEFT);
		colName.getColumn().setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionNamespaces_ColumnNameTitle")); //$NON-NLS-1$
		colName.getColumn().setResizable(true);
		tclList.setColumnData(colName.getColumn(),new ColumnWeightData(20,true));
		
		TableViewerColumn colURI = new TableViewerColumn(m_TblVwrNamespaces,SWT.LEFT);
		colURI.getColumn().setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionNamespaces_ColumnURITitle")); //$NON-NLS-1$
		colURI.getColumn().setResizable(true);
		tclList.setColumnData(colURI.getColumn(),new ColumnWeightData(40,true));	
		
		TableViewerColumn colURL= new TableViewerColumn(m_TblVwrNamespaces,SWT.LEFT);
		colURL.getColumn().setText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionNamespaces_ColumnDescriptionTitle")); //$NON-NLS-1$
		colURL.getColumn().setResizable(false);
		tclList.setColumnData(colURL.getColumn(),new ColumnWeightData(40,true));	
		
		// No input is set here. displaySourceNamespaces supplies the selected source as input.
		m_TblVwrNamespaces.setContentProvider(new IdentifierSourceNamespacesContentProvider());
		m_TblVwrNamespaces.setLabelProvider(new IdentifierSourceNamespacesLabelProvider());
		
		Composite cmpButtons = toolkit.createComposite(namespacesSectionClient, SWT.NONE);
		// Five columns keep create, delete, edit, view and refresh on one row.
		GridLayout glButtons = new GridLayout(5,false);
		glButtons.marginWidth = 0;
		cmpButtons.setLayout(glButtons);
		cmpButtons.setLayoutData(new GridData(SWT.FILL,SWT.FILL,true,false));
		
		m_BtnCreateNamespace = toolkit.createButton(cmpButtons, null, SWT.PUSH);
		m_BtnCreateNamespace.setImage(m_ImgRegistry.getImage("CreateIcon")); //$NON-NLS-1$
		m_BtnCreateNamespace.setToolTipText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionNamespaces_ButtonCreateNamespace_ToolTip")); //$NON-NLS-1$
		m_BtnCreateNamespace.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_CreateNamespace"); //$NON-NLS-1$
		
		m_BtnDeleteNamespace = toolkit.createButton(cmpButtons, null, SWT.PUSH);
		m_BtnDeleteNamespace.setImage(m_ImgRegistry.getImage("DeleteIcon")); //$NON-NLS-1$
		m_BtnDeleteNamespace.setToolTipText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionNamespaces_ButtonDeleteNamespace_ToolTip")); //$NON-NLS-1$
		m_BtnDeleteNamespace.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_DeleteNamespace"); //$NON-NLS-1$
		
		m_BtnEditNamespace = toolkit.createButton(cmpButtons, null, SWT.PUSH);
		m_BtnEditNamespace.setImage(m_ImgRegistry.getImage("actionEditIcon")); //$NON-NLS-1$
		m_BtnEditNamespace.setToolTipText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionNamespaces_ButtonEditNamespace_ToolTip")); //$NON-NLS-1$
		m_BtnEditNamespace.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_EditNamespace"); //$NON-NLS-1$
		
		m_BtnViewNamespace = toolkit.createButton(cmpButtons, null, SWT.PUSH);
		m_BtnViewNamespace.setImage(m_ImgRegistry.getImage("actionViewIcon")); //$NON-NLS-1$
		m_BtnViewNamespace.setToolTipText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionNamespaces_ButtonViewNamespace_ToolTip")); //$NON-NLS-1$
		m_BtnViewNamespace.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_ViewNamespace"); //$NON-NLS-1$
		
		m_BtnRefreshNamespaces = toolkit.createButton(cmpButtons, null, SWT.PUSH);
		m_BtnRefreshNamespaces.setImage(m_ImgRegistry.getImage("refreshAction")); //$NON-NLS-1$
		m_BtnRefreshNamespaces.setToolTipText(Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionNamespaces_ButtonRefreshNamespaces_ToolTip")); //$NON-NLS-1$
		m_BtnRefreshNamespaces.setData(JUBULA_TEST_KEY, "BTC_NetworkingEditor_Refresh"); //$NON-NLS-1$
	
	}
	
	/**
	 * (Helper Method) Generate List of provided functions
	 * @param bIsIdentifierManagement - has identifier management function
	 * @param bIsIdentifierResolver - has identifier resolver function
	 * @param bIsDocumentsProvider - has documents provider function
	 */
	private String generateProvidedFunctionList(boolean bIsIdentifierManagement, boolean bIsIdentifierResolver, boolean bIsDocumentsProvider) {
		
		// A separator is added only when text already exists. For example, only resolver set gives
		// the resolver text alone, and all three give "A, B, C". With none set, the "no provided
		// functions" text is returned instead of an empty string.
		String strFunctionList = EMPTY_TEXT;
		
		if (bIsIdentifierManagement) {
			strFunctionList = strFunctionList + Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelManageIdentifier_Text"); //$NON-NLS-1$
		} //-- end-if
		
		if (bIsIdentifierResolver) {
			if ( !strFunctionList.isEmpty()) strFunctionList = strFunctionList + COMMA_SPACE;
			strFunctionList = strFunctionList + Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelResolveIdentifier_Text"); //$NON-NLS-1$
		} // -- end-if
		
		if (bIsDocumentsProvider) {
			if ( !strFunctionList.isEmpty()) strFunctionList = strFunctionList + COMMA_SPACE;
			strFunctionList = strFunctionList + Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelProvideDocuments_Text"); //$NON-NLS-1$
		} // -- end-if
		
		if (strFunctionList.isEmpty()) {
			return Messages.getInstance().getStaticText("IdentifierSourcesEditor_SectionProperties_LabelNoProvidedFunctions_Text"); //$NON-NLS-1$
		} else {
			return strFunctionList;
		}
		
	}
	/**
	 * (Helper Method) Initialize
	 */
	private void init() {
		
		// select the 1st item in the identifier source list
		if (m_TblVwrSources.getTable().getItemCount()>0) { 
			// Takes the first row in the viewer's display order. On an empty table nothing is
			// selected, but the presenter is still notified so it can show the empty state.
			m_TblVwrSources.setSelection(new StructuredSelection(m_TblVwrSources.getElementAt(0)));
		}
		
		// fire event processing for the selection change of the source 
		m_Presenter.changeSourceSelectionAction();
		
	}
	
	/**
	 * (Helper Method) Initialize global actions
	 */
	private void initGlobalActions() {

		// create action refresh
		m_RefreshAction = new Action() {

			@Override
			public void run() {
				// Both the plain run path and the event path end in the presenter's
				// handleRefreshEditor.
				m_Presenter.handleRefreshEditor();
			}

			@Override
			public void runWithEvent(Event event) {
				run();
			}
		};

	}	
	
	/**
	 * (Helper Method) Initialize listeners
	 */
	private void initListeners() {
		
		// Every listener forwards to a presenter action without arguments, except the translation
		// filters. The presenter reads what it needs back through this editor's getters.
		m_TblVwrSources.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				m_Presenter.changeSourceSelectionAction();
			}
		});
		
		m_BtnCreateSource.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				m_Presenter.createSourceAction();
			}
		});
		
		m_BtnDeleteSource.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				m_Presenter.deleteSourceAction();
			}
		});
		
		// SWT fires modify events for programmatic setText too, so once listeners exist,
		// displaySource filling these fields also reaches the presenter's modify actions.
		m_TxtName.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				m_Presenter.modifyNameAction();
			}
		});
		
		m_TxtSearchURL.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				m_Presenter.modifySearchURLAction();
			}
		});
		
		m_TxtBaseURL.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent event) {
				m_Presenter.modifyBaseURLAction();
			}
		});
		
		m_BtnIdentifierManagement.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_Presenter.modifyIdentifierManagementAction();
			}
		});
		
		m_BtnIdentifierResolver.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_Presenter.modifyIdentifierResolverAction();
			}
		});

		m_BtnDocumentsProvider.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_Presenter.modifyDocumentsProviderAction();
			}
		});
		
		// Also fires when displaySource sets the type selection programmatically, not only on user
		// choice.
		m_CmbVwrType.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				m_Presenter.modifyTypeAction();
			}
		});
		
		m_ComboLang.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Both combos send the same pair, the language text and the usage index, so
				// changing either one reapplies both filters.
				m_Presenter.translationFilterAction(m_ComboLang.getText(), m_ComboUsage.getSelectionIndex());
			}			
		});
		
		m_ComboUsage.addSelectionListener(new SelectionAdapter() {
			
			@Override
			public void widgetSelected(SelectionEvent e) {
				m_Presenter.translationFilterAction(m_ComboLang.getText(), m_ComboUsage.getSelectionIndex());
			}			
		});
		
		m_TranslationsViewer.getTable().addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				IStructuredSelection structuredSelection = (IStructuredSelection) m_TranslationsViewer.getSelection();
				if (structuredSelection.size() > 0) {
					// F2 starts editing the first selected translation row. Without a selection
					// the key is ignored.
					if (e.keyCode == SWT.F2) {					
						m_IdentifierSourceTransEditSupport.editElement( structuredSelection.getFirstElement());
					}
				}
			}
		});
		
		m_TblVwrNamespaces.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {
				m_Presenter.changeSourceNamespaceAction();
			}
		});
		
		m_TblVwrNamespaces.addDoubleClickListener(new IDoubleClickListener() {
	
			@Override
			public void doubleClick(DoubleClickEvent event) {
				// Double-click handling is left entirely to the presenter.
				m_Presenter.doubleClickNamespaceAction();				
			}
			
		});
		
		m_BtnCreateNamespace.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				m_Presenter.createSourceNamespaceAction();
			}
		});
		
		m_BtnDeleteNamespace.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				m_Presenter.deleteSourceNamespaceAction();
			}
		});
		
		m_BtnEditNamespace.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				m_Presenter.editSourceNamespaceAction();
			}
		});
		
		m_BtnViewNamespace.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				m_Presenter.viewSourceNamespaceAction();
			}
		});
		
		m_BtnRefreshNamespaces.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent event) {
				// Refreshing the namespaces runs under a busy cursor on the editor shell's display
				// until the presenter returns.
				BusyIndicator.showWhile(getEditorSite().getShell().getDisplay(),new Runnable() {
					@Override
					public void run() {
						m_Presenter.refreshSourceNamespaceAction();
					}
				});
			}
		});
		
	}

}

/*
 * Multi-page form editor for an EDD. In init it obtains a DocDefPresenter that holds the model and
 * dirty state, and passes itself as the IEDDEditor callback that updates the title and dirty
 * marker and asks the user questions. addPages builds the form pages and an XML source page from
 * the fields stored in init, so init must have run first. Saving checks the local names of faulty
 * document types before committing. Closing while still dirty either reloads the shared
 * EDDProvider or, if structured document editors are open, reopens this editor marked dirty, and
 * disposal always unlocks the EDD and disposes the presenter.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyViewSettings;
import com.prironix.edp.desktop.core.Activator;
import com.prironix.edp.desktop.eddEditor.eddLock.EDDLockManager;
import com.prironix.edp.desktop.eddEditor.presenter.DocDefPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IEDDEditor;
import com.prironix.edp.desktop.model.EDDProvider;

import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IActionBars;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.ISaveablePart2;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.editor.FormEditor;

public class EDDEditor extends FormEditor implements IEDDEditor, ISaveablePart2 {

	public static final String ID = "com.prironix.edp.desktop.xmlEditor.EDDEditor"; //$NON-NLS-1$
	
	/**
	 * Message texts are fetched once, at class initialization, through the EDDEditorMessages
	 * singleton; the invalid-local-name message is a format string whose single argument receives
	 * the quoted ID list built in doSave.
	 */
	private static final String INVALIDLOCALNAME_DIALOG_TITLE = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_setnodelocalname_errorinvalidlocalname"); //$NON-NLS-1$
	private static final String INVALIDLOCALNAME_DIALOG_MESSAGE = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogmessage_setnodelocalname_errorinvalidlocalname"); //$NON-NLS-1$
	public static final String NOT_LOCK_OWNER_TITLE = EDDEditorMessages.getInstance().getStaticText("SaveEDDNotLockOwner_dialogtitle"); //$NON-NLS-1$
	public static final String NOT_LOCK_OWNER_MESSAGE = EDDEditorMessages.getInstance().getStaticText("SaveEDDNotLockOwner_dialogmessage"); //$NON-NLS-1$
	public static final String VFS_VERSION_CHANGED_TITLE = EDDEditorMessages.getInstance().getStaticText("SaveEDDVFSVersionChange_dialogtitle"); //$NON-NLS-1$
	public static final String VFS_VERSION_CHANGED_MESSAGE = EDDEditorMessages.getInstance().getStaticText("SaveEDDVFSVersionChange_dialogmessage"); //$NON-NLS-1$
	
	public static final String DETAILS_SECTION_TITLE = EDDEditorMessages.getInstance().getStaticText("EDDEditor_sectiontitle_details"); //$NON-NLS-1$
	public static final String TRANSLATE_SECTION_TITLE = EDDEditorMessages.getInstance().getStaticText("EDDEditor_sectiontitle_translation"); //$NON-NLS-1$
	public static final String COL_LANGUAGE = EDDEditorMessages.getInstance().getStaticText("EDDEditor_columntitle_translation_language"); //$NON-NLS-1$
	public static final String COL_USAGE = EDDEditorMessages.getInstance().getStaticText("EDDEditor_columntitle_translation_usage"); //$NON-NLS-1$
	public static final String COL_TEXT = EDDEditorMessages.getInstance().getStaticText("EDDEditor_columntitle_translation_text"); //$NON-NLS-1$
	public static final String DENOTATION = EDDEditorMessages.getInstance().getStaticText("EDDEditor_translationusage_denotation"); //$NON-NLS-1$
	public static final String DESCRIPTION = EDDEditorMessages.getInstance().getStaticText("EDDEditor_translationusage_description"); //$NON-NLS-1$
	
	private static final String VIEW_SETTINGS_KEY = "EDDEditor"; //$NON-NLS-1$
	
	public static final int LIST_SECTION_WIDTH_HINT = 100;
	public static final int LANG_CODE_COL_WIDTH = 54;
	public static final int USAGE_COL_WIDTH = 86;
	
	private final static Logger LOGGER = LogManager.getLogger();
	
	@Override
	public void fireDirtyChange() {
		// Reached through IEDDEditor; firing PROP_DIRTY makes workbench listeners call isDirty
		// again, which updates the tab's dirty marker and the save actions.
		firePropertyChange(IEditorPart.PROP_DIRTY);		
	}
	


	@Override
	public void setName(String strName) {
		// The localized prefix and the name are joined with no separator, so any spacing must come
		// from the message text; init passes the editor input's name.
		setPartName(EDDEditorMessages.getInstance().getStaticText("EDDEditor_editortitle") + strName); //$NON-NLS-1$
	}
	
	@Override
	public void warnSaveFailed() {
		// Opens a modal warning on this editor's shell and returns once the user closes it,
		// without touching the model.
		SsyMessageDialog.openWarning(getEditorSite().getShell(), EDDEditorMessages.getInstance().getStaticText("EDDEditor_dialogtitle_save_error"), EDDEditorMessages.getInstance().getStaticText("EDDEditor_dialogmessage_save_error")); //$NON-NLS-1$ //$NON-NLS-2$
	}
	@Override
	public void warnSaveNotAllowed() {
		SsyMessageDialog.openWarning(getEditorSite().getShell(), EDDEditorMessages.getInstance().getStaticText("EDDEditor_dialogtitle_save_error"), EDDEditorMessages.getInstance().getStaticText("EDDEditor_dialogmessage_save_error")); //$NON-NLS-1$ //$NON-NLS-2$		
	}
	
	
	
	
	private DocDefPresenter m_DocDefPresenter;	// The model
	private ISsyViewSettings m_ViewSettings;		// General view settings
	private Shell m_Shell;
	
	// remembers whether the editor was dirty when closing was requested
	private boolean m_bWasDirtyOnSaveAttempt = false;
	
	// Forms and pages
    private GeneralPage 				m_GeneralPage;
    /**
     * These page fields, with m_GeneralPage above, are set only in addPages and are read by
     * refresh and pageChange, so refresh must not run before addPages.
     */
    private DocTypePage 				m_DocTypePage;
    private DocStructurePage 		    m_DocStructurePage;
    private DataTypePage 				m_DataTypePage;
    private PredicatePage				m_PredicatePage;
    private DataTypeTestPage 			m_DataTypeTestPage;
    private NamespacesPage 			    m_NamespacesPage;
    private EDDSourceEditor             m_EDDSourceEditor;
    
    
	public EDDEditor() {
		super();
	}
	
	
	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		// super.init must come first because it stores the site and input that getEditorSite and
		// getEditorInput return later.
		super.init(site, input);
		
		setName(input.getName());
		// The presenter comes from a static factory that receives this editor as its callback;
		// dispose releases it through the static DocDefPresenter.dispose.
		m_DocDefPresenter = DocDefPresenter.getInstance(input, this);
		m_ViewSettings = new SsyViewSettings(VIEW_SETTINGS_KEY, Activator.getDefault());
		// Cached as the parent shell for the refresh dialog, the busy indicator and the addPages
		// error dialog.
		m_Shell = site.getShell();
	}

	public boolean isDirty() {
		// This class keeps no dirty flag of its own; the presenter set in init decides.
		return m_DocDefPresenter.isDirty();
	}
	
	 public void doSave(IProgressMonitor monitor) {
		 // The presenter reports the document types it considers faulty, and each one is then
		 // checked for a valid local name; an empty set skips the error path and goes straight to
		 // commit.
		 final Set<String> faultyDocumentTypeIDs = m_DocDefPresenter.getFaultyDocumentTypeIDs();
		 boolean bAreAllDocumentTypesValid = true;
		 for (final String strID : faultyDocumentTypeIDs) {
			 // Each ID is checked even after one has failed, because the call sits in its own
			 // statement; the flag ends false if any ID fails.
			 final boolean bIsLocalNameValid = m_DocDefPresenter.isLocalNameValid(strID);
			 bAreAllDocumentTypesValid = bAreAllDocumentTypesValid && bIsLocalNameValid;
		 }
		 if (!bAreAllDocumentTypesValid) {
			 // The message lists every faulty ID, not only those with an invalid local name, each
			 // quoted on its own line: for IDs A and B the argument is "A", newline, "B", newline.
			 final StringBuilder sbIDs = new StringBuilder();
			 for (final String strID : faultyDocumentTypeIDs) {
				 sbIDs.append("\""); //$NON-NLS-1$
				 sbIDs.append(strID);
				 sbIDs.append("\"\n"); //$NON-NLS-1$
			 }
			 final String strMessage = String.format(INVALIDLOCALNAME_DIALOG_MESSAGE, sbIDs.toString());
			 SsyMessageDialog.openError(Display.getDefault().getActiveShell(), INVALIDLOCALNAME_DIALOG_TITLE, strMessage);
			 // Returns without committing and cancels the monitor, so the save is not treated as completed.
			 monitor.setCanceled(true);
			 return;
		 }
		
		 // The presenter performs the commit; a return code of 1 cancels the monitor so the
		 // workbench does not count the save as done, and any other code leaves the monitor
		 // unchanged.
		 final int iReturnCode = m_DocDefPresenter.commit();
		 if (1 == iReturnCode){
			 monitor.setCanceled(true);
		 }
	}

	@Override
	public boolean askContinueNotLockOwner() {
		// The keys match those behind NOT_LOCK_OWNER_TITLE and NOT_LOCK_OWNER_MESSAGE but are
		// looked up again on each call; the dialog's boolean result is passed back unchanged.
		return SsyMessageDialog.open(6, Display.getDefault().getActiveShell(), EDDEditorMessages.getInstance().getStaticText("SaveEDDNotLockOwner_dialogtitle"), EDDEditorMessages.getInstance().getStaticText("SaveEDDNotLockOwner_dialogmessage"), 8); //$NON-NLS-1$ //$NON-NLS-2$
			
	}

	@Override
	public boolean askContinueOverrideVFSChanges() {
		return SsyMessageDialog.open(6, Display.getDefault().getActiveShell(), EDDEditorMessages.getInstance().getStaticText("SaveEDDVFSVersionChange_dialogtitle"), EDDEditorMessages.getInstance().getStaticText("SaveEDDVFSVersionChange_dialogmessage"), 8); //$NON-NLS-1$ //$NON-NLS-2$			
	}
	
	
	public int promptToSaveOnClose() {
		// Records dirtiness when the workbench asks about closing; dispose checks this flag
		// together with isDirty, so both true means the model is still unsaved as the editor goes
		// away. DEFAULT lets the workbench show its standard save prompt.
		this.m_bWasDirtyOnSaveAttempt = isDirty();
		return ISaveablePart2.DEFAULT;
	}
	
	
	  public void doSaveAs() {
	  }
	

	  @Override
	  public boolean isSaveAsAllowed()
	  {
	  	return true;
	  }

	  
	/**
	 * Checks if there are any open instances of StructuredDocumentEditor.
	 * In this case the EDD editor is not reopened but the user is notified.
	 */
	private boolean checkOpenDocEditors() {
		boolean bOpenSDEs = false;
		final IEditorReference[] openEditorRefs = getSite().getPage().getEditorReferences();
		for (IEditorReference curRef : openEditorRefs){
			// Matching is by editor ID alone, so any open editor with this ID, whatever it shows,
			// makes the result true.
			if (curRef.getId().equals("com.prironix.aps.desktop.structuredDocumentEditor.part.StructuredDocumentEditor")){
				bOpenSDEs = true;
			}
		}
		return bOpenSDEs;
	}


	@Override
	public void dispose() {
		try {
			// Acts only if the editor was dirty at the close prompt and still is. With structured
			// document editors open, the user is informed and the editor is reopened later;
			// otherwise EDDProvider is reset and getInstance is called at once to build a new
			// instance.
			if ( this.m_bWasDirtyOnSaveAttempt && isDirty()  ){
				if (checkOpenDocEditors()){
					showUnableToCloseInformation();
				}else{
					EDDProvider.reset();
					EDDProvider.getInstance();
				}
			}
		} catch (Exception e) {	} // errors while resetting the EDD are ignored
		// These run after the try whatever happened inside it, so unLockEDD and
		// DocDefPresenter.dispose run on every close; super.dispose comes last and disposes the
		// pages.
		EDDLockManager.getInstance().unLockEDD();
		DocDefPresenter.dispose();
		super.dispose();
	}
	
	private void showUnableToCloseInformation() {
		// asyncExec defers the dialog and the reopen until the current dispose has finished, so
		// the new editor's init runs after DocDefPresenter.dispose.
		Display.getDefault().asyncExec(new Runnable() {
			
			@Override
			public void run() {
				SsyMessageDialog.openInformation(Display.getDefault().getActiveShell(), EDDEditorMessages.getInstance().getStaticText("EDDEditor_close_cannotrefresh_openstrucdoceditors_dialogtitle"), EDDEditorMessages.getInstance().getStaticText("EDDEditor_close_cannotrefresh_openstrucdoceditors_dialogmessage")); //$NON-NLS-1$ //$NON-NLS-2$
				try {
					// The cast relies on the editor registered under EDDEditor.ID being this
					// class. Marking the new presenter dirty keeps the unsaved state, so the next
					// close goes through the same check in dispose.
					final EDDEditor part = (EDDEditor)PlatformUI.getWorkbench().getActiveWorkbenchWindow().getActivePage().openEditor(new EDDEditorInput(EDDProvider.getInstance().getEDD()), EDDEditor.ID);
					part.m_DocDefPresenter.setDirty(true);
				} catch (PartInitException e) {
					LOGGER.error("Failed to open EDD editor (dispose()).", e); //$NON-NLS-1$
				}
			}
		});
	}
	
	/**
	* {@inheritDoc}
	*/
	@Override
	protected void addPages() {
		 // Read before the try so the refresh action below can pass the status line's progress
		 // monitor to doSave.
		 final IActionBars actionBars = getEditorSite().getActionBars();
		 try {
			 // All pages are built before any is added; tabs appear in the order of the addPage
			 // calls, with the source editor last.
			 m_GeneralPage       = new GeneralPage(this);
			 m_DocTypePage       = new DocTypePage(this, m_DocDefPresenter, m_ViewSettings);
			 m_DocStructurePage  = new DocStructurePage(this, m_DocDefPresenter, m_ViewSettings);
			 m_DataTypePage      = new DataTypePage(this, m_ViewSettings);
			 m_DataTypeTestPage  = new DataTypeTestPage(this, m_ViewSettings);
			 m_PredicatePage		 = new PredicatePage(this, m_ViewSettings);
			 m_NamespacesPage    = new NamespacesPage(this, m_ViewSettings);
			 m_EDDSourceEditor = new EDDSourceEditor();
			
			 addPage(m_GeneralPage);
			 addPage(m_DocTypePage);
			 addPage(m_DocStructurePage);
			 addPage(m_DataTypePage);
			 addPage(m_DataTypeTestPage);
			 addPage(m_PredicatePage);
			 addPage(m_NamespacesPage);
            
			 // Unlike the form pages, the text editor is added together with the editor input, and
			 // the returned tab index is needed to set its label.
			 final int iSourceIndex = addPage(m_EDDSourceEditor, getEditorInput());
			 setPageText(iSourceIndex, EDDEditorMessages.getInstance().getStaticText("EDDEditor_pagename_source")); //$NON-NLS-1$
            
			 IAction refreshAction = new Action() {
				 public void run() {
					 
					 // A prompt appears only when there are unsaved changes. Button 0 saves and
					 // then refreshes, button 1 only refreshes, and Cancel or any other return
					 // code does nothing.
					 if (EDDEditor.this.isDirty()) {
						 SsyMessageDialog dialog = new SsyMessageDialog(m_Shell, EDDEditorMessages.getInstance().getStaticText("EDDEditor_dialogtitle_reloadedd_handleunsavedchanges"), null, //$NON-NLS-1$
								 EDDEditorMessages.getInstance().getStaticText("EDDEditor_dialogmessage_reloadedd_handleunsavedchanges"), //$NON-NLS-1$
								 MessageDialog.QUESTION, 
								 new String[] { EDDEditorMessages.getInstance().getStaticText("EDDEditor_dialogbuttonlabel_reloadedd_handleunsavedchanges_save"), //$NON-NLS-1$
								   												EDDEditorMessages.getInstance().getStaticText("EDDEditor_dialogbuttonlabel_reloadedd_handleunsavedchanges_discard"), //$NON-NLS-1$
																				IDialogConstants.CANCEL_LABEL }, 
																				0);
						 int iReturnCode = dialog.open();
						 if (iReturnCode == 0) { // 'Save' was clicked
							 // refresh runs even if doSave cancelled the monitor after a failed
							 // validation or commit.
							 EDDEditor.this.doSave(actionBars.getStatusLineManager().getProgressMonitor());
							 EDDEditor.this.refresh();
						 } else if (iReturnCode == 1) { // 'Discard' was clicked
							 EDDEditor.this.refresh();
						 }
					 } else {
						 EDDEditor.this.refresh();
					 }
				}
			 };
			 // Makes this action handle the workbench Refresh command while this editor's action
			 // bars are active.
			 actionBars.setGlobalActionHandler(ActionFactory.REFRESH.getId(), refreshAction);
		} catch (PartInitException e) {
			// Pages added before the failure stay in the editor; the error is logged and also
			// shown to the user.
			LOGGER.error("Failed to open EDD editor (addpages()).", e); //$NON-NLS-1$
			SsyMessageDialog.openError(m_Shell, "PartInitException", e.getLocalizedMessage()); //$NON-NLS-1$
		}
	}

	/**
	* {@inheritDoc}
	*/
	@Override
	protected void pageChange(int iNewPageIndex) {
		// pages holds the page objects by index in the order they were added.
		Object newPage = pages.get(iNewPageIndex);
		if (newPage instanceof EDDSourceEditor) {
			// Each time the source tab is selected, the text editor is given the editor input
			// again, the same step refresh ends with, so it goes back through its document
			// provider.
			m_EDDSourceEditor.setInput(getEditorInput());
		}
		super.pageChange(iNewPageIndex);
	}

	private void refresh() {
		// BusyIndicator runs the Runnable synchronously on the UI thread under a busy cursor; the
		// pages refresh in this order and the source input is set last.
		BusyIndicator.showWhile(m_Shell.getDisplay(), new Runnable() {
			public void run() {
				m_GeneralPage.refresh();
				m_DocTypePage.refresh(true); 
				m_DocStructurePage.refresh(true);
				m_DataTypePage.refresh(); 
				m_DataTypeTestPage.refresh(true);
				m_NamespacesPage.refresh();
				m_EDDSourceEditor.setInput(EDDEditor.this.getEditorInput());
			}
		});
	}

	
	/**
	 * Returns the presenter set in init, or null before init has run.
	 */
	public DocDefPresenter getDDP(){
		return m_DocDefPresenter;
	}
}

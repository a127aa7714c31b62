package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.commons.edd.definition.predicates.TruePredicate;
import com.prironix.edp.commons.edd.readandwrite.PredicateWriter;
import com.prironix.edp.commons.edd.readandwrite.SinglePredicateReader;
import com.prironix.edp.commons.edd.readandwrite.SinglePredicateReader.PredicateSyntaxException;
import com.prironix.edp.desktop.common.PredicatesDialog;
import com.prironix.edp.desktop.eddEditor.AddPredicateTestDialog;
import com.prironix.edp.desktop.eddEditor.AddPredicateWizard;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;

/**
 * Presenter for the <code>PredicatePage</code> view.
 * 
 *
 */
public class PredicatePresenter extends AbstractPresenter implements IModelChangedListener {

	/** Page this presenter controls */
	private final IPredicatePage m_PredicatePage;

	/**
	 * Creates a new instance of the presenter.
	 * @param input The <code>IEditorInput</code>
	 * @param predicatePage The <code>IPredicatePage</code> this controls
	 */
	public PredicatePresenter(final IEditorInput input, final IPredicatePage predicatePage) {
		super(input);
		
		m_PredicatePage = predicatePage;
		
		// Registers for changes of any kind. dispose() must remove the same "any" registration, or
		// this presenter keeps receiving model events after its page is closed.
		getModel().addModelChangedListener("any", this);
	}
	
	
	/**
	 * @return Returns the selected predicate
	 */
	public NamedPredicateWrapper getActivePredicate() {
		return m_PredicatePage.getSelectedPredicate();
	}
	
	public String getActivePredicateName() {
		// Requires a selected predicate, since the name is read from the page's selection without
		// a check.
		String strName = getActivePredicate().getName();

		return strName;
	}
	
	/**
	 * Retrieves the EDDScript source of the currently selected predicate
	 * 
	 * @return The EDDScript source of the predicates
	 */
	public String getActivePredicateContent() {
		String strPredicateContent = "";
		
		// Looks the predicate up again by name, so the text comes from the definition stored in
		// the manager rather than from the page's wrapper object.
		String strPredicateName = getActivePredicate().getName();
		NamedPredicateWrapper namedPredicateWrapper = getPredicateManager().getNamedPredicate(strPredicateName);
		
		final AbstractPredicate underlyingPredicate = namedPredicateWrapper.getUnderlyingPredicate();

		// With no underlying predicate the result is an empty string. A failed serialization is
		// shown in a dialog and also yields an empty string; the exception is not passed on.
		if (null != underlyingPredicate) {
			try {
				strPredicateContent = PredicateWriter
						.serializeSinglePredicate(underlyingPredicate);
			} catch (Exception e) {
				m_PredicatePage.openErrorDialog(e.getMessage());
			}

		}
		
		return strPredicateContent;
	}

	/**
	 * Create a new predicate
	 */
	public void createPredicateAction() {	
		final AddPredicateWizard wizard = new AddPredicateWizard(this, null);
		final SSYWizardDialog dialog = new SSYWizardDialog(Display.getCurrent().getActiveShell(), wizard);

		String strNewName = null;
		
		// A name is taken only when the user confirms. Cancel leaves strNewName null, and nothing
		// is changed or marked dirty.
		if (Window.OK == dialog.open()) {
			strNewName = wizard.getNewName();
		}
		
		if (null != strNewName) {
			setDirty(true);
			
			// A new predicate starts with a TruePredicate body until the user edits it.
			final NamedPredicateWrapper namedPredicate = new NamedPredicateWrapper(getPredicateManager(), strNewName, new TruePredicate(getPredicateManager()));
			getPredicateManager().addNamedPredicate(namedPredicate);
			
			// Refresh before selecting so the new entry is already in the list.
			m_PredicatePage.refresh();
			m_PredicatePage.selectPredicate(namedPredicate);
		}

	}
	
	/**
	 * Renames a predicate
	 */
	public void renamePredicateAction() {
		final String strOldPredicateName = m_PredicatePage.getPredicateName();
		
		// The old name goes to the wizard; createPredicateAction passes null instead.
		final AddPredicateWizard wizard = new AddPredicateWizard(this, strOldPredicateName);
		final SSYWizardDialog dialog = new SSYWizardDialog(Display.getCurrent().getActiveShell(), wizard);

		String strNewName = null;
		
		if (Window.OK == dialog.open()) {
			strNewName = wizard.getNewName();
		}
		
		if (null != strNewName) {
			setDirty(true);
						
			// Looks up by the name captured before the wizard opened, not by the current
			// selection.
			final NamedPredicateWrapper namedPredicate = getPredicateManager().getNamedPredicate(strOldPredicateName);
			getPredicateManager().renameNamedPredicate(namedPredicate, strNewName);
		}
	}
	
	public PredicateManager getManager() {
		return getPredicateManager();
	}
	
	/**
	 * Removes currently selected predicate
	 */
	public void removePredicateAction() {
		if (m_PredicatePage.confirmRemovePredicate()) {
			setDirty(true);
			
			// Removes first, then resets the page input so the list no longer shows the removed
			// entry.
			getPredicateManager().removeNamedPredicate(getActivePredicate());
			m_PredicatePage.setInput(getPredicateManager());
		}
	}
	
	/**
	 * Gets called by the UI when closing the form this presenter is part of
	 */
	public void dispose() {
		getModel().removeModelChangedListener("any", this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.prironix.edp.commons.common.IModelChangedListener#modelChanged
	 * (com.prironix.edp.commons.common.ModelChangeEvent)
	 */
	@Override
	public void modelChanged(final ModelChangeEvent e) {
		// asyncExec queues the page update on the SWT UI thread, so the listener may be called
		// from any thread. The update runs after this method returns, not during it.
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				m_PredicatePage.setInput(getPredicateManager());
			}
		});

	}
	
	
	/**
	 * Verifies whether the content of the editing field is a valid EDDScript predicate.
	 * @throws Exception <code>PredicateSyntaxException</code> if either syntax errors where 
	 * discovered, or if a circular reference has been found on the active predicate. 
	 */
	public void checkChanges() throws Exception {
		String strNewContent = null;
		AbstractPredicate abstractPredicate = null;

		// Validation only: the manager is never changed here. On success the editor text is
		// replaced by the re-serialized, normalized form.
		try {
			String strTextFieldInput = m_PredicatePage.getPredicateContent();
			abstractPredicate = SinglePredicateReader
					.parseSinglePredicate(getPredicateManager(),
							strTextFieldInput);
			
			// The parsed body must not lead back, directly or through other predicates, to the
			// predicate being edited.
			if (getPredicateManager().hasCircularReference(abstractPredicate, getActivePredicateName())) {
				throw new PredicateSyntaxException(EDDEditorMessages.getInstance().getStaticText("PredicatePage_errordialog_details_circularreffound"));
			}

			strNewContent = PredicateWriter
					.serializeSinglePredicate(abstractPredicate);

			m_PredicatePage.showSuccessMessage(EDDEditorMessages.getInstance().getStaticText("PredicatePage_syntaxValidation_Success_Title"), 
					EDDEditorMessages.getInstance().getStaticText("PredicatePage_syntaxValidation_Success_Message"));
		} catch (final PredicateSyntaxException e) {
			// The error is shown and then rethrown, so callers also see the failure. Other
			// exception types propagate without a dialog.
			m_PredicatePage.openErrorDialog(e.getMessage());
			throw e;
		}

		if (null != strNewContent) {
			m_PredicatePage.setPredicateContent(strNewContent);
		}

	}
	
	/**
	 * Verifies whether the content of the editing field is a valid EDDScript predicate. If the parse was successfull,
	 * additional checks are made, to check for circular references that could be introduced by the changes. 
	 * If all checks are passed, the maintained set of predicate is updated with the validated changes.
	 * 
	 * @throws Exception Thrown by the <code>SinglePredicateReader</code>
	 * 
	 * @throws Exception
	 *             <code>PredicateSyntaxException</code> if either syntax errors where 
	 * 				discovered, or if a circular reference has been found on the active predicate. 
	 */
	public void applyChanges() throws Exception {

		String strNewContent = null;
		AbstractPredicate abstractPredicate = null;

		try {
			String strTextFieldInput = m_PredicatePage.getPredicateContent();
			abstractPredicate = SinglePredicateReader
					.parseSinglePredicate(getPredicateManager(),
							strTextFieldInput);
			
			if (getPredicateManager().hasCircularReference(abstractPredicate, getActivePredicateName())) {
				throw new PredicateSyntaxException(EDDEditorMessages.getInstance().getStaticText("PredicatePage_errordialog_details_circularreffound"));
			}

			final NamedPredicateWrapper namedPredicateWrapper = getPredicateManager().getNamedPredicate(getActivePredicateName());
			
			// Adds a new wrapper with the same name and the parsed body; the existing wrapper
			// object is not modified.
			final NamedPredicateWrapper updatedPredicate = new NamedPredicateWrapper(getPredicateManager(), namedPredicateWrapper.getName(), abstractPredicate);
			getPredicateManager().addNamedPredicate(updatedPredicate);
			
			strNewContent = PredicateWriter.serializeSinglePredicate(updatedPredicate.getUnderlyingPredicate());
			// Marked dirty only once parsing, the cycle check and the update have all succeeded.
			setDirty(true);
		} catch (final PredicateSyntaxException e) {
			m_PredicatePage.openErrorDialog(e.getMessage());
			throw e;
		}

		if (null != strNewContent) {
			m_PredicatePage.setPredicateContent(strNewContent);
		}
	}	

    /**
     * Inserts a new predicate template NamedPredicate into the current EDDScript code.
     * 
     * @param abstractPredicate <code>AbstractPredicate </code> to insert
     * 
     * @return New cursor position in the editor after the insert (end of inserted predicate)
     * 
     * @throws Exception Thrown by the <code>PredicateWriter</code>
     */
	public int addPredicateTestAction(final AbstractPredicate abstractPredicate) throws Exception {
		// Stays 0 when abstractPredicate is null, and nothing is inserted.
		int iNewCursorPosition = 0;
		
    	// Operation only makes sense with a predicate that is not null
    	if (null != abstractPredicate) {
        	String strNewTestPredicate = null;
        	try {
				strNewTestPredicate = PredicateWriter.serializeSinglePredicate(abstractPredicate);
				
				final String strOldPredicateContent = m_PredicatePage.getPredicateContent();
	    		final int iInsertPosition = m_PredicatePage.getOffset();
				
				// Splits the text at the cursor offset, which must lie within 0..length. Example:
				// text "A AND B", offset 2, inserted "X" gives "A XAND B" and cursor 3.
				StringBuilder strbuilder = new StringBuilder(strOldPredicateContent.subSequence(0, iInsertPosition));
				CharSequence strEnd= strOldPredicateContent.subSequence(iInsertPosition, strOldPredicateContent.length());
				
				strbuilder.append(strNewTestPredicate, 0, strNewTestPredicate.length());
	    		strbuilder.append(strEnd);

	    		m_PredicatePage.setPredicateContent(strbuilder.toString());
	    		
	    		iNewCursorPosition = iInsertPosition + strNewTestPredicate.length();
	    		
			} catch (final PredicateSyntaxException e) {
				m_PredicatePage.openErrorDialog(e.getMessage());
				throw e;
			}
    	}

    	return iNewCursorPosition;
	}
	
	/**
	 * @param strNewName Name of the predicate
	 * @return Returns <code>true</code> if the predicate with the provided name can be created.
	 */
	public boolean checkValidPredicate(final String strNewName) {
		// Checks only whether the name is already used; the predicate's content is not examined.
		if (null != getPredicateManager().getNamedPredicate(strNewName)) {
			//Element already exists, thus can not be created
			return false;
		}
		
		return true;
	}
	
	/**
	 * Not supported. Use instead the wizard based method <code>getNewPredicateData</code>.
	 * @return <code>null</code>
	 */
	public AbstractPredicate getNewPredicateTest() {
		return null;
	}
	/**
	 * If possible queries the user for an already existing predicate.
	 * @param namedPredicateWrapper Finds predicates which are accessable for this predicate.
	 * @return Name of the predicate selected by the user.
	 */

	public String getPredicate(NamedPredicateWrapper namedPredicateWrapper) {
		String strPredicate = null;
		
		final PredicatesDialog dialog = new PredicatesDialog(Display.getCurrent().getActiveShell(), this, namedPredicateWrapper);

		if (Window.OK == dialog.open()) {
			strPredicate = dialog.getSelectedPredicateName();
		}

		return strPredicate;
	}
	
	/**
	 * Check for a circular reference in the predicate definitions.
	 * @param strTrueForPredicate Name of the predicate to check
	 * @param predicate Predicate in which is tested
	 * @return Returns <code>true</code>, if a circular reference is discovered
	 */
	public boolean testCircularReferences(String strTrueForPredicate, NamedPredicateWrapper predicate) {
		// Resolves strTrueForPredicate by name and asks whether it leads back to the given
		// predicate.
		return getPredicateManager().hasCircularReference(getPredicateManager().getNamedPredicate(strTrueForPredicate), predicate.getName());	
	}
	
	
	/**
	 * Opens a dialog asking for a new predicate to create
	 * @return The predicate that has been created or null, if no valid predicate was selected.
	 */
	public AbstractPredicate getNewPredicateData() {
		final AddPredicateTestDialog dia = new AddPredicateTestDialog(Display.getDefault().getActiveShell(), this, getActivePredicate());

		AbstractPredicate newPredicate = null;
		
		if (Window.OK == dia.open()) {
			newPredicate = dia.getNewPredicateTest();
		}
		
		return newPredicate;
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.prironix.edp.desktop.common.presenter.AbstractPresenter#filterBy(java.lang.String, java.lang.String)
	 */
	@Override
	public void filterBy(String strLangCode, String strUsage) {
		super.filterBy(strLangCode, strUsage);
		
		// Page translations are refreshed only when a page is attached.
		if (null != m_PredicatePage) {
			m_PredicatePage.refreshTranslations();
		}
	}

}

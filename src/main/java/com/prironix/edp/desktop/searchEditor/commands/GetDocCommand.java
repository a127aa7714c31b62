package com.prironix.edp.desktop.searchEditor.commands;

import com.prironix.aps.desktop.structuredDocumentEditor.part_new.StructuredDocumentEditor_new;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.readandwrite.DocNotAvailableException;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.searchresults.model.SearchResultsModel;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.ui.dialogues.WarningDialogues;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.PlatformUI;

public class GetDocCommand {
	
	/**
	 * These are the accepted values for getDoc. Any other value finds no document and does
	 * nothing.
	 */
	public static final int
		iFIRST_DOC		= 0,
		iLAST_DOC		= 1,
		iNEXT_DOC		= 2,
		iPREVIOUS_DOC	= 3;
	
	public void getDoc(int how)
	{
		// only the structured document editor of the active page is supported
		IEditorPart editorPart = PlatformUI.getWorkbench().getActiveWorkbenchWindow().
		getActivePage().getActiveEditor();
		
		if (editorPart instanceof StructuredDocumentEditor_new)
		{
			StructuredDocumentEditor_new docEditor = (StructuredDocumentEditor_new)editorPart;
			boolean bGoTheSearchForDoc = true;
			// This cast assumes the structured editor always holds an EDPGenericEditorInput.
			EDPGenericEditorInput editorInput = (EDPGenericEditorInput) docEditor.getEditorInput();
			// the element selected when the menu was opened
			IEDNode selectedElement = docEditor.getSelectedElement();
			
			// cancel a possible direct input process
			docEditor.cancelEditing(true, false);

			/* a dirty document asks the user to save the changes, discard them
			 * or cancel this action
			 */
			if (docEditor.isDirty())
			{
				DocHasBeenChangedDialog dlg = new DocHasBeenChangedDialog(Display.getDefault().getActiveShell());
				dlg.open();
				
				// The codes are JFace button ids from the dialog: 0 is OK (labelled Yes) and 1 is
				// Cancel. No returns NO_ID (3) and so falls to the default branch.
				switch (dlg.getReturnCode()) {
					case 0:		// save doc first
						docEditor.doSave(null, false);
						break;
						
					case 1:		// cancel this action
						bGoTheSearchForDoc = false;
						break;
						
					default:	// leave document without save
						break;
				}
			}
		
			if (bGoTheSearchForDoc)
			{
				String docName = editorInput.getDocument().getRoot().getLocalName();
				String docnumber = "";
				// an original docnumber is kept in the editor input after a docnumber rename
				if (!editorInput.hasOriginalDocnumber())
				{
					// Without a docnumber element the docnumber stays "", and that value is still
					// passed to the search model.
					IEDNode docNumberElement = editorInput.getDocument().getDocNumberElement();
					if (docNumberElement != null)
						docnumber = docNumberElement.getValue();
				}
				else
					docnumber = editorInput.getOriginalDocnumber();
				
				// the search model of the current search results delivers the wanted doc
				SearchResultsModel searchModel = SearchResultsModel.getInstance();
				// Entries 0 and 1 go to the document factory, and entry 1 is also given to the new
				// editor input.
				String[] strDocInfos = null;
				
				// The title stays null only for an unknown value, and then no document infos exist
				// either, so no dialog uses it.
				String strErrorDialogTitle = null;
				switch (how)
				{
					case iFIRST_DOC 	   : strDocInfos = searchModel.getFirstDoc(docName, docnumber);
										 strErrorDialogTitle = Messages.GetDocCommand_dialogtitle_requestdoc_error_firstdoc;
										 break;
					case iLAST_DOC 		   : strDocInfos = searchModel.getLastDoc(docName, docnumber);
										 strErrorDialogTitle = Messages.GetDocCommand_dialogtitle_requestdoc_error_lastdoc;
										 break;
					case iNEXT_DOC 		   : strDocInfos = searchModel.getNextDoc(docName, docnumber);
										 strErrorDialogTitle = Messages.GetDocCommand_dialogtitle_requestdoc_error_nextdoc;
										 break;
					case iPREVIOUS_DOC	   : strDocInfos = searchModel.getPreviousDoc(docName, docnumber);
										 strErrorDialogTitle = Messages.GetDocCommand_dialogtitle_requestdoc_error_previousdoc;
										 break;
					default				   : break;
				}
							
				// open it, if there is a document info
				if (strDocInfos != null) {
					try {
						IEDPDocumentFactory documentFactory = EditorFactoryRegistry.getInstance()
								.getDocumentFactory("edp.singledoc");
						IEDPDocument docNew = null;
						// A DocNotAvailableException shows its own warning and leaves docNew null,
						// so nothing opens. Any other exception reaches the generic warning below.
						try {
							docNew = documentFactory.getDocument(strDocInfos[0], strDocInfos[1], true);
						} catch (DocNotAvailableException e) {
							WarningDialogues.showDocNotAvailable(strDocInfos[0], strDocInfos[1]);
						}
						if (docNew != null) {
							EDPGenericEditorInput editorInputNew = new EDPGenericEditorInput(docNew, strDocInfos[1]);
							
							if (selectedElement == null)
							{
								docEditor.changeEditorInput(editorInputNew);
								docEditor.expandRootAndPreSelectFirstElementInDoc();
							}
							else
							{
								// pre select the element in the new document
								docEditor.fastSelect(selectedElement, false, true);

								docEditor.changeEditorInput(editorInputNew, true);
							}
						}
					} catch (Exception e) {
						// The shell is looked up again from the active editor, not taken from the
						// local docEditor.
						MessageDialog.openWarning( PlatformUI.getWorkbench().getActiveWorkbenchWindow().
								getActivePage().getActiveEditor().getSite().getShell(), 
								strErrorDialogTitle, 
								Messages.bind(Messages.GetDocCommand_dialogmessage_requestdoc_error,
										new String[]{docName, docnumber}));
					}
					
				}
			}
		}
	}
	
	/**
	 * Asks whether the changes of the current document shall be saved.
	 */
	private class DocHasBeenChangedDialog extends Dialog
	{
	    /**
	     * Starts as Cancel, so closing the dialog through its window frame, which never calls
	     * buttonPressed, also cancels the action.
	     */
	    private int m_iReturnCode = 1;
	  

		/**
		 * Creates a new dialog under the given parent shell.
		 * 
		 * @param parentShell
		 *            the parent shell, or null to create a top-level shell
		 */
		public DocHasBeenChangedDialog(Shell parentShell)
		{
			super(parentShell);
		}

	
		/*
		 * @see Dialog#createDialogArea(Composite)
		 */
		@Override
		protected Control createDialogArea(Composite parent)
		{
			Composite composite = (Composite)super.createDialogArea(parent);

			Label label = new Label(composite, SWT.WRAP);
			label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
			label.setText(Messages.GetDocCommand_dialoglabel_docchanged_warndirtydoc);
			
			return composite;
		}
			
		/*
		 * @see Dialog#createButtonsForButtonBar(Composite)
		 */
		protected void createButtonsForButtonBar(Composite parent)
		{
			createButton(parent, IDialogConstants.OK_ID, IDialogConstants.YES_LABEL, true);
			createButton(parent, IDialogConstants.NO_ID, IDialogConstants.NO_LABEL, false);
			createButton(parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false);
		}

	    /*
	     * @see org.eclipse.jface.dialogs.Dialog#getInitialSize()
	     */
	    protected Point getInitialSize() {    	
	    	// These are dialog units, converted to pixels from the font metrics, so the dialog
	    	// scales with the font size.
	    	final int	PREFERRED_DEFAULT_WIDTH		= 340;
	    	final int	PREFERRED_DEFAULT_HEIGHT	= 90;
	        int dlgWidth 	= PREFERRED_DEFAULT_WIDTH;
	        int dlgHeight	= PREFERRED_DEFAULT_HEIGHT;
	        
	        dlgWidth 	= convertHorizontalDLUsToPixels(dlgWidth);
	        dlgHeight	= convertVerticalDLUsToPixels(dlgHeight);
	        
	        return new Point(dlgWidth, dlgHeight);
	     }
	   
	    @Override
	    protected void configureShell(Shell shell){
	    	super.configureShell(shell);
	    	shell.setText(Messages.GetDocCommand_dialogshelltitle);
	    }
	    
		// the "No" button closes the dialog like cancel but keeps its own return code
		@Override
		protected void buttonPressed(int buttonId) {
		    // The raw id is stored before the remapping below, so callers still see NO_ID.
		    m_iReturnCode = buttonId;
			if (buttonId == IDialogConstants.NO_ID)
				buttonId = IDialogConstants.CANCEL_ID;
			super.buttonPressed(buttonId);
		}

	    /**
	     * This overrides the Window return code, so callers see the pressed button id rather than
	     * the code set by closing.
	     */
	    public int getReturnCode()
	    {
	    	return m_iReturnCode;
	    }
		
	
	}

}

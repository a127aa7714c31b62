/*
 * Shows a modal, resizable dialog with a label naming one CSV column above a tree chooser of the
 * nodes of one document definition, so the user can pick the node that column maps to. The dialog
 * area is built label first, then tree; the tree is filled by looking up the definition by ID,
 * then the given element name is preselected. OK or a double-click in the tree closes the dialog,
 * and the caller then reads the choice through getSelectedNode. restoreDialogState and
 * persistDialogState save the chooser's layout under one fixed key and rely on the tree row having
 * been built.
 */
package com.prironix.edp.desktop.wizards.docimport.csv;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.wizards.WizardMessages;
import com.prironix.edp.ui.widgets.eddElementChooser.EddElementChooser;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * Display a dialog to select EDD node for a given document definition and CSV column
 */
public class SelectEddNodeDialog extends SsyTitleAreaDialog
{
    /**
     * Both texts are looked up once, when the class is loaded.
     */
    private static final String DIALOG_MESSAGE =  WizardMessages.getInstance().getStaticText("SelecetEddNodeDialog_dialog_msg");
    private static final String DIALOG_TITLE = WizardMessages.getInstance().getStaticText("SelecetEddNodeDialog_dialog_title");
    /**
     * Restore and persist use this same key, so saved layout is found again.
     */
    private static final String VIEW_SETTINGS_CTW_KEY = "EDDNodeCTW";
    
    private final String m_strCsvColumn;
    private final String m_strElementName;  // node initially selected in the tree
    private final String m_strDocDefID;
    
    private EddElementChooser m_eddElementChooser;
    
    /**
     * strDocDefID picks the definition shown in the tree; strElementName is the node selected when
     * it opens.
     */
    public SelectEddNodeDialog(Shell parentShell, String strCsvColumn, String strDocDefID, String strElementName)
	{
		super(parentShell);;
		setShellStyle(
			      SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL
			          | SWT.RESIZE | getDefaultOrientation());
		
		m_strCsvColumn = strCsvColumn;
		m_strElementName = strElementName;
		m_strDocDefID = strDocDefID;
	}
    
    @Override
    protected Point getInitialSize()
    {
        // Dialog units scale with the dialog font, so the 340 by 225 unit start size grows with
        // larger fonts.
        final int iPixelHorizontal = this.convertHorizontalDLUsToPixels( 340 );
        final int iPixelVertical   = this.convertVerticalDLUsToPixels( 225 );
        
        return new Point( iPixelHorizontal, iPixelVertical );
    }
    
    @Override
    protected void configureShell( final Shell newShell )
    {
        super.configureShell( newShell );
        newShell.setText( SelectEddNodeDialog.DIALOG_TITLE );
    }
    
    @Override
    protected void okPressed()
    {
    	// Double-clicking a tree node also arrives here, through buttonPressed with the OK id.
    	super.okPressed();
    }
    
    /**
     * create the main section in which the controls will be arranged.
     */
    @Override
    protected Control createDialogArea( final Composite parent )
    {
        final Composite cpDialogArea = new Composite( parent, SWT.NONE );
        cpDialogArea.setLayout( new GridLayout( 1, false ) );
        cpDialogArea.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, true ) );
        
        // In the one-column grid, rows stack in creation order, so the column label sits above the
        // tree.
        createCSVLabelRow(cpDialogArea);
        
        createTreeRow(cpDialogArea);
        
        return cpDialogArea;
    }
    
    
    /**
     * Show the title, message and the icon.
     * 
     * see also createDialogArea()
     */
    @Override
    protected Control createContents( final Composite cmpParent )
    {
        // Title, message and image are set after the superclass call, because the title area
        // controls only exist once it has run.
        final Control c = super.createContents( cmpParent );
        
        setTitle( SelectEddNodeDialog.DIALOG_TITLE );
        setMessage( SelectEddNodeDialog.DIALOG_MESSAGE );
        setTitleImage( EDPImageRegistry.getInstance().getImage( "wizardImportIconCsv" ) );
        
        return c;
    }
    
    @Override
    protected void createButtonsForButtonBar( final Composite parent )
    {
        // create Ok and Cancel Button initially
        createButton( parent, IDialogConstants.OK_ID, IDialogConstants.OK_LABEL, false );
        createButton( parent, IDialogConstants.CANCEL_ID, IDialogConstants.CANCEL_LABEL, false );
    }
    
    /**
     * Restores the dialog settings of the views layout (e.g. the tree columns) from the given settings.
     * 
     * @param ssyDialogSettings to restore the settings from
     */
    protected void restoreDialogState( final ISsyViewSettings ssyDialogSettings )
    {
    	// Throws if the tree row has not been created yet, since the chooser field is still null
    	// then.
    	m_eddElementChooser.restoreViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
    }
    
    /**
     * Stores the current dialog settings of the views layout (e.g. the tree columns) in the given settings.
     * 
     * @param ssyDialogSettings to store the settings to
     * @see ISsyViewSettings
     */
    protected void persistDialogState( final ISsyViewSettings ssyDialogSettings )
    {
    	m_eddElementChooser.persistViewSettings(ssyDialogSettings, VIEW_SETTINGS_CTW_KEY);
    }

	private void createTreeRow(Composite container)
	{
		m_eddElementChooser = new EddElementChooser(container, SWT.NONE);
		m_eddElementChooser.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		//fill the thing
		
		//use a DocType Requester to execute it in a runnable
		DocTypeNodeRequester requester = new DocTypeNodeRequester();
		// showWhile runs the requester at once on this thread with a busy cursor, so its result is
		// ready on the next line.
		BusyIndicator.showWhile(Display.getDefault(), requester);
		m_eddElementChooser.setDocType(requester.getDocDef());		
		
		// Selection comes after setDocType, because the node to select has to be in the tree
		// first.
		m_eddElementChooser.selectNode(m_strElementName);
		
		m_eddElementChooser.setDoubleClickListener(new IDoubleClickListener()
		{
			@Override
			public void doubleClick(DoubleClickEvent evt)
			{
				// Treats a double-click like pressing OK.
				buttonPressed(IDialogConstants.OK_ID);				
			}
		});
	}

	/**
	 * Holds the looked-up definition, because a Runnable's run method cannot return a value.
	 */
	private class DocTypeNodeRequester implements Runnable
	{
		private DocumentDefinition m_docDef;

		@Override
		public void run()
		{
			m_docDef = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDef(m_strDocDefID);
		}

		public DocumentDefinition getDocDef()
		{
			return m_docDef;
		}		
	}
	
	private void createCSVLabelRow(Composite container)
	{
		final Label lblCsvColumn = new Label(container, SWT.NONE);
		// The column name is passed as the message argument.
		lblCsvColumn.setText(WizardMessages.getInstance().getStaticText("SelecetEddNodeDialog_tablerow_csv_column", new Object[]{m_strCsvColumn}));
	}

	public IEDDNode getSelectedNode()
	{
		// Reads the chooser's current selection, so the result reflects the tree at the time of
		// the call.
		return m_eddElementChooser.getSelectedIEDDNode();
	}
}

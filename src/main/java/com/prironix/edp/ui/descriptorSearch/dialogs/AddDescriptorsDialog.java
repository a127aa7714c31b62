/*
 * Lets the user type descriptors one per line and send them to DescriptorSearchModel as accepted
 * or rejected for a chosen index. Without an index from the caller, a button opens
 * ChooseIndexDialog to pick one; otherwise the given index is fixed. createContents lets the
 * superclass build the controls through createDialogArea and only then calls initListeners,
 * because the listeners and the enablement check use those fields. Accept and Reject stay disabled
 * until an index is set and the text is non-empty. Each action collects the lines into a set,
 * checks that every entry encodes in CP1252, calls the model and reports the result
 * asynchronously.
 */
package com.prironix.edp.ui.descriptorSearch.dialogs;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.ejeconfig.indexing.IndexUtils;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.ui.core.UIImageRegistry;
import com.prironix.edp.ui.descriptorSearch.DescriptorSearchMessages;
import com.prironix.edp.ui.descriptorSearch.view.provider.DescriptorSearchModel;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class AddDescriptorsDialog extends SsyTitleAreaDialog
{
	// Identifier of the close button
	public static final int CLOSE_ID = 30;
	
	// Private members: Controls
	private Button m_btnChooseIndex;
	private Text m_txtDescriptorsList;
	
	// Private members: Toolbar items
	private ToolItem m_tiAccept;
	private ToolItem m_tiReject;

	/** Flag whether the user is allowed to choose the index at this dialog. */
	private final boolean m_bIndexChoosable;
	
	/** The selected index */
	private ClientIndexInfo m_selectedIndex;
	
	// Public methods: Constructor-Methods
	
	public AddDescriptorsDialog( Shell a_parentShell )
	{
		// A null index makes the index choosable inside the dialog.
		this(a_parentShell, null);
	}
	
	public AddDescriptorsDialog( Shell a_parentShell, ClientIndexInfo a_selectedIndex )
	{
		super(a_parentShell);
		
		this.setShellStyle(SWT.CLOSE | SWT.BORDER | SWT.RESIZE | SWT.APPLICATION_MODAL);
		
		// True only when no index was given; both createDialogArea and initListeners check it
		// before touching m_btnChooseIndex, which exists only in that case.
		m_bIndexChoosable = (a_selectedIndex == null);
		m_selectedIndex = a_selectedIndex;
	}
	
	
	// Public and protected methods: Overwritten Super class methods - Dialog composition, basic dialog functionality, setting dialog properties
	
	@Override
	protected Control createContents(Composite a_cmpParent)
	{
		// The superclass builds the dialog area and button bar here, so the control fields are
		// non-null only after this call and initListeners must run after it.
		Control c = super.createContents(a_cmpParent);

		this.setTitle(DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_TitleArea_Title"));
		this.setMessage(DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_TitleArea_Message"));
		this.setTitleImage( UIImageRegistry.getInstance().getImage("dialog.addDescriptor.titleArea") );
		
		this.initListeners();
		
		return c;
	}
	
	private void initListeners()
	{
		// Sets the starting state: the text is still empty, so both actions begin disabled even
		// when an index was passed in.
		this.updateActionsEnablment();
		
		if ( m_bIndexChoosable )
		{
			m_btnChooseIndex.addSelectionListener(
				new SelectionAdapter() {
					public void widgetSelected( SelectionEvent se )
					{
						// The picker is seeded with the current selection, which is null until the
						// user has chosen once.
						ChooseIndexDialog indexDialog = new ChooseIndexDialog(AddDescriptorsDialog.this.getParentShell(), m_selectedIndex, true);
						if ( indexDialog.open() == Window.OK )
						{
							m_selectedIndex = indexDialog.getSelectedIndex();
							// Replaces the initial label, which starts with a space, with the
							// chosen index's display name followed by " ...".
							m_btnChooseIndex.setText( m_selectedIndex.getDisplayName() + " ..." );

							updateActionsEnablment();
						}
					}
				});
		}
		
		m_txtDescriptorsList.addModifyListener(
			new ModifyListener() {
				public void modifyText( ModifyEvent me )
				{
					// Every edit re-evaluates enablement, so emptying the field disables both
					// actions again.
					updateActionsEnablment();
				}
			});
	
		m_tiAccept.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent se)
				{
					// Duplicates and blank lines are already removed here, so validation and the
					// model see distinct, non-empty entries.
					Set<String> descriptors = getDescriptors();
					if ( validateDescriptors(descriptors) )
					{
						// On success the count shown is the number of distinct descriptors sent,
						// e.g. lines "a", "a", "b" report 2; on a false result the text is kept so
						// the user can retry.
						boolean bResult = DescriptorSearchModel.getInstance().acceptDescriptors(m_selectedIndex, descriptors);
						if ( bResult )
						{
							clearDescriptorTextField();
							showAcceptSuccessMessage(descriptors.size());
						}
						else
						{
							showServerErrorMessage();
						}
					}
				}
			});
		
		m_tiReject.addSelectionListener(
			new SelectionAdapter() {
				public void widgetSelected(SelectionEvent se)
				{
					Set<String> descriptors = getDescriptors();
					if ( validateDescriptors(descriptors) )
					{
						// Same flow as accept, calling rejectDescriptors instead.
						boolean bResult = DescriptorSearchModel.getInstance().rejectDescriptors(m_selectedIndex, descriptors);
						if ( bResult )
						{
							clearDescriptorTextField();
							showRejectSuccessMessage(descriptors.size());
						}
						else
						{
							showServerErrorMessage();
						}
					}
				}
			});
	}

	private void showAcceptSuccessMessage( final int iCount )
	{
		// asyncExec queues the message box on the UI thread to run after the current listener
		// returns, instead of opening it inside the event handler.
		Display.getDefault().asyncExec(new Runnable() {
			public void run()
			{
				SsyMessageDialog.openInformation(AddDescriptorsDialog.this.getParentShell(), 
						DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Info_Context_Title"), 
						DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Info_Accept_Success_Message", new Object[] { iCount } ));
			}
		});
	}
	
	private void showRejectSuccessMessage( final int iCount )
	{
		Display.getDefault().asyncExec(new Runnable() {
			public void run()
			{
				SsyMessageDialog.openInformation(AddDescriptorsDialog.this.getParentShell(), 
						DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Info_Context_Title"), 
						DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Info_Reject_Success_Message", new Object[] { iCount } ));
			}
		});
	}
	
	private void showServerErrorMessage()
	{
		Display.getDefault().asyncExec(new Runnable() {
			public void run()
			{
				SsyMessageDialog.openInformation(AddDescriptorsDialog.this.getParentShell(), 
						DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Info_Context_Title"), 
						DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_ServerError_Message"));
			}
		});
	}
	
	private void clearDescriptorTextField()
	{
		Display.getDefault().asyncExec(new Runnable() {
			public void run()
			{
				// Setting empty text fires the modify listener, which disables both actions.
				m_txtDescriptorsList.setText("");
			}
		});
	}
	
	private boolean validateDescriptors( Set<String> a_descriptors )
	{
		// Stops at the first entry that fails and names it; since the set is a HashSet, which
		// failing entry is reported first does not follow input order.
		for ( String strDesc : a_descriptors )
		{
			if ( !isDescriptorCP1252Compatible(strDesc) )
			{
				SsyMessageDialog.openInformation(getParentShell(), 
						DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Info_Context_Title"), 
						DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Error_DescriptorCouldNotBeEncodedInCP1252_Message", new Object[] { strDesc }));
				
				return false;
			}
		}
		
		return true;
	}
	
	private boolean isDescriptorCP1252Compatible( String a_strDescriptor )
	{
		// Encode the given descriptor in CP1252 encoding
		if ( IndexUtils.getWin1252EncodedDesc(a_strDescriptor, true) != null )
		{
			return true;
		}
		
		return false;
	}
	
	@Override
	protected Control createDialogArea(Composite a_cmpParent)
	{
		// Every control below is added to this composite.
		Composite cmpContent = createCompositeMain(a_cmpParent, false);
		
		// Button for choosing an index, if the client is allowed to choose the index by itself
		if ( m_bIndexChoosable )
		{
			// Created only when the index is choosable; the listener for it is added under the
			// same condition.
			m_btnChooseIndex = new Button(cmpContent, SWT.PUSH);
			m_btnChooseIndex.setAlignment(SWT.LEFT);
			m_btnChooseIndex.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
			m_btnChooseIndex.setText(" " + DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_ChooseIndex_ButtonLabel"));
		}
		
		// Toolbar with all actions
		ToolBar toolbar = new ToolBar(cmpContent, SWT.FLAT | SWT.RIGHT | SWT.HORIZONTAL);
		toolbar.setLayoutData( new GridData( SWT.FILL, SWT.CENTER, true, false ) );
		// Creates the Accept and Reject items here so they exist before initListeners enables or
		// disables them.
		this.fillToolbarActions(toolbar);
		
		// Text field for inserting the descriptors (one descriptor per line)
		m_txtDescriptorsList = new Text(cmpContent, SWT.MULTI | SWT.BORDER | SWT.V_SCROLL);
		m_txtDescriptorsList.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
		
		return cmpContent;
	}
	
	private void updateActionsEnablment()
	{
		boolean bIndexSelected = m_selectedIndex != null;
		// Only an empty string counts as missing, so whitespace-only text enables the actions and
		// lines such as "  " reach getDescriptors as descriptors.
		boolean bDescriptorsGiven = !m_txtDescriptorsList.getText().isEmpty();
		
		boolean bEnable = bIndexSelected && bDescriptorsGiven;
		
		m_tiAccept.setEnabled(bEnable);
		m_tiReject.setEnabled(bEnable);
	}
	
	
	private void fillToolbarActions( ToolBar a_toolbar )
	{
		// Accept the entered descriptors
		m_tiAccept = new ToolItem(a_toolbar, SWT.PUSH);
		m_tiAccept.setText(DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Action_Accept") );
		m_tiAccept.setImage(UIImageRegistry.getInstance().getImage("view.descList.button.accept") );

		// Reject the entered descriptors
		m_tiReject = new ToolItem(a_toolbar, SWT.PUSH);
		m_tiReject.setText(DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Action_Reject") );
		m_tiReject.setImage(UIImageRegistry.getInstance().getImage("view.descList.button.reject") );
	}
	
	@Override
	protected void configureShell( Shell a_newShell )
	{
		super.configureShell(a_newShell);
		
		a_newShell.setText( DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_ShellTitle") );
		// The shell cannot be shrunk below its starting size of 350 by 300 dialog units.
		a_newShell.setMinimumSize(this.getInitialSize());
	}
	
	@Override
	protected void createButtonsForButtonBar(Composite a_cmpParent)
	{
		// The only button in the button bar, marked as the default button.
		createButton(a_cmpParent, CLOSE_ID, DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_CloseButton_Label"), true);
	}

	@Override
	protected void buttonPressed(int iButtonId)
	{
		boolean bExecuteButtonPressed = true;
		
		// Any remaining text triggers a confirmation; answering no leaves the dialog open and the
		// text untouched.
		if ( !m_txtDescriptorsList.getText().isEmpty() )
		{
			bExecuteButtonPressed = SsyMessageDialog.openQuestion(getParentShell(),
					DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Question_ExistingDescriptorsOnClose_Title"),
					DescriptorSearchMessages.getInstance().getStaticText("AddDescriptorsDialog_Question_ExistingDescriptorsOnClose_Message"));
		}
		
		if ( bExecuteButtonPressed )
		{
			// Hands Window.OK to the superclass whatever id arrived, so the close button and any
			// other button id end the same way.
			super.buttonPressed(Window.OK);
		}
	}
	
	/**
	 * Nothing is restored here or saved in persistDialogState; every opening starts with an empty
	 * text field.
	 */
	@Override
	protected void restoreDialogState( ISsyViewSettings a_ssyDialogSettings )
	{
	}

	@Override
	protected void persistDialogState( ISsyViewSettings a_ssyDialogSettings )
	{
	}


	@Override
	protected Point getInitialSize()
	{
		// Dialog units are converted to pixels from the dialog font's metrics, so the size scales
		// with that font.
		return new Point( convertHorizontalDLUsToPixels(350), 
                          convertVerticalDLUsToPixels(300) );
	}


	// Private methods: Helper methods
	
	/**
	 * Get the List of descriptors that contains the descriptor to be added
	 * 
	 * @return A set containing the descriptors
	 */
	private Set<String> getDescriptors()
	{
		Set<String> descriptors = new HashSet<>();
		
		String strText = m_txtDescriptorsList.getText();
		
		// String.split treats the separator as a regular expression and drops trailing empty
		// strings; text "a", "", "b" on three lines yields "a", "" and "b" before filtering.
		String[] splittedText = strText.split( ISystemProperties.LINE_SEPARATOR );
		for ( String curString : splittedText )
		{
			// Removes the empty entries left by consecutive separators.
			if ( !curString.isEmpty() )
			{
				// The HashSet discards repeated lines, so entering one descriptor twice sends it
				// once.
				descriptors.add(curString);
			}
		}
		
		return descriptors;
	}
}

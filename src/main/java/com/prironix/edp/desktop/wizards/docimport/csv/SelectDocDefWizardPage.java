package com.prironix.edp.desktop.wizards.docimport.csv;

import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.wizards.WizardMessages;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;

import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

/**
 * Implementation of the page for selecting the document definition or create a
 * new document definition.
 */
public class SelectDocDefWizardPage extends WizardPage
{
	private static final String PAGE_NAME = "SelectDocDefWizardPage";

	// UI controller to display EDD Document Definitions in ComboBox.
	private Combo m_cmbDocDefs;
	private Text m_txtInputDocDef;

	/**
	 * Maps each combo label to its document definition ID.
	 */
	private final Map<String,String> m_ComboValues;
	
	protected SelectDocDefWizardPage()
	{
		super(PAGE_NAME);
		setTitle(WizardMessages.getInstance().getStaticText("SelectDocDefWizardPage_page_title"));
		setDescription(WizardMessages.getInstance().getStaticText("SelectDocDefWizardPage_page_description"));
		m_ComboValues = new HashMap<String, String>();
	}

	@Override
	public void createControl(final Composite parent)
	{
	    final Composite cpMainArea = new Composite( parent, SWT.NONE );
	    final GridLayout gridLayout = new GridLayout();
	    gridLayout.numColumns=1;
	    cpMainArea.setLayout(gridLayout);
	    
	    setControl( cpMainArea );
	    
	    // Both radio buttons share cpMainArea, so SWT keeps them mutually exclusive. Selecting one
	    // deselects the other, and both listeners fire.
	    createEddRadioRow(cpMainArea);
	    
	    createComboDocDefsRow(cpMainArea);
	    
	    createEmptyRow(cpMainArea);

	    createInputRadioRow(cpMainArea);
	    
	    createInputDocDef(cpMainArea);
	}

	private void createInputDocDef(Composite container)
	{
		m_txtInputDocDef = new Text(container, SWT.BORDER);
		m_txtInputDocDef.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		m_txtInputDocDef.setEditable(true);
		//this one is disabled by default, not the combo
		m_txtInputDocDef.setEnabled(false);
		
		// Checks the name again on every key release, so the message and page completion follow
		// the text as it is typed.
		m_txtInputDocDef.addKeyListener(new KeyAdapter()
		{
			@Override
			public void keyReleased(KeyEvent keyEvent)
			{
				checkDocDefInput();
			}
		});
	}

	private void createInputRadioRow(Composite container)
	{
		Button btnInputRadio = new Button(container, SWT.RADIO);
		btnInputRadio.setText(WizardMessages.getInstance().getStaticText("SelectDocDefWizardPage_btn_radio_newdocdef_label"));
		
		btnInputRadio.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				m_txtInputDocDef.setEnabled(((Button)e.getSource()).getSelection());
				// Runs on both select and deselect, so switching back to the combo clears an
				// earlier error and marks the page complete again.
				checkDocDefInput();
			}
		});
	}

	private void createEmptyRow(Composite container)
	{
		// An empty label acts as a spacer row in the single-column grid.
		new Label(container, SWT.NONE);
	}

	private void createComboDocDefsRow(Composite container)
	{
		m_cmbDocDefs = new Combo(container, SWT.READ_ONLY);
		m_cmbDocDefs.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

		List<DocumentDefinition> lDocDefs = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDefs();
		for (DocumentDefinition curDocDef : lDocDefs)
		{
			String strLabel = curDocDef.getLabel() + " ("+curDocDef.getID()+")";
			String strIndex = curDocDef.getID();
			// Maps the shown label to the ID, e.g. label "Order" with ID "ord" gives key "Order
			// (ord)" and value "ord". getDocDefID depends on this map to turn the combo text back
			// into an ID.
			m_ComboValues.put(strLabel, strIndex);
			m_cmbDocDefs.add(strLabel);
		}
		
		//Select first entry
		m_cmbDocDefs.select(0);
	}

	private void createEddRadioRow(Composite container)
	{
		Button btnEddRadio = new Button(container, SWT.RADIO);
		btnEddRadio.setText(WizardMessages.getInstance().getStaticText("SelectDocDefWizardPage_btn_radio_docdef_label"));
		
		//This one is default enabled, not the Text field!
		btnEddRadio.setSelection(true);
		btnEddRadio.addSelectionListener(new SelectionAdapter()
		{
			public void widgetSelected(SelectionEvent e)
			{
				m_cmbDocDefs.setEnabled(((Button)e.getSource()).getSelection());
			}
		});
	}
	
	/**
	 * Check if the user has input a correct name for a new document definition and display the error message if incorrect
	 */
	private void checkDocDefInput() 
	{
		Matcher m = IEDDNode.XML_LOCALNAME_PATTERN.matcher(m_txtInputDocDef.getText());

		// Checks run in order: pattern, then empty text, then duplicates. The zero-length message
		// only shows if the pattern accepts an empty string. Every branch needs the text field
		// enabled, so with the existing-definition radio chosen the page is always complete.
		if (!m.matches() && m_txtInputDocDef.getEnabled())
		{
			setMessage(WizardMessages.getInstance().getStaticText("SelectDocDefWizardPage_error_docdefname_not_valid"), IMessageProvider.ERROR);
			setPageComplete(false);
		}
		else if (m_txtInputDocDef.getText().length() == 0 && m_txtInputDocDef.getEnabled())
		{
			setMessage(WizardMessages.getInstance().getStaticText("SelectDocDefWizardPage_error_docdefname_length_zero"), IMessageProvider.ERROR);
			setPageComplete(false);
		}
		else if (m_txtInputDocDef.getEnabled() && checkInputEddDocDefs())
		{
			setMessage(WizardMessages.getInstance().getStaticText("SelectDocDefWizardPage_error_docdef_already_exists"), IMessageProvider.ERROR);
			setPageComplete(false);			
		}
		else
		{
			setMessage(null);
			setPageComplete(true);
		}
	}

	/**
	 * Check if the user input of a document definition name is already defined in the local EDD definition
	 */
	private boolean checkInputEddDocDefs()
	{
		boolean bRes = false;
		List<DocumentDefinition> lDocDefs = EDDProvider.getInstance().getEDD().getDocDefManager().getDocDefs();
		for (DocumentDefinition curDocDef : lDocDefs) 
		{
			// Names are compared to each definition's root local name, not its ID, and case is
			// ignored, so "Order" clashes with an existing "order". The loop does not stop at the
			// first match.
			if (curDocDef.getDocRoot().getLocalName().compareToIgnoreCase(m_txtInputDocDef.getText()) == 0)
			{
				bRes = true;
			}
		}
		return bRes;
	}

	/**
	 * Check if a new document definition is to create.
	 * @return true if a new document definition is to create, false otherwise
	 */
	public boolean createNewDocDef()
	{
		boolean bRes = false;
		// Whether a new definition is wanted is read from the text field's enabled state, which
		// follows the second radio button.
		bRes = m_txtInputDocDef.getEnabled();
		return bRes;
	}
	
	/**
	 * Get the name of the document definition depending on the user selection.
	 * Depending on which radio button is selected, either the entered or the selected name is returned.
	 * @see IEDDNode#XML_LOCALNAME_PATTERN
	 * @return the entered or the selected name of the document definition depending on the user selection
	 */
	public String getDocDefID()
	{
		String strRes = null;
		
		if (m_txtInputDocDef.getEnabled())
		{
			strRes = m_txtInputDocDef.getText();
		}
		else
		{
			// Converts the selected label back to its ID using the map filled in
			// createComboDocDefsRow.
			strRes = m_ComboValues.get(m_cmbDocDefs.getText());
		}
		return strRes;
	}
}

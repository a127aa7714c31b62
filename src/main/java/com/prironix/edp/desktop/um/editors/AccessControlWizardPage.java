/*
 * Wizard page with one labeled text field for a directory name, checked on every edit. The modify
 * listener keeps the page incomplete and shows an error while the name is blank or contains a
 * slash. Otherwise it clears the error and marks the page complete, and the owning wizard reads
 * the entered text through getNodeName.
 */
package com.prironix.edp.desktop.um.editors;

import com.prironix.edp.desktop.um.Messages;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AccessControlWizardPage extends WizardPage implements IWizardPage {

	private static final String TITLE =
			Messages.getInstance().getStaticText("AccessControlWizardPage_wizardtitle");
	private static final String LABEL_NAME =
			Messages.getInstance().getStaticText("AccessControlWizardPage_label_directory");
	private static final String ERRORMESSAGE_EMPTYNAME =
			Messages.getInstance().getStaticText("AccessControlWizardPage_wizardmessage_emptydirectoryname");
	private static final String ERRORMESSAGE_INVALIDDIRNAME =
			Messages.getInstance().getStaticText("AccessControlWizardPage_wizardmessage_invaliddirectoryname");

	
	private Composite m_Container;
	private Text m_TextName;
	

	protected AccessControlWizardPage () {
		super(TITLE);
	}


	/**
	 * Reads the text widget directly, so it may only be called after createControl has built it.
	 */
	public String getNodeName () {
		return m_TextName.getText();
	}

	
    @Override
    public void createControl (final Composite parent) {

    	setTitle(TITLE);
    	setMessage(Messages.getInstance().getStaticText("AccessControlWizardPage_wizardmessage"));
    	
        m_Container = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout();
        layout.numColumns = 2;
        m_Container.setLayout(layout);

        final Label name = new Label(m_Container, SWT.NONE);
        name.setText(LABEL_NAME);
        
        m_TextName = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
        m_TextName.setText("");
        final GridData fillHorizontalData = new GridData(GridData.FILL_HORIZONTAL);
        m_TextName.setLayoutData(fillHorizontalData);

        setControl(m_Container);
        
        // Starts incomplete because the field is empty and no modify event has fired yet, so
        // Finish stays disabled until the user types.
        setPageComplete(false);

        m_TextName.addModifyListener(new ModifyListener() {
			public void modifyText(final ModifyEvent evt) {
				final String strName = m_TextName.getText();
				// The blank check trims the text, so "  " counts as empty. " a " passes and is
				// returned untrimmed by getNodeName.
				if (strName.trim().isEmpty()) {
					setPageComplete(false);
					setErrorMessage(ERRORMESSAGE_EMPTYNAME);
				} else if (strName.contains("/")) {
					setPageComplete(false);
					setErrorMessage(ERRORMESSAGE_INVALIDDIRNAME);
				} else {
					setPageComplete(true);
					// Passing null removes any error message shown before.
					setErrorMessage(null);
				}
			}
        });

    }


	/**
	 * Returns the composite that was passed to setControl, or null before createControl has run.
	 */
	public Control getControl () {
		return m_Container;
	}

}

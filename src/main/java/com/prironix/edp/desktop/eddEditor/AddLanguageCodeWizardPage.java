/*
 * Lets the user pick one ISO language from a read-only combo and reports its code. The constructor
 * builds two parallel arrays from Locale.getISOLanguages, one with display texts and one with
 * lowercase codes, so the combo index selects the code. The preselected entry and each later
 * selection are checked by the presenter. An IllegalArgumentException from that check becomes a
 * warning and blocks completion.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.GeneralPresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.Locale;

import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public class AddLanguageCodeWizardPage extends WizardPage implements	IWizardPage
{
	private final static String	PAGENAME	= "Neue Sprache auswählen";               //$NON-NLS-1$
	private final GeneralPresenter		m_GeneralPresenter;
	private Combo								m_ComboLangCode;
	/**
	 * m_strLanguages and m_strLangCodes have equal length and share indices: entry i of one
	 * describes entry i of the other, matching the order of the combo items.
	 */
	private final String[]						m_strLanguages;
	private final String[]						m_strLangCodes;

	private Composite							m_Container;

	public AddLanguageCodeWizardPage(GeneralPresenter generalPresenter)
	{
		super(PAGENAME);

		setTitle(EDDEditorMessages.getInstance().getStaticText("AddLanguageCodeWizardPage_wizardpagetitle")); //$NON-NLS-1$
		setMessage(EDDEditorMessages.getInstance().getStaticText("AddLanguageCodeWizardPage_wizardpagemessage")); //$NON-NLS-1$
		setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("language_add")); //$NON-NLS-1$
		setControl(m_ComboLangCode);

		m_GeneralPresenter = generalPresenter;
		
		String[] strISOLanguages = Locale.getISOLanguages();
		int iLength = strISOLanguages.length;
		m_strLanguages = new String[iLength];
		m_strLangCodes = new String[iLength];
		for(int iCount = 0; iCount < iLength; iCount++)
		{
			Locale locale = new Locale(strISOLanguages[iCount]);
			m_strLangCodes[iCount] = locale.getLanguage().toLowerCase();
			// The display text is the German language name followed directly by the code in
			// parentheses; for the code "fr" it is the German name plus "(fr)", with no space
			// between.
			m_strLanguages[iCount] = locale.getDisplayName(Locale.GERMAN) + "(" + m_strLangCodes
					[iCount] + ")"; //$NON-NLS-1$
		}
	}

	public String getLanguageCode()
	{
		// Uses the combo index directly as the array index. createControl selects entry 0, so an
		// index is available once the controls exist.
		return m_strLangCodes[m_ComboLangCode.getSelectionIndex()];
	}

	@Override
	public void createControl(Composite parent)
	{
		m_Container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		m_Container.setLayout(layout);
		
		GridData fillHorizontalData = new GridData(GridData.FILL_HORIZONTAL);

		Label langCodeLabel = new Label(m_Container, SWT.NONE);
		langCodeLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddLanguageCodeWizardPage_label_language")); //$NON-NLS-1$

		m_ComboLangCode = new Combo(m_Container, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboLangCode.setLayoutData(fillHorizontalData);
		m_ComboLangCode.setItems(m_strLanguages);
		// Preselecting the first entry gives getLanguageCode an index to read from the start.
		m_ComboLangCode.select(0);

		m_ComboLangCode.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				setPageComplete();
			}
		});

		setControl(m_Container);

		// Checks the preselected entry at once, so the page opens with a matching completion state
		// and message.
		setPageComplete();
	}

	@Override
	public Control getControl()
	{
		return m_Container;
	}

	private void setPageComplete()
	{
		try
		{
			// A normal return means the presenter accepts the code; it signals rejection by
			// throwing IllegalArgumentException, whose localized message is shown as a warning.
			m_GeneralPresenter.checkValidLanguageCode(getLanguageCode());
			//Alles ok
			setPageComplete(true);
			// Restores the default instruction text and replaces any earlier warning.
			setMessage(EDDEditorMessages.getInstance().getStaticText("AddLanguageCodeWizardPage_wizardpagemessage")); //$NON-NLS-1$
		}
		catch (IllegalArgumentException argExc)
		{
			setPageComplete(false);
			setMessage(argExc.getLocalizedMessage(), WizardPage.WARNING);
		}
	}
}

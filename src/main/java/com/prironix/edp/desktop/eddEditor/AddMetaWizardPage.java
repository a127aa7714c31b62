/*
 * Collects the key and value of a new meta entry in two text fields. Only the key is checked, by
 * the presenter on each key edit, and an IllegalArgumentException from that check becomes a
 * warning and blocks completion. The value field offers content proposals from a provider that is
 * given the key field. The proposal popup opens on a key stroke or on an auto-activation
 * character.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.bindings.keys.KeyStroke;
import org.eclipse.jface.fieldassist.ContentProposalAdapter;
import org.eclipse.jface.fieldassist.TextContentAdapter;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class AddMetaWizardPage extends WizardPage implements IWizardPage
{
	/**
	 * Data key under which each text field carries a component name through setData.
	 */
	private static final String					JUBULA_TEST_KEY	= "TEST_COMP_NAME";
	private final static String					PAGENAME				= "Neue Metainformation definieren"; //$NON-NLS-1$
	private final DocStructurePresenter		m_DocStructurePresenter;
	private Composite								m_Container;
	private Text									m_TextKey;
	private Text									m_TextValue;

	protected AddMetaWizardPage(DocStructurePresenter docStructurePresenter)
	{
		super(PAGENAME);
		setTitle(EDDEditorMessages.getInstance().getStaticText("AddMetaWizardPage_wizardpagetitle")); //$NON-NLS-1$
		setMessage(EDDEditorMessages.getInstance().getStaticText("AddMetaWizardPage_wizardpagemessage")); //$NON-NLS-1$
		setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("metainformation_new")); //$NON-NLS-1$
		setControl(m_TextKey);
		m_DocStructurePresenter = docStructurePresenter;
	}

	public String getKey()
	{
		return m_TextKey.getText();
	}

	public String getValue()
	{
		return m_TextValue.getText();
	}

	@Override
	public void createControl(Composite parent)
	{
		m_Container = new Composite(parent, SWT.NONE);
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		m_Container.setLayout(layout);

		GridData fillHorizontalData = new GridData(GridData.FILL_HORIZONTAL);

		Label keyLabel = new Label(m_Container, SWT.NONE);
		keyLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddMetaWizardPage_label_key")); //$NON-NLS-1$

		m_TextKey = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextKey.setLayoutData(fillHorizontalData);
		m_TextKey.setData(AddMetaWizardPage.JUBULA_TEST_KEY, "CTI_DocStructurePage_MetaProperty");
		// Setting the empty text before the listener is attached keeps setup from running a check.
		m_TextKey.setText(""); //$NON-NLS-1$
		m_TextKey.addModifyListener(new ModifyListener()
		{
			public void modifyText(ModifyEvent e)
			{
				setPageComplete();
			}
		});

		Label valueLabel = new Label(m_Container, SWT.NONE);
		valueLabel.setText(EDDEditorMessages.getInstance().getStaticText("AddMetaWizardPage_label_value")); //$NON-NLS-1$

		m_TextValue = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
		m_TextValue.setLayoutData(fillHorizontalData);
		m_TextValue.setData(AddMetaWizardPage.JUBULA_TEST_KEY, "CTI_DocStructurePage_MetaWert");
		m_TextValue.setText(""); //$NON-NLS-1$

		createProposal();
		setControl(m_Container);

		// The page starts incomplete because the empty key has not been checked; the first key
		// edit runs the check.
		setPageComplete(false);
	}

	private void createProposal()
	{
		// One auto-activation character; typing it in the value field opens the proposal popup.
		char[] autoActivationCharacters = new char[]
		{
		(char) 36
		};

		// The proposal provider gets the key field itself rather than its text. The popup is
		// triggered by SWT.MOD1, the platform's primary modifier, together with key code 32.
		ContentProposalAdapter adapter = new ContentProposalAdapter(m_TextValue,
			new TextContentAdapter(), new OnDirtyParameterContentProposal(this.m_TextKey),
			KeyStroke.getInstance(SWT.MOD1, 32), autoActivationCharacters);
		// PROPOSAL_REPLACE makes an accepted proposal replace the whole field content instead of
		// being inserted.
		adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
		// Popup size in pixels, 300 wide and 150 high.
		adapter.setPopupSize(new Point(300, 150));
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
			// Only the key is checked; the value is accepted as it is, including when empty.
			m_DocStructurePresenter.checkValidMeta(getKey());
			setPageComplete(true);
			setMessage(null);
		}
		catch (IllegalArgumentException argExc)
		{
			setPageComplete(false);
			setMessage(argExc.getLocalizedMessage(), WizardPage.WARNING);
		}
	}
}

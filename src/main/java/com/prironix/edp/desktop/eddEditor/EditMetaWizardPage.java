/*
 * Shows a wizard page for replacing one metadata entry of the current element. The current key and
 * value come from the DocStructurePresenter, appear as read-only labels and also prefill the two
 * text fields. Each edit of the key field runs the presenter's check, which sets page completion
 * and a warning message. The value field offers content proposals that open on '$' or on the key
 * stroke, with the key field handed to the proposal source. Callers read the result through getKey
 * and getValue, which need createControl to have run, because the text widgets are built there.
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

/**
 * Dialog für das Editieren von Metadaten.
 */
public class EditMetaWizardPage extends WizardPage implements IWizardPage
{
   private static final String PAGENAME = "Metainformation ändern";
   /**
    * Supplies the old key and value and validates new keys; it is read in createControl, so it
    * must be non-null by then.
    */
   private final DocStructurePresenter m_DocStructurePresenter;
   private Composite m_Container;
   private Text m_TextKey;
   private Text m_TextValue;

   /**
    * @param docStructurePresenter der docStructurePresenter in dem sich das edd biendet, in dem gearbeitet wird.
    */
   public EditMetaWizardPage(DocStructurePresenter docStructurePresenter)
   {
      super(PAGENAME);

      setTitle(EDDEditorMessages.getInstance().getStaticText("EditMetaWizardPage_wizardpagetitle"));
      setMessage(EDDEditorMessages.getInstance().getStaticText("EditMetaWizardPage_wizardpagemessage"));
      setImageDescriptor(EDPImageRegistry.getInstance().getImageDescriptor("metainformation_edit"));
      setControl(m_TextKey);

      m_DocStructurePresenter = docStructurePresenter;
   }

   /**
    * Liefert den Key, der in dem Wizard eingegeben wurde.
    */
   public String getKey()
   {
      // Usable only after createControl, because m_TextKey is still null before that.
      return m_TextKey.getText();
   }

   /**
    * Liefert den Wert, der in dem Wizard eingegeben wurde.
    */
   public String getValue()
   {
      return m_TextValue.getText();
   }

   @Override
   public void createControl(Composite parent)
   {
      m_Container = new Composite(parent, SWT.NONE);
      final GridLayout layout = new GridLayout();
      layout.numColumns = 2;
      m_Container.setLayout(layout);

      final GridData fillHorizontalData = new GridData(GridData.FILL_HORIZONTAL);

      final Label curKeyLabel = new Label(m_Container, SWT.NONE);
      curKeyLabel.setText(EDDEditorMessages.getInstance().getStaticText("EditMetaWizardPage_label_oldkey"));

      final Label curKeyContentLabel = new Label(m_Container, SWT.NONE);
      curKeyContentLabel.setText(m_DocStructurePresenter.getElementMetaKey());

      final Label curValueLabel = new Label(m_Container, SWT.NONE);
      curValueLabel.setText(EDDEditorMessages.getInstance().getStaticText("EditMetaWizardPage_label_oldvalue"));

      final Label curValueContentLabel = new Label(m_Container, SWT.NONE);
      curValueContentLabel.setText(m_DocStructurePresenter.getElementMetaValue());

      final Label keyLabel = new Label(m_Container, SWT.NONE);
      keyLabel.setText(EDDEditorMessages.getInstance().getStaticText("EditMetaWizardPage_label_newkey"));

      m_TextKey = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
      m_TextKey.setLayoutData(fillHorizontalData);
      // The new-key field starts with the old key, so leaving it untouched keeps the entry's key.
      m_TextKey.setText(curKeyContentLabel.getText());
      m_TextKey.addModifyListener(new ModifyListener()
      {
         @Override
         public void modifyText(ModifyEvent e)
         {
            // Only the key is validated; edits in the value field never change page completion.
            setPageComplete();
         }
      });

      final Label valueLabel = new Label(m_Container, SWT.NONE);
      valueLabel.setText(EDDEditorMessages.getInstance().getStaticText("EditMetaWizardPage_label_newvalue"));

      m_TextValue = new Text(m_Container, SWT.BORDER | SWT.SINGLE);
      m_TextValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
      m_TextValue.setText(curValueContentLabel.getText());

      createProposal();

      setControl(m_Container);
      // The prefilled values are accepted without calling checkValidMeta, so the page is complete
      // from the start and validation begins with the first key edit.
      setPageComplete(true);
   }

   private void createProposal()
   {
      final char[] autoActivateKeys = new char[] { '$' };
      // SWT.MOD1 is Ctrl on most platforms and Command on macOS.
      final KeyStroke ks = KeyStroke.getInstance(SWT.MOD1, KeyStroke.NO_KEY | 0x20); // this will open proposal when clicking ctrl + space
      final ContentProposalAdapter adapter = new ContentProposalAdapter(m_TextValue, new TextContentAdapter(),
            new OnDirtyParameterContentProposal(m_TextKey), ks, autoActivateKeys);
      // PROPOSAL_REPLACE replaces the whole value text with the chosen proposal instead of
      // inserting it at the cursor.
      adapter.setProposalAcceptanceStyle(ContentProposalAdapter.PROPOSAL_REPLACE);
      adapter.setPopupSize(new Point(300, 150));
   }

   @Override
   public Control getControl()
   {
      // Returns null until createControl has built the container.
      return m_Container;
   }

   private void setPageComplete()
   {
      try
      {
         // An invalid key is signalled by an IllegalArgumentException; returning normally means
         // the key is valid.
         m_DocStructurePresenter.checkValidMeta(getKey());
         setPageComplete(true);
         // Clearing removes a previous warning, and also the descriptive message set in the
         // constructor.
         setMessage(null);
      }
      catch (final IllegalArgumentException e)
      {
         setPageComplete(false);
         setMessage(e.getLocalizedMessage(), WizardPage.WARNING);
      }
   }
}

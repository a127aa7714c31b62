/*
 * Builds the form page for an EDD's general settings (name, version and a table of supported
 * language codes) as the view of a GeneralPresenter created in init from the editor input. The
 * page passes itself to the presenter as IGeneralPage, exposing the field texts, the table viewer
 * and dialogs that ask for a new code or confirm a removal. The name and version fields are filled
 * from the presenter, mark it dirty while being typed in and hand their value over when they lose
 * focus. The add and remove buttons call presenter actions and then re-evaluate whether removal is
 * possible. refresh rebuilds the presenter and reloads the view on the UI thread.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.desktop.eddEditor.presenter.GeneralPresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IGeneralPage;
import com.prironix.edp.desktop.eddEditor.presenter.LangCodesProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.FocusAdapter;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Formularseite für die allgemeinen Einstellungen eines EDD.
 */
public class GeneralPage extends FormPage implements IGeneralPage
{
   private static final String FORM_ID = "GeneralPage";

   /**
    * Replaced on every refresh, so listeners read this field at call time rather than keeping one
    * instance.
    */
   private GeneralPresenter m_GeneralPresenter;
   /**
    * Parent for every dialog this page opens; assigned in createFormContent.
    */
   private Shell m_Shell;
   private Text m_TextName;
   private Text m_TextVersion;
   private Button m_ButtonAdd;
   private Button m_ButtonRemove;
   private TableViewer m_LangCodesViewer;

   public GeneralPage(FormEditor editor)
   {
      super(editor, FORM_ID, EDDEditorMessages.getInstance().getStaticText("GeneralPage_pagetitle"));
   }

   @Override
   public void init(IEditorSite site, IEditorInput input)
   {
      super.init(site, input);

      // init runs before createFormContent, so the presenter exists when the controls are built
      // and filled from it.
      m_GeneralPresenter = new GeneralPresenter(input, this);
   }

   @Override
   public void refresh()
   {
      // asyncExec queues the reload on the display thread, so the widgets are touched only there,
      // whichever thread calls refresh.
      getSite().getShell().getDisplay().asyncExec(new Runnable()
      {
         @Override
         public void run()
         {
            // Presenter neu anlegen und die Ansicht neu befüllen
            m_GeneralPresenter = new GeneralPresenter(getEditorInput(), GeneralPage.this);

            // A new content provider is needed because the previous one was built with the old
            // presenter.
            m_LangCodesViewer.setContentProvider(new LangCodesProvider(m_GeneralPresenter));
            m_LangCodesViewer.setInput(m_GeneralPresenter);

            // getElementAt(0) is null for an empty table; nothing is then selected, and
            // updateDetails disables the remove button.
            Object firstElement = m_LangCodesViewer.getElementAt(0);

            if (firstElement != null)
            {
               final StructuredSelection selection = new StructuredSelection(firstElement);
               m_LangCodesViewer.setSelection(selection);
            }
            updateDetails();
         }
      });
   }

   @Override
   public String getName()
   {
      return m_TextName.getText();
   }

   @Override
   public String getVersion()
   {
      return m_TextVersion.getText();
   }

   @Override
   public Object getNewLanguageCode()
   {
      Object newLangCode = null;
      // Opens the add wizard modally; the method returns null unless the dialog closes with OK.
      final AddLanguageCodeWizard wizard = new AddLanguageCodeWizard(m_GeneralPresenter);
      final SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
      if (dialog.open() == Window.OK)
      {
         newLangCode = wizard.getNewLanguageCode();
      }
      return newLangCode;
   }

   @Override
   public boolean confirmRemoveLanguageCode()
   {
      return SsyMessageDialog.openQuestionWithCancel(m_Shell, EDDEditorMessages.getInstance().getStaticText("GeneralPage_dialogtitle_removesupportedlanguage_confirm"),
            EDDEditorMessages.getInstance().getStaticText("GeneralPage_dialogmessage_removesupportedlanguage_confirm"), true);
   }

   @Override
   public TableViewer getLangCodesViewer()
   {
      return m_LangCodesViewer;
   }

   @Override
   protected void createFormContent(final IManagedForm managedForm)
   {
      m_Shell = getEditorSite().getShell();

      final ScrolledForm form = managedForm.getForm();
      FormToolkit toolkit = managedForm.getToolkit();
      form.setText(EDDEditorMessages.getInstance().getStaticText("GeneralPage_formtitle"));
      toolkit.decorateFormHeading(form.getForm());
      form.getForm().getHead().setToolTipText(EDDEditorMessages.getInstance().getStaticText("GeneralPage_formheadertooltip"));

      GridLayout formLayout = new GridLayout();
      formLayout.numColumns = 2;
      form.getBody().setLayout(formLayout);

      createSettingsSection(form, toolkit);

      // Fills name and version before the listeners are attached, so this initial setText neither
      // marks the presenter dirty nor commits anything.
      updateDetails();

      listeners();
   }

   private void createSettingsSection(final ScrolledForm form, FormToolkit toolkit)
   {
      Section section = toolkit.createSection(form.getBody(), Section.NO_TITLE);
      GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
      section.setLayoutData(gd);

      Composite client = toolkit.createComposite(section, SWT.WRAP);
      GridLayout layout = new GridLayout();
      // Three columns: each label takes column 1 and its text spans columns 2 and 3. The language
      // label and the table each span two rows, so the add button lands in column 3 of the first
      // of those rows and the remove button in column 3 of the second.
      layout.numColumns = 3;
      client.setLayout(layout);
      section.setClient(client);

      m_TextName = setTextWithLabel(client, toolkit, EDDEditorMessages.getInstance().getStaticText("GeneralPage_label_eddtitle"));
      m_TextVersion = setTextWithLabel(client, toolkit, EDDEditorMessages.getInstance().getStaticText("GeneralPage_label_eddversion"));

      final Label langCodeLabel = toolkit.createLabel(client, EDDEditorMessages.getInstance().getStaticText("GeneralPage_label_supportedlanguages"));
      GridData langcodeLabelGD = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
      langcodeLabelGD.verticalSpan = 2;
      langCodeLabel.setLayoutData(langcodeLabelGD);

      final Table langCodesTable = toolkit.createTable(client, SWT.FULL_SELECTION | SWT.BORDER);
      GridData langcodesTableGD = new GridData(SWT.FILL, SWT.FILL, true, false);
      langcodesTableGD.verticalSpan = 2;
      langcodesTableGD.heightHint = 150;
      langCodesTable.setLayoutData(langcodesTableGD);

      m_LangCodesViewer = new TableViewer(langCodesTable);
      // Two separate LangCodesProvider instances serve as content and label provider, both bound
      // to the current presenter, which is also the viewer input.
      m_LangCodesViewer.setContentProvider(new LangCodesProvider(m_GeneralPresenter));
      m_LangCodesViewer.setLabelProvider(new LangCodesProvider(m_GeneralPresenter));
      m_LangCodesViewer.setInput(m_GeneralPresenter);

      EDPImageRegistry imgReg = EDPImageRegistry.getInstance();
      Image addImg = imgReg.getImage("CreateIcon");
      Image removeImg = imgReg.getImage("DeleteIcon");

      GridData gdButton = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
      m_ButtonAdd = toolkit.createButton(client, null, SWT.PUSH);
      m_ButtonAdd.setImage(addImg);
      m_ButtonAdd.setToolTipText(EDDEditorMessages.getInstance().getStaticText("GeneralPage_buttontooltip_addsupportedlanguage"));
      m_ButtonAdd.setLayoutData(gdButton);

      m_ButtonRemove = toolkit.createButton(client, null, SWT.PUSH);
      m_ButtonRemove.setImage(removeImg);
      m_ButtonRemove.setToolTipText(EDDEditorMessages.getInstance().getStaticText("GeneralPage_buttontooltip_removesupportedlanguage"));
      m_ButtonRemove.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
   }

   private Text setTextWithLabel(Composite client, FormToolkit toolkit, String strLabelName)
   {
      final Label label = toolkit.createLabel(client, strLabelName);
      GridData labelGridData = new GridData();
      label.setLayoutData(labelGridData);

      final Text text = toolkit.createText(client, "", SWT.BORDER);
      GridData textGridData = new GridData(GridData.FILL_HORIZONTAL);
      // Spanning the two remaining columns keeps each label and text pair on exactly one row of
      // the three-column grid.
      textGridData.horizontalSpan = 2;
      text.setLayoutData(textGridData);

      return text;
   }

   private void updateDetails()
   {
      m_TextName.setText(m_GeneralPresenter.getName());
      m_TextVersion.setText(m_GeneralPresenter.getVersion());

      settingsButtonRemove();
   }

   private void settingsButtonRemove()
   {
      // muß der remove button enabled sein?
      if (m_LangCodesViewer.getElementAt(0) != null)
      {
         m_ButtonRemove.setEnabled(true);
      }
      else
      {
         m_ButtonRemove.setEnabled(false);
      }
   }

   private void listeners()
   {
      // replikation der Daten setzen 
      m_TextName.addModifyListener(new ModifyListener()
      {
         @Override
         public void modifyText(final ModifyEvent e)
         {
            // Comparing with the presenter's stored name keeps a setText that writes the same
            // value, as in refresh, from marking the page dirty. Typing the original value back
            // does not clear the flag, since only true is ever set here.
            if (!m_GeneralPresenter.getName().equals(m_TextName.getText()))
            {
               m_GeneralPresenter.setDirty(true);
            }
         }
      });
      m_TextName.addFocusListener(new FocusAdapter()
      {
         @Override
         public void focusLost(FocusEvent e)
         {
            try
            {
               // The typed name reaches the presenter only on focus loss; if it is rejected, the
               // IllegalArgumentException's message is shown in a warning dialog.
               m_GeneralPresenter.setNameAction();
            }
            catch (final IllegalArgumentException e1)
            {
               SsyMessageDialog.openWarning(m_Shell, EDDEditorMessages.getInstance().getStaticText("GeneralPage_dialogtitle_seteddname_error"), e1.getLocalizedMessage());
            }

            super.focusLost(e);
         }
      });

      m_TextVersion.addModifyListener(new ModifyListener()
      {
         @Override
         public void modifyText(final ModifyEvent event)
         {
            if (!m_GeneralPresenter.getVersion().equals(m_TextVersion.getText()))
            {
               m_GeneralPresenter.setDirty(true);
            }
         }
      });
      m_TextVersion.addFocusListener(new FocusAdapter()
      {
         @Override
         public void focusLost(FocusEvent e)
         {
            try
            {
               // Same commit-on-focus-loss scheme as for the name, with its own dialog title.
               m_GeneralPresenter.setVersionAction();
            }
            catch (IllegalArgumentException e1)
            {
               SsyMessageDialog.openWarning(m_Shell, EDDEditorMessages.getInstance().getStaticText("GeneralPage_dialogtitle_seteddversion_error"), e1.getLocalizedMessage());
            }

            super.focusLost(e);
         }
      });

      m_ButtonAdd.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            m_GeneralPresenter.addLangauageCodeAction();
            // Re-evaluated because the add action may have taken the table from empty to one
            // entry.
            settingsButtonRemove();
         };
      });

      m_ButtonRemove.addSelectionListener(new SelectionAdapter()
      {
         public void widgetSelected(SelectionEvent e)
         {
            IStructuredSelection structuredSelection = (IStructuredSelection) m_LangCodesViewer.getSelection();
            // The enabled state only guarantees a non-empty table, so a missing selection is
            // caught here with a warning instead of calling the presenter.
            if (structuredSelection.size() == 0)
            {
               SsyMessageDialog.openWarning(m_Shell, EDDEditorMessages.getInstance().getStaticText("GeneralPage_dialogtitle_removesupportedlanguage_erroremptyselection"),
                     EDDEditorMessages.getInstance().getStaticText("GeneralPage_dialogmessage_removesupportedlanguage_erroremptyselection"));
            }
            else
            {
               m_GeneralPresenter.removeLanguageCodeAction();
               settingsButtonRemove();
            }
         }
      });
   }
}

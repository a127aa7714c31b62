/*
 * Form page of a form editor that lists data types on the left of a sash and shows the selected
 * type's details and translations in tabs on the right. It is the view half of a DataTypePresenter
 * built in init. Widget events are passed on to presenter actions, and the presenter gets user
 * input, confirmations and new data back through the IDataTypePage methods. The details tab uses a
 * StackLayout with one composite per behaviour, and updateDetails picks which one is visible.
 * Widgets exist only after createFormContent, which builds them, fills them once and only then
 * attaches the listeners.
 */
package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SSYWizardDialog;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.edp.commons.edd.EDDRuntimeException;
import com.prironix.edp.commons.edd.definition.model.BaseType;
import com.prironix.edp.commons.edd.definition.model.Behaviour;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.definition.model.NamespacePermissionMode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeBaseTypesContentProvider;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeBaseTypesLabelProvider;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeDataTransferObject;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeTranslationEditingSupport;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypeTranslationsProvider;
import com.prironix.edp.desktop.eddEditor.presenter.DataTypesProvider;
import com.prironix.edp.desktop.eddEditor.presenter.EntityIdentifierFormatContentProvider;
import com.prironix.edp.desktop.eddEditor.presenter.EntityIdentifierFormatLabelProvider;
import com.prironix.edp.desktop.eddEditor.presenter.EntityIdentifierModeContentProvider;
import com.prironix.edp.desktop.eddEditor.presenter.EntityIdentifierModeLabelProvider;
import com.prironix.edp.desktop.eddEditor.presenter.EntityIdentifierNamespaceContentProvider;
import com.prironix.edp.desktop.eddEditor.presenter.EntityIdentifierNamespaceLabelProvider;
import com.prironix.edp.desktop.eddEditor.presenter.EntityIdentifierNamespacePermissionModeContentProvider;
import com.prironix.edp.desktop.eddEditor.presenter.EntityIdentifierNamespacePermissionModeLabelProvider;
import com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage;
import com.prironix.edp.desktop.eddEditor.presenter.ListItemLabelProvider;
import com.prironix.edp.desktop.eddEditor.presenter.ListItemsContentProvider;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.custom.StackLayout;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.IWorkbenchPartReference;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

/**
 * Every widget is kept in a field because three kinds of code reach it: the builder methods create
 * it, the IDataTypePage getters read it for the presenter, and the listeners and show methods
 * write it.
 */
public class DataTypePage extends FormPage implements IDataTypePage
{
	/** The ID of the form page itself */
	private static final String FORM_ID = "DataTypePage";
	/** String constant for label indentation */
	private static final String BLANK = "     ";
	/**
	 * Key under which several widgets store a fixed name string through setData; this class only
	 * writes these values and never reads them back.
	 */
	private static final String JUBULA_TEST_KEY = "TEST_COMP_NAME";
	/** Property key for SashForm weights */
	private static final String PROPKEY_SASHWEIGHTS_DATATYPEPAGE = "SashWeights_DataTypePage";
	/** The image to indicate creating an element */
	private final Image m_ImageCreate;
	/** The image to indicate removing an element */
	private final Image m_ImageRemove;
	/** The image to indicate moving an element to an upper list position */
	private final Image m_ImageArrowUp;
	/** The image to indicate moving an element to a lower list position */
	private final Image m_ImageArrowDown;

	/** The datatype presenter */
	private DataTypePresenter m_DataTypePresenter;

	/** The application's settings */
	private final ISsyViewSettings m_ViewSettings;

	/** The shell */
	private Shell m_Shell;
	/** The scrolled form */
	private ScrolledForm m_Form;
	/** The form toolkit */
	private FormToolkit m_Toolkit;
	/** The sash form */
	private SashForm m_SashForm;
	/** The part listener that saves the sash weights when the editor is closed */
	private IPartListener2 m_PartListener;
	/**
	 * Filter field for the data type list. The presenter reads it through getFilterText, and the
	 * filter runs only on default selection (Enter), not on every keystroke.
	 */
	private Text m_TextFilter;
	/**
	 * Data type list whose input is the presenter itself, with DataTypesProvider as both content
	 * and label provider; refresh gives it the new presenter as input after a rebuild.
	 */
	private TableViewer m_IDListViewer;
	private Button m_ButtonCreate;
	private Button m_ButtonRemove;
	/**
	 * Language filter for the translations table; every filterBy call in this class passes this
	 * text together with the usage combo's text, so changing either one re-filters on the pair.
	 */
	private Combo m_ComboLangCodes;
	private Combo m_ComboUsages;
	private TableViewer m_TranslationsViewer;
	/**
	 * Kept as a field so the F2 key listener can start editing the selected translation row on the
	 * text column.
	 */
	private DataTypeTranslationEditingSupport m_DataTypeTransEditSupport;
	private TableViewerColumn m_DataTypeTextCol;
	/**
	 * One GridData with a 145 pixel width hint, shared by the left-hand labels of many detail rows
	 * so their input fields line up in the same column.
	 */
	private GridData m_LabelData;
	/**
	 * Read-only combo filled from the presenter's behaviour strings; code compares its selection
	 * index, not its text, with the presenter's current behaviour index.
	 */
	private Combo m_ComboBehaviours;
	/**
	 * Base type viewer whose input is the current Behaviour, so its content provider decides which
	 * base types are offered; setComboBaseTypeEnablement disables it when it offers fewer than
	 * two.
	 */
	private ComboViewer m_ComboViewerBaseTypes;
	/**
	 * Parent of the eleven per-behaviour composites; its StackLayout shows only topControl, which
	 * the show methods set and changeStackCompsite then lays out.
	 */
	private Composite m_StackClient;
	private StackLayout m_StackClientLayout;
	private Composite m_SimpleClient;
	private Text m_TextAutoNumber;
	private Text m_TextStaticValue;
	private Text m_TextIndexValue;
	/**
	 * Text on the no-value composite; it is created disabled and disabled again whenever that
	 * composite is shown, and nothing here writes text into it.
	 */
	private Text m_TextNoValue;
	private Composite m_StaticClient;
	private Composite m_ListClient;
	private Text m_TextListItem;
	private Text m_TextListLabel;
	private Button m_CheckListItemIsDefault;
	private TableViewer m_ItemListViewer;
	private Button m_ButtonCreateItem;
	private Button m_ButtonRemoveItem;
	private Button m_ButtonMoveUpItem;
	private Button m_BottonMoveDownItem;
	private Composite m_IndexClient;
	private Composite m_AttachmentClient;
	private Text m_TextFileDialogPattern;
	private Text m_TextFileDialogDescription;
	/**
	 * Read-only combo whose selection index picks the ID generation sub-composite:
	 * showAttachmentComposite maps 0 to manual, 1 to auto and 2 to by-file-name.
	 */
	private Combo  m_ComboIDGenerateType;
	/**
	 * Nested stack inside the attachment composite that holds the three ID generation composites;
	 * only its topControl is visible.
	 */
	private Composite m_StackIDGenerateClient;
	private StackLayout m_StackIDGenerateClientLayout;
	private Composite m_GenerateIDManualClient;
	private Composite m_GenerateIDAutoClient;
	private Composite m_GenerateIDByFileNameClient;
	private Text m_TextMatch;
	private Text m_TextSubstitute;
	private Text m_TextReferenceIndex;
	private ComboViewer m_ComboViewerEntityIdentifierMode;
	private ComboViewer m_ComboViewerEntityIdentifierFormat;
	private ComboViewer m_ComboViewerEntityIdentifierNamespacePermissionMode;
	/**
	 * Multi-selection namespace table; getSelectedDataTypeEntityIdentifierNamespaces reads its
	 * selected rows, and each selection change recomputes the remove and move buttons.
	 */
	private TableViewer m_TableViewerEntityIdentifierNamespace;
	private Button m_ButtonAddEntityIdentifierNamespace;
	private Button m_ButtonRemoveEntityIdentifierNamespace;
	private Button m_ButtonMoveUpEntityIdentifierNamespace;
	private Button m_ButtonMoveDownEntityIdentifierNamespace;
	private Composite m_NoValueClient;
	private Composite m_DocnumClient;
	private Composite m_HyperlinkClient;
	private Composite m_RefClient;
	private Composite m_TimestampClient;
	private Composite m_EntityIdentifierClient;
	private Combo m_ComboURLCharset;
	private Text m_TextGenMatch;
	private Text m_TextGenSubstitute;
	private Text m_TextAnaMatch;
	private Text m_TextAnaSubstitute;
	/**
	 * Answer to the last confirmSetDataTypeBehaviour dialog, read by the behaviour combo listener
	 * after the presenter action returns; it is false until that question has been asked once.
	 */
	private boolean m_bIsConfirmSetDataTypeBehaviour;
	private Combo m_cmbAttachmentValue;
	/**
	 * Editable combo for the document number range key; its items are the keys the presenter
	 * reported when the page was built and are not refreshed later.
	 */
	private Combo m_cmbDocNumValue;
	/**
	 * Error marker beside the list item field. The item modify listener shows it with the
	 * presenter's exception message when a value is rejected; updateListDetails and
	 * checkListDetails hide it.
	 */
	private ControlDecoration m_ControlDecorationListItem;
	/**
	 * Error marker beside the list label field, driven the same way as the item marker but by the
	 * label modify listener.
	 */
	private ControlDecoration m_ControlDecorationListLabel;

	/**
	 * Constructor for DataTypePage
	 * @param editor the parent editor
	 * @param viewSettings the application's settings
	 */
	public DataTypePage(final FormEditor editor, final ISsyViewSettings viewSettings)
	{
		// Registers the page under FORM_ID with a localized title. The four images are fetched
		// once here and reused by every create, remove and move button on the page.
		super(editor, FORM_ID,
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_pagetitle"));
		m_ViewSettings = viewSettings;
		final EDPImageRegistry edpImageReg = EDPImageRegistry.getInstance();
		m_ImageCreate = edpImageReg.getImage("CreateIcon");
		m_ImageRemove = edpImageReg.getImage("DeleteIcon");
		m_ImageArrowUp = edpImageReg.getImage("ArrowUpIcon");
		m_ImageArrowDown = edpImageReg.getImage("ArrowDownIcon");
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#refresh()
	 */
	@Override
	public void refresh()
	{
		// asyncExec queues the rebuild to run on the UI thread after the event being handled has
		// returned, whichever code triggered the refresh.
		getSite().getShell().getDisplay().asyncExec(new Runnable()
		{
			@Override
			public void run()
			{
				// The old presenter is disposed before a new one is built on the same editor
				// input, with this page again as its view.
				m_DataTypePresenter.dispose();
				m_DataTypePresenter = new DataTypePresenter(
						getEditorInput(), DataTypePage.this);
				// Before createFormContent has run no widgets exist, so in that case only the
				// presenter is replaced.
				if (null != m_IDListViewer)
				{
					// The translation providers were constructed around the old presenter, so new
					// ones are installed before the filter is re-applied with the current language
					// and usage texts.
					m_TranslationsViewer
						.setContentProvider(new DataTypeTranslationsProvider(m_DataTypePresenter));
					m_TranslationsViewer
						.setLabelProvider(new DataTypeTranslationsProvider(m_DataTypePresenter));
					m_DataTypePresenter.filterBy(
							m_ComboLangCodes.getText(), m_ComboUsages.getText());
					// With the new presenter as input the list reloads. The first row, if there is
					// one, is selected, and updateDetails then shows that type or the empty state
					// for an empty list.
					m_IDListViewer.setInput(m_DataTypePresenter);
					m_IDListViewer.refresh();
					final Object firstElement = m_IDListViewer.getElementAt(0);
					if (null != firstElement)
					{
						final StructuredSelection selection = new StructuredSelection(firstElement);
						m_IDListViewer.setSelection(selection);
					}
					updateDetails();
				}
			}
		});
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getFilterText()
	 */
	@Override
	public String getFilterText()
	{
		return m_TextFilter.getText();
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getIDListViewer()
	 */
	@Override
	public TableViewer getIDListViewer()
	{
		return m_IDListViewer;
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getTranslationsViewer()
	 */
	@Override
	public TableViewer getTranslationsViewer()
	{
		return m_TranslationsViewer;
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getNewDataTypeData()
	 */
	@Override
	public DataTypeDataTransferObject getNewDataTypeData()
	{
		// Stays null unless the wizard dialog is confirmed, so callers must treat null as the user
		// cancelled.
		DataTypeDataTransferObject newDataTypeData = null;
		final AddDataTypeWizard wizard = new AddDataTypeWizard(m_DataTypePresenter);
		final SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
		// A dialog return of 0 counts as confirmation; cancel or close give any other value, and
		// the method then returns null.
		if (0 == dialog.open())
		{
			newDataTypeData = wizard.getNewDataTypeData();
		}
		return newDataTypeData;
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#confirmRemoveDataType()
	 */
	@Override
	public boolean confirmRemoveDataType()
	{
		// Returns the dialog answer unchanged; this page removes nothing itself and leaves the
		// removal to the caller.
		return SsyMessageDialog.openQuestionWithCancel(m_Shell,
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogtitle_removedatatype_confirm"), 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogmessage_removedatatype_confirm"),
				true);
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#confirmSetDataTypeBehaviour()
	 */
	@Override
	public boolean confirmSetDataTypeBehaviour()
	{
		// The answer is kept in a field as well as returned. The behaviour combo listener reads it
		// after setDataTypeBehaviourAction to decide between applying the change and reverting the
		// combo.
		m_bIsConfirmSetDataTypeBehaviour = 
				SsyMessageDialog.openQuestionWithCancel(m_Shell,
					EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogtitle_setbehaviour_confirm"), 
					EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogmessage_setbehaviour_confirm"),
					true);
		return m_bIsConfirmSetDataTypeBehaviour;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeBehaviourIndex()
	 */
	@Override
	public int getDataTypeBehaviourIndex()
	{
		// Gives -1 when nothing is selected, for example after updateDetails has emptied the combo
		// because no data type is active.
		return m_ComboBehaviours.getSelectionIndex();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeBaseType()
	 */
	@Override
	public BaseType getDataTypeBaseType()
	{
		BaseType baseType;
		// The instanceof test turns an empty selection, whose first element is null, into a null
		// result instead of a failed cast.
		final StructuredSelection sel = (StructuredSelection) m_ComboViewerBaseTypes.getSelection();
		final Object objFirstElement = sel.getFirstElement();
		if (objFirstElement instanceof BaseType)
		{
			baseType = (BaseType)objFirstElement;
		} else
		{
			baseType = null;
		}
		return baseType;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getAutoNumber()
	 */
	@Override
	public String getAutoNumber()
	{
		// Returns the raw field text without trimming; an empty field gives an empty string.
		return m_TextAutoNumber.getText();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getStaticValue()
	 */
	@Override
	public String getStaticValue()
	{
		return m_TextStaticValue.getText();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getIndexValue()
	 */
	@Override
	public String getIndexValue()
	{
		return m_TextIndexValue.getText();
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeFileDialogPattern()
	 */
	@Override
	public String getDataTypeFileDialogPattern()
	{
		return m_TextFileDialogPattern.getText();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeFileDialogDescription()
	 */
	@Override
	public String getDataTypeFileDialogDescription()
	{
		return m_TextFileDialogDescription.getText();
	}

	/**
	 * Index into the items from fillIDGenerateType, or -1 when nothing is selected;
	 * showAttachmentComposite maps indices 0 to 2 to the three ID generation composites.
	 */
	@Override
	public int getIDGenerateTypeIndex()
	{
		return m_ComboIDGenerateType.getSelectionIndex();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeMatch()
	 */
	@Override
	public String getDataTypeMatch()
	{
		// Reads the pattern field of the by-file-name ID generation composite; the hyperlink
		// generator and extractor patterns have their own getters below.
		return m_TextMatch.getText();
	}

	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeSubstitute()
	 */
	@Override
	public String getDataTypeSubstitute()
	{
		return m_TextSubstitute.getText();
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getAttachmentNumKey()
	 */
	@Override
	public String getAttachmentNumKey()
	{
		// The combo is editable, so a key typed by the user and absent from the item list is
		// returned as typed.
		return m_cmbAttachmentValue.getText();
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDocNumKey()
	 */
	@Override
	public String getDocNumKey()
	{
		// Same reading as getAttachmentNumKey, but from the document number composite's editable
		// combo.
		return m_cmbDocNumValue.getText();
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeListItem()
	 */
	@Override
	public String getDataTypeListItem()
	{
		return m_TextListItem.getText();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeListLabel()
	 */
	@Override
	public String getDataTypeListLabel()
	{
		return m_TextListLabel.getText();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#isDataTypeListItemDefault()
	 */
	@Override
	public boolean isDataTypeListItemDefault()
	{
		// Reports the checkbox state, which updateListDetails sets from the presenter and the user
		// can then toggle.
		return m_CheckListItemIsDefault.getSelection();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeURLCharset()
	 */
	@Override
	public String getDataTypeURLCharset()
	{
		// The combo is read-only, so its text is one of the fillDataTypeCharset items or empty
		// when nothing is selected.
		return m_ComboURLCharset.getText();
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeGenerateMatch()
	 */
	@Override
	public String getDataTypeGenerateMatch()
	{
		return m_TextGenMatch.getText();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeGenerateSubstitute()
	 */
	@Override
	public String getDataTypeGenerateSubstitute()
	{
		return m_TextGenSubstitute.getText();
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeAnalysisMatch()
	 */
	@Override
	public String getDataTypeAnalysisMatch()
	{
		return m_TextAnaMatch.getText();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeAnalysisSubstitute()
	 */
	@Override
	public String getDataTypeAnalysisSubstitute()
	{
		return m_TextAnaSubstitute.getText();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getDataTypeIndex()
	 */
	@Override
	public String getDataTypeIndex()
	{
		// Reads the reference composite's index field; the index behaviour's field is read by
		// getIndexValue, although the show methods fill both from the presenter's
		// getDataTypeIndex.
		return m_TextReferenceIndex.getText();
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getItemListViewer()
	 */
	@Override
	public TableViewer getItemListViewer()
	{
		return m_ItemListViewer;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#getNewListItemData()
	 */
	@Override
	public Object getNewListItemData()
	{
		// Same confirm-or-null pattern as getNewDataTypeData: the wizard's item is returned only
		// when the dialog returns 0.
		Object newListItemData = null;
		final AddListItemWizard wizard = new AddListItemWizard(m_DataTypePresenter);
		final SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
		if (0 == dialog.open())
		{
			newListItemData = wizard.getNewListItemData();
		}
		return newListItemData;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#confirmRemoveListItem()
	 */
	@Override
	public boolean confirmRemoveListItem()
	{
		return SsyMessageDialog.openQuestionWithCancel(m_Shell,
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogtitle_removelistitem_confirm"), 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogmessage_removelistitem_confirm"),
				true);
	}

	@Override
	public EntityIdentifierMode getDataTypeEntityIdentifierMode() {
		// The first selected element is cast straight to the enum; an empty selection yields null.
		final StructuredSelection sel = (StructuredSelection) m_ComboViewerEntityIdentifierMode.getSelection();
		return (EntityIdentifierMode) sel.getFirstElement();
	}

	@Override
	public EntityIdentifierFormat getDataTypeEntityIdentifierFormat() {
		// Same pattern as the mode getter, applied to the format combo.
		final StructuredSelection sel = (StructuredSelection) m_ComboViewerEntityIdentifierFormat.getSelection();
		return (EntityIdentifierFormat) sel.getFirstElement();
	}

	@Override
	public NamespacePermissionMode getDataTypeEntityIdentifierNamespacePermissionMode() {
		// Same pattern as the mode getter, applied to the namespace permission combo.
		final StructuredSelection sel = (StructuredSelection) m_ComboViewerEntityIdentifierNamespacePermissionMode.getSelection();
		return (NamespacePermissionMode) sel.getFirstElement();
	}

	@Override
	public List<IdentifierNamespace> getSelectedDataTypeEntityIdentifierNamespaces() {
		// Rows that are not IdentifierNamespace are skipped. An empty selection gives an empty
		// list, so this method never returns null.
		final List<IdentifierNamespace> selectedEntityIdentifierNamespaces = new ArrayList<>();
		final StructuredSelection sel = (StructuredSelection) m_TableViewerEntityIdentifierNamespace.getSelection();

		for (final Object objElement : sel.toArray()) {
			if(objElement instanceof IdentifierNamespace) {
				final IdentifierNamespace namespace = (IdentifierNamespace) objElement;
				selectedEntityIdentifierNamespaces.add(namespace);
			}
		}
		return selectedEntityIdentifierNamespaces;
	}
	
	@Override
	public List<IdentifierNamespace> getNewDataTypeEntityIdentifierNamespaces() {
		// Stays null unless the wizard is confirmed, so null stands for cancel, as opposed to any
		// list the wizard hands back.
		List<IdentifierNamespace> namespace = null;
		final AddEntityIdentifierNamespaceWizard wizard = new AddEntityIdentifierNamespaceWizard(m_DataTypePresenter);
		final SSYWizardDialog dialog = new SSYWizardDialog(m_Shell, wizard);
		if (0 == dialog.open())
		{
			namespace = wizard.getNamespaces();
		}
		return namespace;
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#confirmRemoveDataTypeEntityIdentifierNamespace()
	 */
	@Override
	public boolean confirmRemoveDataTypeEntityIdentifierNamespace()
	{
		return SsyMessageDialog.openQuestionWithCancel(m_Shell,
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogtitle_removeentityidentifiernamespace_confirm"), 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogmessage_removeentityidentifiernamespace_confirm"),
				true);
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#refreshEntityIdentifierNamespaces()
	 */
	@Override
	public void refreshEntityIdentifierNamespaces()
	{
		// The selection is saved before refresh(true), which also updates labels of existing rows,
		// and is restored afterwards with reveal so the chosen rows stay selected and visible.
		final StructuredSelection oldSel = (StructuredSelection) m_TableViewerEntityIdentifierNamespace.getSelection();
		m_TableViewerEntityIdentifierNamespace.getTable().setEnabled(m_DataTypePresenter.isEntityIdentiferNamespaceEnabled());
		m_TableViewerEntityIdentifierNamespace.refresh(true);
		m_TableViewerEntityIdentifierNamespace.setSelection(oldSel, true);
		// Both the composite and the table's parent are laid out with changed and all set to true,
		// so cached sizes are flushed after the rows may have changed width.
		m_EntityIdentifierClient.layout(true, true);
		m_TableViewerEntityIdentifierNamespace.getTable().getParent().layout(true, true);
		// Button states are recomputed from the presenter after the refresh, because adding,
		// removing or moving namespaces changes what is allowed.
		m_ButtonAddEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isAddEntityIdentiferNamespaceEnabled());
		m_ButtonRemoveEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isRemoveEntityIdentifierNamespaceEnabled());
		m_ButtonMoveUpEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isMoveUpEntityIdentifierNamespaceEnabled());
		m_ButtonMoveDownEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isMoveDownEntityIdentifierNamespaceEnabled());
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#checkListDetails()
	 */
	@Override
	public void checkListDetails()
	{
		// The item marker is checked first, so when both markers are visible only the item message
		// is shown and the label marker stays up until a later call.
		if (m_ControlDecorationListItem.isVisible())
		{
			m_ControlDecorationListItem.hide();
			// A blank rejected value gets the empty-value message; any other rejected value gets
			// the already-exists message.
			if (m_TextListItem.getText().isBlank())
			{
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance().getStaticText(
							"DataTypePage_dialogtitle_invalidlistitemdiscardchanges"), 
						EDDEditorMessages.getInstance().getStaticText(
							"DataTypePage_dialogmessage_emptylistitemdiscardchanges"));
			} else
			{
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance().getStaticText(
							"DataTypePage_dialogtitle_invalidlistitemdiscardchanges"), 
						EDDEditorMessages.getInstance().getStaticText(
							"DataTypePage_dialogmessage_listitemalreadyexistsdiscardchanges"));
			}
		} else if (m_ControlDecorationListLabel.isVisible())
		{
			// Handles the label marker only when the item marker was hidden, with the same blank
			// versus already-exists split.
			m_ControlDecorationListLabel.hide();
			if (m_TextListLabel.getText().isBlank())
			{
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance().getStaticText(
							"DataTypePage_dialogtitle_invalidlistlabeldiscardchanges"), 
						EDDEditorMessages.getInstance().getStaticText(
							"DataTypePage_dialogmessage_emptylistlabeldiscardchanges"));
			} else
			{
				SsyMessageDialog.openInformation(m_Shell,
						EDDEditorMessages.getInstance().getStaticText(
							"DataTypePage_dialogtitle_invalidlistlabeldiscardchanges"), 
						EDDEditorMessages.getInstance().getStaticText(
							"DataTypePage_dialogmessage_listlabelalreadyexistsdiscardchanges"));
			}
		}
	}
	
	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#updateDetails()
	 */
	@Override
	public void updateDetails()
	{
		// With an active data type, every detail control is enabled and refilled from the
		// presenter. Without one, the controls are cleared, disabled and the no-value composite is
		// shown.
		if (null != m_DataTypePresenter.getActiveDataType())
		{
			m_ButtonRemove.setEnabled(true);
			m_ComboBehaviours.setEnabled(true);
			m_ComboViewerBaseTypes.getCombo().setEnabled(true);
			m_ComboLangCodes.setEnabled(true);
			m_ComboUsages.setEnabled(true);
			// The translations table takes the active data type itself as input, so its providers
			// list that type's translations.
			m_TranslationsViewer.setInput(m_DataTypePresenter.getActiveDataType());
			m_ComboBehaviours.setEnabled(true);
			m_ComboBehaviours.setVisibleItemCount(m_DataTypePresenter.getVisibleBehavioursItemCount());
			// Items are replaced before the selection is set. SWT select raises no selection
			// event, so this does not reach the behaviour combo listener.
			m_ComboBehaviours.setItems(m_DataTypePresenter.getBehaviourStrings());
			final int iBehaviourIndex = m_DataTypePresenter.getBehaviourIndex();
			m_ComboBehaviours.select(iBehaviourIndex);
			// The base type list depends on the behaviour, so the input is set before the
			// selection. The resulting selection event reaches the base type listener, whose
			// identity comparison with the presenter's value keeps it from marking the editor
			// dirty.
			m_ComboViewerBaseTypes.setInput(m_DataTypePresenter.getBehaviour());
			m_ComboViewerBaseTypes.setSelection(new StructuredSelection(m_DataTypePresenter.getBaseType()));
			// Showing the composite fills its fields with setText, which raises modify events.
			// Each modify listener compares against the presenter's value, so refilling an
			// unchanged value does not mark the editor dirty.
			changeStackCompsite(m_DataTypePresenter.getBehaviour());
			// Must run after the base type input was set because it counts the items that input
			// produced; it may disable the combo enabled unconditionally above.
			setComboBaseTypeEnablement();
		} else
		{
			m_ButtonRemove.setEnabled(false);
			// The combo is emptied so getDataTypeBehaviourIndex returns -1 while no data type is
			// active.
			m_ComboBehaviours.removeAll();
			m_ComboBehaviours.setEnabled(false);
			m_ComboViewerBaseTypes.setInput(null);
			m_ComboViewerBaseTypes.getCombo().setEnabled(false);
			m_ComboLangCodes.setEnabled(false);
			m_ComboUsages.setEnabled(false);
			m_TranslationsViewer.setInput(null);
			// NOVALUE falls through to the default branch of changeStackCompsite, which shows the
			// no-value composite.
			changeStackCompsite(Behaviour.NOVALUE);
		}
	}

	/* (non-Javadoc)
	 * @see com.prironix.edp.desktop.eddEditor.presenter.IDataTypePage#updateListDetails()
	 */
	@Override
	public void updateListDetails()
	{
		if (null != m_DataTypePresenter.getActiveDataTypeListItem())
		{
			// setText resets the caret and selection, so both are saved first to keep the user's
			// cursor position when a modify listener calls this method while the user is typing.
			final Point ptTextListItemSelection = m_TextListItem.getSelection();
			final Point ptTextListLabelSelection = m_TextListLabel.getSelection();
			final String strListItem = m_DataTypePresenter.getDataTypeListItem();
			final String strListLabel = m_DataTypePresenter.getDataTypeListLabel();
			m_TextListItem.setText(strListItem);
			m_TextListItem.setEnabled(true);
			m_CheckListItemIsDefault.setEnabled(m_DataTypePresenter.isDataTypeListItemIsDefaultEnabled());
			m_CheckListItemIsDefault.setSelection(m_DataTypePresenter.isDataTypeListItemDefault());
			m_TextListLabel.setText(strListLabel);
			m_TextListLabel.setEnabled(true);
			m_ButtonRemoveItem.setEnabled(true);
			m_ButtonMoveUpItem.setEnabled(m_DataTypePresenter.isDataTypeListItemMoveUpEnabled());
			m_BottonMoveDownItem.setEnabled(m_DataTypePresenter.isDataTypeListItemMoveDownEnabled());
			// A saved range is restored only when it fits the new text; for example, a selection
			// of 3 to 5 is dropped if the new text is "ab", with length 2.
			if (ptTextListItemSelection.x <= strListItem.length() && 
					ptTextListItemSelection.y <= strListItem.length())
			{
				m_TextListItem.setSelection(ptTextListItemSelection);
			}
			if (ptTextListLabelSelection.x <= strListLabel.length() && 
					ptTextListLabelSelection.y <= strListLabel.length())
			{
				m_TextListLabel.setSelection(ptTextListLabelSelection);
			}
		} else
		{
			m_TextListItem.setText("");
			m_TextListItem.setEnabled(false);
			m_CheckListItemIsDefault.setEnabled(false);
			m_CheckListItemIsDefault.setSelection(false);
			m_TextListLabel.setText("");
			m_TextListLabel.setEnabled(false);
			m_ButtonRemoveItem.setEnabled(false);
			m_ButtonMoveUpItem.setEnabled(false);
			m_BottonMoveDownItem.setEnabled(false);
		}
		// Both markers are hidden on every path, so a refill never leaves a stale error shown.
		m_ControlDecorationListItem.hide();
		m_ControlDecorationListLabel.hide();
	}
	
	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#init(org.eclipse.ui.IEditorSite, org.eclipse.ui.IEditorInput)
	 */
	@Override
	public void init(final IEditorSite site, final IEditorInput input)
	{
		// The presenter is built here, before any widget exists, because the builder methods
		// already ask it for combo items and viewer inputs.
		super.init(site, input);
		m_DataTypePresenter = new DataTypePresenter(input, this);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#setActive(boolean)
	 */
	@Override
	public void setActive(final boolean active)
	{
		super.setActive(active);
		// Language codes are refetched and the first one selected each time the page is activated
		// or deactivated, and the filter is re-applied with that code and the current usage.
		m_ComboLangCodes.setItems(m_DataTypePresenter.fillLangCodes());
		m_ComboLangCodes.select(0);
		m_DataTypePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#dispose()
	 */
	@Override
	public void dispose()
	{
		// The part listener exists only after createSashSection has run, hence the null check; it
		// is removed before the page and then the presenter are disposed.
		if (null != m_PartListener)
		{
			getEditorSite().getPage().removePartListener(m_PartListener);
		}
		super.dispose();
		m_DataTypePresenter.dispose();
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.forms.editor.FormPage#createFormContent(org.eclipse.ui.forms.IManagedForm)
	 */
	@Override
	protected void createFormContent(final IManagedForm managedForm)
	{
		// The shell, form and toolkit fields must be set first because every builder method below
		// uses them.
		m_Shell = this.getEditorSite().getShell();
		m_Form = managedForm.getForm();
		m_Toolkit = managedForm.getToolkit();
		m_Form.setText(EDDEditorMessages.getInstance().getStaticText("DataTypePage_formtitle"));
		m_Toolkit.decorateFormHeading(m_Form.getForm());
		m_Form.getForm().getHead().setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("PredicatePage_formheadertooltip"));
		final GridLayout formLayout = new GridLayout();
		formLayout.numColumns = 2;
		m_Form.getBody().setLayout(formLayout);
		// Widgets are built, then filled once by updateDetails, and only then are listeners
		// attached, so the initial fill's setText and selection calls reach no listener.
		createSashSection();
		updateDetails();
		listeners();
	}

	/**
	 * The method to create the sash form and its sections
	 */
	private void createSashSection()
	{
		// A wrapper composite with zero margins fills the form body and holds the sash form.
		final Composite sashSectionClient = m_Toolkit.createComposite(m_Form.getBody(), SWT.NONE);
		final GridLayout sashSectionClientLayout = new GridLayout();
		sashSectionClientLayout.marginHeight = 0;
		sashSectionClientLayout.marginWidth = 0;
		sashSectionClient.setLayout(sashSectionClientLayout);
		final GridData sashSectionClientData = new GridData(
				SWT.FILL, SWT.FILL, true, true);
		sashSectionClient.setLayoutData(sashSectionClientData);

		// The sash form gets exactly two children, the list section and the tab folder, in that
		// order.
		m_SashForm = new SashForm(sashSectionClient, SWT.HORIZONTAL);
		final GridData sashFormData =
			new GridData(SWT.FILL, SWT.FILL, true, true);
		m_SashForm.setLayoutData(sashFormData);
		// SASH_WIDTH is a public field on SashForm and is set directly here to a 5 pixel divider.
		m_SashForm.SASH_WIDTH = 5;
		createIDListSection();
		createTabFolderSection();
		
		// Stored weights are used when present, otherwise 50/50. SashForm rejects an array whose
		// length differs from its child count, so the stored array must have two entries.
		m_SashForm.setWeights(m_ViewSettings.getIntArray(PROPKEY_SASHWEIGHTS_DATATYPEPAGE, new int[] { 50, 50 }));
		//
		// Register a part listener to save the sash weights when the editor is closed
		//
		m_PartListener = new IPartListener2()
		{
			@Override
			public void partClosed(final IWorkbenchPartReference partRef)
			{
				// The page listens to all parts of the workbench page, so it saves the weights
				// only when the closed part is this page's own editor; getPart(false) does not
				// restore a part that is not loaded.
				if (DataTypePage.this.getEditor() == partRef.getPart(false)) 
				{
					m_ViewSettings.putIntArray(
							PROPKEY_SASHWEIGHTS_DATATYPEPAGE, m_SashForm.getWeights());
				}
			}
		};
		// The listener is registered on the workbench page, not the editor, which is why dispose
		// must remove it explicitly.
		getEditorSite().getPage().addPartListener(m_PartListener);
	}

	/**
	 * A method to create the datatype identifier list section
	 */
	private void createIDListSection()
	{
		final Section idListSection = m_Toolkit.createSection(m_SashForm, ExpandableComposite.TITLE_BAR);
		idListSection.setText(EDDEditorMessages.getInstance().getStaticText("DataTypePage_sectiontitle_datatypelist"));
		final GridData idListSectionData =
			new GridData(SWT.FILL, SWT.FILL, true, true);
		idListSection.setLayoutData(idListSectionData);
		
		// Two columns: filter label and field on the first row, the table spanning both on the
		// second, and the create and remove buttons on the third.
		final Composite idListSectionClient = m_Toolkit.createComposite(idListSection, SWT.WRAP);
		final GridLayout idListSectionClientLayout = new GridLayout();
		idListSectionClientLayout.numColumns = 2;
		idListSectionClientLayout.marginHeight = 0;
		idListSectionClient.setLayout(idListSectionClientLayout);
		idListSection.setClient(idListSectionClient);
		
		m_Toolkit.createLabel(idListSectionClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_filter"));
		// SWT.SEARCH gives a search-style field, and setMessage shows hint text while the field is
		// empty.
		m_TextFilter = m_Toolkit.createText(idListSectionClient, null, SWT.SINGLE | SWT.BORDER | SWT.SEARCH);
		m_TextFilter.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		m_TextFilter.setMessage(EDDEditorMessages.getInstance().getStaticText("DataTypePage_textmessage_enterfilter"));
		
		final Composite cmpTable = m_Toolkit.createComposite(idListSectionClient, SWT.NONE);
		final GridData gdTable = new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1);
		gdTable.widthHint = 100;
		gdTable.heightHint = 100;
		cmpTable.setLayoutData(gdTable);
		// TableColumnLayout with a single column of weight 1 makes that column take the full table
		// width as the sash moves.
		final TableColumnLayout tcl = new TableColumnLayout();
		cmpTable.setLayout(tcl);
		final Table idsTable = m_Toolkit.createTable(cmpTable, SWT.FULL_SELECTION | SWT.BORDER);
		m_IDListViewer = new TableViewer(idsTable);
		m_IDListViewer.setContentProvider(new DataTypesProvider());
		final TableViewerColumn idCol = new TableViewerColumn(m_IDListViewer, SWT.LEFT);
		idCol.getColumn().setResizable(false);
		tcl.setColumnData(idCol.getColumn(), new ColumnWeightData(1));
		m_IDListViewer.setLabelProvider(new DataTypesProvider());
		// The first row is selected before listeners exist, so this selection does not reach
		// idListSelectionChangedAction.
		m_IDListViewer.setInput(m_DataTypePresenter);
		final Object firstElement = m_IDListViewer.getElementAt(0);
		if (null != firstElement)
		{
			final StructuredSelection selection = new StructuredSelection(firstElement);
			m_IDListViewer.setSelection(selection);
		}
		
		// The create button always starts enabled; the remove button's state is set by
		// updateDetails according to whether a data type is active.
		m_ButtonCreate = m_Toolkit.createButton(idListSectionClient, null, SWT.PUSH);
		m_ButtonCreate.setImage(m_ImageCreate);
		m_ButtonCreate.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_createdatatype"));
		m_ButtonRemove = m_Toolkit.createButton(idListSectionClient, null, SWT.PUSH);
		m_ButtonRemove.setImage(m_ImageRemove);
		m_ButtonRemove.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_deletedatatype"));
	}
	
	/**
	 * The method to create the tab folder section with the tabs itself
	 */
	private void createTabFolderSection()
	{
		final Composite tabFolderClient = m_Toolkit.createComposite(m_SashForm, SWT.NONE);
		final GridLayout tabFolderClientLayout = new GridLayout();
		tabFolderClientLayout.marginHeight = 0;
		tabFolderClientLayout.marginWidth = 0;
		tabFolderClient.setLayout(tabFolderClientLayout);
		final GridData tabFolderSectionClientData = new GridData(
				SWT.FILL, SWT.FILL, true, true);
		tabFolderClient.setLayoutData(tabFolderSectionClientData);

		final CTabFolder tabFolder = new CTabFolder(tabFolderClient, SWT.BORDER);
		// The folder gets the list background colour so the tabs blend with the form.
		tabFolder.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
		final GridData tabFolderData = new GridData(
				SWT.FILL, SWT.FILL, true, true);
		tabFolder.setLayoutData(tabFolderData);
		
		createDetailsSection(tabFolder);
		createTranslationSection(tabFolder);
		// Tab 0 is the details tab because it is created first.
		tabFolder.setSelection(0);
	}

	/**
	 * The method to create the details tab
	 * @param tabFolder the tab folder
	 */
	private void createDetailsSection(final CTabFolder tabFolder)
	{
		// Created here and shared by the label rows of all detail composites built below, so it
		// must exist before them.
		m_LabelData = new GridData();
		m_LabelData.widthHint = 145;
		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(EDDEditor.DETAILS_SECTION_TITLE);

		final Composite detailsSectionClient = m_Toolkit.createComposite(tabFolder, SWT.NONE);		
		final GridLayout detailsSectionClientLayout = new GridLayout();
		detailsSectionClientLayout.marginWidth = 0;
		detailsSectionClient.setLayout(detailsSectionClientLayout);
		
		final Composite behaviourClient = m_Toolkit.createComposite(detailsSectionClient, SWT.NONE);
		final GridData behaviourClientData = new GridData(
				SWT.FILL, SWT.FILL, true, false);
		behaviourClient.setLayoutData(behaviourClientData);
		final GridLayout behaviourClientLayout = new GridLayout();
		behaviourClientLayout.numColumns = 2;
		behaviourClientLayout.marginHeight = 0;
		behaviourClient.setLayout(behaviourClientLayout);
		
		final Label labelBehaviour = m_Toolkit.createLabel(behaviourClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_behaviour"));
		labelBehaviour.setLayoutData(m_LabelData);
		// Read-only, so the user can only pick one of the presenter's behaviour strings.
		m_ComboBehaviours = new Combo(behaviourClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		final GridData comboData = new GridData(GridData.FILL_HORIZONTAL);
		m_ComboBehaviours.setLayoutData(comboData);
		
		m_Toolkit.createLabel(behaviourClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_basetype"));
		m_ComboViewerBaseTypes = new ComboViewer(behaviourClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		// comboData is shared with the behaviour combo so both combos fill the row horizontally.
		m_ComboViewerBaseTypes.getCombo().setLayoutData(comboData);
		m_ComboViewerBaseTypes.setContentProvider(new DataTypeBaseTypesContentProvider());
		m_ComboViewerBaseTypes.setLabelProvider(new DataTypeBaseTypesLabelProvider());
		
		// The stack sits below the behaviour rows and takes the remaining space of the details
		// tab.
		m_StackClient = m_Toolkit.createComposite(detailsSectionClient, SWT.NONE);
		m_StackClientLayout = new StackLayout();
		m_StackClientLayout.marginHeight = 0;
		m_StackClient.setLayout(m_StackClientLayout);
		final GridData stackClientData = new GridData(
				SWT.FILL, SWT.FILL, true, true);
		m_StackClient.setLayoutData(stackClientData);
		
		// Creation order does not affect visibility; changeStackCompsite chooses the visible
		// composite by behaviour.
		createSimpleClient();
		createStaticClient();
		createListClient();
		createIndexClient();
		createAttachmentClient();
		createNoValueClient();
		createDocNumClient();
		createHyperlinkClient();
		createReferenceClient();
		createTimestampClient();
		createEntityIdentifierClient();
		
		tabItem.setControl(detailsSectionClient);
	}
	
	/**
	 *  The methode to create the composite for all behaviours with simple base type
	 */
	private void createSimpleClient()
	{
		m_SimpleClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		final GridLayout simpleClientLayout = new GridLayout();
		simpleClientLayout.numColumns = 2;
		simpleClientLayout.marginHeight = 0;
		m_SimpleClient.setLayout(simpleClientLayout);

		final Label labelAutoNumber = m_Toolkit.createLabel(m_SimpleClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_numberrange"));
		labelAutoNumber.setLayoutData(m_LabelData);
		// Holds the presenter's auto number value for simple behaviours; the modify listener
		// writes changes back.
		m_TextAutoNumber = m_Toolkit.createText(m_SimpleClient, "", SWT.BORDER);
		final GridData textValueData = new GridData(GridData.FILL_HORIZONTAL);
		m_TextAutoNumber.setLayoutData(textValueData);
		// Fixed name string stored on the widget under the page's data key.
		m_TextAutoNumber.setData(JUBULA_TEST_KEY, "CTI_DatatypePage_PropertiesAutoNumber");
	}
	
	/**
	 * The methode to create the composite for static values
	 */
	private void createStaticClient()
	{
		m_StaticClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		final GridLayout staticClientLayout = new GridLayout();
		staticClientLayout.numColumns = 2;
		staticClientLayout.marginHeight = 0;
		m_StaticClient.setLayout(staticClientLayout);

		final Label labelValue = m_Toolkit.createLabel(m_StaticClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_value"));
		labelValue.setLayoutData(m_LabelData);
		m_TextStaticValue = m_Toolkit.createText(m_StaticClient, "", SWT.BORDER);
		final GridData textValueData = new GridData(GridData.FILL_HORIZONTAL);
		m_TextStaticValue.setLayoutData(textValueData);
		m_TextStaticValue.setData(JUBULA_TEST_KEY, "CTI_DatatypePage_PropertiesStaticValue");
	}
	
	/**
	 * The methode to create the composite for list values
	 */
	private void createListClient()
	{
		m_ListClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		final GridLayout listClientLayout = new GridLayout();
		// Six columns: list label spans 4 plus a blank of 2; value label spans 4, then the item
		// field and the default checkbox; label caption spans 4 plus its field spanning 2; the
		// table spans 6; the four buttons fill 4 columns of the last row.
		listClientLayout.numColumns = 6;
		listClientLayout.marginHeight = 0;
		m_ListClient.setLayout(listClientLayout);
		
		final Label listLabel = m_Toolkit.createLabel(m_ListClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_listitemlist"));
		final GridData listLabelData = new GridData();
		listLabelData.horizontalSpan = 4;
		listLabelData.widthHint = m_LabelData.widthHint;
		listLabel.setLayoutData(listLabelData);
		final Label blankLabel = m_Toolkit.createLabel(m_ListClient, null);
		final GridData blankLabelData = new GridData();
		blankLabelData.horizontalSpan = 2;
		blankLabel.setLayoutData(blankLabelData);
		
		final Label labelItem = m_Toolkit.createLabel(m_ListClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_listitemvalue"));
		final GridData labelItemData = new GridData();
		labelItemData.horizontalSpan = 4;
		labelItem.setLayoutData(labelItemData);
		m_TextListItem = m_Toolkit.createText(m_ListClient, "", SWT.BORDER);
		final GridData textListItemData = new GridData(SWT.FILL, SWT.FILL, true, false);
		m_TextListItem.setLayoutData(textListItemData);
		m_TextListItem.setData(JUBULA_TEST_KEY, "CTI_DatatypePage_PropertiesItem");
		
		// Error decoration at the field's top left with the standard error image, hidden until the
		// presenter rejects a value.
		m_ControlDecorationListItem = new ControlDecoration(
				m_TextListItem, SWT.LEFT | SWT.TOP);
		m_ControlDecorationListItem.setMarginWidth(1);
		m_ControlDecorationListItem.setImage(FieldDecorationRegistry.getDefault().
				getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
		m_ControlDecorationListItem.hide();
		
		m_CheckListItemIsDefault = m_Toolkit.createButton(m_ListClient,
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_checkbuttonlabel_isdefaultlistitem"), SWT.CHECK);

		final Label labelLabel = m_Toolkit.createLabel(m_ListClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_listitemlabel"));
		final GridData labelLabelData = new GridData();
		labelLabelData.horizontalSpan = 4;
		labelLabel.setLayoutData(labelLabelData);
		m_TextListLabel = m_Toolkit.createText(m_ListClient, "", SWT.BORDER);
		final GridData textListLabelData = new GridData(SWT.FILL, SWT.FILL, true, false);
		textListLabelData.horizontalSpan = 2;
		m_TextListLabel.setLayoutData(textListLabelData);
		m_TextListLabel.setData(JUBULA_TEST_KEY, "CTI_DatatypePage_PropertiesLabel");
		
		m_ControlDecorationListLabel = new ControlDecoration(
				m_TextListLabel, SWT.LEFT | SWT.TOP);
		m_ControlDecorationListLabel.setMarginWidth(1);
		m_ControlDecorationListLabel.setImage(FieldDecorationRegistry.getDefault().
				getFieldDecoration(FieldDecorationRegistry.DEC_ERROR).getImage());
		m_ControlDecorationListLabel.hide();
		
		final Table listItemsTable = m_Toolkit.createTable(m_ListClient, SWT.FULL_SELECTION | SWT.BORDER);
		listItemsTable.setHeaderVisible(true);
		final GridData listItemsTableData = new GridData(SWT.FILL, SWT.FILL, true, true);
		// Spans all six columns; the width and height hints of 100 give it a starting size and let
		// it grow with the composite.
		listItemsTableData.horizontalSpan = 6;
		listItemsTableData.widthHint = 100;
		listItemsTableData.heightHint = 100;
		listItemsTable.setLayoutData(listItemsTableData);
		
		// The viewer takes its rows from ListItemsContentProvider and its three column labels from
		// ListItemLabelProvider; the column widths 200, 200 and 256 are fixed and cannot be
		// resized.
		m_ItemListViewer = new TableViewer(listItemsTable);
		m_ItemListViewer.setContentProvider(new ListItemsContentProvider());
		final TableViewerColumn itemCol = new TableViewerColumn(m_ItemListViewer, SWT.LEFT);
		itemCol.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_columntitle_listitemvalue"));
		itemCol.getColumn().setWidth(200);
		itemCol.getColumn().setResizable(false);
		
		final TableViewerColumn labelCol = new TableViewerColumn(m_ItemListViewer, SWT.LEFT);
		labelCol.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_columntitle_listitemlabel"));
		labelCol.getColumn().setWidth(200);
		labelCol.getColumn().setResizable(false);

		final TableViewerColumn defaultCol = new TableViewerColumn(m_ItemListViewer, SWT.LEFT);
		defaultCol.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_columntitle_isdefaultlistitem"));
		defaultCol.getColumn().setWidth(256);
		defaultCol.getColumn().setResizable(false);
		
		m_ItemListViewer.setLabelProvider(new ListItemLabelProvider());

		m_ButtonCreateItem = m_Toolkit.createButton(m_ListClient, null, SWT.PUSH);
		m_ButtonCreateItem.setImage(m_ImageCreate);
		m_ButtonCreateItem.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_createlistitem"));
		m_ButtonRemoveItem = m_Toolkit.createButton(m_ListClient, null, SWT.PUSH);
		m_ButtonRemoveItem.setImage(m_ImageRemove);
		m_ButtonRemoveItem.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_deletelistitem"));
		m_ButtonMoveUpItem = m_Toolkit.createButton(m_ListClient, null, SWT.PUSH);
		m_ButtonMoveUpItem.setImage(m_ImageArrowUp);
		m_ButtonMoveUpItem.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_movelistitemup"));
		m_BottonMoveDownItem = m_Toolkit.createButton(m_ListClient, null, SWT.PUSH);
		m_BottonMoveDownItem.setImage(m_ImageArrowDown);
		m_BottonMoveDownItem.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_movelistitemdown"));
	}
	
	/**
	 * The methode to create the composite for index values
	 */
	private void createIndexClient()
	{
		m_IndexClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		final GridLayout indexClientLayout = new GridLayout();
		indexClientLayout.numColumns = 2;
		indexClientLayout.marginHeight = 0;
		m_IndexClient.setLayout(indexClientLayout);

		final Label labelIndex = m_Toolkit.createLabel(m_IndexClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_indexname"));
		labelIndex.setLayoutData(m_LabelData);
		m_TextIndexValue = m_Toolkit.createText(m_IndexClient, "", SWT.BORDER);
		final GridData textValueData = new GridData(GridData.FILL_HORIZONTAL);
		m_TextIndexValue.setLayoutData(textValueData);
		m_TextIndexValue.setData(JUBULA_TEST_KEY, "CTI_DatatypePage_PropertiesIndexValue");
	}

	/**
	 * The methode to create the composite for Attachment values
	 */
	private void createAttachmentClient()
	{
		m_AttachmentClient = m_Toolkit.createComposite(m_StackClient, SWT.NONE);
		final GridLayout attachmentClientLayout = new GridLayout();
		attachmentClientLayout.numColumns = 2;
		attachmentClientLayout.marginHeight = 0;
		m_AttachmentClient.setLayout(attachmentClientLayout);

		final Label labelFileDlgPattern = m_Toolkit.createLabel(m_AttachmentClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_attachment_filedialogpatterns"));
		labelFileDlgPattern.setLayoutData(m_LabelData);
		m_TextFileDialogPattern = m_Toolkit.createText(m_AttachmentClient, "", SWT.BORDER);
		// A factory copies the template GridData each time create is called, so each control below
		// gets its own instance.
		final GridDataFactory gdf = GridDataFactory.createFrom(new GridData(GridData.FILL_HORIZONTAL));
		m_TextFileDialogPattern.setLayoutData(gdf.create());
		m_TextFileDialogPattern.setData(JUBULA_TEST_KEY, "CTI_DatatypePage_PropertiesAttachmentPattern");
		
		m_Toolkit.createLabel(m_AttachmentClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_attachment_filedialogdescriptions"));
		m_TextFileDialogDescription = m_Toolkit.createText(m_AttachmentClient, "", SWT.BORDER);
		m_TextFileDialogDescription.setLayoutData(gdf.create());
		m_TextFileDialogDescription.setData(JUBULA_TEST_KEY, "CTI_DatatypePage_PropertiesAttachmentDescription");

		m_Toolkit.createLabel(m_AttachmentClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_attachment_idgenerationtype"));
		m_ComboIDGenerateType = new Combo(m_AttachmentClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboIDGenerateType.setLayoutData(gdf.create());
		// Items are fetched once from the presenter; their order fixes the meaning of the
		// selection index read by showAttachmentComposite.
		m_ComboIDGenerateType.setItems(m_DataTypePresenter.fillIDGenerateType());
	
		// Spans both columns so the chosen ID generation composite sits beneath the label and
		// combo rows.
		m_StackIDGenerateClient = m_Toolkit.createComposite(m_AttachmentClient, SWT.NONE);
		m_StackIDGenerateClientLayout = new StackLayout();
		m_StackIDGenerateClientLayout.marginHeight = 0;
		m_StackIDGenerateClient.setLayout(m_StackIDGenerateClientLayout);
		final GridData stackIDGenerateClientData = new GridData(
				SWT.FILL, SWT.FILL, true, true);
		stackIDGenerateClientData.horizontalSpan = 2;
		m_StackIDGenerateClient.setLayoutData(stackIDGenerateClientData);

		// The manual composite is empty, so choosing manual generation shows no extra fields.
		createGenerateIDManualClient();
		createGenerateIDAutoClient(gdf.create());
		createGenerateIDByFileNameClient(gdf.create());
	}
	
	/**
	 * The methode to create the composite for manual filename generation
	 */
	private void createGenerateIDManualClient()
	{
		m_GenerateIDManualClient = m_Toolkit.createComposite(m_StackIDGenerateClient, SWT.NONE);
		final GridLayout generateIDManualClientLayout = new GridLayout();
		generateIDManualClientLayout.marginHeight = 0;
		generateIDManualClientLayout.marginWidth = 0;
		m_GenerateIDManualClient.setLayout(generateIDManualClientLayout);
	}
	
	/**
	 * The methode to create the composite for auto filename generation
	 * @param fillHorizontal the GridData to fill the control horizontally
	 */
	private void createGenerateIDAutoClient(final GridData fillHorizontal)
	{
		m_GenerateIDAutoClient = m_Toolkit.createComposite(m_StackIDGenerateClient, SWT.NONE);
		final GridLayout generateIDAutoClientLayout = new GridLayout();
		generateIDAutoClientLayout.numColumns = 2;
		generateIDAutoClientLayout.marginHeight = 0;
		generateIDAutoClientLayout.marginWidth = 0;
		m_GenerateIDAutoClient.setLayout(generateIDAutoClientLayout);
		final Label labelName = m_Toolkit.createLabel(m_GenerateIDAutoClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_attachment_idgenerationindexname"));
		labelName.setLayoutData(m_LabelData);
		// Editable, unlike the read-only combos, so a number range key can be typed as well as
		// chosen from the existing keys.
		m_cmbAttachmentValue = new Combo(m_GenerateIDAutoClient, SWT.DROP_DOWN);
		m_cmbAttachmentValue.setLayoutData(fillHorizontal);
		m_cmbAttachmentValue.setItems(m_DataTypePresenter.getExistingNRKeys());
		// Empty label filling the first column so the hint box lines up under the combo.
		m_Toolkit.createLabel(m_GenerateIDAutoClient, "");
		// Info hint composite on the info background colour, with an icon and a wrapping message
		// about an empty number range key.
		Composite cmpDocNumEmptyValueHint = m_Toolkit.createComposite(m_GenerateIDAutoClient, SWT.NONE);
		cmpDocNumEmptyValueHint.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		cmpDocNumEmptyValueHint.setLayout(new GridLayout(2, false));
		cmpDocNumEmptyValueHint.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label lblInfoIcon = m_Toolkit.createLabel(cmpDocNumEmptyValueHint, "");
		lblInfoIcon.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
		lblInfoIcon.setBackground(cmpDocNumEmptyValueHint.getBackground());
		lblInfoIcon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		Label lblInfoText = m_Toolkit.createLabel(cmpDocNumEmptyValueHint, 
				EDDEditorMessages.getInstance().getStaticText(
						"DataTypePage_DocNumber_Hint_EmptyNumberRangeKey"), SWT.WRAP);
		lblInfoText.setBackground(cmpDocNumEmptyValueHint.getBackground());
		lblInfoText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}
	
	/**
	 * The methode to create the composite for generation of filenames by analysing the source file name
	 * @param fillHorizontal the GridData to fill the control horizontally
	 */
	private void createGenerateIDByFileNameClient(final GridData fillHorizontal)
	{
		m_GenerateIDByFileNameClient = m_Toolkit.createComposite(m_StackIDGenerateClient, SWT.WRAP);
		final GridLayout generateIDByFileNameClientLayout = new GridLayout();
		generateIDByFileNameClientLayout.numColumns = 2;
		generateIDByFileNameClientLayout.marginHeight = 0;
		generateIDByFileNameClientLayout.marginWidth = 0;
		m_GenerateIDByFileNameClient.setLayout(generateIDByFileNameClientLayout);
		
		final Label labelMatch = m_Toolkit.createLabel(m_GenerateIDByFileNameClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_attachment_idgenerationpattern"));
		labelMatch.setLayoutData(m_LabelData);
		m_TextMatch = m_Toolkit.createText(m_GenerateIDByFileNameClient, "", SWT.BORDER);
		// The same GridData instance is given to both fields of this composite.
		m_TextMatch.setLayoutData(fillHorizontal);
		m_Toolkit.createLabel(m_GenerateIDByFileNameClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_attachment_idgenerationreplace"));
		m_TextSubstitute = m_Toolkit.createText(m_GenerateIDByFileNameClient, "", SWT.BORDER);
		m_TextSubstitute.setLayoutData(fillHorizontal);
	}
	
	/**
	 * The methode to create the composite for void (no value) values
	 */
	private void createNoValueClient()
	{
		m_NoValueClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		final GridLayout noValueClientLayout = new GridLayout();
		noValueClientLayout.numColumns = 2;
		noValueClientLayout.marginHeight = 0;
		m_NoValueClient.setLayout(noValueClientLayout);

		final Label labelAutoNumber = m_Toolkit.createLabel(m_NoValueClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_novalue_numberrange"));
		labelAutoNumber.setLayoutData(m_LabelData);
		m_TextNoValue = m_Toolkit.createText(m_NoValueClient, "", SWT.BORDER);
		// Disabled at creation; showNoValueComposite disables it again each time the composite is
		// shown.
		m_TextNoValue.setEnabled(false);
		final GridData textValueData = new GridData(GridData.FILL_HORIZONTAL);
		m_TextNoValue.setLayoutData(textValueData);
	}

	/**
	 * The methode to create the composite for docnum values
	 */
	private void createDocNumClient() {
		m_DocnumClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		final GridLayout docNumClientLayout = new GridLayout();
		docNumClientLayout.numColumns = 2;
		docNumClientLayout.marginHeight = 0;
		m_DocnumClient.setLayout(docNumClientLayout);

		final Label labelAutoNumber = m_Toolkit.createLabel(m_DocnumClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_docnum_numberrange"));
		labelAutoNumber.setLayoutData(m_LabelData);
		// Editable combo filled with the existing number range keys; showDocnumComposite writes
		// the presenter's auto number value into it.
		m_cmbDocNumValue = new Combo(m_DocnumClient, SWT.DROP_DOWN);
		m_cmbDocNumValue.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		m_cmbDocNumValue.setItems(m_DataTypePresenter.getExistingNRKeys());
		
		// details for empty number range hint
		m_Toolkit.createLabel(m_DocnumClient, "");
		Composite cmpDocNumEmptyValueHint = m_Toolkit.createComposite(m_DocnumClient, SWT.NONE);
		cmpDocNumEmptyValueHint.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		cmpDocNumEmptyValueHint.setLayout(new GridLayout(2, false));
		cmpDocNumEmptyValueHint.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
		Label lblInfoIcon = m_Toolkit.createLabel(cmpDocNumEmptyValueHint, "");
		lblInfoIcon.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
		lblInfoIcon.setBackground(cmpDocNumEmptyValueHint.getBackground());
		lblInfoIcon.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		Label lblInfoText = m_Toolkit.createLabel(cmpDocNumEmptyValueHint, 
				EDDEditorMessages.getInstance().getStaticText(
						"DataTypePage_DocNumber_Hint_EmptyNumberRangeKey"), SWT.WRAP);
		lblInfoText.setBackground(cmpDocNumEmptyValueHint.getBackground());
		lblInfoText.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
	}
	
	/**
	 * The methode to create the composite for hyperlink values
	 */
	private void createHyperlinkClient()
	{
		m_HyperlinkClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		final GridLayout hyperlinkClientLayout = new GridLayout();
		hyperlinkClientLayout.numColumns = 2;
		hyperlinkClientLayout.marginHeight = 0;
		m_HyperlinkClient.setLayout(hyperlinkClientLayout);
		// Shared by all five input controls of the hyperlink composite.
		final GridData fillHorizontal = new GridData(GridData.FILL_HORIZONTAL);
		
		final Label charsetLabel = m_Toolkit.createLabel(m_HyperlinkClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_hyperlink_urlcharset"));
		charsetLabel.setLayoutData(m_LabelData);
		m_ComboURLCharset = new Combo(m_HyperlinkClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboURLCharset.setLayoutData(fillHorizontal);
		m_ComboURLCharset.setItems(m_DataTypePresenter.fillDataTypeCharset());
		
		// Shared by the blank spacer and the section captions, each spanning both columns with the
		// 145 pixel width hint.
		final GridData labelData = new GridData();
		labelData.horizontalSpan = 2;
		labelData.widthHint = m_LabelData.widthHint;
		final Label blankLabel1 = m_Toolkit.createLabel(m_HyperlinkClient, null);
		blankLabel1.setLayoutData(labelData);
		final Label genLabel = m_Toolkit.createLabel(m_HyperlinkClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_hyperlink_urlgenerator"));
		genLabel.setLayoutData(labelData);
		
		// BLANK is five spaces put before the sub-labels so they appear indented under their
		// section caption.
		m_Toolkit.createLabel(m_HyperlinkClient,
				BLANK + EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_hyperlink_generatepattern"));
		m_TextGenMatch = m_Toolkit.createText(m_HyperlinkClient, "", SWT.BORDER);
		m_TextGenMatch.setLayoutData(fillHorizontal);
		
		m_Toolkit.createLabel(m_HyperlinkClient,
				BLANK + EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_hyperlink_generatereplace"));
		m_TextGenSubstitute = m_Toolkit.createText(m_HyperlinkClient, "", SWT.BORDER);
		m_TextGenSubstitute.setLayoutData(fillHorizontal);
		
		final Label blankLabel2 = m_Toolkit.createLabel(m_HyperlinkClient, null);
		blankLabel2.setLayoutData(labelData);
		final Label anaLabel = m_Toolkit.createLabel(m_HyperlinkClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_hyperlink_urlextractor"));
		anaLabel.setLayoutData(labelData);
		
		m_Toolkit.createLabel(m_HyperlinkClient,
				BLANK + EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_hyperlink_extractpattern"));
		m_TextAnaMatch = m_Toolkit.createText(m_HyperlinkClient, "", SWT.BORDER);
		m_TextAnaMatch.setLayoutData(fillHorizontal);
		
		m_Toolkit.createLabel(m_HyperlinkClient,
				BLANK + EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_hyperlink_extractreplace"));
		m_TextAnaSubstitute = m_Toolkit.createText(m_HyperlinkClient, "", SWT.BORDER);
		m_TextAnaSubstitute.setLayoutData(fillHorizontal);
	}
	
	/**
	 * The methode to create the composite for reference values
	 */
	private void createReferenceClient()
	{
		m_RefClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		final GridLayout refClientLayout = new GridLayout();
		refClientLayout.numColumns = 2;
		refClientLayout.marginHeight = 0;
		m_RefClient.setLayout(refClientLayout);
		
		final Label indexLabel = m_Toolkit.createLabel(m_RefClient, 
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_reference_indexname"));
		indexLabel.setLayoutData(m_LabelData);
		m_TextReferenceIndex = m_Toolkit.createText(m_RefClient, "", SWT.BORDER);
		final GridData lookupIndexData = new GridData(GridData.FILL_HORIZONTAL);
		m_TextReferenceIndex.setLayoutData(lookupIndexData);
	}
	
	/**
	 * The methode to create the composite for timestamp values
	 */
	private void createTimestampClient()
	{
		m_TimestampClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		final GridLayout timestampClientLayout = new GridLayout();
		// Has no controls; the timestamp behaviour offers nothing to edit.
		m_TimestampClient.setLayout(timestampClientLayout);
	}

	/**
	 * The methode to create the composite for entity identifier values
	 */
	private void createEntityIdentifierClient() {
		m_EntityIdentifierClient = m_Toolkit.createComposite(m_StackClient, SWT.WRAP);
		// Five columns, so a label plus a control spanning the other four fills a row, and the
		// button row fits one spacer plus four buttons.
		final GridLayout entityIdentifierClientLayout = new GridLayout(5, false);
		entityIdentifierClientLayout.marginHeight = 0;
		m_EntityIdentifierClient.setLayout(entityIdentifierClientLayout);

		final Label modeLabel = m_Toolkit.createLabel(m_EntityIdentifierClient,
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_entityidentifier_mode"));
		modeLabel.setLayoutData(m_LabelData);
		final Combo cmbEntityIdentifierMode = new Combo(m_EntityIdentifierClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		final GridData entityIdentifierModeLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		// numColumns - 1 gives a span of 4, keeping each combo to the right of its label.
		entityIdentifierModeLayoutData.horizontalSpan = entityIdentifierClientLayout.numColumns - 1;
		cmbEntityIdentifierMode.setLayoutData(entityIdentifierModeLayoutData);
		cmbEntityIdentifierMode.setData(JUBULA_TEST_KEY, "CBC_DatatypePage_Identifier_Mode");

		m_ComboViewerEntityIdentifierMode = new ComboViewer(cmbEntityIdentifierMode);
		m_ComboViewerEntityIdentifierMode.setContentProvider(new EntityIdentifierModeContentProvider());
		m_ComboViewerEntityIdentifierMode.setLabelProvider(new EntityIdentifierModeLabelProvider());
		// The presenter is the input, so the content provider derives the offered modes from it.
		m_ComboViewerEntityIdentifierMode.setInput(m_DataTypePresenter);

		final Label formatLabel = m_Toolkit.createLabel(m_EntityIdentifierClient,
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_entityidentifier_format"));
		formatLabel.setLayoutData(m_LabelData);
		final Combo cmbEntityIdentifierFormat = new Combo(m_EntityIdentifierClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		final GridData entityIdentifierFormatLayoutData = new GridData(SWT.FILL, SWT.FILL, true, false);
		entityIdentifierFormatLayoutData.horizontalSpan = entityIdentifierClientLayout.numColumns - 1;
		cmbEntityIdentifierFormat.setLayoutData(entityIdentifierFormatLayoutData);
		cmbEntityIdentifierFormat.setData(JUBULA_TEST_KEY, "CBC_DatatypePage_Identifier_Format");

		m_ComboViewerEntityIdentifierFormat = new ComboViewer(cmbEntityIdentifierFormat);
		m_ComboViewerEntityIdentifierFormat.setContentProvider(new EntityIdentifierFormatContentProvider());
		m_ComboViewerEntityIdentifierFormat.setLabelProvider(new EntityIdentifierFormatLabelProvider());
		m_ComboViewerEntityIdentifierFormat.setInput(m_DataTypePresenter);
		
		final Label namespaceLabel = m_Toolkit.createLabel(m_EntityIdentifierClient,
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_label_entityidentifier_namespace"));
		// Top-aligned because the namespace caption sits beside the permission combo, with the
		// table below it.
		namespaceLabel.setLayoutData(new GridData(SWT.LEFT, SWT.TOP, false, false));
		Combo cmbEntityIdentifierNamespacePermissionMode = new Combo(m_EntityIdentifierClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		cmbEntityIdentifierNamespacePermissionMode.setLayoutData(
				new GridData(SWT.FILL, SWT.FILL, true, false, entityIdentifierClientLayout.numColumns - 1, 1));
		cmbEntityIdentifierNamespacePermissionMode.setData(JUBULA_TEST_KEY, "CBC_DatatypePage_Identifier_NamespacesMode");

		m_ComboViewerEntityIdentifierNamespacePermissionMode = new ComboViewer(cmbEntityIdentifierNamespacePermissionMode);
		m_ComboViewerEntityIdentifierNamespacePermissionMode.setContentProvider(new EntityIdentifierNamespacePermissionModeContentProvider());
		m_ComboViewerEntityIdentifierNamespacePermissionMode.setLabelProvider(new EntityIdentifierNamespacePermissionModeLabelProvider());
		m_ComboViewerEntityIdentifierNamespacePermissionMode.setInput(m_DataTypePresenter);

		// Empty label in the first column so the table starts under the combos.
		m_Toolkit.createLabel(m_EntityIdentifierClient, null);
		final Composite tblEntityIdentiferNamespaceComposite = new Composite(m_EntityIdentifierClient, SWT.NONE);
		final TableColumnLayout tblEntityIdentiferNamespaceLayout = new TableColumnLayout();
		tblEntityIdentiferNamespaceComposite.setLayout(tblEntityIdentiferNamespaceLayout);
		final GridData tblEntityIdentiferNamespaceLayoutData = new GridData(SWT.FILL, SWT.FILL, true, true);
		tblEntityIdentiferNamespaceLayoutData.horizontalSpan = entityIdentifierClientLayout.numColumns - 1;
		tblEntityIdentiferNamespaceComposite.setLayoutData(tblEntityIdentiferNamespaceLayoutData);

		// MULTI allows several rows to be selected, which the remove and move actions can then act
		// on together.
		final Table tblEntityIdentiferNamespace = new Table(tblEntityIdentiferNamespaceComposite,
				SWT.MULTI | SWT.FULL_SELECTION | SWT.BORDER);
		tblEntityIdentiferNamespace.setHeaderVisible(true);
		tblEntityIdentiferNamespace.setData(JUBULA_TEST_KEY, "TBL_DatatypePage_Identifier_Namespaces");

		m_TableViewerEntityIdentifierNamespace = new TableViewer(tblEntityIdentiferNamespace);
		final TableViewerColumn namespacePrefixColumn = new TableViewerColumn(m_TableViewerEntityIdentifierNamespace, SWT.LEFT);
		namespacePrefixColumn.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText(
						"DataTypePage_columntitle_prefix"));
		namespacePrefixColumn.getColumn().setResizable(true);
				// Weights 20, 40 and 40 split the table width 1:2:2 between prefix, description
				// and source columns.
				tblEntityIdentiferNamespaceLayout.setColumnData(namespacePrefixColumn.getColumn(),
						new ColumnWeightData(20, true));

		final TableViewerColumn namespaceDescriptionColumn = new TableViewerColumn(m_TableViewerEntityIdentifierNamespace, SWT.LEFT);
		namespaceDescriptionColumn.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText(
						"DataTypePage_columntitle_description"));
		namespaceDescriptionColumn.getColumn().setResizable(false);
		tblEntityIdentiferNamespaceLayout.setColumnData(namespaceDescriptionColumn.getColumn(),
				new ColumnWeightData(40, true));

		final TableViewerColumn namespaceSourceColumn = new TableViewerColumn(m_TableViewerEntityIdentifierNamespace, SWT.LEFT);
		namespaceSourceColumn.getColumn().setText(
				EDDEditorMessages.getInstance().getStaticText(
						"DataTypePage_columntitle_source"));
		namespaceSourceColumn.getColumn().setResizable(false);
		tblEntityIdentiferNamespaceLayout.setColumnData(
				namespaceSourceColumn.getColumn(), new ColumnWeightData(40, true));
		// No input is set here; showEntityIdentifierComposite gives the presenter as input when
		// the composite is shown.
		m_TableViewerEntityIdentifierNamespace.setContentProvider(new EntityIdentifierNamespaceContentProvider());
		m_TableViewerEntityIdentifierNamespace.setLabelProvider(new EntityIdentifierNamespaceLabelProvider());

		// Spacer in the first column, then the four namespace buttons fill the remaining four.
		m_Toolkit.createLabel(m_EntityIdentifierClient, null);
		m_ButtonAddEntityIdentifierNamespace = m_Toolkit.createButton(m_EntityIdentifierClient, null, SWT.PUSH);
		m_ButtonAddEntityIdentifierNamespace.setImage(m_ImageCreate);
		m_ButtonAddEntityIdentifierNamespace.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_entityidentifer_addnamespace"));
		m_ButtonAddEntityIdentifierNamespace.setData(JUBULA_TEST_KEY, "BTC_DatatypePage_Identifier_AddNamespace");
		m_ButtonRemoveEntityIdentifierNamespace = m_Toolkit.createButton(m_EntityIdentifierClient, null, SWT.PUSH);
		m_ButtonRemoveEntityIdentifierNamespace.setImage(m_ImageRemove);
		m_ButtonRemoveEntityIdentifierNamespace.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_entityidentifer_removenamespace"));
		m_ButtonRemoveEntityIdentifierNamespace.setData(JUBULA_TEST_KEY, "BTC_DatatypePage_Identifier_DeleteNamespace");
		m_ButtonMoveUpEntityIdentifierNamespace = m_Toolkit.createButton(m_EntityIdentifierClient, null, SWT.PUSH);
		m_ButtonMoveUpEntityIdentifierNamespace.setImage(m_ImageArrowUp);
		m_ButtonMoveUpEntityIdentifierNamespace.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_entityidentifer_moveupnamespace"));
		m_ButtonMoveUpEntityIdentifierNamespace.setData(JUBULA_TEST_KEY, "BTC_DatatypePage_Identifier_MoveNamespaceUp");
		m_ButtonMoveDownEntityIdentifierNamespace = m_Toolkit.createButton(m_EntityIdentifierClient, null, SWT.PUSH);
		m_ButtonMoveDownEntityIdentifierNamespace.setImage(m_ImageArrowDown);
		m_ButtonMoveDownEntityIdentifierNamespace.setToolTipText(
				EDDEditorMessages.getInstance().getStaticText("DataTypePage_buttontooltip_entityidentifer_movedownnamespace"));
		m_ButtonMoveDownEntityIdentifierNamespace.setData(JUBULA_TEST_KEY, "BTC_DatatypePage_Identifier_MoveNamespaceDown");
	}

	/**
	 * The method to create the translations tab
	 * @param tabFolder the tab folder
	 */
	private void createTranslationSection(final CTabFolder tabFolder)
	{
		final CTabItem tabItem = new CTabItem(tabFolder, SWT.NONE);
		tabItem.setText(EDDEditor.TRANSLATE_SECTION_TITLE);

		final Composite translationSectionClient = m_Toolkit.createComposite(tabFolder, SWT.WRAP);
		final GridLayout translationSectionClientLayout = new GridLayout();
		// Four columns: language label and combo, usage label and combo, then the table spanning
		// all four.
		translationSectionClientLayout.numColumns = 4;
		translationSectionClient.setLayout(translationSectionClientLayout);

		m_Toolkit.createLabel(translationSectionClient, EDDEditor.COL_LANGUAGE + ":");
		m_ComboLangCodes = new Combo(translationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		
		// The first language code is preselected so the filter has a value before setActive runs.
		m_ComboLangCodes.setItems(m_DataTypePresenter.fillLangCodes());
		m_ComboLangCodes.select(0);
		
		m_Toolkit.createLabel(translationSectionClient, EDDEditor.COL_USAGE + ":");
		m_ComboUsages = new Combo(translationSectionClient, SWT.DROP_DOWN | SWT.READ_ONLY);
		m_ComboUsages.setItems(m_DataTypePresenter.getUsageTranslations());
		m_ComboUsages.select(0);

		final Composite tableComp = new Composite(translationSectionClient, SWT.NONE);
		final GridData translationsTableCompData = new GridData(SWT.FILL, SWT.FILL, true, true);
		translationsTableCompData.horizontalSpan = 4;
		translationsTableCompData.widthHint = 300;
		translationsTableCompData.heightHint = 300;
		tableComp.setLayoutData(translationsTableCompData);
		final TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComp.setLayout(tableColumnLayout);

		// TableColumnLayout on the parent sizes the columns by weight: 20 for language, 20 for
		// usage and 60 for the text.
		m_TranslationsViewer = new TableViewer(
				tableComp, SWT.FULL_SELECTION | SWT.BORDER);
		final Table translationsTable = m_TranslationsViewer.getTable();
		translationsTable.setHeaderVisible(true);
		translationsTable.setLinesVisible(true);
		final TableViewerColumn langCodeCol =
			new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		langCodeCol.getColumn().setText(EDDEditor.COL_LANGUAGE);
		langCodeCol.getColumn().setResizable(true);
		tableColumnLayout.setColumnData(
				langCodeCol.getColumn(), new ColumnWeightData(20, true));
		final TableViewerColumn usageCol =
			new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		usageCol.getColumn().setText(EDDEditor.COL_USAGE);
		usageCol.getColumn().setResizable(true);
		tableColumnLayout.setColumnData(
				usageCol.getColumn(), new ColumnWeightData(20, true));
		m_DataTypeTextCol =
			new TableViewerColumn(m_TranslationsViewer, SWT.LEFT);
		m_DataTypeTextCol.getColumn().setText(EDDEditor.COL_TEXT);
		m_DataTypeTextCol.getColumn().setResizable(true);
		tableColumnLayout.setColumnData(
				m_DataTypeTextCol.getColumn(), new ColumnWeightData(60, true));

		m_TranslationsViewer
			.setContentProvider(new DataTypeTranslationsProvider(m_DataTypePresenter));
		m_TranslationsViewer
			.setLabelProvider(new DataTypeTranslationsProvider(m_DataTypePresenter));
		// Only the text column receives editing support; the language and usage columns are
		// read-only.
		m_DataTypeTransEditSupport =
			new DataTypeTranslationEditingSupport(m_TranslationsViewer, m_DataTypePresenter);
		m_DataTypeTextCol.setEditingSupport(m_DataTypeTransEditSupport);

		tabItem.setControl(translationSectionClient);
	}
	
	/**
	 * The methode to set the correctly enablement state of the behaviour base type combo box
	 */
	private void setComboBaseTypeEnablement()
	{
		// With one base type there is nothing to choose, so the combo is enabled only when it
		// holds at least two items; for example, one item leaves it disabled.
		if (m_ComboViewerBaseTypes.getCombo().getItemCount() > 1)
		{
			m_ComboViewerBaseTypes.getCombo().setEnabled(true);
		} else
		{
			m_ComboViewerBaseTypes.getCombo().setEnabled(false);
		}
	}
	
	/**
	 * The methode to show the correct stack composite based on the given behaviour 
	 * @param behaviour the behaviour for which the complete page of details is created for
	 */
	private void changeStackCompsite(final Behaviour behaviour)
	{
		// Maps each behaviour to its composite; any other value, including NOVALUE, falls to the
		// no-value composite.
		switch (behaviour)
		{
		case SIMPLE:
			showSimpleComposite();
			break;
		case STATIC:
			showStaticComposite();
			break;
		case LIST:
			showListComposite();
			break;
		case INDEX:
			showIndexComposite();
			break;
		case ATTACHMENT:
			showAttachmentComposite();
			break;
		case DOCNUM:
			showDocnumComposite();
			break;
		case HYPERLINK:
			showHyperlinkComposite();
			break;
		case REFERENCE:
			showReferenceComposite();
			break;
		case TIMESTAMP:
			showTimestampComposite();
			break;
		case ENTITYIDENTIFIER:
			showEntityIdentifierComposite();
			break;
			default:
				showNoValueComposite();
		}
		// A StackLayout shows a new topControl only after layout runs, so this call is needed
		// after every switch branch.
		m_StackClient.layout();
	}

	/**
	 *  The method to set up the simple composite
	 */
	private void showSimpleComposite()
	{
		m_StackClientLayout.topControl = m_SimpleClient;
		// setText raises a modify event; the listener sees the same value as the presenter and
		// does nothing.
		m_TextAutoNumber.setText(m_DataTypePresenter.getDataTypeAutoNumber());
	}
	
	/**
	 * The method to set up the static composite
	 */
	private void showStaticComposite()
	{
		m_StackClientLayout.topControl = m_StaticClient;
		m_TextStaticValue.setText(m_DataTypePresenter.getDataTypeValue());
	}
	
	/**
	 * The method to set up the list composite
	 */
	private void showListComposite()
	{
		m_StackClientLayout.topControl = m_ListClient;
		// The list viewer takes the active data type as input, like the translations viewer.
		m_ItemListViewer.setInput(m_DataTypePresenter.getActiveDataType());
		// Selecting row 0 on the table raises no selection event, so the presenter's active list
		// item is not changed by this line; updateListDetails shows whatever item the presenter
		// reports.
		m_ItemListViewer.getTable().setSelection(0);
		updateListDetails();
	}
	
	/**
	 * The method to set up the index composite
	 */
	private void showIndexComposite()
	{
		m_StackClientLayout.topControl = m_IndexClient;
		m_TextIndexValue.setText(m_DataTypePresenter.getDataTypeIndex());
	}
	
	/**
	 * The method to set up the attachment composite
	 */
	private void showAttachmentComposite()
	{
		m_StackClientLayout.topControl = m_AttachmentClient;
		m_TextFileDialogPattern.setText(m_DataTypePresenter.getDataTypeFileDialogPattern());
		m_TextFileDialogDescription.setText(m_DataTypePresenter.getDataTypeFileDialogDescription());
		// setText on a read-only combo chooses the matching item if there is one.
		m_ComboIDGenerateType.setText(m_DataTypePresenter.getIDGenerateType());
		final int iIDGenerateTypeIndex = m_DataTypePresenter.getIDGenerateTypeIndex();
		// Picks the ID generation composite by the presenter's index and fills only that
		// composite's fields; any other index leaves the previous top control in place.
		switch (iIDGenerateTypeIndex)
		{
		case 0:
			m_StackIDGenerateClientLayout.topControl = m_GenerateIDManualClient;
			break;
		case 1:
			m_StackIDGenerateClientLayout.topControl = m_GenerateIDAutoClient;
			// In auto mode the combo shows the presenter's auto number value, the same value the
			// simple and document number composites use.
			m_cmbAttachmentValue.setText(m_DataTypePresenter.getDataTypeAutoNumber());
			break;
		case 2:
			m_StackIDGenerateClientLayout.topControl = m_GenerateIDByFileNameClient;
			m_TextMatch.setText(m_DataTypePresenter.getDataTypeMatch());
			m_TextSubstitute.setText(m_DataTypePresenter.getDataTypeSubstitute());
			break;
		}
		// The nested stack needs its own layout call for its new topControl to appear.
		m_StackIDGenerateClient.layout();
	}
	
	/**
	 * The method to set up the no value composite
	 */
	private void showNoValueComposite()
	{
		m_StackClientLayout.topControl = m_NoValueClient;
		m_TextNoValue.setEnabled(false);
	}
	
	/**
	 * The method to set up the docnum composite
	 */
	private void showDocnumComposite()
	{
		m_StackClientLayout.topControl = m_DocnumClient;
		// Document number types show the presenter's auto number value as their number range key.
		m_cmbDocNumValue.setText(m_DataTypePresenter.getDataTypeAutoNumber());
	}
	
	/**
	 * The method to set up the hyperlink composite
	 */
	private void showHyperlinkComposite()
	{
		m_StackClientLayout.topControl = m_HyperlinkClient;
		m_ComboURLCharset.setText(m_DataTypePresenter.getDataTypeURLCharset());
		m_TextGenMatch.setText(m_DataTypePresenter.getDataTypeGenerateMatch());
		m_TextGenSubstitute.setText(m_DataTypePresenter.getDataTypeGenerateSubstitute());
		m_TextAnaMatch.setText(m_DataTypePresenter.getDataTypeAnalysisMatch());
		m_TextAnaSubstitute.setText(m_DataTypePresenter.getDataTypeAnalysisSubstitute());
	}
	
	/**
	 * The method to set up the reference composite
	 */
	private void showReferenceComposite()
	{
		m_StackClientLayout.topControl = m_RefClient;
		// Reads getDataTypeIndex, as the index composite does, so both composites show the same
		// presenter value.
		m_TextReferenceIndex.setText(m_DataTypePresenter.getDataTypeIndex());
	}

	/**
	 * The method to set up the timestamp composite
	 */
	private void showTimestampComposite()
	{
		m_StackClientLayout.topControl = m_TimestampClient;
	}

	/**
	 * The method to set up the entity identifier composite
	 */
	private void showEntityIdentifierComposite()
	{
		m_StackClientLayout.topControl = m_EntityIdentifierClient;
		// Each setSelection raises a selection event; the listeners call presenter actions only
		// when the chosen value differs from the presenter's.
		m_ComboViewerEntityIdentifierMode.setSelection(new StructuredSelection(m_DataTypePresenter.getDataTypeEntityIdentifierMode()));
		m_ComboViewerEntityIdentifierFormat.setSelection(new StructuredSelection(m_DataTypePresenter.getDataTypeEntityIdentifierFormat()));
		m_ComboViewerEntityIdentifierNamespacePermissionMode.setSelection(new StructuredSelection(m_DataTypePresenter.getDataTypeEntityIdentifierNamespacePermissionMode()));
		// Table enablement and button states come from presenter rules, so they are recomputed
		// each time the composite is shown.
		m_TableViewerEntityIdentifierNamespace.getTable().setEnabled(m_DataTypePresenter.isEntityIdentiferNamespaceEnabled());
		m_TableViewerEntityIdentifierNamespace.setInput(m_DataTypePresenter);
		m_ButtonAddEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isAddEntityIdentiferNamespaceEnabled());
		m_ButtonRemoveEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isRemoveEntityIdentifierNamespaceEnabled());
		m_ButtonMoveUpEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isMoveUpEntityIdentifierNamespaceEnabled());
		m_ButtonMoveDownEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isMoveDownEntityIdentifierNamespaceEnabled());
	}

	/**
	 * The method to provide all listeners
	 */
	private void listeners()
	{
		// Every listener is attached here, after the first fill, so the initial setText and
		// selection calls do not reach them.
		m_TextFilter.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetDefaultSelected(final SelectionEvent event)
			{
				// Default selection fires on Enter, so the list is filtered only when the user
				// confirms the filter text.
				m_DataTypePresenter.filterAction();
			}
		});
		
		m_IDListViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(
					final SelectionChangedEvent event)
			{
				m_DataTypePresenter.idListSelectionChangedAction();
			}
		});
		
		m_ButtonCreate.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent event)
			{
				// The presenter adds the data type and then the details are redrawn for whatever
				// type is active afterwards.
				m_DataTypePresenter.createDataTypeAction();
				updateDetails();
			}
		});
		
		m_ButtonRemove.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent event)
			{
				m_DataTypePresenter.removeDataTypeAction();
				updateDetails();
			}
		});
		
		m_ComboBehaviours.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent event)
			{
				// The presenter's index is read before the action so the combo can be set back to
				// it if the user declines.
				final int iCurrentBehaviourIndex = m_DataTypePresenter.getBehaviourIndex();
				if (iCurrentBehaviourIndex != m_ComboBehaviours.getSelectionIndex())
				{
					// For example, current index 2 and user picks 4: the action runs, and on a
					// true confirmation flag the editor is marked dirty and the page redrawn for
					// the new behaviour; otherwise the combo returns to index 2.
					m_DataTypePresenter.setDataTypeBehaviourAction();
					if (m_bIsConfirmSetDataTypeBehaviour)
					{
						m_DataTypePresenter.setDirty(true);
						updateDetails();
					} else {
						m_ComboBehaviours.select(iCurrentBehaviourIndex);
					}
				}
			}
		});
		
		m_ComboViewerBaseTypes.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(final SelectionChangedEvent event)
			{
				// Compares by reference, so an identical base type reselected programmatically
				// does not mark the editor dirty.
				if (m_DataTypePresenter.getBaseType() != getDataTypeBaseType())
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextAutoNumber.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				// The active-type check skips edits while no data type is active. The value
				// comparison skips events raised when the page writes the presenter's own value
				// into the field, so only real edits set dirty and send the change.
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeAutoNumber().equals(m_TextAutoNumber.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextStaticValue.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeValue().equals(m_TextStaticValue.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextIndexValue.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeIndex().equals(m_TextIndexValue.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextFileDialogPattern.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeFileDialogPattern().equals(m_TextFileDialogPattern.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextFileDialogDescription.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeFileDialogDescription().equals(m_TextFileDialogDescription.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_ComboIDGenerateType.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// The dirty flag is set only for a real change, but the action and redraw run on
				// every selection so the matching ID generation composite is shown.
				if (null != m_DataTypePresenter.getActiveDataType())
				{
					if (!m_DataTypePresenter.getIDGenerateType().equals(m_ComboIDGenerateType.getText()))
					{
						m_DataTypePresenter.setDirty(true);
					}
					m_DataTypePresenter.setDataTypeIDGenerateTypeAction();
					updateDetails();
				}
			}
		});
		
		m_cmbAttachmentValue.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				// Compared with the auto number value because the attachment key combo edits that
				// same presenter value.
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeAutoNumber().equals(m_cmbAttachmentValue.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextMatch.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeMatch().equals(m_TextMatch.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextSubstitute.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeSubstitute().equals(m_TextSubstitute.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});

		m_cmbDocNumValue.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeAutoNumber().equals(m_cmbDocNumValue.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextListItem.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				// List item edits are handled only while the presenter has an active list item.
				if (null != m_DataTypePresenter.getActiveDataTypeListItem())
				{
					boolean bUpdate = false;
					// bUpdate remembers whether the value really changed, so the list details are
					// refilled only then and not on events raised by the page's own setText.
					if (!m_DataTypePresenter.getDataTypeListItem().equals(m_TextListItem.getText()))
					{
						bUpdate = true;
						m_DataTypePresenter.setDirty(true);
					}
					try
					{
						// The presenter may reject the value with EDDRuntimeException; on success
						// the marker is hidden and, after a real change, the fields are refilled
						// with the caret kept in place.
						m_DataTypePresenter.setDataTypeListItemAction();
						m_ControlDecorationListItem.hide();
						if (bUpdate)
						{
							updateListDetails();
						}
					} catch (final EDDRuntimeException ex) 
					{
						// On rejection the dirty flag set above stays, and the marker shows the
						// exception message until checkListDetails or updateListDetails hides it.
						m_ControlDecorationListItem.setDescriptionText(ex.getLocalizedMessage());
						m_ControlDecorationListItem.show();
					}
				}
			}
		});
		
		m_TextListLabel.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataTypeListItem())
				{
					boolean bUpdate = false;
					if (!m_DataTypePresenter.getDataTypeListLabel().equals(m_TextListLabel.getText()))
					{
						bUpdate = true;
						m_DataTypePresenter.setDirty(true);
					}
					try
					{
						m_DataTypePresenter.setDataTypeListLabelAction();
						m_ControlDecorationListLabel.hide();
						if (bUpdate)
						{
							updateListDetails();
						}
					} catch (final EDDRuntimeException ex) 
					{
						m_ControlDecorationListLabel.setDescriptionText(ex.getLocalizedMessage());
						m_ControlDecorationListLabel.show();
					}
				}
			}
		});
		
		m_CheckListItemIsDefault.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// Marks dirty only when the checkbox differs from the presenter, but always
				// applies the default change and refills the list details.
				if (m_DataTypePresenter.isDataTypeListItemDefault() != m_CheckListItemIsDefault.getSelection())
				{
					m_DataTypePresenter.setDirty(true);
				}
				// updateListDetails rewrites both fields from the presenter, so their current
				// texts are saved first and written back afterwards, including text the presenter
				// had rejected; each write raises a modify event that runs the item and label
				// listeners again.
				final String strListItem = m_TextListItem.getText();
				final String strListLabel = m_TextListLabel.getText();
				m_DataTypePresenter.setDataListItemDefault();
				updateListDetails();
				m_TextListItem.setText(strListItem);
				m_TextListLabel.setText(strListLabel);
			}
		});
		
		m_ItemListViewer.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(final SelectionChangedEvent event)
			{
				// Only tells the presenter; the presenter is responsible for updating the list
				// fields through updateListDetails.
				m_DataTypePresenter.itemSelectionChangedAction();
			}
		});
		
		m_ButtonCreateItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				m_DataTypePresenter.createDataTypeListItemAction();
				updateListDetails();
			}
		});

		m_ButtonRemoveItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				m_DataTypePresenter.removeDataTypeListItemAction();
				updateListDetails();
			}
		});
		
		m_ButtonMoveUpItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent event)
			{
				// The presenter signals a move that is not allowed with IllegalArgumentException,
				// which is shown here as a warning with its message.
				try
				{
					m_DataTypePresenter.moveListItemUpAction();
				} catch (IllegalArgumentException e)
				{
					SsyMessageDialog.openWarning(m_Shell, 
							EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogtitle_error_invalidoperation"), 
							e.getLocalizedMessage());
				}
			}
		});
		
		m_BottonMoveDownItem.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent event)
			{
				try
				{
					m_DataTypePresenter.moveListItemDownAction();
				} catch (IllegalArgumentException e)
				{
					SsyMessageDialog.openWarning(m_Shell, 
							EDDEditorMessages.getInstance().getStaticText("DataTypePage_dialogtitle_error_invalidoperation"), 
							e.getLocalizedMessage());
				}
			}
		});
		
		m_ComboURLCharset.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType())
				{
					// Dirty only on a real change, yet setDataType runs for every selection while
					// a data type is active.
					if (!m_DataTypePresenter.getDataTypeURLCharset().equals(m_ComboURLCharset.getText()))
					{
						m_DataTypePresenter.setDirty(true);
					}
					setDataType();
				}
			}
		});
		
		m_TextGenMatch.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeGenerateMatch().equals(m_TextGenMatch.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextGenSubstitute.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeGenerateSubstitute().equals(m_TextGenSubstitute.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextAnaMatch.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeAnalysisMatch().equals(m_TextAnaMatch.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextAnaSubstitute.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeAnalysisSubstitute().equals(m_TextAnaSubstitute.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});
		
		m_TextReferenceIndex.addModifyListener(new ModifyListener()
		{
			@Override
			public void modifyText(final ModifyEvent e)
			{
				// The reference field is compared with getDataTypeIndex, the same presenter value
				// the index composite edits.
				if (null != m_DataTypePresenter.getActiveDataType() && 
						!m_DataTypePresenter.getDataTypeIndex().equals(m_TextReferenceIndex.getText()))
				{
					m_DataTypePresenter.setDirty(true);
					setDataType();
				}
			}
		});

		m_ComboViewerEntityIdentifierMode.addSelectionChangedListener(new ISelectionChangedListener()
		{
			@Override
			public void selectionChanged(final SelectionChangedEvent event)
			{
				// The selection is checked against the presenter's value with equals; the action
				// runs before the dirty flag is set, unlike the text listeners.
				if (null != m_DataTypePresenter.getActiveDataType() &&
						!m_DataTypePresenter.getDataTypeEntityIdentifierMode().equals(getDataTypeEntityIdentifierMode()))
				{
					m_DataTypePresenter.setDataTypeEntityIdentifierModeAction();
					m_DataTypePresenter.setDirty(true);
				}
			}
		});

		m_ComboViewerEntityIdentifierFormat.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				if (null != m_DataTypePresenter.getActiveDataType() &&
						!m_DataTypePresenter.getDataTypeEntityIdentifierFormat().equals(getDataTypeEntityIdentifierFormat()))
				{
					m_DataTypePresenter.setDataTypeEntityIdentifierFormatAction();
					m_DataTypePresenter.setDirty(true);
				}
			}
		});

		m_ComboViewerEntityIdentifierNamespacePermissionMode.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				if (null != m_DataTypePresenter.getActiveDataType() &&
						!m_DataTypePresenter.getDataTypeEntityIdentifierNamespacePermissionMode()
						.equals(getDataTypeEntityIdentifierNamespacePermissionMode()))
				{
					m_DataTypePresenter.setDataTypeEntityIdentifierNamespacePermissionModeAction();
					m_DataTypePresenter.setDirty(true);
				}
			}
		});

		m_TableViewerEntityIdentifierNamespace.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(final SelectionChangedEvent event) {
				// Only the selection-dependent buttons are updated here; the add button and table
				// enablement are refreshed elsewhere.
				if (null != m_DataTypePresenter.getActiveDataType()) {
					m_ButtonRemoveEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isRemoveEntityIdentifierNamespaceEnabled());
					m_ButtonMoveUpEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isMoveUpEntityIdentifierNamespaceEnabled());
					m_ButtonMoveDownEntityIdentifierNamespace.setEnabled(m_DataTypePresenter.isMoveDownEntityIdentifierNamespaceEnabled());
				}
			}
		});

		m_ButtonAddEntityIdentifierNamespace.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent event)
			{
				// Each namespace button acts only while a data type is active; the presenter
				// performs the change and can call refreshEntityIdentifierNamespaces on this page
				// to update the view.
				if (null != m_DataTypePresenter.getActiveDataType()) {
					m_DataTypePresenter.addEntityIdentiferNamespaceAction();
				}
			}
		});

		m_ButtonRemoveEntityIdentifierNamespace.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent event)
			{
				if (null != m_DataTypePresenter.getActiveDataType()) {
					m_DataTypePresenter.removeEntityIdentiferNamespaceAction();
				}
			}
		});

		m_ButtonMoveUpEntityIdentifierNamespace.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent event)
			{
				if (null != m_DataTypePresenter.getActiveDataType()) {
					m_DataTypePresenter.moveUpEntityIdentifierNamespaceAction();
				}
			}
		});

		m_ButtonMoveDownEntityIdentifierNamespace.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent event)
			{
				if (null != m_DataTypePresenter.getActiveDataType()) {
					m_DataTypePresenter.moveDownEntityIdentifierNamespaceAction();
				}
			}
		});

		m_ComboLangCodes.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				// The usage text is passed too, so the table is filtered by both values together.
				m_DataTypePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
			}
		});
		
		m_ComboUsages.addSelectionListener(new SelectionAdapter()
		{
			@Override
			public void widgetSelected(final SelectionEvent e)
			{
				m_DataTypePresenter.filterBy(m_ComboLangCodes.getText(), m_ComboUsages.getText());
			}
		});
		
		m_TranslationsViewer.getTable().addKeyListener(new KeyAdapter()
		{

			@Override
			public void keyPressed(final KeyEvent e)
			{
				IStructuredSelection structuredSelection = (IStructuredSelection) 
						m_TranslationsViewer.getSelection();
				// F2 opens the text cell editor on the first selected row; other keys and an empty
				// selection are ignored.
				final boolean bButtonF2 = e.keyCode == SWT.F2;
				if (structuredSelection.size() > 0 && bButtonF2)
				{
					m_DataTypeTransEditSupport.editElement(
						structuredSelection.getFirstElement());
				}
			}
		});
	}
	
	/**
	 * The method to store the changes made by applying the corresponding command
	 */
	private void setDataType()
	{
		// Every field edit reaches the presenter through this one method; the getters above are
		// this page's side of IDataTypePage, the interface the presenter receives as its view in
		// init.
		m_DataTypePresenter.setDataTypeAction();
	}
}

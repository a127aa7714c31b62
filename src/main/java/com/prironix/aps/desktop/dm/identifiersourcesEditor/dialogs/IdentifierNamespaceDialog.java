/*
 * Builds a dialog that creates, edits or only shows an identifier namespace across three tabs:
 * general data, four regex-based ID conversions, and number generation settings for controlled
 * namespaces. createDialogArea first picks the text style and layout factories from the manage
 * mode, then builds the tabs, fills them through initDetails, sets enablement and attaches the
 * listeners last. An edit to a watched field reruns checkPageComplete, which chains the general,
 * conversion and generation checks, shows the first error and switches the OK button; prefix,
 * counter and suffix edits also rebuild the example label and the generated extraction regex
 * first. On OK, performFinish copies the widget values into a transfer object that callers read
 * through getNewIdentifierNamespace.
 */
package com.prironix.aps.desktop.dm.identifiersourcesEditor.dialogs;

import com.prironix.aps.desktop.dm.identifiersourcesEditor.Messages;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceData;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.model.IdentifierNamespaceDataTransferObject;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.FormatCounterContentProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.FormatCounterLabelProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentiferNamespaceModeContentProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierNamespaceManageMode;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierNamespaceModeLabelProvider;
import com.prironix.aps.desktop.dm.identifiersourcesEditor.presenter.IdentifierSourcesPresenter;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespaceMode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;
import com.prironix.edp.ui.core.UIImageRegistry;

import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Implementierung des Dialog für die Bearbeitung eines IdentifierNamespace
 */
public class IdentifierNamespaceDialog extends SsyTitleAreaDialog
{
   /**
    * Passed to containsNamespace in EDIT mode in place of whichever of name or URI the user left
    * unchanged.
    */
   private static final String EMPTY = "";
   /**
    * Capture group the generated extraction uses when the counter selection is -1: one or more
    * characters of any kind between prefix and suffix.
    */
   private static final String ANY_REGEX = "(.+)";
   /**
    * Capture group for counter value 0: one or more digits with no length limit.
    */
   private static final String DIGITS_REGEX = "(\\d+)";
   /**
    * Format for every other counter value; the two %d become minimum and maximum digit counts, so
    * 4 and 19 give (\d{4,19}).
    */
   private static final String DIGITS_RANGE_REGEX_FORMAT = "(\\d" + "{%d,%d})";

   /**
    * Input of both combo viewers and the source of the duplicate lookups in checkGeneralDetails.
    */
   private final IdentifierSourcesPresenter m_Presenter;
   /**
    * Fixed for the dialog's lifetime; decides title, text style, initial values, enablement, which
    * duplicate check runs and whether OK builds a result.
    */
   private final IdentifierNamespaceManageMode m_ManageMode;
   /**
    * Built by performFinish when OK is pressed; null until then and whenever the mode is VIEW.
    */
   private IdentifierNamespaceDataTransferObject m_NewIdentfierNamespace;
   /**
    * Read only in updateDetailsEnablement, where it decides whether the mode combo can be changed.
    */
   private final IdentifierSourceType m_SourceType;
   /**
    * Supplies the initial widget values in EDIT and VIEW mode and the reference values for EDIT's
    * duplicate check; the CREATE code paths never read it.
    */
   private final IdentifierNamespaceData m_CurrentNamespace;

   //Basis
   private int m_iTextStyle;

   //Tabs
   private CTabFolder m_MainTabFolder;

   //General
   private Text m_txtName;
   /**
    * Together with the name it forms the pair checked for duplicates; both are trimmed when
    * stored.
    */
   private Text m_txtURI;
   /**
    * Its selection drives the generation tab's enablement, whether checkGenerationDetails runs at
    * all, and whether performFinish copies the generation fields.
    */
   private ComboViewer m_cmbVwrMode;
   /**
    * Stored untrimmed; it has no listener, so editing it never reruns validation.
    */
   private Text m_txtDescription;

   //Conversions
   private Text m_txtLocalIDToEntityIDExtraction;
   /**
    * Each conversion is a pair of an extraction regex and a composition text;
    * checkConversionsDetails compiles only the extraction fields, while composition texts are
    * stored exactly as typed.
    */
   private Text m_txtLocalIDToEntityIDComposition;
   private Text m_txtLocalIDToSearchURLExtraction;
   private Text m_txtLocalIDToSearchURLComposition;
   private Text m_txtEntityIDToLocalIDExtraction;
   private Text m_txtEntityIDToLocalIDComposition;
   private Text m_txtSearchURLToLocalIDExtraction;
   private Text m_txtSearchURLToLocalIDComposition;

   //Controlled
   private Composite m_cmpGeneration;
   /**
    * Prefix, counter and suffix together feed getExampleText and getExtractionText through
    * handleModifyFormat.
    */
   private Text m_txtFormatPrefix;
   /**
    * Shows a sample identifier; created with the text 1 and rebuilt on each format change and when
    * EDIT or VIEW data is loaded.
    */
   private Label m_lblExample;
   /**
    * Its elements are Integers; a positive n pads the example to n digits, while -1 and 0 select
    * their own regex shapes in getExtractionText.
    */
   private ComboViewer m_cmbVwrFormatCounter;
   private Text m_txtFormatSuffix;
   /**
    * Regenerated from prefix, counter, suffix and the lengths of the min and max texts whenever
    * any of those change, so a hand-edited regex is replaced by the next such change.
    */
   private Text m_txtExtraction;
   /**
    * Min and max accept only empty text or non-negative long values, enforced by verify listeners;
    * empty text reads as 0 for min and Long.MAX_VALUE for max.
    */
   private Text m_txtMinNumber;
   private Text m_txtMaxNumber;

   //GridDataFactories
   private GridDataFactory m_TextGridDataFactory;
   /**
    * Chosen per mode in createDialogArea; every create() call yields a new GridData, so widgets
    * never share one layout instance and per-widget span changes stay local.
    */
   private GridDataFactory m_LabelGridDataFactory;

   /** Konstante für den Jubula TestKey */
   private static final String JUBULA_TEST_KEY = "TEST_COMP_NAME";

   // --------------------------------------------------------------------------------------------------------------------------------------------------

   /**
    * Standard-Konstruktor für den IdentifierNamespaceDialog
    *
    * @param parentShell Parent Shell für den Dialog
    * @param presenter Presenter für den Dialog
    * @param manageMode ManageMode für den Dialog
    * @param sourceType SourceType für den Dialog
    * @param namespace Bearbeitete IdentifierNamespace
    */
   public IdentifierNamespaceDialog(Shell parentShell, IdentifierSourcesPresenter presenter, IdentifierNamespaceManageMode manageMode, IdentifierSourceType sourceType,
         IdentifierNamespaceData namespace)
   {
      // Only stores the arguments; no widget exists until createDialogArea runs.
      super( parentShell );
      this.m_Presenter = presenter;
      this.m_ManageMode = manageMode;
      this.m_SourceType = sourceType;
      this.m_CurrentNamespace = namespace;
   }

   @Override
   protected void configureShell(Shell newShell)
   {
      super.configureShell( newShell );
      // The shell title is the same in every mode; the mode-specific wording is set as title and
      // message in createDialogArea.
      newShell.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_ShellTitle" ) );
   }

   @Override
   protected Control createContents(Composite parent)
   {
      // The button bar exists only after super.createContents returns, so the OK button can be
      // looked up from here on.
      final Control c = super.createContents( parent );
      // A new namespace starts with blank name and URI, so OK stays disabled until
      // checkPageComplete finds no error; other modes leave OK enabled as created.
      if (this.m_ManageMode.equals( IdentifierNamespaceManageMode.CREATE ))
      {
         //OK-Button is disabled if in create mode
         getButton( IDialogConstants.OK_ID ).setEnabled( false );
      }
      // The control built by the superclass is passed through unchanged.
      return c;
   }

   @Override
   protected Control createDialogArea(Composite parent)
   {
      // Each branch sets title, message, text style and both layout factories; the tab builders
      // below read these fields, so this switch must run first.
      switch (this.m_ManageMode)
      {
         case CREATE:
            setTitle( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_CreateTitle" ) );
            setMessage( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_CreateMessage" ) );
            // CREATE and EDIT both use bordered, editable single-line texts; they differ only in
            // the label indent, 1 vertical dialog unit here instead of 3.
            this.m_iTextStyle = SWT.BORDER | SWT.SINGLE;
            this.m_LabelGridDataFactory = GridDataFactory.swtDefaults();
            this.m_LabelGridDataFactory.align( SWT.BEGINNING, SWT.FILL );
            this.m_LabelGridDataFactory.indent( 0, convertVerticalDLUsToPixels( 1 ) );
            this.m_LabelGridDataFactory.grab( false, false );
            this.m_TextGridDataFactory = GridDataFactory.swtDefaults();
            this.m_TextGridDataFactory.align( SWT.FILL, SWT.FILL );
            this.m_TextGridDataFactory.grab( true, false );
            break;

         case EDIT:
            setTitle( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_EditTitle" ) );
            setMessage( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_EditMessage" ) );
            // Same editable style as CREATE, with a 3 unit label indent.
            this.m_iTextStyle = SWT.BORDER | SWT.SINGLE;
            this.m_LabelGridDataFactory = GridDataFactory.swtDefaults();
            this.m_LabelGridDataFactory.align( SWT.BEGINNING, SWT.FILL );
            this.m_LabelGridDataFactory.indent( 0, convertVerticalDLUsToPixels( 3 ) );
            this.m_LabelGridDataFactory.grab( false, false );
            this.m_TextGridDataFactory = GridDataFactory.swtDefaults();
            this.m_TextGridDataFactory.align( SWT.FILL, SWT.FILL );
            this.m_TextGridDataFactory.grab( true, false );
            break;

         case VIEW:
            setTitle( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_ViewTitle" ) );
            setMessage( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_ViewMessage" ) );
            // VIEW drops the border and makes every text read-only; the text factory also gets the
            // 3 unit vertical indent the labels use.
            this.m_iTextStyle = SWT.READ_ONLY | SWT.SINGLE;
            this.m_LabelGridDataFactory = GridDataFactory.swtDefaults();
            this.m_LabelGridDataFactory.align( SWT.BEGINNING, SWT.FILL );
            this.m_LabelGridDataFactory.indent( 0, convertVerticalDLUsToPixels( 3 ) );
            this.m_LabelGridDataFactory.grab( false, false );
            this.m_TextGridDataFactory = GridDataFactory.swtDefaults();
            this.m_TextGridDataFactory.align( SWT.FILL, SWT.FILL );
            this.m_TextGridDataFactory.indent( 0, convertVerticalDLUsToPixels( 3 ) );
            this.m_TextGridDataFactory.grab( true, false );
            break;

         default:
            // Any other mode shows its enum name as title and message and uses the VIEW layout
            // with read-only texts.
            setTitle( this.m_ManageMode.name() );
            setMessage( this.m_ManageMode.name() );
            this.m_iTextStyle = SWT.READ_ONLY | SWT.SINGLE;
            this.m_LabelGridDataFactory = GridDataFactory.swtDefaults();
            this.m_LabelGridDataFactory.align( SWT.BEGINNING, SWT.FILL );
            this.m_LabelGridDataFactory.indent( 0, convertVerticalDLUsToPixels( 3 ) );
            this.m_LabelGridDataFactory.grab( false, false );
            this.m_TextGridDataFactory = GridDataFactory.swtDefaults();
            this.m_TextGridDataFactory.align( SWT.FILL, SWT.FILL );
            this.m_TextGridDataFactory.indent( 0, convertVerticalDLUsToPixels( 3 ) );
            this.m_TextGridDataFactory.grab( true, false );
            break;
      }

      // The banner image is looked up by key in the shared image registry and is the same in every
      // mode.
      setTitleImage( UIImageRegistry.getInstance().getImage( "dialog.identifiersourcemanagement.identifierNamespace.banner" ) );

      final Composite mainCmp = createCompositeMain( parent, false );

      //Erst Main Panel
      this.m_MainTabFolder = new CTabFolder( mainCmp, SWT.TOP | SWT.BORDER | SWT.FLAT );
      // The tab folder fills the main composite and grabs space both horizontally and vertically.
      this.m_MainTabFolder.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, true ) );
      // Test name for the tab folder, under the same key used for every widget below.
      this.m_MainTabFolder.setData( JUBULA_TEST_KEY, "TBC_NetworkedSystem_Namespace_Dialog" );

      //General Data
      createGeneralTab( this.m_MainTabFolder );

      //Conversions Tab
      createConversionsTab( this.m_MainTabFolder );

      //Controlled Tab
      createGenerationTab( this.m_MainTabFolder );

      //initDetails
      initDetails();

      //updateDetailsEnablement
      updateDetailsEnablement();

      //initListeners
      initListeners();

      // Before this returns the tabs were built, filled by initDetails, enabled by
      // updateDetailsEnablement and only then given listeners, so the setText calls in initDetails
      // neither run checkPageComplete nor regenerate the extraction text.
      return parent;
   }

   /**
    * Nothing about this dialog is saved or restored between openings; both state hooks are empty.
    */
   @Override
   protected void restoreDialogState(final ISsyViewSettings ssyDialogSettings)
   {
      //no implementation
   }

   @Override
   protected void persistDialogState(final ISsyViewSettings ssyDialogSettings)
   {
      //no implementation
   }

   /**
    * Builds the General tab as a two-column grid, label on the left and field on the right, for
    * name, URI, mode and description.
    */
   private void createGeneralTab(CTabFolder parent)
   {
      //GeneralTab
      final CTabItem tabGeneral = new CTabItem( parent, SWT.NONE );
      tabGeneral.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_TabGeneral_Title" ) );

      //General Tab Panel
      final Composite cmpGeneral = new Composite( parent, SWT.NONE );
      cmpGeneral.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND ) );
      // Two columns, not of equal width, so labels keep their natural size and fields take the
      // rest.
      cmpGeneral.setLayout( new GridLayout( 2, false ) );

      //Name Label
      final Label lblName = new Label( cmpGeneral, SWT.NONE );
      lblName.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_Name" ) );
      lblName.setBackground( cmpGeneral.getBackground() );

      //Name Text
      this.m_txtName = new Text( cmpGeneral, this.m_iTextStyle );
      // The name label gets no layout data of its own; the later labels use the mode's label
      // factory.
      this.m_txtName.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtName.setBackground( cmpGeneral.getBackground() );
      this.m_txtName.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Name" );

      //URI Label
      final Label lblURI = new Label( cmpGeneral, SWT.NONE );
      lblURI.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_URI" ) );
      // The label factory's vertical indent comes from the mode chosen in createDialogArea, 1 or 3
      // dialog units.
      lblURI.setLayoutData( this.m_LabelGridDataFactory.create() );
      lblURI.setBackground( cmpGeneral.getBackground() );

      //URI Text
      this.m_txtURI = new Text( cmpGeneral, this.m_iTextStyle );
      this.m_txtURI.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtURI.setBackground( cmpGeneral.getBackground() );
      this.m_txtURI.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_URI" );

      //Mode Label
      final Label lblMode = new Label( cmpGeneral, SWT.NONE );
      lblMode.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_Mode" ) );
      lblMode.setLayoutData( this.m_LabelGridDataFactory.create() );
      lblMode.setBackground( cmpGeneral.getBackground() );

      //Mode Combo
      final Combo cmbMode = new Combo( cmpGeneral, SWT.DROP_DOWN | SWT.READ_ONLY );
      cmbMode.setBackground( cmpGeneral.getBackground() );
      // The combo gets fixed layout data instead of the text factory, so it has no mode-dependent
      // indent.
      cmbMode.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, false ) );
      cmbMode.setData( JUBULA_TEST_KEY, "CBC_NetworkedSystem_Namespace_Mode" );
      this.m_cmbVwrMode = new ComboViewer( cmbMode );
      this.m_cmbVwrMode.setContentProvider( new IdentiferNamespaceModeContentProvider() );
      this.m_cmbVwrMode.setLabelProvider( new IdentifierNamespaceModeLabelProvider() );
      // The content provider receives the presenter as input and supplies the offered modes from
      // it.
      this.m_cmbVwrMode.setInput( this.m_Presenter );
      // New namespaces start as PROVIDED, which keeps the generation tab disabled and skips its
      // checks; initDetails replaces this in EDIT and VIEW mode.
      this.m_cmbVwrMode.setSelection( new StructuredSelection( IdentifierNamespaceMode.PROVIDED ) );

      //Description Label
      final Label lblDescription = new Label( cmpGeneral, SWT.NONE );
      lblDescription.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_Description" ) );
      lblDescription.setLayoutData( this.m_LabelGridDataFactory.create() );
      lblDescription.setBackground( cmpGeneral.getBackground() );

      //Description Text
      this.m_txtDescription = new Text( cmpGeneral, this.m_iTextStyle );
      this.m_txtDescription.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtDescription.setBackground( cmpGeneral.getBackground() );
      // The description field is created like the other texts but is left out of the validating
      // listeners.
      this.m_txtDescription.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Description" );

      //endRegion - Main Panel
      tabGeneral.setControl( cmpGeneral );
   }

   /**
    * Methode zur Implementierung des Conversions Tabs
    *
    * @param parent Parent Composite für den Tab
    */
   private void createConversionsTab(CTabFolder parent)
   {
      //ConversionsTab
      final CTabItem tabConversions = new CTabItem( parent, SWT.NONE );
      // Builds four conversion groups, each with a heading, an extraction row and a composition
      // row, separated by horizontal lines.
      tabConversions.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_TabConversions_Title" ) );

      //Conversions Tab GridDataFactories
      final GridDataFactory conversionsTabLabelFactory = GridDataFactory.createFrom( this.m_LabelGridDataFactory.create() );
      conversionsTabLabelFactory.indent( convertHorizontalDLUsToPixels( 5 ), convertVerticalDLUsToPixels( 3 ) );
      // Spans both grid columns; used for the group headings as well as for the separator lines.
      final GridDataFactory conversionsTabSeparatorFactory = GridDataFactory.createFrom( new GridData( GridData.FILL, SWT.CENTER, true, false ) );
      conversionsTabSeparatorFactory.span( 2, 1 );

      //Conversion Tab Panel
      final Composite cmpConversions = new Composite( parent, SWT.NONE );
      cmpConversions.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND ) );
      // Two columns like the General tab: row label left, text right.
      cmpConversions.setLayout( new GridLayout( 2, false ) );
      //region -- LocalID to EntitytID
      //LocalID to EntityID Label
      final Label lblLocalIDToEntityID = new Label( cmpConversions, SWT.NONE );
      lblLocalIDToEntityID.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_LocalIDToEntityID" ) );
      lblLocalIDToEntityID.setBackground( cmpConversions.getBackground() );
      // The heading takes a whole row by spanning both columns.
      lblLocalIDToEntityID.setLayoutData( conversionsTabSeparatorFactory.create() );

      //LocalID To EntityID Extraction Label
      final Label lblLocalIDToEntityIDExtraction = createLabel( cmpConversions, SWT.NONE,
            Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_LocalIDToEntityID_Extraction" ), null );
      lblLocalIDToEntityIDExtraction.setLayoutData( conversionsTabLabelFactory.create() );

      //LocalID To EntityID Extraction Text
      this.m_txtLocalIDToEntityIDExtraction = new Text( cmpConversions, this.m_iTextStyle );
      this.m_txtLocalIDToEntityIDExtraction.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtLocalIDToEntityIDExtraction.setBackground( cmpConversions.getBackground() );
      this.m_txtLocalIDToEntityIDExtraction.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Extraction1" );

      //LocalID To EntityID Composition Label
      final Label lblLocalIDToEntityIDComposition = createLabel( cmpConversions, SWT.NONE,
            Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_LocalIDToEntityID_Composition" ), null );
      lblLocalIDToEntityIDComposition.setLayoutData( conversionsTabLabelFactory.create() );

      //LocalID To EntityID Composition Text
      this.m_txtLocalIDToEntityIDComposition = new Text( cmpConversions, this.m_iTextStyle );
      this.m_txtLocalIDToEntityIDComposition.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtLocalIDToEntityIDComposition.setBackground( cmpConversions.getBackground() );
      this.m_txtLocalIDToEntityIDComposition.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Composition1" );

      //endRegion
      //Trennlinie
      final Label seperatorLocalIDToSearchURL = new Label( cmpConversions, SWT.SEPARATOR | SWT.HORIZONTAL );
      // Separator across both columns between the first and second group.
      seperatorLocalIDToSearchURL.setLayoutData( conversionsTabSeparatorFactory.create() );

      //region -- LocalID To SearchURL
      //LocalID To SearchURL Label
      final Label lblLocalIDToSearchURL = new Label( cmpConversions, SWT.NONE );
      lblLocalIDToSearchURL.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_LocalIDToSearchURL" ) );
      lblLocalIDToSearchURL.setBackground( cmpConversions.getBackground() );
      // Heading of the second group, spanning both columns.
      lblLocalIDToSearchURL.setLayoutData( conversionsTabSeparatorFactory.create() );

      //LocalID To SearchURL Extraction Label
      final Label lblLocalIDToSearchURLExtraction = createLabel( cmpConversions, SWT.NONE,
            Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_LocalIDToSearchURL_Extraction" ), null );
      lblLocalIDToSearchURLExtraction.setLayoutData( conversionsTabLabelFactory.create() );

      //LocalID To SearchURL Extraction Text
      this.m_txtLocalIDToSearchURLExtraction = new Text( cmpConversions, this.m_iTextStyle );
      this.m_txtLocalIDToSearchURLExtraction.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtLocalIDToSearchURLExtraction.setBackground( cmpConversions.getBackground() );
      this.m_txtLocalIDToSearchURLExtraction.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Extraction2" );

      //LocalID To SearchURL Composition Label
      final Label lblLocalIDToSearchURLComposition = createLabel( cmpConversions, SWT.NONE,
            Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_LocalIDToSearchURL_Composition" ), null );
      lblLocalIDToSearchURLComposition.setLayoutData( conversionsTabLabelFactory.create() );

      //LocalID To SearchURL Composition Text
      this.m_txtLocalIDToSearchURLComposition = new Text( cmpConversions, this.m_iTextStyle );
      this.m_txtLocalIDToSearchURLComposition.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtLocalIDToSearchURLComposition.setBackground( cmpConversions.getBackground() );
      this.m_txtLocalIDToSearchURLComposition.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Composition2" );

      //Trennlinie
      final Label seperatorEntityIDToLocalID = new Label( cmpConversions, SWT.SEPARATOR | SWT.HORIZONTAL );
      // Separator between the second and third group.
      seperatorEntityIDToLocalID.setLayoutData( conversionsTabSeparatorFactory.create() );

      //endRegion

      //region -- EntityID to LocalID
      //EntityID To LocalID Label
      final Label lblEntityIDToLocalID = new Label( cmpConversions, SWT.NONE );
      lblEntityIDToLocalID.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_EntityIDToLocalID" ) );
      lblEntityIDToLocalID.setBackground( cmpConversions.getBackground() );
      // Heading of the third group.
      lblEntityIDToLocalID.setLayoutData( conversionsTabSeparatorFactory.create() );

      //EntityID To LocalID Extraction Label
      final Label lblEntityIDToLocalIDExtraction = createLabel( cmpConversions, SWT.NONE,
            Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_EntityIDToLocalID_Extraction" ), null );
      lblEntityIDToLocalIDExtraction.setLayoutData( conversionsTabLabelFactory.create() );

      //EntityID To LocalID Extraction Text
      this.m_txtEntityIDToLocalIDExtraction = new Text( cmpConversions, this.m_iTextStyle );
      this.m_txtEntityIDToLocalIDExtraction.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtEntityIDToLocalIDExtraction.setBackground( cmpConversions.getBackground() );
      this.m_txtEntityIDToLocalIDExtraction.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Extraction3" );

      //EntityID To LocalID Composition Label
      final Label lblEntityIDToLocalIDComposition = createLabel( cmpConversions, SWT.NONE,
            Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_EntityIDToLocalID_Composition" ), null );
      lblEntityIDToLocalIDComposition.setLayoutData( conversionsTabLabelFactory.create() );

      //EntityID To LocalID Composition Text
      this.m_txtEntityIDToLocalIDComposition = new Text( cmpConversions, this.m_iTextStyle );
      this.m_txtEntityIDToLocalIDComposition.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtEntityIDToLocalIDComposition.setBackground( cmpConversions.getBackground() );
      this.m_txtEntityIDToLocalIDComposition.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Composition3" );
      //endRegion

      //Trennlinie
      final Label seperatorSearchURLToLocalID = new Label( cmpConversions, SWT.SEPARATOR | SWT.HORIZONTAL );
      // Separator between the third and fourth group.
      seperatorSearchURLToLocalID.setLayoutData( conversionsTabSeparatorFactory.create() );

      //region -- SearchURL to LocalID
      //SearchURL To LocalID Label
      final Label lblSearchURLToLocalID = new Label( cmpConversions, SWT.NONE );
      lblSearchURLToLocalID.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_SearchURLToLocalID" ) );
      lblSearchURLToLocalID.setBackground( cmpConversions.getBackground() );
      // Heading of the fourth group.
      lblSearchURLToLocalID.setLayoutData( conversionsTabSeparatorFactory.create() );

      //SearchURL To LocalID Extraction Label
      final Label lblSearchURLToLocalIDExtraction = createLabel( cmpConversions, SWT.NONE,
            Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_SearchURLToLocalID_Extraction" ), null );
      lblSearchURLToLocalIDExtraction.setLayoutData( conversionsTabLabelFactory.create() );

      //SearchURL To LocalID Extraction Text
      this.m_txtSearchURLToLocalIDExtraction = new Text( cmpConversions, this.m_iTextStyle );
      this.m_txtSearchURLToLocalIDExtraction.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtSearchURLToLocalIDExtraction.setBackground( cmpConversions.getBackground() );
      this.m_txtSearchURLToLocalIDExtraction.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Extraction4" );

      //SearchURL To LocalID Composition Label
      final Label lblSearchURLToLocalIDComposition = createLabel( cmpConversions, SWT.NONE,
            Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_SearchURLToLocalID_Composition" ), null );
      lblSearchURLToLocalIDComposition.setLayoutData( conversionsTabLabelFactory.create() );

      //SearchURL To LocalID Composition Text
      this.m_txtSearchURLToLocalIDComposition = new Text( cmpConversions, this.m_iTextStyle );
      this.m_txtSearchURLToLocalIDComposition.setLayoutData( this.m_TextGridDataFactory.create() );
      this.m_txtSearchURLToLocalIDComposition.setBackground( cmpConversions.getBackground() );
      this.m_txtSearchURLToLocalIDComposition.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Composition4" );
      //endRegion

      //Main Panel
      tabConversions.setControl( cmpConversions );
   }

   /**
    * Methode zur Implementierung des Generation Tabs
    *
    * @param parent Parent Composite für den Tab
    */
   private void createGenerationTab(CTabFolder parent)
   {
      //Controlled Tab
      final CTabItem tabGeneration = new CTabItem( parent, SWT.NONE );
      // Builds the Generation tab, whose composite is kept in a field so its widgets can be
      // enabled or disabled as a whole.
      tabGeneration.setText( Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_TabGeneration_Title" ) );

      //Generation Tab Panel
      this.m_cmpGeneration = new Composite( parent, SWT.NONE );
      this.m_cmpGeneration.setBackground( parent.getDisplay().getSystemColor( SWT.COLOR_LIST_BACKGROUND ) );
      // Four columns: a label column followed by prefix, counter and suffix; the rows below the
      // format row span the last three columns.
      this.m_cmpGeneration.setLayout( new GridLayout( 4, false ) );
      //region -- Format

      //Empty Label
      createLabel( this.m_cmpGeneration, SWT.NONE, null, null );

      //Format Prefix Header Label
      final Label lblPrefix = createLabel( this.m_cmpGeneration, SWT.NONE, Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_Prefix" ), null );
      // First row: an empty cell above the row labels, then centered headers above the three
      // format columns.
      lblPrefix.setLayoutData( new GridData( SWT.CENTER, SWT.FILL, false, false ) );

      //Format Counter Header Label
      final Label lblCounter = createLabel( this.m_cmpGeneration, SWT.NONE, Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_Counter" ), null );
      lblCounter.setLayoutData( new GridData( SWT.CENTER, SWT.FILL, false, false ) );

      //Format Suffix Header Label
      final Label lblSuffix = createLabel( this.m_cmpGeneration, SWT.NONE, Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_Suffix" ), null );
      // Third header; the next label starts the second row, the format row itself.
      lblSuffix.setLayoutData( new GridData( SWT.CENTER, SWT.FILL, false, false ) );

      //Format Label
      createLabel( this.m_cmpGeneration, SWT.NONE, Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_Format" ), null );

      //Format Prefix Text
      this.m_txtFormatPrefix = new Text( this.m_cmpGeneration, this.m_iTextStyle );
      // Prefix text sits in the column under the prefix header and grabs spare width like counter
      // and suffix.
      this.m_txtFormatPrefix.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, false ) );
      this.m_txtFormatPrefix.setBackground( this.m_cmpGeneration.getBackground() );
      this.m_txtFormatPrefix.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Prefix" );

      //Format Counter Combo
      final Combo cmbFormatCounter = new Combo( this.m_cmpGeneration, SWT.DROP_DOWN | SWT.READ_ONLY );
      cmbFormatCounter.setBackground( this.m_cmpGeneration.getBackground() );
      cmbFormatCounter.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, false ) );
      cmbFormatCounter.setData( JUBULA_TEST_KEY, "CBC_NetworkedSystem_Namespace_Padding" );
      // The counter choices come from the presenter through FormatCounterContentProvider, shown by
      // FormatCounterLabelProvider.
      this.m_cmbVwrFormatCounter = new ComboViewer( cmbFormatCounter );
      this.m_cmbVwrFormatCounter.setContentProvider( new FormatCounterContentProvider() );
      this.m_cmbVwrFormatCounter.setLabelProvider( new FormatCounterLabelProvider() );
      // No selection is set here; initDetails selects a value before getSelectedFormatCounter is
      // first called.
      this.m_cmbVwrFormatCounter.setInput( this.m_Presenter );

      //Format Suffix Text
      this.m_txtFormatSuffix = new Text( this.m_cmpGeneration, this.m_iTextStyle );
      this.m_txtFormatSuffix.setLayoutData( new GridData( GridData.FILL, GridData.FILL, true, false ) );
      this.m_txtFormatSuffix.setBackground( this.m_cmpGeneration.getBackground() );
      this.m_txtFormatSuffix.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Suffix" );

      //Example Label
      createLabel( this.m_cmpGeneration, SWT.NONE, Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_Example" ), null );
      // Placeholder until initDetails or handleModifyFormat computes the real example.
      this.m_lblExample = createLabel( this.m_cmpGeneration, SWT.NONE, String.valueOf( 1 ), null );
      // Spans the three format columns next to its label.
      this.m_lblExample.setLayoutData( new GridData( SWT.FILL, SWT.FILL, true, false, 3, 1 ) );
      this.m_lblExample.setData( JUBULA_TEST_KEY, "CTX_NetworkedSystem_Namespace_Example" );

      //endRegion
      //Extraction Label
      final Label extractionlbl = createLabel( this.m_cmpGeneration, SWT.NONE, Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_Extraction" ), null );
      extractionlbl.setLayoutData( this.m_LabelGridDataFactory.create() );

      //Text Pattern
      this.m_txtExtraction = new Text( this.m_cmpGeneration, this.m_iTextStyle );
      // The text factory yields one column, so the fresh GridData is widened to 3 to fill the rest
      // of the row.
      GridData newGridData = this.m_TextGridDataFactory.create();
      newGridData.horizontalSpan = 3;
      newGridData.verticalSpan = 1;
      this.m_txtExtraction.setLayoutData( newGridData );
      this.m_txtExtraction.setBackground( this.m_cmpGeneration.getBackground() );
      this.m_txtExtraction.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_Pattern" );

      //Minimal Number Label
      final Label minNumberlbl = createLabel( this.m_cmpGeneration, SWT.NONE, Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_MinimalNumber" ),
            null );
      minNumberlbl.setLayoutData( this.m_LabelGridDataFactory.create() );

      //Minimal Number Text
      this.m_txtMinNumber = new Text( this.m_cmpGeneration, this.m_iTextStyle );
      // Same three-column span for the min field.
      newGridData = this.m_TextGridDataFactory.create();
      newGridData.horizontalSpan = 3;
      newGridData.verticalSpan = 1;
      this.m_txtMinNumber.setLayoutData( newGridData );
      this.m_txtMinNumber.setBackground( this.m_cmpGeneration.getBackground() );
      this.m_txtMinNumber.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_MinNumber" );

      //Maximal Number Label
      final Label maxNumberlbl = createLabel( this.m_cmpGeneration, SWT.NONE, Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Label_MaximalNumber" ),
            null );
      maxNumberlbl.setLayoutData( this.m_LabelGridDataFactory.create() );

      //Maximal Number Text
      this.m_txtMaxNumber = new Text( this.m_cmpGeneration, this.m_iTextStyle );
      // Same three-column span for the max field.
      newGridData = this.m_TextGridDataFactory.create();
      newGridData.horizontalSpan = 3;
      newGridData.verticalSpan = 1;
      this.m_txtMaxNumber.setLayoutData( newGridData );
      this.m_txtMaxNumber.setBackground( this.m_cmpGeneration.getBackground() );
      this.m_txtMaxNumber.setData( JUBULA_TEST_KEY, "CTI_NetworkedSystem_Namespace_MaxNumber" );

      //Generation Tab Panel
      tabGeneration.setControl( this.m_cmpGeneration );
   }

   @Override
   protected Point getInitialSize()
   {
      // Fixed start size of 340 by 320 dialog units, so it scales with the dialog font.
      return new Point( convertHorizontalDLUsToPixels( 340 ), convertVerticalDLUsToPixels( 320 ) );
   }

   /**
    * Methode für die Überprüfung der Eingaben führt zusätzlich zu einer Abhängigkeit des FinishButton
    */
   private void checkPageComplete()
   {
      // Checks run in tab order and stop at the first error, so only one message shows at a time;
      // an empty name, for example, hides an invalid regex on another tab.
      String strErroMessage = checkGeneralDetails();
      if (strErroMessage == null)
      {
         strErroMessage = checkConversionsDetails();
      }
      if (strErroMessage == null)
      {
         strErroMessage = checkGenerationDetails();
      }
      if (strErroMessage == null)
      {
         // No error: clear the message and allow OK.
         setErrorMessage( null );
         getButton( IDialogConstants.OK_ID ).setEnabled( true );
      }
      else
      {
         // Any error disables OK, so a dialog with invalid input cannot be confirmed.
         setErrorMessage( strErroMessage );
         getButton( IDialogConstants.OK_ID ).setEnabled( false );
      }
   }

   /**
    * Methode für die Überprüfung der Eingaben für die generellen Details - Daten des IdentifierNamespace
    *
    * @return ErrorMessage als String
    */
   private String checkGeneralDetails()
   {
      // Name and URI must be non-blank, the name must match IdentifierNamespace.PATTERN_PREFIX,
      // and then a mode-dependent duplicate check runs.
      final String strName = this.m_txtName.getText();
      final String strURI = this.m_txtURI.getText();
      final String strGeneralDetailsErrorMessage;
      if (strName.trim().isEmpty())
      {
         strGeneralDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_EmptyNameMessage" );
      }
      else
      {
         if (strURI.trim().isEmpty())
         {
            strGeneralDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_EmptyURIMessage" );
         }
         else
         {
            // matches() requires the whole untrimmed name to fit the pattern, while performFinish
            // later stores the trimmed name.
            final Matcher matcherPrefix = IdentifierNamespace.PATTERN_PREFIX.matcher( strName );
            if (matcherPrefix.matches())
            {
               switch (this.m_ManageMode)
               {
                  case CREATE:
                     // A new namespace checks the name and URI pair together with the presenter.
                     if (this.m_Presenter.containsNamespace( strName, strURI ))
                     {
                        strGeneralDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_DuplicateNamespaceMessage" );
                     }
                     else
                     {
                        strGeneralDetailsErrorMessage = null;
                     }
                     break;
                  case EDIT:
                     // EDIT compares with the loaded values ignoring case, so a namespace is never
                     // reported as a duplicate of itself; only the changed part is sent to the
                     // presenter.
                     if (this.m_CurrentNamespace.getPrefix().equalsIgnoreCase( strName ))
                     {
                        if (this.m_CurrentNamespace.getURI().equalsIgnoreCase( strURI ))
                        {
                           // Neither value changed, for instance only the letter case was altered,
                           // so no lookup is needed.
                           strGeneralDetailsErrorMessage = null;
                        }
                        else
                        {
                           // Only the URI changed; EMPTY takes the unchanged name's place in the
                           // lookup.
                           if (this.m_Presenter.containsNamespace( EMPTY, strURI ))
                           {
                              strGeneralDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_DuplicateNamespaceMessage" );
                           }
                           else
                           {
                              strGeneralDetailsErrorMessage = null;
                           }
                        }
                     }
                     else
                     {
                        if (this.m_CurrentNamespace.getURI().equalsIgnoreCase( strURI ))
                        {
                           // Only the name changed; EMPTY takes the unchanged URI's place.
                           if (this.m_Presenter.containsNamespace( strName, EMPTY ))
                           {
                              strGeneralDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_DuplicateNamespaceMessage" );
                           }
                           else
                           {
                              strGeneralDetailsErrorMessage = null;
                           }
                        }
                        else
                        {
                           // Both changed, so the pair is checked exactly as in CREATE.
                           if (this.m_Presenter.containsNamespace( strName, strURI ))
                           {
                              strGeneralDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_DuplicateNamespaceMessage" );
                           }
                           else
                           {
                              strGeneralDetailsErrorMessage = null;
                           }
                        }
                     }
                     break;
                  default:
                     // VIEW and any other mode skip the duplicate check.
                     strGeneralDetailsErrorMessage = null;
                     break;
               }
            }
            else
            {
               // Non-blank name and URI, but the name does not match the prefix pattern.
               strGeneralDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_InvalidNameMessage" );
            }
         }
      }

      return strGeneralDetailsErrorMessage;
   }

   /**
    * Methode für die Überprüfung der Eingaben für die Conversion Details - Die Konvertierungsanweisungen für die IDs
    *
    * @return ErrorMessage als String
    */
   private String checkConversionsDetails()
   {
      // Starts null and keeps the first error; each later field is checked only while it is still
      // null.
      String strConversionsDetailsErrorMessage = null;

      //Prüfung der LocalID To EntityID Extraction
      final String strLocalIDToEntityIDExtraction = this.m_txtLocalIDToEntityIDExtraction.getText();
      // An empty field is allowed; non-empty text must compile as a java.util.regex pattern, and
      // the compiled pattern is discarded because the call serves only as a syntax check.
      if (!strLocalIDToEntityIDExtraction.isEmpty())
      {
         try
         {
            Pattern.compile( strLocalIDToEntityIDExtraction );
         }
         catch (PatternSyntaxException e)
         {
            strConversionsDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_InvalidLocalIDToEntityIDMessage" );
         }
      }

      //Prüfung der LocalID To SearchURL Extraction
      if (strConversionsDetailsErrorMessage == null)
      {
         // Second extraction field, checked the same way.
         final String strLocalIDToSearchURLExtraction = this.m_txtLocalIDToSearchURLExtraction.getText();
         if (!strLocalIDToSearchURLExtraction.isEmpty())
         {
            try
            {
               Pattern.compile( strLocalIDToSearchURLExtraction );
            }
            catch (PatternSyntaxException e)
            {
               strConversionsDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_InvalidLocalIDToSearchURLExtractionMessage" );
            }
         }
      }

      //Prüfung der EntityID To LocalID Extraction
      if (strConversionsDetailsErrorMessage == null)
      {
         // Third extraction field, checked the same way.
         final String strEntityIDToLocalIDExtraction = this.m_txtEntityIDToLocalIDExtraction.getText();
         if (!strEntityIDToLocalIDExtraction.isEmpty())
         {
            try
            {
               Pattern.compile( strEntityIDToLocalIDExtraction );
            }
            catch (PatternSyntaxException e)
            {
               strConversionsDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_InvalidEntityIDToLocalIDExtractionMessage" );
            }
         }
      }

      //Prüfung der SearchURL To LocalID Extraction
      if (strConversionsDetailsErrorMessage == null)
      {
         // Fourth extraction field, checked the same way.
         final String strSearchURLToLocalIDExtraction = this.m_txtSearchURLToLocalIDExtraction.getText();
         if (!strSearchURLToLocalIDExtraction.isEmpty())
         {
            try
            {
               Pattern.compile( strSearchURLToLocalIDExtraction );
            }
            catch (PatternSyntaxException e)
            {
               strConversionsDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_InvalidSearchURLToLocalIDExtractionMessage" );
            }
         }
      }
      // Null when all four extraction fields are empty or valid; the composition fields are not
      // inspected.
      return strConversionsDetailsErrorMessage;
   }

   /**
    * Methode für die Überprüfung der Eingaben für die Controlled Details
    *
    * @return ErrorMessage als String
    */
   private String checkGenerationDetails()
   {
      // Null means the generation settings are acceptable or were skipped.
      String strGenerationDetailsErrorMessage = null;
      //ignore these details, if mode is provided.
      if (getSelectedMode() != IdentifierNamespaceMode.PROVIDED)
      {
         // Runs for every mode other than PROVIDED, including no selection, because
         // getSelectedMode then returns null.
         final String strExtraction = this.m_txtExtraction.getText();
         if (!strExtraction.isEmpty())
         {
            try
            {
               Pattern.compile( strExtraction );
            }
            catch (PatternSyntaxException e)
            {
               strGenerationDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_InvalidExtractionMessage" );
            }
         }
         // The range check runs only once the extraction has compiled.
         if (strGenerationDetailsErrorMessage == null)
         {
            // With the fallbacks, min 500 and an empty max compare as 500 against Long.MAX_VALUE
            // and pass, while min 10 and max 5 fail.
            final long lMinNumber = getMinimalNumber();
            final long lMaxNumber = getMaximalNumber();
            // Equal bounds pass; only a strictly larger minimum is an error.
            if (lMinNumber > lMaxNumber)
            {
               strGenerationDetailsErrorMessage = Messages.getInstance().getStaticText( "IdentifierNamespaceDialog_Error_MinNumberHigherMaxNumberMessage" );
            }
         }
      }

      return strGenerationDetailsErrorMessage;
   }

   /**
    * @return Der neue IdentifierNamespace anhand der eingegebenen Daten bzw. null
    */
   public IdentifierNamespaceDataTransferObject getNewIdentifierNamespace()
   {
      // Null if the dialog was cancelled, opened in VIEW mode or not yet confirmed.
      return this.m_NewIdentfierNamespace;
   }

   @Override
   protected void okPressed()
   {
      // The result is read from the widgets before super.okPressed closes the dialog and disposes
      // them.
      performFinish();
      super.okPressed();
   }

   /**
    * Führt alles für das Ok-Button zusammen
    */
   private void performFinish()
   {
      // VIEW mode builds no result, so getNewIdentifierNamespace keeps returning null.
      if (!this.m_ManageMode.equals( IdentifierNamespaceManageMode.VIEW ))
      {
         final IdentifierNamespaceMode selectedMode = getSelectedMode();
         // Name and URI are trimmed, matching the trimmed blank checks; description and conversion
         // texts are stored untrimmed.
         this.m_NewIdentfierNamespace = new IdentifierNamespaceDataTransferObject( this.m_txtName.getText().trim(), this.m_txtURI.getText().trim() );
         this.m_NewIdentfierNamespace.setMode( selectedMode );
         this.m_NewIdentfierNamespace.setDescription( this.m_txtDescription.getText() );
         //Conversions
         this.m_NewIdentfierNamespace.setLocalIDToEntityIDExtraction( this.m_txtLocalIDToEntityIDExtraction.getText() );
         this.m_NewIdentfierNamespace.setLocalIDToEntityIDComposition( this.m_txtLocalIDToEntityIDComposition.getText() );
         this.m_NewIdentfierNamespace.setLocalIDToSearchURLExtraction( this.m_txtLocalIDToSearchURLExtraction.getText() );
         this.m_NewIdentfierNamespace.setLocalIDToSearchURLComposition( this.m_txtLocalIDToSearchURLComposition.getText() );
         this.m_NewIdentfierNamespace.setEntityIDToLocalIDExtraction( this.m_txtEntityIDToLocalIDExtraction.getText() );
         this.m_NewIdentfierNamespace.setEntityIDToLocalIDComposition( this.m_txtEntityIDToLocalIDComposition.getText() );
         this.m_NewIdentfierNamespace.setSearchURLToLocalIDExtraction( this.m_txtSearchURLToLocalIDExtraction.getText() );
         this.m_NewIdentfierNamespace.setSearchURLToLocalIDComposition( this.m_txtSearchURLToLocalIDComposition.getText() );
         //Controlled Mode
         if (selectedMode == IdentifierNamespaceMode.CONTROLLED)
         {
            // Generation settings are copied only for CONTROLLED; for other modes these setters
            // are not called.
            this.m_NewIdentfierNamespace.setFormatPrefix( this.m_txtFormatPrefix.getText() );
            this.m_NewIdentfierNamespace.setFormatCounter( getSelectedFormatCounter() );
            this.m_NewIdentfierNamespace.setFormatSuffix( this.m_txtFormatSuffix.getText() );
            this.m_NewIdentfierNamespace.setExtraction( this.m_txtExtraction.getText() );
            // Empty min and max become 0 and Long.MAX_VALUE through the parse fallbacks.
            this.m_NewIdentfierNamespace.setMinimalNumber( getMinimalNumber() );
            this.m_NewIdentfierNamespace.setMaximalNumber( getMaximalNumber() );
         }
      }
   }

   /** Initialisiert die Details */
   private void initDetails()
   {
      // Every mode other than EDIT and VIEW gets defaults: counter 0, min 0, max Long.MAX_VALUE;
      // the mode combo keeps PROVIDED from createGeneralTab and the example label keeps its
      // placeholder 1.
      if (!this.m_ManageMode.equals( IdentifierNamespaceManageMode.EDIT ) && !this.m_ManageMode.equals( IdentifierNamespaceManageMode.VIEW ))
      {
         // The counter is set first because getExtractionText on the next line reads it.
         this.m_cmbVwrFormatCounter.setSelection( new StructuredSelection( 0 ) );
         // With empty prefix and suffix and counter 0, this yields ^(\d+)$; the min and max texts
         // are still empty but case 0 does not read them.
         this.m_txtExtraction.setText( getExtractionText() );
         this.m_txtMinNumber.setText( String.valueOf( 0 ) );
         this.m_txtMaxNumber.setText( String.valueOf( Long.MAX_VALUE ) );
      }
      else
      {
         //General
         this.m_txtName.setText( this.m_CurrentNamespace.getPrefix() );
         // EDIT and VIEW copy every stored value into its widget, starting with name and URI.
         this.m_txtURI.setText( this.m_CurrentNamespace.getURI() );
         // The stored mode replaces the PROVIDED default, which updateDetailsEnablement then uses.
         this.m_cmbVwrMode.setSelection( new StructuredSelection( this.m_CurrentNamespace.getMode() ) );
         this.m_txtDescription.setText( this.m_CurrentNamespace.getDescription() );
         //Conversions
         this.m_txtLocalIDToEntityIDExtraction.setText( this.m_CurrentNamespace.getLocalIDToEntityIDExtraction() );
         this.m_txtLocalIDToEntityIDComposition.setText( this.m_CurrentNamespace.getLocalIDToEntityIDComposition() );
         this.m_txtLocalIDToSearchURLExtraction.setText( this.m_CurrentNamespace.getLocalIDToSearchURLExtraction() );
         this.m_txtLocalIDToSearchURLComposition.setText( this.m_CurrentNamespace.getLocalIDToSearchURLComposition() );
         this.m_txtEntityIDToLocalIDExtraction.setText( this.m_CurrentNamespace.getEntityIDToLocalIDExtraction() );
         this.m_txtEntityIDToLocalIDComposition.setText( this.m_CurrentNamespace.getEntityIDToLocalIDComposition() );
         this.m_txtSearchURLToLocalIDExtraction.setText( this.m_CurrentNamespace.getSearchURLToLocalIDExtraction() );
         this.m_txtSearchURLToLocalIDComposition.setText( this.m_CurrentNamespace.getSearchURLToLocalIDComposition() );
         //Controlled
         this.m_txtFormatPrefix.setText( this.m_CurrentNamespace.getFormatPrefix() );
         this.m_cmbVwrFormatCounter.setSelection( new StructuredSelection( this.m_CurrentNamespace.getFormatCounter() ) );
         this.m_txtFormatSuffix.setText( this.m_CurrentNamespace.getFormatSuffix() );
         // The example is computed only after prefix, counter and suffix are in place; the
         // extraction, by contrast, is taken as stored rather than regenerated.
         this.m_lblExample.setText( getExampleText() );
         this.m_txtExtraction.setText( this.m_CurrentNamespace.getExtraction() );
         // Min and max are shown as the decimal text of the stored long values.
         this.m_txtMinNumber.setText( String.valueOf( this.m_CurrentNamespace.getMinimalNumber() ) );
         this.m_txtMaxNumber.setText( String.valueOf( this.m_CurrentNamespace.getMaximalNumber() ) );
      }
   }

   /** Aktualisiert die Aktivierung der Details */
   private void updateDetailsEnablement()
   {
      // In VIEW mode the texts are already read-only through their style, so only the two combos
      // are disabled; the generation tab itself is not disabled.
      if (this.m_ManageMode.equals( IdentifierNamespaceManageMode.VIEW ))
      {
         this.m_cmbVwrMode.getCombo().setEnabled( false );
         this.m_cmbVwrFormatCounter.getCombo().setEnabled( false );
      }
      else
      {
         // The mode can be changed only for LOCAL sources; for other source types the loaded or
         // default mode stays fixed.
         this.m_cmbVwrMode.getCombo().setEnabled( this.m_SourceType == IdentifierSourceType.LOCAL );
         // Generation widgets are enabled only while CONTROLLED is selected; the mode listener
         // repeats this on each change.
         setEnablement( this.m_cmpGeneration, getSelectedMode() == IdentifierNamespaceMode.CONTROLLED );
      }
   }

   /**
    * Setzt die Aktivierung der Inhalte anhand von bEnable für das parent Control
    *
    * @param parent Control
    * @param bEnable True für aktivieren
    */
   private void setEnablement(Composite parent, boolean bEnable)
   {
      // Walks the whole widget tree below parent and sets every descendant; parent itself keeps
      // its state.
      for (final Control child: parent.getChildren())
      {
         child.setEnabled( bEnable );
         if (child instanceof Composite)
         {
            final Composite cmpChild = (Composite) child;
            // Nested composites are descended into, so widgets at any depth follow bEnable.
            setEnablement( cmpChild, bEnable );
         }
      }

   }

   /** Initialisiert die Listener */
   private void initListeners()
   {
      //General
      final ModifyListener defaultModifyListener = new ModifyListener()
      {
         @Override
         public void modifyText(ModifyEvent evt)
         {
            // Shared by the texts listed below: any change reruns the full validation chain.
            checkPageComplete();
         }
      };
      // Description, prefix, suffix, min and max are not on this list; the format and number
      // fields get their own listeners below.
      this.m_txtName.addModifyListener( defaultModifyListener );
      this.m_txtURI.addModifyListener( defaultModifyListener );
      this.m_txtLocalIDToEntityIDExtraction.addModifyListener( defaultModifyListener );
      this.m_txtLocalIDToEntityIDComposition.addModifyListener( defaultModifyListener );
      this.m_txtLocalIDToSearchURLExtraction.addModifyListener( defaultModifyListener );
      this.m_txtLocalIDToSearchURLComposition.addModifyListener( defaultModifyListener );
      this.m_txtEntityIDToLocalIDExtraction.addModifyListener( defaultModifyListener );
      this.m_txtEntityIDToLocalIDComposition.addModifyListener( defaultModifyListener );
      this.m_txtSearchURLToLocalIDExtraction.addModifyListener( defaultModifyListener );
      this.m_txtSearchURLToLocalIDComposition.addModifyListener( defaultModifyListener );
      this.m_txtExtraction.addModifyListener( defaultModifyListener );

      this.m_cmbVwrMode.addSelectionChangedListener( new ISelectionChangedListener()
      {
         @Override
         public void selectionChanged(SelectionChangedEvent evt)
         {
            // Switching to CONTROLLED enables the generation widgets; validation reruns because
            // checkGenerationDetails is skipped only for PROVIDED.
            setEnablement( IdentifierNamespaceDialog.this.m_cmpGeneration,
                  getSelectedMode() == IdentifierNamespaceMode.CONTROLLED );
            checkPageComplete();
         }
      } );

      this.m_txtFormatPrefix.addModifyListener( new ModifyListener()
      {
         @Override
         public void modifyText(ModifyEvent evt)
         {
            // Prefix change: rebuild example and extraction, then validate.
            handleModifyFormat();
         }
      } );

      this.m_cmbVwrFormatCounter.addSelectionChangedListener( new ISelectionChangedListener()
      {
         @Override
         public void selectionChanged(SelectionChangedEvent evt)
         {
            // Counter change alters both the padding of the example and the shape of the
            // extraction regex.
            handleModifyFormat();
         }
      } );

      this.m_txtFormatSuffix.addModifyListener( new ModifyListener()
      {
         @Override
         public void modifyText(ModifyEvent evt)
         {
            // Suffix change, handled like the prefix.
            handleModifyFormat();
         }
      } );

      this.m_txtMinNumber.addModifyListener( new ModifyListener()
      {
         @Override
         public void modifyText(ModifyEvent evt)
         {
            // The digit range in the extraction depends on the length of the min and max texts, so
            // it is rebuilt; that setText also fires the extraction field's listener, which
            // validates once more.
            IdentifierNamespaceDialog.this.m_txtExtraction.setText( getExtractionText() );
            checkPageComplete();
         }
      } );

      this.m_txtMinNumber.addVerifyListener( new VerifyListener()
      {
         @Override
         public void verifyText(VerifyEvent evt)
         {
            // The verify event fires before the change is applied, so the resulting text has to be
            // assembled here.
            final String strOld = IdentifierNamespaceDialog.this.m_txtMinNumber.getText();
            // Replaces the range start to end of the old text with the inserted text; old text 12
            // with 3 typed at position 2 gives 123.
            final String strNew = strOld.substring( 0, evt.start ) + evt.text + strOld.substring( evt.end );
            // Clearing the field is allowed; getMinimalNumber then falls back to 0.
            if (!strNew.isEmpty())
            {
               try
               {
                  // Text that does not parse as a long is rejected, including a lone minus sign,
                  // letters and values above Long.MAX_VALUE such as 9223372036854775808.
                  Long lngMinNumber = Long.parseLong( strNew );
                  if (lngMinNumber < 0)
                  {
                     // A parsed negative value, such as a pasted -5, is also vetoed; doit false
                     // leaves the text unchanged.
                     evt.doit = false;
                  }
               }
               catch (NumberFormatException e)
               {
                  evt.doit = false;
               }
            }
         }
      } );

      this.m_txtMaxNumber.addModifyListener( new ModifyListener()
      {
         @Override
         public void modifyText(ModifyEvent evt)
         {
            // Same as the min listener: the max text's length feeds the upper digit bound of the
            // extraction.
            IdentifierNamespaceDialog.this.m_txtExtraction.setText( getExtractionText() );
            checkPageComplete();
         }
      } );

      this.m_txtMaxNumber.addVerifyListener( new VerifyListener()
      {
         @Override
         public void verifyText(VerifyEvent evt)
         {
            // Builds the text that would result, exactly as for the min field.
            final String strOld = IdentifierNamespaceDialog.this.m_txtMaxNumber.getText();
            final String strNew = strOld.substring( 0, evt.start ) + evt.text + strOld.substring( evt.end );
            if (!strNew.isEmpty())
            {
               try
               {
                  // Empty text passes and reads as Long.MAX_VALUE; anything not parsing as a long
                  // is rejected.
                  Long lngMaxNumber = Long.parseLong( strNew );
                  if (lngMaxNumber < 0)
                  {
                     // Negative maximum values are vetoed just like negative minimums.
                     evt.doit = false;
                  }
               }
               catch (NumberFormatException e)
               {
                  evt.doit = false;
               }
            }
         }
      } );
   }

   /**
    * @return Ausgewählter Modus
    */
   private IdentifierNamespaceMode getSelectedMode()
   {
      // Returns the first selected element, or null when nothing is selected.
      final StructuredSelection sel = (StructuredSelection) this.m_cmbVwrMode.getSelection();
      return (IdentifierNamespaceMode) sel.getFirstElement();
   }

   /** Methode für die Verarbeitung, wenn sich an den Daten für das Format geändert haben */
   private void handleModifyFormat()
   {
      // Example and extraction are both rebuilt from the current prefix, counter and suffix before
      // validation sees the new extraction.
      this.m_lblExample.setText( getExampleText() );
      this.m_txtExtraction.setText( getExtractionText() );
      checkPageComplete();
   }

   /**
    * Liest Daten aus dem Format und generiert daraus das ExampleText
    *
    * @return ExampleText als String
    */
   private String getExampleText()
   {
      // Builds a sample identifier from prefix, counter and suffix for display only; it is never
      // stored.
      final StringBuilder sbExampleText = new StringBuilder();
      final String strFormatPrefix = this.m_txtFormatPrefix.getText();
      final int iFormatCounter = getSelectedFormatCounter();
      final String strFormatSuffix = this.m_txtFormatSuffix.getText();
      // A counter of -1 shows no number: prefix followed by suffix, so ID- and -X give ID--X.
      if (iFormatCounter != -1)
      {
         sbExampleText.append( strFormatPrefix );
         // Pads to iFormatCounter digits with n-1 zeros and then 1, so prefix ID-, counter 4,
         // suffix -X give ID-0001-X; counters 0 and 1 both give ID-1-X.
         for (int iPadding = 1; iPadding < iFormatCounter; iPadding++)
         {
            sbExampleText.append( 0 );
         }
         sbExampleText.append( 1 );
         sbExampleText.append( strFormatSuffix );
      }
      else
      {
         sbExampleText.append( strFormatPrefix );
         sbExampleText.append( strFormatSuffix );
      }
      return sbExampleText.toString();
   }

   /**
    * Liest Daten aus dem Format und generiert daraus den Extraction Text
    *
    * @return Extraction Text als String
    */
   private String getExtractionText()
   {
      // Builds a regex anchored with ^ and $ with one capture group for the variable part; prefix
      // and suffix are quoted with Pattern.quote so characters like dots or brackets match
      // literally.
      final StringBuilder sbExampleText = new StringBuilder();
      final String strFormatPrefix = this.m_txtFormatPrefix.getText();
      final int iFormatCounter = getSelectedFormatCounter();
      final String strFormatSuffix = this.m_txtFormatSuffix.getText();
      switch (iFormatCounter)
      {
         case -1:
            sbExampleText.append( '^' );
            // An empty prefix is appended as is, avoiding an empty quoted section.
            sbExampleText.append( strFormatPrefix.isEmpty() ? strFormatPrefix : Pattern.quote( strFormatPrefix ) );
            // Counter -1 lets any non-empty text stand between prefix and suffix: ID- and -X give
            // ^\QID-\E(.+)\Q-X\E$.
            sbExampleText.append( ANY_REGEX );
            sbExampleText.append( strFormatSuffix.isEmpty() ? strFormatSuffix : Pattern.quote( strFormatSuffix ) );
            sbExampleText.append( '$' );
            break;
         case 0:
            sbExampleText.append( '^' );
            sbExampleText.append( strFormatPrefix.isEmpty() ? strFormatPrefix : Pattern.quote( strFormatPrefix ) );
            // Counter 0 accepts any number of digits: ID- with an empty suffix gives
            // ^\QID-\E(\d+)$.
            sbExampleText.append( DIGITS_REGEX );
            sbExampleText.append( strFormatSuffix.isEmpty() ? strFormatSuffix : Pattern.quote( strFormatSuffix ) );
            sbExampleText.append( '$' );
            break;
         default:
            sbExampleText.append( '^' );
            sbExampleText.append( strFormatPrefix.isEmpty() ? strFormatPrefix : Pattern.quote( strFormatPrefix ) );
            // Each digit bound is the larger of the counter and the text length of min or max;
            // counter 4, min 0 and max 9223372036854775807 (19 characters) give (\d{4,19}).
            final int iMinLength = iFormatCounter > this.m_txtMinNumber.getText().length() ? iFormatCounter : this.m_txtMinNumber.getText().length();
            final int iMaxLength = iFormatCounter > this.m_txtMaxNumber.getText().length() ? iFormatCounter : this.m_txtMaxNumber.getText().length();
            // Counter 2 with min 1000 and max 99 gives {4,2}, which does not compile, so
            // checkGenerationDetails reports an invalid extraction before it reaches the range
            // check.
            sbExampleText.append( String.format( DIGITS_RANGE_REGEX_FORMAT, iMinLength, iMaxLength ) );
            sbExampleText.append( strFormatSuffix.isEmpty() ? strFormatSuffix : Pattern.quote( strFormatSuffix ) );
            sbExampleText.append( '$' );
            break;
      }

      // Shared by initDetails and all format and number listeners, which write the result into the
      // extraction field.
      return sbExampleText.toString();
   }

   /**
    * @return Ausgewählter Format Counter
    */
   private int getSelectedFormatCounter()
   {
      // Unboxes the first selected Integer; callers treat -1 and 0 as the special counter values.
      final StructuredSelection sel = (StructuredSelection) this.m_cmbVwrFormatCounter.getSelection();
      return (Integer) sel.getFirstElement();
   }

   /**
    * @return Minimum number - aus den eigegeben Text
    */
   private long getMinimalNumber()
   {
      long lMinNumber;
      try
      {
         // Long.valueOf throws NumberFormatException, a subclass of IllegalArgumentException, for
         // empty or non-numeric text; that case yields 0.
         lMinNumber = Long.valueOf( this.m_txtMinNumber.getText() );
      }
      catch (IllegalArgumentException e)
      {
         lMinNumber = 0;
      }
      // Used by the range check and performFinish, so both see the same fallback.
      return lMinNumber;
   }

   /**
    * @return Maximum number - aus den eigegeben Text
    */
   private long getMaximalNumber()
   {
      long lMaxNumber;
      try
      {
         // Same parse as getMinimalNumber, but empty or unreadable text means no upper bound.
         lMaxNumber = Long.valueOf( this.m_txtMaxNumber.getText() );
      }
      catch (IllegalArgumentException e)
      {
         // Long.MAX_VALUE matches the default that initDetails writes for a new namespace.
         lMaxNumber = Long.MAX_VALUE;
      }
      return lMaxNumber;
   }
}

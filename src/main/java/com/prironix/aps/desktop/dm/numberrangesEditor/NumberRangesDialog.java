/*
 * Dialog for defining one number range: a name, a key, a usage, a prefix/counter/suffix format, an
 * extraction regex, minimal, maximal and current numbers, and four privileges, spread over two
 * tabs. createDialogArea builds both tabs, then createContents wires the listeners and selects the
 * default padding, so every later edit finds all widgets and the OK button in place. Each relevant
 * edit refreshes the example and the extraction, builds a NumberRange from the current field
 * values, and asks the presenter to check it; OK is enabled only when the check returns null.
 * okPressed stores that range for getNumberRange to hand back after the dialog closes.
 */
package com.prironix.aps.desktop.dm.numberrangesEditor;

import com.prironix.aps.desktop.dm.numberrangesEditor.presenter.NumberRangesPresenter;
import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.NumberRange;
import com.prironix.edp.commons.numberranges.NumberRangeStatus;
import com.prironix.edp.commons.numberranges.NumberRangeUsage;
import com.prironix.edp.desktop.common.CallSource;
import com.prironix.edp.desktop.common.PrivilegesDialog;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;
import com.prironix.edp.ui.core.UIImageRegistry;

import java.util.regex.Pattern;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CTabFolder;
import org.eclipse.swt.custom.CTabItem;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * The padding combo's selection index minus one encodes the counter setting used throughout: index
 * 0 (no counter) gives -1, index 1 (no padding) gives 0, and index k from 2 to 20 gives a padding
 * of k-1 digits.
 */
public class NumberRangesDialog extends SsyTitleAreaDialog
{

    /**
     * All label and message texts are looked up once through Messages when the class is loaded,
     * not each time a dialog is built.
     */
    private static final String LABEL_NUMBER_RANGE = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Number_range");
    private static final String LABEL_PRIVILEGES = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Privileges");
    private static final String LABEL_NAME = Messages.getInstance().getStaticText("NumberRangesDialog_Name");
    private static final String LABEL_PREFIX = Messages.getInstance().getStaticText("NumberRangesDialog_Prefix");
    private static final String LABEL_COUNTER = Messages.getInstance().getStaticText("NumberRangesDialog_Counter");
    private static final String LABEL_SUFFIX = Messages.getInstance().getStaticText("NumberRangesDialog_Suffix");
    private static final String LABEL_FORMAT = Messages.getInstance().getStaticText("NumberRangesDialog_Format");
    private static final String LABEL_EXAMPLE = Messages.getInstance().getStaticText("NumberRangesDialog_Example");
    private static final String LABEL_USAGE = Messages.getInstance().getStaticText("NumberRangesDialog_Usage");
    private static final String LABEL_DOCUMENTNR = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Document_number_range");
    private static final String LABEL_MEDIACHECK = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Media_test");
    private static final String LABEL_EXTRACTION = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Extract_expression");
    private static final String LABEL_MIN_NUMBER = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Minimal_number");
    private static final String LABEL_MAX_NUMBER = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Maximal_number");
    private static final String LABEL_CUR_NUMBER = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Current_number");
    private static final String LABEL_CHOOSE_PRIVILEGE = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Label_Choose");
    private static final String TITLE = Messages.getInstance().getStaticText("NumberRangesDialog_dialogtitle");
    private static final String SHELL_TITLE = Messages.getInstance().getStaticText(
            "NumberRangesDialog_dialogshelltitle");
    private static final String MESSAGE = Messages.getInstance().getStaticText("NumberRangesDialog_Message");
    private static final String NO_PADDING = Messages.getInstance().getStaticText("NumberRangesDialog_No_padding");
    private static final String PADDING_OF = Messages.getInstance().getStaticText("NumberRangesDialog_Padding_of");
    private static final String LABEL_CREATE_PRIVILEGE = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Protect_with_privilege");
    private static final String LABEL_EDIT_PRIVILEGE = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Edit_Privilege");
    private static final String LABEL_DELETE_PRIVILEGE = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Delete_Privilege");
    private static final String LABEL_TEMPLATE_PRIVILEGE = Messages.getInstance().getStaticText(
            "NumberRangesDialog_Template");
    private static final String ALL_USERS = Messages.getInstance().getStaticText("NumberRangesDialog_All_Users");
    private static final String NO_COUNTER = Messages.getInstance().getStaticText("NumberRangesDialog_No_Counter");
    protected static final String PRIVILEGES_FOR_ALL_TITLE = Messages.getInstance().getStaticText(
            "PrivilegeCopyDialog_Title");
    protected static final String PRIVILEGES_FOR_ALL_MESSAGE = Messages.getInstance().getStaticText(
            "PrivilegesCopyDialog_Message");
    /**
     * Written into the current number field whenever the minimal number changes, unless the user
     * has typed in the current number field; getNumberRangeInternal also falls back to -1 when the
     * current number text does not parse.
     */
    private final static String DEFAULT_CURRENT_NUMBER = "-1";

    private CTabFolder m_MainTabFolder;

    private Text m_txtName;

    private Text m_txtPrefix;
    private Combo m_cmbPadding;
    private Text m_txtSuffix;

    private Button m_btnDocumentUsage;
    private Combo m_cmbNumberRangeKey;
    private Button m_btnMediaWithCheck;
    private Text m_txtExtraction;
    private Text m_txtMinNumber;
    private Text m_txtMaxNumber;
    private Text m_txtCurNumber;
    /**
     * Set to true by any key release in the current number field and never reset in this class, so
     * once the user has typed there, later minimal number edits leave the current number alone.
     */
    private boolean m_bCurrentNumberChangedManually = false;

    private Text m_txtCreatePrivilege;
    private Text m_txtWritePrivilege;
    private Text m_txtDeletePrivilege;
    private Text m_txtTemplatePrivilege;

    private Label m_lblExampleText;
    /**
     * Stays null until okPressed runs, so getNumberRange returns null after a cancel.
     */
    private INumberRange m_numberRange;
    /**
     * Supplies the existing keys for the key combo and performs all validation of the assembled
     * range.
     */
    private final NumberRangesPresenter m_numberRangePresenter;
    private Button m_btnSelectCreatePrivilege;
    private Button m_btnDeleteCreatePrivilege;
    private Button m_btnSelectWritePrivilege;
    private Button m_btnDeleteWritePrivilege;
    private Button m_btnSelectDeletePrivilege;
    private Button m_btnDeleteDeletePrivilege;
    private Button m_btnSelectTemplatePrivilege;
    private Button m_btnDeleteTemplatePrivilege;

    public NumberRangesDialog(Shell parent, NumberRangesPresenter numberRangePresenter)
    {
        super(parent);
        // The banner image is set in the constructor, before the dialog area and its title and
        // message are created.
        setTitleImage(UIImageRegistry.getInstance().getImage("dialog.chooseNumberRange.banner"));
        m_numberRangePresenter = numberRangePresenter;
    }

    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(SHELL_TITLE);
        // The same "TEST_COMP_NAME" data key is attached to the shell and most widgets, each with
        // its own distinct name.
        newShell.setData("TEST_COMP_NAME", "NumberRangesDialog_Shell");
    }

    @Override
    protected Point getInitialSize()
    {
        // Dialog units scale with the dialog font, so the initial size follows the system font
        // instead of fixed pixels.
        return new Point(convertHorizontalDLUsToPixels(340), convertVerticalDLUsToPixels(320));
    }

    @Override
    protected Control createDialogArea(Composite parent)
    {
        setTitle(TITLE);
        setMessage(MESSAGE);

        // Tabs are created in this order, so the number range tab comes first and the privileges
        // tab second in the folder.
        Composite mainCmp = createCompositeMain(parent, false);

        // Tab folder
        m_MainTabFolder = new CTabFolder(mainCmp, SWT.BORDER | SWT.FLAT | SWT.TOP);
        GridData mainTabFolderData = new GridData(SWT.FILL, SWT.FILL, true, true);
        m_MainTabFolder.setLayoutData(mainTabFolderData);

        // Tabs
        createNumberRangesTab();
        createPrivilegesTab();

        return parent;
    }

    @Override
    protected Control createContents(Composite parent)
    {
        // Listeners are attached only after super.createContents has built both the dialog area
        // and the button bar, because updateEnablementAndMessages reads the OK button through
        // getButton.
        Control c = super.createContents(parent);
        initializeListeners();
        // Runs after the listeners exist, so the default padding selection and the recomputed
        // example and extraction reach a fully wired dialog.
        controlsInitialized();
        return c;
    }

    private void createNumberRangesTab()
    {
        CTabItem numberRangeTab = new CTabItem(m_MainTabFolder, SWT.NULL);
        numberRangeTab.setText(LABEL_NUMBER_RANGE);
        numberRangeTab.setData("TEST_COMP_NAME", "NumberRangesDialog_Tab_NumberRange");
        Composite numberRangeCmp = new Composite(m_MainTabFolder, SWT.NULL);
        // Four columns: each row is a label in column one and a control spanning the other three,
        // except the format rows, where prefix, padding and suffix take one column each.
        GridLayout numberRangeLayout = new GridLayout(4, false);
        numberRangeLayout.marginBottom = 5;
        numberRangeCmp.setLayout(numberRangeLayout);
        numberRangeCmp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Name
        Label lblName = new Label(numberRangeCmp, SWT.NULL);
        lblName.setText(LABEL_NAME);
        lblName.setLayoutData(new GridData());
        lblName.setBackground(numberRangeCmp.getBackground());
        // Name (Edit element)
        m_txtName = new Text(numberRangeCmp, SWT.BORDER);
        GridData nameData = new GridData(SWT.FILL, SWT.NULL, true, false);
        nameData.horizontalSpan = 3;
        m_txtName.setLayoutData(nameData);
        m_txtName.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_Name");

        // NumberRangeKey
        Label lblNumberRangeKey = new Label(numberRangeCmp, SWT.NULL);
        lblNumberRangeKey.setText(Messages.getInstance().getStaticText("NumberRangesEditor_NumberRange_Key"));
        lblNumberRangeKey.setLayoutData(new GridData());
        lblNumberRangeKey.setBackground(numberRangeCmp.getBackground());
        // NumberRangeKey (Controls)
        m_cmbNumberRangeKey = new Combo(numberRangeCmp, SWT.DROP_DOWN);
        // The combo is not read-only, so the user can choose an existing key or type a new one;
        // getKey trims whatever text it holds.
        m_cmbNumberRangeKey.setItems(m_numberRangePresenter.getExistingNumberRangeKeys());
        GridData documenttypesData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        documenttypesData.horizontalSpan = 3;
        m_cmbNumberRangeKey.setLayoutData(documenttypesData);
        m_cmbNumberRangeKey.setData("TEST_COMP_NAME", "NumberRangesDialog_Combo_Key");

        // Usage
        Label lblUsage = new Label(numberRangeCmp, SWT.NULL);
        lblUsage.setText(LABEL_USAGE);
        lblUsage.setLayoutData(new GridData());
        lblUsage.setBackground(numberRangeCmp.getBackground());
        // Usage document number range yes/no
        m_btnDocumentUsage = new Button(numberRangeCmp, SWT.RADIO);
        m_btnDocumentUsage.setText(LABEL_DOCUMENTNR);
        GridData documentUsageData = new GridData(SWT.FILL, SWT.NULL, true, false);
        documentUsageData.horizontalSpan = 3;
        m_btnDocumentUsage.setLayoutData(documentUsageData);
        m_btnDocumentUsage.setBackground(numberRangeCmp.getBackground());
        m_btnDocumentUsage.setData("TEST_COMP_NAME", "NumberRangesDialog_Button_UsageDocuments");

        // Hidden placeholder that fills column one, so the media radio button lines up under the
        // document radio button.
        Label invisLabel5 = new Label(numberRangeCmp, SWT.NULL);
        invisLabel5.setVisible(false);

        // Usage media with check yes/no
        m_btnMediaWithCheck = new Button(numberRangeCmp, SWT.RADIO);
        m_btnMediaWithCheck.setText(LABEL_MEDIACHECK);
        GridData mediaCheckData = new GridData(SWT.FILL, SWT.NULL, true, false);
        mediaCheckData.horizontalSpan = 3;
        m_btnMediaWithCheck.setLayoutData(mediaCheckData);
        m_btnMediaWithCheck.setBackground(numberRangeCmp.getBackground());
        m_btnMediaWithCheck.setData("TEST_COMP_NAME", "NumberRangesDialog_Button_UsageMedia");

        // Hidden placeholder in column one of the header row, so the prefix, counter and suffix
        // labels sit above their input fields.
        Label invisLabel1 = new Label(numberRangeCmp, SWT.NULL);
        invisLabel1.setVisible(false);

        // Labels for format
        Label lblPrefix = new Label(numberRangeCmp, SWT.NULL);
        lblPrefix.setText(LABEL_PREFIX);
        GridData prefixLblData = new GridData(SWT.CENTER, SWT.NULL, false, false);
        lblPrefix.setLayoutData(prefixLblData);
        lblPrefix.setBackground(numberRangeCmp.getBackground());

        Label lblCounter = new Label(numberRangeCmp, SWT.NULL);
        lblCounter.setText(LABEL_COUNTER);
        GridData counterLblata = new GridData(SWT.CENTER, SWT.NULL, false, false);
        lblCounter.setLayoutData(counterLblata);
        lblCounter.setBackground(numberRangeCmp.getBackground());

        Label lblSuffix = new Label(numberRangeCmp, SWT.NULL);
        lblSuffix.setText(LABEL_SUFFIX);
        GridData suffixLblData = new GridData(SWT.CENTER, SWT.NULL, false, false);
        lblSuffix.setLayoutData(suffixLblData);
        lblSuffix.setBackground(numberRangeCmp.getBackground());

        // Controls for format
        Label lblFormat = new Label(numberRangeCmp, SWT.NULL);
        lblFormat.setLayoutData(new GridData());
        lblFormat.setText(LABEL_FORMAT);
        lblFormat.setBackground(numberRangeCmp.getBackground());

        m_txtPrefix = new Text(numberRangeCmp, SWT.BORDER);
        GridData prefixData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_txtPrefix.setLayoutData(prefixData);
        m_txtPrefix.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_Prefix");

        // Read-only, so the selection index always matches one of the fixed entries, and the index
        // arithmetic in getExtraction, getExampleText and getNumberRangeInternal sees only -1
        // (nothing selected yet) up to 20.
        m_cmbPadding = new Combo(numberRangeCmp, SWT.READ_ONLY);
        GridData paddingData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_cmbPadding.setLayoutData(paddingData);
        m_cmbPadding.add(NO_COUNTER);
        m_cmbPadding.add(NO_PADDING);
        // Adds nineteen padding entries after the two fixed ones; for i = 3 the entry is
        // PADDING_OF followed by "3 (000)", at index 4, which decodes to a padding of 3.
        for (int i = 1; i < 20; i++)
        {
            String strZeros = "";
            for (int iHelp = 0; iHelp < i; iHelp++)
            {
                strZeros += "0";
            }
            m_cmbPadding.add(PADDING_OF + i + " (" + strZeros + ")");
        }
        m_cmbPadding.setData("TEST_COMP_NAME", "NumberRangesDialog_Combo_Padding");

        m_txtSuffix = new Text(numberRangeCmp, SWT.BORDER);
        GridData suffixData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_txtSuffix.setLayoutData(suffixData);
        m_txtSuffix.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_Suffix");

        // Example
        Label lblExample = new Label(numberRangeCmp, SWT.NULL);
        lblExample.setText(LABEL_EXAMPLE);
        lblExample.setLayoutData(new GridData());
        lblExample.setBackground(numberRangeCmp.getBackground());
        m_lblExampleText = new Label(numberRangeCmp, SWT.NULL);
        GridData exampleData = new GridData();
        exampleData.grabExcessHorizontalSpace = true;
        exampleData.horizontalAlignment = GridData.FILL;
        exampleData.horizontalSpan = 3;
        m_lblExampleText.setLayoutData(exampleData);
        // At this point nothing is selected in the padding combo, so the index is -1 and the
        // padding -2; getExampleText therefore returns prefix, "1" and suffix, and
        // controlsInitialized later replaces this text.
        m_lblExampleText.setText(getExampleText());
        m_lblExampleText.setBackground(numberRangeCmp.getBackground());
        m_lblExampleText.setData("TEST_COMP_NAME", "NumberRangesDialog_Label_Example");

        // Extraction
        Label lblExtraction = new Label(numberRangeCmp, SWT.NULL);
        lblExtraction.setText(LABEL_EXTRACTION);
        lblExtraction.setLayoutData(new GridData());
        lblExtraction.setBackground(numberRangeCmp.getBackground());
        m_txtExtraction = new Text(numberRangeCmp, SWT.BORDER);
        GridData extractionData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        extractionData.horizontalSpan = 3;
        m_txtExtraction.setLayoutData(extractionData);
        // Called while the minimal and maximal number fields are still null, which is why
        // getExtraction checks them for null; with padding -2 it takes the (.*) branch here, and
        // controlsInitialized later overwrites the result.
        m_txtExtraction.setText(getExtraction());
        m_txtExtraction.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_Extraction");

        // Minimal number
        Label lblMinNumber = new Label(numberRangeCmp, SWT.NULL);
        lblMinNumber.setText(LABEL_MIN_NUMBER);
        lblMinNumber.setLayoutData(new GridData());
        lblMinNumber.setBackground(numberRangeCmp.getBackground());
        m_txtMinNumber = new Text(numberRangeCmp, SWT.BORDER);
        GridData minNumberData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        minNumberData.horizontalSpan = 3;
        m_txtMinNumber.setLayoutData(minNumberData);
        m_txtMinNumber.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_MinNumber");

        // Maximal number
        Label lblMaxNumber = new Label(numberRangeCmp, SWT.NULL);
        lblMaxNumber.setText(LABEL_MAX_NUMBER);
        lblMaxNumber.setLayoutData(new GridData());
        lblMaxNumber.setBackground(numberRangeCmp.getBackground());
        m_txtMaxNumber = new Text(numberRangeCmp, SWT.BORDER);
        GridData maxNumberData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        maxNumberData.horizontalSpan = 3;
        m_txtMaxNumber.setLayoutData(maxNumberData);
        m_txtMaxNumber.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_MaxNumber");

        // Current number
        Label lblCurNumber = new Label(numberRangeCmp, SWT.NULL);
        lblCurNumber.setText(LABEL_CUR_NUMBER);
        lblCurNumber.setLayoutData(new GridData());
        lblCurNumber.setBackground(numberRangeCmp.getBackground());
        m_txtCurNumber = new Text(numberRangeCmp, SWT.BORDER);
        GridData curNumberData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        curNumberData.horizontalSpan = 3;
        m_txtCurNumber.setLayoutData(curNumberData);
        m_txtCurNumber.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_CurrentNumber");

        // Current number hint
        new Label(numberRangeCmp, SWT.NULL);
        Composite cmpCurrentNumberHint = new Composite(numberRangeCmp, SWT.NULL);
        cmpCurrentNumberHint.setBackground(Display.getDefault().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
        GridData gdCurrentNumberHint = new GridData(SWT.FILL, SWT.FILL, true, false);
        gdCurrentNumberHint.horizontalSpan = 3;
        cmpCurrentNumberHint.setLayoutData(gdCurrentNumberHint);
        GridLayout glCurrentNumberHint = new GridLayout(2, false);
        cmpCurrentNumberHint.setLayout(glCurrentNumberHint);

        Label lblInfoImage = new Label(cmpCurrentNumberHint, SWT.NULL);
        lblInfoImage.setImage(EDPImageRegistry.getInstance().getImage("InfoIcon"));
        lblInfoImage.setBackground(cmpCurrentNumberHint.getBackground());
        lblInfoImage.setLayoutData(new GridData(SWT.FILL, SWT.TOP, false, false));

        final Label lblCurrentNumberInfoMessage = new Label(cmpCurrentNumberHint, SWT.WRAP);
        lblCurrentNumberInfoMessage.setText(Messages.getInstance().getStaticText(
                "NumberRangesEditor_Message_Hint_CurrentNumber"));
        lblCurrentNumberInfoMessage.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        lblCurrentNumberInfoMessage.setBackground(cmpCurrentNumberHint.getBackground());

        numberRangeTab.setControl(numberRangeCmp);
    }

    private void createPrivilegesTab()
    {
        CTabItem privilegesTab = new CTabItem(m_MainTabFolder, SWT.NULL);
        privilegesTab.setText(LABEL_PRIVILEGES);
        privilegesTab.setData("TEST_COMP_NAME", "NumberRangesDialog_Tab_Privileges");
        Composite privilegesCmp = new Composite(m_MainTabFolder, SWT.NULL);
        // Four columns as on the first tab: a label, then a nested composite spanning three
        // columns with the privilege field, a choose button and a clear button.
        GridLayout privilegesLayout = new GridLayout(4, false);
        privilegesCmp.setLayout(privilegesLayout);
        privilegesCmp.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));

        // Privilege, for creating new documents
        Label lblCreatePrivilege = new Label(privilegesCmp, SWT.NULL);
        lblCreatePrivilege.setText(LABEL_CREATE_PRIVILEGE);
        lblCreatePrivilege.setLayoutData(new GridData());
        lblCreatePrivilege.setBackground(privilegesCmp.getBackground());

        Composite cmpCreateControls = new Composite(privilegesCmp, SWT.NULL);
        GridLayout createLayout = new GridLayout(3, false);
        // Zero margins keep the nested row aligned with the rest of the grid.
        createLayout.marginHeight = 0;
        createLayout.marginWidth = 0;
        cmpCreateControls.setLayout(createLayout);
        GridData createData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        createData.horizontalSpan = 3;
        cmpCreateControls.setLayoutData(createData);
        cmpCreateControls.setBackground(privilegesCmp.getBackground());

        // Read-only and disabled, so the privilege can only be changed through the choose and
        // clear buttons; when empty, the field shows the ALL_USERS hint through setMessage.
        m_txtCreatePrivilege = new Text(cmpCreateControls, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        m_txtCreatePrivilege.setEnabled(false);
        GridData privilegeCreateData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_txtCreatePrivilege.setLayoutData(privilegeCreateData);
        m_txtCreatePrivilege.setMessage(ALL_USERS);
        m_txtCreatePrivilege.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_CreatePrivilege");

        // Enabled or disabled together with its clear button by enablePrivilegeSettings, depending
        // on the chosen usage.
        m_btnSelectCreatePrivilege = new Button(cmpCreateControls, SWT.PUSH);
        m_btnSelectCreatePrivilege.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        m_btnSelectCreatePrivilege.setText(LABEL_CHOOSE_PRIVILEGE);
        m_btnSelectCreatePrivilege.setBackground(privilegesCmp.getBackground());
        m_btnSelectCreatePrivilege.setData("TEST_COMP_NAME", "NumberRangesDialog_Button_SelectCreatePrivilege");

        m_btnDeleteCreatePrivilege = new Button(cmpCreateControls, SWT.PUSH);
        GridData deleteCreatePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        m_btnDeleteCreatePrivilege.setLayoutData(deleteCreatePrivilegeData);
        m_btnDeleteCreatePrivilege.setImage(EDPImageRegistry.getInstance().getImage("DeleteIcon"));
        m_btnDeleteCreatePrivilege.setBackground(privilegesCmp.getBackground());

        // Privilege for changing existing documents
        Label lblWritePrivilege = new Label(privilegesCmp, SWT.NULL);
        lblWritePrivilege.setText(LABEL_EDIT_PRIVILEGE);
        lblWritePrivilege.setLayoutData(new GridData());
        lblWritePrivilege.setBackground(privilegesCmp.getBackground());

        Composite cmpWriteControls = new Composite(privilegesCmp, SWT.NULL);
        GridLayout writeLayout = new GridLayout(3, false);
        writeLayout.marginHeight = 0;
        writeLayout.marginWidth = 0;
        cmpWriteControls.setLayout(writeLayout);
        GridData writeData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        writeData.horizontalSpan = 3;
        cmpWriteControls.setLayoutData(writeData);
        cmpWriteControls.setBackground(privilegesCmp.getBackground());

        // Same read-only, disabled pattern as the create privilege field.
        m_txtWritePrivilege = new Text(cmpWriteControls, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        m_txtWritePrivilege.setEnabled(false);
        GridData privilegeWriteData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_txtWritePrivilege.setLayoutData(privilegeWriteData);
        m_txtWritePrivilege.setMessage(ALL_USERS);
        m_txtWritePrivilege.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_WritePrivilege");

        m_btnSelectWritePrivilege = new Button(cmpWriteControls, SWT.PUSH);
        m_btnSelectWritePrivilege.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        m_btnSelectWritePrivilege.setText(LABEL_CHOOSE_PRIVILEGE);
        m_btnSelectWritePrivilege.setBackground(privilegesCmp.getBackground());
        m_btnSelectWritePrivilege.setData("TEST_COMP_NAME", "NumberRangesDialog_Button_SelectWritePrivilege");

        m_btnDeleteWritePrivilege = new Button(cmpWriteControls, SWT.PUSH);
        GridData deleteWritePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        m_btnDeleteWritePrivilege.setLayoutData(deleteWritePrivilegeData);
        m_btnDeleteWritePrivilege.setImage(EDPImageRegistry.getInstance().getImage("DeleteIcon"));
        m_btnDeleteWritePrivilege.setBackground(privilegesCmp.getBackground());

        // Privilege for deleting existing documents
        Label lblDeletePrivilege = new Label(privilegesCmp, SWT.NULL);
        lblDeletePrivilege.setText(LABEL_DELETE_PRIVILEGE);
        lblDeletePrivilege.setLayoutData(new GridData());
        lblDeletePrivilege.setBackground(privilegesCmp.getBackground());

        Composite cmpDeleteControls = new Composite(privilegesCmp, SWT.NULL);
        GridLayout deleteLayout = new GridLayout(3, false);
        deleteLayout.marginHeight = 0;
        deleteLayout.marginWidth = 0;
        cmpDeleteControls.setLayout(deleteLayout);
        GridData deleteData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        deleteData.horizontalSpan = 3;
        cmpDeleteControls.setLayoutData(deleteData);
        cmpDeleteControls.setBackground(privilegesCmp.getBackground());

        // Same read-only, disabled pattern as the create privilege field.
        m_txtDeletePrivilege = new Text(cmpDeleteControls, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        m_txtDeletePrivilege.setEnabled(false);
        GridData privilegeDeleteData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_txtDeletePrivilege.setLayoutData(privilegeDeleteData);
        m_txtDeletePrivilege.setMessage(ALL_USERS);
        m_txtDeletePrivilege.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_DeletePrivilege");

        m_btnSelectDeletePrivilege = new Button(cmpDeleteControls, SWT.PUSH);
        m_btnSelectDeletePrivilege.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        m_btnSelectDeletePrivilege.setText(LABEL_CHOOSE_PRIVILEGE);
        m_btnSelectDeletePrivilege.setBackground(privilegesCmp.getBackground());
        m_btnSelectDeletePrivilege.setData("TEST_COMP_NAME", "NumberRangesDialog_Button_SelectDeletePrivilege");

        m_btnDeleteDeletePrivilege = new Button(cmpDeleteControls, SWT.PUSH);
        GridData deleteDeletePrivilegeData = new GridData(SWT.CENTER, SWT.CENTER, false, false);
        m_btnDeleteDeletePrivilege.setLayoutData(deleteDeletePrivilegeData);
        m_btnDeleteDeletePrivilege.setImage(EDPImageRegistry.getInstance().getImage("DeleteIcon"));
        m_btnDeleteDeletePrivilege.setBackground(privilegesCmp.getBackground());

        // Privilege for template usage
        Label lblTemplatePrivilege = new Label(privilegesCmp, SWT.NULL);
        lblTemplatePrivilege.setText(LABEL_TEMPLATE_PRIVILEGE);
        lblTemplatePrivilege.setLayoutData(new GridData());
        lblTemplatePrivilege.setBackground(privilegesCmp.getBackground());

        Composite cmpTemplateControls = new Composite(privilegesCmp, SWT.NULL);
        GridLayout templateLayout = new GridLayout(3, false);
        templateLayout.marginHeight = 0;
        templateLayout.marginWidth = 0;
        cmpTemplateControls.setLayout(templateLayout);
        GridData templateData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        templateData.horizontalSpan = 3;
        cmpTemplateControls.setLayoutData(templateData);
        cmpTemplateControls.setBackground(privilegesCmp.getBackground());

        // Same read-only, disabled pattern as the create privilege field.
        m_txtTemplatePrivilege = new Text(cmpTemplateControls, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
        m_txtTemplatePrivilege.setEnabled(false);
        GridData privilegeTemplateData = new GridData(SWT.FILL, SWT.CENTER, true, false);
        m_txtTemplatePrivilege.setLayoutData(privilegeTemplateData);
        m_txtTemplatePrivilege.setMessage(ALL_USERS);
        m_txtTemplatePrivilege.setData("TEST_COMP_NAME", "NumberRangesDialog_Text_TemplatePrivilege");

        m_btnSelectTemplatePrivilege = new Button(cmpTemplateControls, SWT.PUSH);
        m_btnSelectTemplatePrivilege.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, false, false));
        m_btnSelectTemplatePrivilege.setText(LABEL_CHOOSE_PRIVILEGE);
        m_btnSelectTemplatePrivilege.setBackground(privilegesCmp.getBackground());
        m_btnSelectTemplatePrivilege.setData("TEST_COMP_NAME", "NumberRangesDialog_Button_SelectTemplatePrivilege");

        m_btnDeleteTemplatePrivilege = new Button(cmpTemplateControls, SWT.PUSH);
        // Unlike the other three clear buttons, this one uses default alignment.
        GridData deleteTemplatePrivilegeData = new GridData(SWT.NULL, SWT.NULL, false, false);
        m_btnDeleteTemplatePrivilege.setLayoutData(deleteTemplatePrivilegeData);
        m_btnDeleteTemplatePrivilege.setImage(EDPImageRegistry.getInstance().getImage("DeleteIcon"));
        m_btnDeleteTemplatePrivilege.setBackground(privilegesCmp.getBackground());

        privilegesTab.setControl(privilegesCmp);
    }

    /**
     * Every listener that can change a value taken into the range ends by calling
     * updateEnablementAndMessages, so OK always reflects the latest validation. No listener is
     * attached to the privilege text fields, so choosing or clearing a privilege does not re-run
     * validation.
     */
    private void initializeListeners()
    {
        // Name
        m_txtName.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent evt)
            {
                updateEnablementAndMessages();
            }
        });

        // Usage document number range yes/no
        SelectionListener usageSelectionListener = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                // Comparing the event source with the document button decides which of the two
                // usages the event belongs to.
                boolean bDocumentUsage = evt.getSource() == m_btnDocumentUsage;
                enablePrivilegeSettings(true, bDocumentUsage, bDocumentUsage, bDocumentUsage);
                updateEnablementAndMessages();
            }
        };
        m_btnDocumentUsage.addSelectionListener(usageSelectionListener);

        // Usage media with check yes/no
        m_btnMediaWithCheck.addSelectionListener(usageSelectionListener);

        // NumberRangeKey
        m_cmbNumberRangeKey.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent evt)
            {
                updateEnablementAndMessages();
            }
        });

        // Example
        m_txtPrefix.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent evt)
            {
                // Prefix changes alter both the sample number and the quoted prefix inside the
                // regex, so both are recomputed. This overwrites any hand edit in the extraction
                // field.
                m_lblExampleText.setText(getExampleText());
                m_txtExtraction.setText(getExtraction());
                updateEnablementAndMessages();
            }
        });

        // Example
        m_cmbPadding.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                m_lblExampleText.setText(getExampleText());
                m_txtExtraction.setText(getExtraction());
                // With no counter, minimal, current and maximal numbers are cleared and disabled.
                // getNumberRangeInternal then sends 0, 0 and -1 when current is empty, unless the
                // minimal number listener writes -1 into the current field first.
                if (m_cmbPadding.getText().equals(NO_COUNTER))
                {
                    m_txtCurNumber.setText("");
                    m_txtMaxNumber.setText("");
                    m_txtMinNumber.setText("");
                    m_txtMinNumber.setEnabled(false);
                    m_txtCurNumber.setEnabled(false);
                    m_txtMaxNumber.setEnabled(false);
                }
                else
                {
                    m_txtMinNumber.setEnabled(true);
                    m_txtCurNumber.setEnabled(true);
                    m_txtMaxNumber.setEnabled(true);

                }
            }
        });

        // Kept separate from the selection listener above, so every change of the combo text is
        // validated.
        m_cmbPadding.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent evt)
            {
                updateEnablementAndMessages();
            }
        });

        // Example
        m_txtSuffix.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent evt)
            {
                // Same refresh as for the prefix: the suffix appears in both the example and the
                // quoted end of the regex.
                m_lblExampleText.setText(getExampleText());
                m_txtExtraction.setText(getExtraction());
                updateEnablementAndMessages();
            }
        });

        // Extraction
        m_txtExtraction.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent evt)
            {
                updateEnablementAndMessages();
            }
        });

        // Minimal number
        m_txtMinNumber.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent evt)
            {
                // Set current number to default value if current number was not changed manually
                if (!m_bCurrentNumberChangedManually)
                {
                    m_txtCurNumber.setText(DEFAULT_CURRENT_NUMBER);
                }

                // The extraction uses the length of the minimal number text as its lower digit
                // bound, so it must follow every change.
                m_txtExtraction.setText(getExtraction());
                updateEnablementAndMessages();
            }
        });

        // Minimal number
        m_txtMinNumber.addVerifyListener(new VerifyListener()
        {
            @Override
            public void verifyText(VerifyEvent evt)
            {
                // Builds the text as it would look after the edit by replacing the range
                // start..end of the old text with the inserted text. Example: old "12", typing "a"
                // at the end gives "12a", which fails to parse and is rejected.
                String strOld = m_txtMinNumber.getText();
                String strNew = strOld.substring(0, evt.start) + evt.text + strOld.substring(evt.end);
                // An empty result is allowed so the field can be cleared. A lone "-" fails to
                // parse and is rejected, which keeps the value from going negative by typing,
                // while a pasted "-5" is caught by the sign check. Text beyond the long range
                // fails to parse and is rejected too, while "+5" parses and is accepted.
                if (!strNew.isEmpty())
                {
                    try
                    {
                        Long l = Long.parseLong(strNew);
                        if (l < 0)
                            evt.doit = false;
                    }
                    catch (NumberFormatException nfe)
                    {
                        evt.doit = false;
                    }
                }

            }
        });

        // Maximal number
        m_txtMaxNumber.addVerifyListener(new VerifyListener()
        {
            @Override
            public void verifyText(VerifyEvent evt)
            {
                // Same edit reconstruction and checks as for the minimal number: empty is allowed,
                // and the result must parse as a non-negative long.
                String strOld = m_txtMaxNumber.getText();
                String strNew = strOld.substring(0, evt.start) + evt.text + strOld.substring(evt.end);
                if (!strNew.isEmpty())
                {
                    try
                    {
                        Long l = Long.parseLong(strNew);
                        if (l < 0)
                            evt.doit = false;
                    }
                    catch (NumberFormatException nfe)
                    {
                        evt.doit = false;
                    }
                }

            }
        });
        m_txtMaxNumber.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent evt)
            {
                // The maximal number's text length feeds the upper digit bound of the extraction
                // regex.
                m_txtExtraction.setText(getExtraction());
                updateEnablementAndMessages();
            }
        });

        // Current number
        m_txtCurNumber.addKeyListener(new KeyAdapter()
        {
            @Override
            public void keyReleased(KeyEvent evt)
            {
                // Any key, including navigation keys that leave the text unchanged, marks the
                // current number as set by the user.
                m_bCurrentNumberChangedManually = true;
            }
        });
        m_txtCurNumber.addVerifyListener(new VerifyListener()
        {
            @Override
            public void verifyText(VerifyEvent evt)
            {
                String strOld = m_txtCurNumber.getText();
                String strNew = strOld.substring(0, evt.start) + evt.text + strOld.substring(evt.end);

                // Blank or whitespace-only text is accepted here; getNumberRangeInternal cannot
                // parse it and falls back to -1.
                if (strNew.trim().isEmpty())
                {
                    return;
                }

                // The User may only define -1 as a special current number
                if (strNew.equals("-") || strNew.equals("-1"))
                {
                    return;
                }

                try
                {
                    Long.parseLong(strNew);
                }
                catch (NumberFormatException nfe)
                {
                    evt.doit = false;
                }

            }
        });

        m_txtCurNumber.addModifyListener(new ModifyListener()
        {
            @Override
            public void modifyText(ModifyEvent evt)
            {
                updateEnablementAndMessages();
            }
        });

        // Button for selecting a privilege
        m_btnSelectCreatePrivilege.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                // Opened modally; the selection is read only after open returns OK.
                PrivilegesDialog dialog = new PrivilegesDialog(getShell(), CallSource.NUMBERRANGESEDITOR);
                // A cancelled privilege dialog leaves the field unchanged.
                if (dialog.open() == Window.OK)
                {
                    String strPrivilege = dialog.getPrivilege();
                    m_txtCreatePrivilege.setText(strPrivilege);
                    // Only for document usage does choosing the create privilege offer to copy the
                    // same privilege to edit, delete and template. Answering no leaves the other
                    // three fields unchanged.
                    if (m_btnDocumentUsage.getSelection())
                    {
                        if (SsyMessageDialog.openQuestion(getShell(), PRIVILEGES_FOR_ALL_TITLE,
                                PRIVILEGES_FOR_ALL_MESSAGE))
                        {
                            m_txtWritePrivilege.setText(strPrivilege);
                            m_txtDeletePrivilege.setText(strPrivilege);
                            m_txtTemplatePrivilege.setText(strPrivilege);
                        }
                    }
                }
            }
        });

        m_btnDeleteCreatePrivilege.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                // An empty privilege shows the ALL_USERS hint again and is passed to the range as
                // an empty string.
                m_txtCreatePrivilege.setText("");
            }
        });

        m_btnSelectWritePrivilege.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                PrivilegesDialog dialog = new PrivilegesDialog(getShell(), CallSource.NUMBERRANGESEDITOR);

                if (dialog.open() == Window.OK)
                {
                    String strPrivilege = dialog.getPrivilege();
                    m_txtWritePrivilege.setText(strPrivilege);
                }
            }
        });

        m_btnDeleteWritePrivilege.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                m_txtWritePrivilege.setText("");
            }
        });

        m_btnSelectDeletePrivilege.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                PrivilegesDialog dialog = new PrivilegesDialog(getShell(), CallSource.NUMBERRANGESEDITOR);

                if (dialog.open() == Window.OK)
                {
                    String strPrivilege = dialog.getPrivilege();
                    m_txtDeletePrivilege.setText(strPrivilege);
                }
            }
        });

        m_btnDeleteDeletePrivilege.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                m_txtDeletePrivilege.setText("");
            }
        });

        m_btnSelectTemplatePrivilege.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                PrivilegesDialog dialog = new PrivilegesDialog(getShell(), CallSource.NUMBERRANGESEDITOR);

                if (dialog.open() == Window.OK)
                {
                    String strPrivilege = dialog.getPrivilege();
                    m_txtTemplatePrivilege.setText(strPrivilege);
                }
            }
        });

        m_btnDeleteTemplatePrivilege.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent evt)
            {
                m_txtTemplatePrivilege.setText("");
            }
        });

    }

    /**
     * Make controls in dialog area usable, display defaultvalues etc.
     */
    private void controlsInitialized()
    {
        m_cmbPadding.select(1);
        m_lblExampleText.setText(getExampleText());
        m_txtExtraction.setText(getExtraction());
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent)
    {
        super.createButtonsForButtonBar(parent);
        // OK starts disabled and is enabled only when updateEnablementAndMessages gets a null
        // validation result.
        getButton(IDialogConstants.OK_ID).setEnabled(false);
    }

    /**
     * Builds the regex that captures the counter from a complete number: the prefix and suffix are
     * quoted so they match literally, and the counter group depends on the decoded padding.
     * Example: prefix "A.", padding 0 gives ^\QA.\E(\d+)$.
     */
    private String getExtraction()
    {
        String strPrefix = m_txtPrefix.getText();
        if (!strPrefix.isEmpty())
        {
            // Empty prefix or suffix is left unquoted, so it adds nothing to the pattern.
            strPrefix = Pattern.quote(strPrefix);
        }
        String strSuffix = m_txtSuffix.getText();
        if (!strSuffix.isEmpty())
        {
            strSuffix = Pattern.quote(strSuffix);
        }
        int iMin = 0;
        // These fields are null while the first tab is still being built, as getExtraction is
        // first called before they exist.
        if (m_txtMinNumber != null)
        {
            iMin = m_txtMinNumber.getText().length();
        }
        int iPadding = m_cmbPadding.getSelectionIndex() - 1;
        int maxLength = 0;
        if (m_txtMaxNumber != null)
        {
            maxLength = m_txtMaxNumber.getText().length();
        }
        // Because iMin is one of the inputs, the upper bound is never below the lower bound, so
        // the quantifier stays valid.
        int iMax = Math.max(Math.max(iPadding, maxLength), iMin);
        String strRegex;
        if (iPadding > 0)
        {
            // The counter may have as few digits as the minimal number text has characters, and as
            // many as the largest of padding, maximal and minimal number length. Example: min "100", padding
            // 4, max "99999" gives \d{3,5}. An empty minimal number makes the lower bound 0.
            strRegex = "^" + strPrefix + "(\\d{" + String.valueOf(iMin) + "," + String.valueOf(iMax) + "})"
                    + strSuffix + "$";
        }
        else if (iPadding == 0)
        {
            strRegex = "^" + strPrefix + "(\\d+)" + strSuffix + "$";
        }
        else
        {
            strRegex = "^" + strPrefix + "(.*)" + strSuffix + "$";
        }
        return strRegex;
    }

    /**
     * Only the choose and clear buttons are switched; the privilege text fields stay disabled at
     * all times.
     */
    private void enablePrivilegeSettings(boolean bEnableCreate, boolean bEnableEdit, boolean bEnableDelete,
            boolean bEnableTemplateUsage)
    {
        m_btnSelectCreatePrivilege.setEnabled(bEnableCreate);
        m_btnDeleteCreatePrivilege.setEnabled(bEnableCreate);
        m_btnSelectWritePrivilege.setEnabled(bEnableEdit);
        m_btnDeleteWritePrivilege.setEnabled(bEnableEdit);
        m_btnSelectDeletePrivilege.setEnabled(bEnableDelete);
        m_btnDeleteDeletePrivilege.setEnabled(bEnableDelete);
        m_btnSelectTemplatePrivilege.setEnabled(bEnableTemplateUsage);
        m_btnDeleteTemplatePrivilege.setEnabled(bEnableTemplateUsage);
    }

    /**
     * Shows the first number the format would produce, with the counter at 1. Example: prefix
     * "INV-", padding 4 (combo index 5), suffix "/A" gives "INV-0001/A".
     */
    private String getExampleText()
    {
        String strPrefix = m_txtPrefix.getText();
        int iPadding = m_cmbPadding.getSelectionIndex() - 1;
        String strSuffix = m_txtSuffix.getText();
        // No counter: the example is just prefix and suffix joined.
        if (iPadding == -1)
            return strPrefix + strSuffix;
        StringBuilder builder = new StringBuilder();
        // Appends padding-1 zeros before the final 1, so padding 0 or 1 gives just "1" and padding
        // 3 gives "001".
        while (iPadding > 1)
        {
            builder.append(0);
            iPadding--;
        }
        builder.append(1);
        return strPrefix + builder.toString() + strSuffix;

    }

    /**
     * Builds a range from whatever the widgets hold right now; it is used both for live validation
     * and for the stored result. Min and max fall back to 0 and current falls back to -1 when
     * their text is empty or cannot be parsed, so an incomplete form still produces an object the
     * presenter can check.
     */
    private INumberRange getNumberRangeInternal()
    {
        long lMinNum, lMaxNum, lCurNum;
        try
        {
            lMinNum = Long.parseLong(m_txtMinNumber.getText());
        }
        catch (Exception ex)
        {
            lMinNum = 0;
        }
        try
        {
            lMaxNum = Long.parseLong(m_txtMaxNumber.getText());
        }
        catch (Exception ex)
        {
            lMaxNum = 0;
        }
        try
        {
            lCurNum = Long.parseLong(m_txtCurNumber.getText());
        }
        catch (Exception ex)
        {
            // set default values in case of no current number entered
            lCurNum = -1;
        }
        String strPrefix = m_txtPrefix.getText();
        String strSuffix = m_txtSuffix.getText();
        // Stored in the same index-minus-one encoding that getExtraction and getExampleText use.
        int iPadding = m_cmbPadding.getSelectionIndex() - 1;
        String strExtraction = m_txtExtraction.getText();
        String strWritePrivilege = m_txtWritePrivilege.getText();
        String strCreatePrivilege = m_txtCreatePrivilege.getText();
        String strDeletePrivilege = m_txtDeletePrivilege.getText();
        String strTemplatePrivilege = m_txtTemplatePrivilege.getText();
        // The status is always valid, and the usage is null when neither radio button is selected.
        return new NumberRange(getName(), getKey(), lMinNum, lMaxNum, lCurNum, strPrefix, strSuffix, iPadding,
                strExtraction, strWritePrivilege, strCreatePrivilege, strDeletePrivilege, strTemplatePrivilege,
                getNumberRangeUsage(), NumberRangeStatus.valid);
    }

    private void updateEnablementAndMessages()
    {
        // A null response means the range passed the presenter's checks; any other value is shown
        // as the error text.
        String strNumberRangeErrorResponse = m_numberRangePresenter.checkNumberRangeValid(getNumberRangeInternal(),
                true);
        if (strNumberRangeErrorResponse == null)
        {
            getButton(IDialogConstants.OK_ID).setEnabled(true);
            setErrorMessage(null);
            // Restores the normal message once the error is gone.
            setMessage(MESSAGE);
        }
        else
        {
            getButton(IDialogConstants.OK_ID).setEnabled(false);
            setErrorMessage(strNumberRangeErrorResponse);
        }
    }

    @Override
    protected void okPressed()
    {

        // The range must be read before super.okPressed closes the dialog, because the widgets are
        // disposed with it.
        m_numberRange = getNumberRangeInternal();
        super.okPressed();
    }

    /**
     * Nothing is saved or restored between openings; every dialog starts from the defaults set in
     * controlsInitialized.
     */
    @Override
    protected void restoreDialogState(ISsyViewSettings ssyDialogSettings)
    {

    }

    @Override
    protected void persistDialogState(ISsyViewSettings ssyDialogSettings)
    {

    }

    private String getName()
    {
        // Surrounding whitespace is not part of the name that is validated or stored.
        return m_txtName.getText().trim();
    }

    private String getKey()
    {
        // Trimmed in the same way, whether the key was picked from the list or typed.
        return m_cmbNumberRangeKey.getText().trim();
    }

    public INumberRange getNumberRange()
    {
        // Returns null unless the dialog was closed with OK.
        return m_numberRange;
    }

    /**
     * Maps the radio buttons to a usage; document is checked first, and null is returned before
     * the user has picked either button.
     */
    private NumberRangeUsage getNumberRangeUsage()
    {
        if (m_btnDocumentUsage.getSelection())
            return NumberRangeUsage.document;
        if (m_btnMediaWithCheck.getSelection())
            return NumberRangeUsage.attachment;
        return null;
    }
}

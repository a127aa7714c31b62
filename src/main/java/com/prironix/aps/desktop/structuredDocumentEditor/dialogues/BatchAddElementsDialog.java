/*
 * Modal, resizable title-area dialog for inserting many elements at once: the user picks one
 * unbounded, creatable element definition somewhere under a block root and types one value per
 * line. The presenter gathers the candidates once in the constructor. Controls are built in
 * createDialogArea, then filled and enabled in controlsInitialized after the button bar exists.
 * The last chosen element's path is persisted under a key built from the block root's label and
 * restored on reopening. On OK the chosen parent, definition and split values are captured, and
 * callers read them through the getters after the dialog closes; before OK they are null.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.dialogues;

import com.prironix.commons.ui.ISsyViewSettings;
import com.prironix.commons.ui.SsyTitleAreaDialog;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.desktop.imagemanagement.EDPImageRegistry;

import java.util.List;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Dialog for batch adding of elements
 *
 */
public class BatchAddElementsDialog extends SsyTitleAreaDialog
{
	/**
	 * \R matches any line-break sequence, including \r\n, \n and \r, so text with either
	 * line-ending style splits the same way.
	 */
	private static final String VALUES_SEPARATOR_REGEX = "\\R";

	/**
	 * %s is replaced by the block root's label, so each label keeps its own last selection.
	 */
	private static final String DIALOG_SETTINGS_SELECTED_NODE = "doctype.%s";

	private final BatchAddElementsPresenter m_Presenter;

	// Rootnode of current edit block
	private final IEDNode m_BlockRoot;
	// Parent node of node to insert
	private IEDNode m_Parent;
	// Node to insert
	private IEDDNode m_BatchElement;
	// Values for nodes to insert
	private List<String> m_Values;

	// TODO: Find better data structure
	private final List<BatchAddElementsPresenter.EDDNodeWithPath> m_AvailableElements;

	private ComboViewer m_cmbVwrBatchElement;
	private Text m_txtValues;

	public BatchAddElementsDialog(Shell parentShell, IEDNode root)
	{
		super(parentShell);
		// APPLICATION_MODAL blocks the application's other windows until the dialog closes.
		setShellStyle(SWT.APPLICATION_MODAL | SWT.CLOSE | SWT.RESIZE);
		m_BlockRoot = root;
		m_Presenter = new BatchAddElementsPresenter(root);
		// Candidates are computed once here, so document changes made while the dialog is open are
		// not reflected.
		m_AvailableElements = m_Presenter.gatherCreateableElementsOfDocument();
	}

	@Override
	protected Control createDialogArea(Composite cmpParent)
	{
		Composite cmpDialogArea = createCompositeMain(cmpParent, 2);
		GridData gdDialogArea = new GridData(GridData.FILL_BOTH);
		cmpDialogArea.setLayoutData(gdDialogArea);
		GridLayout glDialogArea = new GridLayout(2, false);
		glDialogArea.marginBottom = 0;
		glDialogArea.marginTop = 0;
		glDialogArea.marginLeft = 0;
		glDialogArea.marginRight = 0;
		cmpDialogArea.setLayout(glDialogArea);

		// Null when the block root has no parent; the parent row is then omitted and the grid
		// starts with the element row.
		String strPathToBlockRoot = m_Presenter.getPathFromDocumentRootToBlock();
		if (strPathToBlockRoot != null)
		{
			Label lblParentElement = new Label(cmpDialogArea, SWT.NONE);
			lblParentElement.setText(Messages.getInstance().getStaticText("BatchAddElementDialog_Parent_Label")); //$NON-NLS-1$
			Label lblParentElementName = new Label(cmpDialogArea, SWT.NONE);
			lblParentElementName.setText(strPathToBlockRoot);
		}

		Label lblBatchNode = new Label(cmpDialogArea, SWT.NONE);
		lblBatchNode.setText(Messages.getInstance().getStaticText("BatchAddElementDialog_Element_Label")); //$NON-NLS-1$
		m_cmbVwrBatchElement = new ComboViewer(cmpDialogArea, SWT.READ_ONLY);
		m_cmbVwrBatchElement.getCombo().setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false));
		m_cmbVwrBatchElement.setContentProvider(new ArrayContentProvider());
		m_cmbVwrBatchElement.setLabelProvider(new IEDDNodeLabelProvider());
		m_cmbVwrBatchElement.getCombo().setData("TEST_COMP_NAME", "BatchAddDialog_Combo_Element"); //$NON-NLS-1$

		Label lblValues = new Label(cmpDialogArea, SWT.NONE);
		lblValues.setText(Messages.getInstance().getStaticText("BatchAddElementDialog_Values_Label")); //$NON-NLS-1$
		// Spans both columns, so the label and the multi-line text sit below the element row and
		// the text takes the remaining space.
		lblValues.setLayoutData(new GridData(SWT.FILL, SWT.DEFAULT, true, false, 2, 1));
		m_txtValues = new Text(cmpDialogArea, SWT.BORDER | SWT.MULTI);
		m_txtValues.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		m_txtValues.setData("TEST_COMP_NAME", "BatchAddDialog_Text_Values"); //$NON-NLS-1$

		return cmpDialogArea;
	}
	
    @Override
    protected void configureShell(Shell newShell)
    {
        super.configureShell(newShell);
        newShell.setText(Messages.getInstance().getStaticText("BatchAddElementDialog_ShellTitle")); //$NON-NLS-1$
        newShell.setImage(EDPImageRegistry.getInstance().getImage("batchAddElementsDialog.shellImage"));
        newShell.setData("TEST_COMP_NAME", "BatchAddDialog_Shell"); //$NON-NLS-1$
    }
    
    @Override
    protected Control createContents(Composite cmpParent)
    {
    	// The super call builds the dialog area and the button bar; controlsInitialized must run
    	// afterwards because it looks up the OK button.
    	Control c = super.createContents(cmpParent);
    	controlsInitialized();
    	return c;
    }
	
	private void controlsInitialized()
	{
		setTitle(Messages.getInstance().getStaticText("BatchAddElementDialog_TitleArea_Title")); //$NON-NLS-1$
		setMessage(Messages.getInstance().getStaticText("BatchAddElementDialog_TitleArea_Message")); //$NON-NLS-1$
		setTitleImage(EDPImageRegistry.getInstance().getImage("batchAddElementsDialog.titleAreaImage"));

		m_cmbVwrBatchElement.setInput(m_AvailableElements);
		// Focus goes to the value text only when there are candidates; the combo is enabled only
		// with two or more candidates, since a single one leaves nothing to choose.
		if (m_AvailableElements.size() > 0)
			m_txtValues.setFocus();
		m_cmbVwrBatchElement.getCombo().setEnabled(m_AvailableElements.size() >= 2);
		m_txtValues.setEnabled(!m_AvailableElements.isEmpty());
		// OK starts disabled; the listener below enables it only while the text has a
		// non-whitespace character, so "  \n" keeps it disabled.
		getButton(IDialogConstants.OK_ID).setEnabled(false);
		
		m_txtValues.addModifyListener(new ModifyListener()
		{			
			@Override
			public void modifyText(ModifyEvent evt)
			{
				getButton(IDialogConstants.OK_ID).setEnabled(!m_txtValues.getText().isBlank());				
			}
		});
	}

	@Override
	protected Point getInitialSize()
	{
		return new Point(convertHorizontalDLUsToPixels(340), convertVerticalDLUsToPixels(320));
	}

	@Override
	protected void restoreDialogState(ISsyViewSettings dialogSettings)
	{
		// The stored value is the path string of the last selected candidate; if it is absent,
		// empty or no longer among the candidates, the first combo entry is selected instead.
		String strXPath = dialogSettings.get(getLastUsedElementByDocTypeSettingsKey());
		BatchAddElementsPresenter.EDDNodeWithPath nodeToSelect = getNodeByXPath(strXPath);

		if (nodeToSelect == null)
		{
			m_cmbVwrBatchElement.getCombo().select(0);
		}
		else
		{
			m_cmbVwrBatchElement.setSelection(new StructuredSelection(nodeToSelect));
		}
	}

	/**
	 * Linear search by exact path equality; returns the first match, or null when nothing matches.
	 */
	private BatchAddElementsPresenter.EDDNodeWithPath getNodeByXPath(String strXPath)
	{
		if (strXPath == null || strXPath.isEmpty())
			return null;

		BatchAddElementsPresenter.EDDNodeWithPath node = null;
		for (BatchAddElementsPresenter.EDDNodeWithPath nodeWithPath : m_AvailableElements)
		{
			if (nodeWithPath.getPathToNode().equals(strXPath))
			{
				node = nodeWithPath;
				break;
			}
		}
		return node;
	}

	@Override
	protected void persistDialogState(ISsyViewSettings dialogSettings)
	{
		// Nothing is written when no entry is selected, so a previously stored path stays in
		// place.
		BatchAddElementsPresenter.EDDNodeWithPath selection = (BatchAddElementsPresenter.EDDNodeWithPath) m_cmbVwrBatchElement.getStructuredSelection().getFirstElement();
		if (selection != null)
		{
			dialogSettings.put(getLastUsedElementByDocTypeSettingsKey(),selection.getPathToNode());
		}
	}

	private String getLastUsedElementByDocTypeSettingsKey()
	{
		// For a block root labelled "Chapter" the key is "doctype.Chapter".
		return String.format(DIALOG_SETTINGS_SELECTED_NODE, m_BlockRoot.getLabel());
	}

	@Override
	protected void buttonPressed(int iButtonId)
	{
		if (iButtonId == IDialogConstants.OK_ID)
		{
			// OK is enabled only after text is entered, and the text field is enabled only when
			// candidates exist.
			BatchAddElementsPresenter.EDDNodeWithPath selection = (BatchAddElementsPresenter.EDDNodeWithPath) m_cmbVwrBatchElement.getStructuredSelection().getFirstElement();
			m_Parent = selection.getParent();
			m_BatchElement = selection.getNodeDef();
			String strText = m_txtValues.getText();
			// Splitting "a\r\nb\n\nc" yields a, b, "", c: empty lines inside the text stay as
			// empty values, while String.split drops trailing empty strings. List.of gives an
			// unmodifiable list.
			m_Values = List.of(strText.split(VALUES_SEPARATOR_REGEX));
		}
		// Every button id, OK included, is passed on to the superclass after the values are
		// captured.
		super.buttonPressed(iButtonId);
	}

	/**
	 * Null until OK was pressed.
	 */
	public IEDNode getParent()
	{
		return m_Parent;
	}

	public IEDDNode getElementDefinition()
	{
		return m_BatchElement;
	}

	public List<String> getValues()
	{
		return m_Values;
	}

	/**
	 * Shows only the definition label when it is unique among the candidates; otherwise it appends
	 * the path, e.g. "Note (\Doc\Chapter[2]\Note)", so duplicates can be told apart.
	 */
	private static final class IEDDNodeLabelProvider extends LabelProvider
	{
		@Override
		public String getText(Object obj)
		{
			if (obj instanceof BatchAddElementsPresenter.EDDNodeWithPath)
			{
				BatchAddElementsPresenter.EDDNodeWithPath nodeWithPath = (BatchAddElementsPresenter.EDDNodeWithPath) obj;
				if (nodeWithPath.hasUniqueLabel())
					return nodeWithPath.getNodeDef().getLabel();
				else
					return nodeWithPath.getNodeDef().getLabel() + " (" + nodeWithPath.getPathToNode() + ")";
			}

			// Fallback for any other input object.
			return obj.toString();
		}
	}
}

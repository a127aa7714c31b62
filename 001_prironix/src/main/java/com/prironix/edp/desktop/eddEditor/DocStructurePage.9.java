package com.prironix.edp.desktop.eddEditor;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import com.prironix.edp.desktop.model.EDDProvider;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DocStructurePage extends FormPage implements IDocStructurePage {

	// shows parser problems of the help text in the status label
	private class CustomErrorHandler implements ErrorHandler {
		@Override
		public void error(SAXParseException e) throws SAXException {
			m_LabelHelpTxtStatus.setImage(m_ImageWarn);
			m_LabelHelpTxtStatus.setText(e.getLocalizedMessage());
		}

		@Override
		public void fatalError(SAXParseException e) throws SAXException {
			m_LabelHelpTxtStatus.setImage(m_ImageWarn);
			m_LabelHelpTxtStatus.setText(e.getLocalizedMessage());
		}

		@Override
		public void warning(SAXParseException e) throws SAXException {
			m_LabelHelpTxtStatus.setImage(m_ImageWarn);
			m_LabelHelpTxtStatus.setText(e.getLocalizedMessage());
		}
	}

	private DocStructurePresenter m_DocStructurePresenter;
	private Shell m_Shell;
	private final Image m_ImageWarn;
	private final Image m_ImageSuccess;
	private final DocumentBuilderFactory m_DocBuilderFactory;
	private TreeViewer m_DocStructureViewer;
	private Text m_TextSearch;
	private Button m_ButtonOnePredicateForAllOperations;
	private Text m_TextOnePredicateForAllOperations;
	private Button m_ButtonPredicateForAllOperations;
	private Button m_ButtonPredicateForAllOperationsClearValue;
	private Text m_TextVisibleForPredicate;
	private Text m_TextCreatableForPredicate;
	private Text m_TextEditableForPredicate;
	private Text m_TextDeletableForPredicate;
	private Text m_TextAttachAttachmentForPredicate;
	private Text m_TextReadExternalAttachmentForPredicate;
	private Text m_TextEditExternalAttachmentForPredicate;
	private OnePredicateForAllOperationsModifyListener m_OnePredicateForAllOperationsModifyListener;
	private VisibleForPredicateModifyListener m_VisibleForPredicateModifyListener;
	private CreatableForPredicateModifyListener m_CreatableForPredicateModifyListener;
	private ModifiableForPredicateModifyListener m_ModifiableForPredicateModifyListener;
	private DeletableForPredicateModifyListener m_DeletableForPredicateModifyListener;
	private AttachAttachmentForPredicateModifyListener m_AttachAttachmentForPredicateModifyListener;
	private ReadExternalAttachmentForPredicateModifyListener m_ReadExternalAttachmentForPredicateModifyListener;
	private EditExternalAttachmentForPredicateModifyListener m_EditExternalAttachmentForPredicateModifyListener;
	private Combo m_ComboDocRefs;
	private ComboViewer m_ComboViewerHelpText;
	private StyledText m_TextHelpTxt;
	private CLabel m_LabelHelpTxtStatus;
	private List<IEDDNode> m_AllNodes;
	private Label m_LabelNoResultsFound;
	private Button m_ButtonEnableHelpText;
	private final BundleResourceManager m_BundleResourceManager;
	private ControlDecoration m_localNameControlDecoration;
	private ControlDecoration m_minLevelControlDecoration;
	private ControlDecoration m_AllOperationsForPredicateControlDecoration;

	private static final String EMPTY_LOCAL_NAME = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_localNameEmpty");
	private static final String INVALID_LOCAL_NAME_ROOT = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_rootLocalNameInvalid");
	private static final String INVALID_LEVEL = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_levelInvalid");
	private static final String INVALID_LOCAL_NAME = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_localNameInvalid");
	protected static final String MIN_LEVEL_HIGHER = EDDEditorMessages.getInstance().getStaticText("DocStructurePage_decoration_minLevelHigher");

	/**
	 * A null field means that listener is not registered. Calling this twice therefore never adds
	 * a listener twice.
	 */
	private void addPredicateTextModifyListener() {
		if (m_OnePredicateForAllOperationsModifyListener == null) {
			m_OnePredicateForAllOperationsModifyListener = new OnePredicateForAllOperationsModifyListener();
			m_TextOnePredicateForAllOperations.addModifyListener(m_OnePredicateForAllOperationsModifyListener);
		}
		if (m_VisibleForPredicateModifyListener == null) {
			m_VisibleForPredicateModifyListener = new VisibleForPredicateModifyListener();
			m_TextVisibleForPredicate.addModifyListener(m_VisibleForPredicateModifyListener);
		}
		if (m_CreatableForPredicateModifyListener == null) {
			m_CreatableForPredicateModifyListener = new CreatableForPredicateModifyListener();
			m_TextCreatableForPredicate.addModifyListener(m_CreatableForPredicateModifyListener);
		}
		if (m_ModifiableForPredicateModifyListener == null) {
			m_ModifiableForPredicateModifyListener = new ModifiableForPredicateModifyListener();
			m_TextEditableForPredicate.addModifyListener(m_ModifiableForPredicateModifyListener);
		}
		if (m_DeletableForPredicateModifyListener == null) {
			m_DeletableForPredicateModifyListener = new DeletableForPredicateModifyListener();
			m_TextDeletableForPredicate.addModifyListener(m_DeletableForPredicateModifyListener);
		}
		if (m_AttachAttachmentForPredicateModifyListener == null) {
			m_AttachAttachmentForPredicateModifyListener = new AttachAttachmentForPredicateModifyListener();
			m_TextAttachAttachmentForPredicate.addModifyListener(m_AttachAttachmentForPredicateModifyListener);
		}
		if (m_ReadExternalAttachmentForPredicateModifyListener == null) {
			m_ReadExternalAttachmentForPredicateModifyListener = new ReadExternalAttachmentForPredicateModifyListener();
			m_TextReadExternalAttachmentForPredicate.addModifyListener(m_ReadExternalAttachmentForPredicateModifyListener);
		}
		if (m_EditExternalAttachmentForPredicateModifyListener == null) {
			m_EditExternalAttachmentForPredicateModifyListener = new EditExternalAttachmentForPredicateModifyListener();
			m_TextEditExternalAttachmentForPredicate.addModifyListener(m_EditExternalAttachmentForPredicateModifyListener);
		}
	}

	/**
	 * Fields are nulled after removal so that a later add registers fresh listeners.
	 */
	private void removePredicateTextModifyListernes() {
		if (m_OnePredicateForAllOperationsModifyListener != null) {
			m_TextOnePredicateForAllOperations.removeModifyListener(m_OnePredicateForAllOperationsModifyListener);
			m_OnePredicateForAllOperationsModifyListener = null;
		}
		if (m_VisibleForPredicateModifyListener != null) {
			m_TextVisibleForPredicate.removeModifyListener(m_VisibleForPredicateModifyListener);
			m_VisibleForPredicateModifyListener = null;
		}
		if (m_CreatableForPredicateModifyListener != null) {
			m_TextCreatableForPredicate.removeModifyListener(m_CreatableForPredicateModifyListener);
			m_CreatableForPredicateModifyListener = null;
		}
		if (m_ModifiableForPredicateModifyListener != null) {
			m_TextEditableForPredicate.removeModifyListener(m_ModifiableForPredicateModifyListener);
			m_ModifiableForPredicateModifyListener = null;
		}
		if (m_DeletableForPredicateModifyListener != null) {
			m_TextDeletableForPredicate.removeModifyListener(m_DeletableForPredicateModifyListener);
			m_DeletableForPredicateModifyListener = null;
		}
		if (m_AttachAttachmentForPredicateModifyListener != null) {
			m_TextAttachAttachmentForPredicate.removeModifyListener(m_AttachAttachmentForPredicateModifyListener);
			m_AttachAttachmentForPredicateModifyListener = null;
		}
		if (m_ReadExternalAttachmentForPredicateModifyListener != null) {
			m_TextReadExternalAttachmentForPredicate.removeModifyListener(m_ReadExternalAttachmentForPredicateModifyListener);
			m_ReadExternalAttachmentForPredicateModifyListener = null;
		}
		if (m_EditExternalAttachmentForPredicateModifyListener != null) {
			m_TextEditExternalAttachmentForPredicate.removeModifyListener(m_EditExternalAttachmentForPredicateModifyListener);
			m_EditExternalAttachmentForPredicateModifyListener = null;
		}
	}

	/**
	 * Returns true when the level pair is unusable: either value is not an integer after trimming,
	 * or min exceeds max. "3"/"2" gives true with MIN_LEVEL_HIGHER, and "2"/"2" gives false. Only
	 * the decoration text is set here; showing or hiding it is left to the caller.
	 */
	private boolean checkMinLeveltoHigh() {
		final String strMin = getMin().trim();
		final String strMax = getMax().trim();
		int iMin = 0;
		int iMax = 0;
		try {
			iMin = Integer.parseInt(strMin);
			iMax = Integer.parseInt(strMax);
		} catch (Exception e) {
			m_minLevelControlDecoration.setDescriptionText(INVALID_LEVEL);
			return true;
		}
		if (iMin > iMax) {
			m_minLevelControlDecoration.setDescriptionText(MIN_LEVEL_HIGHER);
			return true;
		} else {
			// Valid input resets the text to the generic message, so a later parse failure is not
			// reported as min-higher.
			m_minLevelControlDecoration.setDescriptionText(INVALID_LEVEL);
			return false;
		}
	}

	/**
	 * Searches the flattened tree from the selected node and wraps around, so every node is tested
	 * at most once per direction. With no usable selection the start index is -1, so a forward
	 * search runs from index 0 and a backward search runs from the last node.
	 */
	private void handleSearch(final boolean bBackward) {
		m_LabelNoResultsFound.setText("");
		int iSearchStartIndex = -1;
		// The list is rebuilt on every search, so nodes added or removed since the last search are
		// taken into account.
		getAllNodes();
		if (m_DocStructureViewer.getSelection() instanceof IStructuredSelection) {
			final IStructuredSelection sel = (IStructuredSelection) m_DocStructureViewer.getSelection();
			if (sel.getFirstElement() instanceof AbstractDocDefNode) {
				final AbstractDocDefNode node = (AbstractDocDefNode) sel.getFirstElement();
				// A selected node that is not in the flattened list also yields -1, which is
				// treated like no selection.
				iSearchStartIndex = m_AllNodes.indexOf(node);
			}
		}
		if (!bBackward) {
			for (int i = iSearchStartIndex + 1; i < m_AllNodes.size(); i++) {
				if (matchesSearchTerm(m_AllNodes.get(i))) {
					m_DocStructureViewer.setSelection(new StructuredSelection(m_AllNodes.get(i)));
					return;
				}
			}
			// Wrap-around part. It ends at the start index inclusive, so the selected node itself
			// is found again when it is the only match. With five nodes and node 2 selected, the
			// order is 3, 4, then 0, 1, 2.
			for (int i = 0; i < iSearchStartIndex + 1; i++) {
				if (matchesSearchTerm(m_AllNodes.get(i))) {
					m_DocStructureViewer.setSelection(new StructuredSelection(m_AllNodes.get(i)));
					return;
				}
			}
		} else {
			for (int i = iSearchStartIndex - 1; i > -1; i--) {
				if (matchesSearchTerm(m_AllNodes.get(i))) {
					m_DocStructureViewer.setSelection(new StructuredSelection(m_AllNodes.get(i)));
					return;
				}
			}
			// Backward wrap-around from the last node down to the start index inclusive. With five
			// nodes and node 2 selected, the order is 1, 0, then 4, 3, 2. The i > -1 bound keeps
			// the index in range when nothing was selected.
			for (int i = m_AllNodes.size() - 1; i > iSearchStartIndex - 1 && i > -1; i--) {
				if (matchesSearchTerm(m_AllNodes.get(i))) {
					m_DocStructureViewer.setSelection(new StructuredSelection(m_AllNodes.get(i)));
					return;
				}
			}
		}
		m_LabelNoResultsFound.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_searchTermNotFound"));
	}

	/**
	 * Leaves the list empty unless the viewer input is a RootInputShell wrapping an
	 * AbstractDocDefNode. The root comes first, followed by its descendants in depth-first
	 * pre-order.
	 */
	private void getAllNodes() {
		m_AllNodes = new ArrayList<IEDDNode>();
		final Object objAllItems = m_DocStructureViewer.getInput();
		if (objAllItems instanceof RootInputShell) {
			if (((RootInputShell)objAllItems).getElement() instanceof AbstractDocDefNode) {
				m_AllNodes.add((AbstractDocDefNode) ((RootInputShell)objAllItems).getElement());
				final List<? extends IEDDNode> children = ((AbstractDocDefNode) ((RootInputShell)objAllItems).getElement()).getChildren();
				getAllNodesCore(children);
			}
		}
	}

	private void getAllNodesCore(final List<? extends IEDDNode> nodes) {
		for (final IEDDNode curNode : nodes) {
			m_AllNodes.add(curNode);
			// A reference node is listed itself, but its children are not walked, so nodes below a
			// reference are never search hits.
			if (!(curNode instanceof DocDefReference)) {
				getAllNodesCore(curNode.getChildren());
			}
		}
	}

	private boolean matchesSearchTerm(final IEDDNode obj) {
		final String strSearch = m_TextSearch.getText().trim().toLowerCase();

		// check label name
		final String strLabel = obj.getLabel().trim().toLowerCase();
		final boolean bLabelMatches = strLabel.contains(strSearch);

		// check element name
		final String strElementName = obj.getQName().toLowerCase();
		final boolean bElementnameMatches = strElementName.contains(strSearch);

		// check translations
		final EDDModel edd = EDDProvider.getInstance().getEDD();
		boolean bTermMatches = false;
		final DocDefDictionaryManager dictManager = edd.getDocDefDictManager();
		// A term in any dictionary language is enough. The loop does not stop at the first match.
		for (final String curLangCode : dictManager.getLangCodes()) {
			final DictionaryTerm term = dictManager.getTerm(curLangCode, obj);
			if (term.getDenotation().trim().toLowerCase().contains(strSearch)) {
				bTermMatches = true;
			}
		}
		if (bLabelMatches || bTermMatches || bElementnameMatches) {
			return true;
		}
		return false;
	}

	/**
	 * The presenter signals a rejected name by throwing. On success the decoration is hidden and
	 * its text is preset to the root message. On failure an empty name gets its own message and
	 * any other rejected name gets the generic one.
	 */
	private void setNodeName() {
		try {
			m_DocStructurePresenter.setNodeNameAction();
			m_localNameControlDecoration.hide();
			m_localNameControlDecoration.setDescriptionText(INVALID_LOCAL_NAME_ROOT);
		} catch (final Exception e) {
			if (getLocalName().equals("")) {
				m_localNameControlDecoration.setDescriptionText(EMPTY_LOCAL_NAME);
			} else {
				m_localNameControlDecoration.setDescriptionText(INVALID_LOCAL_NAME);
			}
			m_localNameControlDecoration.show();
		}
	}

	/**
	 * On an invalid choice the combo is put back to the index the presenter still holds. Template
	 * references take the document-type index, other nodes the node reference index. Exceptions
	 * other than IllegalArgumentException pass through.
	 */
	private void setNodeSelections() {
		try {
			m_DocStructurePresenter.setNodeChoicesAction();
		} catch (final IllegalArgumentException e) {
			SsyMessageDialog.openWarning(m_Shell, EDDEditorMessages.getInstance().getStaticText("DocStructurePage_dialogtitle_setnodechoices_errorinvalidargument"), e.getLocalizedMessage());
			if (m_DocStructurePresenter.getActiveNode() instanceof DocDefTemplateReference) {
				m_ComboDocRefs.select(m_DocStructurePresenter.getDocTypeRefIndex());
			} else {
				m_ComboDocRefs.select(m_DocStructurePresenter.getNodeDocRefIndex());
			}
		}
	}

	/**
	 * With no help-text entries in the combo, only the not-editable warning is shown. Otherwise a
	 * non-blank text is parsed as XML, and the label and styling follow whether the text area and
	 * the presenter's help-text flag are enabled.
	 */
	private void updateHelpTextStatus() {
		if (m_ComboViewerHelpText.getCombo().getItemCount() > 0) {
			// This reads the enabled state left by the last setHelpTextButton call, which runs
			// only at the end of this method.
			if (m_TextHelpTxt.isEnabled()) {
				final String strHelpText = m_TextHelpTxt.getText();
				if (strHelpText.trim().isEmpty()) {
					m_LabelHelpTxtStatus.setImage(m_ImageWarn);
					m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_emptyhelptext"));
				} else {
					DocumentBuilder docBuilder;
					try {
						docBuilder = m_DocBuilderFactory.newDocumentBuilder();
						final StringReader reader = new StringReader(strHelpText);
						final InputSource inSrc = new InputSource(reader);
						docBuilder.setErrorHandler(new CustomErrorHandler() );
						// external entities are never loaded
						docBuilder.setEntityResolver((publicId, systemId) -> new InputSource(new StringReader("")));
						docBuilder.parse(inSrc);
						reader.close();
						m_LabelHelpTxtStatus.setImage(m_ImageSuccess);
						m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_validhelptext"));
					} catch (ParserConfigurationException | SAXException | IOException e) {
						m_LabelHelpTxtStatus.setImage(m_ImageWarn);
						m_LabelHelpTxtStatus.setText(e.getLocalizedMessage());
					}
				}
				if (m_DocStructurePresenter.isHelpTextEnabled()) {
					m_ButtonEnableHelpText.setEnabled(true);
					m_TextHelpTxt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					m_TextHelpTxt.setFont(m_BundleResourceManager.createFont(SWT.NORMAL));
				} else {
					m_ButtonEnableHelpText.setEnabled(false);
					m_TextHelpTxt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
					m_TextHelpTxt.setFont(m_BundleResourceManager.createFont(SWT.ITALIC));
				}
			} else {
				m_LabelHelpTxtStatus.setImage(m_ImageWarn);
				m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_helptextnoteditable"));
				// When help text is enabled, the not-editable warning set just above is replaced
				// by the editable message.
				if (m_DocStructurePresenter.isHelpTextEnabled()) {
					m_ButtonEnableHelpText.setEnabled(true);
					m_LabelHelpTxtStatus.setImage(m_ImageSuccess);
					m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_helptexteditable"));
					m_TextHelpTxt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WIDGET_BACKGROUND));
					m_TextHelpTxt.setFont(m_BundleResourceManager.createFont(SWT.ITALIC));
				} else {
					m_ButtonEnableHelpText.setEnabled(false);
					m_TextHelpTxt.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_LIST_BACKGROUND));
					m_TextHelpTxt.setFont(m_BundleResourceManager.createFont(SWT.NORMAL));
				}
			}
		} else {
			m_LabelHelpTxtStatus.setImage(m_ImageWarn);
			m_LabelHelpTxtStatus.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_message_helptextnoteditable"));
		}
		// Runs after the status branch, then the parent is laid out again because the label text
		// and image length can change.
		setHelpTextButton();
		m_LabelHelpTxtStatus.getParent().layout(true, true);
	}

	@Override
	public void setHelpTextButton() {
		if (m_TextHelpTxt.getText().equals(DocStructurePresenter.DEFAULT_HELP_TEXT)) {
			m_ButtonEnableHelpText.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_pushbuttonlabel_helpbuttonmodify"));
			m_TextHelpTxt.setEnabled(false);
		} else {
			m_ButtonEnableHelpText.setText(EDDEditorMessages.getInstance().getStaticText("DocStructurePage_pushbuttonlabel_helpbuttondefault"));
			m_TextHelpTxt.setEnabled(true);
		}
		m_ButtonEnableHelpText.getParent().layout(true, true);
	}

	/**
	 * bEnabled refers to the single-operation fields; the one-for-all controls get the opposite
	 * state. When switching to one-for-all, the shared predicate is copied into every single field
	 * and into the presenter after the enable states are set.
	 */
	private void enableControlsForOneForAllPredicate(final boolean bEnabled, final boolean bActiveAttachmentNode) {
		setAllOperationsForPredicateEnabled(!bEnabled);
		setSingleOperationsForPredicateEnabled(bEnabled, bActiveAttachmentNode);
		if (!bEnabled) {
			setPredicateNameForAll(m_TextOnePredicateForAllOperations.getText());
			m_DocStructurePresenter.setAllOperationsPredicateAction(m_TextOnePredicateForAllOperations.getText());
		}
	}

	private void setAllOperationsForPredicateEnabled(final boolean bEnabled) {
		m_ButtonOnePredicateForAllOperations.setSelection(bEnabled);
		m_ButtonPredicateForAllOperations.setEnabled(bEnabled);
		m_ButtonPredicateForAllOperationsClearValue.setEnabled(bEnabled);
		m_TextOnePredicateForAllOperations.setEnabled(bEnabled);
		// Hidden first so that a disabled one-for-all field never shows the warning. It is shown
		// only when enabled and the predicate is unknown to the presenter.
		m_AllOperationsForPredicateControlDecoration.hide();
		if (bEnabled && !m_DocStructurePresenter.isPredicateExisting(m_TextOnePredicateForAllOperations.getText())) {
			m_AllOperationsForPredicateControlDecoration.show();
		}
	}

}

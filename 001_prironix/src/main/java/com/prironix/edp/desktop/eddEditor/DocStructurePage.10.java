package com.prironix.edp.desktop.eddEditor;

import com.prironix.commons.sys.utils.event.IDelayedEventHandler;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.desktop.eddEditor.presenter.DocStructurePresenter;
import com.prironix.edp.desktop.eddEditor.presenter.IDocStructurePage;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.util.LocalSelectionTransfer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerDropAdapter;
import org.eclipse.swt.custom.CLabel;
import org.eclipse.swt.dnd.DragSourceAdapter;
import org.eclipse.swt.dnd.DragSourceEvent;
import org.eclipse.swt.dnd.TransferData;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.editor.FormPage;
import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class DocStructurePage extends FormPage implements IDocStructurePage {

	private DocStructurePresenter m_DocStructurePresenter;
	private final Image m_ImageWarn;

	private Button m_ButtonSingleOperationsForPredicate;
	private Text m_TextVisibleForPredicate;
	private Button m_ButtonVisibleForPredicate;
	private Button m_ButtonVisibleForPredicateClearValue;

	private Text m_TextCreatableForPredicate;
	private Button m_ButtonCreatableForPredicate;
	private Button m_ButtonCreatableForPredicateClearValue;

	private Text m_TextEditableForPredicate;
	private Button m_ButtonEditableForPredicate;
	private Button m_ButtonEditableForPredicateClearValue;

	private Text m_TextDeletableForPredicate;
	private Button m_ButtonDeletableForPredicate;
	private Button m_ButtonDeletableForPredicateClearValue;

	private Text m_TextAttachAttachmentForPredicate;
	private Button m_ButtonAttachAttachmentForPredicate;
	private Button m_ButtonAttachAttachmentForPredicateClearValue;

	private Text m_TextReadExternalAttachmentForPredicate;
	private Button m_ButtonReadExternalAttachmentForPredicate;
	private Button m_ButtonReadExternalAttachmentForPredicateClearValue;

	private Text m_TextEditExternalAttachmentForPredicate;
	private Button m_ButtonEditExternalAttachmentForPredicate;
	private Button m_ButtonEditExternalAttachmentForPredicateClearValue;
	
	private CLabel m_LabelHelpTxtStatus;
	
	private ControlDecoration m_CreatableForPredicateControlDecoration;
	private ControlDecoration m_VisibleForPredicateControlDecoration;
	private ControlDecoration m_EditableForPredicateControlDecoration;
	private ControlDecoration m_DeleteableForPredicateControlDecoration;
	private ControlDecoration m_AttachAttachmentForPredicateControlDecoration;
	private ControlDecoration m_ReadExternalAttachmentForPredicateControlDecoration;
	private ControlDecoration m_EditExternalAttachmentForPredicateControlDecoration;

	private class HelpTextDelayHandler implements IDelayedEventHandler {

		/**
		 * @see com.prironix.commons.sys.utils.event.IDelayedEventHandler#handleEvent()
		 */
		@Override
		public void handleEvent() {
			// The delayed event may fire off the UI thread, and SWT widgets may only be touched
			// there, so the update is queued onto the display thread.
			Display.getDefault().asyncExec(() -> updateHelpTextStatus());
		}

	}

	/**
	 * Sets the check box and enables the four general predicate rows; the three attachment rows
	 * need both flags. A warning decoration is shown for each enabled predicate the presenter does
	 * not know.
	 */
	private void setSingleOperationsForPredicateEnabled(boolean bEnabled, boolean bActiveAttachmentNode) {
		m_ButtonSingleOperationsForPredicate.setSelection(bEnabled);
		
		m_ButtonVisibleForPredicate.setEnabled(bEnabled);
		m_ButtonVisibleForPredicateClearValue.setEnabled(bEnabled);
		m_TextVisibleForPredicate.setEnabled(bEnabled);		
		m_ButtonCreatableForPredicate.setEnabled(bEnabled);
		m_ButtonCreatableForPredicateClearValue.setEnabled(bEnabled);
		m_TextCreatableForPredicate.setEnabled(bEnabled);
		m_ButtonEditableForPredicate.setEnabled(bEnabled);
		m_ButtonEditableForPredicateClearValue.setEnabled(bEnabled);
		m_TextEditableForPredicate.setEnabled(bEnabled);
		m_ButtonDeletableForPredicate.setEnabled(bEnabled);
		m_ButtonDeletableForPredicateClearValue.setEnabled(bEnabled);
		m_TextDeletableForPredicate.setEnabled(bEnabled);

		m_ButtonAttachAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonAttachAttachmentForPredicateClearValue.setEnabled(bEnabled && bActiveAttachmentNode);
		m_TextAttachAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonReadExternalAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonReadExternalAttachmentForPredicateClearValue.setEnabled(bEnabled && bActiveAttachmentNode);
		m_TextReadExternalAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonEditExternalAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);
		m_ButtonEditExternalAttachmentForPredicateClearValue.setEnabled(bEnabled && bActiveAttachmentNode);
		m_TextEditExternalAttachmentForPredicate.setEnabled(bEnabled && bActiveAttachmentNode);

		// Every decoration is hidden first, so disabling leaves no warnings and a row that now
		// names a known predicate loses its old warning.
		m_CreatableForPredicateControlDecoration.hide();
		m_DeleteableForPredicateControlDecoration.hide();
		m_VisibleForPredicateControlDecoration.hide();
		m_EditableForPredicateControlDecoration.hide();
		m_AttachAttachmentForPredicateControlDecoration.hide();
		m_ReadExternalAttachmentForPredicateControlDecoration.hide();
		m_EditExternalAttachmentForPredicateControlDecoration.hide();
		
		if (bEnabled) {			
			final String strVisibilityPredicate = getVisibilityPredicate();
			if (!m_DocStructurePresenter.isPredicateExisting(strVisibilityPredicate)) {
				m_VisibleForPredicateControlDecoration.show();
			}
			final String strEditabilityPredicate = getEditabilityPredicate();
			if (!m_DocStructurePresenter.isPredicateExisting(strEditabilityPredicate)) {
				m_EditableForPredicateControlDecoration.show();
			}

			final String strDeletabilityPredicate = getDeletablilityPredicate();
			if (!m_DocStructurePresenter.isPredicateExisting(strDeletabilityPredicate)) {
				m_DeleteableForPredicateControlDecoration.show();
			}

			final String strCreatabilityPredicate = getCreatabilityPredicate();
			if (!m_DocStructurePresenter.isPredicateExisting(strCreatabilityPredicate)) {
				m_CreatableForPredicateControlDecoration.show();
			}
			// Attachment predicates are checked only on attachment nodes, matching the rows
			// enabled above.
			if (bActiveAttachmentNode && !m_DocStructurePresenter.isPredicateExisting(getAttachAttachmentPredicate())) {
				m_AttachAttachmentForPredicateControlDecoration.show();
			}
			if (bActiveAttachmentNode && !m_DocStructurePresenter.isPredicateExisting(getReadExternalAttachmentPredicate())) {
				m_ReadExternalAttachmentForPredicateControlDecoration.show();
			}
			if (bActiveAttachmentNode && !m_DocStructurePresenter.isPredicateExisting(getEditExternalAttachmentPredicate())) {
				m_EditExternalAttachmentForPredicateControlDecoration.show();
			}
		}
	}
	
	/**
	 * Builds a per-server key from the host of the session's base URL. Port and path are dropped,
	 * and any malformed URL gives "unknown_DocType_DocStructurePage", so all such sessions share
	 * one key.
	 */
	private String getDbSpecificViewSettingsDocTypeKey() {
		String strServer;
		try {
			final URL serverURL = new URL(EDPSessionManager.getActiveSession().getUsedServer().getBaseURL());
			strServer = serverURL.getHost();	// assuming that there is more than one edp server running on this host, this statement leads to problems...
		} catch (MalformedURLException e) {
			strServer = "unknown";
		}
		return strServer + "_DocType_DocStructurePage";
	}

	/**
	 * Puts the source viewer's selection into the local selection transfer when a drag starts.
	 */
	private static class DocumentStructureDragListenener extends DragSourceAdapter {
		
		private final ISelectionProvider m_SelectionProvider;
		
		public DocumentStructureDragListenener(ISelectionProvider selectionProvider) {
			m_SelectionProvider = selectionProvider;
		}
		
		/**
		 * Method declared on DragSourceListener
		 */
		@Override
		public void dragSetData(DragSourceEvent event) {			
			final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
			// Setting doit to false for unsupported transfer types cancels the data transfer for
			// that type.
			if (transfer.isSupportedType(event.dataType)) {
				event.doit = true;				
				// The selection goes into the shared LocalSelectionTransfer instead of the event
				// data; performDrop reads it back from there.
				transfer.setSelection(m_SelectionProvider.getSelection());
			} else {
				event.doit = false;
			}
		}
	}

	/**
	 * Moves dragged document definition nodes before, after or onto the target node through the
	 * presenter.
	 */
	private class DocumentStructureDropListenener extends ViewerDropAdapter {

		public DocumentStructureDropListenener(Viewer viewer) {
			super(viewer);
		}

		private List<AbstractDocDefNode> getDraggedNodes(IStructuredSelection structuredSelections) {
			final List<AbstractDocDefNode> listDraggedNodes = new ArrayList<>();
			// Elements that are not AbstractDocDefNode are skipped, and an empty result makes both
			// drop and validation fail.
			for (Object objDraggedNode : structuredSelections.toList()) {
				if (objDraggedNode instanceof AbstractDocDefNode) {
					listDraggedNodes.add((AbstractDocDefNode) objDraggedNode);
				}
			}
			return listDraggedNodes;
		}

	     @Override
	     public boolean performDrop(Object objData) {
	        final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer();
	        // The cast assumes the transferred selection is structured, as a structured viewer
	        // selection normally is.
	        final IStructuredSelection structuredSelections = (IStructuredSelection) transfer.getSelection();	       
	        final List<AbstractDocDefNode> listDraggedNodes = getDraggedNodes(structuredSelections);
	        if (!listDraggedNodes.isEmpty()) {
	        	// Only before, after and on a node are handled; any other location, such as empty
	        	// space, rejects the drop.
	        	switch (getCurrentLocation()) {
	        	case ViewerDropAdapter.LOCATION_BEFORE:
		        	return m_DocStructurePresenter.dropBefore(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
	        	case ViewerDropAdapter.LOCATION_AFTER:
		        	return m_DocStructurePresenter.dropAfter(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
	        	case ViewerDropAdapter.LOCATION_ON:
		        	return m_DocStructurePresenter.dropOn(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
	        	default:
	        		return false;
	        	}
	        } else {
	        	return false;
	        }
	    }

	     @Override
	     public boolean validateDrop(Object objTarget, int iOperation, TransferData transferType) {
	        final LocalSelectionTransfer transfer = LocalSelectionTransfer.getTransfer(); 
	        if ((objTarget instanceof AbstractDocDefNode) && (transfer.isSupportedType(transferType)))  {
	        	// Validation uses this viewer's current selection, not the transfer's, to find the
	        	// dragged nodes.
	        	final ISelection selection = getViewer().getSelection();
	        	if (selection != null) {
		        	final List<AbstractDocDefNode> listDraggedNodes = getDraggedNodes((IStructuredSelection) selection);
		        	if (listDraggedNodes.isEmpty()) {
		        		return false;
		        	}
					// The location is computed from the current event here, and the presenter
					// decides whether the move is allowed at that position.
					switch (determineLocation(getCurrentEvent())) {
					case ViewerDropAdapter.LOCATION_BEFORE:
			        	return m_DocStructurePresenter.canDropBefore(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
		        	case ViewerDropAdapter.LOCATION_AFTER:
		        		return m_DocStructurePresenter.canDropAfter(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
		        	case ViewerDropAdapter.LOCATION_ON:
		        		return m_DocStructurePresenter.canDropOn(listDraggedNodes, (AbstractDocDefNode) getCurrentTarget());
		        	default:
		        		return false;
		        	}
	        	} else {
	        		return false;
	        	}
	        } else {
	        	return false;
	        }
	}

	}

	/**
	 * All three severities show the warning image and the parser message on the help text status
	 * label. None rethrows, so this handler never aborts parsing, and the last message reported
	 * stays on the label.
	 */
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

}

package com.prironix.aps.desktop.structuredDocumentEditor.part;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.util.BundleResourceManager;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DefaultAttachmentAction;
import com.prironix.edp.commons.edd.document.model.IDTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.worklists.model.DocListEntry;
import com.prironix.edp.commons.worklists.model.DocListKey;
import com.prironix.edp.commons.worklists.model.DocListManager;
import com.prironix.edp.commons.worklists.model.IDocListEntry;
import com.prironix.edp.commons.worklists.model.IDocListInfo;
import com.prironix.edp.desktop.attachments.AttachmentActionsManager;
import com.prironix.edp.desktop.attachments.DefaultAttachmentDownloadCallback;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.detaileditor.IEDPDetailEditorFactory;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.worklists.ui.docs.DocListUIManager;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.ISelectionProvider;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPartListener2;
import org.eclipse.ui.part.EditorPart;

@SuppressWarnings("restriction")
public class StructuredDocumentEditor extends EditorPart
	implements IDocumentListener, KeyListener, ControlListener, TraverseListener, MouseListener, MouseMoveListener,
			   IPropertyChangeListener, ISelectionChangedListener, ISearchHandler, ITableSelectionProvider, IPartListener2,
			   DocListManager.IDocListChangeListener, ISelectionProvider
{
	private static final Logger LOGGER = LogManager.getLogger();

	private final BundleResourceManager        m_BndlRsrcManager;

	private       CustomGridTreeViewer         m_viewer                = null;
	/**
	 * Per list key, true means the open document is on that list and false means it is not. With
	 * no entry, the toggle action shows no icon or tooltip and does nothing.
	 */
	private final Map<DocListKey, Boolean>     m_docListStates;

	public void handleEditSelectedAttachmentExternal()
	{
		IEDNode presentableNode = getPresentableAttachmentNode();
		if (presentableNode != null)
		{
			// A node that does not allow external editing is skipped silently, with no message.
			if (!presentableNode.canEditExternalAttachment())
			{
				return;
			}

			// Editing goes ahead only when the node has no attachment yet, or its attachment is
			// already marked as edited. Otherwise the user gets an error and nothing is
			// downloaded.
			if (presentableNode.hasAttachment() && !presentableNode.isAttachmentEdited())
			{
				SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_editAttachment"), //$NON-NLS-1$
										   Messages.getInstance().getStaticText("StructuredDocumentEditor_message_editAttachment_Failed_AttachmentChanged")); //$NON-NLS-1$
				return;
			}

			//Download und Bearbeiten des ausgewählten Attachments im Hintergrund ausführen
			//Als finalen String einbinden, damit dieser aus der inneren Klasse verwendet werden kann
			final String	strAttachmentName	= presentableNode.getValue();
			// The dialog opens as soon as the run starts.
			ProgressMonitorDialog	pmdMonitorDialog	= new ProgressMonitorDialog(getSite().getShell());
			pmdMonitorDialog.setOpenOnRun(true);

			try
			{
				// The runnable is forked onto a worker thread and can be cancelled. Anything
				// thrown in it reaches this method wrapped in an InvocationTargetException, and a
				// cancel arrives as an InterruptedException.
				pmdMonitorDialog.run(true, true, new IRunnableWithProgress(){
					public void run(IProgressMonitor monitor) throws InvocationTargetException,
																	  InterruptedException
					{
						try
						{
							FileHashContainer attCont =	AttachmentActionsManager.getInstance().openAttachmentExternal(strAttachmentName,
													   getMyDocument().getDocTypeDocNumber(), new DefaultAttachmentDownloadCallback(monitor));

							//Ohne zurückgegebene Datei ist keine Aktion nötig
							if (attCont != null)
							{
								presentableNode.editAttachment(attCont.getFile().toURI().toURL());
								// The node is pointed at the local file first and the file is
								// registered with the document. Only then is the editor marked
								// dirty.
								getMyDocument().addOpenedEditAttachment(presentableNode, attCont);
								updateMessageBar();
								
								setDirty(true, presentableNode);
							}
						}
						catch (MalformedURLException e)
						{
							// Wrapping the checked exception lets it leave run(). It comes back
							// out of pmdMonitorDialog.run as an InvocationTargetException and is
							// rethrown below.
							throw new RuntimeException("Cannot get URL for file.", e);  //$NON-NLS-1$
						}
						catch (IOException e)
						{
							// This code runs on the worker thread, so the error dialog is handed
							// to the UI thread asynchronously. The runnable then ends normally,
							// without an exception.
							Display.getDefault().asyncExec(new Runnable()
							{
								@Override
								public void run()
								{
									SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_editAttachment"), //$NON-NLS-1$
															   Messages.getInstance().getStaticText("StructuredDocumentEditor_message_editAttachment_Failed_CannotCreateTempDir")); //$NON-NLS-1$
								}
							});

							LOGGER.debug("The attachment could not be opened because it could not be downloaded.", e); //$NON-NLS-1$
						}
					}
				});
			}
			catch (InvocationTargetException e)
			{
				throw new RuntimeException("Open selected attachment failed. Unknown exception occured.", e); //$NON-NLS-1$
			}
			catch (InterruptedException e)
			{
				//Abbruch durch den Anwender: kein Logging
			}
		}
	}

	public void handleOpenVisualAnnotator()
	{
		IEDNode visualAnnotatorAttachment = getPresentableAttachmentNode();
		if (visualAnnotatorAttachment != null)
		{
			openDetailEditor(visualAnnotatorAttachment);
		}
	}

	/**
	 * Führt die Standardaktion des ausgewählten Attachments aus.
	 */
	public void executeDefaultAttachmentAction()
	{
		IEDNode attachment = getPresentableAttachmentNode();
		if (attachment != null)
		{
			executeDefaultAttachmentActionCore(attachment);
		}
	}

	/**
	 * Hiermit wird die dem Attachment zugrundeliegende Standardaktion ausgeführt.
	 */
	private void executeDefaultAttachmentActionCore(IEDNode node)
	{
		DefaultAttachmentAction attachmentAction = node.getAttachmentDefaultAction();
		// A node without its own default action falls back to the global default.
		if (attachmentAction == null)
		{
			attachmentAction = DefaultAttachmentAction.getDefault();
		}

		// There is no default branch, so an action value not listed here does nothing.
		switch (attachmentAction)
		{
			case OPENEXTERNAL :
				handleOpenSelectedAttachmentExternal();
				break;
			case EDITEXTERNAL :
				handleEditSelectedAttachmentExternal();
				break;
			case DOWNLOAD :
				handleDownloadSelectedAttachment();	break;
			case EDITDETAILEDITOR :
				openDetailEditor(node);
				break;
		}
	}

	public void openDetailEditor(IEDNode possibleAttNode)
	{
		// Without factory info or a factory nothing is opened and no message is shown.
		DetailEditorFactoryInfo factoryInfo = getEDPDetailFactory(possibleAttNode);
		IEDPDetailEditorFactory factory = null;
		if (factoryInfo != null)
		{
			factory = factoryInfo.getFactory();
		}
		if (factory != null)
		{
			openDetailEditorCore(factory, possibleAttNode);
		}
	}

	private void openDetailEditorCore(IEDPDetailEditorFactory factory, IEDNode possibleAttNode)
	{
		try
		{
			factory.openEditor(this, possibleAttNode);
		}
		catch (Exception e)
		{
			// Only the exception message is logged, not the stack trace. The dialog names the node
			// by its value.
			LOGGER.error("Medium konnte nicht geladen werden: " + e.getLocalizedMessage()); //$NON-NLS-1$
			String strDiaMsg = Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogmessage_failedopeningdetaileditor2", new Object[]{possibleAttNode.getValue()}); //$NON-NLS-1$
			SsyMessageDialog.openError(getSite().getShell(), Messages.getInstance().getStaticText("StructuredDocumentEditor_dialogtitle_failedopeningdetaileditor2"), strDiaMsg); //$NON-NLS-1$
		}
	}

	public boolean isActiveEditor()
	{
		IEditorPart activeEditor = getSite().getPage().getActiveEditor();
		// With no active editor on the page this editor counts as inactive.
		if (activeEditor == null) return false;
		return this.equals(activeEditor);
	}

	private boolean hasOpenCellEditor()
	{
		return m_viewer.isCellEditorActive();
	}

	/**
	 * Toolbar action for one document list. It adds the open document to that list or removes it,
	 * depending on the state stored in m_docListStates.
	 */
	private final class ToggleDocListAction extends Action
	{
		private final DocListKey	m_listKey;

		private ToggleDocListAction(DocListKey listKey)
		{
			m_listKey = listKey;
		}

		@Override
		public ImageDescriptor getImageDescriptor()
		{
			Boolean bListState = m_docListStates.get(m_listKey);
			if (bListState != null)
			{
				// Only keys A to E have icons, and any other key gets none.
				switch (m_listKey)
				{
					case A :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_A_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_A_24_disabled.png"); //$NON-NLS-1$
					case B :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_B_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_B_24_disabled.png"); //$NON-NLS-1$
					case C :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_C_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_C_24_disabled.png"); //$NON-NLS-1$
					case D :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_D_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_D_24_disabled.png"); //$NON-NLS-1$
					case E :
						return bListState
										 ? m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_E_24.png") //$NON-NLS-1$
										 : m_BndlRsrcManager.getImageDescriptor("icons/docLists/Doclist_E_24_disabled.png"); //$NON-NLS-1$
				}
			}

			return null;
		}

		@Override
		public int getStyle()
		{
			// A push button rather than a toggle, so the on/off state is shown only by the icon
			// and the tooltip.
			return AS_PUSH_BUTTON;
		}

		@Override
		public String getToolTipText()
		{
			Boolean bListState = m_docListStates.get(m_listKey);
			if (bListState != null)
			{
				if (bListState)
				{
					return Messages.getInstance().getStaticText("StructuredDocumentEditor_removefromdoclist_tooltip"); //$NON-NLS-1$
				}

				return Messages.getInstance().getStaticText("StructuredDocumentEditor_addtodoclist_tooltip"); //$NON-NLS-1$
			}

			return null;
		}

		@Override
		public void run()
		{
			try
			{
				// The state is read at click time, and this method never writes m_docListStates.
				Boolean bListState = m_docListStates.get(m_listKey);
				if (bListState != null)
				{
					IEditorInput editorInput = getEditorInput();
					// Inputs of any other type are ignored.
					if (editorInput instanceof EDPGenericEditorInput)
					{
						EDPSessionInfo session = EDPSessionManager.getActiveSession();
						DocListManager docListManager = DocListManager.getInstance();
						IDocListInfo list = docListManager.getListInfo(session, m_listKey);
						IDTDN doc = ((EDPGenericEditorInput)editorInput).getDocument().getDocTypeDocNumber();
						// A single-entry list built from the document's type and number.
						List<IDocListEntry> entry = List.of(new DocListEntry(doc.getDocType(), doc.getDocNumber()));
						// Removal goes straight to the list manager, while adding goes through the
						// UI manager.
						if (bListState)
						{
							docListManager.removeEntries(session, list, entry);
						}
						else
						{
							DocListUIManager.getInstance().addDocuments(list, entry);
						}
					}
				}
			}
			catch (Exception e)
			{
				LOGGER.error("Failed to update document list " + m_listKey.name(), e);	//$NON-NLS-1$
			}
		}
	}
}

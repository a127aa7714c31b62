package com.prironix.aps.desktop.structuredDocumentEditor.part_new;
import com.prironix.aps.desktop.structuredDocumentEditor.dialogues.PasteStrategyDialog;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.IEditingSupportStrategy;
import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.StructuredDocumentEditingSupport_new;
import com.prironix.aps.desktop.structuredDocumentEditor.statusline.ITableSelectionProvider;
import com.prironix.commons.ui.widgets.searching.ISearchHandler;
import com.prironix.commons.ui.widgets.searching.SearchDialog;
import com.prironix.edp.commons.edd.document.model.DTDN;
import com.prironix.edp.commons.edd.document.model.IDocumentListener;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.document.model.PasteStrategy;
import com.prironix.edp.desktop.detaileditor.DetailEditorFactoryInfo;
import com.prironix.edp.desktop.model.EDPGenericEditorInput;
import com.prironix.edp.desktop.osgi.EventBrokerManager;
import com.prironix.edp.desktop.services.DetailEditorFactoryRegistry;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import java.util.HashMap;
import java.util.Map;

import org.apache.log4j.Logger;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.util.IPropertyChangeListener;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.nebula.jface.gridviewer.GridViewerColumn;
import org.eclipse.nebula.widgets.grid.Grid;
import org.eclipse.nebula.widgets.grid.GridColumn;
import org.eclipse.nebula.widgets.grid.GridItem;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.TraverseEvent;
import org.eclipse.swt.events.TraverseListener;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.program.Program;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IPartListener;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.part.EditorPart;

public class StructuredDocumentEditor_new extends EditorPart implements IDocumentListener, KeyListener, ControlListener,
        TraverseListener, MouseListener, MouseMoveListener, IPropertyChangeListener, ISelectionChangedListener,
        ISearchHandler, ITableSelectionProvider, IPartListener
{
    private static final Logger LOGGER = Logger.getLogger(StructuredDocumentEditor_new.class);
    private static enum ClipBoardOperationType { CUT, COPY };

    /**
     * The clipboard fields are static, so a node cut or copied in one editor instance can be
     * pasted in any other.
     */
    private static IEDNode s_ClipboardNode = null;
    private static ClipBoardOperationType s_ClipboardOperationType = null;

    private static final String MAILCLIENT_ERROR_TITLE = Messages.StructuredDocumentEditor_new_mailclient_error_title;
    private static final String MAILCLIENT_ERROR_MESSAGE = Messages.StructuredDocumentEditor_new_mailclient_error_message;

    /**
     * Maps a detail editor ID to its factory, filled lazily by getEDPDetailFactory.
     */
    private Map<String, DetailEditorFactoryInfo> m_DetailEditorFactoryCache;

    private Action m_RefreshAction;
    private Action m_CopyAction;
    private Action m_PasteAction;
    private Action m_CutAction;
    private Action m_DuplicateDocAction;
    private Action m_SaveAsDraftAction;
    private Action m_SaveAsTmplAction;
    private Action m_DeleteAction;
    private Action m_FindReplaceAction;

    private Action m_PrintAction;
    
    private Grid m_tree = null;
    private CustomGridTreeViewer m_viewer = null;

    private GridViewerColumn m_ValueColumn = null;

    private StructuredDocumentEditingSupport_new m_VESupport = null;

    private boolean m_bIsEditable;
   
    private Label m_labelElementDesc;
  
    //Bild fuer Footerbereich, wird dargestellt wenn Description eines Elementes gesetzt ist
    private Label m_lblIconForToolTip;

    private void handlePasteAsChild(boolean errorOnFailure)
    {
        IEDNode selectedElement = getSelectedElement();
        if (selectedElement == null)
        {
            return;
        }
        // With focus on the grid the whole element is pasted into the tree. Otherwise the paste
        // goes to the cell editor through the editing support.
        if (getSite().getShell().getDisplay().getFocusControl() == m_tree)
        {
            if (s_ClipboardNode != null)
            {
                // Structural pastes are refused while the document is filtered.
                if (isFiltered())
                {
                    MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_paste_errordocfiltered);
                    return;
                }

                pasteSubTree(s_ClipboardNode, selectedElement, PasteStrategy.AS_CHILD, errorOnFailure);
            } else
            {
                MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_paste_erroremptyclipboard);
            }
        } else if (m_VESupport != null)
        {
            m_VESupport.handlePasteOccured(selectedElement);
        }
    }

    private void handlePasteBeforeSelection()
    {
        if (isFiltered())
        {
            MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed,
                    Messages.StructuredDocumentEditor_new_dialogmessage_pastebefore_errordocfiltered);
            return;
        }
        pasteSubTree(s_ClipboardNode, getSelectedElement(), PasteStrategy.BEFORE_TARGET, true);
    }

    private void handlePasteAfterSelection()
    {
        if (isFiltered())
        {
            MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed,
                    Messages.StructuredDocumentEditor_new_dialogmessage_pasteafter_errordocfiltered);
            return;
        }
        pasteSubTree(s_ClipboardNode, getSelectedElement(), PasteStrategy.AFTER_TARGET, true);
    }

    private void handlePasteAndReplace()
    {
        if (isFiltered())
        {
            MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed,
                    Messages.StructuredDocumentEditor_new_dialogmessage_pastereplace_errordocfiltered);
            return;
        }
        pasteSubTree(s_ClipboardNode, getSelectedElement(), PasteStrategy.REPLACE, true);
    }

    private void handleCut()
    {
        IEDNode selectedElement = getSelectedElement();
        if (selectedElement == null)
        {
            return;
        }
        // As with paste, a structural cut is done only while the grid has focus. Otherwise the
        // cell editor handles the cut.
        if (getSite().getShell().getDisplay().getFocusControl() == m_tree)
        {
            if (isFiltered())
            {
                MessageDialog.openInformation(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_cutfailed, Messages.StructuredDocumentEditor_new_dialogmessage_cut_errordocfiltered);
                return;
            }
            cutSubTree(selectedElement);
        } else if (m_VESupport != null)
        {
            m_VESupport.handleCutOccured(selectedElement);
        }
    }

    private void handleRefresh()
    {
        if (m_viewer != null)
        {
            if (isEditable())
            {
                if (isDirty())
                {
                    int nAnswer = openConfirmRefreshDialog();
                    // Button 0 saves, 1 discards the changes and reloads. Any other result,
                    // including closing the dialog, cancels the whole refresh.
                    if (nAnswer == 0)
                    {
                        doSave(null);
                    } else if (nAnswer == 1)
                    {
                        updateMyDocument(true, false);
                    } else
                    {
                        // Cancel : fertig
                        return;
                    }
                } else
                {
                    updateMyDocument(true, false);
                }
                expandRootAndPreSelectFirstElementInDoc();
            } else
            {
                IEDPDocument doc = getMyDocument();
                DTDN dtdn = doc.getDocTypeDocNumber();

                // nur wenn die Version des Dokuments auf "-1" steht handelt es sich um ein immer neuestes Dokument
                if (isLatestDatabaseDocument())
                {
                    try
                    {
                        // Sperrinformationen aus dem frisch geladenen Dokument uebernehmen
                        IEDPDocument localDoc = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc").getDocument(dtdn.getDocType(), dtdn.getDocNumber(), true); //$NON-NLS-1$
                        doc.setForeignLockOwner(localDoc.getForeignLockOwner());
                        doc.setClientID(localDoc.getClientID());
                        doc.setLockStatus(localDoc.getLockStatus());
                    } catch (Exception e)
                    {
                    }
                    updateMyDocument(true, false);
                }
            }
            handleDocumentChanged();
            // The refreshed event is sent for editable and read-only documents alike, with an
            // empty property map.
            EventBrokerManager.getInstance().getEventBroker().sendEvent("com/prironix/aps/desktop/structuredDocumentEditor/part_new/refreshed", new HashMap());
        }
    }

    private void handleFindReplace()
    {
        SearchDialog sd = new SearchDialog(getEditorSite().getShell(), new ActiveSearchHandlerProviderImpl(getSite().getPage()));
        sd.open();
    }

    private boolean updateMyDocumentCore(boolean checkDID)
    {
        // A reload is refused while linked detail editors are open. The first of them is activated
        // so the user can close it.
        if (hasOpenLinkedDetailEditors())
        {
            MessageDialog.openWarning(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_opendetaileditors, Messages.StructuredDocumentEditor_new_dialogmessage_opendetaileditors);
            getSite().getPage().activate(getFirstOpenLinkedDetailEditor());
            return false;
        }

        boolean bResult;
        bResult = checkDID ? ((EDPGenericEditorInput) getEditorInput()).updateDocumentWithDIDCheck() : ((EDPGenericEditorInput) getEditorInput()).updateDocument();
        return bResult;
    }

    private boolean updateMyDocument(boolean askRetry, boolean checkDID)
    {
        boolean bResult = updateMyDocumentCore(checkDID);
        if (bResult)
        {
            // The document listener is detached while the new input is set, so the reload is not
            // reported back as a user edit. It is attached again only after dirty state, title and
            // footer are updated.
            detachDocListener();
            m_viewer.setInput(getMyDocument());
            setDirty(false, null);
            setPartName(getMyDocument().getTitle());
            handleDocumentChanged();

            attachDocListener();
        } else if (askRetry)
        {
            if (MessageDialog.openQuestion(getEditorSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_reloaddocfailed, Messages.StructuredDocumentEditor_new_dialogmessage_reloaddocfailed))
            {
                // A failed reload is retried for as long as the user answers yes. Each retry runs
                // the open-detail-editor check again.
                bResult = updateMyDocument(true, checkDID);
            }
        }
        return bResult;
    }

    private int openConfirmRefreshDialog()
    {
        MessageDialog dialog = new MessageDialog(getEditorSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_warnrefreshdirtydocument, null, Messages.StructuredDocumentEditor_new_dialogmessage_warnrefreshdirtydocument,
                MessageDialog.QUESTION, new String[] { Messages.StructuredDocumentEditor_new_buttonlabel_warnrefreshdirtydocumentdialog_save, Messages.StructuredDocumentEditor_new_buttonlabel_warnrefreshdirtydocumentdialog_discard, IDialogConstants.CANCEL_LABEL}, 0);
        return dialog.open();
    }

    private void copySubTree(IEDNode node)
    {
        s_ClipboardNode = node;
        s_ClipboardOperationType = ClipBoardOperationType.COPY;  
    }

    private void pasteSubTree(IEDNode clipboardNode, IEDNode node, PasteStrategy ps, boolean errorOnFailure)
    {
        try
        {
            // The clipboard node is cloned on every paste, so the clipboard keeps its own copy and
            // the same content can be pasted any number of times.
            IEDNode clone = (IEDNode) clipboardNode.clone(null);
            boolean b = s_ClipboardOperationType == ClipBoardOperationType.COPY;
            // The last argument is true only when the clipboard was filled by a copy, not by a
            // cut.
            boolean bInsertOK = getMyDocument().adoptNode(clone, node, ps, b);
            if (bInsertOK)
            {
                // After a successful paste the operation becomes COPY, so a cut node that is
                // pasted again is passed to adoptNode as a copy from then on.
                s_ClipboardOperationType = ClipBoardOperationType.COPY;
            } else if (errorOnFailure)
            {
                MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_paste_invalidposition);
            } else
            {
                // Falls es sich um den selben Elementtyp handelt kann das Einfuegen neben oder
                // als Ersatz fuer das Ziel erfolgen.
                if (clipboardNode.getDefinition().equals(node.getDefinition()))
                {
                    // Dialog-Box anbieten
                    PasteStrategyDialog psd = new PasteStrategyDialog(getSite().getShell(), clone, node);
                    // Strategy 0 pastes after, 1 before and 2 replaces the target. Each of these
                    // calls pasteSubTree again with errorOnFailure true, so this dialog is offered
                    // at most once per paste.
                    if (psd.open() == 0)
                    {
                        switch (psd.getStrategy())
                        {
                            case 0:
                                handlePasteAfterSelection();
                                break;
                            case 1:
                                handlePasteBeforeSelection();
                                break;
                            case 2:
                                handlePasteAndReplace();
                                break;
                        }
                    }
                } else
                {
                    MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_paste_invalidposition2);
                }
            }
        } catch (Exception e)
        {
            MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_pastefailed, Messages.StructuredDocumentEditor_new_dialogmessage_pastefailed);
        }
    }

    private void cutSubTree(IEDNode node)
    {
        try
        {
            if (node.isDeletable())
            {
                // The clone is taken before the node is deleted, so the clipboard holds a copy
                // that outlives the deletion. A node that is not deletable is never put on the
                // clipboard.
                s_ClipboardNode = (IEDNode) node.clone(null);
                s_ClipboardOperationType = ClipBoardOperationType.CUT;
                node.delete();
            } else
            {
                MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_cutfailed, Messages.StructuredDocumentEditor_new_dialogmessage_cut_cannotremoveelement);
            }
        } catch (Exception e)
        {
            MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_cutfailed, Messages.StructuredDocumentEditor_new_dialogmessage_cutfailed);
        }
    }

    private boolean isLatestDatabaseDocument()
    {
        IEDPDocument document = getMyDocument();

        // Nur wahr, wenn: - Es handelt sich um ein Dokument mit DB-Ursprung - Es hat eine nicht leere Dokumentnummer - Es ist eine Version
        // "-1"
        if (document != null)
        {
            // All three conditions must hold: database origin, a non-empty document number and
            // version -1. A null document gives false.
            if (document.hasDatabaseOrigin() && !document.getDocTypeDocNumber().getDocNumber().isEmpty() && document.getDocumentVersion() == -1)
            {
                return true;
            }
        } else
        {
            return false;
        }
        return false;
    }

    public void keyTraversed(TraverseEvent e)
    {
        String sCharAsString = String.valueOf(e.character);

        if (e.detail == SWT.TRAVERSE_TAB_NEXT)
        {
            // Setting doit to false and detail to 0 cancels the default focus traversal, so Tab
            // moves the selection inside the grid instead of leaving the control.
            e.doit = false;
            e.detail = 0;
            selectNext();

        } else if (sCharAsString != null && e.detail == SWT.TRAVERSE_TAB_PREVIOUS && sCharAsString.compareToIgnoreCase("\t") == 0)
        {
            e.doit = false;
            e.detail = 0;
            selectPrevious();
        }
    }

    public IEDNode getPresentableAttachmentNode()
    {
        IEDNode node = getSelectedElement();
        IEDNode prNode = null;
        IEDNode sDummy = null;

        // Search order: the selected node if it is an attachment, then its presentable descendant,
        // then the presentable descendant of each ancestor up to the root. Gives null when nothing
        // is selected or nothing matches.
        if (node == null)
        {
            return null;
        }

        if (node.isAttachment())
        {
            sDummy = node;
        }
        if (sDummy != null)
        {
            prNode = sDummy;
        }
        if (prNode == null)
        {
            prNode = node.getPresentableDescendant();
        }
        if (prNode == null)
        {
            sDummy = node.getParent();
            while (prNode == null && sDummy != null)
            {
                prNode = sDummy.getPresentableDescendant();
                sDummy = sDummy.getParent();
            }
        }

        return prNode;
    }

    public boolean canOpenDetailEditor(IEDNode node)
    {
        // A detail editor is possible only for an editable document, for a node with a detail
        // editor ID, and only for attachments. The factory lookup may show an error dialog as a
        // side effect.
        if (getEDPDetailFactory(node) == null)
        {
            return false;
        }

        if (node != null && node.isAttachment())
        {
            return true;
        }

        return false;
    }

    public IAction getGlobalActionByID(String sID)
    {
        Action action = null;

        // IDs not listed here give null. sID must not be null.
        if (sID.compareTo(ActionFactory.COPY.getId()) == 0)
        {
            action = m_CopyAction;
        } else if (sID.compareTo(ActionFactory.CUT.getId()) == 0)
        {
            action = m_CutAction;
        } else if (sID.compareTo(ActionFactory.PASTE.getId()) == 0)
        {
            action = m_PasteAction;
        } else if (sID.compareTo(ActionFactory.REFRESH.getId()) == 0)
        {
            action = m_RefreshAction;
        } else if (sID.compareTo(ActionFactory.FIND.getId()) == 0)
        {
            action = m_FindReplaceAction;
        } else if (sID.compareTo(ActionFactory.PRINT.getId()) == 0)
        {
            action = m_PrintAction;
        } else if (sID.compareTo("com.prironix.aps.desktop.structuredDocumentEditor.actions.SaveAsDraftAction") == 0)
        {
            action = m_SaveAsDraftAction;
        } else if (sID.compareTo("com.prironix.aps.desktop.structuredDocumentEditor.actions.CreateAsTemplateAction") == 0)
        {
            action = m_SaveAsTmplAction;
        } else if (sID.compareTo("com.prironix.aps.desktop.structuredDocumentEditor.actions.DeleteAction") == 0)
        {
            action = m_DeleteAction;
        } else if (sID.compareTo("com.prironix.aps.desktop.structuredDocumentEditor.actions.DuplicateDocumentAction") == 0)
        {
            action = m_DuplicateDocAction;
        }

        return action;
    }

    public void mouseDoubleClick(MouseEvent e)
    {

    }

    public void mouseDown(MouseEvent e)
    {

    }

    public void mouseUp(MouseEvent e)
    {
        GridColumn column = m_tree.getColumn(new Point(e.x, e.y));
        GridItem item = m_tree.getItem(new Point(e.x, e.y));
        IEDNode node = null;
        // Clicks outside any cell are ignored. Only the value column reacts below.
        if (column == null || item == null)
            return;
        node = (IEDNode) item.getData();

        // The branches are checked in order: hyperlink, non-empty attachment, reference, link
        // entity. Editing starts only when none of them applies. For the link kinds, a click
        // outside the text itself does nothing.
        if (column == m_ValueColumn.getColumn() && node.isHyperlink())
        {
            if (isInTextArea(e, item))
            {
                String sAsURL = node.getValueAsURL();
                // mailto links go to the system mail program, and a failed launch shows an error.
                // All other links open in the linked browser.
                if (sAsURL.startsWith("mailto:")) //$NON-NLS-1$
                {
                    if (Program.launch(sAsURL) == false)
                    {
                        MessageDialog.openError(Display.getDefault().getActiveShell(), MAILCLIENT_ERROR_TITLE, MAILCLIENT_ERROR_MESSAGE);
                    }

                } else
                {
                    openLinkedBrowser(node);
                }
            }
        } else if (column == m_ValueColumn.getColumn() && node.isNonEmptyAttachment())
        {
            if (isInTextArea(e, item))
            {
                executeDefaultAttachmentActionCore(node);
            }
        } else if (column == m_ValueColumn.getColumn() && node.isReference())
        {
            if (isInTextArea(e, item))
            {
                openReferenceEditor(node);
            }
        } else if (column == m_ValueColumn.getColumn() && node.isLinkEntityIdentifier())
        {
            if (isInTextArea(e, item))
            {
                openEntityEditor(node);
            }
        } else if (column == m_ValueColumn.getColumn() && m_VESupport != null && m_bIsEditable && m_VESupport.isInEditing() == false)
        {
            m_VESupport.editElement(node);
            IEditingSupportStrategy ess = m_VESupport.getESS(node);
            // The whole current value, from 0 to its length, is selected when editing starts, so
            // typing replaces it.
            ess.setCellEditorSelection(0, ess.getCellEditorValue().length());
        }
    }

    private void updateFooterInfo(IEDNode node)
    {
        String sDescription = ""; //$NON-NLS-1$
        String sElementName = ""; //$NON-NLS-1$

        if (node == null)
        {
        	showEmptyFooterInfo();
            return;
        }

        sDescription = node.getDescription();
        sElementName = node.getLabel();
        String sLabel = node.getDisplayLabel();
        String sQName = node.getQName();

        String sLocalName = node.getLocalName();

        if (sDescription != null) 
        {
            //Infotext wird nur gesetzt, wenn dieser sich von den Namen des Elements unterscheidet
            if ( sDescription != null) 
            {
                // The description is shown only when it differs, ignoring case, from the element's
                // label, display label, qualified name and local name. Otherwise the footer is
                // cleared.
                if (  sElementName.compareToIgnoreCase(sDescription) == 0 || sLabel.compareToIgnoreCase(sDescription) == 0 || sQName.compareToIgnoreCase(sDescription) == 0
                        || sLocalName.compareToIgnoreCase(sDescription) == 0)
            	{
                	showEmptyFooterInfo();
                	return;
            	}
                
            	m_labelElementDesc.setText(sDescription);
            	
            	// Label anzeigen
                m_lblIconForToolTip.setVisible(true);
                
            	GC gc = new GC(Display.getCurrent());
            	FontMetrics fm = gc.getFontMetrics();
            	
            	// Anzahl der Zeichen, die in die Breite des Labels passen, abzueglich 10
            	int iDivideValue = (m_labelElementDesc.getSize().x/fm.getAverageCharWidth())-10;
            	
            	// The GC holds a native resource and is disposed as soon as the font metrics have
            	// been read.
            	gc.dispose();
            	
                //Text zusaetzlich als Tooltip setzen, wenn das Label zu schmal ist
            	if(sDescription.length()>=iDivideValue)
            		m_labelElementDesc.setToolTipText(sDescription);
            	else
            		m_labelElementDesc.setToolTipText("") ;

            }
            
        }
        else
        {
        	showEmptyFooterInfo();
        }
    }
    
    /**
     * Labeltext: leer
     * Tooltip: leer
     * Bild: wird ausgeblendet
     */
    private void showEmptyFooterInfo()
    {
    	
		m_labelElementDesc.setToolTipText("");
		m_labelElementDesc.setText("");
		m_lblIconForToolTip.setVisible(false);
    	
    }

    private DetailEditorFactoryInfo getEDPDetailFactory(IEDNode n)
    {
        // A read-only editor never gets a detail editor factory.
        if (m_bIsEditable == false)
        {
            return null;
        }

        DetailEditorFactoryInfo f = null;

        if (n != null && n.getDetailEditorID() != null && n.getDetailEditorID().length() > 0)
        {
            // Factories are cached per detail editor ID. When the registry throws, nothing is
            // cached, so the next call queries the registry again and may show the error again.
            f = m_DetailEditorFactoryCache.get(n.getDetailEditorID());
            if (f == null)
            {
                DetailEditorFactoryRegistry registry = DetailEditorFactoryRegistry.getInstance();
                try
                {
                    f = registry.getEDPDetailEditorFactory(n.getDetailEditorID());
                    m_DetailEditorFactoryCache.put(n.getDetailEditorID(), f);
                } catch (CoreException e)
                {
                	LOGGER.error("\u00d6ffnen des BrowserEditors fehlgeschlagen: "+e.getLocalizedMessage()); //$NON-NLS-1$
                    MessageDialog.openError(getSite().getShell(), Messages.StructuredDocumentEditor_new_dialogtitle_failedopeningdetaileditor, Messages.StructuredDocumentEditor_new_dialogmessage_failedopeningdetaileditor);
                }
            }
        }

        return f;
    }

} // class StructuredDocumentEditor_new

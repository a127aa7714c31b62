/*
 * Supplies the new-document dialog with the entries it shows and carries out its actions. Entries
 * are built per group from the EDD model's document definitions, from the last-used and favorite
 * history in a CreateDocumentEntriesModel, and from templates loaded once in the constructor; the
 * number-range cache filters out anything the session cannot create. The dialog is held only
 * weakly, and confirming closes it and clears that reference, so later actions become no-ops.
 * Confirming picks the merge factory for SERIAL entries or the single-document factory otherwise,
 * creates a blank or template-based document, records it in the history and opens an editor.
 */
package com.prironix.aps.desktop.dialogs.newdocument;

import com.prironix.aps.desktop.dialogs.Messages;
import com.prironix.commons.ui.SsyMessageDialog;
import com.prironix.commons.ui.ctw.ICTWNode;
import com.prironix.edp.clientsession.requests.implementations.templates.TemplateDescriptor;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IDocumentDefinition;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.numberranges.INumberRangeCache;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.preferences.CreateDocumentEntry;
import com.prironix.edp.desktop.services.EditorFactoryRegistry;
import com.prironix.edp.desktop.services.IEDPDocumentFactory;
import com.prironix.edp.privatestore.creatableslist.workflow.CreatableWorkflowManager;
import com.prironix.edp.ui.editor.EDPDocumentSelectionSource;

import java.lang.ref.WeakReference;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.TreeMap;
import java.util.TreeSet;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.widgets.Display;

public class NewDocumentPresenter {
    /**
     * One selectable entry: a document definition, optionally with a template number, plus its
     * display title and the group state it belongs to. Because the class is an inner class, equals
     * and hashCode also compare the owning presenter, so entries from two presenters are never
     * equal.
     */
    public class DocumentAndTemplateInformation implements Comparable<DocumentAndTemplateInformation> {
        /**
         * Template number for entries built from a document definition alone;
         * createCreateDocumentEntry compares against this constant, and getLastUsedDocNumber
         * returns it when no template is recorded.
         */
        public static final String DEFAULT_EMPTY_DOC_NUMBER = "";
        private final IDocumentDefinition m_docDef;
        private final String m_strDocType;
        private String m_strTemplateNumber = DEFAULT_EMPTY_DOC_NUMBER;
        private String m_strDocTitle;
        private CreatableDocConfigStates m_State;

        /**
         * The template number keeps its default, so the entry stands for a blank document of the
         * definition's doc type.
         */
        public DocumentAndTemplateInformation(IDocumentDefinition docDef, String strTitle, CreatableDocConfigStates groupType) {
            m_docDef = docDef;
            m_strDocType = docDef.getDocType();
            m_strDocTitle = strTitle;
            m_State = groupType;
        }

        /**
         * The doc type comes from the template rather than from the definition, and a template
         * with an empty title gets a localized placeholder title so the list never shows a blank
         * row.
         */
        public DocumentAndTemplateInformation(IDocumentDefinition docDef, TemplateDescriptor template, CreatableDocConfigStates groupType) {
            m_docDef = docDef;
            m_strTemplateNumber = template.getDocNumber();
            m_strDocType = template.getDocType();
            m_State = groupType;

            if (template.getTitle().length() == 0) {
                m_strDocTitle = Messages.getInstance().getStaticText("NewDocumentDialog_EmptyTemplateTitle");
            } else {
                m_strDocTitle = template.getTitle();
            }
        }

        public String getDocNumber() {
            return m_strTemplateNumber;
        }

        public String getDocType() {
            return m_strDocType;
        }

        public IDocumentDefinition getDocumentDefinition() {
            return m_docDef;
        }

        public String getTitle() {
            return m_strDocTitle;
        }

        public void setTitle(String strTitle) {
            m_strDocTitle = strTitle;
        }

        public CreatableDocConfigStates getState() {
            return m_State;
        }

        public void setState(CreatableDocConfigStates state) {
            m_State = state;
        }
        
        /**
         * Orders by title ignoring case, then by template number ignoring case; for example
         * "Order" and "order" with numbers "" and "T1" sort the blank entry first. A TreeSet
         * treats entries that compare equal here as duplicates and keeps only the first. An
         * argument whose definition is null always sorts after this entry.
         */
        @Override
        public int compareTo(DocumentAndTemplateInformation info) {
            if (info.getDocumentDefinition() == null) {
                return -1;
            }
            int iTitleCompare = getTitle().compareToIgnoreCase(info.getTitle());
            if (iTitleCompare == 0) {
                return m_strTemplateNumber.compareToIgnoreCase(info.getDocNumber());
            }
            return iTitleCompare;
        }

        @Override
        public String toString() {
            return m_strDocTitle;
        }

        /**
         * Combines the owning presenter and all five fields, matching equals; since title and
         * state have setters, changing them after an entry is in a hash-based collection changes
         * its hash.
         */
        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + getOuterType().hashCode();
            result = prime * result + ((m_State == null) ? 0 : m_State.hashCode());
            result = prime * result + ((m_docDef == null) ? 0 : m_docDef.hashCode());
            result = prime * result + ((m_strTemplateNumber == null) ? 0 : m_strTemplateNumber.hashCode());
            result = prime * result + ((m_strDocType == null) ? 0 : m_strDocType.hashCode());
            result = prime * result + ((m_strDocTitle == null) ? 0 : m_strDocTitle.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj)
                return true;
            if (obj == null)
                return false;
            if (getClass() != obj.getClass())
                return false;
            DocumentAndTemplateInformation other = (DocumentAndTemplateInformation) obj;
            if (!getOuterType().equals(other.getOuterType()))
                return false;
            if (m_State == null) {
                if (other.m_State != null)
                    return false;
            } else if (!m_State.equals(other.m_State))
                return false;
            if (m_docDef == null) {
                if (other.m_docDef != null)
                    return false;
            } else if (!m_docDef.equals(other.m_docDef))
                return false;
            if (m_strTemplateNumber == null) {
                if (other.m_strTemplateNumber != null)
                    return false;
            } else if (!m_strTemplateNumber.equals(other.m_strTemplateNumber))
                return false;
            if (m_strDocType == null) {
                if (other.m_strDocType != null)
                    return false;
            } else if (!m_strDocType.equals(other.m_strDocType))
                return false;
            if (m_strDocTitle == null) {
                if (other.m_strDocTitle != null)
                    return false;
            } else if (!m_strDocTitle.equals(other.m_strDocTitle))
                return false;
            return true;
        }

        /**
         * Gives equals and hashCode access to the enclosing presenter instance.
         */
        private NewDocumentPresenter getOuterType() {
            return NewDocumentPresenter.this;
        }
    }

    private static final Logger LOGGER = LogManager.getLogger();
    /**
     * Weak so the presenter does not keep a disposed dialog alive; it is also cleared explicitly
     * on confirm.
     */
    private final WeakReference<NewDocumentDialog> m_dialogRef;
    /**
     * Templates keyed by doc type; stays null if loading failed, and every template lookup below
     * then yields nothing.
     */
    private Map<String, Set<TemplateDescriptor>> m_allAvailableTemplates = null;
    private final INumberRangeCache m_NumberRangeUserModel;
    private final EDDModel m_EDDModel;
    private final DocumentDefinitionManager m_DocDefManager;
    private final CreateDocumentEntriesModel m_CreateDocEntriesModel;

    @SuppressWarnings("nls")
    public NewDocumentPresenter(NewDocumentDialog newDocDialog) {
        m_dialogRef = new WeakReference<>(newDocDialog);

        // A failure here is only logged, so the dialog still opens and offers plain document types
        // without templates.
        try {
            IEDPDocumentFactory fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
            m_allAvailableTemplates = fac.getAvailableTemplates();
        } catch (Exception e) {
            LOGGER.error("Templates could not be loaded", e);
        }

        EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
        m_NumberRangeUserModel = sessionInfo.getNumberRangeCache();
        m_EDDModel = EDDProvider.getInstance().getEDD();
        m_DocDefManager = m_EDDModel.getDocDefManager();
        
        m_CreateDocEntriesModel = new CreateDocumentEntriesModel();
    }

    /**
     * Same number-range check that addDocTypeInformation uses to decide whether a type is listed
     * at all.
     */
    public boolean hasValidNumberRanges(IDocumentDefinition docDef) {
        return m_NumberRangeUserModel.canCreateDoc(EDPSessionManager.getActiveSession(), docDef, null);
    }

    /**
     * Both last-used getters return null when there is no history yet; the doc number getter
     * returns the default constant instead.
     */
    public String getLastUsedCategory() {
        CreateDocumentEntry lastUsedCreateDocEntry = m_CreateDocEntriesModel.getLastUsedCreateDocumentEntry();
        if (lastUsedCreateDocEntry == null) {
            return null;
        }

        return lastUsedCreateDocEntry.getGroupName();
    }

    public String getLastUsedDocType() {
        CreateDocumentEntry lastUsedCreateDocEntry = m_CreateDocEntriesModel.getLastUsedCreateDocumentEntry();
        if (lastUsedCreateDocEntry == null) {
            return null;
        }

        return lastUsedCreateDocEntry.getDocType();
    }

    /**
     * Returns the default both when no entry exists and when the entry has no template, so callers
     * can compare strings without a null check.
     */
    public String getLastUsedDocNumber() {
        CreateDocumentEntry lastUsedCreateDocEntry = m_CreateDocEntriesModel.getLastUsedCreateDocumentEntry();
        if (lastUsedCreateDocEntry == null) {
            return DocumentAndTemplateInformation.DEFAULT_EMPTY_DOC_NUMBER;
        }

        String strTemplateDocNumber = lastUsedCreateDocEntry.getTemplateDocNumber();
        if (strTemplateDocNumber == null) {
            return DocumentAndTemplateInformation.DEFAULT_EMPTY_DOC_NUMBER;
        }
        return strTemplateDocNumber;
    }

    /**
     * Does nothing if the dialog has already been collected or closed through confirm.
     */
    public void confirmAction() {
        NewDocumentDialog dialog = m_dialogRef.get();
        if (dialog != null) {
            confirmActionCore(dialog);
        }
    }

    /**
     * The selection is read first, while the dialog is still open; clearing the reference
     * afterwards makes repeated confirm or toggle calls no-ops.
     */
    private void confirmActionCore(NewDocumentDialog dialog) {
        // configure references
        ICTWNode sel = dialog.getSelectedElement();

        // really close dialog
        dialog.close();
        m_dialogRef.clear();

        // create and open the document while showing a busy indicator
        BusyIndicator.showWhile(Display.getDefault(), new Runnable() {
            @Override
            public void run() {
                // Any other kind of selected node creates nothing.
                if (sel instanceof DocumentCTWNode) {
                    DocumentCTWNode selectedDocType = (DocumentCTWNode) sel;
                    DocumentAndTemplateInformation info = selectedDocType.getDocumentAndTemplateInfo();
                    try {
                        IEDPDocumentFactory fac = null;
                        IEDPDocument doc = null;
                        // SERIAL entries are built by the merge-document factory; every other
                        // state uses the single-document factory.
                        if (info.getState() == CreatableDocConfigStates.SERIAL) {
                            fac = EditorFactoryRegistry.getInstance().getDocumentFactory("aps.mergedoc");
                        } else {
                            fac = EditorFactoryRegistry.getInstance().getDocumentFactory("edp.singledoc");
                        }
                        // An empty template number means a blank document from the definition;
                        // otherwise the document is created from the template identified by doc
                        // type and number.
                        if (info.getDocNumber().isEmpty()) {
                            doc = fac.getNewDocument(info.getDocumentDefinition());

                            // History is recorded only after creation returns, so a throwing
                            // getNewDocument reaches the outer catch without touching the history.
                            addCreateDocumentEntryToHistory(info);
                        } else {

                            // Template failures get their own error naming the doc type and title;
                            // doc stays null, so no editor opens and the outer error is not shown.
                            try {
                                doc = fac.getNewDocumentFromTemplate(info.getDocType(), info.getDocNumber());

                                addCreateDocumentEntryToHistory(info);
                            } catch (Exception e) {
                                SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), 
                                                                Messages.getInstance()
                                                                           .getStaticText("NewDocumentDialog_FailedCreateNewDocumentFromtTemplate_Title"),
                                                                Messages.getInstance().getStaticText("NewDocumentDialog_FailedCreateNewDocumentFromtTemplate_Message",
                                                                                                            new Object[] { info.getDocType(), info.getTitle() }));
                            }
                        }

                        // Guards the case where template creation failed and was already reported.
                        if (doc != null) {
                            fac.openEditor(doc, EDPDocumentSelectionSource.OTHER);
                        }
                    } catch (Exception e) {
                        SsyMessageDialog.openError(Display.getCurrent().getActiveShell(), 
                                                        Messages.getInstance().getStaticText("NewDocumentDialog_FailedToOpenEditor_Title"), 
                                                        Messages.getInstance().getStaticText("NewDocumentDialog_FailedToOpenEditor_Message"));

                        LOGGER.error("Editor could not be opened", e);
                    }
                }
            }
        });
    }

    private boolean canCreateDocumentFromTemplate(IDocumentDefinition docDef, String strTemplateDocNum) {
        return m_NumberRangeUserModel.canCreateDocumentFromTemplate(EDPSessionManager.getActiveSession(), docDef, strTemplateDocNum);
    }

    /**
     * Builds the history and favorite key from the state name, definition ID and doc type, adding
     * the template number only when one is set, so blank and template entries of the same type
     * stay distinct.
     */
    private CreateDocumentEntry createCreateDocumentEntry(DocumentAndTemplateInformation info) {
        if (info.getDocNumber().equals(DocumentAndTemplateInformation.DEFAULT_EMPTY_DOC_NUMBER)) {
            return new CreateDocumentEntry(info.getState().name(), info.getDocumentDefinition().getID(), info.getDocType());
        } else {
            return new CreateDocumentEntry(info.getState().name(), info.getDocumentDefinition().getID(), info.getDocType(), info.getDocNumber());
        }
    }

    public void toggleFavoriteAction() {
        NewDocumentDialog dialog = m_dialogRef.get();
        if (dialog != null) {
            toggleFavoriteActionCore(dialog);
        }
    }

    /**
     * Toggles membership in the favorites; only adding notifies the workflow manager, and the view
     * is refreshed in both cases.
     */
    private void toggleFavoriteActionCore(NewDocumentDialog dialog) {
        DocumentAndTemplateInformation selectedCreateDocData = dialog.getSelectedCreateDocumentData();
        if (selectedCreateDocData != null) {
            CreateDocumentEntry createDocEntry = createCreateDocumentEntry(selectedCreateDocData);
            if (m_CreateDocEntriesModel.containsFavoriteCreateDocumentEntry(createDocEntry)) {
                m_CreateDocEntriesModel.removeFavoriteCreateDocumentEntry(createDocEntry);
            } else {
                m_CreateDocEntriesModel.addFavoriteCreateDocumentEntry(createDocEntry);
                CreatableWorkflowManager.getInstance().creatableDocConfigFavored(selectedCreateDocData.getDocType(),
                        selectedCreateDocData.getDocNumber(), selectedCreateDocData.getState().name());
            }
            dialog.refreshView();
        }
    }

    /**
     * Records the entry as last used and reports the use to the workflow manager with the state
     * name as group.
     */
    public void addCreateDocumentEntryToHistory(DocumentAndTemplateInformation info) {
        m_CreateDocEntriesModel.addLastUsedCreateDocumentEntry(createCreateDocumentEntry(info));
        CreatableWorkflowManager.getInstance().creatableDocConfigUsed(info.getDocType(), info.getDocNumber(), info.getState().name());
    }

    /**
     * SERIAL lists merge definitions, TEMPLATE lists template definitions, and every other state
     * lists root definitions. The TreeMap keeps the result sorted by its label keys.
     */
    public Map<String, DocumentAndTemplateInformation> getDocumentTypesForGroup(CreatableDocConfigStates groupType) {
        Map<String, DocumentAndTemplateInformation> docTypeInfo = new TreeMap<String, DocumentAndTemplateInformation>();

        Collection<? extends IDocumentDefinition> docDefCollection;
        if (groupType.equals(CreatableDocConfigStates.SERIAL)) {
            docDefCollection = m_EDDModel.getMergeDocumentDefinitions();
        } else if (groupType.equals(CreatableDocConfigStates.TEMPLATE)) {
            docDefCollection = m_EDDModel.getTemplateDocumentDefinitions();
        } else {
            docDefCollection = m_EDDModel.getRootDocumentDefinitions();
        }

        for (IDocumentDefinition docDef : docDefCollection) {
            addDocTypeInformation(docDef, docTypeInfo, groupType);
        }

        return docTypeInfo;
    }

    /**
     * The LinkedHashMap keeps the order in which the model returns the history entries. Entries
     * whose doc type no longer resolves to a definition are skipped.
     */
    public Map<String, DocumentAndTemplateInformation> getHistoryDocumentTypesForGroup(CreatableDocConfigStates groupType) {
        LinkedHashMap<String, DocumentAndTemplateInformation> historyDocTypeInfos = new LinkedHashMap<String, DocumentAndTemplateInformation>();

        Set<CreateDocumentEntry> lastUsedCreateDocEntries = m_CreateDocEntriesModel.getLastUsedCreateDocumentEntries(groupType.name());
        for (CreateDocumentEntry lastUsedCreateDocEntry : lastUsedCreateDocEntries) {
            DocumentDefinition docDef = m_DocDefManager.getDocDefByDocType(lastUsedCreateDocEntry.getDocType());
            if (docDef != null) {
                if (lastUsedCreateDocEntry.getTemplateDocNumber() == null) {
                    addDocTypeInformation(docDef, historyDocTypeInfos, groupType);
                } else {
                    addTemplateDocInformation(lastUsedCreateDocEntry, docDef, historyDocTypeInfos, groupType);
                }
            }
        }

        return historyDocTypeInfos;
    }
    
    /**
     * Only types the session can create through the number ranges are added. When a label is
     * already taken, the existing entry is re-keyed and retitled as "label (ID)" and the new one
     * is added the same way; for example, two definitions labeled "Order" with IDs 7 and 9 become
     * "Order (7)" and "Order (9)".
     */
    private void addDocTypeInformation(IDocumentDefinition docDef, Map<String, DocumentAndTemplateInformation> docTypeInfos, CreatableDocConfigStates groupType) {
      if (m_NumberRangeUserModel.canCreateDoc(EDPSessionManager.getActiveSession(), docDef, null)) {
          DocumentAndTemplateInformation existingTypeInformation = docTypeInfos.remove(docDef.getLabel());
          if (existingTypeInformation != null) {
              // replace entries
              String strExistingUniqueLabel = getUniqueDocTypeLabel(existingTypeInformation.getDocumentDefinition());
              existingTypeInformation.setTitle(strExistingUniqueLabel);
              docTypeInfos.put(strExistingUniqueLabel, existingTypeInformation);

              String strNewUniqueLabel = getUniqueDocTypeLabel(docDef);
              docTypeInfos.put(strNewUniqueLabel, new DocumentAndTemplateInformation(docDef, strNewUniqueLabel, groupType));
          } else {
              docTypeInfos.put(docDef.getLabel(), new DocumentAndTemplateInformation(docDef, docDef.getLabel(), groupType));
          }
      }
    }

    /**
     * Templates are looked up under the doc type of the definition's template target, then matched
     * against the history entry's doc type and number. A match is keyed "type-number", for example
     * "QT-100". Nothing is added when templates failed to load or the definition has no target.
     */
    private void addTemplateDocInformation(CreateDocumentEntry createDocEntry, IDocumentDefinition docDef, Map<String, DocumentAndTemplateInformation> docTypeInfos,
               CreatableDocConfigStates groupType) {
       IDocumentDefinition targetDocDef = docDef.getTemplateTargetDocDef();
       if (m_allAvailableTemplates != null && targetDocDef != null) {
         Set<TemplateDescriptor> availableTemplates = m_allAvailableTemplates.get(targetDocDef.getDocType());
         if (availableTemplates != null) {
             for (TemplateDescriptor curTemplate : availableTemplates) {
                 String strDocType = createDocEntry.getDocType();
                 String strDocNum = createDocEntry.getTemplateDocNumber();
                 if (curTemplate.getDocType().equals(strDocType) && curTemplate.getDocNumber().equals(strDocNum)) {
                     docTypeInfos.put(strDocType + "-" + strDocNum, new DocumentAndTemplateInformation(docDef, curTemplate, groupType));
                 }
             }
         }
       }
    }

    /**
     * Suffixes the definition ID to the label, e.g. "Order (7)", to tell apart definitions that
     * share a label.
     */
    private String getUniqueDocTypeLabel(IDocumentDefinition docDef) {
        return docDef.getLabel() + " (" + docDef.getID() + ")";
    }

    public DocumentAndTemplateInformation getNewDocumentAndTemplateInfo(IDocumentDefinition docDef, String strTitle, CreatableDocConfigStates groupType) {
        return new DocumentAndTemplateInformation(docDef, strTitle, groupType);
    }

    /**
     * Returns an empty set when templates could not be loaded, which protects the core method from
     * a null map.
     */
    public SortedSet<DocumentAndTemplateInformation> getTemplatesForDocType(DocumentAndTemplateInformation docType) {
        SortedSet<DocumentAndTemplateInformation> templateInfos = new TreeSet<DocumentAndTemplateInformation>();
        if (m_allAvailableTemplates != null) {
            templateInfos.addAll(getTemplatesForDocTypeCore(docType));
        }
        return templateInfos;
    }

    /**
     * Each template stored under the entry's doc type is kept only if its own doc type resolves to
     * a definition and the number ranges allow creating from it. New entries use the template's
     * definition but inherit the state of the given entry, and sorting follows compareTo.
     */
    private SortedSet<DocumentAndTemplateInformation> getTemplatesForDocTypeCore(DocumentAndTemplateInformation docType) {
        SortedSet<DocumentAndTemplateInformation> templateInfos = new TreeSet<DocumentAndTemplateInformation>();
        IDocumentDefinition docDef = docType.getDocumentDefinition();
        Set<TemplateDescriptor> availableTemplates = m_allAvailableTemplates.get(docDef.getDocType());
        if (availableTemplates != null) {
            for (TemplateDescriptor curTemplate : availableTemplates) {
                IDocumentDefinition templateDocDef = m_DocDefManager.getDocDefByDocType(curTemplate.getDocType());
                if (templateDocDef != null && canCreateDocumentFromTemplate(templateDocDef, curTemplate.getDocNumber())) {
                    templateInfos.add(new DocumentAndTemplateInformation(templateDocDef, curTemplate, docType.getState()));
                }
            }
        }
        return templateInfos;
    }

    /**
     * Uses the same key as toggleFavoriteActionCore, so the result matches what toggling would
     * remove.
     */
    public boolean isFavoriteDocumentType(DocumentAndTemplateInformation info) {
        return m_CreateDocEntriesModel.containsFavoriteCreateDocumentEntry(createCreateDocumentEntry(info));
    }
}

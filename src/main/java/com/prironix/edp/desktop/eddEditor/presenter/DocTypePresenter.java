/*
 * Presenter behind a page that lists document definitions: it reads the selection and filter text
 * from the page's views, checks input, and creates, duplicates, renames, removes or derives
 * templates from definitions held by the doc-def manager. Each action that changes the model sets
 * the dirty flag, updates the definitions and their per-language dictionary terms, then resets the
 * ID list's input to this presenter and selects the affected row. The filter text in
 * m_strCurFilter limits which definitions count as visible for uniqueness checks and naming. The
 * constructor registers this presenter for model changes and dispose removes it; each change marks
 * the editor dirty and refreshes the page.
 */
package com.prironix.edp.desktop.eddEditor.presenter;

import com.prironix.edp.commons.common.IModelChangedListener;
import com.prironix.edp.commons.common.ModelChangeEvent;
import com.prironix.edp.commons.edd.definition.datatypes.NoValueDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DictionaryTerm;
import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionary;
import com.prironix.edp.commons.edd.definition.model.DocDefDictionaryManager;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.definition.model.ElementMeta;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.desktop.eddEditor.EDDEditorMessages;
import com.prironix.edp.desktop.model.EDDProvider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.ui.IEditorInput;

/**
 * Listens for model changes so the page is refreshed after edits made from outside this presenter.
 */
public class DocTypePresenter extends AbstractPresenter implements
    IModelChangedListener {
  /**
   * Case-insensitive ID filter; empty means every definition is visible. Only filterAction changes
   * it after construction.
   */
  private String m_strCurFilter = "";
  /**
   * Local names of the two fixed elements that generateTemplateTypeAction places first in each new
   * template root.
   */
  private static final String TEMPLATE_DOC_NUM_LOCAL_NAME = "Template-Id";
  private static final String TITLE_LOCAL_NAME = "Title";
  /**
   * Page that supplies the ID list viewer, the translations viewer, the filter text and the
   * dialogs used by the actions.
   */
  private final IDocTypePage m_DocTypePage;
  
  public DocTypePresenter(IEditorInput editorInput, IDocTypePage docTypePage){
    super(editorInput);
    m_DocTypePage = docTypePage;
    m_strCurFilter = "";
    // Registered under the key "any"; dispose removes it under the same key, so both keys must
    // stay equal.
    getModel().addModelChangedListener("any", this);
  }
  
  /**
   * Returns the first selected row, or the first row when nothing is selected. It can return null
   * when the table has no rows, so callers test instanceof DocumentDefinition, which also rejects
   * null.
   */
  public Object getActiveDocType() {
    TableViewer viewer = m_DocTypePage.getIDListViewer();
    IStructuredSelection selection =
          (IStructuredSelection) viewer.getSelection();
    Object activeDocType;
    if(selection.size() != 0) {
      activeDocType = selection.getFirstElement();
    } else {
      activeDocType = viewer.getElementAt(0);
    }
    return activeDocType;
  }
  
  /**
   * Returns an empty string when the active row is not a DocumentDefinition, including when the
   * table is empty.
   */
  public String getDocTypeID() {
    String strID = "";
    if(getActiveDocType() instanceof DocumentDefinition) {
      DocumentDefinition docDef = (DocumentDefinition) getActiveDocType();
      strID = docDef.getID();
    }
    return strID;
  }
  
  /**
   * Stores the page's current filter text, then refreshes the page so the list reflects the new
   * filter.
   */
  public void filterAction() {
    m_strCurFilter = m_DocTypePage.getFilterText();
    m_DocTypePage.refresh(false);
  }
  
  /**
   * Checks run in this order: ID already taken, ID blank, then root local name already used. The
   * first failure throws with the matching localized message, and nothing is added to the model in
   * any case.
   */
  public void checkValidDocDef(String strDocDefID, String strLocalName)
      throws IllegalArgumentException {
    DocumentDefinition docDef = getDocDef(strDocDefID);
    if(docDef != null) {
      throw new IllegalArgumentException(
          EDDEditorMessages.getInstance().getStaticText(
              "DocTypePresenter_errormessage_docdef_idalreadyexisting"));
    }
    // trim() makes whitespace-only IDs fail too, for example "   ".
    if(strDocDefID.trim().equals("")) {
      throw new IllegalArgumentException(
          EDDEditorMessages.getInstance().getStaticText(
              "DocTypePresenter_errormessage_docdef_idempty"));
    }
    // An empty local name skips the uniqueness test altogether.
    if(!strLocalName.equals("")
        && isLocalNameAlreadyExisting(strLocalName)) {
      throw new IllegalArgumentException(
          EDDEditorMessages.getInstance().getStaticText(
              "DocTypePresenter_errormessage_docdef_rootLocalNameAlreadyExisting"));        
    }
    new DocDefElement(EDDProvider.getInstance().getEDD(), strLocalName,
        new DocumentDefinition(EDDProvider.getInstance().getEDD(), strDocDefID),
        null);
  }

  /**
   * Only definitions that pass the current filter are compared. Each one is expected to have a
   * root element, since getDocRoot() is dereferenced without a check.
   */
  private boolean isLocalNameAlreadyExisting(String strLocalName) {
    List docDefs = getVisibleDocDefs();
    for(Iterator it = docDefs.iterator(); it.hasNext();) {
      DocumentDefinition documentDefinition = (DocumentDefinition) it.next();
      String strCurLocalName = documentDefinition.getDocRoot().getLocalName();
      if(strLocalName.equals(strCurLocalName)) {
        return true;
      }
    }
    return false;
  }
  
  
  /**
   * Duplication is offered only for a selected definition that is not itself a template.
   */
  public boolean isDuplicateEnabled() {
    Object objActiveDocType = getActiveDocType();
    boolean bDuplicateEnabled;
    if(objActiveDocType instanceof DocumentDefinition) {
      DocumentDefinition docDef = (DocumentDefinition) objActiveDocType;
      bDuplicateEnabled = !docDef.isTemplateDocDef();
    } else {
      bDuplicateEnabled = false;
    }
    return bDuplicateEnabled;
  }
  
  /**
   * Enabled only for a non-template definition for which the EDD holds no template definitions
   * yet. Once a template exists for that ID, the action turns off.
   */
  public boolean isGenerateTemplateActionEnabled() {
    Object objActiveDocType = getActiveDocType();
    boolean bGenerateTmplActionEnabled;
    if(objActiveDocType instanceof DocumentDefinition) {
      DocumentDefinition docDef = (DocumentDefinition) objActiveDocType;
      bGenerateTmplActionEnabled = 
          !docDef.isTemplateDocDef()
          && EDDProvider.getInstance().getEDD().getTemplateDocumentDefinitionsForType(
          docDef.getID()).isEmpty();
    } else {
      bGenerateTmplActionEnabled = false;
    }
    return bGenerateTmplActionEnabled;
  }
  
  /**
   * A null result from the page's dialog leaves the model untouched. Otherwise the new definition
   * gets a root element of the default no-value data type with no parent, is marked new and is
   * added to the manager.
   */
  public void createDocTypeAction() {
     DocTypeDataTransferObject newDocTypeData =
        m_DocTypePage.getNewDocTypeData(null);
     if(newDocTypeData != null) {
       setDirty(true);
       
       NoValueDataType dataType =
           getDocDefManager().getDefaultNoValueDataType();
       DocumentDefinition docDef = 
         new DocumentDefinition(EDDProvider.getInstance().getEDD(), newDocTypeData.getID());
       DocDefElement docRoot =
          new DocDefElement(EDDProvider.getInstance().getEDD(), dataType, newDocTypeData.getLocalName(),
                docDef, null);
       docDef.setDocRoot(docRoot);
       docDef.markAsNew();
       addDocDef(docDef);
       
       StructuredSelection selection = new StructuredSelection(docDef);
       // The input is reset first so the new definition is a row of the viewer before it is
       // selected.
       m_DocTypePage.getIDListViewer().setInput(this);
       m_DocTypePage.getIDListViewer().setSelection(selection);
     }
  }

  /**
   * Builds a copy under a free ID and root local name. It copies the root's settings, the
   * dictionary terms per language, help texts and the whole child tree, then adds and selects the
   * copy. Nothing happens unless the user confirms.
   */
  public void duplicateDocTypeAction() {
    Object activeDocType = getActiveDocType();
    if(activeDocType instanceof DocumentDefinition) {
      boolean bConfirmDuplicateDocType = m_DocTypePage.confirmDuplicateDocType();
      if(bConfirmDuplicateDocType) {
        setDirty(true);
        
        DocumentDefinition existingDocDef = (DocumentDefinition) activeDocType;
        DocDefElement existingDocRoot = existingDocDef.getDocRoot();
        // The new names are derived from the visible definitions only; see getNewLocalName and
        // getNewID for the suffix scheme.
        String strNewLocalName =
            getNewLocalName(existingDocRoot.getLocalName());
        String newID = getNewID(existingDocDef.getID());
        
        DocumentDefinition clonedDocDef = new DocumentDefinition(EDDProvider.getInstance().getEDD(), newID);
        clonedDocDef.markAsNew();
        DocDefElement clonedDocRoot =
          new DocDefElement(EDDProvider.getInstance().getEDD(), existingDocRoot.getDataType(),
                strNewLocalName, clonedDocDef, null);
        clonedDocRoot.setNamespacePrefix(
            existingDocRoot.getNamespacePrefix());
        clonedDocRoot.setVisibilityPredicateName(
            existingDocRoot.getVisibilityPredicateName(), false);
        clonedDocRoot.setCreatabilityPredicateName(
            existingDocRoot.getCreatabilityPredicateName(),false);
        clonedDocRoot.setValueEditabilityPredicateName(
            existingDocRoot.getValueEditabilityPredicateName(),false);
        clonedDocRoot.setDeletabilityPredicateName(
            existingDocRoot.getDeletabilityPredicateName(),false);
        clonedDocRoot.setExcerptMode(existingDocRoot.getExcerptMode());
        clonedDocRoot.setExcerptValue(existingDocRoot.isExcerptValue());
        clonedDocRoot.setDetailEditorID(existingDocRoot.getDetailEditorID());
        clonedDocRoot.setDefaultValue(existingDocRoot.getDefaultValue());
        clonedDocDef.setDocRoot(clonedDocRoot);
        
        // For each language, the definition's own denotation and description are copied only when
        // the manager returns a term for both the original and the copy.
        DocDefDictionaryManager dictManager = getDictMangager();
        Set langCodes = getLangCodes();
        for(Iterator it = langCodes.iterator(); it.hasNext();) {
          String strCurLangCode = (String) it.next();
          DictionaryTerm curExistingTerm =
             dictManager.getTerm(strCurLangCode, existingDocDef);
          if(curExistingTerm != null) {
            DictionaryTerm newTerm =
               dictManager.getTerm(strCurLangCode, clonedDocDef);
            if(newTerm != null) {
              newTerm.setDenotation(curExistingTerm.getDenotation());
              newTerm.setDescription(curExistingTerm.getDescription());
            }
          }
          // Pairs the original root with the copy's root. transferDocDefChildren runs later, so
          // the terms of copied children are handled there as each copy is made.
          createDefNodeTerms(dictManager, strCurLangCode, 
              existingDocDef.getDocRoot(), 
              clonedDocDef.getDocRoot());
        }
        
        DocDefElement rootDefinitionElement = existingDocDef.getDocRoot();
        cloneHelp(rootDefinitionElement,clonedDocRoot);
        
        // Recursively creates copies of all attributes, element metas, child elements and
        // references beneath the copied root.
        transferDocDefChildren(existingDocRoot, clonedDocRoot);
       
        // Added only after the copy is fully built, so the manager never holds a half-copied
        // definition.
        addDocDef(clonedDocDef);
        StructuredSelection selection = new StructuredSelection(clonedDocDef);
        TableViewer idListViewer = m_DocTypePage.getIDListViewer(); 
        idListViewer.setInput(this);
        idListViewer.setSelection(selection);
      }
    }
  }
  
  /**
   * Copies help text for each language code returned by getLangCodes; texts in any other language
   * are not carried over.
   */
  private void cloneHelp(DocDefElement original,DocDefElement cloned) {
    Set<String> langCodes = getLangCodes();
    for(Iterator<String> it = langCodes.iterator(); it.hasNext();) {
      String strLangCode = it.next();
      cloned.setHelpText(strLangCode, original.getHelpText(strLangCode));
    }
  }
  
  /**
   * Appends " (n)" to the original ID, counting n up from 1 until the result is not among the
   * visible IDs. For example, with "Invoice" and "Invoice (1)" visible, "Invoice" yields "Invoice
   * (2)". An ID that is not taken comes back unchanged.
   */
  private String getNewID(String strId) {
    String strNewId = strId;
    Set<String> ids = new TreeSet<String>();
    List docDefs = getVisibleDocDefs();
    for(Iterator<DocumentDefinition> it = docDefs.iterator(); it.hasNext();) {
      DocumentDefinition documentDefinition = it.next();
      String strOtherId = documentDefinition.getID();
      ids.add(strOtherId);
    }
    int iIncrement = 1;
    while(ids.contains(strNewId)) {
      strNewId = strId + " ("
          + iIncrement + ")";
      iIncrement++;
    }
    return strNewId;
  }
  
  /**
   * Same scheme as getNewID but the number is appended with no space: with "invoice" and
   * "invoice1" in use, "invoice" yields "invoice2".
   */
  private String getNewLocalName(String strLocalName) {
    String strNewLocalName = strLocalName;
    Set<String> localNames = new TreeSet<String>();
    List docDefs = getVisibleDocDefs();
    for(Iterator<DocumentDefinition> it = docDefs.iterator(); it.hasNext();) {
      DocumentDefinition documentDefinition = it.next();
      String strOtherLocalName = documentDefinition.getDocRoot().getLocalName();
      localNames.add(strOtherLocalName);
    }
    int iIncrement = 1;
    while(localNames.contains(strNewLocalName)) {
      strNewLocalName =
        strLocalName
        + iIncrement;
      iIncrement++;
    }
    return strNewLocalName;
  }
  
  /**
   * Walks both trees in step, pairing children by index, and copies denotation and description
   * wherever both nodes have a term in this language. A missing counterpart ends that branch. For
   * example, with three original children and two copied ones, the third is paired with null and
   * skipped.
   */
  private void createDefNodeTerms(DocDefDictionaryManager dictManager,
      String strLangCode, IEDDNode existingNode, IEDDNode clonedNode) {
    if(existingNode == null || clonedNode == null) {
      return;
    }
    DictionaryTerm existingTerm =
        dictManager.getTerm(strLangCode, existingNode);
    DictionaryTerm newTerm = dictManager.getTerm(strLangCode, clonedNode);
    if(existingTerm != null && newTerm != null) {
      newTerm.setDenotation(existingTerm.getDenotation());
      newTerm.setDescription(existingTerm.getDescription());
    }
    // Children of references are not visited, so terms below a reference are never copied.
    if(!(existingNode instanceof DocDefReference)) {
      List<? extends IEDDNode> existingChildren = existingNode.getChildren();    
      List<? extends IEDDNode> clonedChildren = clonedNode.getChildren();
      for(int i=0; i<existingChildren.size(); i++) {
        IEDDNode curExisting = existingChildren.get(i);
        IEDDNode curCloned = null;
        if(clonedChildren.size() > i) {
          curCloned = clonedChildren.get(i);
        }
        createDefNodeTerms(dictManager, strLangCode, curExisting, curCloned);
      }
    }
 }
      
  /**
   * After confirmation, removes the definition's own terms in each language, then those of its
   * root and all descendants, then the definition itself, and reloads the list. It does not call
   * canRemoveDocType; callers are expected to check that first.
   */
  public void removeDocTypeAction() {
    Object activeDocType = getActiveDocType();
    if(activeDocType instanceof DocumentDefinition) {
      boolean bConfirmRemoveDocType = m_DocTypePage.confirmRemoveDocType();
      if(bConfirmRemoveDocType) {
        setDirty(true);
        
        DocumentDefinition docDef = (DocumentDefinition) activeDocType;
        DocDefDictionaryManager dictManager = getDictMangager();
        Set langCodes = getLangCodes();
        for(Iterator it = langCodes.iterator(); it.hasNext();) {
          String strLangCode = (String) it.next();
          DictionaryTerm term = dictManager.getTerm(strLangCode, docDef);
          if(term != null) {
            DocDefDictionary dict = dictManager.getDictionary(strLangCode);
            // The dictionary key is rebuilt from the term's attributes, so the term is removed
            // under the same key it is stored by.
            dict.removeTerm(DictionaryTerm.getDictKey(term.getAttribs()));
          }
        }
        removeDictionaryTermFromDocRoot(dictManager, 
            docDef.getDocRoot());
        getDocDefManager().removeDocDef(docDef);
        TableViewer idListViewer = m_DocTypePage.getIDListViewer();
        idListViewer.setInput(this);
        // getElementAt(0) is null when no definitions remain, so nothing is selected then.
        if(idListViewer.getElementAt(0) != null) {
          // Selecting through the SWT table does not fire selection events, unlike setSelection on
          // the viewer.
          idListViewer.getTable().select(0);
        }
      }
    }
  }
  
  /**
   * Derives a new template definition from the active one. Its root gets, in this order, a
   * "Template-Id" element, a "Title" element and a template reference to the source ID. The dialog
   * receives the source definition; a null result cancels without changes.
   */
  public void generateTemplateTypeAction() {
    Object activeDocType = getActiveDocType();
    if(activeDocType instanceof DocumentDefinition) {
      EDDModel edd = EDDProvider.getInstance().getEDD();
      DocumentDefinition srcDocDef = (DocumentDefinition) activeDocType;
      DocTypeDataTransferObject newDocTypeData =
        m_DocTypePage.getNewDocTypeData(srcDocDef);
      if(newDocTypeData != null) {
        setDirty(true);
        NoValueDataType dataType = 
            getDocDefManager().getDefaultNoValueDataType();
        DocumentDefinition docDef = new DocumentDefinition(edd,
            newDocTypeData.getID());
        DocDefElement docRoot =
          new DocDefElement(edd, dataType, newDocTypeData.getLocalName(),
                docDef, null);
        docDef.setDocRoot(docRoot);
        // The helper builds the element with docRoot as parent but does not attach it, so addChild
        // here is what places it in the tree.
        docRoot.addChild(getNewDocNumElement(edd, docRoot, TEMPLATE_DOC_NUM_LOCAL_NAME));
        docRoot.addChild(getNewTitleElement(edd, docRoot, TITLE_LOCAL_NAME));
        docRoot.addChild(new DocDefTemplateReference(edd, srcDocDef.getID(), 
            docDef, docRoot));
        docDef.markAsNew();
        addDocDef(docDef);
        
        StructuredSelection selection = new StructuredSelection(docDef);
        m_DocTypePage.getIDListViewer().setInput(this);
        m_DocTypePage.getIDListViewer().setSelection(selection);
      }
    }
  }
  
  /**
   * Renames the active definition to the ID typed on the page. Blank IDs and IDs held by another
   * definition throw IllegalArgumentException before any change is made. Keeping the same ID is
   * allowed, and then only the reference pass and setID run, with no effective change.
   */
  public void setDocTypeIDAction(){
    Object activeDocType = getActiveDocType();
    if(activeDocType instanceof DocumentDefinition) {
      DocumentDefinition docDef = (DocumentDefinition) activeDocType;
      String strOldID = docDef.getID();
      String strNewID = m_DocTypePage.getNewDocTypeID();
      if(strNewID.trim().equals("")) {
        throw new IllegalArgumentException(
            EDDEditorMessages.getInstance().getStaticText(
            "DocTypePresenter_errormessage_docdef_idempty"));        
      }
      if(getDocDef(strNewID) != null
          && !strOldID.equals(strNewID)) {
        throw new IllegalArgumentException(
            EDDEditorMessages.getInstance().getStaticText(
                "DocTypePresenter_errormessage_docdef_idalreadyexisting"));
      }
      // Terms are moved only on a real rename. For each language, the definition's term is rebuilt
      // under the new ID and the terms of every descendant are re-keyed through setChildTerm.
      if(!strOldID.equals(strNewID)) {
        DocDefDictionaryManager dictManager = getDictMangager();
        Set langCodes = getLangCodes();
        for(Iterator it = langCodes.iterator(); it.hasNext();) {
          String strLangCode = (String) it.next();
          DictionaryTerm docDefTerm = dictManager.getTerm(strLangCode, docDef);
          if(docDefTerm != null) {
            DocDefDictionary dict = dictManager.getDictionary(strLangCode);
            // The rebuilt term carries only the "document" attribute plus the old denotation and
            // description; any other attributes of the old term are not copied.
            DictionaryTerm newDocDefTerm = new DictionaryTerm();
            newDocDefTerm.addAttrib("document", strNewID);
            newDocDefTerm.setDenotation(docDefTerm.getDenotation());
            newDocDefTerm.setDescription(docDefTerm.getDescription());
            dict.addTerm(DictionaryTerm.getDictKey(newDocDefTerm.getAttribs()), 
                newDocDefTerm);
            dict.removeTerm(DictionaryTerm.getDictKey(docDefTerm.getAttribs()));
          }
          List<AbstractDocDefNode> children = getChildren(docDef.getDocRoot());
          for(Iterator<AbstractDocDefNode> itChilds = children.iterator(); itChilds.hasNext();) {
            AbstractDocDefNode childNode = itChilds.next();
            setChildTerm(dictManager, strLangCode, strOldID, strNewID,
                childNode);
          }
        }
      }
      // All definitions, whatever the current ID filter, have their references rewritten from the
      // old ID to the new one.
      for(DocumentDefinition currentDocDef: getDocDefManager().getDocDefs()) {
        DocDefElement element = currentDocDef.getDocRoot();
        setDocRefIDs(element, strOldID, strNewID);
      }      
      // The ID is changed only after terms and references are rewritten, because those steps look
      // up and compare the old ID.
      docDef.setID(strNewID);
      m_DocTypePage.getIDListViewer().setInput(this);
    }
  }
  
  /**
   * Must be called when the page closes; otherwise the model keeps a reference to this presenter
   * and keeps sending it change events.
   */
  public void dispose() {
    getModel().removeModelChangedListener("any", this);
  }

  @Override
  public void filterBy(String strLangCode, String strUsage) {
    // After the base class applies the language and usage filter, the translations table is
    // refreshed so it shows the new filter.
    super.filterBy(strLangCode, strUsage);
    m_DocTypePage.getTranslationsViewer().refresh();
  }

  @Override
  public void modelChanged(ModelChangeEvent evt) {
    // Every model change, whatever its kind, marks the editor dirty and refreshes the page without
    // the full refresh mode.
    setDirty(true);
    m_DocTypePage.refresh(false);
  }

  /**
   * Keeps a definition when its upper-cased ID contains the upper-cased filter. For example,
   * filter "inv" keeps "Invoice" and drops "Order". An empty filter keeps all definitions, in the
   * manager's order.
   */
  protected List<DocumentDefinition> getVisibleDocDefs() {
    List<DocumentDefinition> docDefs = new ArrayList<DocumentDefinition>();
    for(DocumentDefinition docDef: getDocDefManager().getDocDefs()) {
      if(!m_strCurFilter.isEmpty()) {
        if(!docDef.getID().toUpperCase()
            .contains(m_strCurFilter.toUpperCase())) {
          continue;
        }
      }
      docDefs.add(docDef);
    }
    return docDefs;
  }

  /**
   * Searches the manager, not the filtered list, so hidden definitions also count as taken IDs;
   * callers treat a null result as a free ID.
   */
  private DocumentDefinition getDocDef(String strID) {
    return getDocDefManager().getDocDef(strID);
  }
  
  /**
   * The argument must be a DocumentDefinition; anything else fails the cast with a
   * ClassCastException.
   */
  private void addDocDef(Object docDef) {
    DocumentDefinition newDocDef = (DocumentDefinition) docDef;
    getDocDefManager().addDocDef(newDocDef);
  }
  
  /**
   * Removes the root's own term in each language, then hands its children to
   * removeDictionaryTermFromChildren for the rest of the tree.
   */
  private void removeDictionaryTermFromDocRoot(DocDefDictionaryManager dictManager,
          DocDefElement root) {
    Set langCodes = getLangCodes();
    for(Iterator it = langCodes.iterator(); it.hasNext();) {
      String strLangCode = (String) it.next();
      DictionaryTerm term = dictManager.getTerm(strLangCode, root);
      if(term != null) {
        DocDefDictionary dict = dictManager.getDictionary(strLangCode);
        dict.removeTerm(DictionaryTerm.getDictKey(term.getAttribs()));
      }
    }
    if(root.hasChildren()) {
      removeDictionaryTermFromChildren(dictManager, getChildren(root));
    }
  }

  /**
   * Every child's term is removed in each language, but the walk descends only into elements.
   * Attributes and references lose their own terms and have no children visited.
   */
  private void removeDictionaryTermFromChildren(DocDefDictionaryManager dictManager,
      List<AbstractDocDefNode> children) {
    for(Iterator<AbstractDocDefNode> it = children.iterator(); it.hasNext();) {
      AbstractDocDefNode child = it.next();
      Set langCodes = getLangCodes();
      for(Iterator itLangCodes = langCodes.iterator(); itLangCodes.hasNext();) {
        String strLangCode = (String) itLangCodes.next();
        DictionaryTerm term = dictManager.getTerm(strLangCode, child);
        if(term != null) {
          DocDefDictionary dict = dictManager.getDictionary(strLangCode);
          dict.removeTerm(DictionaryTerm.getDictKey(term.getAttribs()));
        }
      }
      if(child instanceof DocDefElement) {
        DocDefElement childElement = (DocDefElement) child;
        if(childElement.hasChildren()) {
          removeDictionaryTermFromChildren(dictManager, getChildren(childElement));
        }
      }
    }
  }

  /**
   * Copies the children of currentElement under element, which belongs to the copy. Children are
   * grouped and added in this order: attributes, then child elements (each copied recursively),
   * then references. The copy's child order can therefore differ from the original's when kinds
   * were interleaved. Element metas are copied between the attributes and the elements.
   */
  private void transferDocDefChildren(DocDefElement currentElement,
      DocDefElement element) {
    // Copies are created in the target element's definition, so they belong to the copy and not to
    // the original.
    DocumentDefinition docDef =
        (DocumentDefinition) element.getDocumentDefinition();
    List<AbstractDocDefNode> children = getChildren(currentElement);
    List<DocDefElement> childElements = new Vector<DocDefElement>();
    List<DocDefAttribute> childAttribs = new Vector<DocDefAttribute>();
    List<DocDefReference> childDocRefs = new Vector<DocDefReference>();
    for(AbstractDocDefNode node: children) {
      if(node instanceof DocDefElement) {
        DocDefElement childElement = (DocDefElement) node;
        childElements.add(childElement);
      } else if(node instanceof DocDefAttribute) {
        DocDefAttribute childAttrib = (DocDefAttribute) node;
        childAttribs.add(childAttrib);
      } else if(node instanceof DocDefReference) {
        DocDefReference childDocRef = (DocDefReference) node;
        childDocRefs.add(childDocRef);
      }
    }
    for(DocDefAttribute currentAttrib: childAttribs){
      DocDefAttribute attrib =
          new DocDefAttribute(EDDProvider.getInstance().getEDD(), currentAttrib.getDataType(), 
              currentAttrib.getLocalName(), docDef, element);
      attrib.setMin(currentAttrib.getMin());
      attrib.setMax(currentAttrib.getMax());
      attrib.setNamespacePrefix(currentAttrib.getNamespacePrefix());
      attrib.setUseInTitle(currentAttrib.isUsedInTitle());
      attrib.setUseInSummary(currentAttrib.isUsedInSummary());
      attrib.setUseInOutline(currentAttrib.isUsedInOutline());
      attrib.setVisibilityPredicateName(
          currentAttrib.getVisibilityPredicateName(),false);
      attrib.setCreatabilityPredicateName(
          currentAttrib.getCreatabilityPredicateName(),false);
      attrib.setValueEditabilityPredicateName(
          currentAttrib.getValueEditabilityPredicateName(),false);
      attrib.setDeletabilityPredicateName(
          currentAttrib.getDeletabilityPredicateName(),false);
      attrib.setExcerptMode(currentAttrib.getExcerptMode());
      attrib.setExcerptValue(currentAttrib.isExcerptValue());
      Set attribLangCodes = getLangCodes();
      for(Iterator itLangCodes = attribLangCodes.iterator(); itLangCodes.hasNext();) {
        String strCurLangCode = (String) itLangCodes.next();
        // The attribute's terms are copied before it is attached; createDefNodeTerms pairs the two
        // attributes directly.
        createDefNodeTerms(getDictMangager(), strCurLangCode,
            currentAttrib, attrib);
      }
      element.addChild(attrib);
    }
    for(ElementMeta currentElementMeta: currentElement.getElementMetas()){
      ElementMeta elementMeta = 
        new ElementMeta(currentElementMeta.getKey(), currentElementMeta.getValue());
      element.addElementMeta(elementMeta);
    }        
    // The elements list is empty when there are no children, so this check only skips an empty
    // loop.
    if(currentElement.hasChildren()) {
      for(DocDefElement currentChildElement: childElements){
        DocDefElement childElement =
            new DocDefElement(EDDProvider.getInstance().getEDD(), currentChildElement.getDataType(), 
                currentChildElement.getLocalName(), docDef, element);
        childElement.setMin(currentChildElement.getMin());
        childElement.setMax(currentChildElement.getMax());
        // Only the first allowed level is carried over to the copy
        Vector<Integer> levels = new Vector<Integer>();
        // An empty list of allowed levels gives level 0. For example, [2, 3] becomes [2] and []
        // becomes [0].
        int iAllowedLevel = 0;
        List<Integer> currentLevels = currentChildElement.getAllowedLevels(); 
        if(currentLevels.size() > 0) {
          iAllowedLevel = currentLevels.get(0);            
        }
        levels.add(iAllowedLevel);
        childElement.setAllowedLevels(levels);
        childElement.setNamespacePrefix(currentChildElement.getNamespacePrefix());
        childElement.setFlow(currentChildElement.getFlow());
        childElement.setDefaultValue(currentChildElement.getDefaultValue());
        childElement.setUseInTitle(currentChildElement.isUsedInTitle());
        childElement.setUseInSummary(currentChildElement.isUsedInSummary());
        childElement.setUseInOutline(currentChildElement.isUsedInOutline());
        childElement.setVisibilityPredicateName(
            currentChildElement.getVisibilityPredicateName(),false);
        childElement.setCreatabilityPredicateName(
            currentChildElement.getCreatabilityPredicateName(),false);
        childElement.setValueEditabilityPredicateName(
            currentChildElement.getValueEditabilityPredicateName(),false);
        childElement.setDeletabilityPredicateName(
            currentChildElement.getDeletabilityPredicateName(),false);
        childElement.setExcerptMode(currentChildElement.getExcerptMode());
        childElement.setExcerptValue(currentChildElement.isExcerptValue());
        childElement.setDetailEditorID(currentChildElement.getDetailEditorID());
        Set langCodes = getLangCodes();
        for(Iterator itLangCodes = langCodes.iterator(); itLangCodes.hasNext();) {
          String strCurLangCode = (String) itLangCodes.next();
          // Terms are copied before this element's own children exist. The recursive call below
          // then copies their terms as each child is created.
          createDefNodeTerms(getDictMangager(), strCurLangCode,
              currentChildElement, childElement);
        }        
        cloneHelp(currentChildElement, childElement);
        element.addChild(childElement);
        // Recursion follows the depth of the original tree; each level repeats the same grouping
        // and copying.
        transferDocDefChildren(currentChildElement, childElement);
      }
    }
    // References keep their target ID, min, max and maxLevels; no terms or help texts are copied
    // for them.
    for(DocDefReference currentChildDocRef: childDocRefs){
      DocDefReference childDocRef =
          new DocDefReference(EDDProvider.getInstance().getEDD(), currentChildDocRef.getID(), docDef, element);
      childDocRef.setMin(currentChildDocRef.getMin());
      childDocRef.setMax(currentChildDocRef.getMax());
      childDocRef.setMaxLevels(currentChildDocRef.getMaxLevels());
      element.addChild(childDocRef);
    }
  }

  private void setChildTerm(DocDefDictionaryManager dictManager,
      String strLangCode, String strOldID, String strNewID, AbstractDocDefNode childNode) {
    // References keep their terms as they are. Descent continues below a node that has no term in
    // this language, so deeper terms under it are still re-keyed.
    if(!(childNode instanceof DocDefReference)) {
      // The term is re-keyed with the attributes "documentid", "localname" and, when not null,
      // "namespaceprefix", keeping denotation and description. The old key is removed before the
      // new one is added.
      DictionaryTerm childNodeTerm = dictManager.getTerm(strLangCode, childNode);
      if(childNodeTerm != null) {
        DocDefDictionary dict = dictManager.getDictionary(strLangCode);
        DictionaryTerm newChildNodeTerm = new DictionaryTerm();
        newChildNodeTerm.addAttrib("documentid", strNewID);
        newChildNodeTerm.addAttrib("localname", childNode.getLocalName());
        String strNamespacePrefix = childNode.getNamespacePrefix();
        if(strNamespacePrefix != null) {
          newChildNodeTerm.addAttrib("namespaceprefix", strNamespacePrefix);
        }
        newChildNodeTerm.setDenotation(childNodeTerm.getDenotation());
        newChildNodeTerm.setDescription(childNodeTerm.getDescription());
        dict.removeTerm(DictionaryTerm.getDictKey(childNodeTerm.getAttribs()));
        dict.addTerm(DictionaryTerm.getDictKey(newChildNodeTerm.getAttribs()), 
            newChildNodeTerm);        
      }
      if(childNode instanceof DocDefElement) {
        DocDefElement childElement = (DocDefElement) childNode;
        List<AbstractDocDefNode> children = getChildren(childElement);
        for(Iterator<AbstractDocDefNode> itChilds = children.iterator(); itChilds.hasNext();) {
          AbstractDocDefNode curChildNode = itChilds.next();
          setChildTerm(dictManager, strLangCode, strOldID, strNewID,
              curChildNode);
        }
      }
    }
  }

  /**
   * Rewrites every reference whose ID equals strOldID anywhere under element. References are
   * collected at each level while elements with children are searched recursively. For example,
   * with old "A" and new "B", a reference to "A" becomes "B" and a reference to "C" stays as it
   * is.
   */
  private void setDocRefIDs(DocDefElement element, String strOldID,
      String strNewID) {
    List<AbstractDocDefNode> children = getChildren(element);
    List<DocDefReference> childDocRefs = new Vector<DocDefReference>();
    for(AbstractDocDefNode node: children) {
      if(node instanceof DocDefReference) {
        DocDefReference childDocRef = (DocDefReference) node;
        childDocRefs.add(childDocRef);
      } else  if(node instanceof DocDefElement) {
        DocDefElement childElement = (DocDefElement) node;
        if(childElement.hasChildren()) {
          setDocRefIDs(childElement, strOldID, strNewID);
        }
      }
    }
    for(DocDefReference childDocRef: childDocRefs){
      if(childDocRef.getID().equals(strOldID)) {
        childDocRef.setID(strNewID);
      }
    }
  }

  /**
   * Returns a new list holding the element's children cast to AbstractDocDefNode, so callers can
   * loop over it while the tree itself changes. A child of any other type fails the cast.
   */
  private List<AbstractDocDefNode> getChildren(DocDefElement element) {
    List<AbstractDocDefNode> children = new Vector<AbstractDocDefNode>();
    List<? extends IEDDNode> elementChildren = element.getChildren();
    for(IEDDNode node : elementChildren){
      AbstractDocDefNode child = (AbstractDocDefNode) node;
      children.add(child);
    }
    return children;
  }

  /**
   * Builds an element of the default document-number data type that must occur exactly once (min
   * and max are 1). It is linked to parent but not added to it.
   */
  private DocDefElement getNewDocNumElement(EDDModel edd,
        DocDefElement parent, String strLocalName) {
    DocDefElement docNumElement = new DocDefElement(edd,
          edd.getDocDefManager().getDefaultDocnumDataType(),
          strLocalName,
          (DocumentDefinition) parent.getDocumentDefinition(),
          parent);
    docNumElement.setMin(1);
    docNumElement.setMax(1);
    return docNumElement;
  }
 
  /**
   * Check if the document type can be removed. A document type can not be removed
   * if one of the document types references it.
   *  
   * @return returns true if the document type can be removed 
   */
  public boolean canRemoveDocType(){
    boolean bCanRemoveDocType = true;
    Object activeDocType = getActiveDocType();
    if(activeDocType instanceof DocumentDefinition) {
      for(DocumentDefinition docDef: getDocDefManager().getDocDefs()) {
        // All definitions are checked, whatever the current filter, so a reference from a
        // filtered-out definition blocks removal too. With no active definition, the result is
        // true.
        if (docDef.isDocTypeReferenced(((DocumentDefinition)activeDocType).getID())){
          bCanRemoveDocType = false;
          break;
        }
      }
    }
    return bCanRemoveDocType;
  }
  
    /**
     * Builds an element of the default text data type that must occur exactly once and is marked
     * for use in the title. It is linked to parent but not added to it.
     */
    private DocDefElement getNewTitleElement(EDDModel edd,
              DocDefElement parent, String strLocalName) {
      DocDefElement titleElement = new DocDefElement(edd,
          edd.getDocDefManager().getDefaultTextDataType(),
          strLocalName,
            (DocumentDefinition) parent.getDocumentDefinition(),
            parent);
      titleElement.setMin(1);
      titleElement.setMax(1);
      titleElement.setUseInTitle(true);
      return titleElement;
    }

}

/*
 * Holds a document as a tree of IEDNode objects built from a document definition, and manages its
 * title, origin, lock, version, permissions, validation, auto-numbering, attachment bookkeeping,
 * text search and the adoption of nodes from other trees. The constructor builds the root, and for
 * new documents a docnum node, inside a mass operation. Changes reported through notifyChange
 * revalidate the tree and inform listeners only while the mass-operation counter is zero. Since
 * endMassOperation decrements that counter, sorts the root's children and calls notifyChange,
 * start and end calls must be paired. The restriction flags are cached by
 * initRestrictionInformation and read by isVisible, isEditable and isDeletable, so they stay false
 * until it runs.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.commons.sys.utils.Pair;
import com.prironix.commons.sys.utils.TimeUtils;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorTestResult;
import com.prironix.edp.commons.edd.common.IEDPService;
import com.prironix.edp.commons.edd.definition.datatypes.AbstractDataType;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.AbstractDocDefNode;
import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocDefReference;
import com.prironix.edp.commons.edd.definition.model.DocDefTemplateReference;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;
import com.prironix.edp.commons.edd.drafts.DraftInfo;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.numberranges.INumberRangeCache;
import com.prironix.edp.commons.search.ClientIndexInfo;
import com.prironix.edp.commons.search.IndexPolicy;
import com.prironix.edp.commons.system.FileTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public abstract class AbstractEDPDocument implements IEDPDocument {

    /**
     * Sentinel held in m_iDocumentVersion until setDocumentVersion stores a real number;
     * getUniqueFilename leaves out the version tag while it holds, and isOldVersion treats every
     * other value as an old version.
     */
    public static final int UNKNOWN_DOC_VERSION = -1;

    private static final Logger LOGGER = LogManager.getLogger(AbstractEDPDocument.class);
    /**
     * Placed only between non-empty title parts; for example, parts "A", "" and "B" give "A, B".
     */
    private static final String TITLE_PART_SEPERATOR = ", ";
    /**
     * Static, so one sequence is shared by every document instance; it advances only when a
     * document first needs a fallback title.
     */
    protected static int s_iUntitledDocumentCounter = 0;
    /**
     * A weak reference, so this document does not keep the EDD model reachable; getParentEDD
     * returns null once the model has been collected.
     */
    private final WeakReference<EDDModel> m_ParentEDD;
    protected IDocumentDefinition m_MyDocumentDefinition;
    protected IEDNode m_Root;
    protected IErrorInfo m_Errors;
    protected DocumentOrigin m_DocOrigin;
    protected DraftInfo m_DraftInfo;
    /**
     * Computed once on first need and then reused, so the number in an untitled document's title
     * stays stable across calls.
     */
    protected String m_strFallbackTitle;
	//Indicates if the Document satisfies its EDD-side visibility restrictions.
    protected boolean m_bSatisfiesVisibilityRestrictions = false;
	//Indicates if the Document satisfies EDD-side editability restrictions.
    protected boolean m_bSatisfiesEditabilityRestrictions = false;
	//Indicates if the Document satisfies EDD-side deletability restrictions.
    protected boolean m_bSatisfiesDeletabilityRestrictions = false;
	//Indicates if the Document satisfies number range restrictions.
    protected boolean m_bHasEditabilityNumberRangePrivilege;
    /**
     * True between startCreatingPhase and endCreatingPhase.
     */
    protected boolean m_bCreatingPhase;
    /**
     * Nesting depth of mass operations; while it is above zero, notifyChange skips validation and
     * listener calls.
     */
    protected int m_iMassOperationRunning;
    protected Vector<IDocumentListener> m_DocumentListeners;
    /**
     * Cleared at the start of every validate run, so it holds only media nodes added since the
     * last validation.
     */
    protected List<IEDNode> m_CachedMediaNodes;
    /**
     * Lazily built by getAllVisibleElements; only notifyChange(IEDNode) resets it to null, the
     * no-argument variant does not.
     */
    protected List<IEDNode> m_CachedVisibleElements = null;
    /**
     * Starts as lsNew, which hasLock treats the same as holding the lock.
     */
    private LockStatus m_LockStatus = LockStatus.lsNew;
    /**
     * Only meaningful under lsForeignLock; setLockStatus clears it for every other status.
     */
    private String m_strLockOwner = null;
    private String m_strClientID;
    private int m_iDocumentVersion;
    /**
     * Files registered through addOpenedAttachment; the getter hands out a copy.
     */
    private final List<File> m_CreatedAttachmentFiles;
    /**
     * Attachments opened for editing, keyed by their node; hasEditedAttachments reports whether
     * any exist.
     */
    private final Map<IEDNode, FileHashContainer> m_CreatedAttachmentFilesEditMode;

    /**
     * The definition and origin must be assigned before initDocument, which reads both. Errors,
     * listeners and the media cache must exist before it too, because its endMassOperation runs
     * notifyChange and validate. The version field is set afterwards, so during that first
     * validation it still holds the int default 0.
     */
    public AbstractEDPDocument(EDDModel parentEDD, IDocumentDefinition myDocumentDefinition, DocumentOrigin docOrigin, boolean bCreateDocNumElementIfNecessary) {
        m_ParentEDD = new WeakReference<>(parentEDD);
        m_MyDocumentDefinition = myDocumentDefinition;
        m_Errors = new ErrorInfo();
        m_DocOrigin = docOrigin;

        m_strFallbackTitle = null;
        m_DraftInfo = null;

        m_bCreatingPhase = false;
        m_iMassOperationRunning = 0;
        m_DocumentListeners = new Vector<>();

        m_CachedMediaNodes = new ArrayList<>();

        // Builds the initial tree; any validation and listener call happen here, inside the
        // constructor.
        initDocument(bCreateDocNumElementIfNecessary);

        m_iDocumentVersion = UNKNOWN_DOC_VERSION;

        m_CreatedAttachmentFiles = new ArrayList<>();
        m_CreatedAttachmentFilesEditMode = new HashMap<>();
    }

    @Override
    public void initRestrictionInformation() {
        if (m_Root != null) {
            //Initialize Document restrictions
            //Indicates if the Document satisfies its EDD-side visibility restrictions
            m_bSatisfiesVisibilityRestrictions = ((AbstractDocNode) m_Root).satisfiesVisibilityRestrictions();
            //Indicates if the Document satisfies EDD-side editability restrictions
            m_bSatisfiesEditabilityRestrictions = ((AbstractDocNode) m_Root).satisfiesValueEditabilityRestrictions();
			//Indicates if the Document satisfies EDD-side deletability restrictions
            m_bSatisfiesDeletabilityRestrictions = ((AbstractDocNode) m_Root).satisfiesDeletabilityRestrictions();
            //Indicates if the Document satisfies number range restrictions.
            m_bHasEditabilityNumberRangePrivilege = hasNumberRangePrivilegeToEdit();
        }
    }

    @Override
    public void handleOnDirty(IEDNode changedNode) {
        // Gives every node, the root included and added last, the chance to react to the changed
        // node. It needs a non-null root.
        List<IEDNode> allNodes = m_Root.internalGetDescendants();
        allNodes.add(m_Root);
        Iterator<IEDNode> iterator = allNodes.iterator();
        while (iterator.hasNext()) {
            IEDNode node = iterator.next();
            node.handleOnDirty(changedNode);
        }
    }

    @Override
    public void setDocOrigin(DocumentOrigin docOrig) {
        m_DocOrigin = docOrig;
    }

    private void initDocument(boolean bCreateDocNumElementIfNecessary) {
        // The mass operation keeps node creation from validating node by node; endMassOperation
        // then sorts and validates once. A docnum node is only added when requested, when the
        // definition has one, and when the document is new.
        startMassOperation();
        m_Root = m_MyDocumentDefinition.getDocRoot().createEDNode(null, this);
        if (bCreateDocNumElementIfNecessary) {
            IEDDNode docnumNode = m_MyDocumentDefinition.getDocnumNode();
            if (docnumNode != null && m_DocOrigin == DocumentOrigin.doNew) {
                docnumNode.createEDNode(m_Root, this);
            }
        }
        endMassOperation();
    }

    /**
     * Can return null once the weakly held model is gone.
     */
    protected EDDModel getParentEDD() {
        return m_ParentEDD.get();
    }

    @Override
    public String getFullTitle() {
        return getTitleCore().toString();
    }

    @Override
    public String getTitle() {
        StringBuilder sbTitle = getTitleCore();
        if (sbTitle.length() > 100) {
            sbTitle.setLength(100);
        }
        return sbTitle.toString();
    }

    /**
     * Tries three sources in turn. First the non-empty title-element values joined by the
     * separator. If there are no title elements, the label plus the docnum is used, so label
     * "Order" and docnum "42" give "Order 42". Last comes the fallback "label_counter". If title
     * elements exist but are all empty, the docnum step is skipped and the fallback is used.
     */
    private StringBuilder getTitleCore() {
        StringBuilder sbTitle = new StringBuilder();
        List<IEDNode> titleElements = getTitleElements(getRoot());
        if (titleElements.size() > 0) {
            String strTitlePartSeparator = "";
            for (IEDNode titleElement : titleElements) {
                String strTitlePart = titleElement.getValue();
                if (strTitlePart != null && (!strTitlePart.isEmpty())) {
                    sbTitle.append(strTitlePartSeparator);
                    sbTitle.append(strTitlePart);
                    strTitlePartSeparator = TITLE_PART_SEPERATOR;
                }
            }
        } else {
            String strDN = getDocNumber();
            if (strDN.length() > 0) {
                sbTitle = new StringBuilder(m_MyDocumentDefinition.getLabel() + " " + strDN);
            }
        }

        if (sbTitle.length() < 1) {
            // The first fallback takes the current counter value; with label "Order" and counter 3
            // it is "Order_3", and the counter moves on to 4 for the next untitled document.
            if (m_strFallbackTitle == null) {
                m_strFallbackTitle = m_MyDocumentDefinition.getLabel() + "_" + s_iUntitledDocumentCounter;
                s_iUntitledDocumentCounter++;
            }
            sbTitle = new StringBuilder(m_strFallbackTitle);
        }
        return sbTitle;
    }

    private List<IEDNode> getTitleElements(IEDNode node) {
        return m_Root.getTitleElements();
    }

    @Override
    public IEDNode getRoot() {
        return m_Root;
    }

    /**
     * Each of the four origin predicates compares m_DocOrigin, set in the constructor or by
     * setDocOrigin, against one constant.
     */
    @Override
    public boolean hasNewOrigin() {
        if (m_DocOrigin == DocumentOrigin.doNew) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasOtherOrigin() {
        if (m_DocOrigin == DocumentOrigin.doOther) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasDatabaseOrigin() {
        if (m_DocOrigin == DocumentOrigin.doDatabase) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasDraftOrigin() {
        if (m_DocOrigin == DocumentOrigin.doDraft) {
            return true;
        }
        return false;
    }

    @Override
    public void deleteDraft() {
        if (m_DraftInfo != null) {
            m_DraftInfo.delete();
        }
        m_DraftInfo = null;
    }

    @Override
    public boolean createEDPInfoFiles() {
        boolean bRes = true;

        List<IEDNode> attachmentNodes = getAttachmentElements();
        for (int i = 0; i < attachmentNodes.size(); i++) {
            IEDNode currentNode = attachmentNodes.get(i);

            if (currentNode.hasAttachment()) {
                String strOrigFilename = currentNode.getMediaMeta().getOriginalFilename();

                File originalFile = new File(strOrigFilename);
                if (originalFile.isFile()) {
                    String strInfoFilename = getEDPInfoFilename(strOrigFilename);
                    try {
                        File newFile = new File(strInfoFilename);
                        // createNewFile returns false when the file already exists, so an existing
                        // sidecar is never overwritten, and that case counts as a failure.
                        boolean bCreated = newFile.createNewFile();
                        if (bCreated) {
                            writeEDPInfoFileContent(newFile, currentNode);
                        } else {
                            bRes = false;
                        }
                    } catch (Exception e) {
                        // Any exception from creating or writing the sidecar is logged and turns
                        // the overall result false.
                        LOGGER.error("Error creating EDPInfoFile (" + strInfoFilename + ")");
                        bRes = false;
                    }
                }
            }
        }
        return bRes;
    }

    private void writeEDPInfoFileContent(File fInfoFile, IEDNode attachmentNode) throws IOException {
        // Stores three properties: the document type, the document number and the node's value as
        // media id. Try-with-resources closes the stream on every path, and an IOException reaches
        // the catch in createEDPInfoFiles.
        try (OutputStream out = new FileOutputStream(fInfoFile)) {
            Properties props = new Properties();
            DTDN dtdn = getDocTypeDocNumber();
            String strMediaID = attachmentNode.getValue();
            props.setProperty("doctype", dtdn.getDocType());
            props.setProperty("docnum", dtdn.getDocNumber());
            props.setProperty("mediaid", strMediaID);
            props.store(out, null);
        }
    }

    /**
     * The three satisfies methods return the cached flags, which are all false until
     * initRestrictionInformation has run.
     */
    @Override
    public boolean satisfiesEDDVisibilityRestrictions() {
        return m_bSatisfiesVisibilityRestrictions;
    }

    @Override
    public boolean satisfiesEDDEditabilityRestrictions() {
        return m_bSatisfiesEditabilityRestrictions;
    }

    @Override
    public boolean satisfiesEDDDeletabilityRestrictions() {
        return m_bSatisfiesDeletabilityRestrictions;
    }

    @Override
    public boolean isVisible() {
        AbstractSessionInfo session = ((DocumentDefinition)m_MyDocumentDefinition).getParentEDD().getEdpService().getActiveSession();
        if (!session.hasPrivilege("system.dm.read.document")) {
            return false;
        }
        if (!satisfiesEDDVisibilityRestrictions()) {
            return false;
        }
        return true;
    }

    @Override
    public boolean isEditable() {
        AbstractSessionInfo session = ((DocumentDefinition)m_MyDocumentDefinition).getParentEDD().getEdpService().getActiveSession();
        if (!session.hasPrivilege("system.dm.edit.document")) {
            return false;
        }
        if (!satisfiesEDDEditabilityRestrictions()) {
            return false;
        }
        if (!hasEditabilityNumberRangePrivilege()) {
            return false;
        }
        if (isOldVersion()) {
            return false;
        }
        return hasLock();
    }

    @Override
    public boolean isDeletable() {
        return satisfiesEDDDeletabilityRestrictions();
    }

    @Override
    public boolean canBeExported() {
        return isVisible();
    }

    @Override
    public boolean isOldVersion() {
        if (m_iDocumentVersion != -1) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasLock() {
        if (m_LockStatus != LockStatus.lsNew
                && m_LockStatus != LockStatus.lsMyLock) {
            return false;
        }
        return true;
    }

    @Override
    public boolean hasEditabilityNumberRangePrivilege() {
        if (!m_bHasEditabilityNumberRangePrivilege
                && (m_DocOrigin == DocumentOrigin.doDatabase || m_DocOrigin == DocumentOrigin.doDraft)) {
            return false;
        }
        return true;
    }

    @Override
    public void addDocumentListener(IDocumentListener listener) {
        m_DocumentListeners.add(listener);
    }

    @Override
    public void removeDocumentListener(IDocumentListener listener) {
        m_DocumentListeners.remove(listener);
    }

    /**
     * Drops the visible-element cache even during a mass operation, so the next read rebuilds it.
     * Outside mass operations it revalidates and then calls each listener with the changed node.
     * The validation result is not returned; it stays readable through getErrors and isValid.
     */
    public void notifyChange(IEDNode changedNode) {
        m_CachedVisibleElements = null;
        if (!isMassOperationRunning()) {
            validate();
            for (int i = 0; i < m_DocumentListeners.size(); i++) {
                m_DocumentListeners.get(i).documentChanged(changedNode);
            }
        }
    }

    /**
     * Unlike the node variant, this leaves the visible-element cache alone; endMassOperation uses
     * this variant.
     */
    public void notifyChange() {
        if (!isMassOperationRunning()) {
            validate();
            for (int i = 0; i < m_DocumentListeners.size(); i++) {
                m_DocumentListeners.get(i).documentChanged();
            }
        }
    }

    @Override
    public boolean isInCreatingPhase() {
        return m_bCreatingPhase;
    }

    /**
     * Also opens a mass operation, so endCreatingPhase must follow to turn notifications back on.
     */
    public void startCreatingPhase() {
        startMassOperation();
        m_bCreatingPhase = true;
    }

    public void endCreatingPhase() {
        // The flag is cleared before endMassOperation, so validation and listeners run by it
        // already see the creating phase as over.
        m_bCreatingPhase = false;
        endMassOperation();
    }

    @Override
    public void startMassOperation() {
        // Calls nest: two starts need two ends before notifications resume.
        m_iMassOperationRunning++;
    }

    @Override
    public void endMassOperation() {
        if (m_iMassOperationRunning > 0) {
            m_iMassOperationRunning--;
        } else {
            LOGGER.error("Dekrement des Counters unter 0 nicht erlaubt!");
        }
        if (m_Root != null) {
            ((AbstractDocNode) m_Root).sortChildren();
        }
        notifyChange();
    }

    @Override
    public boolean isMassOperationRunning() {
        if (m_iMassOperationRunning > 0) {
            return true;
        }
        return false;
    }

    @Override
    public void addCachedMediaNode(IEDNode node) {
        m_CachedMediaNodes.add(node);
    }

    @Override
    public void prepareForSave() {
        setEmptyTemplateElementValues(getRoot(), false);
    }

    /**
     * Once a template reference is reached, its whole subtree is handled in template mode. For
     * example, an empty template reference that can have a value, and an empty value-capable child
     * under it, both become "#", while nodes outside any template are left untouched. The method
     * calls isEmpty on getValue, so values must be non-null.
     */
    private void setEmptyTemplateElementValues(IEDNode node, boolean bTemplateSubtree) {
        if (bTemplateSubtree || node.isTemplateReference()) {
            if (node.getValue().isEmpty() && node.canHaveValue()) {
                node.internalSetValue("#");
            }
            for (IEDNode curChild : node.internalGetChildElements()) {
                setEmptyTemplateElementValues(curChild, true);
            }
        } else {
            for (IEDNode curChild : node.internalGetChildElements()) {
                setEmptyTemplateElementValues(curChild, false);
            }
        }
    }

    @Override
    public boolean fillAutonumberedElements() throws Exception {
        boolean bRes = true;
        List<IEDNode> autonumbereds = getAutonumbereds();
        for (int i = 0; i < autonumbereds.size(); i++) {
            IEDNode currentNode = autonumbereds.get(i);
            if (currentNode.needsAutoNumber()) {
                String strAutoValue = getAutonumberValue(currentNode, currentNode.isDocnum());
                if (strAutoValue.length() > 0) {
                    currentNode.internalSetValue(strAutoValue);
                } else {
                    bRes = false;
                }
            }
        }
        return bRes;
    }

    @Override
    public boolean forceAutonumberRequest() throws Exception {
        boolean bRes = true;
        List<IEDNode> autonumbereds = getAutonumbereds();
        for (int i = 0; i < autonumbereds.size(); i++) {
            IEDNode currentNode = autonumbereds.get(i);
            String strAutoValue = getAutonumberValue(currentNode, currentNode.isDocnum());
            if (strAutoValue.length() > 0) {
                currentNode.internalSetValue(strAutoValue);
            } else {
                bRes = false;
            }
        }
        return bRes;
    }

    /**
     * The "#" placeholder is returned without asking the service. bDocNum is passed to the service
     * so it can tell docnum requests from other ones.
     */
    private String getAutonumberValue(IEDNode node, boolean bDocNum) throws Exception {
        //Perform the generation only if the Number Range reference is not located in a template portion!
        if (node.isTemplateReferenceDescendant()) {
            return "#";
        }
        return node.getDefinition().getEdpService().requestNewNumber(this, node, bDocNum);
    }

    @Override
    public boolean createAndFillDocnumElement() throws Exception {
        IEDNode docnumNode = getDocNumberElement();

        if (docnumNode != null && docnumNode.hasValue()) {
            return true;
        }

        String strAutoValue;
        if (docnumNode == null) {
            docnumNode = m_MyDocumentDefinition.getDocnumNode().createEDNode(m_Root, this);
            strAutoValue = docnumNode.getDefinition().getEdpService().requestNewNumber(this, docnumNode, true);
            docnumNode.internalSetValue(strAutoValue);
            return !strAutoValue.isBlank();
        } else {
            strAutoValue = docnumNode.getDefinition().getEdpService().requestNewNumber(this, docnumNode, true);
            docnumNode.internalSetValue(strAutoValue);
            return !strAutoValue.isBlank();
        }
    }

    @Override
    public boolean fillPrimaryIdentifierElements() throws Exception {
        boolean bFillPrimaryIdentifierElements = true;
        List<IEDNode> primaryIdentifiers = getPrimaryIdentifiers();
        for (IEDNode primaryIdentifier : primaryIdentifiers) {
            if (primaryIdentifier.getValue().isEmpty()) {
                AbstractDocDefNode docDefNode = (AbstractDocDefNode) primaryIdentifier.getDefinition();
                EntityIdentifierDataType dataType = (EntityIdentifierDataType) docDefNode.getDataType();
                EntityIdentifierNodeData nodeData = new EntityIdentifierNodeData(primaryIdentifier, dataType);
                boolean bFillPrimaryIdentifier = primaryIdentifier.getDefinition().getEdpService().fillPrimaryIdentifier(nodeData);

                if (!bFillPrimaryIdentifier) {
                    bFillPrimaryIdentifierElements = false;
                }
            }
        }
        return bFillPrimaryIdentifierElements;
    }

    @Override
    public IEDNode createFirstAttachmentElement() {
        IEDNode createdNode = null;

        startMassOperation();

        List<IEDNode> attachmentNodes = getAttachmentElements();
        if (attachmentNodes.size() > 0) {
            createdNode = attachmentNodes.get(0);
        } else {
            Vector<IEDDNode> attachmentDefs = m_MyDocumentDefinition.getAttachmentDefs();
            if (attachmentDefs.size() > 0) {
                IEDDNode mergeAttachmentDef = attachmentDefs.get(0);
                Vector<IEDDNode> path = mergeAttachmentDef.getAbsolutePath();
                // After the reversal, index 0 is treated as the root definition, which m_Root
                // already stands for; each later entry creates a new node under the one before it.
                // For example, a reversed path of root, media and attachment creates media under
                // the root and attachment under media. Unlike getParentNode, existing intermediate
                // nodes are not reused.
                Collections.reverse(path);

                IEDNode currentElement = m_Root;
                for (int i = 1; i < path.size(); i++) {
                    IEDDNode currentDef = path.get(i);
                    currentElement = currentDef.createEDNode(currentElement, this);
                }
                createdNode = currentElement;
            }
        }

        endMassOperation();
        return createdNode;
    }

    @Override
    public IEDNode createTemplateReferenceElement() {
        DocDefTemplateReference refDef = getTemplateReferenceDefinition();
        if (refDef == null) {
            return null;
        }
        return refDef.createEDNode(getRoot(), this);
    }

    private DocDefTemplateReference getTemplateReferenceDefinition() {
        for (IEDDNode childDef : getRoot().getChildDefinitions()) {
            if (childDef instanceof DocDefTemplateReference) {
                return (DocDefTemplateReference) childDef;
            }
        }
        return null;
    }

    /**
     * Uses the root's local name, or "" when there is no root.
     */
    private String getDocType() {
        String strDocType = "";
        if (m_Root != null) {
            strDocType = m_Root.getLocalName();
        }
        return strDocType;
    }

    /**
     * Returns "" when no docnum element exists.
     */
    private String getDocNumber() {
        String strDocNumber = "";
        IEDNode docNumElement = getDocNumberElement();
        if (docNumElement != null) {
            strDocNumber = docNumElement.getValue();
        }
        return strDocNumber;
    }

    @Override
    public IEDNode getDocNumberElement() {
        List<IEDNode> docnumNodes = getRoot().getChildrenByDef(m_MyDocumentDefinition.getDocnumNode());
        if (!docnumNodes.isEmpty()) {
            return docnumNodes.get(0);
        } else {
            for (IEDNode curNode : getRoot().internalGetChildElements()) {
                if (IDocumentDefinition.isFallbackDocnumDef(curNode.getDefinition())) {
                    return curNode;
                }
            }
        }
        return null;
    }

    @Override
    public DTDN getDocTypeDocNumber() {
        return new DTDN(getDocType(), getDocNumber());
    }

    @Override
    public DocInfo getDocInfo() {
        return new DocInfo(getDocType(), getDocNumber(), getTitle());
    }

    @Override
    public String getRootDID() {
        String strRes = "";
        if (getRoot() != null) {
            List<IEDNode> childs = getRoot().internalGetChildElements();
            for (IEDNode curNode : childs) {
                if (curNode.getQName().equalsIgnoreCase("did")) {
                    strRes = curNode.getValue();
                    break;
                }
            }
        }
        return strRes;
    }

    @Override
    public IErrorInfo getErrors() {
        return m_Errors;
    }

    @Override
    public boolean isValid() {
        return (!m_Errors.preventsSaving());
    }

    @Override
    public boolean forceValidation() {
        return validate();
    }

    /**
     * Resets the media cache and the errors, works out the merged index results, and then
     * validates the whole tree with them. The root's errors are copied into the document's errors
     * only when the tree is invalid. A missing root counts as valid.
     */
    private boolean validate() {
        m_CachedMediaNodes.clear();
        m_Errors.clearErrors();
        if (getRoot() == null) {
            return true;
        }

        Map<String, Boolean> controlledIndexValidationResults = performControlledIndexValidation();

        boolean bValid = getRoot().validate(controlledIndexValidationResults);
        if (!bValid) {
            getErrors().addErrors(getRoot().getErrors());
        }
        return bValid;
    }

    /**
     * Server results form the base, and a client-side false overrides them. For example, key K
     * with server true and client false ends up false, while a client true never overrides a
     * server false. Keys only the client saw as true are not added.
     */
    private Map<String, Boolean> performControlledIndexValidation() {
        Map<String, Boolean> serverValRes = performServerSideControlledIndexValidation();
        Map<String, Boolean> clientValRes = performClientSideControlledIndexValidation();

        for (Map.Entry<String, Boolean> curClientEntry : clientValRes.entrySet()) {
            if ((!curClientEntry.getValue())) {
                serverValRes.put(curClientEntry.getKey(), false);
            }
        }

        return serverValRes;
    }

    /**
     * Skips the service call when no node needs server-side checks. Results are keyed by each
     * DescriptorTestResult's unique identifier, the same key the client-side check builds.
     */
    private Map<String, Boolean> performServerSideControlledIndexValidation() {
        Map<String, Boolean> res = new HashMap<>();
        DocumentDefinition myDocDef = (DocumentDefinition) m_MyDocumentDefinition;
        IEDPService edpService = myDocDef.getParentEDD().getEdpService();
        Set<Pair<String, String>> idxDescPairs = getIndexDescriptorPairsForServerValidation();

        if (idxDescPairs.isEmpty()) {
            return res;
        }

        List<DescriptorTestResult> validationRes = edpService.validateIndexValues(idxDescPairs, myDocDef.getDocType(), getDocNumber());
        for (DescriptorTestResult curValRes : validationRes) {
            res.put(curValRes.getUniqueIdentifier(), curValRes.isValid());
        }
        return res;
    }

    private Set<Pair<String, String>> getIndexDescriptorPairsForServerValidation() {
        // A set, so identical index and value pairs are sent only once.
        Set<Pair<String, String>> res = new HashSet<>();
        addIndexDescriptorPairsForServerValidationCore(getRoot(), res);
        return res;
    }

    /**
     * Walks the whole tree depth-first and collects the index and value of each node that itself
     * requires server-side validation.
     */
    private void addIndexDescriptorPairsForServerValidationCore(IEDNode node, Set<Pair<String, String>> pairs) {
        if (node.requiresServerSideValidation()) {
            pairs.add(new Pair<>(node.getIndex(), node.getValue()));
        }

        for (IEDNode curChild : node.internalGetChildElements()) {
            addIndexDescriptorPairsForServerValidationCore(curChild, pairs);
        }
    }

    /**
     * Gathers the keys of the session indices with a unique policy, then checks the tree for
     * values repeated within this document.
     */
    private Map<String, Boolean> performClientSideControlledIndexValidation() {
        Map<String, Boolean> clientValRes = new HashMap<>();
        Set<String> uniqueIndexKeys = new HashSet<>();
        List<ClientIndexInfo> indices = getParentEDD().getEdpService().getActiveSession().getIndices();
        for (ClientIndexInfo curIdx : indices) {
            if (curIdx.getIndexPolicy() == IndexPolicy.isUnique) {
                uniqueIndexKeys.add(curIdx.getKey());
            }
        }
        performClientSideUniqueIndexValidationCore(getRoot(), clientValRes, uniqueIndexKeys);
        return clientValRes;
    }

    /**
     * The first node with a given index and value records true, and each later one sets false. For
     * example, two nodes with index "X" and value "5" share one identifier, which ends up false.
     * Nodes without an index are skipped, and here the definition, not the node, decides whether
     * the check applies.
     */
    private void performClientSideUniqueIndexValidationCore(IEDNode node, Map<String, Boolean> clientValRes, Set<String> uniqueIndexKeys) {
        if (node.getDefinition().requiresServerSideValidation()
                && node.getIndex() != null
                && uniqueIndexKeys.contains(node.getIndex())) {
            String strUniqueIdentifier = DescriptorTestResult.getUniqueIdentifier(node.getIndex(), node.getValue());
            Boolean boolRes = clientValRes.get(strUniqueIdentifier);
            if (boolRes == null) {
                clientValRes.put(strUniqueIdentifier, true);
            } else {
                clientValRes.put(strUniqueIdentifier, false);
            }
        }

        for (IEDNode curChild : node.internalGetChildElements()) {
            performClientSideUniqueIndexValidationCore(curChild, clientValRes, uniqueIndexKeys);
        }
    }

    @Override
    public void removeEmptyElements() {
        startMassOperation();
        getRoot().removeEmptyChildren();
        endMassOperation();
    }

    @Override
    public void createEmptyElements(IEDNode parent) {
        List<? extends IEDDNode> childDefs = parent.getChildDefinitions();

        startMassOperation();
        for (int i = 0; i < childDefs.size(); i++) {
            IEDDNode currentDef = childDefs.get(i);
            if (parent.isAbleToContainMoreChildrenOfType(currentDef, 1)) {
                currentDef.createEDNode(parent, this);
            }
        }
        endMassOperation();
    }

    /**
     * Finds or builds the ancestor chain first. For an attribute definition an existing attribute
     * of that definition is returned instead of a second one; any other definition always gets a
     * new node.
     */
    public IEDNode createNode(IEDDNode def) {
        IEDNode parentNode = getParentNode(def);

        if (def instanceof DocDefAttribute) {
            List<IEDNode> childsOfSameType = parentNode.getChildrenByDef(def);
            if (!childsOfSameType.isEmpty()) {
                return childsOfSameType.get(0);
            }
        }

        return def.createEDNode(parentNode, this);
    }

    /**
     * With a leaf-first path of leaf, b, a and root, removing the first entry and reversing gives
     * root, a and b. Index 0 is then skipped as the root, a is found or created under the root, b
     * is found or created under a, and b is returned. Existing nodes are reused by taking the
     * first child of that definition.
     */
    private IEDNode getParentNode(IEDDNode def) {
        Vector<IEDDNode> path = def.getAbsolutePath();
        path.remove(0);
        Collections.reverse(path);

        IEDNode currentElement = m_Root;
        for (int i = 1; i < path.size(); i++) {
            IEDDNode currentDef = path.get(i);
            if (currentElement.countChildsOfType(currentDef, true) == 0) {
                currentElement = currentDef.createEDNode(currentElement, this);
            } else {
                currentElement = currentElement.getChildrenByDef(currentDef).get(0);
            }
        }
        return currentElement;
    }

    private List<IEDNode> getAutonumbereds() {
        return getRoot().getAutonumbereds();
    }

    @Override
    public List<IEDNode> getAttachmentElements() {
        return getRoot().getAttachmentElements();
    }

    @Override
    public List<IEDNode> getCachedAttachmentElements() {
        // Returns a copy, so callers cannot change the cached list.
        return new ArrayList<>(m_CachedMediaNodes);
    }

    @Override
    public List<IEDNode> getAllElements() {
        List<IEDNode> allNodes = getRoot().internalGetDescendants();
        allNodes.add(0, getRoot());
        return allNodes;
    }

    @Override
    public List<IEDNode> getAllVisibleElements() {
        if (m_CachedVisibleElements == null) {
            if (getRoot().isVisible()) {
                m_CachedVisibleElements = getRoot().getVisibleDescendants();
                m_CachedVisibleElements.add(0, getRoot());
            } else {
                m_CachedVisibleElements = new Vector<>();
            }
        }
        return m_CachedVisibleElements;
    }

    @Override
    public List<IEDNode> getPrimaryIdentifiers() {
        return getRoot().getPrimaryIdentifiers();
    }

    @Override
    public IEDNode getDocnumElementByValue(String strOriginalDocnumber) {
        IEDNode result = null;

        List<IEDNode> docNums = getRoot().getDocnums();
        for (int i = 0; i < docNums.size(); i++) {
            IEDNode currentNode = docNums.get(i);
            if (currentNode.getValue().compareToIgnoreCase(strOriginalDocnumber) == 0) {
                result = currentNode;
                break;
            }
        }
        return result;
    }

    @Override
    public void addAttachment(String strID, String strURL) {
        List<IEDNode> attachmentEles = getAttachmentElements();
        IEDNode node = null;
        for (int i = 0; i < attachmentEles.size(); i++) {
            if (attachmentEles.get(i).getValue().compareTo(strID) == 0) {
                node = attachmentEles.get(i);
                break;
            }
        }
        try {
            if (node != null) {
                URL url = new URL(strURL);
                node.setAttachment(url);
            }

        } catch (MalformedURLException e) {
            //Invalid URL, nothing to do
        }
    }

    /**
     * Always follows the last child downwards, which reaches the last node in document order; the
     * backward wrap-around search starts there. Gives null when there is no root.
     */
    private IEDNode getLastNode() {
        IEDNode node = m_Root;
        if (node != null) {
            while (node.internalHasChildren()) {
                List<IEDNode> children = node.internalGetChildElements();
                node = children.get(children.size() - 1);
            }
        }
        return node;
    }

    @Override
    public List<IEDNode> getNodes(INodeFilter filter) {
        List<IEDNode> matchingNodes = new Vector<>();
        if (m_Root != null) {
            if (filter.acceptsNode(m_Root)) {
                matchingNodes.add(m_Root);
            }
            matchingNodes.addAll(m_Root.internalGetDescendants(filter));
        }
        return matchingNodes;
    }

    @Override
    public IEDNode findNextNode(IEDNode curNode, Pattern p, boolean bSearchForward, boolean bWrapSearch, int iScope) {
        IEDNode nextNode = null;

        if (curNode == null) {
            return null;
        }

        if (bSearchForward) {
            FindResult res = findNextNodeInSubTree(curNode, p, null, null, true, false, iScope);
            if (res == null && bWrapSearch) {
                res = findNextNodeInSubTree(m_Root, p, null, curNode, true, true, iScope);
            }
            if (res != null) {
                nextNode = res.getFoundNode();
            }
        } else {
            FindResult res = findPreviousNodeInSubTree(curNode, p, null, null, true, false, false, iScope);
            if (res == null && bWrapSearch) {
                res = findPreviousNodeInSubTree(getLastNode(), p, null, curNode, true, true, false, iScope);
            }
            if (res != null) {
                nextNode = res.getFoundNode();
            }
        }

        return nextNode;
    }

    /**
     * Searches in document order: the subtree root if requested, then the children, then upward
     * through the parent. A lastCheckedNode makes only the children after it count, which skips
     * the subtree just searched and its earlier siblings. The parent's own test is off because it
     * comes before its children in document order. Because the match test comes before the end
     * test, a wrapped search can return the start node itself.
     */
    private FindResult findNextNodeInSubTree(IEDNode subTreeRoot, Pattern p, IEDNode lastCheckedNode, IEDNode endNode, boolean bVisitAncestors, boolean bCheckRoot, int iScope) {
        if (bCheckRoot && nodeMatchesPattern(subTreeRoot, p, iScope)) {
            return new FindResult(subTreeRoot);
        }

        if (subTreeRoot == endNode) {
            return new FindResult(null);
        }
        List<IEDNode> children = subTreeRoot.internalGetChildElements();
        boolean bVisitNodes = (lastCheckedNode == null);
        for (IEDNode curNode : children) {
            if (bVisitNodes) {
                // Descents pass false for climbing, so only the original call walks up through the
                // ancestors.
                FindResult findRes = findNextNodeInSubTree(curNode, p, null, endNode, false, true, iScope);
                if (findRes != null) {
                    return findRes;
                }
            }
            if (lastCheckedNode != null && lastCheckedNode == curNode) {
                bVisitNodes = true;
            }
        }
        if (bVisitAncestors) {
            IEDNode parent = subTreeRoot.getParent();
            if (parent != null) {
                FindResult findRes = findNextNodeInSubTree(parent, p, subTreeRoot, endNode, true, false, iScope);
                if (findRes != null) {
                    return findRes;
                }
            }
        }
        return null;
    }

    /**
     * Searches in reverse document order: children from last to first, each child's subtree before
     * the child itself, and the subtree root last. When climbing, the subtree just searched
     * becomes lastCheckedNode. As the loop runs backwards, only the siblings before it are
     * visited, and the parent itself is tested afterwards. The first call from findNextNode turns
     * off both the node's own test and its children, since the children follow it in document
     * order.
     */
    private FindResult findPreviousNodeInSubTree(IEDNode subTreeRoot, Pattern p, IEDNode lastCheckedNode, IEDNode endNode, boolean bVisitAncestors, boolean bCheckRoot, boolean bCheckChildren, int iScope) {
        if (bCheckChildren) {
            List<IEDNode> children = subTreeRoot.internalGetChildElements();
            boolean bVisitNodes = (lastCheckedNode == null);
            for (int i = children.size() - 1; i >= 0; i--) {
                IEDNode curNode = children.get(i);
                if (bVisitNodes) {
                    FindResult findRes = findPreviousNodeInSubTree(curNode, p, null, endNode, false, true, true, iScope);
                    if (findRes != null) {
                        return findRes;
                    }
                }
                if (lastCheckedNode != null && lastCheckedNode == curNode) {
                    bVisitNodes = true;
                }
            }
        }

        if (bCheckRoot && nodeMatchesPattern(subTreeRoot, p, iScope)) {
            return new FindResult(subTreeRoot);
        }

        if (subTreeRoot == endNode) {
            return new FindResult(null);
        }

        if (bVisitAncestors) {
            IEDNode parent = subTreeRoot.getParent();
            if (parent != null) {
                FindResult findRes = findPreviousNodeInSubTree(parent, p, subTreeRoot, endNode, true, true, true, iScope);
                if (findRes != null) {
                    return findRes;
                }
            }
        }
        return null;
    }

    /**
     * Invisible nodes never match, whatever the pattern; iScope is handed on to the node's own
     * matching.
     */
    private boolean nodeMatchesPattern(IEDNode node, Pattern p, int iScope) {
        if (!node.isVisible()) {
            return false;
        }
        return node.matchesPattern(p, iScope);
    }

    @Override
    public boolean adoptNode(IEDNode sourceNode, IEDNode targetNode, PasteStrategy pasteStrategy, boolean bClearIdentifiingValues) {
        if (bClearIdentifiingValues) {
            dropIdentifingValues(sourceNode);
        }
        switch (pasteStrategy) {
            case AS_CHILD -> {
                if (targetNode.isAbleToContainMoreChildrenOfType(sourceNode.getDefinition(), 0)) {
                    sourceNode.changeDocTo(this);
                    sourceNode.changeParentTo(targetNode);
                    targetNode.addChild(sourceNode);
                } else {
                    return false;
                }
            }
            case AFTER_TARGET -> {
                sourceNode.changeDocTo(this);
                IEDNode parentNode = targetNode.getParent();
                sourceNode.changeParentTo(parentNode);
                if (parentNode != null) {
                    parentNode.addChild(sourceNode, (parentNode.internalGetChildElements().indexOf(targetNode) + 1));
                } else {
                    return false;
                }
            }
            case BEFORE_TARGET -> {
                sourceNode.changeDocTo(this);
                IEDNode parentNode = targetNode.getParent();
                sourceNode.changeParentTo(parentNode);
                if (parentNode != null) {
                    parentNode.addChild(sourceNode, (parentNode.internalGetChildElements().indexOf(targetNode)));
                } else {
                    return false;
                }
            }
            case REPLACE -> {
                startMassOperation();
                sourceNode.changeDocTo(this);
                sourceNode.changeParentTo(targetNode.getParent());
                replaceNode(sourceNode, targetNode);
                endMassOperation();
            }
        }
        return true;
    }

    @Override
    public void adoptTemplateChild(IEDNode nodeToAdopt, IEDNode targetParent) {
        nodeToAdopt.changeDocTo(this);
        nodeToAdopt.changeParentTo(targetParent);
        targetParent.addChild(nodeToAdopt);

        resetEmptyTemplateValues(nodeToAdopt);
    }

    private void resetEmptyTemplateValues(IEDNode node) {
        if (node.getValue().equals("#")) {
            node.internalSetValue("");
        }
        for (IEDNode curChild : node.internalGetChildElements()) {
            resetEmptyTemplateValues(curChild);
        }
    }

    @Override
    public void adoptAsTemplateChild(IEDNode nodeToAdopt, IEDNode targetParent) {
        nodeToAdopt.changeDocTo(this);
        nodeToAdopt.changeParentTo(targetParent);
        targetParent.addChild(nodeToAdopt);

        resetAutonumberedValues(nodeToAdopt);
    }

    private void resetAutonumberedValues(IEDNode node) {
        if (node.isAutonumbered()) {
            node.internalSetValue("#");
        }
        List<IEDNode> autoNumDescendants = node.getAutonumbereds();
        for (IEDNode curAutoNumNode : autoNumDescendants) {
            curAutoNumNode.internalSetValue("#");
        }
    }

    /**
     * For example, a target with children A and B and a source with child C ends with only C and
     * the source's value. The target node keeps its place in the tree.
     */
    private void replaceNode(IEDNode sourceNode, IEDNode targetNode) {
        deleteAllChildrenFromNode(targetNode);
        transferChildren(sourceNode, targetNode);
        targetNode.internalSetValue(sourceNode.getValue());
    }

    private void transferChildren(IEDNode sourceNode, IEDNode targetNode) {
        List<IEDNode> children = sourceNode.internalGetChildElements();
        for (IEDNode curChild : children) {
            targetNode.addChild(curChild);
        }
    }

    private void deleteAllChildrenFromNode(IEDNode node) {
        // The loop runs over a copy, so removing children cannot disturb the iteration.
        List<IEDNode> children = new ArrayList<>(node.internalGetChildElements());
        for (IEDNode curChild : children) {
            node.removeChild(curChild);
        }
    }

    /**
     * Clears docnum and primary-identifier values throughout the subtree. Under a primary
     * identifier, the edp-prefixed children "ns", "curie" and "label" are removed rather than
     * visited; all other children are visited recursively. A copy of the child list is iterated
     * because of those removals.
     */
    private void dropIdentifingValues(IEDNode node) {
        if (node.isDocnum() || node.isPrimaryIdentifier()) {
            node.internalSetValue("");
        }
        List<IEDNode> workingCopy = new ArrayList<>(node.internalGetChildElements());
        for (Iterator<IEDNode> childNodeIterator = workingCopy.iterator(); childNodeIterator.hasNext();) {
            IEDNode childNode = childNodeIterator.next();
            if (node.isPrimaryIdentifier()
                    && childNode.getNamespacePrefix() != null
                    && childNode.getNamespacePrefix().equals("edp")
                    && (childNode.getLocalName().equals("ns") || childNode.getLocalName().equals("curie") || childNode.getLocalName().equals("label"))) {
                node.removeChild(childNode);
            } else {
                dropIdentifingValues(childNode);
            }
        }
    }

    @Override
    public String getUniqueFilename() {
        String strFilename = "";

        String strDocType = getDocType();
        int iDocumentVersion = getDocumentVersion();
        String strDocNum = getDocNumber();

        if (strDocNum == null || strDocNum.length() == 0) {
            strDocNum = "missingdocnum";
        }

        if (iDocumentVersion != UNKNOWN_DOC_VERSION) {
            strFilename = strDocType + strDocNum + "(v" + iDocumentVersion + ")_" + TimeUtils.serializeToExtendedISO8601UTC(new Date());
        } else {
            strFilename = strDocType + strDocNum + "_" + TimeUtils.serializeToExtendedISO8601UTC(new Date());
        }

        strFilename = FileTools.getNormalizedFileName(strFilename);
        return strFilename + ".edp-document.xml";
    }

    @Override
    public void updateUserFlaggs() {
        IEDNode createdNode = null;
        IEDNode createdByNode = null;
        IEDNode updatedNode = null;
        IEDNode updatedByNode = null;

        List<IEDNode> children = getRoot().internalGetChildElements();
        String strUserID = m_Root.getDefinition().getEdpService().getActiveSession().getUserID();
        String strTimestamp = TimeUtils.serializeToExtendedISO8601UTC(new Date());

        AbstractDataType textDataType = getParentEDD().getDocDefManager().getDefaultTextDataType();
        AbstractDataType timestampDataType = getParentEDD().getDocDefManager().getDefaultTimestampeDataType();

        for (IEDNode curNode : children) {
            if (curNode.isXMLAttrib()) {
                if (curNode.getQName().equals("edp:created")) {
                    createdNode = curNode;
                } else if (curNode.getQName().equals("edp:createdBy")) {
                    createdByNode = curNode;
                } else if (curNode.getQName().equals("edp:updated")) {
                    updatedNode = curNode;
                } else if (curNode.getQName().equals("edp:updatedBy")) {
                    updatedByNode = curNode;
                }
            }
        }

        // A database document that has no edp:created attribute keeps lacking it; only its
        // existing, empty created stamps are filled below.
        if (!hasDatabaseOrigin()) {
            if (createdNode == null) {
                createdNode = createNodeFromScratch(timestampDataType, "created", "edp", getRoot(), true, false);
                createdNode.internalSetValue(strTimestamp);
            }
            if (createdByNode == null) {
                createdByNode = createNodeFromScratch(textDataType, "createdBy", "edp", getRoot(), true, false);
                createdByNode.internalSetValue(strUserID);
            }
        }

        if (updatedNode == null) {
            updatedNode = createNodeFromScratch(timestampDataType, "updated", "edp", getRoot(), true, false);
        }
        if (updatedByNode == null) {
            updatedByNode = createNodeFromScratch(textDataType, "updatedBy", "edp", getRoot(), true, false);
        }

        if (createdByNode != null && (createdByNode.getValue() == null || createdByNode.getValue().length() == 0)) {
            createdByNode.internalSetValue(strUserID);
        }
        if (createdNode != null && (createdNode.getValue() == null || createdNode.getValue().length() == 0)) {
            createdNode.internalSetValue(strTimestamp);
        }

        updatedNode.internalSetValue(strTimestamp);
        updatedByNode.internalSetValue(strUserID);
    }

    /**
     * Reuses an attribute definition with the same qualified name among the parent's child
     * definitions. Otherwise it builds one, marks it with the predicate names as flagged, and
     * registers it on the root definition. The node is always created under m_Root, and every call
     * in this class passes the root as parentNode.
     */
    private IEDNode createNodeFromScratch(AbstractDataType dataType, String strLocalname, String strNamespacePrefix, IEDNode parentNode, boolean bVisible, boolean bEditable) {
        DocDefAttribute nodeDef = null;

        String strQName = strLocalname;
        if (strNamespacePrefix != null && strNamespacePrefix.length() > 0) {
            strQName = strNamespacePrefix + ":" + strQName;
        }

        List<? extends IEDDNode> childDefs = parentNode.getChildDefinitions();
        for (IEDDNode curDef : childDefs) {
            if (curDef.getQName().equals(strQName)
                    && curDef instanceof DocDefAttribute) {
                nodeDef = (DocDefAttribute) curDef;
                break;
            }
        }

        if (nodeDef == null) {
            nodeDef = new DocDefAttribute(getParentEDD(), dataType, strLocalname, (DocumentDefinition) m_MyDocumentDefinition, parentNode.getDefinition());
            if (strNamespacePrefix != null && strNamespacePrefix.length() > 0) {
                nodeDef.setNamespacePrefix(strNamespacePrefix);
            }
            if (!bVisible) {
                nodeDef.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);
            }
            if (!bEditable) {
                nodeDef.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);
                nodeDef.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);
                nodeDef.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);
            }
            ((DocDefElement) m_Root.getDefinition()).addChild(nodeDef);
        }

        return nodeDef.createEDNode(m_Root, this);
    }

    @Override
    public LockStatus getLockStatus() {
        return m_LockStatus;
    }

    @Override
    public void setLockStatus(LockStatus lockStatus) {
        m_LockStatus = lockStatus;
        if (m_LockStatus != LockStatus.lsForeignLock) {
            setForeignLockOwner(null);
        }
    }

    @Override
    public String getForeignLockOwner() {
        return m_strLockOwner;
    }

    @Override
    public void setForeignLockOwner(String strLockOwner) {
        m_strLockOwner = strLockOwner;
    }

    @Override
    public String getClientID() {
        return m_strClientID;
    }

    @Override
    public void setClientID(String strClientID) {
        m_strClientID = strClientID;
    }

    /**
     * Appends the suffix to the full attachment name; "a.pdf" becomes "a.pdf.edpinfo".
     */
    public static String getEDPInfoFilename(String strAttachmentFilename) {
        return strAttachmentFilename + ".edpinfo";
    }

    /**
     * True only if the sidecar exists as a regular file.
     */
    public static boolean checkForExistingEDPInfoFile(File file) {
        boolean bRes = false;
        String strEDPInfoFilename = getEDPInfoFilename(file.toString());
        File edpInfoFile = new File(strEDPInfoFilename);
        if (edpInfoFile.isFile()) {
            bRes = true;
        }
        return bRes;
    }

    /**
     * Loads the sidecar as Properties; a missing file or read error reaches the caller, and the
     * stream is closed on every path.
     */
    public static Properties getEDPInfoFileContent(String strEDPInfoFilename) throws FileNotFoundException, IOException {
        Properties props = new Properties();
        try (FileInputStream fis = new FileInputStream(strEDPInfoFilename)) {
            props.load(fis);
        }
        return props;
    }

    @Override
    public int getDisplayDocumentVersion() {
        int iDisplayDocVersion;
        IEDNode edpNode = getEDPMetaNode("edp:version");
        if (edpNode == null) {
            iDisplayDocVersion = m_iDocumentVersion;
        } else {
            String strEDPVersion = edpNode.getValue();
            if (strEDPVersion.isEmpty()) {
                iDisplayDocVersion = m_iDocumentVersion;
            } else {
                try {
                    iDisplayDocVersion = Integer.valueOf(strEDPVersion);
                } catch (NumberFormatException nfe) {
                    iDisplayDocVersion = m_iDocumentVersion;
                }
            }
        }
        return iDisplayDocVersion;
    }

    @Override
    public int getDocumentVersion() {
        return m_iDocumentVersion;
    }

    @Override
    public void setDocumentVersion(int iVersion) {
        m_iDocumentVersion = iVersion;
    }

    /**
     * Looks only at direct root children flagged as XML attributes and returns the first with that
     * exact qualified name.
     */
    private IEDNode getEDPMetaNode(String strQName) {
        List<IEDNode> children = getRoot().internalGetChildElements();
        for (IEDNode curNode : children) {
            if (curNode.isXMLAttrib() && curNode.getQName().equals(strQName)) {
                return curNode;
            }
        }
        return null;
    }

    @Override
    public IEDNode getDocumentModifiedDate() {
        return getEDPMetaNode("edp:updated");
    }

    @Override
    public IEDNode getDocumentModifiedUser() {
        return getEDPMetaNode("edp:updatedBy");
    }

    @Override
    public Set<IEDNode> evaluatePath(IEDNode contextNode, IEDNode parentNode, String strPath, boolean bOnlyFirstNode) {
        if (strPath == null || strPath.isEmpty()) {
            throw new IllegalArgumentException("Path may not be -null-!");
        }

        if (strPath.startsWith("/")) {
            String strWorkingPath = strPath.replaceFirst("/", "");
            if (strWorkingPath.indexOf("/") < 0) {
                return new LinkedHashSet<>();
            }
            String strRequestedRootName = strWorkingPath.substring(0, strWorkingPath.indexOf("/"));
            if (getRoot().getQName().equals(strRequestedRootName)) {
                return getRoot().evaluatePath(strWorkingPath.substring(strWorkingPath.indexOf("/") + 1), bOnlyFirstNode);
            }
        } else {
            if (contextNode != null) {
                return contextNode.evaluatePath(strPath, bOnlyFirstNode);
            } else {
                if (strPath.startsWith("..")) {
                    String strWorkingPath = strPath.replaceFirst("../", "");
                    return parentNode.evaluatePath(strWorkingPath, bOnlyFirstNode);
                }
            }
        }
        return new LinkedHashSet<>();
    }

    /**
     * Looks up the active session and the number-range cache through the definition's service
     * before the actual check.
     */
    protected boolean hasNumberRangePrivilegeToEdit() {
        IEDPService edpService = ((DocumentDefinition) m_MyDocumentDefinition).getParentEDD().getEdpService();
        AbstractSessionInfo currentSession = edpService.getActiveSession();
        INumberRangeCache numberRangeModel = edpService.getNumberRangeCache();
        return hasNumberRangePrivilegeToEditCore(currentSession, numberRangeModel);
    }

    private boolean hasNumberRangePrivilegeToEditCore(AbstractSessionInfo sessionInfo, INumberRangeCache numberRangeModel) {
        boolean bHasPriv = false;
        DTDN dtdn = getDocTypeDocNumber();
        //Documents without a docnum are always granted the edit privilege.
        if (dtdn.getDocNumber() == null || dtdn.getDocNumber().isEmpty()) {
            bHasPriv = true;
        } else {
            // The cache decides per session, definition and docnum whether editing is allowed.
            bHasPriv = numberRangeModel.canEditDoc(sessionInfo, m_MyDocumentDefinition, dtdn.getDocNumber());
        }
        return bHasPriv;
    }

    @Override
    public boolean createEmptyElementsRecursively(IEDNode node) {
        if (!node.getDefinition().hasChildren()) {
            return false;
        } else {
            createEmptyElements(node);

            List<IEDNode> childNodes = node.internalGetChildElements();
            List<IEDNode> childNodesWithChildren = new ArrayList<>();
            for (Iterator<IEDNode> iterator = childNodes.iterator(); iterator.hasNext();) {
                IEDNode childNode = iterator.next();
                // Skip definition reference nodes to stop recursion when
                // template references are expanded.
                if (!(childNode.getDefinition() instanceof DocDefReference) && childNode.getDefinition().hasChildren()) {
                    childNodesWithChildren.add(childNode);
                }
            }
            for (Iterator<IEDNode> iterator = childNodesWithChildren.iterator(); iterator.hasNext();) {
                IEDNode childNode = iterator.next();
                createEmptyElementsRecursively(childNode);
            }
            return true;
        }
    }

    @Override
    public void addOpenedAttachment(File attachmentFile) {
        m_CreatedAttachmentFiles.add(attachmentFile);
    }

    @Override
    public void addOpenedEditAttachment(IEDNode node, FileHashContainer hashContainer) {
        // A second call for the same node replaces the earlier hash container.
        m_CreatedAttachmentFilesEditMode.put(node, hashContainer);
    }

    @Override
    public Map<IEDNode, FileHashContainer> getOpenedAttachmentEditModeFiles() {
        return new HashMap<>(m_CreatedAttachmentFilesEditMode);
    }

    @Override
    public List<File> getOpenedAttachmentFiles() {
        return new ArrayList<>(m_CreatedAttachmentFiles);
    }

    @Override
    public boolean hasEditedAttachments() {
        return !(m_CreatedAttachmentFilesEditMode.isEmpty());
    }

    @Override
    public void setTemplateDTDN(IDTDN templateDTDN) {
        //nothing to do...
    }

    @Override
    public IDTDN getTemplateDTDN() {
        return null;
    }
}

/*
 * Declares the contract for an editable document held as a tree of IEDNode elements reached from
 * getRoot, together with the state kept around that tree: where the document came from, lock
 * status and client id, version numbers, listeners, and the attachment files opened for viewing or
 * editing. Access is covered by two parallel triples for visibility, editability and deletability,
 * the satisfiesEDD...Restrictions methods and the plain is... predicates. Validation,
 * autonumbering of identifier and document-number elements, adoption of copied or template
 * subtrees and creation or removal of empty elements are declared as operations on the whole tree,
 * several of which may throw Exception. The constants give file suffixes, property keys and a
 * template placeholder that node classes compare stored values against.
 */
package com.prironix.edp.commons.edd.document.model;

import com.prironix.commons.sys.utils.FileHashContainer;
import com.prironix.edp.commons.edd.document.filter.INodeFilter;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public interface IEDPDocument
{
	/**
	 * Event identifier and property name for the set of open documents; the identifier is written
	 * as a slash-separated path under this package's namespace.
	 */
	public static final String EVENT_OPENDOCUMENT_IDENTIFY = "com/prironix/edp/commons/edd/document/model/openDocument/identify";
	public static final String EVENT_PROPERTY_OPENDOCUMENTS = "openDocuments";

	/* **********************************************************************************************
	 * CONSTANTS
	 ************************************************************************************************/
	public static final String PROTOCOLNAME_FILE = "file";
	/**
	 * Both this suffix and FILENAME_SUFFIX_EDPINFOFILE already start with the dot, so no separator
	 * is needed between base name and suffix.
	 */
	public static final String DOC_EXTENSION = ".edp-document.xml";
	public static final String FILENAME_BASE_DRAFTDATAFILE = "draft";
	public static final String FILENAME_SUFFIX_EDPINFOFILE = ".edpinfo";
	public static final String QNAME_DID = "did";
	public static final String PROP_NAME_DOCTYPE = "doctype";
	public static final String PROP_NAME_DOCNUMBER = "docnum";
	public static final String PROP_NAME_MEDIAID = "mediaid";
	/**
	 * Holds -1; being negative, it differs from every zero-or-positive int that getDocumentVersion
	 * or getDisplayDocumentVersion may return.
	 */
	public static final int DOCUMENTVERSION_CURRENT = -1;

	/**
	 * Eyecatcher for empty elements of the template
	 */
	public static final String TEMPLATE_PLACEHOLDER_EMPTYVALUE = "#";

	/* **********************************************************************************************
	 * MAIN INTERFACE
	 ************************************************************************************************/
	public void initRestrictionInformation();

	public IEDNode getRoot();
	public IEDNode getDocNumberElement();
	/**
	 * setDocOrigin is the only declared writer of the origin that the four has...Origin queries
	 * below report on.
	 */
	public void setDocOrigin(DocumentOrigin documentOrigin);
	public boolean hasNewOrigin();
	public boolean hasOtherOrigin();
	public boolean hasDatabaseOrigin();
	public boolean hasDraftOrigin();
	public void deleteDraft();
	public boolean createEDPInfoFiles();
	public void addDocumentListener(IDocumentListener docListener);
	public void removeDocumentListener(IDocumentListener docListener);
	public boolean isOldVersion();
	public boolean hasLock();
	public boolean hasEditabilityNumberRangePrivilege();
	/**
	 * The satisfiesEDD... methods and isVisible, isEditable and isDeletable are separate
	 * declarations, so an implementation may answer them differently.
	 */
	public boolean satisfiesEDDVisibilityRestrictions();
	public boolean satisfiesEDDEditabilityRestrictions();
	public boolean satisfiesEDDDeletabilityRestrictions();
	public boolean isVisible();
	public boolean isEditable();
	public boolean isDeletable();
	public boolean canBeExported();
	public boolean isValid();
	public boolean forceValidation();
	/**
	 * getErrors has no public modifier, but as an interface method it is public all the same;
	 * adoptTemplateChild below is the same case.
	 */
	IErrorInfo getErrors();
	public boolean isInCreatingPhase();
	/**
	 * startMassOperation and endMassOperation are declared as a bracketing pair, and
	 * isMassOperationRunning asks whether one is currently open.
	 */
	public void startMassOperation();
	public void endMassOperation();
	public boolean isMassOperationRunning();
	public String getFullTitle();
	public String getTitle();
	public String getUniqueFilename();
	public void prepareForSave();
	/**
	 * The autonumber and docnum methods report their result as a boolean and may also throw
	 * Exception, so a caller has to handle both a false result and a thrown failure.
	 */
	public boolean fillAutonumberedElements() throws Exception;
	public boolean forceAutonumberRequest() throws Exception;
	public boolean createAndFillDocnumElement() throws Exception;
	/**
	 * Fills all primary identifier elements which are marked as autonumbered
	 * @return true if an autonumber was set or there was no autonumbered primary identifier, false if there is still an autonumbered primary identifier with no number
	 */
	public boolean fillPrimaryIdentifierElements() throws Exception;
	public IEDNode createFirstAttachmentElement();
	public IEDNode createTemplateReferenceElement();
	public void updateUserFlaggs();
	public DTDN getDocTypeDocNumber();
	public DocInfo getDocInfo();
	public String getRootDID();
	public void addAttachment(String strQName, String strAttachmentPath);
	public List<IEDNode> getNodes(INodeFilter nodeFilter);
	public List<IEDNode> getAttachmentElements();
	public List<IEDNode> getCachedAttachmentElements();
	public List<IEDNode> getAllElements();
	public List<IEDNode> getAllVisibleElements();
	public List<IEDNode> getPrimaryIdentifiers();
	public void addCachedMediaNode(IEDNode iedNode);
	public IEDNode getDocnumElementByValue(String strValue);
	public void removeEmptyElements();
	public void createEmptyElements(IEDNode root);
	public boolean adoptNode(IEDNode copyRoot, IEDNode newParentAfterCopy, PasteStrategy pasteStrategy, boolean asTemplateChild);
	void adoptTemplateChild(IEDNode copyRoot, IEDNode newParentAfterCopy);
	public void adoptAsTemplateChild(IEDNode copyRoot, IEDNode newParentAfterCopy);
	public IEDNode findNextNode(IEDNode previousNode, Pattern valueFilter, boolean filterByDisplayValue, boolean filterByDisplayLabel, int iDepth);
	public boolean closeEditorOnSave();
	public boolean allowsRefreshOnSave();
	public String getFactoryID();
	/**
	 * Lock status, foreign lock owner and client id are plain get/set pairs, so keeping them
	 * consistent with one another is left to the caller.
	 */
	public LockStatus getLockStatus();
	public void setLockStatus(LockStatus status);
	public String getForeignLockOwner();
	public void setForeignLockOwner(String strVisiblename);
	public String getClientID();
	public void setClientID(String strClientID);

	public void handleOnDirty(IEDNode s_iedNode);
	public int getDisplayDocumentVersion();
	public int getDocumentVersion();
	public void setDocumentVersion(int documentVersion);
	public IEDNode getDocumentModifiedUser();
	public IEDNode getDocumentModifiedDate();
	public IDocumentDefinition getMyDefinition();
	public Map<String, File> getMergedFiles();
	public Set<IEDNode> evaluatePath(IEDNode start, IEDNode end, String path, boolean ignoreTemplate);
	public boolean createEmptyElementsRecursively(IEDNode node);
	/**
	 * Opened attachments are tracked in two ways: plain files in a list, and edit-mode files in a
	 * map from node to FileHashContainer, each with its own add method.
	 */
	public void addOpenedAttachment(File attachmentFile);
	public void addOpenedEditAttachment(IEDNode node, FileHashContainer fileHashContainer);
	public List<File> getOpenedAttachmentFiles();
	public Map<IEDNode, FileHashContainer> getOpenedAttachmentEditModeFiles();
	public boolean hasEditedAttachments();
	public void setTemplateDTDN(IDTDN templateDTDN);
	public IDTDN getTemplateDTDN();
}

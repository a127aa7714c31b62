/*
 * Process-wide service that sends requests through the active session and drives user choices for
 * numbering and identifiers. requestNewNumber picks a number range (the only one, a remembered
 * one, or one chosen in a dialog) and fetches the next number from it. fillPrimaryIdentifier lets
 * the user pick an identifier namespace and fetches a new identifier. It then writes the node
 * value plus edp:ns and edp:curie attributes, creating their definitions on the element definition
 * when they are missing. The single instance is created lazily under a class lock and can be
 * dropped with reset.
 */
package com.prironix.aps.desktop.service;

import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.ChooseUsableIdentifierNamespaceDialog;
import com.prironix.commons.sys.utils.Pair;
import com.prironix.edp.clientsession.requests.EdpsRequester;
import com.prironix.edp.clientsession.requests.implementations.descriptors.DescriptorTestResult;
import com.prironix.edp.clientsession.requests.implementations.numberrange.NextAutoNumberRequest;
import com.prironix.edp.clientsession.requests.implementations.restapi.documents.ValidateDescriptorsRequest;
import com.prironix.edp.clientsession.session.EDPSessionInfo;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.common.IEDPService;
import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.document.model.AttributeNode;
import com.prironix.edp.commons.edd.document.model.ElementNode;
import com.prironix.edp.commons.edd.document.model.EntityIdentifierNodeData;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.document.model.IEDPDocument;
import com.prironix.edp.commons.edd.requests.IAutoDataRequestHandler;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.commons.errorhandling.RequestException;
import com.prironix.edp.commons.numberranges.INumberRange;
import com.prironix.edp.commons.numberranges.INumberRangeCache;
import com.prironix.edp.desktop.model.EDDProvider;
import com.prironix.edp.desktop.numberRange.ChooseNumberRangeDialog;
import com.prironix.edp.desktop.requests.AutoDataRequest;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.window.Window;
import org.eclipse.swt.widgets.Display;

/**
 * Service providing some functionalities to use by the several components.
 */
public class EDPDesktopService implements IEDPService {

	/**
	 * The Class object serves as the monitor, so getInstance and reset exclude each other.
	 */
	private static final Object CLASS_LOCK = EDPDesktopService.class;

	/**
	 * volatile makes a fully constructed instance visible to threads that read it outside the lock
	 * in getInstance.
	 */
	private static volatile EDPDesktopService s_Instance;

	public static EDPDesktopService getInstance() {

		// Double-checked locking: the local copy avoids a second volatile read on the fast path,
		// and the check inside the lock stops two threads from each creating an instance.
		EDPDesktopService res = s_Instance;
		if (res == null) {
			synchronized (CLASS_LOCK) {
				if (s_Instance == null) {
					s_Instance = new EDPDesktopService();
				}
				res = s_Instance;
			}
		}
		return res;
	}

	/**
	 * After reset the next getInstance builds a new instance; references already handed out keep
	 * pointing to the old one.
	 */
	public static void reset() {

		synchronized (CLASS_LOCK) {
			s_Instance = null;
		}
	}

	private EDPDesktopService() {
		// nothing special todo
	}

	/**
	 * This class is thrown if the user canceled a dialog
	 *
	 *
	 */
	public class UserCanceledException extends Exception {
		private static final long serialVersionUID = -3245555557508715111L;
		// nur damit java zu frieden ist

	}

	/**
	 * Sends an AutoData request for the given query and hands the resulting
	 * AutoData nodes to the handler.
	 *
	 * @param strDetailsQuery
	 *            String containing all the parameters for the AutoData Request
	 * @param autoDataHandler
	 *            handler receiving the AutoData nodes
	 */
	public void requestAutoData(String strDetailsQuery, IAutoDataRequestHandler autoDataHandler) {

		// the users session ID and the user of the session
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

		// The Desktop specific request is a very small helper for so called AutodataRequests.
		AutoDataRequest request = new AutoDataRequest(sessionInfo, strDetailsQuery, autoDataHandler);

		// send the request and wait for the result
		EdpsRequester<AutoDataRequest> requester = new EdpsRequester<AutoDataRequest>();
		requester.syncSendRequest(request);

		// The handler is called on the calling thread with whatever nodes the request holds once
		// the synchronous send returns.
		autoDataHandler.requestCompletedSuccessfully(request.getAutodataNodes());
	}

	/**
	 * Validates descriptor key/value pairs for a document type and number on the server; any
	 * exception yields an empty list, so an empty result means either no results or a failure.
	 */
	public List<DescriptorTestResult> validateIndexValues(Set<Pair<String, String>> pairs, String strDocType, String strDocNum) {

		try {
			EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();

			ValidateDescriptorsRequest req = new ValidateDescriptorsRequest(sessionInfo, pairs, strDocType, strDocNum);
			// The request is run directly on this thread rather than through EdpsRequester.
			req.run();
			return req.getDescriptorTestResults();
		} catch (Exception e) {
			return Collections.emptyList();
		}

	}

	/**
	 * For an empty node or the IEDPDocument a non blank auto number is requested
	 *
	 * @param doc
	 * @param node
	 * @param bDoc
	 * @return - a non blank number from the auto number range table
	 * @Throws Exception - if no valid number range is found
	 */
	public String requestNewNumber(IEDPDocument doc, IEDNode node, boolean bDoc) throws Exception {
		String strAutonumber;

		// A node without its own autonumber key falls back to the key universal, which also keys
		// the remembered range choice.
		if (!node.isAutonumbered()) {
			strAutonumber = "universal";
		} else {
			strAutonumber = node.getAutonumber();
		}
		EDPSessionInfo sessionInfo = EDPSessionManager.getActiveSession();
		// bDoc selects document versus media number ranges, matching the two error messages below.
		Set<INumberRange> numberRanges = sessionInfo.getNumberRangeCache().getNumberRangesThatAllowAutoCreate(sessionInfo, strAutonumber, bDoc);

		String strNumberRangeName = "";

		// Exactly one range is used silently, several need a remembered choice or a dialog, and
		// none throws. Example: ranges A and B with nothing remembered open the dialog; if the
		// user picks B with the remember box ticked, the next call with the same key uses B
		// without asking.
		if (numberRanges.size() == 1) {
			strNumberRangeName = numberRanges.iterator().next().getName();
		} else if (numberRanges.size() > 1) {
			// here we proceed the rememberNumberRangeDialog
			// first of all we look if we have already a remembered number
			// range, then the user
			// don't need to choose again or the auto create numbers are maybe
			// mixed between
			// document and media number ranges. that is wrong!!!
			if (sessionInfo.getRememberedMultisaveNumberRangeForKey(strAutonumber) == null) {
				ChooseNumberRangeDialog cnrd = new ChooseNumberRangeDialog(Display.getDefault().getActiveShell(), numberRanges, bDoc);
				int iResult = cnrd.open();
				// Any result other than OK cancels the whole numbering request before a number is
				// fetched.
				if (iResult != Window.OK) {
					// UserCanceledException is a non-static inner class, so creating it here binds
					// it to this service instance; callers can catch it to tell a cancel apart
					// from missing ranges.
					throw new UserCanceledException();
				}
				strNumberRangeName = cnrd.getNumberRange().getName();
				if (cnrd.getUserNumberRangeCheckBox()) {
					sessionInfo.setRememberedMultisaveNumberRangeForKey(strAutonumber, strNumberRangeName);
				}

			} else
				strNumberRangeName = sessionInfo.getRememberedMultisaveNumberRangeForKey(strAutonumber);

		} else if (bDoc) {
			throw new Exception(Messages.getInstance().getStaticText("EDPDesktopServiceNoDocumentNumberrangeAvailable"));
		} else {
			throw new Exception(Messages.getInstance().getStaticText("EDPDesktopServiceNoMediaNumberrangeAvailable"));

		}

		NextAutoNumberRequest request = new NextAutoNumberRequest(sessionInfo, strNumberRangeName);
		// Only document numbers carry the document type; doc is read nowhere else, so it is not
		// touched when bDoc is false.
		if (bDoc)
			request.setDocType(doc.getDocTypeDocNumber().getDocType());

		EdpsRequester<NextAutoNumberRequest> requester = new EdpsRequester<NextAutoNumberRequest>();
		requester.syncSendRequest(request);
		String strNewNumber = request.getAutoNum();
		// A null number means the server assigned none, and the request's message is raised as a
		// RequestException.
		if (strNewNumber == null) {
			throw new RequestException(request.getMessage());
		}
		return strNewNumber;
	}

	@Override
	public EDPSessionInfo getActiveSession() {
		return EDPSessionManager.getActiveSession();
	}

	public String getProductName() {
		return Platform.getProduct().getName();
	}

	public INumberRangeCache getNumberRangeCache() {
		return getActiveSession().getNumberRangeCache();
	}

	/**
	 * Returns true when the identifier was applied or when there is nothing to do because no
	 * namespace is usable for the node's data type, and false only when the namespace dialog is
	 * not confirmed; request errors propagate as exceptions.
	 */
	public boolean fillPrimaryIdentifier(EntityIdentifierNodeData nodeData) throws Exception {
		List<IdentifierNamespace> usableNamespaces = IdentifierSourcesManagement.getInstance().getUsableNamespaces(getActiveSession(),
		        nodeData.getDataType());
		if (usableNamespaces.isEmpty()) {
			return true;
		}

		ChooseUsableIdentifierNamespaceDialog dialog = new ChooseUsableIdentifierNamespaceDialog(Display.getDefault().getActiveShell(),
		        usableNamespaces);
		if (dialog.open() == Window.OK) {
			IdentifierNamespace usableNamespace = dialog.getUsableNamespace();

			// The identifier is fetched before anything is written, so a request failure leaves
			// the node unchanged.
			String strPrimaryIdentifier = handleRequestIdentifier(usableNamespace);
			applyPrimaryIdentifier(nodeData, usableNamespace, strPrimaryIdentifier);
			return true;
		} else {
			return false;
		}
	}

	private String handleRequestIdentifier(IdentifierNamespace usableNamespace) throws RequestException {
		return IdentifierSourcesManagement.getInstance().getNewIdentifierByNamespace(getActiveSession(), usableNamespace);
	}

	/**
	 * Computes the node value and the CURIE prefix:part from the identifier. For LOCAL format both
	 * use the extracted local ID; for GLOBAL and all other formats the value keeps the full
	 * identifier and only the CURIE uses the local ID. Extraction applies only when a pattern
	 * exists and matches the whole identifier.
	 */
	private void applyPrimaryIdentifier(EntityIdentifierNodeData nodeData, IdentifierNamespace usableNamespace,
	        String strPrimaryIdentifier) {
		IEDNode node = nodeData.getNode();

		String strNodeValue;
		String strCURIE;

		// Without a pattern, the CURIE is the prefix plus the identifier itself.
		Pattern patternEntityIDToLocalID = usableNamespace.getEntityIDToLocalIDExtractionPattern();

		switch (nodeData.getDataType().getFormat()) {
		case LOCAL: {
			if (patternEntityIDToLocalID == null) {
				strNodeValue = strPrimaryIdentifier;
				strCURIE = String.format("%s:%s", usableNamespace.getPrefix(), strPrimaryIdentifier);
			} else {
				Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strPrimaryIdentifier);
				if (matcherEntityIDToLocalID.matches()) {
					// replaceFirst on a full match rewrites the whole identifier by the
					// composition template, whose group references pick captured parts. Example:
					// pattern id-(\d+) with composition $1 turns id-42 into 42, giving value 42
					// and CURIE p:42 for prefix p.
					String strLocalID = matcherEntityIDToLocalID.replaceFirst(usableNamespace.getEntityIDToLocalIDComposition());
					strNodeValue = strLocalID;
					strCURIE = String.format("%s:%s", usableNamespace.getPrefix(), strLocalID);
				} else {
					// A non-matching identifier is used unchanged for both value and CURIE.
					strNodeValue = strPrimaryIdentifier;
					strCURIE = String.format("%s:%s", usableNamespace.getPrefix(), strPrimaryIdentifier);
				}
			}
			break;
		}
		case GLOBAL:
		default: {
			if (patternEntityIDToLocalID == null) {
				strNodeValue = strPrimaryIdentifier;
				strCURIE = String.format("%s:%s", usableNamespace.getPrefix(), strPrimaryIdentifier);
			} else {
				Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strPrimaryIdentifier);
				if (matcherEntityIDToLocalID.matches()) {
					// With the example above the value stays id-42 while the CURIE becomes p:42.
					strNodeValue = strPrimaryIdentifier;
					strCURIE = String.format("%s:%s", usableNamespace.getPrefix(),
					        matcherEntityIDToLocalID.replaceFirst(usableNamespace.getEntityIDToLocalIDComposition()));
				} else {
					strNodeValue = strPrimaryIdentifier;
					strCURIE = String.format("%s:%s", usableNamespace.getPrefix(), strPrimaryIdentifier);
				}
			}
			break;
		}
		}

		// Attribute metadata is written before the value; for nodes other than ElementNode only
		// the value is set.
		refreshEntityIdentiferNodeMeta(node, usableNamespace.getURI(), strCURIE);

		node.internalSetValue(strNodeValue);
	}

	/**
	 * For an element node, finds the edp:ns, edp:curie and edp:label attribute definitions among
	 * the child definitions, creates any missing ones on the element definition, then sets the ns
	 * and curie attribute values. The label definition is ensured, but no label value is written
	 * here.
	 */
	private void refreshEntityIdentiferNodeMeta(IEDNode node, String strNSURI, String strCURIE) {
		if (node instanceof ElementNode) {
			ElementNode elementNode = (ElementNode) node;
			DocDefElement docDefElement = (DocDefElement) elementNode.getDefinition();
			DocumentDefinition docDef = (DocumentDefinition) docDefElement.getDocumentDefinition();
			EDDModel edd = EDDProvider.getInstance().getEDD();

			DocDefAttribute docDefAttributeNamespace = null;
			DocDefAttribute docDefAttributeCURIE = null;
			DocDefAttribute docDefAttributeLabel = null;

			List<? extends IEDDNode> childDefintions = elementNode.getChildDefinitions();
			if (childDefintions != null) {
				Iterator<? extends IEDDNode> childDefIterator = childDefintions.iterator();
				// The loop stops early once all three definitions are found, and each is taken
				// from its first match only.
				while ((docDefAttributeNamespace == null || docDefAttributeCURIE == null || docDefAttributeLabel == null)
				        && childDefIterator.hasNext()) {
					IEDDNode chilDef = childDefIterator.next();
					if (chilDef instanceof DocDefAttribute) {
						DocDefAttribute docDefAttribute = (DocDefAttribute) chilDef;
						if (docDefAttributeNamespace == null && "edp".equals(docDefAttribute.getNamespacePrefix()) //$NON-NLS-1$
						        && "ns".equals(docDefAttribute.getLocalName())) //$NON-NLS-1$
						{
							docDefAttributeNamespace = docDefAttribute;
						} else if (docDefAttributeCURIE == null && "edp".equals(docDefAttribute.getNamespacePrefix()) //$NON-NLS-1$
						        && "curie".equals(docDefAttribute.getLocalName())) //$NON-NLS-1$
						{
							docDefAttributeCURIE = docDefAttribute;
						} else if (docDefAttributeLabel == null && "edp".equals(docDefAttribute.getNamespacePrefix()) //$NON-NLS-1$
						        && "label".equals(docDefAttribute.getLocalName())) //$NON-NLS-1$
						{
							docDefAttributeLabel = docDefAttribute;
						}
					}
				}
			}

			// Each new definition is text-typed, gets NONEXISTINGPREDICATE as its predicate names,
			// is marked new and is added to the element definition, so later lookups on that
			// definition find it.
			if (docDefAttributeNamespace == null) {
				docDefAttributeNamespace = new DocDefAttribute(edd, "ns", docDef, docDefElement);//$NON-NLS-1$
				docDefAttributeNamespace.setNamespacePrefix("edp"); //$NON-NLS-1$
				docDefAttributeNamespace.setDataType(edd.getDocDefManager().getDefaultTextDataType());
				docDefAttributeNamespace.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeNamespace.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeNamespace.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeNamespace.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeNamespace.markAsNew();

				docDefElement.addChild(docDefAttributeNamespace);
			}
			if (docDefAttributeCURIE == null) {
				docDefAttributeCURIE = new DocDefAttribute(edd, "curie", docDef, docDefElement);//$NON-NLS-1$
				docDefAttributeCURIE.setNamespacePrefix("edp"); //$NON-NLS-1$
				docDefAttributeCURIE.setDataType(edd.getDocDefManager().getDefaultTextDataType());
				docDefAttributeCURIE.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeCURIE.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeCURIE.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeCURIE.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeCURIE.markAsNew();

				docDefElement.addChild(docDefAttributeCURIE);
			}
			if (docDefAttributeLabel == null) {
				docDefAttributeLabel = new DocDefAttribute(edd, "label", docDef, docDefElement);//$NON-NLS-1$
				docDefAttributeLabel.setNamespacePrefix("edp"); //$NON-NLS-1$
				docDefAttributeLabel.setDataType(edd.getDocDefManager().getDefaultTextDataType());
				// Only the label definition is flagged for use in the summary.
				docDefAttributeLabel.setUseInSummary(true);
				docDefAttributeLabel.setVisibilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeLabel.setValueEditabilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeLabel.setDeletabilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeLabel.setCreatabilityPredicateName("NONEXISTINGPREDICATE", false);//$NON-NLS-1$
				docDefAttributeLabel.markAsNew();

				docDefElement.addChild(docDefAttributeLabel);
			}
			// The namespace is set before the CURIE; both setters update the first existing
			// attribute node or add a new one.
			setNamespaceAttribute(elementNode, docDefAttributeNamespace, strNSURI);

			setCURIEAttribute(elementNode, docDefAttributeCURIE, strCURIE);
		}

	}

	private void setNamespaceAttribute(ElementNode elementNode, DocDefAttribute docDefAttributeNamespace, String strNamespaceURI) {
		List<IEDNode> namespaceChildren = elementNode.getChildrenByDef(docDefAttributeNamespace);
		// If several attribute nodes share the definition, only the first one is updated.
		if (namespaceChildren.isEmpty()) {
			AttributeNode nodeNamespace = new AttributeNode(docDefAttributeNamespace, elementNode.getDocument(), elementNode);
			nodeNamespace.internalSetValue(strNamespaceURI);

			elementNode.addChild(nodeNamespace);
		} else {
			IEDNode nodeNamespace = namespaceChildren.get(0);
			nodeNamespace.internalSetValue(strNamespaceURI);
		}
	}

	private void setCURIEAttribute(ElementNode elementNode, DocDefAttribute docDefAttributeCURIE, String strCURIE) {
		List<IEDNode> curieChildren = elementNode.getChildrenByDef(docDefAttributeCURIE);
		// Same create-or-update rule as setNamespaceAttribute, applied to the CURIE attribute.
		if (curieChildren.isEmpty()) {
			AttributeNode curieNamespace = new AttributeNode(docDefAttributeCURIE, elementNode.getDocument(), elementNode);
			curieNamespace.internalSetValue(strCURIE);

			elementNode.addChild(curieNamespace);
		} else {
			IEDNode nodeCURIE = curieChildren.get(0);
			nodeCURIE.internalSetValue(strCURIE);
		}
	}
}

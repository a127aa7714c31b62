/*
 * Backs the dialog for choosing an entity identifier. It groups the node's allowed namespaces by
 * source and derives a search term from the dialog's text value. It then builds a search URL for
 * each source and turns the view's selected URL or desktop-handler result into transfer data for
 * the view. The constructor subscribes to a modify-identifier topic on the event broker, and each
 * matching event asks the view to recheck its apply state. Sources, term and default namespaces
 * must be set up in that order, because the later steps read what the earlier ones stored. The
 * subscription ends through dispose, which is called on confirm, when the dialog closes, or when
 * an event arrives after the view is gone.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.dialogs.entityidentifier.presenter;

import com.prironix.aps.desktop.structuredDocumentEditor.part.Editing.EntityIdentifierTransferData;
import com.prironix.edp.clientsession.session.EDPSessionManager;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierFormat;
import com.prironix.edp.commons.edd.definition.model.EntityIdentifierMode;
import com.prironix.edp.commons.edd.document.model.EntityIdentifierNodeData;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.entityidentifier.model.IdentifierNamespace;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSource;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourceType;
import com.prironix.edp.commons.entityidentifier.model.IdentifierSourcesManagement;
import com.prironix.edp.commons.system.URIComponentEncoder;
import com.prironix.edp.desktop.osgi.EventBrokerManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.SortedSet;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

/**
 * Presenter for {@link IChooseEntityIdentfierView}
 *
 */
public class ChooseEntityIdentifierPresenter {
	private static final Logger LOGGER = LogManager.getLogger();

	private static final String EMPTY_URL = "";
	private static final String URI_PATH_SEPERATOR = "/";
	/**
	 * The first %s is the base URL and the second is the comma-joined namespace URIs, so base B
	 * with namespaces a and b gives "B/searchEntity?ns=a,b".
	 */
	private static final String APP_SEARCH_ENTITY_FORMAT_BASE = "%s/searchEntity?ns=%s";
	/**
	 * Same as the base format plus the URI-encoded local ID as the term parameter.
	 */
	private static final String APP_SEARCH_ENTITY_FORMAT_SPECIFIC = "%s/searchEntity?ns=%s&term=%s";
	private static final String APP_NAMESPACE_SEPERATOR = ",";
	/**
	 * The greedy ".+" before the colon makes the last colon the split point, so "a:b:c" yields
	 * "c"; "x:" and ":x" do not match, because each side needs at least one character.
	 */
	private static final Pattern CURIE_TO_LOCALID_EXTRACTION_PATTERN = Pattern.compile("^.+:(.+)$");

	private final EntityIdentifierNodeData m_Data;

	/**
	 * Held weakly so the presenter does not keep the view alive; get() returns null once the view
	 * is collected or the reference is cleared after confirm.
	 */
	private final WeakReference<IChooseEntityIdentfierView> m_ViewRef;

	private final IdentifierSourcesManagement m_SourcesMgt;

	/**
	 * Flat list of every namespace kept by prepareSourcesAndNamespaces, across all sources; the
	 * default namespaces are looked up only in this list.
	 */
	private final List<IdentifierNamespace> m_AvailableNamespaces;

	/**
	 * Maps each kept source to its namespaces, in the order they appear in the node's namespace
	 * list.
	 */
	private final Map<IdentifierSource, List<IdentifierNamespace>> m_Sources;

	/**
	 * Term used to pre-fill searches; set by initTerm and, in the GLOBAL-format branch of
	 * getSearchURL, replaced by its local ID so later calls see the shorter form.
	 */
	private String m_strTerm;
	private final String m_strTextValue;

	/**
	 * Namespace read from the node's metadata; null when none of the available namespaces matches.
	 */
	private IdentifierNamespace m_DefaultNodeNamespace;
	/**
	 * Namespace recognised in the term value; null when the term matches none of the available
	 * namespaces.
	 */
	private IdentifierNamespace m_DefaultTermNamespace;

	private final EventHandler m_EventHandler = new CustomEventHandler();
	private ServiceRegistration<?> m_EventRegistration;

	public ChooseEntityIdentifierPresenter(
		EntityIdentifierNodeData data,
		String strTextValue,
		List<IdentifierNamespace> nodeNamespaces,
		IChooseEntityIdentfierView view) {
		m_Data = data;
		m_strTextValue = strTextValue;
		m_ViewRef = new WeakReference<>(view);
		m_SourcesMgt = IdentifierSourcesManagement.getInstance();
		m_AvailableNamespaces = new ArrayList<>();
		m_Sources = new HashMap<>();
		// CustomEventHandler compares the topic against the same literal, so both strings must
		// change together.
		m_EventRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe(
			"com/prironix/aps/desktop/structuredDocumentEditor/part/Editing/dialogs/entityidentifier/presenter/IdentifierDesktopHandler/modifyIdentifier",
			m_EventHandler);

		// initDefaultNamespace reads both m_AvailableNamespaces and m_strTerm, so these three
		// calls must keep this order.
		prepareSourcesAndNamespaces(nodeNamespaces);
		initTerm();
		initDefaultNamespace();
	}

	public String getContext() {
		return m_Data.getNode().getLabel();
	}

	public EntityIdentifierMode getMode() {
		return m_Data.getDataType().getMode();
	}

	/**
	 * A namespace found in the term wins over the node's namespace; the result is null when
	 * neither default exists.
	 */
	public IdentifierSource getDefaultSource() {
		IdentifierSource source = null;
		if (m_DefaultTermNamespace != null) {
			source = m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), m_DefaultTermNamespace.getSourceName());
		}
		else if (m_DefaultNodeNamespace != null) {
			source = m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), m_DefaultNodeNamespace.getSourceName());
		}
		return source;
	}

	/**
	 * Builds a new set on every call, ordered by label ignoring case; two sources whose labels
	 * differ only in case count as one entry in this set.
	 */
	public SortedSet<IdentifierSource> getSources() {
		SortedSet<IdentifierSource> sources = new TreeSet<>(new IdentfierSourceComparator());
		sources.addAll(m_Sources.keySet());
		return sources;
	}

	/**
	 * Builds the search URL for the given source, pre-filled with the current term where possible.
	 *
	 * @param source
	 *            identifier source to search in
	 * @return search URL
	 */
	public String getSearchURL(IdentifierSource source) {
		// Server URL for LOCAL sources, the source's own URL for REMOTE and GENERIC, and empty
		// otherwise.
		String strSearchURL = getBaseSearchURL(source);
		String strConvertedSearchURL = null;
		// Without a term, non-generic sources get the plain searchEntity page for their
		// namespaces, and generic sources keep their base URL.
		if (m_strTerm == null || m_strTerm.isEmpty()) {
			if (!source.getType().equals(IdentifierSourceType.GENERIC)) {
				strSearchURL = String.format(APP_SEARCH_ENTITY_FORMAT_BASE, strSearchURL, getApplicationNamespacesParamValue(source));
			}
		}
		else {
			// No node namespace: a term of unknown namespace is converted as-is using the source's
			// first namespace; a term in a known namespace is reduced to its local ID, but only
			// for the source that owns that namespace.
			if (m_DefaultNodeNamespace == null) {
				if (m_DefaultTermNamespace == null) {
					strConvertedSearchURL = convertLocalIDToSearchURL(m_strTerm, null, source, strSearchURL);
				}
				else if (source.equals(m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), m_DefaultTermNamespace.getSourceName()))) {
					strConvertedSearchURL = convertLocalIDToSearchURL(extractLocalIDFromTerm(m_strTerm), m_DefaultTermNamespace, source, strSearchURL);
				}
			}
			else {
				if (m_DefaultTermNamespace == null) {
					strConvertedSearchURL = convertLocalIDToSearchURL(m_strTerm, null, source, strSearchURL);
				}
				else if (source.equals(m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), m_DefaultTermNamespace.getSourceName()))) {
					// The text value equals the node's CURIE, so the term is the stored node
					// value; for GLOBAL format the full entity ID is narrowed to a local ID
					// through the node's namespace before the URL is built.
					if (m_strTextValue.equals(m_SourcesMgt.getCURIE(EDPSessionManager.getActiveSession(), m_Data))) {
						EntityIdentifierFormat format = m_Data.getDataType().getFormat();
						if (format == EntityIdentifierFormat.GLOBAL) {
							String strLocalID = convertEntityIDToLocalID(m_strTerm, m_DefaultNodeNamespace);
							if (strLocalID != null) {
								m_strTerm = strLocalID;
							}
						}
						strConvertedSearchURL = convertLocalIDToSearchURL(m_strTerm, m_DefaultNodeNamespace, source, strSearchURL);
					}
					else {
						// The user typed something else, so the local ID is taken from the term
						// with the term's own namespace.
						strConvertedSearchURL = convertLocalIDToSearchURL(extractLocalIDFromTerm(m_strTerm), m_DefaultTermNamespace, source, strSearchURL);
					}
				}
				else {
					// Sources that do not own the term's namespace get the unfilled searchEntity
					// page, or their base URL if generic.
					if (!source.getType().equals(IdentifierSourceType.GENERIC)) {
						strSearchURL = String.format(APP_SEARCH_ENTITY_FORMAT_BASE, strSearchURL, getApplicationNamespacesParamValue(source));
					}
				}
			}
		}

		// A null conversion keeps whichever URL was built so far: the base URL or the unfilled
		// searchEntity page.
		if (strConvertedSearchURL != null) {
			strSearchURL = strConvertedSearchURL;
		}
		return strSearchURL;
	}

	/**
	 * Checks whether confirm can proceed by building the transfer data once; the generic path also
	 * pushes a status to the view as a side effect.
	 */
	public boolean isConfirmEnabled() {
		boolean bConfirmEnabled = false;
		IChooseEntityIdentfierView view = m_ViewRef.get();
		if (view != null) {
			IdentifierSource selectedSource = view.getSelectedSource();
			if (selectedSource != null) {
				switch (selectedSource.getType()) {
					case LOCAL:
					case REMOTE:
						IdentifierDesktopHandler desktopHandler = view.getSelectedDesktopHandler();
						if (desktopHandler == null) {
							bConfirmEnabled = (buildGenericTransferData(view.getSelectedURL(), selectedSource, true) != null);
						}
						else {
							String strIdentifier = desktopHandler.getIdentifier();
							String strLabel = desktopHandler.getLabel();
							String strNamespaceURI = desktopHandler.getNamespaceURI();
							// All three handler values must be present; otherwise confirm stays
							// disabled without any status shown.
							if (strIdentifier != null && strLabel != null && strNamespaceURI != null) {
								bConfirmEnabled = (buildNormDataTransferData(selectedSource, strIdentifier, strLabel, strNamespaceURI) != null);
							}
						}
						break;
					default:
						bConfirmEnabled = (buildGenericTransferData(view.getSelectedURL(), selectedSource, true) != null);
				}
			}
		}
		return bConfirmEnabled;
	}

	/**
	 * Returns the map's own list, or null for a source that was not kept.
	 */
	public List<IdentifierNamespace> getAllowedNamespaces(IdentifierSource source) {
		return m_Sources.get(source);
	}

	/**
	 * Follows the same branches as isConfirmEnabled but without validation, so no status is shown
	 * and the view may receive null transfer data.
	 */
	public void confirmIdentifierAction() {
		IChooseEntityIdentfierView view = m_ViewRef.get();
		if (view != null) {
			IdentifierSource selectedSource = view.getSelectedSource();
			switch (selectedSource.getType()) {
				case LOCAL:
				case REMOTE:
					IdentifierDesktopHandler desktopHandler = view.getSelectedDesktopHandler();
					if (desktopHandler == null) {
						view.setTransferData(buildGenericTransferData(view.getSelectedURL(), selectedSource, false));
					}
					else {
						EntityIdentifierTransferData transferData = buildNormDataTransferData(selectedSource,
							desktopHandler.getIdentifier(),
							desktopHandler.getLabel(),
							desktopHandler.getNamespaceURI());
						view.setTransferData(transferData);
					}
					break;
				default:
					view.setTransferData(buildGenericTransferData(view.getSelectedURL(), selectedSource, false));
			}
			// Clearing the reference makes every later call a no-op: confirm is then disabled and
			// modify events are no longer received.
			m_ViewRef.clear();
			dispose();
		}
	}

	/**
	 * Stops the delivery of modify events to this presenter. Called by the dialog when it closes;
	 * later calls do nothing.
	 */
	public synchronized void dispose() {
		// The method is synchronized and the field is set to null, so unregister runs at most once
		// even if the event handler and the dialog both call dispose.
		if (m_EventRegistration != null) {
			m_EventRegistration.unregister();
			m_EventRegistration = null;
		}
	}

	/**
	 * Keeps only namespaces whose source is a documents provider or GENERIC. For example,
	 * namespaces A and B on provider S plus C on a non-provider remote R give m_Sources {S:[A,B]}
	 * and m_AvailableNamespaces [A,B].
	 */
	private void prepareSourcesAndNamespaces(List<IdentifierNamespace> availableNamespacesForNode) {
		for (IdentifierNamespace namespace : availableNamespacesForNode) {
			IdentifierSource source = m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), namespace.getSourceName());
			if (source.isDocumentsProvider() || source.getType().equals(IdentifierSourceType.GENERIC)) {
				List<IdentifierNamespace> availableSourceNamespaces = m_Sources.get(source);
				if (availableSourceNamespaces == null) {
					availableSourceNamespaces = new ArrayList<>();
				}
				availableSourceNamespaces.add(namespace);
				m_AvailableNamespaces.add(namespace);
				m_Sources.put(source, availableSourceNamespaces);
			}
		}
	}

	private void initTerm() {
		// When the text shown equals the node's CURIE, the stored node value is searched;
		// otherwise the user's text is used unchanged.
		if (m_strTextValue.equals(m_SourcesMgt.getCURIE(EDPSessionManager.getActiveSession(), m_Data))) {
			m_strTerm = m_Data.getNode().getValue();
		}
		else {
			m_strTerm = m_strTextValue;
		}
	}

	private void initDefaultNamespace() {
		IEDNode node = m_Data.getNode();
		// Both lookups are limited to m_AvailableNamespaces, so namespaces of dropped sources
		// never become defaults.
		m_DefaultNodeNamespace = m_SourcesMgt.extractIdentifierNamespaceFromNodeMeta(node, m_AvailableNamespaces);
		m_DefaultTermNamespace = m_SourcesMgt.extractIdentifierNamespaceFromValue(m_strTerm, m_AvailableNamespaces);
	}

	/**
	 * The pattern must match the whole input, and the composition is a replacement string that may
	 * refer to groups; pattern "^P(\d+)$" with composition "$1" turns "P42" into "42". Returns
	 * null when the namespace has no pattern or the input does not match.
	 */
	private String convertEntityIDToLocalID(String strEntityID, IdentifierNamespace namespace) {
		String strLocalID = null;
		Pattern patternEntityIDToLocalID = namespace.getEntityIDToLocalIDExtractionPattern();
		if (patternEntityIDToLocalID != null) {
			Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strEntityID);
			if (matcherEntityIDToLocalID.matches()) {
				strLocalID = matcherEntityIDToLocalID.replaceFirst(namespace.getEntityIDToLocalIDComposition());
			}
		}
		return strLocalID;
	}

	/**
	 * Same scheme as convertEntityIDToLocalID, but applied to a search URL with the namespace's
	 * search-URL patterns.
	 */
	private String convertSearchURLToLocalID(String strSearchURL, IdentifierNamespace namespace) {
		String strLocalID = null;
		Pattern patternSearchURLToLocalID = namespace.getSearchURLToLocalIDExtractionPattern();
		if (patternSearchURLToLocalID != null) {
			Matcher matcherSearchURLToLocalID = patternSearchURLToLocalID.matcher(strSearchURL);
			if (matcherSearchURLToLocalID.matches()) {
				strLocalID = matcherSearchURLToLocalID.replaceFirst(namespace.getSearchURLToLocalIDComposition());
			}
		}
		return strLocalID;
	}

	/**
	 * Last-resort conversion that takes the text after the final colon.
	 */
	private String convertCURIEToLocalID(String strCURIE) {
		String strLocalID = null;
		Matcher matcherCURIEToLocalID = CURIE_TO_LOCALID_EXTRACTION_PATTERN.matcher(strCURIE);
		if (matcherCURIEToLocalID.matches()) {
			strLocalID = matcherCURIEToLocalID.group(1);
		}
		return strLocalID;
	}

	/**
	 * A null namespace falls back to the source's first namespace, and the method returns null if
	 * the source has none. Documents providers get the app search URL: a trailing slash is
	 * dropped, so base "B/" becomes "B/searchEntity?ns=…&term=…". GENERIC sources use the
	 * namespace's local-ID-to-URL regex, and other types yield null.
	 */
	private String convertLocalIDToSearchURL(String strLocalID, IdentifierNamespace extractedNamespace, IdentifierSource source, String strCurrentSearchURL) {
		String strSearchURL = null;

		IdentifierNamespace namespace = extractedNamespace;
		if (namespace == null) {
			List<IdentifierNamespace> namespaces = m_Sources.get(source);
			if (namespaces == null || namespaces.size() == 0) {
				return null;
			}
			namespace = m_Sources.get(source).get(0);
			if (namespace == null) {
				return null;
			}
		}

		if (source.isDocumentsProvider()) {
			if (strCurrentSearchURL.endsWith(URI_PATH_SEPERATOR)) {
				strSearchURL = String.format(APP_SEARCH_ENTITY_FORMAT_SPECIFIC, strCurrentSearchURL.substring(0, strCurrentSearchURL.length() - 1), getApplicationNamespacesParamValue(source),
					URIComponentEncoder.encodeURIComponent(strLocalID));
			}
			else {
				strSearchURL = String.format(APP_SEARCH_ENTITY_FORMAT_SPECIFIC, strCurrentSearchURL, getApplicationNamespacesParamValue(source), URIComponentEncoder.encodeURIComponent(strLocalID));
			}
		}
		else if (source.getType().equals(IdentifierSourceType.GENERIC)) {
			Pattern patternLocalIDToSearchURL = namespace.getLocalIDToSearchURLExtractionPattern();
			if (patternLocalIDToSearchURL != null) {
				Matcher matcherLocalIDToSearchURL = patternLocalIDToSearchURL.matcher(strLocalID);
				if (matcherLocalIDToSearchURL.matches()) {
					strSearchURL = matcherLocalIDToSearchURL.replaceFirst(namespace.getLocalIDToSearchURLComposition());
				}
			}
		}
		return strSearchURL;
	}

	/**
	 * Tries the entity-ID pattern, then the search-URL pattern, then the last-colon split. It
	 * reads m_DefaultTermNamespace, so callers use it only when that is set.
	 */
	private String extractLocalIDFromTerm(String strTerm) {
		String strLocalID = convertEntityIDToLocalID(strTerm, m_DefaultTermNamespace);
		if (strLocalID == null) {
			strLocalID = convertSearchURLToLocalID(strTerm, m_DefaultTermNamespace);
		}
		if (strLocalID == null) {
			strLocalID = convertCURIEToLocalID(strTerm);
		}
		return strLocalID;
	}

	private String getBaseSearchURL(IdentifierSource source) {
		String strBaseSearchURL = EMPTY_URL;
		switch (source.getType()) {
			case LOCAL:
				strBaseSearchURL = EDPSessionManager.getActiveSession().getUsedServer().getBaseURL();
				break;
			case REMOTE:
			case GENERIC:
				strBaseSearchURL = source.getURL();
				break;

			default:
				break;
		}
		return strBaseSearchURL;
	}

	/**
	 * Joins URIs in list order with commas and no encoding; returns an empty string for a source
	 * with no namespaces.
	 */
	private String getApplicationNamespacesParamValue(IdentifierSource source) {
		StringBuilder sbAppNamespacesParamValue = new StringBuilder();
		List<IdentifierNamespace> availableNamespaces = m_Sources.get(source);
		if (availableNamespaces != null) {
			for (IdentifierNamespace availableNamespace : availableNamespaces) {
				if (sbAppNamespacesParamValue.length() > 0) {
					sbAppNamespacesParamValue.append(APP_NAMESPACE_SEPERATOR);
				}
				sbAppNamespacesParamValue.append(availableNamespace.getURI());
			}
		}
		return sbAppNamespacesParamValue.toString();
	}

	/**
	 * Tries the source's namespaces in order and stops at the first that yields transfer data. On
	 * each URL the search-URL pattern is tried before the entity-ID pattern. The status that is
	 * shown comes from the last namespace that set one, and a null status is shown as
	 * EXTRACT_IDENTIFIER_FAILED.
	 */
	private EntityIdentifierTransferData buildGenericTransferData(String strURL, IdentifierSource source, boolean bValidate) {
		EntityIdentifierTransferData transferData = null;
		IChooseEntityIdentfierView view = m_ViewRef.get();
		if (view != null && strURL != null) {
			ChooseEntityIdentifierStatus status = null;
			List<IdentifierNamespace> availableNamespaces = m_Sources.get(source);
			if (availableNamespaces != null) {
				Iterator<IdentifierNamespace> availableNamespacesIterator = availableNamespaces.iterator();
				while (transferData == null && availableNamespacesIterator.hasNext()) {
					IdentifierNamespace availableNamespace = availableNamespacesIterator.next();
					String strSearchURLToLocalIDExtraction = availableNamespace.getSearchURLToLocalIDExtraction();
					String strEntityIDToLocalIDExtraction = availableNamespace.getEntityIDToLocalIDExtraction();

					// An empty search-URL pattern skips the namespace even if it has an entity-ID
					// pattern; both strings are compiled here, so both must be valid regular
					// expressions.
					if (!strSearchURLToLocalIDExtraction.isEmpty()) {
						Pattern patternSearchURLToLocalID = Pattern.compile(strSearchURLToLocalIDExtraction);
						Matcher matcherSearchURLToLocalID = patternSearchURLToLocalID.matcher(strURL);
						Pattern patternEntityIDToLocalID = Pattern.compile(strEntityIDToLocalIDExtraction);
						Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strURL);

						String strLocalID = null;
						if (matcherSearchURLToLocalID.matches()) {
							strLocalID = matcherSearchURLToLocalID.replaceFirst(availableNamespace.getSearchURLToLocalIDComposition());
						}
						else if (matcherEntityIDToLocalID.matches()) {
							strLocalID = matcherEntityIDToLocalID.replaceFirst(availableNamespace.getEntityIDToLocalIDComposition());
						}
						if (strLocalID != null) {
							switch (m_Data.getDataType().getFormat()) {
								case LOCAL:
									// The CURIE is prefix plus local ID, so prefix "ex" with local
									// ID "123" gives "ex:123".
									transferData = new EntityIdentifierTransferData(strLocalID, availableNamespace.getURI(), String.format("%s:%s", availableNamespace.getPrefix(), strLocalID));
									status = ChooseEntityIdentifierStatus.OK;
									break;
								default:
									Pattern patternLocalIDToEntityID = availableNamespace.getLocalIDToEntityIDExtractionPattern();
									if (patternLocalIDToEntityID == null) {
										status = ChooseEntityIdentifierStatus.EXTRACT_IDENTIFIER_FAILED;
										// This break leaves only the switch, so the loop goes on
										// to the next namespace.
										break;
									}

									Matcher matcherLocalIDToEntityID = patternLocalIDToEntityID.matcher(strLocalID);
									if (matcherLocalIDToEntityID.matches()) {
										transferData = new EntityIdentifierTransferData(
											matcherLocalIDToEntityID.replaceFirst(availableNamespace.getLocalIDToEntityIDComposition()),
											availableNamespace.getURI(),
											String.format("%s:%s", availableNamespace.getPrefix(), strLocalID));
										status = ChooseEntityIdentifierStatus.OK;
									}
									break;
							}
						}
					}
				}
			}
			if (bValidate) {
				if (status == null) {
					view.showStatus(ChooseEntityIdentifierStatus.EXTRACT_IDENTIFIER_FAILED);
				}
				else {
					view.showStatus(status);
				}
			}
		}
		return transferData;
	}

	/**
	 * Finds the namespace by URI among the source's namespaces, and the identifier must fully
	 * match its entity-ID pattern. LOCAL format stores the local ID and other formats store the
	 * full identifier, while the CURIE always uses the local ID. Each failure logs a warning and
	 * returns null.
	 */
	private EntityIdentifierTransferData buildNormDataTransferData(IdentifierSource source, String strFullIdentifier, String strLabel, String strNamespaceURI) {
		IdentifierNamespace namespace = null;
		Iterator<IdentifierNamespace> availableNamespacesInterator = m_Sources.get(source).iterator();
		while (namespace == null && availableNamespacesInterator.hasNext()) {
			IdentifierNamespace availableNamespace = availableNamespacesInterator.next();
			if (availableNamespace.getURI().equals(strNamespaceURI)) {
				namespace = availableNamespace;
			}
		}
		if (namespace == null) {
			LOGGER.warn("Identifier " + strFullIdentifier + " does not match any namespace");
			return null;
		}

		Pattern patternEntityIDToLocalID = namespace.getEntityIDToLocalIDExtractionPattern();
		if (patternEntityIDToLocalID == null) {
			LOGGER.warn(
				"Local identifier of " + strFullIdentifier + " could not be extracted. Missing extraction pattern full identifier -> local identifier for namespace " + namespace.getURI());
			return null;
		}
		Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strFullIdentifier);
		if (!matcherEntityIDToLocalID.matches()) {
			LOGGER.warn("Local identifier of " + strFullIdentifier + " could not be extracted. "
				+ "Identifier did not match pattern full identifier -> local identifier for namespace " + namespace.getURI());
			return null;
		}

		String strLocalIdentifier = matcherEntityIDToLocalID.replaceFirst(namespace.getEntityIDToLocalIDComposition());
		String strCURIE = String.format("%s:%s", namespace.getPrefix(), strLocalIdentifier);

		EntityIdentifierTransferData transferData;
		if (m_Data.getDataType().getFormat() == EntityIdentifierFormat.LOCAL) {
			transferData = new EntityIdentifierTransferData(strLocalIdentifier, strNamespaceURI, strCURIE);
		}
		else {
			transferData = new EntityIdentifierTransferData(strFullIdentifier, strNamespaceURI, strCURIE);
		}
		// Only this path carries a label; generic transfer data is built without one.
		transferData.setLabel(strLabel);
		return transferData;
	}

	private class IdentfierSourceComparator implements Comparator<IdentifierSource> {

		@Override
		public int compare(IdentifierSource source1, IdentifierSource source2) {
			// Case-insensitive label order used by getSources.
			return source1.getLabel().compareToIgnoreCase(source2.getLabel());
		}

	}

	/**
	 * Receives modify events for the open dialog and, if the view is already gone, unregisters the
	 * subscription.
	 */
	private class CustomEventHandler implements EventHandler {

		@Override
		public void handleEvent(Event evt) {
			String strTopic = evt.getTopic();
			if (strTopic.equals("com/prironix/aps/desktop/structuredDocumentEditor/part/Editing/dialogs/entityidentifier/presenter/IdentifierDesktopHandler/modifyIdentifier")) {
				IChooseEntityIdentfierView view = m_ViewRef.get();
				if (view != null) {
					view.forceCheckApply();
				}
				else {
					dispose();
				}
			}

		}
	}
}

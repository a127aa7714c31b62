/*
 * Runs a dialog for choosing an entity identifier for one document node. The constructor groups
 * the given namespaces by their source, derives a search term from the node's text, and picks
 * default namespaces from the node's metadata and from that term. It also subscribes to an event
 * topic that makes the view recheck whether it can apply. The view calls getSearchURL for each
 * source to prefill a search, isConfirmEnabled to check the current selection and show its status,
 * and confirmIdentifierAction to hand back the final transfer data. The view is held weakly, and
 * dispose ends the subscription; it runs after a confirm, or from the event handler once the view
 * is gone.
 */
package com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.dialogs.entityidentifier.presenter;

import com.prironix.aps.desktop.structuredDocumentEditor.part_new.Editing_new.EntityIdentifierTransferData;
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

import org.osgi.framework.ServiceRegistration;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

public class ChooseEntityIdentifierPresenter {

	private static final String EMPTY_URL = "";

	private static final String URI_PATH_SEPERATOR = "/";

	private static final String APP_SEARCH_ENTITY_FORMAT_BASE = "%s/searchEntity?ns=%s";

	private static final String APP_SEARCH_ENTITY_FORMAT_SPECIFIC = "%s/searchEntity?ns=%s&term=%s";

	private static final String APP_NAMESPACE_SEPERATOR = ",";

	/**
	 * Greedy first group, so the capture is whatever follows the last colon: "ex:42" gives "42"
	 * and "a:b:c" gives "c"; input with no colon, or with nothing after it, does not match.
	 */
	private static final Pattern CURIE_TO_LOCALID_EXTRACTION_PATTERN = Pattern.compile("^.+:(.+)$");

	private static final String EMPTY_CURIE = "";

	private final EntityIdentifierNodeData m_Data;

	private final String m_strTextValue;

	/**
	 * Weak, so the presenter does not keep the view reachable; a null from get() makes confirm and
	 * isConfirmEnabled do nothing and makes the event handler dispose.
	 */
	private final WeakReference<IChooseEntityIdentfierView> m_ViewRef;

	private final IdentifierSourcesManagement m_SourcesMgt;

	private final List<IdentifierNamespace> m_AvailableNamespaces;

	/**
	 * Source to the namespaces that belong to it, in input order; the key set is the set of
	 * offered sources, and lists are only stored after something is added, so none is empty.
	 */
	private final Map<IdentifierSource, List<IdentifierNamespace>> m_Sources;

	/**
	 * Namespace recognised in the term value; may be null, and getDefaultSource prefers it over
	 * the node namespace.
	 */
	private IdentifierNamespace m_DefaultTermNamespace;

	/**
	 * Namespace read from the node's metadata; may be null.
	 */
	private IdentifierNamespace m_DefaultNodeNamespace;

	/**
	 * Set by initTerm, but getSearchURL may overwrite it with a local ID, so later calls see the
	 * shorter term.
	 */
	private String m_strTerm;

	private final EventHandler m_EventHandler = new CustomEventHandler();
	private ServiceRegistration<?> m_EventRegistration;

	public ChooseEntityIdentifierPresenter(final EntityIdentifierNodeData data, final String textValue, final List<IdentifierNamespace> namespaces,
			final IChooseEntityIdentfierView view) {
		m_Data = data;
		m_strTextValue = textValue;
		m_ViewRef = new WeakReference<>(view);
		m_SourcesMgt = IdentifierSourcesManagement.getInstance();
		m_AvailableNamespaces = new ArrayList<>(namespaces);
		m_Sources = new HashMap<IdentifierSource, List<IdentifierNamespace>>();
		// The topic string must equal the one checked in CustomEventHandler, or the view is never
		// asked to recheck.
		m_EventRegistration = EventBrokerManager.getInstance().getEventBroker().subscribe(
				"com/prironix/aps/desktop/structuredDocumentEditor/part_new/Editing_new/dialogs/entityidentifier/presenter/IdentifierDesktopHandler/modifyIdentifier",
				m_EventHandler);
		// Order matters: initDefaultNamespace reads m_strTerm, which initTerm sets.
		fillSources();
		initTerm();
		initDefaultNamespace();
	}

	public String getContext() {
		return m_Data.getNode().getLabel();
	}

	public EntityIdentifierMode getMode() {
		return m_Data.getDataType().getMode();
	}

	public IdentifierSource getDefaultSource() {
		IdentifierSource defaultSource = null;
		// If set, then, as default, treat term default namespace as default namespace.
		if (m_DefaultTermNamespace != null) {
			// Sources are resolved by name through the active session, so the result depends on
			// the session at call time.
			defaultSource = m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), m_DefaultTermNamespace.getSourceName());
		} else {
			if (m_DefaultNodeNamespace != null) {
				defaultSource = m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), m_DefaultNodeNamespace.getSourceName());
			}
		}
		return defaultSource;
	}

	public SortedSet<IdentifierSource> getSources() {
		// A new set on each call, ordered by label ignoring case; a TreeSet treats labels that
		// compare equal as duplicates, so only one such source is kept.
		final SortedSet<IdentifierSource> result = new TreeSet<IdentifierSource>(new IdentfierSourceComparator());
		result.addAll(m_Sources.keySet());
		return result;
	}

	public String getSearchURL(final IdentifierSource source) {
		String result = getBaseSearchURL(source);
		String specificSearchURL = null;
		String localID;
		// With no term, a non-GENERIC source gets an app search listing its namespaces: base "B"
		// with URIs u1 and u2 gives "B/searchEntity?ns=u1,u2"; a GENERIC source keeps its bare
		// URL.
		if (m_strTerm == null || m_strTerm.isEmpty()) {
			if (!source.getType().equals(IdentifierSourceType.GENERIC)) {
				result = String.format(APP_SEARCH_ENTITY_FORMAT_BASE, result, getApplicationNamespacesParamValue(source));
			}
		} else {
			if (m_DefaultNodeNamespace == null) {
				if (m_DefaultTermNamespace == null) {
					// With no namespace known, the raw term is converted using the source's first
					// namespace.
					specificSearchURL = convertLocalIDToSearchURL(m_strTerm, null, source, result);
				} else {
					// Only the source owning the term namespace gets a term search; other sources
					// keep the plain base URL.
					if (source.equals(m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), m_DefaultTermNamespace.getSourceName()))) {
						localID = extractLocalIDFromTerm(m_strTerm);
						specificSearchURL = convertLocalIDToSearchURL(localID, m_DefaultTermNamespace, source, result);
					}
				}
			} else {
				if (m_DefaultTermNamespace == null) {
					specificSearchURL = convertLocalIDToSearchURL(m_strTerm, null, source, result);
				} else {
					if (source.equals(m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), m_DefaultTermNamespace.getSourceName()))) {
						// Text equal to the node's CURIE means initTerm took the term from the
						// node value, so the node namespace's rules apply.
						if (m_strTextValue.equals(m_SourcesMgt.getCURIE(EDPSessionManager.getActiveSession(), m_Data))) {
							// GLOBAL data stores full entity IDs, which are cut down to a local ID
							// before searching; the field keeps the result.
							if (m_Data.getDataType().getFormat() == EntityIdentifierFormat.GLOBAL) {
								localID = convertEntityIDToLocalID(m_strTerm, m_DefaultNodeNamespace);
								if (localID != null) {
									m_strTerm = localID;
								}
							}
							specificSearchURL = convertLocalIDToSearchURL(m_strTerm, m_DefaultNodeNamespace, source, result);
						} else {
							// Otherwise the text was typed, so its local ID is taken with the term
							// namespace's rules.
							localID = extractLocalIDFromTerm(m_strTerm);
							specificSearchURL = convertLocalIDToSearchURL(localID, m_DefaultTermNamespace, source, result);
						}
					} else {
						if (!source.getType().equals(IdentifierSourceType.GENERIC)) {
							result = String.format(APP_SEARCH_ENTITY_FORMAT_BASE, result, getApplicationNamespacesParamValue(source));
						}
					}
				}
			}
		}
		// A conversion that found no match leaves null, and the base URL is used instead.
		if (specificSearchURL != null) {
			result = specificSearchURL;
		}
		return result;
	}

	/**
	 * Builds the transfer data in evaluation mode, which also pushes a status to the view. With a
	 * desktop handler, all three of identifier, label and namespace URI must be set;
	 * buildNormDataTransferData never returns null, so that check alone decides the result.
	 */
	public boolean isConfirmEnabled() {
		boolean enabled = false;
		final IChooseEntityIdentfierView view = m_ViewRef.get();
		if (view != null) {
			final IdentifierSource selectedSource = view.getSelectedSource();
			if (selectedSource != null) {
				switch (selectedSource.getType()) {
				case LOCAL:
				case REMOTE:
					final IdentifierDesktopHandler handler = view.getSelectedDesktopHandler();
					if (handler == null) {
						final EntityIdentifierTransferData genericData = buildGenericTransferData(view.getSelectedURL(), selectedSource, true);
						enabled = genericData != null;
					} else {
						final String identifier = handler.getIdentifier();
						final String label = handler.getLabel();
						final String namespaceURI = handler.getNamespaceURI();
						if (identifier != null && label != null && namespaceURI != null) {
							final EntityIdentifierTransferData normData = buildNormDataTransferData(selectedSource, identifier, label, namespaceURI);
							enabled = normData != null;
						}
					}
					break;
				case GENERIC:
				default:
					final EntityIdentifierTransferData genericTransferData = buildGenericTransferData(view.getSelectedURL(), selectedSource, true);
					enabled = genericTransferData != null;
					break;
				}
			}
		}
		return enabled;
	}

	public List<IdentifierNamespace> getAllowedNamespaces(final IdentifierSource source) {
		// Returns the list stored in the map, not a copy, or null for a source that was not
		// offered.
		return m_Sources.get(source);
	}

	/**
	 * Transfer data is built without showing a status and may be null when no namespace matched
	 * the URL; it is passed to the view as it is.
	 */
	public void confirmIdentifierAction() {
		final IChooseEntityIdentfierView view = m_ViewRef.get();
		if (view != null) {
			final IdentifierSource selectedSource = view.getSelectedSource();
			EntityIdentifierTransferData transferData;
			switch (selectedSource.getType()) {
			case LOCAL:
			case REMOTE:
				final IdentifierDesktopHandler handler = view.getSelectedDesktopHandler();
				if (handler == null) {
					transferData = buildGenericTransferData(view.getSelectedURL(), selectedSource, false);
					view.setTransferData(transferData);
				} else {
					transferData = buildNormDataTransferData(selectedSource, handler.getIdentifier(), handler.getLabel(), handler.getNamespaceURI());
					view.setTransferData(transferData);
				}
				break;
			case GENERIC:
			default:
				transferData = buildGenericTransferData(view.getSelectedURL(), selectedSource, false);
				view.setTransferData(transferData);
				break;
			}
			// Clearing the reference first makes any later call to confirm or isConfirmEnabled do
			// nothing.
			m_ViewRef.clear();
			dispose();
		}
	}

	/**
	 * Stops the delivery of modify events to this presenter. Called by the dialog when it closes;
	 * later calls do nothing.
	 */
	public synchronized void dispose() {
		if (m_EventRegistration != null) {
			m_EventRegistration.unregister();
			m_EventRegistration = null;
		}
	}

	/**
	 * Namespaces that resolve to the same source share one list, in input order.
	 */
	private void fillSources() {
		for (final IdentifierNamespace namespace : m_AvailableNamespaces) {
			final IdentifierSource source = m_SourcesMgt.getSource(EDPSessionManager.getActiveSession(), namespace.getSourceName());
			List<IdentifierNamespace> matches = m_Sources.get(source);
			if (matches == null) {
				matches = new ArrayList<IdentifierNamespace>();
			}
			matches.add(namespace);
			m_Sources.put(source, matches);
		}
	}

	private void initTerm() {
		final String curieValue = m_SourcesMgt.getCURIE(EDPSessionManager.getActiveSession(), m_Data);
		// Example: text "ex:42" equal to the node's CURIE makes the term the node's stored value;
		// any other text is searched as typed.
		if (m_strTextValue.equals(curieValue)) {
			m_strTerm = m_Data.getNode().getValue();
		} else {
			m_strTerm = m_strTextValue;
		}
	}

	private void initDefaultNamespace() {
		final IEDNode node = m_Data.getNode();
		m_DefaultNodeNamespace = m_SourcesMgt.extractIdentifierNamespaceFromNodeMeta(node, m_AvailableNamespaces);
		m_DefaultTermNamespace = m_SourcesMgt.extractIdentifierNamespaceFromValue(m_strTerm, m_AvailableNamespaces);
	}

	private String convertEntityIDToLocalID(final String entityID, final IdentifierNamespace namespace) {
		String localID = null;
		final Pattern entityIDToLocalIDExtractionPattern = namespace.getEntityIDToLocalIDExtractionPattern();
		if (entityIDToLocalIDExtractionPattern != null) {
			final Matcher matcher = entityIDToLocalIDExtractionPattern.matcher(entityID);
			if (matcher.matches()) {
				localID = matcher.replaceFirst(namespace.getEntityIDToLocalIDComposition());
			}
		}
		return localID;
	}

	/**
	 * Same as convertEntityIDToLocalID, but uses the namespace's search-URL rules.
	 */
	private String convertSearchURLToLocalID(final String searchURL, final IdentifierNamespace namespace) {
		String localID = null;
		final Pattern searchURLToLocalIDExtractionPattern = namespace.getSearchURLToLocalIDExtractionPattern();
		if (searchURLToLocalIDExtractionPattern != null) {
			final Matcher matcher = searchURLToLocalIDExtractionPattern.matcher(searchURL);
			if (matcher.matches()) {
				localID = matcher.replaceFirst(namespace.getSearchURLToLocalIDComposition());
			}
		}
		return localID;
	}

	/**
	 * Takes the text after the last colon; null when there is none.
	 */
	private String convertCURIEToLocalID(final String curie) {
		String localID = null;
		final Matcher matcher = CURIE_TO_LOCALID_EXTRACTION_PATTERN.matcher(curie);
		if (matcher.matches()) {
			localID = matcher.group(1);
		}
		return localID;
	}

	/**
	 * A null namespace falls back to the source's first namespace. A documents provider gets an
	 * app search with the local ID encoded as the term, and a trailing slash on the base is
	 * dropped: "B/" with ns u1 and ID 42 gives "B/searchEntity?ns=u1&term=42". Any other source
	 * uses the namespace's local-ID-to-search-URL rule and returns null when that rule is absent
	 * or does not match.
	 */
	private String convertLocalIDToSearchURL(final String localID, final IdentifierNamespace optNamespace, final IdentifierSource source,
			final String baseSearchURL) {
		String searchURL = null;
		IdentifierNamespace namespace = optNamespace;
		if (namespace == null) {
			namespace = m_Sources.get(source).get(0);
			if (namespace == null) {
				return searchURL;
			}
		}
		if (source.isDocumentsProvider()) {
			if (baseSearchURL.endsWith(URI_PATH_SEPERATOR)) {
				searchURL = String.format(APP_SEARCH_ENTITY_FORMAT_SPECIFIC, baseSearchURL.substring(0, baseSearchURL.length() - 1), getApplicationNamespacesParamValue(source), URIComponentEncoder.encodeURIComponent(localID));
			} else {
				searchURL = String.format(APP_SEARCH_ENTITY_FORMAT_SPECIFIC, baseSearchURL, getApplicationNamespacesParamValue(source), URIComponentEncoder.encodeURIComponent(localID));
			}
		} else {
			final Pattern localIDToSearchURLExtractionPattern = namespace.getLocalIDToSearchURLExtractionPattern();
			if (localIDToSearchURLExtractionPattern != null) {
				final Matcher matcher = localIDToSearchURLExtractionPattern.matcher(localID);
				if (matcher.matches()) {
					searchURL = matcher.replaceFirst(namespace.getLocalIDToSearchURLComposition());
				}
			}
		}
		return searchURL;
	}

	/**
	 * The first rule that succeeds wins: entity ID, then search URL, both with the term
	 * namespace's rules, and then the plain CURIE split; null if all three fail.
	 */
	private String extractLocalIDFromTerm(final String term) {
		String localID = convertEntityIDToLocalID(term, m_DefaultTermNamespace);
		if (localID == null) {
			localID = convertSearchURLToLocalID(term, m_DefaultTermNamespace);
		}
		if (localID == null) {
			localID = convertCURIEToLocalID(term);
		}
		return localID;
	}

	/**
	 * LOCAL sources search on the active session's server, REMOTE and GENERIC sources on their own
	 * URL, and any other type gets EMPTY_URL.
	 */
	private String getBaseSearchURL(final IdentifierSource source) {
		String result = EMPTY_URL;
		switch (source.getType()) {
		case LOCAL:
			result = EDPSessionManager.getActiveSession().getUsedServer().getBaseURL();
			break;
		case REMOTE:
		case GENERIC:
			result = source.getURL();
			break;
		default:
			break;
		}
		return result;
	}

	/**
	 * Comma-joined namespace URIs in map order; EMPTY for a source that was not offered.
	 */
	private String getApplicationNamespacesParamValue(final IdentifierSource source) {
		final StringBuilder builder = new StringBuilder();
		final List<IdentifierNamespace> namespaces = m_Sources.get(source);
		if (namespaces != null) {
			String uri;
			for (final IdentifierNamespace namespace : namespaces) {
				if (builder.length() > 0) {
					builder.append(APP_NAMESPACE_SEPERATOR);
				}
				uri = namespace.getURI();
				builder.append(uri);
			}
		}
		return builder.toString();
	}

	/**
	 * Tries the source's namespaces in order and stops at the first one that yields data. For
	 * each, the URL is matched first as a search URL and then as an entity ID. A LOCAL format
	 * stores the local ID, and any other format turns it into an entity ID first; the CURIE is
	 * "prefix:localID" in both cases. If no namespace matches, the status stays null and is shown
	 * as EXTRACT_IDENTIFIER_FAILED.
	 */
	private EntityIdentifierTransferData buildGenericTransferData(final String url, final IdentifierSource source, final boolean showEvaluation) {
		EntityIdentifierTransferData transferData = null;
		final IChooseEntityIdentfierView view = m_ViewRef.get();
		if (view != null) {
			ChooseEntityIdentifierStatus status = null;
			final List<IdentifierNamespace> namespaces = m_Sources.get(source);
			if (namespaces != null) {
				String regEx, convRegEx;
				Matcher searchMatcher, entityMatcher, localMatcher;
				String entityID, localID;
				for (final IdentifierNamespace namespace : namespaces) {
					if (transferData != null) {
						break;
					}
					regEx = namespace.getSearchURLToLocalIDExtraction();
					convRegEx = namespace.getEntityIDToLocalIDExtraction();
					// A namespace with an empty search-URL rule is skipped entirely, including its
					// entity-ID rule.
					if (!regEx.isEmpty()) {
						searchMatcher = Pattern.compile(regEx).matcher(url);
						entityMatcher = Pattern.compile(convRegEx).matcher(url);
						localID = null;
						if (searchMatcher.matches()) {
							localID = searchMatcher.replaceFirst(namespace.getSearchURLToLocalIDComposition());
						} else if (localID == null && entityMatcher.matches()) {
							localID = entityMatcher.replaceFirst(namespace.getEntityIDToLocalIDComposition());
						}
						if (localID != null) {
							switch (m_Data.getDataType().getFormat()) {
							case LOCAL:
								// Example: prefix "ex" and local ID "42" give identifier "42" and
								// CURIE "ex:42".
								transferData = new EntityIdentifierTransferData(localID, namespace.getURI(), String.format("%s:%s", namespace.getPrefix(), localID));
								status = ChooseEntityIdentifierStatus.OK;
								break;
							case GLOBAL:
							default:
								final Pattern localIDToEntityIDExtractionPattern = namespace.getLocalIDToEntityIDExtractionPattern();
								// Failure is only recorded here; the loop goes on, and a later
								// namespace that succeeds replaces it with OK.
								if (localIDToEntityIDExtractionPattern == null) {
									status = ChooseEntityIdentifierStatus.EXTRACT_IDENTIFIER_FAILED;
								} else {
									localMatcher = localIDToEntityIDExtractionPattern.matcher(localID);
									// No match leaves the status as an earlier namespace set it.
									if (localMatcher.matches()) {
										entityID = localMatcher.replaceFirst(namespace.getLocalIDToEntityIDComposition());
										transferData = new EntityIdentifierTransferData(entityID, namespace.getURI(), String.format("%s:%s", namespace.getPrefix(), localID));
										status = ChooseEntityIdentifierStatus.OK;
									}
								}
								break;
							}
						}
					}
				}
			}
			if (showEvaluation) {
				if (status == null) {
					view.showStatus(ChooseEntityIdentifierStatus.EXTRACT_IDENTIFIER_FAILED);
				} else {
					view.showStatus(status);
				}
			}
		}
		return transferData;
	}

	/**
	 * Uses the first offered namespace whose URI equals the given one to build the CURIE; without
	 * one, the CURIE stays EMPTY_CURIE. It always returns data, with the identifier and URI passed
	 * through unchanged.
	 */
	private EntityIdentifierTransferData buildNormDataTransferData(final IdentifierSource source, final String identifier, final String label, final String namespaceURI) {
		EntityIdentifierTransferData transferData = null;
		IdentifierNamespace namespace = null;
		String curie = EMPTY_CURIE;
		final List<IdentifierNamespace> allowedNamespaces = m_Sources.get(source);
		// The namespace == null condition ends the loop at the first match.
		for (final Iterator<IdentifierNamespace> iterator = allowedNamespaces.iterator(); namespace == null && iterator.hasNext();) {
			final IdentifierNamespace candidate = iterator.next();
			if (candidate.getURI().equals(namespaceURI)) {
				namespace = candidate;
			}
		}
		if (namespace != null) {
			final Pattern entityIDToLocalIDExtractionPattern = namespace.getEntityIDToLocalIDExtractionPattern();
			if (entityIDToLocalIDExtractionPattern == null) {
				// Without a pattern, the identifier is used whole as the local part.
				curie = String.format("%s:%s", namespace.getPrefix(), identifier);
			} else {
				final Matcher matcher = entityIDToLocalIDExtractionPattern.matcher(identifier);
				// Example: identifier "x/42" under a pattern capturing 42 gives "ex:42"; without a
				// match, the whole identifier becomes the local part.
				if (matcher.matches()) {
					curie = String.format("%s:%s", namespace.getPrefix(), matcher.replaceFirst(namespace.getEntityIDToLocalIDComposition()));
				} else {
					curie = String.format("%s:%s", namespace.getPrefix(), identifier);
				}
			}
		}
		transferData = new EntityIdentifierTransferData(identifier, namespaceURI, curie);
		transferData.setLabel(label);
		return transferData;
	}

	private class IdentfierSourceComparator implements Comparator<IdentifierSource> {

		@Override
		public int compare(final IdentifierSource s1, final IdentifierSource s2) {
			// Labels must be non-null; comparison ignores case.
			return s1.getLabel().compareToIgnoreCase(s2.getLabel());
		}

	}

	/**
	 * On the modify topic, asks the view to recheck whether it can apply; once the view is gone,
	 * it ends its own subscription, because dispose is synchronized and clears the registration,
	 * so only the first dispose unregisters.
	 */
	private class CustomEventHandler implements EventHandler {

		@Override
		public void handleEvent(Event event) {
			String topic = event.getTopic();
			if (topic.equals(
					"com/prironix/aps/desktop/structuredDocumentEditor/part_new/Editing_new/dialogs/entityidentifier/presenter/IdentifierDesktopHandler/modifyIdentifier")) {
				IChooseEntityIdentfierView view = m_ViewRef.get();
				if (view != null) {
					view.forceCheckApply();
				} else {
					dispose();
				}
			}
		}
	}
}

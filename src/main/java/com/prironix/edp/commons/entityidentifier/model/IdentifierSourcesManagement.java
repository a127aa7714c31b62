/*
 * Keeps a process-wide, lazily loaded cache of identifier sources keyed by name, and answers
 * namespace queries against it. The first cache read sends a list request through the given
 * session, then asks each remote source for its system information to fill in its flags and
 * namespaces. Save and delete requests clear the cache so the next read loads it again. Namespace
 * lookups feed parsing helpers that find which namespace a node's attributes or value belong to,
 * and getCURIE turns a value into a prefix:localID string. New identifiers are requested from the
 * source that owns a controlled namespace, over a separate host session when that source is
 * remote.
 */
package com.prironix.edp.commons.entityidentifier.model;

import com.prironix.edp.clientsession.requests.implementations.entityidentifier.CreateIdentifierRequest;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.DeleteSystemRequest;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.GetSystemInformationRequest;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.ListSystemsRequest;
import com.prironix.edp.clientsession.requests.implementations.entityidentifier.SaveSystemRequest;
import com.prironix.edp.commons.edd.definition.datatypes.EntityIdentifierDataType;
import com.prironix.edp.commons.edd.definition.model.NamespacePermissionMode;
import com.prironix.edp.commons.edd.document.model.AttributeNode;
import com.prironix.edp.commons.edd.document.model.ElementNode;
import com.prironix.edp.commons.edd.document.model.EntityIdentifierNodeData;
import com.prironix.edp.commons.edd.document.model.IEDNode;
import com.prironix.edp.commons.edd.session.AbstractSessionInfo;
import com.prironix.edp.commons.edd.session.DynamicHostSessionInfo;
import com.prironix.edp.commons.edd.session.ITrustManagerProvider;
import com.prironix.edp.commons.errorhandling.RequestException;

import java.security.cert.CertificateException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLHandshakeException;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * A single shared instance, obtained through getInstance. Its cache is shared by all callers
 * whatever session they pass; the session given to a read is used only if that read has to load
 * the cache.
 */
public class IdentifierSourcesManagement
{
	// ---------------------------------------------------------------- logger and strings
	private static final Logger LOGGER = LogManager.getLogger(IdentifierSourcesManagement.class);
	
	/**
	 * Joins a prefix and a local ID, e.g. prefix "ex" and local ID "42" give "ex:42".
	 */
	public static final String CURIE_FORMAT = "%s:%s";
	/**
	 * Both groups are greedy, so the split falls at the last colon: "a:b:c" gives prefix "a:b" and
	 * local part "c". A value with nothing on one side of its colon does not match.
	 */
	public static final Pattern PATTERN_CURIE = Pattern.compile("(.+):(.+)");
	// ---------------------------------------------------------------- members and initializers
	private static final Object CLASS_LOCK = IdentifierSourcesManagement.class;
	/**
	 * Guards loading, replacing and clearing m_SourcesCache, so at most one load runs at a time.
	 */
	private static final Object LAYZ_INIT_MUTEX = new Object();

	/**
	 * Volatile so the double-checked read in getInstance sees a fully built instance.
	 */
	private static volatile IdentifierSourcesManagement s_Instance = null;
	
	/**
	 * Passed to every host session built for a remote source; it stays null until
	 * setTrustManagerProvider is called.
	 */
	private static ITrustManagerProvider s_TrustManagerProvider = null;
	
	/**
	 * Maps source name to source, in the order the list request returned them; null means not
	 * loaded. The map is replaced as a whole and never changed in place, so a reader holding an
	 * older map keeps a consistent view.
	 */
	private volatile LinkedHashMap<String,IdentifierSource> m_SourcesCache = null;
	// ---------------------------------------------------------------- constructors
	private IdentifierSourcesManagement()
	{
	}
	// ---------------------------------------------------------------- getter / setter
	public static IdentifierSourcesManagement getInstance()
	{
		// Double-checked locking: the unlocked read handles the common case, and the second read
		// inside the lock stops two threads that both saw null from creating two instances.
		IdentifierSourcesManagement instance = s_Instance;
		if (instance == null)
		{
			synchronized (CLASS_LOCK)
			{
				instance = s_Instance;
				if (instance == null)
				{
					instance = new IdentifierSourcesManagement();
					s_Instance = instance;
				}
			}
		}
		return instance;
	}
	// ---------------------------------------------------------------- implementation helper
	public static String buildCURIE(IdentifierNamespaceInfo namespaceInfo, String strLocalID)
	{
		return String.format(CURIE_FORMAT, namespaceInfo.getPrefix(), strLocalID);
	}

	public static void setTrustManagerProvider(ITrustManagerProvider trustManagerProvider) 
	{
		// Static and unsynchronized, so set it before the first request to a remote source if host
		// sessions are to get it.
		s_TrustManagerProvider = trustManagerProvider;
	}
	// ---------------------------------------------------------------- public API
	public IdentifierSource getSource(AbstractSessionInfo sessionInfo, String strSourceName)
	{
		// Returns null for an unknown name, and also for every name when loading failed and the
		// cache is empty.
		return getSourcesCache(sessionInfo).get(strSourceName);
	}
	
	public Set<IdentifierSource> getSources(AbstractSessionInfo sessionInfo)
	{
		// A copy, so callers may change it without touching the cache; as a HashSet it has no
		// defined order.
		return new HashSet<IdentifierSource>(getSourcesCache(sessionInfo).values());
	}
	
	public boolean hasSources(AbstractSessionInfo sessionInfo)
	{
		return !getSourcesCache(sessionInfo).isEmpty();
	}
	
	/**
	 * Returns the first source of type LOCAL in cache order, or null if there is none.
	 */
	public IdentifierSource getLocalSource(AbstractSessionInfo sessionInfo)
	{
		for (IdentifierSource curSrc : getSourcesCache(sessionInfo).values())
		{
			if (curSrc.getType() == IdentifierSourceType.LOCAL)
			{
				return curSrc;
			}
		}
		return null;
	}

	/**
	 * strOldSourceName and modifiedNamespaceInfos are passed through unchanged to the save
	 * request.
	 */
	public void saveSource(
		AbstractSessionInfo sessionInfo,
		IdentifierSource source,
		String strOldSourceName,
		Map<String, IdentifierNamespaceInfo> modifiedNamespaceInfos
	)
	throws RequestException
	{
		doSaveSourceRequest(sessionInfo, source, strOldSourceName, modifiedNamespaceInfos);

		// The cache is reset only after the request succeeds; a failing request throws before
		// this, leaving the cache as it is. The reset also drops a renamed source's old name, so
		// it does not stay in the cache under both names.
		resetCache();
	}

	public void deleteSource(AbstractSessionInfo sessionInfo, IdentifierSource source)
	throws RequestException
	{
		doDeleteSourceRequest(sessionInfo, source);
		
		// Reset only after the delete succeeds; a failed request throws first and leaves the cache
		// intact.
		resetCache();
	}
	
	/**
	 * Refreshes one source's flags and namespaces and writes it into the cache. A TLS handshake
	 * failure is passed, with its cause, to the session's certificate handler. If the handler
	 * accepts it, the refresh runs once more and any exception from that second try propagates
	 * unwrapped; if not, the handshake exception is rethrown unchanged. Any other failure is
	 * wrapped in a RequestException.
	 */
	public void refreshSourceInformation(AbstractSessionInfo sessionInfo, IdentifierSource source) throws Exception
	{
		try 
		{				
			refreshSourceInformationCore(sessionInfo, source, true);
		} 
		catch (SSLHandshakeException e) 
		{
			if (sessionInfo.tryHandleCertificateException(e.getCause(), source.getURL(), false))
			{
				refreshSourceInformationCore(sessionInfo, source, true);	
			}
			else
			{
				throw(e);
			}
		} 
		catch (Exception e)
		{
			throw new RequestException("Failed to request System Information for Networked System: " + source.getName(), e);
		}
	}
	
	/**
	 * Only REMOTE sources are touched; other types return without a request. The source object is
	 * updated in place before the cache is, so anyone holding it sees the new values even when the
	 * cache is not updated.
	 */
	private void refreshSourceInformationCore(AbstractSessionInfo sessionInfo, IdentifierSource source, boolean bUpdateCache) throws Exception
	{
		if (source.getType() == IdentifierSourceType.REMOTE)
		{
			SystemInformation systemInformation = requestSystemInformation(sessionInfo, source);
			
			List<IdentifierNamespace> namespaces = new ArrayList<IdentifierNamespace>();
			
			source.setIdentifierManagement(systemInformation.isIdentifierManagement());
			source.setIdentifierResolver(systemInformation.isIdentifierResolver());
			source.setDocumentsProvider(systemInformation.isDocumentsProvider());
			
			// Each namespace is tagged with the owning source's name, which later lookups use to
			// find the source again.
			for (IdentifierNamespaceInfo namesapceInfo : systemInformation.getNamespaceInfos())
			{
				namespaces.add(new IdentifierNamespace(namesapceInfo, source.getName()));
			}
			source.setNamespaces(namespaces);
			
			// initSources passes false: true would call getSourcesCache while the cache is still
			// null and start another load inside the one already running.
			if (bUpdateCache)
			{
				synchronized(LAYZ_INIT_MUTEX)
				{
					// Copy-on-write: the current map is copied, the source is put under its name,
					// replacing any entry with that name, and the copy is swapped in, so readers
					// never see a map while it is being changed.
					LinkedHashMap<String,IdentifierSource> updatedCache = new LinkedHashMap<String,IdentifierSource>(getSourcesCache(sessionInfo));
					updatedCache.put(source.getName(), source);
					// Still null only when the load triggered by getSourcesCache above failed; the
					// copy is then dropped and the next read tries the load again.
					if (m_SourcesCache != null)
					{
						m_SourcesCache = updatedCache;
					}
				}
			}
		}
	}
	
	/**
	 * Namespaces of every cached source, concatenated. Source order follows the HashSet from
	 * getSources and is not defined, and the returned list is read-only.
	 */
	public List<IdentifierNamespace> getAllNamespaces(AbstractSessionInfo sessionInfo)
	{
		List<IdentifierNamespace> allNamespaces = new ArrayList<IdentifierNamespace>();
		for (IdentifierSource source : getSources(sessionInfo))
		{
			allNamespaces.addAll(source.getNamespaces());
		}
		return Collections.unmodifiableList(allNamespaces);
	}
	
	/**
	 * Finds the namespace with exactly this prefix in the named source; the first match wins. With
	 * bFromCache false the source is first refreshed from its server; refresh failures are ignored
	 * and the namespaces already held are searched. Returns null if the source is unknown or no
	 * prefix matches.
	 */
	public IdentifierNamespace getNamespace(AbstractSessionInfo sessionInfo, String strPrefix, String strSourceName, boolean bFromCache)
	{
		IdentifierNamespace namespace = null;
		IdentifierSource source = getSourcesCache(sessionInfo).get(strSourceName);
		if (source != null)
		{
			if (! bFromCache)
			{
				try {
					refreshSourceInformation(sessionInfo, source);
				} catch (Exception e) {
					//do nothing
				}
			}
			Iterator<IdentifierNamespace> namespacesIterator = source.getNamespaces().iterator();
			while ((namespace == null) && namespacesIterator.hasNext())
			{
				IdentifierNamespace curNamespace = namespacesIterator.next();
				if (curNamespace.getPrefix().equals(strPrefix))
				{
					namespace = curNamespace;
				}
			}
		}	
		return namespace;
	}
	
	/**
	 * In ALL mode every cached namespace is returned. Otherwise each permitted prefix and source
	 * pair is looked up in the cache without network calls, pairs that no cached source has are
	 * dropped, and the data type's order is kept.
	 */
	public List<IdentifierNamespace> getAvailableNamespaces(AbstractSessionInfo sessionInfo, EntityIdentifierDataType dataType)
	{
		List<IdentifierNamespace> availableNamespaces = new ArrayList<IdentifierNamespace>();
		if (dataType.getNamespacePermissionMode() != NamespacePermissionMode.ALL)
		{
			for (IdentifierNamespaceIdentifier dataNamespace : dataType.getNamespaces())
			{
				IdentifierNamespace namespace = getNamespace(sessionInfo, dataNamespace.getPrefix(), dataNamespace.getSourceName(), true);	
				if (namespace != null)
				{
					availableNamespaces.add(namespace);
				}
			}
		}
		else
		{
			availableNamespaces.addAll(getAllNamespaces(sessionInfo));
		}
		return availableNamespaces;
	}
	
	/**
	 * Keeps the CONTROLLED namespaces whose source is cached and manages identifiers. Namespaces
	 * with the same URI collapse to the first occurrence, e.g. two sources exposing one URI give a
	 * single entry, taken from the earlier source.
	 */
	public List<IdentifierNamespace> getUsableNamespaces(AbstractSessionInfo sessionInfo, EntityIdentifierDataType dataType)
	{
		LinkedHashMap<String,IdentifierNamespace> usableNamespaces =  new LinkedHashMap<String,IdentifierNamespace>();
		List<IdentifierNamespace> availableNamespaces = getAvailableNamespaces(sessionInfo, dataType);
		for (IdentifierNamespace availableNamespace : availableNamespaces)
		{
			IdentifierSource source = getSource(sessionInfo, availableNamespace.getSourceName());
			if ((availableNamespace.getMode() == IdentifierNamespaceMode.CONTROLLED) && (source != null) && source.isIdentifierManagement())
			{
				String strURI = availableNamespace.getURI();
				if (! usableNamespaces.containsKey(strURI))
				{
					usableNamespaces.put(strURI, availableNamespace);
				}
			}
		}
		return new ArrayList<IdentifierNamespace>(usableNamespaces.values());
	}
	
	/**
	 * Returns local namespaces first, then remote ones. Local namespaces come from a single local
	 * source, the first one that contributes any, because later ones are added only while the list
	 * is still empty. A remote source adds all its namespaces each time it is hit.
	 */
	public List<IdentifierNamespace> getResolvableNamespaces(AbstractSessionInfo sessionInfo, EntityIdentifierDataType dataType)
	{
		List<IdentifierNamespace> resolvableNamespaces = new ArrayList<IdentifierNamespace>();
		List<IdentifierNamespace> localNamespaces = new ArrayList<IdentifierNamespace>();
		List<IdentifierNamespace> remoteNamespaces = new ArrayList<IdentifierNamespace>();
		if (dataType.getNamespacePermissionMode() == NamespacePermissionMode.ALL)
		{
			for (IdentifierSource source : getSources(sessionInfo))
			{
				switch (source.getType())
				{
					case LOCAL:
						if (localNamespaces.isEmpty())
						{
							localNamespaces.addAll(source.getNamespaces());
						}
						break;
					case REMOTE:
						remoteNamespaces.addAll(source.getNamespaces());
						break;
				}
			}
		}
		else
		{
			for (IdentifierNamespaceIdentifier namespace : dataType.getNamespaces())
			{
				String strSourceName = namespace.getSourceName();
				// Entries without a source name are skipped. A listed prefix selects its source,
				// and then all of that source's namespaces are taken, not just the one with that
				// prefix; a remote source listed under two prefixes adds its namespaces twice.
				if (strSourceName != null)
				{
					IdentifierSource cachedSource = getSourcesCache(sessionInfo).get(strSourceName);
					if ((cachedSource != null) && cachedSource.hasNamespaceWithPrefix(namespace.getPrefix()))
					{
						switch (cachedSource.getType())
						{
							case LOCAL:
								if (localNamespaces.isEmpty())
								{
									localNamespaces.addAll(cachedSource.getNamespaces());
								}
								break;
							case REMOTE:
								remoteNamespaces.addAll(cachedSource.getNamespaces());
								break;
						}
					}
				}
			}
		}
		resolvableNamespaces.addAll(localNamespaces);
		resolvableNamespaces.addAll(remoteNamespaces);
		return resolvableNamespaces;
	}
	
	/**
	 * Reads the edp:ns and edp:curie attributes of an element node and returns the available
	 * namespace whose URI equals the ns value and whose prefix equals the CURIE prefix, both
	 * compared exactly. Returns null for non-element nodes, when either attribute is missing, or
	 * when the CURIE does not split at a colon.
	 */
	public IdentifierNamespace extractIdentifierNamespaceFromNodeMeta(
		IEDNode node,
		List<IdentifierNamespace> availableNamespaces
	)
	{
		IdentifierNamespace namespace = null;
		if (node instanceof ElementNode)
		{
			String strNamespaceURI = null;
			String strCURIE = null;
			//Search namespace URI ans CURIE in Attributs in predefined namespace
			Iterator<IEDNode> childrenIterator = node.internalGetChildElements().iterator();
			// The scan stops once both attributes are found; until then a repeated attribute
			// overwrites the value read earlier.
			while (((strNamespaceURI == null) || (strCURIE == null)) && (childrenIterator.hasNext()))
			{
				IEDNode child = childrenIterator.next();
				if (child instanceof AttributeNode)
				{
					AttributeNode attributeNode = (AttributeNode)child;
					if ("edp".equals(attributeNode.getNamespacePrefix()) && "ns".equals(attributeNode.getLocalName()))
					{
						strNamespaceURI = attributeNode.getValue();
					}
					else if ("edp".equals(attributeNode.getNamespacePrefix()) && "curie".equals(attributeNode.getLocalName()))
					{
						strCURIE = attributeNode.getValue();
					}
				}
			}
			if ((strNamespaceURI != null) && (strCURIE != null))
			{
				Matcher matchterCURIE = PATTERN_CURIE.matcher(strCURIE);
				if (matchterCURIE.matches())
				{
					// Prefix part of the CURIE, e.g. "ex" from "ex:42".
					String strNamespacePrefix = matchterCURIE.group(1);
					Iterator<IdentifierNamespace> namespacesIterator = availableNamespaces.iterator();
					while ((namespace == null) && (namespacesIterator.hasNext()))
					{
						IdentifierNamespace curNamespace = namespacesIterator.next();
						if (curNamespace.getURI().equals(strNamespaceURI) && curNamespace.getPrefix().equals(strNamespacePrefix))
						{
							namespace = curNamespace;
						}
					}
				}
			}
		}
		return namespace;
	}
	
	/**
	 * Tries the entity ID pattern, then the search URL pattern, then the CURIE prefix, and returns
	 * the first namespace found. An empty value yields null without any matching. getCURIE tries
	 * the same three in a different order, with the CURIE first.
	 */
	public IdentifierNamespace extractIdentifierNamespaceFromValue(
		String strValue,
		List<IdentifierNamespace> availableNamespaces
	)
	{
		IdentifierNamespace namespace = null;
		if (! strValue.isEmpty())
		{
			namespace = extractNamespaceByEntityIDToLocalID(strValue, availableNamespaces);
			if (namespace == null)
			{
				namespace = extractNamespaceBySearchURLToLocalID(strValue, availableNamespaces);
			}
			if (namespace == null)
			{
				namespace = extractNamespaceByCURIE(strValue, availableNamespaces);
			}
		}
		return namespace;
	}
	
	/**
	 * Compares the value's prefix with each namespace's prefix ignoring case, so "EX:42" finds a
	 * namespace with prefix "ex". The first match in list order wins, and a value that does not
	 * split at a colon yields null.
	 */
	public IdentifierNamespace extractNamespaceByCURIE(
		String strValue,
		List<IdentifierNamespace> availableNamespaces
	)
	{
		IdentifierNamespace extractNamespace = null;
		Matcher matchterCURIE = PATTERN_CURIE.matcher(strValue);
		if (matchterCURIE.matches())
		{
			String strNamespacePrefix = matchterCURIE.group(1);
			Iterator<IdentifierNamespace> namespacesIterator = availableNamespaces.iterator();
			while ((extractNamespace == null) && (namespacesIterator.hasNext()))
			{
				IdentifierNamespace curNamespace = namespacesIterator.next();
				if (curNamespace.getPrefix().equalsIgnoreCase(strNamespacePrefix))
				{
					extractNamespace = curNamespace;
				}
			}
		}
		return extractNamespace;
	}

	/**
	 * Returns the first namespace whose entity ID extraction pattern matches the whole value;
	 * namespaces without such a pattern are skipped.
	 */
	public IdentifierNamespace extractNamespaceByEntityIDToLocalID(
			String strValue,
			List<IdentifierNamespace> availableNamespaces
	)
	{
		IdentifierNamespace extractNamespace = null;
		Iterator<IdentifierNamespace> namespacesIterator = availableNamespaces.iterator();
		while ((extractNamespace == null) && (namespacesIterator.hasNext()))
		{
			IdentifierNamespace curNamespace = namespacesIterator.next();
			Pattern patternEntityIDToLocalID = curNamespace.getEntityIDToLocalIDExtractionPattern();
			if (patternEntityIDToLocalID != null)
			{
				Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strValue);
				if (matcherEntityIDToLocalID.matches())
				{
					extractNamespace = curNamespace;
				}
			}
		}
		return extractNamespace;
	}

	/**
	 * Works like the entity ID search but uses the search URL extraction text; an empty text means
	 * the namespace has none.
	 */
	public IdentifierNamespace extractNamespaceBySearchURLToLocalID(
			String strValue,
			List<IdentifierNamespace> availableNamespaces
	)
	{
		IdentifierNamespace extractNamespace = null;
		Iterator<IdentifierNamespace> namespacesIterator = availableNamespaces.iterator();
		while ((extractNamespace == null) && (namespacesIterator.hasNext()))
		{
			IdentifierNamespace curNamespace = namespacesIterator.next();
			String strSearchURLtoLocalIDExtraction = curNamespace.getSearchURLToLocalIDExtraction();
			if (! strSearchURLtoLocalIDExtraction.isEmpty())
			{
				// Compiled anew on each call for each namespace checked; an invalid expression
				// throws PatternSyntaxException out of this method.
				Pattern patternSearchURLToLocalID = Pattern.compile(strSearchURLtoLocalIDExtraction);
				Matcher matcherSearchURLToLocalID = patternSearchURLToLocalID.matcher(strValue);
				if (matcherSearchURLToLocalID.matches())
				{
					extractNamespace = curNamespace;
				}
			}
		}
		return extractNamespace;
	}
	
	/**
	 * Returns the CURIE for a node. An edp:curie attribute is returned as it is; otherwise the
	 * node value is mapped to a namespace and a local ID. Returns null for an empty value, when no
	 * namespace matches, or when the matching pattern cannot give a local ID.
	 */
	public String getCURIE(AbstractSessionInfo sessionInfo, EntityIdentifierNodeData data)
	{
		String strCURIE = null;
		IEDNode node = data.getNode();
		//first try to read CURIE directly from node meta from attribute
		if (node instanceof ElementNode)
		{
			//Search CURIE in attributes in predefined namespace
			Iterator<IEDNode> childrenIterator = node.internalGetChildElements().iterator();
			while ((strCURIE == null) && (childrenIterator.hasNext()))
			{
				IEDNode child = childrenIterator.next();
				if (child instanceof AttributeNode)
				{
					AttributeNode attributeNode = (AttributeNode)child;
					if ("edp".equals(attributeNode.getNamespacePrefix()) && "curie".equals(attributeNode.getLocalName()))
					{
						strCURIE = attributeNode.getValue();
					}
				}
			}
		}
		
		if (strCURIE == null)
		{
			//next try to read CURIE from node value
			String strValue = node.getValue();
			// Reached only when no edp:curie attribute was found, which includes every node that
			// is not an element.
			if (strValue.isEmpty())
			{
				strCURIE = null;
			}
			else
			{
				List<IdentifierNamespace> availableNamespaces = getAvailableNamespaces(sessionInfo, data.getDataType());
				// A value already in CURIE form is tried first, before the extraction patterns.
				IdentifierNamespace namespace = extractNamespaceByCURIE(strValue, availableNamespaces);
				if (namespace == null)
				{
					namespace = extractNamespaceByEntityIDToLocalID(strValue, availableNamespaces);
					if (namespace == null)
					{
						namespace = extractNamespaceBySearchURLToLocalID(strValue, availableNamespaces);
						if (namespace != null)
						{
							Pattern patternSearchURLToLocalID = namespace.getSearchURLToLocalIDExtractionPattern();
							if (patternSearchURLToLocalID == null)
							{
								strCURIE = null;
							}
							else
							{
								Matcher matcherSearchURLToLocalID = patternSearchURLToLocalID.matcher(strValue);
								if (matcherSearchURLToLocalID.matches())
								{
									// The composition is a replacement string with group
									// references, applied to the whole match, as in the entity ID
									// branch below.
									String strLocalID = matcherSearchURLToLocalID.replaceFirst(namespace.getSearchURLToLocalIDComposition());
									strCURIE = buildCURIE(namespace, strLocalID);
								}
								else
								{
									strCURIE = null;
								}
							}
						}
					}
					else
					{
						Pattern patternEntityIDToLocalID = namespace.getEntityIDToLocalIDExtractionPattern();
						if (patternEntityIDToLocalID == null)
						{
							strCURIE = null;
						}
						else
						{
							Matcher matcherEntityIDToLocalID = patternEntityIDToLocalID.matcher(strValue);
							if (matcherEntityIDToLocalID.matches())
							{
								// E.g. pattern "id-(\d+)" with composition "$1" turns "id-42" into
								// local ID "42", giving "ex:42" for prefix "ex".
								String strLocalID = matcherEntityIDToLocalID.replaceFirst(namespace.getEntityIDToLocalIDComposition());
								strCURIE = String.format(CURIE_FORMAT, namespace.getPrefix(), strLocalID);
							}
							else
							{
								strCURIE = null;
							}
						}
					}
				}
				else
				{
					Matcher matcherCURIE = PATTERN_CURIE.matcher(strValue);
					if (matcherCURIE.matches())
					{
						// The local part is kept and the prefix is replaced by the namespace's
						// own, so "EX:42" against prefix "ex" gives "ex:42"; for "a:b:c" the local
						// part is "c".
						strCURIE = buildCURIE(namespace, matcherCURIE.group(2));
					}
					else
					{
						strCURIE = buildCURIE(namespace, strValue);
					}
				}
			}
		}
		return strCURIE;
	}

	/**
	 * Asks the source that owns a CONTROLLED namespace for a new entity ID. Any other mode throws,
	 * and a namespace whose source is not cached yields null without a request.
	 */
	public String getNewIdentifierByNamespace(AbstractSessionInfo localSessionInfo, IdentifierNamespace namespace)
	throws RequestException
	{
		String strIdentifier = null;
		if (namespace.getMode() == IdentifierNamespaceMode.CONTROLLED)
		{
			IdentifierSource source = getSource(localSessionInfo, namespace.getSourceName());
			if (source != null)
			{
				AbstractSessionInfo sessionInfo;
				if (source.getType() == IdentifierSourceType.REMOTE)
				{
					try {
						// A new session to the source's own URL. Construction errors are rethrown
						// as a RequestException carrying only the message, without the cause.
						sessionInfo = new DynamicHostSessionInfo(source.getURL(), s_TrustManagerProvider);
					} catch (Exception e) {
						throw new RequestException(e.getMessage());
					}
				}
				else
				{
					// Local sources are served over the caller's session.
					sessionInfo = localSessionInfo;
				}
				strIdentifier = doGetNewIdentifierRequest(sessionInfo, namespace);
			}
		}
		else
		{
			throw new RequestException("Unable to create Identifier: Wrong namespace mode");
		}
		return strIdentifier;
	}
	
	/**
	 * The next cache read loads all sources again from the server.
	 */
	public void resetCache()
	{
		synchronized(LAYZ_INIT_MUTEX)
		{
			m_SourcesCache = null;
		}
	}
	// ---------------------------------------------------------------- private
	private void initSources(AbstractSessionInfo sessionInfo)
	{
		// Built in a local map and published only at the end, so readers never see a half-filled
		// map.
		LinkedHashMap<String,IdentifierSource> sourceCache = new LinkedHashMap<String,IdentifierSource>();
		ListSystemsRequest request = new ListSystemsRequest(sessionInfo);
		try 
		{
			request.run();
		} 
		catch (Exception e) 
		{
			LOGGER.error("Failed to request systems", e);
			// On failure the cache stays null: getSourcesCache returns an empty map and a later
			// read tries again.
			return;
		}
		for (IdentifierSource source : request.getSources())
		{
			try 
			{
				refreshSourceInformationCore(sessionInfo, source, false);
			} 
			catch (Exception e) 
			{
				LOGGER.warn("Failed to request identifier source information of source " + source.getName(), e);
			}
			finally
			{
				// In finally, so a source whose information request failed is still cached, with
				// whatever flags and namespaces it had from the list. A later source with the same
				// name replaces the earlier one but keeps its position.
				sourceCache.put(source.getName(), source);
			}
		}
		m_SourcesCache = sourceCache;
	}
	
	/**
	 * Returns the loaded map, loading it under LAYZ_INIT_MUTEX on first use or after a reset. Like
	 * getInstance it is double-checked: the volatile read avoids locking once loaded, and the
	 * second read under the lock lets threads that waited reuse the map just loaded instead of
	 * loading again.
	 */
	private LinkedHashMap<String,IdentifierSource>  getSourcesCache(AbstractSessionInfo sessionInfo)
	{
		LinkedHashMap<String,IdentifierSource> sourceCache = m_SourcesCache;
		if (sourceCache == null)
		{
			synchronized(LAYZ_INIT_MUTEX)
			{
				sourceCache = m_SourcesCache;
				if (sourceCache == null)
				{
					initSources(sessionInfo);
					sourceCache = m_SourcesCache;
					if (sourceCache == null)
					{
						// Loading failed; an empty map is returned and the next call loads again.
						sourceCache = new LinkedHashMap<String,IdentifierSource>();
					}
				}
			}
		}
		return sourceCache;
	}
	
	/**
	 * Sends the source, its old name and the changed namespace infos to the server; any failure
	 * comes back as a RequestException that names the source.
	 */
	private void doSaveSourceRequest(
		AbstractSessionInfo sessionInfo,
		IdentifierSource source,
		String strOldName,
		Map<String, IdentifierNamespaceInfo> modifiedNamespaceInfos
	)
	throws RequestException
	{
		SaveSystemRequest request = new SaveSystemRequest(sessionInfo, source, strOldName, modifiedNamespaceInfos);
		try 
		{
			request.run();
		} 
		catch (Exception e) 
		{
			throw new RequestException("Failed to save Networked System: " + source.getName(), e);
		}
	}
	
	private void doDeleteSourceRequest(
		AbstractSessionInfo sessionInfo, 
		IdentifierSource source
	)
	throws RequestException
	{
		DeleteSystemRequest request = new DeleteSystemRequest(sessionInfo, source);
		try 
		{
			request.run();
		} 
		catch (Exception e) 
		{
			throw new RequestException("Failed to delete Networked System: " + source.getName(), e);
		}
	}

	/**
	 * Requests a new entity ID for the namespace URI and returns it; any failure, including one
	 * while reading the result, is wrapped in a RequestException.
	 */
	private String doGetNewIdentifierRequest(
		AbstractSessionInfo sessionInfo, 
		IdentifierNamespace namespace
	)
	throws RequestException
	{
		CreateIdentifierRequest request = new CreateIdentifierRequest(sessionInfo, namespace.getURI());
		try
		{
			request.run();
			return request.getEntityID();
		}
		catch (Exception e)
		{
			throw new RequestException("Failed to request new identifier for namespace: " + namespace.getURI() , e);
		}
	}
	
	/**
	 * Asks the source's own host for its system information, using the caller's certificate
	 * exception callback. Certificate and handshake errors pass through unwrapped so
	 * refreshSourceInformation can offer a handshake failure to the session's certificate handler;
	 * every other error becomes a RequestException.
	 */
	private SystemInformation requestSystemInformation(AbstractSessionInfo sessionInfo, IdentifierSource source)
	throws Exception
	{
		DynamicHostSessionInfo hostSession = new DynamicHostSessionInfo(source.getURL(), s_TrustManagerProvider, sessionInfo.getCertificateExceptionCallback());
		//requesting system information from the host
		GetSystemInformationRequest request = new GetSystemInformationRequest(hostSession);
		try{
			request.run();
			return request.getSystemInformation();
		}
		catch (CertificateException|SSLHandshakeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new RequestException("Failed to request System Information for Networked System: " + source.getName(), e);
		}
	}
}

/*
 * STAND-IN: part of the replacement for the document server the client talks to (stubs/server), which
 * can't be had. Written for this project from the client's requests and parsers; real state, no canned answers.
 */
package stubs.server;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.ProcessingInstruction;

/**
 * Part of the replacement document server (stubs/): the stored documents with all their versions,
 * their locks, descriptor states and counters. Each document lies in docs/DOCTYPE/DOCNUM/ of the
 * data folder: one file N.xml per version and versions.properties with the version metadata. The
 * document type is the root element's local name; the document number is read where the document
 * definition (customer/desktop/edd.xml) puts its docnum node, or from the edp:docnum attribute.
 */
public class Documents
{
	public static final String EDP_NS = "http://www.prironix.com/2009/edp";
	public static final String EDD_PATH = "customer/desktop/edd.xml";
	private static final String STATE = "state.properties";
	private static final String DESCRIPTORS = "descriptors.properties";

	/** One version of a document. */
	public static class Version
	{
		public int m_iVersion;
		public long m_lUpdated;
		public String m_strUpdatedBy;
		public String m_strOperation;
		public int m_iOperationNr;
		public String m_strTitle;
	}

	/** A stored document: type, number, versions and the descriptors of its latest version. */
	public static class Doc
	{
		public final String m_strDocType;
		public final String m_strDocNumber;
		public final List<Version> m_Versions = new ArrayList<>();
		/** index key -> values of the latest version. */
		public Map<String, Set<String>> m_Descriptors = new HashMap<>();

		Doc(final String p_strDocType, final String p_strDocNumber)
		{
			m_strDocType = p_strDocType;
			m_strDocNumber = p_strDocNumber;
		}

		public Version latest()
		{
			return m_Versions.get(m_Versions.size() - 1);
		}

		public boolean isDeleted()
		{
			return "deleted".equals(latest().m_strOperation);
		}

		public String getTitle()
		{
			return latest().m_strTitle;
		}
	}

	/** A document lock: owner, client id and the session that took it; the token serves the REST calls. */
	public static class Lock
	{
		public final String m_strUser;
		public final String m_strClientId;
		public final String m_strSid;
		public final String m_strToken = UUID.randomUUID().toString();

		Lock(final String p_strUser, final String p_strClientId, final String p_strSid)
		{
			m_strUser = p_strUser;
			m_strClientId = p_strClientId;
			m_strSid = p_strSid;
		}
	}

	private final Store m_Store;
	private final Map<String, Doc> m_Docs = new LinkedHashMap<>();
	private final Map<String, Lock> m_Locks = new HashMap<>();
	private final Properties m_State;
	private final Properties m_DescriptorStates;

	public Documents(final Store p_store) throws IOException
	{
		m_Store = p_store;
		m_State = p_store.readProperties(STATE);
		m_DescriptorStates = p_store.readProperties(DESCRIPTORS);
		load();
	}

	/** the client names a type by its root element (IEDPDocument's DTDN), documents are kept under the definition's id */
	private String key(final String p_strDocType, final String p_strDocNumber)
	{
		return docTypeOf(p_strDocType) + "/" + p_strDocNumber;
	}

	private void load() throws IOException
	{
		final File[] types = m_Store.file("docs").listFiles();
		if (types == null)
			return;
		for (File type : types)
		{
			final File[] numbers = type.listFiles();
			for (int i = 0; numbers != null && i < numbers.length; i++)
			{
				final Properties props = m_Store.readProperties("docs/" + type.getName() + "/" + numbers[i].getName() + "/versions.properties");
				final Doc doc = new Doc(props.getProperty("doctype", type.getName()), props.getProperty("docnum", numbers[i].getName()));
				final int iCount = Integer.parseInt(props.getProperty("count", "0"));
				for (int v = 1; v <= iCount; v++)
				{
					final Version version = new Version();
					version.m_iVersion = v;
					version.m_lUpdated = Long.parseLong(props.getProperty(v + ".updated", "0"));
					version.m_strUpdatedBy = props.getProperty(v + ".updatedBy", "");
					version.m_strOperation = props.getProperty(v + ".operation", "modified");
					version.m_iOperationNr = Integer.parseInt(props.getProperty(v + ".operationNr", "1"));
					version.m_strTitle = props.getProperty(v + ".title", "");
					doc.m_Versions.add(version);
				}
				if (iCount > 0)
				{
					indexLatest(doc);
					m_Docs.put(key(doc.m_strDocType, doc.m_strDocNumber), doc);
				}
			}
		}
	}

	private String folder(final Doc p_doc)
	{
		return "docs/" + safe(p_doc.m_strDocType) + "/" + safe(p_doc.m_strDocNumber);
	}

	private static String safe(final String p_str)
	{
		return p_str.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	public synchronized Doc get(final String p_strDocType, final String p_strDocNumber)
	{
		return m_Docs.get(key(p_strDocType, p_strDocNumber));
	}

	/** @return all stored documents, deleted ones included */
	public synchronized List<Doc> all()
	{
		return new ArrayList<>(m_Docs.values());
	}

	/** @return the XML of the version (0 = latest), null if there is none */
	public synchronized byte[] content(final String p_strDocType, final String p_strDocNumber, final int p_iVersion) throws IOException
	{
		final Doc doc = get(p_strDocType, p_strDocNumber);
		if (doc == null)
			return null;
		final int iVersion = p_iVersion > 0 ? p_iVersion : doc.latest().m_iVersion;
		return m_Store.read(folder(doc) + "/" + iVersion + ".xml");
	}

	/**
	 * Saves the document XML as a new version. A document with the processing instruction
	 * EDPDocProAction delete is saved as a deleted version. A document another user holds locked
	 * is refused.
	 *
	 * @param p_strDocType the type, null = the root element's name
	 * @param p_strDocNumber the number, null = read from the document; a new number if none
	 * @return the saved document
	 */
	public synchronized Doc save(final byte[] p_xml, final String p_strDocType, final String p_strDocNumber, final String p_strUser)
		throws Exception
	{
		final Document dom = parse(p_xml);
		final Element root = dom.getDocumentElement();
		final String strDocType = p_strDocType != null ? p_strDocType : docTypeOf(root.getLocalName());
		final String strInDocument = readDocNumber(root, strDocType);
		String strDocNumber = p_strDocNumber != null ? p_strDocNumber : strInDocument;
		while (strDocNumber == null || strDocNumber.isBlank() || (p_strDocNumber == null && (strInDocument == null || strInDocument.isBlank()) && get(strDocType, strDocNumber) != null))
			strDocNumber = String.valueOf(nextCounter("docnum." + strDocType));
		final int iOperationNr = nextCounter("operationNr");
		// each saved version gets its own document id (root attribute did), by which the client sees a change on the server
		root.setAttribute("did", String.valueOf(iOperationNr));
		final byte[] xml = writeDocNumber(dom, strDocType, strDocNumber);
		final boolean bDelete = hasDeleteInstruction(dom);
		final Lock lock = getLock(strDocType, strDocNumber);
		if (lock != null && !lock.m_strUser.equalsIgnoreCase(p_strUser))
			throw new IllegalStateException("Document locked by " + lock.m_strUser);
		Doc doc = get(strDocType, strDocNumber);
		if (doc == null)
		{
			if (bDelete)
				throw new IllegalArgumentException("Document not found: " + strDocType + " " + strDocNumber);
			doc = new Doc(strDocType, strDocNumber);
		}
		final Version version = new Version();
		version.m_iVersion = doc.m_Versions.size() + 1;
		version.m_lUpdated = System.currentTimeMillis();
		version.m_strUpdatedBy = p_strUser;
		version.m_strOperation = bDelete ? "deleted" : (doc.m_Versions.isEmpty() || doc.isDeleted() ? "created" : "modified");
		version.m_iOperationNr = iOperationNr;
		// a delete document carries no content: the deleted version keeps the last content
		final byte[] content = bDelete ? content(strDocType, strDocNumber, 0) : xml;
		version.m_strTitle = bDelete ? doc.getTitle() : readTitle(root, strDocType, strDocNumber);
		m_Store.write(folder(doc) + "/" + version.m_iVersion + ".xml", content);
		doc.m_Versions.add(version);
		writeVersions(doc);
		indexLatest(doc);
		m_Docs.put(key(strDocType, strDocNumber), doc);
		return doc;
	}

	private void writeVersions(final Doc p_doc) throws IOException
	{
		final Properties props = new Properties();
		props.setProperty("doctype", p_doc.m_strDocType);
		props.setProperty("docnum", p_doc.m_strDocNumber);
		props.setProperty("count", String.valueOf(p_doc.m_Versions.size()));
		for (Version v : p_doc.m_Versions)
		{
			props.setProperty(v.m_iVersion + ".updated", String.valueOf(v.m_lUpdated));
			props.setProperty(v.m_iVersion + ".updatedBy", v.m_strUpdatedBy);
			props.setProperty(v.m_iVersion + ".operation", v.m_strOperation);
			props.setProperty(v.m_iVersion + ".operationNr", String.valueOf(v.m_iOperationNr));
			props.setProperty(v.m_iVersion + ".title", v.m_strTitle);
		}
		m_Store.writeProperties(folder(p_doc) + "/versions.properties", props);
	}

	/** Removes a document with all its versions for good. */
	public synchronized boolean extinct(final String p_strDocType, final String p_strDocNumber) throws IOException
	{
		final Doc doc = m_Docs.remove(key(p_strDocType, p_strDocNumber));
		if (doc == null)
			return false;
		final File dir = m_Store.file(folder(doc));
		final File[] files = dir.listFiles();
		for (int i = 0; files != null && i < files.length; i++)
			files[i].delete();
		dir.delete();
		m_Locks.remove(key(p_strDocType, p_strDocNumber));
		return true;
	}

	/** @return the next value of a persisted counter (1, 2, ...) */
	public synchronized int nextCounter(final String p_strName) throws IOException
	{
		final int iNext = Integer.parseInt(m_State.getProperty(p_strName, "0")) + 1;
		m_State.setProperty(p_strName, String.valueOf(iNext));
		m_Store.writeProperties(STATE, m_State);
		return iNext;
	}

	// ---- locks -------------------------------------------------------------------------------

	/**
	 * Locks the document for the user and client; an existing lock of the same user and client is
	 * kept.
	 *
	 * @return the lock now on the document (maybe a foreign one)
	 */
	public synchronized Lock lock(final String p_strDocType, final String p_strDocNumber, final String p_strUser, final String p_strClientId,
		final String p_strSid)
	{
		return m_Locks.computeIfAbsent(key(p_strDocType, p_strDocNumber), k -> new Lock(p_strUser, p_strClientId, p_strSid));
	}

	public synchronized Lock getLock(final String p_strDocType, final String p_strDocNumber)
	{
		return m_Locks.get(key(p_strDocType, p_strDocNumber));
	}

	/** Releases the locks the session took (the user's other sessions keep theirs). */
	public synchronized void unlockSession(final String p_strSid)
	{
		m_Locks.values().removeIf(lock -> p_strSid.equals(lock.m_strSid));
	}

	/**
	 * Keeps the locks of the user on this client only for the open documents (doctype::docnum):
	 * the client releases a lock by no longer listing its document in the keep-alive.
	 */
	public synchronized void retainLocks(final String p_strUser, final String p_strClientId, final Collection<String> p_openDocuments)
	{
		// the client names a type by its root element (docTypeOf), the locks are kept under the type's id
		final Set<String> open = new java.util.HashSet<>();
		for (String strOpen : p_openDocuments)
			open.add(key(strOpen.replaceFirst("::.*", ""), strOpen.replaceFirst("^.*?::", "")));
		m_Locks.entrySet().removeIf(entry -> entry.getValue().m_strUser.equalsIgnoreCase(p_strUser) && p_strClientId != null
				&& p_strClientId.equals(entry.getValue().m_strClientId) && !open.contains(entry.getKey()));
	}

	/** Releases the lock if the user holds it. */
	public synchronized boolean unlock(final String p_strDocType, final String p_strDocNumber, final String p_strUser)
	{
		final Lock lock = m_Locks.get(key(p_strDocType, p_strDocNumber));
		if (lock == null || !lock.m_strUser.equalsIgnoreCase(p_strUser))
			return false;
		m_Locks.remove(key(p_strDocType, p_strDocNumber));
		return true;
	}

	/** @return doctype (as the client names it: the type's root element) / docnum of the documents the user holds locked */
	public synchronized List<String[]> locksOf(final String p_strUser)
	{
		final List<String[]> list = new ArrayList<>();
		for (Map.Entry<String, Lock> entry : m_Locks.entrySet())
		{
			if (entry.getValue().m_strUser.equalsIgnoreCase(p_strUser))
			{
				final int iSep = entry.getKey().indexOf('/');
				final DocDef def = docDefs().get(entry.getKey().substring(0, iSep));
				list.add(new String[] { def != null ? def.m_strRootName : entry.getKey().substring(0, iSep), entry.getKey().substring(iSep + 1) });
			}
		}
		return list;
	}

	// ---- descriptors -------------------------------------------------------------------------

	/** @return the descriptors of an index over all documents not deleted, with their hits */
	public synchronized Map<String, Integer> descriptors(final String p_strIndex, final Collection<Doc> p_docs)
	{
		final Map<String, Integer> map = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		for (Doc doc : p_docs)
		{
			final Set<String> values = doc.m_Descriptors.get(p_strIndex);
			if (doc.isDeleted() || values == null)
				continue;
			for (String strValue : values)
			{
				if (!"deleted".equals(getDescriptorState(p_strIndex, strValue)))
					map.merge(strValue, 1, Integer::sum);
			}
		}
		return map;
	}

	/** @return all index keys that occur in documents not deleted */
	public synchronized Set<String> indexKeys()
	{
		final Set<String> keys = new java.util.TreeSet<>();
		for (Doc doc : m_Docs.values())
		{
			if (!doc.isDeleted())
				keys.addAll(doc.m_Descriptors.keySet());
		}
		return keys;
	}

	/** @return new, accepted, rejected or deleted */
	public synchronized String getDescriptorState(final String p_strIndex, final String p_strDescriptor)
	{
		return m_DescriptorStates.getProperty(p_strIndex + "|" + p_strDescriptor, "new");
	}

	public synchronized void setDescriptorState(final String p_strIndex, final Collection<String> p_descriptors, final String p_strState)
		throws IOException
	{
		for (String strDescriptor : p_descriptors)
			m_DescriptorStates.setProperty(p_strIndex + "|" + strDescriptor, p_strState);
		m_Store.writeProperties(DESCRIPTORS, m_DescriptorStates);
	}

	// ---- media -------------------------------------------------------------------------------

	public void saveMedium(final String p_strId, final byte[] p_data) throws IOException
	{
		m_Store.write("media/" + safe(p_strId), p_data);
	}

	public byte[] medium(final String p_strId) throws IOException
	{
		return m_Store.read("media/" + safe(p_strId));
	}

	/**
	 * @return the name the medium of the id is stored under: the id itself, else the id with the
	 *         extension of the uploaded file (the document holds M-0001, the archive brings M-0001.txt;
	 *         the newest if several); null if there is none
	 */
	public String mediumName(final String p_strId) throws IOException
	{
		final String strId = safe(p_strId);
		final File[] files = m_Store.file("media").listFiles((dir, name) -> name.equals(strId)
				|| (name.lastIndexOf('.') > 0 && name.substring(0, name.lastIndexOf('.')).equals(strId)));
		File newest = null;
		for (int i = 0; files != null && i < files.length; i++)
		{
			if (files[i].getName().equals(strId))
				return strId;
			if (newest == null || files[i].lastModified() > newest.lastModified())
				newest = files[i];
		}
		return newest == null ? null : newest.getName();
	}

	// ---- reading documents -------------------------------------------------------------------

	public static Document parse(final byte[] p_xml) throws Exception
	{
		final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		final DocumentBuilder builder = factory.newDocumentBuilder();
		return builder.parse(new ByteArrayInputStream(p_xml));
	}

	private static boolean hasDeleteInstruction(final Document p_dom)
	{
		final NodeList all = p_dom.getDocumentElement().getChildNodes();
		for (int i = 0; i < all.getLength(); i++)
		{
			if (all.item(i) instanceof ProcessingInstruction pi && "EDPDocProAction".equalsIgnoreCase(pi.getTarget())
					&& pi.getData().trim().equalsIgnoreCase("delete"))
				return true;
		}
		return false;
	}

	/** The definition of one document type as far as the server needs it. */
	private static class DocDef
	{
		/** The local name of the type's root element. */
		String m_strRootName;
		String m_strDocnumName;
		boolean m_bDocnumAttribute;
		/** The AutoNumber of the docnum node's data type: the key of the type's number ranges. */
		String m_strNumberRangeKey;
		final List<String> m_TitleNames = new ArrayList<>();
		/** The document types whose templates documents of this type are. */
		final List<String> m_TemplateFor = new ArrayList<>();
	}

	private byte[] m_EddBytes;
	private Map<String, DocDef> m_DocDefs = new HashMap<>();

	/** @return the id of the document type whose root element has this name, else the name itself */
	private String docTypeOf(final String p_strRootName)
	{
		for (Map.Entry<String, DocDef> entry : docDefs().entrySet())
		{
			if (p_strRootName.equals(entry.getValue().m_strRootName))
				return entry.getKey();
		}
		return p_strRootName;
	}

	/** @return the definitions of customer/desktop/edd.xml, read again when the file changed */
	private Map<String, DocDef> docDefs()
	{
		try
		{
			final byte[] edd = m_Store.read("vfs/" + EDD_PATH);
			if (edd == null || java.util.Arrays.equals(edd, m_EddBytes))
				return m_DocDefs;
			m_EddBytes = edd;
			final Map<String, DocDef> defs = new HashMap<>();
			final Element root = parse(edd).getDocumentElement();
			// docnum data type id -> its AutoNumber
			final Map<String, String> docnumTypes = new HashMap<>();
			for (Element dataType : children(root, "DataType", true))
			{
				if ("docnum".equalsIgnoreCase(dataType.getAttribute("behaviour")))
				{
					final List<Element> autoNumber = children(dataType, "AutoNumber", false);
					docnumTypes.put(dataType.getAttribute("id"), autoNumber.isEmpty() ? "" : autoNumber.get(0).getTextContent().trim());
				}
			}
			for (Element document : children(root, "Document", true))
			{
				final DocDef def = new DocDef();
				final List<Element> rootDefs = children(document, "Element", false);
				if (rootDefs.isEmpty())
					continue;
				def.m_strRootName = rootDefs.get(0).getAttribute("localname");
				for (Element node : children(rootDefs.get(0), null, false))
				{
					// an edp:docnum attribute is the default place (m_strDocnumName stays null)
					if (docnumTypes.containsKey(node.getAttribute("datatype")) && def.m_strDocnumName == null && !"edp".equals(node.getAttribute("namespaceprefix")))
					{
						def.m_strDocnumName = node.getAttribute("localname");
						def.m_bDocnumAttribute = "Attribute".equals(node.getLocalName());
						def.m_strNumberRangeKey = docnumTypes.get(node.getAttribute("datatype"));
					}
					else if (docnumTypes.containsKey(node.getAttribute("datatype")) && def.m_strDocnumName == null)
						def.m_strNumberRangeKey = docnumTypes.get(node.getAttribute("datatype"));
				}
				for (Element node : children(rootDefs.get(0), null, true))
				{
					if ("true".equalsIgnoreCase(node.getAttribute("title")))
						def.m_TitleNames.add(node.getAttribute("localname"));
				}
				for (Element reference : children(document, "TemplateReference", true))
					def.m_TemplateFor.add(reference.getAttribute("id"));
				defs.put(document.getAttribute("id"), def);
			}
			m_DocDefs = defs;
		}
		catch (Exception e)
		{
			// a definition the server cannot read leaves the last one in force
		}
		return m_DocDefs;
	}

	/**
	 * @return the number range key the definition gives the type (the AutoNumber of its docnum
	 *         node's data type; without a docnum node the client's default docnum, "universal"), null
	 *         for a type without definition
	 */
	public synchronized String numberRangeKey(final String p_strDocType)
	{
		final DocDef def = docDefs().get(docTypeOf(p_strDocType));
		return def == null ? null : def.m_strNumberRangeKey != null ? def.m_strNumberRangeKey : "universal";
	}

	/** @return the document types the documents of the type are templates for (TemplateReference of its definition) */
	public synchronized List<String> templateTargets(final String p_strDocType)
	{
		final DocDef def = docDefs().get(p_strDocType);
		return def == null ? List.of() : def.m_TemplateFor;
	}

	private static List<Element> children(final Element p_parent, final String p_strLocalName, final boolean p_bDeep)
	{
		final List<Element> list = new ArrayList<>();
		final NodeList nodes = p_parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++)
		{
			if (nodes.item(i) instanceof Element e)
			{
				if (p_strLocalName == null ? ("Element".equals(e.getLocalName()) || "Attribute".equals(e.getLocalName()))
						: p_strLocalName.equals(e.getLocalName()))
					list.add(e);
				if (p_bDeep)
					list.addAll(children(e, p_strLocalName, true));
			}
		}
		return list;
	}

	private String readDocNumber(final Element p_root, final String p_strDocType)
	{
		final String strEdp = p_root.getAttributeNS(EDP_NS, "docnum");
		if (!strEdp.isEmpty())
			return strEdp.trim();
		final DocDef def = docDefs().get(p_strDocType);
		if (def == null || def.m_strDocnumName == null)
			return null;
		if (def.m_bDocnumAttribute)
			return attributeByLocalName(p_root, def.m_strDocnumName);
		for (Node n = p_root.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element && def.m_strDocnumName.equals(n.getLocalName()))
				return n.getTextContent().trim();
		}
		return null;
	}

	/** Puts the number the server gave where the definition keeps it (else edp:docnum) and serialises the document. */
	private byte[] writeDocNumber(final Document p_dom, final String p_strDocType, final String p_strDocNumber) throws Exception
	{
		final Element root = p_dom.getDocumentElement();
		final DocDef def = docDefs().get(p_strDocType);
		if (def == null || def.m_strDocnumName == null)
			root.setAttributeNS(EDP_NS, "edp:docnum", p_strDocNumber);
		else if (def.m_bDocnumAttribute)
			root.setAttribute(def.m_strDocnumName, p_strDocNumber);
		else
		{
			Node element = null;
			for (Node n = root.getFirstChild(); n != null && element == null; n = n.getNextSibling())
			{
				if (n instanceof Element && def.m_strDocnumName.equals(n.getLocalName()))
					element = n;
			}
			if (element == null)
				element = root.insertBefore(p_dom.createElementNS(root.getNamespaceURI(), def.m_strDocnumName), root.getFirstChild());
			element.setTextContent(p_strDocNumber);
		}
		final java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		final javax.xml.transform.Transformer transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(javax.xml.transform.OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new javax.xml.transform.dom.DOMSource(p_dom), new javax.xml.transform.stream.StreamResult(out));
		return out.toByteArray();
	}

	private static String attributeByLocalName(final Element p_element, final String p_strLocalName)
	{
		final NamedNodeMap attrs = p_element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			final Attr attr = (Attr) attrs.item(i);
			final String strName = attr.getLocalName() != null ? attr.getLocalName() : attr.getName();
			if (p_strLocalName.equals(strName))
				return attr.getValue().trim();
		}
		return null;
	}

	private String readTitle(final Element p_root, final String p_strDocType, final String p_strDocNumber)
	{
		final DocDef def = docDefs().get(p_strDocType);
		final StringBuilder sb = new StringBuilder();
		if (def != null)
		{
			for (String strName : def.m_TitleNames)
			{
				final NodeList nodes = p_root.getElementsByTagNameNS("*", strName);
				String strValue = nodes.getLength() > 0 ? nodes.item(0).getTextContent().trim() : attributeByLocalName(p_root, strName);
				if (strValue != null && !strValue.isEmpty())
					sb.append(sb.length() > 0 ? " " : "").append(strValue);
			}
		}
		return sb.length() > 0 ? sb.toString() : p_strDocType + " " + p_strDocNumber;
	}

	/**
	 * The descriptors of a document: every attribute value and the text of every element without
	 * child elements, under its local name; plus doctype and docnum.
	 */
	private void indexLatest(final Doc p_doc) throws IOException
	{
		final Map<String, Set<String>> map = new HashMap<>();
		map.computeIfAbsent("doctype", k -> new LinkedHashSet<>()).add(p_doc.m_strDocType);
		map.computeIfAbsent("docnum", k -> new LinkedHashSet<>()).add(p_doc.m_strDocNumber);
		// the index of type and number together ("Invoice I-2"), by which the client opens and lists documents
		map.computeIfAbsent("xdbdtdn", k -> new LinkedHashSet<>()).add(p_doc.m_strDocType + " " + p_doc.m_strDocNumber);
		final byte[] xml = m_Store.read(folder(p_doc) + "/" + p_doc.latest().m_iVersion + ".xml");
		if (xml != null)
		{
			try
			{
				collect(parse(xml).getDocumentElement(), map);
			}
			catch (Exception e)
			{
				// a version the server cannot parse is found by doctype and docnum only
			}
		}
		p_doc.m_Descriptors = map;
	}

	private static void collect(final Element p_element, final Map<String, Set<String>> p_map)
	{
		final NamedNodeMap attrs = p_element.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++)
		{
			final Attr attr = (Attr) attrs.item(i);
			if (attr.getNamespaceURI() != null && (attr.getNamespaceURI().startsWith("http://www.w3.org/") || attr.getNamespaceURI().startsWith(EDP_NS)))
				continue;
			add(p_map, attr.getLocalName() != null ? attr.getLocalName() : attr.getName(), attr.getValue());
		}
		boolean bHasChildElements = false;
		for (Node n = p_element.getFirstChild(); n != null; n = n.getNextSibling())
		{
			if (n instanceof Element child)
			{
				bHasChildElements = true;
				collect(child, p_map);
			}
		}
		if (!bHasChildElements)
			add(p_map, p_element.getLocalName(), p_element.getTextContent());
	}

	private static void add(final Map<String, Set<String>> p_map, final String p_strKey, final String p_strValue)
	{
		if (p_strValue != null && !p_strValue.isBlank())
			p_map.computeIfAbsent(p_strKey, k -> new LinkedHashSet<>()).add(p_strValue.trim());
	}
}

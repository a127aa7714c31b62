/*
 * Wraps a Saxon-built XML tree together with its database key, a document type, a document number
 * and a Properties set, and keeps audit data (created, updated, their submitters and a version) as
 * edp-namespace attributes on the root element. The public createDoc overloads parse text or a
 * stream and estimate memory from the input size. They then go through a private factory that gets
 * a non-empty type and a number from the IDtDnProvider before constructing. Child block ids are
 * generated and registered in a bidirectional map, so a DocId belongs to at most one owner id.
 * Attachment lookup runs the XPath of each attachment definition for the document type and turns
 * every matching node into an AttachmentInfo, with or without a file from the work directory.
 * getHash serializes the tree through a caller-supplied Transformer and hashes the bytes.
 */
package com.prironix.edp.commons.document;

import com.google.common.collect.BiMap;
import com.google.common.collect.HashBiMap;
import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.EDDModel;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.system.CountingInputStream;
import com.prironix.edp.commons.system.IMemoryAware;
import com.prironix.edp.commons.xml.XMLUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import javax.xml.transform.Result;
import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.dom.NodeOverNodeInfo;
import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.s9api.XdmNode;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;
import org.w3c.dom.Node;

public class ApsDoc implements IMemoryAware {
	private static final Logger LOGGER = LogManager.getLogger(ApsDoc.class);
	
	/**
	 * Local name of the edp-namespace attribute on a media node whose value supplies the
	 * attachment's file extension; see extractAttachmentFileExtension.
	 */
	public static final String MEDIAATTRIB_ORIGFILENAME = "originalfilename";

	private final String m_strDbKey;
	private final Properties m_docProperties;
	/**
	 * Parsed tree; the audit and version attributes are read from and written to its root element,
	 * so setUpdated, incrementVersion and setVersion change this tree in place.
	 */
	private final XdmNode m_DOM;
	private final String m_strDocType;
	private final String m_strDocNumber;
	/**
	 * Stays -1 from construction until setApsDid is called.
	 */
	private int m_iRootDid;
	/**
	 * Opaque number kept for the caller; it is 0 until setDBDocState is called, and this class
	 * never interprets it.
	 */
	private int m_iDBDocState;
	/**
	 * Estimate fixed at creation by the createDoc overloads: 8 per character of text input, or 4
	 * per byte read from a stream.
	 */
	private long m_lInitialDOMSize = 0;
	/**
	 * Maps an owner id to its child DocId; because values must be unique as well,
	 * buildChildBlockId can use the inverse view to test whether a candidate id is already taken.
	 */
	private BiMap<Integer, DocId> m_ChildBlockNumbers;
	
	
	/**
	 * Memory is estimated as 8 per character, so 1,000 characters count as 8,000.
	 */
	public static ApsDoc createDoc(String strDataBaseKey, IDtDnProvider dtdnProvider, CharSequence xmlData, Properties properties) throws Exception {
        XdmNode DOM = SaxonUtilsProvider.getUtils().buildDoc(xmlData, true);	
        
		return createDoc(strDataBaseKey, dtdnProvider, DOM, xmlData.length() * 8, properties);
	}
	
	/**
	 * Decodes through a counting wrapper; the count is read after parsing, so the estimate is 4
	 * times the bytes the wrapper reports, e.g. 2,500 bytes give 10,000.
	 */
	public static ApsDoc createDoc(String strDataBaseKey, IDtDnProvider dtdnProvider, InputStream inputStream, String charsetName, Properties properties) throws Exception {
		CountingInputStream cis = new CountingInputStream(inputStream);
				
		Reader reader = new InputStreamReader(cis, charsetName);
        XdmNode DOM = SaxonUtilsProvider.getUtils().buildDoc(reader, true);
		
        return createDoc(strDataBaseKey, dtdnProvider, DOM, cis.getBytesRead() * 4L, properties);
	}
	
	/**
	 * Hands the raw bytes to the parser without a charset; the size estimate is computed as in the
	 * charset overload.
	 */
	public static ApsDoc createDoc(String strDataBaseKey, IDtDnProvider dtdnProvider, InputStream inputStream, Properties properties) throws Exception {
		CountingInputStream cis = new CountingInputStream(inputStream);
		
        XdmNode DOM = SaxonUtilsProvider.getUtils().buildDoc(cis, true);
		
        return createDoc(strDataBaseKey, dtdnProvider, DOM, cis.getBytesRead() * 4L, properties);
	}
	
	// Ueber diese Factory-Methode wird garantiert, dass ein nicht-leerer DT ermittelt wurde.
	private static ApsDoc createDoc(String strDataBaseKey, IDtDnProvider dtdnProvider, XdmNode DOM, long lInitialDOMSize, Properties properties) throws Exception {
		if (properties == null) { properties = new Properties(); }

		String strDocType = dtdnProvider.getDocType(DOM);
		
		if (strDocType == null) { throw new Exception("ApsDoc: Fragment type is NULL!"); }
		
		strDocType = strDocType.trim();
		
		if (strDocType.isEmpty()) { throw new Exception("ApsDoc: Fragment type is empty!"); }
		
		String strDocNum = dtdnProvider.getOrFillDocNumber(strDocType, DOM);				
        
        return new ApsDoc(strDataBaseKey, strDocType, strDocNum, DOM, lInitialDOMSize, properties);
	}
	
	
	/**
	 * Private, so every instance comes through the factory with a checked type; the child block
	 * map starts empty.
	 */
	private ApsDoc(String strDbKey, String strDocType, String strDocNumber, XdmNode DOM, long lInitialDOMSize, Properties properties) {
		m_strDbKey = strDbKey;
		m_docProperties = properties;		
		m_strDocType = strDocType;
		m_strDocNumber = strDocNumber;
		m_DOM = DOM;
		m_iRootDid = -1;		
		m_lInitialDOMSize = lInitialDOMSize;
		resetChildBlockNumbers();
	}
	
	/**
	 * Looked up anew from the underlying node on each call; no root reference is cached.
	 */
	private MutableNodeInfo getRootElement()
	{
		return SaxonUtilsProvider.getUtils().getRootNode(m_DOM.getUnderlyingNode());
	}
	
	public String getDocType()
	{		
		return m_strDocType;
	}
	
	public String getDocNumber()
	{		
		return m_strDocNumber;
	}
	
	public XdmNode getDOM() {
		return m_DOM;
	}
	
	public String getDbKey() {
		return m_strDbKey;
	}
	
	/**
	 * Always stamps edp:updated with the current UTC time. edp:updatedBy is replaced unless it
	 * already holds a value and the submitter is "unknown", so an anonymous save keeps the last
	 * named editor. created and createdBy are written only when absent or empty, so the first call
	 * stamps created with the same time as updated, and later calls leave both alone.
	 */
	public void setUpdated(String strSubmitter) {
		// Updated
		String strTS = getCurrentTimeAsISO8601String();
		
		SaxonUtilsProvider.getUtils().setAttribute(getRootElement(), "edp", "http://www.prironix.com/2009/edp", "updated", strTS);
		// UpdatedBy
		String strUpdatedBy = SaxonUtilsProvider.getUtils().getAttributeValue(getRootElement(), "http://www.prironix.com/2009/edp", "updatedBy");
		
		if (strUpdatedBy == null || strUpdatedBy.isEmpty() || !strSubmitter.equals("unknown")) {
			SaxonUtilsProvider.getUtils().setAttribute(getRootElement(), "edp", "http://www.prironix.com/2009/edp", "updatedBy", strSubmitter);
		}
		
		// Created?
		String strCreated = SaxonUtilsProvider.getUtils().getAttributeValue(getRootElement(), "http://www.prironix.com/2009/edp", "created");
		
		if (strCreated == null || strCreated.isEmpty()) {
			SaxonUtilsProvider.getUtils().setAttribute(getRootElement(), "edp", "http://www.prironix.com/2009/edp", "created", strTS);
		}
		// CreatedBy?
		String strCreatedBy = SaxonUtilsProvider.getUtils().getAttributeValue(getRootElement(), "http://www.prironix.com/2009/edp", "createdBy");
		
		if (strCreatedBy == null || strCreatedBy.isEmpty()) {			
			SaxonUtilsProvider.getUtils().setAttribute(getRootElement(), "edp", "http://www.prironix.com/2009/edp", "createdBy", strSubmitter);
		}
	}
	
	/**
	 * Returns the held Properties object itself, so changes made through it show up here and in
	 * getApproximateSize.
	 */
	public Properties getDocumentProperties()
	{
		return m_docProperties;
	}
	
	public String getDocumentProperty(String strKey)
	{
		return m_docProperties.getProperty(strKey);
	}
	
	public void setDocumentProperty(String strKey, String strValue)
	{
		m_docProperties.setProperty(strKey, strValue);
	}
	
	
	/**
	 * Joins key, type and number, e.g. "db::INV::42"; the log messages below use this form.
	 */
	@Override
	public String toString()
	{
		return m_strDbKey + "::" + m_strDocType + "::" + m_strDocNumber;
	}
		
	public int getApsDid() {
		return m_iRootDid;
	}	
	public void setApsDid(int iRootDid) {
		m_iRootDid = iRootDid;
	}

	@Override
	// Achtung: Es wird der Speicherbedarf der Byte-Array-Uebergabe genutzt!
	// Speicher hat nicht unbedingt etwas mit String-Laenge zu tun!
	public long getApproximateSize() {
		// DB-Key, DocNr und DocType werden ueber Strings abgebildet.
		// Annahme:
		//	- 2 Byte pro Zeichen
		//	- 12 Byte Overhead
		long lSize = m_lInitialDOMSize; //DOM wurde schon in createDoc ermittelt!
		
		// Example: key "db", number "42" and type "INV" add 4 + 4 + 6 + 12 = 26 to the initial DOM
		// estimate, plus twice the length of the properties' string form.
		if (m_strDbKey != null) { lSize += m_strDbKey.length() * 2; }
		if (m_strDocNumber != null) { lSize += m_strDocNumber.length() * 2; }
		if (m_strDocType != null) { lSize += m_strDocType.length() * 2; }
		lSize += 12;
		
		if (m_docProperties != null) { lSize += m_docProperties.toString().length() * 2; }
		
		return lSize;
	}
	
	/**
	 * Drops every registered and generated child id; afterwards buildChildBlockId can hand out
	 * numbers that were used before.
	 */
	public void resetChildBlockNumbers()
	{
		m_ChildBlockNumbers = HashBiMap.create();
	}
	
	/**
	 * forcePut removes any other id already bound to an equal DocId, so the latest registration
	 * wins and the map stays one-to-one; an existing entry under iDid is replaced.
	 */
	public void registerChildBlock(int iDid, String strChildDocType, String strChildDocNumber) 
	{
		DocId di = new DocId(strChildDocType, strChildDocNumber);
		m_ChildBlockNumbers.forcePut(iDid, di);
	}
	
	/**
	 * The base number is this document's type, this document's number and the child number joined
	 * by '|'. Any '|' inside a part becomes '_' so the separators stay unambiguous, and the two
	 * numbers also pass through XMLUtils.removeXMLEntityChars. strChildDocType only sets the
	 * DocId's type and is not part of the number.
	 */
	public DocId buildChildBlockId(int iOwnerId, String strChildDocType, String strChildDocNumber) 
	{		
		int iCount = 1;
		StringBuilder sbChildBlockNum = new StringBuilder();
		sbChildBlockNum.append(m_strDocType.replace('|', '_'));
		sbChildBlockNum.append('|');		
		sbChildBlockNum.append(XMLUtils.removeXMLEntityChars(m_strDocNumber.replace('|', '_')));
		sbChildBlockNum.append('|');		
		sbChildBlockNum.append(XMLUtils.removeXMLEntityChars(strChildDocNumber.replace('|', '_')));
				
		int iBaseLen = sbChildBlockNum.length();
		DocId di = new DocId(strChildDocType, sbChildBlockNum.toString());

		// While an equal DocId already belongs to some id, a counter is appended to the base:
		// "ORD|7|A" becomes "ORD|7|A|2", then "ORD|7|A|3", and so on until the id is free.
		while (m_ChildBlockNumbers.inverse().containsKey(di)) {
			iCount++;			
			sbChildBlockNum.setLength(iBaseLen);
			sbChildBlockNum.append('|');
			sbChildBlockNum.append(iCount);
			// Changing the DN changes the hash; this is harmless here only because di is not yet
			// in the map, and the DN of a DocId stored in the map must stay unchanged.
			di.setDN(sbChildBlockNum.toString());
		}
			
		// The loop guarantees the value is unused, so Guava's put cannot reject it; a previous
		// DocId under iOwnerId is replaced.
		m_ChildBlockNumbers.put(iOwnerId, di);
		
		return di;
	}
	
	/**
	 * Null for an id that has nothing registered or generated.
	 */
	public DocId getChildBlockId(int iDid) {
		return m_ChildBlockNumbers.get(iDid);
	}
	
	public void setDBDocState(int dBDocState) {
		m_iDBDocState = dBDocState;
	}
	
	public int getDBDocState() {
		return m_iDBDocState;
	}	
	
	/**
	 * A missing, blank or unparsable edp:created gives Timestamp(0) rather than null.
	 */
	public Timestamp getCreated() {
		String strCreated = SaxonUtilsProvider.getUtils().getAttributeValue(getRootElement(), "http://www.prironix.com/2009/edp", "created");
		
		return parseISO8601TimeString(strCreated);
	}
	
	/**
	 * Falls back to "unknown", the same marker setUpdated treats as an anonymous submitter.
	 */
	public String getCreatedBy() {
		String strCreatedBy = SaxonUtilsProvider.getUtils().getAttributeValue(getRootElement(), "http://www.prironix.com/2009/edp", "createdBy");
		
		if (strCreatedBy == null || strCreatedBy.isEmpty()) { strCreatedBy = "unknown"; }
		
		return strCreatedBy;
	}
	
	/**
	 * Same fallback to Timestamp(0) as getCreated.
	 */
	public Timestamp getUpdated() {		
		String strCreated = SaxonUtilsProvider.getUtils().getAttributeValue(getRootElement(), "http://www.prironix.com/2009/edp", "updated");
		
		return parseISO8601TimeString(strCreated);
	}
	
	public String getUpdatedBy() {	
		String strUpdatedBy = SaxonUtilsProvider.getUtils().getAttributeValue(getRootElement(), "http://www.prironix.com/2009/edp", "updatedBy");
		
		if (strUpdatedBy == null || strUpdatedBy.isEmpty()) { strUpdatedBy = "unknown"; }
		
		return strUpdatedBy;
	}
	
	/**
	 * A missing attribute and a non-numeric one both give 0, so a document that was never
	 * versioned reads as version 0.
	 */
	public int getVersion() {
		int iVersion = 0;
		try {
			@SuppressWarnings("deprecation")
			String strVersion = SaxonUtilsProvider.getUtils().getAttributeValue(getRootElement(), "http://www.prironix.com/2009/edp", "version");
			
			if (strVersion != null) { 
				iVersion = Integer.valueOf(strVersion); 
				LOGGER.debug("iDocumentVersion old:"+strVersion);				
			}
		} catch (NumberFormatException e) {
			// Do nothing...
		}
		
		return iVersion;
	}

	/**
	 * Read-modify-write on the root attribute: an absent or non-numeric version becomes "1".
	 */
	public void incrementVersion() {
		String strNewVersion = String.valueOf(getVersion() + 1);
		LOGGER.debug("incrementVersion newVersion = "+strNewVersion);	
		SaxonUtilsProvider.getUtils().setAttribute(getRootElement(), "edp", "http://www.prironix.com/2009/edp", "version", strNewVersion);
	}
	
	public void setVersion(int iVersion) {
		
		LOGGER.debug("setVersion to "+iVersion);	
		SaxonUtilsProvider.getUtils().setAttribute(getRootElement(), "edp", "http://www.prironix.com/2009/edp", "version", String.valueOf(iVersion));
		// Read back only for the debug log.
		String strVersion = SaxonUtilsProvider.getUtils().getAttributeValue(getRootElement(), "http://www.prironix.com/2009/edp", "version");
		LOGGER.debug("new version is "+strVersion);	

	}

	/**
	 * With a null transformer the result is the SHA-1 hex digest of zero bytes, the same for every
	 * document. Otherwise the tree is wrapped as a DOM node, serialized through the transformer,
	 * and the SHA-1 of the output bytes is returned, so the hash depends on the transformer's
	 * output settings as well as on the content.
	 */
	public String getHash(Transformer transformer) throws TransformerException, IOException {
		String strHash = DigestUtils.shaHex(new byte[0]);
		
		if (transformer != null) {
			Node n = NodeOverNodeInfo.wrap(getDOM().getUnderlyingNode());
			Source src = new DOMSource(n);
			ByteArrayOutputStream baos = new ByteArrayOutputStream(); 
			Result res = new StreamResult(baos);
			transformer.transform(src, res);
			baos.flush();
			strHash = DigestUtils.shaHex(baos.toByteArray());
			baos.close();
		}
		
		return strHash;
	}
	
	/**
	 * Formats to the second in GMT with a literal Z, the same pattern parseISO8601TimeString
	 * accepts; a new SimpleDateFormat is made per call because that class is not thread-safe.
	 */
	private String getCurrentTimeAsISO8601String()
	{
		String strTime = "";
	
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");	
		sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
		sdf.setLenient(false);	
		strTime = sdf.format(now);
		
		return strTime;
	}
	
	/**
	 * Null, blank or text that fails the non-lenient pattern all map to Timestamp(0), the epoch,
	 * so callers cannot tell an absent value from a malformed one.
	 */
	private Timestamp parseISO8601TimeString(String strTS) {
		Timestamp ts;
				
		if (strTS == null || strTS.trim().isEmpty()) { 
			ts = new Timestamp(0); 
		} else {	
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
			sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
			sdf.setLenient(false);
			
			try {
				Date d = sdf.parse(strTS);
				ts = new Timestamp(d.getTime());
			} catch (ParseException e) {
				ts = new Timestamp(0);
			}
		}
		
		return ts;
	}
	

	/**
	 * Ermittelt DB- sowie Storage-unabhaengige Anhangsinformationen (Anhangsnamen) aus 
	 * dem Dokument. I.e. AttachmentNodes werden gemaess der AttachmentDefs (Typ-spezifisch) ueber xPath-Definition lokalisiert.
	 */
	public List<AttachmentInfo> getAttachmentInfos(File fAttachmentsWorkDir, EDDModel edd, IXPathProvider xpProvider) {
		List<AttachmentInfo> attInfos = new ArrayList<AttachmentInfo>();
		
		deriveAttachmentInfos(attInfos, fAttachmentsWorkDir, edd, xpProvider);
		
		return attInfos;
	}
	
	
	/**
	 * Appends to the caller's list; a missing document definition is only logged, leaving the list
	 * as it was.
	 */
	private void deriveAttachmentInfos(List<AttachmentInfo> derivedAttInfos, File fAttachmentsWorkDir, EDDModel edd, IXPathProvider xpProvider) {
		LOGGER.debug("Deriving attachmentInfos for doc ["+toString()+"].");
		
		DocumentDefinition docDef = edd.getDocDefManager().getDocDefByDocType(getDocType());
		
		if (docDef == null) {
			LOGGER.warn("No document definition existing for doctype ["+getDocType()+"]. No AttachmentInfos derived for doc ["+toString()+"].");
			
			return;
		}
		
		Vector<IEDDNode> attachmentNodeDefs = docDef.getAttachmentDefs();
		// Each definition is handled on its own: an XPath error or any other exception skips only
		// that definition's nodes.
		for (IEDDNode curDef : attachmentNodeDefs) {
			deriveAttachmentInfosForNodeType(derivedAttInfos, fAttachmentsWorkDir, xpProvider, curDef);
		}
	}
	
	private void deriveAttachmentInfosForNodeType(List<AttachmentInfo> derivedAttInfos, File fAttachmentsWorkDir, IXPathProvider xpProvider, IEDDNode node) {
		List<NodeInfo> nodes = null;
		String strNodeLocalizationXPath = null;
		
		try {
			strNodeLocalizationXPath = node.getXPath();
			// The definition's XPath is compiled by the provider, and the query runs from the
			// underlying node of the whole tree.
			SynchronizedSaxonXPathExpression xpe = xpProvider.compileXPE(strNodeLocalizationXPath, true); 
			
			nodes = xpe.queryNodes(getDOM().getUnderlyingNode());
		} catch (XPathExpressionException e) {
			LOGGER.error("Error compiling or evaluating XPath-Expression ["+strNodeLocalizationXPath+"] for node ["+node.getQName()+"] in doc ["+toString()+"]! Node is ignored.", e);
			
			return;
		} catch (Exception e) {
			LOGGER.error("Error deriving attachmentInfos for node ["+node.getQName()+"] in doc ["+toString()+"]! Node is ignored.", e);
			
			return;
		}
		
		for (NodeInfo curNode : nodes) {
			deriveAttachmentInfoForNode(derivedAttInfos, curNode, fAttachmentsWorkDir);
		}
	}
	
	/**
	 * The node's text is the media id, and nodes without one are dropped. Every other node adds
	 * exactly one AttachmentInfo, which carries a file only if an extension was found, the
	 * resolved path stays inside the work directory and a regular file exists there.
	 */
	private void deriveAttachmentInfoForNode(List<AttachmentInfo> derivedAttInfos, NodeInfo mediaNode, File fAttachmentsWorkDir) {
		LOGGER.debug("Deriving attachmentInfo for node ["+mediaNode.getLocalPart()+"].");
		
		AttachmentInfo attInfo = null;
		String strMediaId = SaxonUtilsProvider.getUtils().getNodeText(mediaNode);
		
        if (strMediaId == null || strMediaId.isEmpty()) {
        	LOGGER.warn("Media-Id is not set for node ["+mediaNode.getLocalPart()+"] in document ["+toString()+"]! Media-node is ignored.");
        	
        	return;
        }	                        

		String strExt = extractAttachmentFileExtension(mediaNode);
		
        if (strExt == null) {
        	LOGGER.warn("Unable to extract file-extension for node ["+mediaNode.getLocalPart()+"] in document ["+toString()+"]! Attachment ["+strMediaId+"] added without file.");
        	
        	attInfo = new AttachmentInfo(mediaNode, null, strMediaId);
        } else {
        	// Example: media id "m17" with original file name "scan.pdf" gives m17.pdf in the work
        	// directory; with no dot in the name the extension is empty and the file is just m17.
        	File fAttachmentFile = new File(fAttachmentsWorkDir, strMediaId+strExt);  
        	
	        // Checked before isFile, so an id such as "../x" that resolves outside the directory
	        // is never probed or attached.
	        if (!isInsideDirectory(fAttachmentsWorkDir, fAttachmentFile)) {
	        	LOGGER.warn("AttachmentFile ["+fAttachmentFile.getPath()+"] of node ["+mediaNode.getLocalPart()+"] in document ["+toString()+"] is not located in the attachments work directory! Attachment ["+strMediaId+"] added without file.");
	        	
	        	attInfo = new AttachmentInfo(mediaNode, null, strMediaId);
	        } else if (fAttachmentFile.isFile()) {
	        	attInfo = new AttachmentInfo(mediaNode, fAttachmentFile, strMediaId);
	        } else {
	        	LOGGER.warn("AttachmentFile ["+fAttachmentFile.getAbsolutePath()+"] of node ["+mediaNode.getLocalPart()+"] in document ["+toString()+"] is not existing! Attachment ["+strMediaId+"] added without file.");
	        	
	        	attInfo = new AttachmentInfo(mediaNode, null, strMediaId);
	        }        
        }
	       
        derivedAttInfos.add(attInfo);
	}
	
	/**
	 * Compares canonical paths by name elements, so /data/work2/f is not inside /data/work. A null
	 * directory means the current working directory, and an IOException during canonicalization
	 * counts as outside.
	 */
	private static boolean isInsideDirectory(File fDir, File fFile) {
		try {
			File fBase = (fDir != null ? fDir : new File("")).getCanonicalFile();
			File fTarget = fFile.getCanonicalFile();
			
			return fTarget.toPath().startsWith(fBase.toPath());
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * Takes everything from the last dot of edp:originalfilename, dot included, so "a.tar.gz"
	 * gives ".gz". Returns "" when the name has no dot and null when the attribute is missing; the
	 * caller treats null as no file.
	 */
	private String extractAttachmentFileExtension(NodeInfo mediaNode) {
		String strExt = null;
		String strOrigFilename = SaxonUtilsProvider.getUtils().getAttributeValue(mediaNode, "http://www.prironix.com/2009/edp", MEDIAATTRIB_ORIGFILENAME);
				
		if (strOrigFilename != null) {
            int iPos = strOrigFilename.lastIndexOf('.');
            
            if (iPos >= 0) {
                strExt = strOrigFilename.substring(iPos);
            } else {
            	LOGGER.warn("Attribute-value ["+strOrigFilename+"] of attribute [edp:"+MEDIAATTRIB_ORIGFILENAME+"] of node ["+mediaNode.getLocalPart()+"] in document ["+toString()+"] does not contain a fileextension!");
            	
            	strExt = "";
            }
                            
		} else {
			LOGGER.warn("Attribute [edp:"+MEDIAATTRIB_ORIGFILENAME+"] is not existing for node ["+mediaNode.getLocalPart()+"] in document ["+toString()+"]!");
		}
		
		return strExt;
	}
	
	/**
	 * True as soon as one entry has a file; an empty list gives false.
	 */
	public static boolean hasFileAttachments(List<AttachmentInfo> attInfos) {
		for (AttachmentInfo curAttInfo : attInfos) {
			if (curAttInfo.hasAttachmentFile()) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Inner non-static class, so each DocId holds a reference to its enclosing ApsDoc; only the DN
	 * can change.
	 */
	public class DocId 
	{
		private final String m_strDT;
		private String m_strDN;
		
		public DocId(String strDT, String strDN) 
		{
			m_strDT = strDT;
			m_strDN = strDN;
		}
		
		/**
		 * Equality and hashing both use this joined type and number, so DocIds from different
		 * ApsDoc instances are equal when both parts match.
		 */
		private String getKey() {
			return m_strDT + "§§§" + m_strDN;
		}
		
		@Override
		public boolean equals(Object obj) {
			if (obj instanceof DocId) {			
				return getKey().equals(((DocId)obj).getKey());
			}
			
			return false;
		}
		
		@Override
		public int hashCode() {
			return getKey().hashCode();
		}
		
		public String getDN() 
		{
			return m_strDN;
		}
		
		public String getDT() 
		{
			return m_strDT;
		}
		
		public void setDN(String strDN) 
		{
			m_strDN = strDN;
		}
		
	}
}

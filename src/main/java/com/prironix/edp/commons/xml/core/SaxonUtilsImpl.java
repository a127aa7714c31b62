/*
 * Owns one Saxon processor and hands out tools built on its configuration, plus helpers that read
 * and write attributes on Saxon nodes. The constructor builds the namespace context, then the
 * processor, then tries to load a license file. Factories are created lazily under double-checked
 * locking, and extensions from registerSaxonExtension go into the same configuration they use. All
 * XPath objects share one extendable namespace context, so contexts added later change how
 * existing ones resolve prefixes.
 */
package com.prironix.edp.commons.xml.core;

import com.prironix.edp.commons.common.NameSpaceCtx;
import com.prironix.edp.commons.system.ISystemProperties;
import com.prironix.edp.commons.xml.ISaxonUtils;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathFactory;

import net.sf.saxon.Configuration;
import net.sf.saxon.TransformerFactoryImpl;
import net.sf.saxon.lib.ExtensionFunctionDefinition;
import net.sf.saxon.om.AxisInfo;
import net.sf.saxon.om.FingerprintedQName;
import net.sf.saxon.om.Item;
import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NamePool;
import net.sf.saxon.om.NamespaceUri;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.StructuredQName;
import net.sf.saxon.om.TreeModel;
import net.sf.saxon.pattern.NameTest;
import net.sf.saxon.pattern.NodeKindTest;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.str.StringView;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.Type;
import net.sf.saxon.xpath.XPathFactoryImpl;

import org.apache.log4j.Logger;

public class SaxonUtilsImpl implements ISaxonUtils, ErrorListener {
	private static final Logger LOGGER = Logger.getLogger(SaxonUtilsImpl.class);
	/**
	 * Locking on the class object serialises lazy creation and extension registration across all
	 * instances, and with any other code that synchronises on this class.
	 */
	private static final Object LAZY_TOOLS_MUTEX = SaxonUtilsImpl.class;
	/**
	 * Kept apart from the class lock so that newXPath calls are serialised without blocking lazy
	 * initialisation, since JAXP does not require an XPathFactory to be thread-safe.
	 */
	private static final Object XPATH_FACTORY_MUTEX = new Object();

	/**
	 * Extensions accepted so far, used to reject a second one with the same local name and URI.
	 */
	private final List<ExtensionFunctionDefinition> m_RegisteredExtensions = new Vector<ExtensionFunctionDefinition>();

	private ExtendableNamespaceContext m_NamespaceContext;
	private final Processor m_Processor;
	private volatile TransformerFactory m_TransformerFactory;
	private volatile XPathFactory m_XPathFactory;
	private volatile SAXParserFactory m_SAXParserFactory;

	public SaxonUtilsImpl(){
		this.initEDPNSC();
		LOGGER.info("Initialize Saxon-Processor");
		// Passing true asks for a licensed edition; whether professional features are really
		// enabled is read back from the configuration afterwards.
		this.m_Processor = new Processor(true);
		final Configuration config = this.m_Processor.getUnderlyingConfiguration();
		this.setLicenseFile(config);
		LOGGER.info("Saxon-Processor successfully initialized (licensed=" + config.isLicensedFeature(Configuration.LicenseFeature.PROFESSIONAL_EDITION) + ")");
		if(!config.isLicensedFeature(Configuration.LicenseFeature.PROFESSIONAL_EDITION)){
			LOGGER.debug("To use saxon as licensed version, set SAXON_HOME env-var to the directory that contains the license-file.");
		}
	}

	/**
	 * Points saxon to the license file in APS_ROOT/hostconf, if that file exists.
	 */
	private void setLicenseFile(final Configuration _config){
		try{
			// Looks for APS_ROOT/hostconf/saxon-license.lic; with the variable unset or the file
			// absent nothing is set and the processor stays unlicensed. Any exception is logged as
			// a warning and swallowed, so a failure here does not abort construction.
			final String rootDir = System.getenv("APS_ROOT");
			if(rootDir!=null){
				final File file = new File(rootDir+ISystemProperties.FILE_SEPARATOR+"hostconf"+ISystemProperties.FILE_SEPARATOR+"saxon-license.lic");
				if(file.isFile()){
					_config.setConfigurationProperty("http://saxon.sf.net/feature/licenseFileLocation", file.getAbsolutePath());
					LOGGER.debug("Saxon license successfully parsed.");
				}
			}
		}catch(Exception ex){
			LOGGER.warn("Failed to initialize saxon as licensed version!",ex);
		}
	}

	private void initEDPNSC(){
		this.m_NamespaceContext = new ExtendableNamespaceContext();
		// These prefixes win over any added context, because the extendable context asks its own
		// declarations first.
		this.m_NamespaceContext.declareNamespace("edp","http://www.edp-vendor.example/2009/edp");
		this.m_NamespaceContext.declareNamespace("edpm","http://www.edp-vendor.example/2009/edp-meta");
		this.m_NamespaceContext.declareNamespace("edpf","http://www.edp-vendor.example/2009/edp-function");
		this.m_NamespaceContext.declareNamespace("xs","http://www.w3.org/2001/XMLSchema");
		this.m_NamespaceContext.declareNamespace("fn","http://www.w3.org/2005/xpath-functions");
		this.m_NamespaceContext.declareNamespace("xsl","http://www.w3.org/1999/XSL/Transform");
		this.m_NamespaceContext.declareNamespace("saxon","http://saxon.sf.net");
	}

    /**
     * Returns false without touching the configuration when an extension with the same local name
     * and URI is already listed, and also when Saxon rejects it. Check and registration run under
     * the class lock, so two threads cannot both pass the duplicate check for one name.
     */
    public boolean registerSaxonExtension(final ExtensionFunctionDefinition _saxonExtensionFunc) {
		boolean success = false;
		synchronized (LAZY_TOOLS_MUTEX) {
			final StructuredQName qname = _saxonExtensionFunc.getFunctionQName();
			final String localPart = qname.getLocalPart();
			final String namespaceUri = qname.getURI();
			for(final ExtensionFunctionDefinition extension:this.m_RegisteredExtensions){
				final StructuredQName qn = extension.getFunctionQName();
				final String lp = qn.getLocalPart();
				final String ns = qn.getURI();
				if(localPart.equals(lp) && namespaceUri.equals(ns)){
					LOGGER.warn("Unable to register Extension ["+namespaceUri+":"+localPart+"]. An extension is already registered for the same qname.");
					return false;
				}
			}

			// Listed before registering and removed again in the catch, so the list holds only
			// extensions the configuration accepted.
			this.m_RegisteredExtensions.add(_saxonExtensionFunc);
			try{
				this.getSaxonConfiguration().registerExtensionFunction(_saxonExtensionFunc);
				LOGGER.info("SaxonExtension ["+namespaceUri+":"+localPart+"] successfully registered.");
				success = true;
			}catch(Exception ex){
				this.m_RegisteredExtensions.remove(_saxonExtensionFunc);
				LOGGER.error("Unable to register Extension ["+namespaceUri+":"+localPart+"] due to an unexptected error.",ex);
			}
		}
		return success;
	}

	public void addAdditionalNamespaceContext(NameSpaceCtx additionalContext){
		// The shared context is changed in place, so XPath objects already handed out see the new
		// prefixes too.
		this.m_NamespaceContext.addAdditionalContext(additionalContext);
	}

	public void removeAdditionalNamespaceContext(NameSpaceCtx additionalContext){
		this.m_NamespaceContext.removeAdditionalContext(additionalContext);
	}

	private Configuration getSaxonConfiguration(){
		return this.m_Processor.getUnderlyingConfiguration();
	}

	@Override
	public Processor getProcessor() {
		return this.m_Processor;
	}

	@Override
	public TransformerFactory getTF(){
		// Created at most once per instance: the volatile read outside the lock avoids locking on
		// every call, and the second check stops two threads that both saw null from building two
		// factories.
		if (this.m_TransformerFactory == null) {
			synchronized (LAZY_TOOLS_MUTEX) {
				if (this.m_TransformerFactory == null) {
					this.m_TransformerFactory = new TransformerFactoryImpl(this.getSaxonConfiguration());
					this.m_TransformerFactory.setErrorListener(this);
				}
			}
		}
		return this.m_TransformerFactory;
	}

	@Override
	public XPath getXPathGenerator(){
		if (this.m_XPathFactory == null) {
			synchronized (LAZY_TOOLS_MUTEX) {
				if (this.m_XPathFactory == null) {
					this.m_XPathFactory = new XPathFactoryImpl(this.getSaxonConfiguration());
				}
			}
		}
		// Each call returns a new XPath object bound to the shared namespace context.
		synchronized (XPATH_FACTORY_MUTEX) {
			final XPath xpath = this.m_XPathFactory.newXPath();
			xpath.setNamespaceContext(this.m_NamespaceContext);
			return xpath;
		}
	}

	@Override
	public SAXParserFactory getSPF() {
		if (this.m_SAXParserFactory == null) {
			synchronized (LAZY_TOOLS_MUTEX) {
				if (this.m_SAXParserFactory == null) {
					// Whatever SAXParserFactory.newInstance finds, not bound to the Saxon
					// configuration.
					this.m_SAXParserFactory = SAXParserFactory.newInstance();
				}
			}
		}
		return this.m_SAXParserFactory;
	}

	@Override
	public Templates getTemplate(final Source sheet) throws TransformerConfigurationException{
		// Compiles the stylesheet on every call; nothing here caches the result.
		return this.getTF().newTemplates(sheet);
	}

	@Override
	public XdmNode buildDoc(final InputStream in, final boolean linkedTree) throws Exception{
		final StreamSource src = new StreamSource(in);
		final DocumentBuilder builder = this.m_Processor.newDocumentBuilder();
		// A linked tree gives nodes that can be changed, as setAttribute and the cast in
		// getRootNode need; a tiny tree is read-only.
		if(linkedTree)
			builder.setTreeModel(TreeModel.LINKED_TREE);
		else
			builder.setTreeModel(TreeModel.TINY_TREE);
		return builder.build(src);
	}

	@Override
	public XdmNode buildDoc(final CharSequence in, final boolean linkedTree) throws Exception{
		// The text is first copied into a String, so the whole document is held in memory before
		// parsing.
		final StreamSource src = new StreamSource(new StringReader(in.toString()));
		final DocumentBuilder builder = this.m_Processor.newDocumentBuilder();
		if(linkedTree)
			builder.setTreeModel(TreeModel.LINKED_TREE);
		else
			builder.setTreeModel(TreeModel.TINY_TREE);
		return builder.build(src);
	}

	@Override
	public XdmNode buildDoc(final Reader in, final boolean linkedTree) throws Exception{
		final StreamSource src = new StreamSource(in);
		final DocumentBuilder builder = this.m_Processor.newDocumentBuilder();
		if(linkedTree)
			builder.setTreeModel(TreeModel.LINKED_TREE);
		else
			builder.setTreeModel(TreeModel.TINY_TREE);
		return builder.build(src);
	}

	@Override
	public boolean hasAttribute(final NodeInfo nodeInfo,final String prefix, final String uri,
			final String lName){
		boolean exists = false;

		final NamePool pool = nodeInfo.getConfiguration().getNamePool();
		// The prefix argument is not used: matching is by URI and local name only, and next()
		// yields null when no attribute matches.
		if(nodeInfo.iterateAxis(AxisInfo.ATTRIBUTE, new NameTest(Type.ATTRIBUTE, NamespaceUri.of(uri),lName,pool)).next()!=null)
			exists = true;
		return exists;
	}

	@Override
	public String getAttributeValue(final NodeInfo nodeInfo,final String lName){
		return this.getAttributeValue(nodeInfo, "", lName);
	}

	@Override
	public String getAttributeValue(final NodeInfo nodeInfo, final String uri,
			final String lName){

		// URI and local name only, so the prefix used in the document does not matter.
		return nodeInfo.getAttributeValue(NamespaceUri.of(uri), lName);
	}

	@Override
	public NodeInfo getAttribute(final NodeInfo nodeInfo,final String prefix, final String uri,
			final String lName){
		final NamePool pool = nodeInfo.getConfiguration().getNamePool();
		// Returns the first attribute matching URI and local name, or null; the prefix argument is
		// ignored.
		return nodeInfo.iterateAxis(AxisInfo.ATTRIBUTE, new NameTest(Type.ATTRIBUTE, NamespaceUri.of(uri),lName,pool)).next();
	}

	@Override
	public void setAttribute(final MutableNodeInfo nodeInfo,final String lName, final String value){
		final NamePool pool = nodeInfo.getConfiguration().getNamePool();
		// Looks only for an attribute in no namespace. If none exists one is added with an untyped
		// value; otherwise the existing node's value is replaced in place, which needs a
		// linked-tree document.
		final Item n = nodeInfo.iterateAxis(AxisInfo.ATTRIBUTE, new NameTest(Type.ATTRIBUTE, NamespaceUri.NULL,lName,pool)).next();
		if(n==null){
			nodeInfo.addAttribute(new FingerprintedQName("", NamespaceUri.NULL, lName), BuiltInAtomicType.UNTYPED_ATOMIC, value, 0, false);
		}else{
			((MutableNodeInfo)n).replaceStringValue(StringView.of(value));
		}
	}

	@Override
	public void setAttribute(final MutableNodeInfo nodeInfo,final String prefix, final String uri,
			final String lName, final String value){
		final NamePool pool = nodeInfo.getConfiguration().getNamePool();
		final Item n = nodeInfo.iterateAxis(AxisInfo.ATTRIBUTE, new NameTest(Type.ATTRIBUTE, NamespaceUri.of(uri),lName,pool)).next();
		if(n==null){
			// The prefix is declared on the element before the attribute that uses it is added. If
			// a matching attribute already exists, only its value changes and it keeps its current
			// prefix, whatever prefix was passed.
			nodeInfo.addNamespace(prefix, NamespaceUri.of(uri));
			nodeInfo.addAttribute(new FingerprintedQName(prefix, NamespaceUri.of(uri), lName), BuiltInAtomicType.UNTYPED_ATOMIC, value, 0, false);
		}else{
			((MutableNodeInfo)n).replaceStringValue(StringView.of(value));
		}
	}

	@Override
	public MutableNodeInfo getRootNode(final XdmNode saxonDoc){
		// Yields null for a document without elements; the cast needs a document built as a linked
		// tree.
		final NodeInfo ni = saxonDoc.getUnderlyingNode();
		// the first element node on the descendant axis is the document element
		return (MutableNodeInfo)
			ni.iterateAxis(AxisInfo.DESCENDANT, NodeKindTest.ELEMENT).next();
	}

	@Override
	public String getNodeText(final NodeInfo nodeInfo) {
		String text = null;
		// Only the first text child is read: for <a>x<b/>y</a> the result is x, and null when
		// there is no text child.
		final Item textNode = nodeInfo.iterateAxis(AxisInfo.CHILD, NodeKindTest.TEXT).next();
		if(textNode!=null)
			text = textNode.getStringValue();
		return text;
	}

	@Override
	public void error(final TransformerException te) throws TransformerException {
		// The three listener methods only log and never rethrow.
		LOGGER.error("Error in transformation.",te);
	}

	@Override
	public void fatalError(final TransformerException te) throws TransformerException {
		LOGGER.fatal("Fatal error in transformation.",te);
	}

	@Override
	public void warning(final TransformerException te) throws TransformerException {
		// Warnings log only the message, without the stack trace.
		LOGGER.warn(te.getMessage());
	}
}

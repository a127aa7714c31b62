/*
 * Wraps one Saxon Processor and hands out the XSLT, XPath and SAX tooling built on its
 * configuration, so stylesheets and XPath expressions see every extension function registered
 * through registerSaxonExtension. The shared TransformerFactory, XPathFactory and SAXParserFactory
 * are created lazily with double-checked locking on volatile fields, while getTF(ErrorListener)
 * and getNewTF return fresh factories on the same configuration. Every XPath resolves prefixes
 * through one shared namespace context, which falls back to contexts registered later. The class
 * also builds and serializes documents and edits attributes on mutable trees. It is also the error
 * listener that logs problems from its own factories.
 */
package com.prironix.commons.sys.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringReader;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.namespace.NamespaceContext;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.transform.stream.StreamSource;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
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
import net.sf.saxon.pattern.NodeTest;
import net.sf.saxon.s9api.DocumentBuilder;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.Serializer;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.str.StringView;
import net.sf.saxon.tree.iter.AxisIterator;
import net.sf.saxon.type.BuiltInAtomicType;
import net.sf.saxon.type.Type;
import net.sf.saxon.xpath.XPathFactoryImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the ISaxonUtils interface
 */
public class SaxonUtilsImpl implements ISaxonUtils, ErrorListener {
	private static final Logger LOGGER = LoggerFactory.getLogger(SaxonUtilsImpl.class);
	
	/**
	 * The class object serves as the lock, so lazy setup and extension registration are serialized
	 * across every instance of this class, not per object.
	 */
	private static final Object LAZY_TOOLS_MUTEX = SaxonUtilsImpl.class;
	private static final Object XPATH_FACTORY_MUTEX = new Object();
	/**
	 * Holds each definition accepted by registerSaxonExtension. The duplicate check and the add
	 * happen under LAZY_TOOLS_MUTEX, so two threads cannot both register the same function name.
	 */
	private final List<ExtensionFunctionDefinition> m_RegisteredExtensions = new Vector<>();
	private NameSpaceCtx m_NamespaceContext;
	/**
	 * Asked in turn for prefixes and URIs that m_NamespaceContext does not declare itself.
	 */
	private final List<NamespaceContext> m_AdditionalNamespaceContexts = new CopyOnWriteArrayList<>();

	protected Processor m_Processor;
	/**
	 * Volatile so that the unlocked null check in the lazy getters sees a fully published object
	 * once another thread has set it.
	 */
	protected volatile TransformerFactory m_TransformerFactory;
	protected volatile XPathFactory m_XPathFactory;
	protected volatile SAXParserFactory m_SAXParserFactory;
	
	public SaxonUtilsImpl() {
		initLimsNSC();
		m_Processor = new Processor(false);
	}
	
	/**
	 * Adds a namespace context for the prefixes of all XPath expressions compiled afterwards.
	 */
	public void registerAdditionalNamespaceContext(NamespaceContext additionalContext) {
		// The list is copy-on-write, so a namespace lookup already iterating it is not disturbed
		// by this add.
		m_AdditionalNamespaceContexts.add(additionalContext);
	}

	private void initLimsNSC() {
		// Prefixes and URIs declared on this context win. Otherwise each additional context is
		// asked in registration order, and the first non-null answer is returned, or null when
		// none knows it.
		m_NamespaceContext = new NameSpaceCtx() {
			@Override
			public String getNamespaceURI(String strPrefix) {
				String strURI = super.getNamespaceURI(strPrefix);
				// The null test sits at the top of the loop, so a hit from super or from an
				// earlier context stops the search before the next context is asked.
				for (NamespaceContext ctx : m_AdditionalNamespaceContexts) {
					if (strURI != null) {
						break;
					}
					strURI = ctx.getNamespaceURI(strPrefix);
				}
				return strURI;
			}

			@Override
			public String getPrefix(String strNamespaceURI) {
				String strPrefix = super.getPrefix(strNamespaceURI);
				for (NamespaceContext ctx : m_AdditionalNamespaceContexts) {
					if (strPrefix != null) {
						break;
					}
					strPrefix = ctx.getPrefix(strNamespaceURI);
				}
				return strPrefix;
			}
		};
		// Declared on every instance, so XPath expressions can use the ds prefix for XML digital
		// signatures without registering anything.
		m_NamespaceContext.declareNamespace("ds", "http://www.w3.org/2000/09/xmldsig#");
	}
	
	/**
	 * Returns true only when the definition was new and Saxon accepted it. A second definition
	 * with the same local name and URI returns false and leaves the first in place, even when it
	 * is a different object.
	 */
	public boolean registerSaxonExtension(ExtensionFunctionDefinition extensionDef) {
		boolean bRes = false;
		synchronized(LAZY_TOOLS_MUTEX) {		
			StructuredQName newDefQName = extensionDef.getFunctionQName();
			String strNewDefLocalName = newDefQName.getLocalPart();
			String strNewDefURI = newDefQName.getURI();
			boolean bExtensionFound = false;
			for (ExtensionFunctionDefinition curDef : m_RegisteredExtensions) {
				StructuredQName curDefQName = curDef.getFunctionQName();
				String strCurDefLocalName = curDefQName.getLocalPart();
				String strCurDefURI = curDefQName.getURI();
				if (strNewDefLocalName.equals(strCurDefLocalName) && strNewDefURI.equals(strCurDefURI)) {
					bExtensionFound = true;
					break;
				}
			}
			if (!bExtensionFound) {
				// Added before the Saxon call so that a failure can roll it back. On failure the
				// list is restored and the error surfaces as an unchecked RuntimeException.
				m_RegisteredExtensions.add(extensionDef);
				try {
					getSaxonConfiguration().registerExtensionFunction(extensionDef);
					bRes = true;
				} catch (Exception e) {
					m_RegisteredExtensions.remove(extensionDef);
					throw new RuntimeException(e);
				}
			}
		}
		return bRes;
	}
	
	private Configuration getSaxonConfiguration() {
		return m_Processor.getUnderlyingConfiguration();
	}
	
	public Processor getProcessor() {
		return m_Processor;
	}
	
	/**
	 * Like getNewTF this builds a new factory, so the caller's error listener never reaches the
	 * shared factory.
	 */
	public TransformerFactory getTF(final ErrorListener errorListener){
		final TransformerFactory newTF = new TransformerFactoryImpl(getSaxonConfiguration());
		newTF.setErrorListener(errorListener);
		return newTF;
	}

	/**
	 * Shared factory behind getNewTransformer, getNewIdentityTransformer and getTemplate. This
	 * instance is its error listener, so compilation problems are logged by the listener methods
	 * at the end of the class.
	 */
	private TransformerFactory getTF(){
		if(m_TransformerFactory == null){
			synchronized(LAZY_TOOLS_MUTEX){
				if(m_TransformerFactory == null){
					m_TransformerFactory = new TransformerFactoryImpl(getSaxonConfiguration());
					m_TransformerFactory.setErrorListener(this);
				}
			}
		}
		
		return m_TransformerFactory;
	}
	
	public Transformer getNewIdentityTransformer() throws TransformerConfigurationException {
		// newTransformer with no stylesheet gives a copying transformer, which serializes a Source
		// to a Result unchanged.
		return getTF().newTransformer();
	}
	
	public Transformer getNewTransformer(final Source xslSource) throws TransformerConfigurationException {
		return getTF().newTransformer(xslSource);
	}
	
	/**
	 * A fresh factory per call keeps the resolver local to the caller; errors still go to this
	 * instance's logging listener.
	 */
	public TransformerFactory getNewTF(final URIResolver uriResolver){
		final TransformerFactory newTF = new TransformerFactoryImpl(getSaxonConfiguration());
		newTF.setURIResolver(uriResolver);
		newTF.setErrorListener(this);	
		return newTF;
	}
	
	public XPath getXPathGenerator(){
		if(m_XPathFactory == null){
			synchronized(LAZY_TOOLS_MUTEX){
				if(m_XPathFactory == null){
					m_XPathFactory = new XPathFactoryImpl(getSaxonConfiguration());
				}
			}
		}
		
		// The XPathFactory is shared, so calls to newXPath are serialized on their own lock. Every
		// XPath gets the same namespace context, and that context reads the additional-context
		// list live, so prefixes registered later also resolve when an existing XPath compiles a
		// new expression.
		synchronized(XPATH_FACTORY_MUTEX){
			final XPath xp = m_XPathFactory.newXPath();
			xp.setNamespaceContext(m_NamespaceContext);
			return xp;
		}		
	}
	
	public SAXParserFactory getSPF(){
		if(m_SAXParserFactory == null){
			synchronized(LAZY_TOOLS_MUTEX){
				if(m_SAXParserFactory == null){
					// Created with the JAXP default lookup and no features set; every caller gets
					// this same instance.
					m_SAXParserFactory = SAXParserFactory.newInstance();
				}
			}
		}
		return m_SAXParserFactory;
	}
	
	public URIResolver getEmptyURIResolver(){
		return new EmptyURIResolver();
	}
	
	public XPathExpression compileXPathExpression(String strXPath) throws XPathExpressionException {		
		final XPath xpathGen = getXPathGenerator();
		return xpathGen.compile(strXPath);
	}
	
	public static class EmptyURIResolver implements URIResolver{

		@Override
		public Source resolve(String strHref, String strBase)
				throws TransformerException {
			// Returning null tells the JAXP processor to resolve the href itself, so this resolver
			// leaves resolution as it would otherwise be.
			return null;
		}
		
	}

	@Override
	public Templates getTemplate(Source xslSource)
			throws TransformerConfigurationException {
		// Templates hold the compiled stylesheet, so many transformers can be created from it
		// without compiling again.
		return getTF().newTemplates(xslSource);
	}
	
	@Override
	public XdmNode buildDoc(InputStream inputStream, boolean bBuildForUpdate)throws SaxonApiException{
		XdmNode node = null;
		Source s = new StreamSource(inputStream);
		DocumentBuilder db = m_Processor.newDocumentBuilder();
		// A linked tree is needed when the result will be edited, because the attribute setters
		// and getRootNode cast nodes to MutableNodeInfo. The tiny tree is the compact read-only
		// form.
		if(bBuildForUpdate){
			db.setTreeModel(TreeModel.LINKED_TREE);
		}else{
			db.setTreeModel(TreeModel.TINY_TREE);
		}
		node = db.build(s);
		
		return node;
	}
	@Override
	public XdmNode buildDoc(CharSequence docContents, boolean bBuildForUpdate)throws SaxonApiException{
		XdmNode node = null;
		// The text is copied into a String and read through a StringReader. As in the other
		// overloads, no system ID is set on the source.
		Source s = new StreamSource(new StringReader(docContents.toString()));
		DocumentBuilder db = m_Processor.newDocumentBuilder();
		if(bBuildForUpdate){
			db.setTreeModel(TreeModel.LINKED_TREE);
		}else{
			db.setTreeModel(TreeModel.TINY_TREE);
		}
		node = db.build(s);
		
		return node;
	}
	
	@Override
	public XdmNode buildDoc(Reader reader, boolean bBuildForUpdate)throws SaxonApiException{
		XdmNode node = null;
		
		Source s = new StreamSource(reader);
		DocumentBuilder db = m_Processor.newDocumentBuilder();
		if(bBuildForUpdate){
			db.setTreeModel(TreeModel.LINKED_TREE);
		}else{
			db.setTreeModel(TreeModel.TINY_TREE);
		}
		node = db.build(s);
		
		return node;
	}
	
	@Override
	public void serializeEDPDoc(XdmNode doc, OutputStream os, String strEncoding, boolean bIndent, boolean bIncludeXmlDeclaration) throws SaxonApiException{
		// The output always uses the xml method, and strEncoding is passed through unchanged.
		Serializer serializer = getProcessor().newSerializer(os);
		serializer.setOutputProperty(Serializer.Property.METHOD, "xml");
		serializer.setOutputProperty(Serializer.Property.ENCODING, strEncoding);
		if(bIndent){
			serializer.setOutputProperty(Serializer.Property.INDENT, "yes");
		}else{
			serializer.setOutputProperty(Serializer.Property.INDENT, "no");
		}
		// The flag is inverted into Saxon's omit property: bIncludeXmlDeclaration false sets
		// OMIT_XML_DECLARATION to yes.
		if(bIncludeXmlDeclaration){
			serializer.setOutputProperty(Serializer.Property.OMIT_XML_DECLARATION, "no");
		}else{
			serializer.setOutputProperty(Serializer.Property.OMIT_XML_DECLARATION, "yes");
		}
		
		getProcessor().writeXdmValue(doc, serializer);
	}
	
	@Override
	public boolean hasAttribute(MutableNodeInfo mn, String strPrefix, String strURI, String strLocalName) {
		boolean bExists = false;
		NamePool np = mn.getConfiguration().getNamePool();
		NodeTest nt = new NameTest(Type.ATTRIBUTE, NamespaceUri.of(strURI), strLocalName, np);
        AxisIterator it = mn.iterateAxis(AxisInfo.ATTRIBUTE, nt);
        Item n = it.next();
        if(n != null){
        	bExists = true;
        }
		return bExists;
	}
	
	@Override
	public String getAttributeValue(NodeInfo node, String strLocalName){
		return getAttributeValue(node, "", strLocalName);
	}
	
	@Override
	public String getAttributeValue(NodeInfo node, String strUri, String strLocalName){
		return node.getAttributeValue(NamespaceUri.of(strUri), strLocalName);
	}
	
	@Override
	public NodeInfo getAttribute(MutableNodeInfo mn, String strPrefix, String strURI, String strLocalName) {
		NamePool np = mn.getConfiguration().getNamePool();
		NodeTest nt = new NameTest(Type.ATTRIBUTE, NamespaceUri.of(strURI), strLocalName, np);
        AxisIterator it = mn.iterateAxis(AxisInfo.ATTRIBUTE, nt);
        Item n = it.next();
        // The axis yields null when no attribute matches, so this returns null rather than
        // throwing.
        return (NodeInfo)n;
	}
	
	@Override
	public void setAttribute(MutableNodeInfo mn, String strLocalName, String strValue){
		NodeTest nt = new NameTest(Type.ATTRIBUTE, NamespaceUri.NULL, strLocalName, mn.getConfiguration().getNamePool());
        AxisIterator it = mn.iterateAxis(AxisInfo.ATTRIBUTE, nt);
        Item n = it.next();
        // An existing no-namespace attribute keeps its node and gets the new value; otherwise a
        // new untyped attribute is added. Both branches need a mutable node, such as one from a
        // linked tree.
        if(n == null){
        	mn.addAttribute(new FingerprintedQName("", NamespaceUri.NULL, strLocalName), BuiltInAtomicType.UNTYPED_ATOMIC, strValue, 0, false);
        }else{
        	MutableNodeInfo a = (MutableNodeInfo)n;
        	a.replaceStringValue(StringView.of(strValue));
        }	
	}
	
	@Override
	public void setAttribute(MutableNodeInfo mn, String strPrefix, String strUri, String strLocalName, String strValue){
		NamePool np = mn.getConfiguration().getNamePool();
		NodeTest nt = new NameTest(Type.ATTRIBUTE, NamespaceUri.of(strUri), strLocalName, np);
        AxisIterator it = mn.iterateAxis(AxisInfo.ATTRIBUTE, nt);
        Item n = it.next();
        if(n == null){
            // The prefix is bound on the element before the attribute is added, so the new
            // attribute's prefix is declared. When the attribute already exists, only its value
            // changes and its prefix stays as it was.
            mn.addNamespace(strPrefix, NamespaceUri.of(strUri));
        	mn.addAttribute(new FingerprintedQName(strPrefix, NamespaceUri.of(strUri), strLocalName), BuiltInAtomicType.UNTYPED_ATOMIC, strValue, 0, false);
        }else{
        	MutableNodeInfo a = (MutableNodeInfo)n;
        	a.replaceStringValue(StringView.of(strValue));
        }	
	}
	
	@Override
	public MutableNodeInfo getRootNode(NodeInfo node){
		// Returns the first descendant element. For a document node that is the outermost element.
		// The cast fails on tiny-tree nodes, and the result is null when there are no descendant
		// elements.
		AxisIterator it = node.iterateAxis(AxisInfo.DESCENDANT, NodeKindTest.ELEMENT);
		return (MutableNodeInfo)it.next();
	}
	
	@Override
	public String getNodeText(NodeInfo node){
		String strRes = null;
		// Only the first text child is read. For <a>x<b/>y</a> the result is "x", and an element
		// with no text child yields null.
		AxisIterator it = node.iterateAxis(AxisInfo.CHILD, NodeKindTest.TEXT);
		Item n = it.next();
		if(n != null){
			strRes = n.getStringValue();
		}
		return strRes;
	}

	@Override
	public void error(TransformerException te) throws TransformerException {
		// Errors are logged and not rethrown from this listener.
		LOGGER.error("Error in transformation.", te);
	}

	@Override
	public void fatalError(TransformerException te) throws TransformerException {
		LOGGER.error("Fatal error in transformation.", te);
	}

	@Override
	public void warning(TransformerException te) throws TransformerException {
		// Warnings are logged by message only, without the stack trace.
		LOGGER.warn(te.getMessage());
	}
}

package com.prironix.commons.sys.xml;

import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.ErrorListener;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.URIResolver;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.SaxonApiException;
import net.sf.saxon.s9api.XdmNode;

/**
 * Interface that provides functionalities for xml processing.
 */
public interface ISaxonUtils {
	/**
	 * @return Returns the saxon processor.
	 */
	public Processor getProcessor();
	
	/**
	 * @param xslSource Source of the xsl document.
	 * @return Returns a new Transformer used for the transformation.
	 * @throws TransformerConfigurationException
	 */
	public Transformer getNewTransformer(Source xslSource) throws TransformerConfigurationException;
	/**
	 * @return Returns a new Transformer used for xml serialization.
	 * @throws TransformerConfigurationException
	 */
	public Transformer getNewIdentityTransformer() throws TransformerConfigurationException;
	/**
	 * @param uriResolver UriResolver used to resolve external files in xsl document.
	 * @return Returns a new TransformerFactory.
	 */
	public TransformerFactory getNewTF(URIResolver uriResolver);
	/**
	 * @param errorListener Receives the errors of stylesheets compiled by the factory.
	 * @return Returns a new TransformerFactory.
	 */
	public TransformerFactory getTF(ErrorListener errorListener);
	/**
	 * @return Returns a new XPath that knows the registered namespaces.
	 */
	public XPath getXPathGenerator();
	/**
	 * @return Returns the SaxParserFactory.
	 */
	public SAXParserFactory getSPF();
	/**
	 * @return Returns a new empty URI resolver.
	 */
	public URIResolver getEmptyURIResolver();
	/**
	 * @param strXPath XPath query.
	 * @return Returns a XPathExpression for a specified XPath query.
	 * @throws XPathExpressionException
	 */
	public XPathExpression compileXPathExpression(String strXPath) throws XPathExpressionException;
	/**
	 * @param xslSource Source of the xsl document.
	 * @return Returns the Template from a Source for reusage.
	 * @throws TransformerConfigurationException
	 */
	public Templates getTemplate(Source xslSource) throws TransformerConfigurationException;
	/**
	 * @param inputStream Inputstream of the document.
	 * @param bBuildForUpdate Flag if document is built for UpdateMode.
	 * @return Returns a XdmNode from a Inputstream.
	 * @throws SaxonApiException
	 */
	public XdmNode buildDoc(InputStream inputStream, boolean bBuildForUpdate) throws SaxonApiException;
	/**
	 * @param docContents String of document.
	 * @param bBuildForUpdate Flag if document is built for UpdateMode.
	 * @return Returns a XdmNode from a String.
	 * @throws SaxonApiException
	 */
	public XdmNode buildDoc(CharSequence docContents, boolean bBuildForUpdate) throws SaxonApiException;
	/**
	 * @param reader Reader of the document.
	 * @param bBuildForUpdate Flag if document is built for UpdateMode.
	 * @return Returns a XdmNode from a Reader.
	 * @throws SaxonApiException
	 */
	public XdmNode buildDoc(Reader reader, boolean bBuildForUpdate) throws SaxonApiException;
	/**
	 * Serializes (prints out) an Document represented by a XdmNode.
	 * @param doc The document to be serialized.
	 * @param os The OutputStream to serialize to.
	 * @param strEncoding The encoding to use.
	 * @param bIndent Setting if the output should be indent.
	 * @param bIncludeXmlDeclaration Setting if the output should include the xml declaration.
	 * @throws SaxonApiException
	 */
	public void serializeEDPDoc(XdmNode doc, OutputStream os, String strEncoding, boolean bIndent, boolean bIncludeXmlDeclaration)throws SaxonApiException;
	
	/**
	 * Check if a specified MutableNodeInfo has an attribute.
	 * @param mn Specified MutableNodeInfo.
	 * @param strPrefix Attribute prefix.
	 * @param strURI Attribute namespace.
	 * @param strLocalName Attribute localname.
	 * @return Returns true if {@link MutableNodeInfo} has attribute, otherwise false.
	 */
	public boolean hasAttribute(MutableNodeInfo mn, String strPrefix, String strURI, String strLocalName);
	/**
	 * Get the value of an attribute of a NodeInfo with no namespace.
	 * @param node NodeInfo.
	 * @param strLocalName LocalName of the attribute.
	 * @return Returns a String with the value of the attribute.
	 */
	public String getAttributeValue(NodeInfo node, String strLocalName);
	/**
	 * Get the value of an attribute of a NodeInfo with namespace.
	 * @param node NodeInfo.
	 * @param strUri NamespaceUri of the attribute.
	 * @param strLocalName LocalName of the attribute.
	 * @return Returns a String with the value of the attribute.
	 */
	public String getAttributeValue(NodeInfo node, String strUri, String strLocalName);
	/**
	 * 
	 * @param mn Specified MutableNodeInfo.
	 * @param strPrefix Attribute prefix.
	 * @param strURI Attribute namespace.
	 * @param strLocalName Attribute localname.
	 * @return Returns a {@link NodeInfo} representing the attribute.
	 */
	public NodeInfo getAttribute(MutableNodeInfo mn, String strPrefix, String strURI, String strLocalName);
	/**
	 * Sets an attribute to a specified MutableNodeInfo. The Attribute has no namespace
	 * @param mn Specified MutableNodeInfo.
	 * @param strLocalName Localname of the attribute.
	 * @param strValue Value of the attribute.
	 */
	public void setAttribute(MutableNodeInfo mn, String strLocalName, String strValue);
	/**
	 * Sets an attribute to a specified MutableNodeInfo.
	 * @param mn Specified MutableNodeInfo.
	 * @param strPrefix Attribute prefix.
	 * @param strUri Attribute namespace.
	 * @param strLocalName Attribute localname.
	 * @param strValue Value of the attribute.
	 */
	public void setAttribute(MutableNodeInfo mn, String strPrefix, String strUri, String strLocalName, String strValue);
	/**
	 * Get the Root-Node of a NodeInfo.
	 * @param node NodeInfo.
	 * @return Returns the rootnode as {@link MutableNodeInfo}.
	 */
	public MutableNodeInfo getRootNode(NodeInfo node);
	/**
	 * Get the text of an element represented by a {@link NodeInfo}.
	 * @param node {@link NodeInfo} representing the node.
	 * @return Returns the text of the element as String.
	 */
	public String getNodeText(NodeInfo node);
}

package com.prironix.edp.commons.xml;

import java.io.InputStream;
import java.io.Reader;

import javax.xml.parsers.SAXParserFactory;
import javax.xml.transform.Source;
import javax.xml.transform.Templates;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerFactory;
import javax.xml.xpath.XPath;

import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.s9api.Processor;
import net.sf.saxon.s9api.XdmNode;

/**
 * Interface to expose saxon utils. SaxonUtilsProvider provide access to this
 * interface
 * 
 *
 */
public interface ISaxonUtils {

    public static final String DATABASE_KEY_PARAM = "dbkey";
    public static final String APS_ROOT_KEY_PARAM = "aps_root";

    /**
     * Accessors for the shared Saxon and JAXP objects; callers reach one instance through
     * SaxonUtilsProvider.
     */
    public Processor getProcessor();

    public TransformerFactory getTF();

    public XPath getXPathGenerator();

    public SAXParserFactory getSPF();

    public Templates getTemplate(Source source)
            throws TransformerConfigurationException;

    public XdmNode buildDoc(InputStream inputStream, boolean bNamespaceAware)
            throws Exception;

    public XdmNode buildDoc(CharSequence strXML, boolean bNamespaceAware)
            throws Exception;

    public XdmNode buildDoc(Reader reader, boolean bNamespaceAware)
            throws Exception;

    /**
     * SAX parse the report doc for a certain attribute
     *
     * @param xmlDoc
     * @param strAttrUri
     * @param strAttrName
     * @return true if the attribute was found, false else
     */
    public boolean hasAttribute(NodeInfo xmlDoc, String strElemName,
            String strAttrUri, String strAttrName);

    /**
     * Overload for attributes without a namespace URI; the three-argument form takes the URI
     * explicitly.
     */
    public String getAttributeValue(NodeInfo xmlDoc, String strAttrName);

    public String getAttributeValue(NodeInfo xmlDoc, String strAttrUri,
            String strAttrName);

    /**
     * we cannot write back attribute via written node info coming from XPath
     * API. So we want to have a node from DOM API here instead
     *
     * @param nodeX
     * @param strAttrUri
     * @param strAttrName
     */
    public NodeInfo getAttribute(NodeInfo nodeX, String strElemName,
            String strAttrUri, String strAttrName);

    /**
     * Writing needs a MutableNodeInfo such as the one getRootNode returns, because a NodeInfo read
     * through the XPath API cannot be written back.
     */
    public void setAttribute(MutableNodeInfo elem, String strAttrName,
            String strAttrVal);

    /**
     * Namespaced variant; strAttrNS is passed separately from strAttrUri.
     */
    public void setAttribute(MutableNodeInfo elem, String strAttrUri,
            String strAttrName, String strAttrNS, String strAttrVal);

    /**
     * Gives the mutable root that the setAttribute overloads need.
     */
    public MutableNodeInfo getRootNode(XdmNode xml);

    public String getNodeText(NodeInfo parent);
}

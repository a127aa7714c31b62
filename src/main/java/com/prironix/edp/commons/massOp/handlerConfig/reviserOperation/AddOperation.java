/*
 * Adds one element or attribute, defined by the document definition (EDD), under every matching
 * parent in a Saxon document tree. execute validates the configuration and finds the single
 * definition node whose exact XPath equals the configured path. It then queries the document for
 * instances of that node's parent, filters each parent with the optional element condition, and
 * creates the new node under each parent that passes, using the configured value. The document in
 * the OperationContext is changed in place and returned with status osContinue.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.edd.definition.model.DocDefAttribute;
import com.prironix.edp.commons.edd.definition.model.DocDefElement;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;
import com.prironix.edp.commons.edd.document.filter.IEDDNodeFiler;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.xml.XMLUtils;

import java.util.List;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.FingerprintedQName;
import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NamespaceUri;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.om.NodeName;
import net.sf.saxon.s9api.XdmNode;
import net.sf.saxon.str.StringView;
import net.sf.saxon.tree.linked.ElementImpl;
import net.sf.saxon.type.Untyped;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class AddOperation extends AbstractOperation {

    private static final Logger LOGGER = LogManager.getLogger(AddOperation.class);
    /**
     * Matched by string equality against IEDDNode.getExactXPath; it is never evaluated against the
     * document.
     */
    private String m_strExactElementXPath;
    private String m_strElementValue;
    /**
     * Optional test run on each candidate parent element, separate from the document-level
     * condition in AbstractOperation.
     */
    private IDocumentTest m_elementCondition;

    public AddOperation() {
        super();
    }

    @Override
    public OperationResult execute(OperationContext operationCtx) throws Exception {

        XdmNode tempDocument = operationCtx.getDocument();

        // Runs before the definition lookup, because getDocDefByDocType is given the doc type
        // filter, which must be present.
        validateOperationConfiguration();

        DocumentDefinitionManager defManager = operationCtx.getEDD().getDocDefManager();

        DocumentDefinition documentDefinition = defManager.getDocDefByDocType(getDocTypeFilter());

        List<IEDDNode> searchedNodes = documentDefinition.getDocRoot().getNodes(new IEDDNodeFiler() {

            @Override
            public boolean acceptsNode(IEDDNode node) {

                boolean bWanted = false;

                bWanted = node.getExactXPath().equals(m_strExactElementXPath);

                return bWanted;
            }
        });

        // Exactly one definition node must match; zero or several means the path and the
        // definition disagree, and the operation fails before touching the document, so the loop
        // below runs once.
        if (searchedNodes.isEmpty() || searchedNodes.size() > 1) {

            operationCtx.logError("Searched Element not found - MassOp is not in sync with EDD", LOGGER);

            throw new Exception("Searched Element not found - MassOp is not in sync with EDD");

        }

        for (IEDDNode curIEDDNode : searchedNodes) {

            // The parent's XPath locates the insertion points, since the node to add does not yet
            // exist in the document.
            IEDDNode parentElement = curIEDDNode.getParent();

            SynchronizedSaxonXPathExpression xpath = this.getXPathXpression(parentElement);

            List<NodeInfo> parentElements = xpath.queryNodes(tempDocument.getUnderlyingNode());

            for (NodeInfo curParentElement : parentElements) {

                boolean bConditionPassed = true;

                // The condition sees the parent element as its document, so it decides per parent
                // whether the child is added.
                if (this.hasElementCondition()) {

                    bConditionPassed = this.getElementCondition().test(new XdmNode(curParentElement),
                            operationCtx.getEDD());

                }

                if (bConditionPassed) {

                    // The cast needs a mutable tree; on an immutable one it throws
                    // ClassCastException.
                    MutableNodeInfo modifiableElement = (MutableNodeInfo) curParentElement;

                    String strNamespacePrefix = curIEDDNode.getNamespacePrefix();

                    String strNameSpaceURI = "";

                    // A definition node without a prefix is created in no namespace; otherwise the
                    // prefix is mapped to its URI by the definition manager.
                    if (strNamespacePrefix == null) {
                    	strNamespacePrefix = "";
                        strNameSpaceURI = "";    
                    } else {

                        strNameSpaceURI = defManager.getNamespaceURI(strNamespacePrefix);
                    }
                    
                    this.createNode(modifiableElement, curIEDDNode, this.getElementValue(), strNamespacePrefix,
                            strNameSpaceURI);
                }

            }

        }

        return new OperationResult(tempDocument, OperationStatus.osContinue);
    }

    /**
     * Builds a linked-tree element or sets an attribute, depending on the definition node's type;
     * any other type is ignored. It always returns null, and execute ignores the result.
     */
    private MutableNodeInfo createNode(MutableNodeInfo parent, IEDDNode node, String strValue,
            String strNamespacePrefix, String strNamespaceURI) {
    	
    	if (node instanceof DocDefElement) {

	        ElementImpl ele = new ElementImpl();
	        
            NodeName addedNode = new FingerprintedQName(strNamespacePrefix, NamespaceUri.of(strNamespaceURI), node.getLocalName());
            ele.setNodeName(addedNode);
	
	        ele.replaceStringValue(StringView.of(strValue));
	
	        ele.setTypeAnnotation(Untyped.getInstance());
	
	        // atStart false appends after the parent's existing children; inherit true lets the
	        // element take on the parent's in-scope namespaces.
	        parent.insertChildren(new NodeInfo[] { ele }, false, true);
	        
    	}
    	else if (node instanceof DocDefAttribute){
    		
    		// With no prefix and no URI the unqualified overload is used, so the attribute gets no
    		// namespace.
    		if (strNamespacePrefix.equals("") && strNamespaceURI.equals("")) {
    			SaxonUtilsProvider.getUtils().setAttribute(parent, node.getLocalName(), strValue);
    		}
    		else {
	    		SaxonUtilsProvider.getUtils().setAttribute(parent, strNamespacePrefix, strNamespaceURI, node.getLocalName(), strValue);
    		}
    	}

        return null;
    }

    /**
     * Resolves shortcuts in the definition node's XPath, compiles it with Saxon's generator and
     * wraps it for synchronized use; each call compiles anew.
     */
    private SynchronizedSaxonXPathExpression getXPathXpression(IEDDNode searchedElement) throws XPathExpressionException {

        String strXpath = XMLUtils.resolveXPathShortcuts(searchedElement.getXPath());
        XPathExpression xPathExpression = SaxonUtilsProvider.getUtils().getXPathGenerator().compile(strXpath);
        SynchronizedSaxonXPathExpression xpath = new SynchronizedSaxonXPathExpression(xPathExpression);

        return xpath;
    }

    /**
     * Only the doc type filter and the exact element XPath are checked here; the value and element
     * condition are not.
     */
    private void validateOperationConfiguration() throws Exception {

        if (!this.hasDocTypeFilter()) {

            LOGGER.error("DocType is missing");
            throw new Exception("DocType is missing");

        }

        if (this.getExactElementXPath() == null || this.getExactElementXPath().isEmpty()) {

            LOGGER.error("ElementName is missing");
            throw new Exception("ElementName is missing");
        }

    }

    public String getExactElementXPath() {
        return m_strExactElementXPath;
    }

    public void setExactElementXPath(String strExactElementXPath) {
        this.m_strExactElementXPath = strExactElementXPath;
    }

    public String getElementValue() {
        return this.m_strElementValue;
    }

    public void setElementValue(String strElementValue) {
        this.m_strElementValue = strElementValue;
    }

    public IDocumentTest getElementCondition() {
        return this.m_elementCondition;
    }

    public void setElementConditio(IDocumentTest elementCondition) {
        this.m_elementCondition = elementCondition;
    }

    public boolean hasElementCondition() {

        if (this.m_elementCondition != null) {

            return true;

        }

        return false;

    }

}

/*
 * Deletes from a Saxon document tree every instance of one definition (EDD) node, optionally
 * limited by a per-node condition. execute validates the doc type filter and element path and
 * finds the single definition node whose exact XPath equals the configured path. It then runs that
 * node's XPath on the document and deletes each match that passes the condition. The document in
 * the OperationContext is changed in place and returned with status osContinue.
 */
package com.prironix.edp.commons.massOp.handlerConfig.reviserOperation;

import com.prironix.commons.sys.xml.SaxonUtilsProvider;
import com.prironix.commons.sys.xml.SynchronizedSaxonXPathExpression;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinition;
import com.prironix.edp.commons.edd.definition.model.DocumentDefinitionManager;
import com.prironix.edp.commons.edd.document.filter.IEDDNodeFiler;
import com.prironix.edp.commons.edd.document.model.IEDDNode;
import com.prironix.edp.commons.massOp.documentTest.IDocumentTest;
import com.prironix.edp.commons.xml.XMLUtils;

import java.util.List;

import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.MutableNodeInfo;
import net.sf.saxon.om.NodeInfo;
import net.sf.saxon.s9api.XdmNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class DeleteOperation extends AbstractOperation {

    private static final Logger LOGGER = LogManager.getLogger(DeleteOperation.class);
    /**
     * Matched by string equality against IEDDNode.getExactXPath to pick the definition node; it is
     * not run as an XPath itself.
     */
    private String m_strElementPath;
    private IDocumentTest m_elementCondition;

    public DeleteOperation() {
        super();
    }

    @Override
    public OperationResult execute(OperationContext operationCtx) throws Exception {

        XdmNode tempDocument = operationCtx.getDocument();

        validateOperationConfiguration();

        DocumentDefinitionManager defManager = operationCtx.getEDD().getDocDefManager();

        DocumentDefinition documentDefinition = defManager.getDocDefByDocType(getDocTypeFilter());

        List<IEDDNode> searchedNodes = documentDefinition.getDocRoot().getNodes(new IEDDNodeFiler() {

            @Override
            public boolean acceptsNode(IEDDNode node) {

                boolean bWanted = false;

                bWanted = node.getExactXPath().equals(m_strElementPath);

                return bWanted;
            }
        });

        // Zero or several matching definition nodes stop the operation with an error before
        // anything is deleted.
        if (searchedNodes.isEmpty() || searchedNodes.size() > 1) {

            operationCtx.logError("Searched Element not found - MassOp is not in sync with EDD", LOGGER);

            throw new Exception("Searched Element not found - MassOp is not in sync with EDD");

        }

        for (IEDDNode curIEDDNode : searchedNodes) {

            // Unlike AddOperation, the XPath comes from the matched node itself, so the query
            // returns the nodes to remove.
            SynchronizedSaxonXPathExpression xpath = getXPathXpression(curIEDDNode);

            List<NodeInfo> nodes = xpath.queryNodes(tempDocument.getUnderlyingNode());

            for (NodeInfo curElement : nodes) {

                boolean bConditionPassed = true;

                if (hasElementCondition()) {

                    // Each found node is tested separately, so the condition can keep some
                    // instances and delete others.
                    bConditionPassed = getElementCondition().test(new XdmNode(curElement), operationCtx.getEDD());

                }

                if (bConditionPassed) {

                    // Deletion needs a mutable tree; the cast throws ClassCastException for an
                    // immutable one.
                    MutableNodeInfo modifiableElement = (MutableNodeInfo) curElement;

                    modifiableElement.delete();

                }
            }
        }

        return new OperationResult(tempDocument, OperationStatus.osContinue);
    }

    /**
     * Both checks must pass before the definition lookup, since getDocDefByDocType receives the
     * doc type filter.
     */
    private void validateOperationConfiguration() throws Exception {

        if (!this.hasDocTypeFilter()) {

            LOGGER.error("DocType is missing");
            throw new Exception("DocType is missing");

        }

        if (getElementPath() == null || getElementPath().isEmpty()) {

            LOGGER.error("ElementName is missing");
            throw new Exception("ElementName is missing");

        }
    }

    /**
     * Resolves shortcuts in the node's XPath and compiles a fresh synchronized expression on each
     * call.
     */
    private SynchronizedSaxonXPathExpression getXPathXpression(IEDDNode searchedElement) throws XPathExpressionException {

        String strXpath = XMLUtils.resolveXPathShortcuts(searchedElement.getXPath());
        XPathExpression xPathExpression = SaxonUtilsProvider.getUtils().getXPathGenerator().compile(strXpath);
        SynchronizedSaxonXPathExpression xpath = new SynchronizedSaxonXPathExpression(xPathExpression);

        return xpath;
    }

    public String getElementPath() {
        return m_strElementPath;
    }

    public void setElementPath(String strElementPath) {
        this.m_strElementPath = strElementPath;
    }

    public IDocumentTest getElementCondition() {
        return this.m_elementCondition;
    }

    public void setElementCondition(IDocumentTest elementCondition) {
        this.m_elementCondition = elementCondition;
    }

    public boolean hasElementCondition() {

        if (this.m_elementCondition != null) {

            return true;

        }

        return false;

    }

}

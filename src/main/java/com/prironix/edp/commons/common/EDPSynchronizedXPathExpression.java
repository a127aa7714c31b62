/*
 * Wraps one XPathExpression so that string and node-set evaluations against Saxon items run one at
 * a time per wrapper, because both query methods lock the same instance.
 */
package com.prironix.edp.commons.common;

import java.util.List;
import java.util.Vector;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;

public class EDPSynchronizedXPathExpression {

    private XPathExpression m_UnderlyingExpression;

    public EDPSynchronizedXPathExpression(XPathExpression xpe){
        // Rejecting null here lets both query methods use the expression without their own check.
        if (xpe == null)
            throw new IllegalArgumentException("-null- is not a valid XPathExpression");
        m_UnderlyingExpression = xpe;
    }
    public synchronized String queryString(Item item) throws XPathExpressionException{
        return (String)m_UnderlyingExpression.evaluate(item,XPathConstants.STRING);
    }

    public synchronized List<NodeInfo> queryNodes(Item item) throws XPathExpressionException{
        Object obj = m_UnderlyingExpression.evaluate( item,XPathConstants.NODESET);
        // A null node-set result becomes an empty list, so callers can always iterate.
        if (obj == null)
            return new Vector<NodeInfo>();
        return (List<NodeInfo>)obj;
    }
}

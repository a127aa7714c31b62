package com.prironix.commons.sys.xml;

import java.util.ArrayList;
import java.util.List;

import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;

import net.sf.saxon.om.Item;
import net.sf.saxon.om.NodeInfo;

/**
 * <p>
 * Holds an {@link XPathExpression} - synchronized
 * </p>
 * <p>
 * Thread safe!
 * </p>
 */
public class SynchronizedSaxonXPathExpression {

	/**
	 * The underlying XPathExpression
	 */
	private final XPathExpression m_UnderlyingExpression;

	/**
	 * Constructor
	 * 
	 * @param xpe
	 *            XPathExpression
	 */
	public SynchronizedSaxonXPathExpression(XPathExpression xpe) {
		// Rejecting null here lets every query method use the field without a check.
		if (xpe == null) {
			throw new IllegalArgumentException("-null- is not a valid XPathExpression");
		}
		m_UnderlyingExpression = xpe;
	}

	/**
	 * Query the XPathExpression for a String
	 * 
	 * @throws XPathExpressionException
	 */
	public synchronized String queryString(Item expObj) throws XPathExpressionException {
		// All query methods lock this instance, so evaluations on one wrapper run one at a time.
		// toString does not take the lock.
		return (String) m_UnderlyingExpression.evaluate(expObj, XPathConstants.STRING);
	}

	/**
	 * Query the XPathExpression for a single node
	 * 
	 * @throws XPathExpressionException
	 */
	public synchronized NodeInfo querySingleNode(Item expObj) throws XPathExpressionException {
		return (NodeInfo) m_UnderlyingExpression.evaluate(expObj, XPathConstants.NODE);
	}

	/**
	 * Query the XPathExpression for some result nodes
	 * 
	 * @throws XPathExpressionException
	 */
	public synchronized List<NodeInfo> queryNodes(Item expObj) throws XPathExpressionException {
		Object o = m_UnderlyingExpression.evaluate(expObj, XPathConstants.NODESET);
		// An absent node-set result becomes a new empty list, so callers can always iterate.
		if (o == null) {
			return new ArrayList<NodeInfo>();
		}
		// Unchecked cast: the element types are not verified. Use queryObjects when items may be
		// atomic values.
		return (List<NodeInfo>) o;
	}

	/**
	 * Query the XPathExpression for some result nodes
	 * 
	 * @throws XPathExpressionException
	 */
	public synchronized List<?> queryObjects(Item expObj) throws XPathExpressionException {
		Object o = m_UnderlyingExpression.evaluate(expObj, XPathConstants.NODESET);
		if (o == null) {
			return new ArrayList<Object>();
		}
		return (List<?>) o;
	}

	/**
	 * Query the XPathExpression for a boolean result. Evaluates the result
	 * objects to evaluate to a boolean result. Non-empty strings, numbers
	 * and nodes evaluate to true, booleans keep their value
	 * 
	 * @throws XPathExpressionException
	 */
	public synchronized boolean queryQualifiedBoolean(Item expObj) throws XPathExpressionException {
		// An empty result gives false. Otherwise the loop stops at the first item that reads
		// false. For example, ["a", node, 0] gives true and ["a", false, "b"] gives false.
		boolean bXpathRes = true;
		// This runs under the same lock, which Java monitors allow because they are reentrant.
		List<?> resList = queryObjects(expObj);
		int len = resList.size();
		if (len == 0) {
			bXpathRes = false;
		}
		for (int i = 0; i < len && bXpathRes; i++) {
			Object resItem = resList.get(i);
			if (resItem instanceof String) {
				String strResItem = (String) resItem;
				if (strResItem.isEmpty()) {
					bXpathRes = false;
				}
			}
			else if (resItem instanceof NodeInfo) {
				;
			}
			else {
				// A Boolean item sets the result directly, and false ends the loop.
				if (resItem instanceof Boolean) {
					bXpathRes = (Boolean) resItem;
				}
				else if (resItem instanceof Number) {
					// Any Number counts as true, zero included.
					;
				}
				else {
					// Any other item type makes the whole result false.
					bXpathRes = false;
				}
			}
		}
		return bXpathRes;
	}

	/**
	 * Beautify
	 * 
	 * @return toString() of the underlying XPathExpression
	 */
	@Override
	public String toString() {
		return m_UnderlyingExpression.toString();
	}
}

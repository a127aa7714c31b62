/*
 * Parses a predicate written as XML text into a tree of predicate model objects, each built with
 * the same PredicateManager. The public entry point parses the string into a DOM with DOCTYPE
 * declarations refused, strips whitespace-only text nodes from the whole tree, then hands the root
 * element to a dispatcher that picks a builder by element name. The builders for Predicate, Or,
 * And and Not call back into the dispatcher for their children, while the leaf builders read
 * attributes and reject any child node. Syntax problems found here surface as the checked
 * PredicateSyntaxException.
 */
package com.prironix.edp.commons.edd.readandwrite;

import com.prironix.edp.commons.edd.definition.model.PredicateManager;
import com.prironix.edp.commons.edd.definition.predicates.AbstractPredicate;
import com.prironix.edp.commons.edd.definition.predicates.AndPredicate;
import com.prironix.edp.commons.edd.definition.predicates.FalsePredicate;
import com.prironix.edp.commons.edd.definition.predicates.HasPrivilegePredicate;
import com.prironix.edp.commons.edd.definition.predicates.HasReferencedPrivilegePredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsMemberOfGroupPredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsMemberOfReferencedGroupPredicate;
import com.prironix.edp.commons.edd.definition.predicates.IsReferencedUserPredicate;
import com.prironix.edp.commons.edd.definition.predicates.MatchContentPredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateReferencePredicate;
import com.prironix.edp.commons.edd.definition.predicates.NamedPredicateWrapper;
import com.prironix.edp.commons.edd.definition.predicates.NotPredicate;
import com.prironix.edp.commons.edd.definition.predicates.OrPredicate;
import com.prironix.edp.commons.edd.definition.predicates.TruePredicate;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;

/**
 * Converts one simple predicate from predicate syntax to predicate model.
 */
public class SinglePredicateReader {
	/**
	 * SyntaxException
	 */
	public static class PredicateSyntaxException extends Exception {
		private static final long serialVersionUID = 4077136465215713398L;

		/**
		 * Carries only a message; buildDocument and compilePattern wrap lower-level failures into
		 * it without attaching the original exception.
		 */
		public PredicateSyntaxException(String strMessage) {
			super(strMessage);
		}
	}

	/**
	 * Parses a single predicate.
	 * 
	 * @param predManager
	 * @param strPredicateContent
	 * @return
	 * @throws PredicateSyntaxException
	 */
	public static AbstractPredicate parseSinglePredicate(PredicateManager predManager, String strPredicateContent) throws PredicateSyntaxException {
		// The string is parsed as a whole, so it must hold exactly one root element, which becomes
		// the top of the returned predicate tree.
		Document doc = buildDocument(strPredicateContent);
		// Must run before dispatching: the builders count raw child nodes, so indentation between
		// tags would otherwise count as children; for example "<Not>\n  <True/>\n</Not>" has three
		// child nodes until the whitespace text nodes are removed, and would be rejected as having
		// more than one.
		removeEmptyTextNodes(doc.getDocumentElement());
		// Trace: "<And><True/><Not><False/></Not></And>" yields an AndPredicate holding a
		// TruePredicate and a NotPredicate wrapping a FalsePredicate.
		return parseSinglePredicate(predManager, doc.getDocumentElement());
	}

	/**
	 * Parses one XML-Element.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static AbstractPredicate parseSinglePredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// Names are compared case-insensitively, so "or", "OR" and "Or" select the same builder;
		// because the factory is not namespace-aware, a prefixed name such as "p:Or" matches none
		// of them and falls through to the exception.
		if (ele.getNodeName().equalsIgnoreCase("Predicate")) {
			return parseNamedPredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("Or")) {
			return parseORPredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("And")) {
			return parseANDPredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("Not")) {
			return parseNOTPredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("True")) {
			return parseTRUEPredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("False")) {
			return parseFALSEPredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("HasPrivilege")) {
			return parseHasPrivilegePredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("HasReferencedPrivilege")) {
			return parseHasReferencedPrivilegePredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("IsReferencedUser")) {
			return parseIsReferencesUserPredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("MatchContent")) {
			return parseMatchContentPredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("TestPredicate")) {
			// The TestPredicate element produces a reference to a predicate by name, whereas
			// Predicate defines a named wrapper around an inline child.
			return parsePredicateReferencePredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("IsMemberOfGroup")) {
			return parseIsMemberOfGroupPredicate(predManager, ele);
		} else if (ele.getNodeName().equalsIgnoreCase("IsMemberOfReferencedGroup")) {
			return parseIsMemberOfReferencedGroupPredicate(predManager, ele);
		}
		// Reached for any element name not in the chain above, including names that are only
		// misspelled.
		throw new PredicateSyntaxException("Unknown element [" + ele.getNodeName() + "]!");
	}

	/**
	 * Parses a named predicate: &lt;Predicate name="..."&gt;
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static NamedPredicateWrapper parseNamedPredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// DOM getAttribute returns an empty string for a missing attribute, so the trim check
		// below rejects both an absent name and one made only of whitespace; the accepted name is
		// passed on untrimmed.
		String strName = ele.getAttribute("name");
		if ((strName == null) || strName.trim().isEmpty()) {
			throw new PredicateSyntaxException("name required in [Predicate]!");
		}
		// After whitespace stripping exactly one child node must remain and it must be an element;
		// a text node with visible characters or an XML comment also counts as a child and leads
		// to one of the errors below.
		if (ele.getChildNodes().getLength() == 0) {
			throw new PredicateSyntaxException("One child-element required in [Predicate]!");
		} else if (ele.getChildNodes().getLength() > 1) {
			throw new PredicateSyntaxException("Only one child-element allowed in [Predicate]!");
		} else if (ele.getFirstChild() instanceof Element) {
			Element eleSub = (Element) ele.getFirstChild();
			// The dispatcher parses the wrapped child, so it may be any supported element,
			// including another Predicate definition.
			AbstractPredicate underlyingPredicate = parseSinglePredicate(predManager, eleSub);
			return new NamedPredicateWrapper(predManager, strName, underlyingPredicate);
		} else {
			throw new PredicateSyntaxException("Only element allowed as child of [Predicate]!");
		}
	}

	/**
	 * Parses an OR predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static OrPredicate parseORPredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// Children are parsed in document order and added one at a time, so the sub-predicate
		// order follows the XML.
		OrPredicate orPred = new OrPredicate(predManager);
		NodeList childNodes = ele.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node curNode = childNodes.item(i);
			// Comment and processing-instruction nodes are not Text, so they survive
			// removeEmptyTextNodes and are rejected here like any other non-element child; the
			// first such node aborts the whole parse.
			if (!(curNode instanceof Element)) {
				throw new PredicateSyntaxException("Only elements allowed as children of [Or]!");
			}
			AbstractPredicate subPred = parseSinglePredicate(predManager, (Element) childNodes.item(i));
			orPred.addSubPredicate(subPred);
		}
		// Checked after the loop, so an Or with zero or one element child fails here;
		// "<Or><True/></Or>" builds one sub-predicate and is rejected.
		if (orPred.getSubPredicates().size() < 2) {
			throw new PredicateSyntaxException("At least two children required in [Or]!");
		}
		return orPred;
	}

	/**
	 * Parses an AND predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static AndPredicate parseANDPredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// Same rules as parseORPredicate: elements only, kept in document order, and at least two
		// of them.
		AndPredicate andPred = new AndPredicate(predManager);
		NodeList childNodes = ele.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node curNode = childNodes.item(i);
			if (!(curNode instanceof Element)) {
				throw new PredicateSyntaxException("Only elements allowed as children of [And]!");
			}
			AbstractPredicate subPred = parseSinglePredicate(predManager, (Element) childNodes.item(i));
			andPred.addSubPredicate(subPred);
		}
		// For "<And/>" the loop runs zero times and this size check rejects it.
		if (andPred.getSubPredicates().size() < 2) {
			throw new PredicateSyntaxException("At least two children required in [And]!");
		}
		return andPred;
	}

	/**
	 * Parses a NOT predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static NotPredicate parseNOTPredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// Same single-child rule as parseNamedPredicate but without a name attribute; the child
		// goes through the dispatcher, so nested Not elements are accepted.
		if (ele.getChildNodes().getLength() == 0) {
			throw new PredicateSyntaxException("One child-element required in [Not]!");
		} else if (ele.getChildNodes().getLength() > 1) {
			throw new PredicateSyntaxException("Only one child-element allowed in [Not]!");
		} else if (ele.getFirstChild() instanceof Element) {
			Element eleSub = (Element) ele.getFirstChild();
			AbstractPredicate underlyingPredicate = parseSinglePredicate(predManager, eleSub);
			return new NotPredicate(predManager, underlyingPredicate);
		} else {
			throw new PredicateSyntaxException("Only element allowed as child of [Not]!");
		}
	}

	/**
	 * Parses a TRUE predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static TruePredicate parseTRUEPredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// "<True/>" is accepted, while "<True>x</True>" keeps its non-blank text node and is
		// rejected; attributes are not read, so any present are ignored.
		if (ele.getChildNodes().getLength() > 0) {
			throw new PredicateSyntaxException("No children allowed in [True]!");
		}
		return new TruePredicate(predManager);
	}

	/**
	 * Parses a FALSE predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static FalsePredicate parseFALSEPredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// Whitespace-only content such as "<False> </False>" was already stripped, so it passes
		// this check.
		if (ele.getChildNodes().getLength() > 0) {
			throw new PredicateSyntaxException("No children allowed in [False]!");
		}
		return new FalsePredicate(predManager);
	}

	/**
	 * Parses a hasPrivilege predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static HasPrivilegePredicate parseHasPrivilegePredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// Name rules match parseNamedPredicate: required, not blank, passed through as written.
		String strName = ele.getAttribute("name");
		if ((strName == null) || strName.trim().isEmpty()) {
			throw new PredicateSyntaxException("name required in [HasPrivilege]!");
		}
		if (ele.getChildNodes().getLength() > 0) {
			throw new PredicateSyntaxException("No children allowed in [HasPrivilege]!");
		}
		return new HasPrivilegePredicate(predManager, strName);
	}

	/**
	 * Parses a isMemberOfGroup predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static IsMemberOfGroupPredicate parseIsMemberOfGroupPredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// Same name and no-children rules as parseHasPrivilegePredicate.
		String strName = ele.getAttribute("name");
		if ((strName == null) || strName.trim().isEmpty()) {
			throw new PredicateSyntaxException("name required in [IsMemberOfGroup]!");
		}
		if (ele.getChildNodes().getLength() > 0) {
			throw new PredicateSyntaxException("No children allowed in [IsMemberOfGroup]!");
		}
		return new IsMemberOfGroupPredicate(predManager, strName);
	}

	/**
	 * Parses a isMemberOfReferencedGroupPredicate predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static IsMemberOfReferencedGroupPredicate parseIsMemberOfReferencedGroupPredicate(PredicateManager predManager, Element ele)
		throws PredicateSyntaxException {
		// All three attributes are read before validation; an absent mustExist reads as an empty
		// string, which Boolean.parseBoolean turns into false, and only a case-insensitive "true"
		// enables it. The raw mode text goes to the mode enum's deserialize, which decides how an
		// absent mode is treated.
		String strPath = ele.getAttribute("path");
		MatchContentPredicate.MatchNodeContentMode mode = MatchContentPredicate.MatchNodeContentMode.deserialize(ele.getAttribute("mode"));
		boolean bMustExist = Boolean.parseBoolean(ele.getAttribute("mustExist"));
		if ((strPath == null) || strPath.trim().isEmpty()) {
			throw new PredicateSyntaxException("[path] required in [IsMemberOfReferencedGroupPredicate]!");
		}
		if (ele.getChildNodes().getLength() > 0) {
			throw new PredicateSyntaxException("No children allowed in [IsMemberOfReferencedGroupPredicate]!");
		}
		// Mode and mustExist are applied through setters after construction rather than through
		// the constructor.
		IsMemberOfReferencedGroupPredicate pred = new IsMemberOfReferencedGroupPredicate(predManager, strPath);
		pred.setMode(mode);
		pred.setMustExist(bMustExist);
		return pred;
	}

	/**
	 * Parses a hasReferencedPrivilege predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static HasReferencedPrivilegePredicate parseHasReferencedPrivilegePredicate(PredicateManager predManager, Element ele)
		throws PredicateSyntaxException {
		// Same attribute handling as parseIsMemberOfReferencedGroupPredicate: path required and
		// not blank, mode deserialized, mustExist false unless "true".
		String strPath = ele.getAttribute("path");
		MatchContentPredicate.MatchNodeContentMode mode = MatchContentPredicate.MatchNodeContentMode.deserialize(ele.getAttribute("mode"));
		boolean bMustExist = Boolean.parseBoolean(ele.getAttribute("mustExist"));
		if ((strPath == null) || strPath.trim().isEmpty()) {
			throw new PredicateSyntaxException("[path] required in [HasReferencedPrivilege]!");
		}
		if (ele.getChildNodes().getLength() > 0) {
			throw new PredicateSyntaxException("No children allowed in [HasReferencedPrivilege]!");
		}
		HasReferencedPrivilegePredicate pred = new HasReferencedPrivilegePredicate(predManager, strPath);
		pred.setMode(mode);
		pred.setMustExist(bMustExist);
		return pred;
	}

	/**
	 * Parses a isReferencedUser predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static IsReferencedUserPredicate parseIsReferencesUserPredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// Same attribute handling as the other path-based builders: path required, mode
		// deserialized, mustExist false unless "true".
		String strPath = ele.getAttribute("path");
		MatchContentPredicate.MatchNodeContentMode mode = MatchContentPredicate.MatchNodeContentMode.deserialize(ele.getAttribute("mode"));
		boolean bMustExist = Boolean.parseBoolean(ele.getAttribute("mustExist"));
		if ((strPath == null) || strPath.trim().isEmpty()) {
			throw new PredicateSyntaxException("[path] required in [IsReferencedPrivilege]!");
		}
		if (ele.getChildNodes().getLength() > 0) {
			throw new PredicateSyntaxException("No children allowed in [IsReferencedPrivilege]!");
		}
		IsReferencedUserPredicate pred = new IsReferencedUserPredicate(predManager, strPath);
		pred.setMode(mode);
		pred.setMustExist(bMustExist);
		return pred;
	}

	/**
	 * Parses a Match-Content predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static MatchContentPredicate parseMatchContentPredicate(PredicateManager predManager, Element ele) throws PredicateSyntaxException {
		// compilePattern runs before the path check, so an element with both an invalid regex and
		// a missing path reports the pattern error. Without a match attribute the empty string is
		// compiled, which succeeds and matches the empty string.
		String strPath = ele.getAttribute("path");
		Pattern pMatch = compilePattern(ele.getAttribute("match"));
		MatchContentPredicate.MatchNodeContentMode mode = MatchContentPredicate.MatchNodeContentMode.deserialize(ele.getAttribute("mode"));
		boolean bMustExist = Boolean.parseBoolean(ele.getAttribute("mustExist"));
		// globalMatch follows the same parseBoolean rule as mustExist: false when absent or
		// anything other than "true".
		boolean bIsGlobalMatch = Boolean.parseBoolean(ele.getAttribute("globalMatch"));
		if ((strPath == null) || strPath.trim().isEmpty()) {
			throw new PredicateSyntaxException("[path] required in [MatchContent]!");
		}
		if (ele.getChildNodes().getLength() > 0) {
			throw new PredicateSyntaxException("No children allowed in [MatchContent]!");
		}
		MatchContentPredicate pred = new MatchContentPredicate(predManager, strPath, pMatch);
		pred.setMode(mode);
		pred.setMustExist(bMustExist);
		pred.setGlobalMatch(bIsGlobalMatch);
		return pred;
	}

	/**
	 * Parses a Referenced-Predicate.
	 * 
	 * @param predManager
	 * @param ele
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static NamedPredicateReferencePredicate parsePredicateReferencePredicate(PredicateManager predManager, Element ele)
		throws PredicateSyntaxException {
		// Name rules match parseNamedPredicate; the name is only stored here, not checked against
		// the predicates the manager already knows.
		String strName = ele.getAttribute("name");
		if ((strName == null) || strName.trim().isEmpty()) {
			throw new PredicateSyntaxException("[name] required in [TestPredicate]!");
		}
		if (ele.getChildNodes().getLength() > 0) {
			throw new PredicateSyntaxException("No children allowed in [TestPredicate]!");
		}
		return new NamedPredicateReferencePredicate(predManager, strName);
	}

	/**
	 * Builds a DocumentModel.
	 * 
	 * @param strPredicateContent
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static Document buildDocument(String strPredicateContent) throws PredicateSyntaxException {
		try {
			// Reading from a StringReader hands the parser characters rather than bytes, so an
			// encoding declaration in the XML prolog does not change how the string is read.
			InputSource source = new InputSource();
			source.setCharacterStream(new StringReader(strPredicateContent));
			DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
			fac.setNamespaceAware(false);
			// no DTDs or external entities in predicate content
			fac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			fac.setXIncludeAware(false);
			fac.setExpandEntityReferences(false);
			return fac.newDocumentBuilder().parse(source);
		} catch (Exception e) {
			throw new PredicateSyntaxException("Invalid XML content!");
		}
	}

	/**
	 * Removes empty Text-nodes.
	 * 
	 * @param parent
	 */
	private static void removeEmptyTextNodes(Element parent) {
		// Nodes are collected first and removed after the loop because the NodeList is live:
		// removing child i inside the loop would shift the following nodes down and the index
		// would skip one.
		List<Text> emptyTextNodes = new ArrayList<>();
		NodeList childNodes = parent.getChildNodes();
		for (int i = 0; i < childNodes.getLength(); i++) {
			Node curChild = childNodes.item(i);
			// CDATA sections are Text too, so a whitespace-only CDATA section is removed as well;
			// text with any non-whitespace character is kept and left for the builders to reject.
			if (curChild instanceof Text) {
				if (curChild.getTextContent().trim().isEmpty()) {
					emptyTextNodes.add((Text) curChild);
				}
			} else if (curChild instanceof Element) {
				// Recursion descends into every element, so the whole tree is cleaned before any
				// builder runs.
				removeEmptyTextNodes((Element) curChild);
			}
		}
		for (Text curNode : emptyTextNodes) {
			parent.removeChild(curNode);
		}
	}

	/**
	 * Compiles a regular expression.
	 * 
	 * @param strVal
	 * @return
	 * @throws PredicateSyntaxException
	 */
	private static Pattern compilePattern(String strVal) throws PredicateSyntaxException {
		try {
			// Only PatternSyntaxException is translated, and its message includes the offending
			// expression.
			return Pattern.compile(strVal);
		} catch (PatternSyntaxException e) {
			throw new PredicateSyntaxException("Invalid Pattern [" + strVal + "]!");
		}
	}

}

package com.prironix.edp.commons.edd.document.model;

import java.util.Collection;
import java.util.Vector;

/**
 * This interface defines methods to access meta data needed by an EDD based
 * document and its nodes.
 */
public interface IDocEditorSupport {
	// --- Methods ------------------------------------------------------------

	Collection<? extends IDocumentDefinition> getRootDocumentDefinitions();

	/**
	 * Merge and template definitions are separate collections; IDocumentDefinition.isMergeDocDef()
	 * and isTemplateDocDef() report the same kinds per definition.
	 */
	Collection<? extends IDocumentDefinition> getMergeDocumentDefinitions();

	Collection<? extends IDocumentDefinition> getTemplateDocumentDefinitions();

	/**
	 * Narrows the template definitions to one document type, matched against the docType string
	 * given.
	 */
	Collection<? extends IDocumentDefinition> getTemplateDocumentDefinitionsForType(String docType);

	/**
	 * 
	 * Returns a vector with valid child definitions inside a filter and a parent.<br>
	 * If called with a parent definition node it returns valid child definitions (recursively) for this parent,
	 * if called with a parent document node it returns valid child definitions for the parent document
	 * 
	 * @param parent
	 *            the node whose child definitions are collected
	 * @param filter
	 *            a vector of filters to apply
	 *            
	 * @return a vector with valid child definitions
	 */
	Vector<IEDDNode> getValidChildDefinitions(IEDNode parent, Vector<AbstractNodeFilter> filter);

	/**
	 * Collects filtered versions of all valid children of parent with given ID.<br>
	 * Used to implement the "New.." menu.
	 * 
	 * @param parent
	 *            which children to check
	 * @return vector of filtered node modes
	 */
	Vector<IEDDNode> getValidChildDefinitions(IEDNode parent);
}
